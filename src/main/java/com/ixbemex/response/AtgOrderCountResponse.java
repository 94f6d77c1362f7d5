package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.AtgOrderCountUtil;

import com.a.a.k;

/**
 * Maps the whole result onto one order count object.
 */
public class AtgOrderCountResponse extends HttpResponse2 {

    private AtgOrderCountUtil atgOrderCount;

    public AtgOrderCountResponse(com.b.a.c.e<String> response) {
        super(response);
        // The field stays null unless the call succeeded with a body.
        if(isSuccess()&& result != null){
            k jsonSerializer = new k();

            atgOrderCount = jsonSerializer.a(result,AtgOrderCountUtil.class);
        }
    }

    public AtgOrderCountUtil getAtgOrderCount() {
        return atgOrderCount;
    }
}
