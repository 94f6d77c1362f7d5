/*
 * Opens AdjNetworkErrorLogActivity with TestResultPopup's context when its error-log row is
 * tapped; a failed step makes that row visible.
 */
package com.ixbemex.popup;

import android.content.Intent;
import android.view.View;

import com.ixbemex.activity.AdjNetworkErrorLogActivity;

class ErrorLogClickListener implements View.OnClickListener {
    final TestResultPopup popup;

    ErrorLogClickListener(TestResultPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.context.startActivity(new Intent(popup.context, AdjNetworkErrorLogActivity.class));
    }
}
