/*
 * Carries one album or singer page: id, name, image, a stored total, its songs and its tags. The
 * add methods recreate a list if a setter nulled it, so adding never needs a prior null check.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 音乐列表 用在专辑，歌手等歌曲列表页面
 */
public class MusicList extends BaseObject {

	/**
	 * 专辑Id
	 */
	public long mId;

	/**
	 * 专辑名称
	 */
	public String mName;

	/**
	 * 专辑图片
	 */
	public String mImage;

	/**
	 * 总共Music个数
	 */
	public int mCount;

	/**
	 * 音乐列表
	 */
	public List<Music> mItems = new ArrayList<Music>();

	/**
	 * Starts empty like mItems, so getListTags returns a list unless setListTags was given null.
	 */
	public List<ListTag> mListTags = new ArrayList<ListTag>();
	
	
	public void addListTag(ListTag item) {
		if (mListTags == null) {
			mListTags = new ArrayList<ListTag>();
		}

		mListTags.add(item);
	}

	public List<ListTag> getListTags() {
		return mListTags;
	}

	public void setListTags(List<ListTag> items) {
		this.mListTags = items;
	}


	public void addItem(Music item) {
		if (mItems == null) {
			mItems = new ArrayList<Music>();
		}

		mItems.add(item);
	}

	public List<Music> getItems() {
		return mItems;
	}

	public void setItems(List<Music> items) {
		this.mItems = items;
	}

	/**
	 * Returns the stored mCount, not mItems.size(); the two are set independently.
	 */
	public int getCount() {
		return mCount;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mListId=" + mId + ", mListName="
				+ mName + ", mListImage=" + mImage + ", mCount=" + mCount
				+ ", mItems=" + mItems + "]";
	}
}
