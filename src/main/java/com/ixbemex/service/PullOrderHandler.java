package com.ixbemex.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixbemex.activity.AdjOrderDialogActivity;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.pojo.Order;

/**
 * Results of OrderIntentService's pulls, on the main thread: 101010 offers the pulled order in the
 * order dialog; 101011 (pulling keeps failing) and 101012 (pulling works again) are reported like
 * the push socket's connection error and reconnect.
 */
class PullOrderHandler extends Handler {

	final OrderIntentService service;

	PullOrderHandler(OrderIntentService service) {
		// The no-argument constructor binds the handler to the calling thread's looper. It has to
		// be built on the main thread for the messages to be handled there.
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101010:
			Intent intent = new Intent(service, AdjOrderDialogActivity.class);
			// Needed because the activity is started from a Service context, which has no task of
			// its own.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("order_info", (Order) msg.obj);
			service.startActivity(intent);
			break;
		case 101011:
			NotificationHelper.showStatusNotification(100);
			service.sendBroadcast(new Intent("com.ixbemex.ACTION_CONNECT_ERROR"));
			break;
		case 101012:
			// The status notification goes back to 0 with no order in progress, and to 1
			// otherwise.
			NotificationHelper.showStatusNotification(AdjApplication.getOrderStatus() == 0 ? 0 : 1);
			service.sendBroadcast(new Intent("com.ixbemex.ACTION_CONNECT_SUCCESS"));
			break;
		default:
			break;
		}
	}
}
