/*
 * Fixes the driver day-info handler under ApiConfig.baseUrl as its address and parses each reply
 * body into an OnlineInfoResponse built on every call.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.OnlineInfoResponse;

/**
 * 获取司机的日统计计信息
 */
public class OnlineInfoRequest extends ApiRequest {
    private String url;

    public OnlineInfoRequest() {
        this.url = ApiConfig.baseUrl + "Driver/GetDriverDayInfo.ashx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new OnlineInfoResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
