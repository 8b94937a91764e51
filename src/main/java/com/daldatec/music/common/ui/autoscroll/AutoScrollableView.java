package com.daldatec.music.common.ui.autoscroll;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager over a list of items that goes round endlessly and, once startAutoScroll is
 * called, turns to the next page every interval while not touched. Subclasses make the page of
 * each item in instantiateItem; getIndexFromPosition turns a pager position into an item index.
 */
public abstract class AutoScrollableView<T> extends ViewPager implements IPagerAdapter {

	/** With more than one item the pager has this many rounds of them, and starts in the middle. */
	private static final int ROUNDS = 1000;

	private final List<T> mItems = new ArrayList<T>();
	private int mInterval = 0;
	private boolean mAutoScroll = false;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (mAutoScroll && getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
				postDelayed(this, mInterval);
			}
		}
	};

	public AutoScrollableView(Context context) {
		this(context, null);
	}

	public AutoScrollableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return AutoScrollableView.this.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return AutoScrollableView.this.isViewFromObject(view, object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return AutoScrollableView.this.instantiateItem(container, position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				AutoScrollableView.this.destroyItem(container, position, object);
			}

			@Override
			public int getItemPosition(Object object) {
				// After setItems every page is made again.
				return POSITION_NONE;
			}
		});
	}

	public void setItems(List<T> items) {
		mItems.clear();
		if (items != null) {
			mItems.addAll(items);
		}
		getAdapter().notifyDataSetChanged();
		setCurrentItem(mItems.size() > 1 ? mItems.size() * (ROUNDS / 2) : 0, false);
	}

	/**
	 * The item shown at a pager position; null when there are no items.
	 */
	public T getItem(int position) {
		return mItems.isEmpty() ? null : mItems.get(getIndexFromPosition(position));
	}

	public int getIndexFromPosition(int position) {
		return mItems.isEmpty() ? 0 : position % mItems.size();
	}

	public void startAutoScroll(int interval) {
		mInterval = interval;
		mAutoScroll = true;
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, mInterval);
	}

	public void stopScroll() {
		mAutoScroll = false;
		removeCallbacks(mScrollTask);
	}

	/**
	 * Turns pages again after stopScroll, if startAutoScroll was called before.
	 */
	public void resumeScroll() {
		if (mInterval > 0) {
			startAutoScroll(mInterval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No automatic turn under the finger; the count starts again on release.
		if (mAutoScroll) {
			removeCallbacks(mScrollTask);
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				postDelayed(mScrollTask, mInterval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			removeCallbacks(mScrollTask);
			postDelayed(mScrollTask, mInterval);
		}
	}

	@Override
	public int getCount() {
		return mItems.size() > 1 ? mItems.size() * ROUNDS : mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
