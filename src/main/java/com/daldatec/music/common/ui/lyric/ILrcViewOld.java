package com.daldatec.music.common.ui.lyric;

import java.util.List;

/**
 * Works with row indexes. seekLrcToTime maps a playback time to a row and then highlights that
 * row.
 */
public interface ILrcViewOld
{
	void setLrc(List<LrcRow> lrcRows);
	
	/**
	 * Highlights the row at the given index.
	 * @param position index of the row
	 */
	void seekLrc(int position);
	
	/**
	 * Highlights the row playing at the given time.
	 * @param time playback time
	 */
	void seekLrcToTime(long time);
	
	/**
	 * @param lrcViewListener
	 */
	void setListener(LrcViewListener lrcViewListener);
	
	/**
	 * Receives the index and the row that a seek lands on.
	 */
	interface LrcViewListener
	{
		/**
		 * @param newPosition index of the selected row
		 * @param newRow the selected row
		 */
		void onLrcSeeked(int newPosition, LrcRow newRow);
	}
}
