/*
 * Wraps each reply body in a SignInResponse and returns its url field from getUrl.
 */
package com.ixbemex.web.request;

import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.SignInResponse;

public class SignInRequest extends ApiRequest {
    private String url;

    @Override
    public BaseResponse parseResponse(String body) {
        return new SignInResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
