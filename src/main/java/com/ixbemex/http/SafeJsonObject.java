/*
 * JSONObject whose two optString overrides return "" wherever the parent would give null or the
 * text "null" in any case. For example, {"a":null} gives "" for "a". A fallback of null or "null"
 * is also turned into "".
 */
package com.ixbemex.http;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全JSONObject, 避免空指针异常
 *
 */
public class SafeJsonObject extends JSONObject implements Serializable {


    public SafeJsonObject(String s) throws JSONException {
        super(s);
    }

    @Override
    public String optString(String name) {
        String optString = super.optString(name);

        if (optString == null || optString.equalsIgnoreCase("null")) {
            return "";
        }

        return optString;
    }

    @Override
    public String optString(String name, String fallback) {
        String optString = super.optString(name, fallback);

        if (optString == null || optString.equalsIgnoreCase("null")) {
            return "";
        }

        return optString;
    }
}
