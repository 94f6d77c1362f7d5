/*
 * Fixes the missed-order page under ApiConfig.baseUrl as its address in the constructor and hands
 * each reply body to a new LostOrderListResponse for parsing.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.LostOrderListResponse;

/**
 * 获取错过的订单列表
 */
public class LostOrderListRequest extends ApiRequest {
    private String url;

    public LostOrderListRequest() {
        this.url = ApiConfig.baseUrl + "Driver/OrderMissed.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new LostOrderListResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
