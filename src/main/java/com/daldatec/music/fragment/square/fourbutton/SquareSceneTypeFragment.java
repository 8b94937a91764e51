/*
 * Lists scene categories, each a group of tag buttons, and opens a more-music-list page for a
 * tapped tag. The flow is cached-then-refresh: initData shows the SquareSceneClass cached under
 * TAG_SQUARE_SCENE_CLASS, if there is one, then starts a pull-down refresh whose handler requests
 * fresh data from SquareManager. The response callback replaces the cache, converts the categories
 * into TagList objects inside the list backing mAdapter, and stops the refresh indicator.
 */
package com.daldatec.music.fragment.square.fourbutton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.TestGridViewAdapter;
import com.daldatec.music.common.adapter.TestListViewAdapter;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.ACache;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.square.more.SquareMoreMusicListFragment;
import com.daldatec.music.netcontrol.model.SquareSceneClass;
import com.daldatec.music.netcontrol.model.SquareSceneClassInfo;
import com.daldatec.music.netcontrol.model.SquareSceneClassTag;
import com.daldatec.music.netcontrol.model.Tag;
import com.daldatec.music.netcontrol.model.TagList;
import com.daldatec.music.netcontrol.net.SquareManager;

import java.util.ArrayList;
import java.util.List;

public class SquareSceneTypeFragment extends BottomBackFragmentBase {

	public static final String TAG_SQUARE_SCENE_CLASS = "tag_square_scene_class";
	/**
	 * True until content is first shown; cleared on a cache hit or by the first server callback.
	 */
	private boolean mIsFirstLoad = true;
	private TFPullToRefreshListView mPullListView;
	private ACache mCache;
	/**
	 * Backing list of mAdapter, refilled in place by updateViewInfo so the adapter keeps the same
	 * object.
	 */
	private List<TagList> list;

	TestListViewAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.list_load_more_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		TextView mTitle = (TextView) getView().findViewById(R.id.tv_title);
		mTitle.setText(getString(R.string.str_square_scenetype));

	}

	private void initData() {
		mCache = ACache.get(getActivity());
		SquareSceneClass link = (SquareSceneClass) mCache
				.getAsObject(TAG_SQUARE_SCENE_CLASS);
		// Without a cache, the container stays hidden until the first response; with one, the
		// cached categories are shown and the first-load reveal is skipped.
		if (link == null) {
			showContainerNoAnimate(false);
		} else {
			mIsFirstLoad = false;
			updateViewInfo(link);
		}
		// A network refresh follows whether or not cached data was shown.
		initStartLoad();

	}

	

	private void initView() {
		mPullListView = (TFPullToRefreshListView) getView().findViewById(
				R.id.lv_channel);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(onRefreshListener);
		
		 list=new ArrayList<TagList>();

		mAdapter = new TestListViewAdapter(mActivity, list);
		// Tag buttons report clicks through listener, which opens a SquareMoreMusicListFragment
		// for the tapped tag.
		mAdapter.setOnButtonClickListener(listener);
		mPullListView.getRefreshableView().setAdapter(mAdapter);
		mPullListView.getRefreshableView().setDividerHeight(0);
	}

	private void setListPadding() {
		ListView mList = mPullListView.getRefreshableView();

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mList
				.getLayoutParams();

		params.bottomMargin = 200;
	}

	

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(
				TFPullToRefreshBase<ListView> refreshView) {
			sendMusicListRequest();
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {

		}
	};

	SquareManager.SquareSceneClassListener mReqListener = new SquareManager.SquareSceneClassListener() {

		@Override
		public void onGetSquareSceneClass(SquareSceneClass square) {
			if (square != null) {
				if (square.getErrorCode() == 0) {
					// The cache is replaced before the views are updated, so the next open starts
					// from this response.
					mCache.remove(TAG_SQUARE_SCENE_CLASS);
					mCache.put(TAG_SQUARE_SCENE_CLASS, square);
					updateViewInfo(square);
					onLoadComplete();
				} else {
					showErrorToast(square.getErrorDescription());
				}
			} else {
				showErrorToast(mActivity
						.getString(R.string.str_please_check_network));
			}

			if (isAdded()) {
				onLoadComplete();
			}

			/** 初次加载数据时显示内容部分 **/
			if (mIsFirstLoad) {
				// Reveals the container on the first response even after an error toast, animating
				// only if the fragment is resumed.
				mIsFirstLoad = false;
				if (isResumed()) {
					showContainer(true);
				} else if (isAdded()) {
					showContainerNoAnimate(true);
				}
			}
		}
	};

	/**
	 * Passes the tag's name and id to the more-music-list page.
	 */
	TestGridViewAdapter.OnButtonClickListener listener = new TestGridViewAdapter.OnButtonClickListener() {

		@Override
		public void onClick(Tag tag) {
			SquareMoreMusicListFragment fragment=SquareMoreMusicListFragment.getSquareMoreMusicListFragment(tag.tagName, tag.tagId);
			goToNextFragment(fragment);
		}
	};

	private void sendMusicListRequest() {
		SquareManager mManager = SquareManager.getInstance(mActivity);
		mManager.getSquareSceneClassAsync(mReqListener);
	}

	/**
	 * Rebuilds list from the response: each SquareSceneClassInfo becomes one TagList whose
	 * category id is parsed from the string mCatid, and each of its tags becomes an unselected
	 * Tag. mCatid must be a decimal integer string, or parseInt throws NumberFormatException; for
	 * example, "12" gives category 12. square.mClassinfo and every mTags list must be non-null for
	 * the loops to run.
	 */
	private void updateViewInfo(SquareSceneClass square) {
		list.clear();
		for (SquareSceneClassInfo squareInfo : square.mClassinfo) {
			TagList tag = new TagList(Integer.parseInt(squareInfo.mCatid), squareInfo.mCatname);
			for (SquareSceneClassTag tags : squareInfo.mTags) {
				Tag tag2 = new Tag(tags.mTagId, tags.mTagName, 1);
				tag2.isSelect = false;
				tag.tags.add(tag2);
			}
			list.add(tag);
		}

		mAdapter.notifyDataSetChanged();
	}
	
	private void initStartLoad() {
		mPullListView.doPullRefreshing(true, 200);
	}

	private void onLoadInit() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	private void onLoadComplete() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
		// Further loading is switched off after each load, as pull-up loading is never used here.
		mPullListView.setHasMoreData(false);
	}
}
