/*
 * Holds the WeChat pay parameters read from a server reply. All five are kept as strings,
 * including the timestamp, and are exposed through getters only.
 */
package com.ixbemex.pojo;

import java.io.Serializable;

/**
 * WeChat pay parameters returned by createOrder (paymentType 2), handed to WxPayHelper.
 */
public class WeXinPojo implements Serializable {
    private String partnerId;
    private String prepayId;
    /**
     * Named packages because package is a reserved word in Java.
     */
    private String packages;
    private String nonceStr;
    /**
     * Kept as text, so callers can pass it on without converting a number.
     */
    private String timestamp;

    public String getNonceStr() {
        return this.nonceStr;
    }

    public String getPackages() {
        return this.packages;
    }

    public String getPartnerId() {
        return this.partnerId;
    }

    public String getPrepayId() {
        return this.prepayId;
    }

    public String getTimestamp() {
        return this.timestamp;
    }
}
