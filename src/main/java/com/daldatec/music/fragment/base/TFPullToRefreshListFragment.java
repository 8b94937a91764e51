/*
 * Builds a frame holding a progress spinner and a TFPullToRefreshListView, then switches which of
 * the two is visible on request. onCreateView must run first, because setListAdapter and
 * setListShown do nothing while mList is null. mList is null again after onDestroyView. mListShown
 * records which side is visible, so a repeated call with the same value returns early instead of
 * cross-fading again.
 */
package com.daldatec.music.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;

/**
 * A fragment showing one TFPullToRefreshListView, with a spinner in its place while the list is
 * hidden.
 */
public abstract class TFPullToRefreshListFragment extends DaldatecFragment {

	private TFPullToRefreshListView mList;
	private View mProgressContainer;
	private boolean mListShown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		FrameLayout root = new FrameLayout(context);
		mProgressContainer = ListFragment.addProgressContainer(root);
		mList = new TFPullToRefreshListView(context);
		root.addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Reset so a recreated view starts in the list-shown state. Otherwise a hidden state left
		// over from the previous view would make the next setListShown(false) a no-op.
		mListShown = true;
		return root;
	}

	public TFPullToRefreshListView getListView() {
		return mList;
	}

	public void setListAdapter(ListAdapter adapter) {
		if (mList != null) {
			mList.getRefreshableView().setAdapter(adapter);
		}
	}

	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}

	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	private void setListShown(boolean shown, boolean animate) {
		if (mList == null || mListShown == shown) {
			return;
		}
		mListShown = shown;
		View in = shown ? mList : mProgressContainer;
		View out = shown ? mProgressContainer : mList;
		ListFragment.crossFade(getActivity(), in, out, animate);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mList = null;
		mProgressContainer = null;
	}
}
