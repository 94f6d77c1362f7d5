/*
 * Builds a login address on ApiConfig.webUrl with the user code and password URL-encoded into its
 * query string, and parses replies into WebLoginResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.WebLoginResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebLoginRequest extends ApiRequest {
    private String url;

    public WebLoginRequest(String ucode, String pwd) {
        this.url = String.format("%slogin?ucode=%s&pwd=%s", ApiConfig.webUrl, encode(ucode), encode(pwd));
    }

    /**
     * Encodes as UTF-8 form data, so "a b&c" becomes "a+b%26c"; a null value stays null, which
     * String.format then writes as the text null.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new WebLoginResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
