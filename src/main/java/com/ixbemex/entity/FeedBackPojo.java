package com.ixbemex.entity;

import b.a.a.a.c;

import com.a.a.a.b_2;

import java.io.Serializable;

public class FeedBackPojo implements Serializable {
    @b_2(a = "Id")
    private long id;
    @b_2(a = "FeedbackTypeId")
    private int type;
    @b_2(a = "Content")
    private String content;
    @b_2(a = "State")
    private int solve;
    @b_2(a = "DriverBackeContent")
    private String replyContent;
    @b_2(a = "BackTime")
    private String replyTime;

    @b_2(a = "CreateTime")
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
     * Codes 1–4 map to their own labels, 11–16 all map to complaint, and anything else (including
     * 0) maps to other.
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

    public boolean hasReply() {
        // Both the reply text and the reply time must pass c.d for feedback to count as answered.
        return c.d(replyContent) && c.d(replyTime);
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
