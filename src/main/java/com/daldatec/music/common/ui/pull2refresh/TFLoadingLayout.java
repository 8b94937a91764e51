package com.daldatec.music.common.ui.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the header and footer shown by TFPullToRefreshBase. It holds the view made by
 * createLoadingView and turns each state change into one of the onXxx calls below.
 */
public abstract class TFLoadingLayout extends FrameLayout implements TFILoadingLayout {

	private View mContainer;
	private State mCurState = State.NONE;

	public TFLoadingLayout(Context context) {
		this(context, null);
	}

	public TFLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = createLoadingView(context, attrs);
		addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected abstract View createLoadingView(Context context, AttributeSet attrs);

	/**
	 * Shows or hides the loading view while keeping this layout in place.
	 */
	public void show(boolean show) {
		mContainer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setLastUpdatedLabel(CharSequence label) {
	}

	public void setLoadingText(CharSequence loading) {
	}

	@Override
	public int getContentSize() {
		return mContainer.getHeight();
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	@Override
	public State getState() {
		return mCurState;
	}

	@Override
	public void setState(State state) {
		if (mCurState != state) {
			State oldState = mCurState;
			mCurState = state;
			onStateChanged(state, oldState);
		}
	}

	protected void onStateChanged(State curState, State oldState) {
		switch (curState) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case REFRESHING:
		case LOADING:
			onRefreshing();
			break;
		case NO_MORE_DATA:
			onNoMoreData();
			break;
		default:
			break;
		}
	}

	protected void onReset() {
	}

	protected void onPullToRefresh() {
	}

	protected void onReleaseToRefresh() {
	}

	protected void onRefreshing() {
	}

	protected void onNoMoreData() {
	}
}
