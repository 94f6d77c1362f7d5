/*
 * Parses a withdrawal result JSON into the inherited success and error fields, plus a fixed
 * success or failure message.
 */
package com.ixbemex.web.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额提现
 * 
 * @ClassName: WithdrawdepositResponse
 * 
 */
public class WithdrawdepositResponse extends BaseResponse {
	private String message;
	public WithdrawdepositResponse(String json) {
		JSONObject buf = null;
		try {
			buf = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			// unparsable response is treated as a failed withdrawal
			buf = new JSONObject();
		}
		// optBoolean yields false when IsSuccess is missing or the input failed to parse, so such
		// responses count as failures.
		boolean success=buf.optBoolean("IsSuccess");
		setSuccess(success);
		// Error details are set only on failure, and missing keys fall back to org.json defaults.
		if (!success) {
			setErrorCode(buf.optInt("ErrorCode"));
			setErrorMessage(buf.optString("ErrorMsg"));
		}
		if (success) {
			message="提现成功！";
		}else{
			message="提现失败！";
		}
	}
	public String getMessage() {
		return message;
	}
	
}
