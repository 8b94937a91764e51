/*
 * Runs a step-by-step setup flow for bringing a device onto Wi-Fi, showing one step fragment at a
 * time in a single content container and routing button clicks, system Wi-Fi broadcasts, in-app
 * playback broadcasts and background task results to the fragment currently shown. onCreate
 * restores the device info, target SSID and animation flag, binds the views, registers both
 * receivers and then always opens the BUY step. Fragments drive the flow by calling back into the
 * public methods: goToNextStep to switch steps, queryDaldatecDevice and then startScanDeviceWiFi
 * to reach the device, and the Wi-Fi helpers to join networks. The flow ends through
 * onSuccessFinish or onFailFinish, which re-enable the phone's saved networks before returning a
 * result.
 */
package com.daldatec.music.daldatec.configure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldatec.device.ConfigureFunction;
import com.daldatec.device.model.ApInfp;
import com.daldatec.device.model.ConfigureDeviceInfo;
import com.daldatec.device.model.DevModel;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.common.ui.RippleLayout;
import com.daldatec.music.fragment.configure.DongdongBuyFragment;
import com.daldatec.music.fragment.configure.NewDeviceConfigureBaseFragment;
import com.daldatec.music.fragment.configure.NewDeviceConfigureFaqFragment;
import com.daldatec.music.fragment.configure.NewDeviceConfigureSmartLoadFragment;
import com.daldatec.music.fragment.configure.NewDeviceConfigureSmartStartFragment;
import com.daldatec.music.fragment.configure.NewDeviceConfigureStartFragment;
import com.daldatec.music.fragment.configure.NewDeviceConfigureSuccessFragment;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.net.NetWorkAsyncTask;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.daldatec.DeviceConfigure;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.List;

public class NewDeviceConfigureActivity extends RootActivity {

	/**
	 * Steps of the flow, each tied to an int value; getFromValue maps the value back, and any
	 * number outside 0 to 4 yields SCAN rather than null, so getFromValue(7) returns SCAN.
	 */
	public enum DeviceConfigureStep {
		BUY(0), SCAN(1), START(2), FAQ(3), SUCCESS(4);
		private int mValue;

		DeviceConfigureStep(int value) {
			this.mValue = value;
		}

		public int getValue() {
			return mValue;
		}

		public static DeviceConfigureStep getFromValue(int value) {
			DeviceConfigureStep config = null;
			switch (value) {
				case 0:
					config = BUY;
					break;
				case 1:
					config = SCAN;
					break;
				case 2:
					config = START;
					break;
				case 3:
					config = FAQ;
					break;
				case 4:
					config = SUCCESS;
					break;
				default:
					config = SCAN;
					break;
			}
			return config;
		}
	}

	/**
	 * Filled either from the saved-state bundle in init or by GetDeviceInfoTask on its background
	 * thread; startScanDeviceWiFi dereferences it.
	 */
	private ConfigureDeviceInfo mConfigureDevice;
	private WifiManager			mWifiManager							= null;
	/**
	 * Saved in onSaveInstanceState when non-null and read back in init, so it survives recreation
	 * while mTargetDeviceSSID does not.
	 */
	private String				mTargetWiFiSSID							= null;
	private String				mTargetDeviceSSID						= null;
	private ScanDeviceAsyncTask	mScanDeviceApTask						= null;
	/**
	 * Grows by one entry per goToNextStep call; nothing in this class removes entries or reads
	 * them to go back.
	 */
	public List<NewDeviceConfigureBaseFragment>	mFragmentStack;
	/**
	 * Replaced only when a device scan returns a non-empty list, so an empty or failed scan leaves
	 * the previous list in place.
	 */
	public List<ApInfp>			mConfigApList							= null;
	// Music
	private Music				mMusic				= null;
	private Bitmap				mBitmap				= null;
	/**
	 * True from startReflush until mAuditionListener receives a result; it keeps a second request
	 * from starting meanwhile.
	 */
	private boolean				mIsReflush			= false;
	private NetWorkAsyncTask<MusicManager.AuditionMusicListener, Music>			mGetMusicTask		= null;

	
	// Button And Text
	private View mMainLayoutBg;
	private TextView										mButtonText;
	private RippleLayout									mRippleLayout;
	private TextView										mTextView;
	/**
	 * True between setButtonActive and setButtonEnabled; updateProgress and the handler's counting
	 * animation only draw while it is set.
	 */
	private boolean												mIsActiveButton				= false;
	/**
	 * Highest progress value drawn so far; both button mode switches reset it to 0.
	 */
	private int													mBeforeValue				= 0;
	//Title and BottomBar View
	private View												mTitleBarView;
	private View												mBottomBarView;
	private View												mConfigurePrompTextView;
	/**
	 * Taken from the launching intent's "animatic" extra on first start and from the saved bundle
	 * afterwards, defaulting to true either way.
	 */
	private boolean												mIsAnimatic					= false;
	private Bitmap												mBlurBitmap					= null;
	
