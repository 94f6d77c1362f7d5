/*
 * Points at the driver rank page under ApiConfig.baseUrl and turns each reply body into an
 * OrderRankResponse created on every parseResponse call.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OrderRankResponse;

/**
 * 获取排行榜
 */
public class OrderRankRequest extends ApiRequest {
    private String url;

    public OrderRankRequest() {
        this.url = ApiConfig.baseUrl + "Driver/DriverRank.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OrderRankResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
