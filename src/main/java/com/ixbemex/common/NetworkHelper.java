/*
 * Classifies the active connection from ConnectivityManager. getNetworkType reduces it to 0 for
 * none or other, 1 for Wi-Fi and 2 for mobile, and the boolean checks read that code.
 * getNetworkDescription combines two lookups. getNetworkTypeName sorts mobile subtypes into 2G, 3G
 * or 4G, and getCarrierName maps the SIM operator code to a name.
 */
package com.ixbemex.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.LogUtil;

public class NetworkHelper {

	/**
	 * 获取当前的网络连接类型
	 * @return 0:无网络 1:wifi 2:手机网络
	 */
	public static int getNetworkType() {
		ConnectivityManager connectivity = (ConnectivityManager) AdjApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		// Connection types other than Wi-Fi and mobile also give 0, so such a link counts as no
		// network and as offline.
		int type = networkInfo == null ? 0
				: networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 1
						: networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? 2
								: 0;
		return type;
	}

	/**
	 * 判断当前是否有可用的网络
	 */
	public static boolean isNetworkAvailable() {
		return getNetworkType() != 0;
	}

	/**
	 * 获取当前是否是离线状态
	 * @return true为离线，false为在线
	 */
	public static boolean isOffline() {
		return getNetworkType() == 0;
	}

	/**
	 * 判断当前是否为WIFI上线
	 */
	public static boolean isWifi() {
		return getNetworkType() == 1;
	}

	/**
	 * 获取当前网络描述
	 */
	public static String getNetworkDescription() {
		String type = getNetworkTypeName();
		// Only the 2G, 3G and 4G labels get a carrier prefix. For example, LTE on a SIM with
		// operator "46001" yields the mapped name followed by "4G", while Wi-Fi gives just "WIFI".
		return org.apache.commons.lang3.StringUtils.equals("2G", type) || org.apache.commons.lang3.StringUtils.equals("3G", type) || org.apache.commons.lang3.StringUtils.equals("4G", type) ?
				getCarrierName() + type : type;
	}

	public static String getCarrierName() {
		TelephonyManager telephonyManager = (TelephonyManager) AdjApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// An empty operator code gives an empty name. Codes outside the three listed groups are
		// logged and returned unchanged.
		String operator = telephonyManager.getSimOperator();
		String carrierName;
		if (operator.length() > 0) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				carrierName = "中国移动";
			} else if (operator.equals("46001")) {
				carrierName = "中国联通";
			} else if (operator.equals("46003")) {
				carrierName = "中国电信";
			} else {
				LogUtil.writeLog("other", "sim operator is : " + operator);
				carrierName = operator;
			}
		} else {
			carrierName = "";
		}
		return carrierName;
	}

	private static String getNetworkTypeName() {
		String type;
		ConnectivityManager connectivity = (ConnectivityManager) AdjApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Labels outside the mobile case are fixed strings: "not connected" for no active network,
		// "WIFI", and "unknown network" for any other connection type.
		if (info == null) {
			type = "未连网";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			type = "WIFI";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Each listed subtype falls into one bucket; any subtype not listed becomes the "other
			// network" label.
			switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					type = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					type = "4G";//4G
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					type = "3G";
					break;
				default:
					type = "其他网络";
			}
		} else {
			type = "未知网络";
		}
		return type;
	}
}
