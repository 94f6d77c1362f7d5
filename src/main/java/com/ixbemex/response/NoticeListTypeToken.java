package com.ixbemex.response;

import com.ixbemex.entity.NoticePojo;

import java.util.ArrayList;

import com.a.a.c.a_2;

/**
 * Carries the generic list type for the decoder.
 */
class NoticeListTypeToken extends a_2<ArrayList<NoticePojo>> {
}
