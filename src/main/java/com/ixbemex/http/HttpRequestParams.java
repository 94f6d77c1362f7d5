package com.ixbemex.http;

import com.b.a.c.RequestParams;

import java.io.IOException;

import org.apache.http.util.EntityUtils;

public class HttpRequestParams extends RequestParams {

    public String readBodyString() {
        String bodyString = "";
        try {
            bodyString = EntityUtils.toString(d());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bodyString;
    }
}
