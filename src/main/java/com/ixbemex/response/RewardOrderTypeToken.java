/*
 * Supplies the generic type ArrayList<RewardOrderEntity> for Gson list parsing.
 */
package com.ixbemex.response;

import com.ixbemex.entity.RewardOrderEntity;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class RewardOrderTypeToken extends TypeToken<ArrayList<RewardOrderEntity>> {
}
