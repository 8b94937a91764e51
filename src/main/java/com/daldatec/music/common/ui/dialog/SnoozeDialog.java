/*
 * A bottom-anchored, full-width dialog fragment showing two non-cyclic wheels: one holds the host
 * activity's current device name and one holds a single action label, and each starts with item 0
 * selected. onAttach caches the host activity, cast to MainActivity, and its current device.
 * onCreateView inflates the layout and fills the wheels. onActivityCreated then sizes the window,
 * because the dialog's window is needed for that. Both buttons dismiss the dialog. A static helper
 * turns an "HH:mm" string into a Calendar shifted by the local zone offset.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.common.ui.wheel.OnWheelChangedListener;
import com.daldatec.music.common.ui.wheel.adapters.ArrayWheelAdapter;
import com.daldatec.music.common.ui.wheel.adapters.WheelViewAdapter;
import com.daldatec.music.player.model.DeviceInfo;

import java.util.Calendar;

public class SnoozeDialog extends DialogFragment implements OnWheelChangedListener, View.OnClickListener{
	public MainActivity mActivity;


	private SnoozeDialogCallback callback;
	public void setDialogCallback(SnoozeDialogCallback buttonListener) {
		this.callback = buttonListener;
	}

	public interface SnoozeDialogCallback {
		/**
		 * @param device 设备
		 * @param action 动作
		 */
		public void onResult(String device,String action);
	}

	private DeviceInfo mCurrentDevice;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a MainActivity.
		mActivity = (MainActivity) activity;
		// Read once at attach time; a null device makes initViews dismiss instead of building the
		// wheels.
		mCurrentDevice = mActivity.getCurrentDevice();
		this.setCancelable(true);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.itemdialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dimension is converted to pixels and truncated to int, then used as the text height
		// of every wheel item.
		dateHeight = (int) getResources().getDimension(R.dimen.title_height);
		// The layout is inflated without a parent, so its root layout attributes are not applied;
		// setDialogSize sets the window size instead.
		View view = inflater.inflate(R.layout.sensors_dialog, null);
		initViews(view);
		return view;
	}

	/**
	 * Stretches the window to the full display width and pins it to the bottom edge; getDialog()
	 * must already exist, which is why this runs from onActivityCreated.
	 */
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
		setDialogSize();
	}

	private int dateHeight;

	private AbstractWheel mDevice,mAction;	
	public void initViews(View view) {
		// With no current device the fragment dismisses itself, leaves both wheel fields null and
		// still returns the inflated view.
		if(mCurrentDevice==null){
			dismiss();
		}else{
			mDevice = (AbstractWheel) view.findViewById(R.id.device);
			mAction = (AbstractWheel)  view.findViewById(R.id.action);
			view.findViewById(R.id.save).setOnClickListener(this);
			view.findViewById(R.id.cancle).setOnClickListener(this);

			ArrayWheelAdapter deviceAdapter;
			// A one-element array, so the device wheel has exactly one selectable item.
			deviceAdapter= new ArrayWheelAdapter<String>(mActivity,new String[]{mCurrentDevice.getName()});
			setDateAdapter(mDevice, deviceAdapter);

			ArrayWheelAdapter actionAdapter = new ArrayWheelAdapter<String>(mActivity,new String[]{getString(R.string.walk)});
			setDateAdapter(mAction, actionAdapter);
			mDevice.setCurrentItem(0);
			mAction.setCurrentItem(0);
		}
	}


	/**
	 * Shared wheel setup: sets item height and selected colour, makes the wheel non-cyclic so it
	 * stops at its ends, and registers this fragment for change events.
	 */
	private void setDateAdapter(AbstractWheel wheel, WheelViewAdapter adapter) {
		adapter.setTextHeight(dateHeight);
		adapter.setSelectTextColor(getResources().getColor(R.color.lightblue));
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(false);
		wheel.addChangingListener(this);
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// No case is listed, so a change on either wheel updates no state here.
		switch (wheel.getId()) {
		
		}
	}

	/**
	 * Returns null when time is empty or has no colon. Otherwise it sets today's hour and minute
	 * (seconds and milliseconds stay at now) and shifts by the zone offset at that instant. For
	 * example, at +8h (28,800,000 ms), "08:30" becomes 00:30 with isTozero true and 16:30 with
	 * false. Non-numeric parts throw NumberFormatException, and "12:" splits to one element and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static Calendar getCalendar(boolean isTozero,String time) {
		Calendar calendar;
		if (!TextUtils.isEmpty(time) && time.indexOf(":") != -1) {
			final String[] timestr = time.split(":");

			calendar = Calendar.getInstance();

			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timestr[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(timestr[1]));
			
			int offset=calendar.getTimeZone().getOffset(calendar.getTimeInMillis());			
			if(isTozero){	
				//0时区
				calendar.setTimeInMillis(calendar.getTimeInMillis()-offset);
			}else{
				//当前时区
				calendar.setTimeInMillis(calendar.getTimeInMillis()+offset);			
			}
		} else {
			calendar = null;
		}
		return calendar;
	}

	@Override
	public void onClick(View v) {
		// Save and cancel take the same path: the dialog is dismissed and no result is passed on.
		switch (v.getId()) {
		case R.id.save:
		case R.id.cancle:
			dismiss();
			break;
		}
	}
}
