/*
 * Dialog fragment with four cyclic wheels for start and end hour and minute that returns the range
 * as two zero-padded "HH:mm" strings. The start values come from one of the constructors, are
 * overridden by saved state in onCreate, and are pushed into the wheels at the end of initViews.
 * onChanged keeps the four fields in step with the wheels by view id, and onSaveInstanceState
 * stores them so a recreated instance built with the no-arg constructor keeps them. On OK the
 * range is checked first: an invalid range shows an error toast through the host activity and
 * leaves the dialog open, and a valid one is sent to the callback and the dialog is dismissed.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.common.ui.wheel.OnWheelChangedListener;
import com.daldatec.music.common.ui.wheel.adapters.NumericWheelAdapter;

public class RemindTimeDurationDialog extends DialogFragment implements OnWheelChangedListener, View.OnClickListener {
	
	/**
	 * Top wheel values; MAX_HOUR is also the end hour used when a parsed end hour falls before the
	 * start hour.
	 */
	private static final int MAX_HOUR = 23;
	private static final int MAX_MIN = 59;

	private AbstractWheel mStartHourWheel;

	private AbstractWheel mStartMinuteWheel;



	private AbstractWheel mEndHourWheel;
	

	private AbstractWheel mEndMinuteWheel;

	private int mStartHour;
	private int mStartMinute;
	
	private int mEndHour;
	private int mEndMinute;
	
	
	private RemindTimeDurationCallback mCallback;

	

	private int mDateHeight;

	public void setDurationTimeCallback(RemindTimeDurationCallback callback) {
		mCallback = callback;
	}

	private static final String KEY_START_HOUR = "start_hour";
	private static final String KEY_START_MINUTE = "start_minute";
	private static final String KEY_END_HOUR = "end_hour";
	private static final String KEY_END_MINUTE = "end_minute";

	/**
	 * Used by the framework when the fragment is recreated; the times come from the saved state.
	 */
	public RemindTimeDurationDialog() {
	}

    /**
     * Parses "H:mm" strings, so "08:30" gives hour 8 and minute 30. A null argument throws
     * NullPointerException from split. A parse failure is printed, and fields set before it keep
     * their values while the rest stay 0: "8:xx" gives start 8:00 and leaves the end at 0:00.
     */
    public RemindTimeDurationDialog(String startTime, String endTime) {
    	String[] startStr =  startTime.split(":");
    	String[] endStr = endTime.split(":");
    	
    	try {
    		if(startStr!=null && startStr.length>=2) {
    			mStartHour = Integer.parseInt(startStr[0]);
    			mStartMinute = Integer.parseInt(startStr[1]);
    		}
    		
    		if(endStr!=null && endStr.length>=2) {
    			mEndHour = Integer.parseInt(endStr[0]);
        		mEndMinute = Integer.parseInt(endStr[1]);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
		// An end hour before the start hour is raised to 23 and its minutes are kept, so "22:00"
		// to "06:15" becomes 22:00 to 23:15. An equal hour with earlier minutes, such as 10:30 to
		// 10:15, is not adjusted, and OK rejects it until it is changed.
		if(mEndHour < mStartHour) {
			mEndHour = MAX_HOUR;
		}
	}
	
    /**
     * Values are taken as given, with no range check and no end-hour adjustment.
     */
    public RemindTimeDurationDialog(int startHour, int startMin, int endHour, int endmin) {
		this.mStartHour = startHour;
		this.mStartMinute = startMin;
		this.mEndHour = endHour;
		this.mEndMinute = endmin;
	}
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setCancelable(true);
		setStyle(STYLE_NO_FRAME, R.style.item_animation_dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The constructor value is the default, so a bundle without a key keeps what the
			// constructor set.
			mStartHour = savedInstanceState.getInt(KEY_START_HOUR, mStartHour);
			mStartMinute = savedInstanceState.getInt(KEY_START_MINUTE, mStartMinute);
			mEndHour = savedInstanceState.getInt(KEY_END_HOUR, mEndHour);
			mEndMinute = savedInstanceState.getInt(KEY_END_MINUTE, mEndMinute);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_START_HOUR, mStartHour);
		outState.putInt(KEY_START_MINUTE, mStartMinute);
		outState.putInt(KEY_END_HOUR, mEndHour);
		outState.putInt(KEY_END_MINUTE, mEndMinute);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDateHeight = (int) getResources().getDimension(
				R.dimen.remind_dialog_item_height);
		View view = inflater.inflate(R.layout.remind_time_duration, null);
		initViews(view);
		return view;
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleText();
		setDialogSize();
	}
	
	private void setTitleText() {
		TextView tv = ((TextView) getView().findViewById(R.id.titletext));
		tv.setText(R.string.remind_love_detail_duration_text);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void initViews(View view) {
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_ok).setOnClickListener(this);
		mStartHourWheel = (AbstractWheel) view.findViewById(R.id.start_hour_wheel);
		mStartMinuteWheel = (AbstractWheel) view.findViewById(R.id.start_minute_wheel);
		
        mEndHourWheel = (AbstractWheel)view.findViewById(R.id.end_hour_wheel);
		
		mEndMinuteWheel = (AbstractWheel)view.findViewById(R.id.end_minute_wheel);
		
		

		// Each wheel gets its own adapter starting at 0, so item index equals the hour or minute
		// value. This is why setCurrentItem takes the stored value directly and why onChanged can
		// store newValue as is.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(getActivity(), 0, MAX_HOUR, "%02d");
		setDateAdapter(mStartHourWheel, hourAdapter);
		

		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(getActivity(), 0, MAX_MIN, "%02d");
		setDateAdapter(mStartMinuteWheel, minuteAdapter);
		
		NumericWheelAdapter endhourAdapter = new NumericWheelAdapter(getActivity(), 0, MAX_HOUR, "%02d");
		setDateAdapter(mEndHourWheel, endhourAdapter);
		
		NumericWheelAdapter endminuteAdapter = new NumericWheelAdapter(getActivity(), 0, MAX_MIN, "%02d");
		setDateAdapter(mEndMinuteWheel, endminuteAdapter);

		// Positions are set after the adapters are attached, and these calls may also reach
		// onChanged, which writes back the same values.
		mStartHourWheel.setCurrentItem(mStartHour);
		mStartMinuteWheel.setCurrentItem(mStartMinute);
		mEndHourWheel.setCurrentItem(mEndHour);
		mEndMinuteWheel.setCurrentItem(mEndMinute);
	}

	
	
	/**
	 * Applies the shared item height, colors and text sizes, makes the wheel cyclic so 59 wraps to
	 * 00, and registers this dialog for changes.
	 */
	private void setDateAdapter(AbstractWheel wheel, NumericWheelAdapter adapter) {
		adapter.setTextHeight(mDateHeight);
		adapter.setSelectTextColor(getResources().getColor(R.color.lightblue));
		adapter.setTextColor(getResources().getColor(R.color.text_gray_two_color));
		adapter.setTextSize(16);
		adapter.setSelectTextSize(18);
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(true);
		wheel.addChangingListener(this);
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.start_hour_wheel:
			mStartHour = newValue;
			break;
		case R.id.start_minute_wheel:
			mStartMinute = newValue;
			break;
		case R.id.end_hour_wheel:
			mEndHour = newValue;
			break;
			
		case R.id.end_minute_wheel:
			mEndMinute = newValue;
			break;
			
		default:
			break;
		}
	}
	
	
	private String getDate(int time) {
		// Pads to two digits, so 7 gives "07" and 12 gives "12".
		return time > 9 ? new StringBuilder().append(time).toString() : "0" + time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if(!checkTimeValid()) {
				// The host must be a RootActivity or the cast throws ClassCastException; a null
				// activity skips the toast.
				RootActivity activity = (RootActivity)getActivity();
				if(activity!=null) {
					activity.showErrorToast(activity.getString(R.string.remind_start_end_time_error));
				}
			} else {
				if (mCallback != null) {
					StringBuilder start = new StringBuilder();
					start.append(getDate(mStartHour))
							.append(":").append(getDate(mStartMinute));
					
					StringBuilder end = new StringBuilder();
					end.append(getDate(mEndHour))
							.append(":").append(getDate(mEndMinute));
					
					// For example, the callback receives "09:05" and "17:30".
					mCallback.onResult(start.toString(), end.toString());
				}

				dismiss();
			}
			
			
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	private boolean checkTimeValid() {
		// Valid when the start is not later than the end within one day: 10:15 to 10:15 passes,
		// 10:30 to 10:15 and 22:00 to 06:00 fail.
		if(mStartHour>mEndHour
				|| (mStartHour==mEndHour && mStartMinute > mEndMinute)) {
			return false;
		}
		return true;

	}
	public interface RemindTimeDurationCallback {
		public void onResult(String startTime, String endTime);
	}
}
