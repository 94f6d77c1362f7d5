package com.ixbemex.web.request;

import com.ixbemex.web.response.BaseResponse;

/**
 * A web request: where RequestSender posts it and which response class reads the body.
 */
public abstract class ApiRequest {

	public abstract String getUrl();

	public abstract BaseResponse parseResponse(String body);

	/**
	 * No extra parameters by default.
	 */
	public String getParams() {
		// Null means none; RequestSender posts only the entity given to send.
		return null;
	}
}
