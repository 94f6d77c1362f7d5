/*
 * Carries bank card and withdrawal-amount details exchanged as JSON through Gson, where
 * capitalized keys such as BankCardNo and CardHolder map onto the fields. The getters for amount,
 * card number, bank name, branch and holder turn null, empty or the literal string "null" into an
 * empty string, so callers can show them directly. bankPhone is returned as stored.
 */
package com.ixbemex.entity;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CashAmountPojo implements Serializable {
    @SerializedName("BankTel")
    private String bankPhone;
    @SerializedName("Poundage")
    private float poundage;
    @SerializedName("IsAmount")
    private float availableAmount;
    /**
     * Has no SerializedName, so Gson reads and writes it under the key amount.
     */
    private String amount;

    public String getAmount() {
        if (StringUtils.isEmpty(amount) || StringUtils.equals(amount,"null")){
            return "";
        }
        return amount;
    }

    @SerializedName("BankCardNo")
    private String bankCardId;

    @SerializedName("BankName")
    private String bankName;

    @SerializedName("BankDetailName")
    private String bankAddress;

    @SerializedName("BankCode")
    private int bankCode;

    @SerializedName("CardHolder")
    private String receiver;

    public CashAmountPojo (){

    }
    /**
     * Sets only the card, bank, holder, branch, amount and bank code. bankPhone stays null, and
     * poundage and availableAmount stay 0, until their setters run.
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
        // Follows the same rule as the other text getters: an empty result means the branch name
        // was absent or arrived as "null".
        if (StringUtils.isEmpty(bankAddress)|| StringUtils.equals(bankAddress,"null")){
            return "";
        }
        return bankAddress;
    }

    public String getBankCardId() {
        if (StringUtils.isEmpty(bankCardId)|| StringUtils.equals(bankCardId,"null")){
            return "";
        }
        return bankCardId;
    }

    public int getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        if (StringUtils.isEmpty(bankName)|| StringUtils.equals(bankName,"null")){
            return "";
        }
        return bankName;
    }

    /**
     * Unlike the other text getters, this one can return null, an empty string or the string
     * "null" unchanged.
     */
    public String getBankPhone() {
        return bankPhone;
    }

    public float getPoundage() {
        return poundage;
    }

    public String getReceiver() {
        if (StringUtils.isEmpty(receiver)|| StringUtils.equals(receiver,"null")){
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
