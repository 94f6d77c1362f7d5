/*
 * TextView that shows a seconds count, waitTime, as hh:mm:ss. configure sets the count, a text to
 * show on stop and a listener. startTimer draws the current count and queues message 5001 one
 * second later on a TimedTextHandler built with this view. stopTimer clears running and any
 * pending 5001, then shows the stop text if it is non-empty.
 */
package com.ixbemex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimedTextView extends TextView {
    public TimedTextView(Context context) {
        super(context);
    }

    public TimedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    int waitTime = 0;
    long intervalMillis = 1000;
    boolean running = false;

    private OnMinuteChangeListener listener;

    public void configure(int sec, String compeleteInfo, OnMinuteChangeListener listener) {
        this.waitTime = sec;
        this.text = compeleteInfo;
        this.listener = listener;
    }

    public void setListener(OnMinuteChangeListener listener) {
        this.listener = listener;
    }

    private String text;

    Handler handler = new TimedTextHandler(this);

    final void updateText() {
        int hour = 0, minute = 0, sec = 0;
        hour = waitTime / 3600;
        minute = waitTime % 3600 / 60;
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
        sec = waitTime % 3600 % 60;
        this.setText(String.format("%02d:%02d:%02d", hour, minute, sec));
        if (listener != null) {
            // The listener hears only whole minutes, when the seconds part is 0, including when
            // waitTime is 0.
            if (sec == 0) {
                listener.onMinuteChanged(waitTime);
            }
        }
    }

    /**
     * startTimer and stopTimer lock on this view, so one can't run in the middle of the other.
     */
    public synchronized void stopTimer() {
        running = false;
        handler.removeMessages(5001);
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(text)) {
            this.setText(text);
        }
    }

    public synchronized void startTimer() {
        running = true;
        updateText();
        // Clearing any pending 5001 first keeps repeated starts from queuing two ticks at once.
        handler.removeMessages(5001);
        handler.sendEmptyMessageDelayed(5001, 1000);
    }

    public int getWaitTime() {
        return waitTime;
    }

    public static interface OnMinuteChangeListener {
        void onMinuteChanged(int seconds);
    }
}
