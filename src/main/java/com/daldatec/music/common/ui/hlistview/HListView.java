/*
 * Lays header views, adapter item views and footer views out in one horizontal LinearLayout inside
 * a HorizontalScrollView. Setting the adapter, a data change, adding a header or footer, or
 * changing the divider width each rebuilds the whole row through fillRow. mItemViews keeps the
 * item views by position so that fillRow can hand them back to the adapter as convertView. The
 * container's dispatchDraw paints the selector behind any pressed child.
 */
package com.daldatec.music.common.ui.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its header views, the adapter's items and its footer views out in one row,
 * divider width apart, and scrolls sideways. It follows the adapter's data changes; the selector
 * is drawn behind a pressed item.
 */
public class HListView extends HorizontalScrollView {

	private final List<View> mHeaderViews = new ArrayList<View>();
	private final List<View> mFooterViews = new ArrayList<View>();
	/**
	 * Item view of each adapter position from the last fill. fillRow trims it to the adapter's
	 * count.
	 */
	private final List<View> mItemViews = new ArrayList<View>();
	private final LinearLayout mContainer;
	private ListAdapter mAdapter;
	private int mDividerWidth = 0;
	private Drawable mSelector;

	/**
	 * Both callbacks rebuild the whole row, so a single changed item still redraws everything.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				// Drawn before super.dispatchDraw, so the selector sits behind the pressed child
				// instead of covering it.
				if (mSelector != null) {
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						if (child.isPressed()) {
							mSelector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
							mSelector.draw(canvas);
						}
					}
				}
				super.dispatchDraw(canvas);
			}
		};
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		// The container wraps its content width so it can grow wider than this view, which is what
		// lets the row scroll sideways.
		addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
		fillRow();
	}

	public void setSelector(int resId) {
		mSelector = getResources().getDrawable(resId);
		mContainer.invalidate();
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(view);
		fillRow();
	}

	public void addFooterView(View view) {
		mFooterViews.add(view);
		fillRow();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// Cleared so that views made by the old adapter are never passed as convertView to the new
		// one.
		mItemViews.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRow();
	}

	/**
	 * Lays the row out again: headers, then one view per item (reusing the view that showed the
	 * same position before), then footers.
	 */
	private void fillRow() {
		// A view can have only one parent, so all views must be detached before being added again.
		mContainer.removeAllViews();
		for (View header : mHeaderViews) {
			addToRow(header);
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View convertView = i < mItemViews.size() ? mItemViews.get(i) : null;
			View item = mAdapter.getView(i, convertView, mContainer);
			if (i < mItemViews.size()) {
				mItemViews.set(i, item);
			} else {
				mItemViews.add(item);
			}
			addToRow(item);
		}
		// Example: if the count drops from 5 to 3, the entries at 4 and then 3 are dropped.
		while (mItemViews.size() > count) {
			mItemViews.remove(mItemViews.size() - 1);
		}
		for (View footer : mFooterViews) {
			addToRow(footer);
		}
	}

	private void addToRow(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only children after the first get the margin, so the divider falls only between views;
		// three views with a divider of 8 give two 8-pixel gaps.
		if (mContainer.getChildCount() > 0) {
			params.leftMargin = mDividerWidth;
		}
		mContainer.addView(view, params);
	}
}
