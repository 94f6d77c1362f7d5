package com.ixbemex.response;

import com.ixbemex.pojo.PropInfo;

import java.util.ArrayList;

import com.a.a.c.a_2;

/**
 * Carries the generic list type for the decoder.
 */
class PropInfoTypeToken extends a_2<ArrayList<PropInfo>>{
}
