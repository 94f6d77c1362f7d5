/*
 * Handles the reply to a location upload sent by LocationUploadTask. Nothing is retried. Transport
 * failures and replies the server marks unsuccessful are only written to the location_upload log.
 */
package com.ixbemex.location;

import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

class LocationUploadCallback extends BaseRequestCallback {

    final LocationUploadTask uploadTask;

    LocationUploadCallback(LocationUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        super.onFailure(error, msg);
        String info = String.format("error code = %s, error message = %s",
                error.getExceptionCode(), error.getMessage() + "\n" + msg);
        Logging.info("AdjLocationProcessor", "adj--" + "sj" + "--" + "post--location--" + "error message: "
                + info);
        LogUtil.writeLog("location_upload", "error--" + info);
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo response) {
        com.ixbemex.http.HttpResponse2 bdkhttpEntityResponse = new com.ixbemex.http.HttpResponse2(response);

        // HttpResponse2 decides success from the raw response. A rejected reply logs the raw body
        // so the server's reason is kept.
        if (bdkhttpEntityResponse.isSuccess()) {
            LogUtil.writeLog("location_upload", "success--" );
        } else {
            LogUtil.writeLog("location_upload", "error--" + response.result);
        }
    }

}
