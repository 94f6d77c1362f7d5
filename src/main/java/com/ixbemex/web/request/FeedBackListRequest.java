/*
 * Fixes the driver feedback-list handler under ApiConfig.baseUrl as its address and turns each
 * reply body into a FeedBackListResponse for the caller.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.FeedBackListResponse;

/**
 * 获取意见
 */
public class FeedBackListRequest extends ApiRequest {
    private String url;

    public FeedBackListRequest() {
        this.url = ApiConfig.baseUrl + "Driver/GetDriverFeedBack.ashx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new FeedBackListResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
