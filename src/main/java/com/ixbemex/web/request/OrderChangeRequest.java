/*
 * Targets the pay-info modify page under ApiConfig.baseUrl, parses each reply into an
 * OrderChangeResponse, and overrides getParams to return null in place of the inherited parameter
 * string.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OrderChangeResponse;

/**
 * 修改订单支付信息
 */
public class OrderChangeRequest extends ApiRequest {
    private String url;

    public OrderChangeRequest() {
        this.url = ApiConfig.baseUrl + "Driving/ModifyPayInfo.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OrderChangeResponse(body);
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
