/*
 * Supplies one single-line, centred TextView per tag to a grid, reusing recycled views. The click
 * listener is attached once, when a view is created, and reads the tag stored on the view at click
 * time, so a recycled cell always reports the tag it currently shows.
 */
package com.daldatec.music.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.netcontrol.model.Tag;

import java.util.List;

/**
 * Grid cells of a tag group, one per tag, each showing the tag's name. A tap on a cell hands its
 * tag to the OnButtonClickListener.
 */
public class TestGridViewAdapter extends BaseAdapter {

	public interface OnButtonClickListener {
		void onClick(Tag tag);
	}

	private Context mContext;
	private List<Tag> mList;
	private OnButtonClickListener mListener;

	public TestGridViewAdapter(Context context, List<Tag> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Only swaps the list reference; nothing here asks the grid to redraw.
	 */
	public void setList(List<Tag> list) {
		mList = list;
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView == null) {
			view = new TextView(mContext);
			// 8 dp in pixels, e.g. 16 px at density 2.
			int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			view.setPadding(0, padding, 0, padding);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine();
			view.setTextColor(mContext.getResources().getColor(R.color.text_gray_one_color));
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after the cells were made
					// still receives their clicks.
					if (mListener != null) {
						mListener.onClick((Tag) v.getTag());
					}
				}
			});
		} else {
			view = (TextView) convertView;
		}
		Tag tag = mList.get(position);
		view.setTag(tag);
		view.setText(tag.tagName);
		return view;
	}
}
