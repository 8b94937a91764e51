/*
 * Fetches user-related data in two ways. The plain methods call DataManager on the caller's thread
 * and return the model. Each Async method that takes a user id puts it under the uid key, wraps it
 * with a request id in a NetWorkAsyncTask, starts it through TaskDelegate.execute and returns the
 * task. Listeners are abstract classes here rather than interfaces, which lets
 * UserDetailListListener carry the mToken field. A single instance, built on the first
 * synchronized getInstance call, keeps that call's Context and a DataManager made from it.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.MakerChannelList;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.DaldatecDeviceList;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.model.UserCount;
import com.daldatec.music.netcontrol.model.UserSongListDetail;
import com.daldatec.music.netcontrol.model.VerifyCode;
import com.daldatec.util.TaskDelegate;

import java.util.HashMap;

public class UserDataManager {
	private static UserDataManager INSTANCE;

	private DataManager mDataManager;

	private Context mContext;

	private UserDataManager() {

	}

	/**
	 * Synchronized on the class, so two threads making the first call at once still build only one
	 * instance; any later call returns it and ignores its context.
	 */
	protected synchronized static UserDataManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new UserDataManager(context);
		}
		return INSTANCE;
	}

	private UserDataManager(Context context) {
		mDataManager = new DataManager(context);
		mContext = context;
	}

	/**
	 * 获取达人或用户歌单详情
	 * 
	 * @param userId
	 */
	public UserSongListDetail getUserSongListDetailSync(int userId) {
		// Runs on the caller's thread and takes an int user id, where getUserSongListDetailAsync
		// takes a long.
		return mDataManager.getUserListDetail(userId);
	}

	/**
	 * 获取达人或用户歌单详情，userId 会作为标识码存入回调的 mToken
	 * 
	 * @param userId
	 * @param callback
	 */
	public NetWorkAsyncTask<UserDetailListListener, UserSongListDetail> getUserSongListDetailAsync(
			long userId, UserDetailListListener callback) {
		// Only the uid key is sent; for example, userId 42 gives uid=42.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.USER_ID, String.valueOf(userId));
		// The token is set before the task is built, so when onGetUserListDetail runs, the
		// listener can tell which userId it asked for. The long is boxed to a Long, and one
		// listener reused for two calls keeps only the later id.
		if (null != callback) {
			callback.mToken = userId;
		}
		// A null callback is passed to the task as is; only the mToken write above is guarded.
		NetWorkAsyncTask<UserDetailListListener, UserSongListDetail> mTask = new NetWorkAsyncTask<UserDetailListListener, UserSongListDetail>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_USER_LIST_DETAIL, params);
		TaskDelegate.execute(mTask);
		return mTask;
	}

	/**
	 * Synchronous counterpart of getUserInfoAsync, run on the caller's thread.
	 */
	public User getUserInfo(long userId) {
		return mDataManager.getUserInfo(userId);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param userid
	 *            用户id
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<UserListListener, User> getUserInfoAsync(
			long userid, UserListListener callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.USER_ID, String.valueOf(userid));
		NetWorkAsyncTask<UserListListener, User> mTask = new NetWorkAsyncTask<UserListListener, User>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_USER_INFO, params);
		TaskDelegate.execute(mTask);
		return mTask;
	}

	/**
	 * Synchronous form of getUserCollectBroadcastAsync; one returns and the other delivers a
	 * ChannelList.
	 */
	public ChannelList getUserCollectBroadcast(long userid) {
		return mDataManager.getUserCollectBroadcast(userid);
	}

	/**
	 * 获取用户收藏的频道
	 * 
	 * @param userid
	 *            用户id
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<UserCollectBroadcastListener, ChannelList> getUserCollectBroadcastAsync(
			long userid, UserCollectBroadcastListener callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.USER_ID, String.valueOf(userid));
		NetWorkAsyncTask<UserCollectBroadcastListener, ChannelList> mTask = new NetWorkAsyncTask<UserCollectBroadcastListener, ChannelList>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_USER_COLLECT_BROADCAST, params);
		TaskDelegate.execute(mTask);
		return mTask;
	}

	/**
	 * Synchronous form of getUserCountAsync, with the same int user id.
	 */
	public UserCount getUserCount(int userid) {
		return mDataManager.getUserCount(userid);
	}

	/**
	 * 获取用户收藏、关注和买过的数量
	 * 
	 * @param userid
	 *            用户id
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<UserCountListListener, UserCount> getUserCountAsync(
			int userid, UserCountListListener callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.USER_ID, String.valueOf(userid));
		NetWorkAsyncTask<UserCountListListener, UserCount> mTask = new NetWorkAsyncTask<UserCountListListener, UserCount>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_USER_COUNT, params);
		TaskDelegate.execute(mTask);
		return mTask;
	}

	/**
	 * Synchronous form of getMakerChannelListAsync, run on the caller's thread.
	 */
	public MakerChannelList getMakerChannelList(int userid) {
		return mDataManager.getMakerChannelList(userid);
	}

	/**
	 * 获取用户关注的达人频道列表
	 * 
	 * @param userid
	 *            用户id
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<MakerListListener, MakerChannelList> getMakerChannelListAsync(
			int userid, MakerListListener callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.USER_ID, String.valueOf(userid));
		NetWorkAsyncTask<MakerListListener, MakerChannelList> mTask = new NetWorkAsyncTask<MakerListListener, MakerChannelList>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_USER_MAKERCHANNELLIST, params);
		TaskDelegate.execute(mTask);
		return mTask;
	}

	/**
	 * Synchronous form of getUserBindedDeviceAsync, returning the DaldatecDeviceList directly.
	 */
	public DaldatecDeviceList getUserBindedDevice(int userid) {
		return mDataManager.getUserBindedDevice(userid);
	}

	/**
	 * 获取当前用户添加收藏的WNS设备列表
	 * 
	 * @param userid
	 *            用户id
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<UserDeviceListener, DaldatecDeviceList> getUserBindedDeviceAsync(
			int userid, UserDeviceListener callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id here is an int, as in getUserCountAsync and getMakerChannelListAsync; the
		// info, collect, red-heart and song-list requests take a long.
		params.put(RequestParamKey.USER_ID, String.valueOf(userid));
		NetWorkAsyncTask<UserDeviceListener, DaldatecDeviceList> mTask = new NetWorkAsyncTask<UserDeviceListener, DaldatecDeviceList>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_USER_DEVICES, params);
		TaskDelegate.execute(mTask);
		return mTask;
	}

	/**
	 * Returns a Channel from DataManager.getUserRedMusicList, the same type that
	 * UserRedListListener.onGetUserRedList receives.
	 */
	public Channel getUserRedMusic(long userid) {
		return mDataManager.getUserRedMusicList(userid);
	}

	/**
	 * 获取用户红心歌曲列表
	 * 
	 * @param userid
	 *            用户id
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<UserRedListListener, MusicList> getUserRedheartMusicAsync(
			long userid, UserRedListListener callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.USER_ID, String.valueOf(userid));
		NetWorkAsyncTask<UserRedListListener, MusicList> mTask = new NetWorkAsyncTask<UserRedListListener, MusicList>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_USER_REDMUSIC, params);
		TaskDelegate.execute(mTask);
		return mTask;
	}

	public VerifyCode getVerifyCode(long userid) {
		return mDataManager.getVerifyCode();
	}

	/**
	 * 获取盘点界面的验证码
	 * 
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<VerifyCodeListener, VerifyCode> getVerifyCodeAsync(
			VerifyCodeListener callback) {
		// Takes no user id, so the task gets a null parameter map.
		NetWorkAsyncTask<VerifyCodeListener, VerifyCode> mTask = new NetWorkAsyncTask<VerifyCodeListener, VerifyCode>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_REGISTER_VERIFYCODE, null);
		TaskDelegate.execute(mTask);
		return mTask;
	}

	/**
	 * The listeners in this class are abstract classes, not interfaces, so an implementation
	 * cannot extend another class, but a listener can hold state such as mToken.
	 */
	public static abstract class VerifyCodeListener {
		public abstract void onGetVerifyCode(VerifyCode verifyCode);

	}

	public static abstract class UserRedListListener {
		public abstract void onGetUserRedList(Channel channel);
	}

	public static abstract class UserDeviceListener {

		public abstract void onGetUserBinedDevices(
				DaldatecDeviceList daldatecDeviceList);

	}

	public static abstract class MakerListListener {
		public abstract void onGetMakerChannelList(
				MakerChannelList makerchannelList);
	}

	public static abstract class UserCountListListener {
		public abstract void onGetUserCount(UserCount userCount);
	}

	public static abstract class UserCollectBroadcastListener {
		public abstract void onGetUserCollectBroadcast(ChannelList channelList);
	}

	/**
	 * Receives the User delivered for getUserInfoAsync.
	 */
	public static abstract class UserListListener {

		public abstract void onGetUser(User user);

	}

	public static abstract class UserDetailListListener {
		/**
		 * Written by getUserSongListDetailAsync with the requested user id as a Long, and null
		 * until that call.
		 */
		public Object mToken = null;

		public abstract void onGetUserListDetail(
				UserSongListDetail userSongListDetail);

	}
}
