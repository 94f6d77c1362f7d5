/*
 * Builds CustomDialog instances through CustomDialog.Builder. The two shorter overloads fill in
 * defaults and delegate to the seven-argument one. That one sets the title, the message and both
 * buttons, then makes the dialog ignore touches outside it.
 */
package com.ixbemex.common;

import android.content.Context;
import android.content.DialogInterface;

import com.ixbemex.dialog.CustomDialog;

public class DialogFactory {

    /**
     * Passes null for both the negative button's text and its listener; how a null button is
     * handled is up to CustomDialog.
     */
    public static CustomDialog createDialog(Context context, String title,
                                            String message, String positiveButtonText,
                                            DialogInterface.OnClickListener listener) {
        return createDialog(context, title, message,
                positiveButtonText, listener, null, null);
    }

    /**
     * Supplies a DismissListener, so pressing the negative button only closes the dialog.
     */
    public static CustomDialog createDialog(Context context, String title,
                                            String message, String positiveButtonText,
                                            DialogInterface.OnClickListener positiveButtonListener,
                                            String negativeButtonText) {

        return createDialog(context, title, message,
                positiveButtonText, positiveButtonListener,
                negativeButtonText, new DismissListener());
    }


    public static CustomDialog createDialog(Context context, String title,
                                            String message, String positiveButtonText,
                                            DialogInterface.OnClickListener positiveButtonListener,
                                            String negativeButtonText,
                                            DialogInterface.OnClickListener negativeButtonListener) {

        CustomDialog.Builder builder = new CustomDialog.Builder(
                context);
        builder.setTitle(title).setMessage(message).setPositiveButton(
                positiveButtonText, positiveButtonListener)
                .setNegativeButton(negativeButtonText, negativeButtonListener);

        CustomDialog dialog = builder.create();
        // A touch outside the dialog no longer cancels it, so it stays open until something else
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


}
