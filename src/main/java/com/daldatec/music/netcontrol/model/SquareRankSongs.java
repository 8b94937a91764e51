/*
 * Holds two separate song table lists, together with the return code and message. Each list grows
 * through its own add method and is created only on its first add.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareRankSongs extends BaseObject {
	
	public String mRetcode = null;
	public String mRetmsg = null;
	
	public List<SongTable> mSongInfo = null;
	public List<SongTable> mSongInfoLists = null;

	/**
	 * Feeds mSongInfo; addSongInfoLists below feeds mSongInfoLists, and neither touches the other
	 * list.
	 */
	public void addSongTable(SongTable info){
		if (mSongInfo == null) {
			mSongInfo = new ArrayList<SongTable>();
		}
		mSongInfo.add(info);
	}
	
	public void addSongInfoLists(SongTable info){
		if (mSongInfoLists == null) {
			mSongInfoLists = new ArrayList<SongTable>();
		}
		mSongInfoLists.add(info);
	}
	
	/**
	 * Prints mSongInfo, then mSongInfoLists, skipping whichever is still null; with one item in
	 * each, the output holds two "={...}," blocks.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SquareRankSongs [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);
		builder.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
		if (mSongInfo != null) {
			builder.append(", mSongInfo={");
			for (SongTable info : mSongInfo) {
				builder.append(info.toString());
			}
			builder.append("},");
		}
		if (mSongInfoLists != null) {
			builder.append(", mSongInfoLists={");
			for (SongTable info : mSongInfoLists) {
				builder.append(info.toString());
			}
			builder.append("},");
		}
		return builder.toString();
	}
}
