/*
 * Uses the shared driverService handler under ApiConfig.serviceUrl and parses replies with
 * OnServiceOrderResponse, the same response type OnServiceOrderRequest builds from the same
 * address.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OnServiceOrderResponse;

public class GetUnFinishOrderRequest extends ApiRequest {
    private String url;

    public GetUnFinishOrderRequest() {
        this.url = ApiConfig.serviceUrl + "/driverService.ashx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OnServiceOrderResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
