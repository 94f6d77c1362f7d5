/*
 * Returns a short name for the current connection and opens the APN settings screen.
 * getNetworkName uses NetworkHelper.isWifi, and otherwise reads the mobile network's extra info.
 */
package com.ixbemex.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.ixbemex.application.AdjApplication;

public class NetworkUtil {
	/**
	 * 获取网络名称（WIFI、CMNET、UNINET ......）
	 */
	public static String getNetworkName() {
		String netName;
		if (NetworkHelper.isWifi()) {
			netName = "WIFI";
		} else {
			// A mobile NetworkInfo may be absent. netInfo is checked for null
			// before getExtraInfo.
			ConnectivityManager cm = (ConnectivityManager) AdjApplication
					.getInstance()
					.getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			String name = netInfo != null ? netInfo.getExtraInfo() : null;
			if (name != null) {
				// Upper-cased, so a value such as "cmnet" becomes "CMNET".
				netName = name.toUpperCase();
			} else {
				netName = "";
			}
		}
		return netName;
	}

	/**
	 * 打开手机网络设置界面
	 */
	public static void openApnSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APN_SETTINGS);
		// Required because the start goes through the application context rather than an Activity;
		// failures are swallowed.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			AdjApplication.getInstance().startActivity(intent);
		} catch (Exception e) {
			intent.setAction(Settings.ACTION_APN_SETTINGS);
			try {
				AdjApplication.getInstance().startActivity(intent);
			} catch (Exception e2) {

			}
		}
	}
}
