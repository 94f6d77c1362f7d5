/*
 * Sends to the updateFile action on the host from ApiConfig.uploadUrl, with Type=2 in the query
 * string where LogUploadRequest uses Type=1, and parses replies into UploadResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.UploadResponse;

/**
 * 轨迹直传
 */
public class TrackUploadRequest extends ApiRequest {
    private String url;

    public TrackUploadRequest() {
        this.url = ApiConfig.uploadUrl + "/driverService.ashx?action=updateFile&Type=2";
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
