package com.ixbemex.entity;

import com.a.a.a.b_2;

import java.io.Serializable;

/**
 *   未提现记录
 */
public class UnWithDrawPojo  implements Serializable {


    /**
     * The amounts are kept as strings, so any arithmetic on them needs parsing first.
     */
    @b_2(a = "AmountAll")
    private String nowMoney;

    @b_2(a = "CreaterTime")
    private String time;

    @b_2(a = "Amount")
    private String  amount;

    @b_2(a = "AmountName")
    private String  remark;

    /**
     * paymentType is the only numeric field here.
     */
    @b_2(a = "AmountType")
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
