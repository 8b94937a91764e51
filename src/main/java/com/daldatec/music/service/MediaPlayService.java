/*
 * Keeps the list of playback targets and routes playback requests to them. The targets are the
 * phone's own player and remote speakers found by DLNA and mDNS discovery. Discovery callbacks
 * merge each speaker's DLNA and mDNS entries by MAC address into one RemoteDeviceItem in
 * DeviceManager, attach or replace its DLNAPlayDevice, and announce each change as a local
 * broadcast. Bound clients call through ServiceStub; a null DeviceInfo means the active device,
 * and any device without a play device falls back to the local player. At startup the active
 * device is chosen from the MAC saved in shared preferences, else a powered-on remote, else any
 * remote, else the local player. A bind counter and mDelayedStopHandler stop the service once no
 * client stays bound.
 */
package com.daldatec.music.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DeviceLocationCommand;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DeviceLocation;
import com.daldatec.device.model.POWER;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.Welcome;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.ui.dialog.PrompNotWiFiDialog;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.local.LocalDeviceItem;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.device.remote.dlna.DLNADevice;
import com.daldatec.music.device.remote.mdns.MdnsDevice;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.action.InitDeviceLocationAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.player.control.DeviceControlManager;
import com.daldatec.music.player.engine.DLNAPlayDevice;
import com.daldatec.music.player.engine.ErrorType;
import com.daldatec.music.player.engine.LocalPlayDevice;
import com.daldatec.music.player.engine.PlayDevice;
import com.daldatec.music.player.engine.PlayState;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayButtonInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.util.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.util.List;

public class MediaPlayService extends DaldatecUpnpService {



	// log tag
	private static final String LOGTAG = "MediaPlayService";

	// broadcast actions
	public static final String DEVICE_CHANGE = "com.daldatec.music.devicechanged";
	/**
	 * These broadcasts go out through LocalBroadcastManager. Most carry the DeviceInfo under
	 * "device_info" and a payload under "state_value"; the payload is an int for state changes, a
	 * POWER for power changes, a PlayMode string for repeat mode and a boolean for AUX.
	 */
	public static final String DEVICE_POWER_CHANGE = "com.daldatec.music.device.powerchanged";
	public static final String META_CHANGED = "com.daldatec.music.metachanged";
	public static final String QUEUE_CHANGED = "com.daldatec.music.queuechanged";
	public static final String PLAYSTATE_CHANGED = "com.daldatec.music.playstatechanged";
	public static final String VOLUME_CHANGED = "com.daldatec.music.volumechanged";
	public static final String SEEK_CHANGED = "com.daldatec.music.seekchanged";
	public static final String LOVE_MUSIC_NOTIFY = "com.daldatec.music.lovemusic";
	public static final String SDCARD_MOUNT_NOTIFY = "com.daldatec.music.sdcard.mount";
	public static final String SDCARD_UNMOUNT_NOTIFY = "com.daldatec.music.sdcard.unmount";
	public static final String PLAYER_CONTROL_BUTTON = "com.daldatec.music.playercontrolbutton";
	public static final String ERROR_NOTIFY = "com.daldatec.music.error";
	public static final String DEVICE_PLAYLIST_CHANGED = "com.daldatec.music.devlistchanged";
	public static final String DEVICE_REPEATMODE_CHANGED = "com.daldatec.music.repeatmodechanged";
	public static final String DEVICE_AUXMODE_CHANGED = "com.daldatec.music.auxchanged";

	// daldatec activity notify
	public static final String ACTIVE_DEVICE_CHANGED = "com.daldatec.music.activechanged";


	/**
	 * Sent by notifyDlnaDeviceAdd with "adddevice" each time addDlnaDevice attaches a new DLNA
	 * play device to an item, including re-attachment after an IP or identity change.
	 */
	public static final String DLNA_ACTION = "com.daldatec.music.dlna.notify";


	/**
	 * In the code shown here it is read only by RemoteBaseInfoListener, to get the
	 * "key_configure_time" value.
	 */
	private DaldatecMusicApplication mApp;

	/**
	 * Null means the storage receiver is not registered; the register and unregister methods use
	 * that as their guard, so repeated calls are harmless.
	 */
	private BroadcastReceiver mUnmountReceiver = null;




	/**
	 * When a broadcast uses this action, the command is read from the CMDNAME ("command") extra
	 * rather than from the action itself.
	 */
	public static final String SERVICECMD = "com.daldatec.music.musicservicecommand";

	// command status
	public static final String CMDNAME = "command";
	public static final String CMDSTOP = "stop";
	public static final String CMDPAUSE = "pause";
	public static final String CMDPLAY = "play";
	public static final String CMDPREVIOUS = "previous";
	public static final String CMDNEXT = "next";
	public static final String CMDDELETE = "delete";
	public static final String CMDSEEK = "seek";

	// remote
	public static final String NEXT_ACTION = "com.daldatec.music.next";
	/**
	 * Together with NEXT_ACTION, these are bare actions that mIntentReceiver also accepts. The
	 * notification's pause, next and close buttons broadcast PAUSE, NEXT and DELETE; no
	 * notification button sends PREVIOUS.
	 */
	public static final String PREVIOUS_ACTION = "com.daldatec.music.previous";
	public static final String DELETE_ACTION = "com.daldatec.music.delete";
	public static final String PAUSE_ACTION = "com.daldatec.music.pause";


	private static final String HTTP_HEADER = "http://";

	/**
	 * This is a mHandler code. It shares the value 2 with QUIT_SELF_SERVICE_COMMAND without
	 * clashing, because the two go to different Handler instances.
	 */
	private static final int FOREGROUND = 2;

	// handler messages
	private static final int QUIT_COMMAND = 0;
	/**
	 * Codes 0 to 2 are handled by mDelayedStopHandler and codes 4 to 7 by mHandler.
	 */
	private static final int CHECK_QUIT_COMMAND = 1;
	private static final int QUIT_SELF_SERVICE_COMMAND = 2;
	private static final int PLAYERSTOPTASK = 4;
	private static final int PLAYERRORTYPE = 5;
	private static final int NOTIFICATIONCHANGE = 6;
	private static final int POSTDELAYINITDEVICE = 7;

	/**
	 * Created once in onCreate. getPlayerEngineByDeviceItem also returns it whenever no play
	 * device is registered for the item asked for.
	 */
	protected LocalPlayDevice mLocalPlayDevice = null;
	/**
	 * The three listeners are created once in onCreate, and the same instances are attached to
	 * every play device. All player events therefore funnel into the same broadcast and
	 * notification code.
	 */
	protected PlayDeviceChangeListener mDeviceStateListener = null;
	protected PlayerControlButtonEnable mDeviceButtonListener = null;
	protected RemoteChangeListener mRemoteListener = null;
	// 设备的管理
	protected DeviceManager mDeviceManager = null;
	// 当前选择的音频设备
	protected DeviceItem mActiveDevice = null;

	// 用户选择的设备信息
	protected DeviceInfo mSelectDevice = null;
	/**
	 * The count of the clients.
	 */
	private int mBindCount = 0;

	// the last active device identity
	private String mLastActiveMacaddress = null;

	// whether the initial active device has been determined
	private boolean mIsInitDevice = false;

	/**
	 * Local broadcasts stay inside this process, so device and playback state is not exposed to
	 * other apps.
	 */
	private LocalBroadcastManager mLocalBroadcastManager = null;

	/**
	 * Holds the decoded and suffix-trimmed phone location once sendLocation has read it, so later
	 * devices reuse it without touching preferences again.
	 */
	private DeviceLocation mPhoneLocation = null;

	private boolean mIsAllPlayNotWiFi = false;

