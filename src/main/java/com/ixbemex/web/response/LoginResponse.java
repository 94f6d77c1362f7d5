/*
 * Decodes the content of a successful, non-empty reply into a Member with a default Gson. member
 * stays null otherwise.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.entity.Member;

public class LoginResponse extends BaseResponse {

	private Member member;

	public LoginResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Gson gson = new Gson();
			member = gson.fromJson(content, Member.class);
		}
	}
}
