/*
 * Runs one keyed data request on an AsyncTask worker thread and hands the typed result to a
 * caller-supplied listener on the UI thread. The constructor fixes an integer data-type code, a
 * string parameter map and a listener. doInBackground checks the cancel flag and the code's lower
 * bound, then requestAndParser switches on the code, parses the map entries that code needs and
 * calls the matching CacheDataManager getter. onPostExecute switches on the same code, casts the
 * listener and the result to the pair expected for it and fires one callback, so a code delivers
 * data only when both switches have a case for it.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.BaseUrl;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.ClientOTAInfo;
import com.daldatec.music.netcontrol.model.DetailAlert;
import com.daldatec.music.netcontrol.model.DeviceTagList;
import com.daldatec.music.netcontrol.model.DynamicAlbum;
import com.daldatec.music.netcontrol.model.LocalDeviceList;
import com.daldatec.music.netcontrol.model.LoveAlertList;
import com.daldatec.music.netcontrol.model.MakerChannelList;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.ParentTagList;
import com.daldatec.music.netcontrol.model.RemindMainData;
import com.daldatec.music.netcontrol.model.RingList;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.DaldatecDeviceList;
import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.model.SearchHotword;
import com.daldatec.music.netcontrol.model.SimpleAlertList;
import com.daldatec.music.netcontrol.model.SimpleDaldatecDeviceList;
import com.daldatec.music.netcontrol.model.Singer;
import com.daldatec.music.netcontrol.model.SquareAudio;
import com.daldatec.music.netcontrol.model.SquareAudioList;
import com.daldatec.music.netcontrol.model.SquareAudioTagList;
import com.daldatec.music.netcontrol.model.SquareDaRenSongs;
import com.daldatec.music.netcontrol.model.SquareListDetail;
import com.daldatec.music.netcontrol.model.SquareMakers;
import com.daldatec.music.netcontrol.model.SquareMoreSongs;
import com.daldatec.music.netcontrol.model.SquareMusic;
import com.daldatec.music.netcontrol.model.SquareNewSongs;
import com.daldatec.music.netcontrol.model.SquareQtradioList;
import com.daldatec.music.netcontrol.model.SquareQtradioSubTags;
import com.daldatec.music.netcontrol.model.SquareRankSongs;
import com.daldatec.music.netcontrol.model.SquareSceneClass;
import com.daldatec.music.netcontrol.model.TagList;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.model.UserCount;
import com.daldatec.music.netcontrol.model.UserSongListDetail;
import com.daldatec.music.netcontrol.model.VerifyCode;
import com.daldatec.music.netcontrol.net.AppManager.AppOTAListener;
import com.daldatec.music.netcontrol.net.AppManager.ShopListener;
import com.daldatec.music.netcontrol.net.DeviceManager.AlarmsListener;
import com.daldatec.music.netcontrol.net.DeviceManager.DeviceListener;
import com.daldatec.music.netcontrol.net.DeviceManager.HotAlertDetailListener;
import com.daldatec.music.netcontrol.net.DeviceManager.HotAlertListener;
import com.daldatec.music.netcontrol.net.DeviceManager.LocalDeviceFindListener;
import com.daldatec.music.netcontrol.net.DeviceManager.RecommendChannelListener;
import com.daldatec.music.netcontrol.net.DeviceManager.RemindMainDatalListener;
import com.daldatec.music.netcontrol.net.DeviceManager.RingsListener;
import com.daldatec.music.netcontrol.net.DeviceManager.SimpleDeviceListener;
import com.daldatec.music.netcontrol.net.DeviceManager.TagListener;
import com.daldatec.music.netcontrol.net.DeviceManager.TagsListener;
import com.daldatec.music.netcontrol.net.DynamicManager.DynamicAttentionListListener;
import com.daldatec.music.netcontrol.net.DynamicManager.DynamicSubscriptionListListener;
import com.daldatec.music.netcontrol.net.MusicManager.AuditionMusicListener;
import com.daldatec.music.netcontrol.net.MusicManager.ChannelListListener;
import com.daldatec.music.netcontrol.net.MusicManager.ChannelListener;
import com.daldatec.music.netcontrol.net.MusicManager.MusicListListener;
import com.daldatec.music.netcontrol.net.MusicManager.MusicListener;
import com.daldatec.music.netcontrol.net.MusicManager.SingerInfoListener;
import com.daldatec.music.netcontrol.net.SearchManager.SearchHotwordListener;
import com.daldatec.music.netcontrol.net.SearchManager.SearchListListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareAudioListListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareAudioListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareAudioTagListListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareDaRenSongsListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareListDetailListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareMakersListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareMoreSongsListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareMusicListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareNewSongsListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareQtradioListListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareQtradioSubTagsListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareRankSongsListener;
import com.daldatec.music.netcontrol.net.SquareManager.SquareSceneClassListener;
import com.daldatec.music.netcontrol.net.UserDataManager.MakerListListener;
import com.daldatec.music.netcontrol.net.UserDataManager.UserCollectBroadcastListener;
import com.daldatec.music.netcontrol.net.UserDataManager.UserCountListListener;
import com.daldatec.music.netcontrol.net.UserDataManager.UserDetailListListener;
import com.daldatec.music.netcontrol.net.UserDataManager.UserDeviceListener;
import com.daldatec.music.netcontrol.net.UserDataManager.UserListListener;
import com.daldatec.music.netcontrol.net.UserDataManager.UserRedListListener;
import com.daldatec.music.netcontrol.net.UserDataManager.VerifyCodeListener;
import com.daldatec.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * L is the listener interface a caller expects for the chosen data type, and R is the model type
 * returned. The compiler does not tie either of them to the data-type code, so the pairing is
 * checked only by the run-time casts in onPostExecute. The varargs given to execute are never
 * read, because the constructor captures everything doInBackground needs.
 */
public class NetWorkAsyncTask<L, R extends BaseObject> extends
		AsyncTask<Object, Void, R>

