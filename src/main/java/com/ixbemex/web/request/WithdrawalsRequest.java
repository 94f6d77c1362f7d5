/*
 * Points at the driver cash page under ApiConfig.baseUrl, fixed in the constructor, and parses
 * each reply body into a WithdrawdepositResponse built on every call.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.WithdrawdepositResponse;

/**
 * 提现
 */
public class WithdrawalsRequest extends ApiRequest {
    private String url;

    public WithdrawalsRequest() {
        this.url = ApiConfig.baseUrl + "Driver/DriverCash.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new WithdrawdepositResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
