/*
 * Gson TypeToken subclass that supplies FeedBackResponse with the ArrayList<FeedBackPojo> type for
 * deserialization.
 */
package com.ixbemex.response;

import com.ixbemex.entity.FeedBackPojo;

import java.util.ArrayList;

class FeedBackListToken extends com.google.gson.reflect.TypeToken<ArrayList<FeedBackPojo>> {

	final FeedBackResponse owner;

	FeedBackListToken(final FeedBackResponse owner) {
		this.owner = owner;
	}
}
