/*
 * Builds the screen for creating, editing or sharing a LoveAlert reminder on a device, and for
 * deleting one. A reminder carries either a voice recording or a chosen Music or Channel, and is
 * triggered either at a set time or by an infrared induction on the device. The static factories
 * pack Bundle arguments, onAttach unpacks them into mode flags, and onActivityCreated loads
 * strings, views and data and then renders them. Each dialog callback writes its result into the
 * fields and refreshes the matching text view. Save converts those fields into an AddAlarmAction
 * request, delete sends a DeleteAlarmAction, and the OnLoveAlertChangeListener hears of either on
 * success.
 */
package com.daldatec.music.fragment.remind;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.dialog.RemindDeviceDialog;
import com.daldatec.music.common.ui.dialog.RemindLoveSensorsDialog;
import com.daldatec.music.common.ui.dialog.RemindLoveSleepDialog;
import com.daldatec.music.common.ui.dialog.RemindLoveTimeDialog;
import com.daldatec.music.common.ui.dialog.RemindPeriodDialog;
import com.daldatec.music.common.ui.dialog.RemindTimeDurationDialog;
import com.daldatec.music.common.ui.remind.RemindMicVolumeView;
import com.daldatec.music.common.ui.remind.WeekDayLinearLayout;
import com.daldatec.music.common.utils.AudioRecorder;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.MusicUtils;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.DaldatecPlayer;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.editsong.EditSongTitleFragment;
import com.daldatec.music.model.MicAuth;
import com.daldatec.music.model.DaldatecDeviceInfo;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.AddAlarmAction;
import com.daldatec.music.netcontrol.control.action.DeleteAlarmAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.InductionSource;
import com.daldatec.music.netcontrol.model.InductionSource.InductionAction;
import com.daldatec.music.netcontrol.model.LoveAlert;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.player.model.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Moves the record and play button through four states held in mCurrentView, and drives a 200 ms
 * Handler tick while recording. Field values are filled by initData and then changed only by
 * dialog callbacks, until sendLoveAlert reads them all back out.
 */
