/*
 * Keeps each device's recently played music list in the shared DataBaseManager, keyed by host MAC.
 * Each public async method wraps its inputs in an AsyncTask started through TaskDelegate. The
 * task's doInBackground does the database work, and onPostExecute then calls the listener on the
 * main thread. Reading the list trims it to MAX_HISTORY_COUNT entries by deleting the surplus from
 * both the database and the returned Channel, and the count query is capped at the same limit.
 * Requests made with an empty MAC skip the database work.
 */
package com.daldatec.music.model;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.util.TaskDelegate;

import java.util.List;

/**
 *	Rogen设备的播放历史
 */
public class DaldatecDeviceHistoryManager {
	/** 全局唯一实例 */
	private static DaldatecDeviceHistoryManager INSTANCE = null;
	/**
	 * Cap applied both when reading the list, where entries beyond it are deleted, and when
	 * reporting the count.
	 */
	private static int MAX_HISTORY_COUNT = 50;
	
	private Context mContext = null;
	private DataBaseManager mDataBaseManger = null;
	
	private DaldatecDeviceHistoryManager(Context context) {
		this.mContext = context;
		this.mDataBaseManger = DataBaseManager.getInstance(context);
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance; the Context from the
	 * first call is kept and contexts passed later are ignored.
	 */
	public static synchronized DaldatecDeviceHistoryManager getInstance(Context context){
		if(INSTANCE == null) {
			INSTANCE = new DaldatecDeviceHistoryManager(context);
		}
		
		return INSTANCE;
	}
	
	/**
	 * 获取最近播放列表
	 * @param hostMac 设备mac
	 * @param listener 获取播放列表的监听器
	 */
	public void getDeviceHistoryListAsync(String hostMac, OnGetDeviceHistoryListListener listener) {
		GetDeviceHistoryListTask task = new GetDeviceHistoryListTask(hostMac, listener);
		TaskDelegate.execute(task);
	}
	
	/**
	 * 获取最近播放历史条数
	 * @param hostMac 设备mac
	 * @param listener 监听器
	 */
	public void getDeviceHistoryCountAsync(String hostMac, OnGetDeviceHistoryCountListener listener) {
		GetDeviceHistoryCountTask task = new GetDeviceHistoryCountTask(hostMac, listener);
		TaskDelegate.execute(task);
	}
	
	/**
	 *	同步获取最近播放列表
	 *	@param hostMac 设备mac地址
	 * @return 最近播放列表
	 */
	public Channel getDeviceHistoryListSync(String hostMac) {
		// Runs the same read-and-trim path as the async task but on the caller's thread, so the
		// caller blocks for the database read and any deletes.
		return getDeviceHistoryMusic(hostMac);
	}
	
	/**
	 * 内部接口：添加歌曲到最近播放列表
	 * @param hostMac 设备mac地址
	 * @param music 音乐
	 */
	private void addMusicToDeviceHistorySync(String hostMac, Music music) {
		// Music that is null, has a negative mSrc or has mSrc equal to 2 is never stored; the
		// async entry point applies the same filter before queuing, and this check repeats it on
		// the task path.
		if(music == null || music.mSrc < 0 || music.mSrc == 2)
			return;
		
		mDataBaseManger.addMusicToDeviceHistorySync(hostMac, music);
	}
	
	/**
	 * 添加歌曲到最近播放列表,根据src，可以判断出来是否是自定义歌曲
	 * @param hostMac 设备mac地址
	 * @param music 音乐
	 * @param listener 监听
	 */
	public void addMusicToDeviceHistoryAsync(String hostMac, Music music, OnAddDeviceHistoryListener listener) {
		// Filtered music returns without queuing a task, so the listener is never called for it.
		if(music == null || music.mSrc < 0 || music.mSrc == 2)
			return;
		
		StoreDeviceHistoryListTask task = new StoreDeviceHistoryListTask(hostMac, music, listener);
		TaskDelegate.execute(task);
	}
	
	public void removeMusicListFromDeviceHistoryAsync(String hostMac, List<Music> musics, OnAddOrRemoveMusicListListener listener) {
		// A null or empty list returns at once with no task and no listener call.
		if(musics == null || musics.size() == 0)
			return;
		
		RemoveMusicListTask task = new RemoveMusicListTask(hostMac, musics, listener);
		TaskDelegate.execute(task);
	}
	
	/**
	 * 排序以后存储音乐列表
	 * @param hostMac 设备mac
	 * @param musics 音乐列表
	 * @param listener 回调
	 */
	public void storeSortMusicListAsync(String hostMac, List<Music> musics, OnAddOrRemoveMusicListListener listener) {
		if(musics == null || musics.size() == 0)
			return;
		
		StoreSortMusicListTask task = new StoreSortMusicListTask(hostMac, musics, listener);
		TaskDelegate.execute(task);
	}

	/**
	 * 从最近播放列表中删除指定歌曲
	 */
	public void removeMusicFromDeviceHistory(String hostMac, Music music) {
		// Runs synchronously on the caller's thread, unlike the other mutators.
		mDataBaseManger.removeMusicFromDeviceHistorySync(hostMac, music);
	}
	
	/**
	 * 从数据库中获取最多50条最近播放记录
	 */
	private Channel getDeviceHistoryMusic(String hostMac) {
		// A null Channel or a null item list from the database is returned unchanged.
		Channel channel = mDataBaseManger.getDeviceHistoryMusicListSync(hostMac);
		
		// Example: 53 stored items give overCount 3; the items at indices 0, 1 and 2 are deleted
		// from the database, then index 0 is removed three times, leaving the 50 entries that
		// followed them.
		if(channel != null && channel.mItems != null && channel.mItems.size() > MAX_HISTORY_COUNT) {//超过50首则进行本地化数据
			int overCount = channel.mItems.size() - MAX_HISTORY_COUNT;
			Music music = null;
			for(int index = 0; index < overCount; index ++) {//操作数据库，将超出最大个数的列表进行删除
				music = channel.mItems.get(index);
				this.mDataBaseManger.removeMusicFromDeviceHistorySync(hostMac, music);
			}
			
			// Removing index 0 each time is needed because every removal shifts the list down;
			// removing by the loop index would drop different items than the ones deleted from the
			// database.
			for(int index = 0; index < overCount; index ++) //操作内存中数据
				channel.mItems.remove(0);
			
			return channel;
		} else 
			return channel;
	}
	
	public interface OnGetDeviceHistoryCountListener {
		/**
		 * 获取设备的最近播放列表
		 * @param hostStr
		 * @param historyCount 播放列表的个数
		 */
		public void onGetDeviceHistoryCount(String hostStr, int historyCount);
	}
	
	public interface OnGetDeviceHistoryListListener {
		/**
		 * 获取设备的最近播放列表
		 * @param channel 播放列表
		 */
		public void onGetDeviceHistoryList(Channel channel);
	}
	
	public interface OnAddDeviceHistoryListener {
		public void onAddMusicComplete(String hostMac, Music music);
	}
	
	public interface OnAddOrRemoveMusicListListener {
		public void onComplete(String hostMac, List<Music> musics);
	}
	
	/**
	 * 获取设备的播放列表的异步任务
	 */
	class GetDeviceHistoryListTask extends AsyncTask<Object, Void, Channel> {
		private String mDeviceMac = null;
		private OnGetDeviceHistoryListListener mListener = null;

		public GetDeviceHistoryListTask(String hostMac, OnGetDeviceHistoryListListener listener) {
			this.mDeviceMac = hostMac;
			this.mListener = listener;
		}

		@Override
		protected Channel doInBackground(Object... params) {
			Channel histroyChannel = null;
			// An empty MAC skips the database and delivers null to the listener.
			if (TextUtil.isEmpty(mDeviceMac)) {
				histroyChannel = null;
			} else {
				histroyChannel = getDeviceHistoryMusic(mDeviceMac);
			}
			return histroyChannel;
		}

		@Override
		protected void onPostExecute(Channel result) {
			if (mListener != null) {
				mListener.onGetDeviceHistoryList(result);
			}
		}
	}
	
	/**
	 * 获取设备最近播放历史条数的异步任务
	 */
	class GetDeviceHistoryCountTask extends AsyncTask<Object, Void, Integer> {
		private String mDeviceMac = null;
		private OnGetDeviceHistoryCountListener mListener = null;

		public GetDeviceHistoryCountTask(String hostMac, OnGetDeviceHistoryCountListener listener) {
			this.mDeviceMac = hostMac;
			this.mListener = listener;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			Integer count = null;
			// Null here makes onPostExecute skip the listener entirely, so an empty MAC gets no
			// callback.
			if (TextUtil.isEmpty(mDeviceMac)) {
				count = null;
			} else {
				count = mDataBaseManger.getDeviceHistoryMusicListCountSync(mDeviceMac);
			}
			return count;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (mListener != null && result != null) { //查询到50条时，默认查询到了最大个数以后，只返回最大个数信息
				// Example: 73 stored rows are reported as 50, while 12 rows are reported as 12.
				Integer count = result >= MAX_HISTORY_COUNT ? MAX_HISTORY_COUNT : result;
				mListener.onGetDeviceHistoryCount(mDeviceMac, count);
			}
		}
	}
	
	/**
	 * 保存播放历史的异步任务
	 */
	class StoreDeviceHistoryListTask extends AsyncTask<Object, Void, Boolean> {
		private String mDeviceMac = null;
		private Music mMusic = null;
		private OnAddDeviceHistoryListener mListener = null;

		public StoreDeviceHistoryListTask(String hostMac, Music music, OnAddDeviceHistoryListener listener) {
			this.mDeviceMac = hostMac;
			this.mMusic = music;
			this.mListener = listener;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean success = false;
			// An empty MAC yields false, and onPostExecute then skips the listener.
			if (TextUtil.isEmpty(mDeviceMac)) {
				success = false;
			} else {
				addMusicToDeviceHistorySync(mDeviceMac, mMusic);
				success = true;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// doInBackground only returns true or false, so unboxing result here cannot throw.
			if(result && mListener != null) {
				mListener.onAddMusicComplete(mDeviceMac, mMusic);
			}
		}
	}
	
	class RemoveMusicListTask extends AsyncTask<Object, Void, Boolean> {
		private String mDeviceMac = null;
		private List<Music> mMusics = null;
		private OnAddOrRemoveMusicListListener mListener = null;

		public RemoveMusicListTask(String hostMac, List<Music> musics, OnAddOrRemoveMusicListListener listener) {
			this.mDeviceMac = hostMac;
			this.mMusics = musics;
			this.mListener = listener;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean success = false;
			if (TextUtil.isEmpty(mDeviceMac)) {
				success = false;
			} else {
				mDataBaseManger.removeMusicListFromDeviceHistorySync(mDeviceMac, mMusics);
				success = true;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The listener gets back the same list it passed in, once the database removal call
			// has returned.
			if(result && mListener != null) {
				mListener.onComplete(mDeviceMac, mMusics);
			}
		}
	}
	
	class StoreSortMusicListTask extends AsyncTask<Object, Void, Boolean> {
		private String mDeviceMac = null;
		private List<Music> mMusics = null;
		private OnAddOrRemoveMusicListListener mListener = null;

		public StoreSortMusicListTask(String hostMac, List<Music> musics, OnAddOrRemoveMusicListListener listener) {
			this.mDeviceMac = hostMac;
			this.mMusics = musics;
			this.mListener = listener;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean success = false;
			if (TextUtil.isEmpty(mDeviceMac)) {
				success = false;
			} else {
				//先清空所有的数据
				mDataBaseManger.clearMusicsFromDeviceHistorySync(mDeviceMac);
				// The clear must run before this add; in the reverse order the newly written list
				// would be wiped out.
				mDataBaseManger.addMusicListToDeviceHistorySync(mDeviceMac, mMusics);
				
				success = true;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result && mListener != null) {
				mListener.onComplete(mDeviceMac, mMusics);
			}
		}
	}
}
