/*
 * Shows the song results of a keyword search in a pull-to-refresh list, ten per page, and each row
 * can start playback or open a per-song action menu. A search scrolls to the top and asks the list
 * for a pull-down refresh; the pull-down handler resets paging and calls getData, and pull-up
 * loads the next page while hasMoreData holds. getData sends an asynchronous request, and its
 * reply is used only if no newer request has been sent since. The songs in the reply fill mAlbums,
 * which the row binder reads. checkMusicList and checkMusic track whether the player's current
 * song is in this list, so the matching row can show its playing state.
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
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.MusicPageView;
import com.daldatec.music.common.ui.dialog.EditSongDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.fragment.dongting.AlbumFragment;
import com.daldatec.music.fragment.dongting.SingerFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.SearchManager;
import com.daldatec.music.netcontrol.utils.TimeUtil;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTab1Fragment extends SearchTabBaseFragment {

	/**
	 * Result songs in display order. The adapter is given this list and the row binder reads rows
	 * from it by position, so every change must be followed by notifyDataSetChanged.
	 */
	private List<Music> mAlbums = new ArrayList<Music>();

	private ProjectAdapter<Music> mAdapter;
	private TFPullToRefreshListView mPullListView;
	private View mMainView;
	private Context mContext;
	/**
	 * Cleared when a page returns fewer than mPrepareLoad songs or when a request fails. It gates
	 * pull-up loading and is set back to true only by a pull-down refresh.
	 */
	private boolean hasMoreData = true;

	/** 当前页码 */
	private int mPageIndex = 0;
	/**
	 * Incremented for each request getData sends. Each reply compares it with the value captured
	 * when the request was sent, so a late reply to an older keyword or page is dropped.
	 */
	private int mRequestSeq = 0;

	/** 每页条数，默认为10条 */
	private int mPrepareLoad = 10;

	/**
	 * 是否当前的正在播放列表
	 */
	private boolean mIsCurrentPlay = false;

	/**
	 * The player item last seen while this list was current. The row binder compares it by song id
	 * and source to mark the playing row, and it is null when no row should be marked.
	 */
	private PlayItem mCurrentMusic = null;

	/**
	 * 下拉刷新监听
	 */
	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(
				TFPullToRefreshBase<ListView> refreshView) {
			// A pull-down starts again from page 0, so the success handler clears mAlbums before
			// adding the new results.
			mPageIndex = 0;
			hasMoreData = true;
			getData();
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			if (hasMoreData) {
				// The next page index comes from how many songs are loaded. With 20 songs and a
				// page size of 10 it is 2, which sends last_data_id 20.
				mPageIndex = mAlbums.size() / mPrepareLoad;
				getData();
			}
		}
	};
	private static final int FROM_INTERNET = 3;

	ProjectAdapter.OnBindingListener binding = new ProjectAdapter.OnBindingListener() {

		@Override
		public View OnBinding(int position, View convertView) {
			Music music = mAlbums.get(position);
			// Rows are recycled, so the button listener is attached only when a view is first
			// created. The song data, the position tag read by the click handler and the play
			// state are refreshed on every bind.
			if (convertView == null) {
				convertView = new MusicPageView(getActivity());
				((MusicPageView) convertView)
						.setOnButtonClickListener(mMusicButtonListener);
			}
			((MusicPageView) convertView).setMusicData(music);
			((MusicPageView) convertView).setTag(Integer.valueOf(position));
			// A row shows as playing only when this list is the current play list and both the
			// song id and the source match the current item.
			if (mIsCurrentPlay
					&& mCurrentMusic != null
					&& mCurrentMusic.mSongId == music.mId
					&& mCurrentMusic.mSource == music.mSrc) {
				((MusicPageView) convertView).updatePlayStateView(true);
			} else {
				((MusicPageView) convertView).updatePlayStateView(false);
			}
			return convertView;
		}

	};

	private MusicPageView.OnButtonClickListener mMusicButtonListener = new MusicPageView.OnButtonClickListener() {

		@Override
		public void onClick(View view, Music music) {
			// The position comes from the tag set during binding. All results are copied and
			// converted, so the play list holds every result and starts at the tapped index.
			int position = ((Integer) view.getTag()).intValue();
			List<Music> songs = new ArrayList<Music>();
			songs.addAll(mAlbums);
			PlayList playList = PlayerConvertUtil
					.convertSearchListFromMusicList(songs);
			play(playList,position);
		}

		@Override
		public void onAddButton(View view, Music music) {
			showEditSongDialog(music);
		}
	};

	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {

		@Override
		public void onResult(Object obj) {
			// The share dialog may report either a Channel or a Music. Any result that is not a
			// Channel is cast to Music, and both cases open the same detail fragment type without
			// the play view.
			if (obj instanceof Channel) {
				Channel item = (Channel) obj;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
						.getRemindLoveDetailFragment(item);
				goToWithOutPlayViewFragment(fragment);
				return;
			}
			Music item = (Music) obj;
			RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
					.getRemindLoveDetailFragment(item);
			goToWithOutPlayViewFragment(fragment);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as the context that getData passes to DataManagerEngine, so getData
		// relies on onCreate having run.
		mContext = getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(
				R.layout.fragment_view_content_search, null);
		mPullListView = (TFPullToRefreshListView) mMainView.findViewById(R.id.xListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		// Seeds the marked item from the player before the first bind; checkMusic keeps it current
		// after that.
		mCurrentMusic = getPlayItem();
		mAdapter = new ProjectAdapter<Music>(mAlbums);
		mAdapter.setOnBindingListener(binding);
		mAdapter.setEnabled(true);
		ListView listView = mPullListView.getRefreshableView();
		listView.setAdapter(mAdapter);
		int dividerHeight = (int) getResources().getDimension(R.dimen.view_item_big_bottom_margin);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(dividerHeight);
		mPullListView.setOnRefreshListener(onRefreshListener);
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void startSearching() {
		// Moves the list back to its top row before refreshing, so new results are seen from the
		// start.
		mPullListView.getRefreshableView().setSelection(0);
		initSearching();
	}

	public void getData() {
		String kw = getKeyWord();
		// With no keyword no request is sent. Only the refresh indicators are closed, and the
		// current results stay.
		if (TextUtils.isEmpty(kw)) {
			onLoadInit();
		} else {
			DataManagerEngine engine = DataManagerEngine.getInstance(mContext);
			Map<String, String> params = new HashMap<String, String>();
			params.put("key", kw);
			params.put("stype", "1");
			// last_data_id is an item offset equal to page index times page size, so page 3 gives
			// 30.
			params.put("last_data_id", String.valueOf(mPageIndex * mPrepareLoad));
			params.put("count", String.valueOf(mPrepareLoad));
			// The callback captures this value, so only the reply to the latest request is
			// handled.
			final int seq = ++mRequestSeq;
			engine.getSearchManager().getSearchListAsync(
					new SearchManager.SearchListListener() {

						@Override
						public void onGetSearchList(SearchBase album) {
							if (seq != mRequestSeq) {
								return;
							}
							// On failure the list is emptied only for a first-page load, so
							// earlier pages stay when a later page fails. The UI updates are
							// skipped if the fragment is no longer active, but the handler returns
							// early either way.
							if (album == null || album.getErrorCode() != 0) {
								if (isActivite()) {
									if (mPageIndex == 0) {
										mAlbums.clear();
										mAdapter.notifyDataSetChanged();
									}
									onLoadEmpty(getActivity(), album);
								}
								return;
							}
							// A short page means the end has been reached. With a page size of 10,
							// a reply of 7 items stops further pull-up loads.
							if(album.getDatas().size()<mPrepareLoad){
								hasMoreData = false;
							}
							if (mPageIndex == 0) {
								mAlbums.clear();
							}
							// Null entries and entries of other types are skipped, so a page can
							// add fewer songs than the reply held.
							for (BaseObject entity : album.getDatas()) {
								if (entity != null && entity instanceof Music) {
									mAlbums.add((Music) entity);
								}
							}
							if (isActivite()) {
								mAdapter.notifyDataSetChanged();
								onLoadComplete();
							}
						}
					}, params, 0);
			
			}
	}

	private void showEditSongDialog(final Music music) {
		EditSongDialog editSongDialog = new EditSongDialog(1);
		editSongDialog.setEditSongCallback(new EditSongDialog.EditSongCallback() {
			@Override
			public void onResult(int action) {
				// Action codes from the dialog: 1 opens the add-to dialog, 2 sharing, 4 the singer
				// page and 5 the album page. Any other code does nothing.
				switch (action) {
				case 1:
					mActivity.showAddToDialog(music, -100L, null);
					break;
				case 2:
					MusicShareToDialog shareDialog = MusicShareToDialog.newInstance(music);
					shareDialog.setMusicShareCallback(shareListener);
					shareDialog.show(getChildFragmentManager(), "dialog");
					break;
				case 4:
					// An existing SingerFragment found by its class is backed out before the new
					// one for this song is pushed. The album case below follows the same pattern.
					SingerFragment fragment = (SingerFragment) getFragmentByClass(SingerFragment.class);
					if (fragment != null) {
						fragment.onBackPressed();
					}
					SingerFragment singerFragment = SingerFragment.getSingerFragment(music);
					goToNextFragment(singerFragment, true);
					break;
				case 5:
					AlbumFragment afragment = (AlbumFragment) getFragmentByClass(AlbumFragment.class);
					if (afragment != null) {
						afragment.onBackPressed();
					}
					AlbumFragment albumFragment = AlbumFragment.getAlbumFragment(music);
					goToNextFragment(albumFragment, true);
					break;
				default:
					break;
				}
			}
		});
		editSongDialog.show(getChildFragmentManager(), "dialog");
	}

	private void initSearching() {
		setLastUpdateTime();
		// Asks the list to run a pull-down refresh, passing 200L. The pull-down handler in
		// onRefreshListener is what resets paging and calls getData.
		mPullListView.doPullRefreshing(true, 200L);

	}

	private void onLoadInit() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	private void onLoadComplete() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
		// Closes both refresh indicators, passes hasMoreData to the list and stamps the update
		// time.
		mPullListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	private void onLoadEmpty(Context context, SearchBase item) {
		// Any failure ends paging. The error text is shown as a toast only for a first-page load,
		// so failures on later pages stay silent.
		hasMoreData=false;
		onLoadComplete();
		if (item != null && !TextUtils.isEmpty(item.getErrorDescription())) {
			if (mPageIndex == 0)
			Toast.makeText(context, item.getErrorDescription(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void onLoadError(Context context, SearchBase item) {
		mAlbums.clear();
		mAdapter.notifyDataSetChanged();
		hasMoreData = false;
		onLoadComplete();
		if (item != null && !TextUtils.isEmpty(item.getErrorDescription())) {
			Toast.makeText(context, item.getErrorDescription(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void setLastUpdateTime() {
		mPullListView.setLastUpdatedLabel(TimeUtil.getCurrentTime("MM-dd HH:mm"));
	}

	@Override
	public void checkMusicList() {
		// mIsCurrentPlay becomes true only while the player is playing and its current item
		// matches some song in mAlbums. checkMusic reads this flag, so its result depends on the
		// last call to this method.
		boolean isPlaying = isPlaying();
		if(isCurrentList() && isPlaying) {
			if(!mIsCurrentPlay) {
				mIsCurrentPlay = true;
			} 
		} else {
			if(mIsCurrentPlay) {
				mIsCurrentPlay = false;
			}
		}
	}

	@Override
	public void checkMusic() {
		if(mIsCurrentPlay) {
			PlayItem newItem = getPlayItem();
			// The rows are redrawn only when the playing item changes, not on every check. A null
			// item from the player keeps the previous one.
			if(newItem != null && !newItem.equals(mCurrentMusic)) {
				mCurrentMusic = newItem;
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// When this list stops being current, the mark is cleared once and the rows are
			// redrawn.
			if(mCurrentMusic != null) {
				mCurrentMusic = null;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Tests whether this single song is the player's current item, comparing song id and source.
	 */
	private boolean isCurrentList(Music music) {
		PlayItem current = getPlayItem();
		if(current != null && current.mSongId == music.mId && current.mSource == music.mSrc) {
			return true;
		}
		return false;
	}
	
	/**
	 * Scans the loaded songs and returns true at the first one that is the player's current item.
	 * An empty list gives false.
	 */
	private boolean isCurrentList() {
		for(Music item : mAlbums) {
			if(isCurrentList(item)) {
				return true;
			}
		}
		return false;
	}
}
