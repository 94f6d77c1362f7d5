/*
 * Reads the installed versionCode of this app's own package.
 */
package com.ixbemex.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 已安装应用的版本号
 */
public class AppVersionUtil {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package info cannot be found, so callers compare against 0 as "unknown".
			return 0;
		}
	}
}
