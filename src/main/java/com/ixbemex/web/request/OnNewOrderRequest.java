/*
 * Chooses its address under ApiConfig.orderUrl from the accept flag and passes that same flag to
 * OnNewOrderResponse with each body.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OnNewOrderResponse;

import java.util.HashMap;

/**
 * 接单
 */
public class OnNewOrderRequest extends ApiRequest{
    private String url;
    private boolean accept;

    public OnNewOrderRequest(boolean accept, HashMap<String, String> data) {
        // With accept true the data map is ignored; with false, RequestParamUtil turns it into a
        // query string appended after the question mark.
        if (accept) {
            this.url = ApiConfig.orderUrl + "/d/acceptOrder";
        } else {
            this.url = ApiConfig.orderUrl + "/d/noResponseOrder?" + RequestParamUtil.toQueryString(data);
        }
        this.accept = accept;
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OnNewOrderResponse(accept, body);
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
