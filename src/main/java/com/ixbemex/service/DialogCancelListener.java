package com.ixbemex.service;

import android.content.DialogInterface;

/**
 * Only cancels the clicked dialog; the stored service is not used by onClick.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
	final PushService pushService;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();

	}
	
	DialogCancelListener(PushService pushservice){
		super();
		pushService = pushservice;
	}

}
