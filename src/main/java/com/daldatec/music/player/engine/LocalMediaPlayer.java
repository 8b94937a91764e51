/*
 * Plays one item on the device through Android's MediaPlayer, tracking whether it is prepared or
 * still preparing so start, pause, seek and position only act on a ready player. setDataSource
 * resets, starts asynchronous preparation and installs a listener that records the duration and
 * reports PREPARED with the song id. Pause is a short fade: a Handler lowers the MediaPlayer
 * volume in steps, pauses, then restores full volume. Volume is exposed on a 0–25 scale and mapped
 * to and from the system music stream's range. Player events are forwarded to one optional
 * OnMediaChangeListener.
 */
package com.daldatec.music.player.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.daldatec.music.player.model.PlayItem;
import com.daldatec.util.LogUtil;

public class LocalMediaPlayer implements IMediaPlayer {

	private static final String LOGTAG = LocalMediaPlayer.class.getSimpleName();

	/**
	 * Volume on the 0–25 scale; kept in step with the system stream by isVolumeChange.
	 */
	private int mCurVolume = 0;
	private OnMediaChangeListener mListener = null;
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Set only by the prepared callback; cleared by reset and stop.
	 */
	private boolean mIsPrepared = false;
	/**
	 * Guards against calling prepareAsync twice while preparation is still running.
	 */
	private boolean mIsPreparing = false;
	private Context mContext = null;
	/**
	 * Milliseconds, taken when preparation finishes; 0 until then and after reset.
	 */
	private int duration = 0;
	private int MAX_VOLUME = 15;
	private AudioManager mAudioManager;

