/*
 * Extracts comment statistics from a successful reply: the counts, a Fav score and four rate
 * values. It also reads the comment list, which Gson decodes only when CommentCount is positive.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.pojo.Comment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentResponse extends BaseResponse {

	private int repealRate;
	private int repealCompareRate;
	private int rejectRate;
	private int rejectCompareRate;

	private int commentCount;
	private int praiseCount;
	private float fav;
	private ArrayList<Comment> commentList;

	public CommentResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				JSONObject jSONObject = new JSONObject(content);
				commentCount = jSONObject.optInt("CommentCount");
				praiseCount = jSONObject.optInt("PraiseCount");
				// optDouble yields NaN when Fav is missing, and the float cast keeps NaN.
				fav = (float) jSONObject.optDouble("Fav");
				// With a count of 0 or a missing count, commentList stays null rather than empty.
				if (commentCount > 0) {
					String commentListResult = jSONObject.optString("CommentList");
					Gson gson = new Gson();
					// CommentListType supplies the generic list Type that Gson needs to build
					// Comment elements.
					commentList = (ArrayList<Comment>) gson.fromJson(commentListResult, new CommentListType(this)
							.getType());
				}
				repealRate = jSONObject.optInt("RepealRate",0);
				repealCompareRate = jSONObject.optInt("RepealCompareRate",0);
				rejectRate = jSONObject.optInt("RejectRate",0);
				rejectCompareRate =jSONObject.optInt("RejectCompareRate",0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
