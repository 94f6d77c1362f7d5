/*
 * Negative-button handler for the delete-confirmation dialog; it only cancels the dialog and
 * leaves the city list and the downloads untouched.
 */
package com.ixbemex.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener{
	final DeleteClickListener parent;
	CancelDeleteListener(DeleteClickListener  parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
