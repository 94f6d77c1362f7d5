/*
 * Only runs the shared reply parsing and adds no fields.
 */
package com.ixbemex.web.response;

public class SignInResponse extends BaseResponse {

	public SignInResponse(String response) {
		parseResponse(response);
	}
}
