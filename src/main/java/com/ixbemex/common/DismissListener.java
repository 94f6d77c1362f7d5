/*
 * Button listener whose only action is to dismiss the dialog that was clicked.
 */
package com.ixbemex.common;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
