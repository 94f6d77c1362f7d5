/*
 * Parses trimmed text into numbers and returns the given default instead of throwing.
 */
package com.ixbemex.util;

/**
 * 字符串转数字，不能转换时返回默认值
 */
public class NumberUtil {

	public static float createFloat(String text, float defaultValue) {
		try {
			// A null text throws inside the try and also yields the default. For example " 12 "
			// gives 12, while "12.5" for createInteger gives the default.
			return Float.parseFloat(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int createInteger(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long createLong(String text, long defaultValue) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
