/*
 * Groups per-language new song entries, each a SquareNewSongsInfo, under one response with a
 * return code and message; toString nests each entry's own toString.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareNewSongs extends BaseObject {
	
	public String mRetcode = null;
	public String mRetmsg = null;
	
	public List<SquareNewSongsInfo> mSongInfo = null;

	/**
	 * Appends to mSongInfo, creating it on the first call, so a response with no entries keeps the
	 * field null.
	 */
	public void addSquareDailySongsInfo(SquareNewSongsInfo info){
		if (mSongInfo == null) {
			mSongInfo = new ArrayList<SquareNewSongsInfo>();
		}
		mSongInfo.add(info);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SquareNewSongs [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);
		builder.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
		if (mSongInfo != null) {
			builder.append(", mSongInfo={");
			for (SquareNewSongsInfo info : mSongInfo) {
				builder.append(info.toString());
			}
			builder.append("},");
		}
		return builder.toString();
	}
}
