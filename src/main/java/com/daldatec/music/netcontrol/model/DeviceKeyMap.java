/*
 * Links one device button, identified by its index and device type, to the Channels it can play
 * and to the list currently selected. getMusicListByListId searches those Channels by list id, and
 * clone gives the copy its own list that holds the same Channel objects.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述:用户与设备的映射的Channel 集合。
 * 每个按钮都是一个channel，一个channel可以有多个歌曲列表
 **/
public class DeviceKeyMap extends BaseObject implements Cloneable{

	public int mKeyindex = 0; // 按钮的索引 
	public int mDeviceTag = 0; // 按钮的设备类型
	public String mDeviceTagName = ""; // 按钮的设备名称类型
	public int mCurrentListId = INVALID_CURRENT_LIST_ID;//当前列表id
	public List<Channel> mKeyMusicLists = null;
	/**
	 * Read by each new instance as it is built, so mCurrentListId starts at -1, meaning no list is
	 * selected.
	 */
	public static int INVALID_CURRENT_LIST_ID  = -1;
	public DeviceKeyMap() {
		mKeyMusicLists = new ArrayList<Channel>();
	}

	public int getKeyIndex() {
		return mKeyindex;
	}

	public void setKeyIndex(int keyindex) {
		mKeyindex = keyindex;
	}

	public int getDeviceTag() {
		return mDeviceTag;
	}

	public void setDeviceTag(int tag) {
		mDeviceTag = tag;
	}

	public String getDeviceTagName() {
		return mDeviceTagName;
	}
	
	public List<Channel> getKeyMusicLists() {
		return mKeyMusicLists;
	}

	/**
	 * Returns the first Channel in list order whose mListId equals id, or null when the list is
	 * null, empty or has no match.
	 */
	public Channel getMusicListByListId(long id){
		if(mKeyMusicLists != null && mKeyMusicLists.size() > 0){
			Iterator<Channel> iterator = mKeyMusicLists.iterator();
			while(iterator.hasNext()){
				Channel cha = iterator.next();
				if(cha.mListId == id)
					return cha;
			}
		}
		return null;
	}
	
	public void setKeyMusicLists(List<Channel> musiclists) {
		this.mKeyMusicLists = musiclists;
	}

	/**
	 * The Channels are not cloned: adding to or removing from the copy's list leaves the source
	 * alone, but editing a Channel shows in both objects.
	 */
	@Override
	public DeviceKeyMap clone() {
		DeviceKeyMap dc = null ;
		try {
			dc = (DeviceKeyMap)super.clone();
			if (mKeyMusicLists!=null) {
				List<Channel> chs = new ArrayList<Channel>();
				for(Channel c : mKeyMusicLists)
					chs.add(c);
				
				dc.setKeyMusicLists(chs);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return dc;
	}
	
	@Override
	public String toString() {
		return "BaseObject [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mErrorDescription="
				+ mErrorDescription + ", mKeyindex=" + mKeyindex
				+ ", mDeviceTag=" + mDeviceTag + ", mDeviceTagName="
				+ mDeviceTagName + ", mCurrentListId=" + mCurrentListId
				+ "]";
	}

}
