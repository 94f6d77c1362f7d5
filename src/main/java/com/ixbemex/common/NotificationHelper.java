/*
 * Posts the app's status-bar notifications through the system NotificationManager, using the
 * AdjApplication instance as context. Each method picks a notification id: a fixed id makes a new
 * post replace the previous one of that kind, while ids built from the clock or a random number
 * give separate entries. Each tap target is a PendingIntent whose request code and flag decide
 * whether an earlier intent's extras get overwritten. The status notification's id is kept in a
 * field, which cancelNotification also uses to remove it.
 */
package com.ixbemex.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.ixbemex.R;
import com.ixbemex.activity.AdjMainActivity;
import com.ixbemex.activity.AdjNoticeDetailActivity;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.DateUtil;

public class NotificationHelper {
	
	/**
	 * Shared by showStatusNotification and cancelNotification, so each status post replaces the
	 * last one instead of stacking.
	 */
	private static int notificationId = 10000;
	public static void cancelNotification(){
		NotificationManager notificationManager = (NotificationManager) AdjApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}
	/**
	 * 用于显示状态栏
	 * @param status 0:空闲/1:服务中/2:下班/100:网络异常
	 */
	public static void showStatusNotification(int status) {
		NotificationManager notificationManager = (NotificationManager) AdjApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		String contentTitle = "";
		String contentString = "";
		int resId = 0;
		// The constructor sets the off-duty icon; a status the switch does not handle keeps it,
		// with an empty title and text.
		Notification notification = new Notification(R.drawable.ic_xb, "代驾状态", System.currentTimeMillis());
		
		// The sound is a resource URI in this app's package, addressed by a fixed numeric id.
		notification.sound = Uri.parse("android.resource://" + AdjApplication.getInstance().getApplicationContext().getPackageName() + "/2131034116");
		// Ongoing keeps the status entry from being swiped away; case 100 overwrites these flags.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		
		Intent intent = null;
		// While in service, tapping starts the app's own launcher intent instead of a fixed
		// screen.
		if(status == 1){
			
			Context context = AdjApplication.getInstance().getApplicationContext();
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());  
			intent.addCategory(Intent.ACTION_MAIN);  
			intent.addCategory(Intent.CATEGORY_LAUNCHER); 
			
		}else{
			
			// Other states open the main activity on tab 0; CLEAR_TOP drops activities above an
			// existing main activity.
			intent = new Intent(AdjApplication.getInstance().getApplicationContext(), AdjMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tabid", 0);
		}
		


		RemoteViews contentView = new RemoteViews(AdjApplication.getInstance().getPackageName(), R.layout.adj_notification_layout);
		switch (status) {
		case 0:
			contentTitle = "状态：空闲";
			resId = R.drawable.ic_kx;
			notification.icon = resId;
			
			contentView.setImageViewResource(R.id.image, R.drawable.ic_kx);
			contentString = "现在空闲，等待接单！";
			break;

		case 1:
			contentTitle = "状态：服务中";
			resId = R.drawable.ic_fw;
			notification.icon = resId;
			
			contentView.setImageViewResource(R.id.image, R.drawable.ic_fw);
			contentString = "正在服务中！";
			break;

		case 2:
			contentTitle = "状态：下班";
			resId = R.drawable.ic_xb;
			notification.icon = resId;
			
			contentView.setImageViewResource(R.id.image, R.drawable.ic_xb);
			contentString = "现在下班中，无法接单";
			break;
		case 100:
			contentTitle = "网络异常，无法接单";
			resId = R.drawable.ic_xb;
			notification.icon = resId;
			// Plain assignment drops the ongoing flag, so the user can dismiss the network warning
			// and a tap removes it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			contentView.setImageViewResource(R.id.image, R.drawable.ic_xb);
			contentString = "网络异常，请检查网络";
			break;
		}
		
		
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the latest
		// intent's extras are the ones delivered.
		PendingIntent contentIntent = PendingIntent.getActivity(AdjApplication.getInstance(), R.string.app_name, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(AdjApplication.getInstance(), contentTitle, contentString , contentIntent);
		notificationManager.notify(notificationId, notification);
		
	}



	/**
	 * 用于显示公告通知
	 * 
	 * */
	public static void showNoticeNotification(int id, String message) {
		Context ctx = AdjApplication.getInstance().getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(
				Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(ctx, AdjNoticeDetailActivity.class);
		// Cast to long so the detail screen reads a long extra.
		notificationIntent.putExtra("notice_id", (long) id);
		notificationIntent.putExtra("notice_content", message);
		notificationIntent.putExtra("key_notice_date_time", DateUtil.format(System.currentTimeMillis()));

		// The clock truncated to int gives each notice its own request code, so one notice's
		// extras never overwrite another's.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx,
				(int) System.currentTimeMillis(),
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(R.drawable.ic_kx, "您有一个新的公告未读", System.currentTimeMillis());
		notification.setLatestEventInfo(ctx,
				"安行公告", message, contentIntent);

		notification.icon = R.drawable.ic_kx;
		notification.tickerText = message;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.sound = Uri.parse("android.resource://" + AdjApplication.getInstance().getApplicationContext().getPackageName() + "/2131034115");
		// The same clock-based id keeps each notice as a separate entry.
		notificationManager.notify((int) System.currentTimeMillis(), notification);
	}
	public static void showOrderCancelledNotification(String title, String content) {
		Context context = AdjApplication.getInstance().getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		// The global flag is set before posting, so it holds even if the user never taps the
		// notification.
		AdjApplication.orderCancelled = true;
		Intent intent = new Intent(context, AdjMainActivity.class);
		intent.putExtra("TabIndex", 2);
		// ONE_SHOT lets this PendingIntent fire only once; request code 2 keeps it apart from the
		// others.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				2, intent, PendingIntent.FLAG_ONE_SHOT);

		Notification notification = new Notification(R.drawable.ic_fw, "订单已取消", System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, content, contentIntent);

		notification.icon = R.drawable.ic_fw;
		notification.tickerText = content;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.sound = Uri.parse("android.resource://" + AdjApplication.getInstance().getApplicationContext().getPackageName() + "/2131034118");
		// Fixed id 0, so a new cancellation replaces the previous one.
		notificationManager.notify(0, notification);
	}
	public static void showNotification(String title, String content, Intent  mainIntent) {
		Context ctx = AdjApplication.getInstance().getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(
				Context.NOTIFICATION_SERVICE);
		Intent intent = mainIntent;
		// Math.random() is in [0, 1), so the code falls in 100 to 10099 (0.5 gives 5100); it is
		// both request code and notification id.
		int requestCode = (int) (Math.random() *  10000 + 100);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(R.drawable.ic_kx, content, System.currentTimeMillis());
		notification.setLatestEventInfo(ctx, title, content, contentIntent);

		notification.icon = R.drawable.ic_kx;
		notification.tickerText = content;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.sound = Uri.parse("android.resource://" + AdjApplication.getInstance().getApplicationContext().getPackageName() + "/2131034115");
		// Different random ids give separate entries; equal ids replace each other.
		notificationManager.notify(requestCode, notification);
	}
	public static void showEmptyNotification(String title, String content){
		Context context = AdjApplication.getInstance().getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		// The intent has no component or action set.
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(R.drawable.ic_fw, content, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, content, contentIntent);

		notification.icon = R.drawable.ic_fw;
		notification.tickerText = content;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.sound = Uri.parse("android.resource://" + AdjApplication.getInstance().getApplicationContext().getPackageName() + "/2131034115");
		// Fixed id 3, so each call replaces the previous one.
		notificationManager.notify(3, notification);
	}
}
