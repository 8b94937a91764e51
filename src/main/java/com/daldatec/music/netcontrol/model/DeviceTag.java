/*
 * Groups list tags under one device type, identified by its id and name, with a letters string;
 * mListTags starts as an empty list.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceTag extends BaseObject {
	public int mDeviceTagId;
	public String mDeviceTagName;
	public String mLetters;
	public List<ListTag> mListTags = new ArrayList<ListTag>();
	@Override
	public String toString() {
		return "Album [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mDeviceTagId=" + mDeviceTagId
				+ ", mDeviceTagName=" + mDeviceTagName + "]";
	}

}