	public LocalMediaPlayer(Context mContext) {
		this.mContext = mContext;
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		MAX_VOLUME = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Converts the current system music volume to the 0–25 scale, e.g. stream volume 6 of 15
		// gives 150/15 = 10.
		mCurVolume = (int) remoteToLocalVolume(mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		initListener();

	}

	private void initListener() {
		mMediaPlayer.setOnErrorListener(errorListener);
		/* 设置播放借口播放声音样式 */
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// 为音乐播放设置监听事件
		mMediaPlayer.setOnCompletionListener(listener);
		mMediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
		mMediaPlayer.setOnSeekCompleteListener(seekListener);
	}

	@Override
	public boolean setDataSource(PlayItem item) {
		try {
			LogUtil.i(LOGTAG, "setDataSource..Called.........Url:"+item.mPlayPath);
			// Reset first so setDataSource runs on an idle MediaPlayer, which it requires.
			reset();
			mMediaPlayer.setDataSource(item.mPlayPath);
			// A new listener per item, so the PREPARED event carries this item's song id.
			mMediaPlayer.setOnPreparedListener(new PreparedListener(item.mSongId));
			mMediaPlayer.prepareAsync();
			mIsPreparing = true;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean isPrepared() {
		return mIsPrepared;
	}

	@Override
	public void start() {
		try {
			// Not ready yet: start preparing if needed and report TRANSITIONING; playback itself
			// does not begin in this call.
			if (!mIsPrepared) {
				LogUtil.i(LOGTAG, "start prepareAsync called");
				if (!mIsPreparing) {
					mMediaPlayer.prepareAsync();
					mIsPreparing = true;
				}
				if (null != mListener) {
					mListener.onPlayState(PlayState.TRANSITIONING,-1);
				}
			} else {
				LogUtil.i(LOGTAG, "start called");
				// Drops any pending fade-down or pause so it cannot silence or pause the player
				// right after it starts.
				mLocalMediaplayerHandler.removeCallbacksAndMessages(null);
				mLocalMediaplayerHandler.sendEmptyMessage(FADEUP);
				mMediaPlayer.start();
				if (null != mListener) {
					mListener.onPlayState(PlayState.PLAYING,-1);
				}
			}
		} catch (Exception exx) {
			// Any failure leaves the player reset and reported as STOP.
			reset();
			if (null != mListener) {
				mListener.onPlayState(PlayState.STOP,-1);
			}
		}
	}

	@Override
	public void stop(boolean isforce) {
		LogUtil.i(LOGTAG, "stop.....Called........");
		mLocalMediaplayerHandler.removeCallbacksAndMessages(null);
		mIsPrepared = false;
		mIsPreparing = false;
		mMediaPlayer.reset();

	}

	@Override
	public void release() {
		mLocalMediaplayerHandler.removeCallbacksAndMessages(null);
		mMediaPlayer.release();
	}

	@Override
	public void pause() {
		if (mIsPrepared) {
			LogUtil.i(LOGTAG, "MultiPlayer.pause called");
			// Clears an earlier queued pause so only one fade sequence begins.
			mLocalMediaplayerHandler.removeMessages(PAUSE);
			mLocalMediaplayerHandler.sendEmptyMessage(PAUSE);
		}
	}

	/**
	 * Pauses at once, without the fade that pause() goes through.
	 */
	public void localPause() {
		if (mIsPrepared) {
			LogUtil.i(LOGTAG, "MultiPlayer.localPause called");
			mMediaPlayer.pause();
		}
	}

	/**
	 * 得到总歌曲的时间
	 * 
	 * @return
	 */
	@Override
	public long duration() {
		return duration;
	}

	/**
	 * 获取当前播放时间
	 * 
	 * @return
	 */
	@Override
	public long position() {
		// Before preparation the MediaPlayer has no valid position, so 0 is returned.
		return (mIsPrepared) ? mMediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * 设定播放时间
	 * 
	 * @return
	 */
	@Override
	public long seek(long whereto) {
		if (mIsPrepared) {
			mMediaPlayer.seekTo((int) whereto);
		}
		return whereto;
	}

	/**
	 * 设置音量
	 * 
	 * @param vol
	 *            0.0f ~ 1.0f
	 */
	public void setVolume(float vol) {
		// Ignored until prepared; exceptions from the MediaPlayer are swallowed.
		if (mIsPrepared) {
			try {
				LogUtil.i(LOGTAG, "setVolume().....Called........");
				mMediaPlayer.setVolume(vol, vol);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void setAudioSessionId(int sessionId) {
		LogUtil.i(LOGTAG, "setAudioSessionId().....Called........");
		mMediaPlayer.setAudioSessionId(sessionId);
	}

	@Override
	public int getAudioSessionId() {
		return mMediaPlayer.getAudioSessionId();
	}

	@Override
	public void setVolume(int vol) {
		// local volume scale is 0 ~ 25
		if (vol >= 25) {
			vol = 25;
		} else if (vol <= 0) {
			vol = 0;
		}
		// Only a real change reaches the system stream, e.g. 30 is clamped to 25 and, with a
		// stream maximum of 15, sets stream volume 375/25 = 15.
		if (mCurVolume != vol) {
			mCurVolume = vol;
			setLocalVolume(mCurVolume);
		}
	}

	private void setLocalVolume(int vol) {
		float volume = (float) localToRemoteVolume(vol);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume,
				AudioManager.FLAG_PLAY_SOUND);
	}

	@Override
	public long getVolume() {
		return mCurVolume;
	}

	private double remoteToLocalVolume(int volume) {
		// Integer division truncates before the result widens to double, e.g. 7 of 15 gives 175/15
		// = 11.
		return (volume * 25) / MAX_VOLUME;
	}

	private double localToRemoteVolume(int volume) {
		// Also truncates, e.g. 11 on a stream maximum of 15 gives 165/25 = 6.
		return (MAX_VOLUME * volume) / 25;
	}

	@Override
	public void setOnMediaChangeListener(OnMediaChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	public void reset() {
		mIsPrepared = false;
		mIsPreparing = false;
		mMediaPlayer.reset();
		duration = 0;
	}

	@Override
	public void resetMaxValume() {
		// Refreshes the stream maximum used by both conversions.
		MAX_VOLUME = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (null != mListener) {
				// ignore completion of items shorter than one second
				if (duration > 1000) {
					mListener.onCompletion(LocalMediaPlayer.this);
				}
				
			}
		}
	};

	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil.e(LOGTAG, "Error: " + what + "," + extra);
			mIsPreparing = false;
			if (null != mListener) {
				mListener.onError(LocalMediaPlayer.this, what, extra + "");
			}
			// Returning true marks the error handled for a dead media server; for other codes,
			// returning false lets MediaPlayer go on to call its completion listener.
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				return true;
			default:
				break;
			}
			return false;
		}
	};

	MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (null != mListener) {
				// Always reports position 0, not where the seek landed.
				mListener.onSeek(LocalMediaPlayer.this, 0);
			}
		}
	};

	MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (null != mListener) {
				mListener.onBuffering(LocalMediaPlayer.this, percent);
			}
		}
	};

	class PreparedListener implements MediaPlayer.OnPreparedListener {
		private long mMusicId = 0;
		
		public PreparedListener(long musicId){
			mMusicId = musicId;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			LogUtil.i(LOGTAG, "Listener.....onPrepared........");
			mIsPrepared = true;
			mIsPreparing = false;
			duration = mMediaPlayer.getDuration();
			if (null != mListener) {
				mListener.onPlayState(PlayState.PREPARED,mMusicId);
			}
		}
	}

	// 设置音量
	private static final int FADEDOWN = 1;
	private static final int FADEUP = 2;
	private static final int PAUSE = 3;

	/**
	 * Created with the default constructor, so messages run on the looper of the thread that built
	 * this player.
	 */
	private Handler mLocalMediaplayerHandler = new Handler() {
		float mCurrentVolume = 1.0f;

		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(LOGTAG, "mMediaplayerHandler.handleMessage " + msg.what);
			switch (msg.what) {
			case FADEDOWN:
				// Each step lowers the gain by 0.05 every 10 ms, so from full volume it takes
				// about 18 steps to reach the 0.1 floor.
				mCurrentVolume -= .05f;
				if (mCurrentVolume > .1f) {
					mLocalMediaplayerHandler.sendEmptyMessageDelayed(FADEDOWN,
							10);
				} else {
					mCurrentVolume = .1f;
				}
				setVolume(mCurrentVolume);
				if (mCurrentVolume <= .1f) {
					// Once at the floor the player pauses, and full gain is restored 100 ms later
					// so the next start is not quiet.
					mMediaPlayer.pause();
					mLocalMediaplayerHandler.removeMessages(FADEDOWN);
					mLocalMediaplayerHandler.sendEmptyMessageDelayed(FADEUP,
							100);
				}
				break;
			case FADEUP:
				mCurrentVolume = 1.0f;
				setVolume(mCurrentVolume);
				break;
			case PAUSE: {
				// Removes a pending restore so it cannot raise the gain while the fade is running.
				mLocalMediaplayerHandler.removeMessages(FADEUP);
				mLocalMediaplayerHandler.sendEmptyMessage(FADEDOWN);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Syncs mCurVolume with the system stream after outside changes; the converted value is whole,
	 * so comparing it with the int is exact.
	 */
	public boolean isVolumeChange() {
		float volume = (float) remoteToLocalVolume(mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		if (mCurVolume != volume) {
			mCurVolume = (int) volume;
			return true;
		} else {
			return false;
		}
	}

}
