/*
 * Carries a response's return code and message plus song tables added one at a time; toString
 * renders them for logs.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareDaRenSongs extends BaseObject {
	
	public String mRetcode = null;
	public String mRetmsg = null;
	
	public List<SongTable> mLists = null;

	/**
	 * The list is created on the first call, so a response with no tables leaves mLists null,
	 * which toString checks before looping.
	 */
	public void addSongTable(SongTable info){
		if (mLists == null) {
			mLists = new ArrayList<SongTable>();
		}
		mLists.add(info);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SquareNewSongs [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);
		builder.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
		if (mLists != null) {
			builder.append(", mSongInfo={");
			for (SongTable info : mLists) {
				builder.append(info.toString());
			}
			builder.append("},");
		}
		return builder.toString();
	}
}
