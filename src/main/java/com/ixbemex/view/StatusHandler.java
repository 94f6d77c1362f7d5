package com.ixbemex.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows a status change: message 1 for the system connection, message 2 for GPS; arg1 is 1 when
 * the state is fine.
 */
class StatusHandler extends Handler {
    final NetworkAndGpsView view;

    StatusHandler(NetworkAndGpsView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any arg1 other than 1 counts as a fault.
        boolean ok = msg.arg1 == 1;
        if (msg.what == 1) {
            view.systemStatusText.setText(ok ? "系统连接正常" : "系统连接异常");
        } else if (msg.what == 2) {
            // gpsOk is kept even when hidden; gpsVisible is read again on every GPS message to
            // show or hide the text.
            view.gpsOk = ok;
            view.gpsStatusText.setText(ok ? "GPS定位正常" : "GPS定位异常");
            view.gpsStatusText.setVisibility(view.gpsVisible ? View.VISIBLE : View.GONE);
        }
    }
}
