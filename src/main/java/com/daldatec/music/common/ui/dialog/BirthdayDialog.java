/*
 * Shows a year/month/day wheel picker for the account's birthday, preset from an optional
 * year-month-day string, and sends a changed date to the server. initViews binds the three wheels
 * and the two buttons and must run before setUpData, which fills the wheels from those view
 * fields. After that, onChanged keeps mCurrentYear, mCurrentMonth and mCurrentDay in step with the
 * wheels and rebuilds the day list when February's length depends on the year. The confirm button
 * formats those three fields and calls commitBirthDay only when the text differs from the starting
 * value; the success callback of that request stores the new date and closes the dialog.
 */
package com.daldatec.music.common.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ArrayWheelAdapter;
import com.daldatec.music.common.ui.WheelView;
import com.daldatec.music.common.wheel.OnWheelChangedListener;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.UpdateUserInfoAction;
import com.daldatec.music.netcontrol.model.BaseObject;

import java.util.Calendar;
import java.util.HashMap;

public class BirthdayDialog extends UserAccountDialog implements OnWheelChangedListener,View.OnClickListener{

	private WheelView mViewYear;
	private WheelView mViewMonth;
	private WheelView mViewDay;
	private int mCurrentYear;
	private int mCurrentMonth;
	private int mCurrentDay;
	private String[] mYearDatas;
	private String[] mMonthDatas;
	private String[] mDayDatas;
	/**
	 * Maps month numbers 1 to 12, except 2, to a shared day-label array; February's list is built
	 * per year by updateDay.
	 */
	private HashMap<Integer,String[]>dayOfMonth;
	private Calendar calendar;
	private String birthDay;
	/**
	 * Starting value from the constructor, expected as year-month-day; onClick compares it as
	 * plain text, so it only counts as unchanged when it matches the zero-padded format built
	 * there.
	 */
	private String oldBirthDay;
	
	public BirthdayDialog(){
	}
	
	public BirthdayDialog(String birthday){
		oldBirthDay=birthday;
	}
	
	@Override
	public void initViews(View view) {
		TextView mTitle = (TextView)view.findViewById(R.id.titleimage);
		mTitle.setText(R.string.birthday);
		mViewYear = (WheelView) view.findViewById(R.id.id_province);
		mViewMonth = (WheelView) view.findViewById(R.id.id_city);
		mViewDay=(WheelView) view.findViewById(R.id.id_day);
		
		View day = view.findViewById(R.id.daystr);
		View year = view.findViewById(R.id.yearstr);
		View month = view.findViewById(R.id.monthstr);
		day.setVisibility(View.VISIBLE);
		year.setVisibility(View.VISIBLE);
		month.setVisibility(View.VISIBLE);
		mViewDay.setVisibility(View.VISIBLE);
		
		view.findViewById(R.id.leftbtn).setOnClickListener(this);
		view.findViewById(R.id.rightbtn).setOnClickListener(this);
		
		mViewYear.addChangingListener(this);
		mViewMonth.addChangingListener(this);
		mViewDay.addChangingListener(this);
	}

