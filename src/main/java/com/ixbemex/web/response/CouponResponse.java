/*
 * Judges success from IsSuccess in the raw JSON reply, records the error details on failure, and
 * sets a fixed message for either outcome.
 */
package com.ixbemex.web.response;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponResponse extends BaseResponse {

	private String message;

	public CouponResponse(String response) {
		JSONObject jSONObject = null;
		try {
			jSONObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			// An unparseable reply becomes an empty object and so reads as failed, with error code
			// 0 and empty error text.
			jSONObject = new JSONObject();
		}
		boolean bl = jSONObject.optBoolean("IsSuccess");
		setSuccess(bl);
		if (!bl) {
			setErrorCode(jSONObject.optInt("ErrorCode"));
			setErrorMsg(jSONObject.optString("ErrorMsg"));

		}
		if (bl) {
			message = "充值成功！";
		} else {
			message = "充值失败！";
		}
	}

	public String getMessage() {
		return message;
	}
}
