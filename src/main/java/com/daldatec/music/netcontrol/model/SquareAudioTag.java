/*
 * Groups tag items with a separate tagcount. The list starts null and is created on the first add,
 * and adding does not change tagcount.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareAudioTag extends BaseObject {

    public int  tagcount;
    public List<SquareAudioTagListItem> mSquareAudioTagList;
	
	public SquareAudioTag() {
		mSquareAudioTagList = null;
	}
	
	public void addSquareAudioTagListItem(SquareAudioTagListItem item) {
		if (mSquareAudioTagList == null) {
			mSquareAudioTagList = new ArrayList<SquareAudioTagListItem>();
		}
		mSquareAudioTagList.add(item);
	}
	
	@Override
	public String toString() {
		return "SongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", tagcount="
				+ tagcount + "]";
	}

}
