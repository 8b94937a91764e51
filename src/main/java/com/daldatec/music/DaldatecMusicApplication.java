/*
 * Application-wide hub for the music app. On creation it records screen metrics and loads logging
 * settings; then, only when a process with the package's name is running, it sets up sharing,
 * image loading, crash reporting and the user account manager. Activities reach shared runtime
 * state through this object: a key-value store, the current device and activities data, the
 * registered main activity, and the list of root activities that exit closes. Account queries and
 * edits are passed straight to the UserAccountDataManager singleton for the application context.
 * It also runs one optional countdown timer whose ticks and end go to a single listener.
 */
package com.daldatec.music;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.common.exception.CrashHandler;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.model.Activities;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.service.DataPullService;
import com.daldatec.util.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.LogManager;

public class DaldatecMusicApplication extends Application {
	/**
	 * Activities are registered here by addActivity and finished together by exit; finish and
	 * remove drop one entry. Being a plain list, it allows duplicates.
	 */
	private List<RootActivity> mActivityList = new ArrayList<RootActivity>();
	private Activities activities;
	private DaldatecDevice daldatecDevice;
	private MainActivity mMainActivity = null;
	/**
	 * screenWidth, screenHeight and scale are filled by initScreen during onCreate and read zero
	 * before that.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int topHeight;
	public static float scale;
	/**
	 * Untyped store shared across screens through put, getValue and removeValue. Values last only
	 * as long as the process, and callers must cast what they get back.
	 */
	private HashMap<String, Object> mStoreData = new HashMap<String, Object>();

