/*
 * Sends to the driver comment page under ApiConfig.baseUrl, with the address set in the
 * constructor, and parses each reply body into a CommentResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.CommentResponse;

/**
 * 评价
 */
public class CommentRequest extends ApiRequest {
    private String url;

    public CommentRequest() {
        this.url = ApiConfig.baseUrl + "Driver/DriverComment.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new CommentResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