	private List<String>												mDeviceConfMacs			= null;

	/** back图标 */
	private ImageView											mBackIcon				= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: init must create mFragmentStack and the WifiManager before
		// goToNextStep appends to the list, and the receivers are live before the first fragment
		// exists, which is why every receiver path null-checks the current fragment.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_configure_activity_layout);
		init(savedInstanceState);
		initView();
		// 注册监听器
		registerBroadcast();

		// Even after recreation the flow restarts at BUY; only the values read in init carry over.
		goToNextStep(DeviceConfigureStep.BUY, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes exactly the three values that init reads back, under the same helpers and the
		// "animatic" key.
		if (mConfigureDevice != null) {
			DeviceConfigure.setDevinfo(outState, mConfigureDevice);
		}
		if (mTargetWiFiSSID != null) {
			DeviceConfigure.setCurrentSSID(outState, mTargetWiFiSSID);
		}
		outState.putBoolean("animatic", this.mIsAnimatic);
		super.onSaveInstanceState(outState);
	}

	private void init(Bundle savedInstanceState) {
		mConfigureDevice = DeviceConfigure.getDeviceInfo(savedInstanceState);
		mTargetWiFiSSID = DeviceConfigure.getCurrentSSID(savedInstanceState);
		mFragmentStack = new ArrayList<NewDeviceConfigureBaseFragment>();

		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mDeviceConfMacs = new ArrayList<String>();
		// A null bundle means a fresh launch, so the flag comes from the intent instead of saved
		// state.
		if (savedInstanceState == null) {
			mIsAnimatic = getIntent().getBooleanExtra("animatic", true);
		} else {
			mIsAnimatic = savedInstanceState.getBoolean("animatic", true);
		}
	}

	/**
	 * replace keeps a single fragment in the container, which is what getCurrentDaldatecFragment
	 * relies on. commitAllowingStateLoss lets this run after onSaveInstanceState, for example from
	 * a task callback, without an IllegalStateException, at the cost of the change being lost if
	 * the activity is later restored.
	 */
	public void addRootViewFragment(NewDeviceConfigureBaseFragment frag, boolean isTransition) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (isTransition) {
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		transaction.replace(R.id.dev_confi_contentview, frag);
		transaction.commitAllowingStateLoss();
	}
	
	public void addRootViewFragment(NewDeviceConfigureBaseFragment frag) {
		addRootViewFragment(frag, true);
	}
	
	
	public void goToNextStep(DeviceConfigureStep stype) {
		goToNextStep(stype, null);
	}

	/**
	 * Does nothing once the activity is destroyed or finishing. param is cast per step: START
	 * without CONFIGURE_SMART expects an ArrayList of ScanResult, SUCCESS expects a DeviceInfo,
	 * and a value of another type throws ClassCastException; other steps ignore it.
	 */
	public void goToNextStep(DeviceConfigureStep stype, Object param) {
		if(isDestory() || isFinishing()) return ;
		
		NewDeviceConfigureBaseFragment fragment = null;
		boolean isTransition = true;
		switch (stype) {
			case BUY:
				fragment = DongdongBuyFragment.newInstance();
				// BUY is the first screen, so it appears without the fade used for the middle
				// steps.
				isTransition = false;
				break;
			case SCAN:
				fragment = NewDeviceConfigureSmartLoadFragment.newInstance();
				break;
			case START:
				if(ConfigureItem.CONFIGURE_SMART){
					fragment = NewDeviceConfigureSmartStartFragment.newInstance();
				}else{
					fragment = NewDeviceConfigureStartFragment.newInstance((ArrayList<ScanResult>)param);
				}
				break;
			case FAQ:
				fragment = NewDeviceConfigureFaqFragment.newInstance();
				break;
			case SUCCESS:
				// The success screen fills the container edge to edge; the padding is not put back
				// by this class.
				findViewById(R.id.dev_confi_contentview).setPadding(0, 0, 0, 0);
				fragment = NewDeviceConfigureSuccessFragment.newInstance((DeviceInfo)param);
				isTransition = false;
				break;
			default:
				break;
		}
		addRootViewFragment(fragment, isTransition);
		mFragmentStack.add(fragment);
	}

