/*
 * Parses the content of a successful, non-empty reply into a BalanceListUtil with a default Gson.
 * balanceList stays null otherwise, and Gson parse errors are not caught here.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.util.BalanceListUtil;

public class BalanceResponse extends BaseResponse {

	private BalanceListUtil balanceList;

	public BalanceResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Gson gson = new Gson();
			balanceList = gson.fromJson(content, BalanceListUtil.class);
		}
	}

	public BalanceListUtil getBalanceList() {
		return balanceList;
	}
}
