/*
 * Decodes the content of a successful, non-empty reply into a VersionPojo with a default Gson.
 * getVersion returns null when that step was skipped.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.entity.VersionPojo;

public class VersionResponse extends BaseResponse {

	private VersionPojo version;

	public VersionResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Gson gson = new Gson();
			version = gson.fromJson(content, VersionPojo.class);
		}
	}

	public VersionPojo getVersion() {
		return version;
	}
}