	/**
	 * 设置标题
	 * @param resid
	 */
	public void setTitleText(int resid) {
		mTextView.setText(resid);
	}
	
	public void setTitleText(String text) {
		mTextView.setText(text);
	}
	
	
	public void setBackIcon(int resid) {
		mBackIcon.setBackgroundResource(resid);
	}
	
	
	public void startScanDeviceWiFi() {
		// A running scan is cancelled first, so its onPostExecute is skipped and only the newest
		// scan reports to the fragment.
		if (mScanDeviceApTask != null
				&& mScanDeviceApTask.getStatus() == AsyncTask.Status.RUNNING) {
			mScanDeviceApTask.cancel(true);
		}
		// mConfigureDevice must already be set, from queryDaldatecDevice or restored state, or this
		// throws.
		mScanDeviceApTask = new ScanDeviceAsyncTask(mConfigureDevice.mDaldatecDevice.getIpAddress(), mConfigureDevice.mDaldatecDevice.getPort());
		TaskDelegate.executeImediate(mScanDeviceApTask);
	}

	public String getTargetWiFiSsid() {
		return this.mTargetWiFiSSID;
	}

	public void setTargetWiFiSsid(String target) {
		this.mTargetWiFiSSID = target;
	}

	public String getTargetDeviceSsid() {
		return this.mTargetDeviceSSID;
	}

	public void setTargetDeviceSsid(String target) {
		this.mTargetDeviceSSID = target;
	}

	public ConfigureDeviceInfo getConfigDevice() {
		return this.mConfigureDevice;
	}

	public List<ApInfp> getDeviceApList() {
		return this.mConfigApList;
	}

	public boolean isScanDevWifi() {
		// True only while the last started device scan is still running; a finished or cancelled
		// task counts as not scanning.
		return mScanDeviceApTask != null
				&& mScanDeviceApTask.getStatus() == AsyncTask.Status.RUNNING;
	}

	
	private void initView() {
		mMainLayoutBg = findViewById(R.id.configure_bg);
		mTitleBarView = findViewById(R.id.title);
		mBottomBarView = findViewById(R.id.bottomView);
		mRippleLayout = (RippleLayout) findViewById(R.id.rippleLayout);
		mConfigurePrompTextView = findViewById(R.id.configure_promp_text);

		// One listener instance serves both the back icon and the main button, dispatching on view
		// id.
		BtnListen listen = new BtnListen();
		mButtonText = (TextView) findViewById(R.id.configure);
		findViewById(R.id.iv_left).setOnClickListener(listen);
		mButtonText.setOnClickListener(listen);

		mTextView = (TextView) findViewById(R.id.tv_title);
		this.mBackIcon = (ImageView) findViewById(R.id.iv_left_icon);
	}

	public void setPrompTextView(int visibility) {
		if (mConfigurePrompTextView != null) {
			this.mConfigurePrompTextView.setVisibility(visibility);
		}
	}

	public void setTitleVisibility(int visibility) {
		if (mTitleBarView != null) {
			this.mTitleBarView.setVisibility(visibility);
		}
	}

	public void setBottomBarVisibility(int visibility) {
		// The ripple is stopped before the bar's visibility changes, so hiding the bar also ends
		// any running animation.
		if (mRippleLayout != null) {
			this.mRippleLayout.stopRippleAnimation();
			this.mBottomBarView.setVisibility(visibility);
		}
	}

	public boolean isAnimatic() {
		return this.mIsAnimatic;
	}

	public void startScanWifi() {
		// System scan results arrive later as SCAN_RESULTS_AVAILABLE_ACTION on mReceiverWifi,
		// which forwards them to the current fragment's onWiFiScanResult.
		if (mWifiManager == null) {
			mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		}
		mWifiManager.startScan();
	}
	

