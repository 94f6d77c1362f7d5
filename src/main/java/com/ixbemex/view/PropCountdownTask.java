package com.ixbemex.view;

import java.util.TimerTask;

/**
 * One-second tick of the prop countdown, handed to the view's handler.
 */
class PropCountdownTask extends TimerTask {
    final PropInfoView view;

    PropCountdownTask(PropInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Timer thread: only posts message 1, so views are redrawn on the handler's thread.
        view.handler.sendEmptyMessage(1);
    }
}
