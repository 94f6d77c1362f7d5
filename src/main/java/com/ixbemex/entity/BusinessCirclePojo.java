/*
 * Wraps a HotAreaEntity with a driver count, membership flags and the activities for that area,
 * and renders those activities as text. getContent builds a numbered summary of each activity, and
 * isAllActivityFinished checks whether every one has status 2. Both read the same activityList,
 * which stays null until setActivityList is called.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessCirclePojo  implements Serializable {

    private HotAreaEntity hotAreaEntity;

    private boolean isExist;

    /**
     * Filled from the JSON key surplusDriverCount rather than from the field name.
     */
    @SerializedName("surplusDriverCount")
    private int driverCount;

    private int areaId;

    private boolean isJoin;

    private ArrayList<HotAreaActivityEntity> activityList;

    public BusinessCirclePojo(HotAreaEntity hotAreaEntity) {
        this.hotAreaEntity = hotAreaEntity;
    }

    public ArrayList<HotAreaActivityEntity> getActivityList() {
        return activityList;
    }

    public int getAreaId() {
        return areaId;
    }

    /**
     * Starts with a fixed heading and adds one line per activity, numbered from 1. Each line holds
     * the start time, a tilde, and the end time with the trailing space from its pattern. The
     * activity's content and status name follow with no separator, e.g. "1. 08:00~10:00
     * remark即将开始". A null or empty list yields the heading alone.
     */
    public String getContent() {
        StringBuffer content = new StringBuffer("活动详情：\n");
        if (activityList != null && activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                HotAreaActivityEntity activity = activityList.get(i);
                content.append(i + 1).append(". ")
                        .append(DateUtil.format(activity.getActiveTime(), "HH:mm")).append("~")
                        .append(DateUtil.format(activity.getEndTime(), "HH:mm ")).append(activity.getContent())
                        .append(activity.getStatusName()).append("\n");
            }
        }
        return content.toString();
    }

    public int getDriverCount() {
        return driverCount;
    }

    public HotAreaEntity getHotAreaEntity() {
        return hotAreaEntity;
    }

    /**
     * Returns true for a null or empty list, and returns false as soon as any activity has a
     * status other than 2.
     */
    public boolean isAllActivityFinished() {
        if (activityList != null && activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                HotAreaActivityEntity activity = activityList.get(i);
                // 2: 已完成
                if(activity.getStatus()!= 2){
                    return false;
                }
            }
            return true;
        }else{
            return true;
        }

    }

    public boolean isExist() {
        return isExist;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setActivityList(ArrayList<HotAreaActivityEntity> activityList) {
        this.activityList = activityList;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setDriverCount(int driverCount) {
        this.driverCount = driverCount;
    }

    public void setHotAreaEntity(HotAreaEntity hotAreaEntity) {
        this.hotAreaEntity = hotAreaEntity;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }
}
