/*
 * Describes one timed hot-area activity: its name, remark, status code and start and end times,
 * with helpers that render the status and test the current time against the window. getStatusName
 * and getStatusIcon map status codes 0, 1 and 2 to a label and a drawable. isActivityEnable and
 * isActivityEnd compare System.currentTimeMillis with activeTime and endTime, so those two fields
 * are read as epoch milliseconds.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.R;

import java.io.Serializable;

public class HotAreaActivityEntity implements Serializable {


    private String title;

    @SerializedName("driverCount")
    private int lessCount;//本次还需几个人的人数

    @SerializedName("name")
    private String activityName;//活动名称

    @SerializedName("remark")
    private String content;//备注

    private int status; //状态   0.进行中  1.即将开始  2.已经结束

    private long endTime;//结束时间

    private long activeTime;//开始时间

    @SerializedName("totalTime")
    private long keepTime;//活动持续时间

    private long lastCreateTime;

    private  boolean   isOpen;

    /**
     * Only stored and returned; the time checks below read the device clock instead of this field.
     */
    private long currentTime;

    public long getActiveTime() {
        return activeTime;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getContent() {
        return content;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getEndTime() {
        return endTime;
    }
    /**
     * 当前时间是否在活动时间内
     */
    public boolean isActivityEnable() {
        // Both bounds are inclusive. With activeTime 1000 and endTime 2000, a clock of 1000 or
        // 2000 gives true and 2001 gives false.
        long currentTime = System.currentTimeMillis();
        if (currentTime<activeTime || currentTime >endTime) {
            return  false;
        } else {
            return true;
        }
    }

    /**
     * 活动是否已经结束
     */
    public boolean isActivityEnd() {
        long currentTime = System.currentTimeMillis();
        // Independent of the status field; it compares only the device clock with endTime.
        return currentTime > endTime;
    }



    public long getKeepTime() {
        return keepTime;
    }

    public long getLastCreateTime() {
        return lastCreateTime;
    }

    public int getLessCount() {
        return lessCount;
    }

    public int getStatus() {
        return status;
    }

    public int getStatusIcon() {
        // Any status outside 0 to 2 leaves the result at 0 rather than a drawable id.
        int iconRes = 0;
        switch (status){
            case 1:
                iconRes = R.drawable.activity_un_start;
                break;
            case 0:
                iconRes = R.drawable.activity_start;
                break;
            case 2:
                iconRes = R.drawable.activity_end;
                break;
        }

        return iconRes;
    }

    public String getStatusName() {

        // Unknown codes return the empty string. BusinessCirclePojo.getContent appends this text
        // directly after the remark.
        String statusName = "";
        switch (status){
            case 1:
                statusName = "即将开始";
                break;
            case 0:
                statusName = "正在进行";
                break;
            case 2:
                statusName = "已完成";
                break;
        }
        return statusName;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setKeepTime(long keepTime) {
        this.keepTime = keepTime;
    }

    public void setLastCreateTime(long lastCreateTime) {
        this.lastCreateTime = lastCreateTime;
    }

    public void setLessCount(int lessCount) {
        this.lessCount = lessCount;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
