// Stand-in for the AMap search SDK (not served): result codes of the searches. 1000 is success;
// the callers read 27 as a network failure; other codes are failures too.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
