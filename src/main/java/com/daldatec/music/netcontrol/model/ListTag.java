/*
 * A list tag with its id and name; DeviceTagList matches tags by mListTagId.
 */
package com.daldatec.music.netcontrol.model;

public class ListTag extends BaseObject {
	/**
	 * 列表标签对象
	 */
	public int mListTagId;
	public String mListTagName;

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mListTagId=" + mListTagId
				+ ", mListTagName=" + mListTagName + "]";
	}

}
