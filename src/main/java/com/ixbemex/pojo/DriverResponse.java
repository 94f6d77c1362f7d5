package com.ixbemex.pojo;

import b.a.a.a.c;

import com.a.a.ad;
import com.a.a.d_2;
import com.a.a.k;
import com.a.a.q;

public class DriverResponse {
    private String error;
    private String messageId;
    private int status;
    private String ucode;

    public static DriverResponse parseResponse(String result) {
        k json = new q().a(d_2.UPPER_CAMEL_CASE).a();

        try {
            return json.a(result, DriverResponse.class);
        } catch (ad e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getError() {
        return this.error;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public int getStatus() {
        return this.status;
    }

    public String getUcode() {
        return this.ucode;
    }

    public boolean isSuccess() {
        return c.a(this.error, "1");
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }
}
