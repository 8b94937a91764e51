/*
 * Shows keyword search results as broadcast rows (SongTable) in a pull-to-refresh list, fetched
 * ten at a time from the search manager. startSearching scrolls up and starts a pull-down refresh,
 * whose listener resets paging and calls getData, and scrolling to the end requests the next page.
 * The callback fills mAlbums, which the adapter renders, and stops the refresh indicators. Tapping
 * a row plays its list unless that list is already playing, and the collect icon toggles
 * collection through mActivity with a callback that redraws. checkMusicList sets mIsCurrentPlay,
 * and checkMusic then caches the player's list and redraws the rows.
 */
package com.daldatec.music.fragment.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.custom.CustomBroadcastListItemLayout;
import com.daldatec.music.common.ui.custom.CustomClassChange;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.model.SearchRadio;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.SearchManager;
import com.daldatec.music.netcontrol.utils.TimeUtil;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTab5Fragment extends SearchTabBaseFragment {

	private View mMainView;
	private TFPullToRefreshListView mPullListView;
	private Context mContext;
	private ProjectAdapter<SongTable> mAdapter;
	private List<SongTable> mAlbums = new ArrayList<SongTable>();
	/**
	 * Cleared when a page comes back short or a request fails; only a pull-down sets it again, and
	 * pull-ups are ignored while it is false.
	 */
	private boolean hasMoreData = true;
	/**
	 * Page 0 replaces the loaded rows; any later page appends to them.
	 */
	private int mPageIndex = 0;
	/**
	 * Each request takes the next number, and a response is applied only if its number is still
	 * the latest.
	 */
	private int mRequestSeq = 0;
	/**
	 * Rows per page; it sets "count", the "last_data_id" offset (page 3 gives 30) and the
	 * short-page test.
	 */
	private int mPrepareLoad = 10;
	/**
	 * Set by checkMusicList only while the player plays a list matching a loaded row; it gates
	 * both row highlighting and the click skip.
	 */
	private boolean mIsCurrentPlay = false;
	/**
	 * Player list used for row matching, refreshed or cleared by checkMusic.
	 */
	private PlayList mCurrentPlayList = null;
	private SearchRadio mCurPlaySongList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_view_content_search,
				null);
		mPullListView = (TFPullToRefreshListView) mMainView
				.findViewById(R.id.xListView);
		mPullListView.setPullLoadEnabled(false);
		// More rows are fetched when the list is scrolled to its end rather than pulled up.
		mPullListView.setScrollLoadEnabled(true);
		// Rows bound before the first checkMusic can still be matched against this.
		mCurrentPlayList = getPlayList();
		mAdapter = new ProjectAdapter<SongTable>(mAlbums);
		mAdapter.setOnBindingListener(binding);
		mAdapter.setEnabled(true);
		ListView listView = mPullListView.getRefreshableView();
		listView.setAdapter(mAdapter);
		listView.setVerticalScrollBarEnabled(true);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin));
		mPullListView.setOnRefreshListener(onRefreshListener);
		listView.setOnItemClickListener(onItemClickListener);
		return mMainView;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void startSearching() {
		// Scrolls to the top before the refresh so the first new page is in view.
		mPullListView.getRefreshableView().setSelection(0);
		initSearching();
	}

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				TFPullToRefreshBase<ListView> refreshView) {
			// Starts over from page 0 and re-enables paging.
			mPageIndex = 0;
			hasMoreData = true;
			getData();
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			// With 30 rows loaded the page becomes 3 and the offset 30; nothing is sent once
			// paging has ended.
			if (hasMoreData) {
				// next page follows the items already loaded
				mPageIndex = mAlbums.size() / mPrepareLoad;
				getData();
			}
		}
	};

	public void getData() {
		String kw = getKeyWord();
		// An empty keyword sends no request and just stops the indicators.
		if (TextUtils.isEmpty(kw)) {
			onLoadInit();
		} else {
			DataManagerEngine engine = DataManagerEngine
					.getInstance(mContext);
			Map<String, String> params = new HashMap<String, String>();
			params.put("key", kw);
			// The search type and the trailing argument 4 go to the search manager as given.
			params.put("stype", "5");
			params.put("last_data_id", String.valueOf(mPageIndex * mPrepareLoad));
			params.put("count", String.valueOf(mPrepareLoad));
			final int seq = ++mRequestSeq;
			engine.getSearchManager().getSearchListAsync(
					new SearchManager.SearchListListener() {

						@Override
						public void onGetSearchList(SearchBase album) {
							// Responses overtaken by a newer request are discarded before touching
							// any state.
							if (seq != mRequestSeq) {
								return;
							}
							if (album != null && album.getErrorCode() == 0) {
								// Fewer than 10 results, e.g. 4, means there is no next page.
								if (album.getDatas().size() < mPrepareLoad) {
									hasMoreData = false;
								}
								// The old results are dropped only when the first page's response
								// arrives.
								if (mPageIndex == 0) {
									mAlbums.clear();
								}
								// Only non-null SongTable entries are kept.
								for (BaseObject obj : album.getDatas()) {
									if (obj != null
											&& obj instanceof SongTable) {
										mAlbums.add((SongTable) obj);
									}
								}
								// Data is stored even when inactive, but views are updated only
								// while active.
								if (isActivite()) {
									mAdapter.notifyDataSetChanged();
									onLoadComplete();
								}
							} else {
								if (isActivite()) {
									// Only a failed first page empties the list; earlier pages
									// survive a failed later one.
									if (mPageIndex == 0) {
										mAlbums.clear();
										mAdapter.notifyDataSetChanged();
									}
									onLoadEmpty(getActivity(), album);
								}
							}
						}
					}, params, 4);
		}
	}

	private void initSearching() {
		setLastUpdateTime();
		mPullListView.doPullRefreshing(true, 200);
	}

	private void onLoadInit() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	private void onLoadComplete() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	private void onLoadEmpty(Context context, SearchBase baseObj) {
		// Ends paging for any empty or failed response.
		hasMoreData = false;
		onLoadComplete();
		if (baseObj != null
				&& !TextUtils.isEmpty(baseObj.getErrorDescription())) {
			// The error text is shown only for the first page.
			if (mPageIndex == 0) {
				Toast.makeText(context, baseObj.getErrorDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void onLoadError(Context context, SearchBase baseObj) {
		mAlbums.clear();
		mAdapter.notifyDataSetChanged();
		hasMoreData = false;
		onLoadComplete();
		if (baseObj != null
				&& !TextUtils.isEmpty(baseObj.getErrorDescription())) {
			Toast.makeText(context, baseObj.getErrorDescription(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void setLastUpdateTime() {
		mPullListView.setLastUpdatedLabel(TimeUtil
				.getCurrentTime("MM-dd HH:mm"));
	}

	ProjectAdapter.OnBindingListener binding = new ProjectAdapter.OnBindingListener() {

		@Override
		public View OnBinding(int position, View convertView) {
			SongTable channel = mAlbums.get(position);
			CustomBroadcastListItemLayout itemLayout;
			// A new row is created with the listener attached once; reused rows are only rebound.
			if (convertView == null) {
				itemLayout = new CustomBroadcastListItemLayout(
						getActivity());
				itemLayout.setListener(mItemBottonListener);
			} else {
				itemLayout = (CustomBroadcastListItemLayout) convertView;
			}
			itemLayout.setCustromData(channel);
			// Highlighted only while playing and when both the row's list id and source equal the
			// cached player list.
			if (mIsCurrentPlay && mCurrentPlayList != null
					&& mCurrentPlayList.getListId() == Long.valueOf(channel.getListId())
					&& mCurrentPlayList.getListSource() == Integer.valueOf(
							channel.getListSrc()).intValue())
				itemLayout.updatePlayStateView(true);
			else
				itemLayout.updatePlayStateView(false);
			return itemLayout;
		}
	};

	CustomBroadcastListItemLayout.CustomBroadcastListItemLayoutListener mItemBottonListener = new CustomBroadcastListItemLayout.CustomBroadcastListItemLayoutListener() {

		@Override
		public void onClick(SongTable radio) {
			// skip only while this row's list (same id and source) is already playing
			if (mIsCurrentPlay && mCurrentPlayList != null
					&& mCurrentPlayList.getListId() == Long.valueOf(radio.getListId()) 
					&& mCurrentPlayList.getListSource() == Integer.valueOf(radio.getListSrc()))
				return;
			// The row is converted to music-list data and then to a player list before playback
			// starts.
			PlayList playList = PlayerConvertUtil
					.convertFromMusicList(CustomClassChange.getMusicListData(radio));
			play(playList);
		}

		@Override
		public void onCollectClick(SongTable radio) {
			onClickCollectIcon(radio);
		}
	};

	DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {

		@Override
		public void onSuccess(String message) {
			// Redraws so the row's collect icon shows the new state; a failure leaves the rows
			// unchanged.
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFail(String message) {
		}
	};

	@Override
	public void checkMusicList() {
		boolean isPlaying = isPlaying();
		// True only if the player is playing and some loaded row matches its list; checkMusic acts
		// on the flag this sets.
		if (isCurrentList() && isPlaying) {
			if (!mIsCurrentPlay)
				mIsCurrentPlay = true;
		} else {
			if (mIsCurrentPlay)
				mIsCurrentPlay = false;
		}
	}

	@Override
	public void checkMusic() {
		// While playing, the player's list is re-read and rows redraw if it changed; otherwise the
		// cache is cleared, redrawing only if it held a list.
		if (mIsCurrentPlay) {
			PlayList newList = getPlayList();
			if (newList != null && !newList.equals(mCurrentPlayList)) {
				mCurrentPlayList = newList;
				mAdapter.notifyDataSetChanged();
			}
		} else {
			if (mCurrentPlayList != null) {
				mCurrentPlayList = null;
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
    @Override
    public void onUserBroadCastChange(boolean isNewAdd) {
        // Rows are redrawn after a broadcast change only while the fragment is active.
        if (isActivite()) {
            mAdapter.notifyDataSetChanged();
        }
    }
	
	private boolean isCurrentList(SearchRadio songList) {
		PlayList list = getPlayList();
		if (songList != null
				&& list != null
				&& list.getListId() == Long.valueOf(songList.getListid())
				&& list.getListSource() == Integer.valueOf(
						songList.getListsrc()).intValue())
			return true;
		else
			return false;
	}

	private boolean isCurrentList() {
		PlayList list = getPlayList();
		boolean result = false;
		// Matches on list id and source only, without list type, and stops at the first hit; no
		// player list gives false.
		for (SongTable songList : mAlbums) {
			if (songList != null
					&& list != null
					&& list.getListId() == songList.getListId()
					&& list.getListSource() == songList.getListSrc()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * A collected row is uncollected and any other row is collected, both reporting to
	 * mCollectedCallback.
	 */
	private void onClickCollectIcon(SongTable songTable) {
		if (mActivity
				.isCollected(CustomClassChange.getMusicListData(songTable)))
			mActivity.cancelCollect(
					CustomClassChange.getMusicListData(songTable),
					mCollectedCallback);
		else
			mActivity.collect(
					CustomClassChange.getMusicListData(songTable),
					mCollectedCallback);
	}

}
