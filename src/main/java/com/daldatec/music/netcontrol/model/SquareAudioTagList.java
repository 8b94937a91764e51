/*
 * Holds a tag-list response: a return code and message, all lists in mAll_ists, and per-tag
 * categories in mCategoryLists, each list created on its first add.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareAudioTagList extends BaseObject {

	public String mRetcode = null;
	public String mRetmsg = null;
	public List<SongTable> mAll_ists = null;
	public List<SquareAudioTagCategory> mCategoryLists = null;

	public void addAll_ists(SongTable item) {
		if (mAll_ists == null) {
			mAll_ists = new ArrayList<SongTable>();
		}
		mAll_ists.add(item);
	}

	public void addCategoryLists(SquareAudioTagCategory item) {
		if (mCategoryLists == null) {
			mCategoryLists = new ArrayList<SquareAudioTagCategory>();
		}
		mCategoryLists.add(item);
	}

	/**
	 * Returns mAll_ists as it is, so the result is null when addAll_ists never ran.
	 */
	public List<SongTable> getSongTableList() {
		return mAll_ists;
	}

	@Override
	public String toString() {
		return "SquareListDetail [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription + "]";
	}
}
