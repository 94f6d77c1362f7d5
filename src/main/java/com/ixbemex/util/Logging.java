/*
 * Thin wrappers over android.util.Log, with a fixed tag for debug(String).
 */
package com.ixbemex.util;

import android.util.Log;

/**
 * logcat 日志
 */
public class Logging {

	private static final String TAG = "ixbemex";

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, Throwable e) {
		// The Throwable is passed as well, so logcat shows its stack trace.
		Log.e(tag, e.toString(), e);
	}
}
