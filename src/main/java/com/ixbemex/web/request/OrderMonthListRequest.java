/*
 * Targets the monthly order list page under ApiConfig.baseUrl, set once at construction, and
 * parses each reply body into a new OrderMonthListResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OrderMonthListResponse;

/**
 * 获取月度订单列表
 */
public class OrderMonthListRequest extends ApiRequest {
    private String url;

    public OrderMonthListRequest() {
        this.url = ApiConfig.baseUrl + "Order/OrderMonthList.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OrderMonthListResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