	/**
	 * mTimeClose stays true after the countdown finishes and is cleared only by calling
	 * startCloseTimeDown with zero or less.
	 */
	private boolean mTimeClose = false;
	private CountDownTimer mDownTimer = null;
	private DownTimerListener mTimerListener = null;

	
	/**
	 * Starts, restarts or cancels the close countdown, with time in seconds. Zero or less cancels
	 * any running timer and clears the flag. A positive value cancels the previous timer first, so
	 * at most one runs: for example, time = 30 gives a 30000 ms timer that ticks every 1000 ms.
	 */
	public void startCloseTimeDown(int time) {
		
		if (time <= 0) {
			mTimeClose = false;
			if (mDownTimer != null) {
				mDownTimer.cancel();
				mDownTimer = null;
			}
		} else {
			mTimeClose = true;
			if (mDownTimer != null) {
				mDownTimer.cancel();
				mDownTimer = null;
			}
			// The callbacks read mTimerListener on each call, so a listener set after the start
			// still gets later ticks and the finish.
			mDownTimer = new CountDownTimer(time * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (mTimerListener != null) {
						mTimerListener.onTick(millisUntilFinished);
					}
 
				}

				@Override
				public void onFinish() {

					if (mTimerListener != null) {
						mTimerListener.onFinish();
					}

				}
			};
			mDownTimer.start();
		}
	}

	/**
	 * Only one listener is kept: a new one replaces the old, and null silences the callbacks
	 * without stopping the timer.
	 */
	public void setCloseTimeListener(DownTimerListener listener) {
		this.mTimerListener = listener;
	}
	
	public boolean isTimerStart(){
		return mTimeClose;
	}

	public interface DownTimerListener {
		public void onTick(long millisUntilFinished);
		public void onFinish();
	}

	/**
	 * Calls finished() on the previous main activity before storing the new one, so at most one is
	 * kept. Passing null also finishes and clears the old one.
	 */
	public void setMainActivity(MainActivity activity) {
		if(mMainActivity != null){
			mMainActivity.finished();
			mMainActivity = null;
		}
		mMainActivity = activity;
	}

	public MainActivity getMainActivity() {
		return mMainActivity;
	}

	public void put(String key, Object data) {

		mStoreData.put(key, data);
	}

	public void removeValue(String key) {

		mStoreData.remove(key);
	}

	public Object getValue(String key) {

		return mStoreData.get(key);
	}

	// 创建UserAccountDataManager 用于登记管理
	private UserAccountDataManager createUserAccountDataManager() {
	   // onCreate calls this only to create the singleton early and discards the returned
	   // instance.
	   return UserAccountDataManager.getInstance(getApplicationContext());
	}
	
	/**
	 * 获取登录用户的id
	 * @return
	 */
	public long getLoginUserId()
	{
		// None of the account accessors cache the manager; each calls getInstance with the
		// application context again.
		return UserAccountDataManager.getInstance(getApplicationContext()).getCurrentLoginUserId();
	}
	
	/**
	 * 获取当前登录用户的所有公共频道歌单列表
	 * @return
	 */ 
	public List<Channel> getUserCommonMusicList()
	{
		return UserAccountDataManager.getInstance(getApplicationContext()).getUserCommonMusicList();
	}
	
	public List<Channel> getUserBroadcasts() {
		return UserAccountDataManager.getInstance(getApplicationContext()).getUserBroadcastMusicList();
	}
	
	/**
	 * 获取当前用户所有的设备列表。
	 * @return
	 */ 
	public List<DaldatecDevice> getUserDevices()
	{
		return UserAccountDataManager.getInstance(getApplicationContext()).getUserDevices();
	}
	
	/**
	 * 获取当前登录用户的红心歌单（如果有的话）
	 * @return
	 */ 
	public Channel getRedMusicList()
	{
		return UserAccountDataManager.getInstance(getApplicationContext()).getRedMusicList();
	}
	
	public Channel getUserCommonChannelByListId(long listId){
		return UserAccountDataManager.getInstance(getApplicationContext()).getUserCommonChannelByListId(listId);
	}
	
	/**
	 * 获取当前登录用户的红心声音歌单（如果有的话）
	 * @return
	 */ 
	public Channel getRedSoundList()
	{
		return UserAccountDataManager.getInstance(getApplicationContext()).getRedSoundList();
	}
	
	/**
	 * 移除当前登录用户的所有个人信息
	 */ 
	public void removeLoginUser()
	{
		UserAccountDataManager.getInstance(getApplicationContext()).removeCurrentAccount();
	}
	
	/**
	 * 获取当前登录用户的所有个人信息
	 * @return
	 */ 
	public User getLoginUser()
	{
		return UserAccountDataManager.getInstance(getApplicationContext()).getLoginUser();
	}
	
	/**
	 * 变更当前登录用户某个设备的信息 
	 * 
	 * @param  device
	 */ 
	public void updateDaldatecDeviceNotKey(DaldatecDevice device)
	{
		UserAccountDataManager.getInstance(getApplicationContext()).updateDaldatecDevice(device);
	}
	
	/**
	 * 当前登录用户挑选音乐，添加到歌单
	 * 
	 * @param channel 编辑好的音乐列表
	 */ 
	public void addMusicToMusicList(Channel channel, Music music)
	{
		UserAccountDataManager.getInstance(getApplicationContext()).addMusicToMusicList(channel, music);
	}
	
	/**
	 * 当前登录用户改变频道信息 
	 * 
	 * 	@param channel 编辑好的音乐列表
	 */ 
	public void changeChannelInfo(Channel channel)
	{
		UserAccountDataManager.getInstance(getApplicationContext()).changeChannelInfo(channel);
	}
	
	/**
	 * 从当前登录用户音乐列表中删除一首歌曲
	 * 
	 * 
	 * @param channel 编辑好的音乐列表
	 */ 
	public void removeMusicFromMusicList(Channel channel, Music music)
	{
		UserAccountDataManager.getInstance(getApplicationContext()).removeMusicFromMusicList(channel, music);
	}
	
	public void removeMusicsFromMusicList(Channel channel, List<Music> musics){
		UserAccountDataManager.getInstance(getApplicationContext()).removeMusicsFromMusicList(channel, musics);
	}
	
	
	
	/**
	 * 当前登录用户删除自己的一个音乐列表
	 * 
	 * @param channel
	 */ 
	public void removeLoginUserMusicList(Channel channel)
	{
		UserAccountDataManager.getInstance(getApplicationContext()).removeUserMusicList(channel);
	}
	
	/**
	 * 当前登录用户添加一个自己的音乐列表
	 * 
	 * @param channel
	 */ 
	public void addMusicListToLoginUser(Channel channel)
	{
		UserAccountDataManager.getInstance(getApplicationContext()).addMusicListToLoginUser(channel);
	}
	
	/**
	 * 当前登录用户收藏一个其它用户的音乐列表
	 *
	 * @param channel
	 */ 
	public void collectLoginUserMusicList(Channel channel)
	{
		UserAccountDataManager.getInstance(getApplicationContext()).collectLoginUserMusicList(channel);
	}
	
	/**
	 * 获取 UserAccountDataManager
	 * @return
	 */ 
	public UserAccountDataManager getUserDataManager()
	{
		return UserAccountDataManager.getInstance(getApplicationContext());
	}
	
	public void setActivities(Activities activity) {
		this.activities = activity;
	}
	
	/**
	 * 获取活动信息
	 * @return
	 */ 
	public Activities getActivities() {
		return this.activities;
	}
	
	public void setCurrentDaldatecDevice(DaldatecDevice daldatecDevice) {
		this.daldatecDevice = daldatecDevice;
	}

	public DaldatecDevice getCurrentDaldatecDevice() {
		return this.daldatecDevice;
	}


	public void addActivity(RootActivity activity) {
		mActivityList.add(activity);
	}
	 /**
	  * Finishes and forgets the main activity, stops DataPullService, then finishes every
	  * registered activity, skipping null entries.
	  */
	 public void exit() {
		 if(mMainActivity != null){
				mMainActivity.finish();
				mMainActivity = null;
		    }
		 	
		 	Intent intent = new Intent(DaldatecMusicApplication.this,DataPullService.class);
			stopService(intent);
		 	for (RootActivity activity : mActivityList) {
		 		if(activity == null ) continue;
		 		activity.finish();
		 	}
		 	// The list is cleared after the loop rather than changed inside it, because removing
		 	// from a list while a for-each iterates over it throws
		 	// ConcurrentModificationException.
		 	mActivityList.clear();
	    }
	 /**
	  * Removes the entry before finishing the activity, so a later exit does not finish it again.
	  */
	 public void finish(RootActivity activity) {
		 mActivityList.remove(activity);
		 activity.finish();
	 }
	 public void remove(RootActivity activity) {
		 mActivityList.remove(activity); 
	 }

	 /**
	  * Returns the live list rather than a copy, so a caller's changes also change what exit
	  * finishes.
	  */
	 public List<RootActivity> getRootActivityLists() {
		return mActivityList;
		 
     }
	 
	 /**
	 * 确定选择的语言
	 * 
	 * @param language
	 */
	 public void chooseLanguage(Locale language) {
		 Resources resources = getResources(); // 获得res资源对象
		 Configuration config = resources.getConfiguration(); // 获得设置对象
		 DisplayMetrics dm = resources.getDisplayMetrics(); // 获得屏幕参数：主要是分辨率，像素等。
		 // The locale is set on the shared Configuration and pushed back with the current display
		 // metrics. Only resources looked up afterwards use the new language; views that are
		 // already inflated keep their text.
		 config.locale = language; // 语言
		 resources.updateConfiguration(config, dm);
	 }

	@Override
	public void onCreate() {
		super.onCreate();
		initScreen();
		initLogManager();
		// Screen metrics and logging are set up in every process; the rest only when
		// getRunningAppProcesses lists a process named "com.daldatec.music".
		boolean isOK = this.findProcess("com.daldatec.music");

		if (isOK) {
			initShareSdk();
			this.initData();
			// 创建UserAccountDataManager 用于登记管理
			createUserAccountDataManager();
		}
	}
	/**
	 * A debug marker file, if present as a regular file, turns ConfigureItem.ISDEBUGDOMAIN on for
	 * this process. The image loader, the crash handler and Bugly crash reporting are then set up.
	 */
	private void initData(){
		File file = DaldatecAppUtil.getDebugFile();
		if(file!= null&&file.isFile()&&file.exists()){
			ConfigureItem.ISDEBUGDOMAIN = true;
		}
		initImageLoader(getApplicationContext());
		CrashHandler crashHandler = CrashHandler.getInstance();
		//注册crashHandler
		 crashHandler.init(getApplicationContext());
		 
		 // The last argument false turns off Bugly's debug mode.
		 CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}
	
	/**
	 * Sets up ShareSDK with this application and passes its connect timeout (5000) and read
	 * timeout (10000).
	 */
	private void initShareSdk(){
		ShareSDK.initSDK(this);     
		ShareSDK.setConnTimeout(5000);     
		ShareSDK.setReadTimeout(10000); 
	}
	
	/**
	 * Loads java.util.logging settings from the logging.properties asset. If the asset cannot be
	 * opened or read, the IOException is printed and the default settings stay. LogUtil.DEBUG is
	 * set to true either way.
	 */
	private void initLogManager(){
		InputStream in;
		try {
			in = getResources().getAssets().open("logging.properties");
			LogManager.getLogManager().readConfiguration(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.DEBUG =  true;
	}
	
	
	/**
	 * Configures the global ImageLoader singleton with 3 worker threads at priority NORM_PRIORITY
	 * - 2 (5 - 2 = 3), a weak-reference memory cache, decoded images capped at 500x500 in memory
	 * with one size per image, MD5-named files in the app's image cache directory, and
	 * first-in-first-out task order. ImageLoader needs init before it can display images.
	 */
	public void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(
				Thread.NORM_PRIORITY - 2).threadPoolSize(3)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheExtraOptions(500, 500).memoryCacheSizePercentage(30)
				.diskCache(new UnlimitedDiscCache(DaldatecAppUtil.getCacheImagesDir(context)))
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * "window" is the value of Context.WINDOW_SERVICE. The pixel sizes read here follow the
	 * display orientation at the moment onCreate runs.
	 */
	private void initScreen() {

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getApplicationContext().getSystemService("window")).getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		scale = dm.density;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Compares each running process name for exact equality and returns at the first match, or
	 * false if none match.
	 */
	public boolean findProcess(String processName) {
		boolean flag = false;
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		

		String name;
		List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			name = appProcess.processName;

			flag = name.equals(processName);

			if (flag) {
				return true;
			}

		}

		return false;
	}
}
