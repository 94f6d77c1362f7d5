/*
 * Targets the notice list page under ApiConfig.baseUrl and parses each reply into a
 * NoticeResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.NoticeResponse;

/**
 * 获取通知
 */
public class NoticeRequest extends ApiRequest {
    private String url;
    /**
     * Kept from the constructor only to be handed to NoticeResponse with each body, so one
     * instance always parses with the same type.
     */
    private int noticeType;

    public NoticeRequest(int noticeType) {
        this.url = ApiConfig.baseUrl + "Notice/D_NoticeList.aspx";
        this.noticeType = noticeType;
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new NoticeResponse(noticeType, body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
