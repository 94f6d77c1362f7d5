/*
 * Reads FeedBackCount and the feedBacklist array from a successful reply, and decodes the array
 * into FeedBackPojo objects with Gson whatever the count is.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.entity.FeedBackPojo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackListResponse extends BaseResponse {

	private ArrayList<FeedBackPojo> feedBackList;
	private int feedBackCount;

	public FeedBackListResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				JSONObject jSONObject = new JSONObject(content);
				feedBackCount = jSONObject.optInt("FeedBackCount");
				// Keys are matched case-sensitively, so the key must be spelled feedBacklist. If
				// it is absent, optString gives an empty string and Gson returns null for it.
				String feedbackResult = jSONObject.optString("feedBacklist");
				Gson gson = new Gson();
				feedBackList = (ArrayList<FeedBackPojo>) gson.fromJson(feedbackResult, new FeedBackListType(
						this).getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
