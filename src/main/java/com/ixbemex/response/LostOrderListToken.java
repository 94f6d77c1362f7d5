/*
 * Gson TypeToken subclass giving LostOrderResponse the ArrayList<LostOrder> type for its order
 * list.
 */
package com.ixbemex.response;

import com.ixbemex.pojo.LostOrder;

import java.util.ArrayList;

class LostOrderListToken extends com.google.gson.reflect.TypeToken<ArrayList<LostOrder>> {

	final LostOrderResponse owner;

	LostOrderListToken(final LostOrderResponse owner) {
		this.owner = owner;
	}
}
