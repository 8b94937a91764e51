/*
 * A settings screen that shows the app version, marks an available app update, opens the feedback
 * and about screens, and manages a close timer. When the active device is a Daldatec device known
 * to DeviceManager, the close time is read from and written to the device as an absolute target in
 * epoch seconds, and this fragment counts it down itself. Otherwise MainActivity runs the
 * countdown and reports ticks through the registered listener. A chosen time is always applied to
 * the app timer first and then sent to the device if there is one.
 */
package com.daldatec.music.fragment.setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DeviceGetCloseTimeCommand;
import com.daldatec.device.command.DeviceSetCloseTimeCommand;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.dialog.DeviceCloseTimeDialog;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.MusicUtils;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.model.ClientOTAInfo;
import com.daldatec.music.player.model.DeviceInfo;

import java.util.Calendar;

public class SettingFragment extends BottomBackFragmentBase implements
		View.OnClickListener {
	/**
	 * Software version compared with the device's version in showTimeDialog; when
	 * Functions.isDeviceUpdate flags the device against it, the timer dialog is refused.
	 */
	private static final String DEVICE_CLOSE_VERSION = "1.0.121";
	private DeviceInfo mCurrentDaldatecDevice;
	/**
	 * Absolute close time in epoch seconds, with 0 meaning none; the set and get commands and
	 * their callbacks share it.
	 */
	private long mTargetTime = 0;;
	private TextView mTimeCountTextView = null;
	private MainActivity mMainActivity = null;
	private View mAppVersionNewIcon = null;
	private CountDownTimer mDownTimer = null;
	/**
	 * Filled asynchronously by mOnGetBaseInfoListener and null until that reply arrives, so
	 * showTimeDialog refuses the device path meanwhile.
	 */
	private BaseDevInfo mBaseDeviceInfo;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_setting, null);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Cancelling the timer stops ticks from writing to a discarded view, and clearing the
		// listener stops MainActivity from calling into this fragment.
		super.onDestroyView();
		if (mDownTimer != null) {
			mDownTimer.cancel();
			mDownTimer = null;
		}
		if (mMainActivity != null) {
			mMainActivity.setCloseTimeListener(null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before initCloseTime, because initCloseTime branches on the
		// mCurrentDaldatecDevice value that initView sets.
		initTitle();
		initView();
		initCloseTime();
		setOnClickListener();
		initAppVersion();
	}

	private void initTitle() {
		TextView tvTitle = (TextView) getView().findViewById(R.id.tv_title);
		tvTitle.setText(R.string.setting);
	}

	private void initView() {

		mCurrentDaldatecDevice = getActiveDevice();
		// Anything other than a Daldatec device is treated as no device, so the close time is kept
		// only in the app.
		if (mCurrentDaldatecDevice == null
				|| !mCurrentDaldatecDevice.isDaldatecDevice()) {
			mCurrentDaldatecDevice = null;
		} else {
			initDeviceBaseInfo();
		}

		mTimeCountTextView = (TextView) getView()
				.findViewById(R.id.app_close_time);
		mAppVersionNewIcon = getView().findViewById(R.id.app_new_icon);

	}

	private void initDeviceBaseInfo() {
		DeviceManager deviceManager = DeviceManager.getInstance();
		DeviceItem deviceItem = deviceManager
				.getDeviceItemByMac(mCurrentDaldatecDevice.getMacAddress());

		if (deviceItem == null) {
			// A device that DeviceManager does not know falls back to the app-only timer.
			mCurrentDaldatecDevice = null;
		} else {
			RemoteDeviceItem remoteDeviceItem = (RemoteDeviceItem) deviceItem;
			// Base info arrives later in mOnGetBaseInfoListener, so mBaseDeviceInfo may still be
			// null when the user taps the close row.
			remoteDeviceItem.getBaseInfoAsync(mOnGetBaseInfoListener);
		}

	}

	private RemoteDeviceItem.IGetBaseInfoListener mOnGetBaseInfoListener = new RemoteDeviceItem.IGetBaseInfoListener() {

		@Override
		public void onGetBaseInfo(RemoteDeviceItem deviceItem,
				BaseDevInfo baseInfo) {
			mBaseDeviceInfo = baseInfo;
		}

	};

	private void initCloseTime() {
		mMainActivity = (MainActivity) mActivity;

		if (mCurrentDaldatecDevice == null) {
			// In app mode MainActivity owns the countdown and pushes ticks here; if no timer is
			// running, the no-close text is shown at once.
			mMainActivity.setCloseTimeListener(mCounterListener);
			if (!mMainActivity.isTimerStart()) {
				mTimeCountTextView.setText(R.string.str_app_close_no);
			}

		} else {
			getDeviceTimeCount();
		}

	}

	private void initAppVersion() {
		if (mActivity == null || mActivity.getCurrentApplication() == null) {
			return;
		}

		// The update flag is read from the application under the key "clientotaupdate", and the
		// icon is visible only for a ClientOTAInfo whose mIsUpdate is true.
		Object obj = mActivity.getCurrentApplication().getValue(
				"clientotaupdate");
		ClientOTAInfo info = null;
		if (obj != null)
			info = (ClientOTAInfo) obj;
		if (info != null && info.mIsUpdate) {
			mAppVersionNewIcon.setVisibility(View.VISIBLE);
		} else {
			mAppVersionNewIcon.setVisibility(View.INVISIBLE);
		}

	}

	private MainActivity.DownCountTimer mCounterListener = new MainActivity.DownCountTimer() {

		@Override
		public void onTick(long millisUntilFinished) {
			// Ticks are drawn only while resumed; milliseconds become whole seconds, so 90500 ms
			// shows as 90 seconds.
			if (isResumed()) {
				String countDowntext = MusicUtils.makeTimeString(
						mActivity,
						millisUntilFinished / 1000);

				mTimeCountTextView.setText(countDowntext);
			}
		}

	};

	private void setOnClickListener() {
		getView().findViewById(R.id.rl_close).setOnClickListener(this);
		getView().findViewById(R.id.rl_feedback).setOnClickListener(this);
		getView().findViewById(R.id.rl_check_update).setOnClickListener(this);
		getView().findViewById(R.id.rl_about).setOnClickListener(this);
		getView().findViewById(R.id.exit).setOnClickListener(this);
		// Version
		TextView tv = (TextView) getView().findViewById(R.id.app_v_version);
		String versionName = Functions.getVersionName(getActivity());
		tv.setText(versionName);
	}

	@Override
	public void onClick(View v) {
		v.postDelayed(new ButtonEnableTask(v), 500);
		switch (v.getId()) {
		case R.id.exit: {
			quit();
		}
			break;
		case R.id.rl_close: {
			showTimeDialog();
		}
			break;
		case R.id.rl_feedback: {
			FeedbackFragment feedbackFragment = new FeedbackFragment();
			goToNextFragment(feedbackFragment);
		}
			break;
		case R.id.rl_check_update: {
			MainActivity activity = (MainActivity) mActivity;
			activity.checkAppWithLoading();
		}
			break;
		case R.id.rl_about: {
			AboutFragment aboutFragment = new AboutFragment();
			goToNextFragment(aboutFragment);

		}
			break;
		default:
			break;
		}

	}

	private void showTimeDialog() {

		// On the device path the dialog opens only after base info has arrived and passes the
		// version check; with no device it always opens.
		if (mCurrentDaldatecDevice != null
				&& (mBaseDeviceInfo == null || Functions.isDeviceUpdate(
						mBaseDeviceInfo.softwarever, DEVICE_CLOSE_VERSION))) {
			// 需要设备升级到最新版本
			String content = mActivity
					.getString(R.string.device_detail_target_version);

			showErrorToast(content);

			return;

		}
		DeviceCloseTimeDialog dialog = new DeviceCloseTimeDialog();
		dialog.setTimeCountCallback(mTimeCallback);
		dialog.show(getFragmentManager(), "timedialog");

	}

	private DeviceCloseTimeDialog.TimeCountCallback mTimeCallback = new DeviceCloseTimeDialog.TimeCountCallback() {

		@Override
		public void onResult(long time) {
			setDeviceCloseTime(time);

		}
	};

	private void setLocalAppClosteTime(long time) {

		// Zero or negative clears the app timer; a positive number of seconds is narrowed to int
		// for MainActivity.
		if (time <= 0) {
			mTimeCountTextView.setText(R.string.str_app_close_no);
			mMainActivity.startCloseTimeDown(0);
		} else {
			mMainActivity.startCloseTimeDown((int) time);
		}

	}

	// 设置设备关闭时间
	private void setDeviceCloseTime(long time) {
		// 设置手机端app时间
		setLocalAppClosteTime(time);
		if (mCurrentDaldatecDevice == null) {

			return;
		} else {
			// A zero time is sent to the device as zero to clear it; otherwise the target is now
			// plus the duration, so 600 s at 1000000 s gives 1000600.
			if (time == 0) {
				mTargetTime = 0;
			} else {
				mTargetTime = getLocalTimeInSeconds() + time;
			}

			DeviceSetCloseTimeCommand.DeviceSetCloseTimeInformation info = DeviceSetCloseTimeCommand
					.createDeviceSetCloseTimeInfor();
			info.device = new DaldatecDevice(mCurrentDaldatecDevice.getIpAddress(),
					mCurrentDaldatecDevice.getPort());
			info.time = mTargetTime;
			DeviceSetCloseTimeCommand deviceSetCloseTimeCommand = new DeviceSetCloseTimeCommand(
					info) {

				@Override
				public void success(Object sender, Boolean isonline) {
					if (isActivite()) {

						// Remaining time is taken from the stored target at reply time, so the
						// command round trip is subtracted: target 1000600 replied at 1000002
						// gives 598 s.
						long remainingSeconds = mTargetTime - getLocalTimeInSeconds();

						startCloseTimeDown(remainingSeconds);

					}
				}

				@Override
				public void failure(Object sender, String err) {
					showErrorToast(err);
				}
			};

			DeviceCommandEnginer.getInstance(mActivity).execute(
					deviceSetCloseTimeCommand);
		}

	}

	/**
	 * Current wall-clock time in whole epoch seconds, with the milliseconds truncated.
	 */
	private static long getLocalTimeInSeconds() {
		Calendar mCalendar = Calendar.getInstance();

		return mCalendar.getTimeInMillis() / 1000;
	}

	private void getDeviceTimeCount() {

		DeviceGetCloseTimeCommand.DeviceGetCloseTimeInformation info = DeviceGetCloseTimeCommand
				.createDeviceCloseTimeInfor();
		info.device = new DaldatecDevice(mCurrentDaldatecDevice.getIpAddress(),
				mCurrentDaldatecDevice.getPort());
		DeviceGetCloseTimeCommand deviceSetCloseTimeCommand = new DeviceGetCloseTimeCommand(
				info) {

			@Override
			public void success(Object sender, Long targetTime) {
				// The device replies with an absolute target; a zero or past target gives a
				// remaining time of zero or less, which startCloseTimeDown shows as no close time.
				mTargetTime = targetTime;
				long remainingSeconds = mTargetTime - getLocalTimeInSeconds();

				startCloseTimeDown(remainingSeconds);
			}

			@Override
			public void failure(Object sender, String err) {
				if (isActivite()) {
					showErrorToast(err);
				}
			}
		};

		DeviceCommandEnginer.getInstance(mActivity).execute(
				deviceSetCloseTimeCommand);
	}

	public void startCloseTimeDown(long time) {

		// Only one countdown runs at a time; each call cancels the previous one before starting
		// another.
		if (mDownTimer != null) {
			mDownTimer.cancel();
			mDownTimer = null;
		}
		if (time > 0) {
			// Seconds become milliseconds with a one-second tick, so 598 s counts down from 598000
			// ms.
			mDownTimer = new CountDownTimer(time * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (isActivite()) {
						String countDowntext = MusicUtils.makeTimeString(
								mActivity, millisUntilFinished / 1000);

						mTimeCountTextView.setText(countDowntext);
					}
				}

				@Override
				public void onFinish() {
					if (isActivite()) {
						mTimeCountTextView.setText(R.string.str_app_close_no);
					}
				}

			};
			mDownTimer.start();
		} else {
			if (isActivite()) {
				mTimeCountTextView.setText(R.string.str_app_close_no);
			}
		}

	}
}
