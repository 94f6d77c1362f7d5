/*
 * "Later" button of a non-forced update prompt: it closes the dialog and notifies the registered
 * cancel listener, if one is set, without downloading anything.
 */
package com.ixbemex.hotarea;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    LaterClickListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (owner.listener != null)
            owner.listener.onCanceled();
        // 稍后再说
    }
}
