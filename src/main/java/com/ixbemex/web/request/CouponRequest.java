/*
 * Uses the driver discount-recharge page under ApiConfig.baseUrl as its fixed address and converts
 * each response body into a CouponResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.CouponResponse;

/**
 * 获取红包
 */
public class CouponRequest extends ApiRequest {
    private String url;

    public CouponRequest() {
        this.url = ApiConfig.baseUrl + "Driver/DriverDiscountRecharge.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new CouponResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
