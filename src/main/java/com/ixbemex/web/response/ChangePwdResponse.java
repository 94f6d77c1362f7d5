/*
 * Reads IsSuccess straight from the raw JSON reply, copies the error code and text on failure, and
 * picks a fixed success or failure message.
 */
package com.ixbemex.web.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdResponse extends BaseResponse {

	private String message;

	public ChangePwdResponse(String response) {
		JSONObject jSONObject = new JSONObject();
		try {
			// If parsing fails, the empty object stays, so IsSuccess reads false and the reply is
			// treated as failed.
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
			message = "修改成功！";
		} else {
			message = "修改失败！";
		}
	}

	public String getMessage() {
		return message;
	}
}
