/*
 * Treats a set of play devices as one player by forwarding each control call (source, start, stop,
 * pause, seek, volume, session id, reset, release) to every member's own player in list order.
 * Queries for duration, position, volume and session id read only the first member and return 0
 * when the group is empty. The member list is the only state, and getPlayDevices hands it out
 * directly, so callers share and can change it.
 */
package com.daldatec.music.player.engine;

import com.daldatec.music.player.model.PlayItem;

import java.util.ArrayList;
import java.util.List;

public class GroupMediaPlayer implements IMediaPlayer {

	/**
	 * Order matters: index 0 is the member whose values answer every query.
	 */
	private ArrayList<PlayDevice> mPlayDevices = null;

	public GroupMediaPlayer() {
		mPlayDevices = new ArrayList<PlayDevice>();
	}

	public void addPlayDevice(PlayDevice dev) {
		mPlayDevices.add(dev);
	}

	public void removePlayDevice(PlayDevice dev) {
		mPlayDevices.remove(dev);
	}
	
	public void removeAll(){
		mPlayDevices.clear();
	}

	public List<PlayDevice> getPlayDevices() {
		return mPlayDevices;
	}

	/**
	 * Returns true whatever each member's own setDataSource reports.
	 */
	@Override
	public boolean setDataSource(PlayItem item) {
		for (PlayDevice mDevice : mPlayDevices) {
			mDevice.getMediaPlayer().setDataSource(item);
		}
		return true;
	}

	/**
	 * True only if every member is prepared; an empty group counts as prepared.
	 */
	@Override
	public boolean isPrepared() {
		for (PlayDevice mDevice : mPlayDevices) {
			if (!mDevice.getMediaPlayer().isPrepared()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void start() {
		for (PlayDevice pd : mPlayDevices) {
			pd.getMediaPlayer().start();
		}
	}

	@Override
	public void stop(boolean isforce) {
		for (PlayDevice pd : mPlayDevices) {
			pd.getMediaPlayer().stop(isforce);
		}
	}

	@Override
	public void release() {
		for (PlayDevice pd : mPlayDevices) {
			pd.getMediaPlayer().release();
		}
	}

	@Override
	public void pause() {
		for (PlayDevice pd : mPlayDevices) {
			pd.getMediaPlayer().pause();
		}
	}

	@Override
	public long duration() {
		long tmp = 0;
		if (mPlayDevices.size() != 0) {
			tmp = mPlayDevices.get(0).getMediaPlayer().duration();
		}
		return tmp;
	}

	@Override
	public long position() {
		long tmp = 0;
		if (mPlayDevices.size() != 0) {
			tmp = mPlayDevices.get(0).getMediaPlayer().position();
		}
		return tmp;
	}

	/**
	 * Echoes the requested position rather than anything a member reports.
	 */
	@Override
	public long seek(long whereto) {
		for (PlayDevice pd : mPlayDevices) {
			pd.getMediaPlayer().seek(whereto);
		}
		return whereto;
	}

	@Override
	public void setVolume(int vol) {
		for (PlayDevice pd : mPlayDevices) {
			pd.getMediaPlayer().setVolume(vol);
		}
	}

	@Override
	public long getVolume() {
		long tmp = 0;
		if (mPlayDevices.size() != 0) {
			tmp = mPlayDevices.get(0).getMediaPlayer().getVolume();
		}
		return tmp;
	}

	/**
	 * No listener is kept, so the group itself raises no callbacks.
	 */
	@Override
	public void setOnMediaChangeListener(OnMediaChangeListener listener) {
	}

	@Override
	public void reset() {
		for (PlayDevice pd : mPlayDevices) {
			pd.getMediaPlayer().reset();
		}
	}

	@Override
	public void resetMaxValume() {
	}

	@Override
	public void setAudioSessionId(int sessionId) {
		for (PlayDevice pd : mPlayDevices) {
			pd.getMediaPlayer().setAudioSessionId(sessionId);
		}
	}

	@Override
	public int getAudioSessionId() {
		int tmp = 0;
		if (mPlayDevices.size() != 0) {
			tmp = mPlayDevices.get(0).getMediaPlayer().getAudioSessionId();
		}
		return tmp;
	}

}
