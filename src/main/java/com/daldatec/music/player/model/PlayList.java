/*
 * Holds one playlist. Its identity is the list id, source and type, and only these three drive
 * equality and hashing. It also carries display data (name, image URL, tag, a stored count) and a
 * mutable list of PlayItem. Every constructor passes through the (name, items) one, which always
 * leaves a non-null item list, and the item accessors keep it that way. The stored count is
 * separate from the item list once the playlist is built, so code that adds items must also call
 * setNumber if the count matters.
 */
package com.daldatec.music.player.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayList implements Cloneable,Serializable {

	//默认列表标记ID
	public static final int LIST_DEFAULT_ID =-100;
	
	/**
	 * LIST_DEFAULT_USER_ID is not among the ids that getCurrentListFromRemote keeps, so a remote
	 * list with id -1 is turned into LIST_DEFAULT_ID there.
	 */
	public static final int LIST_DEFAULT_USER_ID =-1;
	
	public static final int LIST_DEFAULT_USB_ID =-25;
	
	public static final int LIST_DEFAULT_LOCAL_ID = 0;
	
	public static final String LOCAL_NAME = "";
	

	
	/**
	 * String labels kept apart from the int values that mListType holds and that isLocalList
	 * compares.
	 */
	public static class LOCALLISTTYPE{
		public static final String LIST_DEFAULT = "LIST_DEFAULT";
		
		public static final String LIST_LOCAL_ALL = "LIST_LOCAL_ALL";
		
		public static final String LIST_SEARCH = "LIST_SEARCH";
		
		public static final String LIST_INTERNET = "LIST_INTERNET";
		
		public static final String LIST_DOWNLOAD = "LIST_DOWNLOAD";
	}

	/**
	 * Every constructor and setPlayItems leave this non-null; getPlayItems and addPlayItem still
	 * create a list if it ever is null.
	 */
	private List<PlayItem> mPlayItems;

	private long mListId;
	
	private String mName;

	/**
	 * Stored count, taken from the item list size only in the (name, items) constructor;
	 * addPlayItem and setPlayItems leave it unchanged.
	 */
	private int mNumber;
	
	private int mListType;
	
	private int mListTag;
	
	private int mListSource = 0;
	//图片路径
	private String mImageUrl;
	/**
	 * 构造函数1
	 * */
	public PlayList(String name, List<PlayItem> items) {
		// Keeps the caller's list itself, not a copy, so later changes to that list show up here;
		// a null list becomes a new empty one. The id starts as LIST_DEFAULT_ID, the type as 1 and
		// the source as 0.
		mListId = LIST_DEFAULT_ID;
		mName = name;
		mListType = 1;
		mListSource = 0;
		if(items!=null){
			this.mPlayItems = items;
		}else{
			mPlayItems = new ArrayList<PlayItem>();
		}
		mNumber = mPlayItems.size();
	}

	/**
	 *构造函数2
	 * */
	public PlayList(){
		this(LOCAL_NAME);
	}
	
	public PlayList(String name) {
		this(name, null);
	}
	/**
	 * * 构造函数3
	 * 
	 * @param listid
	 *            列表ID
	 * @param name
	 *            列表名字
	 * @param list
	 *            列表歌曲
	 * */
	public PlayList(int listid, String name, int number, List<PlayItem> list,int listType,int source) {
		// Runs the (name, list) constructor first and then overrides id, type and source with the
		// given values.
		this(name, list);
		mListId = listid;
		mListType = listType;
		mListSource = source;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void addPlayItem(PlayItem item) {
		if (mPlayItems == null) {
			mPlayItems = new ArrayList<PlayItem>();
		}
		mPlayItems.add(item);
	}

	/**
	 * Stores the given list by reference and replaces null with a new empty list; mNumber is not
	 * touched.
	 */
	public void setPlayItems(List<PlayItem> items) {
		if (items != null) {
			this.mPlayItems = items;
		}else{
			mPlayItems = new ArrayList<PlayItem>();
		}
	}

	/**
	 * Returns the live list, not a copy, so callers that modify it change this playlist.
	 */
	public List<PlayItem> getPlayItems() {
		if(mPlayItems==null){
			mPlayItems = new ArrayList<PlayItem>();
		}
		return mPlayItems;
	}

	public void setListId(long channelId) {
		this.mListId = channelId;
	}

	public long getListId() {
		return this.mListId;
	}

	public int getNumber() {
		return mNumber;
	}

	public void setNumber(int number) {
		this.mNumber = number;
	}
	
	public int getListType() {
		return mListType;
	}

	public void setListType(int listtype) {
		this.mListType = listtype;
	}

	public void setListTag(int listtag){
		mListTag = listtag;
	}
	
	public int getListTag(){
		return mListTag;
	}
	
	public int getListSource() {
		return mListSource;
	}
	public void setListSource(int source){
		this.mListSource = source;
	}
	
	public void setImageUrl(String url){
		this.mImageUrl = url;
	}
	
	public String getImageUrl(){
		return this.mImageUrl;
	}
	
	@Override
	public PlayList clone(){
			try {
				
				// super.clone copies every field, so name, id and the other values are shared with
				// the original. Only the item list is then replaced by a new ArrayList holding the
				// same PlayItem objects. Adding or removing items in one playlist therefore leaves
				// the other alone, while edits to an item show in both.
				PlayList list = (PlayList) super.clone();
				if(mPlayItems!=null){
					List<PlayItem> intlist = new ArrayList<PlayItem>();
					for(PlayItem inner:mPlayItems){
						intlist.add(inner);
					}
					list.setPlayItems(intlist);
					return list;
				}else{
					return list;
				}
			} catch (CloneNotSupportedException e) {
				// Object.clone throws this only for classes that do not implement Cloneable, and
				// PlayList does; reaching here would make clone return null.
				e.printStackTrace();
			}
		
		return null;
	}
	@Override
	public boolean equals(Object obj) {
		if(this == obj )
			return true;
		if(obj == null || getClass()!= obj .getClass())
			return false;
		final PlayList other = (PlayList) obj;
		// Two playlists are equal when id, source and type match. Name, items and count are
		// ignored, so a list reloaded with different songs still equals the old one.
		if(mListId !=other.mListId)
			return false;
		if(mListSource !=other.mListSource)
			return false;
		if(mListType !=other.mListType)
			return false;
		return true;
	}
	public boolean isLocalList(){
		// LIST_LOCAL_ALL is what createLocalPlayLists assigns, so those lists count as local.
		return mListType==LISTTYPE.LIST_LOCAL_ALL || mListType==LISTTYPE.LIST_LOCAL_DEFAULT || mListType==LISTTYPE.LIST_LOCAL_DOWNLOAD;
	}

	public boolean isUnknowList(){
		return mListType==LISTTYPE.LIST_UNKONW;
	}
	@Override
	public int hashCode() {
		final int multiplier =37;
		int result = 17;
		
		// Folds the 64-bit id into 32 bits by XOR of its two halves. For example, id -100 folds to
		// 99, so with type 1 and source 0 the hash goes 37*17+99=728, then 37*728+1=26937, then
		// 37*26937+0=996669. It uses the same three fields as equals, so equal lists get equal
		// hashes.
		result = multiplier*result +(int) (mListId ^ (mListId >>> 32));
		result = multiplier*result +mListType;
		result = multiplier*result +mListSource;
		return result;
	}
	@Override
	public String toString() {
		return "LISTID: "+mListId +" Name: "+mName + " ListSrc"+mListSource;
	}
}
