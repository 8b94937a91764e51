/*
 * Collects search suggestion strings in arrival order, duplicates included; getItems hands back
 * the same live list that addItem appends to.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;

public class SearchSuggestion extends BaseObject {

	public ArrayList<String> mItems = new ArrayList<String>();

	public void addItem(String suggestion) {
		mItems.add(suggestion);
	}

	public ArrayList<String> getItems() {
		return mItems;
	}

}
