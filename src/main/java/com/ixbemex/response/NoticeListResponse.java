/*
 * Holds notice-list data that is parsed only on request. The constructor stores nothing beyond the
 * base reply. loadNotices(type) reads four totals, four unread counts and the "NoticeList" array,
 * and the type picks which total getCurrentCount reports. Callers must call loadNotices before any
 * getter, or they see zeros and a null list. Each call re-parses result and overwrites every
 * field.
 */
package com.ixbemex.response;

import com.ixbemex.entity.NoticePojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class NoticeListResponse extends HttpResponse2{
    private int noticeCount;
    private int broadcastCount;
    private int ruleCount;
    private int awardCount;
    private int unReadNoticeCount;
    private int unReadBroadcastCount;
    private int unReadRuleCount;
    private int unReadAwardCount;
    private ArrayList<NoticePojo> notices;

    public NoticeListResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
    }

    /**
     * Does nothing when the reply failed or result is null, so any earlier values remain.
     */
    public void loadNotices(int type){
        if (success&&result != null) {
            try {
                JSONObject object = new JSONObject(result);
                noticeCount = object.optInt("NoticeCount");
                broadcastCount = object.optInt("BroadcastCount");
                ruleCount = object.optInt("RuleCount");
                awardCount = object.optInt("AwardCount");
                unReadNoticeCount = object.optInt("UnReadNoticeCount");
                unReadBroadcastCount = object.optInt("UnReadBroadcastCount");
                unReadRuleCount = object.optInt("UnReadRuleCount");
                unReadAwardCount = object.optInt("UnReadAwardCount");

                // For example, type 2 reports ruleCount, while type 7 or -1 falls to the default
                // and reports noticeCount, the same as type 0.
                switch (type){
                    case 0:
                        currentCount = noticeCount;
                        break;
                    case 1:
                        currentCount = broadcastCount;
                        break;
                    case 2:
                        currentCount = ruleCount;
                        break;
                    case 3:
                        currentCount = awardCount;
                        break;
                    default:
                        currentCount = noticeCount;
                        break;
                }

                String list = object.optString("NoticeList");
                Gson jsonSerializer = new Gson();
                // A Gson failure here is unchecked and escapes loadNotices after the counts have
                // already been set.
                notices = jsonSerializer.fromJson(list,new NoticeListTypeToken().getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set only by loadNotices, and it starts at 0 like the other int fields.
     */
    private int currentCount;

    public ArrayList<NoticePojo> getNotices() {
        return notices;
    }

    public int getCurrentCount() {
        return currentCount;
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
}
