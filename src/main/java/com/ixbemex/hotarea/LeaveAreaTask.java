/*
 * Runnable, queued by checkLocation on the leave executor, that tells the server the driver has
 * left the last reported hot area, using HotAreaManager.leaveAreaId read when it runs. The request
 * is posted synchronously. On success it sets circleLeaveSent, resets lastIntoAreaId and removes
 * the stored and in-memory leave timer; on failure it only logs, and checkLocation queues it again
 * while the timer stays at 300 or more.
 */
package com.ixbemex.hotarea;

import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.HttpResult;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.util.Logging;

import java.util.HashMap;

import org.apache.http.HttpEntity;

class LeaveAreaTask implements Runnable {
    final HotAreaManager manager;

    LeaveAreaTask(HotAreaManager manager) {
        this.manager = manager;
    }

    private synchronized void postLeaveArea() {
        try {
            // Nothing is sent while logged out or offline, and nothing is rescheduled here; later
            // checkLocation calls queue it again.
            if (AdjApplication.isLoggedIn()
                    && AdjApplication.isNetworkAvailable()) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("ucode", HotAreaManager.getJobNumber());
                params.put("areaId", HotAreaManager.leaveAreaId);
                params.put("leaveType", 0);
                ParamEntity paramsEntity = new ParamEntity("leaveArea", params);
                HttpEntity httpEntity = paramsEntity.buildParamEntity();
                HttpResult httpResult = RestHttpClient.postSync(ApiUrls.areaUrl, httpEntity);
                // The leave counts as reported only when the HTTP call succeeds and the parsed
                // response is successful.
                if (httpResult != null && httpResult.isSuccess()) {
                    boolean isSuccess = httpResult.parseResponse();
                    if (isSuccess) {
                        Logging.info("HotAreaManager", "adj--sj--post--hot--leave--info--success");
                        manager.circleLeaveSent = true;
                        // Resetting the last area to 0 makes a later entry into the same area
                        // count as new, so checkLocation reports it again.
                        HotAreaManager.lastIntoAreaId = 0;
                        manager.clearLeaveInfo();
                        manager.leaveInfo = null;
                    } else {
                        Logging.info("HotAreaManager", "adj--sj--post--hot--leave--info--error:" + httpResult.getResult());
                    }
                } else {
                    Logging.info("HotAreaManager", "adj--sj--post--hot--leave--info--error");
                }
            }
        } catch (Exception ex) {
            // Exceptions are only logged; the timer and flags stay unchanged.
            Logging.error("HotAreaManager", ex.getMessage());
        }
    }


    @Override
    public void run() {
        postLeaveArea();
    }
}
