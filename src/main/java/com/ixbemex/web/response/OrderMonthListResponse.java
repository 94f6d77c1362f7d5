/*
 * Decodes the content of a successful, non-empty reply into an OrderMonthListUtil with a default
 * Gson. Its getter returns null when the reply failed or was empty.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.util.OrderMonthListUtil;

public class OrderMonthListResponse extends BaseResponse {

	private OrderMonthListUtil orderMonthList;

	public OrderMonthListResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Gson gson = new Gson();
			orderMonthList = gson.fromJson(content, OrderMonthListUtil.class);
		}
	}

	public OrderMonthListUtil getOrderMonthList() {
		return orderMonthList;
	}
}
