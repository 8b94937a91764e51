/*
 * Carries the user data returned after login: the user, the bound devices and the channel list.
 * The constructor fills all three so getters return empty lists and a blank User rather than null,
 * and the add methods recreate a list if a setter nulled it.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 登录后返回的用户资料.
 */
public class LoginUserDetail extends BaseObject {
	public List<DaldatecDevice> mBindedDevices = null;
	public List<Channel> mChannelList = null;
	public User mUser;

	public LoginUserDetail() {
		mChannelList = new ArrayList<Channel>();
		mBindedDevices = new ArrayList<DaldatecDevice>();
		mUser = new User();
	}

	public User getUser() {
		return mUser;
	}

	public void addBindedDevice(DaldatecDevice item) {
		if (mBindedDevices == null) {
			mBindedDevices = new ArrayList<DaldatecDevice>();
		}

		mBindedDevices.add(item);
	}

	public List<DaldatecDevice> getBindedDevices() {
		return mBindedDevices;
	}

	public void setBindedDevices(List<DaldatecDevice> bindedDevices) {
		this.mBindedDevices = bindedDevices;
	}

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
	 * A list is written only when non-null; each element's toString is appended directly, with no
	 * separator between entries.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserSongListDetail [").append("mErrorCode=")
				.append(mErrorCode).append(", mErrorDescription=")
				.append(mErrorDescription);

		if (mBindedDevices != null) {
			builder.append(", mBindedDevices={");
			for (DaldatecDevice item : mBindedDevices) {
				builder.append(item.toString());
			}
			builder.append("},");
		}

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
