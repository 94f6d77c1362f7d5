/*
 * Points at the driver payment page under ApiConfig.baseUrl, fixed once in the constructor, and
 * hands each response body to a new AlipayResponse for parsing.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.AlipayResponse;
import com.ixbemex.web.response.BaseResponse;

/**
 * 获取阿里支付订单
 */
public class AlipayRequest extends ApiRequest  {
    private String url;

    public AlipayRequest() {
        this.url = ApiConfig.baseUrl + "Driver/DriverPay.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new AlipayResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
