/*
 * Binds a successful reply to one RecommendedEntity with a default Gson. recommended stays null
 * when the call failed or the body is null.
 */
package com.ixbemex.response;

import com.ixbemex.entity.RecommendedEntity;
import com.ixbemex.http.HttpResponse2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

public class RecommendedResponse extends HttpResponse2 {
    private RecommendedEntity recommended;

    public RecommendedResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if (success && result != null) {
            try {
                Gson jsonSerializer = new Gson();
                recommended = jsonSerializer.fromJson(result, RecommendedEntity.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public RecommendedEntity getRecommended() {
        return recommended;
    }
}
