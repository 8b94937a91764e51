/*
 * Base activity that binds to the media playback service and forwards the PlayerEngineControl
 * calls to it. Many of these calls check that mService is non-null, so before the binding connects
 * they do nothing or return a default. The activity also draws two overlays straight through
 * WindowManager, a volume bar and a toast banner, which mHandler shows and hides with delayed
 * messages. It listens for headset plug broadcasts and reads Wi-Fi details. The lifecycle runs in
 * this order: onCreate binds, registers and inflates; onServiceConnected sets mService and calls
 * serviceConnect; onDestroy clears pending messages, removes the overlays, unregisters and
 * unbinds.
 */
package com.daldatec.music;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.common.ui.dialog.PrompNotWiFiDialog;
import com.daldatec.music.common.utils.MusicUtils;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.utils.NetworkUtil;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.PlayerEngineControl;
import com.daldatec.music.player.engine.DLNAPlayDevice;
import com.daldatec.music.player.engine.LocalPlayDevice;
import com.daldatec.music.player.engine.PlayDevice;
import com.daldatec.music.player.engine.PlayState;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayButtonInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.music.service.IMediaPlayService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RootActivity extends FragmentActivity implements
		PlayerEngineControl {

	private static final int WIFICLOSE = 0;
	private static final int WIFIOPEN = 1;

	/**
	 * Message codes handled by mHandler. SHOWVOLUMEDIALOG carries the volume to display in arg1,
	 * and the two HIDE codes are posted with a 2000 ms delay.
	 */
	private static final int SHOWVOLUMEDIALOG = 2;
	private static final int HIDEVOLUMEDIALOG = 3;
	private static final int HIDETOASTVIEW = 4;

	/**
	 * Set only in onServiceConnected and cleared in onServiceDisconnected and onDestroy. While it
	 * is null, the guarded methods fall back to their defaults, such as -1 for the item position,
	 * 0 for position and duration, and PlayMode.INTRO for the repeat mode.
	 */
	protected IMediaPlayService mService = null;

	/**
	 * Holds at most one mobile-data prompt, because showPrompWiFiDialog dismisses and drops any
	 * earlier dialog before it builds a new one.
	 */
	private PrompNotWiFiDialog mPrompDialog;

	/**
	 * Set to true at the end of onDestroy and read through isDestory().
	 */
	protected boolean mIsDestory = false;
	protected boolean mIsWiFiOpen = true;

	/**
	 * Layout used only for the volume overlay. The toast overlay gets fresh params from
	 * createToastLayoutParams each time it is added.
	 */
	private WindowManager.LayoutParams mWindowParams;
	private WindowManager mWindowManager;

	private View mVolumeView = null;
	private SeekBar mVolumeBar = null;
	private View mToastView = null;

	/**
	 * showVolumeView compares this with View.VISIBLE, so any other value passed to
	 * setVolumeVisibility stops the volume overlay from appearing.
	 */
	private int mIsVolumeVisible = View.VISIBLE;
	/**
	 * When true, the volume keys move the system music stream and show the system volume UI
	 * instead of changing the service volume and showing the custom overlay.
	 */
	private boolean mIsUseSystemVolume = false;
	private boolean mIsResumed = false;
	/**
	 * Becomes true once the user presses the right-hand button of the mobile-data prompt. From
	 * then on this activity instance plays without asking again.
	 */
	private boolean mIsAllPlayNotWiFi = false;

	private BroadcastReceiver mBroadcastListener = null;

	/**
	 * Vertical offset of the toast overlay. It is set once in initToastView.
	 */
	private int mToastTop = 0;

	/**
	 * Token returned by MusicUtils.bindToService and handed back to unbindFromService in
	 * onDestroy.
	 */
	protected MusicUtils.ServiceToken mToken;

	// only for search local music list
	private Channel mChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A launch that only brings an existing task to the front finishes at once, unless its
		// action is "com.daldatec.music.user.open". On that path nothing is bound, registered or
		// inflated, so mToken and mBroadcastListener stay null. onDestroy checks only the receiver
		// for null.
		if (intent != null
				&& (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
				&& !("com.daldatec.music.user.open".equals(intent.getAction()))) {
			finish();
		} else {
			mToken = MusicUtils.bindToService(this, mServiceConnection);
			// The service arrives later through mServiceConnection.onServiceConnected, not from
			// bindToService. Until then every mService-guarded method below is a no-op or returns
			// its default.
			mService = null;
			// Adds this instance to the application's activity list, which getActivityByClass
			// searches and finished() and removeFromStack remove from.
			getCurrentApplication().addActivity(this);
			mIsDestory = false;
			// initVolumeView must run before any toast is shown, because it is the only place
			// mWindowManager is assigned, and showToastView and hideToastView use that field.
			initVolumeView();
			initToastView();
			registerBroadcast();
		}
	}

	public DaldatecMusicApplication getCurrentApplication() {
		return (DaldatecMusicApplication) getApplication();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Does nothing while mService is null, for example on a start that comes before the
		// binding has connected.
		resetCurrentVolume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsResumed = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsResumed = false;
	}

	protected boolean isActivityResumed() {
		return mIsResumed;
	}

	protected void setMainActivity(MainActivity ma) {
		getCurrentApplication().setMainActivity(ma);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 通过activity的类型获取该类型的activity对象，保证activity在堆中不会多次创建
	 * 
	 * @param cls
	 * @return
	 */
	public RootActivity getActivityByClass(
			Class<? extends RootActivity> cls) {
		// Returns the first registered activity whose runtime class is exactly cls, so a subclass
		// of cls does not match. Returns null when none is registered.
		List<RootActivity> lists = getCurrentApplication()
				.getRootActivityLists();
		for (RootActivity activity : lists) {
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 显示错误信息的toast
	 * 
	 * @param message
	 *            要显示的信息
	 */
	public void showErrorToast(String message) {
		// The three toast methods differ only in the icon resource. Each does nothing while
		// mToastView is null, which is the case on the path where onCreate finishes at once.
		if (mToastView != null) {
			ImageView iconView = (ImageView) mToastView
					.findViewById(R.id.image_icon);
			iconView.setBackgroundResource(R.drawable.toast_error_icon);

			TextView tv = (TextView) mToastView.findViewById(R.id.text_view);
			tv.setText(message);
			showToastView();
		}
	}

	/**
	 * 显示成功信息的toast
	 */
	public void showSuccessToast(String message) {
		if (mToastView != null) {
			ImageView iconView = (ImageView) mToastView
					.findViewById(R.id.image_icon);
			iconView.setBackgroundResource(R.drawable.toast_sucess_icon);

			TextView tv = (TextView) mToastView.findViewById(R.id.text_view);
			tv.setText(message);
			showToastView();
		}
	}

	/**
	 * 文件播放控制toast
	 * 
	 * @param message
	 */
	public void showPlayToast(String message) {
		if (mToastView != null) {
			ImageView iconView = (ImageView) mToastView
					.findViewById(R.id.image_icon);
			iconView.setBackgroundResource(R.drawable.toast_play_icon);

			TextView tv = (TextView) mToastView.findViewById(R.id.text_view);
			tv.setText(message);
			showToastView();
		}
	}

	private void showToastView() {
		// A view that has a parent but is not shown is removed before it is added again. The hide
		// timer is reset to 2000 ms on every call, so repeated calls keep the banner up until 2 s
		// after the last one.
		if (mToastView != null && !mToastView.isShown()) {
			if (mToastView.getParent() != null) {
				mWindowManager.removeView(mToastView);
			}
			mWindowManager.addView(mToastView, createToastLayoutParams());
		}
		mHandler.removeMessages(HIDETOASTVIEW);
		mHandler.sendEmptyMessageDelayed(HIDETOASTVIEW, 2000);
	}

	private void hideToastView() {
		// Removes the banner only while it is attached and shown, so a hide message that arrives
		// after the view was already removed does nothing.
		if (mToastView != null && mToastView.isShown() && mToastView.getParent() != null) {
			mWindowManager.removeView(mToastView);
		}
	}

	public User getLoginUser() {
		return getCurrentApplication().getLoginUser();
	}

	public List<DaldatecDevice> getUserDevices() {
		return getCurrentApplication().getUserDevices();
	}

	public List<Channel> getUserCommonMusicList() {
		return getCurrentApplication().getUserCommonMusicList();
	}

	public Channel getRedMusicList() {
		return getCurrentApplication().getRedMusicList();
	}

	public Channel getRedSoundList() {
		return getCurrentApplication().getRedSoundList();
	}

	public UserAccountDataManager getUserAccountDataManager() {
		return getCurrentApplication().getUserDataManager();
	}

	public void addBackgroundImage(int[] imgID, View[] view) {
		// imgID and view are paired by index, so view needs at least as many entries as imgID.
		int count = imgID.length;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A sample size of 2 halves each dimension. For example, a 1080x1920 resource decodes to
		// 540x960, a quarter of the pixels.
		opt.inSampleSize = 2;
		opt.inJustDecodeBounds = false;
		InputStream imgs[] = new InputStream[count];
		for (int i = 0; i < count; i++) {
			imgs[i] = getResources().openRawResource(imgID[i]);
			Bitmap bitmap = BitmapFactory.decodeStream(imgs[i], null, opt);
			try {
				// The raw stream is closed as soon as the bitmap is decoded, and a failure to
				// close is ignored.
				imgs[i].close();
			} catch (IOException e) {
			}
			// hasJellyBean picks setBackground; on older releases the deprecated
			// setBackgroundDrawable without Resources is used instead.
			if (DaldatecAppUtil.hasJellyBean()) {
				view[i].setBackground(new BitmapDrawable(getResources(),
						bitmap));
			} else {
				view[i].setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	public IMediaPlayService getMediaService() {
		return mService;
	}

	@Override
	public void setCurrentDevice(DeviceInfo info) {
		if (mService != null) {
			mService.setActiveDevice(info);
		}
	}

	public void initActiveView() {
		if (mService != null) {
			mService.initActiveView();
		}
	}

	@Override
	public DeviceInfo getCurrentDevice() {
		return mService != null ? mService.getSelectDevice() : null;
	}

	@Override
	public DeviceInfo getActiveDevice() {
		return mService != null ? mService.getActiveDevice() : null;
	}

	/**
	 * The play overloads share one rule. With no connection they show an error toast and play
	 * nothing. A non-local list on an active device of type LOCALDEVICE, over mobile data, asks
	 * first unless the user already allowed it. Otherwise the request goes straight to the
	 * service, with -1 where no position is given.
	 */
	@Override
	public void play(PlayList list, int pos, PlayMode playmode) {
		NetworkInfo ni = NetworkUtil.getConnectedNetworkInfo(this);
		if(ni == null || !ni.isConnected()) {
			this.showErrorToast(this.getString(R.string.error_network_not_connect));
		}else {
			if (mService != null) {
				DeviceInfo activeDev = mService.getActiveDevice();
				if (list != null && !list.isLocalList() && activeDev.getDeviceType() == DeviceItem.DeviceType.LOCALDEVICE) {
					if (!mIsAllPlayNotWiFi && ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
						showPrompWiFiDialog(mService, list, pos, playmode);
						return;
					}
				}
				mService.play(null, list, pos, playmode);
			}
		}
	}

	@Override
	public void play(PlayList list, PlayMode playmode) {
		NetworkInfo ni = NetworkUtil.getConnectedNetworkInfo(this);
		if(ni == null || !ni.isConnected()) {
			this.showErrorToast(this.getString(R.string.error_network_not_connect));
		}else {
			if (mService != null) {
				DeviceInfo activeDev = mService.getActiveDevice();
				if (list != null && !list.isLocalList() && activeDev.getDeviceType() == DeviceItem.DeviceType.LOCALDEVICE) {
					if (!mIsAllPlayNotWiFi && ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
						showPrompWiFiDialog(mService, list, -1, playmode);
						return;
					}
				}
				mService.play(null, list, playmode);
			}
		}
	}

	@Override
	public void play(PlayList list, int pos) {
		NetworkInfo ni = NetworkUtil.getConnectedNetworkInfo(this);
		// Unlike the other overloads, this one skips the connectivity check for a local list, so a
		// local list can play with no network at all.
		if(!list.isLocalList() && (ni == null || !ni.isConnected())) {
			this.showErrorToast(this.getString(R.string.error_network_not_connect));
		}else {
			if (mService != null) {
				DeviceInfo activeDev = mService.getActiveDevice();
				if (list != null && !list.isLocalList() && activeDev.getDeviceType() == DeviceItem.DeviceType.LOCALDEVICE) {
					if (!mIsAllPlayNotWiFi && ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
						showPrompWiFiDialog(mService, list, pos, null);
						return;
					}
				}
				mService.play(null, list, pos);
			}
		}
	}

	@Override
	public void play(PlayList list) {
		NetworkInfo ni = NetworkUtil.getConnectedNetworkInfo(this);
		if(ni == null || !ni.isConnected()) {
			this.showErrorToast(this.getString(R.string.error_network_not_connect));
		}else {
			if (mService != null) {
				DeviceInfo activeDev = mService.getActiveDevice();
				if (list != null && !list.isLocalList() && activeDev.getDeviceType() == DeviceItem.DeviceType.LOCALDEVICE) {
					if (!mIsAllPlayNotWiFi && ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
						showPrompWiFiDialog(mService, list, -1, null);
						return;
					}
				}
				mService.play(null, list, -1);
			}
		}
	}

	@Override
	public void play(int pos) {
		NetworkInfo ni = NetworkUtil.getConnectedNetworkInfo(this);
		if(ni == null || !ni.isConnected()) {
			this.showErrorToast(this.getString(R.string.error_network_not_connect));
		}else {
			if (mService != null) {
				// play(int) and play() judge the prompt by the service's current play list, but
				// they hand the dialog a null list, so a confirmed play still goes to the service
				// with no list.
				PlayList list = getPlayList();
				DeviceInfo activeDev = mService.getActiveDevice();
				if (list != null && !list.isLocalList() && activeDev.getDeviceType() == DeviceItem.DeviceType.LOCALDEVICE) {
					if (!mIsAllPlayNotWiFi && ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
						showPrompWiFiDialog(mService, null, pos, null);
						return;
					}
				}
				mService.play(null, null, pos);
			}
		}
	}

	@Override
	public void play() {
		NetworkInfo ni = NetworkUtil.getConnectedNetworkInfo(this);
		if(ni == null || !ni.isConnected()) {
			this.showErrorToast(this.getString(R.string.error_network_not_connect));
		}else {
			if (mService != null) {
				PlayList list = getPlayList();
				DeviceInfo activeDev = mService.getActiveDevice();
				if (list != null && !list.isLocalList() && activeDev.getDeviceType() == DeviceItem.DeviceType.LOCALDEVICE) {
					if (!mIsAllPlayNotWiFi && ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
						showPrompWiFiDialog(mService, null, -1, null);
						return;
					}
				}
				mService.play(null);
			}
		}
	}

	/**
	 * Goes straight to the named device. There is no network check and no mobile-data prompt here.
	 */
	public void play(DeviceInfo info, PlayList list) {
		if (mService != null) {
			mService.play(info, list, -1);
		}
	}

	/**
	 * The token stores the service, list, position and mode so that the button callbacks can
	 * replay the request later. Every confirmed path calls the four-argument service play, with
	 * null for any part the caller did not give.
	 */
	private void showPrompWiFiDialog(final IMediaPlayService service, final PlayList list, int pos, PlayMode playmode) {
		if (mPrompDialog != null) {
			if (mPrompDialog.isShowing()) {
				mPrompDialog.dismiss();
			}
			mPrompDialog = null;
		}
		mPrompDialog = new PrompNotWiFiDialog(this,
				new PrompNotWiFiDialog.OnButtonClickListener() {

					@Override
					public void onRightBtnClick(Dialog dialog,
							PrompNotWiFiDialog.ContentToken obj) {
						// Right button: remember the consent for this activity and play. Middle
						// button: play this once. Left button: drop the request.
						mIsAllPlayNotWiFi = true;
						obj.service.play(null, obj.list, obj.pos, obj.playmode);
					}

					@Override
					public void onMiddleBtnClick(Dialog dialog,
							PrompNotWiFiDialog.ContentToken obj) {
						obj.service.play(null, obj.list, obj.pos, obj.playmode);
					}

					@Override
					public void onLeftBtnClick(Dialog dialog, PrompNotWiFiDialog.ContentToken obj) {
						// do nothing
					}
				});
		PrompNotWiFiDialog.ContentToken obj = new PrompNotWiFiDialog.ContentToken();
		obj.service = service;
		obj.list = list;
		obj.pos = pos;
		obj.playmode = playmode;
		mPrompDialog.setContentToken(obj);
		mPrompDialog.show();
	}

	/**
	 * The transport controls pass null as the device argument to the service and do nothing while
	 * it is unbound.
	 */
	@Override
	public void pause() {
		if (mService != null) {
			mService.pause(null);
		}
	}

	@Override
	public void next() {
		if (mService != null) {
			mService.next(null);
		}
	}

	@Override
	public void prev() {
		if (mService != null) {
			mService.prev(null);
		}
	}

	@Override
	public void stop() {
		if (mService != null) {
			mService.stop(null);
		}
	}

	@Override
	public PlayList getPlayList() {
		return mService != null ? mService.getPlayList(null) : null;
	}

	@Override
	public PlayItem getPlayItem() {
		return mService != null ? mService.getPlayItem(null) : null;
	}

	@Override
	public int getPlayItemPosition() {
		// Returns -1 while the service is unbound.
		return mService != null ? mService.getPlayListPosition(null) : -1;
	}

	@Override
	public void setRepeatMode(PlayMode playmode) {
		if (mService != null) {
			mService.setRepeatMode(null, playmode);
		}
	}

	@Override
	public long getPosition() {
		return mService != null ? mService.position(null) : 0;
	}

	@Override
	public long getDuration() {
		return mService != null ? mService.duration(null) : 0;
	}

	@Override
	public int getButtonIndex() {
		// Returns -1 unless the active device is a Daldatec device backed by a DLNAPlayDevice.
		int buttonIndex = -1;
		if (mService != null) {
			DeviceInfo activeInfo = mService.getActiveDevice();
			// The device is looked up before the null check on activeInfo, so
			// getPlayDeviceByDeviceInfo may be called with null.
			PlayDevice pd = mService.getPlayDeviceByDeviceInfo(activeInfo);
			if (activeInfo != null && activeInfo.isDaldatecDevice()
					&& pd instanceof DLNAPlayDevice) {
				DLNAPlayDevice dpd = (DLNAPlayDevice) pd;
				buttonIndex = dpd.getPlayButtonIndex();
			}

		}
		return buttonIndex;
	}

	/**
	 * These overloads use the DeviceManager singleton but act only while the service is bound. The
	 * shorter forms pass false for the force flag.
	 */
	public void updateNewMusicList(Channel channel) {
		if (mService != null) {
			DeviceManager devManager = DeviceManager.getInstance();
			devManager.updateNewChannel(channel, false);
		}
	}

    public void updateNewMusicList(Channel channel, boolean isFroce) {
        if (mService != null) {
            DeviceManager devManager = DeviceManager.getInstance();
            devManager.updateNewChannel(channel, isFroce);
        }
    }
	
	public void updateNewMusicList(Channel channel, List<Music> list) {
		updateNewMusicList(channel, list, false);
	}

    public void updateNewMusicList(Channel channel, List<Music> list, boolean isForce) {
        if (mService != null) {
            DeviceManager devManager = DeviceManager.getInstance();
            devManager.updateNewChannel(channel, list, isForce);
        }
    }
	
	public void removePlayItemInPlayDevice(PlayItem playItem) {
		// Removes the item from the play device that backs the active device. When there is no
		// active device it does nothing.
		DeviceInfo activeInfo = mService.getActiveDevice();
		if (activeInfo != null) {
			PlayDevice apd = mService.getPlayDeviceByDeviceInfo(activeInfo);
			apd.removeItem(playItem);
		}

	}
	
	public long getLoginUserId() { 
		return getCurrentApplication().getLoginUserId();
	}
	
	@Override
	public DeviceInfo getDeviceByMac(String mac) {
		// Finds the device item by its MAC and converts it into a DeviceInfo through
		// formatFromDeviceItem.
		DeviceManager devManager = DeviceManager.getInstance();
		return DeviceManager.formatFromDeviceItem(devManager
				.getDeviceItemByMac(mac));
	}

	@Override
	public PlayDevice getPlayDeivceBy(DeviceInfo info) {
		return mService.getPlayDeviceByDeviceInfo(info);
	}

	@Override
	public void playButtonIndex(int index) {
		if (mService != null) {
			DeviceInfo activeInfo = mService.getActiveDevice();
			PlayDevice pd = mService.getPlayDeviceByDeviceInfo(activeInfo);
			// Acts only when the active device reports isDaldatecDevice() and is backed by a
			// DLNAPlayDevice. Otherwise the index is ignored.
			if (activeInfo.isDaldatecDevice() && pd instanceof DLNAPlayDevice) {
				DLNAPlayDevice dpd = (DLNAPlayDevice) pd;
				PlayButtonInfo buttonInfo = new PlayButtonInfo();
				buttonInfo.mButtonIndex = index;
				dpd.playButton(buttonInfo);
			}
		}

	}

	/**
	 * 适配播放按钮
	 * 
	 * @param index
	 */
	public void playButtonIndex(int index, Channel channel) {
		if (mService != null) {
			DeviceInfo activeInfo = mService.getActiveDevice();
			PlayDevice pd = mService.getPlayDeviceByDeviceInfo(activeInfo);
			if (activeInfo.isDaldatecDevice() && pd instanceof DLNAPlayDevice) {
				DLNAPlayDevice dpd = (DLNAPlayDevice) pd;
				PlayButtonInfo buttonInfo = new PlayButtonInfo();
				buttonInfo.mButtonIndex = index;
				dpd.playButton(buttonInfo);
			} else {
				// 本地播放按钮执行方法
				if (channel != null) {
					// mChannel must be set before the request, because the async listener reads it
					// to build the play list. A second request before the first reply overwrites
					// it.
					mChannel = channel;
					// dataType 0 means the album is fetched, and 1 means the music list is
					// fetched. Because && binds tighter than ||, album mode is chosen when mItems
					// is null, or when it is empty and mListSrc is 5. For example, an empty list
					// with mListSrc 3 gives 1, and a music-list request is made.
					int dataType = 1;
					if (channel.mItems == null
							|| channel.mItems.size() == 0 && channel.mListSrc == 5) {
						dataType = 0;
					}
					if (dataType == 0) {
						DataManagerEngine.getInstance(this).getMusicManager()
								.getAlbumAsync(channel.mListId, 1,
										mAlbumlistener);
					} else {
						DataManagerEngine
								.getInstance(this)
								.getMusicManager()
								.getMusicListAsync(channel.mListId,
										channel.mListType, channel.mListSrc,
										1, mlistener);
					}
				}
			}
		}

	}

    /**
     * 适配播放按钮
     */
    @Override
    public void playButtonMusicList(int index, PlayList pl) {
        if (mService != null) {
            DeviceInfo activeInfo = mService.getActiveDevice();
            PlayDevice pd = mService.getPlayDeviceByDeviceInfo(activeInfo);
            if (activeInfo.isDaldatecDevice() && pd instanceof DLNAPlayDevice) {
                DLNAPlayDevice dpd = (DLNAPlayDevice) pd;
                PlayButtonInfo buttonInfo = new PlayButtonInfo();
                buttonInfo.mButtonIndex = index;
                buttonInfo.mPlayList = pl;
                dpd.playButton(buttonInfo);
            } else {
                // 本地播放按钮执行方法
                if (pl != null) {
                    // The converted channel carries no items, so the same dataType rule applies to
                    // the play list's metadata. The reply is then merged back through mChannel.
                    mChannel = PlayerConvertUtil.convertFromPlayListNoItem(pl);
                    int dataType = 1;
                    if (mChannel.mItems == null
                            || mChannel.mItems.size() == 0 && mChannel.mListSrc == 5) {
                        dataType = 0;
                    }
                    if (dataType == 0) {
                        DataManagerEngine.getInstance(this).getMusicManager()
                                .getAlbumAsync(mChannel.mListId, 1,
                                        mAlbumlistener);
                    } else {
                        DataManagerEngine.getInstance(this).getMusicManager()
                                .getMusicListAsync(mChannel.mListId,
                                        mChannel.mListType, mChannel.mListSrc,
                                        1, mlistener);
                    }
                }
            }
        }
    }
    
    @Override
    public void playButtonMusicList(int index, PlayList pl, long firstmusicid, int listsize) {
        if (mService != null) {
            DeviceInfo activeInfo = mService.getActiveDevice();
            PlayDevice pd = mService.getPlayDeviceByDeviceInfo(activeInfo);
            if (activeInfo.isDaldatecDevice() && pd instanceof DLNAPlayDevice) {
                DLNAPlayDevice dpd = (DLNAPlayDevice) pd;
                PlayButtonInfo buttonInfo = new PlayButtonInfo();
                buttonInfo.mButtonIndex = index;
                buttonInfo.mPlayList = pl;
                buttonInfo.mStartMusicId = firstmusicid;
                buttonInfo.mPosition = listsize;
                dpd.playButton(buttonInfo);
            } else {
                // On a non-DLNA device, listsize is passed as the start position to play(PlayList,
                // int).
                play(pl, listsize);
            }
        }
    }

	/**
	 * A null reply or a non-zero error code shows the network toast. An empty item list is ignored
	 * without any message. Otherwise the items are merged with mChannel and played through
	 * play(PlayList), which applies the network and mobile-data checks again.
	 */
	MusicManager.MusicListener mlistener = new MusicManager.MusicListener() {

		@Override
		public void onGetMusicList(MusicList items) {
			if (items == null || items.getErrorCode() != 0) {
				showErrorToast(getString(R.string.str_please_check_network));
			} else {
				if (items.getItems() != null && items.getItems().size() > 0) {
					RootActivity.this.play(PlayerConvertUtil
							.convertFromMusicList(mChannel, items.mItems));
				}
			}
		}

		@Override
		public void onGetMusic(Music item) {

		}
	};

	/**
	 * Handles album replies in the same way as mlistener: an error shows the toast, an empty
	 * result is ignored, and otherwise the items are combined with mChannel and played.
	 */
	MusicManager.ChannelListener mAlbumlistener = new MusicManager.ChannelListener() {

		@Override
		public void onGetChannel(Channel channel) {
			if (channel == null || channel.getErrorCode() != 0) {
				showErrorToast(getString(R.string.str_please_check_network));
			} else {
				if (channel.getItems() != null && channel.getItems().size() > 0) {
					RootActivity.this.play(PlayerConvertUtil.convertFromMusicList(
							mChannel, channel.mItems));
				}
			}
		}
	};

	@Override
	public boolean isPlaying() {
		return mService != null ? mService.isPlaying(null) : false;
	}

	public PlayState getPlayState() {
		return mService != null ? mService.getPlayingState(null)
				: PlayState.STOP;
	}

	@Override
	public PlayMode getRepeatMode() {
		return mService != null ? mService.getRepeatMode(null)
				: PlayMode.INTRO;
	}

	@Override
	public PlayDevice.DeviceModel getDeviceMode() {
		return mService != null ? mService.getDeviceModel(null)
				: PlayDevice.DeviceModel.LOCAL;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending show and hide messages are dropped first, so that no delayed message touches an
		// overlay after it has been removed below.
		mHandler.removeCallbacksAndMessages(null);
		if (mVolumeView != null && mVolumeView.getParent() != null) {
			mWindowManager.removeView(mVolumeView);
		}
		if (mToastView != null && mToastView.getParent() != null) {
			mWindowManager.removeView(mToastView);
		}
		unregisterBroadcast();
		MusicUtils.unbindFromService(mToken);
		mService = null;
		mIsDestory = true;
	}

	public boolean isDestory() {
		return mIsDestory;
	}

	@Override
	public List<DeviceInfo> getDaldatecDevices() {
		// Returns a new empty list while unbound, never null.
		return mService == null ? new ArrayList<DeviceInfo>() : mService
				.getDeviceManager().getDaldatecDeviceInfo();
	}

	/**
	 * Hooks for subclasses, called from mServiceConnection after mService is set or cleared. They
	 * are empty here.
	 */
	protected void serviceConnect() {

	}

	protected void serviceDisconnect() {

	}

	private void initVolumeView() {
		mVolumeView = getLayoutInflater().inflate(R.layout.root_volume_view,
				null);
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mWindowParams = new WindowManager.LayoutParams();
		// The overlay can be neither focused nor touched, so key and touch input stay with the
		// activity.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mWindowParams.gravity = Gravity.TOP;
		// The overlay is 4/5 of the screen width; a 1080 px wide display gives 864 px. It sits 100
		// dp below the top, which is 300 px at density 3.
		mWindowParams.width = dm.widthPixels * 4 / 5;
		mWindowParams.height = (int) getResources().getDimension(
				R.dimen.volume_view_height);
		mWindowParams.y = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
						.getDisplayMetrics());
		mVolumeBar = (SeekBar) mVolumeView.findViewById(R.id.volumeseekbar);
		// The maximum of 25 matches the 0..25 range that setVolume clamps to and that
		// showVolumeView accepts.
		mVolumeBar.setMax(25);
	}

	private void initToastView() {
		mToastView = getLayoutInflater().inflate(R.layout.root_toast_view, null);

		// Below API 19 the banner is pushed down by the status bar height. From API 19 it starts
		// at the top, with FLAG_TRANSLUCENT_STATUS set in createToastLayoutParams.
		if (Build.VERSION.SDK_INT < 19) {
			this.mToastTop = (int) this.getResources().getDimension(
					R.dimen.status_bar_height);
		} else {
			this.mToastTop = 0;
		}
	}

	private WindowManager.LayoutParams createToastLayoutParams() {
		WindowManager.LayoutParams mToastParmas = new WindowManager.LayoutParams();
		mToastParmas.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		mToastParmas.format = PixelFormat.TRANSLUCENT;
		mToastParmas.windowAnimations = R.style.toast_animation;
		mToastParmas.gravity = Gravity.TOP;
		mToastParmas.y = this.mToastTop;
		mToastParmas.width = WindowManager.LayoutParams.MATCH_PARENT;
		mToastParmas.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return mToastParmas;
	}

	/**
	 * Hook that setVolume calls with the clamped value after the overlay is scheduled. It is empty
	 * here.
	 */
	protected void volumeChanged(int volume) {
	}

	private void showVolumeView(int volume) {
		// Values outside 0..25 are ignored. A valid value is shown after a 100 ms delay through
		// the SHOWVOLUMEDIALOG message.
		if (mIsVolumeVisible == View.VISIBLE && volume <= 25 && volume >= 0) {
			Message toMsg = mHandler.obtainMessage(SHOWVOLUMEDIALOG);
			toMsg.arg1 = volume;
			mHandler.sendMessageDelayed(toMsg, 100);
		}
	}

	public void setVolumeVisibility(int visibility) {
		mIsVolumeVisible = visibility;
	}

	public void setUseSystemVolume(boolean use) {
		mIsUseSystemVolume = use;
	}

	/**
	 * Returns -1 when the system volume is in use or the service is unbound. Otherwise it returns
	 * the service volume plus one, without clamping. For example, at 25 it returns 26, while
	 * setVolume still applies 25.
	 */
	protected int adjustAudioRaise() {
		int volume = -1;
		if (mIsUseSystemVolume) {
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		} else if (mService != null) {
			int tempValue = mService.getVolume(null);
			volume = tempValue + 1;
			setVolume(mService.getActiveDevice(), volume);
		}

		return volume;
	}

	/**
	 * At a volume of 0 this returns -1, the same value as the system-volume and unbound cases,
	 * while setVolume applies 0.
	 */
	protected int adjustAudioLower() {
		int volume = -1;
		if (mIsUseSystemVolume) {
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else if (mService != null) {
			int tempValue = mService.getVolume(null);
			volume = tempValue - 1;
			setVolume(mService.getActiveDevice(), volume);
		}
		return volume;
	}

	@Override
	public void quit() {
		if (mService != null) {
			mService.quit();
		}
		getCurrentApplication().exit();
	}

	private void setVolume(DeviceInfo device, int volume) {
		if (mService != null) {
			// Clamps to 0..25. For example, 26 becomes 25 and -1 becomes 0. The clamped value is
			// what the overlay and volumeChanged receive.
			if (volume < 0)
				volume = 0;
			if (volume > 25)
				volume = 25;
			mService.setVolume(device, volume);
			showVolumeView(volume);
			volumeChanged(volume);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the volume keys, so the default handling never runs. In
		// system-volume mode, adjustStreamVolume is what changes the level.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			adjustAudioRaise();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			adjustAudioLower();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void showVolume(int value) {
		// The view is added only if it is not already shown, so repeated SHOWVOLUMEDIALOG messages
		// just update the progress.
		mVolumeBar.setProgress(value);
		if (!mVolumeView.isShown()) {
			mWindowManager.addView(mVolumeView, mWindowParams);
		}
	}

	private void hideVolume() {
		if (mVolumeView.isShown()) {
			mWindowManager.removeView(mVolumeView);
		}
	}

	/**
	 * Each SHOWVOLUMEDIALOG restarts the 2000 ms hide timer, so holding a volume key keeps the bar
	 * visible until 2 s after the last change.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOWVOLUMEDIALOG) {
				showVolume(msg.arg1);
				mHandler.removeMessages(HIDEVOLUMEDIALOG);
				mHandler.sendEmptyMessageDelayed(HIDEVOLUMEDIALOG, 2000);
			} else if (msg.what == HIDEVOLUMEDIALOG) {
				hideVolume();
			} else if (msg.what == HIDETOASTVIEW) {
				hideToastView();
			}
		}

	};

	/**
	 * Registered in onCreate and unregistered in onDestroy. Only headset plug events are received.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		mBroadcastListener = new RootBroadcastReceiver();
		registerReceiver(mBroadcastListener, filter);
	}

	private void unregisterBroadcast() {
		if (mBroadcastListener != null) {
			unregisterReceiver(mBroadcastListener);
			mBroadcastListener = null;
		}
	}

	class RootBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				// A state of 0 means unplugged and 1 means plugged in. A missing extra defaults to
				// 0 and is treated as a disconnect. Any other value is ignored.
				if (intent.getIntExtra("state", 0) == 0) {
					handleHeadsetDisconnected();
				} else if (intent.getIntExtra("state", 0) == 1) {
					handleHeadsetConnected();
				}
			}
		}

	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the binder returned by the service to implement IMediaPlayService
			// itself.
			mService = (IMediaPlayService) service;
			serviceConnect();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			serviceDisconnect();
		}

	};
	
	public void finished() {
		RootActivity activity = this;
		// Removes this activity from the application's list before asking the application to
		// finish it, then applies a fade transition.
		getCurrentApplication().remove(activity);
		getCurrentApplication().finish(this);
		overridePendingTransition(R.anim.activity_alpha_fade_open_in,
				R.anim.activity_alpha_fade_open_out);
	}
	
	public void removeFromStack(RootActivity activity) {
		getCurrentApplication().remove(activity);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// Fragments on the back stack are popped first. The activity finishes only when there is
		// nothing left to pop.
		if (!fm.popBackStackImmediate()) {
			finished();
		}
	}

	public String getCurrentSsid() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// Returns null unless the supplicant state is COMPLETED. Surrounding quotes are stripped,
		// so "\"Home\"" becomes Home.
		if (info != null
				&& info.getSupplicantState() == SupplicantState.COMPLETED
				&& info.getSSID() != null) { // WiFi连接完成后才可获取SSID。
			String ssid = info.getSSID();
			if (ssid.startsWith("\"") && ssid.endsWith("\""))
				ssid = ssid.substring(1, ssid.length() - 1);
			return ssid;
		}
		return null;
	}
	
	public String getCurrentWiFiKeyMgmt() {
		StringBuilder keyMgmt = new StringBuilder();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// A networkId below zero, with no current network, gives "NONE".
		int networkid = info.getNetworkId();
		if(networkid >= 0) {
			List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
			WifiConfiguration config = null;
			for (WifiConfiguration conf : list) {
				if (conf.networkId == info.getNetworkId()) {
					config = conf;
					break;
				}
			}
			if (config != null) {
				// Builds a space-separated list of the enabled key-management names. An index
				// beyond KeyMgmt.strings adds only a space.
				for (int k = 0; k < config.allowedKeyManagement.length(); k++) {
					if (config.allowedKeyManagement.get(k)) {
						keyMgmt.append(" ");
						if (k < WifiConfiguration.KeyMgmt.strings.length) {
							keyMgmt.append(WifiConfiguration.KeyMgmt.strings[k]);
						}
					}
				}
				String endkeyMgmt = keyMgmt.toString();
				// The checks run in the order WPA, WEP, EAP, then NONE. A name such as WPA_EAP
				// therefore yields "WPA", and any WEP key in slot 0 counts as WEP even when no WEP
				// name is set.
				if (endkeyMgmt.contains("WPA")) {
					return "WPA";
				} else if (endkeyMgmt.contains("WEP") || config.wepKeys[0] != null) {
					return "WEP";
				} else if(endkeyMgmt.contains("EAP")){
					return "EAP";
				}else {
					return "NONE";
				}
			} else {
				return "NONE";
			}
		}else{
			return "NONE";
		}
	}
	
	@Override
	public boolean isDaldatecWifiConnected() {
        boolean ret = false;
        String ssid = getCurrentSsid();
        if (ssid == null || TextUtil.isEmpty(ssid)) {
            return ret;
        } else {
            // Substring match, so any SSID containing one of the ConfigureItem.DaldatecDeviceSSID
            // entries counts.
            for (String rogenssid : ConfigureItem.DaldatecDeviceSSID) {
                if (ssid.contains(rogenssid)) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }
    }
	
	public boolean isTargetSsid (String ssid) {
		String currentSsid = getCurrentSsid();
		// The comparison ignores case. When no SSID is available, currentSsid is null and
		// equalsIgnoreCase returns false. ssid itself must not be null.
		if (ssid.equalsIgnoreCase(currentSsid)) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean setStopDelayTime(int time) {
		// Returns true only when the delay was handed to the service. It returns false while
		// unbound.
		if (mService != null) {
			mService.setStopDelayTime(time);
			return true;
		}
		return false;
		
	}
	
	@Override
	public void removeDevice(DeviceInfo info) {
		if (mService != null) {
			mService.removeDevice(info);
		}
	}
	
	@Override
	public void removeDlnaDevice(DeviceInfo info) {
		if (mService != null) {
			mService.removeDlanDevice(info);
		}
	}
	
	@Override
	public void removeDevices() {
		if (mService != null) {
			mService.removeDevices();
		}
	}
	
	@Override
	public void dlnaSearch() {
		if (mService != null) {
			mService.dlnaSearch();
		}
	}
	
	@Override
	public void dlnaStopSearch() {
		if (mService != null) {
			mService.dlnaStopSearch();
		}
	}
	
	@Override
	public void mdnsSearch() {
		if (mService != null) {
			mService.mdnsSearch();
		}
	}
	
	private void handleHeadsetConnected() {
		// Headset events are forwarded only to the service's local play device, and only while the
		// service is bound.
		if (mService != null) {
			LocalPlayDevice pd = mService.getLocalPlayDevice();
			pd.handleHeadsetConnected();
		}
	}
	
	private void handleHeadsetDisconnected() {
		if (mService != null) {
			LocalPlayDevice pd = mService.getLocalPlayDevice();
			pd.handleHeadsetDisconnected();
		}
	}
	private void resetCurrentVolume() {
		if (mService != null) {
			LocalPlayDevice pd = mService.getLocalPlayDevice();
			pd.resetCurrentVolume();
		}
	}

	@Override
	public void seek(long milliseconds) {
		if (mService != null) {
			mService.seek(null, milliseconds);
		}
	}

    @Override
    public int getCurrentVolume() {
        // Reports 0 while unbound. setCurrentVolume passes its value to the service without the
        // 0..25 clamp that setVolume applies.
        return mService == null ? 0 : mService.getVolume(null);
    }

    @Override
    public void setCurrentVolume(int volume) {
        if (mService != null) {
            mService.setVolume(null, volume);
        }
    }
    
    @Override
    public void checkAddDlnaDevice(DeviceInfo deviceinfo) {
    	if (mService != null) {
    		mService.checkAddDlnaDevice(deviceinfo);
    	}
    }
    
	@Override
	public void checkAllLocalDevice() {
		if (mService != null) {
			mService.checkAllLocalDevice();
		}
	}
	
	@Override
	public boolean getAuxMode(DeviceInfo device) {
		// Reports false while the service is unbound.
		boolean needchange = false;
		if (mService != null) {
			needchange = mService.getAuxMode(device);
		}
		return needchange;
	}
	
	@Override
	public void setAuxMode(DeviceInfo device, boolean flag) {
		if (mService != null) {
			mService.setAuxMode(device, flag);
		}
	}
	
	@Override
	public void onlyDlnaSearch() {
		if (mService != null) {
			mService.onlyDlnaSearch();
		}
	}

}
