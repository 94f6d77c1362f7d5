/*
 * Runnable, queued on the manager's single-thread executor by checkLocation or by HotAreaHandler's
 * retry message 100, that reports entering the manager's current area to the server. On success it
 * records that area as lastIntoAreaId, clears any running leave timer and may ask the handler to
 * open the circle dialog with message 101; on a failed request or a failed parse it posts message
 * 100 with a 10-second delay so the report is retried. Because the area is read from the manager
 * when the task runs, a retry reports wherever the manager currently is, not the area that first
 * triggered it.
 */
package com.ixbemex.hotarea;

import android.os.Message;

import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.hotarea.AppointmentChecker;
import com.ixbemex.entity.HttpResult;
import com.ixbemex.entity.ParamEntity;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.util.Logging;
import com.ixbemex.util.SharedPreferencesUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

class SaveAreaLogTask implements Runnable {

    final HotAreaManager manager;

    SaveAreaLogTask(HotAreaManager manager) {
        this.manager = manager;
    }

    private synchronized void saveIntoCircleLog() {
        try {
            // While logged out or offline nothing is sent and no retry is posted; checkLocation
            // queues the task again on later calls inside an unreported area.
            if (AdjApplication.isLoggedIn()
                    && AdjApplication.isNetworkAvailable()) {
                // Cancels any pending retry so at most one delayed retry is waiting at a time.
                manager.handler.removeMessages(100);
                // currentArea can be null by now because checkLocation resets it on every call;
                // the report then carries area id 0.
                int currentAreaId = manager.currentArea == null ? 0 : manager.currentArea.getId();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("ucode", HotAreaManager.getJobNumber());
                params.put("areaId", currentAreaId);
                ParamEntity paramsEntity = new ParamEntity("saveDriverAreaLog", params);
                HttpEntity httpEntity = paramsEntity.buildParamEntity();
                HttpResult httpResult = RestHttpClient.postSync(ApiUrls.areaUrl, httpEntity);
                if (httpResult != null && httpResult.isSuccess()) {
                    boolean isSuccess = httpResult.parseResponse();
                    if (isSuccess) {
                        Logging.info("HotAreaManager", "adj--sj--into--circle--success");
                        Logging.info("saddada", httpResult.getResult().equals("true") + "");
                        // The dialog is shown only when the preference does not hide it, no dialog
                        // is already showing, the server result is the text "true" and there is no
                        // appointment.
                        if (!SharedPreferencesUtil.getBooleanValue("hide_into_circle_dialog")
                                && !HotAreaManager.showCircleDialog
                                && httpResult.getResult().equals("true")
                                && !AppointmentChecker.hasAppointment()) {
                            Message dialogMessage = manager.handler.obtainMessage(101);
                            dialogMessage.obj = manager.currentArea;
                            dialogMessage.sendToTarget();
                        }
                        // Recording the reported area stops checkLocation from queueing further
                        // reports for it, and clearing the leave timer ends any countdown for a
                        // previous area.
                        HotAreaManager.lastIntoAreaId = currentAreaId;
                        manager.leaveInfo = null;
                        manager.clearLeaveInfo();
                        Logging.info("diyici", "diyici");
                    } else {
                        Logging.info("HotAreaManager", "adj--sj--into--circle--error:" + httpResult.getResult());
                        // A server response that does not parse as success is retried the same way
                        // as a failed request, ten seconds later.
                        manager.handler.sendEmptyMessageDelayed(100, 10000L);
                    }
                } else {
                    Logging.info("HotAreaManager", "adj--sj--into--circle--error");
                    manager.handler.sendEmptyMessageDelayed(100, 10000L);
                }
            }
        } catch (Exception ex) {
            // Exceptions are only logged and no retry is posted for them.
            Logging.error("HotAreaManager", ex.getMessage());
        }
    }

    @Override
    public void run() {
        saveIntoCircleLog();
    }
}
