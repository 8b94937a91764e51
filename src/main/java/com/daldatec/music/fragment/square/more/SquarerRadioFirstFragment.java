/*
 * Shows a paged list of radio entries for one tag, where tapping an entry plays it and the collect
 * icon toggles its collection. The tag is read from the arguments in onAttach. Each scroll-load
 * advances mPageIndex and requests that page through SquareManager, and mRequestListener appends
 * the results to mSongTableList, which backs the ProjectAdapter. Playback callbacks all go through
 * checkBroadcast, which takes a fresh snapshot of the play state and play list and redraws every
 * row.
 */
package com.daldatec.music.fragment.square.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.custom.CustomBroadcastListItemLayout;
import com.daldatec.music.common.ui.custom.CustomClassChange;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.utils.AppConstant;
import com.daldatec.music.fragment.base.TFPullToRefreshListFragment;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareQtradioList;
import com.daldatec.music.netcontrol.net.SquareManager;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台一级列表，点击item播放该电台
 */
public class SquarerRadioFirstFragment extends TFPullToRefreshListFragment {

	private ProjectAdapter<SongTable> mAdapter;
	private boolean hasMoreData = true;
	private int mPageIndex = 0;
	private int mTagId;
	private boolean mIsCurrentPlay = false;
	private PlayList mCurrentPlayList = null;
	private List<SongTable> mSongTableList;

	public static SquarerRadioFirstFragment getSquarerRadioFirstFragment(int tagId) {
		SquarerRadioFirstFragment fragment = new SquarerRadioFirstFragment();
		Bundle argument = new Bundle();
		argument.putInt("tagid", tagId);
		fragment.setArguments(argument);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Relies on the factory having set the "tagid" argument.
		mTagId = getArguments().getInt("tagid");	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.d("LocalSongFragment", "onActivityCreated....");
		super.onActivityCreated(savedInstanceState);
		initView();
		initListViewAdapter();
	}

	@Override
	public void onDestroyView() {
		LogUtil.d("LocalSongFragment", "onDestroyView....");
		super.onDestroyView();
		// The adapter is detached with the view, but mSongTableList stays on the fragment so a
		// recreated view can reuse it.
		setListAdapter(null);
	}

	private void initView() {
		getListView().setPullRefreshEnabled(false);
		getListView().setScrollLoadEnabled(true);
		getListView().getRefreshableView().setDivider(null);
		getListView().setOnRefreshListener(onRefreshListener);
		// The list must exist before the adapter is built around it. Only the first creation
		// starts a load, while later ones just rebind the rows already held.
		if (mSongTableList == null) {
			mSongTableList = new ArrayList<SongTable>();
			initListViewAdapter();
			setListShownNoAnimation(false);
			getListView().pullUpLoading();
		} else {
			initListViewAdapter();
			
		}
	}

	ProjectAdapter.OnBindingListener bindingListener = new ProjectAdapter.OnBindingListener() {
		@Override
		public View OnBinding(int position, View convertView) {
			View view;
			QtradioViewHolder holder;
			if (convertView == null) {
				view = View.inflate(getActivity(), R.layout.square_qtradio_list_item, null);
				holder = new QtradioViewHolder();
				holder.mBroadcastLayout = (CustomBroadcastListItemLayout) view
						.findViewById(R.id.cus_item_layout);
				holder.mBroadcastLayout.setListener(mSeletcListener);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (QtradioViewHolder) convertView.getTag();

			}
			// Row data is read from mSongTableList by position, the same list the adapter was
			// built on.
			SongTable mSongTable = mSongTableList.get(position);
			holder.mBroadcastLayout.setCustromData(mSongTable);
			// Matches on list id and source only, using the snapshot taken by checkBroadcast.
			if (mIsCurrentPlay && mCurrentPlayList != null
					&& mCurrentPlayList.getListId() == Long.valueOf(mSongTable.getListId())
					&& mCurrentPlayList.getListSource() == Integer.valueOf(mSongTable.getListSrc())) {
				holder.mBroadcastLayout.updatePlayStateView(true);
			} else
				holder.mBroadcastLayout.updatePlayStateView(false);
			return view;
		}
	};

	/**
	 * Caches the item layout on the view's tag, so recycled rows skip findViewById.
	 */
	private static class QtradioViewHolder {
		private CustomBroadcastListItemLayout mBroadcastLayout;
	}

