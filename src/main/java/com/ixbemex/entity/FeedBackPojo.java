/*
 * Holds one feedback entry and its reply as mapped from JSON keys by Gson, and derives display
 * values from the integer type. getTypeName, getTypeBackground and getTypeColor all treat types 11
 * through 16 as one complaint group. hasReply checks that both reply fields carry text.
 */
package com.ixbemex.entity;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.R;

import java.io.Serializable;

public class FeedBackPojo implements Serializable {
    @SerializedName("Id")
    private long id;
    /**
     * Type codes 1 to 4 and 11 to 16 have names in getTypeName. Any other code, including 0 when
     * the key is missing, falls under the default label.
     */
    @SerializedName("FeedbackTypeId")
    private int type;
    @SerializedName("Content")
    private String content;
    @SerializedName("State")
    private int solve;
    /**
     * Replies are read from the key DriverBackeContent and the reply time from BackTime; hasReply
     * needs both.
     */
    @SerializedName("DriverBackeContent")
    private String replyContent;
    @SerializedName("BackTime")
    private String replyTime;

    @SerializedName("CreateTime")
    private String dateTime;

    public String getContent() {
        return content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public long getId() {
        return id;
    }


    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public int getSolve() {
        return solve;
    }

    public int getType() {
        return type;
    }

    /**
     * Cases 11 to 16 fall through to one shared label, so all six complaint codes print the same
     * text. The result is never null.
     */
    public String getTypeName() {
        String typeName = "";
        switch (type) {
            case 1:
                typeName = "手机";
                break;
            case 2:
                typeName = "订单";
                break;
            case 3:
                typeName = "建议";
                break;
            case 4:
                typeName = "咨询";
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                typeName = "投诉";
                break;
            default:
                typeName = "其他";
                break;
        }
        return typeName;
    }

    /**
     * Resource ids like NoticePojo's: complaints (11–16) take the red frame, every other type the
     * green one.
     */
    public int getTypeBackground() {
        return type >= 11 && type <= 16 ? R.drawable.frame_red : R.drawable.frame_green;
    }

    /**
     * Uses the same 11 to 16 range as getTypeBackground, so background and text colour stay
     * paired. All other types use main_color.
     */
    public int getTypeColor() {
        return type >= 11 && type <= 16 ? R.color.red : R.color.main_color;
    }

    /**
     * An entry with reply text but no reply time, or the reverse, counts as unanswered.
     */
    public boolean hasReply() {
        return StringUtils.isNotEmpty(replyContent) && StringUtils.isNotEmpty(replyTime);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setSolve(int solve) {
        this.solve = solve;
    }

    public void setType(int type) {
        this.type = type;
    }
}
