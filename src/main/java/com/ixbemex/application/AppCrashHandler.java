/*
 * Restarts the app by scheduling the guide activity through an alarm and then killing the current
 * process. One shared instance is used, and restartApp takes the same path.
 */
package com.ixbemex.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixbemex.activity.AdjGuideActivity;

/**
 * 崩溃后重启应用：一秒后重新打开启动页，并结束当前进程
 */
public class AppCrashHandler {

	private static final AppCrashHandler INSTANCE = new AppCrashHandler();

	public static AppCrashHandler getInstance() {
		return INSTANCE;
	}

	public void handleCrash(Context context) {
		Intent intent = new Intent(context, AdjGuideActivity.class);
		// NEW_TASK is needed because the context may be a non-activity context, such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ONE_SHOT lets the pending intent be used once, so the alarm fires a single restart.
		PendingIntent restart = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm is registered before the kill, so it lives on in the system and fires about
		// one second after the process is gone.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restart);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void restartApp(Context context) {
		handleCrash(context);
	}
}