	private PrompNotWiFiDialog mPrompDialog = null;

	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The new-device broadcast carries only an IP address. Any other action received here
			// is treated as a playback command.
			if (action.equals("com.daldatec.music.newdevice")) {
				String ip = intent.getExtras().getString("newdevice", "");
				if (!TextUtils.isEmpty(ip)) {
					DeviceInfo devInfo = new DeviceInfo();
					devInfo.setIpAddress(ip);
					// Only the IP and this fixed port are filled in; the MAC and name stay unset
					// when the probe is started.
					devInfo.setPort("8989");
					checkLocalDeviceInNetwork(true, devInfo);
				}
			} else {
				// A command may arrive as SERVICECMD plus a "command" extra, or as a bare
				// notification action, so each branch tests both forms.
				String cmd = intent.getStringExtra(MediaPlayService.CMDNAME);
				if (MediaPlayService.CMDNEXT.equals(cmd) || MediaPlayService.NEXT_ACTION.equals(action)) {
					// Commands from broadcasts always act on the active device. The null check
					// skips the command when no play device is registered for it.
					PlayDevice player = mDeviceManager.getPlayDevice(mActiveDevice);
					if (player != null) {
						player.next();
					}
				} else if (MediaPlayService.CMDPREVIOUS.equals(cmd) || MediaPlayService.PREVIOUS_ACTION.equals(action)) {

					PlayDevice player = mDeviceManager.getPlayDevice(mActiveDevice);
					if (player != null) {
						player.prev();
					}

				} else if (MediaPlayService.CMDPAUSE.equals(cmd) || MediaPlayService.PAUSE_ACTION.equals(action)) {
					PlayDevice player = mDeviceManager.getPlayDevice(mActiveDevice);
					if (player != null) {
						player.autoPlayOrPause();
					}
				} else if (MediaPlayService.CMDDELETE.equals(cmd) || MediaPlayService.DELETE_ACTION.equals(action)) {
					// Stops local playback and starts the idle and quit sequence; remote players
					// are not told to stop.
					quit();
				} else if (MediaPlayService.CMDPLAY.equals(cmd)) {

				} else if (MediaPlayService.CMDSTOP.equals(cmd)) {

				}
			}
		}
	};
	/**
	 * Drives self-stopping. QUIT_COMMAND polls the bind count, CHECK_QUIT_COMMAND gives a one-time
	 * grace check, and QUIT_SELF_SERVICE_COMMAND makes the final stopSelf call.
	 */
	private Handler mDelayedStopHandler = new Handler() {

		// While a client stays bound, QUIT_COMMAND reposts itself every 500 ms. The counter allows
		// 10 reposts, about 5 seconds; the next message resets the counter and stops polling
		// without quitting.
		private static final int MAXCOUNT = 10;
		private int mQuitCommandCount = 0;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == QUIT_COMMAND) {
				if (mBindCount != 0) {
					if (mQuitCommandCount == MAXCOUNT) {
						mQuitCommandCount = 0;
						mDelayedStopHandler.removeMessages(QUIT_COMMAND);
					} else {
						// Clearing every queued message first keeps exactly one poll pending, so a
						// CHECK or QUIT_SELF message that is still waiting cannot fire in between.
						mDelayedStopHandler.removeCallbacksAndMessages(null);
						mDelayedStopHandler.sendMessageDelayed(mDelayedStopHandler.obtainMessage(QUIT_COMMAND), 500);
						mQuitCommandCount++;
					}

				} else {
					goToStopSelfService();
				}
			} else if (msg.what == CHECK_QUIT_COMMAND) {
				// Posted 1.5 s after onCreate and 1 s after the last unbind. onBind and onRebind
				// clear the queue, so it only acts if no client attached during that window.
				if (mBindCount == 0) {
					goToStopSelfService();
				}

			} else if (msg.what == QUIT_SELF_SERVICE_COMMAND) {
				// Checked once more because the message may have waited up to 2.5 s; a client that
				// is bound at that moment keeps the service running.
				if (mBindCount == 0) {
					stopSelf();
				}
			}
		}
	};
	/**
	 * Player callbacks post here, so error recovery, notification rebuilds, the sleep timer and
	 * delayed device selection all run on this handler's looper rather than on the caller's
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FOREGROUND) {
				// Rebuilds the notification with a null bitmap, so the album art is fetched again.
				progressNotification(null);
			} else if (msg.what == PLAYERSTOPTASK) {
				// This is the sleep timer set by setStopDelayTime. It stops every registered play
				// device, the local one included.
				for (PlayDevice pd : mDeviceManager.getPlayDevices()) {
					pd.stop();
				}
			} else if (msg.what == PLAYERRORTYPE) {
				Bundle bundle = msg.getData();
				DeviceInfo info = (DeviceInfo) msg.obj;
				// Reads back the ErrorType that PlayDeviceChangeListener.onError put into the
				// bundle; the DeviceInfo travels in msg.obj.
				ErrorType type = (ErrorType) bundle.getSerializable("ErrorType");
				switch (type) {
					case GETURLERROR:
					case SETURLERROR:
					case STARTERROR:
					case PAUSEERROR:
					case STOPERROR:
					case SETLISTERROR:
					case PLAYERERROR:
					case TIMEOUT:
						// For these transport and playback errors, a Daldatec speaker is asked for
						// fresh base info. Its DLNA registration is dropped only if it reports
						// POWEROFF, so an error on a speaker that is still powered leaves it
						// listed. Inside the callback, info refers to the new BaseDevInfo, not to
						// the outer DeviceInfo.
						if(info.isDaldatecDevice()){
							RemoteDeviceItem remoteDev = (RemoteDeviceItem) mDeviceManager.getDeviceItemByMac(info.getMacAddress());
							if (remoteDev != null) {
								remoteDev.reflushBaseInfoAsync(new RemoteDeviceItem.IGetBaseInfoListener() {
									@Override
									public void onGetBaseInfo(RemoteDeviceItem item, BaseDevInfo info) {
										if (info == null) {
											return;
										}
										if (info.power == POWER.POWEROFF) {
											removeDlnaItem(item);
										}
									}
								});
							}
						}
						break;
					case DEVICELOST:
						// A lost device has its DLNA registration dropped at once, with no power
						// check.
						removeDlnaItem(info);
						break;
					default:
						break;
				}
			} else if (msg.what == NOTIFICATIONCHANGE) {
				DeviceItem dItem = (DeviceItem) msg.obj;
				// The notification reflects only the active device, so refresh requests from other
				// players are ignored.
				if (dItem.equals(mActiveDevice)) {
					progressNotification(null);
				}
			} else if (msg.what == POSTDELAYINITDEVICE) {
				// Fires 3 s after initActiveView could not settle on the remembered device, giving
				// discovery time to find it.
				setDeviceAfterDelay();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

		// This is the MAC last saved by saveActiveDeviceIdentity. When it is null or empty,
		// initActiveView accepts the first automatic pick instead of waiting for that device.
		mLastActiveMacaddress = SharedPreferencesUtils.getStringValue(getApplicationContext(),
				"activeidentity");
		mApp = (DaldatecMusicApplication) getApplication();
		mDeviceManager = DeviceManager.getInstance();

		mDeviceStateListener = new PlayDeviceChangeListener();
		mDeviceButtonListener = new PlayerControlButtonEnable();
		mRemoteListener = new RemoteChangeListener();

		// Cleared before the local item is added, so the list starts with only the phone's own
		// entry.
		mDeviceManager.clear();

		// 监听sdcard卸载信息通知
		registerExternalStorageListener();

		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(SERVICECMD);
		commandFilter.addAction(MediaPlayService.PAUSE_ACTION);
		commandFilter.addAction(MediaPlayService.NEXT_ACTION);
		commandFilter.addAction(MediaPlayService.PREVIOUS_ACTION);
		commandFilter.addAction(MediaPlayService.DELETE_ACTION);
		commandFilter.addAction("com.daldatec.music.newdevice");
		// Only senders that hold the app's broadcast permission can deliver these commands; the
		// notification buttons use PendingIntents owned by this app.
		registerReceiver(mIntentReceiver, commandFilter, DaldatecActivity.BROADCAST_PERMISSION, null);

		WifiManager wifimanage = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifimanage.getConnectionInfo();
		// The phone's Wi-Fi MAC becomes the local item's MAC, which MAC-based lookups and
		// comparisons then use.
		String mac = info.getMacAddress();

		LocalDeviceItem localitem = new LocalDeviceItem(getString(R.string.str_local_phone),
				Functions.getDeviceIndentity(getApplicationContext()), mac);

		mLocalPlayDevice = new LocalPlayDevice(getApplicationContext(), localitem);
		// The local player gets the same listener instances that addDlnaDevice attaches to every
		// DLNA player.
		mLocalPlayDevice.setOnChangeListener(mDeviceStateListener);
		mLocalPlayDevice.setOnButtonEnableListener(mDeviceButtonListener);
		// 初始化本地设备
		mDeviceManager.addDeviceItem(localitem);
		// The local item is registered both as a device and with its player. A CHECK_QUIT_COMMAND
		// is then queued for 1.5 s, so a service that was only started and never bound stops
		// itself.
		mDeviceManager.putPlayDevice(localitem, mLocalPlayDevice);
		// 发送定时消息
		mDelayedStopHandler.sendEmptyMessageDelayed(CHECK_QUIT_COMMAND, 1500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mIntentReceiver);
		unRegisterExternalStorageListener();
		mDeviceManager.destory();
		// Killing the process ends whatever threads or singletons remain after the receivers are
		// unregistered and the device manager is destroyed; anything else running in this process
		// ends with it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Builds the ongoing notification for the active device and posts it with startForeground
	 * under id 1, so each call replaces the same notification. A null bitmap means the art still
	 * has to be fetched: setNotificationImage starts the load and, on success, calls back here
	 * with the bitmap.
	 */
	public void progressNotification(Bitmap bitmap) {
		RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notification_current_item);
		String ticker = new StringBuilder(String.valueOf(getString(R.string.app_name))).append(
				getString(R.string.str_media_running)).toString();
		PlayItem item = null;
		if (mActiveDevice != null) {
			item = mDeviceManager.getPlayDevice(mActiveDevice).getCurrentItem();
		}
		// With no current item, the notification shows the app name and hides pause and next, so
		// no button is offered that would act on an empty queue.
		if (item == null) {
			remoteView.setImageViewResource(R.id.iv_music_image, R.drawable.ic_launcher);
			remoteView.setTextViewText(R.id.tv_music_name, getString(R.string.app_name));
			remoteView.setTextViewText(R.id.tv_music_singer, "");
			remoteView.setViewVisibility(R.id.notification_pause_btn, View.INVISIBLE);
			remoteView.setViewVisibility(R.id.notification_next_btn, View.INVISIBLE);

		} else {
			if (bitmap == null) {
				setNotificationImage(remoteView, item.mSmallAlbumUrl);
			} else {
				remoteView.setImageViewBitmap(R.id.iv_music_image, bitmap);
			}
			boolean isPlaying = mDeviceManager.getPlayDevice(mActiveDevice).isPlaying();
			remoteView.setViewVisibility(R.id.notification_pause_btn, View.VISIBLE);
			remoteView.setViewVisibility(R.id.notification_next_btn, View.VISIBLE);
			if (isPlaying) {
				ticker = new StringBuilder(String.valueOf(item.mSongName)).append(getString(R.string.str_media_playing)).toString();
				remoteView.setImageViewResource(R.id.notification_pause, R.drawable.player_pause);
			} else {
				// A null ticker makes the later setTicker call skip, so pausing does not show the
				// scrolling ticker text.
				ticker = null;
				remoteView.setImageViewResource(R.id.notification_pause, R.drawable.player_play);
			}
			remoteView.setTextViewText(R.id.tv_music_name, item.mSongName);
			remoteView.setTextViewText(R.id.tv_music_singer, item.mSingerName);
		}
		// Click handlers for the buttons are attached only when hasHoneycomb is true; otherwise
		// the buttons are shown without any click intent.
		if (DaldatecAppUtil.hasHoneycomb()) {
			// All three PendingIntents use request code 0. They still stay separate because their
			// intents differ in action, and FLAG_UPDATE_CURRENT refreshes any existing one.
			remoteView.setOnClickPendingIntent(
					R.id.notification_pause_btn,
					PendingIntent.getBroadcast(this, 0, new Intent(MediaPlayService.PAUSE_ACTION),
							PendingIntent.FLAG_UPDATE_CURRENT));
			remoteView.setOnClickPendingIntent(
					R.id.notification_next_btn,
					PendingIntent.getBroadcast(this, 0, new Intent(MediaPlayService.NEXT_ACTION),
							PendingIntent.FLAG_UPDATE_CURRENT));
			remoteView
					.setOnClickPendingIntent(
							R.id.notification_delete_btn,
							PendingIntent.getBroadcast(this, 0, new Intent(MediaPlayService.DELETE_ACTION),
									PendingIntent.FLAG_UPDATE_CURRENT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setAutoCancel(false);
		builder.setContent(remoteView);
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setClass(getApplicationContext(), Welcome.class);
		// NEW_TASK is needed to start an activity from a service context. RESET_TASK_IF_NEEDED
		// lets an existing task of the app be brought forward rather than stacked again.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(intent);
		if (ticker != null) {
			builder.setTicker(ticker);
		}
		builder.setOngoing(true);
		// Reusing id 1 on every call updates the single ongoing notification instead of adding
		// another.
		startForeground(1, builder.build());
	}

	private void setNotificationImage(final RemoteViews remoteView, String imageUrl) {
		if (imageUrl == null || "".equals(imageUrl) || !imageUrl.startsWith(HTTP_HEADER)) {
			remoteView.setImageViewResource(R.id.iv_music_image, R.drawable.ic_launcher);
		} else {
			ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// The load is asynchronous, so the current item may have changed by the time
					// it completes. The image is used only if its URI still equals the current
					// item's small album URL; failed or cancelled loads leave the notification as
					// it is.
					if (mActiveDevice != null) {
						PlayItem item = mDeviceManager.getPlayDevice(mActiveDevice).getCurrentItem();
						if (item != null && imageUri.equals(item.mSmallAlbumUrl)) {
							progressNotification(bitmap);
						}
					}

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

			});
		}
	}

	private void saveActiveDeviceIdentity(DeviceItem item) {
		// Nothing is saved before startup selection has finished (mIsInitDevice). That keeps
		// automatic picks during discovery from overwriting the remembered device; a write also
		// happens only when the MAC changed, ignoring case.
		if (mIsInitDevice && item != null) {
			if (!item.getMacAddress().equalsIgnoreCase(mLastActiveMacaddress)) {
				mLastActiveMacaddress = item.getMacAddress();
				LogUtil.i(LOGTAG, "saveActiveDeviceIdentity:" + mLastActiveMacaddress);
				SharedPreferencesUtils.keepStringValue(getApplicationContext(), "activeidentity",
						mLastActiveMacaddress);
			}
		}
	}

	@Override
	protected synchronized void addDlnaDevice(DLNADevice item) {

		// check is add the list.
		LogUtil.i(LOGTAG, "addDlnaDevice.." + item.getName());

		// DLNA and mDNS announcements of the same speaker are merged under its MAC, so one
		// RemoteDeviceItem can hold both.
		DeviceItem devItem = mDeviceManager.getDeviceItemByMac(item.getMacAddress());
		RemoteDeviceItem remoteDev = null;
		boolean isExistDevice = false;

		if (devItem != null) {
			remoteDev = (RemoteDeviceItem) devItem;
			isExistDevice = true;
		} else {
			// A newly seen speaker is added, has its base info requested (which may start a
			// network probe) and is sent the stored phone location.
			remoteDev = new RemoteDeviceItem();
			mDeviceManager.addDeviceItem(remoteDev);
			daldatecDeviceAdded(remoteDev);
			sendLocation(remoteDev);
		}

		// Same DLNA identity and the same IP mean a repeated announcement. Nothing is rebuilt, so
		// the existing player, listeners and subscriptions stay in place.
		if (remoteDev.hasDlnaDevice() && remoteDev.getDlanDevice().getIdentity().equals(item.getIdentity())
				&& remoteDev.getIpAddress().equals(item.getIpAddress())) {
			// have added.
			LogUtil.d(LOGTAG, "DlnaDevice Not Change...");
		} else {
			// Base info is refreshed only for an item that already held DLNA or base info; a
			// brand-new item already had its base info requested above.
			if (remoteDev.hasDlnaDevice() || remoteDev.getBaseInfo() != null) {
				// 1. refresh baseinfo at dlna device registered
				remoteDev.reflushBaseInfoAsync(null);
			}

			// 2. update remote Device
			remoteDev.setDlanDevice(item);
			remoteDev.setPower(POWER.POWERON);

			// 3. replace the play device

			PlayDevice mOldPlayDevice = mDeviceManager.getPlayDevice(remoteDev);
			// The old player's listeners are cleared before it is dropped, so a late callback from
			// it cannot broadcast for this device after the new player takes over.
			if (mOldPlayDevice != null) {
				if (mOldPlayDevice instanceof DLNAPlayDevice) {
					((DLNAPlayDevice) mOldPlayDevice).setOnRemoteChangeListener(null);
				}
				mOldPlayDevice.setOnChangeListener(null);
				mOldPlayDevice.setOnButtonEnableListener(null);
				mDeviceManager.removePlayDevice(remoteDev);
			}
			// The new DLNA player uses the base service's upnpService and mMediaServer.
			DLNAPlayDevice playDevice = new DLNAPlayDevice(getApplicationContext(), remoteDev, upnpService,
					mMediaServer);
			playDevice.setOnChangeListener(mDeviceStateListener);
			playDevice.setOnRemoteChangeListener(mRemoteListener);
			playDevice.setOnButtonEnableListener(mDeviceButtonListener);
			mDeviceManager.putPlayDevice(remoteDev, playDevice);

			// 4. notify Ui
			if (isExistDevice) {
				// An item that was already known, for example listed as powered off from mDNS, is
				// reported as powered on; a new item is reported as added.
				notifyDevicePowerChange(DeviceManager.formatFromDeviceItem(remoteDev), POWER.POWERON);
			} else {
				notifyDeviceAdd(DeviceManager.formatFromDeviceItem(remoteDev));
			}

			// A DLNA-only speaker gets an mDNS entry built from its DLNA data. A later
			// removeDlnaDevice therefore finds hasMdnsDevice true and marks the speaker powered
			// off instead of deleting it.
			if (!remoteDev.hasMdnsDevice()) {
				remoteDev.setMdnsDevice(MdnsDevice.valueOf(item));
			}

			notifyDlnaDeviceAdd(DeviceManager.formatFromDeviceItem(remoteDev));

			LogUtil.i(LOGTAG, "Check DLNA Remote Device " + remoteDev.getName());
			// May make this speaker the active device, depending on the user's selection and the
			// startup state; see checkForInitActiveDevice.
			checkForInitActiveDevice(remoteDev);
		}
	}

	@Override
	protected synchronized void removeDlnaDevice(DLNADevice item) {

		if (item != null) {
			RemoteDeviceItem remoteItem = null;
			// Daldatec speakers are found by MAC, and only while they still hold a DLNA
			// registration. Other renderers are found by their DLNA identity.
			if (item.isDaldatecDevice()) {
				DeviceItem devItem = mDeviceManager.getDeviceItemByMac(item.getMacAddress());
				if (devItem != null) {
					RemoteDeviceItem rItem = (RemoteDeviceItem) devItem;
					if (rItem.hasDlnaDevice()) {
						remoteItem = (RemoteDeviceItem) devItem;
					}
				}
			} else {
				remoteItem = (RemoteDeviceItem) mDeviceManager.getDeviceItemByIdentity(item.getIdentity());
			}

			if (remoteItem != null) {
				// 1.mark remove;
				mDeviceManager.removePlayDevice(remoteItem);
				remoteItem.setDlanDevice(null);
				remoteItem.setPower(POWER.POWEROFF);

				// 2.notify power change.
				if (remoteItem.hasMdnsDevice()) {
					// A speaker still known through mDNS stays in the list as powered off. If it
					// was active, the local player takes over, and it is then passed to
					// checkLocalDeviceInNetwork with false.
					notifyDevicePowerChange(DeviceManager.formatFromDeviceItem(remoteItem), POWER.POWEROFF);
					if (mActiveDevice != null && remoteItem.equals(mActiveDevice)) {
						// The local variable is typed DeviceItem so the private overload is
						// chosen; a bare null argument would be ambiguous between the two
						// setActiveDevice methods.
						DeviceItem nullitem = null;
						setActiveDevice(nullitem);
					}
					checkLocalDeviceInNetwork(false, DeviceManager.formatFromDeviceItem(remoteItem));

				} else {
					// remove from manager and ui
					mDeviceManager.removePlayDevice(remoteItem);
					// Without an mDNS entry the speaker is removed from the manager and the UI. If
					// it was active, the selection is cleared and removeActiveDevice picks a
					// replacement.
					mDeviceManager.removeDeviceItem(remoteItem);
					notifyDeviceRemove(DeviceManager.formatFromDeviceItem(remoteItem));
					// Remove Action
					if (mActiveDevice != null && remoteItem.equals(mActiveDevice)) {
						mSelectDevice = null;
						removeActiveDevice();
					}

				}

				LogUtil.i(LOGTAG, "Remove Remote Device Update UI: Device:" + remoteItem.getIdentity());
			}
		}

	}

	@Override
	protected synchronized void addMdnsDevice(MdnsDevice item) {
		LogUtil.i(LOGTAG, ".................addMdnsDevice.." + item.getName());
		// 1.find the device by mac address.
		DeviceItem devItem = mDeviceManager.getDeviceItemByMac(item.mMacAddress);

		RemoteDeviceItem remoteDev = null;
		// A speaker seen only through mDNS starts out POWEROFF; addDlnaDevice switches it to
		// POWERON once it registers over DLNA.
		if (devItem == null) {
			remoteDev = new RemoteDeviceItem();
			remoteDev.setMdnsDevice(item);
			remoteDev.setPower(POWER.POWEROFF);
			LogUtil.i("Notify AddMdns Device:" + remoteDev.getName());
			mDeviceManager.addDeviceItem(remoteDev);

			// The base-info request may lead mBaseInfoListener to probe the speaker if it reports
			// power on without a DLNA registration; the location is pushed after the UI has been
			// told.
			daldatecDeviceAdded(remoteDev);
			notifyDeviceAdd(DeviceManager.formatFromDeviceItem(remoteDev));
			checkForInitActiveDevice(remoteDev);
			sendLocation(remoteDev);
		} else {
			remoteDev = (RemoteDeviceItem) devItem;
			// update the device ipaddress
			MdnsDevice netdevice = remoteDev.getMdnsDevice();
			// The stored mDNS entry is replaced only when it is missing or its IP changed, so a
			// repeated announcement keeps the existing object.
			if (netdevice == null || !netdevice.getIpAddress().equals(item.getIpAddress())) {
				remoteDev.setMdnsDevice(item);
			}
			LogUtil.i("Finded Remote Device:" + remoteDev.getName());

			// When a dlna device is registered but its ip address
			// differs from the mdns one, remove the dlna device
			DLNADevice dlnaDevice = remoteDev.getDlanDevice();
			if (dlnaDevice == null) {
				// A known speaker without DLNA has its base info requested again, which can start
				// another probe if it is powered on.
				daldatecDeviceAdded(remoteDev);
			} else {
				// A DLNA registration at a different IP than the new mDNS announcement counts as
				// stale, so it is dropped from the UPnP registry.
				if (!dlnaDevice.getIpAddress().equals(item.getIpAddress())) {
					removeDlnaItem(remoteDev);
				}
			}
		}
	}

	@Override
	protected synchronized void removeMdnsDevice(MdnsDevice item) {
		DeviceItem devItem = mDeviceManager.getDeviceItemByMac(item.mMacAddress);
		if (devItem != null) {
			RemoteDeviceItem remoteItem = (RemoteDeviceItem) devItem;

			// The mDNS entry is cleared first, so when removeDlnaDevice later handles this item it
			// finds no mDNS entry and deletes it rather than marking it powered off.
			remoteItem.setMdnsDevice(null);

			if (remoteItem.hasDlnaDevice()) {
				// will removePlayDevice and removeDeviceItem
				LogUtil.d("------------remoteItem.hasDlnaDevice remove--------------" + devItem.getName());
				removeRegistryDlnaDevice((org.fourthline.cling.model.meta.RemoteDevice) remoteItem.getDlanDevice()
						.getDevice());
			} else {
				// Without DLNA the speaker is deleted at once. If it was the selected or the
				// active device, a replacement is chosen.
				mDeviceManager.removeDeviceItem(remoteItem);
				notifyDeviceRemove(DeviceManager.formatFromDeviceItem(remoteItem));
				// 如果删除的是当前使用的设备，则选择离线操作
				if ((mSelectDevice != null && remoteItem.getMacAddress().equals(mSelectDevice.getMacAddress()))
						|| (mActiveDevice != null && remoteItem.getMacAddress().equals(mActiveDevice.getMacAddress()))) {
					mSelectDevice = null;
					removeActiveDevice();
				}

			}
		}
	}

	@Override
	protected void disconnected() {
		// Remove All Device
		mSelectDevice = null;
		// The active device falls back to the local player before any remote item disappears.
		DeviceItem devItem = null;
		setActiveDevice(devItem);

		// notify removal of remote devices
		List<DeviceItem> activeDevlist = mDeviceManager.getDeviceItemList();

		for (DeviceItem item : activeDevlist) {
			if (item.getDeviceType() == DeviceItem.DeviceType.LOCALDEVICE) {
				// local device, do nothing
			}else{
				// Removal is broadcast for each remote item before clearRemoteDevice, because the
				// items are needed to build the DeviceInfo payloads.
				notifyDeviceRemove(DeviceManager.formatFromDeviceItem(item));
			}
		}
		mDeviceManager.clearRemoteDevice();
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind cancels every pending quit check or poll, so a service that is shutting down
		// stays alive once a client attaches.
		mBindCount++;
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		// onRebind is called because onUnbind returns true, and it keeps the count in step with
		// onUnbind's decrement.
		mBindCount++;
		mDelayedStopHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			String action = intent.getAction();
			String cmd = intent.getStringExtra(MediaPlayService.CMDNAME);
			if (MediaPlayService.CMDNEXT.equals(cmd) || MediaPlayService.NEXT_ACTION.equals(action)) {

			} else if (MediaPlayService.CMDPREVIOUS.equals(cmd) || MediaPlayService.PREVIOUS_ACTION.equals(action)) {

			} else if (MediaPlayService.CMDPAUSE.equals(cmd) || MediaPlayService.PAUSE_ACTION.equals(action)) {

			} else if (MediaPlayService.CMDPLAY.equals(cmd)) {

			} else if (MediaPlayService.CMDSTOP.equals(cmd)) {

			}
		}
		// When nobody is bound, a start request leads straight into the idle and quit polling.
		if (mBindCount == 0) {
			gotoIdleState();
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it unless
		// a new start request arrives.
		return START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		mBindCount--;
		// A 1 s grace period lets a client that unbinds and quickly rebinds keep the service
		// alive.
		if (mBindCount == 0) {
			mDelayedStopHandler.sendEmptyMessageDelayed(CHECK_QUIT_COMMAND, 1000);
		}
		return true;
	}

	private void goToStopSelfService() {
		// If the DLNA subscription stop reports true, the final quit check runs at once; otherwise
		// it waits 2.5 s. In both cases the bind count is checked again before stopSelf.
		if(mDeviceManager.stopDlnaEngineSubscribe()){
			mDelayedStopHandler.removeCallbacksAndMessages(null);
			mDelayedStopHandler.sendEmptyMessage(QUIT_SELF_SERVICE_COMMAND);
		}else{
			mDelayedStopHandler.removeCallbacksAndMessages(null);
			mDelayedStopHandler.sendEmptyMessageDelayed(QUIT_SELF_SERVICE_COMMAND, 2500);
		}
		
	}

	private synchronized void initActiveView() {

		// Three outcomes: an immediate finish when the selection or the automatic pick already
		// matches the remembered MAC, acceptance of the pick when no MAC is remembered, or a 3 s
		// retry.
		LogUtil.i(LOGTAG, "initActiveView ActiveDevice:Init Device Indentitiy:" + mLastActiveMacaddress);

		// the selected device is already the last active device
		if (mSelectDevice != null && mSelectDevice.getMacAddress().equals(mLastActiveMacaddress)) {
			mIsInitDevice = true;

			return;
		}

		// getAutoSelectDevice also makes its pick the active device, so a device is playable even
		// while the remembered one is still being looked for.
		DeviceItem activeItem = getAutoSelectDevice();
		if (activeItem != null && activeItem.getMacAddress().equals(mLastActiveMacaddress)) {
			mIsInitDevice = true;
			return;
		} else if (activeItem != null && TextUtils.isEmpty(mLastActiveMacaddress)) {
			// 没有上次使用的设备
			stopInitDevice(activeItem);
		} else {
			// 延迟后再选择设备
			mHandler.removeMessages(POSTDELAYINITDEVICE);
			mHandler.sendEmptyMessageDelayed(POSTDELAYINITDEVICE, 3000);
		}
	}

	private void setDeviceAfterDelay() {
		// 延迟后, 执行查找操作
		DeviceItem activeItem = null;
		// With no remembered MAC, null is passed on: nothing is saved and the current active
		// device stays.
		if (!TextUtils.isEmpty(mLastActiveMacaddress)) {
			// find device in the device list
			activeItem = getAutoSelectDevice();
		}
		stopInitDevice(activeItem);

	}

	private DeviceItem getAutoSelectDevice() {
		// The loop has no break, so if two items share the remembered MAC, the last one wins.
		List<DeviceItem> dItems = mDeviceManager.getDaldatecDeviceItem();
		DeviceItem activeItem = null;
		for (DeviceItem item2 : dItems) {
			if (item2.getMacAddress().equals(mLastActiveMacaddress)) {
				activeItem = item2;
			}
		}

		// Find a Open Device from Device List
		List<DeviceItem> openDeviceItemds = mDeviceManager.getPowerOnRemoteDeviceItems();
		// Priority after the remembered device: the first powered-on remote, then the first
		// Daldatec item of any power state; if none exists, the null pick makes the local player
		// active.
		if (activeItem == null && openDeviceItemds.size() > 0) {
			activeItem = openDeviceItemds.get(0);
		}

		if (activeItem == null && dItems.size() > 0) {
			activeItem = dItems.get(0);
		}

		// The selection is cleared before the call, so the automatic pick is not recorded as a
		// user choice; setActiveDevice then records it itself.
		mSelectDevice = null;
		setActiveDevice(activeItem);
		return activeItem;
	}

	private void stopInitDevice(DeviceItem item) {
		// findDevice, and save it to active setting
		mIsInitDevice = true;
		saveActiveDeviceIdentity(item);
		LogUtil.i(LOGTAG, "stopInitDevice: saveActiveDeviceIdentity");
		// if item is null, will continue use local player
	}

	private void checkForInitActiveDevice(DeviceItem item) {
		// if not find, and user have not select, will use states to find create
		// device.

		if (item != null && item.isDaldatecDevice()) {
			if (mSelectDevice == null) {
				setActiveDevice(item);
			} else {
				if (mSelectDevice.getMacAddress().equals(item.getMacAddress())) {
					// The selected speaker has come back while the phone was standing in for it,
					// so it is reactivated.
					if (!(mActiveDevice.isDaldatecDevice())) {
						setActiveDevice(item);
					}
				} else {
					if (!mIsInitDevice) {
						// During startup only, finding the remembered speaker overrides a
						// different automatic selection.
						if (item.getMacAddress().equals(mLastActiveMacaddress)) {
							// have find last active device, the select device
							// is not last device
							mSelectDevice = null;
							setActiveDevice(item);
						}
					}
				}
			}
		}
	}

	public void closeExternalStorageFiles(String storagePath) {
	}

	public void registerExternalStorageListener() {
		if (mUnmountReceiver == null) {
			mUnmountReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// On eject the path comes from the intent's file URI; on mount the queue and
					// metadata of the active device are rebroadcast with value -1 so views reload.
					if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
						notifyChange(SDCARD_UNMOUNT_NOTIFY);
						closeExternalStorageFiles(intent.getData().getPath());
					} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
						notifyChange(SDCARD_MOUNT_NOTIFY);
						notifyChange(DeviceManager.formatFromDeviceItem(mActiveDevice), QUEUE_CHANGED, -1);
						notifyChange(DeviceManager.formatFromDeviceItem(mActiveDevice), META_CHANGED, -1);
					}

				}
			};
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media mount and eject intents carry file: URIs, and without this scheme the filter
			// would not match them.
			iFilter.addDataScheme("file");
			registerReceiver(mUnmountReceiver, iFilter);
		}

	}

	public void unRegisterExternalStorageListener() {
		if (mUnmountReceiver != null) {
			unregisterReceiver(mUnmountReceiver);
			// Nulling the field lets registerExternalStorageListener register again later.
			mUnmountReceiver = null;
		}
	}

	private void notifyChange(DeviceInfo info, String what, int value) {
		// When info is null nothing is sent.
		if (info != null) {
			Intent i = new Intent(what);
			i.putExtra("device_info", info);
			i.putExtra("state_value", value);
			sendLocalBroadcast(i);
		}
	}

	private void notifyDevicePlayModeChange(DeviceInfo info, PlayMode value) {
		if (info != null) {
			Intent i = new Intent(DEVICE_REPEATMODE_CHANGED);
			i.putExtra("device_info", info);
			// The mode is sent as its toString() text, not as the enum value.
			i.putExtra("state_value", value.toString());
			sendLocalBroadcast(i);
		}
	}

	private void notifyDeviceAuxModeChange(DeviceInfo info, boolean isaux) {
		if (info != null) {
			Intent i = new Intent(DEVICE_AUXMODE_CHANGED);
			i.putExtra("device_info", info);
			i.putExtra("state_value", isaux);
			sendLocalBroadcast(i);
		}
	}

	private void notifyDevicePowerChange(DeviceInfo info, POWER power) {
		if (info != null) {
			Intent i = new Intent(DEVICE_POWER_CHANGE);
			i.putExtra("device_info", info);
			i.putExtra("state_value", power);
			sendLocalBroadcast(i);
		}
	}

	private void notifyButtonChange(DeviceInfo info, String what, int value) {
		if (info != null) {
			Intent i = new Intent(what);
			i.putExtra("device_info", info);
			i.putExtra("state_value", value);
			sendLocalBroadcast(i);
		}
	}

	private void notifyDeviceAdd(DeviceInfo info) {
		if (info != null) {
			Intent i = new Intent(DEVICE_CHANGE);
			// Add and remove share the DEVICE_CHANGE action; the "state_value" string "adddevice"
			// or "removedevice" tells them apart.
			i.putExtra("state_value", "adddevice");
			i.putExtra("device_info", info);
			sendLocalBroadcast(i);
		}
	}

	private void notifyDeviceRemove(DeviceInfo info) {
		if (info != null) {
			Intent i = new Intent(DEVICE_CHANGE);
			i.putExtra("state_value", "removedevice");
			i.putExtra("device_info", info);
			sendLocalBroadcast(i);
		}
	}

	private void notifyDlnaDeviceAdd(DeviceInfo info) {
		if (info != null) {
			Intent i = new Intent(DLNA_ACTION);
			i.putExtra("state_value", "adddevice");
			i.putExtra("device_info", info);
			sendLocalBroadcast(i);
		}
	}

	private void notifyChange(String what) {
		Intent i = new Intent(what);
		sendLocalBroadcast(i);
	}

	private void notifyError(DeviceInfo info, String what, ErrorType value) {
		// Unlike the other notifiers, this one has no null check; the error type goes under
		// "error_type".
		Intent i = new Intent(what);
		i.putExtra("device_info", info);
		i.putExtra("error_type", value);
		sendLocalBroadcast(i);
	}

	/**
	 * play the current play list
	 * 
	 * @param info
	 */
	public void play(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		// When the device has no playlist but a speaker was remembered, the list saved under that
		// MAC is loaded and played in shuffle mode; loadPlayList yields null when the file is
		// missing or unreadable.
		if (device != null && device.getCurPlayList() == null && !TextUtils.isEmpty(mLastActiveMacaddress)) {
			device.play(loadPlayList(mLastActiveMacaddress), PlayMode.SHUFFLE);
		} else if (device != null) {
			device.play();
		}
	}

	private PlayList loadPlayList(String mac) {
		FileInputStream fis = null;
		PlayList list = null;
		try {
			// The file is app-private storage named after the MAC and holds one Java-serialized
			// PlayList. Any failure, such as a missing file or a class mismatch, is logged and
			// yields null.
			fis = openFileInput(mac);
			ObjectInputStream ois = new ObjectInputStream(fis);
			list = (PlayList) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Start playback at a given position
	 * 
	 * @param pos
	 *            The position to start playback at
	 */
	public void play(DeviceInfo info, int pos) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.play(pos);
		}
	}

	/**
	 * Start playback at list and position
	 * 
	 * @param pos
	 *            The position to start playback at
	 */
	public void play(DeviceInfo info, PlayList list, int pos) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.play(list, pos);
		}

	}

	/**
	 * Start playback at list and position
	 * 
	 * @param pos
	 *            The position to start playback at
	 */
	public void play(DeviceInfo info, PlayList list, int pos, PlayMode playmode) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.play(list, pos, playmode);
		}
	}

	public void play(DeviceInfo info, PlayList list, PlayMode playmode) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.play(list, playmode);
		}
	}

	/**
	 * Stops playback.
	 */
	private void stop(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.stop();
		}
	}

	public void setVolume(DeviceInfo info, int vol) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.setVolume(vol);
		}
	}

	/**
	 * Pauses playback (call play() to resume)
	 */
	public void pause(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.pause();
		}
	}

	public PlayState getPlayingState(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		// Reports IDLE when no player is found.
		return device == null ? PlayState.IDLE : device.getPlayState();
	}

	/**
	 * Returns whether something is currently playing
	 * 
	 * @return True if playing, false otherwise
	 */
	public boolean isPlaying(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		return device == null ? false : device.isPlaying();
	}

	public void prev(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.prev();
		}
	}

	public PlayList getPlayList(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		return device == null ? null : device.getCurPlayList();
	}

	public int getPlayListPosition(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		// -1 stands for no position when no player is found.
		return device == null ? -1 : device.getPlayPos();
	}

	public PlayItem getMediaInfo(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		return device == null ? null : device.getCurrentItem();
	}

	private PlayDevice getPlayerEngineByDeviceInfo(DeviceInfo info) {
		DeviceItem item = null;
		// A null DeviceInfo means the active device. A DeviceInfo that DeviceManager does not know
		// resolves to a null item, which then falls back to the local player, so commands for
		// unknown devices reach the phone's player.
		if(info == null){
			item = mActiveDevice;
		}else{
			item = mDeviceManager.getDeviceItem(info);
		}
		return getPlayerEngineByDeviceItem(item);
	}

	private PlayDevice getPlayerEngineByDeviceItem(DeviceItem item) {
		// Every caller goes through this fallback, so after onCreate the result is never null.
		PlayDevice player = mDeviceManager.getPlayDevice(item);
		if (player == null) {
			player = mLocalPlayDevice;
		}
		return player;
	}

	public PlayMode getRepeatMode(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		// REPEAT_ALL is the default when no player is found.
		return device == null ? PlayMode.REPEAT_ALL : device.getRepeatMode();
	}

	public boolean getAuxMode(DeviceInfo info) {
		boolean isAux = false;
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			// Only DLNA players have an AUX state; the local player always reports false.
			if (device instanceof DLNAPlayDevice) {
				DLNAPlayDevice player = (DLNAPlayDevice) device;
				isAux = player.getAux();
			}
		}
		return isAux;
	}

	public void setRepeatMode(DeviceInfo info, PlayMode repeatmode) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.setRepeatMode(repeatmode);
		}
	}

	public void setAuxMode(DeviceInfo info, boolean isAux) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			// On a non-DLNA player the request is silently ignored.
			if (device instanceof DLNAPlayDevice) {
				DLNAPlayDevice player = (DLNAPlayDevice) device;
				player.setAux(isAux);
			}
		}
	}

	public void setStopDelayTime(int second) {
		mHandler.removeMessages(PLAYERSTOPTASK);
		// Each call replaces the previous timer. Seconds become milliseconds, so 1800 gives
		// 1,800,000 ms; zero or negative values, or values above 2,147,483 that overflow the int
		// product, are treated by the handler as due at once.
		mHandler.sendEmptyMessageDelayed(PLAYERSTOPTASK, second * 1000);
	}

	/**
	 * Returns the model of the play device
	 * 
	 * @return The device model, LOCAL if there is no device
	 */
	public PlayDevice.DeviceModel getDeviceModel(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		// Reports LOCAL when no player is found.
		return device == null ? PlayDevice.DeviceModel.LOCAL : device.getDeviceModel();
	}

	/**
	 * Seeks to the position specified.
	 * 
	 * @param whereto
	 *            The offset to seek to
	 */
	public void seek(DeviceInfo info, long whereto) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.seek(whereto);
		}
	}

	public long position(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		return device == null ? 0 : device.position();
	}

	public long duration(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		return device == null ? 0 : device.duration();
	}

	public void next(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			device.next();
		}
	}

	public List<DeviceInfo> getDevices() {
		return mDeviceManager.getDeviceInfoList();
	}

	public DeviceInfo getLocalDevice() {
		return mDeviceManager.getLocalDevice();
	}

	public LocalPlayDevice getLocalPlayerDevice() {
		return mLocalPlayDevice;
	}

	private void checkAddDlnaDevice(DeviceInfo info) {
		DeviceItem item = mDeviceManager.getDeviceItem(info);
		if (item != null) {
			// Only remote items that lack a DLNA registration are probed; local items and items
			// that already have DLNA are left alone.
			if (item.getDeviceType() == DeviceItem.DeviceType.REMOTEDEVICE) {
				RemoteDeviceItem remote = (RemoteDeviceItem) item;
				if (!remote.hasDlnaDevice()) {
					checkLocalDeviceInNetwork(true, info);
				}
			}
		}
	}

	private void checkAllLocalDevice() {
		LogUtil.d("------------checkAllLocalDevice--------------");
		// Passes every Daldatec DeviceInfo to the base class's list overload.
		List<DeviceInfo> lists = mDeviceManager.getDaldatecDeviceInfo();
		checkAllLocalDevice(lists);
	}

	public DeviceInfo getActiveDevice() {
		return DeviceManager.formatFromDeviceItem(mActiveDevice);
	}

	public void playButtonIndex(DeviceInfo info, PlayButtonInfo buttonInfo) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		if (device != null) {
			// The isOurDev check guards the cast to DLNAPlayDevice; for other players the button
			// press is dropped.
			if (device.isOurDev()) {
				DLNAPlayDevice remoteDevice = (DLNAPlayDevice) device;
				remoteDevice.playButton(buttonInfo);
			}
		}
	}

	public synchronized void setActiveDevice(DeviceInfo info) {
		// User select a Device, the mIsInitDevice
		if(mSelectDevice == null){
			//Select first
			
		}else if(!mIsInitDevice){
			LogUtil.i("User select one device .call initDevice...");
			//User select another one, 
			mHandler.removeMessages(POSTDELAYINITDEVICE);
			mIsInitDevice = true;
		}
		mSelectDevice = info;
		// An unknown DeviceInfo resolves to null, which makes the local player active.
		setActiveDevice(mDeviceManager.getDeviceItem(info));
	}

	private void setActiveDevice(DeviceItem item) {
		// Set Active Device
		if (item == null || item.getDeviceType() == DeviceItem.DeviceType.LOCALDEVICE||item.getPower() == POWER.POWEROFF) {
			mActiveDevice = mLocalPlayDevice.getDeviceItem();
			if (mLocalPlayDevice.isPlaying()) {
				// 如果正在播放，则停止
				mLocalPlayDevice.stop();
			}
			// A powered-off Daldatec speaker still becomes the selected and remembered device, so
			// checkForInitActiveDevice can switch back to it once it reports in.
			if (item != null && item.isDaldatecDevice()) {
				//本地存储记住的设备mac地址，
				mSelectDevice = DeviceManager.formatFromDeviceItem(item);
				saveActiveDeviceIdentity(item);
			}

		} else {
			mSelectDevice = DeviceManager.formatFromDeviceItem(item);
			if (mActiveDevice != null) {
				// A powered-off or local device that is being left has its player stopped; a
				// powered-on remote that is being left keeps playing.
				if (mActiveDevice.getPower() == POWER.POWEROFF || mActiveDevice.isLocalDevice()) {
					PlayDevice pd = getPlayerEngineByDeviceItem(mActiveDevice);

					pd.stop();
				}

			}

			mActiveDevice = item;
			// A powered-on DLNA player is subscribed again so its volume, mode and AUX events keep
			// arriving.
			if (mActiveDevice.getPower() == POWER.POWERON) {
				PlayDevice pd = getPlayerEngineByDeviceItem(mActiveDevice);
				if (pd instanceof DLNAPlayDevice) {
					// 更新订阅
					DLNAPlayDevice npd = (DLNAPlayDevice) pd;
					npd.startSubscribe();
				}
			}
			saveActiveDeviceIdentity(item);
		}

		if (mSelectDevice == null) {
			LogUtil.i("Now SelectDevice is Null");

		} else {
			LogUtil.i("Now SelectDevice:" + mSelectDevice.getName());
		}

		LogUtil.i("Notify ACTIVE_DEVICE_CHANGED: ActionDevice:" + mActiveDevice.getName());

		// The broadcast carries no extras, so receivers read the new state through getActiveDevice
		// or getSelectDevice.
		notifyChange(ACTIVE_DEVICE_CHANGED);
	}

	public DeviceInfo getSelectDevice() {
		return mSelectDevice;
	}

	public void removeDevices() {
		// Remove Daldatec or Local Device,
		disconnected();
		// remove dlna
		super.removeAllRemoteDevices();
	}

	private void removeDlnaItem(DeviceInfo info) {
		DeviceItem item = mDeviceManager.getDeviceItem(info);
		// The local item and items without a DLNA registration are ignored.
		if (item != null && item.getDeviceType() != DeviceItem.DeviceType.LOCALDEVICE) {
			RemoteDeviceItem remoteItem = (RemoteDeviceItem) item;
			if (remoteItem.hasDlnaDevice()) {
				// will removePlayDevice and removeDeviceItem
				removeRegistryDlnaDevice((org.fourthline.cling.model.meta.RemoteDevice) remoteItem.getDlanDevice()
						.getDevice());
			}
		}
	}

	private void removeDlnaItem(RemoteDeviceItem remoteItem) {
		if (remoteItem != null) {
			if (remoteItem.hasDlnaDevice()) {
				// will removePlayDevice and removeDeviceItem
				removeRegistryDlnaDevice((org.fourthline.cling.model.meta.RemoteDevice) remoteItem.getDlanDevice()
						.getDevice());
			}
		}
	}

	private void removeItem(DeviceInfo info) {
		DeviceItem item = mDeviceManager.getDeviceItem(info);
		if (item != null && item.getDeviceType() != DeviceItem.DeviceType.LOCALDEVICE) {
			RemoteDeviceItem remoteItem = (RemoteDeviceItem) item;
			// The mDNS entry is cleared first, so the item is then either dropped through the UPnP
			// registry or, without DLNA, deleted and announced as removed.
			remoteItem.setMdnsDevice(null);

			if (remoteItem.hasDlnaDevice()) {
				// will removePlayDevice and removeDeviceItem
				removeRegistryDlnaDevice((org.fourthline.cling.model.meta.RemoteDevice) remoteItem.getDlanDevice()
						.getDevice());
			} else {
				mDeviceManager.removeDeviceItem(remoteItem);
				notifyDeviceRemove(DeviceManager.formatFromDeviceItem(remoteItem));
			}
		}

	}

	private void removeActiveDevice() {
		// Find one Device at on state;
		List<DeviceItem> items = mDeviceManager.getDaldatecDeviceItem();
		DeviceItem item = null;
		// Replacement order is the first powered-on Daldatec speaker, then the first Daldatec
		// speaker of any power state, and otherwise null, which makes the local player active.
		if (items != null && items.size() > 0) {
			for (DeviceItem it : items) {
				if (it.getPower() == POWER.POWERON) {
					item = it;
					break;
				}
			}
			if (item == null) {
				item = items.get(0);
			}
		}
		setActiveDevice(item);
	}

	public String getAudioId(DeviceInfo info) {
		PlayItem sorce = getMediaInfo(info);
		// "-1" is returned when there is no current item.
		return sorce == null ? "-1" : String.valueOf(sorce.mSongId);
	}

	public String getPath(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		return device == null ? null : device.getPath();
	}

	public int getVolume(DeviceInfo info) {
		PlayDevice device = getPlayerEngineByDeviceInfo(info);
		return device == null ? 0 : device.getVolume();
	}

	@Override
	public void dlnaSearch() {
		super.dlnaSearch();
	}

	private void gotoIdleState() {
		// Pending checks are dropped and a QUIT_COMMAND poll starts at once. stopForeground(true)
		// also removes the notification.
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		Message msg = mDelayedStopHandler.obtainMessage(QUIT_COMMAND);
		mDelayedStopHandler.sendMessage(msg);
		stopForeground(true);
	}

	private void closeLocalMusic() {
		if (mLocalPlayDevice != null) {
			mLocalPlayDevice.stop();
		}
	}

	public void quit() {
		// Only local playback is stopped before idling; remote speakers continue on their own.
		closeLocalMusic();
		gotoIdleState();
	}
	

	/**
	 * The shared mBaseInfoListener handles the reply.
	 */
	private void daldatecDeviceAdded(RemoteDeviceItem item) {
		// 得到设备成功之后，
		item.getBaseInfoAsync(mBaseInfoListener);
	}

	private RemoteDeviceItem.IGetBaseInfoListener mBaseInfoListener = new RemoteDeviceItem.IGetBaseInfoListener() {

		@Override
		public void onGetBaseInfo(RemoteDeviceItem item, BaseDevInfo info) {
			if (info != null) {
				if (info.power == POWER.POWERON) {
					// Only a speaker that reports power on and still lacks a DLNA registration is
					// probed, using a DeviceInfo marked as Daldatec with its address, MAC, name
					// and port.
					if(!item.hasDlnaDevice()){
						// 只有power on才添加 
						DeviceInfo devinfo = new DeviceInfo();
						devinfo.setIpAddress(item.getIpAddress());
						devinfo.setMacAddress(item.getMacAddress());
						devinfo.setName(item.getName());
						devinfo.setPort(item.getPort());
						devinfo.setDaldatecDevice(true);
						
						checkLocalDeviceInNetwork(true, devinfo);						
					}
				}
			}
		}
	};

	private void sendLocation(RemoteDeviceItem item) {
		// The stored location is decoded only once. Later calls reuse mPhoneLocation, and while
		// nothing is stored or decoding fails, no location is sent.
		if (mPhoneLocation == null) {
			String location = SharedPreferencesUtils.getStringValue(this, "devicelocation");

			if (!TextUtils.isEmpty(location) && item != null) {
				DeviceLocation devlocation = DeviceLocation.decode(location);
				if (devlocation == null) {
					return;
				}
				String str_province = getString(R.string.str_province), str_city = getString(R.string.str_city);
				// strip the province and city suffixes
				if (!TextUtils.isEmpty(devlocation.province)) {
					if (devlocation.province.endsWith(str_province)) {
						int index = devlocation.province.indexOf(str_province);
						devlocation.province = devlocation.province.substring(0, index);
					} else if (devlocation.province.endsWith(str_city)) {
						int index = devlocation.province.indexOf(str_city);
						devlocation.province = devlocation.province.substring(0, index);
					}
				}
				if (!TextUtils.isEmpty(devlocation.city)) {
					if (devlocation.city.endsWith(str_city)) {
						int index = devlocation.city.indexOf(str_city);
						devlocation.city = devlocation.city.substring(0, index);
					}
				}
				mPhoneLocation = devlocation;
			}
		}
		if (mPhoneLocation != null) {
			item.getBaseInfoAsync(new RemoteBaseInfoListener(mPhoneLocation));
		}
	}

	class RemoteBaseInfoListener implements RemoteDeviceItem.IGetBaseInfoListener {
		private DeviceLocation mLocation;
		private boolean mIsConfigure = false;

		public RemoteBaseInfoListener(DeviceLocation location) {
			mLocation = location;
		}

		@Override
		public void onGetBaseInfo(RemoteDeviceItem item, BaseDevInfo info) {
			Object time = mApp.getValue("key_configure_time");
			mIsConfigure = false;
			if (info != null) {
				if (time != null) {
					try {
						// The window is 90,000 + 8,000 = 98,000 ms after the stored configure
						// time. A reply within that window counts as configuring, so the location
						// is pushed even if the speaker already has one; a stored value that is
						// not a Long is caught and counts as not configuring.
						long confTime = (Long) time + 90 * 1000 + 8 * 1000;
						long current = System.currentTimeMillis();
						if (current <= confTime) {
							mIsConfigure = true;
						}
					} catch (Exception e) {

					}
				}
				// Outside the window, the location is pushed only when the speaker reports no
				// location or an empty province. It goes to the control service and to the speaker
				// itself.
				if (mIsConfigure || (info.deviceLoaction == null || TextUtils.isEmpty(info.deviceLoaction.province))) {
					info.deviceLoaction = mLocation;
					sendLocationToService(item, mLocation);
					sendLocationToDevice(item, mLocation);
				}
			}
		}

	}

	private void sendLocationToDevice(RemoteDeviceItem item, DeviceLocation location) {
		DeviceLocationCommand.DeviceLocationCommandInformation infor = new DeviceLocationCommand.DeviceLocationCommandInformation();
		infor.device = new DaldatecDevice(item.getIpAddress(), item.getPort(), item.getMacAddress());
		infor.location = location;
		// Both callbacks are empty, so the outcome of the push is not acted on.
		DeviceLocationCommand command = new DeviceLocationCommand(infor) {

			@Override
			public void success(Object token, Boolean obj) {

			}

			@Override
			public void failure(Object token, String msg) {

			}
		};
		DeviceCommandEnginer.getInstance(this).execute(command);
	}

	private void sendLocationToService(RemoteDeviceItem item, DeviceLocation location) {
		InitDeviceLocationAction.InitDeviceLocationInformation infor = InitDeviceLocationAction.createInitDeviceLocationInfo();
		infor.mac = item.getMacAddress();
		infor.location = location;
		InitDeviceLocationAction action = new InitDeviceLocationAction(infor) {

			@Override
			public void success(Object token, BaseObject obj) {

			}

			@Override
			public void failure(Object token, int errcode, String msg) {

			}
		};
		// As with the device command, success and failure are ignored.
		ControlManagerEngine.getInstance(MediaPlayService.this).getUtilsManager().initDeviceLocation(action);
	}

	private void sendLocalBroadcast(Intent intent) {
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	class PlayDeviceChangeListener implements PlayDevice.OnChangeListener {

		@Override
		public void onPlayStateChange(PlayDevice playDevice, int what, int value) {
			DeviceInfo info = DeviceManager.formatFromDeviceItem(playDevice.getDeviceItem());
			switch (what) {
				case PlayDevice.VOLUMECHANGE: // volume change
					notifyChange(info, VOLUME_CHANGED, value);
					break;
				case PlayDevice.PLAYCHANGED: // play state change
					notifyChange(info, PLAYSTATE_CHANGED, value);
					// Removing by device item drops a refresh for this device that is still
					// queued, so a burst of state changes leads to a single notification rebuild.
					mHandler.removeMessages(NOTIFICATIONCHANGE, playDevice.getDeviceItem());
					mHandler.obtainMessage(NOTIFICATIONCHANGE, playDevice.getDeviceItem()).sendToTarget();

					break;
				case PlayDevice.METACHANGED: // meta changed

					LogUtil.e(".............PlayDeviceChangeListener..PlayDevice.METACHANGED.......");

					notifyChange(info, META_CHANGED, value);

					mHandler.removeMessages(NOTIFICATIONCHANGE, playDevice.getDeviceItem());
					mHandler.obtainMessage(NOTIFICATIONCHANGE, playDevice.getDeviceItem()).sendToTarget();

					break;
				case PlayDevice.SEEKRESULT: // seek change
					notifyChange(info, SEEK_CHANGED, value);
					break;
				default:
					break;
			}
		}

		@Override
		public void onError(PlayDevice playDevice, ErrorType error, String msg) {
			// UNKNOWERROR is dropped entirely, with no broadcast and no recovery attempt.
			if (error != ErrorType.UNKNOWERROR) {
				DeviceInfo info = DeviceManager.formatFromDeviceItem(playDevice.getDeviceItem());
				Message sendmsg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("Message", msg);
				bundle.putSerializable("ErrorType", error);
				sendmsg.setData(bundle);
				sendmsg.what = PLAYERRORTYPE;
				sendmsg.obj = info;
				// Recovery runs later on mHandler, while the error broadcast below goes out
				// immediately.
				mHandler.sendMessage(sendmsg);
				notifyError(info, ERROR_NOTIFY, error);
			}
		}

		@Override
		public void onPlayListUpdate(PlayDevice playDevice) {
			DeviceInfo info = DeviceManager.formatFromDeviceItem(playDevice.getDeviceItem());
			notifyChange(info, DEVICE_PLAYLIST_CHANGED, 0);
		}
	}

	class PlayerControlButtonEnable implements PlayDevice.OnButtonEnabled {
		@Override
		public void onButtonEnabled(PlayDevice playDevice, boolean isEnabled) {
			DeviceInfo info = DeviceManager.formatFromDeviceItem(playDevice.getDeviceItem());
			// The enabled flag is sent as 1 or 0 under "state_value".
			notifyButtonChange(info, PLAYER_CONTROL_BUTTON, isEnabled ? 1 : 0);
		}
	}

	/**
	 * Relays state pushed by DLNA subscriptions. Volume reuses VOLUME_CHANGED, so clients handle
	 * local and remote volume changes the same way.
	 */
	class RemoteChangeListener implements DLNAPlayDevice.OnRemoteChangeListener {
		@Override
		public void onVolumeChange(DLNAPlayDevice playDevice, int value) {
			DeviceInfo info = DeviceManager.formatFromDeviceItem(playDevice.getDeviceItem());
			notifyChange(info, VOLUME_CHANGED, value);
		}

		@Override
		public void onRepeatMode(DLNAPlayDevice playDevice, PlayMode newPlayMode) {
			DeviceInfo info = DeviceManager.formatFromDeviceItem(playDevice.getDeviceItem());
			notifyDevicePlayModeChange(info, newPlayMode);
		}

		@Override
		public void onAuxChange(DLNAPlayDevice playDevice, boolean isAux) {
			DeviceInfo info = DeviceManager.formatFromDeviceItem(playDevice.getDeviceItem());
			notifyDeviceAuxModeChange(info, isAux);
		}

	}

	private final IBinder mBinder = new ServiceStub(this);

	class ServiceStub extends android.os.Binder implements IMediaPlayService {
		/**
		 * Each call reads the service through this WeakReference.
		 */
		WeakReference<MediaPlayService> mService;

		ServiceStub(MediaPlayService service) {
			mService = new WeakReference<MediaPlayService>(service);
		}

		@Override
		public void stop(DeviceInfo info) {
			mService.get().stop(info);
		}

		@Override
		public void pause(DeviceInfo info) {
			mService.get().pause(info);
		}

		@Override
		public void prev(DeviceInfo info) {
			mService.get().prev(info);
		}

		@Override
		public void next(DeviceInfo info) {
			mService.get().next(info);
		}

		@Override
		public long duration(DeviceInfo info) {
			return mService.get().duration(info);
		}

		@Override
		public long position(DeviceInfo info) {
			return mService.get().position(info);
		}

		@Override
		public void seek(DeviceInfo info, long whereto) {
			mService.get().seek(info, whereto);
		}

		@Override
		public void setRepeatMode(DeviceInfo info, PlayMode mode) {
			mService.get().setRepeatMode(info, mode);
		}

		@Override
		public PlayMode getRepeatMode(DeviceInfo info) {
			return mService.get().getRepeatMode(info);
		}

		@Override
		public boolean getAuxMode(DeviceInfo info) {
			return mService.get().getAuxMode(info);
		}

		@Override
		public void setAuxMode(DeviceInfo info, boolean isAux) {
			mService.get().setAuxMode(info, isAux);
		}

		@Override
		public List<DeviceInfo> getDevices() {
			return mService.get().getDevices();
		}

		@Override
		public void setVolume(DeviceInfo info, int vol) {
			mService.get().setVolume(info, vol);
		}

		@Override
		public PlayItem getPlayItem(DeviceInfo info) {
			return mService.get().getMediaInfo(info);
		}

		@Override
		public String getPath(DeviceInfo info) {
			return mService.get().getPath(info);
		}

		@Override
		public int getVolume(DeviceInfo info) {
			return mService.get().getVolume(info);
		}

		@Override
		public void quit() {
			mService.get().quit();
		}

		@Override
		public PlayState getPlayingState(DeviceInfo info) {
			return mService.get().getPlayingState(info);
		}

		@Override
		public boolean isPlaying(DeviceInfo info) {
			return mService.get().isPlaying(info);
		}

		@Override
		public DeviceManager getDeviceManager() {
			// Hands out the shared DeviceManager, so clients can read and change device state
			// without going through the service's synchronized methods.
			return mDeviceManager;
		}

		@Override
		public PlayList getPlayList(DeviceInfo info) {

			return mService.get().getPlayList(info);
		}

		@Override
		public int getPlayListPosition(DeviceInfo info) {
			return mService.get().getPlayListPosition(info);
		}

		@Override
		public DeviceInfo getLocalDevice() {
			return mService.get().getLocalDevice();
		}

		@Override
		public DeviceInfo getActiveDevice() {
			return mService.get().getActiveDevice();
		}

		@Override
		public void setActiveDevice(DeviceInfo info) {
			mService.get().setActiveDevice(info);
		}

		@Override
		public void initActiveView() {
			mService.get().initActiveView();
		}

		@Override
		public PlayDevice.DeviceModel getDeviceModel(DeviceInfo info) {
			return mService.get().getDeviceModel(info);
		}

		@Override
		public PlayDevice getPlayDeviceByDeviceInfo(DeviceInfo info) {
			// Returns the live player object, which is the local player whenever the device has
			// none registered.
			return getPlayerEngineByDeviceInfo(info);
		}

		@Override
		public void removeDevice(DeviceInfo info) {
			mService.get().removeItem(info);
		}

		@Override
		public void removeDlanDevice(DeviceInfo info) {
			mService.get().removeDlnaItem(info);
		}

		@Override
		public void removeDevices() {
			mService.get().removeDevices();
		}

		@Override
		public void dlnaSearch() {
			mService.get().dlnaSearch();

		}

		@Override
		public void onlyDlnaSearch() {
			mService.get().dlnaSearchCmd();
		}

		@Override
		public void mdnsSearch() {
			 mService.get().mdnsSearch();
		}

		@Override
		public void play(DeviceInfo info) {
			mService.get().play(info);
		}

		@Override
		public void play(DeviceInfo info, int pos) {
			mService.get().play(info, pos);
		}

		@Override
		public void play(DeviceInfo info, PlayList list, int pos) {
			mService.get().play(info, list, pos);
		}

		@Override
		public void play(DeviceInfo info, PlayList list, PlayMode mode) {
			mService.get().play(info, list, mode);
		}

		@Override
		public void play(DeviceInfo info, PlayList list, int pos, PlayMode mode) {
			mService.get().play(info, list, pos, mode);
		}

		@Override
		public void playButtonIndex(DeviceInfo info, PlayButtonInfo buttonInfo) {
			mService.get().playButtonIndex(info, buttonInfo);
		}

		@Override
		public void setStopDelayTime(int second) {
			mService.get().setStopDelayTime(second);
		}

		@Override
		public DeviceControlManager createDeviceContorlManager() {
			// Each call builds a new DeviceControlManager on the service's upnpService.
			return new DeviceControlManager(upnpService);
		}

		@Override
		public DeviceInfo getSelectDevice() {

			return mService.get().getSelectDevice();
		}

		@Override
		public LocalPlayDevice getLocalPlayDevice() {
			return mService.get().getLocalPlayerDevice();
		}

		@Override
		public void checkAddDlnaDevice(DeviceInfo info) {
			mService.get().checkAddDlnaDevice(info);
		}

		@Override
		public void checkAllLocalDevice() {
			mService.get().checkAllLocalDevice();

		}

		@Override
		public void dlnaStopSearch() {
			mService.get().dlnaStopSearch();
		}

	}
}
