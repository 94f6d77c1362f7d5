package com.ixbemex.response;

import com.ixbemex.entity.RepealPojo;

import java.util.ArrayList;

import com.a.a.c.a_2;

/**
 * Carries the generic list type for the decoder.
 */
class RepealTypeToken extends a_2<ArrayList<RepealPojo>> {
}
