/*
 * A record not yet withdrawn, filled by Gson from the keys "AmountAll", "CreaterTime", "Amount",
 * "AmountName" and "AmountType". Amounts and time stay strings as received; only the payment type
 * is a number.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *   未提现记录
 */
public class UnWithDrawPojo  implements Serializable {


    /**
     * The key "AmountAll" feeds nowMoney and "AmountName" feeds remark, so getter names don't
     * match the JSON keys.
     */
    @SerializedName("AmountAll")
    private String nowMoney;

    @SerializedName("CreaterTime")
    private String time;

    @SerializedName("Amount")
    private String  amount;

    @SerializedName("AmountName")
    private String  remark;

    @SerializedName("AmountType")
    private int paymentType;

    public String getAmount() {
        return amount;
    }

    public String getNowMoney() {
        return nowMoney;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getRemark() {
        return remark;
    }

    public String getTime() {
        return time;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNowMoney(String nowMoney) {
        this.nowMoney = nowMoney;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
