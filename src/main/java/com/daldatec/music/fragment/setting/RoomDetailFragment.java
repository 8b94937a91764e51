/*
 * Shows and edits the settings of one network speaker chosen by MAC address, and sends each change
 * either to the device as a DeviceCommandEnginer command or to the server through BindManager and
 * ControlManagerEngine. On creation it fetches the device's BaseDevInfo asynchronously and caches
 * it in mBaseDeviceInfo; the view refresh, the toggles and the version check all read from that
 * cache. Each device command shows a loading indicator and hides it in its own callback, except
 * renaming: there a Handler keeps the indicator up until a local broadcast says the device was
 * re-added, or until a timeout. Bind state lives in mIsBind and mNetDeviceInfo, which are always
 * changed together. Bind changes are pushed to MainActivity and, when present, to RoomFragment.
 */
package com.daldatec.music.fragment.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DeviceAlertCommand;
import com.daldatec.device.command.DeviceConfLedCommand;
import com.daldatec.device.command.DeviceConfNameCommand;
import com.daldatec.device.command.DeviceGetCloseTimeCommand;
import com.daldatec.device.command.DeviceReconfigurationCommand;
import com.daldatec.device.command.DeviceResetCommand;
import com.daldatec.device.command.DeviceSetCloseTimeCommand;
import com.daldatec.device.command.DeviceTTSCommand;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DeviceLocation;
import com.daldatec.device.model.DockmateInfo;
import com.daldatec.device.model.VersionInfo;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.MyToggle;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.dialog.DeviceCloseTimeDialog;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.MusicUtils;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.fragment.MineFragment;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.editsong.EditSongTitleFragment;
import com.daldatec.music.model.DaldatecDeviceOtaUtil;
import com.daldatec.music.netcontrol.control.BindManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.DeviceBindAction;
import com.daldatec.music.netcontrol.control.action.DeviceDeBindAction;
import com.daldatec.music.netcontrol.control.action.DeviceRenameAction;
import com.daldatec.music.netcontrol.control.action.UpdateDeviceInformationAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.daldatec.DeviceConfigure;
import com.daldatec.music.service.DataPullService;
import com.daldatec.util.LogUtil;

import java.util.Calendar;
import java.util.List;

