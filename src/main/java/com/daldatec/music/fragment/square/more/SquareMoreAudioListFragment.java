/*
 * Shows a scroll-to-load list of song tables for one tag and type, and lets each row be played,
 * paused, shared, commented on or collected. The factory stores the tag id, type and title in the
 * arguments, and onAttach reads them back. The first page is requested when the view is first
 * built. mReqListener appends each page and moves the mLastDataId cursor, and scrolling to the
 * bottom asks for the next page until hasMoreData is cleared. Player callbacks recompute
 * mIsCurrentPlay and mCurrentPlayList, which the adapter reads to mark the row whose list is
 * playing.
 */
package com.daldatec.music.fragment.square.more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.DaldatecProjectAdapter;
import com.daldatec.music.common.ui.custom.CustomClassChange;
import com.daldatec.music.common.ui.custom.CustomMusicListItemLayout;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareMoreSongs;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.net.SquareManager;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class SquareMoreAudioListFragment extends BottomBackFragmentBase {

	private String mListName;
	private TFPullToRefreshListView mPullListView;
	/**
	 * Along with mStype, sent with every page request; getMoreAudioSongsRequest treats 0 here or
	 * -1 in mStype as invalid.
	 */
	private long mTagId;
	private int mStype;
	/**
	 * Paging cursor: 0 for the first request, then the getLastDataId of the last row of the newest
	 * non-empty page.
	 */
	private int mLastDataId = 0; // 最后一首专辑id

	/**
	 * All rows loaded so far; it is null only before the first view is built, and isCurrentList()
	 * scans it.
	 */
	private List<SongTable> mSongTableList;
	private SquareAudioAdapter mAdapter;

	/**
	 * True only while the player is playing a list whose id and source match a loaded row;
	 * checkMusic depends on it.
	 */
	private boolean mIsCurrentPlay = false;
	private PlayList mCurrentPlayList = null;

	/**
	 * The table whose tracks are being fetched after a play tap; mMusicListener fills its mMusic.
	 */
	private SongTable mCurPlaySongTable = null;
	/**
	 * Cleared by an empty page or a failed request, after which scrolling up sends no more
	 * requests.
	 */
	private boolean hasMoreData = true;

	/**
	 * Lets the container be revealed once, on the first response, whether that response succeeded
	 * or failed.
	 */
	private boolean mIsFirstLoad = true;

	/**
	 * The bundle keys here must match the ones read in onAttach.
	 */
	public static SquareMoreAudioListFragment getSquareMoreMusicListFragment(
			String list_name, long tag_id, int s_type) {
		SquareMoreAudioListFragment fragment = new SquareMoreAudioListFragment();

		Bundle argument = new Bundle();
		argument.putString("listname", list_name);
		argument.putLong("tag_id", tag_id);
		argument.putInt("stype", s_type);

		fragment.setArguments(argument);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assumes the fragment was built by the factory; otherwise the bundle would be null and
		// the getString call would fail.
		Bundle argument = getArguments();
		mListName = argument.getString("listname");
		mTagId = argument.getLong("tag_id");
		mStype = argument.getInt("stype");
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.list_load_more_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleView();
		initView();
		initListViewAdapter();
		setListPadding();
		checkMusicList();
		checkMusic();
	}

	private void initTitleView() {
		TextView view = (TextView) getView().findViewById(R.id.tv_title);
		if (mListName != null) {
			view.setText(mListName);
		} else {
			view.setText(getString(R.string.str_square_songlist));
		}
	}

	private void initView() {
		mPullListView = (TFPullToRefreshListView) getView().findViewById(
				R.id.lv_channel);
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setOnRefreshListener(onRefreshListener);

		// The list outlives a rebuilt view, so on a rebuild no request is sent and only the
		// load-more footer state is restored.
		if (mSongTableList == null) {
			// Keeps the content hidden until mReqListener gets its first response.
			showContainerNoAnimate(false);
			mSongTableList = new ArrayList<SongTable>();
			getMoreAudioSongsRequest();
		} else {
			onLoadComplete();
		}
	}

	private void initListViewAdapter() {
		mAdapter = new SquareAudioAdapter(getActivity());
		mAdapter.setEnabled(true);
		mAdapter.setData(mSongTableList);
		mPullListView.getRefreshableView().setAdapter(mAdapter);
		mPullListView.getRefreshableView().setDividerHeight(0);
	}

	private void onLoadComplete() {
		// Request callbacks arrive asynchronously, so views are touched only while the fragment is
		// still added.
		if (isAdded()) {
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
		}
	}

	/**
	 * Marks the end of the data so that the footer stops offering more.
	 */
	private void onLoadEmpty() {
		if (isAdded()) {
			mAdapter.notifyDataSetChanged();
			hasMoreData = false;
			onLoadComplete();
		}
	}

	/**
	 * Runs after initListViewAdapter and replaces its divider height of 0, so a transparent
	 * divider of this height spaces the rows.
	 */
	private void setListPadding() {
		int padding = (int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin);
		ListView lv = mPullListView.getRefreshableView();
		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(getResources().getDrawable(R.color.transparent));
		lv.setDividerHeight(padding);
	}

	class SquareAudioAdapter extends DaldatecProjectAdapter<SongTable> {
		public SquareAudioAdapter(Context context) {
			super(context);
		}

		@Override
		public View createViewItem(int position, View convertView) {
			SongTable item = (SongTable) getItem(position);
			CustomMusicListItemLayout view;

			if (convertView == null) {
				view = new CustomMusicListItemLayout(getActivity());
				// The listener is attached only to new views; recycled ones keep it.
				view.setListener(mItemBottonListener);
			} else {
				view = (CustomMusicListItemLayout) convertView;
			}

			view.setCustromData(item);
			// The highlight matches on list id and source only, the same test as the no-argument
			// isCurrentList.
			if (mIsCurrentPlay && mCurrentPlayList != null
					&& mCurrentPlayList.getListId() == item.getListId()
					&& mCurrentPlayList.getListSource() == item.getListSrc()) {
				view.updatePlayStateView(true);
			} else {
				view.updatePlayStateView(false);
			}

			return view;
		}
	}

	SquareManager.SquareMoreSongsListener mReqListener = new SquareManager.SquareMoreSongsListener() {

		@Override
		public void onGetSquareMoreSongs(SquareMoreSongs square) {
			if (square != null && square.getErrorCode() == 0) {

				if (square.mSongTableList != null
						&& square.mSongTableList.size() > 0) {
					SongTable temp_song = square.mSongTableList
							.get(square.mSongTableList.size() - 1);
					mLastDataId = temp_song.getLastDataId();
				} else {
					hasMoreData = false;
				}
				if (square.mSongTableList != null) {
					mSongTableList.addAll(square.mSongTableList);
					mAdapter.addAll(square.mSongTableList);
				}
				
				onLoadComplete();
			}else{
				onLoadEmpty();
				showErrorToast(mActivity.getString(R.string.str_please_check_network));
			}
			if (mIsFirstLoad) {
				mIsFirstLoad = false;
				// Animates only if the fragment is already resumed; otherwise it is revealed
				// without animation.
				if (isResumed()) {
					showContainer(true);
				} else {
					showContainerNoAnimate(true);
				}
			}
		}
	};

	private void getMoreAudioSongsRequest() {
		// When the parameters are invalid, no request is made, so mReqListener is never called for
		// this load.
		if (mTagId != 0 && mStype != -1) {
			SquareManager manager = SquareManager.getInstance(getActivity());
			manager.getSquareMoreAudiosAsync(mTagId, mStype, mLastDataId,
					mReqListener);
		} else {
			showErrorToast(getString(R.string.error_text_param));
		}
	}

	CustomMusicListItemLayout.CustomMusicListItemLayoutListener mItemBottonListener = new CustomMusicListItemLayout.CustomMusicListItemLayoutListener() {

		@Override
		public void onPlayButton(SongTable songTable) {
			// Tapping the entry that is already the current list pauses or resumes it instead of
			// restarting it.
			if (songTable != null && !isCurrentList(songTable)) {

				// Tracks already cached on the table are played at once, with no network call.
				if (songTable.mMusic != null && songTable.mMusic.size() > 0) {
					PlayList playlist = PlayerConvertUtil
							.convertFromMusicList(CustomClassChange
									.getMusicListData(songTable));
					play(playlist);
					changeItemPlayButton(true);
				} else {
					// Reaching here means mMusic is null or empty. A non-null empty mMusic whose
					// size equals musiccount is treated as complete, so only a toast is shown.
					if (songTable.mMusic != null
							&& songTable.musiccount == songTable.mMusic.size()) {
						if (songTable.musiccount > 0) {
							showErrorToast(getString(R.string.str_getting_music));
						} else {
							showErrorToast(getString(R.string.str_no_song_in_list));
						}
					} else {
						// Only the latest tapped table is remembered, and a response for an earlier
						// tap is dropped. Only page 1 of the tracks is requested.
						mCurPlaySongTable = songTable;
						// Held as a final copy so the anonymous callback can compare it with the
						// table most recently tapped.
						final SongTable requested = songTable;
						DataManagerEngine
								.getInstance(SquareMoreAudioListFragment.this
										.getActivity())
								.getMusicManager()
								.getMusicListAsync(
										songTable.getListId(),
										songTable.getListType(),
										songTable.getListSrc(),
										1, new MusicManager.MusicListener() {

											@Override
											public void onGetMusicList(MusicList musiclist) {
												// Only the response for the latest requested table is applied.
												if (requested == mCurPlaySongTable) {
													mMusicListener.onGetMusicList(musiclist);
												}
											}

											@Override
											public void onGetMusic(Music music) {
												// Forwarded without the staleness check;
												// mMusicListener ignores single-track results.
												mMusicListener.onGetMusic(music);
											}
										});
					}
				}
			} else if (songTable != null && isCurrentList(songTable)) {
				// Tapping the table that is already current toggles between pause and resume.
				if (isPlaying()) {
					pause();
				} else {
					play();
				}
			}
		}

		@Override
		public void onCommentButton(SongTable songTable) {
			mActivity.showComments(CustomClassChange
					.getMusicListData(songTable));
		}

		@Override
		public void onShareButton(SongTable songTable) {
			mActivity.showShareDialog(
					CustomClassChange.getMusicListData(songTable),
					shareListener);
		}

		@Override
		public void onCollectButton(SongTable songTable, boolean iscollect) {
			// iscollect reports the current state, so true cancels the collection and false adds
			// it.
			if (iscollect) {
				mActivity.cancelCollect(
						CustomClassChange.getMusicListData(songTable),
						mCollectedCallback);
			} else {
				mActivity.collect(
						CustomClassChange.getMusicListData(songTable),
						mCollectedCallback);
			}
		}

		@Override
		public void onClick(SongTable songTable) {
			Channel channel = CustomClassChange.getMusicListData(songTable);
			// Type 1 opens the channel page and type 2 plays the list directly; other types do
			// nothing.
			if (mStype == 1) {
				ChannelFragment fragment = ChannelFragment
						.getChannelFragment(channel);
				goToNextFragment(fragment);
			} else if (mStype == 2) {
				PlayList list = PlayerConvertUtil.convertFromMusicList(channel);
				play(list);
			}
		}
	};

	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {

		@Override
		public void onResult(Object obj) {
			// Any result that is not a Channel is cast to Music, so the dialog must return one of
			// the two.
			if (obj instanceof Channel) {
				Channel mChannel = (Channel) obj;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
						.getRemindLoveDetailFragment(mChannel);
				goToWithOutPlayViewFragment(fragment);
			} else {
				Music mMusic = (Music) obj;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
						.getRemindLoveDetailFragment(mMusic);
				goToWithOutPlayViewFragment(fragment);
			}
		}
	};
	DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {

		@Override
		public void onSuccess(String msg) {
			// Redraws the rows so that the collected state shows; a failure changes nothing.
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFail(String msg) {

		}
	};

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			// Without this guard every scroll to the bottom would request a page past the end
			// again.
			if (hasMoreData) {
				getMoreAudioSongsRequest();
			}
		}
	};

	MusicManager.MusicListener mMusicListener = new MusicManager.MusicListener() {
		@Override
		public void onGetMusic(Music music) {
		}

		@Override
		public void onGetMusicList(MusicList music) {
			// Stores the fetched tracks on the table, so a later tap takes the cached path in
			// onPlayButton.
			if (music != null && music.getErrorCode() == 0
					&& music.mItems != null) {

				if (mCurPlaySongTable != null) {
					mCurPlaySongTable.mMusic = music.mItems;
					PlayList playlist = PlayerConvertUtil
							.convertFromMusicList(CustomClassChange
									.getMusicListData(mCurPlaySongTable));
					play(playlist);
					// Sets the flag and redraws straight away instead of waiting for the player's
					// state callback.
					changeItemPlayButton(true);
				}
			} else {
				showErrorToast(mActivity
						.getString(R.string.str_please_check_network));
			}
		}
	};

	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);
		checkMusicList();
		checkMusic();
	}

	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		checkMusic();
	}

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		checkMusicList();
		checkMusic();
	}

	private void checkMusicList() {
		// The flag is true only if playback is active and the current playlist's id and source
		// match one of the loaded rows.
		boolean isPlaying = isPlaying();

		if (isCurrentList() && isPlaying) {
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
	 * Redraws only when isActivite() allows it; the flag is updated either way.
	 */
	private void changeItemPlayButton(boolean isplaying) {
		if (isplaying) {
			mIsCurrentPlay = true;
		} else {
			mIsCurrentPlay = false;
		}
		if (isActivite()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * When playing, it copies the player's list, and it redraws only if the list differs by
	 * equals, which avoids a redraw on every callback. A null playlist leaves the old snapshot
	 * unchanged. When not playing, it clears the snapshot and redraws once.
	 */
	private void checkMusic() {
		if (mIsCurrentPlay) {
			PlayList newList = getPlayList();
			if (newList == null) {

			} else {
				if (!newList.equals(mCurrentPlayList)) {
					mCurrentPlayList = newList;
					mAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (mCurrentPlayList != null) {
				mCurrentPlayList = null;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Unlike the no-argument form, this also requires the list type to match, which decides
	 * between toggling and starting a new list.
	 */
	private boolean isCurrentList(SongTable songtable) {
		PlayList current = getPlayList();
		if (songtable != null && current != null
				&& current.getListId() == songtable.getListId()
				&& current.getListSource() == songtable.getListSrc()
				&& current.getListType() == songtable.getListType()) {
			return true;
		}
		return false;
	}

	/**
	 * A linear scan over every loaded row; it returns false when the player has no playlist.
	 */
	private boolean isCurrentList() {
		PlayList current = getPlayList();
		for (SongTable item : mSongTableList) {
			if (item != null && current != null
					&& current.getListId() == item.getListId()
					&& current.getListSource() == item.getListSrc()) {
				return true;
			}
		}
		return false;
	}
}
