/*
 * Builds the driver amount-detail list address from ApiConfig.baseUrl in the constructor and turns
 * each response body into a BalanceResponse through parseResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BalanceResponse;
import com.ixbemex.web.response.BaseResponse;

/**
 * 获取余额列表
 */
public class BalanceRequest extends ApiRequest {
    private String url;

    public BalanceRequest() {
        this.url = ApiConfig.baseUrl + "Driver/DriverAmountDetailList.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new BalanceResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
