/*
 * Targets the last-notice page under ApiConfig.baseUrl and parses replies with NoticeResponse,
 * passing a fixed 0 where NoticeRequest passes its constructor's noticeType.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.NoticeResponse;

/**
 * 获取最新通知（单条）
 */
public class NoticeLastRequest extends ApiRequest {
    private String url;

    public NoticeLastRequest() {
        this.url = ApiConfig.baseUrl + "Notice/LastNotice.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new NoticeResponse(0, body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
