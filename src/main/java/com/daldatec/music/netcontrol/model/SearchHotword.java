package com.daldatec.music.netcontrol.model;

import java.util.List;

/**
 * 搜索热词和搜索建议: the words, in the order the server sent them, kept in the suggestion list
 * this extends.
 */
public class SearchHotword extends SearchSuggestion {

	/**
	 * Replaces the words with a copy of words; null leaves none.
	 */
	public void setDatas(List<String> words) {
		mItems.clear();
		if (words != null) {
			mItems.addAll(words);
		}
	}

	/**
	 * The words; never null.
	 */
	public List<String> getDatas() {
		return getItems();
	}
}
