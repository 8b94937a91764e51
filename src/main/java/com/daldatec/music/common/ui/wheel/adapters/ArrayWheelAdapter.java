/*
 * Supplies wheel items from an array, each converted to text.
 */
package com.daldatec.music.common.ui.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter showing the given items, each by its toString.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		mItems = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		T item = mItems[index];
		// Text values are returned unchanged, keeping any styling; other values go through
		// String.valueOf, so a null shows as "null".
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}
}
