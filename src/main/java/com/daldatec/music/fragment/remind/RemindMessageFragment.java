/*
 * Shows voice messages exchanged with the user's devices: a device list, a pull-to-refresh message
 * list and a hold-to-talk button that records audio and sends it to the open device. Setup in
 * onActivityCreated computes bubble widths, builds both adapters, then fills mDevices from the
 * activity or from a background database task; initDeviceList picks mMac and loads its newest
 * messages. mMac and mIndex together name the open conversation and are shared by device clicks,
 * pushes and sending. Touch events drive onRecorderStart and onRecorderFinish while mHandler ticks
 * every 200 ms to count recording time, update the volume image and stop at the limit.
 */
package com.daldatec.music.fragment.remind;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.adapter.ProjectAdapter.OnBindingListener;
import com.daldatec.music.common.ui.CircleImageViewB;
import com.daldatec.music.common.ui.dialog.RemindMessageDialog;
import com.daldatec.music.common.ui.dialog.RemindMessageDialog.RemindMessageCallback;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase.OnRefreshListener;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.AudioRecorder;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.DaldatecPlayer;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.model.MicAuth;
import com.daldatec.music.model.RemindMessageManager;
import com.daldatec.music.model.RemindMessageManager.OnGetRemindMessageCountListener;
import com.daldatec.music.model.RemindMessageManager.OnGetRemindMessageListListener;
import com.daldatec.music.model.DaldatecDeviceInfo;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.AddMessageAction;
import com.daldatec.music.netcontrol.control.action.AddMessageAction.AddMessageInformation;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.RemindMessage;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.parser.MessageParser;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.util.TaskDelegate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 和设备聊天
public class RemindMessageFragment extends BottomBackFragmentBase implements
		OnItemClickListener, OnClickListener, OnLongClickListener {

	/**
	 * Handler message code for the recording tick. The time constants are milliseconds: a
	 * recording needs at least 1000, ticks come every 200, and 120000 (600 ticks) ends the
	 * recording automatically.
	 */
	private static final int REFRESHPOSITION = 0;
	private static final int MIN_RECORD_TIME = 1000;
	private static final int REFRESHSTEP = 200;// 录音刷新间隔
	private static final int MAX_RECORD_TIME = 120000;

	/**
	 * Reads the logged-in user's devices from the local database off the UI thread, used only when
	 * the activity holds no device list yet; the result is handed to initDeviceList.
	 */
	class LoadUserDeviceFromDatabaseTask extends
			AsyncTask<Object, Void, List<DaldatecDevice>> {

		private long mUserid = -1;
		private DataBaseManager mDataBaseManger;

		public LoadUserDeviceFromDatabaseTask(long userid) {
			this.mUserid = userid;
			// The database manager is fetched here, on the UI thread while the fragment is
			// attached, so doInBackground only uses the stored reference.
			this.mDataBaseManger = DataBaseManager
					.getInstance(getActivity());
		}

		@Override
		protected List<DaldatecDevice> doInBackground(Object... params) {
			List<DaldatecDevice> devices = new ArrayList<DaldatecDevice>();

			// A user id of zero or below, such as the -1 default, means no logged-in user; the
			// empty list then leads initDeviceList to show the empty-device view.
			if (mUserid > 0) {
				devices.addAll(mDataBaseManger
						.getUserDaldatecDevicesNoKeysSync(mUserid));
			}

			return devices;
		}

		@Override
		protected void onPostExecute(List<DaldatecDevice> result) {
			super.onPostExecute(result);

			// The user may have left the screen while the store was read.
			if (isAdded()) {
				initDeviceList(result);
			}
		}

	}

	/**
	 * Captured once in onActivityCreated; with several devices, initDeviceList moves the device
	 * with this MAC to the front of the list.
	 */
	private DeviceInfo mCurrentInfo;// 当前设备

	public RemindMessageFragment() {
	}

	/**
	 * JSON push text passed at construction; with several devices, initDeviceList gives it to
	 * onChangeDevice to open the device it names.
	 */
	private String message;

	public RemindMessageFragment(String message) {
		super();
		this.message = message;
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.remind_sub_message_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bubble width for a message grows with its length: mInitWidth + mOffsetWidth * seconds.
		// With 1000 px available, mInitWidth = 1000 / 5 * 2 = 400 and mOffsetWidth = 600 / 120 =
		// 5, so a 10-second bubble is 450 px and a 120-second one 1000 px.
		mVoiceViewWidth = DaldatecMusicApplication.screenWidth
				- (int) getResources().getDimension(R.dimen.voice_other_width);
		// Integer division comes first, so a width of 1003 still gives 200 * 2 = 400.
		mInitWidth = mVoiceViewWidth / 5 * 2;
		mOffsetWidth = (mVoiceViewWidth - mInitWidth) / (60 * 2f);

		messageHeight = (int) getResources().getDimension(
				R.dimen.voice_message_height);

		// The recorder writes its file into the cache voices folder; onRecorderFinish reads that
		// path back to upload it.
		mAudioRecorder = new AudioRecorder();
		mAudioRecorder.setVioceDirectory(DaldatecAppUtil.getCacheVoicesDir(
				getActivity()).getPath());
		userid = mActivity.getLoginUserId();

		mMessageManager = RemindMessageManager.getInstance(mActivity);

		AudioManager mAudioManager = (AudioManager) mActivity
				.getSystemService(Context.AUDIO_SERVICE);
		loader = ImageUtil.getInstance(mActivity);
		// 获取设备能设置的最大音量
		mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Created before initListViewApdater because the device adapter wraps this exact list
		// object; later additions only show after notifyDataSetChanged.
		mDevices = new ArrayList<MessageDevice>();

		// Order matters: initTitle sets mTitle, initView finds the list views, initListViewApdater
		// needs mDeviceList and mMessageList, and initDeviceList needs deviceadapter and mTitle.
		initTitle();
		initView(getView());
		initListViewApdater();
		// Paired with setUseSystemVolume(false) in onDestroyView.
		setUseSystemVolume(true);

		cancelNotifcation();

		mCurrentInfo = getCurrentDevice();

		List<DaldatecDevice> deviecs = mActivity.getUserDevices();

		// With no cached devices the list is loaded asynchronously and initDeviceList runs later
		// in onPostExecute; otherwise it runs right away.
		if (deviecs == null || deviecs.size() == 0) {
			LoadUserDeviceFromDatabaseTask task = new LoadUserDeviceFromDatabaseTask(
					mActivity.getLoginUserId());
			TaskDelegate.execute(task);

		} else {
			initDeviceList(deviecs);
		}

		// Runs 500 ms later, so if the database task has not finished by then it finds mDevices
		// still empty and updates nothing.
		deviceIsLocal();
	}

	@Override
	public void onResume() {
		super.onResume();
		NotificationManager nm = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels notification id 1, the same one cancelNotifcation clears, so coming back to the
		// screen clears it again.
		nm.cancel(1);
	}

	// 获取内网设备列表并筛选出本地设备
	private void deviceIsLocal() {
		// Runs on the thread that created this Handler. For each listed device the first entry
		// with the same MAC decides: local if it has a LAN counterpart, cloud otherwise; devices
		// with no match keep the local default set in initDeviceList.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				List<DaldatecDeviceInfo> devices = ((MainActivity) mActivity)
						.getDeviceArrayList();
				for (MessageDevice dev : mDevices) {
					for (DaldatecDeviceInfo device : devices) {
						if (device.getMacAddress().equals(dev.mMac)) {
							if (device.mLANDevice != null) {
								dev.mIsLocalDevice = true;
								break;
							}
							dev.mIsLocalDevice = false;
							break;
						}
					}
				}
				deviceadapter.notifyDataSetChanged();
			}
		}, 500);
	}

	// 取消通知
	private void cancelNotifcation() {
		NotificationManager nm = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Teardown restores volume handling, stops the recording tick and the shared player, then
		// stops the recorder and deletes its file; nulling mAudioRecorder makes refreshRecordNow
		// skip its work.
		setUseSystemVolume(false);
		stopRefresh();
		DaldatecPlayer.getInstance().stop();
		if (mAudioRecorder != null) {
			mAudioRecorder.stop();
			mAudioRecorder.deleteAmrFile();
			mAudioRecorder = null;
		}
	}

	private void setUseSystemVolume(boolean useSystem) {
		mActivity.setUseSystemVolume(useSystem);
	}

	private void initTitle() {
		mTitle = (TextView) getView().findViewById(R.id.tv_title);
		mTitle.setText(R.string.remind_message_title);
	}

	private void initView(View root) {
		mEmptyView = (TextView) getView().findViewById(R.id.internalEmpty);
		mDeviceList = (ListView) root.findViewById(R.id.device_list);

		mRefreshableView = (TFPullToRefreshListView) root
				.findViewById(R.id.message_list);
		// Only pulling down is enabled; it loads messages older than the first one shown.
		mRefreshableView.setPullRefreshEnabled(true);
		mRefreshableView.setScrollLoadEnabled(false);
		mRefreshableView.setOnRefreshListener(onRefreshListener);
		mMessageList = mRefreshableView.getRefreshableView();
		mMessageEmpty = getView().findViewById(R.id.message_empty);

		mArrawView = root.findViewById(R.id.arraw);
		mAudioView = getView().findViewById(R.id.mic_pic_view);
		mAudioAnim = (ImageView) getView().findViewById(R.id.mic_anim);
		mAudioViewText = (TextView) getView().findViewById(R.id.mic_text1);

		mPlayView = root.findViewById(R.id.rl_whenplay);
		whenSelect = (ImageView) root.findViewById(R.id.when_select);
		nowSelect = (ImageView) root.findViewById(R.id.now_select);

		root.findViewById(R.id.rl_immediately).setOnClickListener(this);
		root.findViewById(R.id.rl_when).setOnClickListener(this);
		mArrawView.setOnClickListener(this);

		getView().findViewById(R.id.btn_remind_talk)
				.setOnTouchListener(
						new TalkButtonOnTouchListener((TextView) getView()
								.findViewById(R.id.talk_text)));
	}

	// 聊天Item的ViewHolder
	class HolderView {
		/**
		 * The to_ views show the user's own messages on one side, the from_ views show device
		 * messages; binding hides whichever half does not apply.
		 */
		public View to_View;
		public View from_View;

		public View from_device_icon;
		public TextView from_timeView;
		public ImageView from_voiceView;
		public ImageView from_voicePlayView;
		public TextView from_durationView;

		public View from_isread;

		public TextView to_timeView;
		public CircleImageViewB to_faceView;
		public ImageView to_voiceView;
		public ImageView to_voicePlayView;
		public TextView to_durationView;
	}

	// 设备列表的数据项
	private class MessageDevice {
		/**
		 * mIsRead false means the device has stored messages and its row shows a red point;
		 * mIsLocalDevice picks the local or cloud label.
		 */
		String mDeviceName;
		String mMac;
		boolean mIsRead;
		boolean mIsLocalDevice;
	}

	// 语音录制触摸监听
	class TalkButtonOnTouchListener implements OnTouchListener {
		private TextView mTalkTextView;
		/**
		 * Y of the press. Moving up more than 50 px marks the recording as cancelled, coming back
		 * within 20 px clears that; between the two the state holds. Press at 300, move to 240: 60
		 * > 50, cancel. At 275: 25, unchanged. At 285: 15 < 20, resumed.
		 */
		private float mDownY = 0.0f;

		public TalkButtonOnTouchListener(TextView tv) {
			this.mTalkTextView = tv;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Without a current device a toast is shown and false is returned, so the press is
				// not handled and no recording starts.
				DeviceInfo currentInfo = getCurrentDevice();
				if (currentInfo == null) {
					showErrorToast(getString(R.string.str_no_dongdong_device));
					return false;
				}
				mDownY = event.getY();
				onRecorderStart(v);
				break;
			// A cancelled gesture ends the recording the same way as lifting the finger, so the
			// recorder and tick never stay running.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				onRecorderFinish(v);
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY = event.getY();
				if (mDownY - moveY > 50.0f) {
					mIsMoveOut = true;
					showVoiceDialog(1);
				}

				if (mDownY - moveY < 20.0f) {
					mIsMoveOut = false;
					showVoiceDialog(0);
				}
				break;
			default:
				break;
			}
			// Returning true for the press keeps the move and up events coming to this listener.
			return true;
		}
	}

	/**
	 * Backs messageadapter, oldest message first; older pages are inserted at the front and new
	 * messages appended at the end.
	 */
	private ArrayList<RemindMessage> mData;
	private RemindMessageManager mMessageManager;// 数据管理
	private TFPullToRefreshListView mRefreshableView;
	private ListView mDeviceList;
	private ListView mMessageList;
	private View mMessageEmpty;// 空聊天框
	private View mPlayView;// 推送置顶布局
	private List<MessageDevice> mDevices;
	private ProjectAdapter<MessageDevice> deviceadapter;// 设备列表适配器
	private ProjectAdapter<RemindMessage> messageadapter;
	private AudioRecorder mAudioRecorder;// 录音器
	/**
	 * Position in the device list drawn as selected; it is kept in step with mMac whenever the
	 * open device changes.
	 */
	private int mIndex;// 当前配置到的设备位置
	/**
	 * Row whose play animation runs; -1 means nothing is playing.
	 */
	private int mCurrentPlayIndex = -1;

	// 头部设置
	private TextView mTitle;
	private ImageView whenSelect;// 定时播放
	private ImageView nowSelect;// 立刻播放
	private View mArrawView;// 录音、定时播放切换按钮

	// 弹出框相关
	private View mAudioView = null;// 聊天弹出框
	private ImageView mAudioAnim = null;// 录音动画
	private TextView mAudioViewText = null;// 录音提示
	private TextView mEmptyView = null;// 设备列表空布局
	/**
	 * Counted by adding 200 per tick, not measured from a clock; sent to the server as the message
	 * duration.
	 */
	private long mRecordingTime = 0;// 录音时长

	/**
	 * Set when the finger slides up past the cancel distance; onRecorderFinish then deletes the
	 * file instead of sending it.
	 */
	private boolean mIsMoveOut = false;// 是否中断录音
	private boolean mIsRecording = false;// 是否正在录音
	private MicAuth mMicAuth = MicAuth.IDLE;// 录音权限

	private ImageUtil loader;// 头像
	private float mOffsetWidth;
	private int mVoiceViewWidth;
	private int mInitWidth;
	private long userid;
	/**
	 * Whether the play-time options panel is open; toggled by the arrow button.
	 */
	private boolean mIsOpen;// 录音入口是否打开
	private int messageHeight;// 列表高度
	private String mMac;// 设备MAC
	private boolean mIsSingle;// 是否为单个设备
	/**
	 * 0 plays the message immediately, 1 is the timed option; sent as trigger_action with the next
	 * recording.
	 */
	private int whentype;// 定时时间选择标记

	/**
	 * Pulling down passes the oldest loaded message id, so the result is prepended; on an empty
	 * list the id is 0 and the newest page loads instead.
	 */
	private OnRefreshListener<ListView> onRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				TFPullToRefreshBase<ListView> refreshView) {

			getMessages(getFirstMessageId());
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {

		}
	};

	/**
	 * Each tick adds 200 ms, updates the volume image, schedules the next tick and then checks the
	 * limit. The check comes last so onRecorderFinish can remove the tick just queued.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESHPOSITION:
				refreshRecordNow();
				queueNextRefresh();
				checkRecorderTime();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Builds the device list from the activity's device info, keeping only entries that have a WAN
	 * device; the first becomes the open device, and a single device hides the list and is named
	 * in the title.
	 */
	private void initData() {
		mDevices = new ArrayList<MessageDevice>();
		List<DaldatecDeviceInfo> allDevices = ((MainActivity) mActivity)
				.getDeviceArrayList();

		if (allDevices.size() > 0) {
			for (DaldatecDeviceInfo dev : allDevices) {
				MessageDevice device = new MessageDevice();
				if (dev.mWANDevice != null) {
					device.mMac = dev.mMacAddress;
					device.mDeviceName = dev.mDeviceName;
					device.mIsRead = true;
					mDevices.add(device);
					if (dev.mLANDevice != null) {
						device.mIsLocalDevice = true;
					}
					isShowDeviceListRedPoint(device);
				}

			}
			if (mDevices.size() > 0) {
				MessageDevice device = mDevices.get(0);
				mMac = device.mMac;
				if (mDevices.size() == 1) {
					mIsSingle = true;
					mDeviceList.setVisibility(View.GONE);
					mTitle.setText(device.mDeviceName
							+ "("
							+ (device.mIsLocalDevice ? getString(R.string.local)
									: getString(R.string.cloud)) + ")");
				}
			}
		}
	}

	// 获取当前同一无线下的播放设备
	private void initDeviceList(List<DaldatecDevice> result) {

		// Appends to mDevices rather than replacing it. Each device starts as read and local; the
		// count query and deviceIsLocal correct these later.
		for (DaldatecDevice dev : result) {
			MessageDevice device = new MessageDevice();
			device.mMac = dev.mDeviceMac;
			device.mDeviceName = dev.mDeviceName;
			device.mIsRead = true;
			device.mIsLocalDevice = true;// 默认视为本地设备
			mDevices.add(device);
			isShowDeviceListRedPoint(device);
		}

		if (mDevices.size() > 0) {
			mEmptyView.setVisibility(View.GONE);
			MessageDevice dev = mDevices.get(0);
			mMac = dev.mMac;
			// With one device the list is hidden and the title reads the device name plus the
			// local or cloud label in parentheses.
			if (mDevices.size() == 1) {// 判断是否为单设备
				mIsSingle = true;
				mDeviceList.setVisibility(View.GONE);
				mTitle.setText(dev.mDeviceName
						+ "("
						+ (dev.mIsLocalDevice ? getString(R.string.local)
								: getString(R.string.cloud)) + ")");
			} else {
				// A push message selects its device through onChangeDevice. Otherwise the current
				// device is moved to index 0, which mIndex points to by default. Devices [A, B, C]
				// with current B: found at i = 1, moved, giving [B, A, C] with mMac = B. If
				// current is already first nothing moves; if it is not found mMac stays the first
				// device.
				if (message != null) {
					onChangeDevice(message);
				} else if (mCurrentInfo != null) {
					int size = mDevices.size();
					int i = 0;
					MessageDevice currentDaldatecInfo = null;
					for (; i < size; i++) {
						MessageDevice device = mDevices.get(i);
						if (mCurrentInfo.getMacAddress().equals(device.mMac)) {
							mMac = device.mMac;
							if (i != 0) {
								currentDaldatecInfo = device;
								break;
							}
							break;
						}
					}

					if (currentDaldatecInfo != null) {
						mDevices.remove(currentDaldatecInfo);
						mDevices.add(0, currentDaldatecInfo);
					}
				}
			}
		} else {
			// No devices: the empty-device view replaces the empty-chat hint, and mMac stays unset
			// so getMessages does nothing.
			mEmptyView.setVisibility(View.VISIBLE);
			mMessageEmpty.setVisibility(View.GONE);
		}

		deviceadapter.notifyDataSetChanged();

		// Loads the newest page for the chosen device.
		getMessages(0);
	}

	// 获取Item监听，填充ViewHolder
	private void initListViewApdater() {
		mData = new ArrayList<RemindMessage>();
		deviceadapter = new ProjectAdapter<MessageDevice>(mDevices);
		messageadapter = new ProjectAdapter<RemindMessage>(mData);
		deviceadapter.setOnBindingListener(new OnBindingListener() {

			@Override
			public View OnBinding(int position, View convertView) {
				final MessageDevice device = mDevices.get(position);
				TextView deviceName;
				TextView deviceState;
				ImageView isRead;
				if (convertView == null) {
					convertView = View
							.inflate(
									mActivity,
									R.layout.remind_main_sub_device_item_layout,
									null);

					deviceName = (TextView) convertView
							.findViewById(R.id.devicename);
					deviceState = (TextView) convertView
							.findViewById(R.id.devicestate);
					isRead = (ImageView) convertView
							.findViewById(R.id.iv_isread);

					// Child views are cached on the row under their own ids so recycled rows skip
					// the lookups.
					convertView.setTag(R.id.devicename, deviceName);
					convertView.setTag(R.id.devicestate, deviceState);
					convertView.setTag(R.id.iv_isread, isRead);
				} else {
					deviceName = (TextView) convertView
							.getTag(R.id.devicename);
					deviceState = (TextView) convertView
							.getTag(R.id.devicestate);
					isRead = (ImageView) convertView.getTag(R.id.iv_isread);
				}
				deviceName.setText(mDevices.get(position).mDeviceName);
				if (device.mIsLocalDevice) {
					deviceState.setText(R.string.local);
				} else {
					deviceState.setText(R.string.cloud);
				}
				if (device.mIsRead) {// 是否有语音红点
					isRead.setVisibility(View.GONE);
				} else {
					isRead.setVisibility(View.VISIBLE);
				}
				// The selected row gets the background color, black text and never a red point;
				// other rows are light blue with white text.
				if (mIndex == position) {
					convertView.setBackgroundResource(R.color.background);
					deviceName.setTextColor(getResources().getColor(
							R.color.text_black_color));
					deviceState.setTextColor(getResources().getColor(
							R.color.text_black_color));
					isRead.setVisibility(View.GONE);
				} else {
					convertView.setBackgroundResource(R.color.lightblue);
					deviceName.setTextColor(getResources().getColor(
							R.color.white));
					deviceState.setTextColor(getResources().getColor(
							R.color.white));
				}
				return convertView;
			}
		});

		messageadapter.setOnBindingListener(new OnBindingListener() {

			@Override
			public View OnBinding(final int position, View convertView) {
				final HolderView holder;
				final RemindMessage message = mData.get(position);
				if (convertView == null) {
					convertView = View
							.inflate(mActivity,
									R.layout.remind_main_sub_message_item_layout,
									null);
					holder = new HolderView();

					holder.to_View = convertView.findViewById(R.id.rl_to);
					holder.from_View = convertView.findViewById(R.id.rl_from);

					holder.from_device_icon = convertView
							.findViewById(R.id.rl_device);
					holder.from_timeView = (TextView) convertView
							.findViewById(R.id.from_time);
					holder.from_voiceView = (ImageView) convertView
							.findViewById(R.id.from_voice_icon);
					holder.from_voicePlayView = (ImageView) convertView
							.findViewById(R.id.from_voice_play_icon);
					holder.from_durationView = (TextView) convertView
							.findViewById(R.id.from_voice_duration);
					holder.from_isread = convertView
							.findViewById(R.id.iv_isread);

					holder.to_timeView = (TextView) convertView
							.findViewById(R.id.to_time);
					holder.to_faceView = (CircleImageViewB) convertView
							.findViewById(R.id.to_user_icon);
					holder.to_voiceView = (ImageView) convertView
							.findViewById(R.id.to_voice_icon);
					// Click listeners are attached once per inflated row; the position tags are
					// reset on every bind below because recycled rows move to other positions.
					holder.to_voiceView.setOnClickListener(RemindMessageFragment.this);
					holder.from_voiceView.setOnClickListener(RemindMessageFragment.this);
					holder.to_voiceView.setOnLongClickListener(RemindMessageFragment.this);
					holder.from_voiceView.setOnLongClickListener(RemindMessageFragment.this);
					holder.to_voicePlayView = (ImageView) convertView
							.findViewById(R.id.to_voice_play_icon);
					holder.to_durationView = (TextView) convertView
							.findViewById(R.id.to_voice_duration);

					convertView.setTag(holder);
				} else {
					holder = (HolderView) convertView.getTag();
				}
				holder.to_voiceView.setTag(position);
				holder.from_voiceView.setTag(position);
				holder.to_View.setVisibility(View.VISIBLE);
				holder.from_View.setVisibility(View.VISIBLE);
				// Shown seconds are milliseconds / 1000 + 1: 1500 ms shows 2'' and 3000 ms shows
				// 4''. The same value sets the bubble width.
				int duration = message.duration / 1000 + 1;
				// isDevice false is the user's own message with their avatar; true is a message
				// from the device.
				if (!message.isDevice) {// 判断聊天消息是左（设备）还是右
					holder.from_View.setVisibility(View.GONE);
					holder.to_timeView.setText(message.date);
					holder.to_voiceView.getLayoutParams().width = (int) (mOffsetWidth * duration)
							+ mInitWidth;
					holder.to_durationView.setText(duration + "''");
					loader.loadImage(holder.to_faceView, message.avatar);

					// Only the playing row animates; other rows are reset to the first frame and
					// stopped, since a recycled view may still carry a running animation.
					if (mCurrentPlayIndex == position) {
						AnimationDrawable animationDrawable = (AnimationDrawable) holder.to_voicePlayView
								.getBackground();
						animationDrawable.start();
					} else {
						AnimationDrawable animationDrawable = (AnimationDrawable) holder.to_voicePlayView
								.getBackground();
						animationDrawable.selectDrawable(0);
						animationDrawable.stop();
					}
				} else {
					holder.to_View.setVisibility(View.GONE);
					// The device icon on incoming messages appears only when the user has a single
					// device.
					if (mIsSingle) {
						holder.from_device_icon.setVisibility(View.VISIBLE);
					} else {
						holder.from_device_icon.setVisibility(View.GONE);
					}

					if (message.isRead) {
						holder.from_isread.setVisibility(View.GONE);
					} else {
						holder.from_isread.setVisibility(View.VISIBLE);
					}

					holder.from_timeView.setText(message.date);

					holder.from_durationView.setText(duration + "''");
					holder.from_voiceView.getLayoutParams().width = (int) (mOffsetWidth
							* duration)
							+ mInitWidth;
					if (mCurrentPlayIndex == position) {
						AnimationDrawable animationDrawable = (AnimationDrawable) holder.from_voicePlayView
								.getBackground();
						animationDrawable.start();
					} else {
						AnimationDrawable animationDrawable = (AnimationDrawable) holder.from_voicePlayView
								.getBackground();
						animationDrawable.selectDrawable(0);
						animationDrawable.stop();
					}
				}
				return convertView;
			}
		});

		mDeviceList.setAdapter(deviceadapter);// 设置设备列表
		deviceadapter.setEnabled(true);
		mDeviceList.setOnItemClickListener(this);
		mMessageList.setAdapter(messageadapter);// 获取消息记录
		// Scrolls to the end, where the newest message sits.
		mMessageList.setSelection(mMessageList.getCount());// 定位到底部
	}

	// 设备设备聊天列表的红点提示
	private void isShowDeviceListRedPoint(final MessageDevice device) {
		// Any stored messages for the MAC mark the device unread and show its red point; none mark
		// it read. The callback updates the captured object and redraws the list.
		mMessageManager.getRemindMessageCountAsync(device.mMac,
				new OnGetRemindMessageCountListener() {

					@Override
					public void onGetDeviceHistoryCount(String mac, int count) {
						if (count > 0) {
							device.mIsRead = false;
						} else {
							device.mIsRead = true;
						}
						deviceadapter.notifyDataSetChanged();
					}
				});
	}

	// 获取设备消息列表
	private void getMessages(final long messageId) {
		if (!TextUtils.isEmpty(mMac)) {
			// messageId 0 asks for the newest page; any other id is the oldest message shown, and
			// the result is inserted before it.
			mMessageManager.getRemindMessageListAsync(mMac, messageId,
					new OnGetRemindMessageListListener() {

						@Override
						public void onGetRemindMessageList(
								List<RemindMessage> messages) {
							mRefreshableView.onPullDownRefreshComplete();
							long id = getFirstMessageId();
							// New data is used only if its first id differs from the first one
							// already shown, so the same page is not added twice. A load with id 0
							// replaces the list; a pull prepends.
							if (messages.size() > 0
									&& messages.get(0).messageId != id) {
								if (messageId == 0) {
									mData.clear();
									mData.addAll(messages);
								} else {
									mData.addAll(0, messages);
								}
								messageadapter.notifyDataSetChanged();
								// An empty list before the load jumps to the bottom. After a
								// prepend, selecting messages.size() keeps the former first
								// message at the top: 10 older ones added puts row 10 there.
								if (id == 0) {// 是否定位到底部
									mMessageList.setSelection(mMessageList
											.getCount());
								} else {
									mMessageList.setSelection(messages.size());
								}
							} else if (messageId == 0) {
								mData.clear();
								messageadapter.notifyDataSetChanged();
							}
							if (mData.size() > 0) {
								mMessageEmpty.setVisibility(View.GONE);
							} else {
								mMessageEmpty.setVisibility(View.VISIBLE);
							}
						}
					});
		}
	}

	// 获取第一条消息的id
	private long getFirstMessageId() {
		// Returns 0 when no messages are loaded, which getMessages reads as a request for the
		// newest page.
		long id = 0;
		if (messageadapter.getCount() > 0) {
			RemindMessage message = (RemindMessage) messageadapter.getItem(0);
			id = message.messageId;
		}
		return id;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final MessageDevice device = (MessageDevice) parent
				.getItemAtPosition(position);

		// Tapping the open device does nothing. Before switching, the device being left is queried
		// again so its red point matches its stored messages.
		if (!mMac.equals(device.mMac)) {
			for (MessageDevice dev : mDevices) {
				if (mMac.equals(dev.mMac)) {
					isShowDeviceListRedPoint(dev);
					break;
				}
			}

			mMac = device.mMac;
			mIndex = position;
			getMessages(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.from_voice_icon:
			playVoice(v, true);
			break;
		case R.id.to_voice_icon:
			playVoice(v, false);
			break;
		case R.id.arraw:// 录音入口启动关闭
			// Opening shows the play-time panel and scrolls the list up by one message height.
			// Closing scrolls back by at most the content still below the view: with 30 px left
			// and a height of 120, it scrolls 30 px.
			if (!mIsOpen) {
				mArrawView.setBackgroundResource(R.drawable.send_arraw);
				mPlayView.setVisibility(View.VISIBLE);
				mMessageList.smoothScrollBy(messageHeight, 0);
			} else {
				mArrawView.setBackgroundResource(R.drawable.recoder_arraw);
				mPlayView.setVisibility(View.GONE);
				int offset = getOffsetLength();
				mMessageList.smoothScrollBy(
						-(offset < messageHeight ? offset : messageHeight), 0);
			}
			mIsOpen = !mIsOpen;
			break;
		// The ticks swap to show the timed option; the choice applies to the next recording sent.
		case R.id.rl_when:
			whenSelect.setBackgroundResource(R.drawable.dt_gou);
			nowSelect.setBackgroundResource(R.drawable.dt_gou_2);
			whentype = 1;
			break;
		case R.id.rl_immediately:
			whentype = 0;
			whenSelect.setBackgroundResource(R.drawable.dt_gou_2);
			nowSelect.setBackgroundResource(R.drawable.dt_gou);
			break;
		}
	}

	// 录音入口显示和消失时设定列表需改变的高度
	private int getOffsetLength() {
		// Estimates how far the content extends below the list's bottom edge: the last child's
		// overflow plus its height times the rows after it, assuming equal row heights. List
		// height 800, last child bottom 850, rows 100 px high, 3 rows after it: 50 + 300 = 350.
		int position = mMessageList.getLastVisiblePosition();
		int count = mMessageList.getChildCount();
		int offset = 0;
		if (count == 0)
			return 0;
		View v = mMessageList.getChildAt(count - 1);
		offset = v.getBottom() + mMessageList.getTop()
				- mMessageList.getBottom();
		int totalLength = (v.getBottom() - v.getTop())
				* (mMessageList.getAdapter().getCount() - position - 1);
		offset += totalLength;
		return offset;
	}

	// 播放录音
	private void playVoice(View v, boolean isFrom) {
		// The tag is the position set when the row was bound. Playing a device message marks it
		// read in memory and in the store.
		final int position = (Integer) v.getTag();
		RemindMessage message = (RemindMessage) messageadapter
				.getItem(position);
		if (isFrom) {// 是否已读
			if (!message.isRead) {
				message.isRead = true;
				mMessageManager.updateRemindMessageAsync(message.messageId,
						true, null);
			}
		}
		DaldatecPlayer player = DaldatecPlayer.getInstance();
		// A tap on the playing row pauses it and clears the animation; any other tap starts that
		// message.
		if (mCurrentPlayIndex == position && player.isPlaying()) {
			player.pause();
			mCurrentPlayIndex = -1;
			messageadapter.notifyDataSetChanged();
		} else {
			startPlay(message.voiceurl, position);
		}
	}

	// 开始播放
	private void startPlay(final String path, final int position) {
		// mCurrentPlayIndex is set only once the source is prepared, so the animation starts with
		// the sound; completion clears it again.
		DaldatecPlayer.getInstance().setDataSource(path,
				new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mCurrentPlayIndex = position;
						messageadapter.notifyDataSetChanged();

						DaldatecPlayer.getInstance().play(
								new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										mCurrentPlayIndex = -1;
										messageadapter.notifyDataSetChanged();
									}
								});
					}
				});
	}

	// 录音开启
	private void onRecorderStart(View touchView) {
		// Guarded so a second press while recording is ignored. If start() throws, the dialog is
		// hidden, the button restored and mIsRecording stays false, so the coming release does
		// nothing.
		if (!mIsRecording) {
			touchView.setBackgroundResource(R.drawable.shape_corner_line_gray_bg);
			mIsMoveOut = false;
			try {
				mAudioView.setVisibility(View.VISIBLE);
				mAudioRecorder.start();
				showVoiceDialog(0);
				// startRefresh resets mRecordingTime before the first tick.
				startRefresh();
				mIsRecording = true;
				mMicAuth = MicAuth.IDLE;
			} catch (IOException e) {
				e.printStackTrace();
				mAudioView.setVisibility(View.GONE);
				touchView.setBackgroundResource(R.drawable.shape_corner_line_white_view);
				showErrorToast(getString(R.string.recodefailed));
			}
		}
	}

	// 录音完成，进入录音数据处理阶段
	private void onRecorderFinish(View touchView) {
		// Called on release, cancel or from the tick at the time limit, whichever comes first;
		// mIsRecording turns false at the end, so a later release is ignored.
		if (mIsRecording) {
			touchView.setBackgroundResource(R.drawable.shape_corner_line_white_view);
			mAudioView.setVisibility(View.GONE);
			if (this.mAudioRecorder != null) {
				this.mAudioRecorder.stop();
			}
			stopRefresh();
			if (!mIsMoveOut) {
				// A file of 1024 bytes or less is taken as a microphone permission problem. A
				// larger file still needs at least 1000 ms counted: released after 3 ticks gives
				// 600 ms, so the file is deleted and a failure is shown.
				String path = mAudioRecorder.getAmrPath();
				File file = new File(path);
				if (file != null && file.length() > 1024) {
					if (mRecordingTime < MIN_RECORD_TIME) {
						mAudioRecorder.deleteAmrFile();
						showErrorToast(getString(R.string.recodefailed));
					} else {
						UtilsManager utilsManager = ControlManagerEngine
								.getInstance(mActivity).getUtilsManager();
						AddMessageInformation infor = AddMessageAction
								.createMessageInformation();
						// Sent to the open device: duration is the tick-counted milliseconds, type
						// 1, and trigger_action is the play-time choice.
						infor.mac = mMac;
						infor.duration = (int) mRecordingTime;
						infor.uid = userid;
						infor.type = 1;
						infor.voicepath = path;
						infor.trigger_action = whentype;
						// On success the server's message is appended, scrolled into view, marked
						// read and stored locally; on failure the server text is shown.
						AddMessageAction addAction = new AddMessageAction(infor) {
							@Override
							public void failure(Object token, int errcode,
									String msg) {
								showErrorToast(msg);
							}

							@Override
							public void success(Object token,
									RemindMessage object) {
								mData.add(object);
								messageadapter.notifyDataSetChanged();
								mMessageList.setSelection(mMessageList.getCount());
								object.isRead = true;
								mMessageManager.insertRemindMessageAsync(object, null);
								mMessageEmpty.setVisibility(View.GONE);
							}

						};
						utilsManager.addMessage(addAction);
					}

				} else {
					mAudioRecorder.deleteAmrFile();
					showErrorToast(getString(R.string.recodepermission));
				}
			} else {
				if (mAudioRecorder != null) {
					mAudioRecorder.deleteAmrFile();
				}
			}
			mIsRecording = false;
		}
	}

	// 以下为录音计时
	private void startRefresh() {
		// Removes any pending tick before scheduling the first one 200 ms later, so only one tick
		// chain runs.
		mRecordingTime = 0;
		Message msg = mHandler.obtainMessage(REFRESHPOSITION);
		mHandler.removeMessages(REFRESHPOSITION);
		mHandler.sendMessageDelayed(msg, REFRESHSTEP);
	}

	private void stopRefresh() {
		mHandler.removeMessages(REFRESHPOSITION);
	}

	// flag为1时提示松开取消，否则提示上滑取消
	private void showVoiceDialog(int flag) {
		// flag 1 shows the release-to-cancel icon and text; any other value shows the first volume
		// image with the slide-up-to-cancel hint.
		if (flag == 1) {
			mAudioAnim.setBackgroundResource(R.drawable.tx_lyquxiao);
			mAudioViewText.setText(R.string.remind_mic_loosen);
		} else {
			mAudioAnim.setBackgroundResource(R.drawable.tx_lyyinliang1);
			mAudioViewText.setText(R.string.remind_mic_cancel_slide);
		}
	}

	private void refreshRecordNow() {
		if (this.mAudioRecorder != null) {

			// Time advances a fixed 200 per tick, whatever the real delay was.
			this.mRecordingTime += REFRESHSTEP;
			double voiceValue = 0;
			voiceValue = mAudioRecorder.getAmplitude();
			if (!mIsMoveOut) {
				// Amplitude bands roughly 3000 wide choose one of five volume images. While the
				// finger is slid up the cancel image set by showVoiceDialog stays.
				if (voiceValue < 3000.0) {
					mAudioAnim.setBackgroundResource(R.drawable.tx_lyyinliang1);
				} else if (voiceValue > 3000.0 && voiceValue < 6000.0) {
					mAudioAnim.setBackgroundResource(R.drawable.tx_lyyinliang2);
				} else if (voiceValue > 6000.0 && voiceValue < 9000.0) {
					mAudioAnim.setBackgroundResource(R.drawable.tx_lyyinliang3);
				} else if (voiceValue > 9000.0 && voiceValue < 12000.0) {
					mAudioAnim.setBackgroundResource(R.drawable.tx_lyyinliang4);
				} else if (voiceValue > 12000.0) {
					mAudioAnim.setBackgroundResource(R.drawable.tx_lyyinliang5);
				}
			}
		}
	}

	/**
	 * Same scheduling as startRefresh but without resetting the counted time.
	 */
	public void queueNextRefresh() {
		Message msg = mHandler.obtainMessage(REFRESHPOSITION);
		mHandler.removeMessages(REFRESHPOSITION);
		mHandler.sendMessageDelayed(msg, REFRESHSTEP);
	}

	/**
	 * Only selects the device named in a push: sets mMac and mIndex to the matching device. It
	 * loads nothing and does not redraw the list; initDeviceList does both afterwards. Bad JSON is
	 * printed and ignored, and an unknown MAC changes nothing.
	 */
	public void onChangeDevice(String json) {
		boolean empty = TextUtil.isEmpty(json);
		try {
			if (!empty) {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("set_voice_msg")) {
					JSONObject obj = jsonObject.getJSONObject("set_voice_msg");
					RemindMessage message = new MessageParser()
							.parseInner(obj);
					int i = 0;
					for (MessageDevice device : mDevices) {
						if (message.mac.equals(device.mMac)) {
							mMac = device.mMac;
							mIndex = i;
							break;
						}
						i++;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 删除指定消息
	private void onRemoveMessage(RemindMessage message) {
		// Removes the message from the list only; the stored copy is left.
		mData.remove(message);
		messageadapter.notifyDataSetChanged();
	}

	// 根据index删除消息
	private void onRemoveMessage(final int index) {
		// Removes by position, then deletes the stored copy by its message id.
		final RemindMessage message = mData.get(index);
		mData.remove(index);
		messageadapter.notifyDataSetChanged();

		if (message != null) {
			RemindMessageManager.getInstance(mActivity)
					.deleteRemindMessageAsync(message.messageId, null);
		}
	}

	// 获取新消息
	public void onGetNewMessage(String json, boolean select) {
		// Ignored when the text is empty or isActivite is false; bad JSON is printed and ignored.
		if (!TextUtil.isEmpty(json)) {
			if (isActivite()) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("set_voice_msg")) {
						JSONObject obj = jsonObject
								.getJSONObject("set_voice_msg");
						RemindMessage message = new MessageParser()
								.parseInner(obj);
						// A message for another device only sets its red point. With select, it
						// also moves mIndex and mMac to that device and loads its messages. A
						// message for the open device is appended at the bottom.
						// Unknown devices are ignored.
						if (!message.mac.equals(mMac)) {
							int i = 0;
							for (MessageDevice device : mDevices) {
								if (message.mac.equals(device.mMac)) {
									boolean isnotify = false;
									if (select) {
										isnotify = true;
										mIndex = i;
										mMac = message.mac;
										getMessages(0);
									}
									if (device.mIsRead) {
										device.mIsRead = false;
										isnotify = true;
									}
									if (isnotify) {
										deviceadapter.notifyDataSetChanged();
									}
									return;
								}
								i++;
							}
						} else {
							mData.add(message);
							messageadapter.notifyDataSetChanged();
							// Scrolls to the end so the new message is visible.
							mMessageList.setSelection(mMessageList.getCount());
							mMessageEmpty.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 在处理录音和执行录音刷新时判断录音时长
	private void checkRecorderTime() {
		// At 120000 ms counted the recording ends as if released, passing the talk button so its
		// background is restored.
		if (mRecordingTime >= MAX_RECORD_TIME) {
			onRecorderFinish(getView().findViewById(R.id.btn_remind_talk));
		}
	}

	// 长按item listener
	@Override
	public boolean onLongClick(View v) {
		// The position tag comes from binding. The dialog calls back with it, and the range check
		// skips removal if the list shrank meanwhile.
		final int position = (Integer) v.getTag();
		RemindMessageDialog dialog = RemindMessageDialog.newInstance(position);
		dialog.setRemindMessageCallback(new RemindMessageCallback() {

			@Override
			public void onResult(int position) {
				if (mData != null && mData.size() > position) {
					onRemoveMessage(position);
				}
			}

		});
		dialog.show(getFragmentManager(), "deletedialog");
		return true;
	}

}
