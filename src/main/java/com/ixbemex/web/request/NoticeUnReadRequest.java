/*
 * Points at the notice id-list page under ApiConfig.baseUrl, set in the constructor, and converts
 * each reply body into a NoticeUnReadResponse for the caller.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.NoticeUnReadResponse;

/**
 * 获取未读通知列表
 */
public class NoticeUnReadRequest extends ApiRequest {
    private String url;

    public NoticeUnReadRequest() {
        this.url = ApiConfig.baseUrl + "Notice/D_NoticeListId.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new NoticeUnReadResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
