package com.daldatec.music.common.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.daldatec.util.LogUtil;

/**
 * Plays one voice message (a local recording or a URL) at a time with MediaPlayer. Set a source,
 * start it with play() from the prepared callback; a new source or stop() ends the one before.
 */
public class DaldatecPlayer {

	private static final String TAG = "DaldatecPlayer";

	private static DaldatecPlayer sInstance = null;

	private MediaPlayer mPlayer = null;
	private boolean mPrepared = false;

	private DaldatecPlayer() {
	}

	public static synchronized DaldatecPlayer getInstance() {
		if (sInstance == null) {
			sInstance = new DaldatecPlayer();
		}
		return sInstance;
	}

	/**
	 * Stops what is playing and prepares path (a file path or URL) in the background. listener
	 * hears when it is ready, unless another source is set or stop() is called first. Returns
	 * false when the source cannot be opened.
	 */
	public synchronized boolean setDataSource(String path, final MediaPlayer.OnPreparedListener listener) {
		release();
		if (path == null || path.length() == 0) {
			return false;
		}
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					synchronized (DaldatecPlayer.this) {
						if (mPlayer != player) {
							return;
						}
						mPrepared = true;
					}
					if (listener != null) {
						listener.onPrepared(mp);
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					LogUtil.e(TAG, "play error " + what + "/" + extra);
					synchronized (DaldatecPlayer.this) {
						if (mPlayer == player) {
							release();
						}
					}
					return true;
				}
			});
			mPlayer = player;
			player.prepareAsync();
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, "setDataSource " + path + " failed: " + e.getMessage());
			player.release();
			mPlayer = null;
			return false;
		}
	}

	/**
	 * Starts (or resumes) the prepared source. listener hears when it has played to the end.
	 */
	public synchronized void play(MediaPlayer.OnCompletionListener listener) {
		if (mPlayer == null || !mPrepared) {
			return;
		}
		mPlayer.setOnCompletionListener(listener);
		mPlayer.start();
	}

	public synchronized void pause() {
		if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * Ends playback and drops the source.
	 */
	public synchronized void stop() {
		release();
	}

	public synchronized boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	private void release() {
		if (mPlayer != null) {
			try {
				if (mPrepared && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}
}
