/*
 * Carries a channel id and name with two lazily created lists, tags and song tables, each filled
 * through its own add method. toString prints the return code and message, then each list that
 * exists.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareQtradioList extends BaseObject {
	
	public String mRetcode = null;
	public String mRetmsg = null;
	
	public List<SquareQtradioTag> mTagLists = null;
	public List<SongTable> mMusicList = null;
	public int mChannelid;
	public String mChannelname;

	public void addSquareQtradioTag(SquareQtradioTag info){
		if (mTagLists == null) {
			mTagLists = new ArrayList<SquareQtradioTag>();
		}
		mTagLists.add(info);
	}
	
	/**
	 * Adds to mMusicList, which holds SongTable objects; the list is created on the first call,
	 * like mTagLists.
	 */
	public void addSongTable(SongTable songList){
		if (mMusicList == null) {
			mMusicList = new ArrayList<SongTable>();
		}
		mMusicList.add(songList);
	}
	
	/**
	 * Lists are printed as blocks with items joined without separators; the channel id and name
	 * are not part of the output.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SquareNewSongs [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);
		builder.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
		if (mTagLists != null) {
			builder.append(", mTagLists={");
			for (SquareQtradioTag info : mTagLists) {
				builder.append(info.toString());
			}
			builder.append("},");
		}
		if (mMusicList != null) {
			builder.append(", mFocusList={");
			for (SongTable songList : mMusicList) {
				builder.append(songList.toString());
			}
			builder.append("},");
		}
		return builder.toString();
	}
}
