/*
 * Keeps background data in sync for a music app and installs app updates. When a Wi-Fi connection
 * comes up, it queues timed checks on one main-thread Handler. These cover the app version, device
 * tags, music list tags and rings, and it also takes one location fix. Each successful check
 * stores its time and queues itself again, while commands sent through onStartCommand can force an
 * app check, check one device's firmware, or download and install an APK. Results are stored in
 * preferences, the database or the Application object. Listeners in the app learn of them through
 * in-process broadcasts.
 */
package com.daldatec.music.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DeviceLocation;
import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.VersionInfo;
import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.common.utils.download.DownLoadError;
import com.daldatec.music.common.utils.download.DownLoadListener;
import com.daldatec.music.common.utils.download.DownLoadManager;
import com.daldatec.music.common.utils.download.DownLoadTask;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.model.DaldatecDeviceOtaUtil;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.ClientOTAInfo;
import com.daldatec.music.netcontrol.model.DeviceTagList;
import com.daldatec.music.netcontrol.model.ParentTagList;
import com.daldatec.music.netcontrol.model.RingList;
import com.daldatec.music.netcontrol.model.UserSongListDetail;
import com.daldatec.music.netcontrol.net.AppManager;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.UserDataManager;
import com.daldatec.music.player.model.DeviceInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class DataPullService extends Service {
	
	/**
	 * One day in milliseconds (86,400,000). It is both the wait after each app check and the cap
	 * on the first delay after a reconnect.
	 */
	public static long APPCHECKSTEP=1000*60*60*24;//间隔多长时间检测一次app升级

	public static final String CMDNAME="command";
	public static final String PARAM_DEVICE="device";
	public static final String PARAM_DOWN_URL="downloadurl";
	
	public static final String PARAM_USER_ID="userid";
	/**
	 * Message codes for mHandler's switch. FRESHNOTIFYVIEW is also 10, the same number as
	 * NOTIFY_PROGRESS, but one is a Handler message code and the other is a notification id, so
	 * they do not clash.
	 */
	private static final int APPCHECK=0;
	private static final int DEVICECHECK=1;
	private static final int DEVICETAGCHECK=2;
	private static final int RINGCHECK=3;
	private static final int TAGCHECK=4;

	
	public static final String CMDAPPUPDATE="appcheckupdate";
	public static final String CMDDEVICEUPDATE="devicecheckupdate";
	public static final String CMDDOWNLOAD="appdownload";//下载应用指令

	
	//app升级状态
	public static final String APP_UPDATE_STATE="app_update_state";
	public static final String APP_UPDATE_STATE_CHANGE="com.daldatec.music.appupdate.state.change";//App升级状态变化
	private static final int NOTIFY_PROGRESS = 10;
	
	public static final String DALDATEC_DEVICE_UPDATE_STATE_CHANGE="com.daldatec.music.deviceupdate.state.change";//设备升级状态变化
	public static final String DALDATEC_DEVICE_KEY_UPDATE="com.daldatec.music.devicekey.update";//外设秘钥更新信息
	public static final String USER_DETAIL_DATA_UPDATE="com.daldatec.music.userdetail.update";//用户数据获取到
	/**
	 * Returned from onBind; the stub exposes no methods of its own.
	 */
	private final IBinder mBinder = new ServiceStub(this);

	/**
	 * Holds the service only weakly, so a client still holding the binder does not keep a
	 * destroyed service in memory.
	 */
	static class ServiceStub extends Binder{
        WeakReference<DataPullService> mService;
        ServiceStub(DataPullService service) { mService = new WeakReference<DataPullService>(service);}
	}
	
	/**
	 * Two hours (7,200,000 ms), applied per device MAC in ToCheckDeviceVersion.
	 */
	public static long DEVICECHECKSTEP=1000*60*60*2;//2小时检测一次外设固件升级
	/**
	 * Kept only in memory, so a newly created service starts at 0 and its first Wi-Fi connect
	 * checks at once; CMDAPPUPDATE also resets it to 0 for the same effect.
	 */
	public Long mAppUpdateCheckTime=0L;
	/**
	 * Written by the download thread in onLoading and read on the main thread by
	 * progressNotification once a second.
	 */
	private int mPercent=0;
	
	private static final int FRESHNOTIFYVIEW=10;//更新通知栏
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver registered here must be unregistered in onDestroy, or the framework reports
		// a leaked receiver.
		this.startBroadcast();
		File apkrootdir=DaldatecAppUtil.getApkRootDir(this);
		if(apkrootdir!=null){
			// One task at a time, so only a single APK download can run; the path is set only when
			// the APK folder is available.
			DownLoadManager.getInstance().setDownLoadPath(apkrootdir.getPath());
			DownLoadManager.getInstance().setMaxTaskSize(1);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mBroadcastListener);
		if(mLocationClient!=null){
			mLocationClient.stop();
		}
		// Drops every pending check, refresh tick and posted runnable, so none runs against a
		// destroyed service.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	 private void startBroadcast(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.registerReceiver(mBroadcastListener,myIntentFilter);
    }
	
	private BroadcastReceiver mBroadcastListener=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
				handleNetworkState(intent);
			}
		}
	}; 
	
	private void handleNetworkState(Intent intent){
		// Wi-Fi state broadcasts carry a NetworkInfo; states other than connected are ignored.
		NetworkInfo info=(NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		if(info!=null){
			if(info.isConnected()){
				scheduleAppCheck();   //计划监测版本
                scheduleDeviceTags(); //计划获取DeviceTags
                scheduleMusicListTags();//计划获取MusicListTags
                scheduleRings();//计划获取Rings
                getGpsLocation();//获取当前位置
			}
		}
	}
	
	/**
	 * Delay = step minus time since last success. Example: last success 20 hours ago gives
	 * 86,400,000 − 72,000,000 = 14,400,000 ms (4 hours); anything a day or older runs at once.
	 */
	private void scheduleAppCheck(){
		long nowtime=System.currentTimeMillis();
		long offsettime=nowtime-this.mAppUpdateCheckTime;
		// Removing first means repeated connect broadcasts leave only one pending check instead of
		// stacking them.
		mHandler.removeMessages(APPCHECK);
		if(offsettime<APPCHECKSTEP){
			mHandler.sendEmptyMessageDelayed(APPCHECK, APPCHECKSTEP-offsettime);
		}else{
			mHandler.sendEmptyMessageDelayed(APPCHECK,0);
		}
	}
	
	private void scheduleDeviceTags(){
		// The "devicetags" time is written only after a successful fetch; the default 0 makes the
		// first run fetch immediately.
		long updatetime=SharedPreferencesUtils.getLongValue(this.getApplicationContext(), "devicetags", 0);
		long nowtime=System.currentTimeMillis();
		long offsettime=nowtime-updatetime;
		mHandler.removeMessages(DEVICETAGCHECK);
		if(offsettime<DEVICETAGSTEP){
			mHandler.sendEmptyMessageDelayed(DEVICETAGCHECK, DEVICETAGSTEP-offsettime);
		}else{
			mHandler.sendEmptyMessageDelayed(DEVICETAGCHECK,0);
		}
	}
	private void scheduleMusicListTags(){
		// Music list tags reuse the weekly DEVICETAGSTEP interval, with their own "tags"
		// timestamp.
		long updatetime=SharedPreferencesUtils.getLongValue(this.getApplicationContext(), "tags", 0);
		long nowtime=System.currentTimeMillis();
		long offsettime=nowtime-updatetime;
		mHandler.removeMessages(TAGCHECK);
		if(offsettime<DEVICETAGSTEP){
			mHandler.sendEmptyMessageDelayed(TAGCHECK, DEVICETAGSTEP-offsettime);
		}else{
			mHandler.sendEmptyMessageDelayed(TAGCHECK,0);
		}
	}
	private void scheduleRings(){
		// Rings follow the same weekly rule, keyed by "rings".
		long updatetime=SharedPreferencesUtils.getLongValue(this.getApplicationContext(), "rings", 0);
		long nowtime=System.currentTimeMillis();
		long offsettime=nowtime-updatetime;
		mHandler.removeMessages(RINGCHECK);
		if(offsettime<DEVICETAGSTEP){
			mHandler.sendEmptyMessageDelayed(RINGCHECK, DEVICETAGSTEP-offsettime);
		}else{
			mHandler.sendEmptyMessageDelayed(RINGCHECK,0);
		}
	}
	
	/**
	 * 604,800,000 ms is seven days; the int product still fits below Integer.MAX_VALUE before
	 * widening to long.
	 */
	public static long DEVICETAGSTEP=1000*60*60*24*7;//一个星期检测一次DeviceTag更新
	/**
	 * Created without a Looper while the service object is built, so it runs on the main thread;
	 * all checks, notification updates and posted callbacks land there.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case APPCHECK:
				ToCheckAppUpdate();
				break;
			case DEVICETAGCHECK:
				ToGetDeviceTags();
				break;
			// Self-repeating tick: redraw the progress bar, then queue the next redraw in one
			// second until stopRefreshNotify removes it.
			case FRESHNOTIFYVIEW:
				progressNotification();
				queueNextRefresh();
				break;
			    case RINGCHECK:
			    	ToGetRings();
				break;
			    case TAGCHECK:
			    	ToGetTags();
				break;
			}
		};
	};
	
	
	/**
	 * Makes getGpsLocation start a client only once per service lifetime, even across many
	 * reconnects.
	 */
	private boolean isGetLocation=false;
	/**
	 * Number of offline-location retries made since the last stop; caps retries at one.
	 */
	private int count=0;
	private void getGpsLocation() {
		if(!this.isGetLocation){
			mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
			mLocationClient.registerLocationListener(new LocationListener());//注册监听函数
			LocationClientOption option = new LocationClientOption();
				
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
			option.setCoorType("gcj02");
			int span=2000;
			// The client keeps reporting every 2 seconds until stopLocation runs, so it only stops
			// after a usable or fatal result.
			option.setScanSpan(span);//设置发起定位请求的间隔时间为2000ms
			option.setIsNeedAddress(true);//返回的定位结果包含地址信息
			mLocationClient.setLocOption(option);
			mLocationClient.start();	
			isGetLocation=true;
		}
	}

	 protected LocationClient mLocationClient;
	 /**
	  * Turns location callbacks into one saved DeviceLocation: GPS, network and cached results are
	  * stored; offline types trigger a single offline retry; criteria or server errors stop the
	  * client without saving.
	  */
	 public class LocationListener implements BDLocationListener {
		 
	    	private void stopLocation(){
	    		// The stop is posted to the main-thread handler instead of being called directly
	    		// from inside the callback.
	    		mHandler.post(new Runnable() {
					@Override
					public void run() {
						mLocationClient.stop();
					}
				});
	    		count=0;
	    	}
	    	
	    	private void requestOfflineLocation(){
	    		// Only the first offline-type result retries; later ones are ignored until
	    		// stopLocation resets count to 0.
	    		if(count<1){
	    			count++;
	    			mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mLocationClient.requestOfflineLocation();
						}
					});
	    		}
	    	}
			@Override
			public void onReceiveLocation(BDLocation location) {
				DeviceLocation devlocation=null;
				if (location.getLocType() == BDLocation.TypeGpsLocation) {//GPS定位结果
					devlocation=new DeviceLocation();
					devlocation.province=location.getProvince();
					devlocation.city=location.getCity();
					devlocation.district=location.getDistrict();
					devlocation.lat=String.valueOf(location.getLatitude());
					devlocation.lng=String.valueOf(location.getLongitude());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					devlocation=new DeviceLocation();
					devlocation.province=location.getProvince();
					devlocation.city=location.getCity();
					devlocation.district=location.getDistrict();
					devlocation.lat=String.valueOf(location.getLatitude());
					devlocation.lng=String.valueOf(location.getLongitude());
				} else if (location.getLocType() == BDLocation.TypeOffLineLocation || 
						   location.getLocType() == BDLocation.TypeOffLineLocationFail || 
						   location.getLocType() == BDLocation.TypeOffLineLocationNetworkFail) {
					requestOfflineLocation();
				} else if (location.getLocType() == BDLocation.TypeCacheLocation) {
					devlocation=new DeviceLocation();
					devlocation.province=location.getProvince();
					devlocation.city=location.getCity();
					devlocation.district=location.getDistrict();
					devlocation.lat=String.valueOf(location.getLatitude());
					devlocation.lng=String.valueOf(location.getLongitude());
				} else if (location.getLocType() == BDLocation.TypeCriteriaException||location.getLocType()>=BDLocation.TypeServerError) {
					stopLocation();
				}
				if(devlocation!=null){
					// Stored as the encoded string under "devicelocation", replacing any earlier
					// fix, and the client stops after the first stored result.
					SharedPreferencesUtils.keepStringValue(getApplicationContext(), "devicelocation", devlocation.encode());
					stopLocation();
				}
			}
	    }
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {//在此接受任务
		if(intent!=null){
			String cmd=intent.getStringExtra(CMDNAME);
			if(CMDAPPUPDATE.equals(cmd)){//应用升级检测
				// Resetting to 0 makes the elapsed time at least a day, so scheduleAppCheck queues
				// the check with no delay.
				this.mAppUpdateCheckTime=0L;
				this.scheduleAppCheck();
			}else if(CMDDEVICEUPDATE.equals(cmd)){//设备升级
				DeviceInfo device=(DeviceInfo) intent.getSerializableExtra(PARAM_DEVICE);
				if(device!=null){
					this.ToCheckDeviceUpdate(device);
				}
			}else if(CMDDOWNLOAD.equals(cmd)){//应用下载
				String url=intent.getStringExtra(PARAM_DOWN_URL);
				this.ToDownloadThisApp(url);
			}
		}
		// If the process is killed, the service is not recreated just to get a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	

	//下载应用
	private void ToDownloadThisApp(String url) {
		// A null file name (from convertUrlToFileName) ends the request with no download and no
		// install.
		String name=Functions.convertUrlToFileName(url);
		if(name!=null){
			File file=new File(DaldatecAppUtil.getApkRootDir(this),name);
			// An APK already present under this name is installed directly instead of being
			// downloaded again.
			if(file.exists()){
				Functions.installApk(this,file);//可以考虑提示用户版本已经下载
			}else{
				DownLoadTask task=DownLoadManager.getInstance().findTask(url);
				//状态RUNNABLE、RUNNING表示任务正在进行，不再新建下载
				if(task==null||(task.getStatus()!=DownLoadTask.RUNNABLE&&task.getStatus()!=DownLoadTask.RUNNING)){
					//开启下载，但先删除已古老版本
					File rootdir=DaldatecAppUtil.getApkRootDir(this);
					// Before a fresh download, every file in the APK folder is deleted, so only
					// the newest package remains there.
					if(rootdir!=null&&rootdir.isDirectory()){
						String[] files=rootdir.list();
						for(int i=0;i<files.length;i++){
							File oldfile=new File(rootdir,files[i]);
							oldfile.delete();
						}
					}
					task=new DownLoadTask(url);
					task.fileName=name;
					// The task is found again by its url, which is how findTask stops a second
					// request from starting a parallel download.
					DownLoadManager.getInstance().addTask(task);
					task.setDownLoadListener(listener);
				}
			}
		}
	}

	/**
	 * Rebuilds the notification each tick from mPercent; the same id each time replaces the
	 * earlier bar instead of adding one.
	 */
	private void progressNotification(){
    	String title=this.getString(R.string.str_app_download_title);
    	NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.download_icon)
        .setTicker(title)
        .setContentTitle(title)
        .setAutoCancel(true)
        .setProgress(100, this.mPercent,false);
    	
    	NotificationManager nm=(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	nm.notify(NOTIFY_PROGRESS, notification.build());
    }
    
    
    private void cancelNotification(){
    	// Resetting the percent means the next download's bar starts from zero.
    	this.mPercent=0;
    	NotificationManager nm=(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	nm.cancel(NOTIFY_PROGRESS);
    }
    
   
	
	
	//更新Notify倒计时
	private void startRefreshNotify(){
		// Zero delay starts the refresh loop at once, replacing any tick already queued.
		Message msg = mHandler.obtainMessage(FRESHNOTIFYVIEW);
		mHandler.removeMessages(FRESHNOTIFYVIEW);
		mHandler.sendMessageDelayed(msg, 0);
	}
	
	private void stopRefreshNotify(){
		mHandler.removeMessages(FRESHNOTIFYVIEW);
	}
	
	public void queueNextRefresh() {
		Message msg = mHandler.obtainMessage(FRESHNOTIFYVIEW);
		mHandler.removeMessages(FRESHNOTIFYVIEW);
		mHandler.sendMessageDelayed(msg, 1000);
	}
	
	/**
	 * Callbacks can arrive off the main thread, so UI and handler-state changes are posted to
	 * mHandler.
	 */
	private DownLoadListener listener=new DownLoadListener(){

		@Override
		public void onStart(String url, long totalSize) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPercent=0;
					startRefreshNotify();
				}
			});
		}

		@Override
		public void onPause(String url, long currentSize, long totalSize) {
			Log.e("downLoad", "onPause--url:"+url+",totalSize:"+totalSize+",currentSize:"+currentSize);
		}

		@Override
		public void onLoading(String url, final long currentSize, final long totalSize,
				float speed) {
			// Example: 3,000,000 of 12,000,000 bytes gives 0.25 × 100 = 25. Only the field changes
			// here; the one-second tick shows it.
			mPercent=(int) ((1.0*currentSize/totalSize)*100);
		}

		@Override
		public void onFinish(final String url, long totalSize, final String path) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Removes the finished task from the manager before the bar is shown at 100%
					// and the refresh loop is stopped.
					DownLoadManager.getInstance().cancelTask(url);
					mPercent=100;
					progressNotification();
					stopRefreshNotify();
				}
			});
			//开启安装应用
	    	mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 1.5 seconds after the finish, so the full bar is visible before the
					// installer opens and the notification is removed.
					File file=new File(path);
					if(file!=null&&file.exists()){
						Functions.installApk(DataPullService.this, file);
					}
					cancelNotification();
				}
			}, 1500);
			
		}

		@Override
		public void onError(final String url, DownLoadError error) {
			//取消进度条
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					DownLoadManager.getInstance().cancelTask(url);
					cancelNotification();//取消掉通知
				}
			});
			// Besides clearing the bar, error code 3 shows a short toast on the main thread.
			if(error.errorCode==3){//存储空间不足
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DataPullService.this, DataPullService.this.getString(R.string.str_download_app_free_not),Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@Override
		public void onCancel(String url, long currentSize, final long totalSize) {
			//取消进度条
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					cancelNotification();//取消掉通知
				}
			});
		}
		
	};
	
	
	
	/**
	 * Results come back through mUserDetailListener rather than to the caller.
	 */
	private void ToGetUserDetailData(long userid){//获取用户数据
		DataManagerEngine engine=DataManagerEngine.getInstance(this.getApplicationContext());
		UserDataManager manager=engine.getUserDataManager();
		manager.getUserSongListDetailAsync(userid, mUserDetailListener);
	}
	private UserDataManager.UserDetailListListener mUserDetailListener=new UserDataManager.UserDetailListListener(){
		@Override
		public void onGetUserListDetail(UserSongListDetail songlist){
			long userid=(Long) mToken;
			UserAccountDataManager dataManager = UserAccountDataManager.getInstance(DataPullService.this);
			// The song list is saved locally first, so receivers of USER_DETAIL_DATA_UPDATE can
			// read it from the store.
			dataManager.storeUserSongListDetail(songlist);//保存到本地
			sendLocalBroadcast(USER_DETAIL_DATA_UPDATE);//通知数据到来
		}
	};
	
	
	private boolean mIsLoadingAPPCheck=false;
	
	//检测App升级
	private void ToCheckAppUpdate() {
		// The flag keeps a second request from being sent while one is still waiting for its
		// reply.
		if(!mIsLoadingAPPCheck){
			DataManagerEngine engine=DataManagerEngine.getInstance(this.getApplicationContext());
			AppManager mAppManager=engine.getAppManager();
			int codeid=Functions.getVersionCode(this.getApplicationContext());
			String codename=Functions.getVersionName(this.getApplicationContext());
			mAppManager.getClientOTAInfoAsync(codeid, codename, new AppManager.AppOTAListener() {
				@Override
				public void onGetClientOTAInfo(ClientOTAInfo otaclient) {
					// Cleared before any other work, so a later scheduled check can send again.
					mIsLoadingAPPCheck=false;
					Intent itent=new Intent(DataPullService.APP_UPDATE_STATE_CHANGE);
					// Only error code 0 stores the result and moves mAppUpdateCheckTime forward;
					// on failure the time stays, so the next reconnect checks again at once.
					if(otaclient.getErrorCode()==0){
						long nowtime=System.currentTimeMillis();
						DaldatecMusicApplication mApp=(DaldatecMusicApplication) DataPullService.this.getApplication();
						mApp.put("clientotaupdate", otaclient);
						mApp.put("clientotatime", nowtime);
						DataPullService.this.mAppUpdateCheckTime=nowtime;
						itent.putExtra(APP_UPDATE_STATE, true);
					}else{
						itent.putExtra(APP_UPDATE_STATE, false);
					}
					sendLocalBroadcast(itent);
					// Queued after both success and failure, so checks continue daily while the
					// service lives.
					mHandler.sendEmptyMessageDelayed(APPCHECK, APPCHECKSTEP);//一天一次启动检测
				}
			});
			// Set after the request is sent; the reply callback clears it.
			mIsLoadingAPPCheck=true;
		}
	}
	

	//检测设备升级
	private void ToCheckDeviceUpdate(DeviceInfo device){
		DeviceManager mDeviceManager=DeviceManager.getInstance();
		// The device is matched by MAC in the local DeviceManager; unknown MACs or other device
		// kinds are skipped.
		DeviceItem mDeviceItem=mDeviceManager.getDeviceItemByMac(device.getMacAddress());
		
		if(mDeviceItem!=null&&mDeviceItem.isDaldatecDevice()){
			RemoteDeviceItem mDevice=(RemoteDeviceItem) mDeviceItem;
			mDevice.getBaseInfoAsync(mOnGetBaseInfoListener);
		}
	}

	private RemoteDeviceItem.IGetBaseInfoListener mOnGetBaseInfoListener=new RemoteDeviceItem.IGetBaseInfoListener() {

		@Override
		public void onGetBaseInfo(RemoteDeviceItem device, BaseDevInfo info) {
			// The base info reply feeds straight into the throttled version check.
			DaldatecDevice mDevice=device.convertToDaldatecDevice();
			DataPullService.this.ToCheckDeviceVersion(mDevice,info);
		}
	};
	
	
	private void ToGetDeviceTags() {//获取设备TagList
		DataManagerEngine engine=DataManagerEngine.getInstance(this.getApplicationContext());
		com.daldatec.music.netcontrol.net.DeviceManager mDeviceManager=engine.getDeviceManager();
		mDeviceManager.getDeviceTagsAsync(new com.daldatec.music.netcontrol.net.DeviceManager.DeviceListener(){

			@Override
			public void onGetDeviceTags(DeviceTagList keytags) {
				// Failures store nothing and queue no retry, so the next fetch waits for a later
				// Wi-Fi connect.
				if(keytags.getErrorCode()==0){
					//网络数据请求到来，更新数据库
					long nowtime=System.currentTimeMillis();
					SharedPreferencesUtils.keepLongValue(DataPullService.this.getApplicationContext(), "devicetags",nowtime);
					DataBaseManager.getInstance(DataPullService.this.getApplicationContext()).storeDeviceKeyTags(keytags);
					// A success queues the next fetch a week later; the saved timestamp lets
					// scheduleDeviceTags work out the same delay after a reconnect.
					mHandler.sendEmptyMessageDelayed(DEVICETAGCHECK, DEVICETAGSTEP);
				}
			}

			@Override
			public void onGetDaldatecDevice(com.daldatec.music.netcontrol.model.DaldatecDevice device,
					boolean isReset) {
			}
		});
	}
	
	private void ToGetTags() {//获取Tags
		DataManagerEngine engine=DataManagerEngine.getInstance(this.getApplicationContext());
		com.daldatec.music.netcontrol.net.DeviceManager mDeviceManager=engine.getDeviceManager();
		mDeviceManager.getTagsAsync(new com.daldatec.music.netcontrol.net.DeviceManager.TagsListener(){

			@Override
			public void onGetDeviceTags(ParentTagList tags) {
				// As with device tags, only error code 0 saves the tags and restarts the weekly
				// timer.
				if(tags.getErrorCode()==0){
					//网络数据请求到来，更新数据库
					long nowtime=System.currentTimeMillis();
					SharedPreferencesUtils.keepLongValue(DataPullService.this.getApplicationContext(), "tags",nowtime);
					DataBaseManager.getInstance(DataPullService.this.getApplicationContext()).storeTags(tags);
					mHandler.sendEmptyMessageDelayed(TAGCHECK, DEVICETAGSTEP);
				}
			}

		});
	}
    private void ToGetRings() {
         DataManagerEngine engine=DataManagerEngine.getInstance(this);
         com.daldatec.music.netcontrol.net.DeviceManager mDeviceManager=engine.getDeviceManager();
         mDeviceManager.getRingsAsync(new com.daldatec.music.netcontrol.net.DeviceManager.RingsListener(){
			@Override
			public void onGetRings(RingList rings) {
				// Rings follow the same rule: success saves them and queues the next fetch a week
				// later, and failure waits for a reconnect.
				if(rings.getErrorCode()==0){
					//网络数据请求到来，更新数据库
					long nowtime=System.currentTimeMillis();
					SharedPreferencesUtils.keepLongValue(DataPullService.this.getApplicationContext(), "rings",nowtime);
					DataBaseManager.getInstance(DataPullService.this.getApplicationContext()).storeRings(rings);
					mHandler.sendEmptyMessageDelayed(RINGCHECK, DEVICETAGSTEP);
				}
			}  
        	 
         });
    }
	
	private void ToCheckDeviceVersion(DaldatecDevice mDevice,BaseDevInfo info){
		// A missing device, info or software version skips the check quietly.
		if(info!=null&&info.softwarever!=null&&mDevice!=null){
			DaldatecDeviceOtaUtil otautil=DaldatecDeviceOtaUtil.getInstance(this.getApplicationContext());
			long updatetime=otautil.getLastUpdateTime(mDevice.mMacAddress);
			long nowtime=System.currentTimeMillis();
			long offsettime=nowtime-updatetime;
			// Per-device throttle: if this MAC's last update time is under two hours old, no OTA
			// request is sent.
			if(offsettime>=DEVICECHECKSTEP){
				VersionInfo version=new VersionInfo(info.hardwarever,info.softwarever);
				otautil.getCurrentOtaAddressInfoAsync(version, mDevice, new DaldatecDeviceOtaUtil.IGetOTAInfoListener(){
					@Override
					public void onGetOTAInfo(DaldatecDevice device,OTAAddressInfo ota) {
						if(ota!=null){
							// Receivers are only told that new OTA information exists; the
							// broadcast carries no extras.
							sendLocalBroadcast(DALDATEC_DEVICE_UPDATE_STATE_CHANGE);
						}
					}
					
				});
			}
		}
	}
	

	/**
	 * Local broadcasts stay inside this app's process, so only the app's own receivers see these
	 * updates.
	 */
	private void sendLocalBroadcast(String what){
		Intent i=new Intent(what);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}
	
	private void sendLocalBroadcast(Intent i){
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}
}
