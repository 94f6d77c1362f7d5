/*
 * Forwards a click on the confirm view to the builder's positive listener, passing the dialog and
 * -1, the value of DialogInterface.BUTTON_POSITIVE.
 */
package com.ixbemex.dialog;

import android.view.View;

class PositiveButtonListener implements View.OnClickListener {

    final CustomDialog.Builder builder;

    final CustomDialog dialog;

    PositiveButtonListener(CustomDialog.Builder paramBuilder, CustomDialog paramCustomDialog) {
        this.builder = paramBuilder;
        this.dialog = paramCustomDialog;
    }

    public void onClick(View paramView) {
        this.builder.positiveListener.onClick(this.dialog, -1);
    }
}
