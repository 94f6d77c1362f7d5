/*
 * Gson TypeToken subclass that supplies FeedBackReplyResponse with the
 * ArrayList<FeedBackReplyPojo> type for its reply list.
 */
package com.ixbemex.response;

import com.ixbemex.entity.FeedBackReplyPojo;

import java.util.ArrayList;

class FeedBackReplyListToken extends com.google.gson.reflect.TypeToken<ArrayList<FeedBackReplyPojo>> {

  final FeedBackReplyResponse owner;

  FeedBackReplyListToken(final FeedBackReplyResponse owner) {
    this.owner = owner;
  }
}
