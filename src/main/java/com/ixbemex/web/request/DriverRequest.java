/*
 * Targets the nearby-driver list page under ApiConfig.baseUrl and parses each reply into a
 * DriverResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.DriverResponse;

/**
 * 获取周边司机
 */
public class DriverRequest extends ApiRequest {
    private String url;

    public DriverRequest() {
        this.url = ApiConfig.baseUrl + "Driver/GetNearDriverList.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new DriverResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Overrides the inherited getParams, so this request always reports null for its parameters.
     */
    @Override
    public String getParams() {
        return null;
    }
}
