/*
 * Holds a driver-side server reply and parses it from JSON with Gson using UPPER_CAMEL_CASE
 * naming, so keys such as Error, MessageId, Status and Ucode map onto the lowercase fields.
 * parseResponse returns null on malformed JSON, and isSuccess reports success only when error is
 * the string "1".
 */
package com.ixbemex.pojo;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DriverResponse {
    private String error;
    private String messageId;
    private int status;
    private String ucode;

    public static DriverResponse parseResponse(String result) {
        // A new Gson is built per call; fields missing from the JSON keep their defaults, null for
        // the strings and 0 for status.
        Gson json = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

        try {
            return json.fromJson(result, DriverResponse.class);
        } catch (JsonSyntaxException e) {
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

    /**
     * StringUtils.equals is null-safe, so a reply with no Error key gives false.
     */
    public boolean isSuccess() {
        return StringUtils.equals(this.error, "1");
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
