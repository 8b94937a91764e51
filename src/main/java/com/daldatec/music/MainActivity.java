/*
 * Runs the app's main screen. It stacks DaldatecFragment overlays over a layout-declared
 * MainFragment and relays playback, device and account callbacks from the base activity to the
 * attached fragments. It also keeps a table of speakers keyed by MAC address, where each entry
 * joins a device seen on the local network (mLANDevice) with one bound to the user account
 * (mWANDevice). mPopDeviceArray is rebuilt from that table for the UI. Background AsyncTasks fill
 * the table and rebuild the list on the UI thread, so the table methods share the activity's lock.
 * Update checks go to DataPullService and come back as a local broadcast that may open an update
 * dialog.
 */
package com.daldatec.music;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DevicePowerCommand;
import com.daldatec.device.model.POWER;
import com.daldatec.music.base.BottomPlayActivity;
import com.daldatec.music.common.ui.dialog.AppUpdateDialog;
import com.daldatec.music.common.ui.dialog.AppUpdateOneButtonDialog;
import com.daldatec.music.common.ui.dialog.DaldatecCustomDialog;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.MainFragment;
import com.daldatec.music.fragment.base.IDaldatecFragmentOpenCloseListener;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.player.PlayerViewFragment;
import com.daldatec.music.fragment.remind.RemindMessageFragment;
import com.daldatec.music.fragment.square.more.SelectCategoryFragment;
import com.daldatec.music.model.DataReflushListener;
import com.daldatec.music.model.DaldatecDeviceInfo;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.action.RegisterPhoneAction;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.ClientOTAInfo;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.utils.NetworkUtil;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.music.service.DataPullService;
import com.daldatec.util.TaskDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.android.NetworkUtils;
import org.json.JSONObject;

/**
 * Everything here except the two AsyncTask bodies runs on the UI thread; those bodies touch
 * mDevicesMap only through synchronized methods.
 */
public class MainActivity extends BottomPlayActivity {
	protected MainFragment mMainFragment = null;
	private FragmentManager mFragmentManager = null;

	private DaldatecCustomDialog mDoingDialog = null;
	private ClientOTAInfo mAppOTAInfo = null;

	/**
	 * Reset by hideDodingDialog on every local broadcast, so only the check the user started can
	 * end in a "latest version" toast.
	 */
	private boolean mCheckByUser = false;// 通过用户点击，主动经过服务器查询版本信息

	/**
	 * UI-facing device list, cleared and refilled in place by getPopDevicesFromMap;
	 * getDeviceArrayList hands out this same object.
	 */
	private List<DaldatecDeviceInfo> mPopDeviceArray;
	/**
	 * Merged table keyed by MAC address; an entry may hold a LAN DeviceInfo, a WAN DaldatecDevice,
	 * or both.
	 */
	private HashMap<String, DaldatecDeviceInfo> mDevicesMap;
	private Dialog mUpdateDialog = null;
	/**
	 * Set by setCloseTimeListener to receive close-timer ticks; may stay null, and every use
	 * checks for that.
	 */
	private DownCountTimer mCountTimer;
	/**
	 * True from onCreate or state restore until state is saved or the activity is destroyed; the
	 * add-fragment methods accept it as an alternative to isActivityResumed.
	 */
	private boolean mIsActivite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initFragment must come before initData, because a device message carried by the launch
		// intent is routed to mMainFragment. The receivers are registered before the update check
		// starts so that mBroadcastListener can receive its result broadcast.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		initFragment();
		initData();
		removeFromStack(this);
		setMainActivity(this);
		// showNotifyText is called with 3000 only when the stored key_guide_login flag is true; a
		// missing key reads as whatever getBooleanValue defaults to.
		if (SharedPreferencesUtils.getBooleanValue(this, "key_guide_login")) {
			showNotifyText(3000);
		}
		rigisterBroadcasts();

		mIsActivite = true;

