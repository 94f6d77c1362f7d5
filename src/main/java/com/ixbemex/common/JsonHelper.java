package com.ixbemex.common;

import com.a.a.ad;

public class JsonHelper {

    public static <T> T parseJson(String json, Class clazz) {
        if (b.a.a.a.c.c(json))
            return null;

        try {
            // Parse failures of type ad are logged and give null, as does empty input.
            return (T) new com.a.a.k().a(json, clazz);
        } catch (ad e) {
            e.printStackTrace();
        }
        return null;
    }

}
