/*
 * Gathers the square page's data into four independent lists: buttons, focus song tables,
 * categories and default categories. Each list has its own add method that creates it on first
 * use, so any list that received no items stays null. toString walks the lists in that fixed order
 * and skips the null ones.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareMusic extends BaseObject {
	
	public String mRetcode = null;
	public String mRetmsg = null;
	
	public List<SquareButton> mSquareButtons = null;
	public List<SongTable> mFocusList = null;
	public List<SquareCategory> mCategoryList = null;
	public List<SquareCategory> mDefaultCategoryList = null;

	/**
	 * All four add methods follow this pattern. Nothing filters duplicates, so adding the same
	 * object twice stores it twice.
	 */
	public void addSquareButton(SquareButton squareButton){
		if (mSquareButtons == null) {
			mSquareButtons = new ArrayList<SquareButton>();
		}
		mSquareButtons.add(squareButton);
	}
	
	public void addFocusList(SongTable songList){
		if (mFocusList == null) {
			mFocusList = new ArrayList<SongTable>();
		}
		mFocusList.add(songList);
	}
	
	public void addSquareCategory(SquareCategory squareCategory){
		if (mCategoryList == null) {
			mCategoryList = new ArrayList<SquareCategory>();
		}
		mCategoryList.add(squareCategory);
	}
	
	public void addSquareDefaultCategory(SquareCategory squareCategory){
		if (mDefaultCategoryList == null) {
			mDefaultCategoryList = new ArrayList<SquareCategory>();
		}
		mDefaultCategoryList.add(squareCategory);
	}

	/**
	 * Each present list becomes a block like ", mFocusList={<a><b>}," with items joined without
	 * separators. With only two buttons set, the output is the error fields, code and message,
	 * then ", mSquareButtons={<b1><b2>},".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SquareMusic [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);
		builder.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
		if (mSquareButtons != null) {
			builder.append(", mSquareButtons={");
			for (SquareButton squareButton : mSquareButtons) {
				builder.append(squareButton.toString());
			}
			builder.append("},");
		}
		if (mFocusList != null) {
			builder.append(", mFocusList={");
			for (SongTable album : mFocusList) {
				builder.append(album.toString());
			}
			builder.append("},");
		}
		if (mCategoryList != null) {
			builder.append(", mCategoryList={");
			for (SquareCategory songList : mCategoryList) {
				builder.append(songList.toString());
			}
			builder.append("},");
		}
		if (mDefaultCategoryList != null) {
			builder.append(", mDefaultCategoryList={");
			for (SquareCategory songList : mDefaultCategoryList) {
				builder.append(songList.toString());
			}
			builder.append("},");
		}
		return builder.toString();
	}
	
}
