/*
 * Abstract base activity that turns in-process broadcasts about devices and playback into
 * overridable hooks. It also offers shared helpers for login, device setup and update screens,
 * dialogs, and the user's collected songs, lists and per-key channel bindings. A
 * LocalBroadcastManager receiver is registered in onCreate and removed in onDestroy; it maps each
 * action to a private dispatcher, which usually calls an active-device hook only when the event's
 * device equals getActiveDevice and then a per-device hook. Many collection and list operations
 * check login and network, hand an action to CollectManager or the control engine, then update the
 * application's cached lists at once, fire an on...Change hook, call the OperateCallback and show
 * a toast. Results from launched screens reach their success hooks one second later through
 * mHandler, and login or device configuration can start background tasks that bind the device or
 * check for a firmware update.
 */
package com.daldatec.music.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DeviceLocationCommand;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DeviceLocation;
import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.POWER;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.VersionInfo;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.dialog.IDialogCallback;
import com.daldatec.music.common.ui.dialog.MusicAddToDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.ui.dialog.WaitingDialog;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.fragment.base.IMediaDataUpdate;
import com.daldatec.music.model.DaldatecDeviceHistoryManager;
import com.daldatec.music.model.DaldatecDeviceKeyManager;
import com.daldatec.music.model.DaldatecDeviceOtaUtil;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.control.BindManager;
import com.daldatec.music.netcontrol.control.CollectManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.MusicListManager;
import com.daldatec.music.netcontrol.control.action.CollectClearAction;
import com.daldatec.music.netcontrol.control.action.CollectSoundAction;
import com.daldatec.music.netcontrol.control.action.CreateMusicListAction;
import com.daldatec.music.netcontrol.control.action.DeleteChannelAction;
import com.daldatec.music.netcontrol.control.action.DeviceBindAction;
import com.daldatec.music.netcontrol.control.action.KeyMultiBindAction;
import com.daldatec.music.netcontrol.control.action.KeySortAction;
import com.daldatec.music.netcontrol.control.action.OperateChannelAction;
import com.daldatec.music.netcontrol.control.action.OperateMusicAction;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.utils.NetworkUtil;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.engine.ErrorType;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.LISTTYPE;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.music.account.DaldatecAccountActivity;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity;
import com.daldatec.music.daldatec.update.UpdateDeviceActivity;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IMediaDataUpdate; the per-device hooks of that interface get empty defaults here, and
 * most other on... methods are empty defaults for subclasses to override.
 */
public abstract class DaldatecActivity extends RootActivity implements IMediaDataUpdate {

	/**
	 * Action of the package-limited broadcast sent by onUserLoginSuccess, carrying a long "userid"
	 * extra.
	 */
	public final static String ACTION_USER_LOGIN = "com.daldatec.music.user.login";

	/**
	 * Sent by onUserLogoutSuccess after the application has dropped the login user; it carries no
	 * extras.
	 */
	public final static String ACTION_USER_LOGOUT = "com.daldatec.music.user.logout";

	// Held only by this app (and the system), so other apps cannot send to its receivers.
	public final static String BROADCAST_PERMISSION = "com.daldatec.music.permission.BROADCAST";

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the four launched screens
	 * apart by these values, so they must stay distinct.
	 */
	private static final int LOGIN_REQUEST_CODE = 1;

	private static final int CONFIGURE_REQUEST_CODE = 2;

	private static final int DEVICE_UPDATE_CODE = 3;

	private static final int XIAMI_AUTH_REQUEST_CODE = 4;

	/**
	 * Set in startBroadcast from onCreate and used again by unRegisterBroadcast, so it is non-null
	 * from onCreate until onDestroy.
	 */
	private LocalBroadcastManager mLocalBroadcastManager = null;

	/**
	 * The single dialog this activity shows at a time: showLoadingDialog and showAlertDialog
	 * dismiss any showing dialog and then replace this reference, and the alert button listener
	 * dismisses through it.
	 */
	private Dialog mDialog;

	/**
	 * Built when the activity object is constructed, so its posted DelayResultTask runs on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy ties the receiver to the whole activity
		// lifetime, so hooks keep firing while the activity is stopped.
		startBroadcast();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must pair with the registration in onCreate; otherwise the LocalBroadcastManager would
		// keep a reference to the receiver, and through it the activity, after destruction.
		unRegisterBroadcast();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Uses a new Handler on the calling thread instead of mHandler, so the caller's thread needs a
	 * Looper; delayMillis is in milliseconds.
	 */
	public void postRunnable(Runnable runnable, long delayMillis) {
		new Handler().postDelayed(runnable, delayMillis);
	}

	/**
	 * 注册接收广播
	 */
	private void startBroadcast() {
		// The eight actions added below are exactly the ones onReceive branches on, using the same
		// literals, so a new event needs both an addAction here and a branch there.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daldatec.music.devicechanged");
		filter.addAction("com.daldatec.music.device.powerchanged");
		filter.addAction("com.daldatec.music.activechanged");
		filter.addAction("com.daldatec.music.playstatechanged");
		filter.addAction("com.daldatec.music.devlistchanged");
		filter.addAction("com.daldatec.music.metachanged");
		filter.addAction("com.daldatec.music.error");
		filter.addAction("com.daldatec.music.device.update");
		// A local registration: only intents sent through LocalBroadcastManager in this process
		// reach the receiver, not system-wide broadcasts.
		mLocalBroadcastManager.registerReceiver(mBroadcastListener, filter);
	}

	/**
	 * 解除注册接收广播
	 */
	private void unRegisterBroadcast() {
		mLocalBroadcastManager.unregisterReceiver(mBroadcastListener);
	}

