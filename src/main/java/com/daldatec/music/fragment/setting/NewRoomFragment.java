/*
 * Shows the list of playback devices as rows, one per MAC address, and lets the user act on each
 * row. A background task merges the logged-in user's cloud-bound devices with devices found on the
 * local network, then hands the finished list to the main thread to replace the adapter's backing
 * list, with the current device first. Each row can be expanded to show power, bind, AUX and light
 * buttons, open a detail screen or toggle playback. Device callbacks from the base fragment and
 * two local broadcasts change row state in place and call notifyDataSetChanged. Delayed Handler
 * messages act as timeouts that undo optimistic power states if the device never confirms.
 */
package com.daldatec.music.fragment.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DeviceConfLedCommand;
import com.daldatec.device.command.DevicePowerCommand;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.POWER;
import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.FastBlur;
import com.daldatec.music.common.utils.MusicUtils;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.guide.NewRoomGuide;
import com.daldatec.music.model.DaldatecDeviceInfo;
import com.daldatec.music.netcontrol.control.BindManager;
import com.daldatec.music.netcontrol.control.action.DeviceBindAction;
import com.daldatec.music.netcontrol.control.action.DeviceDeBindAction;
import com.daldatec.music.netcontrol.control.action.DeviceNetOpenAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.utils.NetworkUtil;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.engine.PlayDevice;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewRoomFragment extends DaldatecFragment {

	/**
	 * Built in initView over mDaldatecDeviceList itself, so any change to that list appears once
	 * notifyDataSetChanged is called.
	 */
	private ProjectAdapter<DeviceStateInfo> mAdapter;

	private ImageUtil mImageLoader;
	private SeekBar mVolumeSeekBar;
	private View mRefreshView;
	/**
	 * The progress and container views are swapped by showContainer: progress while InitDataTask
	 * runs, the container once it finishes.
	 */
	private View mProgressView = null;
	private View mContainerView = null;

	/**
	 * Banner that isRemoteDevice shows when row 0 has no LAN device, or has one that is not
	 * powered on.
	 */
	private View mRemoteView;
	private TextView mRemoteTextView;
	private ListView mListView;
	/**
	 * Set only through the private constructor. When true, onCreateView shows the activity's
	 * volume control and onDestroyView hides it again.
	 */
	private boolean mIsVisible = false;
	private LocalBroadcastManager mLocalBroadcastManager = null;
	/**
	 * Read once in onAttach. A value of zero or less means no user is logged in: cloud devices are
	 * not loaded, the bind button only shows a login hint, and toBind skips the device limit
	 * check.
	 */
	private long mLoginUserId;
	/**
	 * Mirrors the "newroomguideflag" preference so the guide overlay opens only on the first
	 * visit.
	 */
	private boolean mIsShowGuide;

	/**
	 * Binds a row by position, reusing a recycled row view and its ViewHolder when the list
	 * supplies one.
	 */
	ProjectAdapter.OnBindingListener listener = new ProjectAdapter.OnBindingListener() {

		@Override
		public View OnBinding(int position, View convertView) {
			DeviceStateInfo info = (DeviceStateInfo) mAdapter.getItem(position);
			ViewHolder holder;
			NewRoomClickListener clickListner;
			// A new row view is inflated, its children are cached in a ViewHolder, and one
			// NewRoomClickListener is attached to all of its buttons. The listener is kept as a
			// keyed tag so a recycled view can reuse it with an updated position.
			if (null == convertView) {
				convertView = View.inflate(getActivity(),
						R.layout.new_room_item, null);
				holder = new ViewHolder();

				holder.selectView = convertView.findViewById(R.id.iv_select_view);
				holder.contentView = convertView
						.findViewById(R.id.rl_room_item_content);
				holder.deviceName = (TextView) convertView
						.findViewById(R.id.tv_room_item_name);
				holder.deviceState = (TextView) convertView
						.findViewById(R.id.tv_room_item_state);
				holder.currentImage = (ImageView) convertView
						.findViewById(R.id.iv_music_bg);
				holder.btnDevicePlay = convertView
						.findViewById(R.id.rl_music_control);
				holder.deviceDetail = convertView
						.findViewById(R.id.iv_room_device_detail);
				holder.deviceMore = convertView.findViewById(R.id.btn_more);
				holder.more = convertView.findViewById(R.id.iv_more_view);

				holder.bottom = convertView.findViewById(R.id.ll_bottom);
				holder.btnPower = convertView.findViewById(R.id.btn_power);
				holder.powerIcon = convertView.findViewById(R.id.power_icon);
				holder.powerText = (TextView) convertView
						.findViewById(R.id.power_text);
		
				holder.btnBind = convertView.findViewById(R.id.iv_device_bind);
				holder.bindIcon = convertView.findViewById(R.id.bind_icon);
				holder.bindText = (TextView) convertView
						.findViewById(R.id.tv_bind);

				holder.line = convertView.findViewById(R.id.rl_line);

				holder.btnAux = convertView.findViewById(R.id.iv_device_aux);
				holder.auxIcon = convertView.findViewById(R.id.aus_icon);
				holder.auxText = (TextView) convertView
						.findViewById(R.id.tv_aus);

				// 获取灯按钮
				holder.btnLight = convertView.findViewById(R.id.iv_device_light);

				// 获取灯按钮图标
				holder.lightIcon = convertView.findViewById(R.id.light_icon);

				// 获取灯文本内容
				holder.lightText = (TextView) convertView
						.findViewById(R.id.tv_light);

				holder.devicePlayView = convertView
						.findViewById(R.id.iv_music_paly);

				holder.musicName = (TextView) convertView
						.findViewById(R.id.tv_room_music_name);

				holder.singerName = (TextView) convertView
						.findViewById(R.id.tv_room_singer_name);

				clickListner = new NewRoomClickListener();
				holder.contentView.setOnClickListener(clickListner);
				holder.btnDevicePlay.setOnClickListener(clickListner);
				holder.deviceDetail.setOnClickListener(clickListner);
				holder.deviceMore.setOnClickListener(clickListner);
				holder.btnPower.setOnClickListener(clickListner);
				holder.btnBind.setOnClickListener(clickListner);
				holder.btnAux.setOnClickListener(clickListner);
				// 灯的监听
				holder.btnLight.setOnClickListener(clickListner);
		

				convertView.setTag(holder);
				// setTag(int, Object) needs an application resource id as its key, so the content
				// view's id serves as the key for the click listener.
				convertView.setTag(holder.contentView.getId(), clickListner);
				// A first row with a LAN device starts expanded, but only when its view is first
				// inflated. A recycled view keeps the isOpen value already stored on its row.
				if (position == 0 && info.deviceInfo.mLANDevice != null) {
					info.isOpen = true;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
				clickListner = (NewRoomClickListener) convertView
						.getTag(holder.contentView.getId());
			}

			// A recycled view can show a different row, so the shared listener must learn the
			// current position on every bind.
			clickListner.setPosition(position);

			String devicename;

			// The LAN device wins for both the name and the "local" label; otherwise the cloud
			// record's name and "cloud" are shown. Each row holds at least one of the two records,
			// because the removal paths drop the row rather than leave both empty.
			if (info.deviceInfo.mLANDevice != null) {
				devicename = info.deviceInfo.mLANDevice.getName();
				holder.deviceState.setText(R.string.local);
			} else {
				devicename = info.deviceInfo.mWANDevice.mDeviceName;
				holder.deviceState.setText(R.string.cloud);
			}
			
			holder.deviceName.setText(devicename);
			// Reset to the play icon first, because a recycled view may still show pause; the
			// playback checks below switch it back only when something is playing.
			holder.devicePlayView
					.setBackgroundResource(R.drawable.room_manager_play_one);

			// Three power looks: off and not pending shows the off icon with the poweron text in
			// the player text colour; pending shows the pending icon; on shows the on icon. The
			// last two both use the poweroff text in light blue.
			if (info.deviceInfo.mPower == POWER.POWEROFF && !info.pendingOpen) {
				holder.powerIcon
						.setBackgroundResource(R.drawable.ic_manage_power_off);
				holder.powerText.setTextColor(getResources().getColor(
						R.color.playertextcolor));

				holder.powerText.setText(R.string.poweron);
			} else if (info.pendingOpen) {
				holder.powerIcon
						.setBackgroundResource(R.drawable.ic_manage_power_on_pending);
				holder.powerText.setTextColor(getResources().getColor(
						R.color.lightblue));

				holder.powerText.setText(R.string.poweroff);
			} else {
				holder.powerIcon
						.setBackgroundResource(R.drawable.ic_manage_power_on);
				holder.powerText.setTextColor(getResources().getColor(
						R.color.lightblue));

				holder.powerText.setText(R.string.poweroff);
			}

			// Row 0 always holds the current device, because the loader inserts it first and
			// onActiveDeviceChange moves it to the front, so only row 0 gets the select marker.
			if (position == 0) {
				holder.selectView.setVisibility(View.VISIBLE);
			} else {
				holder.selectView.setVisibility(View.INVISIBLE);
			}

			// isOpen controls the expanded bottom bar, its divider and the more-arrow graphic.
			if (info.isOpen) {
				holder.more.setBackgroundResource(R.drawable.genduo_2);
				holder.bottom.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.more.setBackgroundResource(R.drawable.genduo_1);
				holder.bottom.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}

			// Bind state depends only on whether a cloud record is present. The tag stored on the
			// button is what the click handler switches on.
			if (info.deviceInfo.mWANDevice != null) {

				holder.bindIcon
						.setBackgroundResource(R.drawable.ic_manage_bind);
				holder.bindText.setText(R.string.alreadybind);
				holder.bindText.setTextColor(getResources().getColor(
						R.color.lightblue));
				holder.btnBind.setTag(BinderType.MYBIND);

			} else {
				holder.bindIcon
						.setBackgroundResource(R.drawable.ic_manage_unbind);
				holder.bindText.setText(R.string.unbound);
				holder.bindText.setTextColor(getResources().getColor(
						R.color.playertextcolor));
				holder.btnBind.setTag(BinderType.UNBIND);

			}

			if (info.isAus) {
				holder.auxIcon.setBackgroundResource(R.drawable.ic_manage_aux_on);
				holder.auxText.setTextColor(getResources().getColor(
						R.color.lightblue));
			} else {
				holder.auxIcon
						.setBackgroundResource(R.drawable.ic_manage_aux_off);
				holder.auxText.setTextColor(getResources().getColor(
						R.color.playertextcolor));
			}

			// Unknown titles are the defaults; the two playback blocks below overwrite them when a
			// current item exists.
			holder.musicName.setText(R.string.unknown);
			holder.singerName.setText(R.string.unknown);

			String url = null;
			// For row 0 while it is recorded as off, the fragment's own player state is used,
			// through isPlaying and getPlayItem.
			if (position == 0 && info.deviceInfo.mPower == POWER.POWEROFF) {
				Boolean isplaying = isPlaying();

				PlayItem playitem = getPlayItem();
				if (playitem != null) {
					url = playitem.mSmallAlbumUrl;
					holder.musicName.setText(playitem.mSongName);
					holder.singerName.setText(playitem.mSingerName);
				}
				if (isplaying) {
					holder.devicePlayView
							.setBackgroundResource(R.drawable.room_manager_pause_one);
				}
			}

			// A powered-on row asks DeviceManager for that LAN device's PlayDevice. For row 0 this
			// block runs after the one above and its values win.
			if (info.deviceInfo.mPower == POWER.POWERON) {
				DeviceItem item = DeviceManager.getInstance().getDeviceItem(
						info.deviceInfo.mLANDevice);
				if (item != null) {
					PlayDevice pd = DeviceManager.getInstance().getPlayDevice(
							item);

					if (pd != null) {
						PlayItem playitem = pd.getCurrentItem();
						if (playitem != null) {
							url = playitem.mSmallAlbumUrl;
							holder.musicName.setText(playitem.mSongName);
							holder.singerName.setText(playitem.mSingerName);
						} else {
							holder.musicName.setText(R.string.unknown);
							holder.singerName.setText(R.string.unknown);
						}

						if (pd.isPlaying()) {
							holder.devicePlayView
									.setBackgroundResource(R.drawable.room_manager_pause_one);
						}
					}
				}
			}

			// Called even when url is still null, so a recycled ImageView does not keep the
			// previous row's album art.
			mImageLoader.loadNewRoomSmallImage(holder.currentImage, url);

			return convertView;
		}
	};

	/**
	 * Handles the title bar: back, close, more and refresh.
	 */
	private View.OnClickListener mControlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.tv_title:
			case R.id.iv_left:
				onBackPressed();
				break;

			case R.id.btn_device_close:
				mActivity.showDeviceConfigure(false);
				break;

			case R.id.iv_right_icon:
				mActivity.showDeviceConfigure(false);
				break;
			case R.id.iv_more:
				goToWithOutPlayViewFragment(new RoomFragment());
				break;
			// Refresh is disabled for 4000 ms while a DLNA search runs. The spin plays once plus 8
			// repeats at 500 ms each, which is 4500 ms, so the icon may still be turning when
			// clicks are accepted again.
			case R.id.iv_refresh:

				mRefreshView.setClickable(false);

				mRefreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mRefreshView.setClickable(true);
					}
				}, 4000);

				dlnaSearch();

				Animation animation = AnimationUtils.loadAnimation(
						mActivity,
						R.anim.play_image_run);
				animation.setDuration(500);
				animation.setRepeatCount(8);
				v.startAnimation(animation);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Message codes for mHandler. Each is sent delayed with a row object as msg.obj and serves as
	 * a timeout for an optimistic power state.
	 */
	private static final int WATI_DEVICE_POWER = 1;

	private static final int NET_DEVICE_WAITING = 2;

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Fires 6000 ms after changeDevicePower marked a device on. If no POWERON report
			// removed the message in that time, the device is set back to POWEROFF.
			if (msg.what == WATI_DEVICE_POWER) {
				if (isActivite()) {
					DaldatecDeviceInfo info = (DaldatecDeviceInfo) msg.obj;
					info.mPower = POWER.POWEROFF;
					mAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == NET_DEVICE_WAITING) {
				if (isActivite()) {
					DeviceStateInfo info = (DeviceStateInfo) msg.obj;
					if (null != info) {
						info.pendingOpen = false;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * AUX changes are applied to whichever row matches the broadcast device. Volume changes are
	 * handled only when the broadcast device equals the active device.
	 */
	private BroadcastReceiver mBroadcastListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			DeviceInfo info = (DeviceInfo) intent
					.getSerializableExtra("device_info");

			if (action.equals("com.daldatec.music.auxchanged")) {
				boolean isAux = intent.getBooleanExtra(
						"state_value", false);

				onChangeAuxMode(info, isAux);
			} else if (action.equals("com.daldatec.music.volumechanged")) {
				int state = intent.getIntExtra(
						"state_value", 0);
				if (info != null
						&& info.equals(NewRoomFragment.this.getActiveDevice())) {
					onVolumeChange(state);
				}
			}
		}
	};

	/**
	 * Main thread state behind the adapter; index 0 is the current device.
	 */
	private List<DeviceStateInfo> mDaldatecDeviceList = new ArrayList<DeviceStateInfo>();

	public NewRoomFragment() {

	}

	private NewRoomFragment(boolean isVisble) {
		mIsVisible = isVisble;
	}

	/**
	 * Returns a new instance on every call; nothing is cached despite the synchronized modifier.
	 */
	public synchronized static NewRoomFragment getNewRoomFragment(
			boolean isVisble) {
		return new NewRoomFragment(isVisble);
	}

	public synchronized static NewRoomFragment getNewRoomFragment() {
		return new NewRoomFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Login id is captured only here, so a later login or logout is not seen until the
		// fragment attaches again.
		mLoginUserId = mActivity.getLoginUserId();
		mImageLoader = ImageUtil.getInstance(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mIsVisible) {
			mActivity.setVolumeVisibility(View.VISIBLE);
		}
		// Paired with unRegisterBroadcast in onDestroyView, so the receiver lives as long as the
		// view does.
		registerBroadcast();
		View v = inflater.inflate(R.layout.device_manager_view, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mIsShowGuide = SharedPreferencesUtils.getBooleanValue(getActivity(), "newroomguideflag", false);
		// Returning true consumes every touch on the root view, so touches do not reach whatever
		// lies beneath this fragment.
		getView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// initView must run first: the calls after it use mAdapter, mVolumeSeekBar, mRefreshView
		// and the progress and container views it looks up.
		initView();
		initButtonListener();
		initGetPlayerViewBg();
		getDaldatecDeviceData();
		initDeviceSubscribe();

		isShowGuideView();

	}

	/**
	 * The flag is saved before the guide opens, so it appears once even if the user leaves early.
	 * The 50 ms delay lets layout finish so getTop and getWidth return real values.
	 */
	private void isShowGuideView() {
		if (!mIsShowGuide) {
			mIsShowGuide = true;
			SharedPreferencesUtils.keepBooleanValue(getActivity(), "newroomguideflag", true);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					View titlelayout = getView().findViewById(R.id.device_manager_title_top);
					View refreshIcon = mRefreshView.findViewById(R.id.iv_refresh_icon);
					int top = mRefreshView.getTop() + titlelayout.getTop();
					// Horizontal offset of the refresh icon from the right edge of the refresh
					// view, less 16. For example, width 120 and icon right 96 give 120 - 96 - 16 =
					// 8.
					int right = mRefreshView.getWidth() - refreshIcon.getRight() - 16;
					NewRoomGuide fragment = new  NewRoomGuide(right, top);
					NewRoomFragment.this.goToWithOutPlayViewFragment(fragment);
				}
			}, 50);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mIsVisible) {
			mActivity.setVolumeVisibility(View.INVISIBLE);
		}

		unRegisterBroadcast();

		// Drops pending timeout messages and posted runnables so none of them touches the adapter
		// after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initDeviceSubscribe() {
		DeviceManager dm = DeviceManager.getInstance();
		dm.startDlanEngineSubscribe();

	}

	/**
	 * The background is built from the current item's album art. With no item an empty URL is
	 * requested, and its failure or cancel path falls back to the default artwork.
	 */
	private void initGetPlayerViewBg() {

		PlayItem item = getPlayItem();

		if (item == null) {
			sendGetUrlImageCommand("");
		} else {
			sendGetUrlImageCommand(item.mAlbumUrl);
		}
	}

	private void sendGetUrlImageCommand(String url) {
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				setBlurBackgroud(null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				setBlurBackgroud(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				setBlurBackgroud(null);
			}
		});
	}

	/**
	 * The blur runs before the activity check, while the result is applied only if the fragment is
	 * still active. hasJellyBean chooses setBackground, available from API 16, over
	 * setBackgroundDrawable.
	 */
	private void setBlurBackgroud(Bitmap bitmap) {
		Bitmap b = null;
		if (bitmap == null) {
			b = FastBlur.blur(mActivity, MusicUtils.getDefaultArtwork(mActivity));
		} else {
			b = FastBlur.blur(mActivity, bitmap);
		}

		if (isActivite()) {

			View v = getView().findViewById(R.id.device_manager_bg);
			if (null != v && isActivite()) {
				if (DaldatecAppUtil.hasJellyBean()) {
					v.setBackground(new BitmapDrawable(getResources(), b));
				} else {
					v.setBackgroundDrawable(new BitmapDrawable(getResources(),
							b));
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// 4099 = FragmentTransaction.TRANSIT_FRAGMENT_FADE
		getFragmentManager().beginTransaction().setTransition(4099).remove(this)
				.commitAllowingStateLoss();

		return true;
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
	 * Shows the progress view, then runs InitDataTask; its onPostExecute reveals the container
	 * again.
	 */
	private void getDaldatecDeviceData() {
		showContainer(false);

		InitDataTask task = new InitDataTask();
		TaskDelegate.executeImediate(task);
	}

	/**
	 * The list is cleared at once, so the rows disappear until the new load replaces the list
	 * contents.
	 */
	public void reInitData() {
		mDaldatecDeviceList.clear();

		getDaldatecDeviceData();
	}

	/**
	 * This merges cloud devices and LAN devices into one entry per MAC. It runs on the
	 * InitDataTask worker thread and builds a separate list, which then replaces the contents of
	 * mDaldatecDeviceList, the list the adapter wraps, on the main thread.
	 */
	private void initDaldatecListFromHashMap() {

		// Keyed by MAC, so a device that is both cloud-bound and found on the LAN ends up as one
		// entry.
		HashMap<String, DaldatecDeviceInfo> rogendeviceMap = new HashMap<String, DaldatecDeviceInfo>();

		// Cloud devices are added first, marked POWEROFF and carrying their binder user id.
		if (mLoginUserId > 0) {

			List<DaldatecDevice> deviceLists = mActivity.getUserDevices();
			if (null != deviceLists) {
				for (DaldatecDevice dev : deviceLists) {
					DaldatecDeviceInfo daldatecInfo = new DaldatecDeviceInfo();
					daldatecInfo.mWANDevice = dev;
					daldatecInfo.mBinderUser = dev.mUserid;
					daldatecInfo.mMacAddress = dev.mDeviceMac;
					daldatecInfo.mPower = POWER.POWEROFF;
					rogendeviceMap.put(dev.mDeviceMac, daldatecInfo);
				}
			}
		}

		// LAN devices then fill in matching entries with their live power state, or add new
		// entries whose mBinderUser is -1 for unbound.
		List<DeviceInfo> devs = getDaldatecDevices();
		// When the LAN query returns null, nothing is posted and mDaldatecDeviceList is left as it
		// was.
		if (devs != null) {
			for (DeviceInfo dev : devs) {
				DaldatecDeviceInfo rooninfo = rogendeviceMap.get(dev
						.getMacAddress());
				if (null != rooninfo) {
					rooninfo.mLANDevice = dev;
					rooninfo.mMacAddress = dev.getMacAddress();
					rooninfo.mPower = dev.getPower();
				} else {
					DaldatecDeviceInfo rogensinfo = new DaldatecDeviceInfo();
					rogensinfo.mMacAddress = dev.getMacAddress();
					rogensinfo.mLANDevice = dev;
					rogensinfo.mPower = dev.getPower();
					rogensinfo.mBinderUser = -1;
					rogendeviceMap.put(dev.getMacAddress(), rogensinfo);
				}
			}

			Iterator<Map.Entry<String, DaldatecDeviceInfo>> i = rogendeviceMap
					.entrySet().iterator();

			// Only the current device's row goes to index 0; the rest are appended in HashMap
			// iteration order, which is unspecified.
			DeviceInfo curinfo = this.getCurrentDevice();
			final List<DeviceStateInfo> loadedList = new ArrayList<DeviceStateInfo>();

			while (i.hasNext()) {
				Map.Entry<String, DaldatecDeviceInfo> item = i.next();

				DaldatecDeviceInfo rootinfo = item.getValue();

				DeviceStateInfo daldatecInfo = new DeviceStateInfo();
				daldatecInfo.deviceInfo = rootinfo;

				// AUX state is read only for powered-on LAN devices. Light status comes from
				// getDeviceBaseInfo, a synchronous call that is acceptable here because this runs
				// on the worker thread.
				if (rootinfo.mLANDevice != null) {
					if (rootinfo.mLANDevice.getPower() == POWER.POWERON) {
						// 获取AUX状态
						daldatecInfo.isAus = getAuxMode(rootinfo.mLANDevice);
					}

					BaseDevInfo baseinfo = getDeviceBaseInfo(rootinfo.mLANDevice);
					if (baseinfo != null) {
						// 获得灯状态
						daldatecInfo.isLigthOn = baseinfo.ledstatus;
					}
				}

				String mac = item.getKey();

				if (null != curinfo && mac.equals(curinfo.getMacAddress())) {

					loadedList.add(0, daldatecInfo);

				} else {
					loadedList.add(daldatecInfo);
				}

			}

			// The finished list is swapped in on the thread that owns mHandler, so the adapter's
			// backing list is changed only there.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mDaldatecDeviceList.clear();
					mDaldatecDeviceList.addAll(loadedList);
					mAdapter.notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * Looks up the DeviceItem by MAC. Only items reporting isDaldatecDevice are cast to
	 * RemoteDeviceItem and queried synchronously; every other case returns null.
	 */
	private BaseDevInfo getDeviceBaseInfo(DeviceInfo dev) {
		DeviceManager dm = DeviceManager.getInstance();

		DeviceItem item = dm.getDeviceItemByMac(dev.getMacAddress());
		if (null != item) {
			if (item.isDaldatecDevice()) {// 同步获取基本信息
				RemoteDeviceItem ritem = (RemoteDeviceItem) item;
				BaseDevInfo baseinfo = ritem.getBaseInfoSync();

				return baseinfo;
			}
		}

		return null;
	}

	private void initView() {

		mProgressView = getView().findViewById(R.id.progressContainer);
		mContainerView = getView().findViewById(R.id.container);
		mVolumeSeekBar = (SeekBar) getView().findViewById(R.id.volume_seekbar);
		mRefreshView = getView().findViewById(R.id.iv_refresh);
		// Slider range is 0 to 25. setGlobalVolume writes absolute values into it, and
		// GlobalVolumeListener turns user drags into relative offsets.
		mVolumeSeekBar.setMax(25);
		mListView = (ListView) getView().findViewById(R.id.lv_channel);
		mAdapter = new ProjectAdapter<DeviceStateInfo>(mDaldatecDeviceList);
		mAdapter.setOnBindingListener(listener);
		mListView.setAdapter(mAdapter);

		mRemoteView = getView().findViewById(R.id.remote_view);
		mRemoteTextView = (TextView) mRemoteView.findViewById(R.id.remote_text);
	}

	private void initButtonListener() {

		getView().findViewById(R.id.iv_left).setOnClickListener(
				mControlClickListener);
		getView().findViewById(R.id.tv_title).setOnClickListener(
				mControlClickListener);
		getView().findViewById(R.id.iv_right_icon).setOnClickListener(
				mControlClickListener);
		getView().findViewById(R.id.btn_device_close).setOnClickListener(
				mControlClickListener);
		getView().findViewById(R.id.iv_refresh).setOnClickListener(
				mControlClickListener);
		getView().findViewById(R.id.iv_more).setOnClickListener(
				mControlClickListener);

		mVolumeSeekBar.setOnSeekBarChangeListener(new GlobalVolumeListener());
	}

	/**
	 * A LAN row gets a direct power command that asks for the opposite of its recorded state. The
	 * toast is shown as soon as the command is sent, not when it completes.
	 */
	private void doDevicePower(DeviceStateInfo info) {

		if (info.deviceInfo.mLANDevice != null) {

			String devicename = info.deviceInfo.mLANDevice.getName();

			if (info.deviceInfo.mPower == POWER.POWERON) {
				doDeviceStatesHttpCommand(info.deviceInfo, POWER.POWEROFF);
				showSuccessToast(String
						.format(getString(R.string.room_device_device_close_text),
								devicename));
			} else {
				doDeviceStatesHttpCommand(info.deviceInfo, POWER.POWERON);
				showSuccessToast(String.format(getString(R.string.room_device_device_open_text),devicename));
			}
		} else {

			// A cloud-only row can only be powered on through the server, and only from Wi-Fi.
			// pendingOpen blocks repeat requests while one is in progress.
			if (!info.pendingOpen) {

				NetworkInfo netinfo = NetworkUtil
						.getConnectedNetworkInfo(mActivity);

				if (netinfo == null) {
					showSuccessToast(getString(R.string.str_please_check_network));
				} else {
					if (netinfo.getType() != ConnectivityManager.TYPE_WIFI) {
						showSuccessToast(getString(R.string.need_wifi_connected));
					} else {
						WifiManager wm = (WifiManager) mActivity
								.getSystemService(Context.WIFI_SERVICE);

						// Router identity is sent with the request. The BSSID has its colons
						// removed, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff, and an SSID reported
						// with quotes has them removed, so "Home" in quotes becomes Home.
						String routeMac = wm.getConnectionInfo().getBSSID();

						String routeSSid = wm.getConnectionInfo().getSSID();

						if (!TextUtil.isEmpty(routeMac)) {

							routeMac = routeMac.replace(":", "");

							if (!TextUtil.isEmpty(routeSSid)
									&& routeSSid.startsWith("\"")
									&& routeSSid.endsWith("\"")) {
								routeSSid = routeSSid.substring(1,
										routeSSid.length() - 1);
							}

							DeviceNetOpenAction.DeviceNetOpenInformation ninfor = new DeviceNetOpenAction.DeviceNetOpenInformation();
							ninfor.routerMac = routeMac;
							ninfor.routerSsid = routeSSid;
							ninfor.deviceMac = info.deviceInfo.getMacAddress();
							ninfor.status = 2;
							// The row is carried as the token so the failure callback can find it
							// again.
							ninfor.mToken = info;

							DeviceNetOpenAction act = new DeviceNetOpenAction(ninfor){

								@Override
								public void success(Object token, BaseObject obj) {
									
								}
								
								@Override
								public void failure(Object token, int errocode,
										String errorcontent) {

									// On failure pendingOpen is cleared and the matching timeout
									// removed; removeMessages matches msg.obj by identity, which
									// is why the same row object is used. Success leaves
									// pendingOpen set until the 13000 ms timeout clears it.
									DeviceStateInfo netinfo = (DeviceStateInfo) mToken;
									netinfo.pendingOpen = false;

									if (isActivite()) {

										mHandler.removeMessages(NET_DEVICE_WAITING, netinfo);

										mAdapter.notifyDataSetChanged();

										showErrorToast(mActivity
												.getString(R.string.room_device_power_on));
									}
								}
							};
							// Set before the request goes out so the next bind shows the pending
							// icon. The timeout is queued right after.
							info.pendingOpen = true;
							BindManager fm = BindManager
									.getInstance(mActivity);

							fm.deviceNetOpen(act);

							mAdapter.notifyDataSetChanged();

							Message msg = mHandler.obtainMessage(
									NET_DEVICE_WAITING, info);
							mHandler.sendMessageDelayed(msg, 13000);
						}
					}
				}

			}

		}
	}

	/**
	 * Asks before unbinding. Only the right-hand confirm button goes on to toDebind, with the row
	 * taken back from the dialog's mToken.
	 */
	private void showUnBindDialog(final DeviceStateInfo info) {

		CommonDialog dialog = CommonDialog.newInstance(getActivity(),
				getString(R.string.room_unbind_text), getString(R.string.btn_cancel), getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.mToken = info;
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				dialog.dismiss();
				CommonDialog cdialog = (CommonDialog) dialog;

				toDebind((DeviceStateInfo) cdialog.mToken);
			}

			@Override
			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The unbind request names the logged-in user and the MAC from the cloud record, or from the
	 * LAN device when there is none.
	 */
	private void toDebind(final DeviceStateInfo token) {
		DeviceDeBindAction.DeviceDeBindInformation deftybindInfo = new DeviceDeBindAction.DeviceDeBindInformation();
		deftybindInfo.userId = mLoginUserId;

		if (token.deviceInfo.mWANDevice != null) {

			deftybindInfo.macaddress = token.deviceInfo.mWANDevice.mDeviceMac;
		} else {
			deftybindInfo.macaddress = token.deviceInfo.mLANDevice
					.getMacAddress();
		}

		deftybindInfo.mToken = token;

		BindManager model = BindManager.getInstance(getActivity());
		model.deviceDebind(new DeviceDeBindAction(deftybindInfo) {

			@Override
			public void success(Object token, BaseObject obj) {
				showSuccessToast(obj.getErrorDescription());
				debindSuccess(token);
			}

			@Override
			public void failure(Object token, int errorcode, String errcontent) {
				showErrorToast(errcontent);
			}
		});
	}

	/**
	 * deviceBindStateChange must run while mWANDevice is still set, because selectOneDevice reads
	 * its MAC and the activity is handed that record. The record is cleared only afterwards.
	 */
	private void debindSuccess(Object token) {
		DeviceStateInfo info = (DeviceStateInfo) token;
		info.deviceInfo.mBinderUser = -1;
		info.deviceInfo.mBinderName = "";

		deviceBindStateChange(info);

		info.deviceInfo.mWANDevice = null;

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 设备是否绑定状态发生改变
	 * 
	 * @param info
	 */

	private void deviceBindStateChange(DeviceStateInfo info) {

		info.deviceInfo.mBinderUser = info.deviceInfo.mBinderUser;
		if (null == info.deviceInfo.mWANDevice) {
			info.deviceInfo.mWANDevice = info.deviceInfo.mWANDevice;
		} else {
			// With a cloud record present, its user id is synced to mBinderUser: -1 after
			// unbinding, the login id after binding.
			info.deviceInfo.mWANDevice.mUserid = info.deviceInfo.mBinderUser;
		}

		// A row with no LAN device has nothing left to show once its binding changes, so
		// selectOneDevice drops it.
		if (info.deviceInfo.mLANDevice == null) {
			selectOneDevice(info);
		}

		mActivity.onBindStateChange(info.deviceInfo.mWANDevice);
	}

	/**
	 * Removes the row. If it was the current device, a new current one is chosen: the first row
	 * bound to the logged-in user via its converted cloud record, otherwise the first row's LAN
	 * device, or null when the list is empty. For example, with rows A (unbound, LAN) and B
	 * (bound), B is chosen.
	 */
	private void selectOneDevice(DeviceStateInfo info) {
		mDaldatecDeviceList.remove(info);

		DeviceInfo selectdev = this.getCurrentDevice();

		if (null != selectdev
				&& selectdev.getMacAddress().equals(
						info.deviceInfo.mWANDevice.mDeviceMac)) {

			DaldatecDeviceInfo nextinfo = null;

			if (mDaldatecDeviceList.size() != 0) {

				for (DeviceStateInfo daldatecInfo : mDaldatecDeviceList) {
					if (daldatecInfo.deviceInfo.mBinderUser == mLoginUserId) {
						nextinfo = daldatecInfo.deviceInfo;
						break;
					}
				}

				if (null != nextinfo) {
					setCurrentDevice(nextinfo.mWANDevice.conver());
				} else {
					setCurrentDevice(mDaldatecDeviceList.get(0).deviceInfo.mLANDevice);
				}

			} else {
				setCurrentDevice(null);
			}
		}
	}

	/**
	 * Set when a bind request starts and cleared on success, failure or the device limit, so
	 * repeated taps cannot send overlapping bind requests.
	 */
	private boolean mIsResult;

	private void toBind(final DeviceStateInfo devinfo) {
		DeviceBindAction.DeviceBindInformation bindinfo = new DeviceBindAction.DeviceBindInformation();
		bindinfo.userId = mLoginUserId;

		// A logged-in user may hold at most 5 devices. With 5 already bound, the request is
		// refused and the guard is cleared.
		if (mLoginUserId > 0) {
			List<DaldatecDevice> devs = mActivity.getUserDevices();
			if (devs.size() >= 5) {
				mIsResult = false;
				showErrorToast(getString(R.string.str_user_bind_max));
				return;
			}
		}

		String macaddress;
		String devicename;
		if (devinfo.deviceInfo.mLANDevice != null) {
			macaddress = devinfo.deviceInfo.mLANDevice.getMacAddress();
			devicename = devinfo.deviceInfo.mLANDevice.getName();
		} else {
			macaddress = devinfo.deviceInfo.mWANDevice.getDeviceMac();
			devicename = devinfo.deviceInfo.mWANDevice.getDeviceName();
		}

		bindinfo.macaddress = macaddress;
		bindinfo.mdevname = devicename;
		bindinfo.mToken = devinfo;

		BindManager model = BindManager.getInstance(getActivity());
		model.deviceBind(new DeviceBindAction(bindinfo) {

			@Override
			public void success(Object token, DaldatecDevice obj) {
				mIsResult = false;
				showSuccessToast(obj.getErrorDescription());
				bindSuccess(obj);
			}

			@Override
			public void failure(Object token, int errorcode, String errcontent) {
				mIsResult = false;
				showErrorToast(errcontent);
			}
		});
	}

	/**
	 * Attaches the returned cloud record to the row with the same MAC. That row must still be in
	 * the list, since the lookup returns null otherwise.
	 */
	private void bindSuccess(DaldatecDevice device) {
		device.mUserid = mLoginUserId;
		DeviceStateInfo info = getDeviceStateInfoByMac(device.getDeviceMac());
		info.deviceInfo.mBinderUser = mLoginUserId;
		info.deviceInfo.mWANDevice = device;
		info.deviceInfo.mBinderUser = mLoginUserId;

		mAdapter.notifyDataSetChanged();

		deviceBindStateChange(info);
	}

	/**
	 * The newly active device's row moves to index 0, so row 0 keeps meaning the current device.
	 * An index of 0 needs no move, and a missing row gives a null from the lookup.
	 */
	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();

		DeviceInfo activedev = this.getCurrentDevice();

		if (activedev != null) {

			DeviceStateInfo info = getDeviceStateInfoByMac(activedev
					.getMacAddress());

			if (info != null) {

				int index = mDaldatecDeviceList.indexOf(info);

				if (index > 0) {
					mDaldatecDeviceList.remove(info);
					mDaldatecDeviceList.add(0, info);
					mAdapter.notifyDataSetChanged();
				}
			}

			isRemoteDevice();
		}
	}

	/**
	 * Banner rules for row 0: no LAN device shows remote_device; a LAN device that is not POWERON
	 * shows local_remote_device; a powered-on LAN device hides the banner.
	 */
	private void isRemoteDevice() {
		mRemoteView.setVisibility(View.GONE);
		if (mDaldatecDeviceList != null && mDaldatecDeviceList.size() > 0) {
			DeviceStateInfo curDeviceInfo = mDaldatecDeviceList.get(0);
			if (curDeviceInfo != null) {
				boolean isRemote = false;
				boolean isPowerOn = false;
				if (curDeviceInfo.deviceInfo != null
						&& curDeviceInfo.deviceInfo.mLANDevice == null) {
					isRemote = true;
				}

				if (curDeviceInfo.deviceInfo != null) {
					if (curDeviceInfo.deviceInfo.mPower == POWER.POWERON) {
						isPowerOn = true;
					} else {
						isPowerOn = false;
					}
				}

				if (isRemote) {
					mRemoteTextView.setText(R.string.remote_device);
					mRemoteView.setVisibility(View.VISIBLE);
				} else if (!isPowerOn) {
					mRemoteTextView.setText(R.string.local_remote_device);
					mRemoteView.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * Linear search by MAC. It returns the first match or null; every path that creates a row sets
	 * mMacAddress.
	 */
	private DeviceStateInfo getDeviceStateInfoByMac(String mac) {
		for (DeviceStateInfo deviceInfo : mDaldatecDeviceList) {
			if (deviceInfo.deviceInfo.mMacAddress.equals(mac)) {
				return deviceInfo;
			}
		}

		return null;
	}

	/**
	 * When a device leaves the network, a row bound to the logged-in user is kept as cloud-only;
	 * any other row is removed. When a device appears, an existing row takes the new LAN data, or
	 * else a new row is appended at the end.
	 */
	@Override
	public void onDeviceNumChange(DeviceInfo info, String type) {
		super.onDeviceNumChange(info, type);
		if (info != null) {

			if ("removedevice".equals(type)) {
				DeviceStateInfo daldatecInfo = getDeviceStateInfoByMac(info
						.getMacAddress());
				if (daldatecInfo != null) {

					long userid = mActivity.getLoginUserId();

					if (null != daldatecInfo.deviceInfo.mWANDevice
							&& daldatecInfo.deviceInfo.mWANDevice.getUserId() == userid) {
						daldatecInfo.deviceInfo.mLANDevice = null;
					} else {
						mDaldatecDeviceList.remove(daldatecInfo);
						setGlobalVolume();
					}
				}
			} else {
				DeviceStateInfo daldatecInfo = getDeviceStateInfoByMac(info
						.getMacAddress());
				if (daldatecInfo != null) {
					daldatecInfo.deviceInfo.mLANDevice = info;
					daldatecInfo.deviceInfo.mMacAddress = info.getMacAddress();
					daldatecInfo.deviceInfo.mPower = info.getPower();
				} else {
					DeviceStateInfo daldatecNewInfo = new DeviceStateInfo();
					DaldatecDeviceInfo deviceInfo = new DaldatecDeviceInfo();
					daldatecNewInfo.deviceInfo = deviceInfo;
					daldatecNewInfo.deviceInfo.mLANDevice = info;
					deviceInfo.mMacAddress = info.getMacAddress();
					daldatecNewInfo.deviceInfo.mPower = info.getPower();

					mDaldatecDeviceList.add(daldatecNewInfo);
					setGlobalVolume();
				}
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows DeviceManager's max volume as the global level. Values above 25 are clamped by the
	 * SeekBar.
	 */
	private void setGlobalVolume() {
		int maxvolume = DeviceManager.getInstance().getMaxVolume();
		mVolumeSeekBar.setProgress(maxvolume);
	}

	/**
	 * A POWERON report cancels the 6000 ms revert, matched by the row's DaldatecDeviceInfo, the
	 * same object changeDevicePower queued. The row is redrawn only if the power state actually
	 * changed.
	 */
	@Override
	public void onPowerStateChange(DeviceInfo info, POWER power) {
		DeviceStateInfo daldatecInfo = getDeviceStateInfoByMac(info
				.getMacAddress());

		if (daldatecInfo != null && daldatecInfo.deviceInfo != null) {

			if (power == POWER.POWERON) {
				mHandler.removeMessages(WATI_DEVICE_POWER, daldatecInfo.deviceInfo);
			}
			if (power != daldatecInfo.deviceInfo.mPower) {
				daldatecInfo.deviceInfo.mLANDevice = info;
				daldatecInfo.deviceInfo.mPower = power;
				if (isActivite()) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onPlayMusicChange(DeviceInfo info) {
		super.onPlayMusicChange();
		if (isActivite()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayStateChange(DeviceInfo info, int state) {
		super.onPlayStateChange(state);
		if (isActivite()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayListChange(DeviceInfo info) {

		super.onPlayListChange();
		if (isActivite()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posted 1000 ms after a successful power-off, to remove the device from the activity's DLNA
	 * list.
	 */
	class RemoveDlanDeviceTask implements Runnable {

		private DeviceInfo info;

		public RemoveDlanDeviceTask(DeviceInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			mActivity.removeDlnaDevice(info);
		}
	}

	/**
	 * Posted 3000 ms after a successful power-on, to run checkAddDlnaDevice for the device.
	 */
	class CheckDlanDeviceTask implements Runnable {

		private DeviceInfo info;

		public CheckDlanDeviceTask(DeviceInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			checkAddDlnaDevice(info);
		}
	}

	/**
	 * Per-row state kept beside the merged record: isOpen is the expanded state, isAus the AUX
	 * mode, isLigthOn the light status and pendingOpen a cloud power-on that is in progress.
	 */
	private class DeviceStateInfo {
		DaldatecDeviceInfo deviceInfo;
		boolean isBind;
		boolean isOpen;
		boolean isAus = false;
		boolean isLigthOn = false;
		boolean pendingOpen = false;
	}

	/**
	 * Redraws only when the reported AUX mode differs from the stored one.
	 */
	private void onChangeAuxMode(DeviceInfo info, boolean isAux) {
		if (isActivite()) {
			DeviceStateInfo stateInfo = getDeviceStateInfoByMac(info
					.getMacAddress());

			if (null != stateInfo && stateInfo.isAus != isAux) {
				stateInfo.isAus = isAux;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Works only for a powered-on LAN device. The flag flips before setAuxMode is called and the
	 * row is redrawn immediately.
	 */
	private void changeDeviceAux(DeviceStateInfo deviceinfo) {
		if (null != deviceinfo) {
			if (deviceinfo.deviceInfo != null
					&& deviceinfo.deviceInfo.mLANDevice != null
					&& deviceinfo.deviceInfo.mPower == POWER.POWERON) {

				deviceinfo.isAus = !deviceinfo.isAus;

				setAuxMode(deviceinfo.deviceInfo.mLANDevice,
						deviceinfo.isAus);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Requests the opposite of isLigthOn. The stored flag flips only in the success callback,
	 * which also updates the cached base info so a later reload reads the same status.
	 */
	private void changeDeviceLight(DeviceStateInfo deviceinfo) {
		if (null != deviceinfo) {
			if (deviceinfo.deviceInfo != null
					&& deviceinfo.deviceInfo.mLANDevice != null) {
				DeviceConfLedCommand.DeviceConfLedInformation info = DeviceConfLedCommand
						.createDeviceConfNameInfor();

				com.daldatec.device.model.DaldatecDevice rogendevice = new com.daldatec.device.model.DaldatecDevice(
						deviceinfo.deviceInfo.mLANDevice.getIpAddress(),
						deviceinfo.deviceInfo.mLANDevice.getPort(),
						deviceinfo.deviceInfo.mLANDevice.getMacAddress());
				info.device = rogendevice;

				info.light = !deviceinfo.isLigthOn;

				info.mToken = deviceinfo;

				DeviceConfLedCommand command = new DeviceConfLedCommand(info) {

					@Override
					public void failure(Object token, String errorcontent) {

					}

					@Override
					public void success(Object token, Boolean obj) {

						DeviceStateInfo info = (DeviceStateInfo) mToken;

						info.isLigthOn = !info.isLigthOn;

						if (info != null && info.deviceInfo != null) {
							if (info.deviceInfo.mLANDevice != null) {
								BaseDevInfo baseinfo = getDeviceBaseInfo(info.deviceInfo.mLANDevice);
								baseinfo.ledstatus = info.isLigthOn;
							}
						}

						mAdapter.notifyDataSetChanged();
					}
				};
				DeviceCommandEnginer.getInstance(getActivity()).execute(command);
			}

		}
	}

	/**
	 * Targets the LAN device by IP, port and MAC. Failure is ignored, so the recorded state stays
	 * unchanged. Success for POWERON records the new state and schedules the DLNA check; success
	 * for POWEROFF schedules the DLNA removal.
	 */
	private void doDeviceStatesHttpCommand(final DaldatecDeviceInfo info,
			final POWER power) {
		DevicePowerCommand.DevicePowerCommandInformation powerinfo = null;
		if (power == POWER.POWERON) {
			powerinfo = DevicePowerCommand.createDevicePowerOnInfor();
		} else {
			powerinfo = DevicePowerCommand.createDevicePowerOffInfor();
		}

		com.daldatec.device.model.DaldatecDevice rogendevice = new com.daldatec.device.model.DaldatecDevice(
				info.mLANDevice.getIpAddress(), info.mLANDevice.getPort(),
				info.mLANDevice.getMacAddress());
		powerinfo.device = rogendevice;
		powerinfo.mToken = info;

		DevicePowerCommand command = new DevicePowerCommand(powerinfo) {

			@Override
			public void failure(Object token, String errorcontent) {

			}

			@Override
			public void success(Object token, Boolean obj) {

				DaldatecDeviceInfo info = (DaldatecDeviceInfo) mToken;

				if (power == POWER.POWERON) {

					changeDevicePower(info, power);

					mActivity
							.postRunnable(
									new CheckDlanDeviceTask(info.mLANDevice),
									3000);

				} else {
					mActivity.postRunnable(
							new RemoveDlanDeviceTask(info.mLANDevice), 1000);
				}
			}
		};
		DeviceCommandEnginer.getInstance(getActivity()).execute(command);
	}

	/**
	 * Marks the device on at once, then queues a 6000 ms revert that onPowerStateChange cancels
	 * when the device reports POWERON. Both steps happen only while the fragment is active.
	 */
	private void changeDevicePower(DaldatecDeviceInfo info, POWER power) {
		info.mPower = power;

		if (isActivite()) {
			mAdapter.notifyDataSetChanged();

			Message msg = mHandler.obtainMessage(WATI_DEVICE_POWER, info);
			mHandler.sendMessageDelayed(msg, 6000);
		}
	}

	/**
	 * Tag values that onBind stores on the bind button and the click handler switches on.
	 */
	private enum BinderType {
		MYBIND, OTHERBIND, UNBIND,
	}

	/**
	 * One instance per row view. The position is reassigned on every bind and checked against the
	 * adapter count, because the list can shrink between bind and click.
	 */
	class NewRoomClickListener implements View.OnClickListener {

		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			if (position < mAdapter.getCount()) {

				DeviceStateInfo info = (DeviceStateInfo) mAdapter.getItem(position);

				switch (v.getId()) {
				case R.id.rl_room_item_content:

					// Tapping a row other than row 0 makes it current, using the LAN device or
					// else the converted cloud record. Every tap then closes this screen.
					if (position > 0) {
						if (info.deviceInfo.mLANDevice != null) {
							setCurrentDevice(info.deviceInfo.mLANDevice);
						} else {
							setCurrentDevice(info.deviceInfo.mWANDevice
									.conver());
						}
					}

					onBackPressed();

					break;

				case R.id.iv_room_device_detail:
					if (info.deviceInfo.mLANDevice != null) {
						RoomDetailFragment fragment = RoomDetailFragment
								.getRoomDetailFragment(info.deviceInfo.mLANDevice);
						goToWithOutPlayViewFragment(fragment);
					} else {
						showErrorToast(getString(R.string.room_device_notinnet_text));
					}
					break;
			
				case R.id.btn_more:
					info.isOpen = (!info.isOpen);
					mAdapter.notifyDataSetChanged();
					break;

				case R.id.rl_music_control:

					v.postDelayed(new ButtonEnableTask(v), 500);

					// Row 0 uses the fragment's own play and pause. Other rows toggle their own
					// PlayDevice, and only when they are powered on.
					if (position == 0) {
						if (isPlaying()) {
							pause();
						} else {
							play();
						}
					} else {
						if (info.deviceInfo.mPower == POWER.POWERON) {
							DeviceItem item = DeviceManager.getInstance()
									.getDeviceItem(info.deviceInfo.mLANDevice);
							if (item != null) {
								PlayDevice pd = DeviceManager.getInstance()
										.getPlayDevice(item);

								if (pd != null) {
									if (pd.isPlaying()) {
										pd.pause();
									} else {
										pd.play();
									}
								}
							}
						}
					}

					break;

				case R.id.iv_device_bind:

					v.postDelayed(new ButtonEnableTask(v), 500);

					BinderType type = (BinderType) v.getTag();

					// The tag read above comes from the last bind of this row; when nobody is
					// logged in, only a hint is shown.
					if (mLoginUserId <= 0) {
						showSuccessToast(getString(R.string.room_device_pleaselogin_text));
					} else {

						switch (type) {

						case MYBIND:
							showUnBindDialog(info);
							break;
						case OTHERBIND:
							showSuccessToast(getString(R.string.room_device_bindother_text));
							break;
						case UNBIND:
							// A second tap while a bind request is still pending does nothing
							// until mIsResult is cleared.
							if (!mIsResult) {
								mIsResult = true;
								toBind(info);
							}
							break;
						}
					}

					break;

				case R.id.iv_device_aux:
					v.postDelayed(new ButtonEnableTask(v), 500);

					if (info.deviceInfo.mLANDevice != null) {
						if (info.deviceInfo.mPower == POWER.POWERON) {
							changeDeviceAux(info);

						} else {
							showErrorToast(getString(R.string.room_device_openhint_text));
						}
					} else {
						showErrorToast(getString(R.string.room_device_notinnet_text));
					}
					break;

				case R.id.iv_device_light:
					v.postDelayed(new ButtonEnableTask(v), 500);

					// The light button opens EQFragment for the LAN device rather than toggling
					// anything directly.
					if (info.deviceInfo.mLANDevice != null) {
						EQFragment fragment = EQFragment
								.getEQFragment(info.deviceInfo.mLANDevice);
						goToWithOutPlayViewFragment(fragment);
					} else {
						showErrorToast(getString(R.string.room_device_notinnet_text));
					}
					break;

				case R.id.btn_power:

					v.postDelayed(new ButtonEnableTask(v), 500);

					doDevicePower(info);

					break;
				}
			}

		}
	}

	class ViewHolder {

		View selectView;
		View deviceDetail;
		ImageView currentImage;
		TextView deviceName;
		TextView deviceState;
		View btnDevicePlay;
		View contentView;
		View devicePlayView;
		TextView musicName;
		TextView singerName;

		View more;
		View deviceMore;

		View bottom;
		View line;

		View btnPower;
		View powerIcon;
		TextView powerText;
	

		View btnBind;
		View bindIcon;
		TextView bindText;

		View btnAux;
		View auxIcon;
		TextView auxText;

		View btnLight;
		View lightIcon;
		TextView lightText;

	}

	/**
	 * Turns drags into volume deltas. For example, a drag starting at 10 that reaches 13 sends +3,
	 * and a move back to 12 sends -1. Changes not made by the user, such as setGlobalVolume, are
	 * ignored.
	 */
	public class GlobalVolumeListener implements SeekBar.OnSeekBarChangeListener {

		private int mBeforePorgress = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				int offset = progress - mBeforePorgress;
				mBeforePorgress = seekBar.getProgress();

				DeviceManager dm = DeviceManager.getInstance();
				dm.setOffSetVolume(offset);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// The baseline is reset at every touch start, because setProgress calls made by the
			// code move the slider without updating it.
			mBeforePorgress = seekBar.getProgress();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * The broadcast value is ignored; the slider is set from DeviceManager's max volume again.
	 */
	private void onVolumeChange(int state) {
		if (isActivite()) {
			setGlobalVolume();
		}
	}

	/**
	 * doInBackground runs the merge off the main thread. onPostExecute fades the container in if
	 * the fragment is resumed, shows it without animation if the fragment is only active, and in
	 * either case refreshes the volume and the banner.
	 */
	class InitDataTask extends AsyncTask<Object, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Object... arg0) {

			initDaldatecListFromHashMap();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (NewRoomFragment.this.isResumed()) {
				setGlobalVolume();
				showContainer(true);
				isRemoteDevice();
			} else {
				if (isActivite()) {
					setGlobalVolume();
					showContainerNoAnimate(true);
					isRemoteDevice();
				}
			}

		}
	}

	protected void showContainer(boolean shown) {
		showContainer(shown, true);
	}

	protected void showContainerNoAnimate(boolean shown) {
		showContainer(shown, false);
	}

	/**
	 * Shows either the progress view or the container, optionally cross-fading them; without
	 * animation any running animation is cleared so it cannot leave a view mid-fade.
	 */
	protected void showContainer(boolean shown, boolean animate) {
		if (shown) {
			if (animate) {
				mProgressView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				mContainerView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
			} else {
				mProgressView.clearAnimation();
				mContainerView.clearAnimation();
			}
			mProgressView.setVisibility(View.GONE);
			mContainerView.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				mProgressView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
				mContainerView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
			} else {
				mProgressView.clearAnimation();
				mContainerView.clearAnimation();
			}
			mProgressView.setVisibility(View.VISIBLE);
			mContainerView.setVisibility(View.GONE);
		}
	}

	/**
	 * LocalBroadcastManager delivers only broadcasts sent inside this app process, here the
	 * AUX-changed and volume-changed actions.
	 */
	private void registerBroadcast() {
		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daldatec.music.auxchanged");
		filter.addAction("com.daldatec.music.volumechanged");
		mLocalBroadcastManager.registerReceiver(mBroadcastListener, filter);
	}

	private void unRegisterBroadcast() {
		// Depends on registerBroadcast having set mLocalBroadcastManager, which onCreateView
		// guarantees.
		mLocalBroadcastManager.unregisterReceiver(mBroadcastListener);
	}
}
