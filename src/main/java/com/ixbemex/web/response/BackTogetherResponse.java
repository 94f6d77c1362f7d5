/*
 * Keeps the caller's success flag apart from the parsed reply, and getSuccess returns that flag.
 */
package com.ixbemex.web.response;

public class BackTogetherResponse extends BaseResponse {

	private boolean success;

	public BackTogetherResponse(boolean success, String response) {
		this.success = success;
		parseResponse(response);
	}

	public boolean getSuccess() {
		return success;
	}
}
