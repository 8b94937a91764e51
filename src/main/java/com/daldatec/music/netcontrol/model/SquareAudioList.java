/*
 * Holds SongTable entries in mLists, which stays null until addSongTable first runs; appends keep
 * call order.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareAudioList extends BaseObject {

	public List<SongTable> mLists = null;
	
	public void addSongTable(SongTable songTable) {
		if (mLists == null) {
			mLists = new ArrayList<SongTable>();
		}
		mLists.add(songTable);
	}
	
	@Override
	public String toString() {
		return "SongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}
}
