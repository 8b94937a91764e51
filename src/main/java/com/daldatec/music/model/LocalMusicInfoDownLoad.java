/*
 * Fills in remote metadata for a batch of local songs, running a few lookups at a time. startLoad
 * queues the songs and starts up to mMaxTaskSize LoadTasks. Each task queries DataManager on a
 * worker thread and fetches the album art and lyric there. In onPostExecute it copies the result
 * into the original Music, updates the counters, starts the next queued song and notifies the
 * listener. The queue, task list and counters belong to the singleton and are shared by every
 * task; they change only in startLoad and in the tasks' onPostExecute.
 */
package com.daldatec.music.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldatec.music.common.utils.cache.LyricFileCache;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.net.DataManager;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LocalMusicInfoDownLoad {
	private static LocalMusicInfoDownLoad INSTANCE = null;
	private Context mContext;

	/**
	 * Concurrency cap: startLoad launches this many tasks and each finished task launches at most
	 * one replacement, so no more than this run at once.
	 */
	private int mMaxTaskSize = 3;

	private boolean mIsLoading = false;
	private List<LoadTask> mLoadTasks = null;
	private LinkedList<Music> mSoureDatas = null;
	private ImageLoader mLoader;
	private LyricFileCache mLyricLoader;
	private MusicLoadInfoListener mListener = null;

	private int mSuccessCount = 0;
	private int mFailCount = 0;
	private int mTotal = 0;
	/**
	 * Incremented once per finished task, success or failure; with mTotal it gives progress, e.g.
	 * 2 of 5 done.
	 */
	private int mCurrentCount = 0;

	public interface MusicLoadInfoListener {
		public void onFinish(int total, int currentCount, Music music);
	}

	class LoadTask extends AsyncTask<Object, Void, Music> {
		private Music mMusic;

		LoadTask(Music music) {
			this.mMusic = music;
		}

		public void setMusic(Music music) {
			this.mMusic = music;
		}

		@Override
		protected Music doInBackground(Object... objects) {
			// A singer or album that is empty or contains the database's unknown markers is
			// blanked before the lookup, so placeholder text isn't sent as a search term.
			String singer = mMusic.mSinger;
			String album = mMusic.mAlbum;
			if (TextUtils.isEmpty(singer) || singer.contains(DBAdapter.UNKNOWN) || singer.contains(DBAdapter.UNKNOWNSINGER))
				singer = "";
			if (TextUtils.isEmpty(album) || album.contains(DBAdapter.UNKNOWN))
				album = "";
			Music music = new DataManager(mContext).getMusic(mMusic.mName, album, singer);
			// On success the album art and lyric are fetched on this worker thread, before the
			// task completes and the listener is notified.
			if (music != null && music.getErrorCode() == 0) {
				LogUtil.e("-------------Get Music---ImageUrl:" + music.mAlbumImage);
				mLoader.loadImageSync(music.mAlbumImage);
				mLyricLoader.loadLyricSync(music.mLyric);
			}
			return music;
		}

		@Override
		protected void onPostExecute(Music music) {
			// Removing this task first lets the size check at the end tell whether any task is
			// still running.
			mLoadTasks.remove(this);
			mCurrentCount = mCurrentCount + 1;
			LogUtil.e("----------------Count:" + mCurrentCount);
			// Only a non-null result with error code 0 counts as success; the remote fields are
			// written onto the original Music object, so anyone holding that object sees the
			// update.
			if (music != null && music.getErrorCode() == 0) {
				mMusic.mAlbumImage = music.mAlbumImage;
				mMusic.mSmallAlbumImage = music.mSmallAlbumImage;
				mMusic.mLyric = music.mLyric;
				mMusic.mSingerId = music.mSingerId;
				mMusic.mAlbumId = music.mAlbumId;
				mMusic.mAlbum = music.mAlbum;
				mMusic.mSinger = music.mSinger;
				mMusic.mRemoteId = music.mId;
				mMusic.mRemoteSrc = music.mSrc;
				mMusic.mUrl = music.mUrl;
				mSuccessCount += 1;
			} else {
				mFailCount += 1;
			}
			// Refill: each completion starts the next queued song, keeping the pool full until the
			// queue drains.
			Music m = mSoureDatas.poll();
			if (m != null) {
				LoadTask loadTask = new LoadTask(m);
				mLoadTasks.add(loadTask);
				TaskDelegate.execute(loadTask);
			}
			if (mListener != null)
				mListener.onFinish(mTotal, mCurrentCount, mMusic);
			// The list can only be empty here when the queue was empty too, since a successful
			// poll above would have added a task; so loading ends with the last task.
			if (mLoadTasks.size() <= 0)
				mIsLoading = false;
		}

	};

	private LocalMusicInfoDownLoad(Context context) {
		mContext = context;
		mLoadTasks = new ArrayList<LocalMusicInfoDownLoad.LoadTask>();
		mSoureDatas = new LinkedList<Music>();
		mLoader = ImageLoader.getInstance();
		mLyricLoader = LyricFileCache.getInstance(context);
	}

	/**
	 * Lazy singleton without synchronization; the first caller's Context is kept for the life of
	 * the instance.
	 */
	public static LocalMusicInfoDownLoad getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new LocalMusicInfoDownLoad(context);
		}
		return INSTANCE;
	}

	public void setLocalMusicListener(MusicLoadInfoListener listener) {
		this.mListener = listener;
	}

	public Context getContext() {
		return mContext;
	}

	public int getUnFinishedCount() {
		return mSoureDatas.size();
	}

	private void resetCount() {
		mTotal = 0;
		mCurrentCount = 0;
		mSuccessCount = 0;
		mFailCount = 0;
	}

	/**
	 * Restarts the batch: running tasks are cancelled and the queue is dropped before the new list
	 * is loaded. E.g. 5 songs: counters reset, mTotal becomes 5, three tasks start and two stay
	 * queued. A null or empty list only resets the counters.
	 */
	public void startLoad(List<Music> musics) {
		if (mIsLoading) {
			for (int i = 0; i < mLoadTasks.size(); i++) {
				LoadTask task = mLoadTasks.get(i);
				// A cancelled AsyncTask does not run onPostExecute, so these tasks neither count,
				// refill nor notify.
				task.cancel(true);
			}
			mLoadTasks.clear();
			mSoureDatas.clear();
			mIsLoading = false;
		}
		if (musics != null && musics.size() > 0) {
			resetCount();
			mTotal = musics.size();
			mSoureDatas.addAll(musics);
			for (int i = 0; i < mMaxTaskSize; i++) {
				Music music = mSoureDatas.poll();
				if (music == null) {
					break;
				}
				LoadTask loadTask = new LoadTask(music);
				mLoadTasks.add(loadTask);
				TaskDelegate.execute(loadTask);
			}
			mIsLoading = true;
		} else {
			resetCount();
		}
	}

	public int getSuccessCount() {
		return this.mSuccessCount;
	}

	public int getFailCount() {
		return this.mFailCount;
	}

	public boolean isLoading() {
		return this.mIsLoading;
	}

}
