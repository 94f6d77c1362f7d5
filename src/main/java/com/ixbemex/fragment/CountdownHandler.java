/*
 * Runs the appointment fragment's countdown ticks and banner hiding on the handler's thread,
 * chosen by the message's what value.
 */
package com.ixbemex.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CountdownHandler extends Handler {
    final AdjAppointmentOrderFragment fragment;

    CountdownHandler(AdjAppointmentOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // update count down
                // Decrements but never below zero, then always redraws: 3 becomes 2, and 0 stays 0
                // while the text is still refreshed.
                if (fragment.remainingTime > 0) {
                    fragment.remainingTime--;
                }
                fragment.updateCountdownText();
                break;
            // AppointmentListCallback sends this 5000 ms after showing the banner.
            case 2:
                fragment.limitTimeText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
