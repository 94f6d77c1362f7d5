/*
 * Forwards a click on the cancel view to the builder's negative listener, passing the dialog and
 * -2, the value of DialogInterface.BUTTON_NEGATIVE.
 */
package com.ixbemex.dialog;

import android.view.View;

class NegativeButtonListener implements View.OnClickListener{
    final CustomDialog.Builder builder;

    final CustomDialog dialog;

    NegativeButtonListener(CustomDialog.Builder paramBuilder, CustomDialog paramCustomDialog) {
        this.builder = paramBuilder;
        this.dialog = paramCustomDialog;
    }

    public void onClick(View paramView) {
        this.builder.negativeListener.onClick(this.dialog, -2);
    }
}
