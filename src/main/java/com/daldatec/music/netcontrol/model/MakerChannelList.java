/*
 * Holds a channel list together with friend, follower and love counts. The counts are separate
 * fields, not derived from the list.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class MakerChannelList extends BaseObject {
	
	public int mFriendsCount = 0;
	public int mFollowersCount = 0;
	public int mLoveCount = 0;
	public List<Channel> mChannelList = null;
	
	public MakerChannelList() {
		mChannelList = new ArrayList<Channel>();
	}

	/**
	 * Recreates the list if setChannelList left it null, so adding never fails on a null list.
	 */
	public void addChannel(Channel item) {
		if (mChannelList == null) {
			mChannelList = new ArrayList<Channel>();
		}
		
		mChannelList.add(item);
	}
	
	public List<Channel> getChannelList() {
		return mChannelList;
	}

	public void setChannelList(List<Channel> items) {
		this.mChannelList = items;
	}
	
	
	/**
	 * The channel list is written only when non-null, with element strings appended back to back
	 * without separators.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserSongListDetail [")
		.append("mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);
		
		if (mChannelList != null) {
			builder.append(", mChannelList={");
			for (Channel item : mChannelList) {
				builder.append(item.toString());
			}
			builder.append("},");
		}
		
		builder.append("]");
		return builder.toString();
	}
}
