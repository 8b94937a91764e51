/*
 * Holds a user's bound devices and channels in two lists that the constructor creates empty, so
 * both start non-null. Setters replace either list with the caller's object, and the add methods
 * recreate a list only when a setter stored null.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户歌单
 */
public class UserSongListDetail extends BaseObject {

	//绑定的设备
	public List<DaldatecDevice> mBindedDevices = null;
	/**
	 * toString prints this list after the devices, each channel through its own toString.
	 */
	public List<Channel> mChannelList = null;

	public UserSongListDetail(){
		mChannelList = new ArrayList<Channel>();
		mBindedDevices = new ArrayList<DaldatecDevice>();
	}
	
	/**
	 * 添加绑定的设备
	 * @param device
	 */
	public void addBindedDevice(DaldatecDevice device){
		if (mBindedDevices == null) {
			mBindedDevices = new ArrayList<DaldatecDevice>();
		}
		mBindedDevices.add(device);
	}
	/**
	 * 获取绑定的设备列表
	 * @return
	 */	
	public List<DaldatecDevice> getBindedDevices() {
		return mBindedDevices;
	}
	
	/**
	 * Stores the given reference, so the caller's later edits to that list show here too. A null
	 * stored here is replaced by a new list on the next addBindedDevice.
	 */
	public void setBindedDevices(List<DaldatecDevice> bindedDevices) {
		mBindedDevices = bindedDevices;
	}
	
	public void addChannel(Channel channel){
		if (mChannelList == null) {
			mChannelList = new ArrayList<Channel>();
		}
		mChannelList.add(channel);
	}
	
	public List<Channel> getChannelList() {
		return mChannelList;
	}

	public void setChannelList(List<Channel> channels){
		mChannelList = channels;
	}
	
	/**
	 * Empty lists still print their labels, e.g. ", mBindedDevices={},", before the closing "]".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserSongListDetail [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);
		if (mBindedDevices != null) {
			builder.append(", mBindedDevices={");
			for (DaldatecDevice device : mBindedDevices) {
				builder.append(device.toString());
			}
			builder.append("},");
		}
		if (mChannelList != null) {
			builder.append(", mChannelList={");
			for (Channel channel : mChannelList) {
				builder.append(channel.toString());
			}
			builder.append("},");
		}
		builder.append("]");
		return builder.toString();
	}
}
