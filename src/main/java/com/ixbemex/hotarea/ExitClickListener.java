/*
 * Cancel button of the download progress dialog: it flags the download loop to stop and then ends
 * the whole process.
 */
package com.ixbemex.hotarea;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    ExitClickListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        // 设置取消状态
        owner.cancelled = true;
        System.exit(0);
    }
}
