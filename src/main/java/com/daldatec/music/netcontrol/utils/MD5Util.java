/*
 * Hashes text with MD5 and renders the 16 digest bytes as 32 lower-case hex characters, using HEX
 * as the digit table.
 */
package com.daldatec.music.netcontrol.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 *
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits. Null is treated as "".
	 */
	public static String encode(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Splits each byte into its high and low nibbles. The mask drops the sign bits, so
				// byte -1 (0xff) gives "ff" rather than a negative index.
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
