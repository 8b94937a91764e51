/*
 * Defines the player contract that both the single-device and group players implement, plus the
 * callback interface through which a player reports state, completion, errors, buffering, seek and
 * volume. Clients set a source, start, pause, seek, stop and finally release, and receive events
 * through the registered listener.
 */
package com.daldatec.music.player.engine;

import com.daldatec.music.player.model.PlayItem;

public interface IMediaPlayer {
	/**
	 * Integer codes for failed player actions; SUCCESS is 0 and the rest number each action in
	 * turn.
	 */
	public interface MediaErrorCode {
		public static final int SUCCESS = 0;
		public static final int SETDATAERROR = 1;
		public static final int STARTERROR = 2;
		public static final int PAUSERROR = 3;
		public static final int STOPERROR = 4;
		public static final int SEEKERROR = 5;
		public static final int SETLISTERROR = 6;
		public static final int NEXTERROR = 7;
		public static final int PREVIOUSERROR = 8;
		public static final int OTHERACTIONERROR = 9;
	}

	public interface OnMediaChangeListener {

		/**
		 * songId identifies the item concerned; the local player passes -1 when no item applies.
		 */
		public void onPlayState(PlayState playState,long songId);
		
		public void onCompletion(IMediaPlayer mp);
		
		public void onError(IMediaPlayer mp, int error_code, String msg);

		public void onBuffering(IMediaPlayer mp, int percent);

		public void onSeek(IMediaPlayer mp, int position);

		public void onVolumeChange(int volume);
	}

	public boolean isPrepared();

	public boolean setDataSource(PlayItem songInfo);

	public void start();

	/**
	 * isforce is passed through by the group player; the local player does not consult it.
	 */
	public void stop(boolean isforce);

	public void release();

	public void pause();

	public long duration();

	public long position();

	/**
	 * Returns the requested position, not a confirmed one.
	 */
	public long seek(long whereto);

	public void setVolume(int vol);

	public long getVolume();

	public void setAudioSessionId(int sessionId);

	public int getAudioSessionId();

	public void setOnMediaChangeListener(OnMediaChangeListener listener);

	public void reset();

	public void resetMaxValume();

}
