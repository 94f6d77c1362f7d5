package com.ixbemex.pojo;

import b.a.a.a.c;

import com.a.a.a.b_2;

import java.io.Serializable;

public class OrderStatisticsInfo implements Serializable {

    @b_2(a = "AllAmount")
    private int allAmount;
    @b_2(a = "AllOrderCount")
    private int allOrderCount;
    @b_2(a = "MonthAmount")
    private String monthAmount;
    @b_2(a = "PreMonthOrderCount")
    private int preMonthOrderCount;
    @b_2(a = "ThisMonthOrderCount")
    private int thisMonthOrderCount;
    @b_2(a = "ThisWeekOrderCount")
    private int thisWeekOrderCount;

    public int getAllAmount() {
        return this.allAmount;
    }

    public int getAllOrderCount() {
        return this.allOrderCount;
    }

    public String getMonthAmount() {
        if (c.c(monthAmount)) {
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
