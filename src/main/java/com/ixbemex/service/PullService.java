/*
 * Polls for orders on a fixed 10-second cycle while the service is alive. onCreate posts
 * pullRunnable at once, each run starts OrderIntentService and re-posts itself, and onDestroy
 * removes the pending post to end the chain.
 */
package com.ixbemex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ixbemex.application.AdjApplication;

/**
 * 轮询模式下拉单：每 10 秒启动一次 OrderIntentService 拉取 /d/getOrder
 */
public class PullService extends Service {

	private static final long PULL_INTERVAL = 10 * 1000L;

	String jobNumber;
	private Handler handler = new Handler();

	private Runnable pullRunnable = new Runnable() {
		@Override
		public void run() {
			startService(new Intent(PullService.this, OrderIntentService.class));
			// The runnable re-queues itself, so polling continues until removeCallbacks in
			// onDestroy removes the one pending post.
			handler.postDelayed(this, PULL_INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		jobNumber = AdjApplication.getInstance().getUcode();
		handler.post(pullRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(pullRunnable);
	}
}
