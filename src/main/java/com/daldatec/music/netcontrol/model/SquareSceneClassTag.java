/*
 * A single scene tag with an int id, a name and an isSelect flag; toString omits the flag.
 */
package com.daldatec.music.netcontrol.model;

/**
 * 场景分类标签
 */
public class SquareSceneClassTag extends BaseObject {

	public int mTagId;
	public String mTagName;
	public boolean isSelect;
	
	

	@Override
	public String toString() {
		return "SquareSceneClassTag [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mTagId=" + mTagId
				+ ", mTagName=" + mTagName + "]";
	}
	
	
}
