package com.daldatec.music.player;

import com.daldatec.music.player.engine.PlayDevice;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;

import java.util.List;

/**
 * 播放控制接口: what screens can ask of the player and the devices. RootActivity passes the calls
 * to MediaPlayService and RootFragment passes them to its RootActivity.
 */
public interface PlayerEngineControl {

	/** 获取当前的播放设备 */
	DeviceInfo getCurrentDevice();

	void setCurrentDevice(DeviceInfo info);

	/** 获取活动设备 */
	DeviceInfo getActiveDevice();

	DeviceInfo getDeviceByMac(String mac);

	PlayDevice getPlayDeivceBy(DeviceInfo device);

	/** 获取当前可用的设备对象 */
	List<DeviceInfo> getDaldatecDevices();

	/** 继续播放 */
	void play();

	/** 播放播放列表 */
	void play(PlayList playList);

	/** 从当前播放列表播放index位置的曲目 */
	void play(int index);

	/** 播放playList，从第index首开始播放 */
	void play(PlayList playList, int index);

	/** 播放playList，播放模式为mode. */
	void play(PlayList playList, PlayMode mode);

	/** 播放playList，从第index首开始播放，播放模式为mode. */
	void play(PlayList playList, int index, PlayMode mode);

	void playButtonIndex(int index);

	/** 播放某一按钮的音乐列表。 */
	void playButtonMusicList(int index, PlayList list);

	/** 播放某一按钮的音乐列表。 */
	void playButtonMusicList(int index, PlayList list, long musicId, int position);

	/** 暂停 */
	void pause();

	/** 播放下一首 */
	void next();

	/** 播放上一首 */
	void prev();

	/** 停止 */
	void stop();

	void quit();

	/** seek到指定时间 */
	void seek(long pos);

	/** 获取当前的播放列表 */
	PlayList getPlayList();

	/** 获取当前的播放项 */
	PlayItem getPlayItem();

	/** 获取当前的播放项的index */
	int getPlayItemPosition();

	/** 获取当前的播放时间 */
	long getPosition();

	/** 获取当前播放时长 */
	long getDuration();

	/** 返回当前按钮的索引 */
	int getButtonIndex();

	/** 是否正在播放 */
	boolean isPlaying();

	/** 获取当前的全局的播放模式 */
	PlayMode getRepeatMode();

	/** 设置当前全局的播放模式 */
	void setRepeatMode(PlayMode mode);

	/** 返回AUX模式 */
	boolean getAuxMode(DeviceInfo device);

	/** 设置AUX模式 */
	void setAuxMode(DeviceInfo device, boolean isAux);

	/** 获取当前的播放引擎的模式 */
	PlayDevice.DeviceModel getDeviceMode();

	int getCurrentVolume();

	void setCurrentVolume(int volume);

	/** daldatec local wifi是否连接 */
	boolean isDaldatecWifiConnected();

	void removeDevice(DeviceInfo device);

	void removeDlnaDevice(DeviceInfo info);

	void removeDevices();

	void dlnaSearch();

	void dlnaStopSearch();

	void onlyDlnaSearch();

	void mdnsSearch();

	void checkAddDlnaDevice(DeviceInfo info);

	void checkAllLocalDevice();
}
