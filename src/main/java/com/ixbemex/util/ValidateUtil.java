/*
 * Checks mobile, plate and ID number formats with anchored regular expressions. A null input
 * always fails.
 */
package com.ixbemex.util;

import java.util.regex.Pattern;

/**
 * 手机号、车牌号、身份证号的格式校验
 */
public class ValidateUtil {

	/**
	 * Exactly 11 digits, with 1 first and 3 to 9 second.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 省份简称 + 字母 + 5 位（新能源 6 位）字母数字，末位可为 挂学警港澳 */
	private static final Pattern CAR = Pattern.compile(
			"^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");
	/**
	 * The pattern alone admits 15 digits, or 17 digits followed by a digit or X.
	 */
	private static final Pattern PERSON = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static boolean isMobileNumber(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	public static boolean isCarNumber(String text) {
		return text != null && CAR.matcher(text).matches();
	}

	/** 15 位或 18 位身份证号，18 位的校验末位校验码 */
	public static boolean isPersonNumber(String text) {
		if (text == null || !PERSON.matcher(text).matches()) {
			return false;
		}
		if (text.length() == 15) {
			return true;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (text.charAt(i) - '0') * WEIGHTS[i];
		}
		// The first 17 digits are weighted and summed, and sum % 11 indexes CHECK_CODES. For
		// example, a remainder of 2 requires a final X, and a lowercase x passes after
		// toUpperCase.
		return Character.toUpperCase(text.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}
}
