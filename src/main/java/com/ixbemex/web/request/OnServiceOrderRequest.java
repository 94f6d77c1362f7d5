/*
 * Targets the shared driverService handler under ApiConfig.serviceUrl, parses replies into
 * OnServiceOrderResponse, and differs from GetUnFinishOrderRequest only by overriding getParams to
 * return null.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OnServiceOrderResponse;

/**
 * 获取服务订单
 */
public class OnServiceOrderRequest extends ApiRequest {
    private String url;

    public OnServiceOrderRequest() {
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

    @Override
    public String getParams() {
        return null;
    }
}
