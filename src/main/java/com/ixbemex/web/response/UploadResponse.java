package com.ixbemex.web.response;

import b.a.a.a.c;
import com.ixbemex.util.Logging;

/**
 * Only logs the raw response when the call succeeded with non-empty content.
 */
public class UploadResponse extends BaseResponse {

	public UploadResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && c.d(content)) {
			Logging.info("UploadResponse", response);
		}
	}
}
