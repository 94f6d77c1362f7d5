/*
 * Serializable holder for order statistics: a total amount, a total order count, a month amount,
 * and order counts for the previous month, this month and this week. JSON names are fixed by
 * @SerializedName in upper camel case, so Gson maps AllAmount, MonthAmount and the rest regardless
 * of naming policy. Only getMonthAmount changes what it returns, replacing a null or empty month
 * amount with "0".
 */
package com.ixbemex.pojo;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderStatisticsInfo implements Serializable {

    @SerializedName("AllAmount")
    private int allAmount;
    @SerializedName("AllOrderCount")
    private int allOrderCount;
    @SerializedName("MonthAmount")
    private String monthAmount;
    @SerializedName("PreMonthOrderCount")
    private int preMonthOrderCount;
    @SerializedName("ThisMonthOrderCount")
    private int thisMonthOrderCount;
    @SerializedName("ThisWeekOrderCount")
    private int thisWeekOrderCount;

    public int getAllAmount() {
        return this.allAmount;
    }

    public int getAllOrderCount() {
        return this.allOrderCount;
    }

    public String getMonthAmount() {
        // StringUtils.isEmpty covers both null and "", e.g. a reply without MonthAmount returns
        // "0"; whitespace-only text is returned unchanged.
        if (StringUtils.isEmpty(monthAmount)) {
            return "0";
        }
        return monthAmount;
    }

    public int getPreMonthOrderCount() {
        return this.preMonthOrderCount;
    }

    public int getThisMonthOrderCount() {
        return this.thisMonthOrderCount;
    }

    public int getThisWeekOrderCount() {
        return this.thisWeekOrderCount;
    }

    public void setAllAmount(int allAmount) {
        this.allAmount = allAmount;
    }

    public void setAllOrderCount(int allOrderCount) {
        this.allOrderCount = allOrderCount;
    }

    public void setMonthAmount(String monthAmount) {
        this.monthAmount = monthAmount;
    }

    public void setPreMonthOrderCount(int preMonthOrderCount) {
        this.preMonthOrderCount = preMonthOrderCount;
    }

    public void setThisMonthOrderCount(int thisMonthOrderCount) {
        this.thisMonthOrderCount = thisMonthOrderCount;
    }

    public void setThisWeekOrderCount(int thisWeekOrderCount) {
        this.thisWeekOrderCount = thisWeekOrderCount;
    }
}
