/*
 * Shows each device's timed and walk-based love reminders as an expandable list, lets the user
 * toggle, play, edit and delete them, and records voice clips for new reminders. An InitDataTask
 * fills mDeviceInfos and mDeviceDatas, which showList hands to LoveAlertDeviceAdpater; rows and
 * headers reach back into the fragment through reusable listener objects stored as view tags.
 * Changes made in detail or edit screens come back through mListener or callbacks, update the
 * adapter's lists in place and are saved per device by StoreLoveAlertListTask. Voice recording is
 * driven by a press-and-hold touch listener and a Handler tick every 200 ms.
 */
package com.daldatec.music.fragment.remind;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.MyToggle;
import com.daldatec.music.common.ui.remind.WeekDayLinearLayout;
import com.daldatec.music.common.utils.AudioRecorder;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.DaldatecPlayer;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.model.MicAuth;
import com.daldatec.music.model.DaldatecDeviceInfo;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.OpenAlarmAction;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.InductionSource;
import com.daldatec.music.netcontrol.model.LoveAlert;
import com.daldatec.music.netcontrol.model.LoveAlertList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.DeviceManager;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.util.TaskDelegate;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RemindLoveFragment extends BottomBackFragmentBase {

	private TextView mEmptyView = null;

	private ExpandableListView mExpandListView;
	/**
	 * Device groups in display order; InitDataTask puts the current device first and drops devices
	 * whose alert fetch failed.
	 */
	private ArrayList<DaldatecDeviceInfo> mDeviceInfos = null;
	/**
	 * Alert lists keyed by device MAC address; stays null until the first load, which
	 * getDaldatecDeviceData uses to decide whether to fetch.
	 */
	private HashMap<String, LoveAlertList> mDeviceDatas = null;
	private LoveAlertDeviceAdpater mAdapter;

	private AudioRecorder mAudioRecorder;
	private View mAudioView = null;
	private ImageView mAudioAnim = null;
	private TextView mAudioViewText = null;
	/**
	 * Recording limit in milliseconds (5 minutes); at one 200 ms tick per step this is reached
	 * after 1500 ticks.
	 */
	private static final int MAX_RECORD_TIME = 300000;
	/**
	 * Recordings shorter than this many milliseconds are discarded with an error toast.
	 */
	private static final int MIN_RECORD_TIME = 1000;
	/**
	 * Elapsed recording time, grown by REFRESHSTEP on each tick rather than read from a clock.
	 */
	private long mRecordingTime = 0;
	/**
	 * True while the finger has slid far enough up the talk button that releasing will cancel the
	 * recording.
	 */
	private boolean mIsMoveOut = false;
	private boolean mIsRecording = false;
	private MicAuth mMicAuth = MicAuth.IDLE;
	private static final int REFRESHPOSITION = 0;
	private static final int REFRESHSTEP = 200;

	private String MONTHLY_CHAR = null;
	private String MONTH_CHAR = null;
	private String MONTH_DAY_CHAR = null;
	private String ACTION_STR = null;
	private String WALK_STR = null;
	private String TIME_STR = null;

	private boolean mIsPlaying = false;
	/**
	 * alertId of the clip being played, or 0 when nothing plays; getChildView compares it to show
	 * the pause icon on that row.
	 */
	private long mAlertId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The list and recorder are rebuilt on every view creation because onDestroyView clears
		// the list and nulls the recorder.
		mDeviceInfos = new ArrayList<DaldatecDeviceInfo>();
		mAudioRecorder = new AudioRecorder();
		mAudioRecorder.setVioceDirectory(DaldatecAppUtil
				.getCacheVoicesDir(getActivity()).getPath());
		return inflater.inflate(R.layout.remind_sub_love_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: the strings must exist before rows are bound, the list view and empty
		// view must exist before the adapter is attached, and the adapter must exist before data
		// is shown.
		initChar();
		initTitle();
		initView();
		initListViewApdater();
		getDaldatecDeviceData();
	}

	/**
	 * 
	 * @Description: 从网络获取RogenDevice数据
	 */
	private void getDaldatecDeviceData() {
		// The map is only created in the else branch, so the network load runs once per fragment
		// instance; a later call reuses whatever the map and group list currently hold.
		if (mDeviceDatas != null) {
			showContainer(true, false);
			mAdapter.setGroup(mDeviceInfos);
			mAdapter.setData(mDeviceDatas);
		} else {
			showContainer(false);
			mDeviceDatas = new HashMap<String, LoveAlertList>();
			InitDataTask initDataTask = new InitDataTask();
			// The task's onPostExecute fills mDeviceDatas, so the map must be non-null before the
			// task starts.
			TaskDelegate.executeImediate(initDataTask);
		}
	}

	private void initChar() {
		MONTHLY_CHAR = getString(R.string.monthly_char);
		MONTH_CHAR = getString(R.string.month0);
		MONTH_DAY_CHAR = getString(R.string.month_day_char);
		ACTION_STR = getString(R.string.remind_source_action);
		WALK_STR = getString(R.string.walk);
		TIME_STR = getString(R.string.remind_love_detail_time_text);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared collections and empties the adapter, stops the recording tick and
		// releases the recorder so no tick or recording outlives the view.
		mDeviceDatas.clear();
		mDeviceInfos.clear();
		mAdapter.setGroup(null);
		mAdapter.setData(null);
		this.stopRefresh();
		if (mAudioRecorder != null) {
			mAudioRecorder.stop();
			mAudioRecorder = null;
		}
	}

	/**
	 * 
	 * @Description: 初始化界面Title
	 */
	private void initTitle() {
		((TextView) getView().findViewById(R.id.tv_title))
				.setText(R.string.remind_love_title);
	}

	/**
	 * 
	 * @Description: 初始化View
	 */
	private void initView() {
		mExpandListView = (ExpandableListView) getView().findViewById(
				R.id.lv_channel);
		mExpandListView.setFocusable(false);

		mEmptyView = (TextView) getView().findViewById(R.id.internalEmpty);
		mExpandListView.setEmptyView(mEmptyView);

		// The listener toggles the group itself and returns true to consume the click, so the
		// list's default handling does not toggle it a second time; expanding uses no animation.
		mExpandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						if (parent.isGroupExpanded(groupPosition)) {
							parent.collapseGroup(groupPosition);
						} else {
							parent.expandGroup(groupPosition, false);
						}
						return true;
					}
				});

		// The left/right padding dimension is reused as the top padding of the list.
		int topPadding = (int) getResources().getDimension(
				R.dimen.remind_sub_view_padding_left_right);
		mExpandListView.setPadding(0, topPadding, 0, 0);

		// The header is added here, before initListViewApdater sets the adapter, which older
		// ExpandableListView versions require.
		initHeadView();

		getView().findViewById(R.id.tv_addremind).setOnClickListener(
				mClickListener);
		getView().findViewById(R.id.bottom_view).setOnClickListener(
				mClickListener);

		// Recording is press-and-hold: TalkButtonOnTouchListener starts on down and finishes on up
		// or cancel, updating the hint text view it is given.
		getView().findViewById(R.id.btn_remind_talk)
				.setOnTouchListener(
						new TalkButtonOnTouchListener(
								(TextView) getView().findViewById(
										R.id.talk_text)));

		mAudioView = (View) getView().findViewById(R.id.mic_pic_view);
		mAudioView.setVisibility(View.GONE);
		mAudioAnim = (ImageView) getView().findViewById(R.id.mic_anim);
		mAudioViewText = (TextView) getView().findViewById(R.id.mic_text1);
	}

	private void initHeadView() {
		View header = View.inflate(getActivity(),
				R.layout.remind_sub_love_date_view, null);
		TextView date = (TextView) header.findViewById(R.id.today_text);
		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.str_time_format));
		date.setText(format.format(new Date()));
		// Passing false makes the date header non-selectable, so taps on it do nothing.
		mExpandListView.addHeaderView(header, null, false);
	}

	/**
	 * 
	 * @Description: 初始化AdapterView
	 */
	private void initListViewApdater() {
		mAdapter = new LoveAlertDeviceAdpater(getActivity());
		mExpandListView.setAdapter(mAdapter);
	}

	/**
	 * Loads every device's alert list: device selection runs on the UI thread, the blocking
	 * fetches run in the background, and the results are published back into the fragment's shared
	 * fields.
	 */
	class InitDataTask extends
			AsyncTask<Object, Void, HashMap<String, LoveAlertList>> {

		private DeviceInfo mCurrentInfo = null;
		private ArrayList<DaldatecDeviceInfo> localDevices = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Copies the activity's device list and, when the current device is found at an index
			// other than 0, moves it to the front; at index 0 it is already first so nothing
			// moves.
			mDeviceInfos.clear();
			List<DaldatecDeviceInfo> infos = ((MainActivity) getActivity())
					.getDeviceArrayList();
			if (infos != null) {
				mDeviceInfos.addAll(infos);
			}
			mCurrentInfo = getCurrentDevice();
			DaldatecDeviceInfo currentDaldatecInfo = null;
			if (mCurrentInfo != null) {
				for (int i = 0; i < mDeviceInfos.size(); i++) {
					DaldatecDeviceInfo devInfo = mDeviceInfos.get(i);
					if (mCurrentInfo.getMacAddress().equals(
							devInfo.getMacAddress())) {
						if (i != 0) {
							currentDaldatecInfo = devInfo;
						}
						break;
					}
				}
			}
			// 当前设备排在第一位
			if (currentDaldatecInfo != null) {
				mDeviceInfos.remove(currentDaldatecInfo);
				mDeviceInfos.add(0, currentDaldatecInfo);
			}
			// A snapshot of the ordered list, iterated in the background while mDeviceInfos loses
			// failed devices, and used to restore the groups if every fetch fails.
			localDevices = new ArrayList<DaldatecDeviceInfo>();
			localDevices.addAll(mDeviceInfos);
		}

		@Override
		protected HashMap<String, LoveAlertList> doInBackground(
				Object... arg0) {

			HashMap<String, LoveAlertList> result = new HashMap<String, LoveAlertList>();

			DeviceManager manager = DataManagerEngine.getInstance(mActivity)
					.getDeviceManager();
			// One synchronous request per device; only lists with error code 0 are kept, and any
			// other device is dropped from the display list.
			for (DaldatecDeviceInfo devInfo : localDevices) {
				LoveAlertList list = manager.getLoveAlertsSync(devInfo
						.mMacAddress);
				if (list != null && list.getErrorCode() == 0) {
					result.put(devInfo.mMacAddress, list);
				} else {
					mDeviceInfos.remove(devInfo);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, LoveAlertList> result) {
			super.onPostExecute(result);
			mDeviceDatas.clear();
			if (result != null) {
				mDeviceDatas.putAll(result);
			}
			// When every fetch failed, both collections are empty, so the devices are put back;
			// showList then sees devices with no data and shows the network error instead of 'no
			// device'.
			if (mDeviceDatas.isEmpty() && mDeviceInfos.isEmpty()) {
				mDeviceInfos.addAll(localDevices);
			}
			// A resumed fragment shows its container with animation, an added but not resumed one
			// without; a detached fragment shows nothing.
			if (RemindLoveFragment.this.isResumed()) {
				showContainer(true);
				showList();
			} else if (RemindLoveFragment.this.isAdded()) {
				showContainerNoAnimate(true);
				showList();
			}
		}
	}

	/**
	 * Three cases: devices but no data shows the network error text, no devices shows the
	 * no-device text, otherwise the groups and data are bound and the first group is expanded. The
	 * empty view appears when the group list is cleared.
	 */
	private void showList() {
		if (mDeviceDatas.size() == 0 && mDeviceInfos.size() > 0) {
			mAdapter.setGroup(null);
			mEmptyView.setText(R.string.error_network_connect_fail);
		} else if (mDeviceInfos.size() == 0) {
			mAdapter.setGroup(null);
			mEmptyView.setText(R.string.remind_no_device);
		} else {
			mAdapter.setGroup(mDeviceInfos);
			mAdapter.setData(mDeviceDatas);
			mExpandListView.expandGroup(0, true);
		}
	}

	/**
	 * Builds the description of a walk-triggered alert, e.g. 'Action: Walk   Time: 08:00 - 09:00',
	 * from the localized labels and the two converted times.
	 */
	private String getTimeDurationValue(String startTime, String endTime) {
		String lbeginTime = Functions.convertTime(false, startTime);
		String lendTime = Functions.convertTime(false, endTime);

		StringBuilder sTime = new StringBuilder();
		sTime.append(ACTION_STR).append(":").append(" ").append(WALK_STR)
				.append("   ");
		sTime.append(TIME_STR).append(":").append(" ").append(lbeginTime)
				.append(" - ").append(lendTime);

		return sTime.toString();
	}

	/**
	 * modetime selects the layout: 0 gives the period text and time, 1 a month and day date and
	 * time, any other value the monthly label and day and time. Minutes are zero-padded and hours
	 * are not, so 7 h and 5 min gives '7:05'.
	 */
	private String getTimePeriodString(int modetime, Calendar calendar,
			String period) {
		StringBuilder sb = new StringBuilder();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		if (modetime == 0) {
			sb.append(WeekDayLinearLayout.parserPeriod(getActivity(), period))
					.append(" ").append(hour).append(":")
					.append(min > 9 ? min : ("0" + min));
		} else if (modetime == 1) {
			// Calendar months are zero-based, so one is added for display: MONTH 0 shows as 1.
			sb.append(calendar.get(Calendar.MONTH) + 1).append(MONTH_CHAR)
					.append(calendar.get(Calendar.DAY_OF_MONTH))
					.append(MONTH_DAY_CHAR).append("  ").append(hour)
					.append(":").append(min > 9 ? min : ("0" + min));
		} else {
			sb.append(MONTHLY_CHAR)
					.append(calendar.get(Calendar.DAY_OF_MONTH))
					.append(MONTH_DAY_CHAR).append("  ").append(hour)
					.append(":").append(min > 9 ? min : ("0" + min));
		}
		return sb.toString();
	}

	/**
	 * Time alerts take hour and minute from their fields; other alerts parse 'HH:MM' from
	 * startTime, leaving 0:00 when the text is empty, has fewer than two parts or is not numeric.
	 */
	private Calendar getGalendarFromAlarm(LoveAlert alam) {

		Calendar calendar = Calendar.getInstance();
		int hour = 0;
		int minute = 0;
		if (InductionSource.InductionAction.getAction(alam.inductionAction) == InductionSource.InductionAction.TIME) {
			hour = alam.hour;
			minute = alam.minute;
		} else {
			if (!TextUtils.isEmpty(alam.startTime)) {
				String[] timestr = alam.startTime.split(":");
				if (timestr.length >= 2) {
					try {
						hour = Integer.parseInt(timestr[0]);
						minute = Integer.parseInt(timestr[1]);
					} catch (Exception ex) {
					}
				}
			}
		}

		// rate 0 sets only the time of day on today's date, rate 1 also sets day and month, and
		// any other rate sets the day of the current month.
		if (alam.rate == 0) {
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
		} else if (alam.rate == 1) {
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.DAY_OF_MONTH, alam.day);
			calendar.set(Calendar.MONTH, alam.month);
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.DAY_OF_MONTH, alam.day);
		}

		// Shifts the time forward by the zone's offset at that instant: with an offset of +8
		// hours, 07:30 becomes 15:30.
		int offset = calendar.getTimeZone()
				.getOffset(calendar.getTimeInMillis());
		calendar.setTimeInMillis(calendar.getTimeInMillis() + offset);
		return calendar;
	}

	/**
	 * One instance per child row view, reused with the view; setPosition must be called on each
	 * bind so the toggle, play image and row click act on the alert now shown.
	 */
	class HotToggleStateListener implements MyToggle.OnToggleStateListener,
			View.OnClickListener {

		int groupPosition;
		int childPosition;

		public void setPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onToggleState(boolean state) {

			// The new toggle state is sent as 1 for on, 0 for off.
			int i = state ? 1 : 0;
			operateLoveAlert(
					groupPosition,
					(LoveAlert) mAdapter.getChild(groupPosition, childPosition),
					i);
		}

		@Override
		public void onClick(View v) {

			final LoveAlert alert = (LoveAlert) mAdapter.getChild(
					groupPosition, childPosition);
			// Tapping the play image plays or stops the alert's voice clip; tapping anywhere else
			// on the row opens the alert's detail screen wired to mListener.
			if (v.getId() == R.id.remind_hot_image) {
				showNextView(alert);
			} else {
				DaldatecDeviceInfo group = (DaldatecDeviceInfo) mAdapter
						.getGroup(groupPosition);

				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
						.getRemindLoveDetailFragment(alert);
				fragment.setOnLoveAlertChangeListener(mListener);
				goToWithOutPlayViewFragment(fragment);
			}

		}
	}

	/**
	 * Per-group listener for the edit button; its position is rebound on every getGroupView call
	 * and the child position is always 0.
	 */
	class EditButtonListener implements android.view.View.OnClickListener {
		int groupPosition;
		int childPosition;

		public void setPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {

			final LoveAlertList alert = mAdapter.getLoveAlertList(groupPosition);

			// An empty list shows a toast instead of opening the edit screen.
			if (alert.alarms.size() == 0) {
				Toast.makeText(getActivity(), getString(R.string.notitle),
						Toast.LENGTH_SHORT).show();
				return;
			}

			EditLoveAlertFragment alertFragment = new EditLoveAlertFragment(
					alert.alarms, getString(R.string.remind_love_title),
					alert.mac, new EditLoveAlertFragment.OperateLoveAlertCallback() {

						@Override
						public void onSuccess(String msg) {
							// After a successful edit the group's list object, edited by the edit
							// screen, is saved to file and the rows are redrawn.
							StoreLoveAlertListTask task = new StoreLoveAlertListTask(
									alert.mac, alert);
							TaskDelegate.execute(task);
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFail(String msg) {

						}
					});

			RemindLoveFragment.this
					.goToWithOutPlayViewFragment(alertFragment);

		}
	}

	/**
	 * Groups are devices and children are that device's alerts, looked up in mData by MAC address;
	 * every group must have an entry in mData for the child lookups to return a list.
	 */
	class LoveAlertDeviceAdpater extends BaseExpandableListAdapter implements
			ExpandableListAdapter {

		private ArrayList<DaldatecDeviceInfo> mGroup;
		private HashMap<String, LoveAlertList> mData;

		private static final int GROUP_ITEM_RESOURCE = R.layout.remind_sub_love_group_view;
		private static final int CHILD_ITEM_RESOURCE = R.layout.remind_sub_love_group_item_view;

		private String mNumberOpenChar = null;

		private Context context;

		public LoveAlertDeviceAdpater(Context context) {
			this.context = context;
			mGroup = new ArrayList<DaldatecDeviceInfo>();
			mData = new HashMap<String, LoveAlertList>();
			mNumberOpenChar = context.getString(R.string.remind_has_open);
		}

		/**
		 * Both setters copy the given contents into the adapter's own collections, and null clears
		 * them; each call redraws the list.
		 */
		public void setGroup(ArrayList<DaldatecDeviceInfo> group) {
			mGroup.clear();
			if (group != null) {
				mGroup.addAll(group);
			}
			notifyDataSetChanged();
		}

		public void setData(HashMap<String, LoveAlertList> data) {
			mData.clear();
			if (data != null) {
				mData.putAll(data);
			}
			notifyDataSetChanged();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, and child rows are not selectable, so taps reach the row's own
			// click listener instead.
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			HotToggleStateListener hotToggleListener = null;
			LoveAlert loveAlarm = (LoveAlert) getChild(groupPosition,
					childPosition);
			// A new row gets one listener wired to the toggle, the play image and the row itself
			// and kept in the tag; a recycled row reuses the tagged listener, rebound below.
			if (convertView == null) {

				hotToggleListener = new HotToggleStateListener();

				convertView = View.inflate(context, CHILD_ITEM_RESOURCE, null);

				MyToggle toggle = (MyToggle) convertView
						.findViewById(R.id.remind_hot_toggle);
				toggle.setImageRes(R.drawable.mytoggle_2,
						R.drawable.mytoggle_3, R.drawable.mytoggle_1);

				toggle.setOnToggleStateListener(hotToggleListener);

				ImageView image = (ImageView) convertView
						.findViewById(R.id.remind_hot_image);
				image.setOnClickListener(hotToggleListener);

				convertView.setOnClickListener(hotToggleListener);
				convertView.setTag(hotToggleListener);
			} else {
				hotToggleListener = (HotToggleStateListener) convertView
						.getTag();
			}

			hotToggleListener.setPosition(groupPosition, childPosition);

			ImageView image = (ImageView) convertView
					.findViewById(R.id.remind_hot_image);
			TextView name = (TextView) convertView
					.findViewById(R.id.remind_hot_name);
			TextView timeDuration = (TextView) convertView
					.findViewById(R.id.remind_hot_desc);
			MyToggle toggle = (MyToggle) convertView
					.findViewById(R.id.remind_hot_toggle);
			TextView source = (TextView) convertView
					.findViewById(R.id.remind_hot_source);

			if (loveAlarm.enable == 1) {
				toggle.setToggleState(true);
			} else {
				toggle.setToggleState(false);
			}

			// Both branches hide the source label; time alerts show a computed date and period,
			// other alerts the action and start-end times.
			if (loveAlarm.inductionAction == InductionSource.InductionAction.TIME.ordinal()) {
				Calendar calendar = getGalendarFromAlarm(loveAlarm);
				source.setVisibility(View.GONE);
				String period = Functions.getPeriod(false, loveAlarm.hour + ":"
						+ loveAlarm.minute, loveAlarm.period);
				timeDuration.setText(getTimePeriodString(loveAlarm.rate,
						calendar, period));
			} else {
				source.setVisibility(View.GONE);
				timeDuration.setText(getTimeDurationValue(loveAlarm.startTime,
						loveAlarm.endTime));
			}

			// Only the row whose alert is playing shows the pause icon; notifyDataSetChanged after
			// play or stop redraws these icons.
			if (mAlertId == loveAlarm.alertId) {
				image.setBackgroundResource(R.drawable.btn_remind_love_pause);
			} else {
				image.setBackgroundResource(R.drawable.btn_remind_love_play);
			}

			name.setText(loveAlarm.alertName);
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			DaldatecDeviceInfo info = (DaldatecDeviceInfo) this.getGroup(groupPosition);
			EditButtonListener listener = null;
			if (convertView == null) {
				listener = new EditButtonListener();
				convertView = View.inflate(context, GROUP_ITEM_RESOURCE, null);
				convertView.findViewById(R.id.remind_group_edit)
						.setOnClickListener(listener);
				convertView.setTag(listener);
			} else {
				listener = (EditButtonListener) convertView.getTag();
			}
			listener.setPosition(groupPosition, 0);
			TextView nameView = (TextView) convertView
					.findViewById(R.id.remind_group_name);
			TextView numberView = (TextView) convertView
					.findViewById(R.id.remind_group_number);
			ImageView expandIcon = (ImageView) convertView
					.findViewById(R.id.remind_group_expand);
			
			// The group header shows the device name and how many of its alerts are enabled, e.g.
			// '(2' plus the localized label plus ')' for two enabled alerts.
			List<LoveAlert> lists = this.getChilds(groupPosition);
			int openCount = 0;
			for (LoveAlert alarm : lists) {
				if (alarm.enable == 1) {
					openCount++;
				}
			}
			// A LAN device's own name is preferred over the stored device name.
			if (info.mLANDevice != null) {
				nameView.setText(info.mLANDevice.getName());
			} else {
				nameView.setText(info.mDeviceName);
			}
			numberView.setText("(" + openCount + mNumberOpenChar + ")");

			if (isExpanded) {
				expandIcon.setImageResource(R.drawable.remind_goup_up_icon);
			} else {
				expandIcon.setImageResource(R.drawable.remind_goup_down_icon);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			DaldatecDeviceInfo info = mGroup.get(groupPosition);
			String mac = null;
			// The key is the LAN device's MAC when one exists, otherwise the WAN device's MAC;
			// getChild uses the same rule, while getChilds and getLoveAlertList use getMacAddress
			// on the device.
			if (info.mLANDevice == null) {
				mac = info.mWANDevice.mDeviceMac;
			} else {
				mac = info.mLANDevice.getMacAddress();
			}
			LoveAlertList child = mData.get(mac);
			return child.getItems().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroup.get(groupPosition);
		}

		/**
		 * Returns the adapter's own list for the group, so callers that add, replace or remove
		 * items change what the list shows.
		 */
		public List<LoveAlert> getChilds(int groupPosition) {
			DaldatecDeviceInfo info = mGroup.get(groupPosition);
			LoveAlertList child = mData.get(info.getMacAddress());
			return child.getItems();
		}

		public LoveAlertList getLoveAlertList(int groupPosition) {
			DaldatecDeviceInfo info = mGroup.get(groupPosition);
			return mData.get(info.getMacAddress());
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			DaldatecDeviceInfo info = mGroup.get(groupPosition);
			String mac = null;
			if (info.mLANDevice == null) {
				mac = info.mWANDevice.mDeviceMac;
			} else {
				mac = info.mLANDevice.getMacAddress();
			}
			LoveAlertList child = mData.get(mac);
			return child.getItems().get(childPosition);
		}

		@Override
		public int getGroupCount() {
			return mGroup.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

	}

	/**
	 * 
	 * @Description: 将设备的提醒列表保存到本地文件
	 */
	class StoreLoveAlertListTask extends AsyncTask<Object, Void, Void> {

		private LoveAlertList mLoveAlerts;
		private String mMac;

		public StoreLoveAlertListTask(String mac, LoveAlertList list) {
			mMac = mac;
			mLoveAlerts = list;
		}

		@Override
		protected Void doInBackground(Object... params) {
			DataBaseManager.getInstance(mActivity)
					.storeLoveAlertListToFile(mMac, mLoveAlerts);
			return null;
		}
	}

	/**
	 * Receives results from the detail screen: a saved alert replaces the entry with the same
	 * alertId or is added at the top, a deleted alert is removed, and the group's list is saved to
	 * file.
	 */
	private RemindLoveAlertDetailFragment.OnLoveAlertChangeListener mListener = new RemindLoveAlertDetailFragment.OnLoveAlertChangeListener() {

		@Override
		public void onOperateSuccess(boolean isCreated, LoveAlert alarm, String oldMac) {
			List<LoveAlert> currentAlarms = null;
			// Finds the group whose MAC equals the alert's; if none matches, nothing is changed or
			// saved and the list is only redrawn.
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				DaldatecDeviceInfo info = (DaldatecDeviceInfo) mAdapter.getGroup(i);
				if (info.getMacAddress().equals(alarm.macaddr)) {
					currentAlarms = mAdapter.getChilds(i);
					break;
				}
			}

			if (currentAlarms != null) {
				boolean isFind = false;
				for (int i = 0; i < currentAlarms.size(); i++) {
					if (currentAlarms.get(i).alertId == alarm.alertId) {
						currentAlarms.set(i, alarm);
						isFind = true;
						break;
					}
				}
				if (!isFind) {
					currentAlarms.add(0, alarm);
				}
				LoveAlertList alarmList = new LoveAlertList();
				alarmList.alarms = currentAlarms;
				alarmList.mac = alarm.macaddr;
				alarmList.setErrorCode(0);
				StoreLoveAlertListTask task = new StoreLoveAlertListTask(
						alarm.macaddr, alarmList);
				TaskDelegate.execute(task);
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onDelete(long alarmId, String mac) {
			List<LoveAlert> alarms = null;
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				DaldatecDeviceInfo info = (DaldatecDeviceInfo) mAdapter.getGroup(i);
				if (info.getMacAddress().equals(mac)) {
					alarms = mAdapter.getChilds(i);
					break;
				}
			}
			if (alarms != null) {
				// The loop breaks right after the removal because removing during a for-each and
				// then advancing would throw ConcurrentModificationException.
				for (LoveAlert alarm : alarms) {
					if (alarm.alertId == alarmId) {
						alarms.remove(alarm);
						break;
					}
				}
				LoveAlertList alarmList = new LoveAlertList();
				alarmList.alarms = alarms;
				alarmList.mac = mac;
				alarmList.setErrorCode(0);
				StoreLoveAlertListTask task = new StoreLoveAlertListTask(mac,
						alarmList);
				TaskDelegate.execute(task);
				mAdapter.notifyDataSetChanged();
			}
		}

	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			// A ButtonEnableTask is scheduled on the clicked view 500 ms after each click.
			v.postDelayed(new ButtonEnableTask(v), 500);
			switch (v.getId()) {

			case R.id.tv_addremind:
			case R.id.bottom_view:
				// Both the add text and the bottom bar open an empty detail screen, with no voice
				// path and zero duration.
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
						.getRemindLoveDetailFragment("", 0);
				fragment.setOnLoveAlertChangeListener(mListener);
				goToWithOutPlayViewFragment(fragment);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each REFRESHPOSITION tick updates the volume image, queues the next tick in 200 ms and then
	 * checks the time limit; finishing stops the ticks by removing the tick just queued.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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

	class TalkButtonOnTouchListener implements View.OnTouchListener {

		private float mDownY = 0;
		private TextView mTalkTextView;

		public TalkButtonOnTouchListener(TextView tv) {
			mTalkTextView = tv;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false on down without a current device ends the gesture, so no move or up
			// events arrive and no recording starts.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				final DeviceInfo currentInfo = getCurrentDevice();
				if (null == currentInfo) {
					showErrorToast(getString(R.string.str_no_dongdong_device));
					return false;
				}
				mDownY = event.getY();
				onRecorderStart(v);
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY = event.getY();
				// Sliding more than 50 px up enters cancel mode and sliding back to less than 20
				// px above the start leaves it; between the two the previous mode holds.
				if (mDownY - moveY > 50) {
					mIsMoveOut = true;
					showVoiceDialog(1);
				}
				if (mDownY - moveY < 20) {
					mIsMoveOut = false;
					showVoiceDialog(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onRecorderFinish(v);
				break;
			}
			return true;
		}
	}

	private void onRecorderStart(View touchView) {
		// Only one recording at a time; mIsRecording is set only after the recorder starts, so a
		// failed start leaves it false and reverts the button and overlay.
		if (!mIsRecording) {
			touchView
					.setBackgroundResource(R.drawable.shape_corner_line_gray_bg);
			mIsMoveOut = false;
			try {
				mAudioView.setVisibility(View.VISIBLE);
				mAudioRecorder.start();
				showVoiceDialog(0);
				startRefresh();
				mIsRecording = true;
				mMicAuth = MicAuth.IDLE;
			} catch (IOException e) {
				e.printStackTrace();
				mAudioView.setVisibility(View.GONE);
				touchView
						.setBackgroundResource(R.drawable.shape_corner_line_white_view);
				showErrorToast(getString(R.string.recodefailed));
			}
		}
	}

	/**
	 * Outside cancel mode, a file over 1024 bytes recorded for at least 1000 ms opens the detail
	 * screen with the clip; a short recording is deleted with a failure toast, and a small file is
	 * deleted with a permission toast. In cancel mode the file is just deleted.
	 */
	private void onRecorderFinish(View touchView) {
		if (mIsRecording) {
			touchView
					.setBackgroundResource(R.drawable.shape_corner_line_white_view);
			mAudioView.setVisibility(View.GONE);
			if (mAudioRecorder != null) {
				mAudioRecorder.stop();
			}
			stopRefresh();
			if (mIsMoveOut == false) {

				// getAmrPath is read after stop so the path refers to the finished file.
				String path = mAudioRecorder.getAmrPath();
				File file = new File(path);
				if (file != null && file.length() > 1024) {
					if (mRecordingTime < MIN_RECORD_TIME) {
						mAudioRecorder.deleteAmrFile();
						showErrorToast(getString(R.string.recodefailed));
					} else {
						RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
								.getRemindLoveDetailFragment(path,
										mRecordingTime);
						fragment.setOnLoveAlertChangeListener(mListener);
						goToWithOutPlayViewFragment(fragment);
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

	/**
	 * Resets the elapsed time and schedules the first tick; removing pending ticks first keeps
	 * only one tick chain running.
	 */
	private void startRefresh() {
		mRecordingTime = 0;
		Message msg = mHandler.obtainMessage(REFRESHPOSITION);
		mHandler.removeMessages(REFRESHPOSITION);
		mHandler.sendMessageDelayed(msg, REFRESHSTEP);
	}

	private void stopRefresh() {
		mHandler.removeMessages(REFRESHPOSITION);
	}

	private void refreshRecordNow() {
		// Elapsed time counts ticks: 6 ticks give 1200 ms, enough to pass MIN_RECORD_TIME.
		mRecordingTime += REFRESHSTEP;
		double voiceValue = mAudioRecorder.getAmplitude();
		// The amplitude picks one of five volume images in bands of 3000 (below 3000, up to 6000,
		// 9000, 12000 and above); in cancel mode the cancel image is left in place.
		if (mIsMoveOut == false) {
			if (voiceValue < 3000.0) {
				mAudioAnim
						.setBackgroundResource(R.drawable.tx_lyyinliang1);
			} else if ((voiceValue > 3000) && (voiceValue < 6000)) {
				mAudioAnim
						.setBackgroundResource(R.drawable.tx_lyyinliang2);
			} else if ((voiceValue > 6000) && (voiceValue < 9000)) {
				mAudioAnim
						.setBackgroundResource(R.drawable.tx_lyyinliang3);
			} else if ((voiceValue > 9000) && (voiceValue < 12000)) {
				mAudioAnim
						.setBackgroundResource(R.drawable.tx_lyyinliang4);
			} else if (voiceValue > 12000) {
				mAudioAnim
						.setBackgroundResource(R.drawable.tx_lyyinliang5);
			}
		}
	}

	public void queueNextRefresh() {
		Message msg = mHandler.obtainMessage(REFRESHPOSITION);
		mHandler.removeMessages(REFRESHPOSITION);
		mHandler.sendMessageDelayed(msg, REFRESHSTEP);
	}

	/**
	 * Finishes as if the button were released once the limit is reached, passing the talk button
	 * so its background is reset.
	 */
	private void checkRecorderTime() {
		if (mRecordingTime >= MAX_RECORD_TIME) {
			onRecorderFinish(getView().findViewById(R.id.btn_remind_talk));
		}
	}

	/**
	 * Called when playback ends: clears the playing state and redraws so the row's icon returns to
	 * play.
	 */
	private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mIsPlaying = false;
			mAlertId = 0;
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Tapping the alert that is playing stops it; any other tap tries to play the tapped alert.
	 */
	private void showNextView(LoveAlert alert) {
		if (alert != null) {
			if (mIsPlaying && alert.alertId == mAlertId) {
				doPauseAction();
			} else {
				doPlayAction(alert);
			}
		}
	}

	private void doPlayAction(LoveAlert alert) {
		// While any clip plays, a play request for another alert is ignored.
		if (mIsPlaying) {
			return;
		}
		if (alert == null) {
			return;
		}
		String url = alert.voiceurl;
		if (!TextUtils.isEmpty(url)) {
			// The playing state is set as soon as the source is accepted; the rows are redrawn and
			// playback starts in onPrepared, with listener clearing the state at the end.
			boolean success = DaldatecPlayer.getInstance().setDataSource(url,
					new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mAdapter.notifyDataSetChanged();
							DaldatecPlayer.getInstance().play(listener);
						}
					});
			if (success) {
				mIsPlaying = true;
				mAlertId = alert.alertId;
			}
		}
	}

	private void doPauseAction() {
		if (!mIsPlaying) {
			return;
		}
		DaldatecPlayer.getInstance().stop();
		mIsPlaying = false;
		mAlertId = 0;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * flag 1 shows the cancel image and the 'release to cancel' text; any other value shows the
	 * lowest volume image and the 'slide up to cancel' text.
	 */
	private void showVoiceDialog(int flag) {
		if (flag == 1) {
			mAudioAnim.setBackgroundResource(R.drawable.tx_lyquxiao);
			mAudioViewText.setText(R.string.remind_mic_loosen);
		} else {
			mAudioAnim.setBackgroundResource(R.drawable.tx_lyyinliang1);
			mAudioViewText.setText(R.string.remind_mic_cancel_slide);
		}
	}

	/**
	 * Sends an enable or disable request for one alert; the group position and the alert travel in
	 * the token map so the callbacks can find them without captured state.
	 */
	private void operateLoveAlert(final int groupPosition,
			final LoveAlert loveAlert, int enable) {
		UtilsManager utilsManager = ControlManagerEngine.getInstance(mActivity)
				.getUtilsManager();

		OpenAlarmAction.OpenAlarmInformation infor = OpenAlarmAction
				.createOpenAlarmInformation();
		infor.alarmid = loveAlert.alertId;
		infor.enable = enable;
		infor.macaddr = loveAlert.macaddr;
		infor.uid = loveAlert.uid;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("position", groupPosition);
		map.put("lovealert", loveAlert);
		infor.mToken = map;

		OpenAlarmAction openAction = new OpenAlarmAction(infor) {

			@Override
			public void success(Object token, BaseObject obj) {
				if (obj != null && obj.getErrorCode() == 0) {
					RemindLoveFragment.this.showSuccessToast(obj.getErrorDescription());
					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = (HashMap<String, Object>) token;
					LoveAlert alarm = (LoveAlert) map.get("lovealert");
					Integer groupposition = (Integer) map.get("position");
					// On success the alert's local enable flag is flipped and, if the group
					// position is still in range, the group's list is saved to file.
					if (alarm.enable == 0) {
						alarm.enable = 1;
					} else {
						alarm.enable = 0;
					}
					if (groupposition < mAdapter.getGroupCount()) {
						LoveAlertList alarmList = new LoveAlertList();
						alarmList.alarms = mAdapter.getChilds(groupposition);
						alarmList.mac = alarm.macaddr;
						alarmList.setErrorCode(0);
						StoreLoveAlertListTask task = new StoreLoveAlertListTask(
								alarm.macaddr, alarmList);
						TaskDelegate.execute(task);
					}

				} else {
					RemindLoveFragment.this.showErrorToast(obj.getErrorDescription());
				}
				// Rows are redrawn only while the fragment is active; on failure the redraw puts
				// the toggle back to the alert's unchanged state.
				if (RemindLoveFragment.this.isActivite()) {
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				RemindLoveFragment.this.showErrorToast(msg);
				if (RemindLoveFragment.this.isActivite()) {
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		utilsManager.openAlarm(openAction);
	}
}
