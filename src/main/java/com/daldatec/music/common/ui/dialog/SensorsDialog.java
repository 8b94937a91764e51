/*
 * Bottom-docked dialog fragment with two non-cyclic wheels: one holds the host's current device
 * name and the other holds a single walk action. The device is taken from the host MainActivity in
 * onAttach, before the views are built. If there is no current device, initViews dismisses the
 * dialog. Both the save and cancel buttons dismiss it. getCalendar turns an "H:mm" string into
 * today's Calendar shifted by the time zone offset.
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

public class SensorsDialog extends DialogFragment implements
		OnWheelChangedListener, View.OnClickListener {

	public MainActivity mActivity;

	private AbstractWheel mDevice;
	private AbstractWheel mAction;

	private int dateHeight;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity or this cast throws ClassCastException, and the device
		// is read here so that initViews can check it.
		mActivity = (MainActivity) activity;
		mCurrentDevice = mActivity.getCurrentDevice();
		setCancelable(true);
		setStyle(STYLE_NO_FRAME, R.style.itemdialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Wheel items use the title height as their row height.
		dateHeight = (int) getResources().getDimension(R.dimen.title_height);
		View view = inflater.inflate(R.layout.sensors_dialog, null);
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
		setDialogSize();
	}

	public void initViews(View v) {
		
		if(mCurrentDevice==null) {
			// The inflated view is still returned to onCreateView, but its wheels and buttons are
			// not set up.
			dismiss();
		} else {
			mDevice = (AbstractWheel) v.findViewById(R.id.device);
			mAction = (AbstractWheel) v.findViewById(R.id.action);
			
			v.findViewById(R.id.save).setOnClickListener(this);
			v.findViewById(R.id.cancle).setOnClickListener(this);
			
			// Each wheel has a one-element array, so index 0 is the only item that can be
			// selected.
			ArrayWheelAdapter deviceAdapter = new ArrayWheelAdapter(mActivity,new String[]{mCurrentDevice.getName()});
			setDateAdapter(mDevice, deviceAdapter);
			
			ArrayWheelAdapter actionAdapter = new ArrayWheelAdapter(mActivity, new String[]{getString(R.string.walk)});
			setDateAdapter(mAction, actionAdapter);
			
			mDevice.setCurrentItem(0);
			mAction.setCurrentItem(0);
		}
		
		
	}

	private void setDateAdapter(AbstractWheel wheel, WheelViewAdapter adapter) {
		adapter.setTextHeight(dateHeight);
		adapter.setSelectTextColor(getResources().getColor(R.color.lightblue));
		wheel.setViewAdapter(adapter);
		// Not cyclic, because a single item would otherwise repeat around the wheel.
		wheel.setCyclic(false);
		wheel.addChangingListener(this);
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {

		}
	}
	
	/**
	 * Returns null for an empty string or one without a colon. The first two fields are parsed as
	 * hour and minute, and a non-numeric field throws NumberFormatException. The date, seconds and
	 * milliseconds keep their current values. In a UTC+8 zone, "08:00" becomes 00:00 when isTozero
	 * is true and 16:00 otherwise.
	 */
	private static Calendar getCalendar(boolean isTozero,String time){
		if(TextUtils.isEmpty(time) || time.indexOf(":") == -1){
			return null;
		}
		String[] timestr = time.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timestr[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(timestr[1]));
		// The offset is taken at the instant being built, so it includes daylight saving time if
		// that applies then.
		int offset = calendar.getTimeZone().getOffset(
				calendar.getTimeInMillis());

		if (isTozero) {
			calendar.setTimeInMillis(calendar.getTimeInMillis() - offset);
		} else {
			calendar.setTimeInMillis(calendar.getTimeInMillis() + offset);
		}
		
		
		
		return calendar;
	}
	
	private DeviceInfo mCurrentDevice;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Save falls through to cancel, so both buttons only dismiss the dialog.
		case R.id.save:
		case R.id.cancle:
			dismiss();
			break;
		default:
			break;
		}
	}

}
