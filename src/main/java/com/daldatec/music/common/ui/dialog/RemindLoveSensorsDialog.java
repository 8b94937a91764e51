/*
 * Edits an InductionSource for one device. Two single-entry wheels show the device name and the
 * walk action, and a check box switches between the TIME action (checked) and INFRARED
 * (unchecked). The device and source come only through the two-argument constructor, and initViews
 * dismisses at once when either is missing. While the box is checked, the wheels and their labels
 * are grayed and disabled. OK writes the chosen action and the device's MAC into the same
 * InductionSource object and passes it to RemindSensorCallback; cancel leaves it untouched.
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
import com.daldatec.music.common.ui.wheel.adapters.ArrayWheelAdapter;
import com.daldatec.music.netcontrol.model.InductionSource;
import com.daldatec.music.player.model.DeviceInfo;

public class RemindLoveSensorsDialog extends DialogFragment implements OnWheelChangedListener,OnClickListener{
	private AbstractWheel mSourceWheel=null;
	private AbstractWheel mActionWheel=null;
	private ArrayWheelAdapter<String> mSourceAdapter;
	private ArrayWheelAdapter<String> mActionAdapter;
	/**
	 * Row height in pixels for the wheel items, read in onCreateView and applied by
	 * setDateAdapter.
	 */
	private int mDateHeight; 
	private View  mWheelArea=null;
	private CheckBox mCheckBox=null;
	private DeviceInfo mDevices;
	/**
	 * onClickOkButton changes this object in place, so whoever passed it in sees the new action
	 * and device even when no callback is set.
	 */
	private InductionSource mInductionSource;
	private RemindSensorCallback mCallback;
	public interface RemindSensorCallback{
		public void onResult(InductionSource source);
	}
	public void setRemindSensourCallback(RemindSensorCallback callback){
		mCallback=callback;
	}
	/**
	 * Used by the system to re-create the fragment. No device or source is known then, so
	 * initViews dismisses at once.
	 */
	public RemindLoveSensorsDialog(){
	}
	public RemindLoveSensorsDialog(DeviceInfo info,InductionSource induction){
		mDevices=info;
		mInductionSource=induction;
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
		
		// Must be read here, before onActivityCreated calls initViews, because setDateAdapter
		// applies it to both wheels.
		mDateHeight=(int) getResources().getDimension(R.dimen.remind_dialog_item_height);
		View view = inflater.inflate(R.layout.remind_love_sensors_dialog, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleText();
		// Runs after setTitleText, so the title is set even when initViews finds no device or
		// source and dismisses.
		initViews(getView());
		// getDialog returns null when the fragment is embedded as a plain fragment instead of
		// shown as a dialog, and setDialogSize dereferences it.
		if (getDialog()!=null) {
			setDialogSize();
		}
	}
	private void setTitleText(){
		((TextView)getView().findViewById(R.id.titletext)).setText(R.string.remind_love_detail_source_text);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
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
	public void initViews(View view){
		if (mDevices==null||mInductionSource==null) {
			dismiss();
			return;
		}
		mSourceWheel=(AbstractWheel) view.findViewById(R.id.source_wheel);
		mActionWheel=(AbstractWheel) view.findViewById(R.id.action_wheel);
		mWheelArea=view.findViewById(R.id.wheel_area);
		mCheckBox=(CheckBox) view.findViewById(R.id.check_box);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_ok).setOnClickListener(this);

		// Each wheel holds exactly one entry, so index 0 is the only position either wheel can
		// show.
		mSourceAdapter=new ArrayWheelAdapter<String>(getActivity(), new String[]{ mDevices.getName() });
		 setDateAdapter(mSourceWheel,mSourceAdapter);
		 mActionAdapter=new ArrayWheelAdapter<String>(getActivity(), new String[]{getString(R.string.walk)});
		 setDateAdapter(mActionWheel,mActionAdapter);
		 mSourceWheel.setCurrentItem(0);
		 mActionWheel.setCurrentItem(0);
		 // The listener is set before setChecked so the initial state can restyle the wheels;
		 // CompoundButton notifies only when the checked state actually changes.
		 mCheckBox.setOnCheckedChangeListener(mCheckListener);
		 // Only TIME starts checked; any other action, including INFRARED, starts unchecked.
		 if(mInductionSource.mInductionAction==InductionSource.InductionAction.TIME){
			 mCheckBox.setChecked(true);
			
		 }else{
			 mCheckBox.setChecked(false);
		 }
	}
	private CompoundButton.OnCheckedChangeListener mCheckListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				wheelChangeToDisable();
				// The check box's own text turns black when checked and gray when unchecked, the
				// reverse of the wheel labels.
				buttonView.setTextColor(getResources().getColor(R.color.text_black_color));
			}else{
				wheelChangeToEnable();
				buttonView.setTextColor(getResources().getColor(R.color.text_gray_three_color));
			}
		}
	};
	private void wheelChangeToDisable(){
		int graycolor=getResources().getColor(R.color.text_gray_three_color);
		((TextView)getView().findViewById(R.id.devicetext)).setTextColor(graycolor);
		((TextView)getView().findViewById(R.id.actiontext)).setTextColor(graycolor);
		mWheelArea.setBackgroundResource(R.drawable.wheel_view_center_area_disable);
		mSourceWheel.setEnabled(false);
		mActionWheel.setEnabled(false);
		// Changing the adapters' selected-text color grays the centered items as well as the
		// labels.
		mSourceAdapter.setSelectTextColor(graycolor);
		mActionAdapter.setSelectTextColor(graycolor);
	}
	private void wheelChangeToEnable(){
		int lightcolor=getResources().getColor(R.color.lightblue);
		int textcolor=getResources().getColor(R.color.text_black_color);
		((TextView)getView().findViewById(R.id.devicetext)).setTextColor(textcolor);
		((TextView)getView().findViewById(R.id.actiontext)).setTextColor(textcolor);
		mWheelArea.setBackgroundResource(R.drawable.wheel_view_center_area_enable);
		mSourceWheel.setEnabled(true);
		mActionWheel.setEnabled(true);
		mSourceAdapter.setSelectTextColor(lightcolor);
		mActionAdapter.setSelectTextColor(lightcolor);
	}
	
	private void setDateAdapter(AbstractWheel wheel,ArrayWheelAdapter<String> adapter){
		adapter.setTextHeight(mDateHeight);
		adapter.setSelectTextColor(getResources().getColor(R.color.lightblue));
		adapter.setTextColor(getResources().getColor(R.color.text_gray_two_color));
		// Unselected items use text size 16 and the centered item uses 18.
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
			// The result is written and reported before the dialog is dismissed.
			onClickOkButton();
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}
	private void onClickOkButton(){
		 if(mCheckBox.isChecked()){
			 // A checked box always maps to TIME, and any unchecked state maps to INFRARED.
			 mInductionSource.mInductionAction=InductionSource.InductionAction.TIME;
		 }else{
			 mInductionSource.mInductionAction=InductionSource.InductionAction.INFRARED;
		 }
		// The device MAC is written on every OK, whichever action was chosen.
		mInductionSource.mInductionDevice=mDevices.getMacAddress();
		if(mCallback!=null){
			mCallback.onResult(mInductionSource);
		}
	}
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// Both wheels hold a single entry, so neither branch has anything to record.
		switch(wheel.getId()){
		case R.id.source_wheel:
			break;
		case R.id.action_wheel:
			break;
		}
	}

}