	@Override
	public void setUpData() {
		dayOfMonth=new HashMap<Integer, String[]>();
		calendar=Calendar.getInstance();
		// The year wheel always holds 150 ascending labels ending at the current year, so item 149
		// is this year and item 0 is 149 years earlier.
		mYearDatas=new String[150];
		mCurrentYear=calendar.get(Calendar.YEAR);
		mCurrentMonth=calendar.get(Calendar.MONTH)+1;
		mCurrentDay=calendar.get(Calendar.DAY_OF_MONTH);
		
		// Wheel position for the year; it stays 149, the current year, when no birthday is given
		// or the birthday's year lies outside the 150-year range.
		int index=149;
		if(!TextUtils.isEmpty(oldBirthDay)){
			//birthday is year-month-day style
			String[] split = oldBirthDay.split("-");
			// Needs at least three numeric parts; fewer parts or non-numbers throw. Example: with
			// current year Y and a birthday in year Y-30, the loop matches at i = 30, so index =
			// 119, and mYearDatas[119] = Y-149+119 = Y-30.
			int tempYear=Integer.parseInt(split[0]);
			mCurrentMonth=Integer.parseInt(split[1]);
			mCurrentDay=Integer.parseInt(split[2]);
			for(int i=0;i<150;i++){
				if(tempYear==(mCurrentYear-i)){
					index=149-i;
				}
				mYearDatas[i]=""+(mCurrentYear-149+i);
			}
			// Assigned only after the loop, because the loop compares against the current year
			// still held in mCurrentYear.
			mCurrentYear=tempYear;
		}
		else{
			for(int i=0;i<150;i++){
				mYearDatas[i]=""+(mCurrentYear-149+i);
			}
		}
		
		
		//month 
		mMonthDatas=new String[]{"1","2","3","4","5","6","7","8","9","10","11","12"};
		//days
		String[] daysNormal=new String[30];
		// These 30- and 31-entry arrays are shared by every 30-day and 31-day month.
		String[] daysleap=new String[31];
		for(int i=0;i<daysNormal.length;i++){
			daysNormal[i]=(i+1)+"";
		}
		for(int i=0;i<daysleap.length;i++){
			daysleap[i]=(i+1)+"";
		}
		for(int i=1;i<13;i++){
			if(i==1||i==3||i==5||i==7||i==8||i==10||i==12){
				dayOfMonth.put(i, daysleap);
			
			}
			else if(i==2){
				continue;
			}
			else{
				dayOfMonth.put(i, daysNormal);
			}
			
		}
		mViewYear.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, mYearDatas));
		mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, mMonthDatas));
		
		mViewYear.setVisibleItems(3);
		mViewMonth.setVisibleItems(3);
		mViewDay.setVisibleItems(3);
		mViewYear.setCurrentItem(index);
		// These selections run before the day wheel has an adapter; the day selection is set again
		// below once the adapter exists.
		mViewMonth.setCurrentItem(mCurrentMonth-1);
		mViewDay.setCurrentItem(mCurrentDay-1);
		if(mCurrentMonth==2){
			updateDay();
		}
		else{
			mDayDatas=dayOfMonth.get(mCurrentMonth);
			mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, mDayDatas));
			// Clamps a day past the month's end to the last item, e.g. day 31 with month 4 selects
			// item 29, labelled 30; mCurrentDay itself is not changed here.
			if(mCurrentDay>mDayDatas.length){
				mViewDay.setCurrentItem(mDayDatas.length-1);
			}
			else{
				mViewDay.setCurrentItem(mCurrentDay-1);
				}
		}
		
		
		
	}
	
	private void updateDay(){
		// Calendar months start at 0, so 1 is February; the actual maximum is 29 in a leap year
		// and 28 otherwise.
		calendar.set(mCurrentYear, 1, 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		mDayDatas=new String[days];
		for(int i=0;i<days;i++){
			mDayDatas[i]=(i+1)+"";
		}
		mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, mDayDatas));
		if(mCurrentDay>mDayDatas.length){
			mViewDay.setCurrentItem(mDayDatas.length-1);
		}
		else{
			mViewDay.setCurrentItem(mCurrentDay-1);
			}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Each branch reads the wheel's item index and turns that item's label back into a number.
		if(wheel==mViewYear){
			int pCurrent = mViewYear.getCurrentItem();
			mCurrentYear=Integer.parseInt(mYearDatas[pCurrent]);
			// Only February's length depends on the year, so other months keep their day list.
			if(mCurrentMonth==2){
				//refresh days only when month is February
				updateDay();
			}
		}
		else if(wheel==mViewMonth){
			int mCurrent = mViewMonth.getCurrentItem();
			mCurrentMonth=Integer.parseInt(mMonthDatas[mCurrent]);
			if(mCurrentMonth==2){
				//refresh days
				updateDay();
			}
			else{
				mDayDatas=dayOfMonth.get(mCurrentMonth);
				mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(mActivity, mDayDatas));
				if(mCurrentDay>mDayDatas.length){
					mViewDay.setCurrentItem(mDayDatas.length-1);
				}
				else{
					mViewDay.setCurrentItem(mCurrentDay-1);
					}
			}
		}
		else if(wheel==mViewDay) {
		int mCurrent = mViewDay.getCurrentItem();
		mCurrentDay=Integer.parseInt(mDayDatas[mCurrent]);
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightbtn:
			// getDate pads month and day to two digits, so month 3 and day 7 give year-03-07.
			birthDay=mCurrentYear+"-"+getDate(mCurrentMonth)+"-"+getDate(mCurrentDay);
			// When the date changed, the dialog stays open until the success callback of
			// commitBirthDay dismisses it.
			if(!birthDay.equals(oldBirthDay)){
				commitBirthDay();
				break;
			}
			// unchanged: fall through and just close
        case R.id.leftbtn:
        	dismiss();
			break;

		default:
			break;
		}
		
	}

	public String getDate(int date){
		return date>9?(""+date):"0"+date;
	}
	
	public void commitBirthDay() {
		UtilsManager utilsManager = ControlManagerEngine.getInstance(mActivity).getUtilsManager();
		UpdateUserInfoAction.UpdateUserInformation infor = UpdateUserInfoAction.createUpdateUserInformation();
		infor.uid = user.mUserId;
		infor.type = UpdateUserInfoAction.BIRTHDAY;
		infor.upstr = birthDay;
		
		UpdateUserInfoAction inforAction = new UpdateUserInfoAction(infor) {

			@Override
			public void success(Object token, BaseObject obj) {
				// A null result or a non-zero error code does nothing and leaves the dialog open;
				// on success, onResult, the cached user and the stored account all get the new
				// date before the dialog closes.
				if(obj!=null&&obj.getErrorCode()==0){
					Toast.makeText(mActivity, obj.getErrorDescription(), Toast.LENGTH_SHORT).show();
					BirthdayDialog.this.onResult(birthDay);
					user.mBirthday = birthDay;
					UserAccountDataManager.getInstance(mActivity)
							.addCurrentAccount(user);
					BirthdayDialog.this.dismiss();
				}
			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				// Failure only shows the message; the dialog stays open for another try.
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}

		};
		utilsManager.updateUserInfo(inforAction);
	}
}
