/*
 * Timer task that posts a countdown tick (message what 1) to the fragment's handler, so the update
 * runs on the handler's thread instead of the timer thread.
 */
package com.ixbemex.fragment;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final AdjAppointmentOrderFragment fragment;

    RefreshTimerTask(AdjAppointmentOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.handler.sendEmptyMessage(1);
    }
}
