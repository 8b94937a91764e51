/*
 * Runs the over-the-air firmware update screen for one networked device. It either confirms that
 * the device already runs the target version, or sends the OTA address to the device and then
 * polls the device's update status. A background CheckUpdateThread queries the device every 500 ms
 * and posts each result to mHandler on the main thread. showUpDateInfo maps the device's OTAStatus
 * code to status text, progress and the finish button. When the device reports installing, polling
 * pauses and the handler runs a one-second estimated install progress, removes the device, and
 * waits for it to reappear on DLNA so its software version can be compared with the target.
 */
package com.daldatec.music.fragment.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldatec.device.ConfigureFunction;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.UpdateInfo;
import com.daldatec.music.R;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.TelnetUtil;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.UpdateDeviceInformationAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.daldatec.DeviceConfigure;
import com.daldatec.music.daldatec.update.UpdateDeviceActivity;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The host activity must be an UpdateDeviceActivity, because several methods cast getActivity() to
 * it to read the device, the OTA address and the current version.
 */
public class UpdateDeviceProcessFragment extends UpdateBaseFragment {

	/**
	 * 升级进度。checking 默认等于0
	 */
	public static interface UpdatingProgress {
		/**
		 * These are UI phases held in mCurUpdateProgress, not the device's OTAStatus codes: for
		 * example, device statuses 1, 2 and 4 all map to DOWNLOADING, and onBackPressed only tests
		 * for SUCCESS.
		 */
		public int CHECKING = 0;
		public int DOWNLOADING = 1;
		public int INSTALL = 2;
		public int FAIL = 4;
		public int SUCCESS = 7;
	}

	public static String UPDATETYPE = "updatetype";
	private static int MAX_PROGRESS = 100;
	private static final long SAMPLE_FILE_SIZE = 3156810;// 基础文件大小（bytes）
	private static final int SAMPLE_INSTALL_TIME = 95000;// 基础设备安装时间 (毫秒) 均值
	/**
	 * Defaults to the sample time and is raised in initData for files larger than
	 * SAMPLE_FILE_SIZE.
	 */
	private int INSTALL_TIME = SAMPLE_INSTALL_TIME;// 实际设备安装时间(毫秒)
	private static final int SAMPLE_OFFSET_TIME = 20000;// 基础升级信息停滞时间 (毫秒)
														// 前部分信息，
	private int mInstallTime = 0;// 已经安装的时间
	private static final int DLAN_SEARCH_MAX_COUNT = 5;// 每5次进度刷新发起一次设备搜索
	private TextView mBtnText;
	private View mButtonView;
	private CheckUpdateThread mCheckThread = null;
	private TextView mUpdateStatusView;
	private ProgressBar mUpdateDateProgressView;
	private TextView mReleaseNoteView;
	private boolean mIsToUpdate = false;// 是否是需要进行更新
	private UpdateInfo mUpdateInfo = null;
	private DaldatecDevice mDaldatecDevice = null;
	private OTAAddressInfo mOTAAddress = null;
	private String mMacAddress = null;
	private String mCurrentVerison = null;

	private int mTimeOutCount = 0;// 升级信息查询超时，连续超时多少次
	private int mCurUpdateProgress = UpdatingProgress.CHECKING;// 当前进度,

	/**
	 * CONNECTOK, CONNECTTIMEOUT, SUCCESS and INSTALLPROGRESS share the message-code space of
	 * mHandler, so their values must stay distinct.
	 */
	private final int CONNECTTIMEOUT = 1;// 更新信息查询超时
	private final int CONNECTOK = 0;// 更新信息查询正常
	private boolean mIsSerach = false;
	private int DLNA_SEARCH_COUNT = 0;

	private static final int INSTALLPROGRESS = 10;
	private static final int SUCCESS = 2;// 成功

	private boolean mIsRebootVersion = false;
	private boolean mIsSendReboot = false;
	private boolean mIsActive = false;

