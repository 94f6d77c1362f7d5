/*
 * Targets the driver info page under ApiConfig.baseUrl, parses each reply into a LoginResponse,
 * and overrides getParams to return null rather than the inherited parameter string.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.LoginResponse;

public class LoginRequest extends ApiRequest {
    private String url;

    public LoginRequest() {
        this.url = ApiConfig.baseUrl + "Driver/DriverInfo.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new LoginResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getParams() {
        return null;
    }
}
