/*
 * Logs the raw reply under check_order_state, then reads OrderId and the boolean OrderState from
 * successful content.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.ixbemex.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStateResponse extends BaseResponse {

	private boolean orderState;
	private String orderId;

	public OrderStateResponse(String response) {
		LogUtil.writeLog("check_order_state", response);
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				JSONObject jSONObject = new JSONObject(content);
				orderId = jSONObject.optString("OrderId");
				// optBoolean gives false for a missing key, and optString gives an empty string
				// for a missing OrderId.
				orderState = jSONObject.optBoolean("OrderState");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
