/*
 * Starts turn-by-turn navigation in the app with package com.baidu.BaiduMap. navigate rejects null
 * points and reads the installed version through getBaiduMapVersion. Only when that version is at
 * least 500 does it build an intent URI with buildNavUri and start it; every other case ends in a
 * toast.
 */
package com.ixbemex.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.amap.api.services.core.LatLonPoint;

import java.net.URISyntaxException;

public class BaiduMapNavigator {

	/**
	 * Strips the dots from the version name and parses the rest, so "9.7.5" gives 975 and "4.9.0"
	 * gives 490. A missing package or a name that does not parse lands in the catch and yields 0.
	 */
	private static int getBaiduMapVersion(Context context) {
		int version = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
			String versionName = pi.versionName;
			if (null != versionName && versionName.length() > 0) {
				String vs = versionName.trim().replace(".", "");
				version = Integer.valueOf(vs.trim());
			}
		} catch (Exception e) {

		}
		return version;
	}

	/**
	 * 生成百度地图导航的 intent URI
	 */
	private static String buildNavUri(LatLonPoint sp, LatLonPoint ep) {
		// Intent.parseUri turns the trailing "#Intent;scheme=bdapp;package=...;end" part into the
		// intent's scheme and target package.
		final String BAI_DU_MAP =
				new StringBuffer().append("intent://map/direction?")
				.append("origin=")
				.append("name:开始地点|")
				.append(String.format("latlng:%f,%f", sp.getLatitude(), sp.getLongitude()))
				.append("&destination=")
				.append("name:结束地点|")
				.append(String.format("latlng:%f,%f", ep.getLatitude(), ep.getLongitude()))
				.append("&coord_type=gcj02")
				.append("&mode=navigation")
				.append("#Intent;scheme=bdapp;")
				.append("package=com.baidu.BaiduMap;")
				.append("end").toString();

		return BAI_DU_MAP;
	}

	public static void navigate(Context context, LatLonPoint startLoc, LatLonPoint endLoc) {
		if (startLoc == null || endLoc == null) {
			ToastHelper.showToast("开始点和结束点不能为空");
			return;
		}
		int bmv = getBaiduMapVersion(context);
		// 0 covers both an absent app and an unparsable version name.
		if (bmv == 0) {
			ToastHelper.showToast("你没有安装百度地图客户端");
		} else if (500 > bmv) {
			ToastHelper.showToast("您安装的百度地图客户端不支持导航");
		} else {
			try {
				Intent intent = Intent.parseUri(buildNavUri(startLoc,
						endLoc), 0);
				context.startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}
}
