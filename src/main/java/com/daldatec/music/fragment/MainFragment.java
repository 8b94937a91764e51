/*
 * Runs the app's main screen: a title bar naming the current device, a four-tab bottom bar, and
 * one content container where each tab's child fragment is shown or hidden. imageChange does the
 * tab switching: it restyles the tab icons and labels, hides every child that exists, creates or
 * shows the chosen one, and stores the choice in index, which onSaveInstanceState saves and
 * onViewStateRestored replays. Callbacks from the activity about devices, playback and user data
 * are passed on to whichever children exist. Two badges report device state: a new-message pointer
 * set from an unread count summed in the background, and an update pointer set by an asynchronous
 * firmware check on the current device.
 */
package com.daldatec.music.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DevicePowerCommand;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.POWER;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.VersionInfo;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.common.adapter.DaldatecProjectAdapter;
import com.daldatec.music.common.ui.MyToggle;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.fragment.base.IDaldatecFragmentOpenCloseListener;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.search.SearchFragment;
import com.daldatec.music.fragment.setting.NewRoomFragment;
import com.daldatec.music.model.RemindMessageManager;
import com.daldatec.music.model.DaldatecDeviceInfo;
import com.daldatec.music.model.DaldatecDeviceOtaUtil;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.model.LoveAlert;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends DaldatecFragment implements View.OnClickListener {
	private final static String TAG = MainFragment.class.getSimpleName();

	/**
	 * Frame animation now on the third tab icon (iv_4); it is stopped and fetched again each time
	 * that icon's resource is swapped, because setImageResource installs a new drawable.
	 */
	private AnimationDrawable animationDrawable;

	private View top;
	private View bottom;
	/**
	 * Each child fragment stays null until its tab is first opened or until initView finds it in
	 * the child fragment manager.
	 */
	private IV2Fragment iv2fm;
	private MineFragment mMineFragment;
	private MainActivity mActivity;
	private boolean isLoginHide;

	private TextView tv_deviceinfo;

	/**
	 * Cached copy of the activity's current device, refreshed in deviceNameChange and read by the
	 * version check and the name-change callback.
	 */
	private DeviceInfo mCurrentDevice;
	private int itemHeight;
	private PopupWindow mPopWindow;
	private String nodevice;

	private ListView mPopDeviceList;
	private DaldatecProjectAdapter<DaldatecDeviceInfo> mPopDeviceAdapter;

	private HomeFragment home;
	private RemindFragment mRemindFragment;

	private ImageView iv_1, iv_2, iv_4, iv_5;
	private FragmentManager manager;
	private ImageView[] ivs;
	private TextView[] tvs;
	/**
	 * defIds and preIds line up with ivs and tvs by tab index 0 to 3; for tab 2, imageChange puts
	 * a frame animation over these static images.
	 */
	private int[] defIds = { R.drawable.nav_btn_dongtai_default_1, R.drawable.nav_btn_guangchang_default_1, R.drawable.nav_btn_dt_default_1,
			R.drawable.nav_btn_my_default_1 };
	private int[] preIds = { R.drawable.nav_btn_dongtai_press_1, R.drawable.nav_btn_guangchang_press_1, R.drawable.nav_btn_dt_presse_1,
			R.drawable.nav_btn_my_press_1 };
	private Fragment[] frags;
	/**
	 * Selected tab, 0 to 3, and 0 on a fresh instance; it is -1 only for a moment during restore,
	 * so that imageChange treats any tab as new.
	 */
	private int index;
	private View mNewPoniter = null;
	private View mDeviceUpdatePoniter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_layout, null);
		// mActivity is already set at this point, because onAttach runs before onCreateView, and
		// initViewData reads preferences through it.
		initView(view);
		initViewData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These lookups use getView(), which returns the view only after onCreateView has
		// returned, so they run here rather than in initView.
		initHeadTitleView();
		initButtonListener();

		reflushRemindMessageCount();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a MainActivity.
		mActivity = (MainActivity) activity;
		isLoginHide = SharedPreferencesUtils.getBooleanValue(mActivity, "key_guide_login");

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private void initHeadTitleView() {
		top = getView().findViewById(R.id.title);
		bottom = getView().findViewById(R.id.ll_main);

		tv_deviceinfo = (TextView) getView().findViewById(R.id.tv_deviceinfo);

		getView().findViewById(R.id.rl_search).setOnClickListener(this);
		getView().findViewById(R.id.rl_device).setOnClickListener(this);
	}

	/**
	 * Must not run before onActivityCreated, because top and bottom are assigned in
	 * initHeadTitleView.
	 */
	public void setVisibility(int visible) {
		top.setVisibility(visible);
		bottom.setVisibility(visible);
	}

	public void setPlayViewVisibility(boolean visible) {
		mActivity.setPlayViewVisibility(visible);
	}

	/**
	 * Builds the title text from a status prefix plus the device name cut to six characters, so
	 * "LivingRoomSpeaker" is shown as "Living". When there is no current device, it shows the
	 * no-device text and picks a device from the user's list, waiting for the database load first
	 * if one is still running.
	 */
	public void deviceNameChange() {
		if (!isActivite()) {
			return;
		}
		mCurrentDevice = mActivity.getCurrentDevice();
		if (mCurrentDevice != null) {
			DeviceInfo lanDevice = getDeviceByMac(mCurrentDevice.getMacAddress());
			String nickName = mCurrentDevice.getName();
			if (nickName.length() > 6) {
				nickName = nickName.substring(0, 6);
			}
			StringBuilder builder = new StringBuilder();
			// A null lookup by MAC selects the remote-device prefix; otherwise the device's power
			// state picks the on or the off prefix.
			if (lanDevice == null) {
				builder.append(getString(R.string.str_app_title_connect_remote_device)).append(nickName);
			} else if (lanDevice.getPower() == POWER.POWERON) {
				builder.append(getString(R.string.str_app_title_connect_device)).append(nickName);
			} else {
				builder.append(getString(R.string.str_app_title_connect_device_off)).append(nickName);
			}

			// Home is refreshed only while the home tab is selected.
			if (index == 0) {
				home.updateCurrentDeviceChannels();
				home.upGuideDeviceName(mCurrentDevice.getName());
			}

			tv_deviceinfo.setTextColor(getResources().getColor(R.color.white));
			tv_deviceinfo.setText(builder.toString());
		} else {
			tv_deviceinfo.setTextColor(getResources().getColor(R.color.white));
			tv_deviceinfo.setText(nodevice);

			UserAccountDataManager manager = mActivity.getUserAccountDataManager();
			if (manager.isLoadingFromDatabase()) {
				manager.addLocalLoadListener(new UserAccountDataManager.OnLocalLoadListener() {
					@Override
					public void onComplete() {
						selectOneUserDevice();
					}
				});
			} else {
				selectOneUserDevice();
			}
		}

	}

	/**
	 * Prefers the device whose MAC matches the last active one, and otherwise keeps the last
	 * non-null device in the list. With devices A, B, C and last active B it picks B; if no MAC
	 * matches it picks C; an empty list leads to the add-new-device view.
	 */
	private void selectOneUserDevice() {
		List<com.daldatec.music.netcontrol.model.DaldatecDevice> deviceArray = mActivity.getUserDevices();
		DeviceInfo deviceInfo = null;
		for (com.daldatec.music.netcontrol.model.DaldatecDevice daldatecDevice : deviceArray) {
			if (daldatecDevice == null) {
				continue;
			}
			if (daldatecDevice.mDeviceMac.equals(mLastActiveMacaddress)) {
				deviceInfo = daldatecDevice.conver();
				break;
			}
			deviceInfo = daldatecDevice.conver();
		}

		if (deviceInfo == null) {
			home.updateAddNewDeviceView();
		} else {
			mActivity.setCurrentDevice(deviceInfo);
		}
	}

	/**
	 * The constructor gathers the MACs on the UI thread; the unread counts are then summed off the
	 * main thread.
	 */
	private void reflushRemindMessageCount() {
		final List<com.daldatec.music.netcontrol.model.DaldatecDevice> devices = mActivity.getUserDevices();
		RemindCountTask task = new RemindCountTask(devices);
		TaskDelegate.execute(task);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_device:
		case R.id.iv_deviceicon:
		case R.id.tv_deviceinfo:
			goToWithOutPlayViewFragment(NewRoomFragment.getNewRoomFragment());
			break;
		case R.id.rl_search:

			// The home scroll offset is taken before the search opens so that onClose can scroll
			// home back to the same place.
			final int scrollY = home.getscrollY();
			SearchFragment fragment = new SearchFragment();
			fragment.addDaldatecFragmentOpenCloseListener(new IDaldatecFragmentOpenCloseListener() {

				@Override
				public void onOpen() {
				}

				@Override
				public void onClose() {
					home.smoothScrollTo(scrollY);
				}
			});
			goToNextFragment(fragment);
			break;
		default:
			break;
		}
	}

	private void initViewData() {
		nodevice = getString(R.string.nodevice);
		itemHeight = (int) getResources().getDimension(R.dimen.sp_song);

		// Used by selectOneUserDevice to prefer the device that was last active.
		mLastActiveMacaddress = SharedPreferencesUtils.getStringValue(mActivity, "activeidentity");

	}

	private void initView(View view) {
		// Child fragments kept by the child fragment manager across recreation are bound again
		// here instead of being created twice, and home gets this instance's pull listener again.
		manager = getChildFragmentManager();
		List<Fragment> list = manager.getFragments();
		if (list != null) {
			for (Fragment fragment : list) {
				if (fragment instanceof HomeFragment) {
					home = (HomeFragment) fragment;
					home.setOnPullListListener(mPullListener);
				} else if (fragment instanceof IV2Fragment)
					iv2fm = (IV2Fragment) fragment;
				else if (fragment instanceof RemindFragment)
					mRemindFragment = (RemindFragment) fragment;
				else if (fragment instanceof MineFragment)
					mMineFragment = (MineFragment) fragment;
			}
		}

		final View content = view.findViewById(R.id.content);
		ViewTreeObserver vto = content.getViewTreeObserver();
		 // On the first pre-draw pass, stores the top of the visible window frame in an
		 // application-wide static; hasMeasured stops later passes from writing it again, and
		 // returning true lets drawing go on.
		 ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {

				private boolean hasMeasured;

				@Override
				public boolean onPreDraw() {
					// Record the top offset of the visible window frame once
					if(!hasMeasured)
					{
						Rect rect = new Rect();
				        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				        DaldatecMusicApplication.topHeight = rect.top;
						hasMeasured = true;
					}
					return true;
				}
			};
			vto.addOnPreDrawListener(listener);

		iv_1 = (ImageView) view.findViewById(R.id.iv_1);
		iv_2 = (ImageView) view.findViewById(R.id.iv_2);
		iv_4 = (ImageView) view.findViewById(R.id.iv_4);
		iv_5 = (ImageView) view.findViewById(R.id.iv_5);
		TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv_4 = (TextView) view.findViewById(R.id.tv_4);
		TextView tv_5 = (TextView) view.findViewById(R.id.tv_5);
		ivs = new ImageView[] { iv_1, iv_2, iv_4, iv_5 };
		tvs = new TextView[] { tv_1, tv_2, tv_4, tv_5 };

		// index is 0 on a fresh instance, so the default frames are normally used; the pressed
		// frames are used only when the remind tab is selected.
		if (index == 2) {
			iv_4.setImageResource(R.anim.frame_presse);
		} else {
			iv_4.setImageResource(R.anim.frame_default);
		}

		animationDrawable = (AnimationDrawable) iv_4.getDrawable();
		// The start is posted to the view's queue, so it runs once the view is attached instead of
		// during inflation.
		iv_4.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});

		// First launch: home is put in the container, then imageChange(1) runs with index 0, which
		// hides home, shows IV2Fragment and turns the tab 0 label gray again. The visible start
		// tab is therefore tab 1.
		if (home == null) {
			home = new HomeFragment();
			home.setOnPullListListener(mPullListener);
			FragmentTransaction translation = manager.beginTransaction();
			translation.replace(R.id.content, home);
			tvs[0].setTextColor(getResources().getColor(R.color.lightblue));
			translation.commit();
			imageChange(1);
		}

		mNewPoniter = view.findViewById(R.id.iv_device_new);
		mDeviceUpdatePoniter = view.findViewById(R.id.iv_device_update_new);
	}

	/**
	 * After home has loaded the user's devices and playlists, the activity refreshes its device
	 * list and sends a user-data update, which comes back through onUserDataUpdate.
	 */
	private HomeFragment.OnPullListResultListener mPullListener = new HomeFragment.OnPullListResultListener() {

		@Override
		public void onPullListFinished() {
			LogUtil.d("应用获取了用户的设备和歌单信息。。。。");
			mActivity.reflushUserDevice();
			mActivity.onUserDataUpdate();
		}
	};

	/**
	 * Maps the four tab layouts to indices 0 to 3; opening the remind tab (index 2) hides the
	 * new-message badge.
	 */
	private View.OnClickListener mBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_tab1:
				imageChange(0);
				break;
			case R.id.ll_tab2:
				imageChange(1);
				break;
			case R.id.ll_tab4:
				imageChange(2);
				break;
			case R.id.ll_tab5:
				imageChange(3);
				break;
			default:
				break;
			}
			if (index == 2) {
				mNewPoniter.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Other screens register this listener; when one opens above home, home is told it is no
	 * longer the top view, and when it closes, home is told it is the top view again. Both do
	 * nothing unless home exists and is visible.
	 */
	public IDaldatecFragmentOpenCloseListener mDaldatecOpenCloseListener = new IDaldatecFragmentOpenCloseListener() {

		@Override
		public void onOpen() {
			if (home == null || !home.isVisible())
				return;
			home.setIsTopView(false);
			home.setChannelRun(null);
		}

		@Override
		public void onClose() {
			if (home == null || !home.isVisible())
				return;
			home.setIsTopView(true);
			home.setChannelRun(null);
		}
	};

	private void initButtonListener() {
		getView().findViewById(R.id.ll_tab1).setOnClickListener(mBtnListener);
		getView().findViewById(R.id.ll_tab2).setOnClickListener(mBtnListener);
		getView().findViewById(R.id.ll_tab4).setOnClickListener(mBtnListener);
		getView().findViewById(R.id.ll_tab5).setOnClickListener(mBtnListener);
	}

	/**
	 * Does nothing when i already equals index. Steps: restyle the icons, hide all children, add
	 * or show the target, restore the default animation if the remind tab is being left, commit,
	 * then store i. The leaving check reads the old index before the assignment, so switching from
	 * 2 to 0 shows home, puts back frame_default, and then sets index to 0.
	 */
	public void imageChange(int i) {
		if (index != i) {
			ivs[i].setImageResource(preIds[i]);
			tvs[i].setTextColor(getResources().getColor(R.color.lightblue));
			// Skipped only during restore, when there is no previous tab to reset.
			if (index != -1) {
				ivs[index].setImageResource(defIds[index]);
				tvs[index].setTextColor(getResources().getColor(R.color.text_gray_two_color));
			}
			FragmentTransaction translation = manager.beginTransaction();

			hideFragments(translation);
			switch (i) {
			case 0:
				if (home == null) {
					home = new HomeFragment();
					home.setOnPullListListener(mPullListener);
					translation.add(R.id.content, home);
					translation.commit();
				} else {
					translation.show(home);
					home.setSelection();

				}
				break;
			case 1:
				if (iv2fm == null) {
					iv2fm = new IV2Fragment();
					translation.add(R.id.content, iv2fm);
				} else {
					translation.show(iv2fm);
				}
				break;
			case 2:

				// The running animation is stopped before its drawable is replaced, and the new
				// drawable is fetched again from the view.
				animationDrawable.stop();
				iv_4.setImageResource(R.anim.frame_presse);
				animationDrawable = (AnimationDrawable) iv_4.getDrawable();
				animationDrawable.start();
				if (mRemindFragment == null) {
					mRemindFragment = new RemindFragment();
					translation.add(R.id.content, mRemindFragment);
				} else {
					translation.show(mRemindFragment);
				}
				break;
			case 3:
				if (mMineFragment == null) {
					mMineFragment = new MineFragment();
					translation.add(R.id.content, mMineFragment);
				} else {
					translation.show(mMineFragment);
				}
				mMineFragment.fullScroll();
				break;
			default:
				break;
			}
			if (index == 2) {
				animationDrawable.stop();
				iv_4.setImageResource(R.anim.frame_default);
				animationDrawable = (AnimationDrawable) iv_4.getDrawable();
				animationDrawable.start();
			}
			// commitAllowingStateLoss lets a tab switch go through even after the state has been
			// saved; the transaction may then be lost on restore.
			translation.commitAllowingStateLoss();
			index = i;
			// index is set before this call so that deviceNameChange's home-tab branch sees the
			// new value.
			if (index == 0) {
				home.onActiveDeviceChange();
				deviceNameChange();
			}
		}
	}

	/**
	 * Hides every child that exists; the caller then shows the target in the same transaction, so
	 * only that child is left visible.
	 */
	private void hideFragments(FragmentTransaction translation) {
		if (home != null) {
			translation.hide(home);
		}
		if (iv2fm != null) {
			translation.hide(iv2fm);
		}
		if (mRemindFragment != null) {
			translation.hide(mRemindFragment);
		}
		if (mMineFragment != null) {
			translation.hide(mMineFragment);
		}
	}

	public void showChannelDialog() {
		if (home != null) {
			home.showChannelDialog();
		}
	}

	@Override
	public void onUserInforUpdate() {
		if (home != null) {
			home.onUserInforUpdate();
		}

		if (mMineFragment != null) {
			mMineFragment.onUserInforUpdate();
		}
	}

	@Override
	public void onUserDataUpdate() {
		if (home != null) {
			home.onUserDataUpdate();
		}

		if (mMineFragment != null) {
			mMineFragment.onUserDataUpdate();
		}

		if (iv2fm != null) {
			iv2fm.onUserDataUpdate();
		}

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onViewStateRestored can select the same tab again.
		outState.putInt("index", index);
	}

	@Override
	public void onDeviceUpdateSuccess(String mac) {
		if (mMineFragment != null) {
			mMineFragment.onDeviceUpdateSuccess(mac);
		}

		// The version check runs again only when the updated device is the current one; the MACs
		// are compared without regard to case.
		if (mCurrentDevice != null && mac != null) {
			if (mac.equalsIgnoreCase(mCurrentDevice.getMacAddress())) {
				updateVersionUpdateInfo();
			}
		}

	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		if (savedInstanceState != null) {
			// Setting -1 first keeps imageChange from returning early when the saved tab equals
			// the default 0. With 2 saved, the remind tab is selected again.
			index = -1;
			imageChange(savedInstanceState.getInt("index"));
		}

	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		if (iv2fm != null) {
			iv2fm.onPlayMusicChange();
		}

	}

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();

		// home is not null here: initView either finds it or creates it.
		home.onActiveDeviceChange();
		if (iv2fm != null) {
			iv2fm.onActiveDeviceChange();
		}

		if (mRemindFragment != null) {
			mRemindFragment.onActiveDeviceChange();
		}
		if (mMineFragment != null) {
			mMineFragment.onActiveDeviceChange();
		}

		// deviceNameChange refreshes mCurrentDevice, which updateVersionUpdateInfo then reads, so
		// these two calls must stay in this order.
		deviceNameChange();

		updateVersionUpdateInfo();

	}

	/**
	 * Hides the update badge when there is no current device or when DeviceManager does not know
	 * its MAC; otherwise it asks for base info asynchronously and goes on in
	 * mOnGetBaseInfoListener. The cast throws if the item is not a RemoteDeviceItem.
	 */
	private void updateVersionUpdateInfo() {
		if (mCurrentDevice == null) {
			updateVersionView(false);
		} else {
			DeviceManager manager = DeviceManager.getInstance();
			DeviceItem item = manager.getDeviceItemByMac(mCurrentDevice.getMacAddress());
			if (item == null) {
				updateVersionView(false);
			} else {
				RemoteDeviceItem remoteItem = (RemoteDeviceItem) item;
				remoteItem.getBaseInfoAsync(mOnGetBaseInfoListener);
			}
		}
	}

	/**
	 * Holds the device row bound to a toggle; setPosition must run before any toggle event, since
	 * onToggleState reads info. A power command is sent only for devices that have a LAN entry.
	 */
	class MyToggleStageListener implements MyToggle.OnToggleStateListener {
		DaldatecDeviceInfo info;
		int position;

		public void setPosition(int position, DaldatecDeviceInfo info) {
			this.position = position;
			this.info = info;

		}

		@Override
		public void onToggleState(boolean state) {
			if (info.mLANDevice != null) {
				changeDeviceStates(info, state);
			}
		}
	}

	/**
	 * Builds a device address and a hardware/software version pair from the current device, then
	 * asks for an update check, passing nextstep through. A null baseInfo leaves the badge as it
	 * is, and the result is shown only if the fragment is still active.
	 */
	private RemoteDeviceItem.IGetBaseInfoListener mOnGetBaseInfoListener = new RemoteDeviceItem.IGetBaseInfoListener() {

		@Override
		public void onGetBaseInfo(RemoteDeviceItem item, BaseDevInfo baseInfo) {
			if (baseInfo != null && mCurrentDevice != null) {
				DaldatecDeviceOtaUtil otaUtil = DaldatecDeviceOtaUtil.getInstance(getActivity());
				DaldatecDevice daldatecDevice = new DaldatecDevice(mCurrentDevice.getIpAddress(), mCurrentDevice.getPort(), mCurrentDevice.getMacAddress());
				VersionInfo versionInfo = new VersionInfo(baseInfo.hardwarever, baseInfo.softwarever);
				int nextstep = 120000;
				// Ask whether a firmware update exists for this hardware/software version
				otaUtil.isDeviceUpdateAsync(versionInfo, daldatecDevice, nextstep, new DaldatecDeviceOtaUtil.IIsOTAUpdateListener() {

					@Override
					public void onIsOTAInfo(DaldatecDevice device, boolean isupdate, String destVersion) {
						if (isActivite()) {
							updateVersionView(isupdate);
						}
					}
				});
			}

		}
	};


	/**
	 * INVISIBLE rather than GONE keeps the badge's layout space when it is hidden.
	 */
	private void updateVersionView(boolean isupdate) {
		if (isupdate) {
			mDeviceUpdatePoniter.setVisibility(View.VISIBLE);
		} else {
			mDeviceUpdatePoniter.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPlayStateChange(int playstate) {
		super.onPlayStateChange(playstate);
		home.onPlayStateChange(playstate);
		if (iv2fm != null) {
			iv2fm.onPlayStateChange(playstate);
		}

	}

	@Override
	public void onDeviceNumChange(DeviceInfo deviceInfo, String token) {
		super.onDeviceNumChange(deviceInfo, token);
	}

	@Override
	public void onDeviceNameChange(String mac, String devName) {
		// Only a rename of the current device is handled; any other MAC returns before reaching
		// MineFragment.
		if (mCurrentDevice != null && mCurrentDevice.getMacAddress().equals(mac)) {
			mCurrentDevice.setName(devName);
		} else {
			return;
		}
		if (isActivite()) {
			tv_deviceinfo.setTextColor(getResources().getColor(R.color.white));
			// Unlike deviceNameChange, this always uses the connected prefix and shows the full
			// name without cutting it.
			String nickName = getString(R.string.str_app_title_connect_device);
			nickName += mCurrentDevice.getName();
			tv_deviceinfo.setText(nickName);
		}
		if (mMineFragment != null) {
			mMineFragment.onDeviceNameChange(mac, devName);
		}
	}

	@Override
	public void onPlayListChange() {
		super.onPlayListChange();
		home.onPlayListChange();
		if (iv2fm != null) {
			iv2fm.onPlayListChange();
		}

	}

	@Override
	public void onKeyChange(String token, int key) {
		super.onKeyChange(token, key);
		home.onKeyChange(token, key);
	}

	@Override
	public void onUserChannelChange(boolean isSucess) {
		if (home != null) {
			home.onUserChannelChange(isSucess);
		}

		if (mMineFragment != null) {
			mMineFragment.onUserChannelChange(isSucess);
		}

	}

	@Override
	public void onUserRedMusicChange(boolean isSucess) {
		if (home != null) {
			home.onUserRedMusicChange(isSucess);
		}
	}

	@Override
	public void onUserLocalMusicChange() {
		if (home != null) {
			home.onUserLocalMusicChange();
		}
	}

	@Override
	public void onUserRedSoundChange(boolean isSuccess) {
		if (home != null) {
			home.onUserRedSoundChange(isSuccess);
		}
		if (mMineFragment != null) {
			mMineFragment.onUserRedSoundChange(isSuccess);
		}
	}

	@Override
	public void onUserBroadCastChange(boolean isSuccess) {
		if (home != null) {
			home.onUserBroadCastChange(isSuccess);
		}
		if (iv2fm != null) {
			iv2fm.onUserBroadCastChange(isSuccess);
		}
	}

	@Override
	public void onHistoryMusicChange(String devToken, boolean isNull) {
		if (home != null) {
			home.onHistoryMusicChange(devToken, isNull);
		}
	}

	/**
	 * mRemindFragment exists only after the remind tab has been opened at least once.
	 */
	public void onOperateAlarmSuccess(boolean isCreate, LoveAlert alert) {
		mRemindFragment.onOperateAlarmSuccess(isCreate, alert);
	}

	public void onDeleteAlarmSuccess(long deleteId, String mac) {
		mRemindFragment.onDeleteAlarmSuccess(deleteId, mac);
	}

	public void serviceConnect() {
		LogUtil.e("MainFragment" + " ..serviceConnect .");
		if (home != null) {
			home.serviceConnect();
		}
		if (mMineFragment != null) {
			mMineFragment.serviceConnect();
		}
		deviceNameChange();
	}

	public void updateUserInfo() {
		if (mMineFragment != null) {
			mMineFragment.updateUserView();
		}
	}

	public RemindFragment getRemindFragment() {
		return mRemindFragment;
	}

	/**
	 * Builds a power-on or power-off command addressed to the device's LAN IP, port and MAC, with
	 * info as the token; on success, the new power state is written back into info.
	 */
	private void changeDeviceStates(final DaldatecDeviceInfo info, final boolean power) {
		DevicePowerCommand.DevicePowerCommandInformation powerInfo = null;
		if (power) {
			powerInfo = DevicePowerCommand.createDevicePowerOnInfor();
		} else {
			powerInfo = DevicePowerCommand.createDevicePowerOffInfor();
		}
		powerInfo.device = new DaldatecDevice(info.mLANDevice.getIpAddress(), info.mLANDevice.getPort(), info.mLANDevice.getMacAddress());
		powerInfo.mToken = info;
		DevicePowerCommand cmd = new DevicePowerCommand(powerInfo) {

			@Override
			public void failure(Object token, String reason) {
				mPopDeviceAdapter.notifyDataSetChanged();
			}

			@Override
			public void success(Object token, Boolean obj) {
				if (power) {
					info.mPower = POWER.POWERON;
				} else {
					info.mPower = POWER.POWEROFF;
				}
			}
		};

		DeviceCommandEnginer.getInstance(getActivity()).execute(cmd);
	}

	/**
	 * Hides the badge, switches to the remind tab (creating RemindFragment if needed), then
	 * delivers the message in a task posted about 10 ms later, after the tab-switch transaction
	 * above has been queued. new Handler() binds to the calling thread's looper, so the caller
	 * must be on a looper thread.
	 */
	public void onNewDeviceMesageReceive(final String content) {
		mNewPoniter.setVisibility(View.INVISIBLE);
		imageChange(2);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mRemindFragment.onNewDeviceMesageReceived(content);
			}
		}, 10);

	}

	/**
	 * Loaded in initViewData from the preference key "activeidentity".
	 */
	String mLastActiveMacaddress = null;

	/**
	 * Shows the badge if the remind tab is not selected; otherwise the remind fragment refreshes
	 * its own unread count.
	 */
	public void onShowNewPoniter(String content) {
		if (index != 2) {
			mNewPoniter.setVisibility(View.VISIBLE);
		} else {
			mRemindFragment.onShowUnreadMessageCount();
		}
	}

	/**
	 * Adds up the unread remind counts of all the user's devices off the main thread.
	 * onPostExecute shows the badge only if the total is above zero, the fragment is active and
	 * the remind tab is not selected; for example, 2 and 3 unread make 5, which shows the badge
	 * while tab 0 or 1 is open.
	 */
	class RemindCountTask extends AsyncTask<Object, Void, Integer> {
		private List<String> macs;
		RemindMessageManager mMessageManager;

		public RemindCountTask(List<com.daldatec.music.netcontrol.model.DaldatecDevice> devices) {
			macs = new ArrayList<>();
			if (devices != null) {
				for (com.daldatec.music.netcontrol.model.DaldatecDevice dev : devices) {
					macs.add(dev.getDeviceMac());
				}
			}

			// Fetched in the constructor, on the UI thread, because it needs getActivity().
			mMessageManager = RemindMessageManager.getInstance(getActivity());
		}

		@Override
		protected Integer doInBackground(Object... args) {
			int count = 0;
			if (macs != null && macs.size() > 0) {
				for (String mac : macs) {
					int remind = mMessageManager.getRemindMessageUnreadCountSync(mac);
					count = count + remind;
				}
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (isActivite() && result > 0) {
				if (index != 2) {
					mNewPoniter.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
