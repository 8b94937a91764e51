package com.daldatec.music.common.ui.lyric;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One timed lyric line: its start time in milliseconds, that time as written in the lyric
 * ("mm:ss.xx"), its text and how long it lasts.
 */
public class LrcRow implements Comparable<LrcRow> {

	/** A time tag: [mm:ss], [mm:ss.x...] or [mm:ss:x...]. */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

	public long time;
	public String strTime;
	public String content;
	private long mTotalTime;

	private LrcRow(String strTime, long time, String content) {
		this.strTime = strTime;
		this.time = time;
		this.content = content;
	}

	/**
	 * Makes a row for each time tag at the start of a lyric line, all with the text after the
	 * tags; "[00:12.50][01:30.00]text" gives two rows. A line without time tags gives null.
	 */
	public static List<LrcRow> createRows(String line) {
		if (line == null) {
			return null;
		}
		line = line.trim();
		Matcher matcher = TIME_TAG.matcher(line);
		List<LrcRow> rows = new ArrayList<LrcRow>();
		int end = 0;
		while (matcher.find() && matcher.start() == end) {
			end = matcher.end();
			long minutes = Long.parseLong(matcher.group(1));
			long seconds = Long.parseLong(matcher.group(2));
			long millis = 0;
			String fraction = matcher.group(3);
			if (fraction != null) {
				// ".5" is half a second, ".50" too, ".500" too.
				millis = Long.parseLong(fraction);
				for (int i = fraction.length(); i < 3; i++) {
					millis *= 10;
				}
			}
			String tag = line.substring(matcher.start() + 1, matcher.end() - 1);
			rows.add(new LrcRow(tag, (minutes * 60 + seconds) * 1000 + millis, null));
		}
		if (rows.isEmpty()) {
			return null;
		}
		String content = line.substring(end).trim();
		for (LrcRow row : rows) {
			row.content = content;
		}
		return rows;
	}

	public long getTime() {
		return time;
	}

	public void setTotalTime(long totalTime) {
		mTotalTime = totalTime;
	}

	@Override
	public int compareTo(LrcRow another) {
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}
}