		// A silent check: mCheckByUser is still false, so finding no update shows nothing.
		checkAppUpdateWithoutLoading();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reached when an existing instance is brought forward, as with the
		// FLAG_ACTIVITY_SINGLE_TOP intent built in progressNotification. Its extras carry the
		// device message that was tapped.
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			onDeviceMessageReceived(bundle);
		}
		// setIntent replaces the stored intent, so later getIntent calls, such as the one in
		// PlayMusicRunnable, see this intent's data URI.
		setIntent(intent);
		Uri uri = getIntent().getData();
		if (uri != null && uri.toString().length() > 0) {
			playMusic(uri);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterBroadcasts();

		mIsActivite = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mIsActivite = false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mIsActivite = true;
	}

	private boolean isActive() {
		return mIsActivite;
	}

	@Override
	protected void onStart() {
		// Device discovery starts each time the activity becomes visible and stops in onStop. The
		// phone is registered again on every start.
		super.onStart();
		dlnaSearch();
		regiserPhone();
		Uri uri = getIntent().getData();
		System.out.println(uri);
	}

	@Override
	protected void onStop() {
		super.onStop();
		dlnaStopSearch();
	}

	private void regiserPhone() {
		// Runs only for a logged-in user (uid above zero) with a connected network. On Wi-Fi it
		// sends the access point's SSID and BSSID; on any other network type both stay empty
		// strings. The action's success and failure handlers are empty, so the result is never
		// acted on.
		long uid = getCurrentApplication().getLoginUserId();
		if (uid > 0) {
			NetworkInfo info = NetworkUtils.getConnectedNetworkInfo(this);
			if (info != null && info.isConnected()) {
				String ssid = "";
				String routeMac = "";
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					WifiManager manager = (WifiManager) this
							.getSystemService(Context.WIFI_SERVICE);
					routeMac = manager.getConnectionInfo().getBSSID();
					ssid = manager.getConnectionInfo().getSSID();
				}

				RegisterPhoneAction.RegisterPhoneInformation infor = RegisterPhoneAction
						.createRegisterPhoneInformation();
				infor.ssid = ssid;
				infor.routerMacaddr = routeMac;
				infor.uid = uid;
				RegisterPhoneAction action = new RegisterPhoneAction(infor) {

					@Override
					public void success(Object token, BaseObject obj) {

					}

					@Override
					public void failure(Object token, int errcode, String msg) {

					}
				};
				ControlManagerEngine.getInstance(this).getUtilsManager()
						.registerPhone(action);
			}
		}
	}

	private void rigisterBroadcasts() {
		// The update result travels over LocalBroadcastManager. Device messages and connectivity
		// changes arrive through a system receiver guarded by BROADCAST_PERMISSION, so a sender of
		// the device-message action must hold that permission to reach it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daldatec.music.appupdate.state.change");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mBroadcastListener, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.daldatec.music.newdevicemessage");
		filter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mGlobalBroadcastListener, filter2, BROADCAST_PERMISSION, null);
	}

	private void unregisterBroadcasts() {
		// This must mirror rigisterBroadcasts. unregisterReceiver throws for a receiver that was
		// never registered, so it relies on onCreate having completed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mBroadcastListener);
		unregisterReceiver(mGlobalBroadcastListener);
	}

	private void initData() {
		// The containers are created here, before any device callback or task can touch them. A
		// launch intent with a non-empty newdevicemessage extra is handled the same way one from
		// onNewIntent would be.
		mPopDeviceArray = new ArrayList<DaldatecDeviceInfo>();
		mDevicesMap = new HashMap<String, DaldatecDeviceInfo>();
		getCurrentApplication().setCloseTimeListener(mTimerCloseListener);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null
				&& !TextUtils.isEmpty(bundle
						.getString("newdevicemessage"))) {
			onDeviceMessageReceived(bundle);
		}
	}

	private void onDeviceMessageReceived(Bundle bundle) {
		// Handles a message the user opened. If the fl_guide overlay is a RemindMessageFragment,
		// it gets the message with true; otherwise MainFragment is told, when it exists.
		DaldatecFragment daldatecFragment = getTopDaldatecFragment();
		String newMessage = bundle.getString("newdevicemessage");
		if (daldatecFragment != null
				&& daldatecFragment instanceof RemindMessageFragment) {
			((RemindMessageFragment) daldatecFragment).onGetNewMessage(newMessage,
					true);
		} else if (mMainFragment != null) {
			mMainFragment.onNewDeviceMesageReceive(newMessage);
		}
	}

	private void onDeviceBroadCastReceived(Bundle bundle) {
		// Handles a live broadcast. The notification is skipped only when a RemindMessageFragment
		// is on top and the activity is resumed. In every other case a notification is posted,
		// including the case where MainFragment just shows its pointer.
		DaldatecFragment daldatecFragment = getTopDaldatecFragment();
		String newMessage = bundle.getString("newdevicemessage");
		if (daldatecFragment != null
				&& daldatecFragment instanceof RemindMessageFragment) {
			((RemindMessageFragment) daldatecFragment).onGetNewMessage(newMessage,
					false);
			if (isActivityResumed()) {
				return;
			}
		} else if (mMainFragment != null) {
			mMainFragment.onShowNewPoniter(newMessage);
		}
		String name = parserMessageName(newMessage);
		progressNotification(name, newMessage);
	}

	private String parserMessageName(String message) {
		// Reads set_voice_msg.info.devicename from the JSON text. For example,
		// {"set_voice_msg":{"info":{"devicename":"Kitchen"}}} yields Kitchen. Non-JSON text, a
		// missing level or a non-object level ends in the swallowed exception or a failed has
		// check, and the result is an empty string.
		String name = "";
		try {
			JSONObject obj = new JSONObject(message);
			if (obj.has("set_voice_msg")) {
				JSONObject mes = obj
						.optJSONObject("set_voice_msg");
				if (mes.has("info")) {
					name = mes.optJSONObject("info").optString("devicename");
				}
			}
		} catch (Exception e) {

		}
		return name;
	}

	private void progressNotification(String devicename, String message) {
		// The notification always uses id 1, so a new message replaces the previous notification
		// instead of stacking. An empty device name still produces a ticker and text made from the
		// string resources alone.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setAutoCancel(true);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(getApplicationContext(), MainActivity.class);
		// SINGLE_TOP makes a tap reach onNewIntent on a running instance instead of creating a
		// second one. Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent whose
		// extras are replaced with the latest message.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("newdevicemessage", message);
		intent.putExtras(bundle);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		builder.setTicker(devicename
				+ getString(R.string.app_notification_title));
		builder.setContentTitle(devicename);
		Uri uri = Uri
				.parse("android.resource://" + getPackageName() + "/2131034112");
		builder.setSound(uri);
		builder.setContentText(devicename
				+ getString(R.string.app_notification_content_type));
		Notification notification = builder.build();
		nm.notify(1, notification);
	}

	private void initFragment() {
		// MainFragment comes from the layout under R.id.maincontent and is looked up, not created,
		// so this has to run after setContentView.
		mFragmentManager = getSupportFragmentManager();
		mMainFragment = (MainFragment) mFragmentManager
				.findFragmentById(R.id.maincontent);
	}

	public MainFragment getMainFragment() {
		return mMainFragment;
	}

	public void showChannelDialog() {
		if (mMainFragment != null) {
			mMainFragment.showChannelDialog();
		}
	}

	public void addRootViewFragment(DaldatecFragment frag) {
		// Defaults to adding without a fade transition.
		addRootViewFragment(frag, false);
	}

	public void addRootViewFragment(DaldatecFragment frag, boolean anim) {
		// The request is dropped when frag is null or the activity is neither resumed nor marked
		// active, so commit is not attempted after onSaveInstanceState, where it throws. The
		// fragment goes into R.id.fragmentcontent without a back-stack entry and reports
		// open/close to the counting mDaldatecListener.
		if (frag != null && (isActivityResumed() || isActive())) {
			frag.addDaldatecFragmentOpenCloseListener(mDaldatecListener);
			FragmentTransaction fb = mFragmentManager.beginTransaction();
			if (anim) {
				fb.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			}
			fb.add(R.id.fragmentcontent, frag);
			fb.commit();
		}
	}

	public void addViewWithOutPlayBarFragment(DaldatecFragment frag) {
		// Uses R.id.fl_guide, the container getTopDaldatecFragment reads, so this overlay gets
		// back presses and device messages first. Its open/close goes to the bottom player
		// fragment's listener, not to the overlay counter.
		if (frag != null && (isActivityResumed() || isActive())) {
			frag.addDaldatecFragmentOpenCloseListener(mPlayerBottomFragment.mDaldatecOpenCloseListener);
			FragmentTransaction fb = mFragmentManager.beginTransaction();
			fb.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fb.add(R.id.fl_guide, frag);
			fb.commit();
		}
	}

	public void addViewWithOutAlbumFragment(DaldatecFragment frag) {
		// Same path as addViewWithOutPlayBarFragment, plus album enter/exit and pop animations set
		// before the fade transition.
		if (frag != null && (isActivityResumed() || isActive())) {
			frag.addDaldatecFragmentOpenCloseListener(mPlayerBottomFragment.mDaldatecOpenCloseListener);
			FragmentTransaction fb = mFragmentManager.beginTransaction();
			fb.setCustomAnimations(R.anim.fragment_album_enter,
					R.anim.fragment_album_exit, R.anim.fragment_enter,
					R.anim.fragment_exit);
			fb.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fb.add(R.id.fl_guide, frag);
			fb.commit();
		}
	}

	public void addViewWithOutPlayBarFragment(SelectCategoryFragment selectFragment, FragmentTransaction transaction) {
		// Unlike the other add methods, this one has no resumed check, commits the caller's
		// transaction, targets R.id.main_layout and adds a back-stack entry.
		selectFragment.setPlayFragment(mPlayerBottomFragment);
		transaction.add(R.id.main_layout, selectFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	public void clearAllRootViewFragment() {
		// Walks the fragments from last to first, so the newest overlays handle back first. Every
		// fragment except MainFragment and PlayerViewFragment is cast to DaldatecFragment, so
		// anything else attached there makes the cast throw. The bottom player content is hidden
		// afterwards.
		if (isActivityResumed() || isActive()) {
			List<Fragment> fragments = mFragmentManager.getFragments();
			for (int i = fragments.size() - 1; i >= 0; i--) {
				Fragment fragment = fragments.get(i);
				if (fragment != null && !(fragment instanceof MainFragment)
						&& !(fragment instanceof PlayerViewFragment)) {
					((DaldatecFragment) fragment).onBackPressed();
				}
			}
			mPlayerBottomFragment.hideContent(false);
		}
	}

	/**
	 * Counts overlays added through addRootViewFragment, so MainFragment and the play bar change
	 * only on the first open (0 to 1) and the last close (1 to 0). Example: open, open, close
	 * leaves the count at 1, and nothing is hidden until the second close brings it to 0.
	 */
	private IDaldatecFragmentOpenCloseListener mDaldatecListener = new IDaldatecFragmentOpenCloseListener() {
		private int mOpenContentViewCount = 0;

		@Override
		public void onOpen() {
			if (mOpenContentViewCount == 0) {
				subFragmentShow();
			}
			mOpenContentViewCount++;
		}

		@Override
		public void onClose() {
			mOpenContentViewCount--;
			if (mOpenContentViewCount == 0) {
				subFragmentHide();
			}
		}
	};

	private void subFragmentShow() {
		// Tells MainFragment it is covered and switches the play-bar background; subFragmentHide
		// reverses both.
		mMainFragment.mDaldatecOpenCloseListener.onOpen();
		setPlayViewImageBackground(R.drawable.nav_bg_play_2);
	}

	private void subFragmentHide() {
		mMainFragment.mDaldatecOpenCloseListener.onClose();
		setPlayViewImageBackground(R.drawable.nav_bg_play_1);
	}

	private BroadcastReceiver mBroadcastListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog decision reads mCheckByUser before hideDodingDialog clears it; swapping
			// the two calls would stop the toast for user-started checks.
			if (intent.getAction().equals("com.daldatec.music.appupdate.state.change")) {
				showUpdateDialog(mCheckByUser);
			}

			hideDodingDialog();
		}
	};

	private BroadcastReceiver mGlobalBroadcastListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Connectivity broadcasts arrive on disconnects too, so user details are reloaded only
			// when a connected network is reported. The listener then refreshes devices and
			// notifies fragments.
			if (intent.getAction().equals("com.daldatec.music.newdevicemessage")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					onDeviceBroadCastReceived(bundle);
				}
			} else if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo netWork = NetworkUtil
						.getConnectedNetworkInfo(context);
				if (netWork != null && netWork.isConnected()) {
					getUserAccountDataManager().getUserDetailFromHttpByFirst(
							mUserDataListener);
				}
			}
		}
	};

	private DataReflushListener mUserDataListener = new DataReflushListener() {

		@Override
		public void onReflushComplete() {
			// Devices are refreshed before fragments are told, so the new table is already being
			// read when they react.
			reflushUserDevice();
			onUserDataUpdate();
		}
	};

	// <---------------------------应用更新----------------------------------->

	private void checkAppUpdateWithoutLoading() {
		// The check runs in DataPullService. The only path here that shows its outcome is the
		// appupdate.state.change local broadcast handled by mBroadcastListener.
		Intent intent = new Intent(this, DataPullService.class);
		intent.putExtra("command", "appcheckupdate");
		startService(intent);
	}

	public void checkAppWithLoading() {
		// Clearing clientotaoperate lets the dialog appear again even after an earlier decline.
		// showDoingDialog then sets mCheckByUser, so a "no update" outcome shows the toast.
		getCurrentApplication().put("clientotaoperate", false);
		checkAppUpdateWithoutLoading();
		showDoingDialog();
	}

	private void showDoingDialog() {
		mCheckByUser = true;
		mDoingDialog = DaldatecAppUtil.showDoingDialog(this,
				getString(R.string.str_app_check_update_text));
	}

	private void hideDodingDialog() {
		mCheckByUser = false;
		DaldatecAppUtil.closeDialogsOnDestroy(mDoingDialog);
	}

	private void showUpdateDialog(boolean isshow) {
		// The stored ClientOTAInfo and the clientotaoperate flag are read at every broadcast, not
		// cached between calls.
		mAppOTAInfo = (ClientOTAInfo) getCurrentApplication().getValue(
				"clientotaupdate");
		Boolean isoperate = (Boolean) getCurrentApplication().getValue(
				"clientotaoperate");

		// A dialog is shown only when an update is flagged and the user has not yet acted on one
		// (flag null or false). It is never stacked over a dialog that is already showing.
		// MASTUPDATE gets the one-button dialog whose only button downloads; other types get the
		// two-button dialog, whose left button declines.
		if (mAppOTAInfo != null && mAppOTAInfo.mIsUpdate
				&& (isoperate == null || !isoperate)) {
			if (mUpdateDialog == null || !mUpdateDialog.isShowing()) {
				if (mAppOTAInfo.mUpdateType == ClientOTAInfo.UPDATETYPE.MASTUPDATE) {
					mUpdateDialog = new AppUpdateOneButtonDialog(this,
							mAppOTAInfo.mVersionName, mAppOTAInfo.mReleaseNotes,
							new AppUpdateOneDialogListener());
					mUpdateDialog.show();
				} else {
					mUpdateDialog = new AppUpdateDialog(this,
							mAppOTAInfo.mVersionName, mAppOTAInfo.mReleaseNotes,
							new AppUpdateDialogListener());
					mUpdateDialog.show();
				}
			}
		} else {
			// If no update can be offered, including when the user already acted, a toast appears
			// only for a user-started check.
			if (isshow) {
				showSuccessToast(getString(R.string.str_app_version_latest));
			}
		}
	}

	private void toUpdateApp() {
		ClientOTAInfo otaInfo = (ClientOTAInfo) getCurrentApplication()
				.getValue("clientotaupdate");
		String url = otaInfo.mDownloadUrl;
		if (!TextUtil.isEmpty(url)) {

			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}

			DownloadManager downloadManager = (DownloadManager) this
					.getSystemService(DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(url));
			request.setVisibleInDownloadsUi(true);
			String fileName = Functions
					.convertUrlToFileName(otaInfo.mDownloadUrl);

			if (fileName != null) {
				File file = new File(DaldatecAppUtil.getApkRootDir(this), fileName);
				if (file.exists()) {
					Functions.installApk(this, file);
				} else {
					request.setDestinationInExternalPublicDir("APK",
							fileName);
					request.setTitle(getString(R.string.str_app_download));
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
					request.setMimeType("application/vnd.android.package-archive");
					long downloadId = downloadManager.enqueue(request);
					SharedPreferencesUtils.keepLongValue(this, "downloadfileid",
							downloadId);
				}
			}
		}
	}

	private void ToDownloadAndInstall() {
		ClientOTAInfo otaInfo = (ClientOTAInfo) getCurrentApplication()
				.getValue("clientotaupdate");
		String url = otaInfo.mDownloadUrl;
		if (!TextUtil.isEmpty(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			Intent it = new Intent(this, DataPullService.class);
			it.putExtra("downloadurl", url);
			it.putExtra("command", "appdownload");
			startService(it);
		}
	}

	// <-------------------------------通用回调------------------------------->

	@Override
	public void onUserLoginSuccess() {
		// After login, reflushUserDevice adds the account's bound devices to the table, and every
		// DaldatecFragment is told about the user change.
		super.onUserLoginSuccess();
		mMainFragment.onUserInforUpdate();
		reflushUserDevice();
		onUserDataUpdate();
	}

	@Override
	public void onUserLogoutSuccess() {
		// On logout the table is emptied and rebuilt through InitDataTask before fragments
		// refresh.
		super.onUserLogoutSuccess();
		mMainFragment.onUserInforUpdate();
		onClearUserInfo();
		onUserDataUpdate();
	}

	public void onUserDataUpdate() {
		// There is no explicit null check, but instanceof is false for null entries, so they are
		// skipped anyway.
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onUserDataUpdate();
			}
		}
	}

	private void onClearUserInfo() {
		// Holds the same lock as the synchronized table methods, so a running task never sees the
		// two containers half cleared.
		synchronized (this) {
			mPopDeviceArray.clear();
			mDevicesMap.clear();
		}
		DeviceInfo selectDev = getCurrentDevice();
		// The active view is reset only when a selected device exists and differs from the active
		// one.
		if ((selectDev != null && !selectDev.equals(getActiveDevice()))) {
			initActiveView();
		}
		initUserLocalDevices();

	}

	public List<DaldatecDeviceInfo> getDeviceArrayList() {
		// Returns the live list, not a copy; callers see it change whenever the table is rebuilt.
		return mPopDeviceArray;
	}

	private void initUserLocalDevices() {
		// If the account manager is still loading from its database, the task waits for that load
		// to finish, so it reads the complete user device list.
		UserAccountDataManager manager = getUserAccountDataManager();
		if (manager.isLoadingFromDatabase()) {
			manager.addLocalLoadListener(new UserAccountDataManager.OnLocalLoadListener() {

				@Override
				public void onComplete() {
					InitDataTask task = new InitDataTask();
					TaskDelegate.execute(task);
				}
			});
		} else {
			InitDataTask task = new InitDataTask();
			TaskDelegate.execute(task);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes first to the fl_guide overlay. Without one, the bottom player fragment may
		// consume it. Otherwise the fragmentcontent overlay handles it, and if that overlay
		// declines, the back stack is popped. With no overlay at all, the player is asked again,
		// and if it still declines, the task moves to the background instead of finishing.
		DaldatecFragment fragment = getTopDaldatecFragment();
		if (fragment != null) {
			fragment.onBackPressed();
		} else {
			if (!mPlayerBottomFragment.onBackPressed()) {
				fragment = getCurrentDaldatecFragment();
				if (fragment == null) {
					if (!mPlayerBottomFragment.onBackPressed()) {
						moveTaskToBack(true);
					}
				} else {
					if(!fragment.onBackPressed()){
						getSupportFragmentManager().popBackStackImmediate();
					}
				}
			}
		}
	}

	// <---------------------------设备响应----------------------------------->

	private void deviceNumberChange(DeviceInfo info, String type) {
		// Any type other than adddevice is treated as a removal. The UI list is rebuilt after
		// either case.
		if (type.equals("adddevice")) {
			addLocalDevice(info);
		} else {
			removeLocalDevice(info);
		}
		getPopDevicesFromMap();
	}

	/**
	 * 获取本地局域网设备
	 */
	private synchronized void getLocalDevices() {
		// Merges network-found devices into the table by MAC, creating entries where needed. The
		// LAN data always overwrites the name and MAC. Entries missing from this scan are left as
		// they are.
		List<DeviceInfo> localDevices = getDaldatecDevices();
		DaldatecDeviceInfo daldatecInfo = null;
		if (localDevices != null) {
			for (DeviceInfo info : localDevices) {
				daldatecInfo = mDevicesMap.get(info.getMacAddress());
				if (daldatecInfo != null) {
					daldatecInfo.mLANDevice = info;
				} else {
					daldatecInfo = new DaldatecDeviceInfo();
					daldatecInfo.mLANDevice = info;
					mDevicesMap.put(info.getMacAddress(), daldatecInfo);
				}
				daldatecInfo.mMacAddress = info.getMacAddress();
				daldatecInfo.mDeviceName = info.getName();
			}
		}
	}

	/**
	 * 由设备表生成设备列表，局域网设备排在前面
	 */
	private synchronized void getPopDevicesFromMap() {
		// Each LAN entry is inserted at index 0, so LAN devices come out in reverse HashMap
		// iteration order, which has no fixed order, and their power is copied from the LAN
		// device. WAN-only entries are appended after them.
		mPopDeviceArray.clear();
		Iterator<Map.Entry<String, DaldatecDeviceInfo>> i = mDevicesMap.entrySet()
				.iterator();
		while (i.hasNext()) {
			Map.Entry<String, DaldatecDeviceInfo> item = i.next();
			DaldatecDeviceInfo info = item.getValue();
			if (info.mLANDevice != null) {
				info.mPower = info.mLANDevice.getPower();
				mPopDeviceArray.add(0, info);
			} else {
				mPopDeviceArray.add(info);
			}
		}
	}

	/**
	 * 获取用户设备
	 */
	private synchronized void getUserDeviceFromDataBase() {
		// Drops WAN-only entries the current list shows, so a device unbound since the last load
		// disappears. This assumes the list still mirrors the table. Entries that also have a LAN
		// part stay, and only their WAN part is refreshed below.
		for (DaldatecDeviceInfo deviceInfo : mPopDeviceArray) {
			if (deviceInfo.mLANDevice == null && deviceInfo.mWANDevice != null) {
				mDevicesMap.remove(deviceInfo.mWANDevice.getDeviceMac());
			}
		}
		List<DaldatecDevice> devices = getUserDevices();
		DaldatecDeviceInfo daldatecInfo = null;
		if (devices != null) {
			for (DaldatecDevice daldatecDevice : devices) {
				// An existing entry keeps its LAN-derived name. Only a new WAN-only entry takes
				// its name and MAC from the account record.
				daldatecInfo = mDevicesMap.get(daldatecDevice.mDeviceMac);
				if (daldatecInfo != null) {
					daldatecInfo.mWANDevice = daldatecDevice;
					daldatecInfo.mBinderUser = daldatecDevice.mUserid;
				} else {
					daldatecInfo = new DaldatecDeviceInfo();
					daldatecInfo.mWANDevice = daldatecDevice;
					daldatecInfo.mDeviceName = daldatecDevice.mDeviceName;
					daldatecInfo.mMacAddress = daldatecDevice.mDeviceMac;
					daldatecInfo.mBinderUser = daldatecDevice.mUserid;
					mDevicesMap.put(daldatecDevice.mDeviceMac, daldatecInfo);
				}
			}
		}
	}

	public void reflushUserDevice() {
		// The database read runs in the background, and the selected device is checked on the UI
		// thread afterwards.
		ReflushUserDeviceTask task = new ReflushUserDeviceTask();
		TaskDelegate.execute(task);
	}

	class ReflushUserDeviceTask extends AsyncTask<Object, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			getUserDeviceFromDataBase();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			getPopDevicesFromMap();
			// If the selected device has left the table, the selection moves to the first list
			// entry. Because of the list order, that is a LAN device whenever any exists;
			// otherwise a WAN record is converted. An empty list clears the selection. With no
			// selection at all, MainFragment only refreshes the shown name.
			DeviceInfo devInfo = getCurrentDevice();
			if (devInfo != null) {
				DaldatecDeviceInfo daldatecInfo = mDevicesMap.get(devInfo
						.getMacAddress());
				if (daldatecInfo == null) {
					if (mPopDeviceArray.size() == 0) {
						setCurrentDevice(null);
					} else {
						DaldatecDeviceInfo nextInfo = mPopDeviceArray.get(0);
						if (nextInfo != null && nextInfo.mLANDevice != null) {
							setCurrentDevice(nextInfo.mLANDevice);
						} else if (nextInfo != null) {
							setCurrentDevice(nextInfo.mWANDevice.conver());
						}
					}
				}
			} else {
				mMainFragment.deviceNameChange();
			}
		}
	}

	/**
	 * Full rebuild used at service connect and logout: the LAN merge, then account devices, then
	 * activities loaded from the device manager into the application. The UI list is rebuilt only
	 * in onPostExecute.
	 */
	class InitDataTask extends AsyncTask<Object, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			getLocalDevices();
			getUserDeviceFromDataBase();
			getCurrentApplication().setActivities(
					DataManagerEngine.getInstance(MainActivity.this).getDeviceManager().getActivities(1));
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			getPopDevicesFromMap();
			mMainFragment.deviceNameChange();
		}
	}

	private synchronized boolean addLocalDevice(DeviceInfo info) {
		// Returns false only for null. Otherwise the entry is created or its LAN part replaced,
		// and its name and MAC come from the LAN device.
		if (info != null) {
			DaldatecDeviceInfo daldatecInfo = mDevicesMap.get(info.getMacAddress());
			if (daldatecInfo == null) {
				daldatecInfo = new DaldatecDeviceInfo();
				daldatecInfo.mLANDevice = info;
				mDevicesMap.put(info.getMacAddress(), daldatecInfo);
			} else {
				daldatecInfo.mLANDevice = info;
			}
			daldatecInfo.mMacAddress = info.getMacAddress();
			daldatecInfo.mDeviceName = info.getName();
			return true;
		}
		return false;
	}

	private synchronized boolean removeLocalDevice(DeviceInfo info) {
		// A bound entry with both parts loses only its LAN part. A LAN-only entry is removed, and
		// true is returned only for that case. An entry with a WAN part but no LAN part is left
		// unchanged.
		if (info != null) {
			DaldatecDeviceInfo daldatecInfo = mDevicesMap.get(info.getMacAddress());
			if (daldatecInfo != null) {
				if (daldatecInfo.mWANDevice != null && daldatecInfo.mLANDevice != null) {
					daldatecInfo.mLANDevice = null;
				} else if (daldatecInfo.mWANDevice == null) {
					mDevicesMap.remove(info.getMacAddress());
					return true;
				}
			}
		}
		return false;
	}

	private synchronized void deviceBindStateChange(DaldatecDevice device) {
		// mUserid above zero counts as bound: the entry gets the WAN record and, when it has no
		// LAN part, one converted from it. Otherwise a WAN-only entry is removed, and an entry
		// with a LAN part keeps it while mBinderUser becomes -1.
		if (device != null) {
			DaldatecDeviceInfo daldatecInfo = mDevicesMap.get(device.mDeviceMac);
			if (device.mUserid > 0) {
				if (daldatecInfo == null) {
					daldatecInfo = new DaldatecDeviceInfo();
					daldatecInfo.mLANDevice = device.conver();
					daldatecInfo.mWANDevice = device;
					mDevicesMap.put(device.mDeviceMac, daldatecInfo);
				} else {
					if (daldatecInfo.mLANDevice == null)
						daldatecInfo.mLANDevice = device.conver();
					daldatecInfo.mWANDevice = device;
				}
				daldatecInfo.mBinderUser = device.mUserid;
			} else if (daldatecInfo != null) {
				if (daldatecInfo.mLANDevice == null) {
					mDevicesMap.remove(device.mDeviceMac);
				} else {
					daldatecInfo.mBinderUser = -1;
					daldatecInfo.mWANDevice = null;
				}
			}
			getPopDevicesFromMap();
		}
	}

	public void startCloseTimeDown(int time) {
		getCurrentApplication().startCloseTimeDown(time);
	}

	public void setCloseTimeListener(DownCountTimer timerListener) {
		// Only one countdown receiver is kept; a later call replaces the earlier one.
		mCountTimer = timerListener;
	}

	public boolean isTimerStart() {
		return getCurrentApplication().isTimerStart();
	}

	/**
	 * Relays application countdown ticks to the registered DownCountTimer. When the countdown
	 * ends, the UI gets a final tick of 0 and power-off commands go to each powered-on LAN device.
	 * quit is then posted 3000 ms later on a Handler bound to the calling thread's looper, after
	 * the commands have been handed to the engine.
	 */
	private DaldatecMusicApplication.DownTimerListener mTimerCloseListener = new DaldatecMusicApplication.DownTimerListener() {

		@Override
		public void onTick(long millisUntilFinished) {
			if (mCountTimer != null) {
				mCountTimer.onTick(millisUntilFinished);
			}
		}

		@Override
		public void onFinish() {
			if (mCountTimer != null) {
				mCountTimer.onTick(0);
			}
			closeAllDevicePower();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					quit();
				}
			}, 3000);
		}
	};

	/**
	 * Both buttons set clientotaoperate to true, so showUpdateDialog stays silent until
	 * checkAppWithLoading resets the flag. Only the right button starts the download.
	 */
	class AppUpdateDialogListener implements
			AppUpdateDialog.OnButtonClickListener {

		@Override
		public void onLeftBtnClick(Dialog dialog) {
			dialog.dismiss();
			getCurrentApplication().put("clientotaoperate", true);
		}

		@Override
		public void onRightBtnClick(Dialog dialog) {
			dialog.dismiss();
			ToDownloadAndInstall();
			getCurrentApplication().put("clientotaoperate", true);
		}

	}

	/**
	 * The single button always downloads; this dialog has no decline path.
	 */
	class AppUpdateOneDialogListener implements
			AppUpdateOneButtonDialog.OnButtonClickListener {

		@Override
		public void onButtonClick(Dialog dialog) {
			dialog.dismiss();
			ToDownloadAndInstall();
			getCurrentApplication().put("clientotaoperate", true);
		}

	}

	private void closeAllDevicePower() {
		// Only devices reporting POWERON get a command, so a device that is already off is not
		// sent one.
		List<DeviceInfo> localDevices = getDaldatecDevices();
		for (DeviceInfo info : localDevices) {
			if (info.getPower() == POWER.POWERON) {
				closeDevice(info);
			}
		}
	}

	private void closeDevice(DeviceInfo info) {
		// Sends a power-off through DeviceCommandEnginer, addressed by IP, port and MAC. The
		// DeviceInfo is passed as the token, and both callbacks ignore the outcome.
		DevicePowerCommand.DevicePowerCommandInformation powerInfo = DevicePowerCommand
				.createDevicePowerOffInfor();
		powerInfo.device = new com.daldatec.device.model.DaldatecDevice(info.getIpAddress(), info.getPort(),
				info.getMacAddress());
		powerInfo.mToken = info;
		DevicePowerCommand command = new DevicePowerCommand(powerInfo) {

			@Override
			public void success(Object token, Boolean obj) {

			}

			@Override
			public void failure(Object token, String msg) {

			}
		};
		DeviceCommandEnginer.getInstance(this).execute(command);
	}

	public DaldatecFragment getCurrentDaldatecFragment() {
		// Overlay in R.id.fragmentcontent; the cast requires that container to hold only
		// DaldatecFragment instances.
		return (DaldatecFragment) mFragmentManager
				.findFragmentById(R.id.fragmentcontent);
	}

	public DaldatecFragment getTopDaldatecFragment() {
		// The fl_guide overlay, checked first by onBackPressed and by both device-message
		// handlers.
		return (DaldatecFragment) mFragmentManager.findFragmentById(R.id.fl_guide);
	}

	@Override
	public void serviceConnect() {
		// Runs once the player service is connected. The active view and device table are set up
		// and the first-run flag is cleared. A data URI from the launching intent is played 1000
		// ms later through PlayMusicRunnable.
		super.serviceConnect();
		mService.initActiveView();
		initUserLocalDevices();
		mMainFragment.serviceConnect();
		// 标记应用已不是首次运行
		SharedPreferencesUtils.keepFirstRunBoolean(getApplicationContext(),
				false);

		Uri uri = getIntent().getData();
		if (uri != null && uri.toString().length() > 0) {
			new Handler().postDelayed(new PlayMusicRunnable(), 1000);
		}
	}

	class PlayMusicRunnable implements Runnable {
		@Override
		public void run() {
			// getIntent is read when the runnable fires, so an intent delivered through
			// onNewIntent in the meantime takes precedence.
			Uri uri = getIntent().getData();
			playMusic(uri);
		}
	}

	private void playMusic(Uri uri) {
		String scheme = uri.getScheme();
		String filename;
		if ("file".equals(scheme)) {
			filename = uri.getPath();
		} else {
			filename = uri.toString();
		}
		DataBaseManager mDataBase = DataBaseManager.getInstance(this);
		Music music = mDataBase.getLocalMusic(filename);
		if (music != null) {
			PlayList list = PlayerConvertUtil.createLocalPlayLists();
			list.addPlayItem(PlayerConvertUtil.convertFromMusic(music));
			play(list);
		}
	}

	@Override
	public void onUserRedMusicChange(boolean isNewAdd) {
		super.onUserRedMusicChange(isNewAdd);
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onUserRedMusicChange(isNewAdd);
			}
		}
	}

	@Override
	public void onUserLocalMusicChange() {
		super.onUserLocalMusicChange();
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onUserLocalMusicChange();
			}
		}
	}

	@Override
	public void onUserRedSoundChange(boolean isNewAdd) {
		super.onUserRedSoundChange(isNewAdd);
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onUserRedSoundChange(isNewAdd);
			}
		}
	}

	@Override
	public void onUserChannelChange(boolean isNewAdd) {
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onUserChannelChange(isNewAdd);
			}
		}
	}

	@Override
	public void onUserBroadCastChange(boolean isNewAdd) {
		super.onUserBroadCastChange(isNewAdd);
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onUserBroadCastChange(isNewAdd);
			}
		}
	}

	@Override
	public void onHistoryMusicChange(String mac, boolean isNewAdd) {
		super.onHistoryMusicChange(mac, isNewAdd);
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onHistoryMusicChange(mac, isNewAdd);
			}
		}
	}

	@Override
	public void onDeviceNumChange(DeviceInfo info, String type) {
		super.onDeviceNumChange(info, type);
		// The table is updated before fragments hear about the change, so a fragment reading
		// getDeviceArrayList in its callback sees the new list.
		deviceNumberChange(info, type);
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onDeviceNumChange(info, type);
			}
		}
	}

	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onPlayStateChange(state);
			}
		}
	}

	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onPlayMusicChange();
			}
		}
	}

	@Override
	public void onPlayListChange() {
		super.onPlayListChange();
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onPlayListChange();
			}
		}
	}

	@Override
	public void onPlayMusicChange(DeviceInfo info) {
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onPlayMusicChange(info);
			}
		}
	}

	@Override
	public void onPlayStateChange(DeviceInfo info, int state) {
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onPlayStateChange(info, state);
			}
		}
	}

	@Override
	public void onPlayListChange(DeviceInfo info) {
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onPlayListChange(info);
			}
		}
	}

	@Override
	protected void onDeviceUpdateSuccess(String mac) {
		super.onDeviceUpdateSuccess(mac);
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onDeviceUpdateSuccess(mac);
			}
		}
	}

	@Override
	protected void onXiaMiAuthSuccess(String code) {
		DaldatecFragment fragment = getCurrentDaldatecFragment();
		if (fragment != null) {
			fragment.onXiaMiAuthSuccess(code);
		}
	}

	@Override
	public void onDeviceNameChange(String mac, String newname) {
		// The entry is renamed first for the same reason, so fragments read the new name.
		deviceNameChanged(mac, newname);
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onDeviceNameChange(mac, newname);
			}
		}
	}

	private void deviceNameChanged(String mac, String newname) {
		// An unknown MAC is ignored. The name goes to the entry and to whichever of its LAN and
		// WAN parts exist, and the WAN record is also passed to updateDaldatecDevice.
		if (mDevicesMap != null) {
			DaldatecDeviceInfo rogendevice = mDevicesMap.get(mac);
			if (rogendevice != null) {
				rogendevice.mDeviceName = newname;
				if (rogendevice.mWANDevice != null) {
					rogendevice.mWANDevice.mDeviceName = newname;
					getUserAccountDataManager().updateDaldatecDevice(
							rogendevice.mWANDevice);
				}
				if (rogendevice.mLANDevice != null) {
					rogendevice.mLANDevice.setName(newname);
				}
			}
		}
	}

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onActiveDeviceChange();
			}
		}
	}

	@Override
	public void onKeyChange(String mac, int keyIndex) {
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onKeyChange(mac, keyIndex);
			}
		}
	}

	@Override
	public void onBindStateChange(DaldatecDevice device) {
		super.onBindStateChange(device);
		// The table is changed and the list rebuilt before fragments are notified, as in
		// onDeviceNumChange.
		deviceBindStateChange(device);
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onBindStateChange(device);
			}
		}
	}

	@Override
	public void onPowerStateChange(DeviceInfo info, POWER power) {
		onPowerChanged(info, power);
		List<Fragment> fragments = mFragmentManager.getFragments();
		Iterator<Fragment> it = fragments.iterator();
		while (it.hasNext()) {
			Fragment fragment = it.next();
			if (fragment != null && fragment instanceof DaldatecFragment) {
				((DaldatecFragment) fragment).onPowerStateChange(info, power);
			}
		}
	}

	private void onPowerChanged(DeviceInfo info, POWER power) {
		// Changes only the list entry's mPower, never the table itself. The loop checks LAN
		// entries with a matching MAC and stops at the first one whose power actually changes.
		String mac = info.getMacAddress();
		for (DaldatecDeviceInfo daldatecInfo : mPopDeviceArray) {
			if (daldatecInfo.mLANDevice != null
					&& daldatecInfo.mLANDevice.getMacAddress().equals(mac)) {
				if (daldatecInfo.mPower != power) {
					daldatecInfo.mPower = power;
					break;
				}
			}
		}
	}

	@Override
	protected void onPlayerViewOpen() {
		// The full player view covers MainFragment through the same listener that subFragmentShow
		// uses, but without the overlay counter or a background change.
		mMainFragment.mDaldatecOpenCloseListener.onOpen();

	}

	@Override
	protected void onPlayerViewClose() {
		mMainFragment.mDaldatecOpenCloseListener.onClose();

	}

	/**
	 * Receives the remaining milliseconds from the close timer; a single 0 is sent when the timer
	 * finishes.
	 */
	public interface DownCountTimer {
		public void onTick(long millisUntilFinished);
	}
}