	/**
	 * Keeps scan results whose SSID contains any ConfigureItem.DaldatecDeviceSSID entry as written
	 * or in upper case; with an entry "dev", both "dev-1" and "DEV-1" match but "Dev-1" does not.
	 */
	public ArrayList<ScanResult> getScanResults() {
		List<ScanResult> scanLists = getWiFiScanResults();
		ArrayList<ScanResult> deviceSsid = new ArrayList<ScanResult>();
		for (ScanResult result : scanLists) {
			for(String devicessid :ConfigureItem.DaldatecDeviceSSID){
				if (result.SSID.contains(devicessid) || result.SSID.contains(devicessid.toUpperCase())) {
					deviceSsid.add(result);
					// Stops at the first matching entry so a result is added at most once.
					break;
				}
			}
		}
		return deviceSsid;
	}
	
	/**
	 * Rebuilds the list from scratch, keeping the text after the dash only when the SSID splits
	 * into exactly two parts: "NAME-A1B2" gives "A1B2", while "A-B-C" or a name without a dash
	 * adds nothing.
	 */
	public void setConfigureDeviceMac(List<ScanResult> results){
		mDeviceConfMacs.clear();
		for(ScanResult result : results){
			String [] macs =  result.SSID.split("-");
			if(macs.length == 2){
				mDeviceConfMacs.add(macs[1]);
			}
		}
	}
	
	public List<String> getConfigureDeviceMacs(){
		return mDeviceConfMacs;
	}

	
	/**
	 * The inverse of getScanResults: returns the networks whose SSID matches none of the device
	 * entries, using the same contains and upper-case test.
	 */
	public ArrayList<ScanResult> getTargetSSIDResults() {
		List<ScanResult> scanLists = getWiFiScanResults();
		ArrayList<ScanResult> deviceSsid = new ArrayList<ScanResult>();
		for (ScanResult result : scanLists) {
			if(!deviceSsid.contains(result)){
				boolean isDevice = false;
				for(String devicessid :ConfigureItem.DaldatecDeviceSSID){
					if (result.SSID.contains(devicessid) || result.SSID.contains(devicessid.toUpperCase())) {
						isDevice = true;
						break;
					}
				}
				if (!isDevice) {
					deviceSsid.add(result);
				}
			}
		}
		return deviceSsid;
	}
	
	/**
	 * Shared source for both public filters; a null list from WifiManager becomes an empty list,
	 * and entries that TextUtil.isEmpty reports as empty are skipped, so callers only see named
	 * networks.
	 */
	private List<ScanResult> getWiFiScanResults() {
		if (mWifiManager == null) {
			mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		}
		List<ScanResult> scanLists = mWifiManager.getScanResults();
		List<ScanResult> results = new ArrayList<ScanResult>();
		if (scanLists != null) {
			for (ScanResult result : scanLists) {
				if (TextUtil.isEmpty(result.SSID)) {
					continue;
				}
				results.add(result);
			}
		}
		return results;
	}
	
	public WifiManager getWiFiManager(){
		return mWifiManager;
	}
	

	/**
	 * The caller receives RESULT_OK with the given bundle as extras; saved networks are re-enabled
	 * first because the join helpers below disable all other networks when they connect.
	 */
	public void onSuccessFinish(Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		enableAllWifiConfigure();
		this.finished();
	}

	/**
	 * Used on back and failure; the result carries no extras.
	 */
	public void onFailFinish() {
		Intent intent = new Intent();
		setResult(Activity.RESULT_CANCELED, intent);
		enableAllWifiConfigure();
		this.finished();
	}

