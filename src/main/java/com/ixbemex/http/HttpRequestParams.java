/*
 * Extends xUtils RequestParams so that put, addParam, addFile and putFile all forward to
 * addBodyParameter and are interchangeable. readBodyString returns the built body entity as text;
 * getAsyncWithParams uses it to turn body parameters into a query string.
 */
package com.ixbemex.http;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;

import org.apache.http.util.EntityUtils;

public class HttpRequestParams extends RequestParams {

    public void put(String name, String value) {
        addBodyParameter(name, value);
    }

    public void put(String name, File file) {
        addBodyParameter(name, file);
    }

    public void addParam(String name, String value) {
        addBodyParameter(name, value);
    }

    public void addFile(String name, File file) {
        addBodyParameter(name, file);
    }

    public void putFile(String name, File file) {
        addBodyParameter(name, file);
    }

    public String readBodyString() {
        String bodyString = "";
        try {
            // On IOException the text stays empty, so the caller gets "" instead of an exception.
            bodyString = EntityUtils.toString(getEntity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bodyString;
    }
}