	/**
	 * Most actions carry a Serializable "device_info" extra. The "state_value" key holds a String
	 * for devicechanged, an int for playstatechanged (0 when absent), a POWER for powerchanged and
	 * a mac String for device.update.
	 */
	private BroadcastReceiver mBroadcastListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getAction is non-null here because the filter only matches intents that carry one of
			// its actions.
			if (action.equals("com.daldatec.music.devicechanged")) {
				DeviceInfo device = (DeviceInfo) intent
						.getSerializableExtra("device_info");
				String state = intent
						.getStringExtra("state_value");
				deviceNumChange(device, state);
			} else if (action.equals("com.daldatec.music.activechanged")) {
				// activechanged carries no extras, so the hook gets no arguments and must look up
				// the active device itself.
				activeDeviceChange();
			} else if (action.equals("com.daldatec.music.playstatechanged")) {
				DeviceInfo devinfo = (DeviceInfo) intent
						.getSerializableExtra("device_info");
				int state = intent.getIntExtra(
						"state_value", 0);
				playStateChange(devinfo, state);
			} else if (action.equals("com.daldatec.music.devlistchanged")) {
				DeviceInfo devinfo = (DeviceInfo) intent
						.getSerializableExtra("device_info");
				playListChange(devinfo);
			} else if (action.equals("com.daldatec.music.metachanged")) {
				DeviceInfo devinfo = (DeviceInfo) intent
						.getSerializableExtra("device_info");
				musicChange(devinfo);
			} else if (action.equals("com.daldatec.music.error")) {
				DeviceInfo devinfo = (DeviceInfo) intent
						.getSerializableExtra("device_info");
				ErrorType type = (ErrorType) intent
						.getSerializableExtra("error_type");
				playError(devinfo, type);
			} else if (action.equals("com.daldatec.music.device.powerchanged")) {
				DeviceInfo devinfo = (DeviceInfo) intent
						.getSerializableExtra("device_info");
				POWER power = (POWER) intent
						.getSerializableExtra("state_value");
				powerStateChange(devinfo, power);
			} else if (action.equals("com.daldatec.music.device.update")) {
				String mac = intent
						.getStringExtra("state_value");
				// device.update ends in onDeviceUpdateSuccess, the same hook that
				// UpdateDeviceActivity's RESULT_OK reaches after its delay.
				deviceVersionUpdate(mac);
			}
		}
	};

	/**
	 * Public, unlike the other dispatchers, and passes every devicechanged event on without
	 * comparing against the active device.
	 */
	public void deviceNumChange(DeviceInfo info, String state) {
		onDeviceNumChange(info, state);
	}

	private void activeDeviceChange() {
		onActiveDeviceChange();
	}

	private void powerStateChange(DeviceInfo info, POWER power) {
		onPowerStateChange(info, power);
	}

	private void deviceVersionUpdate(String mac) {
		onDeviceUpdateSuccess(mac);
	}

	/**
	 * Fires the active-device hook first, only when info equals getActiveDevice, then the
	 * per-device hook for every event. Example: state 3 on the active device calls
	 * onPlayStateChange(3) and then onPlayStateChange(info, 3). info must be non-null because
	 * equals is called on it.
	 */
	private void playStateChange(DeviceInfo info, int state) {
		if (info.equals(getActiveDevice())) {
			onPlayStateChange(state);
		}
		onPlayStateChange(info, state);
	}

	/**
	 * Uses the same two-level pattern as playStateChange, then stores the song in the device
	 * history whether or not the device is active.
	 */
	private void musicChange(DeviceInfo info) {
		if (info.equals(getActiveDevice())) {
			onPlayMusicChange();
		}
		onPlayMusicChange(info);
		onMusicChangeStore(info);
	}

	/**
	 * Stores the now-playing song in the device's history. Skipped when there is no service, no
	 * list or item, an empty song name, list type LIST_LOCAL_HISTORY or list source 2.
	 */
	private void onMusicChangeStore(DeviceInfo info) {
		// With mService null, nothing is stored and onHistoryMusicChange never fires.
		if (mService != null) {
			PlayList list = mService.getPlayList(info);
			PlayItem item = mService.getPlayItem(info);
			if (list != null && list.getListType() != LISTTYPE.LIST_LOCAL_HISTORY
					&& list.getListSource() != 2 && item != null
					&& !TextUtil.isEmpty(item.mSongName)) {
				Music music = PlayerConvertUtil.convertFromPlayItem(item);
				// The history entry is built from a converted copy of the play item and is saved
				// with mUrl cleared.
				music.mUrl = null;
				DaldatecDeviceHistoryManager.getInstance(this)
						.addMusicToDeviceHistoryAsync(info.getMacAddress(), music,
								new DaldatecDeviceHistoryManager.OnAddDeviceHistoryListener() {

									@Override
									public void onAddMusicComplete(String mac, Music music) {
										// Runs after the asynchronous add finishes; the hook fires
										// only if that mac still belongs to the active device,
										// which may have changed in the meantime, and
										// getActiveDevice must be non-null then.
										if (mac != null
												&& mac.equals(getActiveDevice().getMacAddress())) {
											onHistoryMusicChange(mac, true);
										}
									}
								});
			}
		}

	}

	/**
	 * Active-device hook first, then the per-device hook for every device, as in playStateChange.
	 */
	private void playListChange(DeviceInfo info) {
		if (info.equals(getActiveDevice())) {
			onPlayListChange();
		}
		onPlayListChange(info);
	}

	/**
	 * The per-device IMediaDataUpdate hooks below are empty by default; subclasses override the
	 * ones they need.
	 */
	@Override
	public void onPlayMusicChange(DeviceInfo info) {

	}

	@Override
	public void onPlayStateChange(DeviceInfo info, int state) {

	}

	@Override
	public void onPlayListChange(DeviceInfo info) {

	}

	/**
	 * Unlike the other dispatchers, errors reach only onPlayError and only for the active device;
	 * errors from other devices are dropped.
	 */
	private void playError(DeviceInfo info, ErrorType type) {
		if (info.equals(getActiveDevice())) {
			onPlayError(type);
		}
	}

	/**
	 * The result comes back under LOGIN_REQUEST_CODE; only RESULT_OK leads, one second later, to
	 * onUserLoginSuccess.
	 */
	public void showLoginActivity() {
		Intent loginIntent = new Intent();
		loginIntent.setClass(this, DaldatecAccountActivity.class);
		this.startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
		overridePendingTransition(R.anim.activity_alpha_fade_open_in, R.anim.activity_alpha_fade_open_out);
	}

	/**
	 * On RESULT_OK the returned "xiamiauthcode" extra reaches onXiaMiAuthSuccess after a
	 * one-second delay.
	 */
	public void showXiaMiAuthLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, DaldatecWebViewActivity.class);
		intent.putExtra("key_daldatec_webview", DaldatecWebViewActivity.VALUE_XIAMI_AUTH);
		this.startActivityForResult(intent, XIAMI_AUTH_REQUEST_CODE);
		this.overridePendingTransition(R.anim.activity_alpha_fade_open_in, R.anim.activity_alpha_fade_open_out);
	}

	/**
	 * Writes two entries into the application object before the configure screen starts, so they
	 * are set by the time it runs; the "animatic" flag travels as an intent extra.
	 */
	public void showDeviceConfigure(boolean animatic) {
		Intent intent = new Intent();
		intent.setClass(this, NewDeviceConfigureActivity.class);
		intent.putExtra("animatic", animatic);

		getCurrentApplication().put("DEVICEBRANCH", "MOREMDNS");

		getCurrentApplication().put("CONFIGURE_ENTER", "CONFIGURE_MENU");

		startActivityForResult(intent, CONFIGURE_REQUEST_CODE);
		this.overridePendingTransition(R.anim.activity_alpha_fade_open_in, R.anim.activity_alpha_fade_open_out);
	}

	/**
	 * Defaults isNeedUpdate to true.
	 */
	public void showDeviceUpdateActivity(DaldatecDevice rogendevice) {
		showDeviceUpdateActivity(rogendevice, true);
	}

	/**
	 * Both extras use UpdateDeviceActivity's own key constants; a RESULT_OK carrying a "mac" extra
	 * later reaches onDeviceUpdateSuccess.
	 */
	public void showDeviceUpdateActivity(DaldatecDevice rogendevice, boolean isNeedUpdate) {
		Intent intent = new Intent();
		intent.setClass(this, UpdateDeviceActivity.class);
		intent.putExtra(UpdateDeviceActivity.ROGENDEVICE, rogendevice);
		intent.putExtra(UpdateDeviceActivity.NEEDUPDATE, isNeedUpdate);
		startActivityForResult(intent, DEVICE_UPDATE_CODE);
		this.overridePendingTransition(R.anim.activity_alpha_fade_open_in, R.anim.activity_alpha_fade_open_out);
	}

	/**
	 * Does nothing when no dialog has been created or the current one is already hidden.
	 */
	public void hideDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Replaces any current dialog; nothing is shown while the activity is finishing. The dialog is
	 * cancelable, so the user can close it without hideDialog being called.
	 */
	public void showLoadingDialog(String text) {
		hideDialog();
		if (!isFinishing()) {
			mDialog = new WaitingDialog(this);
			mDialog.setCancelable(true);
			((WaitingDialog) mDialog).setWaitingText(text);
			mDialog.show();
		}
	}

	/**
	 * If a fragment tagged "dialog" already exists, the back stack is popped before the new share
	 * dialog is shown under the same tag.
	 */
	public void showShareDialog(Music music) {
		MusicShareToDialog dialog = MusicShareToDialog.newInstance(music);
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"dialog");
		if (prev != null) {
			getSupportFragmentManager().popBackStack();
		}
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Same flow as the Music overload, for a channel, with the share callback attached before
	 * show.
	 */
	public void showShareDialog(Channel channel, MusicShareToDialog.MusicShareCallback callback) {
		MusicShareToDialog dialog = MusicShareToDialog.newInstance(channel);
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"dialog");
		if (prev != null) {
			getSupportFragmentManager().popBackStack();
		}
		dialog.setMusicShareCallback(callback);
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	public void showComments(Music music) {

	}

	public void showComments(Channel channel) {

	}

	/**
	 * Login is judged here from the "userid" preference rather than getLoginUserId; a value of 0
	 * or less opens the login screen instead of the dialog.
	 */
	public void showAddToDialog(Music music, long listid, IDialogCallback callback) {
		long userid = SharedPreferencesUtils.getLongValue(this, "userid");
		if (userid <= 0) {
			showLoginActivity();
		} else {
			MusicAddToDialog dialog = MusicAddToDialog.newInstance(music, listid);
			dialog.setDialogCallback(callback);
			dialog.show(getSupportFragmentManager(), "dialog");
		}

	}

	/**
	 * 添加沉馨操作 在音乐中是我的音乐 在声音中是我的沉馨
	 */
	public boolean collectToUserRedList(Music music, OperateCallback callback) {
		// Returns true only when a collect request was sent, and false on every refusal. Checks
		// run in order: login, network, already collected (which still reports success to the
		// callback), source 2, sources -3 and -2, then source -1 without a remote id.
		long userid = getCurrentApplication().getLoginUserId();
		boolean operateState = false;
		if (userid <= 0) {
			showLoginActivity();
		} else if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
			showSuccessToast(getString(R.string.str_please_check_network));
		} else if (isInUserRedList(music)) {
			showErrorToast(getString(R.string.str_music_in_redlist));
			if (callback != null) {
				callback.onSuccess("success");
			}
		} else if (music.mSrc == 2) {
			showErrorToast(getString(R.string.str_radio_not_addtored));
		} else if (music.mSrc == -3 || music.mSrc == -2) {
			showErrorToast(getString(R.string.unknow_source_not_collect));
		} else if (music.mSrc == -1 && music.mRemoteId <= 0) {
			showErrorToast(getString(R.string.str_local_music_not_collect));
		} else {
			// albumid depends on the source. Example: a source 5 song with mAlbumId 42 sends
			// albumid 42, while any other source sends 0.
			CollectSoundAction.CollectSoundInformation infor = CollectSoundAction.createCollectSoundAddInfor();
			infor.userId = userid;
			if (music.mSrc == 5) {
				infor.albumid = music.mAlbumId;
			} else {
				infor.albumid = 0;
			}

			// local music is collected by its remote id and source
			if (music.mSrc == -1) {
				infor.musicid = music.mRemoteId;
				infor.musicsrc = music.mRemoteSrc;
			} else {
				infor.musicid = music.mId;
				infor.musicsrc = music.mSrc;
			}

			// Token order is [music, callback]; collectToUserRedSuccess reads the items back by
			// index 0 and 1.
			List<Object> param = new ArrayList<Object>();
			param.add(music);
			param.add(callback);
			infor.mToken = param;

			// The action's reply handlers are empty, and the local update below runs right after
			// the request is handed over, without waiting for any reply.
			CollectManager.getInstance(this).collectSound(new CollectSoundAction(infor) {

				@Override
				public void success(Object token, BaseObject obj) {
				}

				@Override
				public void failure(Object token, int errcode, String msg) {

				}

			});
			collectToUserRedSuccess(param);
			operateState = true;
		}
		return operateState;
	}

	/**
	 * Works on a clone so the caller's Music keeps source -1 and its own id. The clone takes the
	 * remote id and source, matching how isInUserRedList compares entries. Example: a local song
	 * with mRemoteId 77 and mRemoteSrc 1 is added to the red music list as id 77, source 1.
	 */
	private void collectToUserRedSuccess(Object token) {
		@SuppressWarnings("unchecked")
		List<Object> param = (List<Object>) token;
		Music music = ((Music) param.get(0)).clone();
		if (music.mSrc == -1) {
			music.mId = music.mRemoteId;
			music.mSrc = music.mRemoteSrc;
		}
		OperateCallback callback = (OperateCallback) param.get(1);
		Channel channel = getMusicListByMusicType(music);
		if (channel != null) {
			getCurrentApplication().addMusicToMusicList(channel, music);
		}
		updateNewMusicList(channel);
		// The hook follows the rewritten source: 5 fires the red sound hook, any other value the
		// red music hook.
		if (music.mSrc == 5) {
			onUserRedSoundChange(true);
		} else {
			onUserRedMusicChange(true);
		}

		if (callback != null) {
			callback.onSuccess("success");
		}
		showSuccessToast(getString(R.string.str_collect_success));

	}

	/**
	 * 声音中清除 沉馨
	 */
	public void clearUserSoundCollect(OperateCallback callback) {
		// After the login and network checks it sends the clear request, then immediately empties
		// the stored sound collection, fires onUserRedSoundChange(false) and reports success. The
		// callback placed in the token is not read by the empty handlers.
		long userid = getCurrentApplication().getLoginUserId();
		if (userid <= 0) {
			showLoginActivity();
		} else if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
			showSuccessToast(getString(R.string.str_please_check_network));
		} else {
			CollectClearAction.CollectClearInformation actionInfo = CollectClearAction.createClearSoundInfor();
			actionInfo.userId = userid;
			actionInfo.mToken = callback;

			CollectManager.getInstance(this).clearUserCollect(new CollectClearAction(actionInfo) {

				@Override
				public void success(Object token, BaseObject obj) {

				}

				@Override
				public void failure(Object token, int errcode, String msg) {

				}

			});
			UserAccountDataManager.getInstance(this).clearUserSound();
			onUserRedSoundChange(false);
			if (callback != null) {
				callback.onSuccess("success");
			}
			showSuccessToast(getString(R.string.str_clean_collect_success));
		}
	}

	/**
	 * 音乐中清除专辑
	 */
	public void clearUserAlbumCollect(OperateCallback callback) {
		// Mirrors clearUserSoundCollect, but clears albums and fires onUserChannelChange(false).
		long userid = getCurrentApplication().getLoginUserId();
		if (userid <= 0) {
			showLoginActivity();
		} else if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
			showSuccessToast(getString(R.string.str_please_check_network));
		} else {
			CollectClearAction.CollectClearInformation actionInfo = CollectClearAction.createClearAlbumInfor();
			actionInfo.userId = userid;
			actionInfo.mToken = callback;

			CollectManager.getInstance(this).clearUserCollect(new CollectClearAction(actionInfo) {

				@Override
				public void success(Object token, BaseObject obj) {

				}

				@Override
				public void failure(Object token, int errcode, String msg) {

				}
			});
			UserAccountDataManager.getInstance(this).clearUserAlbum();
			onUserChannelChange(false);
			if (callback != null) {
				callback.onSuccess("success");
			}
			showSuccessToast(getString(R.string.str_clean_collect_success));
		}
	}

	/**
	 * 电台中清除
	 */
	public void clearUserBroadcastCollect(OperateCallback callback) {
		// Mirrors the other clear methods, except that the callback runs before the
		// broadcast-change hook, the reverse of their order.
		long userid = getCurrentApplication().getLoginUserId();
		if (userid <= 0) {
			showLoginActivity();
		} else if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
			showSuccessToast(getString(R.string.str_please_check_network));
		} else {
			CollectClearAction.CollectClearInformation actionInfo = CollectClearAction.createClearBroadcastInfor();
			actionInfo.userId = userid;
			actionInfo.mToken = callback;

			CollectManager.getInstance(this).clearUserCollect(new CollectClearAction(actionInfo) {

				@Override
				public void success(Object token, BaseObject obj) {

				}

				@Override
				public void failure(Object token, int errcode, String msg) {

				}
			});
			UserAccountDataManager.getInstance(this).clearUserBroadcast();
			if (callback != null) {
				callback.onSuccess("success");
			}
			onUserBroadCastChange(false);
			showSuccessToast(getString(R.string.str_clean_collect_success));

		}
	}

	/**
	 * Source 5 maps to the red sound list and every other source to the red music list. Callers
	 * pass a music whose source was already rewritten, so a local song is routed by its remote
	 * source; they also check the result for null.
	 */
	private Channel getMusicListByMusicType(Music music) {
		Channel channel = null;
		if (music.mSrc == 5) {
			channel = getCurrentApplication().getRedSoundList();
		} else {
			channel = getCurrentApplication().getRedMusicList();
		}
		return channel;
	}

	/**
	 * Only songs that isInUserRedList finds go further; any other song returns false with no
	 * message. Returns true only when the cancel request was sent.
	 */
	public boolean cancelFromUserRedList(Music music, OperateCallback callback) {
		long userid = getCurrentApplication().getLoginUserId();

		boolean operateState = false;
		if (userid <= 0) {
			showLoginActivity();
		} else if (isInUserRedList(music)) {
			if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
				showSuccessToast(getString(R.string.str_please_check_network));
			} else if (music.mSrc == 2) {
				showErrorToast(getString(R.string.str_radio_not_addtored));
			} else if (music.mSrc == -1 && music.mRemoteId <= 0) {
				showErrorToast(getString(R.string.str_local_music_not_collect));
			} else {
				CollectSoundAction.CollectSoundInformation infor = CollectSoundAction.createCollectSoundCancelInfor();
				if (music.mSrc == 5) {
					infor.albumid = music.mAlbumId;
				} else {
					infor.albumid = 0;
				}
				infor.userId = userid;
				if (music.mSrc == -1) {
					infor.musicid = music.mRemoteId;
					infor.musicsrc = music.mRemoteSrc;
				} else {
					infor.musicid = music.mId;
					infor.musicsrc = music.mSrc;
				}

				List<Object> param = new ArrayList<Object>();
				param.add(music);
				param.add(callback);
				infor.mToken = param;

				// On failure the callback at token index 1 receives onFail with the server
				// message; a successful reply does nothing more.
				CollectManager.getInstance(this).collectSound(new CollectSoundAction(infor) {

					@Override
					public void success(Object token, BaseObject obj) {
					}

					@Override
					public void failure(Object token, int errcode, String msg) {
						@SuppressWarnings("unchecked")
						OperateCallback callback = (OperateCallback) ((List<Object>) token).get(1);
						if (callback != null) {
							callback.onFail(msg);
						}
					}
				});

				// The clone takes the remote id and source so the removal matches the stored
				// entry, and the caller's music stays untouched.
				Music removeMusic = music.clone();

				if (removeMusic.mSrc == -1) {
					removeMusic.mId = music.mRemoteId;
					removeMusic.mSrc = music.mRemoteSrc;
				}
				Channel channel = getMusicListByMusicType(removeMusic);
				if (channel != null) {
					getCurrentApplication().removeMusicFromMusicList(channel, removeMusic);
				}
				updateNewMusicList(channel);
				if (removeMusic.mSrc == 5) {
					onUserRedSoundChange(false);
				} else {
					onUserRedMusicChange(false);
				}

				if (callback != null) {
					callback.onSuccess("success");
				}
				showSuccessToast(getString(R.string.str_cancel_collect_success));
				operateState = true;
			}
		}
		return operateState;
	}

	/**
	 * Token order is [channel, musics, callback], read back by index in removeMusicsSuccess.
	 * channel must be non-null once the checks pass, because its list id is read without a test.
	 */
	public void removeMusicsFromUserChannel(Channel channel, List<Music> musics,
			OperateCallback callback) {
		long userid = getCurrentApplication().getLoginUserId();
		if (userid <= 0) {
			showLoginActivity();
		} else if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
			showSuccessToast(getString(R.string.str_please_check_network));
		} else {
			OperateMusicAction.OperateMusicInformation infor = OperateMusicAction.createMusicDelInfor();
			infor.listId = channel.mListId;
			infor.userId = userid;
			infor.musics = musics;
			List<Object> param = new ArrayList<Object>();
			param.add(channel);
			param.add(musics);
			param.add(callback);
			infor.mToken = param;
			OperateMusicAction action = new OperateMusicAction(infor) {

				@Override
				public void success(Object token, BaseObject obj) {
				}

				@Override
				public void failure(Object token, int errcode, String msg) {

				}
			};
			ControlManagerEngine.getInstance(this).getMusicListManager().operateMusic(action);
			removeMusicsSuccess(param);
		}
	}

	private void removeMusicsSuccess(Object token) {
		@SuppressWarnings("unchecked")
		List<Object> param = (List<Object>) token;
		Channel channel = (Channel) param.get(0);
		@SuppressWarnings("unchecked")
		List<Music> musics = (List<Music>) param.get(1);
		getCurrentApplication().removeMusicsFromMusicList(channel, musics);
		OperateCallback callback = (OperateCallback) param.get(2);
		updateNewMusicList(channel);
		// List type LIST_USER_RED_MUSICLIST updates the red music hook and type 1 the channel hook;
		// other types only update the list.
		if (channel.getListType() == LISTTYPE.LIST_USER_RED_MUSICLIST) {
			onUserRedMusicChange(false);
		}
		if (channel.getListType() == 1) {
			onUserChannelChange(false);
		}
		if (callback != null) {
			callback.onSuccess("success");
		}
		showSuccessToast(getString(R.string.str_delete_music_success));

	}

	/**
	 * Unlike most methods here, it waits for the reply: onSuccess or onFail runs only from the
	 * action handlers, and failure also toasts the server message. No network check is made before
	 * sending.
	 */
	public void sortChannelsUser(List<Channel> channels, OperateCallback callback) {
		long userid = getCurrentApplication().getLoginUserId();
		if (userid <= 0) {
			showLoginActivity();
		} else {
			OperateChannelAction.OperateChannelInformation infor = OperateChannelAction.createChannelSortInfor();
			infor.userId = userid;
			infor.channels = channels;

			List<Object> param = new ArrayList<Object>();
			param.add(channels);
			param.add(callback);
			infor.mToken = param;

			OperateChannelAction action = new OperateChannelAction(infor) {

				@Override
				public void success(Object token, BaseObject obj) {
					@SuppressWarnings("unchecked")
					OperateCallback callback = (OperateCallback) ((List<Object>) token).get(1);
					if (callback != null) {
						callback.onSuccess("success");
					}
				}

				@Override
				public void failure(Object token, int errcode, String msg) {
					Toast.makeText(DaldatecActivity.this, msg, Toast.LENGTH_SHORT).show();
					@SuppressWarnings("unchecked")
					OperateCallback callback = (OperateCallback) ((List<Object>) token).get(1);
					if (callback != null) {
						callback.onFail("Fail");
					}
				}
			};
			ControlManagerEngine.getInstance(this).getMusicListManager().operateChannel(action);
		}
	}

	/**
	 * Needs a current device: when getCurrentDevice returns null, nothing is sent, no dialog
	 * appears and the callback is never called. Token order is [keymap, callback, mac, channels].
	 */
	public void sortChannelsInKey(List<Channel> mKeyChannels, DeviceKeyMap keymap,
			OperateCallback callback) {
		KeySortAction.KeySortInformation infor = KeySortAction.createSortChannelInfor();
		infor.keyindex = keymap.mKeyindex;
		infor.channels = mKeyChannels;
		DeviceInfo current = getCurrentDevice();
		if (current != null) {
			infor.macaddress = current.getMacAddress();

			List<Object> param = new ArrayList<Object>();
			param.add(keymap);
			param.add(callback);
			param.add(infor.macaddress);
			param.add(mKeyChannels);
			infor.mToken = param;

			KeySortAction action = new KeySortAction(infor) {

				@Override
				public void success(Object token, BaseObject objs) {
					hideDialog();
					@SuppressWarnings("unchecked")
					List<Object> param = (List<Object>) token;
					DeviceKeyMap keymap = (DeviceKeyMap) param.get(0);
					OperateCallback callback = (OperateCallback) param.get(1);
					String mac = (String) param.get(2);
					@SuppressWarnings("unchecked")
					List<Channel> mKeyChannels = (List<Channel>) param.get(3);
					// The new order goes into the keymap only after the reply reports success, and
					// is then persisted; TouchOnDatabaseOperate fires onKeyChange once that write
					// completes.
					keymap.mKeyMusicLists = mKeyChannels;
					DaldatecDeviceKeyManager.getInstance(DaldatecActivity.this)
							.updateDaldatecDeviceKeyMapAsync(mac, keymap,
									new TouchOnDatabaseOperate(mac, keymap.mKeyindex));
					if (callback != null) {
						callback.onSuccess("success");
					}
				}

				@Override
				public void failure(Object token, int errcode, String msg) {
					hideDialog();
					@SuppressWarnings("unchecked")
					OperateCallback callback = (OperateCallback) ((List<Object>) token).get(1);
					if (callback != null) {
						callback.onFail(msg);
					}
				}
			};

			ControlManagerEngine.getInstance(getApplicationContext()).getBindManager()
					.keyMultiSort(action);
			// The loading dialog is shown after the action is handed to the bind manager, and both
			// reply handlers close it with hideDialog.
			showLoadingDialog(getString(R.string.please_wait));
		}
	}

	/**
	 * Checks network before login, the reverse of most methods here; token order is [channels,
	 * callback].
	 */
	public void deleteChannelsUser(List<Channel> channels, OperateCallback callback) {
		if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
			showSuccessToast(getString(R.string.str_please_check_network));
		} else {
			long userid = getCurrentApplication().getLoginUserId();
			if (userid <= 0) {
				showLoginActivity();
			} else {
				DeleteChannelAction.DeleteChannelInformation infor = DeleteChannelAction.createDeleteChannelInfor();
				infor.userId = userid;
				infor.channels = channels;

				List<Object> param = new ArrayList<Object>();
				param.add(channels);
				param.add(callback);
				infor.mToken = param;

				DeleteChannelAction action = new DeleteChannelAction(infor) {

					@Override
					public void success(Object token, BaseObject obj) {

					}

					@Override
					public void failure(Object token, int errcode, String msg) {

					}
				};
				ControlManagerEngine.getInstance(this).getMusicListManager().deleteChannel(action);

				deleteChannelSuccess(param);
			}
		}
	}

	/**
	 * With a null channel list the hook, callback and toast still run; otherwise each channel is
	 * removed from the login user's lists.
	 */
	private void deleteChannelSuccess(Object token) {
		@SuppressWarnings("unchecked")
		List<Object> param = (List<Object>) token;
		@SuppressWarnings("unchecked")
		List<Channel> channels = (List<Channel>) param.get(0);
		OperateCallback callback = (OperateCallback) param.get(1);
		if (channels != null) {
			for (Channel channel : channels) {
				getCurrentApplication().removeLoginUserMusicList(channel);
			}
		}
		onUserChannelChange(false);
		if (callback != null) {
			callback.onSuccess("success");
		}
		showSuccessToast(getString(R.string.str_delete_channel_success));
	}

	/**
	 * Matches on both id and source. Example: a local song with mRemoteId 9 and mRemoteSrc 5 is
	 * looked up in the red sound list as id 9, source 5. Returns false when no user is logged in,
	 * when music is null, or when the chosen list is null.
	 */
	public boolean isInUserRedList(Music music) {
		boolean isInRedList = false;
		if (getLoginUserId() > 0 && music != null) {
			long id;
			int source;
			if (music.mSrc == -1) {
				id = music.mRemoteId;
				source = music.mRemoteSrc;
			} else {
				id = music.mId;
				source = music.mSrc;
			}
			// The list is picked by the matched source, so source -1 songs are looked up in the
			// list their remote source was collected to.
			Channel redchannel = source == 5 ? getCurrentApplication().getRedSoundList()
					: getCurrentApplication().getRedMusicList();
			if (redchannel != null) {
				List<Music> musics = redchannel.getItems();
				for (Music redMusic : musics) {
					if (redMusic.mId == id && redMusic.mSrc == source) {
						isInRedList = true;
						break;
					}
				}
			}
		}

		return isInRedList;
	}

	/**
	 * True when the channel equals any entry in the user's common lists or broadcasts; a match in
	 * the first loop still runs the second loop, which can only leave the result true.
	 */
	public boolean isCollected(Channel channel) {
		boolean datachanged = false;
		if (getCurrentApplication().getLoginUserId() > 0) {
			List<Channel> channels = getCurrentApplication().getUserCommonMusicList();
			for (Channel userChannel : channels) {
				if (userChannel.equals(channel)) {
					datachanged = true;
					break;
				}
			}
			List<Channel> broadcasts = getCurrentApplication().getUserBroadcasts();
			for (Channel userChannel : broadcasts) {
				if (userChannel.equals(channel)) {
					datachanged = true;
					break;
				}
			}
		}
		return datachanged;
	}

	/**
	 * Searches only the common music lists, not broadcasts, and returns the stored instance equal
	 * to the argument; null when no user is logged in or nothing matches.
	 */
	public Channel getCollectedChannel(Channel channel) {
		if (getCurrentApplication().getLoginUserId() > 0) {
			List<Channel> channels = getCurrentApplication().getUserCommonMusicList();
			for (Channel userChannel : channels) {
				if (userChannel.equals(channel)) {
					return userChannel;
				}
			}
		}
		return null;
	}

	/**
	 * Checks network before login. Returns true only when a collect request was sent, and an
	 * already collected channel returns false with no message.
	 */
	public boolean collect(Channel channel, OperateCallback callback) {
		boolean collectSuccess = false;
		if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
			showSuccessToast(getString(R.string.str_please_check_network));
		} else {
			long userid = getCurrentApplication().getLoginUserId();
			if (userid <= 0) {
				showLoginActivity();
			} else if (!isCollected(channel)) {
				com.daldatec.music.netcontrol.control.action.CollectMusicListAction.CollectMusicListInformation infor = com.daldatec.music.netcontrol.control.action.CollectMusicListAction
						.createCollectMusicListAddInfor();
				infor.listid = channel.mListId;
				infor.userId = userid;
				infor.listsrc = channel.mListSrc;
				List<Object> param = new ArrayList<Object>();
				param.add(channel);
				param.add(callback);
				infor.mToken = param;

				CollectManager.getInstance(this).collectMusicList(
						new com.daldatec.music.netcontrol.control.action.CollectMusicListAction(infor) {

							@Override
							public void success(Object token, BaseObject obj) {
							}

							@Override
							public void failure(Object token, int errcode, String msg) {
							}
						});
				collectSuccess(param);
				collectSuccess = true;
			}
		}
		return collectSuccess;
	}

	private void collectSuccess(Object token) {
		@SuppressWarnings("unchecked")
		List<Object> param = (List<Object>) token;
		Channel channel = (Channel) param.get(0);
		// Changes the caller's Channel object: its list type becomes LIST_USER_COLLECT_MUSICLIST
		// before it is added to the login user's lists.
		channel.setListType(LISTTYPE.LIST_USER_COLLECT_MUSICLIST);
		OperateCallback callback = (OperateCallback) param.get(1);
		getCurrentApplication().collectLoginUserMusicList(channel);
		// List source 2 fires the broadcast hook and any other source the channel hook, the same
		// split cancelCollectSuccess uses.
		if (channel.getListSrc() == 2) {
			onUserBroadCastChange(true);
		} else {
			onUserChannelChange(true);
		}
		if (callback != null) {
			callback.onSuccess("success");
		}
		showSuccessToast(getString(R.string.str_collect_success));
	}

	/**
	 * 删除key 对应的专辑
	 */
	public void deleteChannelsInKey(List<Channel> mKeyChannels, DeviceKeyMap keymap,
			OperateCallback callback) {
		// Builds a key unbind action for the given channels. Without a current device nothing
		// happens and the callback is not called; with no network only a toast is shown.
		KeyMultiBindAction.KeyMultiBindInformation infor = KeyMultiBindAction.createKeyMultideBindInfor();
		infor.keyindex = keymap.mKeyindex;
		infor.channels = mKeyChannels;
		DeviceInfo current = getCurrentDevice();
		if (current != null) {
			if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
				showSuccessToast(getString(R.string.str_please_check_network));
			} else {
				infor.macaddress = current.getMacAddress();

				List<Object> param = new ArrayList<Object>();
				param.add(keymap);
				param.add(callback);
				param.add(infor.macaddress);
				param.add(mKeyChannels);
				infor.mToken = param;

				KeyMultiBindAction action = new KeyMultiBindAction(infor) {

					@Override
					public void success(Object token, DeviceKeyMap obj) {

					}

					@Override
					public void failure(Object token, int errcode, String msg) {

					}
				};

				ControlManagerEngine.getInstance(getApplicationContext()).getBindManager()
						.keyMultiBind(action);
				// The local removal runs right after the action is handed to the bind manager,
				// without waiting for the device's reply.
				deleteChannelInKeySuss(param);
			}
		}
	}

	/**
	 * Removes each given channel from keymap.mKeyMusicLists with List.remove, which drops the
	 * first equal element; mKeyMusicLists must be non-null. The updated map is then persisted, and
	 * onKeyChange follows when the write completes.
	 */
	private void deleteChannelInKeySuss(Object token) {
		@SuppressWarnings("unchecked")
		List<Object> param = (List<Object>) token;
		DeviceKeyMap keymap = (DeviceKeyMap) param.get(0);
		OperateCallback callback = (OperateCallback) param.get(1);
		String mac = (String) param.get(2);
		@SuppressWarnings("unchecked")
		List<Channel> mKeyChannels = (List<Channel>) param.get(3);
		if (mKeyChannels != null) {
			for (Channel channel : mKeyChannels) {
				keymap.mKeyMusicLists.remove(channel);
			}
		}
		DaldatecDeviceKeyManager.getInstance(DaldatecActivity.this).updateDaldatecDeviceKeyMapAsync(mac,
				keymap, new TouchOnDatabaseOperate(mac, keymap.mKeyindex));
		if (callback != null) {
			callback.onSuccess("success");
		}
		showSuccessToast(getString(R.string.str_delete_channel_success));
	}

	/**
	 * Wraps a success toast so it can be posted with a delay; AutoBindDeviceTask posts it two
	 * seconds after binding.
	 */
	class ToastTask implements Runnable {
		private String mToast;

		public ToastTask(String toast) {
			mToast = toast;
		}

		@Override
		public void run() {

			showSuccessToast(mToast);
		}

	}

	/**
	 * Each RESULT_OK is wrapped in a DelayResultTask that mHandler runs one second later; any
	 * other result code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				mHandler.postDelayed(new DelayResultTask(DelayResultTask.LOGIN, ""), 1000);
			}
		} else if (requestCode == CONFIGURE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// On RESULT_OK, data and its extras must be non-null; an empty mac skips the
				// configure hook.
				Bundle bundle = data.getExtras();
				String devMac = bundle.getString("mac");
				if (!TextUtil.isEmpty(devMac)) {
					mHandler.postDelayed(new DelayResultTask(DelayResultTask.CONFIGURE, devMac), 1000);
				}
			}
		} else if (requestCode == DEVICE_UPDATE_CODE) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// Unlike the configure branch, the mac is passed on without an emptiness check.
				String devMac = bundle.getString("mac");
				mHandler.postDelayed(new DelayResultTask(DelayResultTask.UPDATE, devMac), 1000);
			}

		} else if (requestCode == XIAMI_AUTH_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String code = bundle.getString("xiamiauthcode");
				mHandler.postDelayed(new DelayResultTask(DelayResultTask.XIAMIAUTH, code), 1000);
			}
		}
	}

	/**
	 * type selects one of four hooks and param carries the mac or auth code; LOGIN ignores param,
	 * and an unknown type does nothing.
	 */
	class DelayResultTask implements Runnable {

		public final static int LOGIN = 0;
		public final static int CONFIGURE = 1;
		public final static int UPDATE = 2;
		public final static int XIAMIAUTH = 3;

		private String param;

		private int type;

		public DelayResultTask(int type, String param) {
			this.param = param;
			this.type = type;
		}

		@Override
		public void run() {
			switch (type) {
			case LOGIN: {
				onUserLoginSuccess();
			}
				break;
			case CONFIGURE: {
				onDeviceConfigureSuccess(param);
			}
				break;
			case UPDATE: {
				onDeviceUpdateSuccess(param);
			}
				break;
			case XIAMIAUTH: {
				onXiaMiAuthSuccess(param);
			}
				break;
			}

		}

	}

	/**
	 * Binds the device with the given mac to the user on a worker thread and reports the result on
	 * the main thread. message stays null unless the bind returns error code 0, so a failed bind
	 * shows no toast.
	 */
	class AutoBindDeviceTask extends AsyncTask<Object, Void, com.daldatec.music.netcontrol.model.DaldatecDevice> {

		private String message = null;
		private String mFormat = null;
		private String mSuccessMesage = null;
		private String mErrorHttp = null;

		private String mMacAddress;

		private long mUserid;

		/**
		 * The strings are resolved in the constructor, on the thread that creates the task, before
		 * doInBackground starts.
		 */
		AutoBindDeviceTask(long userid, String mac) {
			mMacAddress = mac;
			mUserid = userid;
			mFormat = getString(R.string.str_already_bind_other_user);
			mSuccessMesage = getString(R.string.str_bind_success_by_user);
			mErrorHttp = getString(R.string.str_please_check_network);
		}

		@Override
		protected com.daldatec.music.netcontrol.model.DaldatecDevice doInBackground(Object... params) {
			List<String> macs = new ArrayList<String>();
			macs.add(mMacAddress);
			// The mac must be known to getDeviceByMac; otherwise the task returns null and
			// onPostExecute does nothing.
			DeviceInfo item = getDeviceByMac(mMacAddress);
			com.daldatec.music.netcontrol.model.DaldatecDevice device = null;
			if (item == null) {
				device = null;
			} else {

				String devName = item.getName();
				HashMap<String, String> httpParams = DeviceBindAction.createHttpParam(mUserid,
						mMacAddress, devName);

				BindManager bindmanager = BindManager.getInstance(DaldatecActivity.this);

				// A blocking bind call, which is why it sits in doInBackground rather than on the
				// main thread.
				device = bindmanager.deviceBindSync(httpParams);
				// Error code 0 counts as success: the device is tagged with the user id and stored
				// in the application before the main thread sees it.
				if (device != null && device.getErrorCode() == 0) {
					device.mUserid = mUserid;
					getCurrentApplication().updateDaldatecDeviceNotKey(device);
					message = mSuccessMesage;
				}
			}
			return device;
		}

		@Override
		protected void onPostExecute(com.daldatec.music.netcontrol.model.DaldatecDevice device) {
			super.onPostExecute(device);
			// onBindStateChange receives any non-null device, while the toast depends on message,
			// which is set only for error code 0.
			if (device != null) {
				onBindStateChange(device);
			}
			if (!TextUtil.isEmpty(message)) {
				new Handler().postDelayed(new ToastTask(message), 2000);
			}
		}

	}

	public void onUserLoginSuccess() {
		DeviceInfo cur = getActiveDevice();
		long userid = getLoginUserId();
		// Auto bind needs a Daldatec active device, a logged-in user and fewer than 5 bound devices.
		// getActiveDevice must not be null here.
		if (cur.isDaldatecDevice() && userid > 0 && getUserDevices().size() < 5) {
			TaskDelegate.executeImediate(new AutoBindDeviceTask(userid, cur.getMacAddress()));
		}

		// setPackage limits delivery to this app's package; the intent goes through sendBroadcast
		// rather than the local manager, so this class's own receiver never sees it.
		Intent it = new Intent(ACTION_USER_LOGIN);
		it.setPackage("com.daldatec.music");
		it.putExtra("userid", userid);

		sendBroadcast(it);
	}

	/**
	 * The login user is dropped before the logout broadcast goes out, so receivers already find no
	 * user.
	 */
	public void onUserLogoutSuccess() {
		getCurrentApplication().removeLoginUser();
		Intent it = new Intent(ACTION_USER_LOGOUT);
		it.setPackage("com.daldatec.music");
		sendBroadcast(it);
	}

	/**
	 * Unlike login, this needs no active-device check. The bind runs at once through
	 * executeImediate while the update check goes through execute. Example: a user with 4 bound
	 * devices gets an auto bind; with 5, only the update check runs.
	 */
	public void onDeviceConfigureSuccess(String mac) {
		long userid = getLoginUserId();
		if (userid > 0 && getUserDevices().size() < 5) {
			TaskDelegate.executeImediate(new AutoBindDeviceTask(userid, mac));
		}
		TaskDelegate.execute(new AutoDeviceUpdateCheckTask(mac));
	}

	/**
	 * Reads the device's hardware and software versions, asks the OTA helper for its address info,
	 * and opens the update screen when OTAFlag is "true" and Functions.isDeviceUpdate accepts the
	 * current and destination versions.
	 */
	class AutoDeviceUpdateCheckTask extends AsyncTask<Object, Void, Boolean> {

		private String mMacAddress;
		private DaldatecDevice mDaldatecDevice = null;

		public AutoDeviceUpdateCheckTask(String mac) {
			mMacAddress = mac;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean isupdate = false;
			DeviceManager manager = DeviceManager.getInstance();
			DeviceItem item = manager.getDeviceItemByMac(mMacAddress);
			if (item == null) {
				isupdate = false;
			} else {
				// The cast assumes getDeviceItemByMac returns a RemoteDeviceItem; any other
				// subtype throws ClassCastException.
				RemoteDeviceItem remoteItem = (RemoteDeviceItem) item;
				// Blocking calls (the ...Sync methods) here and below are why this work stays in
				// doInBackground.
				BaseDevInfo info = remoteItem.getBaseInfoSync();
				if (info == null) {
					isupdate = false;
				} else {

					VersionInfo versionInfo = new VersionInfo(info.hardwarever, info.softwarever);
					mDaldatecDevice = new DaldatecDevice(remoteItem.getIpAddress(), remoteItem.getPort(),
							remoteItem.getMacAddress());
					mDaldatecDevice.mIdentity = remoteItem.getIdentity();
					mDaldatecDevice.mName = remoteItem.getName();

					DaldatecDeviceOtaUtil otaUtil = DaldatecDeviceOtaUtil.getInstance(DaldatecActivity.this);
					OTAAddressInfo otaInfo = otaUtil.getCurrentOtaAddressInfoSync(versionInfo,
							mDaldatecDevice);
					if (otaInfo != null) {
						// OTAFlag must be non-null, and the comparison is exact and
						// case-sensitive, so "TRUE" does not count.
						if (otaInfo.OTAFlag.equals("true")) {
							isupdate = Functions.isDeviceUpdate(info.softwarever,
									otaInfo.destversion);
						}
					}

				}
			}
			return isupdate;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A true result means mDaldatecDevice was set in doInBackground.
			if (result) {
				showDeviceUpdateActivity(mDaldatecDevice);
			}
		}

	}

	/**
	 * Empty default, reached from both the device.update broadcast and UpdateDeviceActivity's
	 * RESULT_OK.
	 */
	protected void onDeviceUpdateSuccess(String mac) {

	}

	/**
	 * The default shows the code in a short toast; subclasses override it to use the code.
	 */
	protected void onXiaMiAuthSuccess(String code) {
		Toast.makeText(this, "授权码：" + code, Toast.LENGTH_SHORT).show();
	}

	protected void onDeviceNameChange(String mac, String newname) {
	}

	/**
	 * Many callers here call onSuccess right after handing over a request, so onSuccess can mean
	 * the local change was applied rather than that the server accepted it; onFail comes only from
	 * reply handlers.
	 */
	public interface OperateCallback {
		public void onSuccess(String result);

		public void onFail(String msg);
	}

	/**
	 * Receives the Channel the server created, after it has been added to the login user's lists.
	 */
	public interface OperateCreateNewMusicListCallback {
		public void onSuccess(Channel channel);
	}

	/**
	 * Waits for the reply: the new list is added locally and the callback runs only in success,
	 * while failure shows nothing. Without a login user, or with an empty name, only an error
	 * toast appears and no login screen opens.
	 */
	public void createNewMusicList(String name, OperateCreateNewMusicListCallback callback) {
		long userid = getLoginUserId();
		if (userid <= 0) {
			showErrorToast(getString(R.string.notloggedin));
		} else {
			if (TextUtil.isEmpty(name)) {
				showErrorToast(getString(R.string.str_content_empty));
			} else {
				CreateMusicListAction.CreateMusicListInformation info = CreateMusicListAction.createMusicListInfor();
				info.listdesc = "";
				info.listimage = "";
				info.listname = name;
				info.userId = userid;
				info.mToken = callback;

				CreateMusicListAction action = new CreateMusicListAction(info) {

					@Override
					public void success(Object token, Channel obj) {
						getCurrentApplication().addMusicListToLoginUser(obj);
						onUserChannelChange(true);
						showSuccessToast(getString(R.string.str_create_new_music_list_success));
						OperateCreateNewMusicListCallback listener = (OperateCreateNewMusicListCallback) token;
						if (listener != null) {
							listener.onSuccess(obj);
						}
					}

					@Override
					public void failure(Object token, int errcode, String msg) {

					}

				};
				ControlManagerEngine.getInstance(this).getMusicListManager().createMusicList(action);
			}
		}
	}

	/**
	 * Mirror of collect: only channels that isCollected finds proceed, and it returns true when
	 * the cancel request was sent.
	 */
	public boolean cancelCollect(Channel channel, OperateCallback callback) {
		boolean collectSuccess = false;
		if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
			showSuccessToast(getString(R.string.str_please_check_network));
		} else {
			long userid = getCurrentApplication().getLoginUserId();
			if (userid <= 0) {
				showLoginActivity();
			} else if (isCollected(channel)) {
				com.daldatec.music.netcontrol.control.action.CollectMusicListAction.CollectMusicListInformation infor = com.daldatec.music.netcontrol.control.action.CollectMusicListAction
						.createCollectMusicListCancelInfor();
				infor.listid = channel.mListId;
				infor.userId = userid;
				infor.listsrc = channel.mListSrc;
				List<Object> param = new ArrayList<Object>();
				param.add(channel);
				param.add(callback);
				infor.mToken = param;

				CollectManager.getInstance(this).collectMusicList(
						new com.daldatec.music.netcontrol.control.action.CollectMusicListAction(infor) {

							@Override
							public void success(Object token, BaseObject obj) {
							}

							@Override
							public void failure(Object token, int errcode, String msg) {
							}
						});
				cancelCollectSuccess(param);
				collectSuccess = true;
			}
		}
		return collectSuccess;
	}

	/**
	 * hideDialog closes any dialog still showing, since this path opens none itself.
	 */
	private void cancelCollectSuccess(Object token) {
		hideDialog();
		@SuppressWarnings("unchecked")
		List<Object> param = (List<Object>) token;
		Channel channel = (Channel) param.get(0);
		OperateCallback callback = (OperateCallback) param.get(1);
		getCurrentApplication().removeLoginUserMusicList(channel);
		if (channel.getListSrc() == 2) {
			onUserBroadCastChange(false);
		} else {
			onUserChannelChange(false);
		}
		if (callback != null) {
			callback.onSuccess("success");
		}
		showSuccessToast(getString(R.string.str_cancel_collect_success));
	}

	/**
	 * Sends through MusicListManager directly rather than the control engine, then removes the
	 * channel locally at once; the list id comes from getListId where other methods read mListId.
	 */
	public void deleteChannel(Channel channel, OperateCallback callback) {
		long userid = getCurrentApplication().getLoginUserId();
		if (userid <= 0) {
			showLoginActivity();
		} else if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
			showSuccessToast(getString(R.string.str_please_check_network));
		} else {
			com.daldatec.music.netcontrol.control.action.DeleteMusicListAction.DeleteMusicListInformation infor = new com.daldatec.music.netcontrol.control.action.DeleteMusicListAction.DeleteMusicListInformation();
			infor.listid = channel.getListId();
			infor.userid = userid;
			List<Object> param = new ArrayList<Object>();
			param.add(channel);
			param.add(callback);
			infor.mToken = param;

			MusicListManager.getInstance(this).deleteMusicList(
					new com.daldatec.music.netcontrol.control.action.DeleteMusicListAction(infor) {

						@Override
						public void success(Object token, BaseObject obj) {

						}

						@Override
						public void failure(Object token, int errcode, String msg) {

						}
					});
			getCurrentApplication().removeLoginUserMusicList(channel);
			onUserChannelChange(false);
			if (callback != null) {
				callback.onSuccess("success");
			}
			showSuccessToast(getString(R.string.str_delete_channel_success));
		}
	}

	/**
	 * 添加音乐到列表 在音乐中是我的音乐添加，声音中是我的沉馨
	 */
	public void addMusicToUserChannel(Channel channel, Music music, OperateCallback callback) {
		// A null channel passes the login and network checks and then does nothing. The music
		// checks repeat those of collectToUserRedList, with isInUserList against this channel in
		// place of the red list.
		long userid = getCurrentApplication().getLoginUserId();
		if (userid <= 0) {
			showLoginActivity();
		} else if (NetworkUtil.getConnectedNetworkInfo(this) == null) {
			showSuccessToast(getString(R.string.str_please_check_network));
		} else if (channel != null) {
			if (isInUserList(channel, music)) {
				showErrorToast(getString(R.string.str_music_alreadyin_list));
				if (callback != null) {
					callback.onSuccess("success");
				}
			} else if (music.mSrc == 2) {
				showErrorToast(getString(R.string.str_radio_not_addtored));
			} else if (music.mSrc == -3 || music.mSrc == -2) {
				showErrorToast(getString(R.string.unknow_source_not_collect));
			} else if (music.mSrc == -1 && music.mRemoteId <= 0) {
				showErrorToast(getString(R.string.str_local_music_not_collect));
			} else {

				OperateMusicAction.OperateMusicInformation infor = OperateMusicAction.createMusicAddInfor();
				infor.listId = channel.mListId;
				infor.userId = userid;
				// remoteMusic is the copy that is sent and stored; for a local song it takes the
				// remote id and source, while the caller's music goes into the token unchanged.
				Music remoteMusic = music.clone();

				if (music.mSrc == -1) {
					remoteMusic.mId = music.mRemoteId;
					remoteMusic.mSrc = music.mRemoteSrc;
				}
				infor.musics.add(remoteMusic);

				List<Object> param = new ArrayList<Object>();
				param.add(music);
				param.add(channel);
				param.add(callback);
				infor.mToken = param;

				OperateMusicAction action = new OperateMusicAction(infor) {

					@Override
					public void success(Object token, BaseObject obj) {
					}

					@Override
					public void failure(Object token, int errcode, String msg) {
						hideDialog();
						Toast.makeText(DaldatecActivity.this, msg, Toast.LENGTH_SHORT).show();
						@SuppressWarnings("unchecked")
						OperateCallback callback = (OperateCallback) ((List<Object>) token).get(2);
						if (callback != null) {
							callback.onFail("Fail");
						}
					}
				};

				// A missing sort key is filled from Functions.converterToSpell of the name before
				// the song is stored locally.
				if (TextUtils.isEmpty(remoteMusic.mNameKey)) {
					remoteMusic.mNameKey = Functions.converterToSpell(remoteMusic.mName);
				}
				// The local add, the hook, the callback and the toast all happen before
				// operateMusic submits the request.
				getCurrentApplication().addMusicToMusicList(channel, remoteMusic);
				updateNewMusicList(channel);
				onUserChannelChange(false);
				if (callback != null) {
					callback.onSuccess("success");
				}
				showSuccessToast(getString(R.string.str_add_music_success));
				ControlManagerEngine.getInstance(this).getMusicListManager().operateMusic(action);
			}
		}
	}

	/**
	 * Uses the same id and source matching as isInUserRedList, but on the given channel, which
	 * must be non-null whenever a user is logged in and music is non-null.
	 */
	public boolean isInUserList(Channel channel, Music music) {
		boolean isInList = false;

		if (getLoginUserId() > 0 && music != null) {
			long id;
			int source;
			if (music.mSrc == -1) {
				id = music.mRemoteId;
				source = music.mRemoteSrc;
			} else {
				id = music.mId;
				source = music.mSrc;
			}

			List<Music> musics = channel.getItems();
			for (Music redMusic : musics) {
				if (redMusic.mId == id && redMusic.mSrc == source) {
					isInList = true;
					break;
				}
			}

		}
		return isInList;
	}

	public void onKeyChange(String mac, int keyIndex) {

	}

	/**
	 * isNewAdd is true after collects and list creation; removals, clears and
	 * addMusicToUserChannel pass false.
	 */
	public void onUserChannelChange(boolean isNewAdd) {

	}

	protected void onUserRedMusicChange(boolean isNewAdd) {

	}

	protected void onUserRedSoundChange(boolean isNewAdd) {

	}

	public void onUserLocalMusicChange() {

	}

	protected void onUserBroadCastChange(boolean isNewAdd) {

	}

	public void onHistoryMusicChange(String mac, boolean isNewAdd) {

	}

	/**
	 * The default stores the device again through updateDaldatecDeviceNotKey; AutoBindDeviceTask
	 * calls it on the main thread with any non-null result.
	 */
	public void onBindStateChange(com.daldatec.music.netcontrol.model.DaldatecDevice device) {
		getCurrentApplication().updateDaldatecDeviceNotKey(device);
	}

	/**
	 * Its size is compared against 5 before any auto bind starts.
	 */
	@Override
	public List<com.daldatec.music.netcontrol.model.DaldatecDevice> getUserDevices() {
		return getCurrentApplication().getUserDevices();
	}

	/**
	 * These overloads end in the five-argument form with no title, icon -1, and OK and cancel
	 * strings as contentb1 and contentb2.
	 */
	protected void showAlertDialog(CharSequence message) {
		showAlertDialog(message, getString(R.string.btn_ok), getString(R.string.btn_cancel));
	}

	protected void showAlertDialog(CharSequence message, CharSequence contentb1,
			CharSequence contentb2) {
		showAlertDialog(null, message, contentb1, contentb2);
	}

	protected void showAlertDialog(CharSequence title, CharSequence message, CharSequence contentb1,
			CharSequence contentb2) {
		showAlertDialog(title, -1, message, contentb1, contentb2);
	}

	/**
	 * Replaces any showing dialog, and shows nothing while the activity is finishing; button
	 * clicks go through mDialogListener.
	 */
	protected void showAlertDialog(CharSequence title, int icon, CharSequence message,
			CharSequence contentb1, CharSequence contentb2) {
		hideDialog();
		if (!isFinishing()) {
			mDialog = new CommonDialog(this, title, icon, message, contentb1, contentb2,
					mDialogListener);
			mDialog.show();
		}
	}

	protected void onAlertConfirmed() {

	}

	protected void onAlertCanceled() {

	}

	protected void onOneButtonConfirmed() {

	}

	/**
	 * The left button leads to onAlertCanceled and the right to onAlertConfirmed, each after
	 * dismissing mDialog; this listener never calls onOneButtonConfirmed.
	 */
	private CommonDialog.OnButtonClickListener mDialogListener = new CommonDialog.OnButtonClickListener() {

		@Override
		public void onLeftBtnClick(Dialog dialog) {
			mDialog.dismiss();
			onAlertCanceled();
		}

		@Override
		public void onRightBtnClick(Dialog dialog) {
			mDialog.dismiss();
			onAlertConfirmed();
		}

	};

	/**
	 * 标题栏左边是一个普通按钮
	 */
	protected void onClickActionBarLBtn() {
		LogUtil.d("click action bar left btn");
		finished();
	}

	/**
	 * 标题栏右边是一个普通按钮
	 */
	protected void onClickActionBarRBtn() {
		LogUtil.d("click action bar right btn");

	}

	/**
	 * 标题栏中间是一个文字按钮
	 */
	protected void onClickActionBarTitle() {
		LogUtil.d("click action bar title");
	}

	/**
	 * Captures the mac and key index at creation, so onKeyChange reports the key that was written
	 * even if the caller's keymap changes later.
	 */
	private class TouchOnDatabaseOperate implements DataBaseManager.OnDatabaseOperate {
		private String mMac;
		private int mKeyIndex;

		public TouchOnDatabaseOperate(String mac, int index) {
			mMac = mac;
			mKeyIndex = index;
		}

		@Override
		public void onComplete() {
			onKeyChange(mMac, mKeyIndex);
		}
	}

	/**
	 * Reads the saved "devicelocation" preference, decodes it, trims province and city suffix
	 * strings, and sends the result to the device as a DeviceLocationCommand. Returns false only
	 * when the mac is unknown, and the command's result is not reported back.
	 */
	class SendLocationToDeviceTask extends AsyncTask<Object, Void, Boolean> {

		private String mMacAddress;

		public SendLocationToDeviceTask(String mac) {
			mMacAddress = mac;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			DeviceManager manager = DeviceManager.getInstance();
			DeviceItem item = manager.getDeviceItemByMac(mMacAddress);
			boolean isupdate = true;
			if (item == null) {
				isupdate = false;
			} else {

				String location = SharedPreferencesUtils.getStringValue(DaldatecActivity.this,
						"devicelocation");
				if (!TextUtils.isEmpty(location) && item != null) {
					DeviceLocation devlocation = DeviceLocation.decode(location);
					if (devlocation != null) {
						int index = -1;
						String str_province = getString(R.string.str_province);
						String str_city = getString(R.string.str_city);
						// strip the province / city suffix from the location names
						if (!TextUtils.isEmpty(devlocation.province)) {
							if (devlocation.province.endsWith(str_province)) {
								// indexOf finds the first occurrence of the suffix, so a name that
								// contains the suffix string twice is cut at the earlier one.
								index = devlocation.province.indexOf(str_province);
								devlocation.province = devlocation.province.substring(0, index);
							} else if (devlocation.province.endsWith(str_city)) {
								index = devlocation.province.indexOf(str_city);
								devlocation.province = devlocation.province.substring(0, index);
							}
							// city is trimmed only when province is non-empty, and it must then be
							// non-null.
							if (devlocation.city.endsWith(str_city)) {
								index = devlocation.city.indexOf(str_city);
								devlocation.city = devlocation.city.substring(0, index);
							}
						}
					}

					// infor.location takes whatever decode returned, including null, and the
					// command is still sent.
					DeviceLocationCommand.DeviceLocationCommandInformation infor = new DeviceLocationCommand.DeviceLocationCommandInformation();
					infor.device = new DaldatecDevice(item.getIpAddress(), item.getPort(),
							item.getMacAddress());
					infor.location = devlocation;
					DeviceLocationCommand command = new DeviceLocationCommand(infor) {

						@Override
						public void success(Object token, Boolean obj) {

						}

						@Override
						public void failure(Object token, String msg) {

						}
					};

					// The command's handlers are empty, and isupdate stays true once the device
					// item is found, whatever the device replies.
					DeviceCommandEnginer.getInstance(DaldatecActivity.this).execute(command);
				}
			}
			return isupdate;
		}
	}
}
