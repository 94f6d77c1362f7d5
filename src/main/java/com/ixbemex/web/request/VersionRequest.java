/*
 * Targets the client version page under ApiConfig.baseUrl, parses each reply body into a
 * VersionResponse, and overrides getParams to return null rather than the inherited parameter
 * string.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.VersionResponse;

public class VersionRequest extends ApiRequest {
    private String url;

    public VersionRequest() {
        this.url = ApiConfig.baseUrl + "Common/ClientVersion.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new VersionResponse(body);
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
