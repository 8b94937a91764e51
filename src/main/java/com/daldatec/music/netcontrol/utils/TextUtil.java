package com.daldatec.music.netcontrol.utils;

/**
 * 字符串工具类
 *
 */
public class TextUtil {

	/**
	 * Null and "" are empty. Blank text such as " " is not.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
