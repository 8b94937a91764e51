/*
 * Shows a pull-to-refresh list of song tables from the square service, drawing cached data first
 * and then always starting a network refresh. onActivityCreated builds the title, list, adapter
 * and spacing, then initData reads the cache and starts the pull-down refresh, whose listener
 * sends the request; mReqListener caches the response, fills mSongTableList and ends the refresh.
 * Player callbacks recompute mIsCurrentPlay and mCurrentPlayList, which the binding listener reads
 * to mark the playing row. A row's play button either plays music already loaded, fetches the
 * table's music and plays it through mMusicListener, or pauses the current list.
 */
package com.daldatec.music.fragment.square.fourbutton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.custom.CustomClassChange;
import com.daldatec.music.common.ui.custom.CustomMusicListItemLayout;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.ACache;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareDaRenSongs;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.net.SquareManager;
import com.daldatec.music.netcontrol.utils.TimeUtil;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class SquareDoyenSongsFragment extends BottomBackFragmentBase {
	/**
	 * Cache key for the last successful SquareDaRenSongs response; written in mReqListener and
	 * read back in initData.
	 */
	public static final String TAG_SQUARE_DAREN_SONG = "tag_square_daren_song";

	private TFPullToRefreshListView mPullListView;

	private ProjectAdapter<SongTable> mAdapter;

	/**
	 * True while the player is playing a list that matches a table here (set by checkMusicList) or
	 * right after this fragment starts playback.
	 */
	private boolean mIsCurrentPlay = false;

	private List<SongTable> mSongTableList;
	/**
	 * Playlist captured by checkMusic while mIsCurrentPlay is true, null otherwise; rows compare
	 * their id and source against it.
	 */
	private PlayList mCurrentPlayList = null;
	private ACache mCache;

	// 当前播放的歌单
	private SongTable mCurPlaySongTable = null;

	private int mPadding = 0;
	/**
	 * Used as the divider height, which sets the gap between list items.
	 */
	private int mBottomPadding = 0;

	/**
	 * Stays true until either the cache or the first response has filled the list, so the
	 * container is revealed only once.
	 */
	private boolean mIsFirstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.list_load_more_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run before the adapter and padding setup because both use mPullListView;
		// initData runs last because it fills the adapter and starts the refresh.
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initView();
		initListViewApdater();
		// 设置padding
		setListPadding();
		initData();
	}

	private void initTitle() {
		TextView title = (TextView) getView().findViewById(R.id.tv_title);
		title.setText(getString(R.string.str_square_doyenlist));
	}

	private void initListViewApdater() {
		// The adapter holds this same list instance, so updateViewInfo changes it in place rather
		// than replacing it.
		mSongTableList = new ArrayList<SongTable>();
		mAdapter = new ProjectAdapter<SongTable>(mSongTableList);
		mAdapter.setEnabled(true);
		mAdapter.setOnBindingListener(listener);
		mPullListView.getRefreshableView().setAdapter(mAdapter);
	}

	private void setListPadding() {
		mPadding = (int) getResources().getDimension(
				R.dimen.view_item_bottom_margin);
		mBottomPadding = (int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin);

		ListView listView = mPullListView.getRefreshableView();
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listView
				.getLayoutParams();
		listView.setVerticalScrollBarEnabled(false);
		// A transparent divider with height mBottomPadding gives the spacing without a visible
		// line.
		listView.setDivider(getResources()
                .getDrawable(
                        R.color.transparent));
		listView.setDividerHeight(mBottomPadding);
	}

	private void initData() {
		mCache = ACache.get(mActivity);
		SquareDaRenSongs squareDaRenSongs = (SquareDaRenSongs) mCache
				.getAsObject(TAG_SQUARE_DAREN_SONG);
		// With no cache the container stays hidden until the first response; with a cache hit the
		// cached tables appear at once and mIsFirstLoad is cleared so the response will not reveal
		// the container again.
		if (squareDaRenSongs == null) {
			showContainerNoAnimate(false);
		} else {
			mIsFirstLoad = false;
			updateViewInfo(squareDaRenSongs);
		}

		// Runs even on a cache hit, so cached tables are always followed by a fresh request.
		initStartLoad();
	}

	private void initView() {
		mPullListView = (TFPullToRefreshListView) getView().findViewById(
				R.id.lv_channel);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(onRefreshListener);
	}

	private void sendDaRenSongsRequest() {
		SquareManager squareManager = SquareManager.getInstance(getActivity());
		squareManager.getSquareDaRenSongsAsync(mReqListener);
	}

	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {

		@Override
		public void onResult(Object obj) {
			RemindLoveAlertDetailFragment remindFragment = null;
			// Any result that is not a Channel is cast to Music.
			if (obj instanceof Channel) {

				Channel shareToChannel = (Channel) obj;
				remindFragment = RemindLoveAlertDetailFragment
						.getRemindLoveDetailFragment(shareToChannel);

				goToWithOutPlayViewFragment(remindFragment);
			} else {

				Music song = (Music) obj;
				remindFragment = RemindLoveAlertDetailFragment
						.getRemindLoveDetailFragment(song);

				goToWithOutPlayViewFragment(remindFragment);
			}

		}
	};

	// 是否收藏、取消收藏的回调
	DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {

		// Both results are ignored; the list is not rebound after a collect or cancel.
		@Override
		public void onSuccess(String msg) {
		}

		@Override
		public void onFail(String msg) {
		}
	};

	MusicManager.MusicListener mMusicListener = new MusicManager.MusicListener() {

		@Override
		public void onGetMusicList(MusicList musiclist) {
			// A null response, a nonzero error code and null items all end in the same network
			// toast.
			if (musiclist != null) {
				if (musiclist.getErrorCode() == 0) {
					if (musiclist.mItems != null) {
						// Storing the fetched items on the table lets a later press play it
						// straight from memory without another fetch.
						if (mCurPlaySongTable != null) {
							mCurPlaySongTable.mMusic = musiclist.mItems;
							// 播放列表
							play(PlayerConvertUtil
									.convertFromMusicList(CustomClassChange
											.getMusicListData(mCurPlaySongTable)));
							// 改变播放状态
							changeItemPlayButton(true);
						}
					} else {
						showErrorToast(mActivity.getString(R.string.str_please_check_network));
					}
				} else {
					showErrorToast(mActivity.getString(R.string.str_please_check_network));
				}
			} else {
				showErrorToast(mActivity.getString(R.string.str_please_check_network));
			}
		}

		@Override
		public void onGetMusic(Music music) {

		}

	};

	SquareManager.SquareDaRenSongsListener mReqListener = new SquareManager.SquareDaRenSongsListener() {

		@Override
		public void onGetSquareDaRenSongs(SquareDaRenSongs songs) {
			if (songs != null) {
				if (songs.getErrorCode() == 0) {
					// 更新缓存
					mCache.remove(TAG_SQUARE_DAREN_SONG);
					mCache.put(TAG_SQUARE_DAREN_SONG, songs);
					// 更新View
					updateViewInfo(songs);
				} else {
					// 显示错误信息
					showErrorToast(songs.getErrorDescription());
				}
			} else {
				// 显示网络请求错误
				showErrorToast(mActivity
						.getString(R.string.str_please_check_network));
			}

			// The response can arrive after the fragment is detached; only then is the refresh
			// indicator left alone.
			if (isAdded()) {
				onLoadComplete();
			}

			// On the first load the container is animated in if the fragment is resumed, otherwise
			// shown without animation only when still attached.
			if (mIsFirstLoad) {
				mIsFirstLoad = false;

				if (isResumed()) {
					// 显示container
					showContainer(true);
				} else {
					if (isAdded()) {
						// 显示container
						showContainerNoAnimate(true);
					}
				}
			}

		}
	};

	private void updateViewInfo(SquareDaRenSongs songs) {
		mSongTableList.clear();
		mSongTableList.addAll(songs.mLists);
		mAdapter.notifyDataSetChanged();
	}

	private void initStartLoad() {
		setLastUpdateTime();
		// The refresh listener registered in initView is what sends the request for this refresh.
		mPullListView.doPullRefreshing(true, 200);
	}

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				TFPullToRefreshBase<ListView> refreshView) {
			sendDaRenSongsRequest();
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {

		}
	};

	@Override
	public void onUserChannelChange(boolean isNewAdd) {
		// Rebinds the rows only while attached.
		if (isAdded()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void onLoadInit() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	private void onLoadComplete() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
		mPullListView.setHasMoreData(false);
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		// Label uses month-day and hour-minute of the current time.
		mPullListView.setLastUpdatedLabel(TimeUtil
				.getCurrentTime("MM-dd HH:mm"));
	}

	@Override
	public void onPlayStateChange(int state) {
		// checkMusicList runs first because checkMusic decides from the mIsCurrentPlay value it
		// sets.
		super.onPlayStateChange(state);
		checkMusicList();
		checkMusic();
	}

	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		// A song change inside the same list leaves mIsCurrentPlay as it is, so only the stored
		// playlist is refreshed.
		checkMusic();
	}

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		checkMusicList();
		checkMusic();
	}

	private void checkMusicList() {
		// Sets mIsCurrentPlay only when the player is playing and its list matches some table
		// here.
		boolean playing = isPlaying(); // 当前是否播放的标识

		if (isCurrentList() && playing) {
			if (!mIsCurrentPlay) {
				mIsCurrentPlay = true;
			}
		} else {
			if (mIsCurrentPlay) {
				mIsCurrentPlay = false;
			}
		}
	}

	/**
	 * Sets the play flag immediately after starting playback, before any player callback arrives,
	 * and rebinds rows.
	 */
	private void changeItemPlayButton(boolean bPlay) {
		// 改变按钮状态
		if (bPlay) {

			mIsCurrentPlay = true;
		} else {
			mIsCurrentPlay = false;

		}
		mAdapter.notifyDataSetChanged();
	}

	private void checkMusic() {
		if (mIsCurrentPlay) {
			// 当前播放列表

			PlayList listInfo = getPlayList();

			// Rows are rebound only when the player's list is not equal to the stored one,
			// avoiding a refresh on every callback.
			if (listInfo != null && !listInfo.equals(mCurrentPlayList)) {
				mCurrentPlayList = listInfo;

				mAdapter.notifyDataSetChanged();
			}
		} else {
			// 不播放
			if (mCurrentPlayList != null) {
				mCurrentPlayList = null;

				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 
	 * 是否是当前播放的歌单
	 * 
	 * */
	private boolean isCurrentList(SongTable songTable) {
		// Matches by list id and source only; the no-argument version below also requires the list
		// type to match.
		PlayList listInfo = getPlayList();
		if (songTable != null && listInfo != null) {

			if (listInfo.getListId() == songTable.getListId()
					&& listInfo.getListSource() == songTable.getListSrc()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * 是否是当前播放的歌单
	 * 
	 * */
	private boolean isCurrentList() {
		PlayList listInfo = getPlayList();

		// A match with any table counts; returns false if the player has no list or the list is
		// empty.
		for (SongTable item : mSongTableList) {
			if (item != null && listInfo != null) {

				if (listInfo.getListId() == item.getListId()
						&& listInfo.getListSource() == item.getListSrc()
						&& listInfo.getListType() == item.getListType()) {
					return true;
				}
			}
		}

		return false;
	}

	ProjectAdapter.OnBindingListener listener = new ProjectAdapter.OnBindingListener() {

		@Override
		public View OnBinding(int recordPosition, View view) {

			final SongTable songtable = mSongTableList.get(recordPosition);

			CustomMusicListItemLayout listViewItem;
			// Only newly created rows get the button listener; recycled rows already carry it.
			if (view == null) {
				listViewItem = new CustomMusicListItemLayout(getActivity());
				listViewItem.setListener(mItemBottonListener);

			} else {
				listViewItem = (CustomMusicListItemLayout) view;

			}

			// 赋值
			listViewItem.setCustromData(songtable);

			// 播放状态
			if (mIsCurrentPlay && mCurrentPlayList != null
					&& mCurrentPlayList.getListId() == songtable.getListId()
					&& mCurrentPlayList.getListSource() == songtable
							.getListSrc()) {
				listViewItem.updatePlayStateView(true);
			} else {
				listViewItem.updatePlayStateView(false);
			}

			return listViewItem;
		}

	};

	CustomMusicListItemLayout.CustomMusicListItemLayoutListener mItemBottonListener = new CustomMusicListItemLayout.CustomMusicListItemLayoutListener() {

		@Override
		public void onPlayButton(SongTable songtable) {
			if (songtable == null) {
				return;
			}

			// 如果不是同一个列表，播放新列表
			if (!isCurrentList(songtable) || !mIsCurrentPlay) {

				if (songtable != null) {
					// Music already loaded on the table is played at once.
					if (songtable.mMusic != null && songtable.mMusic.size() > 0) {
						play(PlayerConvertUtil
								.convertFromMusicList(CustomClassChange
										.getMusicListData(songtable)));

						// 改变播放状态
						changeItemPlayButton(true);
					} else {
						// Fetches when no music is loaded or the loaded count differs from
						// musiccount, e.g. musiccount 20 with an empty list; an empty list with
						// musiccount 0 falls to the no-song toast.
						if (songtable.mMusic == null
								|| songtable.musiccount != songtable.mMusic
										.size()) {
							// The latest pressed table is remembered and compared by identity in
							// the callback, so a slower response for an earlier press is dropped.
							mCurPlaySongTable = songtable;
							final SongTable requested = songtable;
							DataManagerEngine.getInstance(getActivity())
									.getMusicManager()
									.getMusicListAsync(songtable.getListId(),
											songtable.getListType(),
											songtable.getListSrc(), 1,
											new MusicManager.MusicListener() {

												@Override
												public void onGetMusicList(MusicList musiclist) {
													// Only the response for the latest requested table is applied.
													if (requested == mCurPlaySongTable) {
														mMusicListener.onGetMusicList(musiclist);
													}
												}

												@Override
												public void onGetMusic(Music music) {
													mMusicListener.onGetMusic(music);
												}
											});
						} else {

							if (songtable.musiccount > 0) {
								showErrorToast(getString(R.string.str_getting_music));
							} else {
								showErrorToast(getString(R.string.str_no_song_in_list));
							}

						}
					}
				}

			} else if (isCurrentList(songtable) && mIsCurrentPlay) {
				// Pressing play on the table that is already playing pauses it.
				pause();
			}
		}

		@Override
		public void onCommentButton(SongTable songtable) {
			// Each row action converts the table with CustomClassChange.getMusicListData before
			// handing it to the activity.
			mActivity.showComments(CustomClassChange.getMusicListData(songtable));
		}

		@Override
		public void onShareButton(SongTable songtable) {

			mActivity.showShareDialog(CustomClassChange.getMusicListData(songtable),
					shareListener);
		}

		@Override
		public void onClick(SongTable songtable) {
			// A tap on the row body opens the table's detail fragment.
			ChannelFragment channelFragment = ChannelFragment
					.getChannelFragment(CustomClassChange.getMusicListData(songtable));
			goToNextFragment(channelFragment);
		}

		@Override
		public void onCollectButton(SongTable songtable, boolean bIsCollected) {
			// 如果为已收藏，则取消
			if (bIsCollected) {
				mActivity.cancelCollect(CustomClassChange.getMusicListData(songtable),
						mCollectedCallback);
			} else {
				mActivity.collect(CustomClassChange.getMusicListData(songtable),
						mCollectedCallback);
			}
		}

	};
}
