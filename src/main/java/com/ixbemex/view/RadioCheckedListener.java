package com.ixbemex.view;

import android.widget.RadioGroup;

import com.ixbemex.R;

/**
 * Passes the checked side of the two radio buttons on to the view's OnRadioChangeListener.
 */
class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final RadioGroupView view;

    RadioCheckedListener(RadioGroupView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checks made while no listener is set are dropped, not replayed later.
        if (view.listener == null) {
            return;
        }
        // Any other id, such as -1 when the group is cleared, reaches neither callback.
        if (checkedId == R.id.radio_left) {
            view.listener.onLeftChecked();
        } else if (checkedId == R.id.radio_right) {
            view.listener.onRightChecked();
        }
    }
}
