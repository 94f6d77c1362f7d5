/*
 * Targets the order-count page under ApiConfig.baseUrl, with the address fixed at construction,
 * and turns each response body into a new MyAtgReponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.MyAtgReponse;

/**
 * 获取我的执单
 */
public class MyAtgRequest extends ApiRequest {
    private String url;

    public MyAtgRequest() {
        this.url = ApiConfig.baseUrl + "Order/OrderCountByAdmin.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new MyAtgReponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
