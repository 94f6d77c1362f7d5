package com.ixbemex.response;

import com.ixbemex.entity.RecommendedHistoryEntity;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import com.a.a.k;

/**
 * Decodes the whole result as a list of recommendation history items.
 */
public class RecommendedHistoryResponse extends HttpResponse2{
    private ArrayList<RecommendedHistoryEntity> histories;

    public RecommendedHistoryResponse(com.b.a.c.e<String> response) {
        super(response);
        // The list stays null unless the call succeeded with a body.
        if (success&&result != null){
            k jsonSerializer = new k();
            histories = jsonSerializer.a(result,new RecommendedHistoryTypeToken().getType());
        }
    }

    public ArrayList<RecommendedHistoryEntity> getHistories() {
        return histories;
    }
}
