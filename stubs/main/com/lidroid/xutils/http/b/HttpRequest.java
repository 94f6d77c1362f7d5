// Stand-in for the xUtils HTTP library (not served), written from the app's callers.
package com.lidroid.xutils.http.b;

public class HttpRequest {

    /**
     * Only GET and POST; the xUtils enum also has PUT, DELETE, HEAD and more.
     */
    public enum HttpMethod {
        GET, POST
    }
}
