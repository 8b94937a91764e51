/*
 * Holds the logged-in user's profile, music lists (channels) and bound devices in memory, and
 * copies changes to a local database, as one shared instance for the process. When it is created,
 * it reads a saved user id from shared preferences. If one is stored, it loads that user's data
 * from the database on a background task and then notifies the registered local-load listeners.
 * Network refreshes go through DataManagerEngine's user data manager, and their callbacks write
 * the results back through the same store methods. Most mutators update the in-memory
 * UserAccountData first and then the database.
 */
package com.daldatec.music.model;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.LoginUserDetail;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.model.UserSongListDetail;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.NetWorkAsyncTask;
import com.daldatec.music.netcontrol.net.UserDataManager;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.List;

public class UserAccountDataManager {

	/**
	 * The single instance, created lazily by getInstance and never replaced afterwards.
	 */
	private static UserAccountDataManager INSTANCE = null;

	/**
	 * Obtained once in the constructor; every database read and write in this class goes through
	 * it.
	 */
	private DataBaseManager mDataBaseManger = null;

	/**
	 * In-memory snapshot of the account. clearAccountMemory sets it to null; storeUserToMemory is
	 * the only path that recreates it, and the other memory writers do nothing while it is null.
	 */
	private UserAccountData mUserAccountData = null;

	private Context mContext = null;

	/**
	 * True from the moment initUserData starts the database task until that task's onPostExecute
	 * runs; read through isLoadingFromDatabase.
	 */
	private boolean mIsLoadingUserData = false;
	
	/**
	 * Listeners told when the database load finishes; addLocalLoadListener ignores duplicates.
	 */
	private List<OnLocalLoadListener> mLoadListener;
	
	/**
	 * User id read from the "userid" preference, where -1 means logged out; getCurrentLoginUserId
	 * uses it only while mUserAccountData is null.
	 */
	private long mUserid = -1;
	
	/**
	 * Set only after the first successful fetch started by getUserDetailFromHttpByFirst; once
	 * true, that method does nothing.
	 */
	private boolean mIsGetUserFromHttp = false;

	/**
	 * Order matters: the database manager, the listener list and mUserAccountData must exist
	 * before initUserData starts the task, because that task reads the first two and writes lists
	 * into the third.
	 */
	private UserAccountDataManager(Context context) {
		this.mContext = context;
		this.mDataBaseManger = DataBaseManager.getInstance(context);
		this.mLoadListener = new ArrayList<UserAccountDataManager.OnLocalLoadListener>();
		mUserAccountData = new UserAccountData();
		initUserData();
	}

	public void addLocalLoadListener(OnLocalLoadListener listener) {
		if (!mLoadListener.contains(listener)) {
			mLoadListener.add(listener);
		}
	}
	
	public void removeLocalLoadListener(OnLocalLoadListener listener) {
		if (mLoadListener.contains(listener)) {
			mLoadListener.remove(listener);
		}
	}
	
