package com.ixbemex.web.response;

import b.a.a.a.c;
import com.google.gson.Gson;
import com.ixbemex.entity.NoticePojo;

/**
 * Maps the response content onto a single NoticePojo.
 */
public class NoticeDetailResponse extends BaseResponse {

	private NoticePojo notice;

	public NoticeDetailResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && c.d(content)) {
			Gson gson = new Gson();
			notice = gson.fromJson(content, NoticePojo.class);
		}
	}

	public NoticePojo getNotice() {
		return notice;
	}
}
