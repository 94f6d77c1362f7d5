package com.ixbemex.response;

import com.ixbemex.entity.RecommendedEntity;
import com.ixbemex.http.HttpResponse2;

import com.a.a.ad;
import com.a.a.k;

/**
 * Maps the whole result onto one recommendation object.
 */
public class RecommendedResponse extends HttpResponse2 {
    private RecommendedEntity recommended;

    public RecommendedResponse(com.b.a.c.e<String> response) {
        super(response);
        if (success && result != null) {
            try {
                k jsonSerializer = new k();
                recommended = jsonSerializer.a(result, RecommendedEntity.class);
            } catch (ad e) {
                e.printStackTrace();
            }
        }
    }

    public RecommendedEntity getRecommended() {
        return recommended;
    }
}
