/*
 * Gathers square page content: focus lists, categories, a tag block and an update stamp. Both
 * lists stay null until their first add call, and mTags is never created here, so readers must
 * null-check all three.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareAudioData extends BaseObject {
	
	public List<SongTable> mFocus_list;
	public List<SquareCategory> mCategoryList;
	public SquareAudioTag mTags;
	public String mUpdated_at;
	
	public void addSongTable(SongTable songTable) {
		if (mFocus_list == null) {
			mFocus_list = new ArrayList<SongTable>();
		}
		mFocus_list.add(songTable);
	} 
	
	public void addSquareCategory(SquareCategory category) {
		if (mCategoryList == null) {
			mCategoryList = new ArrayList<SquareCategory>();
		}
		mCategoryList.add(category);
	}

	@Override
	public String toString() {
		return "SquareAudioData [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription + ", mUpdated_at="
				+ mUpdated_at + "]";
	}

}
