/*
 * A play device whose player is a group player, so playback commands sent to it reach every member
 * device. The member methods cast the inherited mMediaPlayer to GroupMediaPlayer, which relies on
 * it holding the instance passed to the superclass constructor. The play URL comes from the first
 * member only.
 */
package com.daldatec.music.player.engine;

import android.content.Context;

import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.player.model.PlayItem;

import java.util.List;

public class GroupPlayDevice extends PlayDevice {

	/**
	 * Display name only; defaults to "Group" until setGroupName is called.
	 */
	private String mGroupName = "Group";

	public GroupPlayDevice(Context context, DeviceItem dev) {
		super(context,new GroupMediaPlayer(), dev);
	}

	public void addPlayDevice(PlayDevice dev) {
		((GroupMediaPlayer) mMediaPlayer).addPlayDevice(dev);
	}

	public void removePlayDevice(PlayDevice dev) {
		((GroupMediaPlayer) mMediaPlayer).removePlayDevice(dev);
	}

	public void removeAll() {
		((GroupMediaPlayer) mMediaPlayer).removeAll();
	}

	public List<PlayDevice> getPlayDevices() {
		return ((GroupMediaPlayer) mMediaPlayer).getPlayDevices();
		
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}

	@Override
	public boolean isOurDev() {
		return false;
	}
	
	@Override
	protected String getPlayUrl(PlayItem item) {
		String playUrl = null;
		List<PlayDevice> devs = ((GroupMediaPlayer) mMediaPlayer)
				.getPlayDevices();
		// Empty group yields null, so callers must handle a missing URL.
		if (devs.size() > 0) {
			playUrl = devs.get(0).getPlayUrl(item);
		}
		return playUrl;
		
	}

	@Override
	public DeviceModel getDeviceModel() {
		return DeviceModel.LOCAL;
	}
	

}
