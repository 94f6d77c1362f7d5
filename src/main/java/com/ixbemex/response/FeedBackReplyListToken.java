package com.ixbemex.response;

import com.ixbemex.entity.FeedBackReplyPojo;

import java.util.ArrayList;

/**
 * Type token that keeps the generic FeedBackReplyPojo list type for deserializing.
 */
class FeedBackReplyListToken extends com.a.a.c.a_2<ArrayList<FeedBackReplyPojo>> {

  final FeedBackReplyResponse owner;

  FeedBackReplyListToken(final FeedBackReplyResponse owner) {
    this.owner = owner;
  }
}
