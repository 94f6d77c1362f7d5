// Stand-in for the xUtils HTTP library (not served), written from the app's callers.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /**
     * Only GET and POST here; xUtils also has PUT, DELETE and others.
     */
    public enum HttpMethod {
        GET, POST
    }
}
