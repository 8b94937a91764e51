/*
 * Base fragment that forwards the PlayerEngineControl calls and the toast helpers to the hosting
 * RootActivity, so screens can drive playback and devices without holding the player themselves.
 * Each forwarding method first checks isAdded(). While the fragment is detached, a command is
 * dropped and a query returns a fixed fallback: null, -1, 0, false, PlayMode.INTRO,
 * DeviceModel.LOCAL or an empty list. Every forwarded call casts getActivity() to RootActivity, so
 * the host must be a RootActivity or a ClassCastException is thrown. Subclasses override
 * onBackPressed to claim the back key.
 */
package com.daldatec.music.fragment.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.daldatec.music.RootActivity;
import com.daldatec.music.player.PlayerEngineControl;
import com.daldatec.music.player.engine.PlayDevice;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment根类。
 *
 */
public abstract class RootFragment extends Fragment implements
PlayerEngineControl {
	/**
	 * The lifecycle overrides only call super and add no behaviour of their own.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 展示成功提示。
	 * @param message
	 */
	protected void showSuccessToast(String message) {
		// isAdded() guards the cast, because getActivity() can be null when the fragment is not
		// attached. In that case the toast is skipped without notice, and the same holds for the
		// error and play toasts.
		if(isAdded()){
			((RootActivity)getActivity()).showSuccessToast(message);
		}
	}
	
	/**
	 * 展示错误提示。
	 */
	protected void showErrorToast(String message) {
		if(isAdded()){
			((RootActivity)getActivity()).showErrorToast(message);
		}
	}
	
	/**
	 * 展示播放提示.
	 */
	protected void showPlayToast(String message){
		if(isAdded()){
			((RootActivity)getActivity()).showPlayToast(message);
		}
	}

	/**
	 * 获取当前的播放设备
	 */
	@Override
	public DeviceInfo getCurrentDevice() {
		// Returns null while detached, so callers of getCurrentDevice and getActiveDevice must
		// check for null.
		return isAdded() ? ((RootActivity) getActivity()).getCurrentDevice()
				: null;
	}

	/**
	 * 获取活动设备
	 */
	@Override
	public DeviceInfo getActiveDevice() {
		return isAdded() ? ((RootActivity) getActivity()).getActiveDevice()
				: null;
	}

	/**
	 * Playback commands such as play, pause, next, prev, stop and seek are dropped while detached.
	 * Nothing is queued, so a tap made during a detach window is lost.
	 */
	@Override
	/**
	 * 继续播放
	 */
	public void play() {
		if (isAdded()) {
			((RootActivity) getActivity()).play();
		}
	}

	@Override
	/**
	 * 播放播放列表
	 */
	public void play(PlayList playList) {
		if (isAdded()) {
			((RootActivity) getActivity()).play(playList);
		}
	}

	@Override
	/**
	 * 从当前播放列表播放index位置的曲目
	 */
	public void play(int index) {
		if (isAdded()) {
			((RootActivity) getActivity()).play(index);
		}
	}

	@Override
	/**
	 * 播放playList，从第index首开始播放
	 */
	public void play(PlayList playList, int index) {
		if (isAdded()) {
			((RootActivity) getActivity()).play(playList, index);
		}
	}

	@Override
	/**
	 * 播放playList，播放模式为mode.
	 */
	public void play(PlayList playList, PlayMode mode) {
		if (isAdded()) {
			((RootActivity) getActivity()).play(playList, mode);
		}
	}

	@Override
	/**
	 * 播放playList，从第index首开始播放，播放模式为mode.
	 */
	public void play(PlayList playList, int index, PlayMode mode) {
		if (isAdded()) {
			((RootActivity) getActivity()).play(playList, index, mode);
		}
	}

	@Override
	/**
	 * 播放某一按钮的音乐列表。
	 * @param index
	 * @param list
	 */
	public void playButtonMusicList(int index, PlayList list) {
		if (isAdded()) {
			((RootActivity) getActivity())
					.playButtonMusicList(index, list);
		}
	}

	/**
	 * The four arguments are passed to the activity unchanged and in the same order. This overload
	 * adds only the musicId and position on top of the two-argument form.
	 */
	@Override
	/**
	 * 播放某一按钮的音乐列表。
	 * @param index
	 * @param list
	 * @param musicId
	 * @param position
	 */
	public void playButtonMusicList(int index, PlayList list,
			long musicId, int position) {
		if (isAdded()) {
			((RootActivity) getActivity()).playButtonMusicList(index,
					list, musicId, position);
		}
	}

	@Override
	/**
	 * 暂停
	 */
	public void pause() {
		if (isAdded()) {
			((RootActivity) getActivity()).pause();
		}
	}

	@Override
	/**
	 * 播放下一首
	 */
	public void next() {
		if (isAdded()) {
			((RootActivity) getActivity()).next();
		}
	}

	@Override
	/**
	 * 播放上一首
	 */
	public void prev() {
		if (isAdded()) {
			((RootActivity) getActivity()).prev();
		}
	}

	@Override
	/**
	 * 停止
	 */
	public void stop() {
		if (isAdded()) {
			((RootActivity) getActivity()).stop();
		}
	}

	@Override
	/**
	 * 获取当前的播放列表
	 */
	public PlayList getPlayList() {
		// Returns null while detached, the same as the play item below. A caller cannot tell this
		// apart from an activity that has no list.
		return isAdded() ? ((RootActivity) getActivity()).getPlayList() : null;
	}

	@Override
	/**
	 * 获取当前的播放项
	 */
	public PlayItem getPlayItem() {
		return isAdded() ? ((RootActivity) getActivity()).getPlayItem() : null;
	}

	@Override
	/**
	 * 获取当前的播放项的index
	 */
	public int getPlayItemPosition() {
		// The fallback is -1, which is outside every valid list index. Callers can test it with a
		// check for less than zero.
		return isAdded() ? ((RootActivity) getActivity()).getPlayItemPosition()
				: -1;
	}

	@Override
	/**
	 * 获取当前的播放时间
	 */
	public long getPosition() {
		// Position and duration both fall back to 0 while detached. A caller that divides position
		// by duration gets 0/0 in that window.
		return isAdded() ? ((RootActivity) getActivity()).getPosition() : 0;
	}

	@Override
	/**
	 * 获取当前播放时长
	 */
	public long getDuration() {
		return isAdded() ? ((RootActivity) getActivity()).getDuration() : 0;
	}

	@Override
	/**
	 * 返回当前按钮的索引
	 */
	public int getButtonIndex() {
		// The button index also falls back to -1, like getPlayItemPosition.
		return isAdded() ? ((RootActivity) getActivity()).getButtonIndex() : -1;
	}

	@Override
	/**
	 * 是否正在播放
	 */
	public boolean isPlaying() {
		// Both isPlaying and the Wi-Fi check report false while detached, the same as "not
		// playing" and "not connected".
		return isAdded() ? ((RootActivity) getActivity()).isPlaying() : false;
	}
	
	@Override
	/**
	 * daldatec local wifi是否连接
	 */
	public boolean isDaldatecWifiConnected(){
		return isAdded() ? ((RootActivity) getActivity()).isDaldatecWifiConnected() : false;
	}

	@Override
	/**
	 * seek到指定时间
	 */
	public void seek(long pos) {
		if (isAdded()) {
			((RootActivity) getActivity()).seek(pos);
		}
	}

	@Override
	/**
	 * 获取当前的全局的播放模式
	 */
	public PlayMode getRepeatMode() {
		// Falls back to PlayMode.INTRO rather than null, so callers can switch on the result even
		// while detached.
		return isAdded() ? ((RootActivity) getActivity()).getRepeatMode()
				: PlayMode.INTRO;
	}

	@Override
	/**
	 * 设置当前全局的播放模式
	 */
	public void setRepeatMode(PlayMode mode) {
		if (isAdded()) {
			((RootActivity) getActivity()).setRepeatMode(mode);
		}
	}

	@Override
	/**
	 * 返回AUX模式
	 */
	public boolean getAuxMode(DeviceInfo device) {
		// Reports false (not in AUX mode) while detached, whatever the device's real state is.
		return isAdded() ? ((RootActivity) getActivity()).getAuxMode(device)
				: false;
	}

	@Override
	/**
	 * 设置AUX模式
	 */
	public void setAuxMode(DeviceInfo device, boolean isAux) {
		if (isAdded()) {
			((RootActivity) getActivity()).setAuxMode(device, isAux);
		}
	}

	@Override
	/**
	 * 获取当前的播放引擎的模式
	 */
	public PlayDevice.DeviceModel getDeviceMode() {
		// The fallback model is LOCAL, so callers that branch on the model take the local path
		// while detached.
		return isAdded() ? ((RootActivity) getActivity()).getDeviceMode()
				: PlayDevice.DeviceModel.LOCAL;
	}

	@Override
	/**
	 * 获取当前可用的设备对象
	 */
	public List<DeviceInfo> getDaldatecDevices() {
		// Returns a new empty list rather than null while detached, so callers can iterate without
		// a check. Changes made to that list reach nothing.
		return isAdded() ? ((RootActivity) getActivity()).getDaldatecDevices()
				: new ArrayList<DeviceInfo>();
	}

	/**
	 * 获取设备播放对象
	 * 
	 * @param device
	 * @return
	 */
	@Override
	public PlayDevice getPlayDeivceBy(DeviceInfo device) {
		return isAdded() ? ((RootActivity) getActivity())
				.getPlayDeivceBy(device) : null;
	}

	/**
	 * 处理back事件，子类override。
	 * 
	 * @return 返回是否处理。true表示已处理；false表示需要上级Activity处理。
	 */
	public boolean onBackPressed() {
		// The default returns false, so the activity handles the back key. Subclasses return true
		// once they have consumed it.
		return false;
	}
	
	/**
	 * 退出。
	 */
	@Override
	public void quit(){
		if(isAdded()){
			((RootActivity)getActivity()).quit();
		}
	}

	/**
	 * 设置当前活动设备。
	 * @param info
	 */
	@Override
	public void setCurrentDevice(DeviceInfo info){
		if(isAdded()){
			((RootActivity)getActivity()).setCurrentDevice(info);
		}
	}

	/**
	 * 按按钮的索引播放。
	 * @param index
	 */
	@Override
	public void playButtonIndex(int index){
		if(isAdded()){
			((RootActivity)getActivity()).playButtonIndex(index);
		}
	}

	/**
	 * 删除设备
	 */
	@Override
	public void removeDevice(DeviceInfo device){
		// Device removal, including the DLNA and remove-all variants, is dropped while detached.
		if(isAdded()){
			((RootActivity)getActivity()).removeDevice(device);
		}
		
	}
	
	@Override
	public void removeDlnaDevice(DeviceInfo info) {
		if(isAdded()){
			((RootActivity)getActivity()).removeDlnaDevice(info);
		}
	}

	/**
	 * 删除所有设备
	 */
	@Override
	public void removeDevices(){
		if(isAdded()){
			((RootActivity)getActivity()).removeDevices();
		}
	}

	@Override
	public int getCurrentVolume() {
		// Volume falls back to 0 while detached, which looks the same as a device set to zero
		// volume.
		return isAdded() ? ((RootActivity)getActivity()).getCurrentVolume() : 0;
	}

	@Override
	public void dlnaSearch() {
		// The search commands (dlna, stop, dlna-only, mdns) are dropped while detached. Nothing is
		// replayed after the fragment reattaches.
		if(isAdded()){
			((RootActivity)getActivity()).dlnaSearch();
		}
		
	}
	
	@Override
	public void dlnaStopSearch() {
		if(isAdded()){
			((RootActivity)getActivity()).dlnaStopSearch();
		}
	}

	@Override
	public void onlyDlnaSearch() {
		if(isAdded()){
			((RootActivity)getActivity()).onlyDlnaSearch();
		}
		
	}

	@Override
	public void mdnsSearch() {
		if(isAdded()){
			((RootActivity)getActivity()).mdnsSearch();
		}
		
	}
	
	@Override
	public void checkAddDlnaDevice(DeviceInfo info) {
		if(isAdded()){
			((RootActivity)getActivity()).checkAddDlnaDevice(info);
		}
	}

	@Override
	public void checkAllLocalDevice() {
		if(isAdded()){
			((RootActivity)getActivity()).checkAllLocalDevice();
		}
	}

	@Override
	public void setCurrentVolume(int volume) {
		if(isAdded()){
			((RootActivity)getActivity()).setCurrentVolume(volume);
		}
	}

	/**
	 * This is not an interface override, but it is guarded the same way and returns false while
	 * detached.
	 */
	public boolean isTargetSsid(String ssid) {
		return isAdded() ? ((RootActivity)getActivity()).isTargetSsid(ssid) : false;
	}
	
	@Override
	public DeviceInfo getDeviceByMac(String mac) {
		return isAdded() ? ((RootActivity)getActivity()).getDeviceByMac(mac) :null;
	}
}
