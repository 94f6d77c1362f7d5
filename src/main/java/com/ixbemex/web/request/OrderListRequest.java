/*
 * Uses the order list page under ApiConfig.baseUrl as its fixed address and converts each response
 * body into an OrderListResponse on every call.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OrderListResponse;

/**
 * 获取执单列表
 */
public class OrderListRequest extends ApiRequest {
    private String url;

    public OrderListRequest() {
        this.url = ApiConfig.baseUrl + "Order/OrderList.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OrderListResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
