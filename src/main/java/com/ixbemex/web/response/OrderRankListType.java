package com.ixbemex.web.response;

import com.google.gson.reflect.TypeToken;
import com.ixbemex.pojo.OrderRank;

import java.util.ArrayList;

/**
 * Type token that keeps the generic OrderRank list type for deserializing.
 */
class OrderRankListType extends TypeToken<ArrayList<OrderRank>> {

	final OrderRankResponse owner;

	/**
	 * Subclassing lets TypeToken read ArrayList<OrderRank> from the generic superclass despite
	 * erasure.
	 */
	OrderRankListType(final OrderRankResponse owner) {
		this.owner = owner;
	}
}
