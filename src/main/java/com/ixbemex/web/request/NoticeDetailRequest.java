/*
 * Fixes the notice detail page under ApiConfig.baseUrl as its address and parses each reply body
 * into a NoticeDetailResponse created on every parseResponse call.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.NoticeDetailResponse;

/**
 * 通知详情
 */
public class NoticeDetailRequest extends ApiRequest {
    private String url;

    public NoticeDetailRequest() {
        this.url = ApiConfig.baseUrl + "Notice/D_NoticeDetail.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new NoticeDetailResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
