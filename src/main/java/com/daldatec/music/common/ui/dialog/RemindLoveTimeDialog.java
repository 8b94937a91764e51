/*
 * Shows a full-width dialog along the bottom of the screen for picking a reminder time in one of
 * three modes (weekly, once or monthly) and reports the choice through RemindTimeCallback. The
 * constructor copies the given Calendar and caches its month, day, hour and minute.
 * onActivityCreated then binds the views, loads four cyclic numeric wheels with those values and
 * applies the mode, and every later wheel change updates the cached fields. A popup opened from
 * the mode text switches modes by changing which pickers are visible. On OK the cached values are
 * written back into the copied Calendar and passed to the callback with the mode and a week-period
 * string.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.remind.WeekDayLinearLayout;
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.common.ui.wheel.OnWheelChangedListener;
import com.daldatec.music.common.ui.wheel.adapters.NumericWheelAdapter;

import java.util.Calendar;

public class RemindLoveTimeDialog extends DialogFragment implements
		OnWheelChangedListener, OnClickListener {

	/**
	 * Mode codes double as indexes into mModeView: weekly (0) shows the first popup marker, once
	 * (1) the second and monthly (2) the third.
	 */
	private static final int MODE_WEEKLY = 0;
	private static final int MODE_ONCE = 1;
	private static final int MODE_MONTHLY = 2;
	private View mDayView, mMonthView, mOnceView;
	private AbstractWheel mMonthDataWheel, mDayDataWheel, mHourDataWheel,
			mMinuteDataWheel;
	private TextView mMonthTextView;
	private int mDateHeight;
	private View mProlongable;

	private View[] mModeView;

	private TextView mTimeModeTextView = null;
	private PopupWindow mTimeModePop = null;

	private int mPopHeight = 0;
	private NumericWheelAdapter mDayWheelAdapter = null;

	private Calendar mCalendar = null;
	private String mWeekPeriod = null;
	/**
	 * Cached picker values: mMonth is zero-based like Calendar.MONTH, mDay is 1-based, mHour runs
	 * 0 to 23 and mMinute 0 to 59.
	 */
	private int mMonth, mDay, mHour, mMinute;

	/**
	 * When mType is above zero the dialog is locked: the mode text cannot open the popup, and on
	 * OK the reported mode is replaced by mType.
	 */
	private int mTimeMode, mType;
	private WeekDayLinearLayout mWeekDayView;

	/**
	 * The framework re-creates a DialogFragment through its no-argument constructor, and values
	 * given to the other constructor are not stored in arguments, so a re-created instance starts
	 * in weekly mode at the current time with no week period and type 0.
	 */
	public RemindLoveTimeDialog() {
		this(0, Calendar.getInstance(), null, 0);
	}

	public RemindLoveTimeDialog(int timeMode, Calendar calendar,
			String weekPeriod, int type) {
		mTimeMode = timeMode;
		// Cloning keeps the caller's Calendar out of reach of the set calls in onChanged and
		// onClickOkButton; the callback receives this copy.
		mCalendar = (Calendar) calendar.clone();
		mWeekPeriod = weekPeriod;
		mType = type;
		initCalendarDate();
	}

	public void setRemindTimeCallback(RemindTimeCallback callback) {
		mCallback = callback;
	}

	private RemindTimeCallback mCallback;

	public interface RemindTimeCallback {
		public void onResult(int mode, Calendar calendar, String week);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.setCancelable(true);
		this.setStyle(STYLE_NO_FRAME, R.style.item_animation_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Read here because setDateAdapter, which runs later from onActivityCreated, uses it as
		// the text height of each wheel row.
		mDateHeight = (int) this.getResources().getDimension(
				R.dimen.remind_dialog_item_height);
		View view = inflater.inflate(R.layout.remind_time_dialog, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initView must fill the view fields before initData and setDateHeader use
		// them. initListener runs after initData so that, when mType is above zero, its weekly
		// text replaces the text setDateHeader set.
		setTitleText();
		initView();
		initData();
		initPop();
		initListener();
		setDialogSize();
	}

	private void setTitleText() {
		TextView textView = (TextView) getView().findViewById(R.id.titletext);
		textView.setText(R.string.remind_love_detail_time_text);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initPop() {

		View view = View.inflate(getActivity(),
				R.layout.remind_time_mode_pop, null);

		// The cast truncates the height of one row before it is tripled for the three mode rows,
		// e.g. 48.6px becomes 48 and the popup height 144; showPopWindow uses this value to lift
		// the popup above its anchor.
		mPopHeight = (int) getResources().getDimension(
				R.dimen.remind_love_detail_time_type_item_height) * 3;

		view.findViewById(R.id.rl_week).setOnClickListener(this);
		view.findViewById(R.id.rl_day).setOnClickListener(this);
		view.findViewById(R.id.rl_month).setOnClickListener(this);
		mTimeModePop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets a PopupWindow close on outside touches and the back key on
		// older platform versions.
		mTimeModePop.setBackgroundDrawable(new BitmapDrawable());
		mTimeModePop.setFocusable(true);
		mModeView = new View[] { view.findViewById(R.id.iv_select1),
				view.findViewById(R.id.iv_select2),
				view.findViewById(R.id.iv_select3) };

	}

	private void setDialogSize() {
		Window mWindow = getDialog().getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Full screen width plus bottom gravity turns the dialog into a sheet along the bottom
		// edge.
		wl.width = dm.widthPixels;
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setAttributes(wl);

	}

	public void initView() {
		mTimeModeTextView = (TextView) getView().findViewById(R.id.time_mode);
		mProlongable = getView().findViewById(R.id.prolongable);
		mWeekDayView = (WeekDayLinearLayout)getView().findViewById(R.id.week_day_view);
		mOnceView = getView().findViewById(R.id.once_view);
		mMonthView = getView().findViewById(R.id.rl_month);
		mDayView = getView().findViewById(R.id.rl_day);
		mMonthDataWheel = (AbstractWheel) getView()
				.findViewById(R.id.month_wheel);
		mDayDataWheel = (AbstractWheel) getView().findViewById(R.id.day_wheel);
		mHourDataWheel = (AbstractWheel) getView()
				.findViewById(R.id.hour_wheel);
		mMinuteDataWheel = (AbstractWheel) getView()
				.findViewById(R.id.minute_wheel);
		mMonthTextView = (TextView) getView().findViewById(R.id.month_text);

		getView().findViewById(R.id.btn_ok).setOnClickListener(this);
		getView().findViewById(R.id.btn_cancel).setOnClickListener(this);

	}

	private void initCalendarDate() {

		mMonth = mCalendar.get(Calendar.MONTH);
		// 当前日期
		mDay = mCalendar.get(Calendar.DATE);
		// 当前小时
		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		// 当前分钟
		mMinute = mCalendar.get(Calendar.MINUTE);
	}

	private void initData() {
		NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(
				getActivity(), 1, 12, "%02d");
		setDateAdapter(mMonthDataWheel, monthWheelAdapter);

		// The day wheel starts with 30 entries whatever the month; onChanged resets its maximum
		// only when the month wheel moves.
		mDayWheelAdapter = new NumericWheelAdapter(getActivity(), 1, 30,
				"%02d");
		setDateAdapter(mDayDataWheel, mDayWheelAdapter);

		NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(
				getActivity(), 0, 23, "%02d");
		setDateAdapter(mHourDataWheel, hourWheelAdapter);

		NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(
				getActivity(), 0, 59, "%02d");
		setDateAdapter(mMinuteDataWheel, minuteWheelAdapter);

		// Wheel indexes are zero-based, so the month index equals Calendar.MONTH (index 0 shows
		// 01) and the day index is the day minus one. Hour and minute indexes equal their values
		// because those ranges start at 0.
		mMonthDataWheel.setCurrentItem(mMonth);
		mDayDataWheel.setCurrentItem(mDay - 1);
		mHourDataWheel.setCurrentItem(mHour);
		mMinuteDataWheel.setCurrentItem(mMinute);
		setDateHeader(mTimeMode);
		// Only weekly mode loads the stored week period into the day-of-week selector.
		if (mTimeMode == MODE_WEEKLY) {
			mWeekDayView.setPeriodValue(mWeekPeriod);
		}
	}

	private void initListener() {
		if (mType > 0) {
			mProlongable.setVisibility(View.INVISIBLE);
			mTimeModeTextView.setText(R.string.weekly_char);
		} else {
			mTimeModeTextView.setOnClickListener(this);
		}
	}

	private void setDateAdapter(AbstractWheel mWheel,
			NumericWheelAdapter wheelAdapter) {
		wheelAdapter.setTextHeight(mDateHeight);
		wheelAdapter.setSelectTextColor(getResources().getColor(
				R.color.lightblue));
		wheelAdapter.setTextColor(getResources().getColor(
				R.color.text_gray_two_color));
		wheelAdapter.setTextSize(16);
		wheelAdapter.setSelectTextSize(18);
		mWheel.setViewAdapter(wheelAdapter);
		mWheel.setCyclic(true);
		mWheel.addChangingListener(this);
	}

	/**
	 * Each wheel change is copied into the cached fields. Only a month change touches mCalendar;
	 * day, hour and minute reach it only when OK is pressed.
	 */
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

		switch (wheel.getId()) {
		case R.id.month_wheel:
			mMonth = newValue;
			// Setting day 1 first keeps a move from 31 January to February from overflowing into
			// March. getActualMaximum then gives the new month's length as the day wheel's upper
			// bound, e.g. 29 for February 2024.
			mCalendar.set(Calendar.DATE, 1);
			mCalendar.set(Calendar.MONTH, newValue);
			mDayWheelAdapter.setMaxValue(mCalendar
					.getActualMaximum(Calendar.DATE));
			break;
		case R.id.day_wheel:
			mDay = newValue + 1;
			break;
		case R.id.hour_wheel:
			mHour = newValue;
			break;
		case R.id.minute_wheel:
			mMinute = newValue;
			break;
		default:
			break;
		}

	}

	/**
	 * Shows only the marker whose index equals mTimeMode, so the popup flags the current mode when
	 * it opens.
	 */
	private void setTimeModeSelect() {
		for (int i = 0; i < 3; i++) {
			if (i == mTimeMode) {
				mModeView[i].setVisibility(View.VISIBLE);
			} else {
				mModeView[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * true shows the day-of-week selector for weekly mode and removes the once view; false does
	 * the reverse.
	 */
	private void setTimeModeVisibility(boolean flag) {
		if (flag) {
			mWeekDayView.setVisibility(View.VISIBLE);
			mOnceView.setVisibility(View.GONE);
		} else {
			mWeekDayView.setVisibility(View.GONE);
			mOnceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the new mode and changes which pickers show. Weekly removes the month and day rows,
	 * and once shows both with the month wheel. Monthly hides only the month wheel, keeping its
	 * space, and relabels the row so that only a day is picked.
	 */
	private void setDateHeader(int type) {
		mTimeMode = type;
		switch (type) {
		case MODE_WEEKLY:
			setTimeModeVisibility(true);
			mTimeModeTextView.setText(R.string.byweek);
			mMonthView.setVisibility(View.GONE);
			mDayView.setVisibility(View.GONE);
			break;
		case MODE_ONCE:
			setTimeModeVisibility(false);
			mTimeModeTextView.setText(R.string.byonce);
			mMonthView.setVisibility(View.VISIBLE);
			mDayView.setVisibility(View.VISIBLE);
			mMonthDataWheel.setVisibility(View.VISIBLE);
			mMonthTextView.setText(R.string.month0);
			break;
		case MODE_MONTHLY:
			setTimeModeVisibility(false);
			mTimeModeTextView.setText(R.string.bymonth);
			mMonthView.setVisibility(View.VISIBLE);
			mDayView.setVisibility(View.VISIBLE);
			mMonthDataWheel.setVisibility(View.INVISIBLE);
			mMonthTextView.setText(R.string.month1);
			break;
		default:
			break;
		}
	}

	/**
	 * The month is not written here; mCalendar keeps the month from the constructor or from the
	 * last month-wheel change.
	 */
	private void onClickOkButton() {
		// 修改时间
		if(mTimeMode == MODE_WEEKLY){
			mWeekPeriod = mWeekDayView.getPeriodValue();
		}else{
			// Non-weekly modes report the empty period from WeekDayLinearLayout instead of any
			// days still ticked in the selector.
			mWeekPeriod = WeekDayLinearLayout.getEmptyPeriod();
		}
		mCalendar.set(Calendar.DATE, mDay);
		mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
		mCalendar.set(Calendar.MINUTE, mMinute);

		if (mCallback != null) {
			// With a fixed type, the reported mode is mType rather than the mode on screen, and
			// mTimeMode itself is overwritten.
			if (mType > 0) {
				mTimeMode = mType;
			}
			mCallback.onResult(mTimeMode, mCalendar, mWeekPeriod);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			onClickOkButton();

			// dismiss comes after the callback, so the receiver gets the result while the dialog
			// is still showing.
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		// These row ids belong to the popup view, whose rows got this listener in initPop; each
		// closes the popup before redrawing for the chosen mode.
		case R.id.rl_month:
			mTimeModePop.dismiss();
			setDateHeader(MODE_MONTHLY);
			break;
		case R.id.rl_day:
			mTimeModePop.dismiss();
			setDateHeader(MODE_ONCE);
			break;
		case R.id.time_mode:
			setTimeModeSelect();
			showPopWindow(v);
			break;
		case R.id.rl_week:
			mTimeModePop.dismiss();
			setDateHeader(MODE_WEEKLY);
			break;
		}

	}

	private void showPopWindow(View v) {
		int[] location = new int[2];
		v.getLocationInWindow(location);
		// Subtracts the popup height from the anchor's window position so the popup sits above the
		// mode text, e.g. an anchor top of 900 and a height of 144 give y = 756. x stays 0, the
		// window's left edge.
		int y = location[1] - mPopHeight;
		mTimeModePop.showAtLocation(v, Gravity.NO_GRAVITY, 0, y);
	}
}