	public interface OnLocalLoadListener {
		public void onComplete();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; only the first caller's
	 * Context is kept, and later contexts are ignored.
	 */
	public static synchronized UserAccountDataManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new UserAccountDataManager(context);
		}
		return INSTANCE;
	}
	
	private void initUserData() {
		// A stored -1, as written by removeCurrentAccount, skips the database load.
		mUserid = SharedPreferencesUtils.getLongValue(mContext, "userid");
		if (mUserid != -1) {
			// The flag is set before the task is queued, so isLoadingFromDatabase already reports
			// true right after construction.
			mIsLoadingUserData = true;
			TaskDelegate.execute(new LoadUserDataFromDatabaseTask(mUserid));
		}
	}
	
	/**
	 * Inner, non-static class, so it reads and writes the outer manager's fields directly.
	 */
	class LoadUserDataFromDatabaseTask extends AsyncTask<Object, Void, Boolean> {

		private long mUserid = -1;

		public LoadUserDataFromDatabaseTask(long userid) {
			this.mUserid = userid;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result;
			// Only a positive id is loaded; 0 or a negative id gives false, yet onPostExecute
			// still notifies the listeners.
			if (mUserid > 0) {
				// The user is stored first because storeUserToMemory can create the container,
				// while the list and device stores below skip a null container.
				User user = mDataBaseManger.getUserSync(mUserid);
				storeUserToMemory(user);

				List<Channel> musicList = mDataBaseManger.getUserMusicListSync(mUserid);
				storeUserMusicListsToMemory(musicList);
				
				List<DaldatecDevice> devices = mDataBaseManger.getUserDaldatecDevicesNoKeysSync(mUserid);
				storeUserDaldatecDevicesToMemory(devices);
				result = true;
			} else {
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread; it clears the flag and then calls every listener, whatever
			// the result was.
			mIsLoadingUserData = false;
			
			if (mLoadListener != null) {
				for (OnLocalLoadListener listener : mLoadListener) {
					listener.onComplete();
				}
			} else {
				return;
			}
		}
	}

	public List<Channel> getUserCommonMusicList() {
		return mUserAccountData == null ? null : mUserAccountData.getUserCommonList();
	}

	public List<Channel> getUserBroadcastMusicList() {
		return mUserAccountData == null ? null : mUserAccountData.getUserBroadcastChannels();
	}

	public Channel getRedMusicList() {
		return mUserAccountData == null ? null : mUserAccountData.getUserRedMusicList();
	}
	
	public Channel getUserCommonChannelByListId(long listId){
		return mUserAccountData == null ? null : mUserAccountData.getUserCommonChannelByListId(listId);
	}
	
	public Channel getRedSoundList() {
		return mUserAccountData == null ? null : mUserAccountData.getUserRedSoundList();
	}

	/**
	 * A fresh empty list is returned only when no account data is held, so callers get a non-null
	 * list in that case.
	 */
	public List<DaldatecDevice> getUserDevices() {
		List<DaldatecDevice> devices = new ArrayList<DaldatecDevice>();
		if (mUserAccountData != null) {
			devices = mUserAccountData.getUserDevices();
		}
		return devices;
	}
	
	/**
	 * A null detail only drops the in-memory data; the preference and the database are left alone.
	 * The account is added first because the two calls after it throw when getCurrentLoginUserId
	 * returns -1.
	 */
	public void storeLoginUserDetail(LoginUserDetail userDetail) {
		if (userDetail == null) {
			clearAccountMemory();
			return;
		}
		addCurrentAccount(userDetail.mUser);
		addLoginUserMusicList(userDetail.mChannelList);
		addLoginUsreDaldatecDevice(userDetail.mBindedDevices);
	}

	/**
	 * Unlike storeLoginUserDetail, this leaves the stored user unchanged, and it throws through
	 * the add calls if no user is current.
	 */
	public void storeUserSongListDetail(UserSongListDetail userDetail) {
		if (userDetail == null) {
			clearAccountMemory();
			return;
		}

		addLoginUserMusicList(userDetail.mChannelList);
		addLoginUsreDaldatecDevice(userDetail.mBindedDevices);
	}

	/**
	 * With no positive user id, the listener completes at once, so callers waiting on it still
	 * continue.
	 */
	public void reflushUserSongDetail(DataReflushListener reflushListener) {
		long userid = getCurrentLoginUserId();
		if (userid > 0) {
			DataManagerEngine engine = DataManagerEngine.getInstance(mContext);
			engine.getUserDataManager().getUserSongListDetailAsync(userid, new CustomerUserDetailListener(reflushListener));
		} else {
			if (reflushListener != null) {
				reflushListener.onReflushComplete();
			}
		}
	}

	/**
	 * A successful response replaces the broadcast collections through restoreUserBroadcast.
	 */
	public void reflushUserBroadcast(DataReflushListener reflushListener) {
		long userid = getCurrentLoginUserId();
		if (userid > 0) {
			DataManagerEngine engine = DataManagerEngine.getInstance(mContext);
			engine.getUserDataManager().getUserCollectBroadcastAsync(userid, new CustomerUserBroadcastListener(reflushListener));
		} else {
			if (reflushListener != null) {
				reflushListener.onReflushComplete();
			}
		}
	}
	
	/**
	 * Kept so that a repeat call can cancel a still-running fetch before it starts a new one.
	 */
	private NetWorkAsyncTask<UserDataManager.UserDetailListListener, UserSongListDetail> mNetworkTask;
	/**
	 * Does nothing after the first success, or when there is no positive user id; in that case the
	 * listener is not called.
	 */
	public void getUserDetailFromHttpByFirst(DataReflushListener reflushListener) {
		if(!mIsGetUserFromHttp){
			long userid = getCurrentLoginUserId();
			if (userid > 0) {
				if(mNetworkTask != null && mNetworkTask.getStatus() != AsyncTask.Status.FINISHED){
					mNetworkTask.cancel();
					mNetworkTask = null;
				}
				
				DataManagerEngine engine = DataManagerEngine.getInstance(mContext);
				mNetworkTask = engine.getUserDataManager().getUserSongListDetailAsync(userid, new FirstCustomerUserDetailListener(reflushListener));
			}	
		}
	}
	
	class CustomerUserBroadcastListener extends UserDataManager.UserCollectBroadcastListener {

		DataReflushListener mReflush;

		public CustomerUserBroadcastListener(DataReflushListener reflush) {
			mReflush = reflush;
		}

		@Override
		public void onGetUserCollectBroadcast(ChannelList list) {
			// Only a non-null list with error code 0 replaces the stored broadcasts; the refresh
			// listener is called either way.
			if (list != null && list.getErrorCode() == 0) {
				restoreUserBroadcast(list.getChannelList());
			}

			if (mReflush != null) {
				mReflush.onReflushComplete();
			}
		}
	}

	class CustomerUserDetailListener extends UserDataManager.UserDetailListListener {

		DataReflushListener mReflush;

		public CustomerUserDetailListener(DataReflushListener reflush) {
			mReflush = reflush;
		}

		@Override
		public void onGetUserListDetail(UserSongListDetail detail) {
			// Stored only while a user is still current. A response that arrives after
			// removeCurrentAccount is dropped, which also keeps storeUserSongListDetail from
			// throwing.
			if (detail.getErrorCode() == 0) {
				if (getCurrentLoginUserId() != -1) {
					storeUserSongListDetail(detail);
				}
			}

			if (mReflush != null) {
				mReflush.onReflushComplete();
			}
		}
	}
	
	class FirstCustomerUserDetailListener extends UserDataManager.UserDetailListListener {

		DataReflushListener mReflush;

		public FirstCustomerUserDetailListener(DataReflushListener reflush) {
			mReflush = reflush;
		}

		@Override
		public void onGetUserListDetail(UserSongListDetail detail) {
			// Unlike CustomerUserDetailListener, the listener is called only on success with a
			// current user, and only that case sets mIsGetUserFromHttp.
			if (detail.getErrorCode() == 0) {
				if (getCurrentLoginUserId() != -1) {
					storeUserSongListDetail(detail);

					if (mReflush != null) {
						mReflush.onReflushComplete();
					}
					
					mIsGetUserFromHttp = true;
				}
			}
		}
	}

	/**
	 * Creates the container on demand, so a login after clearAccountMemory gets fresh account
	 * data.
	 */
	private void storeUserToMemory(User user) {
		if (mUserAccountData == null) {
			mUserAccountData = new UserAccountData();
		}
		mUserAccountData.setUser(user);
	}

	private void stroeUserToDatabase(User user) {
		mDataBaseManger.storeUserInfoAsync(user);
	}

	public void addCurrentAccount(User user) {
		if(user != null){
			// The persisted id is what initUserData reads on the next start.
			SharedPreferencesUtils.keepLongValue(mContext, "userid", user.mUserId);
			storeUserToMemory(user);
			stroeUserToDatabase(user);
		}
	}

	public void addLoginUserMusicList(List<Channel> channels) {
		if (getCurrentLoginUserId() == -1) {
			// Unchecked, so callers must have a current account, for example through
			// addCurrentAccount or the database load.
			throw new RuntimeException("Cannot have current login user..");
		}

		storeUserMusicListsToMemory(channels);
		storeUserMusicListsToDatabase(channels);
	}

	private void storeUserMusicListsToMemory(List<Channel> channels) {
		if (mUserAccountData != null) {
			mUserAccountData.setUserAllChannels(channels);
		}
	}

	private void storeUserMusicListsToDatabase(List<Channel> channels) {
		mDataBaseManger.storeUserMusicListsAsync(getCurrentLoginUserId(), channels);
	}

	public void addLoginUsreDaldatecDevice(List<DaldatecDevice> devices) {
		if (getCurrentLoginUserId() == -1) {
			throw new RuntimeException("Cannot have current login user..");
		}
		storeUserDaldatecDevicesToMemory(devices);
		storeUserDaldatecDevicesToDatabase(devices);
	}

	public void addMusicToMusicList(Channel channel, Music music) {
		addMusicToChannelInMemory(channel, music);
		addMusicToChannelInDatabase(channel, music);
	}
	
	public void changeChannelInfo(Channel channel) {
		changeChannelInMemory(channel);
	}
	
	public void removeMusicFromMusicList(Channel channel, Music music) {
		removeMusicToChannelInMemory(channel, music);
		removeMusicToChannelInDatabase(channel, music);
	}
	
	public void removeMusicsFromMusicList(Channel channel, List<Music> musics) {
		removeMusicsFromMusicListInMemory(channel, musics);
		removeMusicsFromMusicListInDatabase(channel, musics);
	}
	
	/**
	 * Every channel in the all-channels list that equals the argument is updated, and its count is
	 * reset to its remaining items. For example, a list with 5 items minus 2 matching musics gives
	 * setNumber(3).
	 */
	private void removeMusicsFromMusicListInMemory(Channel channel, List<Music> musics) {
		if (mUserAccountData != null) {
			List<Channel> musicList = mUserAccountData.getUserAllChannels();
			for (Channel item : musicList) {
				if (item.equals(channel)) {
					List<Music> listMusic = item.getItems();
					listMusic.removeAll(musics);
					item.setNumber(listMusic.size());
				}
			}
		}
	}
	
	private void removeMusicsFromMusicListInDatabase(Channel channel, List<Music> musics) {
		mDataBaseManger.removeMusicsFromMusicList(channel, musics);
	}

	public void removeUserMusicList(Channel channel) {
		removeUserMusicListToMemory(channel);
		removeUserMusicListToDatabase(channel);
	}

	/**
	 * Same memory step as collectLoginUserMusicList, but the database write goes through
	 * addMusicListToUser instead of collectMusicList.
	 */
	public void addMusicListToLoginUser(Channel channel) {
		collectLoginUserMusicListToMemory(channel);
		addUserMusicListToDatabase(channel);
	}

	private void addUserMusicListToDatabase(Channel channel) {
		long userid = getCurrentLoginUserId();
		if (userid > 0) {
			mDataBaseManger.addMusicListToUser(userid, channel);
		}
	}

	public void collectLoginUserMusicList(Channel channel) {
		collectLoginUserMusicListToMemory(channel);
		collectLoginUserMusicListToDatabase(channel);
	}

	/**
	 * There is no duplicate check, so collecting the same channel twice appends it twice. Besides
	 * the broadcast or common list, the channel is always appended to the all-channels list.
	 */
	private void collectLoginUserMusicListToMemory(Channel channel) {
		long userid = getCurrentLoginUserId();
		if (userid > 0 && mUserAccountData != null) {
			// list source 2 marks a broadcast list
			if (channel.getListSrc() == 2) {
				mUserAccountData.getUserBroadcastChannels().add(channel);
			} else {
				mUserAccountData.getUserCommonList().add(channel);
			}

			mUserAccountData.getUserAllChannels().add(channel);
		}
	}

	private void collectLoginUserMusicListToDatabase(Channel channel) {
		long userid = getCurrentLoginUserId();
		if (userid > 0) {
			mDataBaseManger.collectMusicList(userid, channel);
		}
	}

	/**
	 * List.remove(Object) removes only the first equal entry from each list.
	 */
	private void removeUserMusicListToMemory(Channel channel) {
		long userid = getCurrentLoginUserId();
		if (userid > 0 && mUserAccountData != null) {
			if (channel.getListSrc() == 2) {
				mUserAccountData.getUserBroadcastChannels().remove(channel);
			} else {
				mUserAccountData.getUserCommonList().remove(channel);
			}

			mUserAccountData.getUserAllChannels().remove(channel);
		}
	}

	private void removeUserMusicListToDatabase(Channel channel) {
		long userid = getCurrentLoginUserId();
		if (userid > 0) {
			mDataBaseManger.removeUserMusicList(userid, channel);
		}
	}

	public void clearUserSound() {
		clearUserSoundInMemory();
		clearUserSoundInDatabase();
	}

	public void clearUserAlbum() {
		clearUserAlbumInMemory();
		clearUserAlbumInDatabase();
	}

	public void clearUserBroadcast() {
		clearUserBroadcastInMemory();
		clearUserBroadcastDatabase();
	}

	private void clearUserSoundInMemory() {
		if (mUserAccountData != null) {
			mUserAccountData.clearUserSound();
		}
	}

	/**
	 * The database clears are keyed by the in-memory user id, so after clearAccountMemory none of
	 * these database clears run.
	 */
	private void clearUserSoundInDatabase() {
		if (mUserAccountData != null) {
			mDataBaseManger.clearUserSound(mUserAccountData.getUserid());
		}
	}

	private void clearUserAlbumInMemory() {
		if (mUserAccountData != null) {
			mUserAccountData.clearUserAlbum();
		}
	}

	private void clearUserAlbumInDatabase() {
		if (mUserAccountData != null) {
			mDataBaseManger.clearUserAlbum(mUserAccountData.getUserid());
		}
	}

	private void clearUserBroadcastInMemory() {
		if (mUserAccountData != null) {
			mUserAccountData.clearUserBroadcast();
		}
	}

	private void clearUserBroadcastDatabase() {
		if (mUserAccountData != null) {
			mDataBaseManger.clearUserBroadcast(mUserAccountData.getUserid());
		}
	}

	/**
	 * The lists must be non-null because they are iterated. Each channel goes through the collect
	 * methods, so a channel whose list source is not 2 lands in the common list instead.
	 */
	public void restoreUserBroadcast(List<Channel> lists) {
		if (mUserAccountData != null) {
			clearUserBroadcastInMemory();
			clearUserBroadcastDatabase();

			for (Channel channel : lists) {
				collectLoginUserMusicListToMemory(channel);
				collectLoginUserMusicListToDatabase(channel);
			}
		}
	}

	private void addMusicToChannelInMemory(Channel channel, Music music) {
		if (mUserAccountData != null) {
			List<Channel> musicList = mUserAccountData.getUserAllChannels();
			for (Channel item : musicList) {
				if (item.equals(channel)) {
					List<Music> listMusic = item.getItems();
					// The count follows the list size, so 3 items plus this music gives
					// setNumber(4).
					listMusic.add(music);
					item.setNumber(listMusic.size());
				}
			}
		}
	}

	private void addMusicToChannelInDatabase(Channel channel, Music music) {
		mDataBaseManger.addMusicToMusicList(channel, music);
	}
	
	/**
	 * Only the common list is searched, so broadcast channels keep their old name, description and
	 * image; this method writes nothing to the database.
	 */
	private void changeChannelInMemory(Channel channel) {
		if (mUserAccountData != null) {
			List<Channel> musicList = mUserAccountData.getUserCommonList();
			for (Channel item : musicList) {
				if (item.equals(channel)) {
					item.mListName = channel.mListName;
					item.mDescription = channel.mDescription;
					item.mListImage = channel.mListImage;
				}
			}
		}
	}

	private void removeMusicToChannelInMemory(Channel channel, Music music) {
		if (mUserAccountData != null) {
			List<Channel> musicList = mUserAccountData.getUserAllChannels();
			for (Channel item : musicList) {
				if (item.equals(channel)) {
					List<Music> listMusic = item.getItems();
					listMusic.remove(music);
					item.setNumber(listMusic.size());
				}
			}
		}
	}

	private void removeMusicToChannelInDatabase(Channel channel, Music music) {
		mDataBaseManger.removeMusicFromMusicList(channel, music);
	}

	private void storeUserDaldatecDevicesToMemory(List<DaldatecDevice> devices) {
		if (mUserAccountData != null) {
			mUserAccountData.setUserDevices(devices);
		}
	}

	private void storeUserDaldatecDevicesToDatabase(List<DaldatecDevice> devices) {
		mDataBaseManger.storeUserDaldatecDeviceNoKeyAsync(getCurrentLoginUserId(), devices);
	}
	
	public void updateDaldatecDevice(DaldatecDevice device) {
		if(device != null) {
			updateDaldatecDeviceToMemory(device);
        	udpateDaldatecDeviceToDatabase(device);
		}
	}

	private void updateDaldatecDeviceToMemory(DaldatecDevice device) {
		long currentUserid = getCurrentLoginUserId();
		if (currentUserid != -1) {
			// The device is matched by MAC address. An unknown device owned by the current user is
			// added, and a known device now owned by someone else is removed. A known device with
			// the same owner leaves the list as it is, although the caller still writes it to the
			// database.
			DaldatecDevice targetDevice = mUserAccountData.findTargetMacAddress(device.mDeviceMac);
			if (targetDevice == null && device.mUserid == mUserAccountData.getUser().mUserId) {
				mUserAccountData.getUserDevices().add(device);
			}
			
			if (targetDevice != null && device.mUserid != mUserAccountData.getUser().mUserId) {
				mUserAccountData.getUserDevices().remove(targetDevice);
			}
		}
	}
	
	private void udpateDaldatecDeviceToDatabase(DaldatecDevice device) {
		mDataBaseManger.storeDaldatecDeviceNoKey(device);
	}

	public long getCurrentLoginUserId() {
		// The in-memory id takes priority; the preference-loaded field is used only once the
		// memory has been cleared.
		return mUserAccountData != null ? mUserAccountData.getUserid() : mUserid;
	}

	/**
	 * Both the field and the preference are reset before the memory is dropped, so
	 * getCurrentLoginUserId returns -1 afterwards. Database rows are not removed.
	 */
	public void removeCurrentAccount() {
		mUserid = -1;
		SharedPreferencesUtils.keepLongValue(mContext, "userid", -1L);
		clearAccountMemory();
	}

	private void clearAccountMemory() {
		mUserAccountData = null;
	}

	public User getLoginUser() {
		// Returns the result of clone() on the held user rather than the held reference itself.
		return mUserAccountData != null && mUserAccountData.getUser() != null ? mUserAccountData.getUser().clone() : null;
	}

	public boolean isLoadingFromDatabase() {
		return mIsLoadingUserData;
	}
}
