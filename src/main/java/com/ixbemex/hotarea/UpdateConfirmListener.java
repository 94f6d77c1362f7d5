/*
 * "Update now" button of the update prompt: it closes the prompt and opens the progress dialog,
 * which also starts the background download.
 */
package com.ixbemex.hotarea;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    UpdateConfirmListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        owner.showDownloadProgress();
        // 更新版本
    }
}
