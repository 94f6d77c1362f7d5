/*
 * Handles the server's reply to the driver city check sent by CityCheckTask. Failures are only
 * logged. A successful reply whose result is the string "false" counts as a rejected city. The
 * app's stored city, district and coordinates are then logged, and AdjExitActivity is started
 * through the processor's context with a fixed forced-exit title and a message.
 */
package com.ixbemex.location;

import android.content.Intent;

import com.ixbemex.activity.AdjExitActivity;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

class CityCheckCallback extends BaseRequestCallback {

    /**
     * The task that sent the request; only its processor's context is used, to start the exit
     * screen.
     */
    final CityCheckTask checkTask;

    CityCheckCallback(CityCheckTask checkTask) {
        this.checkTask = checkTask;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        super.onFailure(error, msg);
        Logging.info("AdjLocationProcessor", "adj--" + "sj" + "--" + "check city--" + "error");
        LogUtil.writeLog(
                "check_city",
                "error: error code = " + error.getExceptionCode() + ", error message=" + error.getMessage() + ", s = "
                        + msg);
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo response) {
        Logging.info("AdjLocationProcessor", "adj--" + "sj" + "--" + "check city--" + "success:"
                + response.result);
        LogUtil.writeLog(
                "check_city",
                "success--" + response.result);
        com.ixbemex.http.HttpResponse2 bdkhttpEntityResponse = new com.ixbemex.http.HttpResponse2(response);
        if (bdkhttpEntityResponse.isSuccess()) {
            // Only an exact "false" leads to the exit. A result of "true", an empty result or a
            // null result leaves the driver logged in.
            boolean cityMismatch = org.apache.commons.lang3.StringUtils.equals(bdkhttpEntityResponse.getResult(), "false");

            if (cityMismatch) {
                LogUtil.writeLog(
                        "check_city",
                        String.format("CityName:%s, District:%s, lat:%s, lng:%s", AdjApplication.cityName,
                                AdjApplication.district, AdjApplication.latitude, AdjApplication.longitude));

                Intent intent = new Intent(checkTask.processor.context, AdjExitActivity.class);
                // Needed because the context may be an application or service context, and Android
                // requires a new task to start an activity from outside an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_title", "强制退出");
                String wording = bdkhttpEntityResponse.getErrorMsg();
                // The server's error text is shown when it has one; otherwise a fixed default
                // message is used.
                if (org.apache.commons.lang3.StringUtils.isEmpty(wording)) {
                    wording = "系统检测到您现在处于异地登录，将强制退出！";
                }
                intent.putExtra("key_content", wording);
                checkTask.processor.context.startActivity(intent);
            }
        }
    }

}
