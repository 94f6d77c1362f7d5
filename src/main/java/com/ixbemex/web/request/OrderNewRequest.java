/*
 * Targets the distribute-order info page under ApiConfig.baseUrl, reports null parameters, and
 * parses replies into OrderResponse, the same type OrderRequest uses for a different page.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OrderResponse;

public class OrderNewRequest extends ApiRequest {
    private String url;

    public OrderNewRequest() {
        this.url = ApiConfig.baseUrl + "Driving/GetDistributeOrderInfo.aspx";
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
