/*
 * Pairs a list count with the song tables added through addSongTableList. mListcount is set
 * separately and is not kept in step with the list size.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场更多歌单
 */
public class SquareMoreSongs extends BaseObject {
	public String mRetcode = null;
	public String mRetmsg = null;
	
	public int mListcount;
	//歌单列表
	public List<SongTable> mSongTableList = null;
	
	/**
	 * Creates the list on the first call; before that getSongTableList returns null.
	 */
	public void addSongTableList(SongTable songTable){
		if (mSongTableList == null) {
			mSongTableList = new ArrayList<SongTable>();
		}
		mSongTableList.add(songTable);
	}
	
	public List<SongTable> getSongTableList() {
		return mSongTableList;
	}

	@Override
	public String toString() {
		return "SquareListDetail [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mListcount=" + mListcount + "]";
	}

}
