/*
 * Shows a horizontal row of seven square day cells, index 0 for Sunday through 6 for Saturday,
 * which the user toggles by tapping or dragging. mWeeksValue holds the selection and
 * mWeekDayTextView the matching cells, and every change goes through setWeekDayBackground so
 * colour and state agree. getPeriodValue and setPeriodValue convert the selection to and from a
 * seven-character binary string with Sunday as the first, highest bit, and parserPeriod turns such
 * a string into a readable label.
 */
package com.daldatec.music.common.ui.remind;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldatec.music.R;

public class WeekDayLinearLayout extends LinearLayout{
	
	/**
	 * Selection per day, same index as the cells; all false until a touch or setPeriodValue sets
	 * one.
	 */
	private boolean[] mWeeksValue = new boolean[7];
	private TextView[] mWeekDayTextView = new TextView[7];
	/**
	 * Index of the cell toggled last in the current gesture, or -1, so a drag does not toggle one
	 * cell on every move event.
	 */
	private int mDayInex = -1;
	
	public WeekDayLinearLayout(Context context) {
		super(context);
		initView();
	}

	public WeekDayLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WeekDayLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		int width = (int) getResources().getDimension(R.dimen.remind_week_day_height_width);
		int driver = (int) getResources().getDimension(R.dimen.remind_week_day_divider);
		setOrientation(LinearLayout.HORIZONTAL);
		for(int i = 0; i < mWeekDayTextView.length; i++){
			TextView dayTextView = new TextView(getContext());
			// Width used for both sides keeps each cell square; the divider margin goes on every
			// cell but the first, so gaps fall only between cells.
			LinearLayout.LayoutParams param = new LayoutParams(width, width);
			if(i != 0){
				param.leftMargin = driver;
			}
			dayTextView.setText(getDayTextId(i));
			dayTextView.setTextColor(getResources().getColor(R.color.text_gray_three_color));
			dayTextView.setBackgroundResource(R.color.week_day_bg_color);
			dayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_micro));
			dayTextView.setGravity(Gravity.CENTER);
			addView(dayTextView, param);
			mWeekDayTextView[i] = dayTextView;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
			if(pointerInView(event)){
				int newDayIndex = getPointerInWeekDay(event);
				// Toggles only when the pointer reaches a different cell: dragging from Sunday to
				// Tuesday toggles each day once, and staying inside one cell does nothing. Passing
				// over a gap sets the index to -1, so re-entering the same cell toggles it again.
				if(newDayIndex != mDayInex){
					mDayInex = newDayIndex;
					if(mDayInex != -1){
						mWeeksValue[mDayInex] = !mWeeksValue[mDayInex];
						setWeekDayBackground(mWeekDayTextView[mDayInex], mWeeksValue[mDayInex]);
						return true;
					}
				}
			}else{
				// A pointer outside the view declines the event and leaves mDayInex as it was.
				return false;
			}
		}else{
			// Any other action, such as up or cancel, ends the gesture, so the next down can
			// toggle the cell it lands on.
			mDayInex = -1;
			return false;
		}
		return true;
	}

	private int getPointerInWeekDay(MotionEvent event){
		int newDayIndex = -1;
		for(int i = 0; i < mWeekDayTextView.length; i++){
			TextView tv = mWeekDayTextView[i];
			if(pointerInView(event, tv)){
				newDayIndex = i;
				break;
			}
		}
		return newDayIndex;
	}
	
	/**
	 * Event coordinates are relative to this layout and child bounds are in the same coordinates,
	 * so they compare directly; edges count as inside.
	 */
	private boolean pointerInView(MotionEvent event, View view){
		float localX = event.getX();
        float localY = event.getY();

        return (localX >= view.getLeft()) && (localX <= view.getRight())
                && (localY >= view.getTop()) && (localY <= view.getBottom());
	}
	
	private boolean pointerInView(MotionEvent event){
		float localX = event.getX();
		float localY = event.getY();
		return localX >= 0.0f && localX < getRight() - getLeft() && localY >= 0.0f
                && localY < getBottom() - getTop();
	}
	
	/**
	 * Returns -1 for an index outside 0 to 6; every caller here passes a value in range.
	 */
	private static int getDayTextId(int index) {
		int dayRes = -1;
		switch (index) {
		case 0:
			dayRes = R.string.sun;
			break;
		case 1:
			dayRes = R.string.mon;
			break;
		case 2:
			dayRes = R.string.tues;
			break;
		case 3:
			dayRes = R.string.wed;
			break;
		case 4:
			dayRes = R.string.thur;
			break;
		case 5:
			dayRes = R.string.fri;
			break;
		case 6:
			dayRes = R.string.sat;
			break;
		}
		return dayRes;
	}
	
	/**
	 * One character per day in index order, so Sunday and Monday selected gives "1100000".
	 */
	public String getPeriodValue(){
		StringBuilder sb = new StringBuilder();
		for(boolean isSelect : mWeeksValue){
			if(isSelect){
				sb.append("1");
			}else{
				sb.append("0");
			}
		}
		return sb.toString();
	}
	
	// Period bits: 0x40 Sunday, 0x20 Monday, 0x10 Tuesday, 0x08 Wednesday,
	// 0x04 Thursday, 0x02 Friday, 0x01 Saturday
	public static String parserPeriod(Context context, String periodstr){
		// Empty, non-binary or no-day input gives an empty string. All seven bits give the daily
		// label and Monday to Friday alone the workday label; otherwise the weekly label, a space
		// and the days from Monday to Sunday, so "1000001" (0x41) ends in Saturday,Sunday.
		StringBuilder sb = new StringBuilder();
		if(TextUtils.isEmpty(periodstr)){
			return sb.toString();
		}
		int period = 0;
		try {
			period = Integer.valueOf(periodstr, 2);
		} catch (Exception e) {
			return sb.toString();
		}
		if ((period & 0x20) == 0x20
				&& (period & 0x10) == 0x10
				&& (period & 0x08) == 0x08
				&& (period & 0x04) == 0x04
				&& (period & 0x02) == 0x02
				&& (period & 0x01) == 0x01
				&& (period & 0x40) == 0x40) {
			return context.getString(R.string.dayly_char);
		}
		if ((period & 0x20) == 0x20
				&& (period & 0x10) == 0x10
				&& (period & 0x08) == 0x08
				&& (period & 0x04) == 0x04
				&& (period & 0x02) == 0x02
				&& (period & 0x01) != 0x01 && (period & 0x40) != 0x40) {
			return context.getString(R.string.work_day);
		} 
		
		if((period & 0x20) == 0x20){
			sb.append(",").append(context.getString(getDayTextId(1)));
		}
		if((period & 0x10) == 0x10){
			sb.append(",").append(context.getString(getDayTextId(2)));
		}
		if((period & 0x08) == 0x08){
			sb.append(",").append(context.getString(getDayTextId(3)));
		}
		if((period & 0x04) == 0x04){
			sb.append(",").append(context.getString(getDayTextId(4)));
		}
		if((period & 0x02) == 0x02){
			sb.append(",").append(context.getString(getDayTextId(5)));
		}
		if((period & 0x01) == 0x01){
			sb.append(",").append(context.getString(getDayTextId(6)));
		}
		if((period & 0x40) == 0x40){
			sb.append(",").append(context.getString(getDayTextId(0)));
		}
		
		if(sb.length() == 0){
			return sb.toString();
		}
		
		// Drops the leading comma from the first appended day.
		sb.deleteCharAt(0);
		
		sb.insert(0, context.getString(R.string.weekly_char)+" ");
		return sb.toString();
	}
	
	/**
	 * Only marks days as selected and never clears any, so earlier picks stay; empty or non-binary
	 * input changes nothing, and "0111110" selects Monday to Friday.
	 */
	public void setPeriodValue(String periodStr){
		if(TextUtils.isEmpty(periodStr)){
			return ;
		}
		
		int period = 0;
		try {
			period = Integer.valueOf(periodStr, 2);
		} catch (Exception e) {
			return ;
		}
		
		if((period & 0x40) == 0x40){
			mWeeksValue[0] = true;
			setWeekDayBackground(mWeekDayTextView[0], true);
		}
		if((period & 0x20) == 0x20){
			mWeeksValue[1] = true;
			setWeekDayBackground(mWeekDayTextView[1], true);
		}
		if((period & 0x10) == 0x10){
			mWeeksValue[2] = true;
			setWeekDayBackground(mWeekDayTextView[2], true);
		}
		if((period & 0x08) == 0x08){
			mWeeksValue[3] = true;
			setWeekDayBackground(mWeekDayTextView[3], true);
		}
		if((period & 0x04) == 0x04){
			mWeeksValue[4] = true;
			setWeekDayBackground(mWeekDayTextView[4], true);
		}
		if((period & 0x02) == 0x02){
			mWeeksValue[5] = true;
			setWeekDayBackground(mWeekDayTextView[5], true);
		}
		if((period & 0x01) == 0x01){
			mWeeksValue[6] = true;
			setWeekDayBackground(mWeekDayTextView[6], true);
		}
	}
	
	/**
	 * Unselected colours are the same ones initView starts each cell with.
	 */
	private void setWeekDayBackground(TextView v, boolean isSelect){
		if(isSelect){
			v.setBackgroundColor(getResources().getColor(R.color.lightblue));
			v.setTextColor(getResources().getColor(R.color.white));
		}else{
			v.setBackgroundColor(getResources().getColor(R.color.week_day_bg_color));
			v.setTextColor(getResources().getColor(R.color.text_gray_three_color));
		}
	}
	
	/**
	 * Same format as getPeriodValue with no day set; parserPeriod returns an empty string for it.
	 */
	public static String getEmptyPeriod(){
		return "0000000";
	}
	
	/**
	 * All seven days set, which parserPeriod reports as the daily label.
	 */
	public static String getFullPeriod(){
		return "1111111";
	}
}
