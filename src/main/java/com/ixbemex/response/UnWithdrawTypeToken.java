package com.ixbemex.response;

import com.ixbemex.entity.UnWithDrawPojo;

import java.util.ArrayList;

import com.a.a.c.a_2;

/**
 * Carries the generic list type for the decoder.
 */
class UnWithdrawTypeToken extends a_2<ArrayList<UnWithDrawPojo>> {
}
