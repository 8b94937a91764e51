package com.daldatec.music.common.ui.slidup;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-size content view over a menu bar at the bottom. With the menu showing, the content is
 * slid down out of sight and only the bar is seen (touches elsewhere go to the views below);
 * showContent slides the content up over everything. Dragging the bar up, or the content down,
 * slides it by hand. For the content the drag may start anywhere (TOUCHMODE_FULLSCREEN) or only
 * within the margin threshold from its top (TOUCHMODE_MARGIN).
 */
public class SlidingUpMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int SLIDE_DURATION = 250;

	public interface OnOpenListener {
		/** The menu has been shown. */
		void onOpen();
	}

	public interface OnClosedListener {
		/** The menu has been hidden by the content. */
		void onClosed();
	}

	private View mContent;
	private View mMenu;
	private OnOpenListener mOpenListener;
	private OnClosedListener mClosedListener;
	private boolean mMenuShowing = true;
	private boolean mScrolling = false;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mTouchmodeMarginThreshold = 0;

	private final int mTouchSlop;
	private final int mMinimumFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mCanDrag;
	private boolean mDragging;

	public SlidingUpMenu(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		// Added last so it is drawn over the menu.
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		applyState();
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		addView(mMenu, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setTouchmodeMarginThreshold(int threshold) {
		mTouchmodeMarginThreshold = threshold;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public boolean isScrolling() {
		return mScrolling || mDragging;
	}

	public void showMenu(boolean animate) {
		slideTo(true, animate);
	}

	public void showContent(boolean animate) {
		slideTo(false, animate);
	}

	private void slideTo(final boolean menuShowing, boolean animate) {
		mMenuShowing = menuShowing;
		if (mContent == null) {
			return;
		}
		mContent.animate().cancel();
		if (!animate || getHeight() == 0) {
			mScrolling = false;
			applyState();
			notifyState();
			return;
		}
		mScrolling = true;
		mContent.setVisibility(View.VISIBLE);
		mContent.animate().translationY(menuShowing ? getHeight() : 0).setDuration(SLIDE_DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						mScrolling = false;
						applyState();
						notifyState();
					}
				});
	}

	private void notifyState() {
		if (mMenuShowing) {
			if (mOpenListener != null) {
				mOpenListener.onOpen();
			}
		} else if (mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	/**
	 * Puts the content where the state says, out of sight below while the menu shows.
	 */
	private void applyState() {
		if (mContent == null) {
			return;
		}
		mContent.setTranslationY(mMenuShowing ? getHeight() : 0);
		mContent.setVisibility(mMenuShowing ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!mScrolling && !mDragging) {
			applyState();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = mDownY;
			mDragging = false;
			mCanDrag = canStartDrag(mDownX, mDownY);
			return false;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			return mDragging;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// The shown content keeps its touches from the views below; with the menu showing,
			// only a touch that may become a drag belongs to this view.
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				checkStartDrag(ev);
			}
			if (!mDragging) {
				return !mMenuShowing || mCanDrag;
			}
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float translation = mContent.getTranslationY() + ev.getY() - mLastY;
			mLastY = ev.getY();
			mContent.setTranslationY(Math.max(0, Math.min(getHeight(), translation)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			boolean showMenu;
			if (Math.abs(velocity) > mMinimumFlingVelocity) {
				showMenu = velocity > 0;
			} else {
				showMenu = mContent.getTranslationY() > getHeight() / 2;
			}
			slideTo(showMenu, true);
			break;
		default:
			break;
		}
		return true;
	}

	private boolean canStartDrag(float x, float y) {
		if (mContent == null || mScrolling) {
			return false;
		}
		if (mMenuShowing) {
			return mMenu != null && y >= mMenu.getTop() && y <= mMenu.getBottom();
		}
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN || y <= mTouchmodeMarginThreshold;
	}

	private void checkStartDrag(MotionEvent ev) {
		if (mCanDrag && !mDragging) {
			float dy = ev.getY() - mDownY;
			float dx = ev.getX() - mDownX;
			boolean rightWay = mMenuShowing ? dy < 0 : dy > 0;
			if (rightWay && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				startDrag(ev);
			}
		}
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		mLastY = ev.getY();
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		mContent.animate().cancel();
		mContent.setVisibility(View.VISIBLE);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}
}
