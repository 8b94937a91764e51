/*
 * Holds one signed-in user's data: the user, their devices and their channel lists. Setting the
 * full channel list splits it into the red music channel, the red story channel, broadcast
 * channels and the remaining common channels. The common and broadcast lists are cleared and
 * refilled in place, so lists handed out earlier see the new contents. The list getters create
 * empty lists on first use and never return null, while the user and the two red channels may be
 * null.
 */
package com.daldatec.music.model;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.player.model.LISTTYPE;

import java.util.ArrayList;
import java.util.List;

public class UserAccountData {
	private User mUser;
	private List<DaldatecDevice> mUserDevice = null;
	private Channel mRedMusicList = null; // 红心列表
	private Channel mRedSoundList = null;// 红心故事
	private List<Channel> mUserCollectList = null;// 用户收藏列表
	private List<Channel> mUserCommonList = null;
	private List<Channel> mUserAllList = null;
	private List<Channel> mUserBroadcast = null;

	/**
	 * Goes through getUserDevices, so an unset device list yields null instead of an exception.
	 * The MAC match ignores case, and the first match wins.
	 */
	public DaldatecDevice findTargetMacAddress(String mac) {
		List<DaldatecDevice> list = getUserDevices();
		DaldatecDevice dev;
		for (DaldatecDevice device : list) {
			if (device.mDeviceMac.equalsIgnoreCase(mac)) {
				dev = device;
				return dev;
			}
		}

		dev = null;
		return dev;
	}

	public UserAccountData() {
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	public User getUser() {
		return this.mUser;
	}

	/**
	 * Returns -1 when no user is set.
	 */
	public long getUserid() {
		return this.mUser != null ? this.mUser.mUserId : -1;
	}

	public void setUserDevices(List<DaldatecDevice> devices) {
		this.mUserDevice = devices;
	}

	public List<DaldatecDevice> getUserDevices() {
		if (mUserDevice == null) {
			mUserDevice = new ArrayList<DaldatecDevice>();
		}
		return mUserDevice;
	}

	public Channel getUserRedMusicList() {
		return this.mRedMusicList;
	}

	public Channel getUserRedSoundList() {
		return this.mRedSoundList;
	}

	public List<Channel> getUserCollectList() {
		if (this.mUserCollectList == null) {
			this.mUserCollectList = new ArrayList<Channel>();
		}
		return this.mUserCollectList;
	}

	public List<Channel> getUserCommonList() {
		if (this.mUserCommonList == null) {
			this.mUserCommonList = new ArrayList<Channel>();
		}
		return this.mUserCommonList;
	}

	/**
	 * Does not create the common list. It returns null both when that list was never made and when
	 * no channel has the list id.
	 */
	public Channel getUserCommonChannelByListId(long listId) {
		if (this.mUserCommonList != null) {
			for (Channel channel : this.mUserCommonList) {
				if (channel.mListId == listId) {
					return channel;
				}
			}
			return null;
		}
		return null;
	}

	public List<Channel> getUserAllChannels() {
		if (this.mUserAllList == null) {
			this.mUserAllList = new ArrayList<Channel>();
		}

		return this.mUserAllList;
	}

	public List<Channel> getUserBroadcastChannels() {
		if (this.mUserBroadcast == null) {
			this.mUserBroadcast = new ArrayList<Channel>();
		}

		return this.mUserBroadcast;
	}

	/**
	 * Keeps the caller's list by reference and rebuilds the derived lists at once, so later
	 * changes to that list are not split until this is called again.
	 */
	public void setUserAllChannels(List<Channel> channels) {
		this.mUserAllList = channels;
		convertToOtherList();
	}

	private void convertToOtherList() {
		// Cleared first so a red channel missing from the new list does not survive from the
		// previous split.
		this.mRedMusicList = null;
		this.mRedSoundList = null;

		mUserCommonList = getUserCommonList();
		mUserCommonList.clear();
		mUserBroadcast = getUserBroadcastChannels();
		mUserBroadcast.clear();

		// split channels by list type / source: LIST_USER_RED_SOUNDLIST red story,
		// LIST_USER_RED_MUSICLIST red music, source 2 broadcast
		for (Channel c : getUserAllChannels()) {
			// Type checks come before source, so a LIST_USER_RED_SOUNDLIST or
			// LIST_USER_RED_MUSICLIST channel with source 2 is not a broadcast; with several of
			// one type, the last wins.
			if (c.getListType() == LISTTYPE.LIST_USER_RED_SOUNDLIST) {
				mRedSoundList = c;
				continue;
			} else if (c.getListType() == LISTTYPE.LIST_USER_RED_MUSICLIST) {
				mRedMusicList = c;
				continue;
			} else if (c.getListSrc() == 2) {
				this.mUserBroadcast.add(c);
				continue;
			} else {
				this.mUserCommonList.add(c);
			}
		}
	}

	public void clearUserSound() {
		Channel redSoundChannel = getUserRedSoundList();

		if (redSoundChannel != null) {
			// Clears the items of the channel object itself; the same object sits in the full
			// list, so the change shows there too.
			redSoundChannel.getItems().clear();
		}

	}

	public void clearUserAlbum() {
		List<Channel> commonList = getUserCommonList();

		int index = 0;

		// remove album channels (source 5, list type 4)
		while (index < commonList.size()) {
			Channel channel = commonList.get(index);

			if (channel.getListSrc() == 5
					&& channel.getListType() == 4) {
				// The index is not advanced after a removal because the next element shifts into
				// this slot. For example, albums at positions 0 and 1 are both removed on
				// successive passes at index 0.
				commonList.remove(index);
			} else {
				index = index + 1;
			}

		}
	}

	public void clearUserBroadcast() {
		// Empties only the derived broadcast list; the full channel list still holds those
		// channels until it is set again.
		getUserBroadcastChannels().clear();
	}
}
