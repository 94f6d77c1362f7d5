package com.ixbemex.view;

import java.util.TimerTask;

/**
 * Fires once at 15:00 and has the view's handler reset the day's figures.
 */
class OnlineDailyTask extends TimerTask {
    final OnlineInfoView view;

    OnlineDailyTask(OnlineInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Runs on the timer thread, so the reset is posted as message 2 instead of touching views.
        view.handler.sendEmptyMessage(2);
    }
}
