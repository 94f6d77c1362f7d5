/*
 * Logs the raw reply under check_order_state, then reads five money amounts from successful
 * content as floats.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.ixbemex.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderChangeResponse extends BaseResponse {

	private float payAmount;//预付金额
	private float payCash;
	private float orderAmount;//总金额
	private float mileageAmount;
	private float waitAmount;

	public OrderChangeResponse(String response) {
		LogUtil.writeLog("check_order_state", response);
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				JSONObject jSONObject = new JSONObject(content);
				// optDouble returns NaN for a missing key and the float cast keeps NaN, so an
				// absent amount is NaN rather than 0. Present values are rounded to float
				// precision.
				payAmount = (float)jSONObject.optDouble("PayAmount");
				payCash = (float)jSONObject.optDouble("PayCash");
				orderAmount = (float)jSONObject.optDouble("OrderAmount");
				mileageAmount = (float)jSONObject.optDouble("MileageAmount");
				waitAmount = (float)jSONObject.optDouble("WaitAmount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
