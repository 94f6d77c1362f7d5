/*
 * Decodes the content of a successful, non-empty reply into one AtgOrderCountUtil with a default
 * Gson. The getter returns null when that step was skipped.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.util.AtgOrderCountUtil;

public class MyAtgReponse extends BaseResponse {

	private AtgOrderCountUtil atgOrderCount;

	public MyAtgReponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Gson gson = new Gson();
			atgOrderCount = gson.fromJson(content, AtgOrderCountUtil.class);
		}
	}

	public AtgOrderCountUtil getAtgOrderCount() {
		return atgOrderCount;
	}
}
