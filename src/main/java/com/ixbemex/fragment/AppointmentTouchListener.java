/*
 * Treats any downward drag between finger down and finger up as a refresh request.
 */
package com.ixbemex.fragment;

import android.view.MotionEvent;
import android.view.View;

class AppointmentTouchListener implements View.OnTouchListener {
    final AdjAppointmentOrderFragment fragment;

    AppointmentTouchListener(AdjAppointmentOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.distance = event.getY();
                break;
            case MotionEvent.ACTION_UP: {
                float moveToY = event.getY();
                // Any positive difference refreshes: down at 100 and up at 160 gives 60 and
                // triggers a refresh, while up at 90 gives -10 and does nothing.
                if (moveToY - fragment.distance > 0) {
                    fragment.onRefresh();
                }
                break;
            }
            default:
                break;
        }
        // Returning true consumes every touch event, so the view gets no default handling.
        return true;
    }
}
