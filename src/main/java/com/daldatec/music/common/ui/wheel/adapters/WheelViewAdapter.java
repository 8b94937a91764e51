/*
 * Adapter contract for a wheel of item views: it reports a count, builds or reuses item and
 * empty-item views through convertView, accepts data-set observers, and takes text size, a
 * selected text colour and per-view selected state.
 */
package com.daldatec.music.common.ui.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	
	public int getItemsCount();
	public View getItem(int index, View convertView, ViewGroup parent);
    public View getEmptyItem(View convertView, ViewGroup parent);
    public void registerDataSetObserver(DataSetObserver observer);
    public void unregisterDataSetObserver(DataSetObserver observer);
    public void setTextWidth(int width);
    public void setTextHeight(int height);
    public void setSelectTextColor(int color);
    public void setSelectChangedView(View view, boolean isSelected);
}
