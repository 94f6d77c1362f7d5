/*
 * Treats the whole reply as an integer and marks success only when it equals 1.
 */
package com.ixbemex.web.response;

import com.ixbemex.util.NumberUtil;

public class WebLoginResponse extends BaseResponse {

	public WebLoginResponse(String response) {
		int data = NumberUtil.createInteger(response, 0);
		setSuccess(data == 1);
	}
}
