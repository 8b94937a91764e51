/*
 * Shows and edits a device's pair of scheduled switch times (on and off) for the MAC passed in the
 * arguments. onActivityCreated starts InitDataTask, which loads the stored entries in the
 * background, converts them from UTC to local time and stores them as onOldDevice/offOldDevice
 * with editable clones onDevice/offDevice. The toggle and the time dialog change the editable
 * copies and call sendDeviceCloseMessage, which converts local times back to UTC and sends them
 * through UtilsManager. showTimeView redraws from the old copies, and isClose, set there, gates
 * whether the time rows react to taps.
 */
package com.daldatec.music.fragment.setting;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.MyToggle;
import com.daldatec.music.common.ui.dialog.RemindLoveTimeDialog;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.DeviceCloseAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.DeviceClose;
import com.daldatec.music.netcontrol.model.DeviceCloseList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.DeviceManager;
import com.daldatec.util.TaskDelegate;

import java.util.Calendar;

public class DeviceCloseFragment extends BottomBackFragmentBase implements
		View.OnClickListener {

	/**
	 * Toggle for enabling the schedule; its listener calls changeLedLight, which changes both
	 * entries together.
	 */
	private MyToggle mToggle;
	private TextView onTextView;
	private TextView offTextView;
	private TextView onStrView;
	private TextView offStrView;

	/**
	 * Last loaded or last sent entries in local time; they drive the display, seed the time dialog
	 * and are the baseline for detecting changes.
	 */
	private DeviceClose onOldDevice;
	private DeviceClose offOldDevice;
	/**
	 * Editable entries changed by the toggle and the dialog; they stay null until InitDataTask
	 * finishes, and changeLedLight ignores toggles until then.
	 */
	private DeviceClose offDevice;
	private DeviceClose onDevice;
	/**
	 * True when the drawn schedule is disabled; set only in showTimeView and read by onClick and
	 * the change check.
	 */
	private boolean isClose;
	private String mMac;
	private int mStatus;//1: open   2:close
	private String night;
	private String afternoon;
	private String noon;
	private String forenoon;
	private String morning;
	private String weehours;
	private String closeDetailStr;
	private TextView closeDetailView;

	/**
	 * Puts the MAC into the arguments under "macaddress"; onAttach reads it back with getString,
	 * so the bundle must survive recreation for mMac to be restored.
	 */
	public static DeviceCloseFragment getDeviceCloseFragment(String mac) {
		final DeviceCloseFragment fragment = new DeviceCloseFragment();
		Bundle argumengt = new Bundle();
		argumengt.putSerializable("macaddress", mac);
		fragment.setArguments(argumengt);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMac = getArguments().getString("macaddress");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initResource();
		initTitle();
		initView();
		initData();
		showTimeView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_close, null);
		return view;
	}

	private void initResource() {
		night = getString(R.string.night);
		afternoon = getString(R.string.afternoon);
		noon = getString(R.string.noon);
		forenoon = getString(R.string.forenoon);
		morning = getString(R.string.morning);
		weehours = getString(R.string.weehours);
		closeDetailStr = getString(R.string.device_close_detail);

	}

	private void initTitle() {
		View view = getView();
		TextView titlebar = (TextView) view.findViewById(R.id.tv_title);
		titlebar.setText(R.string.time_switch);
		setBottomVisibility(false);
	}

	private void initView() {
		View view = getView();
		mToggle = (MyToggle) view.findViewById(R.id.mt_toggle);
		mToggle.setImageRes(R.drawable.mytoggle_2, R.drawable.mytoggle_4,
				R.drawable.mytoggle_1);
		onTextView = (TextView) view.findViewById(R.id.on_time);
		offTextView = (TextView) view.findViewById(R.id.off_time);
		onStrView = (TextView) view.findViewById(R.id.on_time_str);
		offStrView = (TextView) view.findViewById(R.id.off_time_str);

		closeDetailView = (TextView) view.findViewById(R.id.close_detail);

		view.findViewById(R.id.rl_on).setOnClickListener(this);
		view.findViewById(R.id.rl_off).setOnClickListener(this);

		mToggle.setToggleState(false);

		mToggle.setOnToggleStateListener(new MyToggle.OnToggleStateListener() {
			@Override
			public void onToggleState(boolean state) {
				changeLedLight(state);
			}
		});
	}

	private void initData() {
		onOldDevice = new DeviceClose();
		offOldDevice = new DeviceClose();
		InitDataTask task = new InitDataTask();
		TaskDelegate.executeImediate(task);
	}

	/**
	 * Enabled means onOldDevice.status == 1; only the on entry is checked, since the toggle always
	 * sets both entries to the same status.
	 */
	private void showTimeView() {
		onTextView.setText(Functions.convertTimeToStr(onOldDevice.hour,
				onOldDevice.minute));
		offTextView.setText(Functions.convertTimeToStr(offOldDevice.hour,
				offOldDevice.minute));
		if (onOldDevice.status == 1) {
			isClose = false;
			mToggle.setToggleState(true);
			onStrView.setTextColor(getResources().getColor(R.color.text_gray_one_color));
			offStrView.setTextColor(getResources().getColor(R.color.text_gray_one_color));
			onTextView.setTextColor(getResources().getColor(R.color.black));
			offTextView.setTextColor(getResources().getColor(R.color.black));
		} else {
			isClose = true;
			mToggle.setToggleState(false);
			onStrView.setTextColor(getResources().getColor(R.color.text_gray_three_color));
			offStrView.setTextColor(getResources().getColor(R.color.text_gray_three_color));
			onTextView.setTextColor(getResources().getColor(R.color.text_gray_two_color));
			offTextView.setTextColor(getResources().getColor(R.color.text_gray_two_color));
		}
		// The format gets the off entry's text first and the on entry's second.
		closeDetailView.setText(String.format(closeDetailStr,
				getDetailString(offOldDevice), getDetailString(onOldDevice)));

	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while disabled. Only rl_on and rl_off have this listener, so type is 1
		// or 2; a 0 would fall into showTimeDialog's off branch.
		if (!isClose) {
			int type = 0;// 1:on 2:off 
			switch (v.getId()) {
			case R.id.rl_off:
				type = 2;
				break;

			case R.id.rl_on:
				type = 1;
				break;
			}
			showTimeDialog(type);
		}

	}

	private void changeLedLight(boolean islight) {
		if (onDevice == null || offDevice == null) {
			return;
		}
		if (islight) {
			onDevice.status = 1;
			offDevice.status = 1;
		} else {
			onDevice.status = 2;
			offDevice.status = 2;
		}
		sendDeviceCloseMessage();
	}

	/**
	 * Copies the picked hour and minute into the editable entry chosen by type (1 on, anything
	 * else off), then sends at once; the display only changes after the send succeeds.
	 */
	private RemindLoveTimeDialog.RemindTimeCallback mTimeListener = new RemindLoveTimeDialog.RemindTimeCallback() {
		@Override
		public void onResult(int type, Calendar c, String peroid) {
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			if (type == 1) {
				onDevice.hour = hour;
				onDevice.minute = minute;
				onDevice.peroid = peroid;

			} else {
				offDevice.hour = hour;
				offDevice.minute = minute;
				offDevice.peroid = peroid;
			}

			sendDeviceCloseMessage();
		}
	};

	private void showTimeDialog(int type) {
		// The dialog opens on the last sent time rather than the unsent edit, so a failed edit
		// starts again from the stored value.
		Calendar c = Calendar.getInstance();
		String mPeriod = "";
		if (type == 1) {
			c.set(Calendar.HOUR_OF_DAY, onOldDevice.hour);
			c.set(Calendar.MINUTE, onOldDevice.minute);
			mPeriod = onOldDevice.peroid;
		} else {
			c.set(Calendar.HOUR_OF_DAY, offOldDevice.hour);
			c.set(Calendar.MINUTE, offOldDevice.minute);
			mPeriod = offOldDevice.peroid;
		}

		RemindLoveTimeDialog dialog = new RemindLoveTimeDialog(0, c,
				mPeriod, type);
		dialog.setRemindTimeCallback(mTimeListener);
		dialog.show(getChildFragmentManager(), "dialog");
	}

	/**
	 * Sends nothing when both entries equal the last sent ones and the enabled state matches
	 * isClose. Otherwise the old copies are replaced before the request, so showTimeView on
	 * success draws the values just sent; a failure restores the previous ones.
	 */
	private void sendDeviceCloseMessage() {
		// Kept so failure can roll back, because the fields are reassigned below before the
		// request is sent.
		final DeviceClose prevOnDevice = onOldDevice;
		final DeviceClose prevOffDevice = offOldDevice;
		if (onOldDevice.equals(onDevice)&&offOldDevice.equals(offDevice)&&
				(onOldDevice.status == 1? true:false)==(isClose?false:true)) {
			return;
		}else {
			offOldDevice = offDevice.clone();
			onOldDevice = onDevice.clone();
		}
		
		UtilsManager utilsManager = ControlManagerEngine.getInstance(mActivity)
				.getUtilsManager();
		DeviceCloseAction.DeviceCloseInformation infor = DeviceCloseAction
				.createDeviceCloseInfor();
		infor.onMessage = onDevice.clone();
		infor.offMessage = offDevice.clone();

		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.HOUR_OF_DAY, onOldDevice.hour);
		ca.set(Calendar.MINUTE, onOldDevice.minute);
		// The offset taken at the on time is reused for the off time. With UTC+8, a local on time
		// of 07:30 becomes 23:30, so onhour is 23.
		int zone = ca.getTimeZone().getOffset(ca.getTimeInMillis());// 时区差
		ca.setTimeInMillis(ca.getTimeInMillis() - zone);
		int onhour = ca.get(Calendar.HOUR_OF_DAY);
		int onminute = ca.get(Calendar.MINUTE);

		ca = Calendar.getInstance();
		ca.set(Calendar.HOUR_OF_DAY, offOldDevice.hour);
		ca.set(Calendar.MINUTE, offOldDevice.minute);
		ca.setTimeInMillis(ca.getTimeInMillis() - zone);
		int offhour = ca.get(Calendar.HOUR_OF_DAY);
		int offminute = ca.get(Calendar.MINUTE);

		infor.onMessage.hour = onhour;
		infor.onMessage.minute = onminute;
		infor.offMessage.hour = offhour;
		infor.offMessage.minute = offminute;
		// The period is recomputed from the converted UTC hour and minute, with the same flag as
		// InitDataTask but set to true.
		infor.onMessage.peroid = Functions.getPeriod(true, onhour + ":"
				+ onminute, onDevice.peroid);
		infor.offMessage.peroid = Functions.getPeriod(true, offhour + ":"
				+ offminute, offDevice.peroid);

		DeviceCloseAction mDeviceCloseAction = new DeviceCloseAction(infor) {

			@Override
			public void success(Object token, BaseObject obj) {
				// The display is redrawn only when the reply is non-null with error code 0 and the
				// fragment is still added.
				if (obj != null && obj.getErrorCode() == 0) {
					showSuccessToast(obj.getErrorDescription());
					if (DeviceCloseFragment.this.isResumed()) {
						showTimeView();
					} else if (DeviceCloseFragment.this.isAdded()) {
						showTimeView();
					}
				}
			}

			@Override
			public void failure(Object token, int errcode, String message) {
				DeviceCloseFragment.this.onOldDevice = prevOnDevice;
				DeviceCloseFragment.this.offOldDevice = prevOffDevice;
				// Editable copies are rebuilt from the restored baseline, which discards the
				// unsent edit as well.
				DeviceCloseFragment.this.onDevice = prevOnDevice.clone();
				DeviceCloseFragment.this.offDevice = prevOffDevice.clone();
				showErrorToast(message);
				showTimeView();
			}
		};
		utilsManager.closeDevice(mDeviceCloseAction);
	}

	/**
	 * Loads the stored schedule off the main thread, then adjusts and publishes it on the main
	 * thread in onPostExecute.
	 */
	class InitDataTask extends AsyncTask<Object, Void, DeviceCloseList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected DeviceCloseList doInBackground(Object... arg0) {
			DeviceManager manager = DataManagerEngine.getInstance(mActivity)
					.getDeviceManager();
			return manager.getDeviceCloseSync(mMac);

		}

		@Override
		protected void onPostExecute(DeviceCloseList mDeviceClose) {
			super.onPostExecute(mDeviceClose);
			// Only a list of exactly two entries is used; any other result keeps the fresh objects
			// from initData and marks both as disabled (status 2), with stype 1 for on and 2 for
			// off.
			if (mDeviceClose.mCloses != null && mDeviceClose.mCloses.size() == 2) {
				for (DeviceClose d : mDeviceClose.mCloses) {
					d.peroid = Functions.getPeriod(false,
							d.hour + ":" + d.minute, d.peroid);
					Calendar c = Calendar.getInstance();
					c.set(Calendar.HOUR_OF_DAY, d.hour);
					c.set(Calendar.MINUTE, d.minute);
					int zone = c.getTimeZone().getOffset(c.getTimeInMillis());// 时区差
					// Stored times are UTC, so adding the local offset gives local time: with
					// UTC+8, 23:30 becomes 07:30.
					c.setTimeInMillis(c.getTimeInMillis() + zone);
					d.hour = c.get(Calendar.HOUR_OF_DAY);
					d.minute = c.get(Calendar.MINUTE);

					// stype 1 is the on entry; any other stype is taken as the off entry.
					if (d.stype == 1) {
						onOldDevice = d;
					} else {
						offOldDevice = d;
					}
				}

			} else {
				onOldDevice.macaddr = mMac;
				onOldDevice.status = 2;
				onOldDevice.stype = 1;

				offOldDevice.macaddr = mMac;
				offOldDevice.status = 2;
				offOldDevice.stype = 2;
			}

			onDevice = onOldDevice.clone();
			offDevice = offOldDevice.clone();
			// The second branch covers the first, because a resumed fragment is also added: the
			// view is drawn only while attached.
			if (DeviceCloseFragment.this.isResumed()) {
				showTimeView();
			} else if (DeviceCloseFragment.this.isAdded()) {
				showTimeView();
			}

		}
	}

	/**
	 * Prefixes the time with a part-of-day label chosen by hour: 20–23 night, 14–19 afternoon,
	 * 12–13 noon, 10–11 forenoon, 6–9 morning, 0–5 wee hours; e.g. hour 13 gives the noon text. A
	 * negative hour gets no label.
	 */
	private String getDetailString(DeviceClose androidClose) {
		StringBuilder sb = new StringBuilder();
		String closeTime = Functions.convertTimeToStr(androidClose.hour,
				androidClose.minute);
		if (androidClose.hour > 19) {
			sb.append(night);
		} else if (androidClose.hour > 13) {
			sb.append(afternoon);
		} else if (androidClose.hour > 11) {
			sb.append(noon);
		} else if (androidClose.hour > 9) {
			sb.append(forenoon);
		} else if (androidClose.hour > 5) {
			sb.append(morning);
		} else if (androidClose.hour >= 0) {
			sb.append(weehours);
		}
		sb.append(closeTime);
		return sb.toString();
	}

}
