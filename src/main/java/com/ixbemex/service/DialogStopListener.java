/*
 * Click listener that cancels the clicked dialog and then calls stopSelf on the given
 * DialogService.
 */
package com.ixbemex.service;

import android.content.DialogInterface;

class DialogStopListener implements DialogInterface.OnClickListener {

    final DialogService service;

    DialogStopListener(DialogService service) {
        this.service = service;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        service.stopSelf();
    }
}
