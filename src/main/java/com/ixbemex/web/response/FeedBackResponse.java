/*
 * Decides success from IsSuccess in the raw JSON reply, keeps the error code and text on failure,
 * and sets a fixed message for either outcome.
 */
package com.ixbemex.web.response;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackResponse extends BaseResponse {

	private String message;

	public FeedBackResponse(String response) {
		JSONObject jSONObject = new JSONObject();
		try {
			// On a parse error the empty object stays, so the reply counts as failed.
			jSONObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean bl = jSONObject.optBoolean("IsSuccess");
		setSuccess(bl);
		if (!bl) {
			setErrorCode(jSONObject.optInt("ErrorCode"));
			setErrorMsg(jSONObject.optString("ErrorMsg"));

		}
		if (bl) {
			message = "提交成功！";
		} else {
			message = "提交失败！";
		}
	}

	public String getMessage() {
		return message;
	}
}
