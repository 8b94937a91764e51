/*
 * Drives the personal page. It shows the logged-in user's avatar, name and counts of published
 * song lists and saved sounds. It also shows the active device's name with an update dot, and a
 * promotion row limited to a time window. onActivityCreated reads the current device and the login
 * user, then wires the clicks. Host callbacks for user, channel, sound, device name, active device
 * and update success each refresh one part, most of them only while isActivite() holds. The update
 * dot comes from a two-step async chain: the device item reports base info, then an update check
 * sets the dot.
 */
package com.daldatec.music.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.VersionInfo;
import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecWebViewActivity;
import com.daldatec.music.common.ui.CircleImageViewB;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.dongting.CollectFragment;
import com.daldatec.music.fragment.dongting.UserPublishMusicListsFragment;
import com.daldatec.music.fragment.setting.RoomDetailFragment;
import com.daldatec.music.fragment.setting.RoomFragment;
import com.daldatec.music.fragment.setting.SettingFragment;
import com.daldatec.music.fragment.user.UserAccountFragment;
import com.daldatec.music.model.DaldatecDeviceOtaUtil;
import com.daldatec.music.netcontrol.model.Activities;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.player.model.DeviceInfo;

import java.util.Calendar;
import java.util.List;

public class MineFragment extends DaldatecFragment implements View.OnClickListener {

	private static final String TAG = "MineFragment";

	private static final int USERINFO_REQUEST_CODE = 5;
	private static final int LOGIN_REQUEST_CODE = 9;

	/**
	 * Promotion data read from the application in initData; null hides the promotion row and
	 * leaves it without a click listener.
	 */
	private Activities activities;
	/**
	 * Copy of the login user's id, 0 when nobody is logged in; every login-dependent branch tests
	 * userid > 0, so updateUserView must run before those branches are trusted.
	 */
	private long userid;
	private User user;

