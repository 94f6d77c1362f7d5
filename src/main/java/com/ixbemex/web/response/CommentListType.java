/*
 * Gson type token for ArrayList<Comment>, keeping the CommentResponse it was given.
 */
package com.ixbemex.web.response;

import com.google.gson.reflect.TypeToken;
import com.ixbemex.pojo.Comment;

import java.util.ArrayList;

class CommentListType extends TypeToken<ArrayList<Comment>> {

	final CommentResponse owner;

	CommentListType(final CommentResponse owner) {
		this.owner = owner;
	}
}
