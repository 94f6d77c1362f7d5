/*
 * Serializable notice with content, a message id read from MsgId, and start and end date strings
 * that decide whether it is current. isShow is true only strictly between start and end, and
 * isOutOfDate once the clock passes end; both parse the strings through DateUtil.parseFullDate on
 * every call.
 */
package com.ixbemex.pojo;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class RemindNotice implements Serializable {
    private String content;
    private String endDateTime;

    @SerializedName("MsgId")
    private int id;
    private String startDateTime;

    public String getContent() {
        return this.content;
    }

    public String getEndDateTime() {
        return this.endDateTime;
    }

    public int getId() {
        return this.id;
    }

    public String getStartDateTime() {
        return this.startDateTime;
    }

    public boolean isOutOfDate() {
        Date end = DateUtil.parseFullDate(this.endDateTime);
        Date now = new Date();

        return now.after(end);
    }

    public boolean isShow() {
        Date start = DateUtil.parseFullDate(this.startDateTime);
        Date end = DateUtil.parseFullDate(this.endDateTime);
        Date now = new Date();

        // Both bounds are exclusive, e.g. when now equals end this returns false and isOutOfDate
        // also returns false.
        return now.after(start) && now.before(end);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }
}
