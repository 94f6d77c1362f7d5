/*
 * Decides from a successful reply whether polling should continue, then logs the outcome to two
 * logs. When the call failed, polling stays false.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingResponse extends HttpResponse2 {
    private boolean polling;

    public PollingResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if (isSuccess() && result != null) {
            try {
                // Any value but 2 means polling. A missing key reads as 0 and gives true, while 2
                // gives false.
                polling = new JSONObject(result).optInt("IsPolling") != 2;
                Logging.info(tag, "is polling : " + polling);
                LogUtil.writeLog("other","is polling : " + isPolling());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPolling() {
        return polling;
    }
}
