/*
 * Close button of TestResultPopup: resets the step views before dismissing, so the next showing
 * starts from the first step.
 */
package com.ixbemex.popup;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final TestResultPopup popup;

    CloseClickListener(TestResultPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.resetSteps();
        popup.dismiss();
    }
}
