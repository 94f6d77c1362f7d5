/*
 * Uses the shared driverService handler under ApiConfig.serviceUrl and always constructs
 * OnNewOrderResponse with true, the same value OnNewOrderRequest passes when accept is true.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OnNewOrderResponse;

/**
 * 获取新订单
 */
public class NewOrderRequest extends ApiRequest {
    private String url;

    public NewOrderRequest() {
        this.url = ApiConfig.serviceUrl + "/driverService.ashx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OnNewOrderResponse(true, body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
