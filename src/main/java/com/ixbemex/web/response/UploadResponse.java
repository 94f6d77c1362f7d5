/*
 * Logs the raw reply when parsing reports success with non-empty content; no data is kept.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.ixbemex.util.Logging;

public class UploadResponse extends BaseResponse {

	public UploadResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Logging.info("UploadResponse", response);
		}
	}
}
