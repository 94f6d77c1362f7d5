/*
 * Logs the raw reply first, so failed replies are recorded too, then builds an Order from
 * successful, non-empty content with Order.fromJson.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.ixbemex.pojo.Order;
import com.ixbemex.util.LogUtil;

public class OnServiceOrderResponse extends BaseResponse {

	private Order order;

	public OnServiceOrderResponse(String response) {
		LogUtil.writeResponse(response);
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			order = Order.fromJson(content);
		}
	}

	public Order getOrder() {
		return order;
	}
}
