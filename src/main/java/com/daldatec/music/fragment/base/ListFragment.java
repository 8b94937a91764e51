package com.daldatec.music.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A fragment showing one list, with a spinner in its place while the list is hidden and an empty
 * text once setEmptyText is called. Subclasses may supply another list holder through
 * onCreateListView.
 */
public abstract class ListFragment extends DaldatecFragment {

	private ListView mList;
	private TextView mEmptyView;
	private View mProgressContainer;
	private View mListContainer;
	private boolean mListShown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		FrameLayout root = new FrameLayout(context);
		mProgressContainer = addProgressContainer(root);

		FrameLayout listContainer = new FrameLayout(context);
		mEmptyView = new TextView(context);
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyView.setVisibility(View.GONE);
		listContainer.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listContainer.addView(onCreateListView(context), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(listContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mListContainer = listContainer;
		mListShown = true;
		return root;
	}

	/**
	 * Makes the view that holds the list; getListView must return the list inside it.
	 */
	protected View onCreateListView(Context context) {
		mList = new ListView(context);
		return mList;
	}

	public ListView getListView() {
		return mList;
	}

	public void setListAdapter(ListAdapter adapter) {
		ListView list = getListView();
		if (list != null) {
			list.setAdapter(adapter);
		}
	}

	/**
	 * The text shown instead of the list while its adapter is empty.
	 */
	public void setEmptyText(CharSequence text) {
		mEmptyView.setText(text);
		getListView().setEmptyView(mEmptyView);
	}

	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}

	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	private void setListShown(boolean shown, boolean animate) {
		if (mListContainer == null || mListShown == shown) {
			return;
		}
		mListShown = shown;
		View in = shown ? mListContainer : mProgressContainer;
		View out = shown ? mProgressContainer : mListContainer;
		crossFade(getActivity(), in, out, animate);
	}

	/** Adds to root a hidden frame with a spinner in its centre and returns it. */
	static View addProgressContainer(FrameLayout root) {
		FrameLayout progressContainer = new FrameLayout(root.getContext());
		progressContainer.addView(new ProgressBar(root.getContext()), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		progressContainer.setVisibility(View.GONE);
		root.addView(progressContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return progressContainer;
	}

	/** Shows in and hides out, fading between them when animate is set. */
	static void crossFade(Context context, View in, View out, boolean animate) {
		if (animate) {
			out.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
			in.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		} else {
			out.clearAnimation();
			in.clearAnimation();
		}
		out.setVisibility(View.GONE);
		in.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		mList = null;
		mEmptyView = null;
		mProgressContainer = null;
		mListContainer = null;
		super.onDestroyView();
	}
}
