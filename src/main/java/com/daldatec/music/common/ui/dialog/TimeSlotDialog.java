/*
 * A dialog fragment for picking a start and an end time with four cyclic wheels: hours 0–23 and
 * minutes 0–59, each shown as two digits. newInstance stores the "HH:mm" strings as arguments, and
 * onAttach parses them into four int fields. initViews selects those values on the wheels, and
 * onChanged keeps the fields in step as the wheels move. The chosen times reach the callback only
 * when the dialog is cancelled, as zero-padded "HH:mm" strings. The window is four fifths of the
 * display width.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.common.ui.wheel.OnWheelChangedListener;
import com.daldatec.music.common.ui.wheel.adapters.NumericWheelAdapter;
import com.daldatec.music.common.ui.wheel.adapters.WheelViewAdapter;

public class TimeSlotDialog extends DialogFragment implements OnWheelChangedListener{
	public MainActivity mActivity;
	private AbstractWheel mStartHour,mStartMinute,mendHour,mendMinute;

	private TimeSlotDialogCallback callback;
	public void setDialogCallback(TimeSlotDialogCallback buttonListener) {
		this.callback = buttonListener;
	}

	public interface TimeSlotDialogCallback {
		public void onResult(String startTime,String endTime);
	}

	/**
	 * Both strings must have the form "H:M" with integer parts; they are parsed later, in
	 * onAttach.
	 */
	public static TimeSlotDialog newInstance(String startTime,String endTime) {
		final TimeSlotDialog f = new TimeSlotDialog();
		final Bundle argument = new Bundle();
		argument.putString("startTime", startTime);
		argument.putString("endTime", endTime);
		f.setArguments(argument);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
		this.setCancelable(true);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.itemdialog);
		// Parsing here sets the four fields before onCreateView selects them on the wheels.
		initTime();
	}

	private void initTime() {
		Bundle argument = getArguments();
		String startTime = argument.getString("startTime");
		String endTime = argument.getString("endTime");
		
		
		// For example, "07:45" splits to ["07","45"], giving hour 7 and minute 45. A string
		// without a colon throws ArrayIndexOutOfBoundsException, and a missing argument throws
		// NullPointerException.
		String[] startStr = startTime.split(":");
		String[] endStr = endTime.split(":");
		
		hour = Integer.parseInt(startStr[0]);
		minute = Integer.parseInt(startStr[1]);
		
		endHour = Integer.parseInt(endStr[0]);
		endMinute = Integer.parseInt(endStr[1]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dateHeight = (int) getResources().getDimension(R.dimen.title_height);
		View view = inflater.inflate(R.layout.timeslot_dialog, null);
		initViews(view);
		return view;
	}

	private void setDialogSize() {
		Window mWindow = getDialog().getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel display gives 1080 * 4 / 5 = 864 pixels.
		wl.width = dm.widthPixels * 4 / 5;
		mWindow.setAttributes(wl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setDialogSize();
	}

	private int dateHeight;
	public void initViews(View view) {
		mStartHour = (AbstractWheel) view.findViewById(R.id.hour);
		mStartMinute = (AbstractWheel)  view.findViewById(R.id.minute);
		mendHour = (AbstractWheel) view.findViewById(R.id.endhour);
		mendMinute = (AbstractWheel)  view.findViewById(R.id.endminute);

		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mActivity, 0, 23, "%02d");
		setDateAdapter(mStartHour, hourAdapter);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(mActivity, 0, 59, "%02d");
		setDateAdapter(mStartMinute, minuteAdapter);
		NumericWheelAdapter endhourAdapter = new NumericWheelAdapter(mActivity, 0, 23, "%02d");
		setDateAdapter(mendHour, endhourAdapter);
		NumericWheelAdapter endminuteAdapter = new NumericWheelAdapter(mActivity, 0, 59, "%02d");
		setDateAdapter(mendMinute, endminuteAdapter);
		
		// Every adapter starts at 0, so the item index equals the value; hour 7 selects item 7.
		mStartHour.setCurrentItem(hour);
		mStartMinute.setCurrentItem(minute);
		
		mendHour.setCurrentItem(endHour);
		mendMinute.setCurrentItem(endMinute);
	}

	
	private void setDateAdapter(AbstractWheel wheel, WheelViewAdapter adapter) {
		adapter.setTextHeight(dateHeight);
		adapter.setSelectTextColor(getResources().getColor(R.color.lightblue));
		wheel.setViewAdapter(adapter);
		// Cyclic, so scrolling past 59 wraps to 0 and past 23 wraps to 0.
		wheel.setCyclic(true);
		wheel.addChangingListener(this);
	}

	private int hour,minute,endHour,endMinute;
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// newValue is the new item index, which equals the time value because each adapter starts
		// at 0.
		switch (wheel.getId()) {
		case R.id.hour:
			hour = newValue;
			break;
		case R.id.minute:
			minute =  newValue;
			break;
		case R.id.endhour:
			endHour = newValue;
			break;
		case R.id.endminute:
			endMinute =  newValue;
			break;
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// callback must be set before the dialog is cancelled, or this throws
		// NullPointerException. For example, 7, 5, 18 and 0 give "07:05" and "18:00".
		callback.onResult(getDate(hour)+":"+getDate(minute),getDate(endHour)+":"+getDate(endMinute) );
	}
	
	
	/**
	 * Pads single digits: 5 gives "05", while 12 gives "12".
	 */
	private String getDate(int time){
		return time>9?(time+""):("0"+time);
	}
}
