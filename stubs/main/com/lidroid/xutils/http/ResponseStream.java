// Stand-in for the xUtils HTTP library (not served), written from the app's callers.
package com.lidroid.xutils.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ResponseStream {

    private final HttpResponse response;

    public ResponseStream(HttpResponse response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    public String getReasonPhrase() {
        return response.getStatusLine().getReasonPhrase();
    }

    public String readString() throws IOException {
        return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    public void close() throws IOException {
        EntityUtils.consume(response.getEntity());
    }
}
