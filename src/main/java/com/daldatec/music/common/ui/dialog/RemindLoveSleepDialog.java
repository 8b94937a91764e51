/*
 * Edits a sleep setting made of a closed flag, an interval from 1 to 6 and a count from 1 to 3,
 * shown as two numeric wheels under a check box. The constructors turn incoming values into a
 * starting state. initView clamps out-of-range values and moves each wheel to its value, and
 * onChanged keeps mIntervalTime and mIntervalNumber in step with the wheels as they turn. Checking
 * the box marks the setting closed and grays and disables the wheels. OK hands the flag and both
 * numbers to RemindSleepCallback; cancel reports nothing.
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
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.common.ui.wheel.OnWheelChangedListener;
import com.daldatec.music.common.ui.wheel.adapters.NumericWheelAdapter;

public class RemindLoveSleepDialog extends DialogFragment implements OnWheelChangedListener,OnClickListener{
	private RemindSleepCallback mCallback;
	private AbstractWheel mIntervalWheel;
	private AbstractWheel mNumberWheel;
	private NumericWheelAdapter mIntervalAdapter;
	private NumericWheelAdapter mNumberAdapter;
	private int mDateHeight; 
	
	/**
	 * Values are 1-based to match the wheel labels, so the wheel index is this value minus one.
	 */
	private int mIntervalTime = 0;
	private int mIntervalNumber = 0;
	private boolean mIsSleepClose = false;
	private CheckBox mCheckBox = null;
	private View mWheelArea = null;
	public interface RemindSleepCallback{
		public void onResult(boolean isSleepClose,int intervalTime,int intervalNumber);
	}
	public RemindLoveSleepDialog() {
		// With no values given, the dialog starts closed; initView later clamps the zero interval
		// and count to 1 and 3.
		mIsSleepClose = true;
	}
	public RemindLoveSleepDialog(int intervaltime,int intervalnumber){
		this.mIntervalTime = intervaltime;
		this.mIntervalNumber = intervalnumber;
		// A non-positive interval means closed, and a closed start resets both values to 1. For
		// example, (0, 2) becomes closed with interval 1 and count 1, while (4, 2) stays open at 4
		// and 2.
		if(mIntervalTime <= 0){
			mIsSleepClose = true;
		}
		if(mIsSleepClose){
			mIntervalTime = 1;
			mIntervalNumber = 1;
		}
	}
	public void setRemindSleepCallback(RemindSleepCallback callback){
		this.mCallback=callback;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.item_animation_dialog);
	}
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// Read before onActivityCreated calls initView, because setDateAdapter applies this height
    	// to both wheels.
    	mDateHeight=(int) getResources().getDimension(R.dimen.remind_dialog_item_height);
		View view = inflater.inflate(R.layout.remind_sleep_dialog, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleText();
		initView();
		setDialogSize();
	}
	private void setTitleText(){
		((TextView)getView().findViewById(R.id.titletext)).setText(R.string.remind_love_detail_sleep_text);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	private void initView(){
		mIntervalWheel=(AbstractWheel) getView().findViewById(R.id.interval_wheel);
		mNumberWheel=(AbstractWheel) getView().findViewById(R.id.number_wheel);
		mCheckBox = (CheckBox) getView().findViewById(R.id.check_box);
		mWheelArea = getView().findViewById(R.id.wheel_area);
		// The interval wheel is labeled 1 to 6 and the count wheel 1 to 3, matching the clamping
		// below.
		mIntervalAdapter=new NumericWheelAdapter(getActivity(), 1, 6);
		setDateAdapter(mIntervalWheel, mIntervalAdapter);
		mNumberAdapter=new NumericWheelAdapter(getActivity(), 1, 3);
		setDateAdapter(mNumberWheel, mNumberAdapter);
		
		getView().findViewById(R.id.btn_ok).setOnClickListener(this);
		getView().findViewById(R.id.btn_cancel).setOnClickListener(this);
		// Registered before setChecked so that an initial change of state restyles the wheels;
		// CompoundButton notifies only on an actual change.
		mCheckBox.setOnCheckedChangeListener(mCheckListener);
		mCheckBox.setChecked(mIsSleepClose);
		
		// An out-of-range interval falls back to 1 and an out-of-range count to 3; for example, an
		// interval of 9 with a count of 0 opens at 1 and 3.
		if (mIntervalTime < 1 || mIntervalTime > 6) {
			mIntervalTime = 1;
		}
		
		if (mIntervalNumber < 1 || mIntervalNumber > 3) {
			mIntervalNumber = 3;
		}
		// Converts the 1-based values to 0-based wheel positions.
		mIntervalWheel.setCurrentItem(mIntervalTime - 1);
		mNumberWheel.setCurrentItem(mIntervalNumber - 1);
	}
	
	private CompoundButton.OnCheckedChangeListener mCheckListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				wheelChangeToDisable();
				buttonView.setTextColor(getResources().getColor(R.color.text_black_color));
			}else{
				wheelChangeToEnable();
				buttonView.setTextColor(getResources().getColor(R.color.text_gray_three_color));
			}
			// Stored so that OK reports the box's latest state.
			mIsSleepClose = isChecked;
		}
	};
	
	private void wheelChangeToDisable(){
		int graycolor=getResources().getColor(R.color.text_gray_three_color);
		((TextView)getView().findViewById(R.id.all_text)).setTextColor(graycolor);
		((TextView)getView().findViewById(R.id.number_text)).setTextColor(graycolor);
		((TextView)getView().findViewById(R.id.interval_text)).setTextColor(graycolor);
		((TextView)getView().findViewById(R.id.time_text)).setTextColor(graycolor);
		mWheelArea.setBackgroundResource(R.drawable.wheel_view_center_area_disable);
		mIntervalWheel.setEnabled(false);
		mNumberWheel.setEnabled(false);
		mNumberAdapter.setSelectTextColor(graycolor);
		mIntervalAdapter.setSelectTextColor(graycolor);
	}
	private void wheelChangeToEnable(){
		// Enabled labels and centered items share the light-blue color, while the disabled state
		// uses gray for both.
		int lightcolor=getResources().getColor(R.color.lightblue);
		((TextView)getView().findViewById(R.id.all_text)).setTextColor(lightcolor);
		((TextView)getView().findViewById(R.id.number_text)).setTextColor(lightcolor);
		((TextView)getView().findViewById(R.id.interval_text)).setTextColor(lightcolor);
		((TextView)getView().findViewById(R.id.time_text)).setTextColor(lightcolor);
		mWheelArea.setBackgroundResource(R.drawable.wheel_view_center_area_enable);
		mIntervalWheel.setEnabled(true);
		mNumberWheel.setEnabled(true);
		mNumberAdapter.setSelectTextColor(lightcolor);
		mIntervalAdapter.setSelectTextColor(lightcolor);
	}
	private void setDialogSize(){
		Window mWindow = getDialog().getWindow();  
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width = dm.widthPixels;  
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setAttributes(wl);  
	}
	private void setDateAdapter(AbstractWheel wheel, NumericWheelAdapter adapter){
		adapter.setTextHeight(mDateHeight);
		adapter.setSelectTextColor(getResources().getColor(R.color.lightblue));
		adapter.setTextColor(getResources().getColor(R.color.text_gray_two_color));
		adapter.setTextSize(16);
		adapter.setSelectTextSize(18);
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(false);
		wheel.addChangingListener(this);
	}
			
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if(mCallback!=null){
				// The interval and count go out as last set, whether or not the setting is closed.
				mCallback.onResult(mIsSleepClose,mIntervalTime,mIntervalNumber);
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.interval_wheel:
			// The wheel reports a 0-based position, and adding one gives the label; for example,
			// position 2 gives 3.
			mIntervalTime = newValue + 1;
			break;
		case R.id.number_wheel:
			mIntervalNumber = newValue + 1;
			break;
		default:
			break;
		}
	}

}
