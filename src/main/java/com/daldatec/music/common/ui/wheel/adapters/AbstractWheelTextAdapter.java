/*
 * Gives the wheel its row views as TextViews and styles them. getItem creates a TextView or reuses
 * the one passed in, sets its text and styles it as unselected, and the wheel then marks the
 * current row through setSelectChangedView. Observers registered by the wheel are told of data
 * changes through notifyDataChangedEvent.
 */
package com.daldatec.music.common.ui.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are centred TextViews; the current item takes the select colour and
 * size. Subclasses give the count and the text of each item.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private static final int DEFAULT_TEXT_SIZE = 16;

	private Context mContext;
	private int mTextColor = 0xFF585858;
	private int mSelectTextColor = 0xFF000000;
	private int mTextSize = DEFAULT_TEXT_SIZE;
	private int mSelectTextSize = DEFAULT_TEXT_SIZE;
	/**
	 * A value of 0 means no fixed size; sizes are applied only when a view is created, so a later
	 * change does not reach reused views.
	 */
	private int mTextWidth = 0;
	private int mTextHeight = 0;
	private final List<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		mContext = context;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Returns null for an out-of-range index, and the wheel skips a null row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
		view.setText(getItemText(index));
		// Reused views may still carry the selected style, so each one is reset here.
		setSelectChangedView(view, false);
		return view;
	}

	/**
	 * Rows past the ends of a wheel that does not wrap stay blank.
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	private TextView createTextView() {
		TextView view = new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
		if (mTextHeight > 0) {
			view.setHeight(mTextHeight);
		}
		if (mTextWidth > 0) {
			view.setWidth(mTextWidth);
		}
		return view;
	}

	@Override
	public void setSelectChangedView(View view, boolean isSelected) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setTextColor(isSelected ? mSelectTextColor : mTextColor);
			// Sizes are in sp, so they follow the user's font scale.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? mSelectTextSize : mTextSize);
		}
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	@Override
	public void setSelectTextColor(int color) {
		mSelectTextColor = color;
	}

	/** In sp. */
	public void setTextSize(int size) {
		mTextSize = size;
	}

	/** In sp. */
	public void setSelectTextSize(int size) {
		mSelectTextSize = size;
	}

	@Override
	public void setTextWidth(int width) {
		mTextWidth = width;
	}

	@Override
	public void setTextHeight(int height) {
		mTextHeight = height;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservers.remove(observer);
	}

	protected void notifyDataChangedEvent() {
		// Iterating over a copy lets an observer unregister during its callback without breaking
		// the loop.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(mObservers)) {
			observer.onChanged();
		}
	}
}
