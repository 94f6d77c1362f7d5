/*
 * Gives Gson the generic type ArrayList<RecommendedHistoryEntity>, which a class literal loses.
 */
package com.ixbemex.response;

import com.ixbemex.entity.RecommendedHistoryEntity;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class RecommendedHistoryTypeToken extends TypeToken<ArrayList<RecommendedHistoryEntity>> {
}
