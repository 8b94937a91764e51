/*
 * One language's group of new song tables: mLanguage labels the group and addSongTable fills
 * mLists lazily.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

//语种新歌
public class SquareNewSongsInfo extends BaseObject {
	public List<SongTable> mLists = null;
	public String mLanguage;
	
	public void addSongTable(SongTable list){
		if (mLists == null) {
			mLists = new ArrayList<SongTable>();
		}
		mLists.add(list);
	}

	/**
	 * mLists prints through List.toString, e.g. "[a, b]", or as "null" before the first add.
	 */
	@Override
	public String toString() {
		return "SquareNewSongsInfo [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mLanguage=" + mLanguage + ", mLists=" + mLists + "]";
	}
}
