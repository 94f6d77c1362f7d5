package com.ixbemex.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import com.ixbemex.common.DialogFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows a system-alert dialog from no activity: started by AdjOrderDialogActivity with
 * order_id=OrderCanceledBeforeReceive when the customer cancels before the driver accepts. The
 * button closes the dialog and stops the service.
 */
public class DialogService extends Service {

	private Dialog dialog;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The showing check keeps repeated starts from stacking a second dialog over the first.
		if (intent != null && StringUtils.equals(intent.getStringExtra("order_id"), "OrderCanceledBeforeReceive")
				&& (dialog == null || !dialog.isShowing())) {
			dialog = DialogFactory.createDialog(this, "订单已取消", "客户在您接单前取消了订单！", "确定",
					new DialogStopListener(this));
			// Not cancelable, so only the button, which also stops the service, can close it.
			dialog.setCancelable(false);
			// A service has no window token, so the dialog needs the system alert type and its
			// permission to appear.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
		return START_NOT_STICKY;
	}
}
