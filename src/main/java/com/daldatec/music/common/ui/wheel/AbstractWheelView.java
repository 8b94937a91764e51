/*
 * Draws the wheel's rows by asking the adapter for a view per row. Every row is as tall as the
 * adapter's first item when measured unconstrained, and the view keeps that height until the data
 * changes. onDraw places rows above and below the current item, moved by the scrolling offset, and
 * reuses each row slot's view.
 */
package com.daldatec.music.common.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws an AbstractWheel: the views of the adapter stacked one above the other, the current item
 * in the middle marked selected through setSelectChangedView, the others drawn with the item
 * alpha.
 */
public abstract class AbstractWheelView extends AbstractWheel {

	private static final float DEFAULT_ITEM_ALPHA = 0.5f;

	private float mItemsAlpha = DEFAULT_ITEM_ALPHA;
	/**
	 * 0 means not measured yet; getItemDimension fills it in on first use.
	 */
	private int mItemHeight = 0;
	/** Views given back to the adapter for reuse, one per row drawn. */
	private View[] mItemViews = new View[0];

	public AbstractWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Alpha of the items that are not current, from 0 to 1.
	 */
	public void setWheelItemAlpha(float alpha) {
		mItemsAlpha = alpha;
		invalidate();
	}

	@Override
	protected void onItemsChanged() {
		mItemHeight = 0;
		// Clearing both makes the next measure or draw start again from the new data.
		mItemViews = new View[0];
	}

	@Override
	protected int getItemDimension() {
		// Stays 0 with no adapter or no items, and callers treat 0 as an unknown height.
		if (mItemHeight == 0 && mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
			View item = mViewAdapter.getItem(0, null, null);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = item.getMeasuredHeight();
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemWidth = 0;
		if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
			View item = mViewAdapter.getItem(0, null, null);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemWidth = item.getMeasuredWidth();
		}
		int width = resolveSize(itemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Example: items 40 px high with 5 visible and no padding ask for 200 px.
		int height = resolveSize(getItemDimension() * mVisibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemDimension();
		int count = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		// One more row on each side, for the rows that scroll in.
		int half = (getHeight() / itemHeight) / 2 + 1;
		if (mItemViews.length != 2 * half + 1) {
			mItemViews = new View[2 * half + 1];
		}
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItemIdx + i;
			View view;
			if (mIsCyclic) {
				// Example: with 10 items, index -2 wraps to item 8.
				view = mViewAdapter.getItem(((index % count) + count) % count, mItemViews[i + half], null);
			} else if (index < 0 || index >= count) {
				view = mViewAdapter.getEmptyItem(mItemViews[i + half], null);
			} else {
				view = mViewAdapter.getItem(index, mItemViews[i + half], null);
			}
			mItemViews[i + half] = view;
			// A null view, such as a blank row past either end, leaves the slot empty.
			if (view == null) {
				continue;
			}
			mViewAdapter.setSelectChangedView(view, i == 0);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			// Example: centre 100, item height 40, row 1, offset 0 gives a top of 100-20+40 = 120.
			int top = centerY - itemHeight / 2 + i * itemHeight + mScrollingOffset;
			int saveCount = canvas.save();
			canvas.translate(getPaddingLeft(), top);
			if (i != 0 && mItemsAlpha < 1f) {
				// The layer dims rows that are not current; restoreToCount removes both the layer
				// and the translate.
				canvas.saveLayerAlpha(0, 0, width, itemHeight, (int) (mItemsAlpha * 255));
			}
			view.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}
}
