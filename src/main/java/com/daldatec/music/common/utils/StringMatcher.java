package com.daldatec.music.common.utils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串匹配工具类
 *
 */
public class StringMatcher {

	/** Twelve hex digits, bare or in pairs joined by ':' or '-' (one separator throughout). */
	private static final Pattern MAC_PATTERN = Pattern
			.compile("[0-9A-Fa-f]{12}|[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}|[0-9A-Fa-f]{2}(-[0-9A-Fa-f]{2}){5}");

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	/**
	 * True for a MAC address such as "AABBCCDDEEFF", "aa:bb:cc:dd:ee:ff" or "AA-BB-CC-DD-EE-FF".
	 */
	public static boolean isMacAddress(String mac) {
		return mac != null && MAC_PATTERN.matcher(mac).matches();
	}

	/**
	 * True for an address of the form name@domain.tld.
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/**
	 * The index section of a sort key: its first letter in upper case ("A" to "Z"), or "#" when
	 * the key is empty or starts with anything else.
	 */
	public static String formatToKeyword(String key) {
		if (key == null) {
			return "#";
		}
		key = key.trim();
		if (key.length() == 0) {
			return "#";
		}
		char c = key.charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c).toUpperCase(Locale.US);
		}
		return "#";
	}
}