public class RemindLoveAlertDetailFragment extends BottomBackFragmentBase
		implements View.OnClickListener {

	/**
	 * Edit mode: isedit makes onAttach read only the stored alarm and ignore every other argument.
	 */
	public static RemindLoveAlertDetailFragment getRemindLoveDetailFragment(
			LoveAlert alarm) {
		RemindLoveAlertDetailFragment fra = new RemindLoveAlertDetailFragment();
		Bundle argument = new Bundle();
		argument.putBoolean("isedit", true);
		argument.putSerializable("alarm", alarm);
		fra.setArguments(argument);
		return fra;
	}

	/**
	 * New reminder from a finished recording; the duration becomes mRecordingTime and is sent
	 * later as the voice duration.
	 */
	public static RemindLoveAlertDetailFragment getRemindLoveDetailFragment(
			String path, long duration) {
		RemindLoveAlertDetailFragment fra = new RemindLoveAlertDetailFragment();
		Bundle argument = new Bundle();
		argument.putString("path", path);
		argument.putLong("duration", duration);
		fra.setArguments(argument);
		return fra;
	}

	/**
	 * With a channel and no isAlarm flag, onAttach sets mIsShareMusic, so the screen becomes a
	 * share form with a send button and no delete.
	 */
	public static RemindLoveAlertDetailFragment getRemindLoveDetailFragment(
			Channel channel) {
		RemindLoveAlertDetailFragment fra = new RemindLoveAlertDetailFragment();
		Bundle argument = new Bundle();
		argument.putSerializable("channel", channel);
		fra.setArguments(argument);
		return fra;
	}

	/**
	 * Stores true under isAlarm, so onAttach keeps the channel as the reminder's sound rather than
	 * switching the screen to sharing.
	 */
	public static RemindLoveAlertDetailFragment getRemindLoveDetailFragment(
			Channel channel, boolean isAlarm) {
		RemindLoveAlertDetailFragment fra = new RemindLoveAlertDetailFragment();
		Bundle argument = new Bundle();
		argument.putSerializable("channel", channel);
		argument.putSerializable("isAlarm", true);
		fra.setArguments(argument);
		return fra;
	}

	/**
	 * A Music with no isAlarm flag also puts the screen into share mode.
	 */
	public static RemindLoveAlertDetailFragment getRemindLoveDetailFragment(
			Music music) {
		RemindLoveAlertDetailFragment fra = new RemindLoveAlertDetailFragment();
		Bundle argument = new Bundle();
		argument.putSerializable("music", music);
		fra.setArguments(argument);
		return fra;
	}

	/**
	 * Notified after a successful delete or save; it may stay null, and every call to it is
	 * guarded by a null check.
	 */
	private OnLoveAlertChangeListener mListener = null;

	public void setOnLoveAlertChangeListener(OnLoveAlertChangeListener l) {
		mListener = l;
	}

	private AudioRecorder mAudioRecorder;

	/**
	 * 5 × 60 × 1000 = 300000 ms; at one 200 ms tick per step, recording stops itself after 1500
	 * ticks.
	 */
	private static final int MAX_RECORD_TIME = 5 * 60 * 1000;

	/**
	 * Recordings shorter than 1000 ms, i.e. fewer than 5 ticks, are discarded in onRecorderFinish.
	 */
	private static final int MIN_RECORD_TIME = 1 * 1000;

	/**
	 * Path of a fresh local recording, set only by the factory or by onRecorderFinish; it takes
	 * priority over mVoiceUrl when saving and playing.
	 */
	private String mLocalPath = null;
	/**
	 * Voice URL of the stored alarm; deleteRecordFile sets it to an empty string so a save clears
	 * the old voice.
	 */
	private String mVoiceUrl = null;
	private LoveAlert mOldAlarm = null;
	private boolean mIsEdit = false;
	private boolean mIsShareMusic = false;
	private boolean mIsAlarm = false;

	/**
	 * Target device for the reminder; onActivityCreated leaves the screen when it is null, so
	 * later code calls it without a null check.
	 */
	private DeviceInfo mCurrentDeviceInfo;

	/**
	 * Arguments are read here, before any view exists, so the mode flags are ready for
	 * initTitleView and initView.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle argument = getArguments();
		mIsEdit = argument.getBoolean("isedit", false);
		if (mIsEdit) {
			mOldAlarm = (LoveAlert) argument.getSerializable("alarm");
		} else {
			// The empty default keeps TextUtils.isEmpty checks working when no recording was
			// passed in.
			mLocalPath = argument.getString("path", "");
			mRecordingTime = argument.getLong("duration", 0);
			mChannel = (Channel) argument.getSerializable("channel");
			mIsAlarm = argument.getBoolean("isAlarm", false);
			mMusic = (Music) argument.getSerializable("music");
			// Share mode is entered only when a sound source was given and the caller did not mark
			// it as an alarm.
			if ((mChannel != null || mMusic != null) && !mIsAlarm) {
				mIsShareMusic = true;
			}
		}
	}

	/**
	 * The recorder is created with the view and writes into the app's voice cache directory;
	 * onDestroyView stops it and deletes its file.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater) {
		mAudioRecorder = new AudioRecorder();
		mAudioRecorder
				.setVioceDirectory(DaldatecAppUtil.getCacheVoicesDir(getActivity())
						.getPath());
		return inflater
				.inflate(R.layout.remind_sub_love_detail_fragment, null);
	}

	/**
	 * Tears down in order: stops playback, cancels the tick, stops the recorder, then deletes both
	 * the local voice file and the recorder's AMR file, so unsent recordings do not stay in the
	 * cache.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DaldatecPlayer.getInstance().stop();
		stopRecordingRefresh();
		if (mAudioRecorder != null) {
			mAudioRecorder.stop();

			deleteVoiceFile();

			mAudioRecorder.deleteAmrFile();
			mAudioRecorder = null;
		}
	}

	private void deleteVoiceFile() {
		if (!TextUtils.isEmpty(mLocalPath)) {
			File file = new File(mLocalPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * The order matters: initChar fills the label strings used by the show methods, and initView
	 * must run before initData because initDataFromOldAlarm sets the volume SeekBar. initData
	 * picks the device, and with none found the fragment backs out before any show method can
	 * dereference it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initChar();
		initTitleView();
		initView();
		initData();
		if (mCurrentDeviceInfo == null) {
			onBackPressed();
		} else {
			initShowView();
		}
	}

	/**
	 * Caches localized fragments used when building the time, repeat and snooze text.
	 */
	private void initChar() {
		EMPTY_CHAR = getString(R.string.str_none);
		WEEKLY_CHAR = getString(R.string.weekly_char);
		MONTHLY_CHAR = getString(R.string.monthly_char);
		MONTH_CHAR = getString(R.string.month0);
		MONTH_DAY_CHAR = getString(R.string.month_day_char);

		NO_TIME_INTERVAL_CHAR = getString(R.string.remind_love_detail_no_interval);
		INTERVAL_CHAR = getString(R.string.interval);
		MINUTE_CHAR = getString(R.string.minute);
		TIMES_CHAR = getString(R.string.str_remind_degree_text);
	}

	/**
	 * In share mode the title and the action button read as share and send; otherwise as reminder
	 * and save. Either way, the button click goes to sendLoveAlert.
	 */
	private void initTitleView() {
		TextView title = (TextView) this.getView().findViewById(R.id.tv_title);
		TextView save = (TextView) this.getView().findViewById(R.id.save);

		if (mIsShareMusic) {
			title.setText(R.string.remind_love_detail_title_share);
			save.setText(R.string.remind_love_detail_title_send);
		} else {
			title.setText(R.string.remind_love_detail_title);
			save.setText(R.string.remind_love_detail_title_save);
		}

		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(this);

	}

	private View mRecordingView = null;
	private TextView mRecordTimeView;
	private RemindMicVolumeView mRecordLeftMicVolumeView;
	private RemindMicVolumeView mRecordRightMicVolumeView;
	private TextView mPlayTextView = null;
	private View mBtnPlayAndRecord = null;

	private TextView mRecordFileNameView = null;
	private TextView mRecordInductionView = null;
	private TextView mTimeHeadView = null;
	private TextView mTimeValueView = null;
	private TextView mRepeatHeadView = null;
	private TextView mRepeatValueView = null;

	private TextView mNameView;
	private View mPenView;
	private View mFinishedView;

	private SeekBar mVolumeSeekBar = null;

	private TextView mDeviceNameView;

	private TextView mMusicNameView = null;

	private View mMusicView = null;
	private View mMusicArrow = null;

	private View mNameViewLayout = null;

	/**
	 * Looks up every view once and wires clicks to onClick; the SeekBar runs 0 to 100 and starts
	 * at mVolume.
	 */
	private void initView() {
		mRecordingView = this.getView().findViewById(
				R.id.remind_recording_mic_view);
		mRecordLeftMicVolumeView = (RemindMicVolumeView) this.getView()
				.findViewById(R.id.remind_mic_left_value);

		mRecordRightMicVolumeView = (RemindMicVolumeView) this.getView()
				.findViewById(R.id.remind_mic_right_value);

		mRecordTimeView = (TextView) this.getView().findViewById(
				R.id.remind_mic_voice_lenght_view);
		mPlayTextView = (TextView) this.getView().findViewById(
				R.id.remind_mic_text_promp);
		mBtnPlayAndRecord = this.getView().findViewById(
				R.id.btn_remind_recorder);
		mRecordFileNameView = (TextView) this.getView().findViewById(
				R.id.remind_voice_file_name);
		mRecordInductionView = (TextView) this.getView().findViewById(
				R.id.remind_source_text);
		mTimeHeadView = (TextView) this.getView().findViewById(
				R.id.remind_time_head);
		mTimeValueView = (TextView) this.getView().findViewById(
				R.id.remind_time_text_value);
		mRepeatHeadView = (TextView) this.getView().findViewById(
				R.id.remind_repeat_head);
		mRepeatValueView = (TextView) this.getView().findViewById(
				R.id.remind_repeat_text_value);
		mMusicNameView = (TextView) this.getView().findViewById(
				R.id.remind_music_name);
		mMusicArrow = this.getView().findViewById(R.id.music_view_arrow);

		mNameView = (TextView) this.getView().findViewById(
				R.id.remind_name_edit_value);
		mPenView = this.getView().findViewById(R.id.remind_pen_icon);

		mFinishedView = this.getView().findViewById(R.id.btn_finish);
		mDeviceNameView = (TextView) this.getView().findViewById(
				R.id.remind_device_text);

		mVolumeSeekBar = (SeekBar) this.getView().findViewById(
				R.id.volume_position);
		mVolumeSeekBar.setMax(100);
		mVolumeSeekBar.setProgress(mVolume);

		this.getView().findViewById(R.id.remind_music_name);

		this.getView().findViewById(R.id.btn_remind_mic_delete)
				.setOnClickListener(this);
		this.getView().findViewById(R.id.remind_source_view)
				.setOnClickListener(this);
		this.getView().findViewById(R.id.remind_time_view)
				.setOnClickListener(this);
		this.getView().findViewById(R.id.remind_repeat_view)
				.setOnClickListener(this);
		this.getView().findViewById(R.id.remind_device_view)
				.setOnClickListener(this);

		this.getView().findViewById(R.id.remind_love_title_view)
				.setOnClickListener(this);

		mNameViewLayout = this.getView()
				.findViewById(R.id.remind_edit_btn_view);

		this.getView().findViewById(R.id.btn_pen).setOnClickListener(this);

		mFinishedView.setOnClickListener(this);
		mBtnPlayAndRecord.setOnClickListener(this);
		mMusicView = this.getView().findViewById(R.id.remind_music_view);
		mNameView.setOnClickListener(this);

		// In share mode the music row gets no click listener, its arrow is hidden and the delete
		// area is removed, so the chosen sound and the reminder itself cannot be changed or
		// deleted.
		if (!mIsShareMusic) {
			mMusicView.setOnClickListener(this);
			this.getView().findViewById(R.id.btn_remind_delete)
					.setOnClickListener(this);
		} else {
			this.getView().findViewById(R.id.delete_view)
					.setVisibility(View.GONE);
			mMusicArrow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Edit mode copies the stored alarm into the fields; otherwise defaults are used, with the
	 * music type taken from the arguments.
	 */
	private void initData() {
		if (mIsEdit) {
			initDataFromOldAlarm();
		} else {
			initDefaultData();
		}
	}

	/**
	 * Working copy of the reminder, edited by the dialogs and read back by sendLoveAlert.
	 */
	private long mAlertId = 0;
	private String mLoveAlertName = "";
	private InductionAction mAction = InductionAction.TIME;

	private String mStartTime = null;
	private String mEndTime = null;
	private Calendar mCalendar = null;
	/**
	 * Time mode as used in the display and save code: 0 is a weekly period, 1 a month and day, 2 a
	 * day of every month.
	 */
	private int mTimeMode = 1;

	private String mPeriod = null;
	private int mRepeatCount = 1;

	private int mInterval = 0;
	private int mIntervalTimes = 0;

	private Channel mChannel = null;

	private Music mMusic = null;
	/**
	 * Sound type as used here: 1 is a Channel, 2 and 3 are a Music, 0 or -1 means none.
	 */
	private int mMusicType = -1;
	private int mVolume = 30;

	private String EMPTY_CHAR = null;
	private String WEEKLY_CHAR = null;
	private String MONTHLY_CHAR = null;
	private String MONTH_CHAR = null;
	private String MONTH_DAY_CHAR = null;

	private String NO_TIME_INTERVAL_CHAR = null;
	private String INTERVAL_CHAR = null;
	private String MINUTE_CHAR = null;
	private String TIMES_CHAR = null;

	/**
	 * Rebuilds fields from the stored alarm. For a timed alarm the period is computed from
	 * hour:minute; otherwise it is computed from the stored start time. Timed alarms keep snooze
	 * interval and count, and get a fixed 08:00–21:00 window; induction alarms keep their window
	 * and repeat count.
	 */
	private void initDataFromOldAlarm() {
		if (mOldAlarm != null) {
			mAlertId = mOldAlarm.alertId;

			mLoveAlertName = mOldAlarm.alertName;

			mTimeMode = mOldAlarm.rate;
			mAction = InductionAction.getAction(mOldAlarm.inductionAction);

			mPeriod = mOldAlarm.period;

			if (mAction == InductionAction.TIME) {
				mPeriod = Functions.getPeriod(
						false,
						new StringBuilder().append(mOldAlarm.hour).append(":")
								.append(mOldAlarm.minute).toString(),
						mOldAlarm.period);
			} else {
				mPeriod = Functions.getPeriod(false, mOldAlarm.startTime,
						mOldAlarm.period);
			}

			// Must run after mAction is set, because getGalendarFromAlarm picks hour and minute by
			// action.
			mCalendar = getGalendarFromAlarm(mOldAlarm);

			if (mAction == InductionAction.TIME) {
				mInterval = mOldAlarm.interval;
				mIntervalTimes = mOldAlarm.intervalTimes;

				mStartTime = "08:00";
				mEndTime = "21:00";
			} else {
				mStartTime = Functions.convertTime(false, mOldAlarm.startTime);
				mEndTime = Functions.convertTime(false, mOldAlarm.endTime);
				mRepeatCount = mOldAlarm.repeatCount;
			}
			// Falls back to the current device when the alarm's MAC matches no known device.
			mCurrentDeviceInfo = getDeviceInfoFromMac(mOldAlarm.macaddr);
			if (mCurrentDeviceInfo == null) {
				mCurrentDeviceInfo = getCurrentDevice();
			}
			mMusicType = mOldAlarm.vtype;
			// Rebuilds only the id, source and name of the sound, which is all that display and
			// save read.
			if (mMusicType == 3 || mMusicType == 2) {
				mMusic = new Music();
				mMusic.mId = mOldAlarm.listid;
				mMusic.mSrc = mOldAlarm.listsrc;
				mMusic.mName = mOldAlarm.listname;
			} else if (mMusicType == 1) {
				mChannel = new Channel();
				mChannel.mListId = mOldAlarm.listid;
				mChannel.mListSrc = mOldAlarm.listsrc;
				mChannel.mListName = mOldAlarm.listname;
			}
			mVoiceUrl = mOldAlarm.voiceurl;
			mVolume = mOldAlarm.volume;
			mVolumeSeekBar.setProgress(mVolume);
		} else {
			mIsEdit = false;
			initDefaultData();
		}

		// An empty period is replaced with the full weekly period, so the weekday text always has
		// a value.
		if (TextUtils.isEmpty(mPeriod)) {
			mPeriod = WeekDayLinearLayout.getFullPeriod();
		}
	}

	/**
	 * New reminders default to an infrared trigger, tomorrow's date, weekly mode over all days, no
	 * snooze, one repeat and an 08:00–21:00 window.
	 */
	private void initDefaultData() {
		mAction = InductionAction.INFRARED;
		mCalendar = Calendar.getInstance();
		mCalendar.add(Calendar.DAY_OF_YEAR, 1);

		mLoveAlertName = getString(R.string.remind_love_title);

		mTimeMode = 0;
		mPeriod = WeekDayLinearLayout.getFullPeriod();

		mInterval = 0;
		mIntervalTimes = 0;
		mRepeatCount = 1;

		mStartTime = "08:00";
		mEndTime = "21:00";

		mCurrentDeviceInfo = getCurrentDevice();
		// Type 3 is used for a passed-in Music; type 2 only arrives from a stored alarm or from
		// the music picker.
		if (mChannel != null) {
			mMusicType = 1;
		} else if (mMusic != null) {
			mMusicType = 3;
		} else {
			mMusicType = 0;
		}
	}

	/**
	 * Shows the play controls when a voice exists, taken from the stored alarm in edit mode and
	 * from the local path otherwise; with no voice it shows the record controls.
	 */
	private void initShowView() {
		String path = null;
		if (mOldAlarm != null) {
			path = mOldAlarm.voiceurl;
		} else {
			path = mLocalPath;
		}
		recordDataView(path);
		showAlertMusicDataView();
		showTitleNameView();
		showInducationView();
		showDeviceNameView();
	}

	/**
	 * Turns stored fields into a local Calendar. The hour and minute come from the alarm for timed
	 * alerts and from the "HH:mm" start time otherwise. An unparsable start time leaves them at
	 * 0:00. Mode 0 sets only the time, mode 1 also sets the day and month, and mode 2 also sets
	 * the day.
	 */
	private Calendar getGalendarFromAlarm(LoveAlert alam) {
		Calendar calendar = Calendar.getInstance();
		int hour = 0;
		int minute = 0;
		if (mAction == InductionAction.TIME) {
			hour = alam.hour;
			minute = alam.minute;
		} else {
			if (!TextUtils.isEmpty(alam.startTime)) {
				String[] timestr = alam.startTime.split(":");
				if (timestr.length >= 2) {
					try {
						hour = Integer.parseInt(timestr[0]);
						minute = Integer.parseInt(timestr[1]);
					} catch (Exception e) {
					}
				}
			}
		}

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
		// stored times are shifted by the local time zone offset
		int offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
		calendar.setTimeInMillis(calendar.getTimeInMillis() + offset);
		return calendar;
	}

	/**
	 * Every branch enables the music row; only the label changes, and it falls back to the
	 * no-music text when no name is available.
	 */
	private void showAlertMusicDataView() {
		if (mMusicType == 1 && mChannel != null) {
			String name = mChannel.getListName();
			mMusicNameView.setText(name);
			mMusicView.setEnabled(true);
		} else if ((mMusicType == 2 || mMusicType == 3) && mMusic != null) {
			String name = mMusic.mName;
			if (TextUtils.isEmpty(name)) {
				mMusicNameView.setText(R.string.remind_love_detail_no_music);
			} else {
				mMusicNameView.setText(name);
			}
			mMusicView.setEnabled(true);
		} else {
			mMusicNameView.setText(R.string.remind_love_detail_no_music);
			mMusicView.setEnabled(true);
		}
	}

	private void showTitleNameView() {
		mNameView.setText(mLoveAlertName);
	}

	/**
	 * The row headings and values depend on the trigger: timed alerts show time and snooze, and
	 * other alerts show the active window and the repeat days.
	 */
	private void showInducationView() {
		mRecordInductionView.setText(getInductionString(
				mCurrentDeviceInfo.getName(), mAction));

		if (mAction == InductionAction.TIME) {
			showInductionTimeView();
		} else {
			showInductionDurationView();
		}
	}

	private void showInductionTimeView() {
		mTimeHeadView.setText(getString(R.string.remind_love_detail_time_text));
		mRepeatHeadView
				.setText(getString(R.string.remind_love_detail_sleep_text));

		mTimeValueView.setText(getTimeString(mTimeMode, mCalendar, mPeriod));
		mRepeatValueView.setText(getSleepString(mInterval, mIntervalTimes));
	}

	private void showInductionDurationView() {
		mTimeHeadView
				.setText(getString(R.string.remind_love_detail_duration_text));
		mRepeatHeadView
				.setText(getString(R.string.remind_love_detail_repeat_text));

		mTimeValueView.setText(getTimeDurationValue(mStartTime, mEndTime));
		mRepeatValueView.setText(getTimePeriodString(mTimeMode, mCalendar,
				mPeriod));
	}

	/**
	 * Formats with minutes padded to two digits. Mode 0 gives "<weekdays> 8:05", mode 1 shifts the
	 * zero-based month by one (MONTH 0, day 3 → "1<month>3<day> 8:05"), and mode 2 gives the
	 * monthly prefix, day and time.
	 */
	private String getTimeString(int modetime, Calendar calendar, String period) {
		StringBuilder sb = new StringBuilder();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		if (modetime == 0) {
			sb.append(WeekDayLinearLayout.parserPeriod(getActivity(), period))
					.append(" ").append(hour).append(":")
					.append(min > 9 ? min : ("0" + min));
		} else if (modetime == 1) {
			sb.append(calendar.get(Calendar.MONTH) + 1).append(MONTH_CHAR)
					.append(calendar.get(Calendar.DAY_OF_MONTH))
					.append(MONTH_DAY_CHAR).append(" ").append(hour)
					.append(":").append(min > 9 ? min : ("0" + min));
		} else {
			sb.append(MONTHLY_CHAR)
					.append(calendar.get(Calendar.DAY_OF_MONTH))
					.append(MONTH_DAY_CHAR).append(" ").append(hour)
					.append(":").append(min > 9 ? min : ("0" + min));
		}

		return sb.toString();
	}

	/**
	 * Same date text as getTimeString, without hour and minute.
	 */
	private String getTimePeriodString(int modetime, Calendar calendar,
			String period) {
		StringBuilder sb = new StringBuilder();
		if (modetime == 0) {
			sb.append(WeekDayLinearLayout.parserPeriod(getActivity(), period));
		} else if (modetime == 1) {
			sb.append(calendar.get(Calendar.MONTH) + 1).append(MONTH_CHAR)
					.append(calendar.get(Calendar.DAY_OF_MONTH))
					.append(MONTH_DAY_CHAR);
		} else {
			sb.append(getString(R.string.monthly_char))
					.append(calendar.get(Calendar.DAY_OF_MONTH))
					.append(MONTH_DAY_CHAR);
		}

		return sb.toString();
	}

	/**
	 * An interval of 0 means no snooze; for example, interval 5 and times 3 give "<interval> 5
	 * <minute> 3 <times>".
	 */
	private String getSleepString(int interval, int intervalTimes) {
		StringBuilder sb = new StringBuilder();
		if (interval == 0) {
			sb.append(NO_TIME_INTERVAL_CHAR);
		} else {
			sb.append(INTERVAL_CHAR).append(" ").append(interval).append(" ")
					.append(MINUTE_CHAR).append(" ").append(intervalTimes)
					.append(" ").append(TIMES_CHAR);
		}

		return sb.toString();
	}

	private String getTimeDurationValue(String startTime, String endTime) {
		StringBuilder sTime = new StringBuilder();
		sTime.append(startTime).append(" - ").append(endTime);
		return sTime.toString();
	}

	/**
	 * Resets mRepeatCount to 1 when it is zero or below, then formats the argument as "<n>
	 * <times>".
	 */
	private String getRepeatString(int repeatcout) {
		StringBuilder sb = new StringBuilder();
		if (mRepeatCount <= 0) {
			mRepeatCount = 1;
		}

		sb.append(repeatcout).append(" ").append(TIMES_CHAR);
		return sb.toString();
	}

	/**
	 * Builds the text from mAction, not from the second argument: infrared gives "<device>,<walk
	 * text>" and any other action gives the time-source text.
	 */
	private String getInductionString(String devName,
			InductionAction inductionType) {

		StringBuilder sb = new StringBuilder();
		if (mAction == InductionAction.INFRARED) {
			sb.append(devName)
					.append(",")
					.append(getString(R.string.walk));
		} else {
			sb.append(getString(R.string.remind_love_detail_source_time));
		}
		return sb.toString();
	}

	private void showDeviceNameView() {
		String name = mCurrentDeviceInfo.getName();
		mDeviceNameView.setText(name);
	}

	/**
	 * States of the record and play button; showNextView dispatches on the current one.
	 */
	public interface CURRENTVIEWTYPE {
		int PLAY = 0;

		int PAUSE = 1;

		int RECORDER = 2;

		int RECORDING = 3;
	}

	private int mCurrentView = CURRENTVIEWTYPE.PLAY;

	/**
	 * Reset to IDLE each time recording starts.
	 */
	private MicAuth mMicAuth = MicAuth.IDLE;

	private boolean mIsPlaying = false;

	/**
	 * A voice path gives its file name, read from four characters past the last slash onward, and
	 * the play state; no path gives the record state.
	 */
	private void recordDataView(String path) {
		if (TextUtils.isEmpty(path)) {
			mRecordFileNameView
					.setText(R.string.remind_love_detail_no_voice);
			showRecordView();
		} else {
			String voiceName = path.substring(path.lastIndexOf("/") + 4);
			mRecordFileNameView.setText(voiceName);
			showPlayView();
		}
	}

	/**
	 * Each show method sets mCurrentView together with the button look, so the next tap runs the
	 * action matching what is shown.
	 */
	private void showPlayView() {
		mCurrentView = CURRENTVIEWTYPE.PLAY;
		mPlayTextView
				.setText(R.string.remind_love_detail_mic_audition);
		mPlayTextView.setVisibility(View.VISIBLE);

		mRecordingView.setVisibility(View.GONE);

		mBtnPlayAndRecord
				.setBackgroundResource(R.drawable.btn_remind_love_detail_play);
	}

	private void showPauseView() {
		mCurrentView = CURRENTVIEWTYPE.PAUSE;

		mPlayTextView
				.setText(R.string.remind_love_detail_mic_audition);

		mPlayTextView.setVisibility(View.VISIBLE);
		mRecordingView.setVisibility(View.GONE);
		mBtnPlayAndRecord.setBackgroundResource(R.drawable.btn_remind_love_detail_pause);
	}

	private void showRecordView() {
		mCurrentView = CURRENTVIEWTYPE.RECORDER;
		mPlayTextView.setText(R.string.remind_love_detail_mic_recorder);
		mPlayTextView.setVisibility(View.VISIBLE);

		mRecordingView.setVisibility(View.GONE);
		mBtnPlayAndRecord
				.setBackgroundResource(R.drawable.btn_remind_love_detail_recorder);
	}

	/**
	 * Hides the prompt and shows the level meters that refreshRecordNow updates.
	 */
	private void showRecordingView() {
		mCurrentView = CURRENTVIEWTYPE.RECORDING;
		mRecordingView.setVisibility(View.VISIBLE);
		mPlayTextView.setVisibility(View.GONE);

		mBtnPlayAndRecord.setBackgroundResource(R.drawable.btn_remind_love_detail_recording);
	}

	/**
	 * Removes the local recording. In edit mode it also blanks mVoiceUrl, so a save sends an empty
	 * voice URL. The UI then returns to the record state.
	 */
	private void deleteRecordFile() {
		if (!TextUtils.isEmpty(mLocalPath)) {
			deleteFile(mLocalPath);
			mLocalPath = null;
		}

		if (mIsEdit && !TextUtils.isEmpty(mOldAlarm.voiceurl)) {
			mVoiceUrl = "";
		}

		recordDataView(null);
	}

	/**
	 * One button cycles the states: play leads to pause after preparing, pause goes back to play,
	 * record goes to recording, and recording goes back to play or record depending on whether a
	 * file was kept.
	 */
	private void showNextView() {
		switch (mCurrentView) {
		case CURRENTVIEWTYPE.PLAY:
			doPlayAction();
			break;
		case CURRENTVIEWTYPE.PAUSE:
			doPauseAction();
			break;
		case CURRENTVIEWTYPE.RECORDER:
			doRecordingAction();
			break;
		case CURRENTVIEWTYPE.RECORDING:
			doStopRecordingAction();
			break;
		}
	}

	/**
	 * Plays the local recording first and the stored alarm's voice URL second. The pause view
	 * appears only once the player reports it is prepared, and the completion listener resets to
	 * the play view.
	 */
	private void doPlayAction() {
		if (!mIsPlaying) {
			String path = null;
			if (!TextUtils.isEmpty(mLocalPath)) {
				path = mLocalPath;
			} else if (mOldAlarm != null) {
				path = mOldAlarm.voiceurl;
			} else {
				return;
			}
			boolean success = DaldatecPlayer.getInstance().setDataSource(path,
					new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							showPauseView();
							DaldatecPlayer.getInstance().play(listener);
						}
					});

			// mIsPlaying is set only when the data source was accepted; it also blocks voice
			// deletion while playback runs.
			if (success) {
				mIsPlaying = true;
			}
		}
	}

	private void doPauseAction() {
		if (mIsPlaying) {
			DaldatecPlayer.getInstance().stop();
			mIsPlaying = false;
			showPlayView();
		}
	}

	private void doRecordingAction() {
		if (onRecorderStart()) {
			showRecordingView();
		}
	}

	private void doStopRecordingAction() {
		onRecorderFinish();
	}

	private void deleteFile(String path) {
		File file = new File(path);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Runs when playback ends, so the button returns to play without a tap.
	 */
	private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

		public void onCompletion(MediaPlayer mp) {
			mIsPlaying = false;
			showPlayView();
		}
	};

	/**
	 * Opens the ring picker seeded with the current sound's type, id, source and name; the choice
	 * comes back through mMusicSelectListener.
	 */
	private void showMusicView() {
		long id = 0;
		int src = 0;
		String name = "";

		if ((mMusicType == 2 || mMusicType == 3) && mMusic != null) {
			id = mMusic.mId;
			src = mMusic.mSrc;
			name = mMusic.mName;
		} else if (mMusicType == 1 && mChannel != null) {
			id = mChannel.mListId;
			src = mChannel.mListSrc;
			name = mChannel.mListName;
		}

		RingsFragment fragement = RingsFragment.getRingsFragment(mMusicType,
				id, src, name, false);
		fragement.setOnMusicSelectListener(mMusicSelectListener);
		goToWithOutPlayViewFragment(fragement);
	}

	private RingsFragment.OnMusicSelectListener mMusicSelectListener = new RingsFragment.OnMusicSelectListener() {

		// A channel is accepted only with a positive list id, and it switches the type to 1.
		public void onResult(int type, Channel channel) {
			if (channel != null && channel.mListId > 0) {
				mMusicType = 1;
				mChannel = channel;
				if (isActivite()) {
					showAlertMusicDataView();
				}
			}
		}

		// A music is accepted only with a positive id different from the current one, and it takes
		// the picker's type. The view updates only while isActivite allows it.
		public void onResult(int type, Music music) {
			if (music != null && music.mId > 0
					&& (mMusic == null || mMusic.mId != music.mId)) {
				mMusicType = type;
				mMusic = music;
				if (isActivite()) {
					showAlertMusicDataView();
				}
			}
		}
	};

	private RemindLoveSensorsDialog.RemindSensorCallback mSensorsListener = new RemindLoveSensorsDialog.RemindSensorCallback() {

		// Changing the trigger also changes which headings and values are shown, so the whole
		// induction block is redrawn.
		public void onResult(InductionSource source) {
			mAction = source.mInductionAction;
			showInducationView();
		}
	};

	private RemindTimeDurationDialog.RemindTimeDurationCallback mTimeDurationListener = new RemindTimeDurationDialog.RemindTimeDurationCallback() {

		// Only the value view is updated; the heading is left unchanged.
		public void onResult(String startTime, String endTime) {
			mStartTime = startTime;
			mEndTime = endTime;

			StringBuilder sTime = new StringBuilder();
			sTime.append(startTime).append(" - ").append(endTime);

			mTimeValueView.setText(sTime);
		}
	};

	private RemindLoveTimeDialog.RemindTimeCallback mTimeListener = new RemindLoveTimeDialog.RemindTimeCallback() {

		public void onResult(int timeMode, Calendar calendar, String period) {
			mTimeMode = timeMode;
			mCalendar = calendar;
			mPeriod = period;

			mTimeValueView.setText(getTimeString(mTimeMode, mCalendar, mPeriod));
		}
	};

	private RemindPeriodDialog.RemindTimePeriodCallback mPeriodListener = new RemindPeriodDialog.RemindTimePeriodCallback() {

		public void onResult(int timeMode, Calendar calendar, String string) {
			mTimeMode = timeMode;
			mCalendar = calendar;
			mPeriod = string;
			mRepeatValueView
					.setText(getTimePeriodString(mTimeMode, mCalendar, mPeriod));
		}
	};

	private RemindLoveSleepDialog.RemindSleepCallback mRemindSleepListener = new RemindLoveSleepDialog.RemindSleepCallback() {

		public void onResult(boolean isCloseSleep, int interval, int times) {
			if (isCloseSleep) {
				mInterval = 0;
				mIntervalTimes = 0;
			} else {
				mInterval = interval;
				mIntervalTimes = times;
			}
			mRepeatValueView
					.setText(getSleepString(mInterval, mIntervalTimes));
		}
	};

	/**
	 * An unknown MAC leaves the device unchanged. The induction text is rebuilt because it
	 * includes the device name.
	 */
	private RemindDeviceDialog.RemindDeviceCallback mRemindDeviceListener = new RemindDeviceDialog.RemindDeviceCallback() {

		public void onResult(String mac) {
			DeviceInfo info = getDeviceInfoFromMac(mac);
			if (info != null) {
				mCurrentDeviceInfo = info;
				showDeviceNameView();
				mRecordInductionView.setText(getInductionString(
						mCurrentDeviceInfo.getName(), mAction));
			}
		}
	};

	/**
	 * New, unsaved reminders just close; stored ones ask for confirmation first.
	 */
	private void deleteLoveRemind() {
		if (mIsEdit) {
			showAlertDeleteDialog();
		} else {
			onBackPressed();
		}
	}

	/**
	 * Sends a delete for the stored alarm id and MAC. Only error code 0 counts as success: it
	 * shows a toast, notifies the listener with the old id and MAC, and closes the screen. A
	 * failure only shows the message.
	 */
	private void deleteAlertNet() {
		UtilsManager utilsManager = ControlManagerEngine
				.getInstance(mActivity).getUtilsManager();
		DeleteAlarmAction.DeleteAlarmInformation infor = DeleteAlarmAction
				.createAlarmInformation();
		infor.alarmid = mOldAlarm.alertId;
		infor.mac = mOldAlarm.macaddr;
		infor.uid = mActivity.getLoginUserId();
		DeleteAlarmAction deleteAction = new DeleteAlarmAction(infor) {
			public void success(Object token, BaseObject obj) {

				if (obj != null && obj.getErrorCode() == 0) {
					showSuccessToast(obj.getErrorDescription());
					if (mListener != null) {
						mListener.onDelete(mOldAlarm.alertId, mOldAlarm.macaddr);
					}
					onBackPressed();
				}
			};

			public void failure(Object token, int errcode, String msg) {
				showErrorToast(msg);
			};
		};

		utilsManager.deleteAlarm(deleteAction);
	}

	/**
	 * The right button confirms the network delete; the left one only dismisses.
	 */
	private void showAlertDeleteDialog() {
		CommonDialog dialog = CommonDialog.newInstance(getActivity(),
				getString(R.string.delete_love_alert_text),
				getString(R.string.btn_cancel),
				getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			public void onRightBtnClick(Dialog dialog) {
				dialog.dismiss();
				deleteAlertNet();
			}

			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private static final int REFRESHPOSITION = 0;
	private static final int REFRESHSTEP = 200;
	/**
	 * Passed to the name editor, which then uses it as its mode for the reminder title.
	 */
	private static final int REMIND_TITLE = 3;

	/**
	 * Milliseconds recorded, counted in 200 ms ticks; a factory argument can seed it.
	 */
	private long mRecordingTime = 0;
	private boolean mRecording = false;

	/**
	 * Resets the counter and schedules the first tick. Removing pending messages first keeps
	 * exactly one tick queued.
	 */
	private void startRecordingRefresh() {
		mRecordingTime = 0;
		Message msg = mHandler.obtainMessage(REFRESHPOSITION);
		mHandler.removeMessages(REFRESHPOSITION);
		mHandler.sendMessageDelayed(msg, REFRESHSTEP);
	}

	private void stopRecordingRefresh() {
		mHandler.removeMessages(REFRESHPOSITION);
	}

	/**
	 * Each tick updates the meters and time, queues the next tick, then checks the limit. Because
	 * the next tick is queued before the check, onRecorderFinish's removal of pending messages
	 * cancels it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHPOSITION: {
				refreshRecordNow();
				queueNextRefresh();
				checkRecorderTime();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Buckets the amplitude into six meter levels; for example, 4500 falls in 3000–6000 and shows
	 * 40 on both meters. The elapsed time is shown in whole seconds.
	 */
	private void refreshRecordNow() {
		if (mAudioRecorder != null) {
			mRecordingTime += REFRESHSTEP;
			double voiceValue = mAudioRecorder.getAmplitude();
			if (voiceValue <= 1000) {
				mRecordLeftMicVolumeView.setCurrentValue(0);
				mRecordRightMicVolumeView.setCurrentValue(0);
			} else if (voiceValue > 1000 && voiceValue <= 3000) {
				mRecordLeftMicVolumeView.setCurrentValue(20);
				mRecordRightMicVolumeView.setCurrentValue(20);
			} else if (voiceValue > 3000 && voiceValue <= 6000) {
				mRecordLeftMicVolumeView.setCurrentValue(40);
				mRecordRightMicVolumeView.setCurrentValue(40);
			} else if (voiceValue > 6000 && voiceValue <= 9000) {
				mRecordLeftMicVolumeView.setCurrentValue(60);
				mRecordRightMicVolumeView.setCurrentValue(60);
			} else if (voiceValue > 9000 && voiceValue <= 12000) {
				mRecordLeftMicVolumeView.setCurrentValue(80);
				mRecordRightMicVolumeView.setCurrentValue(80);
			} else if (voiceValue > 12000) {
				mRecordLeftMicVolumeView.setCurrentValue(100);
				mRecordRightMicVolumeView.setCurrentValue(100);
			}

			mRecordTimeView.setText(MusicUtils.makeTimeString(getActivity(),
					mRecordingTime / 1000));
		}
	}

	public void queueNextRefresh() {
		Message msg = mHandler.obtainMessage(REFRESHPOSITION);
		mHandler.removeMessages(REFRESHPOSITION);
		mHandler.sendMessageDelayed(msg, REFRESHSTEP);
	}

	/**
	 * Stops recording automatically once 300000 ms have been counted.
	 */
	private void checkRecorderTime() {
		if (mRecordingTime >= MAX_RECORD_TIME) {
			onRecorderFinish();
		}
	}

	/**
	 * Returns false and leaves the UI unchanged when the recorder cannot start; on success, ticks
	 * begin and mRecording is set so that saving can stop recording first.
	 */
	private boolean onRecorderStart() {
		try {
			mAudioRecorder.start();
			startRecordingRefresh();
			mMicAuth = MicAuth.IDLE;
			mRecording = true;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The AMR file is kept only when it is larger than 1024 bytes and at least 1000 ms were
	 * recorded. A short recording gives a failure toast and a tiny file gives a permission toast;
	 * in both cases the file is deleted and mLocalPath keeps its earlier value.
	 */
	private void onRecorderFinish() {
		if (mAudioRecorder != null) {
			mAudioRecorder.stop();
		}

		stopRecordingRefresh();
		String path = mAudioRecorder.getAmrPath();
		File file = new File(path);
		if (file != null && file.length() > 1024) {
			if (mRecordingTime < MIN_RECORD_TIME) {
				mAudioRecorder.deleteAmrFile();
				showErrorToast(getString(R.string.recodefailed));
			} else {
				mLocalPath = path;
			}
		} else {
			mAudioRecorder.deleteAmrFile();
			showErrorToast(getString(R.string.recodepermission));
		}
		// Redraws from mLocalPath, showing either the new file, the earlier recording, or the
		// record state.
		recordDataView(mLocalPath);
		mRecording = false;
	}

	/**
	 * Looks up the MAC in MainActivity's device list and prefers the LAN entry over a converted
	 * WAN entry. It returns null when nothing matches or when the matching entry has neither.
	 */
	private DeviceInfo getDeviceInfoFromMac(String mac) {
		List<DaldatecDeviceInfo> deviceArray = ((MainActivity) mActivity)
				.getDeviceArrayList();
		for (DaldatecDeviceInfo dev : deviceArray) {
			if (dev.getMacAddress().equals(mac)) {
				if (dev.mLANDevice != null) {
					return dev.mLANDevice;
				} else if (dev.mWANDevice != null) {
					return dev.mWANDevice.conver();
				}
			}
		}
		return null;
	}
	/**
	 * Opens the title editor with the current name; its result is applied only while isActivite
	 * allows it.
	 */
	private void doDeviceName() {
		EditSongTitleFragment titleFragment = new EditSongTitleFragment(
				REMIND_TITLE, mLoveAlertName,
				new EditSongTitleFragment.OnCallbackListener() {
					public void onResult(String result) {
						if (isActivite()) {
							mNameView.setText(result);
							mLoveAlertName = result;
						}
					}
				});
		goToWithOutPlayViewFragment(titleFragment);
	}

	private void reNameFinish() {
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	/**
	 * Schedules a ButtonEnableTask on the clicked view after 500 ms, then dispatches by view id.
	 */
	public void onClick(View v) {
		v.postDelayed(new ButtonEnableTask(v), 500);
		switch (v.getId()) {
		case R.id.remind_music_view:
			showMusicView();
			break;
		case R.id.btn_remind_delete:
			deleteLoveRemind();
			break;
		case R.id.btn_remind_recorder:
			showNextView();
			break;
		case R.id.btn_remind_mic_delete:
			// The voice is not deleted while it is playing or being recorded.
			if (!mIsPlaying && mCurrentView != CURRENTVIEWTYPE.RECORDING) {
				deleteRecordFile();
			}
			break;
		case R.id.btn_finish:
			reNameFinish();
			break;
		case R.id.btn_pen:
		case R.id.remind_name_edit_value:
			doDeviceName();
			break;
		// The sensor dialog starts from the current device MAC and action; its result goes to
		// mSensorsListener.
		case R.id.remind_source_view:
			InductionSource source = new InductionSource();
			source.mInductionDevice = mCurrentDeviceInfo.getMacAddress();
			source.mInductionAction = mAction;
			RemindLoveSensorsDialog sDialog = new RemindLoveSensorsDialog(
					mCurrentDeviceInfo, source);
			sDialog.setRemindSensourCallback(mSensorsListener);
			sDialog.show(this.getChildFragmentManager(), "dialog");
			break;
		// The trigger decides the dialog: timed alerts pick date and time, and other alerts pick a
		// start and end window.
		case R.id.remind_time_view:
			if (mAction == InductionAction.TIME) {
				RemindLoveTimeDialog tDialog = new RemindLoveTimeDialog(
						mTimeMode, mCalendar, mPeriod, 0);
				tDialog.setRemindTimeCallback(mTimeListener);
				tDialog.show(this.getChildFragmentManager(), "dialog");
			} else {
				RemindTimeDurationDialog tDurationDialog = new RemindTimeDurationDialog(
						mStartTime, mEndTime);
				tDurationDialog.setDurationTimeCallback(mTimeDurationListener);
				tDurationDialog
						.show(this.getChildFragmentManager(), "dialog");
			}

			break;
		// Timed alerts edit the snooze interval and count; other alerts edit the repeat days.
		case R.id.remind_repeat_view:
			if (mAction == InductionAction.TIME) {
				RemindLoveSleepDialog sleepDialog = new RemindLoveSleepDialog(
						mInterval, mIntervalTimes);
				sleepDialog.setRemindSleepCallback(mRemindSleepListener);
				sleepDialog.show(this.getChildFragmentManager(), "dialog");
			} else {
				RemindPeriodDialog pDialog = new RemindPeriodDialog(mTimeMode,
						mCalendar, mPeriod);
				pDialog.setRemindTimePeriodCallback(mPeriodListener);
				pDialog.show(this.getChildFragmentManager(), "dialog");
			}
			break;
		case R.id.remind_device_view:
			RemindDeviceDialog dDialog = new RemindDeviceDialog(
					mCurrentDeviceInfo.getMacAddress());
			dDialog.setRemindDeviceCallback(mRemindDeviceListener);
			dDialog.show(this.getChildFragmentManager(), "dialog");
			break;
		case R.id.save:
			sendLoveAlert();
			break;
		default:
			break;
		}
	}

	/**
	 * Set once a request has been sent and cleared in both callbacks, so repeated taps cannot send
	 * a second request while one is pending.
	 */
	private boolean mSendingAlert = false;

	/**
	 * Builds and sends the request. It first ends any ongoing recording, so the new file is used,
	 * and it refuses to send when there is no voice and no sound source.
	 */
	private void sendLoveAlert() {
		if (!mSendingAlert) {
			if (mRecording) {
				onRecorderFinish();
			}
			if (TextUtils.isEmpty(mLocalPath) && TextUtils.isEmpty(mVoiceUrl)
					&& mMusic == null && mChannel == null) {
				showErrorToast(getString(R.string.remind_mic_file_not_exist));
				return;
			}

			UtilsManager utilsManager = ControlManagerEngine
					.getInstance(mActivity).getUtilsManager();
			AddAlarmAction.AddAlarmInformation infor = AddAlarmAction
					.createAlarmInformation();
			infor.alertId = mAlertId;
			infor.vtype = mMusicType;
			infor.alertName = mLoveAlertName;

			if ((infor.vtype == 2 || infor.vtype == 3) && mMusic != null) {
				infor.listid = mMusic.mId;
				infor.listsrc = mMusic.mSrc;
				infor.listname = mMusic.mName;
			} else if (infor.vtype == 1 && mChannel != null) {
				infor.listid = mChannel.mListId;
				infor.listsrc = mChannel.mListSrc;
				infor.listname = mChannel.mListName;
			}
			infor.macaddr = mCurrentDeviceInfo.getMacAddress();

			infor.rate = mTimeMode;
			infor.inductionAction = mAction.ordinal();
			infor.inductionDevice = mCurrentDeviceInfo.getMacAddress();

			// Works on a clone, so subtracting the offset does not change mCalendar or what is
			// shown.
			Calendar calendar = (Calendar) mCalendar.clone();

			if (mAction == InductionAction.TIME) {
				// Reverses the offset added in getGalendarFromAlarm; with +8 h, a chosen 8:30 is
				// sent as 0:30. The fields sent then depend on the mode: 1 sends month, day and
				// time, 0 sends time plus a period computed from it, and 2 sends day and time.
				int offset = mCalendar.getTimeZone().getOffset(mCalendar.getTimeInMillis());
				calendar.setTimeInMillis(calendar.getTimeInMillis() - offset);
				if (mTimeMode == 1) {
					infor.month = calendar.get(Calendar.MONTH);
					infor.day = calendar.get(Calendar.DAY_OF_MONTH);
					infor.hour = calendar.get(Calendar.HOUR_OF_DAY);
					infor.minute = calendar.get(Calendar.MINUTE);
				} else if (mTimeMode == 0) {
					infor.hour = calendar.get(Calendar.HOUR_OF_DAY);
					infor.minute = calendar.get(Calendar.MINUTE);
					infor.period = Functions.getPeriod(true, infor.hour + ":"
							+ infor.minute, mPeriod);
				} else if (mTimeMode == 2) {
					infor.day = calendar.get(Calendar.DAY_OF_MONTH);
					infor.hour = calendar.get(Calendar.HOUR_OF_DAY);
					infor.minute = calendar.get(Calendar.MINUTE);
				}
			} else {
				// Induction alerts carry the time in the start time: it is written onto the clone
				// before the offset is removed, so the date can move to the previous day when the
				// shift crosses midnight. An unparsable start time leaves the clone unshifted.
				if (!TextUtils.isEmpty(mStartTime)) {
					String[] timestr = mStartTime.split(":");
					if (timestr.length >= 2) {
						try {
							int hour = Integer.parseInt(timestr[0]);
							int minute = Integer.parseInt(timestr[1]);
							calendar.set(Calendar.HOUR_OF_DAY, hour);
							calendar.set(Calendar.MINUTE, minute);
							int offset = mCalendar.getTimeZone().getOffset(mCalendar.getTimeInMillis());
							calendar.setTimeInMillis(calendar.getTimeInMillis() - offset);
						} catch (Exception e) {
						}
					}
				}
				if (mTimeMode == 1) {
					infor.month = calendar.get(Calendar.MONTH);
					infor.day = calendar.get(Calendar.DAY_OF_MONTH);
				} else if (mTimeMode == 0) {
					infor.period = Functions.getPeriod(true,
							Functions.convertTime(true, mStartTime), mPeriod);
				} else if (mTimeMode == 2) {
					infor.day = calendar.get(Calendar.DAY_OF_MONTH);
				}

				// Hour and minute are always zero for induction alerts; the window lives in
				// startTime and endTime.
				infor.hour = 0;
				infor.minute = 0;
			}

			infor.interval = mInterval;
			infor.intervalTimes = mIntervalTimes;
			infor.startTime = Functions.convertTime(true, mStartTime);
			infor.endTime = Functions.convertTime(true, mEndTime);
			infor.repeatCount = mRepeatCount;

			// In edit mode with no new recording, the stored voice and its duration are kept, or
			// the cleared URL is sent after a delete. Otherwise the local recording and its
			// counted milliseconds are sent.
			if (TextUtils.isEmpty(mLocalPath) && mIsEdit) {
				infor.voiceduration = mOldAlarm.voiceduration;
			} else {
				infor.voiceduration = (int) mRecordingTime;
			}

			infor.volume = mVolumeSeekBar.getProgress();
			infor.uid = mActivity.getLoginUserId();

			if (TextUtils.isEmpty(mLocalPath) && mIsEdit) {
				infor.voiceurl = mVoiceUrl;
			} else {
				infor.voiceurl = mLocalPath;
			}

			// When nothing differs from the stored alarm, the screen closes without sending a
			// request.
			if (mIsEdit && mOldAlarm.isSame(infor)) {
				onBackPressed();
			} else {
				AddAlarmAction addAction = new AddAlarmAction(infor) {

					// Only error code 0 notifies the listener, which gets the returned alarm and,
					// when editing, the old MAC, so the caller can move it between devices.
					public void success(Object token, LoveAlert obj) {
						mSendingAlert = false;
						if (obj != null && obj.getErrorCode() == 0) {
							showSuccessToast(obj.getErrorDescription());
							if (mListener != null) {
								String oldMac = null;
								if (mIsEdit) {
									oldMac = mOldAlarm.macaddr;
								}
								mListener.onOperateSuccess(mIsEdit, obj,
										oldMac);
							}
							onBackPressed();
						}
					};

					public void failure(Object token, int errcode, String msg) {
						mSendingAlert = false;
						showErrorToast(msg);
					};
				};

				// The same action object goes to the edit or add call, chosen by mIsEdit.
				// mSendingAlert is set after the send call returns.
				if (mIsEdit) {
					addAction.isEdit = true;
					utilsManager.editAlarm(addAction);
				} else {
					addAction.isEdit = false;
					utilsManager.addAlarm(addAction);
				}
				mSendingAlert = true;
			}
		}
	}

	/**
	 * Lets the opener update its list: onDelete gets the removed id and MAC, and onOperateSuccess
	 * gets the saved alarm plus the previous MAC when editing, or null otherwise.
	 */
	public interface OnLoveAlertChangeListener {
		void onDelete(long alertId, String mac);

		void onOperateSuccess(boolean isEdit, LoveAlert alarm, String oldMac);
	}
}
