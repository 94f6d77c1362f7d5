/*
 * Targets a driver page under ApiConfig.baseUrl and parses each reply into a BackTogetherResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BackTogetherResponse;
import com.ixbemex.web.response.BaseResponse;

/**
 * 拼回
 */
public class BackTogetherRequest extends ApiRequest {
    private String url;
    /**
     * Flag taken from the constructor and passed unchanged to BackTogetherResponse with each body;
     * this class reads it nowhere else.
     */
    private boolean is;

    public BackTogetherRequest(boolean is) {
        this.url = ApiConfig.baseUrl + "Driver/DriverAbout.aspx";
        this.is = is;
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new BackTogetherResponse(is, body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