public class RoomDetailFragment extends BottomBackFragmentBase implements
		View.OnClickListener {

	/**
	 * Passed as the first constructor argument to EditSongTitleFragment when the name editor is
	 * opened.
	 */
	private static final int DEVICE_NAME = 4;

	/** 设备版本修改的那个版本 */
	private static final String DEVICE_CLOSE_VERSION = "1.0.121";

	private TextView mNameView;

	private TextView mTitleText;

	private View iv_rename;

	private View rl_finish;

	private DeviceInfo mDeviceInfo;

	private String deviceName;

	// ledlight灯点亮或熄灭
	private MyToggle mToggle;

	private MyToggle mAlertToggle;

	private MyToggle mTTSToggle;

	private View mVersionNewIcon;

	private TextView mVersionText;

	/**
	 * Result of the last version check, after both the OTA answer and Functions.isDeviceUpdate
	 * agreed; doCheckUpdate forwards it.
	 */
	private boolean mIsShowUpdateIcon = false;

	private TextView mLocationView;

	private boolean isEditing = false;

	/**
	 * Copied from the activity in initData; values of 0 or below are treated as no user logged in
	 * by doHttpBind and sendCurrentUserDeviceInfor.
	 */
	private long mLoginUserId;

	/**
	 * Server-side record of this device, taken from the user's device list or from a bind
	 * response; set whenever mIsBind is set to true.
	 */
	private DaldatecDevice mNetDeviceInfo;

	private TextView mBindText;

	/**
	 * True while the base info was requested on entry to the page, false after reLoadData; only
	 * when true does updateVersionView pass the result on to MineFragment.
	 */
	private boolean mItRequest = true;

	private boolean mIsBind = false;
	
	/**
	 * Cached device state; null means the next getDeviceBaseInfo call must fetch it again from the
	 * device.
	 */
	private BaseDevInfo mBaseDeviceInfo;
	
	/**
	 * 设备关闭时间的缓存
	 */
	private CountDownTimer mDownTimer = null;

	/**
	 * 设备将要关闭的时间记录
	 */
	private long mTargetTime = 0L;

	/**
	 * Feeds the number of seconds picked in DeviceCloseTimeDialog into setDeviceCloseTime, where 0
	 * clears the close time.
	 */
	private DeviceCloseTimeDialog.TimeCountCallback mTimeCallback = new DeviceCloseTimeDialog.TimeCountCallback() {
		@Override
		public void onResult(long second) {
			setDeviceCloseTime(second);
		}
	};

	/**
	 * The only way this file fills the "device" argument that onAttach reads back; a fragment
	 * built another way has no arguments, and onAttach would fail.
	 */
	public static RoomDetailFragment getRoomDetailFragment(
			DeviceInfo deviceInfo) {
		RoomDetailFragment roomDetailFragment = new RoomDetailFragment();
		Bundle argument = new Bundle();
		argument.putSerializable("device", deviceInfo);
		roomDetailFragment.setArguments(argument);
		return roomDetailFragment;
	}

	/**
	 * Reading the argument here means mDeviceInfo is set before onCreateView and
	 * onActivityCreated, which both depend on it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mDeviceInfo = (DeviceInfo) getArguments().getSerializable("device");
	}

	/**
	 * Registered for the lifetime of the view; it reacts only to its two actions, and its work is
	 * guarded by isActivite so nothing touches views after they are gone.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.daldatec.music.dlna.notify".equals(intent.getAction())) {
				DeviceInfo updateDevice = (DeviceInfo) intent
						.getSerializableExtra("device_info");
				String what = intent
						.getStringExtra("state_value");
				// Only an "adddevice" event for this same device ends the rename wait early;
				// clearing pending messages first stops a queued CHECK_DLAN or CLOSE_DIALOG from
				// firing again afterwards.
				if ("adddevice".equals(what)
						&& updateDevice.equals(mDeviceInfo) && isActivite()) {
					mHandler.removeCallbacksAndMessages(null);
					mHandler.sendEmptyMessage(CLOSE_DIALOG);
				}
			} else if ("com.daldatec.music.device.newlocation".equals(intent.getAction()))
			{
				// Re-reads the location from the cached base info instead of from the intent, so
				// the text shows whatever the cache currently holds.
				if(isActivite()){
					mLocationView.setText(mBaseDeviceInfo.deviceLoaction.toString());
				}
			}
		}
	};

	/**
	 * 检查 DLNA 设备的消息
	 */
	public static final int CHECK_DLAN = 0;

	/**
	 * 关闭加载框的消息
	 */
	public static final int CLOSE_DIALOG = 1;

	/**
	 * Drives the wait after a rename: CHECK_DLAN runs a DLNA check and schedules CLOSE_DIALOG 2000
	 * ms later; any other message hides the loading indicator. Started 2000 ms after a rename
	 * succeeds, the wait therefore lasts at most about 4 seconds unless the broadcast receiver
	 * ends it sooner.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CHECK_DLAN) {
				checkAddDlnaDevice(mDeviceInfo);
				mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 2000);
			} else {
				hideLoading();
			}
		}
	};

	/**
	 * The receiver is registered here and unregistered in onDestroyView, so the two calls stay
	 * paired with one view's lifetime.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater) {
		registerBroadcast();
		return inflater.inflate(R.layout.fragment_roomdetail, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterBroadcast();
	}

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.daldatec.music.dlna.notify");
		intentFilter.addAction("com.daldatec.music.device.newlocation");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mReceiver, intentFilter);
	}

	private void unregisterBroadcast() {
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mReceiver);
	}

	/**
	 * Order matters: views must be found before any callback writes to them, and initData must set
	 * mIsBind before getDeviceBaseInfo leads to updateDeviceBindInfo reading it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initView();
		initData();
		// Marks this as the entry request, so the version result is also pushed to MineFragment.
		mItRequest = true;
		getDeviceBaseInfo();
	}

	private void initTitle() {
		// Stops the parent view from taking over touch events, so gestures inside this page stay
		// here.
		getView().getParent().requestDisallowInterceptTouchEvent(true);
		mTitleText = (TextView) getView().findViewById(R.id.tv_title);
		mTitleText.setText(mDeviceInfo.getName());
		setBottomVisibility(false);
	}

	private void initView() {
		iv_rename = getView().findViewById(R.id.iv_rename);
		rl_finish = getView().findViewById(R.id.finish);
		mBindText = (TextView) getView().findViewById(R.id.bind_text);
		getView().findViewById(R.id.rl_rename_layout).setOnClickListener(this);
		getView().findViewById(R.id.rl_device_location).setOnClickListener(this);
		getView().findViewById(R.id.rl_eq).setOnClickListener(this);
		getView().findViewById(R.id.rl_internet_info).setOnClickListener(this);
		getView().findViewById(R.id.rl_confbtn).setOnClickListener(this);
		getView().findViewById(R.id.rl_resetbtn).setOnClickListener(this);
		getView().findViewById(R.id.rl_bindbtn).setOnClickListener(this);
		getView().findViewById(R.id.rl_device_close).setOnClickListener(this);
		getView().findViewById(R.id.rl_firmware_version).setOnClickListener(
				this);
		getView().findViewById(R.id.rl_pen).setOnClickListener(this);
		rl_finish.setOnClickListener(this);
		mToggle = (MyToggle) getView().findViewById(R.id.mt_toggle);
		mToggle.setImageRes(R.drawable.mytoggle_2, R.drawable.mytoggle_3,
				R.drawable.mytoggle_1);
		mAlertToggle = (MyToggle) getView().findViewById(R.id.alert_toggle);
		mAlertToggle.setImageRes(R.drawable.mytoggle_2, R.drawable.mytoggle_3,
				R.drawable.mytoggle_1);
		mTTSToggle = (MyToggle) getView().findViewById(R.id.tts_toggle);
		mTTSToggle.setImageRes(R.drawable.mytoggle_2, R.drawable.mytoggle_3,
				R.drawable.mytoggle_1);
		mVersionNewIcon = getView().findViewById(R.id.firmware_new_icon);
		mVersionText = (TextView) getView().findViewById(
				R.id.tv_firmware_version);
		mNameView = (TextView) getView().findViewById(R.id.et_dv_name);
		mNameView.setOnClickListener(this);
		mLocationView = (TextView) getView().findViewById(R.id.tv_device_location);
	}
	
	private void initLocationToDevice()
	{
		String location = SharedPreferencesUtils
				.getStringValue(mActivity,
						"devicelocation");
		if(!TextUtils.isEmpty(location))
		{
			DeviceLocation devlocation = DeviceLocation.decode(location);
			if(devlocation!=null)
			{
				//设置默认值
				String str_province = getString(R.string.str_province);
				String str_city = getString(R.string.str_city);
				if(!TextUtils.isEmpty(devlocation.province))
				{
					if(devlocation.province.endsWith(str_province))
					{
						//检测到  XXX省 的情况
						int index = devlocation.province.indexOf(str_province);
						devlocation.province = devlocation.province.substring(0, index);
					}else if(devlocation.province.endsWith(str_city))
					{
						//检测到  XXX市 的情况
						int index = devlocation.province.indexOf(str_city);
						devlocation.province = devlocation.province.substring(0, index);
					}
				}
			}
		}
	}

	/**
	 * Finds this device in the user's server-side list by exact MAC string match; a match means it
	 * is bound. A null list or no match leaves mIsBind false and mNetDeviceInfo unset.
	 */
	private void initData() {
		mLoginUserId = mActivity.getLoginUserId();
		List<DaldatecDevice> deviceList = mActivity.getUserDevices();
		if (deviceList != null) {
			for (DaldatecDevice item : deviceList) {
				if (item.mDeviceMac.equals(mDeviceInfo.getMacAddress())) {
					mNetDeviceInfo = item;
					mIsBind = true;
					break;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Clearing the cache forces a fresh fetch from the device. Clearing mItRequest keeps a reload
	 * from pushing the version state to MineFragment again.
	 */
	private void reLoadData() {
		mBaseDeviceInfo = null;
		mItRequest = false;
		getDeviceBaseInfo();
	}
	
	/**
	 * Called when the async base-info request finishes. Valid info on a live page shows the
	 * content; otherwise the page closes if it is still attached.
	 */
	private RemoteDeviceItem.IGetBaseInfoListener mOnGetBaseInfoListener = new RemoteDeviceItem.IGetBaseInfoListener()
	{

		@Override
		public void onGetBaseInfo(RemoteDeviceItem item, BaseDevInfo info) {
			mBaseDeviceInfo = info;
			if(mBaseDeviceInfo!=null && isActivite())
			{
				showContainerNoAnimate(true);
				updateBaseInforView();
			}else
			{
				if(isAdded())
				{
					onBackPressed();
				}
			}
		}
		
	};

	/**
	 * Runs on entry and on reload. With a cached BaseDevInfo it redraws at once; without one it
	 * hides the content with showContainer(false) and waits for mOnGetBaseInfoListener.
	 */
	private void getDeviceBaseInfo() {
		DeviceManager deviceManager = DeviceManager.getInstance();
		DeviceItem deviceItem = deviceManager.getDeviceItemByMac(mDeviceInfo.getMacAddress());
		// The page works only for a Daldatec device that DeviceManager currently knows. Otherwise it
		// shows a toast and leaves.
		if ( mDeviceInfo.isDaldatecDevice() && deviceItem != null) {
			if(mBaseDeviceInfo!=null)
			{
				showContainerNoAnimate(true);
				updateBaseInforView();
			}else
			{
				showContainer(false);
				// This cast assumes that every Daldatec device item held by DeviceManager is a
				// RemoteDeviceItem.
				RemoteDeviceItem remoteDeviceItem = (RemoteDeviceItem)deviceItem;
				remoteDeviceItem.getBaseInfoAsync(mOnGetBaseInfoListener);
			}
		} else {
			showErrorToast(getString(R.string.nodevice));
			onBackPressed();
		}
	}

	/**
	 * Builds a device address and a hardware/software version pair from the cache, and asks
	 * DaldatecDeviceOtaUtil whether newer firmware exists; the answer is used only while the page
	 * is still live.
	 */
	private void getVersionUpdateInfo() {
		DaldatecDeviceOtaUtil otaUtil = DaldatecDeviceOtaUtil
				.getInstance(getActivity());
		com.daldatec.device.model.DaldatecDevice daldatecDevice = new com.daldatec.device.model.DaldatecDevice(
				mDeviceInfo.getIpAddress(), mDeviceInfo.getPort(), mDeviceInfo.getMacAddress());
		VersionInfo versionInfo = new VersionInfo(mBaseDeviceInfo.hardwarever,
				mBaseDeviceInfo.softwarever);
		otaUtil.isDeviceUpdateAsync(versionInfo, daldatecDevice,
				DataPullService.DEVICECHECKSTEP , new DaldatecDeviceOtaUtil.IIsOTAUpdateListener() {
					@Override
					public void onIsOTAInfo(com.daldatec.device.model.DaldatecDevice device,
							boolean isupdate, String destVersion) {
						if (isActivite()) {
							updateVersionView(isupdate, destVersion);
						}
					}
				});
	}

	/**
	 * Fills the name and the three toggles from the cache. Each toggle gets its listener after its
	 * state is set, then the bind label, the version check and the location are refreshed.
	 */
	private void updateBaseInforView() {
		deviceName = mBaseDeviceInfo.devicename;
		mNameView.setText(mBaseDeviceInfo.devicename);
		mToggle.setToggleState(mBaseDeviceInfo.ledstatus);
		mToggle.setOnToggleStateListener(new MyToggle.OnToggleStateListener() {
			@Override
			public void onToggleState(boolean isOpen) {
				changeLedLight(isOpen);
			}
		});
		mAlertToggle.setToggleState(mBaseDeviceInfo.isalerton);
		mAlertToggle.setOnToggleStateListener(new MyToggle.OnToggleStateListener() {
			@Override
			public void onToggleState(boolean isOpen) {
				changeAlertOnAndOff(isOpen);
			}
		});
		mTTSToggle.setToggleState(mBaseDeviceInfo.isTTSOpen);
		mTTSToggle.setOnToggleStateListener(new MyToggle.OnToggleStateListener() {
			@Override
			public void onToggleState(boolean isOpen) {
				changeTTSState(isOpen);
			}
		});
		// getVersionUpdateInfo and updateDeviceLocation both read mBaseDeviceInfo, so they must
		// run only after the cache is set, as it always is when this method runs.
		updateDeviceBindInfo();
		getVersionUpdateInfo();
		updateDeviceLocation();
	}
	
	private void updateDeviceLocation()
	{
		DeviceLocation loaction = mBaseDeviceInfo.deviceLoaction;
		mLocationView.setText(loaction.toString());
	}

	/**
	 * The label offers the opposite action: unbind when bound, bind when not.
	 */
	private void updateDeviceBindInfo() {
		if (mIsBind) {
			mBindText.setText(R.string.device_detail_unbind);
		} else {
			mBindText.setText(R.string.device_detail_bind);
		}
	}

	/**
	 * The icon shows only when the OTA check says an update exists and Functions.isDeviceUpdate
	 * also accepts the current version against destVersion. A false OTA answer skips the second
	 * check.
	 */
	private void updateVersionView(boolean isupdate, String destVersion) {
		String currVersion = mBaseDeviceInfo.softwarever;
		if (isupdate) {
			isupdate = Functions.isDeviceUpdate(currVersion, destVersion);
		}
		if (isupdate) {
			mVersionNewIcon.setVisibility(View.VISIBLE);
		} else {
			mVersionNewIcon.setVisibility(View.INVISIBLE);
		}
		mIsShowUpdateIcon = isupdate;
		mVersionText.setText(mBaseDeviceInfo.softwarever);
		// Only the first load after entering the page is reported to MineFragment; reloads after
		// an update keep quiet.
		if (mItRequest) {
			// 表示是进入详情的请求
			Fragment f = getFragmentByClass(MineFragment.class);
			if (f != null && f instanceof MineFragment) {
				MineFragment roomFragment = (MineFragment) f;
				roomFragment.updateVersionViewByOther(isupdate);
			}
		}
	}

	/**
	 * Sends the new name to the device. On success it updates every local copy of the name, then
	 * the server record, MainActivity and the uploaded user-device info.
	 */
	private void changeDeviceName(final String newname) {
		DeviceConfNameCommand.DeviceConfNameInformation deviceConfName = DeviceConfNameCommand
				.createDeviceConfNameInfor();
		deviceConfName.device = new com.daldatec.device.model.DaldatecDevice(mDeviceInfo.getIpAddress(),
				mDeviceInfo.getPort(), mDeviceInfo.getMacAddress());
		deviceConfName.dockmate = new DockmateInfo();
		deviceConfName.dockmate.dockMateName = newname;
		// The new name travels as the command token, so success reads it back from the token
		// rather than from the parameter.
		deviceConfName.mToken = newname;
		showLoading();
		DeviceConfNameCommand deviceConfNameCommand = new DeviceConfNameCommand(
				deviceConfName) {
			@Override
			public void failure(Object token, String message) {
				hideLoading();
				if (isActivite()) {
					// onClick already showed the new name optimistically; on failure it goes back
					// to deviceName, the last confirmed name.
					mNameView.setText(deviceName);
				}
			}

			@Override
			public void success(Object token, Boolean reslut) {
				// The token is the String stored in mToken above, so this cast matches what the
				// command was given.
				String name = (String) token;
				if (mBaseDeviceInfo != null) {
					mBaseDeviceInfo.devicename = name;
				}
				DeviceManager manager = DeviceManager.getInstance();
				RemoteDeviceItem deviceItem = (RemoteDeviceItem) manager
						.getDeviceItemByMac(mDeviceInfo.getMacAddress());
				if (deviceItem != null) {
					deviceItem.setName(name);
					// The DLNA and mDNS copies of the device may be missing, and each is renamed
					// only when present.
					if (deviceItem.getDlanDevice() != null) {
						deviceItem.getDlanDevice().setName(name);
					}
					if (deviceItem.getMdnsDevice() != null) {
						deviceItem.getMdnsDevice().setName(name);
					}
					deviceName = name;
					if(isActivite())
					{
						mTitleText.setText(name);
					}
					// The device is dropped from the DLNA list and looked up again after 2000 ms
					// so that it comes back under its new name. The loading indicator stays up
					// until the handler or the broadcast receiver closes it.
					removeDlnaDevice(mDeviceInfo);
					mHandler.removeCallbacksAndMessages(null);
					mHandler.sendEmptyMessageDelayed(CHECK_DLAN, 2000);
				} else {
					// With no DeviceManager entry there is nothing to wait for, so the indicator
					// is hidden at once.
					hideLoading();
				}
				DeviceRenameAction.DeviceRenameInformation deviceRenameInformation = DeviceRenameAction
						.createDeviceRenameInfor();
				deviceRenameInformation.macaddress = mDeviceInfo.getMacAddress();
				deviceRenameInformation.newname = name;
				DeviceRenameAction deviceRenameAction = new DeviceRenameAction(
						deviceRenameInformation) {
					@Override
					public void success(Object token, BaseObject obj) {
					}

					@Override
					public void failure(Object token, int errorCode,
							String errorMsg) {
					}
				};
				ControlManagerEngine controlEngine = ControlManagerEngine.getInstance(mActivity);
				controlEngine.getBindManager().deviceRename(
						deviceRenameAction);
				// 通知MainActivity更新设备名称.
				((MainActivity) mActivity).onDeviceNameChange( mDeviceInfo.getMacAddress(),  name);
				// 上传用户当前设备信息.
				sendCurrentUserDeviceInfor(mDeviceInfo.getMacAddress());
			}
		};
		DeviceCommandEnginer.getInstance(getActivity()).execute(
				deviceConfNameCommand);
	}

	/**
	 * 发送当前登录用户信息
	 * 
	 * @param mac
	 *            设备 mac 地址
	 */
	private void sendCurrentUserDeviceInfor(String mac) {
		// Uploads nothing when no user is logged in.
		long uid = mActivity.getLoginUserId();
		if (uid <= 0) {
			LogUtil.d("sendCurrentUserDeviceInfor No User Login...............");
			return;
		}
		WifiManager mWifiManager = (WifiManager) mActivity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		// The router is identified by the BSSID of the current Wi-Fi connection; without one there
		// is nothing to report.
		String routeMac = mWifiInfo.getBSSID();
		if (TextUtil.isEmpty(routeMac)) {
			LogUtil.d("sendCurrentUserDeviceInfor Router Mac Is Null...............");
			return;
		} else {
			// Normalizes the BSSID, for example "AA:BB:CC:11:22:33" becomes "aabbcc112233".
			routeMac = routeMac.replace(":", "").toLowerCase();
		}

		UtilsManager manager = ControlManagerEngine.getInstance(mActivity)
				.getUtilsManager();
		UpdateDeviceInformationAction.UpdateDeviceInformation infor = new UpdateDeviceInformationAction.UpdateDeviceInformation();
		// The value 3 is sent as the action code of the update request.
		infor.action = 3;
		infor.routeMac = routeMac;
		infor.uid = String.valueOf(uid);
		infor.devMac = mac;
		UpdateDeviceInformationAction action = new UpdateDeviceInformationAction(
				infor) {

			@Override
			public void success(Object token, BaseObject obj) {
				LogUtil.d("sendCurrentUserDeviceInfor Success...............");
			}

			@Override
			public void failure(Object token, int errorCode, String errMsg) {
				LogUtil.d("sendCurrentUserDeviceInfor Failure...............");
			}
		};
		manager.updateUserDeviceInformation(action);
	}

	/**
	 * Builds a device address from the stored IP, port and MAC, and sends the requested LED state
	 * to the device.
	 */
	private void changeLedLight(final boolean Islight) {
		DeviceConfLedCommand.DeviceConfLedInformation Led = DeviceConfLedCommand
				.createDeviceConfNameInfor();
		Led.device = new com.daldatec.device.model.DaldatecDevice(mDeviceInfo.getIpAddress(),
				mDeviceInfo.getPort(), mDeviceInfo.getMacAddress());
		Led.light = Islight;
		// Every path through the command callbacks calls hideLoading, so the indicator shown here
		// is always closed.
		showLoading();
		DeviceConfLedCommand deviceConfLedCommand = new DeviceConfLedCommand(
				Led) {
			@Override
			public void success(Object token, Boolean obj) {
				hideLoading();
				// On success the cached flag is set to the requested state and pushed back to the
				// toggle. On failure neither the cache nor the toggle is touched.
				mBaseDeviceInfo.ledstatus = Islight;
				mToggle.setToggleState(mBaseDeviceInfo.ledstatus);
			}

			@Override
			public void failure(Object token, String message) {
				hideLoading();
			}
		};
		DeviceCommandEnginer.getInstance(getActivity()).execute(
				deviceConfLedCommand);
	}

	/**
	 * 改变设置是否开启响铃功能
	 * 
	 * @param isalerton
	 */
	private void changeAlertOnAndOff(final boolean isalerton) {
		// Works the same way as changeLedLight, but carries the alert flag.
		DeviceAlertCommand.DeviceAlertCommandInformation alert = new DeviceAlertCommand.DeviceAlertCommandInformation();
		alert.device = new com.daldatec.device.model.DaldatecDevice(mDeviceInfo.getIpAddress(),
				mDeviceInfo.getPort(), mDeviceInfo.getMacAddress());
		alert.isalerton = isalerton;
		showLoading();
		DeviceAlertCommand deviceAlertCommand = new DeviceAlertCommand(alert) {
			@Override
			public void success(Object token, Boolean obj) {
				hideLoading();
				// This is the same rule as the LED: success stores the requested alert flag, and
				// failure leaves it as it was.
				mBaseDeviceInfo.isalerton = isalerton;
				mAlertToggle.setToggleState(mBaseDeviceInfo.isalerton);

			}

			@Override
			public void failure(Object token, String message) {
				hideLoading();
			}
		};
		DeviceCommandEnginer.getInstance(getActivity()).execute(
				deviceAlertCommand);
	}

	/**
	 * 设置设备是否开启语音播报的开关
	 * 
	 * @param isTTSOpen
	 */
	private void changeTTSState(final boolean isTTSOpen) {
		// Works the same way as changeLedLight, but carries the voice broadcast flag.
		DeviceTTSCommand.DeviceTTSCommandInformation info = new DeviceTTSCommand.DeviceTTSCommandInformation();
		info.device = new com.daldatec.device.model.DaldatecDevice(mDeviceInfo.getIpAddress(),
				mDeviceInfo.getPort(), mDeviceInfo.getMacAddress());
		info.isTTSOpen = isTTSOpen;
		showLoading();
		DeviceTTSCommand deviceTTSCommand = new DeviceTTSCommand(info) {
			@Override
			public void success(Object token, Boolean obj) {
				hideLoading();
				// This is the same rule as the LED: success stores the requested TTS flag, and
				// failure leaves it as it was.
				mBaseDeviceInfo.isTTSOpen = isTTSOpen;
				mTTSToggle.setToggleState(mBaseDeviceInfo.isTTSOpen);
			}

			@Override
			public void failure(Object token, String message) {
				hideLoading();
			}
		};
		DeviceCommandEnginer.getInstance(getActivity()).execute(
				deviceTTSCommand);

	}

	private void doDeviceName() {

	}

	private void doEditTextFocus() {
		iv_rename.setBackgroundResource(R.drawable.btn_cancel_edit);
		rl_finish.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	private void reNameFinish() {

	}

	/**
	 * Handles every row registered in initView; the three rename entry points share one branch.
	 */
	@Override
	public void onClick(final View v) {
		// Posted before the switch, so it is queued even when a branch returns early.
		v.postDelayed(new ButtonEnableTask(v), 500);
		switch (v.getId()) {
		case R.id.rl_rename_layout:
		case R.id.rl_pen:
		case R.id.et_dv_name:
			EditSongTitleFragment editFragment = new EditSongTitleFragment(
					DEVICE_NAME, deviceName,
					new EditSongTitleFragment.OnCallbackListener() {

						@Override
						public void onResult(String deviceName_new) {
							// Submitting the same name sends no command; only a real change is
							// shown and sent.
							if (!deviceName_new.equals(deviceName)) {
								mNameView.setText(deviceName_new);
								changeDeviceName(deviceName_new);
							}
						}
					});
			goToWithOutPlayViewFragment(editFragment);
			break;
		case R.id.finish:
			reNameFinish();
			break;
		case R.id.rl_device_location:
		{
			DeviceLocatonFragment devLocationFragment = DeviceLocatonFragment.getDeviceLocatonFragment(mDeviceInfo);
			goToWithOutPlayViewFragment(devLocationFragment);
		}
			break;
		case R.id.rl_device_close:
			// If Functions.isDeviceUpdate reports DEVICE_CLOSE_VERSION as an update over the
			// device's software version, a toast is shown and the close page is not opened.
			if (Functions.isDeviceUpdate(mBaseDeviceInfo.softwarever, DEVICE_CLOSE_VERSION)) {
				showErrorToast(mActivity.getString(R.string.device_detail_target_version));
				return;
			}
			DeviceCloseFragment devcloseFragment = DeviceCloseFragment.getDeviceCloseFragment(mDeviceInfo.getMacAddress());
			goToWithOutPlayViewFragment(devcloseFragment);
			break;
		case R.id.rl_eq:
			doSetEq();
			break;
		case R.id.rl_internet_info:
			DeviceConnFragment devNetFragment = DeviceConnFragment.getDeviceConnFragment(mDeviceInfo);
			goToWithOutPlayViewFragment(devNetFragment);
			break;
		case R.id.rl_firmware_version:
			doCheckUpdate();
			break;
		case R.id.rl_confbtn:
			doReConfigure();
			break;
		case R.id.rl_resetbtn:
			doReset();
			break;
		case R.id.rl_bindbtn:
			doBind();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获得设备关掉时间
	 */
	private void getDeviceTimeCount() {
		// Asks the device for its scheduled close time and starts the local countdown from the
		// answer.
		DeviceGetCloseTimeCommand.DeviceGetCloseTimeInformation timeinfo = DeviceGetCloseTimeCommand
				.createDeviceCloseTimeInfor();
		// This address is built from IP and port only, without the MAC that the other commands
		// include.
		timeinfo.device = new com.daldatec.device.model.DaldatecDevice(mDeviceInfo.getIpAddress(),
				mDeviceInfo.getPort());
		DeviceGetCloseTimeCommand command = new DeviceGetCloseTimeCommand(
				timeinfo) {

			@Override
			public void success(Object token, Long obj) {
				// The device answers with an absolute time in seconds. For example, a target of
				// 1000 at local time 940 starts a 60-second countdown; a past target gives a value
				// of 0 or below, which only cancels any timer.
				mTargetTime = obj;
				long time = mTargetTime - getLocalTimeInSeconds();
				startCloseTimeDown(time);
			}

			@Override
			public void failure(Object token, String msg) {
			}
		};
		DeviceCommandEnginer.getInstance(mActivity).execute(command);
	}
	
	/**
	 * Wall-clock time in whole seconds, with the milliseconds dropped by integer division, as used
	 * for close times.
	 */
	private static long getLocalTimeInSeconds() {
		Calendar c = Calendar.getInstance();
		return c.getTimeInMillis() / 1000;
	}
	
	/**
	 * 设置设备的关机时间
	 * 
	 * @param time
	 */
	private void setDeviceCloseTime(long time) {
		// Zero means no close time and is sent as 0. Otherwise the delay becomes an absolute time;
		// for example, now 1000 plus 600 gives a target of 1600.
		if (time == 0) {
			mTargetTime = 0;
		} else {
			mTargetTime = getLocalTimeInSeconds() + time;
		}
		DeviceSetCloseTimeCommand.DeviceSetCloseTimeInformation timeInfo = DeviceSetCloseTimeCommand
				.createDeviceSetCloseTimeInfor();
		timeInfo.device = new com.daldatec.device.model.DaldatecDevice(mDeviceInfo.getIpAddress(),
				mDeviceInfo.getPort());
		// mTargetTime is set before the command runs because the success callback reads it to
		// compute the remaining seconds.
		timeInfo.time = mTargetTime;
		DeviceSetCloseTimeCommand command = new DeviceSetCloseTimeCommand(
				timeInfo) {

			@Override
			public void success(Object token, Boolean obj) {
				if (isActivite()) {
					// For a cleared time (target 0) this comes out negative, so startCloseTimeDown
					// only stops the running timer.
					long time = mTargetTime - getLocalTimeInSeconds();
					startCloseTimeDown(time);
				}
			}

			@Override
			public void failure(Object token, String msg) {
				showErrorToast(msg);
			}
		};
		DeviceCommandEnginer.getInstance(mActivity).execute(command);
		
	}
	
	/**
	 * 开始关机倒计时
	 * 
	 * @param time
	 */
	public void startCloseTimeDown(long time) {
		// At most one timer runs: any previous one is cancelled before a new one is created.
		if (mDownTimer != null) {
			mDownTimer.cancel();
			mDownTimer = null;
		}
		if (time > 0) {
			// Converts seconds to milliseconds with a one-second tick, for example 90 gives 90000
			// ms and about 90 ticks. onTick receives milliseconds left, which are turned back into
			// seconds for formatting.
			mDownTimer = new CountDownTimer(time * 1000, 1000) {

				@Override
				public void onTick(long time) {
					if (isActivite()) {
						MusicUtils.makeTimeString(mActivity,
								time / 1000);
					}
				}

				@Override
				public void onFinish() {
					if (isActivite()) {
					}
				}
			};
			mDownTimer.start();
		} else {
			if (isActivite()) {
			}
		}
	}

	/**
	 * Reconfiguration always goes through a confirmation dialog first.
	 */
	private void doReConfigure() {
		showConfigureCheckDialog();
	}

	private void doReset() {
		showResetCheckDialog();
	}

	/**
	 * The same button unbinds after confirmation when bound, and binds immediately when not.
	 */
	private void doBind() {
		if (mIsBind) {
			// 如果是“已经绑定”，则显示“解绑”功能
			showUnBindDialog();
		} else {
			doHttpBind();
		}
	}

	/**
	 * Only the confirm (right) button starts the unbind request; both buttons dismiss the dialog.
	 */
	private void showUnBindDialog() {
		CommonDialog commonDialog = CommonDialog.newInstance(getActivity(),
				getString(R.string.room_unbind_text),
				getString(R.string.btn_cancel),
				getString(R.string.btn_confirm));
		commonDialog.isShowIcon(false);
		commonDialog
				.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
					@Override
					public void onRightBtnClick(Dialog dialog) {
						dialog.dismiss();
						doHttpUnbind();
					}

					@Override
					public void onLeftBtnClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
		commonDialog.show();
	}

	private void doHttpBind() {
		DeviceBindAction.DeviceBindInformation deviceBindInformation = new DeviceBindAction.DeviceBindInformation();
		deviceBindInformation.userId = mLoginUserId;
		// A logged-in user who already has five or more devices is stopped here with a toast, and
		// no request is sent.
		if (mLoginUserId > 0
				&& mActivity.getUserDevices().size() >= 5) {
			showErrorToast(getString(R.string.str_user_bind_max));
		} else {
			deviceBindInformation.macaddress = mDeviceInfo.getMacAddress();
			deviceBindInformation.mdevname = mDeviceInfo.getName();
			// The DeviceInfo goes along as the request token.
			deviceBindInformation.mToken = mDeviceInfo;
			BindManager manager = BindManager.getInstance(getActivity());
			manager.deviceBind(new DeviceBindAction(deviceBindInformation) {
						@Override
						public void failure(Object token, int errorCode,
								String errorMsg) {
							showErrorToast(errorMsg);
						}

						@Override
						public void success(Object token, DaldatecDevice obj) {
							showSuccessToast(obj.getErrorDescription());
							bindSuccess(obj);
						}
					});
		}
	}

	/**
	 * Stores the server record under the current user, flips the bind flag, and tells MainActivity
	 * and, when it exists, RoomFragment, so the other screens reload their bind state.
	 */
	private void bindSuccess(DaldatecDevice obj) {
		mNetDeviceInfo = obj;
		// The bind response is tagged with the logged-in user before it is passed on.
		mNetDeviceInfo.mUserid = mLoginUserId;
		mIsBind = true;
		mActivity.onBindStateChange(mNetDeviceInfo);
		if (isActivite()) {
			updateDeviceBindInfo();
		}
		// RoomFragment is looked up by class and refreshed only if it is found.
		Fragment f = getFragmentByClass(RoomFragment.class);
		if (f != null && f instanceof RoomFragment) {
			RoomFragment roomFragment = (RoomFragment) f;
			roomFragment.reInitData();
		}
	}

	/**
	 * Sends the logged-in user and this device's MAC to the server to remove the binding.
	 */
	private void doHttpUnbind() {
		DeviceDeBindAction.DeviceDeBindInformation deviceDeBindInformation = new DeviceDeBindAction.DeviceDeBindInformation();
		deviceDeBindInformation.userId = mLoginUserId;
		deviceDeBindInformation.macaddress = mDeviceInfo.getMacAddress();
		BindManager manager = BindManager.getInstance(getActivity());
		manager.deviceDebind(new DeviceDeBindAction(deviceDeBindInformation) {
			
			@Override
			public void success(Object token, BaseObject obj) {
				showSuccessToast(obj.getErrorDescription());
				debindSuccess();
			}

			@Override
			public void failure(Object token, int errorCode, String errorMsg) {
				showErrorToast(errorMsg);
			}
		});
	}

	/**
	 * Runs only after an unbind of a bound device, so mNetDeviceInfo was set by initData or
	 * bindSuccess together with mIsBind.
	 */
	private void debindSuccess() {
		mIsBind = false;
		// A user id of -1 marks the record as no longer owned before it is passed to MainActivity.
		mNetDeviceInfo.mUserid = -1;
		mActivity.onBindStateChange(mNetDeviceInfo);
		if (isActivite()) {
			updateDeviceBindInfo();
		}
		Fragment f = getFragmentByClass(RoomFragment.class);
		if (f != null && f instanceof RoomFragment) {
			RoomFragment roomFragment = (RoomFragment) f;
			roomFragment.reInitData();
		}
	}

	/** 重置设备命令 */
	private void doHttpResetCommand() {
		// Sends the reset command; on success it leaves the page and removes the device from the
		// DLNA list later.
		DeviceResetCommand.DeviceResetInformation deviceResetInformation = DeviceResetCommand
				.createDeviceResetInfor();
		deviceResetInformation.device = new com.daldatec.device.model.DaldatecDevice(mDeviceInfo.getIpAddress(),
				mDeviceInfo.getPort(), mDeviceInfo.getMacAddress());
		DeviceResetCommand deviceResetCommand = new DeviceResetCommand(
				deviceResetInformation) {

			@Override
			public void success(Object token, Boolean obj) {
				showSuccessToast(mActivity
						.getString(R.string.device_str_resetdevice_success));
				// Removal runs through the activity 5000 ms later, so it still happens after this
				// fragment has been popped by onBackPressed.
				mActivity.postRunnable(new Runnable() {
					@Override
					public void run() {
						mActivity.removeDlnaDevice(mDeviceInfo);
					}
				}, 5000);
				// The page is left at once, because the device is being reset.
				onBackPressed();
			}

			@Override
			public void failure(Object token, String message) {
				showErrorToast(mActivity
						.getString(R.string.error_reset_device));
			}
		};
		DeviceCommandEnginer.getInstance(getActivity()).execute(
				deviceResetCommand);
	}

	/**
	 * Same flow as doHttpResetCommand, with the reconfiguration command and its own toast texts.
	 */
	private void doHttpReconfigurationCommand() {
		DeviceReconfigurationCommand.DeviceReconfigurationInformation reConfigure = DeviceReconfigurationCommand
				.createDeviceReconfigurationInfor();
		reConfigure.device = new com.daldatec.device.model.DaldatecDevice(mDeviceInfo.getIpAddress(),
				mDeviceInfo.getPort(), mDeviceInfo.getMacAddress());
		DeviceReconfigurationCommand deviceReconfigurationCommand = new DeviceReconfigurationCommand(
				reConfigure) {
			@Override
			public void success(Object token, Boolean obj) {
				showSuccessToast(mActivity
						.getString(R.string.device_str_reconfiguration_success));
				// As after a reset, the activity drops the DLNA entry 5000 ms later, after this
				// page has closed.
				mActivity.postRunnable(new Runnable() {
					@Override
					public void run() {
						mActivity.removeDlnaDevice(mDeviceInfo);
					}
				}, 5000);
				onBackPressed();
			}

			@Override
			public void failure(Object token, String message) {
				showErrorToast(mActivity
						.getString(R.string.error_reconfiguration_device));
			}
		};
		DeviceCommandEnginer.getInstance(getActivity()).execute(
				deviceReconfigurationCommand);
	}

	/**
	 * Only the confirm (right) button sends the reset; cancel just dismisses.
	 */
	private void showResetCheckDialog() {
		CommonDialog commonDialog = CommonDialog.newInstance(getActivity(),
				getString(R.string.device_detail_reset_check_text),
				getString(R.string.btn_cancel),
				getString(R.string.btn_confirm));
		commonDialog.isShowIcon(false);
		commonDialog
				.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

					@Override
					public void onRightBtnClick(Dialog dialog) {
						dialog.dismiss();
						doHttpResetCommand();
					}

					@Override
					public void onLeftBtnClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
		commonDialog.show();
	}

	/**
	 * Only the confirm (right) button sends the reconfiguration; cancel just dismisses.
	 */
	private void showConfigureCheckDialog() {
		CommonDialog commonDialog = CommonDialog.newInstance(getActivity(),
				getString(R.string.device_detail_configure_check_text),
				getString(R.string.btn_cancel),
				getString(R.string.btn_confirm));
		commonDialog.isShowIcon(false);
		commonDialog
				.setOnButtonClickListener(new CommonDialog.OnButtonClickListener(){
					@Override
					public void onRightBtnClick(Dialog dialog) {
						dialog.dismiss();
						doHttpReconfigurationCommand();
					}

					@Override
					public void onLeftBtnClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
		commonDialog.show();
	}

	/**
	 * Hands the update screen the converted device settings and whether the new-version icon is
	 * shown, so it starts with the same answer this page shows.
	 */
	private void doCheckUpdate() {
		mActivity.showDeviceUpdateActivity(DeviceConfigure
				.convertFromDeviceInfo(mDeviceInfo), mIsShowUpdateIcon);
	}

	/**
	 * Opens the equalizer page for this device in the same way as the other settings pages.
	 */
	private void doSetEq() {
		EQFragment eqFragment = EQFragment.getEQFragment(mDeviceInfo);
		goToWithOutPlayViewFragment(eqFragment);
		
	}

	/**
	 * Callback contract that reports a single boolean version-update state.
	 */
	public interface VersionUpdateIconListener {
		public void isVersionUpdate(boolean state);
	}

	/**
	 * Reacts only to the device shown here. MAC addresses are compared ignoring case, and a match
	 * refetches the base info so the new firmware version appears.
	 */
	@Override
	public void onDeviceUpdateSuccess(String macAddress) {
		if(macAddress!=null && macAddress.equalsIgnoreCase(mDeviceInfo.getMacAddress()))
		{
			reLoadData();
		}
	}
}
