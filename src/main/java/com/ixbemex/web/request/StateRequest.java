/*
 * Targets the online-info page under ApiConfig.baseUrl and keeps the state string given to the
 * constructor, passing it with each reply body to StateResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.StateResponse;

/**
 * 状态
 */
public class StateRequest extends ApiRequest {
    private String url;
    private String state;

    public StateRequest(String state) {
        this.url = ApiConfig.baseUrl + "Driver/Onlineinfo.aspx";
        this.state = state;
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new StateResponse(state, body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
