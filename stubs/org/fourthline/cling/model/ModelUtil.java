// Stand-in for the Cling UPnP library: UPnP time string helpers ("H+:MM:SS").
package org.fourthline.cling.model;

public class ModelUtil {

	/** 215 gives "00:03:35". */
	public static String toTimeString(long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	/** "0:03:35" or "00:03:35.500" gives 215; fractions are dropped. */
	public static long fromTimeString(String s) {
		String t = s.trim();
		int dot = t.indexOf('.');
		if (dot >= 0)
			t = t.substring(0, dot);
		String[] parts = t.split(":");
		if (parts.length != 3)
			throw new IllegalArgumentException("Can't parse time string: " + s);
		return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
	}
}
