/*
 * Binds a successful reply, expected to be a JSON array, to a list of RewardOrderEntity.
 * getRewardOrders returns null when nothing was parsed.
 */
package com.ixbemex.response;

import com.ixbemex.entity.RewardOrderEntity;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import com.google.gson.Gson;

public class RewardOrderResponse extends HttpResponse2 {
    private ArrayList<RewardOrderEntity> rewardOrders;

    public RewardOrderResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if (success && result != null) {
            try {
                Gson jsonSerializer = new Gson();
                rewardOrders = jsonSerializer.fromJson(result, new RewardOrderTypeToken().getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<RewardOrderEntity> getRewardOrders() {
        return rewardOrders;
    }
}