	// 用户详情
	private View mUserAccountView;
	private TextView mLoginBtn;
	private ImageUtil loader;
	private ImageView actImageView;
	private TextView actNameView;
	// 用户头像
	private CircleImageViewB mFace;
	private TextView mName;
	private TextView mNamehint;
	private TextView songlistNum;
	private TextView voiceNum;
	private View mTopbg;
	private View view;
	private ScrollView scrollView;
	private TextView mCurrentDevNameText;
	/**
	 * Active device snapshot from getCurrentDevice(); null shows the no-device text and skips both
	 * the version check and the device details click.
	 */
	private DeviceInfo mCurrentDevice;
	private View mVersionNewIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine, null);
		// initData runs here so that activities and the loader exist before onActivityCreated
		// calls setOnClickListener, which reads both through showActView.
		initData();
		initView();
		return view;
	}

	private void initData() {
		loader = ImageUtil.getInstance(getActivity());
		activities = mActivity.getCurrentApplication().getActivities();
	}

	private void initView() {
		scrollView = (ScrollView) view.findViewById(R.id.sv_setting);
		mFace = (CircleImageViewB) view.findViewById(R.id.iv_face);
		actImageView = (ImageView) view.findViewById(R.id.iv_actimage);
		actNameView = (TextView) view.findViewById(R.id.tv_actname);
		mUserAccountView = view.findViewById(R.id.rl_user_account);
		mName = (TextView) view.findViewById(R.id.tv_name);
		mNamehint = (TextView) view.findViewById(R.id.tv_name_hint);
		mLoginBtn = (TextView) view.findViewById(R.id.login_btn);
		songlistNum = (TextView) view.findViewById(R.id.tv_songlist_count);
		voiceNum = (TextView) view.findViewById(R.id.tv_voice_count);

		mCurrentDevNameText = (TextView) view.findViewById(R.id.tv_dongdevice_name);
		mVersionNewIcon = view.findViewById(R.id.firmware_new_icon);
	}

	/**
	 * The promotion row gets a listener only inside showActView when its time window holds, so the
	 * rl_activities click case is never reached with activities null.
	 */
	private void setOnClickListener() {

		mFace.setOnClickListener(this);
		mUserAccountView.setOnClickListener(this);
		View actView = view.findViewById(R.id.rl_activities);

		if (activities != null) {
			showActView(actView);
		} else {
			actView.setVisibility(View.GONE);
		}
		view.findViewById(R.id.rl_dongdevice).setOnClickListener(this);
		view.findViewById(R.id.rl_adddongdevice).setOnClickListener(this);
		view.findViewById(R.id.rl_to_room).setOnClickListener(this);
		view.findViewById(R.id.rl_faq).setOnClickListener(this);
		view.findViewById(R.id.rl_songlist).setOnClickListener(this);
		view.findViewById(R.id.rl_voice).setOnClickListener(this);
		view.findViewById(R.id.rl_setting).setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
	}

	/**
	 * Shows the promotion only when both times have the form "date time", each date has three
	 * '-'-separated parts that parse as numbers, and now lies strictly between start and end;
	 * every other path falls through to GONE.
	 */
	private void showActView(View actView) {
		if (!TextUtils.isEmpty(activities.starttime) && !TextUtils.isEmpty(activities.endtime)) {
			System.out.println("hongbao----starttime----" + activities.starttime + ", endtime = " + activities.endtime);
			String st[] = activities.starttime.split(" ");
			String ed[] = activities.endtime.split(" ");
			if (st.length == 2 && ed.length == 2) {
				String sttime[] = st[0].split("-");
				String edtime[] = ed[0].split("-");
				if (sttime.length == 3 && edtime.length == 3) {
					// All three calendars start at the current clock time, and set(year, month,
					// day) changes only the date fields, so start and end are compared at about
					// the current time of day.
					Calendar nowCalendar = Calendar.getInstance();
					Calendar stCalendar = Calendar.getInstance();
					Calendar edCalendar = Calendar.getInstance();

					// Calendar 的月份从0开始
					try {
					stCalendar.set(Integer.parseInt(sttime[0]), Integer.parseInt(sttime[1]) - 1, Integer.parseInt(sttime[2]));
					// Moving the start back one day lets the start day itself pass: stCalendar is
					// created just after nowCalendar, so on the start day it would otherwise be a
					// few milliseconds later than now and after() would fail.
					stCalendar.add(Calendar.DAY_OF_MONTH, -1);
					edCalendar.set(Integer.parseInt(edtime[0]), Integer.parseInt(edtime[1]) - 1, Integer.parseInt(edtime[2]));
					} catch (NumberFormatException e) {
						actView.setVisibility(View.GONE);
						return;
					}

					// On the end day, edCalendar holds the end date at a clock time at or just
					// after now, so the end day usually still counts as inside the window.
					if (nowCalendar.before(edCalendar) && nowCalendar.after(stCalendar)) {
						actView.setVisibility(View.VISIBLE);
						actView.setOnClickListener(this);
						loader.loadSmallImage(actImageView, activities.actimage);
						actNameView.setText(activities.acttitle);
						return;
					}
				}
			}
		}
		actView.setVisibility(View.GONE);
	}

	private void updateVersionView(boolean isupdate) {
		// INVISIBLE rather than GONE keeps the dot's space, so the row does not shift when the dot
		// appears or disappears.
		if (isupdate)
			mVersionNewIcon.setVisibility(View.VISIBLE);
		else
			mVersionNewIcon.setVisibility(View.INVISIBLE);

	}
	
	public void updateVersionViewByOther(boolean isupdate){
		if(!isActivite())return;
		updateVersionView(  isupdate);
	}

	/**
	 * Second step of the version check: builds a device from the snapshot's IP, port and MAC and a
	 * version from the reported hardware and software versions, then asks the OTA helper whether
	 * an update exists; null info or no current device ends the chain and leaves the dot as it is.
	 */
	private RemoteDeviceItem.IGetBaseInfoListener mOnGetBaseInfoListener = new RemoteDeviceItem.IGetBaseInfoListener() {
		@Override
		public void onGetBaseInfo(RemoteDeviceItem dcvItem, BaseDevInfo info) {
			if (info == null || mCurrentDevice == null)
				return;
			DaldatecDeviceOtaUtil otaUtil = DaldatecDeviceOtaUtil.getInstance(getActivity());
			DaldatecDevice daldatecDevice = new DaldatecDevice(mCurrentDevice.getIpAddress(), mCurrentDevice.getPort(), mCurrentDevice.getMacAddress());
			VersionInfo versionInfo = new VersionInfo(info.hardwarever, info.softwarever);
			otaUtil.isDeviceUpdateAsync(versionInfo, daldatecDevice, 120000, new DaldatecDeviceOtaUtil.IIsOTAUpdateListener() {
				@Override
				public void onIsOTAInfo(DaldatecDevice daldatecDevice, boolean isOTAUpdate, String destVer) {
					// The answer can arrive after the page is gone, so the dot is only touched
					// while the fragment is active.
					if (isActivite())
						updateVersionView(isOTAUpdate);			
				}
			});
		}
	};

	/**
	 * First step of the version check: finds the live device item by the snapshot's MAC and asks
	 * it for base info; with no snapshot or no matching item no request is made. The item is cast
	 * to RemoteDeviceItem, so the manager must return that type here.
	 */
	private void updateVersionUpdateInfo() {
		if (mCurrentDevice != null) {
			DeviceManager deviceManager = DeviceManager.getInstance();
			DeviceItem devCurItem = deviceManager.getDeviceItemByMac(mCurrentDevice.getMacAddress());
			if (devCurItem != null) {
				RemoteDeviceItem rDevItem = (RemoteDeviceItem) devCurItem;
				rDevItem.getBaseInfoAsync(mOnGetBaseInfoListener);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Coming back to this page always starts at the top of the scroll view.
			fullScroll();
		}
	}

	@Override
	public void onUserInforUpdate() {
		if (!isActivite())
			return;
		hasLongInUser();
	}

	@Override
	public void onUserDataUpdate() {
		if (!isActivite())
			return;
		updateCount();
	}

	/**
	 * 判断是否有个有效的在线登录用户，并显示用户信息
	 */
	private void hasLongInUser() {
		// updateUserView must run first because updateLoginButton reads the userid it sets.
		updateUserView();
		updateLoginButton();
	}

	/**
	 * 根据用户登录状态更新登录按钮的文字显示变化
	 */
	private void updateLoginButton() {
		if (userid > 0) {
			mLoginBtn.setText(getString(R.string.str_main_quitlogin_text));
			mLoginBtn.setBackgroundResource(R.drawable.shape_rectangle_lightgray_bg);
		} else {
			mLoginBtn.setText(getString(R.string.str_main_login_text));
			mLoginBtn.setBackgroundResource(R.drawable.shape_rectangle_lightblue_bg);
		}
	}

	public void updateUserView() {
		// Reads the login user from the activity on every call; avatar and nickname are only read
		// when userid > 0, which here implies user is non-null.
		user = mActivity.getLoginUser();
		if (user != null) {
			userid = user.mUserId;
		} else {
			userid = 0;
		}
		if (userid > 0) {
			loader.loadSmallImage(mFace, user.mAvatorImage);
			mName.setText(user.mNickName);
			mNamehint.setText(getString(R.string.account_quit_hint));
		} else {
			mFace.setImageResource(R.drawable.wode);
			mName.setText("");
			mNamehint.setText(getString(R.string.account_login_hint));
		}
	}

	private void updateCount() {// 更新统计
		// Counts come from the activity's cached lists; a logged-out user gets "0" for both.
		// Example: lists of types 1, 2 and 1 give a song list count of 2, and a null sound channel
		// gives a sound count of 0.
		if (userid > 0) {
			List<Channel> list = mActivity.getUserCommonMusicList();
			songlistNum.setText(String.valueOf(this.getUserPublishCount(list)));
			Channel redSound = mActivity.getRedSoundList();
			voiceNum.setText(String.valueOf(redSound == null ? 0 : redSound.mMusicCount));
		} else {
			songlistNum.setText("0");
			voiceNum.setText("0");
		}
	}

	/**
	 * 获取用户发布的歌单数目
	 * 
	 * @param list
	 *            用户歌单列表
	 * @return 发布歌单数目
	 */
	private int getUserPublishCount(List<Channel> list) {
		int count = 0;
		if (list != null && list.size() > 0) {
			for (Channel chl : list) {
				if (chl.getListType() == 1) {// 自己发布的
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the device is read before its name and version are shown, click wiring
		// needs activities from initData, and hasLongInUser sets userid before onUserChannelChange
		// counts with it.
		initCurrentDevice();
		updateCurrentDeviceName();
		updateVersionUpdateInfo();
		setOnClickListener();
		hasLongInUser();
		onUserChannelChange(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onUserChannelChange(boolean isHuoDong) {
		if (!isActivite())
			return;
		updateCount();
	}

	@Override
	public void onUserRedSoundChange(boolean isSync) {
		if (!isActivite())
			return;
		updateCount();
	}

	public void fullScroll() {
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
	}

	/**
	 * 获取当前使用的设备
	 */
	private void initCurrentDevice() {
		mCurrentDevice = getCurrentDevice();
	}

	/**
	 * 更新设备名称
	 */
	private void updateCurrentDeviceName() {
		if (mCurrentDevice != null) {
			mCurrentDevNameText.setText(mCurrentDevice.getName());
		} else {
			mCurrentDevNameText.setText(getString(R.string.nodevice));
		}
	}

	public void serviceConnect() {
		// Handled exactly like an active device change.
		onActiveDeviceChange();
	}

	@Override
	public void onActiveDeviceChange() {
		// The snapshot and the version request are refreshed even while inactive; only the write
		// to the name label is guarded by isActivite().
		initCurrentDevice();
		updateVersionUpdateInfo();
		if (isActivite()) {
			updateCurrentDeviceName();
		}
	}

	@Override
	public void onDeviceNameChange(String macAddr, String strName) {
		// The cached name is updated even while inactive. The MAC compare here is case-sensitive
		// and needs a non-null snapshot MAC, unlike onDeviceUpdateSuccess.
		if ((mCurrentDevice != null) && mCurrentDevice.getMacAddress().equals(macAddr)) {
			mCurrentDevice.setName(strName);
			if (!isActivite()) {
				return;
			}
			mCurrentDevNameText.setText(strName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_to_room:
			RoomFragment room = new RoomFragment();
			goToWithOutPlayViewFragment(room);
			break;
		case R.id.rl_faq:
			Intent intent = new Intent(mActivity, DaldatecWebViewActivity.class);
			intent.putExtra("key_daldatec_webview", DaldatecWebViewActivity.VALUE_DEVICE_FAQ);
			mActivity.startActivity(intent);
			break;
		// Both the account row and the avatar open account details when logged in, otherwise the
		// login screen.
		case R.id.rl_user_account:
		case R.id.iv_face:
			if (userid > 0) {
				goToNextFragment(new UserAccountFragment());
			} else {
				mActivity.showLoginActivity();
			}
			break;
		case R.id.login_btn:
			if (userid > 0) {
				showAccountQuitDialog();
			} else {
				mActivity.showLoginActivity();
			}
			break;
		case R.id.rl_activities:
			// Reachable only after showActView attached this listener, which requires activities
			// to be non-null.
			Intent actIntent = new Intent(mActivity, DaldatecWebViewActivity.class);
			actIntent.putExtra("key_daldatec_webview", DaldatecWebViewActivity.VALUE_ACTIVITY_AUTH);
			actIntent.putExtra("key_daldatec_webview_title", activities.actname);
			actIntent.putExtra("key_daldatec_webview_url", activities.acturl);
			mActivity.startActivity(actIntent);
			break;
		case R.id.rl_dongdevice:
			// With no current device nothing happens; a device the manager does not know shows a
			// not-in-network toast instead of opening its details.
			DeviceManager deviceManager = DeviceManager.getInstance();
			if (mCurrentDevice != null) {
				DeviceItem devCurItem = deviceManager.getDeviceItemByMac(mCurrentDevice.getMacAddress());
				if (devCurItem != null) {
					RoomDetailFragment roomDetailFragment = RoomDetailFragment.getRoomDetailFragment(mCurrentDevice);
					goToWithOutPlayViewFragment(roomDetailFragment);
				} else {
					showErrorToast(getString(R.string.room_device_notinnet_text));
				}
			}
			break;
		case R.id.rl_adddongdevice:
			mActivity.showDeviceConfigure(true);
			break;
		case R.id.rl_songlist:// 歌单
			goToNextFragment(new UserPublishMusicListsFragment());
			break;
		case R.id.rl_voice:// 声音
			// The sound list requires login, unlike the song list case above.
			if (userid <= 0) {
				Toast.makeText(getActivity(), getString(R.string.notloggedin), Toast.LENGTH_SHORT).show();
				return;
			}
			goToNextFragment(new CollectFragment());
			break;
		case R.id.rl_setting:
			goToNextFragment(new SettingFragment());
			break;
		default:
			break;
		}
	}

	private void showAccountQuitDialog() {
		// The dialog gets cancel as its left text and confirm as its right, so only the right
		// button logs out through the activity; both buttons dismiss first.
		CommonDialog dialog = CommonDialog.newInstance(getActivity(), getString(R.string.account_quit_text), getString(R.string.btn_cancel), getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				dialog.dismiss();
				mActivity.onUserLogoutSuccess();
			}

			@Override
			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onDeviceUpdateSuccess(String macAdress) {
		// A successful update on the current device reruns the version check; the MAC compare
		// ignores case, and a null MAC or snapshot skips it.
		if (mCurrentDevice != null && macAdress != null) {
			if (macAdress.equalsIgnoreCase(mCurrentDevice.getMacAddress())) {
				updateVersionUpdateInfo();
			}
		}
	}

}
