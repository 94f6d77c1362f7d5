/*
 * Serializable withdrawal record mapped from JSON through @SerializedName, with six status codes
 * from 0 to 5 and an open flag that has no JSON name. Most accessors return stored values;
 * getEndTime derives and caches an expected date from startTime when ExpectTime is empty, and
 * getReason hides empty or literal "null" reasons.
 */
package com.ixbemex.pojo;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.SerializedName;
import com.ixbemex.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class Withdraw implements Serializable {

    /**
     * The codes are declared out of numeric order; STATUS_APPLY_SUCCESS is 0, which is also what
     * status holds when the Status key is missing.
     */
    public static final int STATUS_APPLY_FAILED = 1;
    public static final int STATUS_APPLY_PASS = 2;
    public static final int STATUS_APPLY_SUCCESS = 0;
    public static final int STATUS_INCOME_FAILED = 4;
    public static final int STATUS_INCOME_SUCCESS = 5;
    public static final int STATUS_WAIT_INCOME = 3;

    @SerializedName("Amount")
    private float amount;
    @SerializedName("ApplyTime")
    private String applyTime;
    /**
     * auditTime is filled from DealTime and endTime from ExpectTime, so these field names differ
     * from their JSON keys.
     */
    @SerializedName("DealTime")
    private String auditTime;
    @SerializedName("BankName")
    private String bankName;
    @SerializedName("BankNo")
    private String bankNumber;
    @SerializedName("ExpectTime")
    private String endTime;
    @SerializedName("CompleteTime")
    private String incomeTime;
    /**
     * Starts false; the implicit no-arg constructor that Gson uses keeps that value when the JSON
     * says nothing about it.
     */
    private boolean open = false;
    @SerializedName("Reason")
    private String reason;
    /**
     * This snake_case key is the base for getEndTime's fallback date.
     */
    @SerializedName("create_time_string")
    private String startTime;
    @SerializedName("Status")
    private int status;

    public float getAmount() {
        return this.amount;
    }

    public String getApplyTime() {
        return this.applyTime;
    }

    public String getAuditTime() {
        return this.auditTime;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getBankNumber() {
        return this.bankNumber;
    }

    public String getEndTime() {
        // Runs only when ExpectTime was null or empty; the derived value is written to endTime, so
        // later calls return the cached date without recomputing.
        if (StringUtils.isEmpty(this.endTime)) {
            Date start = DateUtil.parseFullDate(this.startTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            // Calendar counts Sunday as 1, so 6 is Friday and 7 is Saturday.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // Friday adds 6 days and Saturday 5, both landing on the following Thursday; other
            // days add 7, e.g. a Monday start gives the next Monday.
            if (dayOfWeek == 6) {
                calendar.add(Calendar.DAY_OF_MONTH, 6);
            } else if (dayOfWeek == 7) {
                calendar.add(Calendar.DAY_OF_MONTH, 5);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, 7);
            }

            // The yyyy-MM-dd pattern drops the time of day from the stored value.
            this.endTime = DateUtil.format(calendar.getTimeInMillis(), "yyyy-MM-dd");
        }

        return this.endTime;
    }

    public String getIncomeTime() {
        return this.incomeTime;
    }

    public String getReason() {
        // Returns "" for null, empty or the literal text "null", e.g. a Reason sent as "null"
        // yields an empty string.
        return !StringUtils.isEmpty(this.reason) && !StringUtils.equals(this.reason, "null") ? this.reason : "";
    }

    public String getStartTime() {
        return this.startTime;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isOpen() {
        return this.open;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIncomeTime(String incomeTime) {
        this.incomeTime = incomeTime;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