	/**
	 * Undoes the disabling left by enableNetwork(id, true) in the join helpers: every saved
	 * network is enabled again with false, which leaves the others untouched, and the list is
	 * saved. When Wi-Fi is not fully enabled it returns without changing anything.
	 */
	private void enableAllWifiConfigure() {
		if (mWifiManager == null) {
			mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		}
		if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			return;
		}
		List<WifiConfiguration> configs = mWifiManager
				.getConfiguredNetworks();
		for (WifiConfiguration config : configs) {
			config.status = WifiConfiguration.Status.ENABLED;
			mWifiManager.enableNetwork(config.networkId, false);
		}
		mWifiManager.saveConfiguration();
	}

	public NewDeviceConfigureBaseFragment getCurrentDaldatecFragment() {
	     // Returns whatever addRootViewFragment last placed in the container, or null before the
	     // first commit has run.
	     return (NewDeviceConfigureBaseFragment) getSupportFragmentManager().findFragmentById(R.id.dev_confi_contentview);
	}
		
	
	//=========================================================
	// Button
	//=========================================================
	
	public void setButtonActive(){
		// Switches the button into progress mode: it shows the prompt, restarts counting from 0,
		// disables clicks so configuration can't be started twice, starts the ripple and shows
		// "0%".
		if(mButtonText != null){
			setPrompTextView(View.VISIBLE);
			mBeforeValue = 0;
			mIsActiveButton = true;
			mButtonText.setEnabled(false);
			this.mRippleLayout.startRippleAnimation();
			mButtonText.setText("0%");
			mButtonText.setTextColor(this.getResources().getColor(R.color.white));
		}
	}
	
	
	/**
	 * Returns the button to its idle label; enabled chooses between white and gray text, and the
	 * prompt is hidden and the ripple stopped in both cases.
	 */
	public void setButtonEnabled(boolean enabled){
		if(mButtonText != null){
			setPrompTextView(View.INVISIBLE);
			mBeforeValue = 0;
			mIsActiveButton = false;
			this.mRippleLayout.stopRippleAnimation();
			mButtonText.setEnabled(enabled);
			mButtonText.setText(R.string.configure_device_text_configure);
			if(enabled) {
				mButtonText.setTextColor(this.getResources().getColor(R.color.white));
			} else {
				mButtonText.setTextColor(this.getResources().getColor(R.color.text_gray_three_color));
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler								mHandler	= new Handler() {
		// Progress state kept between messages, so each message 1 continues from where the last
		// one stopped.
		private int	now = 0;			
		private int target = 0;	
		private int mCurrent = 0;
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				Bundle bundle = (Bundle) msg.obj;
				now = bundle.getInt("old");
				target = bundle.getInt("value");
				mCurrent = now;
				mHandler.obtainMessage(1).sendToTarget();
			} else if (msg.what == 1){
				if (mIsActiveButton) {
					// Caps the displayed figure at 100 when the start value is already above it.
					if(mCurrent > 100){
						mCurrent = 100;
					}
					mButtonText.setText(new StringBuilder().append(mCurrent).append("%"));
					mCurrent++;
					if(mCurrent < 101 && mCurrent < target+1){
						mHandler.sendEmptyMessageDelayed(1,10);
					} 
				}
			}
		}
	};

	public void updateProgress(int progress) {
		// Progress only moves forward: after 40, a call with 35 or 40 is ignored. Calls made while
		// the button is not in progress mode are ignored as well.
		if(mButtonText != null && mIsActiveButton && progress > mBeforeValue){
			mButtonText.setText(new StringBuilder().append(progress).append("%"));
			mBeforeValue = progress;
		}
	}
	
	
	public void onNextBtn() {
		// The main button has no logic of its own; each step fragment decides what its click does.
		NewDeviceConfigureBaseFragment fragment = getCurrentDaldatecFragment();
		if(fragment != null){
			fragment.onClickConfigure();
		}
	}

	@Override
	public void onBackPressed() {
		// The fragment gets a chance to clean up, but the activity then always ends with a
		// cancelled result; super is not called, so there is no fragment back-stack navigation.
		NewDeviceConfigureBaseFragment fragment = getCurrentDaldatecFragment();
		if(fragment != null){
			fragment.onBackBtn();
		}		
		onFailFinish();
	}
	
	/**
	 * Turns system Wi-Fi broadcasts into fragment callbacks. A scan-complete broadcast becomes
	 * onWiFiScanResult; supplicant changes read the current state from getConnectionInfo,
	 * reporting DISCONNECTED with an authentication error as onWiFiAuthFail and COMPLETED as
	 * onWiFiCurChange.
	 */
	private BroadcastReceiver mReceiverWifi = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
				NewDeviceConfigureBaseFragment fragment = getCurrentDaldatecFragment();
				if(fragment != null){
					fragment.onWiFiScanResult();
				}
			} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();  
				SupplicantState state = wifiInfo.getSupplicantState();  
				
				if (state == SupplicantState.DISCONNECTED) {  
					// The -1 default covers broadcasts without the error extra, so a plain
					// disconnect is not reported as an authentication failure.
					int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
					if(supplicantError == WifiManager.ERROR_AUTHENTICATING){
						NewDeviceConfigureBaseFragment fragment = getCurrentDaldatecFragment();
						if(fragment != null){
							fragment.onWiFiAuthFail();
						}
					}  
				}  
				
				if (state == SupplicantState.COMPLETED) {
					NewDeviceConfigureBaseFragment fragment = getCurrentDaldatecFragment();
					if(fragment != null){
						fragment.onWiFiCurChange(context);
						LogUtil.d("onReceive NETWORK_STATE_CHANGED_ACTION", "networkInfo.isConnected()") ;
					}
				}
				LogUtil.d("onReceive SUPPLICANT_STATE_CHANGED_ACTION", String.valueOf(state)) ;
			}
		}
	};

	/**
	 * 点击事件监听器
	 */
	public class BtnListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_left:
					onBackPressed();
					break;
				case R.id.configure:
					onNextBtn();
					break;
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both receivers registered in onCreate, so the two calls stay paired with
		// registerBroadcast.
		unregisterBroadcast();
	}
	

	/**
	 * Wi-Fi events come from the system through registerReceiver, while the three playback actions
	 * travel through LocalBroadcastManager and so only reach this receiver from senders within
	 * this app's process.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		this.registerReceiver(mReceiverWifi, filter);
		IntentFilter localfilter = new IntentFilter();
		localfilter.addAction("com.daldatec.music.dlna.notify");
		localfilter.addAction("com.daldatec.music.playstatechanged");
		localfilter.addAction("com.daldatec.music.metachanged");
		LocalBroadcastManager.getInstance(this).registerReceiver(this.mLocalReceiver, localfilter);
	}

	private void unregisterBroadcast() {
		this.unregisterReceiver(this.mReceiverWifi);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mLocalReceiver);
	}

	/**
	 * Adds an open network for ssid and connects to it, disabling the others; when addNetwork
	 * returns -1 the && short-circuits and enableNetwork is never called with that id.
	 */
	public boolean enableNoneNetwork(String ssid) {
		WifiConfiguration configuration = getDaldatecConfiguration(ssid);
		return -1 != configuration.networkId && mWifiManager.enableNetwork(configuration.networkId, true);
	}

	private WifiConfiguration getDaldatecConfiguration(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		// The SSID is wrapped in double quotes, the form WifiConfiguration expects for a
		// plain-text network name.
		config.SSID = "\"" + ssid + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		// Given a priority above every saved network, so the phone prefers this one when choosing
		// where to connect.
		config.priority = getNextNetworkPriority();
		int netowrkId = mWifiManager.addNetwork(config);
		config.networkId = netowrkId;
		mWifiManager.saveConfiguration();
		return config;
	}
	
	private ScanResult getScanResultBySsid(String ssid){
		// Compares the raw scan SSID, which carries no quotes, and returns the first exact match
		// or null.
		List<ScanResult> scanLists = mWifiManager.getScanResults();
		for (ScanResult result : scanLists) {
			if(result != null && result.SSID.equals(ssid)){
				return result;
			}
		}
		return null;
	}
	
	
	/**
	 * Builds a configuration from the WiFiConfigure fields and connects to it, disabling the
	 * others. The auth match is on the whole string, ignoring case: "wpa" picks the WPA branch,
	 * while any other value, including one that only contains "WPA", takes the open branch.
	 * Returns false when the network could not be added or enabled.
	 */
	public boolean enableNetwork(WiFiConfigure configure){
		WifiConfiguration config = new WifiConfiguration();  
		config.SSID = "\"" + configure.mSSIDName + "\"";  
		if (configure.mWiFiAuth.equalsIgnoreCase("WEP")) {
			config.hiddenSSID = true;
			// Quoting marks the key as a plain-text value rather than a hex string; the WPA branch
			// quotes its passphrase the same way.
			config.wepKeys[0] = "\"" + configure.mPassword + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedProtocols.set((WifiConfiguration.Protocol.RSN));
			config.allowedProtocols.set((WifiConfiguration.Protocol.WPA));
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
	        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
	        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
	        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	    } else if (configure.mWiFiAuth.equalsIgnoreCase("WPA")){
	    	config.hiddenSSID = true;
	        config.preSharedKey = "\""+ configure.mPassword +"\"";
	        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
	        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
	        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
	        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	        config.status = WifiConfiguration.Status.ENABLED; 
	    } else{  
	        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);  
	        // Every branch sets hiddenSSID, so the phone probes for the network by name even if it
	        // does not broadcast it.
	        config.hiddenSSID = true;
	    }  
		config.priority = getNextNetworkPriority();
		int networkid = mWifiManager.addNetwork(config);
		mWifiManager.saveConfiguration();
		return -1 != networkid && mWifiManager.enableNetwork(networkid, true);
	}
	
	/**
	 * One more than the highest saved priority, never below 1: saved priorities 3, 7 and 2 give 8,
	 * and no saved networks give 1.
	 */
	private int getNextNetworkPriority() {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		int max = 0;
		for (WifiConfiguration config : configs) {
			if (config.priority > max) {
				max = config.priority;
			}
		}
		return max+1;
	}
	
	
	/**
	 * Matches against the quoted form that saved configurations use, so an ssid of Home finds the
	 * entry stored as "\"Home\""; returns the first match or null.
	 */
	public WifiConfiguration getPhoneWiFiConfigurationBySsid(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		for (WifiConfiguration config : configs) {
			if (config.SSID.equals("\"" + ssid + "\"")) {
				return config;
			}
		}
		return null;
	}

	
	//===========================================
	// 初始化设备信息
	//===========================================

	public void queryDaldatecDevice() {
		// Result arrives on the UI thread through the current fragment's onQueryDeviceInfo; on
		// success mConfigureDevice is set, which startScanDeviceWiFi requires.
		TaskDelegate.executeImediate(new GetDeviceInfoTask());
	}

	/**
	 * Queries a device at the fixed address DeviceConfigure.DaldatecDeviceIp on port 8989, with
	 * the other identity fields left empty, and accepts the answer only when the device reports AP
	 * mode.
	 */
	class GetDeviceInfoTask extends AsyncTask<Object, Void, Boolean> {

		@Override
		public Boolean doInBackground(Object... params) {
			boolean result = false;
			try {
				DaldatecDevice device = new DaldatecDevice();
				device.mIdentity = "";
				device.mIpAddress = DeviceConfigure.DaldatecDeviceIp;
				device.mMacAddress = "";
				device.mModel = "";
				device.mName = "";
				device.mPort = "8989";

				ConfigureDeviceInfo confDevInfo = ConfigureFunction.getDetailFromDevice(device, 10);
				// A null answer or any mode other than AP leaves mConfigureDevice unchanged and
				// reports false; an exception anywhere in the query, including a missing
				// mWifiInfo, is caught and also reported as false.
				if (confDevInfo != null && confDevInfo.mWifiInfo.mWifiModel == DevModel.AP) {
					// Written on the background thread and read on the UI thread once
					// onPostExecute has run.
					mConfigureDevice = confDevInfo;
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			NewDeviceConfigureBaseFragment fragment = getCurrentDaldatecFragment();
			if(fragment != null){
				fragment.onQueryDeviceInfo(result);
			}
		}
	}

	/**
	 * Fetches the list of access points the device can see from the address captured at
	 * construction; any exception yields null.
	 */
	class ScanDeviceAsyncTask extends AsyncTask<Object, Void, List<ApInfp>> {

		private String	mIp;
		private String	mPort;

		public ScanDeviceAsyncTask(String ip, String port) {
			this.mIp = ip;
			this.mPort = port;
		}

		@Override
		protected List<ApInfp> doInBackground(Object... params) {
			List<ApInfp> deviceAps = null;
			try {
				deviceAps = ConfigureFunction.getApListFromDevice(mIp, mPort);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return deviceAps;
		}

		@Override
		protected void onPostExecute(List<ApInfp> result) {
			// The fragment receives the raw result, which may be null or empty, while
			// mConfigApList keeps the last non-empty list.
			if (result != null && result.size() > 0) {
				mConfigApList = result;
			}
			NewDeviceConfigureBaseFragment fragment = getCurrentDaldatecFragment();
			if(fragment != null){
				fragment.onDeviceApScan(result);
			}
		}
	}

	
	/**
	 * Field holder read by enableNetwork; mWiFiAuth selects the security branch there.
	 */
	public static class WiFiConfigure {
		public String mSSIDName;
		public String mPassword;
		public String mWiFiAuth;
	} 
	
	//===========================================
	// 获取Music
	//===========================================

	public void startReflush(){
		// Only one audition request runs at a time; the flag is cleared when mAuditionListener
		// gets a result, success or not.
		if(!mIsReflush){
			mIsReflush = true;
			if(mGetMusicTask != null && mGetMusicTask.getStatus() == AsyncTask.Status.RUNNING){
				mGetMusicTask.cancel();
			}
			mGetMusicTask = DataManagerEngine.getInstance(getApplicationContext()).getMusicManager().getAuditionMusicAsync(mAuditionListener);
		}
	}

	public boolean isReflush() {
		return mIsReflush;
	}
	
	public Music getCurrentMusic(){
		return mMusic;
	}
	
	
	public Bitmap getCurrentAlbum(){
		return mBitmap;
	}
	
	
	public void setConfigureLayoutSuccessBg(){
		// Resource id 0 removes the background drawable entirely.
		if(mMainLayoutBg != null){
			mMainLayoutBg.setBackgroundResource(0);
		}
	}
	
	public View getConfigureBackground(){
		return mMainLayoutBg;
	}
	
	/**
	 * Translates three in-app actions into calls on every step fragment; "state_value" is read as
	 * a String for the DLNA action and as an int defaulting to 0 for the play-state action.
	 */
	private BroadcastReceiver	mLocalReceiver	= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.daldatec.music.dlna.notify".equals(intent.getAction())) {
				DeviceInfo device = (DeviceInfo) intent.getSerializableExtra("device_info");
				String type = intent.getStringExtra("state_value");
				onDeviceDlnaChange(device,type);
			} else if ("com.daldatec.music.playstatechanged".equals(intent.getAction())) {
				DeviceInfo devinfo = (DeviceInfo)intent.getSerializableExtra("device_info");
				int state = intent.getIntExtra("state_value", 0);
				onDevicePlayStateChange(devinfo,state);
			} else if ("com.daldatec.music.metachanged".equals(intent.getAction())) {
				DeviceInfo devinfo = (DeviceInfo)intent.getSerializableExtra("device_info");
				onDeviceMusicChange(devinfo);
			}
		}

	};
	
    private void onDeviceDlnaChange(DeviceInfo info,String type){
		// Unlike the Wi-Fi callbacks, this reaches every step fragment the manager holds, not only
		// the one in the container; null entries in the list fail the instanceof test and are
		// skipped.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for(Fragment fragment : fragments){
			if(fragment instanceof NewDeviceConfigureBaseFragment) {
				((NewDeviceConfigureBaseFragment)fragment).onDlnaNumberChange(info,type);
			}
		}
	}

	private void onDevicePlayStateChange(DeviceInfo info,int type){
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof NewDeviceConfigureBaseFragment) {
				((NewDeviceConfigureBaseFragment) fragment).onDevicePlayStateChange(info, type);
			}
		}
	}
	
	private void onDeviceMusicChange(DeviceInfo info){
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof NewDeviceConfigureBaseFragment) {
				((NewDeviceConfigureBaseFragment) fragment).onDeviceMusicChange(info);
			}
		}
	}
	
	/**
	 * Handles the audition music result. The flag is cleared before checking the error code, so a
	 * failed request can be retried; only error code 0 replaces mMusic.
	 */
	private final MusicManager.AuditionMusicListener	mAuditionListener	= new MusicManager.AuditionMusicListener() {

		@Override
		public void onGetMusic(Music music) {
			mIsReflush = false;
			if (music.getErrorCode() == 0) {
				mMusic = music;
				if (mMusic.mAlbumImage != null) {
					// The cover loads asynchronously, and mBitmap changes only when loading
					// completes, so until then getCurrentAlbum still returns the previous cover or
					// null; a failed or cancelled load leaves it unchanged.
					ImageLoader.getInstance().loadImage(mMusic.mAlbumImage, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							mBitmap = loadedImage;
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}
		}
	};

}
