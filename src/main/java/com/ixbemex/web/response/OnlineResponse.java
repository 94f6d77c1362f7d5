/*
 * Stores the caller's polling type. For a successful reply it derives the polling flag from
 * IsPolling, then logs the raw reply and the flag.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineResponse extends BaseResponse {

	private int pollingType;

	private boolean polling;

	public OnlineResponse(int pollingType, String response) {
		this.pollingType = pollingType;
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				JSONObject jSONObject = new JSONObject(content);
				// Only the value 2 turns polling off; 1, 0 or a missing key all give true.
				polling = jSONObject.optInt("IsPolling") == 2 ? false : true;
				Logging.info("Online", response);
				LogUtil.writeLog("other", "is polling : " + getPolling());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean getPolling() {
		return polling;
	}
}
