/*
 * Decodes the content of a successful, non-empty reply into a single NoticePojo with a default
 * Gson. getNotice returns it, or null if the step was skipped.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.entity.NoticePojo;

public class NoticeDetailResponse extends BaseResponse {

	private NoticePojo notice;

	public NoticeDetailResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Gson gson = new Gson();
			notice = gson.fromJson(content, NoticePojo.class);
		}
	}

	public NoticePojo getNotice() {
		return notice;
	}
}
