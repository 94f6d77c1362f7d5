/*
 * Fixes the BeginWait driving page under ApiConfig.baseUrl as its address and parses whatever body
 * comes back into a BeginWaitResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.BeginWaitResponse;

public class BeginWaitRequest extends ApiRequest {
    private String url;

    public BeginWaitRequest() {
        this.url = ApiConfig.baseUrl + "Driving/BeginWait.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new BeginWaitResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
