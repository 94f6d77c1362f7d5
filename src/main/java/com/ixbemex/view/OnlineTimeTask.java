package com.ixbemex.view;

import java.util.TimerTask;

/**
 * One-second tick of the online time; the counting is done by the view's handler.
 */
class OnlineTimeTask extends TimerTask {
    final OnlineInfoView view;

    OnlineTimeTask(OnlineInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Timer thread: only posts message 1; the counter changes on the handler's thread alone.
        view.handler.sendEmptyMessage(1);
    }
}
