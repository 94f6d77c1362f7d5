/*
 * Joins the cookies into one header-style string and stores it together with the earliest expiry
 * time among them.
 */
package com.ixbemex.util;

import org.apache.http.cookie.Cookie;

import java.util.List;

/**
 * 保存网页登录返回的 cookie，供 WebView 页面使用（cookie_uid_content）；
 * cookie_expiry_time 为最早的过期时间，没有过期时间的 cookie 不限期
 */
public class CookieUtil {

	public static void saveWebLoginCookie(List<Cookie> cookies) {
		StringBuilder content = new StringBuilder();
		// Stays Long.MAX_VALUE when no cookie has an expiry date; an empty list stores an empty
		// string and Long.MAX_VALUE.
		long expiry = Long.MAX_VALUE;
		for (Cookie cookie : cookies) {
			if (content.length() > 0) {
				content.append("; ");
			}
			content.append(cookie.getName()).append('=').append(cookie.getValue());
			if (cookie.getExpiryDate() != null) {
				expiry = Math.min(expiry, cookie.getExpiryDate().getTime());
			}
		}
		SharedPreferencesUtil.saveStringValue("cookie_uid_content", content.toString());
		SharedPreferencesUtil.saveLongValue("cookie_expiry_time", expiry);
	}
}
