package com.daldatec.music.common.ui.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter showing the whole numbers from minValue to maxValue, optionally through a
 * String.format pattern such as "%02d".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int mMinValue;
	private int mMaxValue;
	private String mFormat;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	/**
	 * Changes the last number; the wheel showing this adapter updates at once.
	 */
	public void setMaxValue(int maxValue) {
		if (mMaxValue != maxValue) {
			mMaxValue = maxValue;
			notifyDataChangedEvent();
		}
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = mMinValue + index;
		return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}
}
