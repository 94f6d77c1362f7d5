package com.ixbemex.view;

import android.os.Handler;
import android.os.Message;

/**
 * Message 5001 is the tick of the wait clock: while running, one more second is counted, the
 * text redrawn and the next tick queued.
 */
class TimedTextHandler extends Handler {
    final TimedTextView view;

    TimedTextHandler(TimedTextView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // A tick arriving after running is cleared counts nothing and queues no successor, so the
        // chain ends here.
        if (msg.what == 5001 && view.running) {
            view.waitTime++;
            view.updateText();
            // One second is added per tick whatever intervalMillis is; the next delay starts after
            // this handling.
            sendEmptyMessageDelayed(5001, view.intervalMillis);
        }
    }
}
