/*
 * Holds an operation time, a reason and an address as plain strings with no checks. The fields
 * keep their capitalized names, which are also the keys any field-name-based serialization would
 * use.
 */
package com.ixbemex.entity;

import java.io.Serializable;

public class RepealPojo implements Serializable {
    private String OperTime;
    private String Reason;
    private String Address;

    public String getAddress() {
        return Address;
    }

    public String getOperTime() {
        return OperTime;
    }

    public String getReason() {
        return Reason;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setOperTime(String operTime) {
        OperTime = operTime;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}
