/*
 * Uses the shared driverService handler under ApiConfig.serviceUrl as its address and parses each
 * reply body into a PropInfoResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.PropInfoResponse;

public class PropInfoRequest extends ApiRequest {
    private String url;

    public PropInfoRequest() {
        this.url = ApiConfig.serviceUrl + "/driverService.ashx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new PropInfoResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
