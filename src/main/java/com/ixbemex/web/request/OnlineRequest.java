/*
 * Wraps each reply body in an OnlineResponse together with the onlineState field and returns the
 * url field as its address.
 */
package com.ixbemex.web.request;

import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OnlineResponse;

public class OnlineRequest extends ApiRequest {
    private String url;
    private int onlineState;

    @Override
    public BaseResponse parseResponse(String body) {
        return new OnlineResponse(onlineState, body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
