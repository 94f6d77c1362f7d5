/*
 * Hides the appointment banner text when tapped, reaching the fragment through the callback that
 * attached this listener.
 */
package com.ixbemex.fragment;

import android.view.View;

class ClearInfoClickListener implements View.OnClickListener {
    final AppointmentListCallback callback;

    ClearInfoClickListener(AppointmentListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.fragment.limitTimeText.setVisibility(View.GONE);
    }
}
