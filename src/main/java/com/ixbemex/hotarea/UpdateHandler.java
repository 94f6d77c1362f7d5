/*
 * Carries download progress from the download thread to the UI: code 1 copies the latest
 * percentage into the progress bar, and code 2 starts installation once the stream ends.
 */
package com.ixbemex.hotarea;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final UpdateManager owner;

    /**
     * With no looper given, the handler binds to the thread that creates UpdateManager, and that
     * must be the UI thread for the progress bar updates.
     */
    UpdateHandler(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.progressBar.setProgress(owner.progress);
                break;
            case 2:
                owner.installApk();
                // 安装应用
                break;
            default:
                break;
        }
    }
}
