package com.daldatec.music.common.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.daldatec.music.common.ui.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter with one current item in its middle. A drag
 * or fling turns it, and when it stops it settles on the nearest item; a tap on another item
 * turns it there. Every change of the current item goes to the changing listeners, and the start
 * and end of each turn to the scrolling listeners. Subclasses say how tall an item is and draw.
 */
public abstract class AbstractWheel extends View {

	private static final int SCROLL_DURATION = 400;
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	protected WheelViewAdapter mViewAdapter;
	protected int mCurrentItemIdx = 0;
	protected int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	protected boolean mIsCyclic = false;
	/** How far the items are moved from their rest place; positive moves them down. */
	protected int mScrollingOffset = 0;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumFlingVelocity;
	private final int mMaximumFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private boolean mIsScrollingPerformed = false;
	private boolean mIsJustifying = false;
	private int mLastScrollY;
	private float mLastTouchY;
	private float mDownY;
	private boolean mMovedSinceDown;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				int delta = y - mLastScrollY;
				mLastScrollY = y;
				if (delta != 0) {
					doScroll(delta);
				}
			}
			if (!mScroller.isFinished()) {
				postOnAnimation(this);
			} else if (!mIsJustifying && mScrollingOffset != 0) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Height of one item in pixels; 0 while unknown.
	 */
	protected abstract int getItemDimension();

	/**
	 * Called when the adapter or its data change, before the wheel is laid out again.
	 */
	protected void onItemsChanged() {
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		onDataChanged();
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private void onDataChanged() {
		int count = getItemsCount();
		if (count > 0 && mCurrentItemIdx >= count) {
			setCurrentItem(count - 1);
		}
		onItemsChanged();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItemIdx;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * A cyclic wheel wraps an index out of range (taking the shorter way round when animated);
	 * any other wheel keeps it within its items.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (mIsCyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (animated) {
			int itemsToScroll = index - mCurrentItemIdx;
			if (mIsCyclic) {
				if (itemsToScroll > count / 2) {
					itemsToScroll -= count;
				} else if (itemsToScroll < -count / 2) {
					itemsToScroll += count;
				}
			}
			if (itemsToScroll != 0 || mScrollingOffset != 0) {
				scroll(itemsToScroll, SCROLL_DURATION);
			}
		} else {
			mScrollingOffset = 0;
			changeCurrentItem(index);
			invalidate();
		}
	}

	private void changeCurrentItem(int index) {
		if (index != mCurrentItemIdx) {
			int old = mCurrentItemIdx;
			mCurrentItemIdx = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	/**
	 * Turns the wheel by itemsToScroll items (positive to later items) in time milliseconds.
	 */
	public void scroll(int itemsToScroll, int time) {
		int itemDimension = getItemDimension();
		mScroller.forceFinished(true);
		removeCallbacks(mScrollRunnable);
		mLastScrollY = 0;
		mIsJustifying = false;
		startScrolling();
		mScroller.startScroll(0, 0, 0, -itemsToScroll * itemDimension - mScrollingOffset, time);
		postOnAnimation(mScrollRunnable);
	}

	/**
	 * Stops a turn at once, on the item now in the middle.
	 */
	public void stopScrolling() {
		mScroller.forceFinished(true);
		removeCallbacks(mScrollRunnable);
		mScrollingOffset = 0;
		invalidate();
		finishScrolling();
	}

	private void startScrolling() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mIsJustifying = false;
		if (mIsScrollingPerformed) {
			mIsScrollingPerformed = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Moves the items by delta pixels, making the item that passes the middle the current one.
	 */
	private void doScroll(int delta) {
		int itemDimension = getItemDimension();
		int count = getItemsCount();
		if (itemDimension == 0 || count == 0) {
			return;
		}
		mScrollingOffset += delta;
		int itemsMoved = mScrollingOffset / itemDimension;
		int pos = mCurrentItemIdx - itemsMoved;
		if (mIsCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			itemsMoved = mCurrentItemIdx;
			pos = 0;
		} else if (pos >= count) {
			itemsMoved = mCurrentItemIdx - count + 1;
			pos = count - 1;
		}
		mScrollingOffset -= itemsMoved * itemDimension;
		if (!mIsCyclic) {
			// No pulling past the first or the last item.
			if ((pos == 0 && mScrollingOffset > 0) || (pos == count - 1 && mScrollingOffset < 0)) {
				mScrollingOffset = 0;
				mScroller.forceFinished(true);
			}
		}
		changeCurrentItem(pos);
		invalidate();
	}

	/**
	 * Turns the rest of the way to the item nearest the middle.
	 */
	private void justify() {
		int itemDimension = getItemDimension();
		int offset = mScrollingOffset;
		if (itemDimension > 0 && Math.abs(offset) > itemDimension / 2) {
			offset += offset > 0 ? -itemDimension : itemDimension;
		}
		mIsJustifying = true;
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION / 2);
		postOnAnimation(mScrollRunnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			removeCallbacks(mScrollRunnable);
			mIsJustifying = false;
			mLastTouchY = y;
			mDownY = y;
			mMovedSinceDown = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mMovedSinceDown && Math.abs(y - mDownY) > mTouchSlop) {
				mMovedSinceDown = true;
			}
			if (mMovedSinceDown) {
				startScrolling();
				int delta = (int) (y - mLastTouchY);
				doScroll(delta);
				mLastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mMovedSinceDown) {
				mLastScrollY = 0;
				if (Math.abs(velocity) > mMinimumFlingVelocity) {
					mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					postOnAnimation(mScrollRunnable);
				} else {
					justify();
				}
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onTap(y);
				}
				if (mScroller.isFinished()) {
					if (mScrollingOffset != 0) {
						justify();
					} else {
						finishScrolling();
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void onTap(float y) {
		int itemDimension = getItemDimension();
		if (itemDimension == 0) {
			return;
		}
		float fromMiddle = y - getHeight() / 2f;
		int items = Math.round(fromMiddle / itemDimension);
		if (items != 0) {
			setCurrentItem(mCurrentItemIdx + items, true);
		}
	}
}
