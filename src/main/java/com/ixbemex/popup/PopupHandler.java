/*
 * Feeds auto-correction results into OrderDistancePopup. For what 3010 it hides the progress view
 * and passes msg.obj, which must be a Double, to showAutoCorrection.
 */
package com.ixbemex.popup;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PopupHandler extends Handler {
    final OrderDistancePopup popup;

    PopupHandler(OrderDistancePopup popup) {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3010) {
            popup.autoCorrectionProgress.setVisibility(View.GONE);
            double rangeLength = (Double) msg.obj;
            popup.showAutoCorrection(rangeLength);
        }
    }
}
