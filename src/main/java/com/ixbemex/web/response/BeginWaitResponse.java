/*
 * Only runs the shared reply parsing and adds no fields of its own.
 */
package com.ixbemex.web.response;

public class BeginWaitResponse extends BaseResponse {

	public BeginWaitResponse(String response) {
		parseResponse(response);
	}
}
