/*
 * Describes a square category with its tag, image, sort key and style number, plus the SongTable
 * lists under it, created on the first addSongTable call.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareCategory extends BaseObject {

	public String mDate;
	public String mTagId;
	public String mImageurl;
	public String mCategoryid;
	public String mTagName;
	public String mSort;
	
	public String mCategoryname;
	public int mStype;
	public List<SongTable> mSongTableList;

	public void addSongTable(SongTable songTable) {
		if (mSongTableList == null) {
			mSongTableList = new ArrayList<SongTable>();
		}
		mSongTableList.add(songTable);
	}

	/**
	 * Appending the list prints each SongTable through its own toString, or the word null when no
	 * list was added.
	 */
	@Override
	public String toString() {
		return "SquareCategory [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription + ", mTagId="
				+ mTagId + ", mTagName=" + mTagName + ", mSort=" + mSort
				+ ", mSongTableList=" + mSongTableList + "]";
	}

}
