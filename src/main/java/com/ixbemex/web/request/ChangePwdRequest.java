/*
 * Points at the password-edit page under ApiConfig.baseUrl; the address is built once at
 * construction and each reply body becomes a ChangePwdResponse.
 */
package com.ixbemex.web.request;

import com.ixbemex.config.ApiConfig;
import com.ixbemex.web.response.BaseResponse;
import com.ixbemex.web.response.ChangePwdResponse;

/**
 * 修改密码
 */
public class ChangePwdRequest extends ApiRequest {
    private String url;

    public ChangePwdRequest() {
        this.url = ApiConfig.baseUrl + "Driver/EditPwd.aspx";
    }

    @Override
    public BaseResponse parseResponse(String body) {
        return new ChangePwdResponse(body);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
