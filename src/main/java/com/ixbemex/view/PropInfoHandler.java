package com.ixbemex.view;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 redraws the time left until the prop's expireTime; at zero the countdown stops.
 */
class PropInfoHandler extends Handler {
    final PropInfoView view;

    PropInfoHandler(PropInfoView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Whole seconds, truncated: 2,900 ms left gives 2.
            long left = (view.expireTime - System.currentTimeMillis()) / 1000;
            // Past expiry is clamped to 0 and the countdown stops, so the text never goes
            // negative.
            if (left <= 0) {
                left = 0;
                view.stopCountdown();
            }
            view.updateTimeText((int) left);
        }
    }
}
