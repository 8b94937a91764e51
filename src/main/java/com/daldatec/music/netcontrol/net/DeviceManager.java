/*
 * Fronts device-related server requests. Most data comes in two forms: a blocking Sync method that
 * calls a DataManager directly, and an Async method that packs string parameters into a map, wraps
 * them in a NetWorkAsyncTask tagged with a DATA_TYPE constant, starts it through TaskDelegate and
 * returns the task to the caller. Love-alert and hot-alert lists add a time-based cache. A per-MAC
 * timestamp in SharedPreferences decides whether to read a stored copy through DataBaseManager or
 * refetch, and only successful fetches refresh both. Three inner AsyncTasks run these blocking
 * calls off the main thread and pass each result to a listener interface declared here.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.Activities;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.DetailAlert;
import com.daldatec.music.netcontrol.model.DeviceCloseList;
import com.daldatec.music.netcontrol.model.DeviceTagList;
import com.daldatec.music.netcontrol.model.LocalDeviceList;
import com.daldatec.music.netcontrol.model.LoveAlertList;
import com.daldatec.music.netcontrol.model.MessageList;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.ParentTagList;
import com.daldatec.music.netcontrol.model.RemindMainData;
import com.daldatec.music.netcontrol.model.RingList;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.SimpleAlertList;
import com.daldatec.music.netcontrol.model.SimpleDaldatecDeviceList;
import com.daldatec.music.netcontrol.model.TagList;
import com.daldatec.util.TaskDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备相关管理类(包括设备提醒和单品的绑定等)
 * 
 */
public class DeviceManager {

	/**
	 * Single shared instance, created lazily by getInstance; once it exists, later calls ignore
	 * their Context argument and reuse it.
	 */
	private static DeviceManager INSTANCE = null;

	/**
	 * Performs the blocking server calls behind every Sync method; one is created per manager
	 * instance.
	 */
	private DataManager mDataManager;
	private Context mContext;

	private long DEVICELOVEALERTSTEP = 1 * 60 * 1000;
	/**
	 * Freshness window of 60000 ms (1 * 60 * 1000); getLoveAlertsSync and getHotAlertsSync both
	 * compare elapsed time against this value.
	 */
	private long DEVICEHOTALERTSTEP = 1 * 60 * 1000;

	private DeviceManager() {
	}

