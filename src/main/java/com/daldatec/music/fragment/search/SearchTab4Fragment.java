/*
 * Shows keyword search results as album rows (SearchAlbum) in a pull-to-refresh list, fetched ten
 * at a time from the search manager. A search scrolls to the top and starts a pull-down refresh,
 * whose listener resets paging and calls getData. Scrolling to the end calls getData again for the
 * next page. The async callback fills mAlbums, the same list the adapter renders, then stops the
 * refresh indicators. Play state flows from checkMusicList, which sets mIsCurrentPlay, into
 * checkMusic, which caches the player's list and redraws so the matching row shows as playing.
 */
package com.daldatec.music.fragment.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.custom.CustomSearchAudioListItemLayout;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.SearchAlbum;
import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.net.SearchManager;
import com.daldatec.music.netcontrol.utils.TimeUtil;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTab4Fragment extends SearchTabBaseFragment {

	private View mMainView;
	private TFPullToRefreshListView mPullListView;
	private Context mContext;
	private ProjectAdapter<SearchAlbum> mAdapter;
	private List<SearchAlbum> mAlbums = new ArrayList<SearchAlbum>();
	/**
	 * Becomes false once a page returns fewer than mPrepareLoad items or a request fails; a
	 * pull-down sets it back to true, and a pull-up does nothing while it is false.
	 */
	private boolean hasMoreData = true;
	/**
	 * Zero-based page; on page 0 the callback replaces mAlbums instead of appending to it.
	 */
	private int mPageIndex = 0;
	/**
	 * Incremented for each request; a callback whose captured number no longer equals this one is
	 * dropped, so only the newest request changes the list.
	 */
	private int mRequestSeq = 0;
	/**
	 * Page size, sent as "count", multiplied by mPageIndex for the "last_data_id" offset, and
	 * compared with the response size to detect the last page.
	 */
	private int mPrepareLoad = 10;
	/**
	 * True only while the player is playing a list that matches one of the loaded albums, as
	 * decided in checkMusicList; no row shows a playing state while it is false.
	 */
	private boolean mIsCurrentPlay = false;
	private PlayList mCurrentPlayList = null;
	private SearchAlbum mCurPlaySongList = null;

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
		// Further pages load by scrolling to the end of the list, not by pulling up.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		// Seeds the cached list so rows bound before the first checkMusic can already match it.
		mCurrentPlayList = getPlayList();
		// The adapter is built on mAlbums itself, so each change to that list is followed by
		// notifyDataSetChanged.
		mAdapter = new ProjectAdapter<SearchAlbum>(mAlbums);
		mAdapter.setOnBindingListener(binding);
		mAdapter.setEnabled(true);
		ListView listView = mPullListView.getRefreshableView();
		listView.setAdapter(mAdapter);
		listView.setVerticalScrollBarEnabled(true);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin));
		mPullListView.setOnRefreshListener(onRefreshListener);
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void startSearching() {
		// Jumps to the top so the new first page is what the user sees.
		mPullListView.getRefreshableView().setSelection(0);
		initSearching();
	}

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				TFPullToRefreshBase<ListView> refreshView) {
			// A fresh pull restarts from page 0 and turns paging back on, even after the last page
			// was reached.
			mPageIndex = 0;
			hasMoreData = true;
			getData();
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			// With 20 items loaded the next page is 20 / 10 = 2, sent as offset 20.
			if (hasMoreData) {
				// next page follows the items already loaded
				mPageIndex = mAlbums.size() / mPrepareLoad;
				getData();
			}
		}
	};

	public void getData() {
		String kw = getKeyWord();
		// With no keyword there is nothing to search, so only the refresh indicators are stopped.
		if (TextUtils.isEmpty(kw)) {
			onLoadInit();
		} else {
			DataManagerEngine engine = DataManagerEngine
					.getInstance(mContext);
			Map<String, String> params = new HashMap<String, String>();
			params.put("key", kw);
			// This search type and the final argument 2 are passed unchanged to the search
			// manager.
			params.put("stype", "3");
			params.put("last_data_id", String.valueOf(mPageIndex * mPrepareLoad));
			params.put("count", String.valueOf(mPrepareLoad));
			final int seq = ++mRequestSeq;
			engine.getSearchManager().getSearchListAsync(
					new SearchManager.SearchListListener() {

						@Override
						public void onGetSearchList(SearchBase album) {
							// A stale response, such as one still in flight when the user pulls
							// again, is ignored entirely, leaving the list and indicators to the
							// newer request.
							if (seq != mRequestSeq) {
								return;
							}
							if (album != null && album.getErrorCode() == 0) {
								// A short page, such as 7 of 10 items, marks the end; a full page
								// of exactly 10 keeps paging on even if nothing follows.
								if (album.getDatas().size() < mPrepareLoad) {
									hasMoreData = false;
								}
								if (mPageIndex == 0) {
									// Cleared only once the response has arrived, so the previous
									// results stay visible while the first page loads.
									mAlbums.clear();
								}
								// Null entries and objects of other types are skipped, so a page
								// can add fewer rows than it returned.
								for (BaseObject obj : album.getDatas()) {
									if (obj != null
											&& obj instanceof SearchAlbum) {
										mAlbums.add((SearchAlbum) obj);
									}
								}
								// When the fragment is no longer active the items are still
								// stored, but the views are not touched.
								if (isActivite()) {
									mAdapter.notifyDataSetChanged();
									onLoadComplete();
								}
							} else {
								if (isActivite()) {
									// A failed first page empties the list; a failed later page
									// keeps what was already loaded.
									if (mPageIndex == 0) {
										mAlbums.clear();
										mAdapter.notifyDataSetChanged();
									}
									onLoadEmpty(getActivity(), album);
								}
							}
						}
					}, params, 2);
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
		// Any empty or failed response ends paging, so further scrolling sends no request until
		// the next pull-down.
		hasMoreData = false;
		onLoadComplete();
		if (baseObj != null
				&& !TextUtils.isEmpty(baseObj.getErrorDescription())) {
			// The server's message is shown only for the first page, so failures while scrolling
			// stay silent.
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
			SearchAlbum channel = mAlbums.get(position);
			CustomSearchAudioListItemLayout itemLayout;
			// A new row gets the click listener once; a reused row already carries it and only has
			// its data and play state rebound.
			if (convertView == null) {
				itemLayout = new CustomSearchAudioListItemLayout(
						getActivity());
				itemLayout.setListener(mItemBottonListener);
			} else {
				itemLayout = (CustomSearchAudioListItemLayout) convertView;
			}
			itemLayout.setCustromData(channel);
			// Highlighted when playing and both the album id and the list source, converted with
			// Long.valueOf and Integer.valueOf, equal the cached player list.
			if (mCurrentPlayList != null
					&& mIsCurrentPlay
					&& mCurrentPlayList.getListId() == Long
							.valueOf(channel.getAlbumid())
					&& mCurrentPlayList.getListSource() == Integer.valueOf(
							channel.getListsrc()).intValue())
				itemLayout.updatePlayStateView(true);
			else
				itemLayout.updatePlayStateView(false);
			return itemLayout;
		}
	};

	CustomSearchAudioListItemLayout.CustomSearchAudioItemLayoutListener mItemBottonListener = new CustomSearchAudioListItemLayout.CustomSearchAudioItemLayoutListener() {

		@Override
		public void onClick(SearchAlbum radio) {
			// The tapped album is mapped to a channel and handed to onChannelClick.
			onChannelClick(SearchMappingUtil.getChannel(radio));
		}

	};

	DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {

		@Override
		public void onSuccess(String message) {
		}

		@Override
		public void onFail(String message) {
		}
	};

	MusicManager.MusicListener mMusicListener = new MusicManager.MusicListener() {

		@Override
		public void onGetMusicList(MusicList musicList) {
			// A valid response with items plays mCurPlaySongList only when it is set; any other
			// response shows the network hint while attached.
			if (musicList != null && musicList.getErrorCode() == 0
					&& musicList.mItems != null) {
				if (mCurPlaySongList != null) {
					PlayList list = PlayerConvertUtil
							.convertFromMusicList(SearchMappingUtil
									.getChannel(mCurPlaySongList));
					play(list);
					changeItemPlayButton(true);
				}
				return;
			}
			if (isAdded()) {
				Toast.makeText(getActivity(),
						getString(R.string.str_please_check_network),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetMusic(Music music) {
		}
	};

	@Override
	public void checkMusicList() {
		// The flag is set only when the player is playing and its list matches id, source and type
		// of some loaded album; otherwise it is cleared.
		boolean isPlaying = isPlaying();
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
		// While one of these albums plays, the player's list is re-read and rows redraw only if it
		// changed; otherwise the cache is dropped, redrawing only if something was cached.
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
	public void onUserChannelChange(boolean isNewAdd) {
		// Redraws rows after a channel change, but only while the fragment is active.
		if (isActivite())
			mAdapter.notifyDataSetChanged();
	}

	private void changeItemPlayButton(boolean isplaying) {
		if (isplaying)
			mIsCurrentPlay = true;
		else
			mIsCurrentPlay = false;
		mAdapter.notifyDataSetChanged();
	}

	private boolean isCurrentList(SearchAlbum songList) {
		PlayList list = getPlayList();
		if (songList != null
				&& list != null
				&& list.getListId() == Long.valueOf(songList.getAlbumid())
				&& list.getListSource() == Integer.valueOf(
						songList.getListsrc()).intValue()
				&& list.getListType() == Integer.valueOf(
						songList.getListtype()).intValue())
			return true;
		else
			return false;
	}

	private boolean isCurrentList() {
		PlayList list = getPlayList();
		boolean result = false;
		// Stops at the first album whose id, source and type all match; an empty list or no player
		// list gives false.
		for (SearchAlbum songList : mAlbums) {
			if (songList != null
					&& list != null
					&& list.getListId() == Long.valueOf(songList.getAlbumid())
					&& list.getListSource() == Integer.valueOf(
							songList.getListsrc()).intValue()
					&& list.getListType() == Integer.valueOf(
							songList.getListtype()).intValue()) {
				result = true;
				break;
			}
		}
		return result;
	}

}
