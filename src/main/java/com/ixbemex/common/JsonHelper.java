/*
 * Parses JSON with Gson into the given class. It returns null for null, empty or malformed input,
 * and casts the result unchecked to the caller's T.
 */
package com.ixbemex.common;

import com.google.gson.JsonSyntaxException;

public class JsonHelper {

    public static <T> T parseJson(String json, Class clazz) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(json))
            return null;

        try {
            return (T) new com.google.gson.Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

}
