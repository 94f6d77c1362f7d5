/*
 * Points at the driver feedback page under ApiConfig.baseUrl, set once in the constructor, and
 * wraps each reply body in a new FeedBackResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.FeedBackResponse;

/**
 * 意见反馈
 */
public class FeedBackRequest extends ApiRequest {
    private String url;

    public FeedBackRequest() {
        this.url = ApiConfig.baseUrl + "Driver/DriverFeedback.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new FeedBackResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
