package com.daldatec.music.common.adapter;

import android.content.Context;

/**
 * The array adapter of the WheelView dialogs: the same as the wheel package's
 * ArrayWheelAdapter, and also a WheelViewAdapter of this package.
 */
public class ArrayWheelAdapter<T> extends com.daldatec.music.common.ui.wheel.adapters.ArrayWheelAdapter<T>
		implements WheelViewAdapter {

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, items);
	}
}
