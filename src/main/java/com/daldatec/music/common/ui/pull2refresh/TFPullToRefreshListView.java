/*
 * Adapts a ListView to the pull-to-refresh base and adds loading on scroll. createRefreshableView
 * builds the list and makes this view its scroll listener, so the caller's listener is stored and
 * called from here. The two readiness checks tell the base when the list is at its top or its
 * bottom. With scroll-load on, a stop or fling at the bottom calls pullUpLoading and the footer
 * shows the loading state. The caller then reports the outcome through setHasMoreData and
 * onPullUpRefreshComplete, which set the footer's final state.
 */
package com.daldatec.music.common.ui.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.pull2refresh.TFILoadingLayout.State;

/**
 * Pull-to-refresh ListView. With scroll-load on, a footer row at the end of the list shows the
 * loading of more data, which starts when the user scrolls to the last row.
 */
public class TFPullToRefreshListView extends TFPullToRefreshBase<ListView> implements OnScrollListener {

	private ListView mListView;
	private FooterLoadingLayout mLoadMoreFooterLayout;
	/**
	 * The caller's listener; the list's own listener slot is taken by this view, which forwards
	 * every callback here.
	 */
	private OnScrollListener mScrollListener;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;

	public TFPullToRefreshListView(Context context) {
		this(context, null);
	}

	public TFPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		mListView = new ListView(context);
		// Scroll-load depends on this registration, so outside code must use setOnScrollListener
		// rather than replace the list's listener.
		mListView.setOnScrollListener(this);
		return mListView;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		// Returning early keeps the footer from being added to the list twice.
		if (mScrollLoadEnabled == scrollLoadEnabled) {
			return;
		}
		mScrollLoadEnabled = scrollLoadEnabled;
		if (scrollLoadEnabled) {
			if (mLoadMoreFooterLayout == null) {
				// The footer is built once and kept after being removed, so turning scroll-load on
				// again reuses it.
				mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
			}
			// Passing false makes the footer row not selectable.
			mListView.addFooterView(mLoadMoreFooterLayout, null, false);
			mLoadMoreFooterLayout.show(true);
		} else if (mLoadMoreFooterLayout != null) {
			mListView.removeFooterView(mLoadMoreFooterLayout);
		}
	}

	/**
	 * Without more data a scroll to the end loads nothing and the footer says so.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (mLoadMoreFooterLayout != null) {
			// Without a footer only the flag is stored; onPullUpRefreshComplete applies it to the
			// footer later.
			mLoadMoreFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	public void setFooterVisibility(boolean visible) {
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.show(visible);
		}
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	public void pullUpLoading() {
		// Stops a second load from starting while one is still running.
		if (isPullLoading()) {
			return;
		}
		if (mScrollLoadEnabled && mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(State.REFRESHING);
		}
		super.pullUpLoading();
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooterLayout != null) {
			// A setHasMoreData(false) made during the load ends with the no-more-data hint rather
			// than a blank footer.
			mLoadMoreFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		// An empty list or one with no child views counts as being at the top, so pull-down still
		// works.
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		// Example: with 8 px top padding, a first child whose top is at 8 is ready, but a top of 3
		// means the first row is scrolled 5 px out of view.
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getListPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		// The count comes from the list's own adapter, so an added footer such as the loading row
		// is the last position.
		int lastItemPosition = adapter.getCount() - 1;
		// Example: with 20 rows, a last visible position of 17 is not at the end.
		if (mListView.getLastVisiblePosition() < lastItemPosition) {
			return false;
		}
		View lastVisibleChild = mListView.getChildAt(mListView.getChildCount() - 1);
		// Example: for a list 800 px high with no bottom padding, a last child whose bottom is at
		// 810 is cut off and is not ready.
		return lastVisibleChild.getBottom() <= mListView.getHeight() - mListView.getListPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A plain touch scroll never loads; only an idle or flinging list at the bottom does, and
		// only while more data is expected.
		if (mScrollLoadEnabled && mHasMoreData
				&& (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			pullUpLoading();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Footer row: a small spinner with a hint while loading, the hint alone when no more data.
	 */
	private static class FooterLoadingLayout extends TFLoadingLayout {

		/**
		 * Both are assigned in createLoadingView, and the state callbacks below depend on that
		 * view having been built.
		 */
		private ProgressBar mProgressBar;
		private TextView mHintView;

		public FooterLoadingLayout(Context context) {
			super(context);
			setState(State.RESET);
		}

		@Override
		protected View createLoadingView(Context context, AttributeSet attrs) {
			LinearLayout container = new LinearLayout(context);
			container.setGravity(Gravity.CENTER);
			// Converts 10 dp to pixels; at density 2.0 this gives 20 px.
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			container.setPadding(padding, padding, padding, padding);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			container.addView(mProgressBar);
			mHintView = new TextView(context);
			mHintView.setPadding(padding, 0, 0, 0);
			container.addView(mHintView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return container;
		}

		@Override
		protected void onReset() {
			// In RESET the row stays in the list but shows nothing.
			mProgressBar.setVisibility(View.GONE);
			mHintView.setVisibility(View.GONE);
		}

		@Override
		protected void onRefreshing() {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.tip_listview_more_loading);
		}

		@Override
		protected void onNoMoreData() {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.tip_listview_no_more_data);
		}
	}
}