	private DeviceManager(Context context) {
		mDataManager = new DataManager(context);
		mContext = context;
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance; the constructor runs
	 * once, with whichever Context arrives first.
	 */
	protected synchronized static DeviceManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DeviceManager(context);
		}
		return INSTANCE;
	}

	/**
	 * Goes straight to DataManager with no caching, so the calling thread waits for the result.
	 */
	public DaldatecDevice getDaldatecDeviceSync(String mac) {
		return mDataManager.getDaldatecDeviceByMac(mac);
	}

	public NetWorkAsyncTask<DeviceListener, DaldatecDevice> getDaldatecDeviceAsync(
			String mac, DeviceListener listener) {
		// The device MAC is sent under the key macaddr with the DATA_TYPE_DEVICE_INFO request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("macaddr", mac);
		NetWorkAsyncTask<DeviceListener, DaldatecDevice> task = new NetWorkAsyncTask<DeviceListener, DaldatecDevice>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_DEVICE_INFO, params);
		// TaskDelegate starts the task, and the same task object is returned so the caller keeps a
		// reference to it.
		TaskDelegate.execute(task);
		return task;
	}

	public SimpleDaldatecDeviceList getSimpleDaldatecDeviceListSync(List<String> macs) {
		// The MAC list is flattened to one string by Functions.convertStringFromList, the same
		// form the Async variant sends as macaddrs.
		return mDataManager.getSimpleDaldatecDeviceList(Functions
				.convertStringFromList(macs));
	}

	/**
	 * 获取提醒时单品信息
	 * */
	public NetWorkAsyncTask<SimpleDeviceListener, SimpleDaldatecDeviceList> getSimpleDaldatecDeviceListAsync(
			List<String> macs, SimpleDeviceListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("macaddrs", Functions.convertStringFromList(macs));
		NetWorkAsyncTask<SimpleDeviceListener, SimpleDaldatecDeviceList> task = new NetWorkAsyncTask<SimpleDeviceListener, SimpleDaldatecDeviceList>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_DEVICE_SIMPLE_ROGENS, params);
		TaskDelegate.execute(task);
		return task;
	}

	public DeviceTagList getDeviceTagsSync() {
		return mDataManager.getDeviceTag();
	}

	public LocalDeviceList getLocalDeviceSync(String routerMac) {
		return mDataManager.getLocalDeviceLists(routerMac);
	}
	/**
	 * 发现周边音乐
	 * @param routerMac
	 * @param listener
	 * @return
	 */
	public NetWorkAsyncTask<LocalDeviceFindListener, LocalDeviceList> getLocalDeviceAsync(String routerMac,
			LocalDeviceFindListener listener) {
			Map<String, String> params = new HashMap<String, String>();
			// Keyed by the router's MAC rather than a device MAC.
			params.put("router_macaddr", routerMac);
			NetWorkAsyncTask<LocalDeviceFindListener, LocalDeviceList> task = new NetWorkAsyncTask<LocalDeviceFindListener, LocalDeviceList>(
					mContext, listener, NetWorkAsyncTask.DATA_TYPE_LOCAL_DEVICE_LIST, params);
			TaskDelegate.execute(task);
			return task;
	}

	public NetWorkAsyncTask<DeviceListener, DeviceTagList> getDeviceTagsAsync(
			DeviceListener listener) {
		// This request takes no parameters, so a null map is passed.
		NetWorkAsyncTask<DeviceListener, DeviceTagList> task = new NetWorkAsyncTask<DeviceListener, DeviceTagList>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_DEVICE_TAGS, null);
		TaskDelegate.execute(task);
		return task;
	}

	// 取得tag
	public NetWorkAsyncTask<TagsListener, ParentTagList> getTagsAsync(
			TagsListener listener) {
		NetWorkAsyncTask<TagsListener, ParentTagList> task = new NetWorkAsyncTask<TagsListener, ParentTagList>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_OPRATE_TAGS, null);

		TaskDelegate.execute(task);
		return task;
	}

	// 创建提醒是取得某个tag的节目列表
	private NetWorkAsyncTask<AlarmsListener, BaseObject> getTagAsync(
			String mac, int tags, AlarmsListener listener) {
		// Sends only the MAC, under the same key the other device requests use, with
		// DATA_TYPE_DEVICE_ALARMS.
		Map<String, String> params = new HashMap<String, String>();
		params.put("macaddr", mac);
		NetWorkAsyncTask<AlarmsListener, BaseObject> task = new NetWorkAsyncTask<AlarmsListener, BaseObject>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_DEVICE_ALARMS, params);
		TaskDelegate.execute(task);
		return task;
	}

	/**
	 * 推荐频道列表
	 * */
	public NetWorkAsyncTask<RecommendChannelListener, ChannelList> getKeyRecommendChannelAsync(
			String mac, int resultindex, RecommendChannelListener listener) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("macaddr", mac);
		// keyindex is sent as decimal text; for example, resultindex 3 becomes "3".
		params.put("keyindex", String.valueOf(resultindex));
		NetWorkAsyncTask<RecommendChannelListener, ChannelList> task = new NetWorkAsyncTask<RecommendChannelListener, ChannelList>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_DEVICE_KEY_RECOMMEND, params);
		TaskDelegate.execute(task);
		return task;
	}

	public ChannelList getKeyRecommendChannelSync(String macaddr, int keyindex) {
		return mDataManager.getKeyRecommendChannel(macaddr, keyindex);
	}

	public NetWorkAsyncTask<RingsListener, BaseObject> getRingsAsync(
			RingsListener listener) {
		NetWorkAsyncTask<RingsListener, BaseObject> task = new NetWorkAsyncTask<RingsListener, BaseObject>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_RINGS, null);
		TaskDelegate.execute(task);
		return task;
	}

	/**
	 * 创建提醒时，获得某key的频道列表
	 * */
	public NetWorkAsyncTask<TagListener, BaseObject> getTagsAsync(String mac,
			int keyindex, TagListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("macaddr", mac);
		// Overloads the no-argument getTagsAsync, but uses DATA_TYPE_TAGS and a TagListener
		// instead of DATA_TYPE_OPRATE_TAGS and a TagsListener.
		params.put("keyindex", String.valueOf(keyindex));
		NetWorkAsyncTask<TagListener, BaseObject> task = new NetWorkAsyncTask<TagListener, BaseObject>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_TAGS, params);
		TaskDelegate.execute(task);
		return task;
	}

	public void scheduleAlarms(String mac, AlarmsListener listener) {
	}

	/**
	 * 提醒历史界面，获取音乐推荐列表
	 */
	public NetWorkAsyncTask<RemindMainDatalListener, Music> getRemindMainAsync(
			List<String> macs, RemindMainDatalListener listener) {
		// All MACs are joined into a single macaddrs value, as in
		// getSimpleDaldatecDeviceListAsync.
		String macStrings = Functions.convertStringFromList(macs);
		Map<String, String> params = new HashMap<String, String>();
		params.put("macaddrs", macStrings);
		NetWorkAsyncTask<RemindMainDatalListener, Music> task = new NetWorkAsyncTask<RemindMainDatalListener, Music>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_REMIND_MAIN, params);
		TaskDelegate.execute(task);
		return task;
	}

	/*
	 * 异步获取我的亮灯
	 */
	public void getLoveAlertsAsync(String mac, LoveAlertsListener listener) {
		// Unlike the NetWorkAsyncTask methods, this runs the cached getLoveAlertsSync in a
		// background task and returns nothing, so the result only reaches the listener.
		ScheduleLoveAlertTask mScheduleLoveAlertTask = new ScheduleLoveAlertTask(
				mac, listener);
		TaskDelegate.execute(mScheduleLoveAlertTask);
	}
	/*
	 * 异步获取预约消息
	 */
	public void getRemindMessageAsync(String mac, long uid, int page, RemindMessageListener listener) {
		// The background task calls getRemindMessagesSync, which has no cache, and delivers the
		// requested page to the listener.
		ScheduleRemindMessageTask mScheduleRemindMessageTask = new ScheduleRemindMessageTask(mac,
				uid, page, listener);
		TaskDelegate.execute(mScheduleRemindMessageTask);
	}
	/*
	 * 直接从网络获取我的亮灯
	 */
	public LoveAlertList getLoveAlertsSyncByHttp(String mac) {
		// Bypasses the timestamp and stored copy that getLoveAlertsSync uses, and leaves both
		// unchanged.
		return mDataManager.getDeviceAlarm(mac);
	}
	/**
	 * 同步获取我的亮灯
	 * 
	 * @param mac
	 * @return
	 */
	public LoveAlertList getLoveAlertsSync(String mac) {
		// Per-MAC preference key holding the time of the last successful fetch; for example, mac
		// AA gives key_love_alertmacaddr_AA_time.
		String timeKey = createLoveAlertTime(mac);
		// The default of 0 makes a never-fetched MAC produce a very large elapsed time, so it
		// takes the network branch.
		long updateTime = SharedPreferencesUtils.getLongValue(mContext,
				timeKey, 0);
		long now = System.currentTimeMillis();
		long timeStep = now - updateTime;
		LoveAlertList list;
		// Within the window the stored copy is preferred: if the last update was 20000 ms ago,
		// timeStep is 20000, which is below 60000, so the file is read.
		if (timeStep < DEVICEHOTALERTSTEP) {
			list = DataBaseManager.getInstance(mContext)
					.getLoveAlarmListFormFile(mac);
			// The stored copy can be missing even while the timestamp is fresh, so the code falls
			// back to the network.
			if (list == null) {
				list = mDataManager.getDeviceAlarm(mac);
				// Only a non-null result with error code 0 refreshes the timestamp and the stored
				// copy. A failed result is still returned but leaves the cache alone, so the next
				// call fetches again.
				if (list != null && list.getErrorCode() == 0) {
					// The time is read after the fetch, so the window starts when the data
					// arrived.
					long time = System.currentTimeMillis();
					SharedPreferencesUtils.keepLongValue(mContext, timeKey,
							time);
					DataBaseManager.getInstance(mContext)
							.storeLoveAlertListToFile(mac, list);
				}
			}
		} else {
			// The timestamp is stale or absent, so the list is always fetched from the network.
			list = mDataManager.getDeviceAlarm(mac);
			if (list != null && list.getErrorCode() == 0) {
				long time = System.currentTimeMillis();
				SharedPreferencesUtils.keepLongValue(mContext, timeKey, time);
				DataBaseManager.getInstance(mContext).storeLoveAlertListToFile(
						mac, list);
			}
		}
		// Null when no stored copy exists and the fetch itself returns null.
		return list;
	}

	public DeviceCloseList getDeviceCloseSync(String mac) {
		return mDataManager.getDeviceCloseList(mac);
	}

	public Activities getActivities(int activity_id) {
		return mDataManager.getActivities(activity_id);
	}

	/**
	 * 获取提醒历史消息列表
	 * 
	 * @param mac
	 * @param uid
	 * @param page
	 * @return
	 */
	public MessageList getRemindMessagesSync(String mac, long uid, int page) {
		// Goes straight to DataManager with the MAC, user id and page; nothing is cached here.
		return mDataManager.getRemindMessage(mac, uid, page);
	}
