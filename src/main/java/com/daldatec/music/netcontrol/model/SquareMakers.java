/*
 * Holds three counters (friends, followers, loves) and a song table list that grows through
 * addSongTableList; toString shows only the error fields and the counters.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场达人信息
 */
public class SquareMakers extends BaseObject {
	public String mRetcode = null;
	public String mRetmsg = null;
	
	public int mFriendscount;
	public int mFollowerscount;
	public int mLovecount;
	//歌单列表
	public List<SongTable> mSongTableList = null;
	
	/**
	 * Creates the list lazily, so getSongTableList returns null until the first table is added.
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
				+ ", friendscount=" + mFriendscount
				+ ", followerscount=" + mFollowerscount + ", lovecount=" + mLovecount + "]";
	}

}
