package com.daldatec.music.common.ui.lyric;

import java.util.List;

/**
 * Timed rows arrive through the List overloads, untimed text through setLrcRows(String), and
 * playback positions through seekTo.
 */
public interface ILrcView
{
	void init();
	
	/**
	 * Sets the tip shown while no lyric rows are available.
	 */
	void setLoadingTipText(String text);
	
	void setLrcRows(List<LrcRow> lrcRows);
	
	void setLrcRows(List<LrcRow> rows, long duration);
	
	/**
	 * Shows lyric text that has no time tags.
	 * @param lrcContent
	 */
	void setLrcRows(String lrcContent);
	
	void seekTo(long duration, boolean progress, boolean fromUser);
	
	/**
	 * @param factor
	 */
	void setLrcScalingFactor(float factor);
	
	void reset();
}
