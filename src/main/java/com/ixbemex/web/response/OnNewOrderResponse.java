/*
 * Writes the raw reply to the response log before parsing, then builds an Order from successful
 * content via Order.fromJson. The caller's new-order flag is stored unchanged.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.ixbemex.pojo.Order;
import com.ixbemex.util.LogUtil;

public class OnNewOrderResponse extends BaseResponse {

	private Order order;

	private boolean newOrderFlag;

	public OnNewOrderResponse(boolean newOrderFlag, String response) {
		LogUtil.writeResponse(response);
		this.newOrderFlag = newOrderFlag;
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			order = Order.fromJson(content);
		}
	}

	public Order getOrder() {
		return order;
	}
}
