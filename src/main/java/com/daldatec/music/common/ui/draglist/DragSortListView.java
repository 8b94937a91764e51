package com.daldatec.music.common.ui.draglist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place. While a row is dragged, an image of it
 * follows the finger and the other rows make room where it would land; on release the
 * DropListener gets the old and new positions (adapter positions, headers not counted) and
 * moves the item in its data. With removing allowed, a row dragged sideways past half the width
 * goes to the RemoveListener instead. The touches come from the DragSortController set with
 * setOnTouchListener, which also makes the dragged image (setFloatViewManager).
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private DragSortController mFloatViewManager;
	private AdapterWrapper mAdapterWrapper;
	private boolean mDragEnabled = true;

	private boolean mDragging = false;
	private boolean mSortEnabled;
	private boolean mRemoveEnabled;
	/** Adapter position of the dragged item. */
	private int mSrcPos;
	/** Adapter position where the dragged item would land now. */
	private int mFloatPos;
	private Bitmap mFloatBitmap;
	private final Paint mFloatPaint = new Paint();
	private int mFloatLeft;
	private int mFloatTop;
	private int mDragDeltaX;
	private int mDragDeltaY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFloatPaint.setAlpha(200);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	public void setFloatViewManager(DragSortController manager) {
		mFloatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public boolean isDragging() {
		return mDragging;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapterWrapper != null) {
			mAdapterWrapper.release();
		}
		mAdapterWrapper = adapter == null ? null : new AdapterWrapper(adapter);
		super.setAdapter(mAdapterWrapper);
	}

	/**
	 * Starts dragging the row at list position (headers counted) that was touched at x, y.
	 * Returns false when that row cannot be dragged.
	 */
	public boolean startDrag(int position, int x, int y, boolean sortEnabled, boolean removeEnabled) {
		int adapterPos = position - getHeaderViewsCount();
		if (!mDragEnabled || mDragging || mFloatViewManager == null || mAdapterWrapper == null
				|| adapterPos < 0 || adapterPos >= mAdapterWrapper.getCount()) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		mFloatBitmap = mFloatViewManager.createFloatBitmap(row);
		if (mFloatBitmap == null) {
			return false;
		}
		mDragging = true;
		mSortEnabled = sortEnabled;
		mRemoveEnabled = removeEnabled;
		mSrcPos = adapterPos;
		mFloatPos = adapterPos;
		mFloatLeft = row.getLeft();
		mFloatTop = row.getTop();
		mDragDeltaX = x - row.getLeft();
		mDragDeltaY = y - row.getTop();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mAdapterWrapper.notifyDataSetChanged();
		return true;
	}

	/**
	 * Moves the dragged image to follow the finger at x, y and makes room at the row under it.
	 */
	public void moveFloatView(int x, int y) {
		if (!mDragging) {
			return;
		}
		mFloatLeft = mRemoveEnabled ? x - mDragDeltaX : 0;
		mFloatTop = Math.max(0, Math.min(getHeight() - mFloatBitmap.getHeight(), y - mDragDeltaY));

		// Near the top or bottom edge the list scrolls so rows out of sight can be reached.
		int edge = getHeight() / 8;
		int step = mFloatBitmap.getHeight() / 4;
		if (y < edge) {
			scrollListBy(-step);
		} else if (y > getHeight() - edge) {
			scrollListBy(step);
		}

		if (mSortEnabled) {
			int floatPos = getTargetPosition(mFloatTop + mFloatBitmap.getHeight() / 2);
			if (floatPos != mFloatPos) {
				mFloatPos = floatPos;
				mAdapterWrapper.notifyDataSetChanged();
			}
		}
		invalidate();
	}

	/**
	 * Ends the drag and tells the listeners what it did.
	 */
	public void stopDrag() {
		if (!mDragging) {
			return;
		}
		mDragging = false;
		mFloatBitmap = null;
		int from = mSrcPos;
		int to = mFloatPos;
		boolean remove = mRemoveEnabled && Math.abs(mFloatLeft) > getWidth() / 2;
		mAdapterWrapper.notifyDataSetChanged();
		invalidate();
		if (remove) {
			if (mRemoveListener != null) {
				mRemoveListener.remove(from);
			}
		} else if (from != to && mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}

	/**
	 * The adapter position of the item row that holds centerY, kept within the items.
	 */
	private int getTargetPosition(int centerY) {
		int count = getChildCount();
		int position = getFirstVisiblePosition() + count - 1;
		for (int i = 0; i < count; i++) {
			if (centerY < getChildAt(i).getBottom()) {
				position = getFirstVisiblePosition() + i;
				break;
			}
		}
		int adapterPos = position - getHeaderViewsCount();
		return Math.max(0, Math.min(mAdapterWrapper.getCount() - 1, adapterPos));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mFloatBitmap != null) {
			canvas.drawBitmap(mFloatBitmap, mFloatLeft, mFloatTop, mFloatPaint);
		}
	}

	/**
	 * Shows the items as they would be with the dragged one moved from mSrcPos to mFloatPos, and
	 * keeps that slot blank while dragging.
	 */
	private class AdapterWrapper extends BaseAdapter {

		private final ListAdapter mAdapter;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		AdapterWrapper(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int toInnerPosition(int position) {
			if (!mDragging || mSrcPos == mFloatPos) {
				return position;
			}
			if (position == mFloatPos) {
				return mSrcPos;
			}
			if (mSrcPos < mFloatPos && position >= mSrcPos && position < mFloatPos) {
				return position + 1;
			}
			if (mSrcPos > mFloatPos && position > mFloatPos && position <= mSrcPos) {
				return position - 1;
			}
			return position;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(toInnerPosition(position));
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(toInnerPosition(position));
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(toInnerPosition(position));
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(toInnerPosition(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mAdapter.getView(toInnerPosition(position), convertView, parent);
			view.setVisibility(mDragging && position == mFloatPos ? View.INVISIBLE : View.VISIBLE);
			return view;
		}
	}
}
