package com.ixbemex.entity;

import b.a.a.a.c;

import com.a.a.a.b_2;

import java.io.Serializable;

public class CashAmountPojo implements Serializable {
    @b_2(a = "BankTel")
    private String bankPhone;
    @b_2(a = "Poundage")
    private float poundage;
    @b_2(a = "IsAmount")
    private float availableAmount;
    /**
     * Has no JSON mapping, so it is set only through the constructor or setAmount.
     */
    private String amount;

    public String getAmount() {
        // A value caught by c.c, or matched against the text "null" by c.a, comes back as "". The
        // stored field itself stays unchanged.
        if (c.c(amount) || c.a(amount,"null")){
            return "";
        }
        return amount;
    }

    @b_2(a = "BankCardNo")
    private String bankCardId;

    @b_2(a = "BankName")
    private String bankName;

    @b_2(a = "BankDetailName")
    private String bankAddress;

    @b_2(a = "BankCode")
    private int bankCode;

    @b_2(a = "CardHolder")
    private String receiver;

    public CashAmountPojo (){

    }
    /**
     * Builds a withdrawal request locally; the phone, poundage and available amount stay at their
     * defaults.
     */
    public CashAmountPojo (String bankCardId,String bankName,String receiver,String bankAddress,String amount,int bankCode){
        this.bankCardId = bankCardId;
        this.bankName = bankName;
        this.receiver = receiver;
        this.bankAddress = bankAddress;
        this.amount = amount;
        this.bankCode = bankCode;
    }

    public float getAvailableAmount() {
        return availableAmount;
    }

    public String getBankAddress() {
        if (c.c(bankAddress)|| c.a(bankAddress,"null")){
            return "";
        }
        return bankAddress;
    }

    public String getBankCardId() {
        if (c.c(bankCardId)|| c.a(bankCardId,"null")){
            return "";
        }
        return bankCardId;
    }

    public int getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        if (c.c(bankName)|| c.a(bankName,"null")){
            return "";
        }
        return bankName;
    }

    public String getBankPhone() {
        // Unlike the other string getters, this one returns the raw value, which may be null.
        return bankPhone;
    }

    public float getPoundage() {
        return poundage;
    }

    public String getReceiver() {
        if (c.c(receiver)|| c.a(receiver,"null")){
            return "";
        }
        return receiver;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAvailableAmount(float availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public void setBankCode(int bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public void setPoundage(float poundage) {
        this.poundage = poundage;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
