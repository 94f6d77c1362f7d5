/*
 * Writes the raw reply to the response log, then decodes successful, non-empty content into an
 * OrderInfo with a default Gson.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.entity.OrderInfo;
import com.ixbemex.util.LogUtil;

public class OrderResponse extends BaseResponse {

	private OrderInfo orderInfo;

	public OrderResponse(String response) {
		LogUtil.writeResponse(response);
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Gson gson = new Gson();
			orderInfo = gson.fromJson(content, OrderInfo.class);
		}
	}
}
