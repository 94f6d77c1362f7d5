package com.ixbemex.web.response;

import com.google.gson.reflect.TypeToken;
import com.ixbemex.util.MonthStatisticUtil;

import java.util.ArrayList;

/**
 * Type token that keeps the generic MonthStatisticUtil list type for deserializing.
 */
class MonthStatisticListType extends TypeToken<ArrayList<MonthStatisticUtil>> {

	final MonthStatisticReponse owner;

	/**
	 * Subclassing lets TypeToken read ArrayList<MonthStatisticUtil> from the generic superclass,
	 * which erasure would lose.
	 */
	MonthStatisticListType(final MonthStatisticReponse owner) {
		this.owner = owner;
	}
}