	private void initListViewAdapter() {
		mAdapter = new ProjectAdapter<SongTable>(mSongTableList);
		mAdapter.setEnabled(true);
		mAdapter.setOnBindingListener(bindingListener);
		getListView().getRefreshableView().setAdapter(mAdapter);
		getListView().getRefreshableView().setDividerHeight(0);
		getListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the whole row plays that entry, the same as the layout's own onClick.
				SongTable mSongTable = mSongTableList.get(position);
				PlayList radioPlayList = PlayerConvertUtil.convertFromMusicList(CustomClassChange
						.getMusicListData(mSongTable));
				play(radioPlayList);
			}
		});
		setListAdapter(mAdapter);
	}

	private void onLoadComplete() {
		// Only touches the list while the fragment is visible.
		if (isVisible()) {
			getListView().onPullUpRefreshComplete();
			getListView().setHasMoreData(hasMoreData);
		}
	}

	private void onLoadEmpty() {
		// Called only when there is no response at all, and it ends paging.
		if (isVisible()) {
			mAdapter.notifyDataSetChanged();
			hasMoreData = false;
			onLoadComplete();
		}
	}

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			// Advancing before fetching means that, starting from 0, the first request sends page
			// 1.
			if (hasMoreData) {

				mPageIndex++;

				getFirstRadioData(mTagId);
			}
		}
	};

	private void getFirstRadioData(int tagId) {
		SquareManager manager = SquareManager.getInstance(getActivity());
		manager.getSquareQtradioShowProgramAsync(tagId, mPageIndex, mRequestListener);
	}

	private CustomBroadcastListItemLayout.CustomBroadcastListItemLayoutListener mSeletcListener = new CustomBroadcastListItemLayout.CustomBroadcastListItemLayoutListener() {
		@Override
		public void onCollectClick(SongTable songTable) {
			onClickCollectIcon(songTable);
		}

		@Override
		public void onClick(SongTable songTable) {
			PlayList radioPlayList = PlayerConvertUtil.convertFromMusicList(CustomClassChange
					.getMusicListData(songTable));
			play(radioPlayList);
		}
	};

	DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {
		@Override
		public void onSuccess(String message) {
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFail(String errormsg) {
		}
	};

	private void onClickCollectIcon(SongTable songTable) {
		// Unlike the music-list screen, the collect state is asked of the activity rather than
		// passed in by the row.
		if (mActivity.isCollected(CustomClassChange.getMusicListData(songTable))) {
			mActivity.cancelCollect(CustomClassChange.getMusicListData(songTable),
					mCollectedCallback);
		} else {
			mActivity.collect(CustomClassChange.getMusicListData(songTable), mCollectedCallback);
		}
	}

	@Override
	public void onPlayMusicChange() {
		checkBroadcast();
	}

	@Override
	public void onPlayListChange() {
		checkBroadcast();
	}

	@Override
	public void onPlayStateChange(int state) {
		checkBroadcast();
	}

	@Override
	public void onActiveDeviceChange() {
		checkBroadcast();
	}

	private void checkBroadcast() {
		if (isAdded()) {
			// mIsCurrentPlay is plain player state here. Matching a row to the playing list is
			// left to the binding code.
			mIsCurrentPlay = isPlaying();
			mCurrentPlayList = getPlayList();
			mAdapter.notifyDataSetChanged();
		}
	}

	SquareManager.SquareQtradioListListener mRequestListener = new SquareManager.SquareQtradioListListener() {
		@Override
		public void onGetSquareQtradioList(SquareQtradioList square) {
			// A null response is treated as a network failure and stops paging. A non-zero error
			// code shows the server's description but leaves hasMoreData unchanged, so a later
			// scroll can retry.
			if (square != null) {
				if (square.getErrorCode() == 0) {
					if (square.mMusicList == null || square.mMusicList.size() <= 0) {
						hasMoreData = false;
					}
					if (square.mMusicList != null) {
						mSongTableList.addAll(square.mMusicList);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					showErrorToast(square.getErrorDescription());
				}
				onLoadComplete();
			} else {
				onLoadEmpty();
				showErrorToast(mActivity.getString(R.string.str_please_check_network));
			}
			// The list is shown only for the first page and only while resumed, and there is no
			// non-animated path.
			if (mPageIndex == AppConstant.FIRST_PAGE && isResumed()) {
				setListShown(true);
			}
		}
	};

}
