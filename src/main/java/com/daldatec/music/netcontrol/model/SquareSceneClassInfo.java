/*
 * One scene category with a string id and name, an isSpread flag, and a tag list filled lazily by
 * addSquareClassTag.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景信息
 */
public class SquareSceneClassInfo extends BaseObject {
	

	public String mCatid;
	public String mCatname;
	public boolean isSpread;
	//场景标签列表信息
	public List<SquareSceneClassTag> mTags;
		
	
	public void addSquareClassTag(SquareSceneClassTag tag){
		if (mTags == null) {
			mTags = new ArrayList<SquareSceneClassTag>();
		}
		mTags.add(tag);
	}


	/**
	 * The output labels the category id and name as mTagId and mTagName, and prints mTags via
	 * List.toString.
	 */
	@Override
	public String toString() {
		return "SquareSceneClassInfo [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mTagId=" + mCatid
				+ ", mTagName=" + mCatname
				+ ", mTags=" + mTags + "]";
	}
	
	
}
