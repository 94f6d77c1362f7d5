/*
 * Reads a successful response body as a JSON object, storing FeedBackCount and parsing the
 * feedBacklist array with Gson into FeedBackPojo objects.
 */
package com.ixbemex.response;

import com.ixbemex.entity.FeedBackPojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackResponse extends HttpResponse2 {

	private ArrayList<FeedBackPojo> feedBacks;
	private int feedBackCount;

	public FeedBackResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
		super(response);
		if (this.isSuccess()) {
			if (result != null) {
				try {
					// Only a body that is not a JSON object raises the caught JSONException,
					// leaving the count at 0 and the list null; a Gson parse error is not caught
					// here.
					JSONObject resultObject = new JSONObject(this.result);
					feedBackCount = resultObject.optInt("FeedBackCount");
					String feedBackListStr = resultObject.optString("feedBacklist");
					com.google.gson.Gson serializer = new com.google.gson.Gson();
					feedBacks = serializer.fromJson(feedBackListStr,
							new FeedBackListToken(this).getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @return the feedBack count
	 */
	public int getFeedBackCount() {
		return feedBackCount;
	}

	/**
	 * @return the feedBack
	 */
	public ArrayList<FeedBackPojo> getFeedBacks() {
		return feedBacks;
	}

}
