package com.daldatec.music.common.ui.pull2refresh;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.daldatec.music.common.ui.pull2refresh.TFILoadingLayout.State;

/**
 * Wraps a scrollable view T. Pulling down while T is at its top drags T down and reveals the
 * header; releasing past the header's height starts a refresh and calls
 * OnRefreshListener.onPullDownToRefresh. With pull-load on, pulling up while T is at its end calls
 * onPullUpToRefresh.
 */
public abstract class TFPullToRefreshBase<T extends View> extends FrameLayout {

	/**
	 * Called when the user asks for a refresh (down) or for more data (up).
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final TFPullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final TFPullToRefreshBase<V> refreshView);
	}

	/** A drag of n pixels moves the view n / OFFSET_RADIO pixels. */
	private static final float OFFSET_RADIO = 2.5f;
	private static final int SCROLL_DURATION = 150;

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private TFLoadingLayout mHeaderLayout;
	private OnRefreshListener<T> mRefreshListener;

	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mPullDownRefreshing = false;
	private boolean mPullUpRefreshing = false;

	private int mTouchSlop;
	private float mLastMotionY = -1;
	private boolean mIsHandledTouchEvent = false;
	private boolean mPullingDown = false;
	private float mPullUpDistance = 0;
	private float mOffset = 0;
	private SmoothScrollRunnable mSmoothScrollRunnable;

	public TFPullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mRefreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mHeaderLayout = new TFRotateLoadingLayout(context);
		mHeaderLayout.setVisibility(View.INVISIBLE);
		addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when T shows its first item at the top, so a pull down may start. */
	protected abstract boolean isReadyForPullDown();

	/** True when T shows its last item at the bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public TFLoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	protected boolean isPullLoading() {
		return mPullUpRefreshing;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * Shows the header refreshing after delayMillis and calls onPullDownToRefresh, as if the
	 * user had pulled.
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullDownRefreshing(smoothScroll);
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (mPullDownRefreshing) {
			mPullDownRefreshing = false;
			mHeaderLayout.setState(State.RESET);
			smoothScrollTo(0);
		}
	}

	/**
	 * Asks the listener for more data, unless a load is already running.
	 */
	public void pullUpLoading() {
		if (mPullUpRefreshing) {
			return;
		}
		mPullUpRefreshing = true;
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	public void onPullUpRefreshComplete() {
		mPullUpRefreshing = false;
	}

	private void startPullDownRefreshing(boolean smoothScroll) {
		if (mPullDownRefreshing) {
			return;
		}
		mPullDownRefreshing = true;
		mHeaderLayout.setState(State.REFRESHING);
		int height = mHeaderLayout.getHeight();
		if (smoothScroll) {
			smoothScrollTo(height);
		} else {
			setOffset(height);
		}
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPullRefreshEnabled && !mPullLoadEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			if (Math.abs(deltaY) > mTouchSlop) {
				mLastMotionY = ev.getY();
				if (mPullRefreshEnabled && isReadyForPullDown() && (deltaY > 0 || mOffset > 0)) {
					mIsHandledTouchEvent = true;
					mPullingDown = true;
				} else if (mPullLoadEnabled && isReadyForPullUp() && deltaY < 0) {
					mIsHandledTouchEvent = true;
					mPullingDown = false;
					mPullUpDistance = 0;
				}
			}
			break;
		default:
			mIsHandledTouchEvent = false;
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mIsHandledTouchEvent) {
				return false;
			}
			float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (mPullingDown) {
				pullHeaderLayout(deltaY / OFFSET_RADIO);
			} else {
				mPullUpDistance -= deltaY;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsHandledTouchEvent) {
				return false;
			}
			mIsHandledTouchEvent = false;
			if (mPullingDown) {
				releaseHeaderLayout();
			} else if (mPullUpDistance > mTouchSlop) {
				pullUpLoading();
			}
			return true;
		default:
			return false;
		}
	}

	private void pullHeaderLayout(float delta) {
		float offset = Math.max(0, mOffset + delta);
		setOffset(offset);
		if (mPullDownRefreshing) {
			return;
		}
		int height = mHeaderLayout.getHeight();
		if (height > 0) {
			mHeaderLayout.onPull(offset / height);
		}
		mHeaderLayout.setState(offset > height ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private void releaseHeaderLayout() {
		int height = mHeaderLayout.getHeight();
		if (mPullDownRefreshing) {
			// Still refreshing: keep the header fully shown, or hide it if pushed back up.
			smoothScrollTo(mOffset >= height ? height : 0);
		} else if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
			startPullDownRefreshing(true);
		} else {
			mHeaderLayout.setState(State.RESET);
			smoothScrollTo(0);
		}
	}

	/**
	 * Moves the refreshable view down by offset pixels, with the header just above it.
	 */
	private void setOffset(float offset) {
		mOffset = offset;
		mRefreshableViewWrapper.setTranslationY(offset);
		mHeaderLayout.setTranslationY(offset - mHeaderLayout.getHeight());
		mHeaderLayout.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void smoothScrollTo(float offset) {
		if (mSmoothScrollRunnable != null) {
			removeCallbacks(mSmoothScrollRunnable);
		}
		mSmoothScrollRunnable = new SmoothScrollRunnable(mOffset, offset);
		post(mSmoothScrollRunnable);
	}

	private class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final float mFrom;
		private final float mTo;
		private long mStartTime = -1;

		SmoothScrollRunnable(float from, float to) {
			mFrom = from;
			mTo = to;
		}

		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (mStartTime == -1) {
				mStartTime = now;
			}
			float fraction = Math.min(1f, (now - mStartTime) / (float) SCROLL_DURATION);
			setOffset(mFrom + (mTo - mFrom) * mInterpolator.getInterpolation(fraction));
			if (fraction < 1f) {
				postDelayed(this, 16);
			}
		}
	}
}
