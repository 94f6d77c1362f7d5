/*
 * Targets the driving-running page under ApiConfig.baseUrl, parses replies into OrderResponse as
 * OrderNewRequest does, and overrides getParams to return null.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OrderResponse;

public class OrderRequest extends ApiRequest {
    private String url;

    public OrderRequest() {
        this.url = ApiConfig.baseUrl + "Driving/DrivingRunning.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OrderResponse(body);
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
