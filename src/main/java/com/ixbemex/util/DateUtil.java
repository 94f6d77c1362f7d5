/*
 * Formats and parses timestamps in the device's default time zone and turns second counts into
 * clock-style or readable durations. formatDisplayDate compares midnights from dayStart to label
 * nearby days, and formatDisplayDateTime and formatAppointTime build on it.
 */
package com.ixbemex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期和时长的格式化
 */
public class DateUtil {

	private static final String FULL_DATE = "yyyy-MM-dd HH:mm:ss";

	public static String format(long millis, String pattern) {
		// A new SimpleDateFormat on each call, so no formatter state is shared between calls or
		// threads.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String format(long millis) {
		return format(millis, FULL_DATE);
	}

	/** 解析 yyyy-MM-dd HH:mm:ss，失败时返回 null */
	public static Date parseFullDate(String text) {
		try {
			return new SimpleDateFormat(FULL_DATE).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** yyyy-MM-dd HH:mm:ss 转为毫秒数，失败时为 0 */
	public static long converToNumber(String text) {
		Date date = parseFullDate(text);
		return date == null ? 0 : date.getTime();
	}

	/** 今天零点的毫秒数 */
	public static long getTodayTime() {
		return dayStart(System.currentTimeMillis());
	}

	private static long dayStart(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 秒数转为 时:分:秒，如 3725 为 01:02:05 */
	public static String formHourMinuteSecond(long seconds) {
		// Hours are not wrapped at 24. For example 3725 s gives 1, 62 % 60 = 2 and 5, while 90000
		// s gives 25:00:00.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static String toTimeDateStr(int seconds) {
		return formHourMinuteSecond(seconds);
	}

	/** 秒数转为 分:秒，如 125 为 02:05 */
	public static String formatMinuteSecond(int seconds) {
		// Minutes are not wrapped, so 3725 gives 62:05.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 路线用时（秒）转为 1小时5分钟 或 5分钟 */
	public static String formatHourMinuteTime(long seconds) {
		long minutes = seconds / 60;
		// Seconds are truncated to whole minutes. For example 3900 s is 65 min and gives 1小时5分钟,
		// and 59 s gives 0分钟.
		return minutes >= 60 ? String.format("%d小时%d分钟", minutes / 60, minutes % 60)
				: String.format("%d分钟", minutes);
	}

	/** 今天、明天、昨天，其余为 MM月dd日 */
	public static String formatDisplayDate(long millis) {
		// The difference between midnights is divided and rounded rather than truncated, because a
		// day across a daylight-saving change lasts 23 or 25 hours. For example, tomorrow's
		// midnight minus today's is 86400000 ms, which gives 1.
		long days = Math.round((dayStart(millis) - getTodayTime()) / (24 * 3600 * 1000.0));
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "明天";
		} else if (days == -1) {
			return "昨天";
		}
		return format(millis, "MM月dd日");
	}

	/** 如 今天 18:30 */
	public static String formatDisplayDateTime(long millis) {
		return formatDisplayDate(millis) + " " + format(millis, "HH:mm");
	}

	public static String formatAppointTime(long millis) {
		return formatDisplayDateTime(millis);
	}

	public static String formatCreateTime(long millis) {
		return format(millis, "MM-dd HH:mm");
	}
}
