/*
 * Binds the whole successful reply body to one AtgOrderCountUtil with a default Gson. When the
 * call failed or the body is null, getAtgOrderCount returns null, and Gson parse errors are not
 * caught.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.AtgOrderCountUtil;

import com.google.gson.Gson;

public class AtgOrderCountResponse extends HttpResponse2 {

    private AtgOrderCountUtil atgOrderCount;

    public AtgOrderCountResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(isSuccess()&& result != null){
            Gson jsonSerializer = new Gson();

            atgOrderCount = jsonSerializer.fromJson(result,AtgOrderCountUtil.class);
        }
    }

    public AtgOrderCountUtil getAtgOrderCount() {
        return atgOrderCount;
    }
}
