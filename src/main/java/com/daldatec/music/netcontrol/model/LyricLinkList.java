/*
 * Holds lyric search results with their query and totals, all kept as strings.
 */
package com.daldatec.music.netcontrol.model;

import java.util.List;

public class LyricLinkList extends BaseObject {
	public String mRnNum;
	public String mQuery;
	public String mTotal;
	public List<LyricLink> mItems;
	
	/**
	 * mItems starts null, so setItems must supply a list before the first add.
	 */
	public void addItem(LyricLink lyricLink) {
		mItems.add(lyricLink);
	}

	public List<LyricLink> getItems() {
		return mItems;
	}

	public void setItems(List<LyricLink> items) {
		this.mItems = items;
	}
}
