/*
 * Base ArrayAdapter that hands row creation to subclasses and lets one flag enable or disable
 * every row at once.
 */
package com.daldatec.music.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class DaldatecProjectAdapter<T> extends ArrayAdapter<T> {

    /**
     * Defaults to false, so every row reports disabled until setEnabled(true) is called.
     */
    private boolean isEnabled;

    public DaldatecProjectAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2);
    }

    /**
     * 设置数据。
     * 
     * @param datas
     */
    public void setData(List<T> datas) {
        // Clears before the empty check, so null or an empty list leaves the adapter empty rather
        // than keeping the old items.
        clear();
        if (datas == null || datas.size() == 0) {
            return;
        }
        addAll(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is not passed on, so createViewItem sees only the position and the recycled
        // view.
        return createViewItem(position, convertView);
    }

    public abstract View createViewItem(int position, View convertView);

    @Override
    public boolean areAllItemsEnabled() {
        return this.isEnabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return this.isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
