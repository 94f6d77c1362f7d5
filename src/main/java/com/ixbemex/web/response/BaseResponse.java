package com.ixbemex.web.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope of the web responses: {"IsSuccess","ErrorCode","ErrorMsg","Result"}.
 */
public class BaseResponse {

	private boolean success;

	private int errorCode;

	private String errorMsg;

	/**
	 * Reads the envelope and returns Result as text; the literal "null" or a body that is not JSON
	 * gives null.
	 */
	protected String parseResponse(String raw) {
		String result = null;
		try {
			// A body that is not JSON throws here: fields keep their previous values and null is
			// returned.
			JSONObject jSONObject = new JSONObject(raw);
			// Missing keys give false, 0 and "" instead of failing.
			setSuccess(jSONObject.optBoolean("IsSuccess"));
			setErrorCode(jSONObject.optInt("ErrorCode"));
			setErrorMsg(jSONObject.optString("ErrorMsg"));
			result = jSONObject.optString("Result");
			// optString gives a JSON null as the text "null".
			if ("null".equals(result)) {
				result = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Alias of setErrorMsg; both set the same field.
	 */
	public void setErrorMessage(String errorMessage) {
		setErrorMsg(errorMessage);
	}

	/**
	 * The server's error message; responses with their own result text override this.
	 */
	public String getMessage() {
		return errorMsg;
	}
}
