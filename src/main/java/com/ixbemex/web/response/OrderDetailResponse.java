/*
 * Decodes the content of a successful, non-empty reply into an OrderDetailUtil with a default
 * Gson. getOrderDetail returns null if that step was skipped.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.util.OrderDetailUtil;

public class OrderDetailResponse extends BaseResponse {

	private OrderDetailUtil orderDetail;

	public OrderDetailResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Gson gson = new Gson();
			orderDetail = gson.fromJson(content, OrderDetailUtil.class);
		}
	}

	public OrderDetailUtil getOrderDetail() {
		return orderDetail;
	}
}
