/*
 * Splits the content of a successful reply into its Driverline and Driverfeed objects, and decodes
 * them separately into a StatePojo and an OrderInfo. The caller's tag is stored unchanged.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.entity.OrderInfo;
import com.ixbemex.entity.StatePojo;

import org.json.JSONException;
import org.json.JSONObject;

public class StateResponse extends BaseResponse {

	private StatePojo driverLine;

	private OrderInfo driverFeed;

	private String tag;

	public StateResponse(String tag, String response) {
		this.tag = tag;
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				JSONObject jSONObject = new JSONObject(content);
				String driverLineResult = jSONObject.optString("Driverline");
				String driverFeedResult = jSONObject.optString("Driverfeed");
				Gson gson = new Gson();
				// A missing key yields an empty string, which Gson decodes to null, so either
				// object can be null on its own.
				driverLine = gson.fromJson(driverLineResult, StatePojo.class);
				driverFeed = gson.fromJson(driverFeedResult, OrderInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public StatePojo getDriverLine() {
		return driverLine;
	}

	public String getTag() {
		return tag;
	}

}
