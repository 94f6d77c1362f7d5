/*
 * Reads an unread notice count, month and week ranks, and a Fav value from a successful reply. Fav
 * is kept as a string, so a missing key yields an empty string rather than NaN.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeUnReadResponse extends BaseResponse {

	private int unReadNoticeCount;
	private int monthRank;
	private int weekRank;
	private String fav;

	public NoticeUnReadResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				JSONObject jSONObject = new JSONObject(content);
				unReadNoticeCount = jSONObject.optInt("UnReadNoticeCount");
				monthRank = jSONObject.optInt("MonthRank");
				weekRank = jSONObject.optInt("WeekRank");
				fav = jSONObject.optString("Fav");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