	public static UpdateDeviceProcessFragment getUpdateDeviceProcessFragment(boolean updatetype) {
		UpdateDeviceProcessFragment fragment = new UpdateDeviceProcessFragment();
		Bundle argument = new Bundle();
		argument.putBoolean(UPDATETYPE, updatetype);
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle argument = getArguments();
		mIsToUpdate = argument.getBoolean(UPDATETYPE, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mIsActive = true;
		return inflater.inflate(R.layout.fragment_update_device_process, null);
	}

	/**
	 * Clearing mIsActive makes showUpDateInfo skip view updates after the view is gone, and
	 * interrupting the thread ends its polling loop.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mIsActive = false;
		if (mCheckThread != null) {
			mCheckThread.interrupt();
			mCheckThread = null;
		}
	}

	/**
	 * initData must run before initView, because initView reads mOTAAddress.destversion; the
	 * saved-state restore must run before startCheckDeviceVersion, which reads mIsToUpdate.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initView();
		initData(savedInstanceState);
		setBtnClickListen();
		startCheckDeviceVersion();
	}

	private void startCheckDeviceVersion() {
		boolean isneedupdate = false;
		if (!mIsToUpdate) {
			isneedupdate = checkDeviceVersion();
		}
		if (mIsToUpdate || isneedupdate) {
			startUpdate();
			return;
		}
		showSuccessViewView();
	}

	/**
	 * Returns true only when the device is still listed, the OTA flag is the string "true" and the
	 * device's version differs from the target as judged by Functions.isDeviceUpdate; if the
	 * device is missing, the screen is finished through onBackPressed.
	 */
	private boolean checkDeviceVersion() {
		boolean isupdate = false;
		DeviceItem item = MAIN_CONTROL.getMediaService().getDeviceManager().getDeviceItemByMac(mDaldatecDevice.getMacAddress());
		if (item != null && item.isDaldatecDevice()) {
			RemoteDeviceItem rdi = (RemoteDeviceItem) item;
			String version = rdi.getDlanDevice().getVersion();
			if (mOTAAddress.OTAFlag.equals("true")) {
				isupdate = Functions.isDeviceUpdate(version, mOTAAddress.destversion);
			}
		} else {
			showErrorToast(getString(R.string.str_device_removed));
			onBackPressed();
		}
		return isupdate;
	}

	private void startUpdate() {
		postAddress();
	}

	private void setBackHide() {
		((UpdateDeviceActivity) getActivity()).setTitleLeftVisibility(View.GONE);
	}

	private void initView() {
		setBackHide();
		mUpdateStatusView = (TextView) getView().findViewById(R.id.update_status);
		mUpdateDateProgressView = (ProgressBar) getView().findViewById(R.id.updata_progress);
		mUpdateDateProgressView.setMax(MAX_PROGRESS);
		mReleaseNoteView = (TextView) getView().findViewById(R.id.updatereleasenote);
		mBtnText = (TextView) getView().findViewById(R.id.commpletetext);
		mButtonView = getView().findViewById(R.id.commplete_button);
		mButtonView.setVisibility(View.INVISIBLE);
		TextView versioncode = (TextView) getView().findViewById(R.id.versioncode);
		versioncode.setText(mOTAAddress.destversion);
		initReleaseNoteText();
	}

	private void initReleaseNoteText() {
		mReleaseNoteView.setTextColor(Color.RED);
		StringBuilder versionInfo = new StringBuilder();
		versionInfo.append(getString(R.string.update_text_attention_title)).append(getString(R.string.update_text_attention1))
				.append(getString(R.string.update_text_attention2));
		mReleaseNoteView.setText(versionInfo.toString());
	}

	private void failReleaseNoteText() {
		StringBuilder versionInfo = new StringBuilder();
		versionInfo.append(getString(R.string.udpate_device_new_version2)).append(getReleaseNotes())
				.append(getString(R.string.udpate_device_new_version3));
		mReleaseNoteView.setTextColor(getResources().getColor(R.color.text_black_color));
		mReleaseNoteView.setText(versionInfo.toString());
	}

	private void successReleaseNoteText() {
		String string = getString(R.string.update_text_success);
		mReleaseNoteView.setTextColor(getResources().getColor(R.color.text_black_color));
		mReleaseNoteView.setText("" + string);
	}

	/**
	 * Turns literal backslash-r-backslash-n sequences in the release notes into real CRLF line
	 * breaks.
	 */
	private String getReleaseNotes() {
		String txt = mOTAAddress.releasenotes;
		if (txt.indexOf("\\r" + "\\n") != -1) {
			txt = txt.replace("\\r" + "\\n", "\r\n");
		}
		return txt;
	}

	private void initData() {
		mDaldatecDevice = getDaldatecDevice();
		mOTAAddress = getOtaAddress();
		if (mDaldatecDevice != null && mOTAAddress != null && mOTAAddress.filesize != null) {
			long filesize = 0;
			try {
				filesize = Long.valueOf(mOTAAddress.filesize);
			} catch (Exception e) {
			}
			// If filesize fails to parse, it stays 0, the offset is negative and the sample
			// install time is kept.
			long offsetSize = filesize - SAMPLE_FILE_SIZE;
			if (offsetSize > 0) {
				// Integer division truncates to whole MiB before scaling, so the time grows in
				// 5-second steps: for 8,400,000 bytes the offset is 5,243,190, which gives 5 MiB,
				// 25,000 ms and an INSTALL_TIME of 120,000 ms.
				INSTALL_TIME = SAMPLE_INSTALL_TIME + (int) (offsetSize / 1048576 * 5) * 1000;
			}
		}
		mMacAddress = mDaldatecDevice.getMacAddress();
		mCurrentVerison = ((UpdateDeviceActivity) getActivity()).getCurrentVersion();
		initVersionCode();
	}

	private void initVersionCode() {
		mIsSendReboot = false;
		if (!TextUtil.isEmpty(mCurrentVerison)) {
			try {
				// Takes the text after the last underscore; with no underscore, lastIndexOf
				// returns -1 and the whole string is compared.
				String curcode = mCurrentVerison.substring(mCurrentVerison.lastIndexOf("_") + 1);
				// Only these two version suffixes enable the telnet reboot that the install ticker
				// sends 5 s into installation.
				if ("1.0.79".equals(curcode) || "1.0.80".equals(curcode)) {
					mIsRebootVersion = true;
				}
			} catch (Exception ex) {
			}
		}
	}

	public DaldatecDevice getDaldatecDevice() {
		return ((UpdateDeviceActivity) getActivity()).getUpdateDaldatecDevice();
	}

	public OTAAddressInfo getOtaAddress() {
		return ((UpdateDeviceActivity) getActivity()).getOtaAddress();
	}

	/**
	 * A restored instance state overrides the value read from the fragment arguments in onAttach.
	 */
	private void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mIsToUpdate = savedInstanceState.getBoolean(UPDATETYPE, false);
		}
	}

	/**
	 * Runs on the main thread; it receives polling results from CheckUpdateThread and its own
	 * one-second INSTALLPROGRESS ticks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == INSTALLPROGRESS) {
				mInstallTime = mInstallTime + 1000;
				if (mInstallTime >= INSTALL_TIME) {
					// The install window ran out before the device reappeared with the new
					// version, so the update is shown as failed.
					mUpdateInfo.OTAStatus = 5;
					mButtonView.setVisibility(View.VISIBLE);
					showUpDateInfo();
				} else {
					// Dividing by INSTALL_TIME minus 20 s makes the bar reach 100 that much before
					// the window ends. With 95,000 ms, at 37,000 ms the progress is
					// 37000*100/75000 = 49, and from 75,000 ms the bar stays full while device
					// searches run.
					int progress = (mInstallTime * MAX_PROGRESS) / (INSTALL_TIME - SAMPLE_OFFSET_TIME);
					if (progress > MAX_PROGRESS) {
						progress = MAX_PROGRESS;
					}
					// 进度满后，每5秒搜索一次设备。
					if (progress == MAX_PROGRESS) {
						dlnaSearchCommand();
					}
					mUpdateDateProgressView.setProgress(progress);
					// Dropping any pending tick keeps a single one-second ticker chain alive.
					mHandler.removeMessages(INSTALLPROGRESS);
					mHandler.sendEmptyMessageDelayed(INSTALLPROGRESS, 1000);
					if (mIsRebootVersion) {
						// The reboot is sent at most once per install, because mIsSendReboot is
						// reset only in initVersionCode.
						if (mInstallTime >= 5000 && !mIsSendReboot) {
							mIsSendReboot = true;
							SendRebootTask task = new SendRebootTask();
							TaskDelegate.execute(task);
						}
					}
				}
			} else {
				if (msg.what == SUCCESS) {
					DeviceInfo dev = (DeviceInfo) msg.obj;

					DeviceInfo curMain = getActiveDevice();
					// The updated device is made the active device unless it already is.
					if (curMain == null || !curMain.equals(dev)) {
						setCurrentDevice(dev);
					}
					mButtonView.setVisibility(View.VISIBLE);
				} else if (msg.what == CONNECTTIMEOUT) {
					// Results that arrive after polling was paused or released are ignored, since
					// the thread can finish one more query after onPause.
					if (mCheckThread == null || mCheckThread.isPause) {
						return;
					}
					mUpdateInfo = (UpdateInfo) msg.obj;
					// Two consecutive query timeouts are treated as the device having started
					// installing, which enters the install phase in showUpDateInfo.
					mUpdateInfo.OTAStatus = 3;
				} else if (msg.what == CONNECTOK) {
					if (mCheckThread == null || mCheckThread.isPause) {
						return;
					}
					mUpdateInfo = (UpdateInfo) msg.obj;
					LogUtil.i("updateInfo", "updateInfo:" +mUpdateInfo);
					// Final statuses (5 failed, 0 success) reveal the finish button; status -1 is
					// dropped without touching the UI.
					if (mUpdateInfo.OTAStatus == 5 || mUpdateInfo.OTAStatus == UpdatingProgress.CHECKING) {
						mButtonView.setVisibility(View.VISIBLE);
					} else if (mUpdateInfo.OTAStatus == -1) {
						return;
					}
				}
				showUpDateInfo();
			}
		};
	};

	/**
	 * The counter cycles 0 to 4 and a search is sent only at 0, so with one-second ticks a search
	 * goes out on the first full-progress tick and every 5 s after it.
	 */
	private void dlnaSearchCommand() {
		if (DLNA_SEARCH_COUNT == DLAN_SEARCH_MAX_COUNT) {
			DLNA_SEARCH_COUNT = 0;
		}
		if (DLNA_SEARCH_COUNT == 0) {
			dlnaSearch();
		}
		DLNA_SEARCH_COUNT++;
	}

	/**
	 * Asks the reappeared device for its base info and compares its trimmed software version with
	 * the trimmed target version: a match is a success, anything else, including null info, is a
	 * failure.
	 */
	private void findUpdateDaldatecDevice(DeviceInfo info) {
		DeviceItem item = MAIN_CONTROL.getMediaService().getDeviceManager().getDeviceItemByMac(mMacAddress);
		RemoteDeviceItem rdi = (RemoteDeviceItem) item;
		rdi.getBaseInfoAsync(new RemoteDeviceItem.IGetBaseInfoListener() {
			@Override
			public void onGetBaseInfo(RemoteDeviceItem item, BaseDevInfo info) {
				// The callback can arrive after onRelease has nulled the handler.
				if (mHandler == null) {
					return;
				}
				String version = null;
				if (info != null) {
					version = info.softwarever;
				}
				// Clearing the handler stops the install ticker so it cannot later force the
				// failure state.
				mHandler.removeCallbacksAndMessages(null);
				if (version != null && version.trim().equals(mOTAAddress.destversion.trim())) {
					mUpdateInfo.OTAStatus = 0;
					mHandler.obtainMessage(SUCCESS, DeviceManager.formatFromDeviceItem(item)).sendToTarget();
				} else {
					mUpdateInfo.OTAStatus = 5;
					mButtonView.setVisibility(View.VISIBLE);
					showUpDateInfo();
				}

			}
		});
	}

	private void setBtnClickListen() {
		BtnListen btnlistener = new BtnListen();
		mButtonView.setOnClickListener(btnlistener);
	}

	private class BtnListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commplete_button:
				onBackPressed();
				break;
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(UPDATETYPE, mIsToUpdate);
	}

	// 检查 更新状态
	class CheckUpdateThread extends Thread {
		/**
		 * Starting with zero permits makes tryAcquire act as an interruptible sleep that onResume
		 * can cut short by releasing a permit.
		 */
		private Semaphore mCheckSemaphore = new Semaphore(0);
		private volatile boolean isPause = false;
		private long WAITTIME = 0;

		@Override
		public void run() {
			while (!isInterrupted()) {
				if (isPause) {
					// While paused, leftover permits are drained and the thread waits up to
					// Integer.MAX_VALUE ms unless resumed or interrupted; it still runs one more
					// query after waking.
					mCheckSemaphore.drainPermits();
					WAITTIME = Integer.MAX_VALUE;
				} else {
					WAITTIME = 1 * 500;
				}
				try {
					mCheckSemaphore.tryAcquire(WAITTIME, TimeUnit.MILLISECONDS);
				} catch (InterruptedException ex) {
					return;
				}
				UpdateInfo updateInfo = ConfigureFunction.getOTAUpdateStatusFromDevice(mDaldatecDevice);
				if (updateInfo.timeOutFlag) {
					mTimeOutCount++;
				} else {
					mTimeOutCount = 0;
				}
				Message msg = new Message();
				msg.obj = updateInfo;
				LogUtil.i("query", "conn times:" +mTimeOutCount);
				// Only the second consecutive timeout is sent as CONNECTTIMEOUT; any other count,
				// including a third timeout, is sent as CONNECTOK with the timed-out info.
				if (mTimeOutCount == 2) {
					LogUtil.i("updatetimeout", "mTimeOutCount:" + mTimeOutCount);
					msg.what = CONNECTTIMEOUT;
				} else {
					msg.what = CONNECTOK;
				}
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		}

		public void onPause() {
			isPause = true;
		}

		public void onResume() {
			isPause = false;
			mCheckSemaphore.release();
		}
	}

	// 移除设备并上报当前用户的设备信息
	private void removeDevice() {
		// The device is removed locally, then reported to the server with its MAC address read
		// before removal.
		DeviceInfo devInfo = DeviceConfigure.convertFromDaldatecDevice(mDaldatecDevice);
		MAIN_CONTROL.removeDevice(devInfo);
		// 使用原来的 Mac 地址上报设备信息。
		sendCurrentUserDeviceInfor(devInfo.getMacAddress());
	}

	private void sendCurrentUserDeviceInfor(String devmac) {
		long uid = MAIN_CONTROL.getLoginUserId();
		// Reporting needs a logged-in user and a connected Wi-Fi BSSID; otherwise it only logs and
		// returns.
		if (uid <= 0) {
			LogUtil.d("sendCurrentUserDeviceInfor No User Login...............");
			return;
		}
		WifiManager wifimanager = (WifiManager) MAIN_CONTROL.getSystemService(Context.WIFI_SERVICE);
		String routeMac = wifimanager.getConnectionInfo().getBSSID();
		if (TextUtil.isEmpty(routeMac)) {
			LogUtil.d("sendCurrentUserDeviceInfor Router Mac Is Null...............");
			return;
		}
		// Normalises the router MAC, for example "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
		routeMac = routeMac.replace(":", "").toLowerCase();

		UtilsManager manager = ControlManagerEngine.getInstance(MAIN_CONTROL).getUtilsManager();
		UpdateDeviceInformationAction.UpdateDeviceInformation infor = new UpdateDeviceInformationAction.UpdateDeviceInformation();
		infor.action = 2;
		infor.routeMac = routeMac;
		infor.uid = String.valueOf(uid);
		infor.devMac = devmac;
		UpdateDeviceInformationAction action = new UpdateDeviceInformationAction(infor) {

			@Override
			public void success(Object token, BaseObject obj) {
				LogUtil.d("sendCurrentUserDeviceInfor Success...............");
			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				LogUtil.d("sendCurrentUserDeviceInfor Failure...............");
			}
		};
		manager.updateUserDeviceInformation(action);
	}

	/**
	 * Only statuses 1, 2, 4 and the fallback branch reach the download-progress update below;
	 * statuses 3, 0 and 5 return early.
	 */
	private void showUpDateInfo() {
		if(!mIsActive){
			return;
		}
		if (mUpdateInfo.OTAStatus == UpdatingProgress.DOWNLOADING) {// 正在下载
			mCurUpdateProgress = UpdatingProgress.DOWNLOADING;
			mUpdateStatusView.setText(R.string.udpate_device_download_file);
		} else if (mUpdateInfo.OTAStatus == 2)
		// 正在下载
		{
			mCurUpdateProgress = UpdatingProgress.DOWNLOADING;
			mUpdateStatusView.setText(R.string.udpate_device_download_file);
		} else if (mUpdateInfo.OTAStatus == 4)
		// 正在MD5校验
		{
			mCurUpdateProgress = UpdatingProgress.DOWNLOADING;
			mUpdateStatusView.setText(R.string.udpate_device_md5check);
		} else if (mUpdateInfo.OTAStatus == 3)
		// 正在更新
		{
			mCurUpdateProgress = UpdatingProgress.INSTALL;
			if (mCheckThread != null) {
				mCheckThread.onPause();
			}
			mUpdateStatusView.setText(R.string.udpate_device_inistall_file);
			// Starts the install ticker from zero and removes the device after 4 s, since the
			// device is expected to drop off the network while installing.
			mHandler.sendEmptyMessageDelayed(INSTALLPROGRESS, 1000);
			mUpdateDateProgressView.setProgress(0);
			mInstallTime = 0;// 重置安装的时间
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					removeDevice();
				}
			}, 4000);
			return;
		} else if (mUpdateInfo.OTAStatus == 0)
		// 升级成功
		{
			mCurUpdateProgress = UpdatingProgress.SUCCESS;
			if (mCheckThread != null) {
				mCheckThread.onPause();
			}
			mUpdateStatusView.setText(R.string.udpate_device_update_success);
			mUpdateDateProgressView.setProgress(100);
			successReleaseNoteText();
			return;
		} else if (mUpdateInfo.OTAStatus == 5) {
			mCurUpdateProgress = UpdatingProgress.FAIL;
			if (mCheckThread != null) {
				mCheckThread.onPause();
			}
			mUpdateStatusView.setTextColor(Color.RED);
			mUpdateStatusView.setText(R.string.udpate_device_update_fail);
			failReleaseNoteText();
			return;
		} else// 连接失败
		{
			if (mCheckThread != null) {
				mCheckThread.onPause();
			}
			mUpdateStatusView.setTextColor(Color.RED);
			mUpdateStatusView.setText(R.string.udpate_device_connect_timeout);
			failReleaseNoteText();
		}
		// A non-numeric progress string leaves progress at 0.
		if (!mUpdateInfo.OTADownloadProgress.equals("")) {
			int progress = 0;
			String strprogress = mUpdateInfo.OTADownloadProgress.trim();
			try {
				progress = Integer.valueOf(strprogress);
			} catch (Exception e) {
			}
			mUpdateDateProgressView.setProgress(progress);
		}
	}

	/**
	 * Sends the OTA address to the device off the main thread; polling starts only if the device
	 * accepts it, otherwise the failure view is shown.
	 */
	private void postAddress() {
		AsyncTask<Object, Void, Boolean> task = new AsyncTask<Object, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... arg0) {
				return ConfigureFunction.setOTAUrlToDevice(mDaldatecDevice, mOTAAddress);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					mCheckThread = new CheckUpdateThread();
					mCheckThread.start();
				} else {
					showSetUrlFialView();
				}
			};
		};
		TaskDelegate.execute(task);
	}

	private void showSetUrlFialView() {
		mUpdateInfo = new UpdateInfo();
		mUpdateInfo.OTAStatus = 5;
		mButtonView.setVisibility(View.VISIBLE);
		showUpDateInfo();
	}

	/**
	 * Used when the device already runs the target version: it marks success and posts SUCCESS so
	 * the device becomes active and the button appears.
	 */
	private void showSuccessViewView() {
		if (mHandler == null) {
			return;
		}
		mUpdateInfo = new UpdateInfo();
		mUpdateInfo.OTAStatus = 0;
		mHandler.removeCallbacksAndMessages(null);
		DeviceItem item = MAIN_CONTROL.getMediaService().getDeviceManager().getDeviceItemByMac(mDaldatecDevice.getMacAddress());
		DeviceInfo info = DeviceManager.formatFromDeviceItem(item);
		mHandler.obtainMessage(SUCCESS, info).sendToTarget();
	}

	/**
	 * Reports success with the device MAC or reports failure to the host, then stops polling; it
	 * always consumes the back press.
	 */
	@Override
	public boolean onBackPressed() {
		if (mCurUpdateProgress == UpdatingProgress.SUCCESS) {// 成功
			Bundle bundle = new Bundle();
			bundle.putString(UpdateDeviceActivity.DEVICE_MAC, mMacAddress);
			MAIN_CONTROL.onSuccessFinish(bundle);
		} else {// 失败

			MAIN_CONTROL.onFailFinish();
		}
		onRelease();
		return true;
	}

	private void onRelease() {
		if (mCheckThread != null) {
			mCheckThread.interrupt();
			mCheckThread = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		// Other paths check mHandler for null after this, so late callbacks do nothing.
		mHandler = null;
	}

	@Override
	public void onDlnaDeviceNumberChange(DeviceInfo info, String type) {
		LogUtil.e("Device Update.........onDeviceNumberChange:" + type + " Device name:" + info.getName());
		
		// Only an add event whose MAC matches the updating device, compared case-insensitively,
		// starts the version check.
		if ("adddevice".equals(type) && info.getMacAddress().equalsIgnoreCase(mMacAddress)) {
			// 发现了升级的设备。
			LogUtil.e("已经找到了更新的设备。发起请求查看是否更新成功。。");
			findUpdateDaldatecDevice(info);
		}
	}

	class SendRebootTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... arg0) {
			LogUtil.e("为部分设备使用的Reboot 命令 任务。");
			TelnetUtil telnet = new TelnetUtil();
			try {
				// Opens a telnet session on port 23 of the device and sends reboot; errors are
				// printed and the session is always closed.
				telnet.connect(mDaldatecDevice.getIpAddress(), 23, "TELNET_USER", "TELNET_PASSWORD");
				telnet.send("reboot");
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					telnet.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return null;
		}

	}
}
