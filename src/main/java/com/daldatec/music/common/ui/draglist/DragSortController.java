package com.daldatec.music.common.ui.draglist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Touch handler of a DragSortListView (set with setOnTouchListener) and maker of its dragged
 * image (set with setFloatViewManager). A drag starts on the drag handle of a row: at once when
 * touched (ON_DOWN) or once the finger moves (other modes).
 */
public class DragSortController implements View.OnTouchListener {

	/** Drag init mode: start on touch-down on the handle; any other mode waits for a move. */
	public static final int ON_DOWN = 0;

	/** Remove mode: a row dragged sideways off the list is removed. */
	public static final int FLING_REMOVE = 1;

	private final DragSortListView mDslv;
	private final int mTouchSlop;
	private int mDragHandleId;
	private boolean mRemoveEnabled = false;
	private boolean mSortEnabled = true;
	private int mDragInitMode = ON_DOWN;
	private int mRemoveMode = FLING_REMOVE;

	/** List position of the handle touched, waiting for a move when the drag does not start on touch-down. */
	private int mPendingPosition = AdapterView.INVALID_POSITION;
	private int mDownX;
	private int mDownY;

	public DragSortController(DragSortListView dslv) {
		mDslv = dslv;
		mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	/**
	 * Id of the view inside each row that starts a drag; 0 means the whole row.
	 */
	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	/**
	 * Only FLING_REMOVE removes (while remove is enabled).
	 */
	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	/**
	 * The image that follows the finger: a copy of the row as drawn now.
	 */
	public Bitmap createFloatBitmap(View row) {
		if (row.getWidth() <= 0 || row.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPendingPosition = AdapterView.INVALID_POSITION;
			int position = getHandlePosition(x, y);
			if (position == AdapterView.INVALID_POSITION) {
				return false;
			}
			if (mDragInitMode == ON_DOWN) {
				return startDrag(position, x, y);
			}
			mPendingPosition = position;
			mDownX = x;
			mDownY = y;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDslv.isDragging()) {
				mDslv.moveFloatView(x, y);
				return true;
			}
			if (mPendingPosition != AdapterView.INVALID_POSITION
					&& (Math.abs(y - mDownY) > mTouchSlop || Math.abs(x - mDownX) > mTouchSlop)) {
				int pending = mPendingPosition;
				mPendingPosition = AdapterView.INVALID_POSITION;
				if (startDrag(pending, mDownX, mDownY)) {
					// The list saw the touch start; cancel its own handling of it.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					mDslv.onTouchEvent(cancel);
					cancel.recycle();
					mDslv.moveFloatView(x, y);
					return true;
				}
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPendingPosition = AdapterView.INVALID_POSITION;
			if (mDslv.isDragging()) {
				mDslv.stopDrag();
				return true;
			}
			return false;
		default:
			return mDslv.isDragging();
		}
	}

	private boolean startDrag(int position, int x, int y) {
		return mDslv.startDrag(position, x, y, mSortEnabled, mRemoveEnabled && mRemoveMode == FLING_REMOVE);
	}

	/**
	 * The list position of the row whose drag handle holds x, y, or INVALID_POSITION.
	 */
	private int getHandlePosition(int x, int y) {
		int position = mDslv.pointToPosition(x, y);
		if (position == AdapterView.INVALID_POSITION) {
			return position;
		}
		View row = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition());
		View handle = mDragHandleId == 0 ? row : row.findViewById(mDragHandleId);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return AdapterView.INVALID_POSITION;
		}
		Rect rect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		mDslv.offsetDescendantRectToMyCoords(handle, rect);
		return rect.contains(x, y) ? position : AdapterView.INVALID_POSITION;
	}
}