/*
 * 异步获取当前热闪列表
 */
	public void getHotAlertsAsync(String mac, HotAlertListener listener) {
		ScheduleHotAlertTask mScheduleHotAlertTask = new ScheduleHotAlertTask(
				mac, listener);
		TaskDelegate.execute(mScheduleHotAlertTask);
	}

	/**
	 * 同步(非同步)获取周边热闪列表
	 * 
	 * @param mac
	 * @return
	 */
	public SimpleAlertList getHotAlertsSync(String mac) {
		// Same cache scheme as getLoveAlertsSync, but keyed by the hot-alert time key and stored
		// through the hot-alert file methods.
		String timeKey = createHotAlertTime(mac);
		long updateTime = SharedPreferencesUtils.getLongValue(mContext,
				timeKey, 0);
		long now = System.currentTimeMillis();
		long timeStep = now - updateTime;
		SimpleAlertList list;
		// A fresh timestamp with a stored list returns that list with no network call.
		if (timeStep < DEVICEHOTALERTSTEP) {
			list = DataBaseManager.getInstance(mContext)
					.getHotAlertListFormFile(mac);
			if (list == null) {
				list = mDataManager.getDeviceSimpleAlertList(mac);
				// Only an error code of 0 updates the timestamp and the stored list; any other
				// result is returned uncached.
				if (list != null && list.getErrorCode() == 0) {
					long time = System.currentTimeMillis();
					SharedPreferencesUtils.keepLongValue(mContext, timeKey,
							time);
					DataBaseManager.getInstance(mContext)
							.storeHotAlertListToFile(mac, list);
				}
			}
		} else {
			list = mDataManager.getDeviceSimpleAlertList(mac);

			if (list != null && list.getErrorCode() == 0) {
				long time = System.currentTimeMillis();
				SharedPreferencesUtils.keepLongValue(mContext, timeKey, time);
				DataBaseManager.getInstance(mContext).storeHotAlertListToFile(
						mac, list);
			}
		}
		return list;
	}

	/**
	 * 获取当前热闪节目列表的详细信息
	 * 
	 * @param mac
	 * @param remindId
	 * @param remindCat
	 * @param listener
	 */
	public NetWorkAsyncTask<HotAlertDetailListener, BaseObject> getDetailAlertAsync(
			String mac, int remindId, int remindCat, HotAlertDetailListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("macaddr", mac);
		// remindId and remindCat are sent as decimal strings alongside the MAC.
		params.put("remindId", String.valueOf(remindId));
		params.put("remindCat", String.valueOf(remindCat));
		NetWorkAsyncTask<HotAlertDetailListener, BaseObject> task = new NetWorkAsyncTask<HotAlertDetailListener, BaseObject>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_DEVICE_DETAIL_ALERT, params);
		TaskDelegate.execute(task);
		return task;
	}

	public void scheduleSystemAlert(String mac, HotAlertListener listener) {

	}

	/**
	 * Builds the SharedPreferences key read by getHotAlertsSync; for example, mac AA gives
	 * key_hot_alertmacaddr_AA_time, with no separator between the prefix and "macaddr".
	 */
	public static String createHotAlertTime(String mac) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("key_hot_alert").append("macaddr").append("_").append(mac)
				.append("_time");
		return buffer.toString();
	}

	/**
	 * Same prefix as the hot-alert time key but ends in _content, so the two names for one MAC
	 * differ only in their suffix.
	 */
	public static String createHotAlertFileName(String mac) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("key_hot_alert").append("macaddr").append("_").append(mac)
				.append("_content");
		return buffer.toString();
	}

	/**
	 * Key read and written by getLoveAlertsSync; for example, mac AA gives
	 * key_love_alertmacaddr_AA_time.
	 */
	public static String createLoveAlertTime(String mac) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("key_love_alert").append("macaddr").append("_")
				.append(mac).append("_time");
		return buffer.toString();
	}
	/**
	 * Adds the user id after the MAC; for example, mac AA and uid 7 give
	 * key_remind_messagemacaddr_AAuid_7_time, with no underscore between the MAC and "uid".
	 */
	public static String createRemindMessageTime(String mac,long uid){
		StringBuffer buffer = new StringBuffer();
		buffer.append("key_remind_message").append("macaddr").append("_").append(mac).append("uid").append("_").append(uid).append("_time");
		return buffer.toString();
	}
	/**
	 * Love-alert counterpart of createHotAlertFileName, ending in _content.
	 */
	public static String createLoveAlertFileName(String mac) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("key_love_alert").append("macaddr").append("_")
				.append(mac).append("_content");
		return buffer.toString();
	}
	/**
	 * Same layout as createRemindMessageTime, but ending in _content.
	 */
	public static String createRemindMessageFileName(String mac, long uid) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("key_remind_message").append("macaddr").append("_").append(mac).append("uid").append("_").append(uid).append("_content");
		return buffer.toString();
	}
	public interface TagListener {
		public void onGetTags(TagList tags);
	}

	public interface TagsListener {
		public void onGetDeviceTags(ParentTagList tags);
	}

	public interface RemindMainDatalListener {
		public void onGetRemindMainData(RemindMainData remindMainData);
	}

	/**
	 * Taken by both the device-info and device-tag Async calls, so it declares a callback for each
	 * result.
	 */
	public interface DeviceListener {
		public void onGetDaldatecDevice(DaldatecDevice device, boolean executeRemote);

		public void onGetDeviceTags(DeviceTagList tags);
	}

	public interface SimpleDeviceListener {
		public void onGetSimpleDaldatecDeviceList(SimpleDaldatecDeviceList devices);
	}

	/**
	 * 查找周边音乐回调接口
	 * 
	 * 
	 */
	public interface LocalDeviceFindListener {
		public void onGetLocalDeviceList(LocalDeviceList devices);
	}

	public interface RingsListener {
		public void onGetRings(RingList rings);
	}

	public interface AlarmsListener {
		public void onGetAlarms(LoveAlertList alarms, boolean executeRemote);
	}

	public interface RemindMessageListener {
		public void onGetMessageList(MessageList messageList);
	}

	public interface LoveAlertsListener {
		public void onGetLoveAlerts(LoveAlertList alarms);
	}

	/**
	 * Taken by getHotAlertsAsync and scheduleSystemAlert.
	 */
	public interface HotAlertListener {
		public void onGetHotAlerts(SimpleAlertList alerts);
	}

	public interface HotAlertDetailListener {
		public void onGetHotAlertDetail(DetailAlert detailAlert);
	}

	public interface RecommendChannelListener {
		public void onGetRecommendChannelList(ChannelList clist);
	}

	/* 以下是异步方法回调代码 */

	class ScheduleHotAlertTask extends AsyncTask<Object, Void, SimpleAlertList> {
		/**
		 * Non-static inner class, so doInBackground can reach the enclosing manager's
		 * getHotAlertsSync and its cache.
		 */
		private String mMac;
		private HotAlertListener mListener;

		public ScheduleHotAlertTask(String mac, HotAlertListener listener) {
			mMac = mac;
			mListener = listener;
		}

		@Override
		protected SimpleAlertList doInBackground(Object... arg0) {
			// Runs the cached fetch on the AsyncTask worker thread, keeping preference, file and
			// network access off the main thread.
			return getHotAlertsSync(mMac);
		}

		@Override
		protected void onPostExecute(SimpleAlertList result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread; a null listener discards the result, and a
			// null result is passed on unchanged.
			if (mListener != null) {
				mListener.onGetHotAlerts(result);
			}
		}

	}

	/**
	 * Mirrors ScheduleHotAlertTask for love alerts, running getLoveAlertsSync in the background.
	 */
	class ScheduleLoveAlertTask extends AsyncTask<Object, Void, LoveAlertList> {
		private String mMac;
		private LoveAlertsListener mListener;

		public ScheduleLoveAlertTask(String mac, LoveAlertsListener listener) {
			mMac = mac;
			mListener = listener;
		}

		@Override
		protected LoveAlertList doInBackground(Object... arg0) {
			return getLoveAlertsSync(mMac);
		}

		@Override
		protected void onPostExecute(LoveAlertList result) {
			super.onPostExecute(result);
			if (mListener != null) {
				mListener.onGetLoveAlerts(result);
			}
		}

	}

	/* 获取预约提醒列表 */
	class ScheduleRemindMessageTask extends
			AsyncTask<Object, Void, MessageList> {
		private String mMac;
		private long uid;
		private RemindMessageListener mListener;
		private int page;

		public ScheduleRemindMessageTask(String mac, long uid, int page,
				RemindMessageListener listener) {
			mMac = mac;
			this.uid = uid;
			this.page = page;
			mListener = listener;
		}

		@Override
		protected MessageList doInBackground(Object... arg0) {
			// The uid and page given to the constructor are passed through unchanged; there is no
			// cache step.
			return getRemindMessagesSync(mMac, uid, page);
		}

		@Override
		protected void onPostExecute(MessageList result) {
			super.onPostExecute(result);
			if (mListener != null) {
				// Delivered on the main thread, and only if a listener was given.
				mListener.onGetMessageList(result);
			}
		}

	}

}
