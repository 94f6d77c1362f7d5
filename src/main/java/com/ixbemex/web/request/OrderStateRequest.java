/*
 * Targets the order state page under ApiConfig.baseUrl, parses each reply body into an
 * OrderStateResponse, and overrides getParams so the request reports null instead of the inherited
 * parameter string.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OrderStateResponse;

/**
 * 获取订单状态
 */
public class OrderStateRequest extends ApiRequest {
    private String url;

    public OrderStateRequest() {
        this.url = ApiConfig.baseUrl + "Order/OrderState.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OrderStateResponse(body);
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
