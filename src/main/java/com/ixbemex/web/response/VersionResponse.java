package com.ixbemex.web.response;

import b.a.a.a.c;
import com.google.gson.Gson;
import com.ixbemex.entity.VersionPojo;

/**
 * Maps the response content onto VersionPojo.
 */
public class VersionResponse extends BaseResponse {

	private VersionPojo version;

	public VersionResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && c.d(content)) {
			Gson gson = new Gson();
			version = gson.fromJson(content, VersionPojo.class);
		}
	}

	public VersionPojo getVersion() {
		return version;
	}
}
