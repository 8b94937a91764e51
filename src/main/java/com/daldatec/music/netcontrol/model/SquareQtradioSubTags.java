/*
 * Holds a return code and message and a list of tags added one at a time, with toString printing
 * them in insertion order.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareQtradioSubTags extends BaseObject {
	
	public String mRetcode = null;
	public String mRetmsg = null;
	
	public List<SquareQtradioTag> mTagLists = null;

	/**
	 * The tag list is created on the first call. With no tags added it stays null, and toString
	 * prints only the error fields, code and message.
	 */
	public void addSquareQtradioTag(SquareQtradioTag info){
		if (mTagLists == null) {
			mTagLists = new ArrayList<SquareQtradioTag>();
		}
		mTagLists.add(info);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SquareNewSongs [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);
		builder.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
		if (mTagLists != null) {
			builder.append(", mTagLists={");
			for (SquareQtradioTag info : mTagLists) {
				builder.append(info.toString());
			}
			builder.append("},");
		}
		return builder.toString();
	}
}
