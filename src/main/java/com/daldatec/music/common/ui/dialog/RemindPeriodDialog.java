/*
 * Shows a dialog along the bottom of the screen for choosing how a reminder repeats (weekly, once
 * or monthly) and the date it applies to, and returns the result through RemindTimePeriodCallback.
 * Three check boxes act as one single-choice group. Checking a box records its mode, redraws the
 * pickers through setTimeDateView and disables that box, while setTimeDateView unchecks and
 * re-enables the other two. Two non-cyclic wheels edit the month and day of a copied Calendar. OK
 * writes the day into it and hands it back with the mode and a week-period string.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.remind.WeekDayLinearLayout;
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.common.ui.wheel.OnWheelChangedListener;
import com.daldatec.music.common.ui.wheel.adapters.NumericWheelAdapter;

import java.util.Calendar;

public class RemindPeriodDialog extends DialogFragment implements
		OnWheelChangedListener, OnClickListener {

	private View mTimeSeletAreaView;
	private CheckBox mByYear, mByWeek, mByMonth;
	private View mDayView;
	private View mMonthView;
	private AbstractWheel mMonthDataWheel, mDayDataWheel;
	private int mDateHeight;
	private TextView mMonthTextView;

	private Calendar mCalendar = null;
	private String mWeekPeriod = null;

	private NumericWheelAdapter mDayWheelAdapter = null;

	/**
	 * mMonth is zero-based like Calendar.MONTH; mDay is 1-based.
	 */
	private int mTimeMode, mMonth, mDay;
	private WeekDayLinearLayout mWeekDayView;

	/**
	 * Used when the framework re-creates the fragment. Constructor values are not kept in
	 * arguments, so a re-created dialog starts in weekly mode with the current date and no week
	 * period.
	 */
	public RemindPeriodDialog() {
		this(0, Calendar.getInstance(), null);
	}

	public RemindPeriodDialog(int timeMode, Calendar calendar, String weekPeriod) {
		mTimeMode = timeMode;
		// Cloned so that month and day edits never reach the caller's Calendar; the callback
		// receives this copy.
		mCalendar = (Calendar) calendar.clone();
		mWeekPeriod = weekPeriod;
		initCalendarDate();
	}

	public void setRemindTimePeriodCallback(RemindTimePeriodCallback callback) {
		mCallback = callback;
	}

	private RemindTimePeriodCallback mCallback;

	public interface RemindTimePeriodCallback {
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

		mDateHeight = (int) this.getResources().getDimension(
				R.dimen.remind_dialog_item_height);
		View view = inflater.inflate(R.layout.remind_time_period_dialog, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run before initData, because the wheel and check-box calls in initData use
		// the fields that initView fills.
		super.onActivityCreated(savedInstanceState);
		setTitleText();
		initView();
		initData();
		setDialogSize();
	}
	
	private void setTitleText(){
		TextView textView = (TextView)getView().findViewById(R.id.titletext);
		textView.setText(R.string.remind_love_detail_repeat_text);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void setDialogSize() {
		Window mWindow = getDialog().getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

		wl.width = dm.widthPixels;
		mWindow.setGravity(Gravity.BOTTOM);

		mWindow.setAttributes(wl);
	}

	public void initView() {
		mWeekDayView = (WeekDayLinearLayout)getView().findViewById(R.id.week_day_view);
		mTimeSeletAreaView = getView().findViewById(R.id.remind_area_view);
		mMonthView = getView().findViewById(R.id.rl_month);
		mDayView = getView().findViewById(R.id.rl_day);
		mMonthTextView = (TextView) getView().findViewById(R.id.month_text);
		mMonthDataWheel = (AbstractWheel) getView()
				.findViewById(R.id.month_wheel);
		mDayDataWheel = (AbstractWheel) getView().findViewById(R.id.day_wheel);

		getView().findViewById(R.id.btn_ok).setOnClickListener(this);
		getView().findViewById(R.id.btn_cancel).setOnClickListener(this);

		// mByYear is bound to the once box and selects MODE_ONCE.
		mByYear = (CheckBox) getView().findViewById(R.id.check_box_once);
		mByWeek = (CheckBox) getView().findViewById(R.id.check_box_weekly);
		mByMonth = (CheckBox) getView().findViewById(R.id.check_box_monthly);

		mByYear.setOnCheckedChangeListener(mOnceCheckListener);
		mByMonth.setOnCheckedChangeListener(mMonthlyCheckListener);
		mByWeek.setOnCheckedChangeListener(mWeeklyCheckListener);

	}

	private void initCalendarDate() {
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DATE);
	}

	private void initData() {

		NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(
				getActivity(), 1, 12, "%02d");
		setDateAdapter(mMonthDataWheel, monthWheelAdapter);

		// The day wheel's upper bound starts at the length of the copied date's month, e.g. 31 for
		// a March date, and onChanged updates it when the month changes.
		mDayWheelAdapter = new NumericWheelAdapter(getActivity(), 1,
				mCalendar.getActualMaximum(Calendar.DATE), "%02d");
		setDateAdapter(mDayDataWheel, mDayWheelAdapter);

		mMonthDataWheel.setCurrentItem(mMonth);
		mDayDataWheel.setCurrentItem(mDay - 1);
		// setTimeDateView lays out the pickers first. setTimeCheckBoxView then checks the mode's
		// box, and when that box changes to checked its listener runs setTimeDateView again,
		// disables the box and darkens its text.
		setTimeDateView(mTimeMode);
		setTimeCheckBoxView(mTimeMode);
		if(mTimeMode == MODE_WEEKLY){
			mWeekDayView.setPeriodValue(mWeekPeriod);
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
		// Non-cyclic here, so scrolling stops at the first and last month or day instead of
		// wrapping.
		mWheel.setCyclic(false);
		mWheel.addChangingListener(this);
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

		switch (wheel.getId()) {
		case R.id.month_wheel:
			mMonth = newValue;
			// Writing the month lets getActualMaximum give that month's real length, e.g. 30 for
			// April, which becomes the day wheel's upper bound. Day 1 first, so a day the new month
			// lacks cannot roll the date into the next month; the day wheel then clamps mDay.
			mCalendar.set(Calendar.DATE, 1);
			mCalendar.set(Calendar.MONTH, newValue);
			mDayWheelAdapter.setMaxValue(mCalendar
					.getActualMaximum(Calendar.DATE));
			break;
		case R.id.day_wheel:
			// Day index 0 means day 1.
			mDay = newValue + 1;
			break;
		default:
			break;
		}

	}

	/**
	 * Besides changing visibility, each case unchecks and re-enables the other two boxes and
	 * leaves the chosen box untouched. Unchecking fires the false branch of those boxes'
	 * listeners, which greys their text. Hidden views use INVISIBLE, so they keep their layout
	 * space.
	 */
	private void setTimeDateView(int type) {
		mTimeMode = type;
		switch (type) {
		case MODE_WEEKLY:
			mWeekDayView.setVisibility(View.VISIBLE);
			mTimeSeletAreaView.setVisibility(View.INVISIBLE);
			mMonthView.setVisibility(View.INVISIBLE);
			mDayView.setVisibility(View.INVISIBLE);
			mByMonth.setChecked(false);
			mByYear.setChecked(false);
			mByMonth.setEnabled(true);
			mByYear.setEnabled(true);
			break;
		case MODE_ONCE:
			mWeekDayView.setVisibility(View.INVISIBLE);
			mMonthView.setVisibility(View.VISIBLE);
			mDayView.setVisibility(View.VISIBLE);
			mMonthDataWheel.setVisibility(View.VISIBLE);
			mTimeSeletAreaView.setVisibility(View.VISIBLE);
			mMonthTextView.setText(R.string.month0);
			mByMonth.setChecked(false);
			mByWeek.setChecked(false);
			mByMonth.setEnabled(true);
			mByWeek.setEnabled(true);
			break;
		case MODE_MONTHLY:
			mWeekDayView.setVisibility(View.INVISIBLE);
			mTimeSeletAreaView.setVisibility(View.VISIBLE);
			mMonthView.setVisibility(View.VISIBLE);
			mDayView.setVisibility(View.VISIBLE);
			mMonthDataWheel.setVisibility(View.INVISIBLE);
			mMonthTextView.setText(R.string.month1);
			mByYear.setChecked(false);
			mByWeek.setChecked(false);
			mByYear.setEnabled(true);
			mByWeek.setEnabled(true);
			break;
		default:
			break;
		}
	}

	private static final int MODE_WEEKLY = 0;
	private static final int MODE_ONCE = 1;
	private static final int MODE_MONTHLY = 2;

	/**
	 * The three listeners follow one pattern. On check they record the mode and redraw, and
	 * disabling the box stops the user from unchecking the only selected mode. On uncheck they
	 * only grey the text. Because setTimeDateView unchecks and re-enables the other boxes, the
	 * newly checked box is left as the only checked one.
	 */
	private CompoundButton.OnCheckedChangeListener mOnceCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mTimeMode = MODE_ONCE;
				setTimeDateView(MODE_ONCE);
				buttonView.setEnabled(false);
				buttonView.setTextColor(getResources().getColor(R.color.text_black_color));
			} else {
              buttonView.setTextColor(getResources().getColor(R.color.text_gray_three_color));
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mWeeklyCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mTimeMode = MODE_WEEKLY;
				setTimeDateView(MODE_WEEKLY);
				buttonView.setEnabled(false);
				buttonView.setTextColor(getResources().getColor(R.color.text_black_color));
			} else {
				buttonView.setTextColor(getResources().getColor(R.color.text_gray_three_color));
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mMonthlyCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mTimeMode = MODE_MONTHLY;
				setTimeDateView(MODE_MONTHLY);
				buttonView.setEnabled(false);
				buttonView.setTextColor(getResources().getColor(R.color.text_black_color));
			} else {
				buttonView.setTextColor(getResources().getColor(R.color.text_gray_three_color));
			}
		}
	};

	/**
	 * Checks the box for the given mode, and the box's listener then does the disabling and
	 * recoloring. A code outside the three modes checks nothing.
	 */
	private void setTimeCheckBoxView(int type) {
		mTimeMode = type;
		switch (type) {
		case MODE_WEEKLY:
			mByWeek.setChecked(true);
			break;
		case MODE_ONCE:
			mByYear.setChecked(true);
			break;
		case MODE_MONTHLY:
			mByMonth.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the day is written back. The month was set on mCalendar when the month wheel last
	 * moved, or else keeps the constructor's value.
	 */
	private void onClickOkButton() {
		// 修改时间
		if(mTimeMode == MODE_WEEKLY){
			mWeekPeriod = mWeekDayView.getPeriodValue();
		}else{
			// Non-weekly modes report the empty period from WeekDayLinearLayout instead of the
			// days in the selector.
			mWeekPeriod = WeekDayLinearLayout.getEmptyPeriod();
		}
		mCalendar.set(Calendar.DATE, mDay);

		if (mCallback != null) {
			mCallback.onResult(mTimeMode, mCalendar, mWeekPeriod);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			onClickOkButton();
			// The callback runs before dismiss, so the result is delivered while the dialog is
			// still showing.
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}

	}
}
