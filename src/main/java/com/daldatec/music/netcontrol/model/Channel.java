/*
 * Models one music list: its identity (list id and source), display data, creator, tags, counters
 * and the Music items it holds. Identity is only mListId plus mListSrc, and equals and hashCode
 * both use just these two, so two Channels with different names or items still match in sets and
 * maps. The items and tags lists are created eagerly, and the add and get methods recreate them if
 * a setter left them null. clone gives a copy whose lists and Count can change apart from the
 * source.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:用户Channel对象，这个对象包括了音乐列表和音乐列表的描述信息
 ***/
public class Channel extends BaseObject implements Cloneable{
	public String mCreateName = "" ;		//创建者用户
	public String mAvatar = "" ;				//创建者的头像
	public long mCreateUid ;			//创建者的UID
	public int mTagId;
	public List<Music> mItems = new ArrayList<Music>();		//该channel下的所有音乐
	public List<ListTag> mTags = new ArrayList<ListTag>();		//该channel下的所有标签
	public Count mCount = new Count();
	
	public int mListSrc;			//列表来源
	public String mListName = "";		//列表名称
	public long mListId;				//列表ID
	public String mUpdateDate;		//列表更新日期
	public String mListImage;		//列表图片
	public String mMidImage;
	public String mDescription;	//列表的描述
	public int mListType;			//列表的类型
	public int mMusicCount;

	/**
	 * Re-creates the list when setItems(null) cleared it, so adding an item never fails on a
	 * missing list.
	 */
	public void addItem(Music item) {
		if (mItems==null) {
			mItems = new ArrayList<Music>();
		}
	    mItems.add(item);
	}

	public List<Music> getItems() {
		if (mItems==null) {
			mItems = new ArrayList<Music>();
		}
		return mItems;
	}

	public void setItems(List<Music> mItems) {
		this.mItems = mItems;
	}

	public void addTag(ListTag tag) {
		if (mTags==null) {
			mTags = new ArrayList<ListTag>();
		}
	    mTags.add(tag);
	}
	public List<ListTag> getTags() {
		if (mTags==null) {
			mTags = new ArrayList<ListTag>();
		}
		return mTags;
	}
	public void setTags(List<ListTag> tags) {
		this.mTags = tags;
	}

	public String getListName() {
		return mListName;
	}
	
	public void setListName(String listName) {
		this.mListName = listName;
	}
	public long getListId() {
		return mListId;
	}
	public void setListId(long listId) {
		this.mListId = listId;
	}
	public int getListSrc() {
		return mListSrc;
	}
	public void setListSrc(int mListSrc) {
		this.mListSrc = mListSrc;
	}
	public String getListImage() {
		return mListImage;
	}
	public void setListImage(String listImage) {
		this.mListImage = listImage;
	}

	
	public String getMidImage() {
		return mMidImage;
	}

	public void setMidImage(String mMidImage) {
		this.mMidImage = mMidImage;
	}

	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
	public int getListType() {
		return mListType;
	}
	public void setListType(int listType) {
		this.mListType = listType;
	}
	public int getNumber() {
		return mMusicCount;
	}
	/**
	 * Clamps zero and negative counts to 0, so setNumber(-3) stores 0 while setNumber(12) stores
	 * 12.
	 */
	public void setNumber(int number) {
		if (number <= 0) {
			this.mMusicCount = 0;
		} else {
			this.mMusicCount = number;
		}
	}
	public void setUpdateDate(String date) {
		mUpdateDate = date;
	}
	public String getUpdateDate() {
		return mUpdateDate;
	}
	
	public void setTagId(int tagid) {
		mTagId = tagid;
	}
	
	public int getTagId() {
		return mTagId;
	}
	
	public void setCreateUid(long createUid) {
		mCreateUid = createUid;
	}
	
	public long getCreateUid() {
		return mCreateUid;
	}
	
	public void setCreateName(String createName) {
		mCreateName = createName;
	}
	
	public String getCreateName(){
		return mCreateName ;
	}
	
	public void setAvatar(String avatar){
		mAvatar = avatar ;
	}
	
	public String getAvatar(){
		return mAvatar ;
	}

	/**
	 * List类型是否相等，主要是比较SrcId和ListId是否相同，如果都相同则相同
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		// Compares exact classes, so a subclass instance never equals a plain Channel even when
		// the id and source are the same.
		if((o == null) || (getClass() != o.getClass())) return false;

		Channel channel = (Channel)o;

		if(mListId != channel.mListId) return false;
		if (mListSrc != channel.mListSrc) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Folds the 64-bit id into an int by XORing its high and low halves; for mListId 5 and
		// mListSrc 2 the result is (17*37+5)*37+2 = 23460.
		result = 37 * result + (int)(mListId ^ (mListId >>> 32));
		result = 37 * result + mListSrc;

		return result;
	}
	
	/**
	 * Copies the fields with Object.clone, then gives the copy its own items list, tags list and
	 * Count. The Music and ListTag objects stay shared, so editing an item shows in both objects,
	 * while adding or removing one does not. The catch branch is not reached because Channel
	 * implements Cloneable.
	 */
	@Override
	public Channel clone() {
		Channel c = null ;
		try {
			c = (Channel)super.clone();
			if(mItems != null) {
				List<Music> ms = new ArrayList<Music>();
				for(Music m : mItems) ms.add(m);
				
				c.setItems(ms);
			}
			
			if(mTags != null) {
				c.setTags(new ArrayList<ListTag>(mTags));
			}
			
			if(mCount != null) {
				Count count = mCount.clone();
				c.mCount = count ;
			}
			
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return c ;
	}
	
	@Override
	public String toString() {
		return "Channel [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mListName=" + mListName + ", mListId="
				+ mListId + ", mUpdateDate=" + mUpdateDate + ", mListImage="
				+ mListImage + ", mDescription=" + mDescription + ", mCount=" + mCount
				+ ", mMusicCount=" + mMusicCount
				+ ", mItems=" + mItems + "] "
				+ ", mAvatar=" + mAvatar
				+ ", mCreateName=" + mCreateName;
	}

}
