/*
 * Runs the reminders hub: a content view with hot, love, message and device entries, whose
 * counters come from two sources. onReflushData sends the MACs of the activity's device list in an
 * async request, and its listener sets the hot and love counts. RemindCountTask sums unread
 * message counts per user device off the main thread, then sets the message count and icon. Both
 * refreshes run after activity creation, when the page is shown again and when the device count
 * changes. Closing a hot or love screen repeats the first refresh, and closing a message screen
 * repeats the second.
 */
package com.daldatec.music.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.remind.RemindContentView;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.base.IDaldatecFragmentOpenCloseListener;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.guide.RemindMessageGuide;
import com.daldatec.music.fragment.remind.RemindHotFragment;
import com.daldatec.music.fragment.remind.RemindLoveFragment;
import com.daldatec.music.fragment.remind.RemindMessageFragment;
import com.daldatec.music.model.RemindMessageManager;
import com.daldatec.music.model.DaldatecDeviceInfo;
import com.daldatec.music.netcontrol.model.LoveAlert;
import com.daldatec.music.netcontrol.model.RemindMainData;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.DeviceManager;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 */
public class RemindFragment extends DaldatecFragment {

	RemindContentView mContentView;

	private boolean mIsShowGuide;

	/**
	 * Assigned in onActivityCreated before the first count task starts; the task reads it on a
	 * background thread, so it must be set by then.
	 */
	private RemindMessageManager mMessageManager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.remind_main_layout, null);

		initView(view);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that late async results, which check for null, do not write into a destroyed
		// view.
		mContentView = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mIsShowGuide = SharedPreferencesUtils.getBooleanValue(getActivity(),
				"messageguideflag", false);
		mMessageManager = RemindMessageManager.getInstance(getActivity());
		// The manager is assigned first because the task started by reflushRemindMessageCount uses
		// it.
		onReflushData();
		reflushRemindMessageCount();
	}

	/*
	 * 是否显示引导信息
	 */
	private void isShowGuideView() {
		if (mIsShowGuide) {
			return;
		} else {
			mIsShowGuide = true;
			SharedPreferencesUtils.keepBooleanValue(getActivity(),
					"messageguideflag", true);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					View messageView = mContentView.getMessageView();
					final int height = messageView.getHeight();
					final int widht = messageView.getWidth();
					int[] location = new int[2];
					messageView.getLocationInWindow(location);

					messageView.buildDrawingCache();// 启用DrawingCache并创建位图
					Bitmap bitmap = messageView.getDrawingCache(); // 获取DrawingCache位图

					RemindMessageGuide remindMessageGuide = new RemindMessageGuide(
							widht, height, location, bitmap);
					remindMessageGuide
							.addDaldatecFragmentOpenCloseListener(new IDaldatecFragmentOpenCloseListener() {
								@Override
								public void onOpen() {
								}

								@Override
								public void onClose() {
									View messageView = mContentView
											.getMessageView();
									messageView.destroyDrawingCache();
								}
							});
					goToWithOutPlayViewFragment(remindMessageGuide);
				}
			}, 50);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private DeviceManager.RemindMainDatalListener mListener = new DeviceManager.RemindMainDatalListener() {

		@Override
		public void onGetRemindMainData(RemindMainData data) {
			if (!isActivite())
				return;
			// Only error code 0 updates the counts; null data or any other code leaves the
			// previous numbers on screen.
			if (data != null && data.getErrorCode() == 0) {
				if (mContentView != null) {
					mContentView.setHotNumber(data.mHotAlertOpenCount);
					mContentView.setLoveNumber(data.mLoveAlertOpenCount);
				}
			}
		}
	};

	private void onReflushData() {
		if (!isActivite())
			return;

		// Gathers the MAC of every device in the host's list, so the host must be a MainActivity;
		// with no devices no request is sent and the hot and love counts stay unchanged.
		List<String> macAddress = new ArrayList<String>();
		MainActivity main = (MainActivity) getActivity();
		for (DaldatecDeviceInfo rs : main.getDeviceArrayList()) {
			macAddress.add(rs.getMacAddress());
		}
		if (macAddress.size() > 0) {
			DataManagerEngine DataManager = DataManagerEngine
					.getInstance(getActivity());
			DeviceManager DeviceManager = DataManager.getDeviceManager();
			DeviceManager.getRemindMainAsync(macAddress, mListener);
		}

	}

	private void reflushRemindMessageCount() {
		// Reads the user's devices on the calling thread; the task copies their MACs in its
		// constructor before running.
		List<DaldatecDevice> userDevice = mActivity.getUserDevices();
		RemindCountTask task = new RemindCountTask(userDevice);
		TaskDelegate.execute(task);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onReflushData();
			reflushRemindMessageCount();
		}
	}

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mContentView = (RemindContentView) view
				.findViewById(R.id.remind_content);
		mContentView.getHotView().setOnClickListener(mHotListener);
		mContentView.getLoveView().setOnClickListener(mLoveListener);
		mContentView.getMessageView().setOnClickListener(mMessageListener);
		mContentView.getDeviceView().setOnClickListener(mDeviceListener);
	}

	/**
	 * 热点
	 */
	private View.OnClickListener mHotListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.postDelayed(new ButtonEnableTask(v), 500);
			RemindHotFragment remindHotFragment = new RemindHotFragment();
			// Closing the hot screen reruns onReflushData through mDaldatecListener, so changed
			// hot and love counts show on return.
			remindHotFragment
					.addDaldatecFragmentOpenCloseListener(mDaldatecListener);
			goToWithOutPlayViewFragment(remindHotFragment);
		}
	};

	/**
	 * 爱提醒
	 */
	private View.OnClickListener mLoveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.postDelayed(new ButtonEnableTask(v), 500);
			RemindLoveFragment remindFragment = new RemindLoveFragment();
			// Shares the hot screen's close listener, so closing it also refreshes the hot and
			// love counts.
			remindFragment.addDaldatecFragmentOpenCloseListener(mDaldatecListener);
			goToWithOutPlayViewFragment(remindFragment);
		}
	};

	/**
	 * 消息
	 */
	private View.OnClickListener mMessageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.postDelayed(new ButtonEnableTask(v), 500);
			RemindMessageFragment messageFragment = new RemindMessageFragment();
			// Uses its own close listener, which recounts unread messages instead of the hot and
			// love counts.
			messageFragment
					.addDaldatecFragmentOpenCloseListener(mMessageDaldatecListener);
			goToWithOutPlayViewFragment(messageFragment);
		}
	};

	/**
	 * 设备提醒
	 */
	private View.OnClickListener mDeviceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The device entry only shows a not-supported toast.
			showErrorToast(getString(R.string.remind_device_not_suport_text));
		}
	};

	@Override
	public void onDeviceNumChange(DeviceInfo device, String pushType) {
		// A device count change can alter both the activity's device list and the user's devices,
		// so both counters are refreshed.
		super.onDeviceNumChange(device, pushType);
		onReflushData();
		reflushRemindMessageCount();
	}

	public void onNewDeviceMesageReceived(String mac) {
		// Opens the message screen for the given MAC, only while active, with the same unread
		// recount on close.
		if (isActivite()) {
			RemindMessageFragment messageFragment = new RemindMessageFragment(
					mac);
			messageFragment
					.addDaldatecFragmentOpenCloseListener(mMessageDaldatecListener);
			goToWithOutPlayViewFragment(messageFragment);
		}
	}

	public void onShowUnreadMessageCount() {
		if (isActivite()) {
			reflushRemindMessageCount();
		}
	}

	public void onOperateAlarmSuccess(boolean isCreate, LoveAlert alarm) {

	}

	public void onDeleteAlarmSuccess(long alarmId, String devicemac) {

	}

	class RemindCountTask extends AsyncTask<Object, Void, Integer> {

		/**
		 * Filled in the constructor on the calling thread, so doInBackground never touches the
		 * caller's device list.
		 */
		private List<String> macs = new ArrayList<String>();

		public RemindCountTask(List<DaldatecDevice> devices) {
			macs = new ArrayList<String>();
			if (devices != null) {
				for (DaldatecDevice dev : devices) {
					macs.add(dev.getDeviceMac());
				}
			}
		}

		@Override
		protected Integer doInBackground(Object... params) {
			if (macs != null && macs.size() > 0) {
				int count = 0;
				for (String mac : macs) {
					count = count
							+ mMessageManager
									.getRemindMessageUnreadCountSync(mac);
				}
				return count;
			}
			return 0;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			if (isActivite() && mContentView != null) {
				mContentView.setMessageNumber(result);
				if (result <= 0) {
					mContentView.setMessageIconVisibility(View.GONE);
				} else {
					mContentView.setMessageIconVisibility(View.VISIBLE);
				}
			}
		}
	}

	private IDaldatecFragmentOpenCloseListener mDaldatecListener = new IDaldatecFragmentOpenCloseListener() {

		@Override
		public void onOpen() {
		}

		@Override
		public void onClose() {
			onReflushData();
		}
	};

	private IDaldatecFragmentOpenCloseListener mMessageDaldatecListener = new IDaldatecFragmentOpenCloseListener() {

		@Override
		public void onOpen() {
		}

		@Override
		public void onClose() {
			reflushRemindMessageCount();
		}
	};

}
