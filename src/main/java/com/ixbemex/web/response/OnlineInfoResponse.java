/*
 * Reads the online time, day driver count, day income and a server timestamp from a successful
 * reply, and stores the timestamp in milliseconds.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineInfoResponse extends BaseResponse {

	private int onlineTime;
	private int dayDriverCount;
	private int dayInCome;
	private long timeTicks;

	public OnlineInfoResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				JSONObject jSONObject = new JSONObject(content);
				timeTicks = jSONObject.optLong("TimeTicks", 0);
				// server time is in seconds; fall back to local time when missing
				if (timeTicks == 0) {
					// A zero or missing TimeTicks takes the device clock instead.
					timeTicks = System.currentTimeMillis();
				} else {
					// For example, 5 seconds becomes 5000 milliseconds; long arithmetic keeps
					// large second values from overflowing.
					timeTicks *= 1000;
				}
				onlineTime = jSONObject.optInt("OnlineTime");
				dayDriverCount = jSONObject.optInt("DayDriverCount");
				dayInCome = jSONObject.optInt("DayInCome");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
