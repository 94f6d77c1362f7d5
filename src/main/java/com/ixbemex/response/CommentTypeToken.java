package com.ixbemex.response;

import com.ixbemex.entity.CommentPojo;

import java.util.ArrayList;

import com.a.a.c.a_2;

/**
 * Carries the generic list type for the decoder.
 */
class CommentTypeToken extends a_2<ArrayList<CommentPojo>> {
}
