package com.daldatec.music.netcontrol.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 *
 */
public class TimeUtil {

	/**
	 * 按pattern格式化当前时间, e.g. "MM-dd HH:mm" gives "03-15 09:05".
	 */
	public static String getCurrentTime(String pattern) {
		return format(new Date(), pattern);
	}

	/**
	 * 按pattern格式化服务器时间: time is in seconds since 1970, as the server sends dates, and is
	 * shown in the default time zone.
	 */
	public static String formatTime(long time, String pattern) {
		return format(new Date(time * 1000L), pattern);
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