{
	/**
	 * Also the threshold in doInBackground. Any data type of 10 or more goes to requestAndParser.
	 * Anything smaller returns null without calling the data manager.
	 */
	private static final int DATA_USER_BASE = 10;
	/**
	 * The user codes are literals from 12 to 19, not offsets from DATA_USER_BASE. Every code in
	 * this class must differ from every other, because they all serve as case labels in the same
	 * two switch statements, and the compiler rejects a duplicate label.
	 */
	public static final int DATA_TYPE_USER_LIST_DETAIL = 12;
	public static final int DATA_TYPE_USER_COUNT = 13;
	public static final int DATA_TYPE_USER_MAKERCHANNELLIST = 14;
	public static final int DATA_TYPE_USER_DEVICES = 15;
	public static final int DATA_TYPE_USER_REDMUSIC = 16;

	public static final int DATA_TYPE_USER_INFO = 17;

	public static final int DATA_TYPE_REGISTER_VERIFYCODE = 18;

	/**
	 * Base of the collect block. Only DATA_TYPE_COLLECT_RADIO, which is 20 + 1 = 21, is derived
	 * from it. The collect-broadcast code declared below is the literal 19, so it sits numerically
	 * among the user codes.
	 */
	private static final int DATA_COLLECT_BASE = 20;

	// collect
	public static final int DATA_TYPE_USER_COLLECT_BROADCAST = 19;

	public static final int DATA_TYPE_COLLECT_RADIO = DATA_COLLECT_BASE + 1;

	/**
	 * The music codes run from 31 to 37. For example, DATA_TYPE_MUSIC is 30 + 3 = 33, and a caller
	 * passes 33 as dataType to reach the getMusic branch.
	 */
	private static final int DATA_MUSIC_SOUND_BASE = 30;
	public static final int DATA_TYPE_CHANNEL_LIST = DATA_MUSIC_SOUND_BASE + 1; // 集合
	public static final int DATA_TYPE_ALBUMS_LIST = DATA_MUSIC_SOUND_BASE + 2;
	public static final int DATA_TYPE_MUSIC = DATA_MUSIC_SOUND_BASE + 3; // 歌曲
	public static final int DATA_TYPE_MUSIC_LIST = DATA_MUSIC_SOUND_BASE + 4; // 获取歌曲列表
	public static final int DATA_TYPE_ALBUM = DATA_MUSIC_SOUND_BASE + 5; // get album detail
	public static final int DATA_TYPE_AUDITION_MUSIC = DATA_MUSIC_SOUND_BASE + 6;// get an audition
																					// music
	public static final int DATA_TYPE_PLAYER_ALBUM = DATA_MUSIC_SOUND_BASE + 7; // get player album
																				// detail

	private static final int DATA_SQUARE_BASE = 40;
	/**
	 * The square codes run from 41 to 49, each being DATA_SQUARE_BASE plus its offset.
	 */
	public static final int DATA_TYPE_SQUARE_MUSIC = DATA_SQUARE_BASE + 1;
	public static final int DATA_TYPE_SQUARE_RADIO = DATA_SQUARE_BASE + 2;
	public static final int DATA_TYPE_MORE_MUSIC = DATA_SQUARE_BASE + 3;
	public static final int DATA_TYPE_MORE_RADIO = DATA_SQUARE_BASE + 4;

	public static final int DATA_TYPE_SQUARE_AUDIO = DATA_SQUARE_BASE + 5; // 声音台

	public static final int DATA_TYPE_SQUARE_LIST_DETAIL = DATA_SQUARE_BASE + 6; // 声音台集合信息

	public static final int DATA_TYPE_SQUARE_SCENE_CLASS = DATA_SQUARE_BASE + 7;
	public static final int DATA_TYPE_SQUARE_NEWSONGS = DATA_SQUARE_BASE + 8;
	public static final int DATA_TYPE_SQUARE_RANKSONGS = DATA_SQUARE_BASE + 9;

	private static final int DATA_DYNAMIC_BASE = 50;
	/**
	 * The dynamic codes fill 51 to 56 but are declared out of numeric order. The find-friend list
	 * is 50 + 3 = 53, and the three detail codes are 54, 55 and 56.
	 */
	public static final int DATA_ATTENTION_LIST = DATA_DYNAMIC_BASE + 1; // 关注动态列表
	public static final int DATA_SUBSCRIPTION_LIST = DATA_DYNAMIC_BASE + 2; // 订阅动态列表
	public static final int DATA_ATTENTION_DETAIL = DATA_DYNAMIC_BASE + 4; // 关注动态列表单个详情
	public static final int DATA_SUBSCRIPTION_DETAIL = DATA_DYNAMIC_BASE + 5; // 订阅动态列表单个详情
	public static final int DATA_FINDFRIEND_LIST = DATA_DYNAMIC_BASE + 3; // 发现好友动态列表
	public static final int DATA_FINDFRIEND_DETAIL = DATA_DYNAMIC_BASE + 6; // 发现好友动态列表单个详情

	private static final int DATA_DEVICE_BASE = 60;

	public static final int DATA_TYPE_DEVICE_TAGS = DATA_DEVICE_BASE + 2;
	/**
	 * The literal 57 is declared among the device codes but falls numerically just after the
	 * dynamic block. requestAndParser answers it with the parameterless getTags().
	 */
	public static final int DATA_TYPE_OPRATE_TAGS = 57;

	/**
	 * The device codes run from 61 to 68 and are declared out of order. For example,
	 * DATA_TYPE_RINGS is 60 + 3 = 63 and DATA_TYPE_DEVICE_ALARMS is 60 + 4 = 64.
	 */
	public static final int DATA_TYPE_DEVICE_INFO = DATA_DEVICE_BASE + 1;
	public static final int DATA_TYPE_DEVICE_ALARMS = DATA_DEVICE_BASE + 4;
	public static final int DATA_TYPE_RINGS = DATA_DEVICE_BASE + 3;
	public static final int DATA_TYPE_DEVICE_ALERT = DATA_DEVICE_BASE + 5;
	public static final int DATA_TYPE_DEVICE_DETAIL_ALERT = DATA_DEVICE_BASE + 6;
	public static final int DATA_TYPE_DEVICE_SIMPLE_ROGENS = DATA_DEVICE_BASE + 7;

	public static final int DATA_TYPE_DEVICE_KEY_RECOMMEND = DATA_DEVICE_BASE + 8;

	private static final int DATA_SQUARE_EXTEND_BASE = 70;
	/**
	 * The square extension codes run from 71 to 79.
	 */
	public static final int DATA_TYPE_SQUARE_MAKERS = DATA_SQUARE_EXTEND_BASE + 1;
	/**
	 * This code is built on the device base, not on the 70 base of the block around it, so its
	 * value is 60 + 9 = 69.
	 */
	public static final int DATA_TYPE_TAGS = DATA_DEVICE_BASE + 9; // tags

	public static final int DATA_TYPE_SQUARE_MORESONGS = DATA_SQUARE_EXTEND_BASE + 2;// moresongs
	public static final int DATA_TYPE_SQUARE_DARENSONGS = DATA_SQUARE_EXTEND_BASE + 4;// 达人推荐
	public static final int DATA_TYPE_SQUARE_MOREAUDIOS = DATA_SQUARE_EXTEND_BASE + 3;
	public static final int DATA_TYPE_SQUARE_AUDIOTAGLIST = DATA_SQUARE_EXTEND_BASE + 5;
	public static final int DATA_TYPE_SQUARE_AUDIOLIST = DATA_SQUARE_EXTEND_BASE + 9;

	public static final int DATA_TYPE_SQUARE_QTRADIOLIST = DATA_SQUARE_EXTEND_BASE + 6;// 蜻蜓榜单

	public static final int DATA_TYPE_SQUARE_QTRADIOSUBTAGS = DATA_SQUARE_EXTEND_BASE + 7;// 蜻蜓二级榜单
	public static final int DATA_TYPE_SQUARE_QTRADIOSHOWPRO = DATA_SQUARE_EXTEND_BASE + 8;// 某个所属蜻蜓榜单节目

	/**
	 * The search codes run from 81 to 87. The five tab codes, 81 to 85, each call a different
	 * search getter but share one callback type in onPostExecute.
	 */
	private static final int DTAT_SEARCH_BASE = 80;
	public static final int DATA_TYPE_SEARCH_TAB1 = DTAT_SEARCH_BASE + 1;
	public static final int DATA_TYPE_SEARCH_TAB2 = DTAT_SEARCH_BASE + 2;
	public static final int DATA_TYPE_SEARCH_TAB3 = DTAT_SEARCH_BASE + 3;
	public static final int DATA_TYPE_SEARCH_TAB4 = DTAT_SEARCH_BASE + 4;
	public static final int DATA_TYPE_SEARCH_TAB5 = DTAT_SEARCH_BASE + 5;

	public static final int DATA_TYPE_SEARCH_HOTWORD = DTAT_SEARCH_BASE + 6;
	public static final int DATA_TYPE_SEARCH_SUGGESTWORD = DTAT_SEARCH_BASE + 7;

	/**
	 * The 90 base anchors several unrelated requests: 91, 92 and 93, then the singer codes 100 to
	 * 102, and the shop URL code at 90 + 20 = 110.
	 */
	private static final int DATA_APP_OTA_BASE = 90;
	public static final int DATA_APP_OTA_UPDATE = DATA_APP_OTA_BASE + 1;

	public static final int DATA_TYPE_REMIND_MAIN = DATA_APP_OTA_BASE + 2;

	public final static int DATA_TYPE_LOCAL_DEVICE_LIST = DATA_APP_OTA_BASE
			+ 3;

	public final static int DATA_TYPE_SINGER_ALBUMS = DATA_APP_OTA_BASE + 10;
	public final static int DATA_TYPE_SINGER_HOT_MUSICS = DATA_APP_OTA_BASE + 11;
	public final static int DATA_TYPE_SINGER_INFORMATION = DATA_APP_OTA_BASE + 12;

	public static final int DATA_TYPE_SHOP_URL = DATA_APP_OTA_BASE + 20;

	/**
	 * The value 11 passes the threshold test in doInBackground. It has no case in either switch,
	 * so a task built with it only logs and delivers no callback.
	 */
	public static final int DATA_TYPE_COUNT = 11;
	/**
	 * Set once in the constructor. requestAndParser and onPostExecute both switch on it, so the
	 * request made and the callback fired belong to the same code.
	 */
	private int mDataType;

	/**
	 * Request arguments keyed by name, with each case reading only its own keys. Numeric values go
	 * through Integer.valueOf or Long.valueOf, so a missing key reaches the parser as null and
	 * throws NumberFormatException.
	 */
	private Map<String, String> mHttpParams;
	/**
	 * Typed only as L. Each case in onPostExecute casts it to that code's listener interface. A
	 * listener of another type is logged and skipped. A null listener passes the cast and then
	 * throws NullPointerException at the callback, which no catch here handles.
	 */
	private L mListener;
	/**
	 * Obtained from CacheDataManager.getInstance with the constructor's context. Every request
	 * goes through it, and some cases reach one level further through getDataManager().
	 */
	private CacheDataManager mDataManager;
	/**
	 * Written by cancel() and read only once, at the start of doInBackground.
	 */
	private boolean mIsCancel = false;

	/**
	 * Only stores its arguments and looks up the data manager. No request is made until the caller
	 * executes the task.
	 */
	public NetWorkAsyncTask(Context context, L listener, int dataType,
			Map<String, String> httpParams) {

		mDataType = dataType;
		mHttpParams = httpParams;
		mListener = listener;
		mDataManager = CacheDataManager.getInstance(context);
	}

	/**
	 * Calls AsyncTask.cancel(true), which may interrupt the worker thread and makes AsyncTask run
	 * onCancelled in place of onPostExecute, so the listener hears nothing. The local flag only
	 * matters if doInBackground has not yet started. A caller using the inherited cancel(boolean)
	 * directly leaves the flag false.
	 */
	public void cancel() {
		super.cancel(true);
		mIsCancel = true;
	}

	/**
	 * Runs on the worker thread. Returns null when the task was cancelled beforehand or the code
	 * is below DATA_USER_BASE. Otherwise it returns whatever requestAndParser produced, which is
	 * itself null for failed or unhandled requests.
	 */
	@Override
	protected R doInBackground(Object... params) {
		LogUtil.d("NetWorkAsyncTask", "doInBackground ,datatype = " + mDataType);
		R resultType = null;

		// Only a cancel() issued before the worker reached this line is seen here. A cancel
		// arriving during the request relies on AsyncTask suppressing onPostExecute.
		if (mIsCancel) {
			LogUtil.d("NetWorkAsyncTask", "doInBackground canceled");
		}

		else if (mDataType >= DATA_USER_BASE) {
			// Example: a code of 33 passes the threshold of 10, and requestAndParser routes it to
			// the DATA_TYPE_MUSIC case.
			resultType = requestAndParser();
		}

		else {
			// Codes from 0 to 9 and negative codes end here. onPostExecute then finds no matching
			// case and only logs.
			resultType = null;
			LogUtil.d("NetWorkAsyncTask", "Unsupported Type...");
		}
		return resultType;
	}

	/**
	 * Parses the arguments for mDataType out of mHttpParams and makes one blocking call on the
	 * data manager. Cases wrapped in try return null on the exceptions they catch. Cases without a
	 * wrapper let parsing or call failures leave doInBackground, where AsyncTask rethrows them
	 * wrapped in a RuntimeException and onPostExecute never runs. The (R) casts are unchecked
	 * generic casts, so the exact model type is tested only in onPostExecute.
	 */
	private R requestAndParser() {
		R resObj = null;
		switch (mDataType) {
		case DATA_TYPE_USER_LIST_DETAIL:
			// 用户详情
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_USER_LIST_DETAIL");
			try {
				// uid is parsed as an int and then widened to long, so only values within int
				// range are accepted. For example, "3000000000" throws NumberFormatException and
				// falls to the catch, while "42" becomes 42L. The other uid-based user cases below
				// parse the same way.
				long uid = Integer.valueOf(mHttpParams.get("uid"));
				resObj = (R) mDataManager.getUserListDetail(uid);

			} catch (Exception e1) {
				// This catch takes any exception, whether from parsing uid or from the manager
				// call. Whatever the log text says, the task returns null, and onPostExecute
				// passes that null to the listener.
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());

			}
			break;
		case DATA_TYPE_USER_COUNT:
			// 用户统计信息
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_USER_COUNT");
			try {
				// Same uid parsing and null-on-failure handling as the list-detail case, with the
				// value sent to getUserCount.
				long uid = Integer.valueOf(mHttpParams.get("uid"));
				resObj = (R) mDataManager.getUserCount(uid);
			} catch (Exception e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());

			}
			break;
		case DATA_TYPE_LOCAL_DEVICE_LIST:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_LOCAL_DEVICE_LIST");
			try {
				// The router MAC is passed on as read, without parsing. A missing key therefore
				// hands null to getLocalDeviceLists rather than failing here.
				String router_macaddr = mHttpParams.get("router_macaddr");
				// This lookup goes through getDataManager() rather than a direct CacheDataManager
				// method, like the remind, shop and singer cases further down.
				resObj = (R) mDataManager.getDataManager().getLocalDeviceLists(
						router_macaddr);
			} catch (Exception e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());

			}
			break;
		case DATA_TYPE_USER_MAKERCHANNELLIST:
			// 用户原创列表
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_USER_MAKERCHANNELLIST");
			try {

				// Parses uid in int range before fetching the user's maker channel list. Failures
				// give a null result.
				long uid = Integer.valueOf(mHttpParams.get("uid"));
				resObj = (R) mDataManager.getMakerChannelList(uid);
			} catch (Exception e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;

		case DATA_TYPE_USER_DEVICES:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_USER_DEVICES");
			// 用户绑定的设备列表请求
			try {

				// Same uid handling, this time fetching the devices bound to that user.
				long uid = Integer.valueOf(mHttpParams.get("uid"));
				resObj = (R) mDataManager.getUserBindedDevice(uid);
			} catch (Exception e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;
		case DATA_TYPE_USER_REDMUSIC:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_USER_REDMUSIC");
			// 用户星标内容
			try {
				// Same uid handling, fetching the user's red-music list. onPostExecute expects
				// that result to be a Channel.
				long uid = Integer.valueOf(mHttpParams.get("uid"));
				resObj = (R) mDataManager.getUserRedMusicList(uid);
			} catch (Exception e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;

		// 获取用户详情信息
		case DATA_TYPE_USER_INFO:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_USER_INFO");
			try {
				// Same uid handling for the user-info request. onPostExecute expects a User.
				long uid = Integer.valueOf(mHttpParams.get("uid"));
				resObj = (R) mDataManager.getUserInfo(uid);
			} catch (Exception e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;

		case DATA_TYPE_REGISTER_VERIFYCODE:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_REGISTER_VERIFYCODE");
			// request verifyCode

			try {
				// No parameters are read, so the map may be empty for this code. The catch covers
				// only failures of getVerifyCode itself.
				resObj = (R) mDataManager.getVerifyCode();
			} catch (Exception e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;

		case DATA_TYPE_USER_COLLECT_BROADCAST:
			LogUtil.d("NetWorkAsyncTask",
					"+++DATA_TYPE_USER_COLLECT_BROADCAST");
			// 用户已收藏电台
			try {
				// Same uid handling, fetching the user's collected broadcasts. onPostExecute
				// expects a ChannelList.
				long uid = Integer.valueOf(mHttpParams.get("uid"));
				resObj = (R) mDataManager.getUserCollectBroadcast(uid);
			} catch (Exception e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;
		case DATA_TYPE_MUSIC:
			// 根据歌曲id，来源获取一首歌曲
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_MUSIC");
			// This case has no try wrapper. A missing or non-numeric musicid or musicsrc throws
			// NumberFormatException out of doInBackground instead of producing a null result. The
			// unwrapped cases below behave the same way.
			int musicid = Integer.valueOf(mHttpParams.get("musicid"));
			int musicsrc = Integer.valueOf(mHttpParams.get("musicsrc"));
			resObj = (R) mDataManager.getMusic(musicid, musicsrc);
			break;

		// The braces limit page and the list variables to this case, so other cases can declare
		// locals of the same names in the shared switch scope.
		case DATA_TYPE_MUSIC_LIST: {
			// 根据列表id，类型，来源获取歌曲列表
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_MUSIC_LIST");
			// listid is parsed in int range and widened to long. listtype, listsrc and page must
			// also be present and numeric, or parsing throws.
			long listid = Integer.valueOf(mHttpParams.get("listid"));
			int listtype = Integer.valueOf(mHttpParams.get("listtype"));
			int listsrc = Integer.valueOf(mHttpParams.get("listsrc"));

			int page = Integer.valueOf(mHttpParams.get("page"));
			resObj = (R) mDataManager.getMusicList(listid, listtype, listsrc,
					page);
			break;
		}

		case DATA_TYPE_ALBUM:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_ALBUM");
			// The album id is widened to long here. The page value reuses the "page" key that the
			// list and search cases also read.
			long albumid = Integer.valueOf(mHttpParams.get("albumid"));
			int albumpage = Integer.valueOf(mHttpParams.get("page"));
			resObj = (R) mDataManager.getAlbumDetail(albumid, albumpage);
			break;

		case DATA_TYPE_AUDITION_MUSIC:
			// 试听歌曲
			resObj = (R) mDataManager.getAuditionMusic();
			break;

		case DATA_TYPE_PLAYER_ALBUM:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_PLAYER_ALBUM");
			// This case keeps the album id as an int and also reads albumsrc, unlike
			// DATA_TYPE_ALBUM, which reads page.
			int albumids = Integer.valueOf(mHttpParams.get("albumid"));
			int albumssrc = Integer.valueOf(mHttpParams.get("albumsrc"));
			resObj = (R) mDataManager.getPlayerAlbumDetail(albumids, albumssrc);
			break;

		// 广场页面。最新
		case DATA_TYPE_SQUARE_MUSIC:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_MUSIC");
			// No parameters are read; the content comes from getSquareMusic alone.
			resObj = (R) mDataManager.getSquareMusic();
			break;

		// 广场页面。声音
		case DATA_TYPE_SQUARE_AUDIO:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_AUDIO");
			// No parameters are read; the content comes from getSquareAudio alone.
			resObj = (R) mDataManager.getSquareAudio();
			break;

		case DATA_TYPE_SQUARE_LIST_DETAIL:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_LIST_DETAIL");
			// Reads the "listid" key, the same key the music-list case uses, and parses it in int
			// range.
			int listId = Integer.valueOf(mHttpParams.get("listid"));
			resObj = (R) mDataManager.getSquareListDetail(listId);
			break;

		case DATA_TYPE_SQUARE_SCENE_CLASS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_SCENE_CLASS");
			// No parameters; onPostExecute expects a SquareSceneClass.
			resObj = (R) mDataManager.getSquareSceneClass();
			break;

		case DATA_TYPE_SQUARE_NEWSONGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_NEWSONGS");
			// The new-songs code is served by getSquareDailySongs, and its result is cast to
			// SquareNewSongs in onPostExecute.
			resObj = (R) mDataManager.getSquareDailySongs();
			break;

		// 广场页面。排行
		case DATA_TYPE_SQUARE_RANKSONGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_RANKSONGS");
			// No parameters; onPostExecute expects a SquareRankSongs.
			resObj = (R) mDataManager.getSquareRankSongs();
			break;

		// 动态页面。关注
		case DATA_ATTENTION_LIST:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_ATTENTION_LIST");
			try {
				// The list is paged by last_data_id and count. Only NumberFormatException is
				// caught here, so any other exception from getDynamicAttentionList propagates out
				// of doInBackground.
				long uid = Integer.valueOf(mHttpParams.get("uid"));
				int last_data_id = Integer.valueOf(mHttpParams
						.get("last_data_id"));
				int count = Integer.valueOf(mHttpParams.get("count"));
				resObj = (R) mDataManager.getDynamicAttentionList(uid,
						last_data_id, count);
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;

		// 动态页面。订阅
		case DATA_SUBSCRIPTION_LIST:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_SUBSCRIPTION_LIST");
			try {
				// Same paging keys and the same NumberFormatException-only catch as the attention
				// list, calling the subscription getter.
				long uid = Integer.valueOf(mHttpParams.get("uid"));
				int last_data_id = Integer.valueOf(mHttpParams
						.get("last_data_id"));
				int count = Integer.valueOf(mHttpParams.get("count"));
				resObj = (R) mDataManager.getDynamicSubscriptionList(uid,
						last_data_id, count);
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;
		case DATA_TYPE_OPRATE_TAGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_OPRATE_TAGS");
			// Code 57 calls the parameterless getTags(). DATA_TYPE_TAGS calls the overload that
			// takes the whole parameter map.
			resObj = (R) mDataManager.getTags();
			break;
		case DATA_TYPE_DEVICE_INFO:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_INFO");
			// The MAC is passed unparsed, so a missing "macaddr" key sends null to
			// getDaldatecDeviceByMac.
			String mac = mHttpParams.get("macaddr");
			resObj = (R) mDataManager.getDaldatecDeviceByMac(mac);
			break;

		case DATA_TYPE_DEVICE_TAGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_TAGS");
			// No parameters. onPostExecute casts this result to DeviceTagList, while code 57
			// expects a ParentTagList.
			resObj = (R) mDataManager.getDeviceTag();
			break;

		case DATA_TYPE_RINGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_TAGS");
			// No parameters; onPostExecute expects a RingList.
			resObj = (R) mDataManager.getRings();
			break;
		case DATA_TYPE_DEVICE_ALARMS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_ALARMS");

			// Reads the same "macaddr" key as the device-info case, and the alarms come back as a
			// LoveAlertList.
			String macaddr = mHttpParams.get("macaddr");
			resObj = (R) mDataManager.getDeviceAlarm(macaddr);
			break;

		case DATA_TYPE_DEVICE_ALERT:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_ALERTS");
			// Same MAC key, producing a SimpleAlertList.
			String reingmac = mHttpParams.get("macaddr");
			resObj = (R) mDataManager.getDeviceSimpleAlertList(reingmac);

			break;
		case DATA_TYPE_DEVICE_DETAIL_ALERT:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_DETAIL_ALERT");
			String reingmacs = mHttpParams.get("macaddr");
			// remindId and remindCat are parsed without a try, so a missing or non-numeric value
			// throws out of doInBackground.
			int remindId = Integer.valueOf(mHttpParams.get("remindId"));
			int remindCat = Integer.valueOf(mHttpParams.get("remindCat"));
			resObj = (R) mDataManager.getDetailAlert(reingmacs, remindId,
					remindCat);
			break;
		case DATA_TYPE_DEVICE_SIMPLE_ROGENS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_SIMPLE_ROGENS");
			// Reads the plural key "macaddrs", not "macaddr". Callers must use this exact key, or
			// null is passed to the getter.
			String rogenlistmac = mHttpParams.get("macaddrs");
			resObj = (R) mDataManager.getSimpleDaldatecDeviceList(rogenlistmac);
			break;

		case DATA_TYPE_DEVICE_KEY_RECOMMEND:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_KEY_RECOMMEND");
			try {
				String deviceMac = mHttpParams.get("macaddr");
				// keyindex is parsed in int range, and a malformed value yields a null result
				// through the catch.
				int keyIndex = Integer.valueOf(mHttpParams.get("keyindex"));
				resObj = (R) mDataManager
						.getKeyRecommendChannel(deviceMac, keyIndex);
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;

		case DATA_TYPE_TAGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_TAGS");
			// The whole parameter map is handed over after a cast to HashMap. For this code the
			// caller's map must be a HashMap instance, or the cast throws ClassCastException out
			// of doInBackground.
			resObj = (R) mDataManager.getTags((HashMap) mHttpParams);
			break;

		// 广场页面。制作人
		case DATA_TYPE_SQUARE_MAKERS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_MAKERS");
			// Parsed with Long.valueOf, so the full long range is accepted here, unlike the
			// int-parsed uid cases above.
			long squaremuid = Long.valueOf(mHttpParams.get("uid"));
			resObj = (R) mDataManager.getSquareMakers(squaremuid);

			break;
		// 分类歌单
		case DATA_TYPE_SQUARE_MORESONGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_MORESONGS");

			// tag_id and page are both required and parsed unwrapped.
			int tag_id = Integer.valueOf(mHttpParams.get("tag_id"));
			int morepage = Integer.valueOf(mHttpParams.get("page"));
			resObj = (R) mDataManager.getSquareMoreSongs(tag_id, morepage);
			break;
		// 声音台
		case DATA_TYPE_SQUARE_MOREAUDIOS: {
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_MOREAUDIOS");
			// The braces scope stype and the other locals to this case. The three keys categoryid,
			// stype and last_data_id are all required.
			int categoryid = Integer.valueOf(mHttpParams.get("categoryid"));
			int stype = Integer.valueOf(mHttpParams.get("stype"));

			int lastDataId = Integer.valueOf(mHttpParams.get("last_data_id"));
			resObj = (R) mDataManager.getSquareMoreAudios(categoryid, stype,
					lastDataId);
			break;
		}

		case DATA_TYPE_SQUARE_DARENSONGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_DARENSONGS");
			// No parameters; onPostExecute expects a SquareDaRenSongs.
			resObj = (R) mDataManager.getSquareDaRenSongs();
			break;
		// 声音台榜单
		case DATA_TYPE_SQUARE_AUDIOTAGLIST:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_AUDIOTAGLIST");
			// Reads categoryid and type, both parsed unwrapped, and returns the tag list for that
			// category.
			int cateid = Integer.valueOf(mHttpParams.get("categoryid"));
			int type = Integer.valueOf(mHttpParams.get("type"));
			resObj = (R) mDataManager.getSquareListsByCategoryid(cateid, type);
			break;

		case DATA_TYPE_SQUARE_AUDIOLIST:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_AUDIOLIST");
			// Needs categoryid, tag_id and page. All three are parsed unwrapped.
			int categoryids = Integer.valueOf(mHttpParams.get("categoryid"));
			int tagid = Integer.valueOf(mHttpParams.get("tag_id"));
			int pagemore = Integer.valueOf(mHttpParams.get("page"));
			resObj = (R) mDataManager.getSquareAudioList(categoryids, tagid,
					pagemore);

			break;

		case DATA_TYPE_SQUARE_QTRADIOLIST:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_QTRADIOLIST");
			// page is parsed, while prov is passed as a raw string and may be null if absent.
			int qtradioPage = Integer.valueOf(mHttpParams.get("page"));
			String prov = mHttpParams.get("prov");
			resObj = (R) mDataManager.getSquareQtradioList(qtradioPage, prov);
			break;

		case DATA_TYPE_SQUARE_QTRADIOSUBTAGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_QTRADIOSUBTAGS");
			// Reads the key "catid", not "categoryid", to fetch the sub-tags of one category.
			int catId = Integer.valueOf(mHttpParams.get("catid"));
			resObj = (R) mDataManager.getSquareQtradioSubTags(catId);
			break;

		case DATA_TYPE_SQUARE_QTRADIOSHOWPRO:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SQUARE_QTRADIOSHOWPRO");

			// Reads "id" and "page". The result is cast in onPostExecute to the same
			// SquareQtradioList type as the list case.
			int id = Integer.valueOf(mHttpParams.get("id"));
			int pageid = Integer.valueOf(mHttpParams.get("page"));
			resObj = (R) mDataManager.getSquareQtradioShowProgram(id, pageid);
			break;

		case DATA_TYPE_SEARCH_HOTWORD:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SEARCH_HOTWORD");
			try {
				// No parsing happens here, so the NumberFormatException catch only covers such an
				// exception thrown by getSearchHotwords itself.
				resObj = (R) mDataManager.getSearchHotwords();
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;
		case DATA_TYPE_SEARCH_SUGGESTWORD:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SEARCH_SUGGESTWORD");

			try {

				// The query string is passed unparsed and may be null. onPostExecute treats the
				// result as a SearchHotword, like the hot-word case.
				String query = mHttpParams.get("query");
				resObj = (R) mDataManager.getSearchSuggestwords(query);
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;

		case DATA_TYPE_SEARCH_TAB1:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SEARCH_TAB1");

			try {
				// Each of the five tab cases reads the same four keys (key, stype, last_data_id
				// and count) and differs only in which search getter it calls. key is passed
				// unparsed and may be null.
				String key = mHttpParams.get("key");

				int stype = Integer.valueOf(mHttpParams.get("stype"));

				int last_data_id = Integer.valueOf(mHttpParams
						.get("last_data_id"));
				int count = Integer.valueOf(mHttpParams.get("count"));

				resObj = (R) mDataManager.getSearchSongs(key, stype,
						last_data_id, count);
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;
		case DATA_TYPE_SEARCH_TAB2:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SEARCH_TAB2");
			try {
				String key = mHttpParams.get("key");

				int stype = Integer.valueOf(mHttpParams.get("stype"));

				int last_data_id = Integer.valueOf(mHttpParams
						.get("last_data_id"));
				int count = Integer.valueOf(mHttpParams.get("count"));

				// Same four keys as tab 1, sent to getSearchSongLists.
				resObj = (R) mDataManager.getSearchSongLists(key, stype,
						last_data_id, count);
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;
		case DATA_TYPE_SEARCH_TAB3:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SEARCH_TAB3");
			try {
				String key = mHttpParams.get("key");

				int stype = Integer.valueOf(mHttpParams.get("stype"));

				int last_data_id = Integer.valueOf(mHttpParams
						.get("last_data_id"));
				int count = Integer.valueOf(mHttpParams.get("count"));

				// Same four keys, sent to getSearchAlbums.
				resObj = (R) mDataManager.getSearchAlbums(key, stype,
						last_data_id, count);
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;
		case DATA_TYPE_SEARCH_TAB4:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SEARCH_TAB4");
			try {
				String key = mHttpParams.get("key");

				int stype = Integer.valueOf(mHttpParams.get("stype"));

				int last_data_id = Integer.valueOf(mHttpParams
						.get("last_data_id"));
				int count = Integer.valueOf(mHttpParams.get("count"));

				// Same four keys, sent to getSearchSounds.
				resObj = (R) mDataManager.getSearchSounds(key, stype,
						last_data_id, count);
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;
		case DATA_TYPE_SEARCH_TAB5:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SEARCH_TAB5");
			try {
				String key = mHttpParams.get("key");

				int stype = Integer.valueOf(mHttpParams.get("stype"));

				int last_data_id = Integer.valueOf(mHttpParams
						.get("last_data_id"));
				int count = Integer.valueOf(mHttpParams.get("count"));

				// Same four keys, sent to getSearchChannels.
				resObj = (R) mDataManager.getSearchChannels(key, stype,
						last_data_id, count);
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;
		case DATA_APP_OTA_UPDATE:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_APP_OTA");
			try {
				// version_id must be numeric, while app_code is passed as read. A malformed
				// version gives a null result.
				int versionId = Integer.valueOf(mHttpParams.get("version_id"));
				String app_code = mHttpParams.get("app_code");
				resObj = (R) mDataManager.getClientOTAInfo(versionId, app_code);
			} catch (NumberFormatException e1) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e1.getMessage());
			}
			break;
		case DATA_TYPE_REMIND_MAIN:

			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_REMIND_MAIN");
			try {
				// Uses the plural "macaddrs" key like the simple-device case. It goes through
				// getDataManager(), and any exception here leads to a null result.
				String macaddrs = mHttpParams.get("macaddrs");
				resObj = (R) mDataManager.getDataManager().getRemindMainData(
						macaddrs);
			} catch (Exception e) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;
		case DATA_TYPE_SHOP_URL:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SHOP_URL");
			try {
				// No parameters. Any exception from the shop URL lookup is caught and turned into
				// a null result.
				resObj = (R) mDataManager.getDataManager().getShopUrl();
			} catch (Exception e) {

				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;
		case DATA_TYPE_SINGER_HOT_MUSICS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SINGER_HOT_MUSICS");
			try {
				// singerid and src are both required and parsed in int range. This catch takes any
				// exception, not only parse errors.
				int singerId = Integer.valueOf(mHttpParams.get("singerid"));
				int source = Integer.valueOf(mHttpParams.get("src"));
				resObj = (R) mDataManager.getDataManager().getHotSongsByArtist(
						singerId, source);
			} catch (Exception e) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;
		case DATA_TYPE_SINGER_INFORMATION:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SINGER_INFORMATION");
			try {
				int singerId = Integer.valueOf(mHttpParams.get("singerid"));
				int source = Integer.valueOf(mHttpParams.get("src"));
				// Same two keys as the hot-music case, fetching the singer's profile.
				resObj = (R) mDataManager.getDataManager().getSingerInfo(
						singerId, source);
			} catch (Exception e) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;
		case DATA_TYPE_SINGER_ALBUMS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_SINGER_ALBUMS");
			try {
				int singerId = Integer.valueOf(mHttpParams.get("singerid"));
				int source = Integer.valueOf(mHttpParams.get("src"));
				// Adds page to the two singer keys, fetching that singer's albums as a channel
				// list.
				int page = Integer.valueOf(mHttpParams.get("page"));
				resObj = (R) mDataManager.getDataManager()
						.getChannelListByArtist(singerId, source, page);
			} catch (Exception e) {
				resObj = null;
				LogUtil.d("NetWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;
		default:
			// Any code of at least 10 without a case above ends here, and onPostExecute's own
			// default then logs again.
			resObj = null;
			LogUtil.d("NetWorkAsyncTask",
					"Not supported request Data Type in async task when request Plaza data!!!");
			break;
		}
		// Null whenever a catch fired or the code was unhandled; onPostExecute forwards that null
		// to the listener.
		return resObj;
	}

	/**
	 * Runs on the UI thread after doInBackground, unless the task was cancelled. For each code it
	 * casts mListener to that code's listener interface and resultType to that code's model, then
	 * fires one callback. A null resultType passes every cast, so failed requests reach the
	 * listener as null. With no matching case, nothing is called.
	 */
	@Override
	protected void onPostExecute(R resultType) {
		switch (mDataType) {
		// This case, the next one, and the OTA, singer and shop cases at the end use a single try.
		// A failing listener or result cast skips the callback entirely and is only logged.
		case DATA_TYPE_REMIND_MAIN:
			try {
				// The listener must implement RemindMainDatalListener; otherwise the
				// ClassCastException lands in the catch below.
				RemindMainDatalListener Listener = (RemindMainDatalListener) mListener;
				RemindMainData resultObjs = (RemindMainData) resultType;
				Listener.onGetRemindMainData(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed result doesn't match the expected type to return!!!!");
				break;
			}
		case DATA_TYPE_LOCAL_DEVICE_LIST:
			try {
				// Local-device results go to LocalDeviceFindListener, under the same single-try
				// rule as the remind case.
				LocalDeviceFindListener Listener = (LocalDeviceFindListener) mListener;
				LocalDeviceList resultObjs = (LocalDeviceList) resultType;
				Listener.onGetLocalDeviceList(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed result doesn't match the expected type to return!!!!");
				break;
			}
		case DATA_TYPE_USER_LIST_DETAIL:
			// 用户详情
			try {
				// From here on, most cases use two nested tries. The outer one guards the listener
				// cast, and a failure there skips the callback. The inner one guards the result
				// cast, and a failure there is logged while the callback still runs with null.
				UserDetailListListener Listener = (UserDetailListListener) mListener;
				// Starts as null so that the callback receives a defined value when the inner cast
				// fails.
				UserSongListDetail resultObjs = null;
				try {
					// 将获取到的结果转换成指定的类型
					resultObjs = (UserSongListDetail) resultType;

				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				// Reached whether or not the inner cast succeeded, so the listener must handle a
				// null detail.
				Listener.onGetUserListDetail(resultObjs);

				break;
			} catch (ClassCastException e) {
				// Only a listener of the wrong type lands here. No callback fires for this task.
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_USER_COUNT:
			// 用户统计信息
			try {
				// The listener must be a UserCountListListener. The result is cast to UserCount
				// with the same nested-try handling.
				UserCountListListener Listener = (UserCountListListener) mListener;
				UserCount resultObjs = null;
				try {
					// 将获取到的结果转换成指定的类型
					resultObjs = (UserCount) resultType;

				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetUserCount(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;

			}
		case DATA_TYPE_USER_MAKERCHANNELLIST:
			// 用户原创列表
			try {
				// MakerListListener receives a MakerChannelList, or null if the request or cast
				// failed.
				MakerListListener Listener = (MakerListListener) mListener;
				MakerChannelList resultObjs = null;
				try {
					// 将获取到的结果转换成指定的类型
					resultObjs = (MakerChannelList) resultType;

				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetMakerChannelList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_USER_DEVICES:
			// 用户绑定的设备列表请求
			try {
				// UserDeviceListener receives the bound devices as a DaldatecDeviceList.
				UserDeviceListener Listener = (UserDeviceListener) mListener;
				DaldatecDeviceList resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (DaldatecDeviceList) resultType;

				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetUserBinedDevices(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}
		case DATA_TYPE_USER_REDMUSIC:
			// 用户星标内容
			try {
				// The red-music result is cast to Channel, not to a list type, before it reaches
				// UserRedListListener.
				UserRedListListener Listener = (UserRedListListener) mListener;
				Channel resultObjs = null;

				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (Channel) resultType;

				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetUserRedList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}
		case DATA_TYPE_USER_INFO:
			try {
				// UserListListener receives a single User for the user-info code.
				UserListListener Listener = (UserListListener) mListener;
				User resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (User) resultType;

				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetUser(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_REGISTER_VERIFYCODE:
			try {
				// VerifyCodeListener receives the VerifyCode, or null when the request failed.
				VerifyCodeListener Listener = (VerifyCodeListener) mListener;
				VerifyCode resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (VerifyCode) resultType;

				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetVerifyCode(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_USER_COLLECT_BROADCAST:
			try {
				// Collected broadcasts arrive as a ChannelList on UserCollectBroadcastListener.
				UserCollectBroadcastListener Listener = (UserCollectBroadcastListener) mListener;
				ChannelList resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (ChannelList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetUserCollectBroadcast(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_MUSIC:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_MUSIC");
			try {
				// A single track goes to MusicListener.onGetMusic.
				MusicListener Listener = (MusicListener) mListener;
				Music resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (Music) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetMusic(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_MUSIC_LIST:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_MUSIC_LIST");
			try {
				// Casts to MusicListener, the same interface used for a single track, and calls
				// onGetMusicList. The singer hot-music case casts to MusicListListener instead.
				MusicListener Listener = (MusicListener) mListener;
				MusicList resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (MusicList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetMusicList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_ALBUM:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_ALBUM");
			try {
				// Album detail is delivered as a Channel through ChannelListener, the same path as
				// the player-album case.
				ChannelListener Listener = (ChannelListener) mListener;
				Channel resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (Channel) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetChannel(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_AUDITION_MUSIC:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_AUDITION_MUSIC");
			try {
				// The audition track is a Music sent through AuditionMusicListener, a different
				// interface from the one DATA_TYPE_MUSIC uses.
				AuditionMusicListener Listener = (AuditionMusicListener) mListener;
				Music resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (Music) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetMusic(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_PLAYER_ALBUM:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_PLAYER_ALBUM");
			try {
				// The player album is handled identically to DATA_TYPE_ALBUM, with a Channel
				// passed to onGetChannel.
				ChannelListener Listener = (ChannelListener) mListener;
				Channel resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (Channel) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetChannel(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SQUARE_MUSIC:
			try {
				// SquareMusicListener receives the SquareMusic page data.
				SquareMusicListener Listener = (SquareMusicListener) mListener;
				SquareMusic resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareMusic) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareMusic(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		// 广场页面。声音
		case DATA_TYPE_SQUARE_AUDIO:

			try {
				// SquareAudioListener receives the SquareAudio page data.
				SquareAudioListener Listener = (SquareAudioListener) mListener;
				SquareAudio resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareAudio) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareAudio(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SQUARE_LIST_DETAIL:
			try {
				// SquareListDetailListener receives the detail of one square list.
				SquareListDetailListener Listener = (SquareListDetailListener) mListener;
				SquareListDetail resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareListDetail) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareListDetail(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		// 广场页面。场景
		case DATA_TYPE_SQUARE_SCENE_CLASS:

			try {
				// SquareSceneClassListener receives the scene classes.
				SquareSceneClassListener Listener = (SquareSceneClassListener) mListener;
				SquareSceneClass resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareSceneClass) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}

				Listener.onGetSquareSceneClass(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SQUARE_NEWSONGS:

			try {
				// SquareNewSongsListener receives the result of getSquareDailySongs, cast to
				// SquareNewSongs.
				SquareNewSongsListener Listener = (SquareNewSongsListener) mListener;
				SquareNewSongs resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareNewSongs) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareNewSongs(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		// 广场页面。排行
		case DATA_TYPE_SQUARE_RANKSONGS:
			try {
				// SquareRankSongsListener receives the ranking songs.
				SquareRankSongsListener Listener = (SquareRankSongsListener) mListener;
				SquareRankSongs resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareRankSongs) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareRankSongs(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		// 动态界面。关注
		case DATA_ATTENTION_LIST:
			try {
				// Both dynamic list codes expect a DynamicAlbum and differ only in listener
				// interface and callback name.
				DynamicAttentionListListener Listener = (DynamicAttentionListListener) mListener;
				DynamicAlbum resultObjs = null;
				try {
					resultObjs = (DynamicAlbum) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetDynamicAttentionList(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		// 动态界面。订阅
		case DATA_SUBSCRIPTION_LIST:
			try {
				// The subscription list uses the same DynamicAlbum result type as the attention
				// list.
				DynamicSubscriptionListListener Listener = (DynamicSubscriptionListListener) mListener;
				DynamicAlbum resultObjs = null;
				try {
					resultObjs = (DynamicAlbum) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetDynamicSubscriptionList(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}
		case DATA_TYPE_OPRATE_TAGS:

			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_OPRATE_TAGS");
			try {
				// Code 57 casts to TagsListener and delivers a ParentTagList through a callback
				// named onGetDeviceTags, which is distinct from DeviceListener's method of the
				// same name used for DATA_TYPE_DEVICE_TAGS.
				TagsListener Listener = (TagsListener) mListener;
				ParentTagList resultObjs = null;
				try {

					resultObjs = (ParentTagList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetDeviceTags(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_DEVICE_INFO:

			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_INFO");
			try {
				// DeviceListener receives a single DaldatecDevice. The local variable shadows the
				// type name from here until the end of the block.
				DeviceListener Listener = (DeviceListener) mListener;
				DaldatecDevice DaldatecDevice = null;
				try {

					// 将获取到的结果转换成指定的类型
					DaldatecDevice = (DaldatecDevice) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				// This path always passes true as the second argument.
				Listener.onGetDaldatecDevice(DaldatecDevice, true);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_DEVICE_TAGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_TAGS");

			try {
				// The device-tag list also goes through DeviceListener, so one listener object may
				// serve both the device-info and device-tag codes.
				DeviceListener Listener = (DeviceListener) mListener;
				DeviceTagList DeviceTagList = null;
				try {

					// 将获取到的结果转换成指定的类型
					DeviceTagList = (DeviceTagList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetDeviceTags(DeviceTagList);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_RINGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_RINGS");

			try {
				// RingsListener receives the RingList.
				RingsListener Listener = (RingsListener) mListener;
				RingList rings = null;
				try {

					// 将获取到的结果转换成指定的类型
					rings = (RingList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetRings(rings);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}
		case DATA_TYPE_DEVICE_ALARMS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_ALARMS");

			try {
				// Alarms are cast to LoveAlertList before reaching AlarmsListener.
				AlarmsListener Listener = (AlarmsListener) mListener;
				LoveAlertList alarms = null;
				try {

					// 将获取到的结果转换成指定的类型
					alarms = (LoveAlertList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				// Like the device-info callback, this path always passes true as the second
				// argument.
				Listener.onGetAlarms(alarms, true);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}
		case DATA_TYPE_DEVICE_ALERT:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_ALERT");

			try {
				// HotAlertListener receives the SimpleAlertList for the MAC that was requested.
				HotAlertListener Listener = (HotAlertListener) mListener;
				SimpleAlertList SimpleAlertList = null;
				try {

					// 将获取到的结果转换成指定的类型
					SimpleAlertList = (SimpleAlertList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetHotAlerts(SimpleAlertList);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_DEVICE_DETAIL_ALERT:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_DETAIL_ALERT");

			try {
				// HotAlertDetailListener receives the single DetailAlert chosen by remindId and
				// remindCat.
				HotAlertDetailListener Listener = (HotAlertDetailListener) mListener;
				DetailAlert DetailAlert = null;
				try {
					DetailAlert = (DetailAlert) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetHotAlertDetail(DetailAlert);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}
		case DATA_TYPE_DEVICE_SIMPLE_ROGENS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_ALARMS");

			try {
				// SimpleDeviceListener receives the device list for the comma-free "macaddrs"
				// value, exactly as it was passed to the getter.
				SimpleDeviceListener Listener = (SimpleDeviceListener) mListener;
				SimpleDaldatecDeviceList DaldatecList = null;
				try {

					// 将获取到的结果转换成指定的类型
					DaldatecList = (SimpleDaldatecDeviceList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSimpleDaldatecDeviceList(DaldatecList);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_DEVICE_KEY_RECOMMEND:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_DEVICE_ALARMS");

			try {
				// RecommendChannelListener receives the channels recommended for the given key
				// index, as a ChannelList.
				RecommendChannelListener Listener = (RecommendChannelListener) mListener;
				ChannelList ChannelList = null;
				try {

					// 将获取到的结果转换成指定的类型
					ChannelList = (ChannelList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetRecommendChannelList(ChannelList);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_TAGS:
			LogUtil.d("NetWorkAsyncTask", "+++DATA_TYPE_TAGS");

			try {
				// TagListener receives the TagList built from the full parameter map.
				TagListener Listener = (TagListener) mListener;
				TagList resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (TagList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetTags(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SQUARE_MAKERS:
			try {
				// SquareMakersListener receives the makers fetched for the Long-parsed uid.
				SquareMakersListener Listener = (SquareMakersListener) mListener;
				SquareMakers resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareMakers) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareMakers(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}
		case DATA_TYPE_SQUARE_MORESONGS:
			try {
				// Tag-based song lists are delivered as SquareMoreSongs.
				SquareMoreSongsListener Listener = (SquareMoreSongsListener) mListener;
				SquareMoreSongs resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareMoreSongs) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareMoreSongs(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}
		case DATA_TYPE_SQUARE_MOREAUDIOS:
			try {
				// The more-audios code reuses SquareMoreSongsListener and the SquareMoreSongs
				// type, so its result must be of that type to reach the callback non-null.
				SquareMoreSongsListener Listener = (SquareMoreSongsListener) mListener;
				SquareMoreSongs resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareMoreSongs) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareMoreSongs(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}
		case DATA_TYPE_SQUARE_DARENSONGS:
			try {
				// SquareDaRenSongsListener receives the recommended songs.
				SquareDaRenSongsListener Listener = (SquareDaRenSongsListener) mListener;
				SquareDaRenSongs resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareDaRenSongs) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareDaRenSongs(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;

			}

		// 声音台榜单
		case DATA_TYPE_SQUARE_AUDIOTAGLIST:
			try {
				// SquareAudioTagListListener receives the tag list for a category.
				SquareAudioTagListListener Listener = (SquareAudioTagListListener) mListener;
				SquareAudioTagList resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareAudioTagList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareAudioTagList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		// 声音台
		case DATA_TYPE_SQUARE_AUDIOLIST:

			try {
				// SquareAudioListListener receives one page of a category and tag.
				SquareAudioListListener Listener = (SquareAudioListListener) mListener;
				SquareAudioList resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareAudioList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareAudioList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SEARCH_TAB1:

			try {
				// The five search tab cases are identical. Each casts to SearchListListener and
				// SearchBase, so every search getter's result must be a SearchBase to arrive
				// non-null.
				SearchListListener Listener = (SearchListListener) mListener;
				SearchBase resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SearchBase) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSearchList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SEARCH_TAB2:

			try {
				// Tab 2 uses the same delivery as tab 1.
				SearchListListener Listener = (SearchListListener) mListener;
				SearchBase resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SearchBase) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSearchList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SEARCH_TAB3:

			try {
				// Tab 3 uses the same delivery as tab 1.
				SearchListListener Listener = (SearchListListener) mListener;
				SearchBase resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SearchBase) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSearchList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SEARCH_TAB4:

			try {
				// Tab 4 uses the same delivery as tab 1.
				SearchListListener Listener = (SearchListListener) mListener;
				SearchBase resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SearchBase) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSearchList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}
		case DATA_TYPE_SEARCH_TAB5:

			try {
				// Tab 5 uses the same delivery as tab 1.
				SearchListListener Listener = (SearchListListener) mListener;
				SearchBase resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SearchBase) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSearchList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SQUARE_QTRADIOLIST:

			try {
				// SquareQtradioListListener receives one page of the list for the requested
				// province.
				SquareQtradioListListener Listener = (SquareQtradioListListener) mListener;
				SquareQtradioList resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareQtradioList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareQtradioList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SQUARE_QTRADIOSUBTAGS:

			try {
				// SquareQtradioSubTagsListener receives the sub-tags for the requested catid.
				SquareQtradioSubTagsListener Listener = (SquareQtradioSubTagsListener) mListener;
				SquareQtradioSubTags resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareQtradioSubTags) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareQtradioSubTags(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SQUARE_QTRADIOSHOWPRO:

			try {
				// The show-program code reuses the list listener and type, so a caller sees it
				// through onGetSquareQtradioList.
				SquareQtradioListListener Listener = (SquareQtradioListListener) mListener;
				SquareQtradioList resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SquareQtradioList) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetSquareQtradioList(resultObjs);

				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_TYPE_SEARCH_HOTWORD:
		case DATA_TYPE_SEARCH_SUGGESTWORD:
			// The hot-word and suggest-word codes fall through to one shared block, and both
			// results reach onGetHotWordList as a SearchHotword.
			try {
				SearchHotwordListener Listener = (SearchHotwordListener) mListener;
				SearchHotword resultObjs = null;
				try {

					// 将获取到的结果转换成指定的类型
					resultObjs = (SearchHotword) resultType;
				} catch (ClassCastException e) {
					LogUtil.d("NetWorkAsyncTask",
							"passed result doesn't match the expected type to return!!!!");
				}
				Listener.onGetHotWordList(resultObjs);
				break;

			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed listener doesn't match the expected type!!!!");
				LogUtil.d("NetWorkAsyncTask",
						"exception message is: " + e.getMessage());
				break;
			}

		case DATA_APP_OTA_UPDATE:
			try {
				// Single try: a listener that is not an AppOTAListener, or a result that is not a
				// ClientOTAInfo, skips the callback.
				AppOTAListener Listener = (AppOTAListener) mListener;
				ClientOTAInfo resultObjs = (ClientOTAInfo) resultType;
				Listener.onGetClientOTAInfo(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed result doesn't match the expected type to return!!!!");
				break;
			}
		case DATA_TYPE_SINGER_ALBUMS:
			try {
				// Singer albums are delivered through ChannelListListener, with no nested try.
				ChannelListListener Listener = (ChannelListListener) mListener;
				ChannelList resultObjs = (ChannelList) resultType;
				Listener.onGetChannelList(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed result doesn't match the expected type to return!!!!");
				break;
			}
		case DATA_TYPE_SINGER_HOT_MUSICS:
			try {
				// Singer hot music is cast to MusicListListener here, unlike DATA_TYPE_MUSIC_LIST,
				// which casts to MusicListener.
				MusicListListener Listener = (MusicListListener) mListener;
				MusicList resultObjs = (MusicList) resultType;
				Listener.onGetMusicList(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed result doesn't match the expected type to return!!!!");
				break;
			}
		case DATA_TYPE_SINGER_INFORMATION:
			try {
				// SingerInfoListener receives one Singer, or nothing if either cast fails.
				SingerInfoListener Listener = (SingerInfoListener) mListener;
				Singer resultObjs = (Singer) resultType;
				Listener.onGetSinger(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed result doesn't match the expected type to return!!!!");
				break;
			}
		case DATA_TYPE_SHOP_URL:
			try {
				// ShopListener receives the shop address as a BaseUrl.
				ShopListener Listener = (ShopListener) mListener;
				BaseUrl resultObjs = (BaseUrl) resultType;
				Listener.onGetShopUrl(resultObjs);
				break;
			} catch (ClassCastException e) {
				LogUtil.d("NetWorkAsyncTask",
						"passed result doesn't match the expected type to return!!!!");
				break;
			}
		default:
			// Reached for code 11, for codes without a case in the switch above, and for any code
			// whose request switch also fell to its default. No listener is called.
			LogUtil.d("NetWorkAsyncTask",
					"Not supported request Data Type in async task when request Plaza data!!!");
			break;
		}
	}
}
