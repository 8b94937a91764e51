/*
 * One ranking: a name plus the song items added through addSquareMusicItem, with the list created
 * on the first add.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareRankSongsInfo extends BaseObject {
	
	public List<SquareMusicItem> mMusics;
	public String mRankname;

	public void addSquareMusicItem(SquareMusicItem mu){
		if (mMusics == null) {
			mMusics = new ArrayList<SquareMusicItem>();
		}
		mMusics.add(mu);
	}
	
	/**
	 * mMusics prints via List.toString, each item via its own toString, or as "null" if nothing
	 * was added.
	 */
	@Override
	public String toString() {
		return "SquareRankSongsInfo [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mRankname=" + mRankname + ", mMusics=" + mMusics + "]";
	}
}
