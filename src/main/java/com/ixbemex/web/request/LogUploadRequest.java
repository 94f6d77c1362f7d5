/*
 * Sends to the updateFile action on the upload host from ApiConfig.uploadUrl and reads each reply
 * as an UploadResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.UploadResponse;

/**
 * 异常日志直传
 */
public class LogUploadRequest extends ApiRequest {
    private String url;

    public LogUploadRequest() {
        // The action and Type=1 are carried in the query string itself; TrackUploadRequest differs
        // from this class only by using Type=2.
        this.url = ApiConfig.uploadUrl + "/driverService.ashx?action=updateFile&Type=1";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new UploadResponse(body);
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
