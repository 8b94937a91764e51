/*
 * Abstract base for a playback target that holds a play list, a current position, a repeat mode
 * and a play state. Public commands become runnables posted to the mPool handler, so list changes,
 * position moves and state changes happen one after another on that handler's thread. A PlayTask
 * installs a list, position and mode, then either fetches album items over the network or calls
 * innerPlay, which leads through goToPrepare to openCurrent, where the subclass supplies the URL
 * through getPlayUrl and the IMediaPlayer receives the item. Player callbacks come back through
 * MediaChangeListener as handler messages, and ThreadHandler turns them into state changes, track
 * moves and listener calls. The list is serialised to a private file named by the device's MAC
 * address, and the position and repeat mode go to shared preferences keyed by the device identity;
 * the constructor reloads both.
 */
package com.daldatec.music.player.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.net.NetWorkAsyncTask;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Subclasses supply getDeviceModel, getPlayUrl and isOurDev, and can override the protected hooks
 * doPlayListUpdate and onAfterLoadListFromFile as well as the open, lock and navigation steps.
 */
public abstract class PlayDevice {
	protected static final String LOGTAG = "RemoteMediaPlayer";

	/**
	 * Values for mCurKeyAction. enableKeyAction sets PLAY_ACTION when a prepare starts. It goes
	 * back to IDLE_ACTION on a remote PLAYING or TRANSITIONING report, on an error, or when the
	 * CHECKPREPARE timeout fires.
	 */
	public static class KEYACTION {
		public static int IDLE_ACTION = 0;
		public static int PLAY_ACTION = IDLE_ACTION + 1;
	}
	
	public static enum DeviceModel {
		REMOTE, AIRPLAY, DLNAVIEW, LOCAL;
	}
	/**
	 * Codes passed as "what" to OnChangeListener.onPlayStateChange. VOLUMECHANGE and SEEKRESULT
	 * are also used as handler message codes, so the values 1 to 4 must stay apart from the
	 * handler codes 5 to 9 and 11 below.
	 */
	public static final int METACHANGED = 0x3;
	public static final int PLAYCHANGED = 0x2;
	public static final int VOLUMECHANGE = 0x1;
	public static final int SEEKRESULT = 0x4;
	
	protected static final int DURAOFFSETTIME=2000;
	
	
	/**
	 * Delay in milliseconds before a queued GOTOPAUSETASK pauses the player. A goToPlay within
	 * that window removes the message, so a quick pause and play never reaches the player.
	 */
	public static final int PAUSEDELAYTIME = 50;

	protected int mCurKeyAction;


	protected IMediaPlayer mMediaPlayer = null;


	protected OnChangeListener mListener = null;
	protected OnButtonEnabled mButtonListener = null;
	protected PlayList mPlayList = null;
	/**
	 * Cached item count, -1 until a list is set and 0 for no list. nextPos, prevPos and innerPlay
	 * read this instead of the list size, so any code that changes the items has to update it and
	 * reshuffle mRand.
	 */
	protected int mListLength = -1;
	/**
	 * Index into mPlayList's items, persisted under the "pos" preference. It is not range-checked
	 * when set; getCurrentItem, openCurrent and innerPlay deal with values past the end.
	 */
	protected int mPlayPos = 0;
	/**
	 * Replaced in the constructor by the persisted mode.
	 */
	protected PlayMode mRepeatMode = PlayMode.REPEAT_ALL;
	protected PlayState mCurPlayState;

	protected Context mContext = null;
	protected String mFileToPlay = null;
	protected DeviceItem mDeviceItem = null;
	/**
	 * Every public command and every player callback goes through this handler, so it has to be
	 * assigned before any of them runs and before release is called.
	 */
	protected Handler mPool = null;


	
	/**
	 * Permutation used by SHUFFLE and RANDOM. It is rebuilt whenever the item count changes.
	 */
	private Shuffler mRand = new Shuffler();
	/**
	 * Fair lock, so a waiting writer is not starved by later readers.
	 */
	protected ReentrantReadWriteLock mListLock = null;
	protected Lock mListReadLock = null;
	protected Lock mListWriteLock = null;


	// Handler message codes
	protected static final int BaseHandlerWhatValue = 0;
	/**
	 * Handler message codes start at 5 so they do not clash with the listener codes 1 to 4, which
	 * ThreadHandler also handles.
	 */
	protected static final int TRACK_ENDED = BaseHandlerWhatValue + 5;
	protected static final int SERVER_DIED = BaseHandlerWhatValue + 6;
	protected static final int CHECKPREPARE = BaseHandlerWhatValue + 7;
	protected static final int DEVICEPLAYSTATE = BaseHandlerWhatValue + 8;
	protected static final int GOTOPAUSETASK = BaseHandlerWhatValue + 9;

	/**
	 * ERROR is 11; its obj carries the ErrorType that goToError reports.
	 */
	protected static final int BaseErrorHandlerWhatValue = 10;
	protected static final int ERROR = BaseErrorHandlerWhatValue + 1;

	/**
	 * For PLAYCHANGED the value is a PlayState ordinal, for METACHANGED it is -1, for VOLUMECHANGE
	 * the volume, and for SEEKRESULT a SeekResult code.
	 */
	public interface OnChangeListener {
		public void onPlayStateChange(PlayDevice device,int what,int value);
		public void onError(PlayDevice device,ErrorType type, String msg);
		public void onPlayListUpdate(PlayDevice device);
	}
	
	public interface OnButtonEnabled
	{
		public void onButtonEnabled(PlayDevice device,boolean isEnable);
	}

	/**
	 * arg1 values for SEEKRESULT messages, forwarded unchanged to the listener.
	 */
	public interface SeekResult {
		int SUCCESS = 0;
		int FAILURE = 1;
	}

	/**
	 * Hands out a shuffled permutation of 0 to n-1 one value at a time. After the last value it
	 * starts over with the same order, so each index comes up once per round. For example,
	 * setNewMaxValue(3) might give the order [2,0,1], and nextInt then returns 2, 0, 1, 2, 0 and
	 * so on.
	 */
	private static class Shuffler {
		private List<Integer> mList = new ArrayList<Integer>();
		private int mCurPos = 0;

		public void setNewMaxValue(int value) {
			mList.clear();
			for (int i = 0; i < value; i++) {
				mList.add(i);
			}
			Collections.shuffle(mList);
			mCurPos = 0;
		}

