/*
 * Parses a notice page reply: the totals and unread counts for four categories, plus a NoticeList
 * array decoded into NoticePojo objects. The type passed in picks which category total becomes
 * count, so one class serves every category.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.entity.NoticePojo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeResponse extends BaseResponse {

	private ArrayList<NoticePojo> noticeList;

	private int noticeCount;
	private int broadcastCount;
	private int ruleCount;
	private int awardCount;
	private int unReadNoticeCount;
	private int unReadBroadcastCount;
	private int unReadRuleCount;
	private int unReadAwardCount;

	private int count;
	private int type;

	public NoticeResponse(int type, String response) {
		// type is stored before parsing, so getType reflects the caller's request even when the
		// reply fails.
		this.type = type;
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				JSONObject jSONObject = new JSONObject(content);
				// optInt gives 0 for any missing key, so absent counters read as zero instead of
				// failing.
				noticeCount = jSONObject.optInt("NoticeCount");
				broadcastCount = jSONObject.optInt("BroadcastCount");
				ruleCount = jSONObject.optInt("RuleCount");
				awardCount = jSONObject.optInt("AwardCount");
				unReadNoticeCount = jSONObject.optInt("UnReadNoticeCount");
				unReadBroadcastCount = jSONObject.optInt("UnReadBroadcastCount");
				unReadRuleCount = jSONObject.optInt("UnReadRuleCount");
				unReadAwardCount = jSONObject.optInt("UnReadAwardCount");
				// For example, type 2 sets count from RuleCount, while a type outside 0..3, such
				// as 7, falls back to NoticeCount.
				switch (type) {
				case 0:
					count = noticeCount;
					break;
				case 1:
					count = broadcastCount;
					break;
				case 2:
					count = ruleCount;
					break;
				case 3:
					count = awardCount;
					break;
				default:
					count = noticeCount;
					break;
				}

				// The list is decoded whatever the counts are. A missing NoticeList gives an empty
				// string, which Gson turns into null.
				String resultNoticeList = jSONObject.optString("NoticeList");
				Gson gson = new Gson();
				noticeList = (ArrayList<NoticePojo>) gson.fromJson(resultNoticeList, new NoticeListType(this)
						.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<NoticePojo> getNoticeList() {
		return noticeList;
	}

	public int getCount() {
		return count;
	}

	public int getUnReadNoticeCount() {
		return unReadNoticeCount;
	}

	public int getUnReadBroadcastCount() {
		return unReadBroadcastCount;
	}

	public int getUnReadRuleCount() {
		return unReadRuleCount;
	}

	public int getUnReadAwardCount() {
		return unReadAwardCount;
	}

	public int getType() {
		return type;
	}
}
