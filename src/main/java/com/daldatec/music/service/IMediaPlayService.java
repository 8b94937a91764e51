/*
 * Declares the playback contract covering the local player and networked devices. It includes
 * device discovery over mDNS and DLNA, choosing an active or selected device, and transport,
 * volume, repeat-mode, playlist and aux controls. Almost every control takes the target
 * DeviceInfo, so several devices can be driven independently through one implementation.
 */
package com.daldatec.music.service;

import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.player.control.DeviceControlManager;
import com.daldatec.music.player.engine.LocalPlayDevice;
import com.daldatec.music.player.engine.PlayDevice;
import com.daldatec.music.player.engine.PlayState;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayButtonInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;

import java.util.List;

public interface IMediaPlayService {

	void initActiveView();

	DeviceManager getDeviceManager();

	DeviceControlManager createDeviceContorlManager();

	PlayDevice getPlayDeviceByDeviceInfo(DeviceInfo activeDevice);

	LocalPlayDevice getLocalPlayDevice();

	int getVolume(DeviceInfo deviceInfo);

	void setActiveDevice(DeviceInfo deviceInfo);

	DeviceInfo getActiveDevice();

	List<DeviceInfo> getDevices();

	void removeDevices();

	void removeDevice(DeviceInfo deviceInfo);

	/**
	 * The play overloads start a playlist on a device from an index, from an index with a given
	 * mode, or with a mode alone.
	 */
	void play(DeviceInfo deviceInfo, PlayList playlist, int index);

	void play(DeviceInfo deviceInfo,PlayList playlist,int index, PlayMode playMode);

	void play(DeviceInfo deviceInfo, PlayList playlist, PlayMode playMode);

	void removeDlanDevice(DeviceInfo info);

	boolean isPlaying(DeviceInfo info);

	/**
	 * The single-argument play sits next to pause and stop as a transport control on a device's
	 * current playback.
	 */
	void play(DeviceInfo info);

	void pause(DeviceInfo info);

	void stop(DeviceInfo info);

	void setRepeatMode(DeviceInfo info, PlayMode mode);

	PlayMode getRepeatMode(DeviceInfo info);

	void next(DeviceInfo info);

	void prev(DeviceInfo info);

	long duration(DeviceInfo info);

	void seek(DeviceInfo info, long position);

	long position(DeviceInfo info);

	/**
	 * This overload pairs playback on a device with a volume value.
	 */
	void play(DeviceInfo info, int volume);

	PlayState getPlayingState(DeviceInfo device);

	int getPlayListPosition(DeviceInfo device);

	PlayList getPlayList(DeviceInfo device);

	PlayItem getPlayItem(DeviceInfo device);

	void setVolume(DeviceInfo info, int value);

	PlayDevice.DeviceModel getDeviceModel(DeviceInfo info);

	void setAuxMode(DeviceInfo info, boolean enable);

	boolean getAuxMode(DeviceInfo info);

	void mdnsSearch();

	void dlnaSearch();

	void onlyDlnaSearch();

	void setStopDelayTime(int stopDelayTime);

	/**
	 * Pairs with dlnaSearch and onlyDlnaSearch to end a DLNA search.
	 */
	void dlnaStopSearch();

	void checkAllLocalDevice();

	void checkAddDlnaDevice(DeviceInfo info);

	void quit();

	void playButtonIndex(DeviceInfo info, PlayButtonInfo buttonInfo);

	DeviceInfo getLocalDevice();

	DeviceInfo getSelectDevice();

	String getPath(DeviceInfo device);

}
