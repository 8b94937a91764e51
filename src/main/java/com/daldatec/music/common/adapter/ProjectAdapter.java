/*
 * BaseAdapter over a caller-supplied list whose row views come from an OnBindingListener, with one
 * flag that enables or disables all rows.
 */
package com.daldatec.music.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ProjectAdapter<T> extends BaseAdapter {

    private List<T> items;

    /**
     * Defaults to false, so rows are disabled until setEnabled(true) is called.
     */
    private boolean isEnabled;

    private OnBindingListener listener;

    public ProjectAdapter() {}

    public ProjectAdapter(List<T> channels) {
        super();
        // Keeps the caller's list by reference, so later changes to it appear once
        // notifyDataSetChanged is called.
        this.items = channels;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items move.
        return position;
    }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // setOnBindingListener must be called before the list is shown; each row is whatever the
        // listener returns for the position and recycled view.
        return this.listener.OnBinding(position, convertView);
    }

    public void setOnBindingListener(OnBindingListener listener) {
        this.listener = listener;
    }

    public interface OnBindingListener {

        View OnBinding(int position, View view);
    }
}
