/*
 * Wraps the list of Channels from one reply; getChannelList never returns null, because it builds
 * an empty list if setChannelList(null) cleared it.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:用户Channel列表对象
 *
 **/
public class ChannelList extends BaseObject implements Cloneable{
	public List<Channel> mChannels = new ArrayList<Channel>();

	public List<Channel> getChannelList() {
		if (mChannels==null) {
			mChannels = new ArrayList<Channel>();
		}
		return mChannels;
	}

	public void setChannelList(List<Channel> channels) {
		this.mChannels = channels;
	}
}
