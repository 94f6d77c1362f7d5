/*
 * Checks whether the GPS provider is enabled and opens the system location settings. Both go
 * through the application singleton rather than a caller's context.
 */
package com.ixbemex.common;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.ixbemex.application.AdjApplication;

public class LocationUtil {
	/**
	 * 判断当前的GPS是否可用
	 */
	public static boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) AdjApplication
				.getInstance().getSystemService(
						Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 打开定位设置界面
	 */
	public static void openLocationSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Needed because the start goes through the application context, not an Activity. If the
		// location screen can't start, the general settings screen is tried, and a second failure
		// is ignored.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			AdjApplication.getInstance().startActivity(intent);
		} catch (Exception e) {
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				AdjApplication.getInstance().startActivity(intent);
			} catch (Exception ignored) {
			}
		}
	}
}
