// Stand-in for the xUtils HTTP library (not served), written from the app's callers.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public T result;

    /**
     * Holds only the result; the xUtils class also gives the status code, reason phrase and
     * headers.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
