package com.ixbemex.view;

import android.os.Handler;
import android.os.Message;

/**
 * Updates OnlineInfoView on the main thread: message 1 is the one-second tick of the online time,
 * message 2 the daily reset at 15:00, when a new working day starts from zero.
 */
class OnlineInfoHandler extends Handler {
    final OnlineInfoView view;

    OnlineInfoHandler(OnlineInfoView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Counted on the handler's thread only, so the one-second ticks need no locking.
                view.onlineSeconds++;
                view.updateOnlineText();
                break;
            case 2:
                // Counts and money restart as the text "0"; the seconds are zeroed before the
                // redraw so it shows zero.
                view.orderCountView.setText("0");
                view.orderMoneyView.setText("0");
                view.onlineSeconds = 0;
                view.updateOnlineText();
                break;
            default:
                break;
        }
    }
}
