package com.daldatec.music.common.ui.lyric;

import java.io.InputStreamReader;
import java.util.List;

/**
 * Turns lyric text into LrcRow lists, from either a String or a stream.
 */
public interface ILrcBuilder
{
	/**
	 * Parses raw lyric text into rows.
	 * @param rawLrc - the raw lyric text
	 * @return - the parsed rows
	 */
	List<LrcRow> getLrcRows(String rawLrc);
	
	/**
	 * Parses lyric text read from a stream into rows.
	 * @param isr - the lyric stream
	 * @return - the parsed rows
	 */
	List<LrcRow> getLrcRows(InputStreamReader isr);
	
}
