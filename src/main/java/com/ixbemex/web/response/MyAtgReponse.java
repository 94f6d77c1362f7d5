package com.ixbemex.web.response;

import b.a.a.a.c;
import com.google.gson.Gson;
import com.ixbemex.util.AtgOrderCountUtil;

/**
 * Maps the response content onto AtgOrderCountUtil.
 */
public class MyAtgReponse extends BaseResponse {

	private AtgOrderCountUtil atgOrderCount;

	public MyAtgReponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && c.d(content)) {
			Gson gson = new Gson();
			atgOrderCount = gson.fromJson(content, AtgOrderCountUtil.class);
		}
	}

	public AtgOrderCountUtil getAtgOrderCount() {
		return atgOrderCount;
	}
}
