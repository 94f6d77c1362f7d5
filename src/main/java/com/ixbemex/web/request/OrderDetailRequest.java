/*
 * Points at the order detail page under ApiConfig.baseUrl, fixed in the constructor, and hands
 * each reply body to a new OrderDetailResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OrderDetailResponse;

/**
 * 获取执单详情
 */
public class OrderDetailRequest extends ApiRequest{
    private String url;

    public OrderDetailRequest() {
        this.url = ApiConfig.baseUrl + "Order/OrderDetail.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OrderDetailResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
