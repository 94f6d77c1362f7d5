/*
 * Gson type token that keeps ArrayList<LostOrder> at runtime, holding the LostOrderListResponse it
 * was given.
 */
package com.ixbemex.web.response;

import com.google.gson.reflect.TypeToken;
import com.ixbemex.pojo.LostOrder;

import java.util.ArrayList;

class LostOrderListType extends TypeToken<ArrayList<LostOrder>> {

	final LostOrderListResponse owner;

	LostOrderListType(final LostOrderListResponse owner) {
		this.owner = owner;
	}
}
