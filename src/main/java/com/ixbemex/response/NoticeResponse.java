/*
 * Parses a successful notice reply inside the constructor. It reads four totals and four unread
 * counts, then binds the "NoticeList" array to NoticePojo. Callers read the list and the
 * unread-notice count through getters.
 */
package com.ixbemex.response;

import com.ixbemex.entity.NoticePojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class NoticeResponse extends HttpResponse2 {
    private int noticeCount;
    private int broadcastCount;
    private int ruleCount;
    private int awardCount;
    private int unReadNoticeCount;
    private int unReadBroadcastCount;
    private int unReadRuleCount;
    private int unReadAwardCount;
    private ArrayList<NoticePojo> notices;

    public NoticeResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        // The try also wraps the success check. A malformed body stops at the JSONObject
        // constructor, so every field stays at its default.
        try {
            if (isSuccess()&&result != null) {
                JSONObject object = new JSONObject(result);
                noticeCount = object.optInt("NoticeCount");
                broadcastCount = object.optInt("BroadcastCount");
                ruleCount = object.optInt("RuleCount");
                awardCount = object.optInt("AwardCount");
                unReadNoticeCount = object.optInt("UnReadNoticeCount");
                unReadBroadcastCount = object.optInt("UnReadBroadcastCount");
                unReadRuleCount = object.optInt("UnReadRuleCount");
                unReadAwardCount = object.optInt("UnReadAwardCount");

                String list = object.optString("NoticeList");
                Gson jsonSerializer = new Gson();
                // optString returns "" when "NoticeList" is absent, and Gson then yields a null
                // list. Gson errors are not caught.
                notices = jsonSerializer.fromJson(list, new NoticeTypeToken().getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<NoticePojo> getNotices() {
        return notices;
    }

    public int getUnReadNoticeCount() {
        return unReadNoticeCount;
    }
}
