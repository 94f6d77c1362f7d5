/*
 * Targets the shared driverService handler under ApiConfig.serviceUrl, the same address several
 * other requests here use, and parses each reply body into an AmountResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.AmountResponse;
import com.ixbemex.web.response.BaseResponse;

/**
 * 获取收入明细
 */
public class AmountRequest extends ApiRequest {
    private String url;

    public AmountRequest() {
        this.url = ApiConfig.serviceUrl + "/driverService.ashx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new AmountResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