		/**
		 * Throws when the count is 0, for an empty list or before any list was set. nextPos checks
		 * mListLength <= 0 first so that case is not reached from there.
		 */
		public int nextInt() {
			if (mList.size() == 0) {
				throw new InvalidParameterException("Not Set Max Value");
			}
			if (mCurPos >= mList.size()) {
				mCurPos = 0;
			}

			int value = mList.get(mCurPos);
			mCurPos++;
			return value;

		}
	}

	/**
	 * Order matters here. The locks must exist before setCurPlayList can run, and mDeviceItem must
	 * be set before loadRepeatMode and the file load, because both are keyed by it. The list
	 * reload finishes later on the main thread and only installs its result if no list was set in
	 * the meantime.
	 */
	public PlayDevice(Context context, IMediaPlayer mMediaPlayer, DeviceItem item) 
	{
		this.mContext = context;
		mListLock=new ReentrantReadWriteLock(true);
		this.mListReadLock = mListLock.readLock();
		this.mListWriteLock = mListLock.writeLock();
		this.mMediaPlayer = mMediaPlayer;
		this.mDeviceItem = item;
		mRepeatMode = loadRepeatMode();
		initPlayListFromFile();
		
		goToInit();

	}

	/**
	 * Pending messages and posted tasks are dropped first so none of them reaches the released
	 * player. The position is then committed.
	 */
	public void release() {
		mPool.removeCallbacksAndMessages(null);
		mMediaPlayer.release();
		savePostion();
	}
	

	private void goToInit() {
		mCurPlayState = PlayState.IDLE;
		mCurKeyAction = KEYACTION.IDLE_ACTION;
	}

	/**
	 * PLAYCHANGED is sent only when the state actually changes to INTERNET.
	 */
	private void goToInternet() {
		if (mCurPlayState != PlayState.INTERNET) {
			mCurPlayState = PlayState.INTERNET;
			notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
		}
	}
	

	/**
	 * The list is written on a new thread for each call, while the position is committed
	 * synchronously on the caller's thread.
	 */
	protected void savePlayList(PlayList list) {
		new PlayListToFile(list).start();
		savePostion();
		
	}

	/**
	 * Serialises the list with Java object serialisation into an app-private file named by the
	 * device's MAC address, which loadPlayList reads back. Failures are only printed.
	 */
	class PlayListToFile extends Thread {
		private PlayList mList;

		public PlayListToFile(PlayList list) {
			this.mList = list;
		}

