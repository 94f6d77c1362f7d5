package com.ixbemex.service;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Cancels the clicked dialog and tells the order screens that the customer cancelled the order.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
	final PushService pushService;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();
		pushService.sendBroadcast(new Intent("com.ixbemex.ACTION_ORDER_CANCEL").setPackage(pushService.getPackageName()));

	}
	
	DialogCancelListener(PushService pushservice){
		super();
		pushService = pushservice;
	}

}
