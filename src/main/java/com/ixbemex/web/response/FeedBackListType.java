/*
 * Gson type token that keeps ArrayList<FeedBackPojo> at runtime, holding the FeedBackListResponse
 * it was given.
 */
package com.ixbemex.web.response;

import com.google.gson.reflect.TypeToken;
import com.ixbemex.entity.FeedBackPojo;

import java.util.ArrayList;

class FeedBackListType extends TypeToken<ArrayList<FeedBackPojo>> {

	final FeedBackListResponse owner;

	FeedBackListType(final FeedBackListResponse owner) {
		this.owner = owner;
	}
}
