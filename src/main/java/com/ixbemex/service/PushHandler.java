/*
 * Handler that turns integer codes from the push service and its timer tasks into UI work: the
 * new-order dialog, order handling, timeout cleanup, connection status notifications with
 * broadcasts, the cancel dialog and notices. The no-argument Handler constructor binds it to the
 * Looper of the creating thread, so every case runs there. The service reference supplies the
 * context for activities and broadcasts.
 */
package com.ixbemex.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixbemex.activity.AdjOrderDialogActivity;
import com.ixbemex.api.AlertPlayer;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.pojo.Order;

class PushHandler extends Handler {

	final PushService pushService;
	
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what)
		{
		case 1000:
			// new order: show the order dialog unless one is already in progress
			if(ObjectFileStore.readObject(AdjApplication.orderCacheKey) == null && !AdjApplication.orderInProgress)
			{
				Intent intent = new Intent(pushService, AdjOrderDialogActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order_info", (Order)msg.obj);
				intent.putExtras(bundle);
				pushService.startActivity(intent);
				break;
			}
			// Reached when an order is cached or in progress: returning here drops the new order
			// and also skips super.handleMessage, which every other code reaches.
			return;
		case 1010:
			pushService.handleOrder((Order) msg.obj);
			break;
		case 1011:
			// request timed out while the loading dialog was shown
			if (pushService.loadingDialog != null) {
				if (pushService.loadingDialog.isShowing()) {
					ToastHelper.showToast("请求超时");
					pushService.cancelOrderDialog();
					
					AlertPlayer.stopAll();
					pushService.loadingDialog.cancel();
					
					NotificationHelper.showStatusNotification(0);
				}
			}
			break;
		case 1014:
			NotificationHelper.showStatusNotification(100);
			pushService.sendBroadcast(new Intent("com.ixbemex.ACTION_CONNECT_ERROR"));
			break;
		case 1015:		
			// The status notification shown after connecting depends on AdjApplication.getOrderStatus(): 0 when
			// it returns 0, otherwise 1.
			if(AdjApplication.getOrderStatus() == 0)
			{
				NotificationHelper.showStatusNotification(0);
			} else {
				NotificationHelper.showStatusNotification(1);
			}
			pushService.sendBroadcast(new Intent("com.ixbemex.ACTION_CONNECT_SUCCESS"));
			break;
		case 1016:
			pushService.showCancelDialog();
			break;
		case 1020:
			// Concatenating with an empty string turns a null obj into the text "null" instead of
			// throwing.
			NotificationHelper.showNoticeNotification(msg.arg1, "" + msg.obj);
			break;
		default:
			break;
		}
	
		super.handleMessage(msg);
	}
	
	PushHandler(PushService pushservice){
		super();
		pushService = pushservice;
	}
}