		@Override
		public void run() {
			super.run();
			FileOutputStream fos = null;
			try {
				fos = mContext.openFileOutput(mDeviceItem.getMacAddress(),
						Context.MODE_PRIVATE);

				ObjectOutputStream dos = new ObjectOutputStream(fos);

				dos.writeObject(mList);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * commit() writes synchronously, so the position is on disk when this returns.
	 */
	protected void savePostion() {
		SharedPreferences sp = mContext.getSharedPreferences(
				mDeviceItem.getIdentity(), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("pos", mPlayPos);
		ed.commit();

	}

	private void saveRepeatMode() {
		SharedPreferences sp = mContext.getSharedPreferences(
				mDeviceItem.getIdentity(), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("repeatmode", mRepeatMode.toString());
		ed.commit();
	}

	/**
	 * Defaults to REPEAT_ALL when nothing is stored. PlayMode.valueOf throws
	 * IllegalArgumentException if the stored text is not a constant name.
	 */
	private PlayMode loadRepeatMode() {
		SharedPreferences sp = mContext.getSharedPreferences(
				mDeviceItem.getIdentity(), Context.MODE_PRIVATE);
		String mode = sp.getString("repeatmode", PlayMode.REPEAT_ALL.toString());
		return PlayMode.valueOf(mode);
	}

	/**
	 * A negative stored value is clamped to 0. There is no upper bound here because the list
	 * length is not known yet.
	 */
	private int loadPosition() {
		SharedPreferences sp = mContext.getSharedPreferences(
				mDeviceItem.getIdentity(), Context.MODE_PRIVATE);
		int mPos = sp.getInt("pos", 0);
		return mPos > 0 ? mPos : 0;

	}

	public abstract DeviceModel getDeviceModel();

	abstract protected String getPlayUrl(PlayItem item);

	/**
	 * Starts opening the current item. It arms the CHECKPREPARE timeout and drops any queued
	 * remote state report so a stale one cannot act on the new item. It then sends METACHANGED
	 * with -1 and moves to INTERNET. Any result other than SUCCESS ends in ERROR.
	 */
	protected void goToPrepare(boolean isFroce) {

		enableKeyAction();

		mPool.removeMessages(DEVICEPLAYSTATE);

		// isStop is taken from the state before goToInternet overwrites it.
		boolean isStop = false;
		ErrorType type=ErrorType.SUCCESS;
		if (mCurPlayState == PlayState.IDLE
				|| mCurPlayState == PlayState.STOP
				|| mCurPlayState == PlayState.ERROR) {
			isStop = true;
		}

		LogUtil.e(".............PlayDevice..goToPrepare.......");
		notifyChange(METACHANGED, -1);
		goToInternet();
		// For example, from STOP without force, openCurrent(false) skips stopping the player. From
		// PLAYING, or with force, openCurrent(true) stops it first.
		if ((isFroce != true) && isStop) {
			type=openCurrent(false);
		} else {
			type=openCurrent(true);
		}

		if (type!=ErrorType.SUCCESS) {
			goToError(type, "Get Url Error");
		}
	}
	
	/*
	 * Start KeyEvent
	 */
	protected void enableKeyAction() {
		// Removing before sending restarts the 15 second timeout. A second call in that time
		// pushes the deadline back instead of leaving two timers.
		mCurKeyAction = KEYACTION.PLAY_ACTION;
		mPool.removeMessages(CHECKPREPARE);
		mPool.sendEmptyMessageDelayed(CHECKPREPARE, 15000);
	}

	/*
	 * Finish KeyEvent
	 */
	protected void disableKeyAction() {
		// Does nothing when no play action is pending, so repeated calls are harmless.
		if (mCurKeyAction != KEYACTION.IDLE_ACTION) {
			LogUtil.i(LOGTAG,"disableKeyAction");
			mCurKeyAction = KEYACTION.IDLE_ACTION;
			mPool.removeMessages(CHECKPREPARE);
		}
	}

	/**
	 * Runs when the prepare timeout expires. It reports STOP without calling the media player.
	 */
	class PrepareCheck implements Runnable {
		@Override
		public void run() {
			disableKeyAction();
			
			mCurPlayState = PlayState.STOP;
			notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
		}
	}

	/**
	 * A PAUSE state is turned back into PLAYING at once. The player is started unless a delayed
	 * pause is still queued and the state is now PLAYING; in that case the player never paused, so
	 * removing the queued pause is enough. A PREPARED state reaches start() directly.
	 */
	protected void goToPlay() {
		
		if(mCurPlayState==PlayState.PAUSE)
		{
			mCurPlayState=PlayState.PLAYING;
			notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
		}

		if (!hasPauseTask() || mCurPlayState != PlayState.PLAYING) {
			LogUtil.i(LOGTAG,"goToPlaying Device:"+mDeviceItem.getName()+" Call MediaPlayer.Start");
			mMediaPlayer.start();
		}
		mPool.removeMessages(GOTOPAUSETASK);
	}

	/**
	 * From PLAYING or TRANSITIONING the state flips to PAUSE at once and the player pause is
	 * deferred by PAUSEDELAYTIME. From PREPARED or INTERNET nothing is playing yet, so the device
	 * stops instead. Other states are ignored.
	 */
	protected void goToPause() {

		if (mCurPlayState == PlayState.PLAYING
				|| mCurPlayState == PlayState.TRANSITIONING) {
			LogUtil.i(LOGTAG,"Device:"+mDeviceItem.getName()+" Goto Pause");
			mCurPlayState = PlayState.PAUSE;
			notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
			mPool.removeMessages(GOTOPAUSETASK);

			Message msg = new Message();
			msg.what = GOTOPAUSETASK;
			mPool.sendMessageDelayed(msg, PAUSEDELAYTIME);
		} else if (mCurPlayState == PlayState.PREPARED || mCurPlayState == PlayState.INTERNET) {
			goToStop(true,true);
		}
	}

	private boolean hasPauseTask() {
		return mPool.hasMessages(GOTOPAUSETASK);
	}

	private void executePauseTask(int state) {
		LogUtil.i(LOGTAG,"ExecutePauseTask PlayState:"+mCurPlayState);
		// The state is checked again when the message fires. A goToPlay in between has already
		// removed the message, and a stop reached in the meantime still gets the pause.
		if (mCurPlayState == PlayState.PAUSE || mCurPlayState==PlayState.STOP) {
			mMediaPlayer.pause();
		}

	}

	/**
	 * Does nothing when already in STOP, so repeated stops do not call the player again. isforce
	 * is handed to the player's stop, and isnotify only controls the listener call.
	 */
	protected void goToStop(boolean isnotify,boolean isforce) {
		if (mCurPlayState != PlayState.STOP) {
			mCurPlayState = PlayState.STOP;
			mMediaPlayer.stop(isforce);

			if (isnotify) {
				notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
			}
		}
	}

	/**
	 * Always sets ERROR, even when already in ERROR. The error is reported before the state
	 * change, and any pending play action and its timeout are cleared.
	 */
	protected void goToError(ErrorType errType, String msg) {
		mCurPlayState = PlayState.ERROR;
		notifyError(errType, msg);
		notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
		disableKeyAction();
	}
	
	
	
	public abstract boolean isOurDev();

	/**
	 * Each public command only posts a task and returns. The work runs later, in posting order, on
	 * mPool's thread.
	 */
	public void play() {
		mPool.post(new PlayTask());
	}
	
	public void play(int pos) {
		mPool.post(new PlayTask(pos));
	}

	public void play(PlayList list, int pos) {
		mPool.post(new PlayTask(list, pos));
	}

	public void play(PlayList list, PlayMode mode) {
		mPool.post(new PlayTask(list, mode));
	}
	
	public void play(PlayList list, int pos,PlayMode mode) {
		mPool.post(new PlayTask(list, pos,mode));
	}

	

	public void prev() {
		mPool.post(new PrevTask());
		
	}

	public void next() {
		mPool.post(new NextTask());
		
	}

	public void pause() {
		mPool.post(new PauseTask());
	}

	public void stop() {
		mPool.post(new StopTask());
		
	}

	public void autoPlayOrPause() {
		mPool.post(new AutoTask());
	}
	
	public void removeItem(PlayItem item) {
		mPool.post(new RemovePlayItemTask(item));
	}

	public long duration() {
		long duration;
		duration = mMediaPlayer.duration();
		return duration;
	}

	/**
	 * The range callers see is fixed at 0 to 25. setVolume passes its value to the player
	 * unchanged.
	 */
	public int getMaxVolume() {
		return 25;
	}

	public int getMinVolume()
	{
		return 0;
	}
	
	public int getVolume() {
		return (int) mMediaPlayer.getVolume();
	}

	public void setVolume(int value) {
		mMediaPlayer.setVolume(value);

	}

	public long position() {
		return mMediaPlayer.position();
	}

	public void seek(long whereto) {
		mMediaPlayer.seek(whereto);

	}

	/**
	 * Returns null when there is no context or the list is empty. An out-of-range position is
	 * reset to 0 before reading; for example, a length of 3 with position 5 returns the first
	 * item. The write lock is used because the position may be rewritten.
	 */
	public PlayItem getCurrentItem() {
		PlayItem item = null;
		if (mContext != null && mListLength > 0) {
				lock(mListWriteLock);
			if ((mListLength - 1 < mPlayPos) || (mPlayPos <= 0)) {
				mPlayPos = 0;
			}

			if (mPlayPos <= mPlayList.getPlayItems().size() - 1) {
				item = mPlayList.getPlayItems().get(mPlayPos);
				unlock(mListWriteLock);
			}

		}
		return item;
	}

	public PlayList getCurPlayList() {
		return mPlayList == null ? null : mPlayList;
	}

	/**
	 * Keeps the current item across a list swap when both lists have the same id and source, the
	 * old type is not 0, and the old position is valid. The position then follows the item to its
	 * index in the new list. For example, old [a,b,c] at position 2 and new [c,a,b,d] give
	 * position 0. Otherwise shuffle and random modes draw from the fresh permutation and other
	 * modes start at 0.
	 */
	protected void setPlayList(PlayList playList) {
		boolean selectPos = true;
		if (mPlayList != null && playList != null) {
			if (mPlayList.getListId() == playList.getListId()
					&& mPlayList.getListSource() == playList.getListSource()
					&& mPlayList.getListType() != 0
					&& (mPlayList.getPlayItems().size() > mPlayPos)) {
				int pos = playList.getPlayItems().indexOf(
						mPlayList.getPlayItems().get(mPlayPos));
				if (pos != -1) {
					mPlayPos = pos;
					selectPos = false;
				}

			}
		}

		setCurPlayList(playList);
		if (selectPos) {
			if (mRepeatMode == PlayMode.SHUFFLE
					|| mRepeatMode == PlayMode.RANDOM) {
				nextPos(true);
			} else {
				mPlayPos = 0;
			}
		
		}

	}

	/**
	 * Swaps the list and recomputes the count and permutation under the write lock. A null list
	 * gives a count of 0 and leaves mRand as it was.
	 */
	protected void setCurPlayList(PlayList list) {
		lock(mListWriteLock);
		mPlayList = list;
		if (list != null) {
			mListLength = list.getPlayItems().size();
			mRand.setNewMaxValue(mListLength);
		} else {
			mListLength = 0;
		}
		unlock(mListWriteLock);

	}
	

	/**
	 * Waits at most the given time and then carries on whether or not the lock was obtained. An
	 * interrupt is only printed.
	 */
	protected void lock(Lock lock, int timeoutMilliseconds) {
		try {
			if (lock.tryLock(((long) timeoutMilliseconds), TimeUnit.MILLISECONDS)) {
				LogUtil.i("Acquired router lock: " + lock.getClass().getSimpleName());
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	protected void lock(Lock lock) {
		lock(lock, getLockTimeoutMillis());
	}

	/**
	 * Exceptions are swallowed, including the IllegalMonitorStateException a
	 * ReentrantReadWriteLock throws when the lock is not held, for example after a timed-out
	 * lock().
	 */
	protected void unlock(Lock lock) {
		try {
			lock.unlock();
		} catch (Exception e) {
		}
	}

	protected int getLockTimeoutMillis() {
		return 6 * 1000;
	}

	


	/**
	 * Runs on the handler and acts only when the given list equals the current one;
	 * doPlayListUpdate runs first in every case. A non-null list is applied only if forced, if its
	 * number differs, or if it has more items; otherwise the task returns without notifying.
	 */
	class UpdatePlayList implements Runnable {
		private PlayList mList = null;
		private boolean mIsForce = false;

		public UpdatePlayList(PlayList list, boolean force) {
			this.mList = list;
			this.mIsForce = force;
		}

		@Override
		public void run() {
			doPlayListUpdate();
			if (mPlayList != null
					&& (mPlayList.equals(mList))) {
				boolean isNotifyMetaData = true;
				if (mList != null) {
					if (mIsForce
							|| (mList.getNumber() != mPlayList.getNumber())
						  || mList.getPlayItems().size() > mPlayList.getPlayItems().size()) {

						PlayItem currentItem = null;

						if (mPlayList != null && mPlayPos < mPlayList.getPlayItems().size()) {
							currentItem = mPlayList.getPlayItems().get(
									mPlayPos);
						}

						// With no current item the index stays 0. The position resets to the first
						// item and no METACHANGED is sent unless forced.
						int index = 0;

						if (currentItem != null) {
							index = mList.getPlayItems().indexOf(currentItem);
						}

						if (index >= 0) {
							isNotifyMetaData = false;
							mPlayPos = index;
						} else {
							// play() posts a PlayTask behind this runnable, so it runs after the
							// new list below has been installed.
							if (isPlaying()) {
								play();
							}
						}
						setCurPlayList(mList);
						savePlayList(mList);
					} else {
						return;
					}
				} else if (mList == null) {
					stop();
					setCurPlayList(mList);
					setPlayPos(0);
					savePlayList(mList);

				}
				if (mListener != null) {
					mListener.onPlayListUpdate(PlayDevice.this);
				}
				if (mIsForce || isNotifyMetaData) {
					LogUtil.e("........PlayDevice.....UpdatePlayList..Run().......");
					notifyChange(METACHANGED, -1);
				}

			}

		}

	}

	/**
	 * Not range-checked and not persisted; callers save it themselves when needed.
	 */
	protected void setPlayPos(int pos) {
		mPlayPos = pos;
	}

	/**
	 * Stops playback when the current item is not part of the given list.
	 * 
	 * @param playList
	 *            update PlayList
	 */
	protected void isNeedToStop(PlayList playList) {

		// Only active states are considered. The device stops without notification when the new
		// list is a different list, when the current position is past the end, or when the current
		// item is null or missing from the new list.
		if (mCurPlayState == PlayState.PLAYING
				|| mCurPlayState == PlayState.PREPARED
				|| mCurPlayState == PlayState.TRANSITIONING
				|| mCurPlayState == PlayState.PAUSE) {
			boolean isGotoStop = false;

			if (!playList.equals(mPlayList)) {

				isGotoStop = true;
			} else if (mPlayPos < mPlayList.getPlayItems().size()) {
				PlayItem item = mPlayList.getPlayItems().get(mPlayPos);

				if (item == null) {
					isGotoStop = true;
				} else {
					int pos = playList.getPlayItems().indexOf(item);
					if (pos < 0) {
						isGotoStop = true;
					}
				}

			} else {

				isGotoStop = true;
			}

			if (isGotoStop) {
				isForceByList(playList);
			}

		}

	}
	
	/**
	 * Uses a non-forced stop only for a non-local list on a device where isOurDev is true. All
	 * other cases use a forced stop. Neither case notifies the listener.
	 */
	private void isForceByList(PlayList list)
	{
		if(!list.isLocalList()&&isOurDev())
		{
			gotoStopNotNotify(false);
		}
		else
		{
			gotoStopNotNotify(true);
		}
	}
	
	private void gotoStopNotNotify(boolean isfroce)
	{
		goToStop(false,isfroce);
	}

	/**
	 * Stops playback when switching to another position.
	 * 
	 * @param pos
	 *            new play position
	 */
	protected void isNeedToStop(int pos) {
		// Must run before the position is changed, because it compares against the old mPlayPos.
		// Choosing the same position keeps playback going.
		if (mCurPlayState == PlayState.PLAYING
				|| mCurPlayState == PlayState.PREPARED
				|| mCurPlayState == PlayState.TRANSITIONING
				|| mCurPlayState == PlayState.PAUSE) {


			if (pos != mPlayPos) {
				 isForceByList(mPlayList);
			} 

		}

	}

	public int getPlayPos() {
		return mPlayPos;
	}

	public PlayState getPlayState() {
		return mCurPlayState;
	}

	public String getPath() {
		return mFileToPlay;
	}

	public int getListLength() {
		return mListLength;
	}

	protected IMediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public DeviceItem getDeviceItem() {
		return mDeviceItem;
	}

	/**
	 * INTERNET and PREPARED count as playing even before any sound. PAUSE, STOP, IDLE and ERROR do
	 * not.
	 */
	public boolean isPlaying() {
		return mCurPlayState == PlayState.PREPARED
				|| mCurPlayState == PlayState.INTERNET
				|| mCurPlayState == PlayState.TRANSITIONING
				|| mCurPlayState == PlayState.PLAYING;
	}

	/**
	 * Persisted only when the mode changes. mRand is not reshuffled here; PlayTask draws a new
	 * position itself after a mode change.
	 */
	public void setRepeatMode(PlayMode repeatmode) {
		synchronized (this) {
			if (mRepeatMode != repeatmode) {
				mRepeatMode = repeatmode;
				saveRepeatMode();
			}
		}
	}

	public PlayMode getRepeatMode() {
		synchronized (this) {
			return mRepeatMode;
		}
	}

	class AutoTask implements Runnable {

		@Override
		public void run() {
			// pause() and play() post again, so the chosen action runs after any tasks already
			// queued.
			if (isPlaying()) {
				pause();
			} else {
				play();
			}

		}

	}

	class NextTask implements Runnable {

		@Override
		public void run() {
			innerNext();

		}

	}

	class PrevTask implements Runnable {

		@Override
		public void run() {
			innerPrev();
		}

	}

	class PauseTask implements Runnable {

		@Override
		public void run() {
			innerPause();
		}

	}

	class StopTask implements Runnable {

		@Override
		public void run() {
			// Only states counted by isPlaying are stopped, so a stop() while in PAUSE does
			// nothing.
			if (isPlaying()) {
			
			goToStop(true,true);
			}
		}

	}

	class PlayTask implements Runnable {
		/**
		 * A position of -1 means keep the current position, and a null mode means keep the current
		 * mode.
		 */
		private PlayList taskPlayList = null;
		private int taskPosition = -1;
		private PlayMode taskmode=null;

		public PlayTask(PlayList list, int position,PlayMode mode) {
			this.taskPlayList = list;
			this.taskPosition = position;
			this.taskmode=mode;
		}

		public PlayTask() {
			this(-1);

		}

		public PlayTask(int position) {
			this(null, position);
		}

		public PlayTask(PlayList list, int position) {
			this(list, position,null);
		}

		public PlayTask(PlayList list, PlayMode mode) {
			this(list, -1, mode);
		}
		
		@Override
		public void run() {
			// The given list replaces the current one when there is none, when its type is 0 or 3,
			// when its source is 0, when it does not equal the current list, when it has exactly
			// one item, or when its size differs from the current list's and its source is not 5.
			// Otherwise the current list and position stay.
			if (taskPlayList != null
					&& (mPlayList == null
							|| taskPlayList.getListType() == 0
							|| taskPlayList.getListType() == 3
							|| taskPlayList.getListSource() == 0 
							|| !taskPlayList.equals(mPlayList)
							|| taskPlayList.getPlayItems().size() == 1
							|| (taskPlayList.getPlayItems().size() != mPlayList
									.getPlayItems().size() && taskPlayList
									.getListSource() != 5))) {
				
				// Must come before setPlayList so the check compares the old current item against
				// the incoming list.
				isNeedToStop(taskPlayList);

				setPlayList(taskPlayList);

				if (mListener != null) {
					mListener.onPlayListUpdate(PlayDevice.this);
				}

				savePlayList(taskPlayList);
			}

			// Out-of-range positions are accepted here. For example, with 4 items and position 9,
			// innerPlay posts next(), and REPEAT_ALL or forced NORMAL wraps to 0.
			if (taskPosition >= 0
					&& mPlayPos != taskPosition) {
				
				isNeedToStop(taskPosition);

				setPlayPos(taskPosition);
				savePostion();
			}
			
			if(taskmode!=null)
			{
				// In shuffle and random modes, nextPos replaces the position, including one just
				// given to this task.
				setRepeatMode(taskmode);
				//shuffle mode produces a new PlayPos.
				if(mRepeatMode==PlayMode.SHUFFLE||mRepeatMode==PlayMode.RANDOM)
				{	
					nextPos(false);
				}
			}

			// Lists from source 5 without a stream path are fetched first.
			if (mPlayList != null
					&& mPlayList.getListSource() == 5
					&& (mPlayList.getPlayItems() != null)
					&& mPlayList.getPlayItems().size() != 0
					&& TextUtils.isEmpty(mPlayList.getPlayItems().get(0).mHttpPath)) {
				// Moving to INTERNET first lets updateListFromInternet start playback once the
				// album arrives, since it calls innerPlay only in that state.
				goToInternet();
				getAlbumByItem();

			} else {
				innerPlay();

			}

		}

	}

	public void updatePlayList(PlayList list) {
		LogUtil.i(LOGTAG, "Device:"+getDeviceItem().getName()+" UpdatePlayList PlayList:"+list);
		mPool.post(new UpdatePlayList(list, false));
	}

	public void updatePlayList(PlayList list, boolean force) {
		LogUtil.i(LOGTAG, "Device:"+getDeviceItem().getName()+" UpdatePlayList PlayList:"+list);
		mPool.post(new UpdatePlayList(list, force));
	}

	/**
	 * Hook that runs on the handler before UpdatePlayList compares lists; empty here.
	 */
	protected void doPlayListUpdate() {

	}

	/**
	 * Hold the latest request. A request that is still running is cancelled before a new one is
	 * started.
	 */
	private NetWorkAsyncTask mAlbumTask;
	private NetWorkAsyncTask mMusicListTask;

	/**
	 * Requests the album for the current list id. Good replies are posted to mPool so the list
	 * change happens on the handler thread. On a failed reply only disableKeyAction runs: no error
	 * is reported and the play state is not changed here.
	 */
	protected void getAlbumByItem() {

		if (mAlbumTask != null
				&& mAlbumTask.getStatus() == AsyncTask.Status.RUNNING) {
			mAlbumTask.cancel();

		}
		mAlbumTask = DataManagerEngine.getInstance(mContext).getMusicManager()
				.getAlbumAsync(mPlayList.getListId(), 0,
						new MusicManager.ChannelListener() {

							@Override
							public void onGetChannel(Channel channel) {
								if (channel != null
										&& channel.getErrorCode() == 0
										&& channel.mItems != null) {
									mPool.post(new GetMusicResultUpdate(
											channel));

								}else
								{
									disableKeyAction();
								}
							}
						});

	}

	/**
	 * Same pattern as getAlbumByItem, for the full music list. A failed reply is dropped without
	 * any state change.
	 */
	protected void getMusicList() {
		if (mMusicListTask != null
				&& mMusicListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mMusicListTask.cancel();

		}
		mMusicListTask = DataManagerEngine
				.getInstance(mContext)
				.getMusicManager()
				.getMusicListAsync(mPlayList.getListId(),
						mPlayList.getListType(), mPlayList.getListSource(), 0,
						new MusicManager.MusicListener() {

							@Override
							public void onGetMusicList(MusicList musicList) {
								if (musicList != null
										&& musicList.getErrorCode() == 0
										&& musicList.mItems != null) {
									mPool.post(new GetMusicListResultUpdate(
											musicList));

								}
							}

							@Override
							public void onGetMusic(Music music) {
							}
						});

	}

	class GetMusicResultUpdate implements Runnable {
		private Channel channel = null;

		public GetMusicResultUpdate(Channel list) {
			this.channel = list;
		}

		@Override
		public void run() {
			updateListFromInternet(channel);

		}

	}

	class GetMusicListResultUpdate implements Runnable {
		private MusicList musiclist = null;

		public GetMusicListResultUpdate(MusicList list) {
			this.musiclist = list;
		}

		@Override
		public void run() {
			updateListFromInternet(musiclist);
		}

	}

	/**
	 * A reply is used only when its first item has a positive id and a non-empty name and its list
	 * id matches the current list. The position follows the current song by mSongId. An
	 * out-of-range position becomes 0. If no song matches, the old number is kept, and innerPlay
	 * later moves past the end through next().
	 */
	protected void updateListFromInternet(Channel channel) {
		if (channel != null
				&& (channel.getItems().size() > 0)) {

			Music music = channel.getItems().get(0);
			if(music!=null&&(music.mId>0)&&!TextUtils.isEmpty(music.mName))
			{
				
				if (mPlayList != null
						&& mPlayList.getListId() == channel.mListId) {

					PlayList list = PlayerConvertUtil
							.convertFromMusicList(channel);

					if (mPlayPos < mPlayList.getPlayItems().size()
						&& mPlayPos >= 0) {
						PlayItem item = mPlayList.getPlayItems().get(mPlayPos);
						if (item != null && list.getPlayItems() != null
								&& list.getPlayItems().size() > 0) {


							for (int i = 0; i < list.getPlayItems().size(); i++) {
								PlayItem newItem = list.getPlayItems().get(i);
								if (newItem.mSongId == item.mSongId) {
									mPlayPos = i;
									break;
								}
							}

						}

					} else {
						mPlayPos = 0;
					}
					// The list is saved before it is installed. METACHANGED is sent only when a
					// listener is set.
					savePlayList(list);
					setCurPlayList(list);
					if (mListener != null) {
						mListener.onPlayListUpdate(this);
						notifyChange(METACHANGED, -1);
					}

					if (mCurPlayState == PlayState.INTERNET) {
						innerPlay();
					}
				}
			}
			
		}
	}

	/**
	 * Updates the current list object in place rather than replacing it: name, image, tag, number
	 * and items. The new item list is built before the position is matched, so indexOf compares
	 * old items against new ones.
	 */
	private void updateListFromInternet(MusicList items) {
		if (items != null
				&& (items.getItems().size() > 0)) {

			if (mPlayList != null && mPlayList.getListId() == items.mId) {
				mPlayList.setImageUrl(items.mImage);

				if (items.mListTags != null && items.mListTags.size() > 0) {
					mPlayList.setListTag(items.mListTags.get(0).mListTagId);
				}
				mPlayList.setName(items.mName);
				mPlayList.setNumber(items.mCount);

				List<PlayItem> playItemList = new ArrayList<PlayItem>();

				for (Music music : items.mItems) {
					playItemList.add(PlayerConvertUtil.convertFromMusic(music));
				}

				if (mPlayList.getPlayItems().size() > mPlayPos) {
					PlayItem item = mPlayList.getPlayItems().get(mPlayPos);

					int index = playItemList.indexOf(item);

					if (index >= 0) {
						mPlayPos = index;
					}
				} else {
					// next() only posts a task, so the move happens after the new items below are
					// in place.
					next();
				}

				mPlayList.setPlayItems(playItemList);
				// Count and permutation are updated by hand because setCurPlayList is not used on
				// this path.
				mListLength = playItemList.size();
				mRand.setNewMaxValue(mListLength);
				savePlayList(mPlayList);
				if (mListener != null) {
					mListener.onPlayListUpdate(this);
					notifyChange(METACHANGED, -1);
				}

				if (mCurPlayState == PlayState.INTERNET) {
					innerPlay();
				}
			}
		}
	}

	class GetNextMediaDetail implements Runnable {

		@Override
		public void run() {
			// Next index with wraparound; for example, 5 items at position 4 give 0. getPlayUrl is
			// called for items whose source is not -1, and its result is not kept.
			int pos = 0;
			if (mPlayPos >= mListLength - 1) {
				pos = 0;
			} else {
				pos = mPlayPos + 1;
			}
			if (pos < mPlayList.getPlayItems().size()) {
				PlayItem item = mPlayList.getPlayItems().get(pos);
				if (item != null && item.mSource != -1) {
					getPlayUrl(item);
				}
			}

		}

	}

	/**
	 * When the removed item is current and the device is playing, next(true) prepares the
	 * following item. When it is current but not playing, only the position moves and METACHANGED
	 * is sent. The current item is then remembered by identity and found again after removal. For
	 * example, [a,b,c] at position 2 with a removed ends at position 1.
	 */
	class RemovePlayItemTask implements Runnable {

		PlayItem item;

		public RemovePlayItemTask(PlayItem item) {
			this.item = item;
		}

		@Override
		public void run() {

			if (item != null && mPlayList != null
					&& mPlayList.getPlayItems() != null) {
				PlayItem localitem = getCurrentItem();
				if (isPlaying() && item.equals(localitem)) {
					next(true);
				} else if (item.equals(localitem)) {
						nextPos(true);
						LogUtil.e("........PlayDevice.....RemovePlayItemTask..Run().......");
						notifyChange(METACHANGED, -1);
				}

				PlayItem curitem = mPlayList.getPlayItems().get(mPlayPos);
				boolean issuccess = mPlayList.getPlayItems().remove(item);
				if (issuccess == true) {
					// The count and permutation change only when the item was actually in the
					// list.
					mListLength--;
					mRand.setNewMaxValue(mListLength);
				}
				mPlayPos = mPlayList.getPlayItems().indexOf(curitem);
				savePlayList(mPlayList);

			}

		}

	}

	/**
	 * With no list or no items, an active device is stopped and NOTMEDIA is reported. A position
	 * past the end is moved on through next(). A paused device resumes through goToPlay without
	 * reopening, and any other state opens the item afresh.
	 */
	protected void innerPlay() {

		if (mPlayList == null || mListLength == 0) {
			if(isPlaying())
			{
				goToStop(true,true);
			}
			notifyError(ErrorType.NOTMEDIA, "No Media");

		}
		else
		{
			if (mPlayPos >= mListLength) {
				next();
			} else {

				if (mCurPlayState == PlayState.PAUSE) {
					goToPlay();
				} else {
					goToPrepare(false);
				}

			}
	
		}
	}

	protected void innerPrev() {
		prev(true);
	}

	protected void innerNext() {
		next(true);
	}

	protected void innerPause() {
		goToPause();
	}

	/**
	 * True only when the position is inside both the cached count and the real item list.
	 */
	protected boolean hasCurPlayItem() {
		return (mPlayList != null && mListLength > 0 && mPlayPos < mListLength
				&& mPlayList.getPlayItems().size() > mPlayPos);
	}

	/**
	 * Ending a NORMAL list without force gives STOP from nextPos and then ERROR with NOTMEDIA from
	 * this method.
	 */
	protected void next(boolean force) {
		if (nextPos(force)) {
			goToPrepare(false);
		} else {
			goToError(ErrorType.NOTMEDIA, "");
		}
	}

	protected void prev(boolean force) {
		if (prevPos(force)) {
			goToPrepare(false);
		} else {
			goToError(ErrorType.NOTMEDIA, "");
		}
	}

	/**
	 * Shuffle and random take the next value of the permutation, regardless of the current
	 * position. REPEAT_ONE moves only when forced, wrapping at the end. REPEAT_ALL always wraps.
	 * NORMAL wraps when forced but stops and returns false at the last item otherwise. For
	 * example, with 3 items at position 2, REPEAT_ALL gives 0, NORMAL without force stops, and
	 * NORMAL with force gives 0.
	 */
	protected boolean nextPos(boolean force) {
		if (mListLength <= 0) {
			LogUtil.i(LOGTAG, "No play queue");
			return false;
		}

		switch (mRepeatMode) {
		case SHUFFLE:
		case RANDOM:
			
				mPlayPos = mRand.nextInt();
			break;
		case REPEAT_ONE:
			if (force == true && mPlayPos >= mListLength - 1) {
				mPlayPos = 0;
				break;
			} else if (force == true) {
				mPlayPos++;
			}
			break;
		case REPEAT_ALL:
			if (mPlayPos >= mListLength - 1) {
				mPlayPos = 0;
			} else {
				mPlayPos++;
			}
			break;
		case NORMAL:
			if (force && mPlayPos >= mListLength - 1) {
				mPlayPos = 0;

			} else if (!force && mPlayPos >= mListLength - 1) {
				goToStop(true,true);
				return false;
			} else {
				mPlayPos++;
			}
			break;
		default:
			break;
		}

		savePostion();

		return true;
	}

	/**
	 * Ignores force and the repeat mode. It always steps back one place and wraps from 0 to the
	 * last index, even in shuffle mode.
	 */
	protected boolean prevPos(boolean force) {
		if (mListLength <= 0) {
			LogUtil.i(LOGTAG, "No play queue");
			return false;
		}
		LogUtil.i(LOGTAG, "Previous: Before Pos:" + mPlayPos);
		if (mPlayPos > 0) {
			mPlayPos--;
		} else {
				mPlayPos = mListLength - 1;
		}

		savePostion();

		LogUtil.i(LOGTAG, "Previous: Now Pos:" + mPlayPos);
		return true;
	}

	class ThreadHandler extends Handler {

		private int count = 0;
		public ThreadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VOLUMECHANGE:
				notifyChange(VOLUMECHANGE, msg.arg1);
				break;
			case CHECKPREPARE:
				LogUtil.i(LOGTAG, "CHECKPREPARE execute PrepareCheck..");
				mPool.post(new PrepareCheck());
				break;
			case SERVER_DIED:
				// During playback a dead server skips to the next item. Otherwise the current item
				// is reopened with a stop first, and the result is not checked.
				if ((mCurPlayState == PlayState.PLAYING)
						|| (mCurPlayState == PlayState.TRANSITIONING)) {
					next(true);
				} else { //re prepare
					openCurrent(true);
				}
				break;
			case TRACK_ENDED:
				// REPEAT_ONE reopens the same item with force so the player is stopped first. The
				// other modes advance without force, so NORMAL stops after the last item.
				if (mRepeatMode == PlayMode.REPEAT_ONE) {
					goToPrepare(true);
				} else {
					next(false);
				}
				break;
			case SEEKRESULT:
				notifyChange(SEEKRESULT, msg.arg1);
				break;
			case DEVICEPLAYSTATE:
				// arg1 holds the reported song id cast to int, and obj holds the reported state.
				MediaStateFromRemote((PlayState) msg.obj, msg.arg1);
				break;
			case GOTOPAUSETASK:
				executePauseTask(msg.arg1);
				break;
			case ERROR:
				goToError((ErrorType) msg.obj, "Set Url Error");
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Brings the local state in line with reports from the player. Reports of states other than
	 * the five handled here are ignored.
	 */
	private void MediaStateFromRemote(PlayState state, int musicid) {
	
		switch (state) {
		case PREPARED:
			if(mCurPlayState!=PlayState.PREPARED)
			{
				PlayItem item=mPlayList.getPlayItems().get(mPlayPos);	
				// Only a PREPARED report for the current song counts, so a late report for the
				// previous track cannot start playback.
				if(musicid==item.mSongId)
				{
					mCurPlayState=PlayState.PREPARED;
					LogUtil.i(LOGTAG, "Device:"+getDeviceItem().getName()+" Prepared Now goToPlaying");
					goToPlay();
					notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
				}
			}		
			break;
		case TRANSITIONING:
			if(mCurPlayState==PlayState.TRANSITIONING)
			{
				disableKeyAction();
			}else{
				mCurPlayState=PlayState.TRANSITIONING;
				if(mCurKeyAction==KEYACTION.PLAY_ACTION)
					{
					disableKeyAction();
					}
				notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
			}
			
			
			break;
		case PLAYING:
			if(mCurPlayState==PlayState.PLAYING)
			{
				disableKeyAction();
			}
			else
			{  
				if(mCurKeyAction==KEYACTION.PLAY_ACTION)
				{
				disableKeyAction();
				}
						
				// From INTERNET or STOP the state stays as it is, but PLAYCHANGED is still sent
				// with that state.
				if(mCurPlayState==PlayState.TRANSITIONING||mCurPlayState==PlayState.PREPARED)
				{
					mCurPlayState=PlayState.PLAYING;
				}
				else if(mCurPlayState==PlayState.PAUSE)
				{
					mCurPlayState=PlayState.PLAYING;
				}
				
				notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
			}
			break;

		case PAUSE:
			if(mCurPlayState!=PlayState.PAUSE)
			{
				// A remote pause is accepted only from PLAYING. The other states ignore it.
				if(mCurPlayState==PlayState.PLAYING)
				{
				mCurPlayState=PlayState.PAUSE;
				notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
				}
			}
			break;
		case STOP:
			if(mCurPlayState!=PlayState.STOP)
			{
			mCurPlayState=PlayState.STOP;
			notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
			}
			break;
		}
	}

	/**
	 * Returns the first failure found. A position past the end gives GETURLERROR, and an item that
	 * is not playable gives FILENOTEXIST. A null URL gives NETWORKERROR and an empty one gives
	 * GETURLERROR. If the player rejects the item, the result is SETURLERROR. Callers need
	 * mPlayList to be non-null.
	 */
	protected ErrorType openCurrent(boolean isStop) {
	
		if (isStop) {
			LogUtil.i(LOGTAG, "mediaplayer stop");
			mMediaPlayer.stop(true);
		}

		if (mPlayPos >= mPlayList.getPlayItems().size()) {
			return ErrorType.GETURLERROR;
		}

		PlayItem item = mPlayList.getPlayItems().get(mPlayPos);

		LogUtil.i(LOGTAG, "OpenPos:" + mPlayPos + " Open item:"
				+ item.mSongName);
		if (!item.isToPlay())
			return ErrorType.FILENOTEXIST;

		// Cleared before the lookup so that, if getPlayUrl throws, getPath no longer reports the
		// previous item's URL.
		mFileToPlay = null;
			mFileToPlay = getPlayUrl(item);
			if (mFileToPlay == null) {
				return ErrorType.NETWORKERROR;
			}
			if (TextUtils.isEmpty(mFileToPlay)){
				return ErrorType.GETURLERROR;
			}
			// The resolved URL is stored on the item before it is handed to the player.
			item.mPlayPath = mFileToPlay;
			
		boolean success;
			success = openUrl(item);
			if (!success) {
				return ErrorType.SETURLERROR;
			}

		return ErrorType.SUCCESS;
	}

	protected boolean openUrl(PlayItem item) {
		return mMediaPlayer.setDataSource(item);
	}

	/**
	 * The listener is called synchronously on the calling thread.
	 */
	protected void notifyChange(int what,int value) {
		if (mListener != null) {
			mListener.onPlayStateChange(this,what,value);

		}
	}
	
	protected void notifyError(ErrorType type, String msg)
	{
		if(mListener!=null)
			mListener.onError(this, type, msg);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.mListener = listener;
	}
	
	public void setOnButtonEnableListener(OnButtonEnabled buttonlistener){
		this.mButtonListener=buttonlistener;
	}

	// ///////////////////////////////////////////////
	class MediaChangeListener implements IMediaPlayer.OnMediaChangeListener {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			// Each callback here turns into a handler message or posted task, so its effects run
			// on the mPool thread in order with queued commands.
			mPool.sendEmptyMessage(TRACK_ENDED);
		}

		@Override
		public void onError(IMediaPlayer mp, int what, String extra) {
			// Only logs. There is no state change and no listener call.
			LogUtil.e("What:" + what + " Mesage:" + extra);
			
		}

		/**
		 * Result SEEKERROR maps to FAILURE and SUCCESS to SUCCESS; other codes send nothing.
		 */
		@Override
		public void onSeek(IMediaPlayer mp, int reslut) {
			Message msg = null;
			switch (reslut) {
			case IMediaPlayer.MediaErrorCode.SEEKERROR:
				msg = mPool.obtainMessage(SEEKRESULT);
				msg.arg1 = SeekResult.FAILURE;
				mPool.sendMessage(msg);
				break;
			case IMediaPlayer.MediaErrorCode.SUCCESS:
				msg = mPool.obtainMessage(SEEKRESULT);
				msg.arg1 = SeekResult.SUCCESS;
				mPool.sendMessage(msg);
				break;
			default:
				break;
			}

		}

		@Override
		public void onBuffering(IMediaPlayer mp, int percent) {
			mPool.post(new BufferChangeTask(percent));
		}

		@Override
		public void onPlayState(PlayState state, long musicid) {
			// Removing pending reports first means only the latest one is handled. The cast keeps
			// only the low 32 bits of the id.
			mPool.removeMessages(DEVICEPLAYSTATE);
			mPool.obtainMessage(DEVICEPLAYSTATE, (int)musicid, -1,state).sendToTarget();
		}

		@Override
		public void onVolumeChange(int value) {
			// Volume changes are coalesced the same way, so only the latest value is delivered.
			mPool.removeMessages(VOLUMECHANGE);
			Message msg = mPool
					.obtainMessage(PlayDevice.VOLUMECHANGE);
			msg.arg1 = value;
			mPool.sendMessage(msg);

		}

	}

	class BufferChangeTask implements Runnable {

		private int mPercent = 0;

		public BufferChangeTask(int percent) {
			this.mPercent = percent;
		}

		@Override
		public void run() {

		}

	}




	/**
	 * Hands LoadPlayListFromFileTask to TaskDelegate. The file is read in doInBackground and the
	 * result is applied in onPostExecute.
	 */
	private void initPlayListFromFile() {
		LoadPlayListFromFileTask task=new LoadPlayListFromFileTask();
		TaskDelegate.execute(task);
	}

	class LoadPlayListFromFileTask extends AsyncTask<Object, Void, PlayList>
	{

		@Override
		protected PlayList doInBackground(Object... params) {
			return loadPlayList();
		}

		@Override
		protected void onPostExecute(PlayList result) {
			super.onPostExecute(result);
			LogUtil.e("LoadPlayListFromFileTask.........................");
			// Installs the loaded list only if none was set meanwhile, then restores the saved
			// position. onAfterLoadListFromFile runs in either case.
			if (mPlayList == null) {
				setCurPlayList(result);
				setPlayPos(loadPosition());
			}
			onAfterLoadListFromFile();
			
		}
		
	}
	
	/**
	 * Hook for subclasses after the saved list has been applied; empty here.
	 */
	protected void onAfterLoadListFromFile(){
		
	}

	/**
	 * Returns null when the file is missing or cannot be read, after printing the exception.
	 * Installing that null leaves a count of 0.
	 */
	private PlayList loadPlayList() {
		PlayList loadlist = null;
		FileInputStream fis = null;
		try {
			fis = mContext.openFileInput(mDeviceItem.getMacAddress());
			ObjectInputStream dos = new ObjectInputStream(fis);
			loadlist = (PlayList) dos.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
		return loadlist;
	}



}
