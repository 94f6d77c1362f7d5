/*
 * Gson TypeToken subclass giving CommentSummaryResponse the ArrayList<Comment> type for its
 * comment list.
 */
package com.ixbemex.response;

import com.ixbemex.pojo.Comment;

import java.util.ArrayList;

class CommentListToken extends com.google.gson.reflect.TypeToken<ArrayList<Comment>> {

  final CommentSummaryResponse owner;

  CommentListToken(final CommentSummaryResponse owner) {
    this.owner = owner;
  }
}
