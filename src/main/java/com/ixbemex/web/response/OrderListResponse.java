/*
 * Decodes the content of a successful, non-empty reply into an OrderListUtil with a default Gson;
 * orderList stays null otherwise.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.util.OrderListUtil;

public class OrderListResponse extends BaseResponse {

	private OrderListUtil orderList;

	public OrderListResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Gson gson = new Gson();
			orderList = gson.fromJson(content, OrderListUtil.class);
		}
	}
}
