/*
 * A started service that runs one location client at the interval given in each start intent. It
 * replaces the client only when the interval changes, and stops the client when the service is
 * destroyed.
 */
package com.ixbemex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixbemex.location.LocationService2;

/**
 * 定位服务：按 "interval"（毫秒）定位；间隔变了就换一个新的定位客户端
 */
public class LocationService extends Service {

	private LocationService2 locationService;
	private long interval;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no "interval" extra, the default is 1800000 ms, which is 30 minutes.
		long newInterval = intent.getLongExtra("interval", 1800000L);
		// Repeated starts with the same interval keep the running client, so location is not
		// restarted.
		if (locationService == null || newInterval != interval) {
			if (locationService != null) {
				// The old client is stopped first, so two clients never run at once.
				locationService.stopLocation();
			}
			interval = newInterval;
			locationService = new LocationService2(this, interval);
			locationService.startLocation();
		}
		// Not recreated after the system kills it; a new start command is needed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationService != null) {
			locationService.stopLocation();
		}
	}
}
