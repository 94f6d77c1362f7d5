/*
 * Binds a successful reply to a list of RecommendedHistoryEntity. The list is null when the call
 * failed, the body is null, or parsing fails.
 */
package com.ixbemex.response;

import com.ixbemex.entity.RecommendedHistoryEntity;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class RecommendedHistoryResponse extends HttpResponse2{
    private ArrayList<RecommendedHistoryEntity> histories;

    public RecommendedHistoryResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if (success&&result != null){
            Gson jsonSerializer = new Gson();
            try {
                histories = jsonSerializer.fromJson(result,new RecommendedHistoryTypeToken().getType());
            } catch (JsonParseException e) {
                // JsonParseException is the parent of Gson's syntax errors, so malformed JSON ends
                // up here.
                histories = null;
            }
        }
    }

    public ArrayList<RecommendedHistoryEntity> getHistories() {
        return histories;
    }
}
