/*
 * Stores one recommendation record and formats it for display. The numeric source code decides
 * both the source label and how the phone number is shown.
 */
package com.ixbemex.entity;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendedHistoryEntity implements Serializable {
    /**
     * recommendUcode:推荐人工号
     * <p>
     * recommendedFrom:推荐来源:   1.短信   2.微信
     * <p>
     * status:状态
     * <p>
     * createTime:创建时间
     */

    private String recommendUcode;

    @SerializedName("createTime")
    private long time;

    private String phoneNum;

    /**
     * Binds by field name from a recommendedFrom key. It has no setter, so only the constructor or
     * Gson can set it.
     */
    private int recommendedFrom;

    @SerializedName("status")
    private int recommendedStatus;


    public RecommendedHistoryEntity(long time, String phoneNum, int recommendedStatus, int recommendedFrom) {
        this.time = time;
        this.phoneNum = phoneNum;
        this.recommendedStatus = recommendedStatus;
        this.recommendedFrom = recommendedFrom;
    }

    /**
     * Source 1 masks the middle of the number, keeping characters 0-2 and 7-10, so 12345678901
     * becomes 123****8901. Source 2 shows 微信好友, and any other source returns an empty string.
     * StringUtils.substring clamps out-of-range indexes, so a short number such as 12345 gives
     * 123****.
     */
    public String getPhoneNum() {
        String phoneNum = "";
        switch (recommendedFrom) {
            case 1:
                // 手机号中间四位打码
                phoneNum = StringUtils.isEmpty(this.phoneNum) ? "" : StringUtils.substring(this.phoneNum, 0, 3) + "****"
                        + StringUtils.substring(this.phoneNum, 7, 11);
                break;
            case 2:
                phoneNum = "微信好友";
                break;
        }
        return phoneNum;
    }

    public String getRecommendUcode() {
        return recommendUcode;
    }

    /**
     * Maps 1 to 短信 and 2 to 微信. Other codes give an empty string, matching the blank phone text
     * from getPhoneNum.
     */
    public String getRecommendedFrom() {
        String recommendedFrom = "";
        switch (this.recommendedFrom) {
            case 1:
                recommendedFrom = "短信";
                break;
            case 2:
                recommendedFrom = "微信";
                break;
        }
        return recommendedFrom;
    }

    public int getRecommendedStatus() {
        return recommendedStatus;
    }

    public long getTime() {
        return time;
    }

    public void setRecommendUcode(String ucode) {
        this.recommendUcode = ucode;
    }

    public void setRecommendedStatus(int status) {
        this.recommendedStatus = status;
    }

    public void setTime(long sendTime) {
        this.time = sendTime;
    }
}
