/*
 * Shows a singer's albums in a pull-to-refresh list nested inside a parent SingerFragment, loading
 * pages of channels asynchronously and letting the user open or play an album. onActivityCreated
 * adds a blank header as tall as the parent's header and a padding footer, attaches the adapter,
 * then requests page 0 through mListener, which fills mLists and resizes the footer. Later pages
 * come from pull-up loading, which increments mPageIndex while hasMoreData holds and appends to
 * mLists. The scroll listener reports the header's top offset, clamped to the parent's max move
 * height, to a ListViewMoveListener, and setListScrollY lets the parent push a scroll offset back
 * in. Play state from the base class is cached by checkMusicList so each row can show a pause icon
 * for the album now playing.
 */
package com.daldatec.music.fragment.dongting.singer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase.OnRefreshListener;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.TFPullToRefreshListFragment;
import com.daldatec.music.fragment.dongting.AlbumFragment;
import com.daldatec.music.fragment.dongting.SingerFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager.ChannelListListener;
import com.daldatec.music.netcontrol.net.MusicManager.ChannelListener;
import com.daldatec.music.netcontrol.net.MusicManager.MusicListener;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 专辑列表
 */
public class SingerAlbumsFragment extends TFPullToRefreshListFragment implements ListViewScrollY {

	/**
	 * Format string from R.string.album_date, filled in getView with the album's publish date as
	 * yyyy-MM-dd.
	 */
	private String PUBLISH_DATA_STR;
	// 发行日期

	private AlbumsListAdapter mAdapater;
	private ImageUtil mLoader;

	private View mListEmptyHeader;

	/**
	 * Set to false when a page comes back empty or a load fails; nothing in this class sets it
	 * back to true, so pull-up loading stops for good.
	 */
	private boolean hasMoreData = true;
	/**
	 * Page to request next; 0 means the response replaces mLists, any higher page is appended to
	 * it.
	 */
	private int mPageIndex = 0;
	/**
	 * Accumulated albums; kept across view recreation so initData can show them again without a
	 * request.
	 */
	private ChannelList mLists;
	private View mListFooterView;
	private int mListItemHeight, mListMaxMoveHeight;

	/**
	 * Minimum content height the footer pads the list up to, so the list can scroll far enough to
	 * move the parent's header.
	 */
	private int mMinListHeight;
	private int mBottomHeight;
	/**
	 * Pixel offset from the list top for position 0, applied by moveToTargetPosition.
	 */
	private int mScrollY = 0;

	/**
	 * Null when the no-argument constructor is used; onScroll then reports nothing.
	 */
	private ListViewMoveListener mListMoveListener;
	private boolean mIsCurrentPlay = false;
	private PlayList mCurrentList = null;
	/**
	 * Channel whose tracks were last requested for playback; mMusicListener only plays a response
	 * whose id matches it.
	 */
	private Channel mPlayChannel = null;

	/**
	 * Mirrors setUserVisibleHint so that only the visible page reports scroll moves to the parent.
	 */
	private boolean mIsVisibleToUser = false;

	public SingerAlbumsFragment() {
		super();
	}

	public SingerAlbumsFragment(ListViewMoveListener listener) {
		super();
		this.mListMoveListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initView creates the footer and reads dimensions used by the adapter and
		// initData, and checkMusicList notifies the adapter, so it must already exist.
		initView();
		initListAdpater();
		initData();
		checkMusicList();

	}

	private void initView() {
		PUBLISH_DATA_STR = getString(R.string.album_date);
		mLoader = ImageUtil.getInstance(mActivity);

		mListItemHeight = (int) getResources().getDimension(R.dimen.list_view_item_height);
		mBottomHeight = (int) getResources().getDimension(R.dimen.player_bottom_height);

		ListView listview = getListView().getRefreshableView();

		// Assumes the parent fragment is a SingerFragment; the cast throws otherwise.
		SingerFragment fragment = (SingerFragment) getParentFragment();

		// Example: max move 300, screen height 1920, header 500 gives a minimum list height of
		// 1720.
		mMinListHeight = fragment.getListMaxMoveHeight() + DaldatecMusicApplication.screenHeight
				- fragment.getListHeaderHeight();

		// The footer starts as tall as the minimum list height so the list can scroll before any
		// data arrives; setListFooterHeight shrinks it later.
		mListFooterView = View.inflate(getActivity(), R.layout.list_footer_load_view, null);
		mListFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				mMinListHeight));
		// Blank, non-selectable header that reserves space under the parent's header; its top is
		// read in onScroll as the scroll offset.
		mListEmptyHeader = new View(getActivity());
		mListEmptyHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, fragment
				.getListHeaderHeight()));
		listview.addHeaderView(mListEmptyHeader, null, false);
		listview.addFooterView(mListFooterView, null, false);
		mListMaxMoveHeight = fragment.getListMaxMoveHeight();
	}

	private void initListAdpater() {

		mAdapater = new AlbumsListAdapter(getActivity());
		// Pull-down refresh stays off; scroll loading is turned on by mListener once the first
		// non-empty page arrives.
		getListView().setPullRefreshEnabled(false);
		getListView().setScrollLoadEnabled(false);
		getListView().setOnScrollListener(mListOnScrollListener);
		getListView().setOnRefreshListener(onRefreshListener);
		getListView().getRefreshableView().setDividerHeight(0);
		setListAdapter(mAdapater);
		moveToTargetPosition();
	}

	public void setListScrollY(int scrollY) {
		this.mScrollY = scrollY;
		if (isActivite()) {
			moveToTargetPosition();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			mIsVisibleToUser = true;
		} else {
			mIsVisibleToUser = false;
		}
	}

	/**
	 * Posted with a 10 ms delay; mScrollY is read when the runnable runs, so the latest value set
	 * by setListScrollY wins, and position 0 (the blank header) is placed that many pixels from
	 * the top with zero duration.
	 */
	private void moveToTargetPosition() {
		Log.e("+++++++", "Albums..moveToTargetPosition ScrollY.." + "-0-" + mScrollY);
		getListView().postDelayed(new Runnable() {

			@Override
			public void run() {
				getListView().getRefreshableView().smoothScrollToPositionFromTop(0, mScrollY, 0);
			}
		}, 10);
	}

	/**
	 * Reuses mLists if it survived a view recreation; otherwise requests page 0 for the parent's
	 * source music, or shows the network error footer when there is none.
	 */
	private void initData() {
		setListShownNoAnimation(true);
		if (mLists != null) {
			mAdapater.setData(mLists.getChannelList());
			setListFooterHeight(mLists);
		} else {
			Music music = ((SingerFragment) getParentFragment()).getSourceMusic();
			if (music != null) {
				showProgress(true);
				int src = 0;
				// A source of -1 means the remote source applies, e.g. mSrc -1 and mRemoteSrc 3
				// requests source 3.
				if (music.mSrc == -1) {
					src = music.mRemoteSrc;
				} else {
					src = music.mSrc;
				}
				DataManagerEngine.getInstance(getActivity()).getMusicManager()
						.getChannelListByArtistAsync(music.mSingerId, src, mPageIndex, mListener);
			} else {
				// With mLists null, setListFooterHeight shows error_network_server_fail and pads
				// the footer.
				setListFooterHeight(mLists);
			}

		}

	}

	private void showProgress(boolean shown) {
		if (shown) {
			mListFooterView.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
		} else {
			mListFooterView.findViewById(R.id.progress_view).setVisibility(View.GONE);
		}
	}

	private ChannelListListener mListener = new ChannelListListener() {

		// Ensures scroll loading is enabled only once, on the first non-empty page.
		private boolean mIsSetLoader = false;

		@Override
		public void onGetChannelList(ChannelList channels) {
			// Page 0 replaces mLists even with a null or failed response, so the branches below
			// and the footer text see that result.
			if (mPageIndex == 0) {
				mLists = channels;
			}
			if (channels != null && channels.getErrorCode() == 0) {
				if (channels.getChannelList() != null && channels.getChannelList().size() > 0) {
					if (mPageIndex != 0) {
						// Later pages are added to the page-0 list, and the adapter always gets
						// the whole accumulated list.
						mLists.getChannelList().addAll(channels.getChannelList());
					}
					mAdapater.setData(mLists.getChannelList());
					if (!mIsSetLoader && isActivite()) {
						getListView().setScrollLoadEnabled(true);
						mIsSetLoader = true;
					}

				} else {
					hasMoreData = false;
				}
				onLoadComplete();
			} else {
				// On failure with nothing shown yet, onLoadError hides the load footer; if albums
				// are already shown, onLoadEmpty keeps it visible.
				if (mLists == null || mLists.getChannelList().size() == 0) {
					onLoadError();
				} else {
					onLoadEmpty();
				}
			}

			// Page 0 hides the progress view and sets the footer text and height; later pages only
			// recompute the height.
			if (mPageIndex == 0 && isActivite()) {
				showProgress(false);
				setListFooterHeight(mLists);
			} else if (mPageIndex > 0 && isActivite()) {
				resetListFooterHeight();
			}
		}
	};

	/**
	 * Requests page mPageIndex for the same singer, choosing the source as initData does; called
	 * from pull-up loading after mPageIndex is incremented.
	 */
	public void getData() {
		Music music = ((SingerFragment) getParentFragment()).getSourceMusic();
		int src;
		if (music.mSrc == -1) {
			src = music.mRemoteSrc;
		} else {
			src = music.mSrc;
		}
		DataManagerEngine.getInstance(getActivity()).getMusicManager()
				.getChannelListByArtistAsync(music.mSingerId, src, mPageIndex, mListener);
	}

	/**
	 * Picks the footer message (network failure when null, empty text when no albums, the server's
	 * error description on a non-zero code), then pads the footer so the content reaches
	 * mMinListHeight.
	 */
	private void setListFooterHeight(ChannelList lists) {
		int listCount = 0;
		if (lists != null) {
			listCount = lists.getChannelList().size();
		}

		TextView errorTextView = (TextView) mListFooterView.findViewById(R.id.error_textview);
		if (lists == null) {
			errorTextView.setVisibility(View.VISIBLE);
			errorTextView.setText(R.string.error_network_server_fail);
		} else if (lists.getErrorCode() == 0) {
			int dataLength = lists.getChannelList().size();
			if (dataLength == 0) {
				errorTextView.setVisibility(View.VISIBLE);
				errorTextView.setText(R.string.empty);
			} else {
				errorTextView.setVisibility(View.GONE);
			}
		} else {
			errorTextView.setVisibility(View.VISIBLE);
			errorTextView.setText(lists.getErrorDescription());
		}

		// Example: min height 1720 and item height 150 give ceil(11.47) = 12 rows; with 5 albums
		// the footer is max(7 * 150, bottom height) = 1050, and with 12 or more it is 0.
		int minCount = (int) Math.ceil(1.0 * mMinListHeight / mListItemHeight);
		if (listCount < minCount) {
			mListFooterView.getLayoutParams().height = Math.max(Math.abs(listCount - minCount) * mListItemHeight,
					mBottomHeight);
		} else {
			mListFooterView.getLayoutParams().height = 0;
		}
		mAdapater.notifyDataSetChanged();

	}

	/**
	 * Same padding rule as setListFooterHeight without touching the text, except that once the
	 * list is full it leaves a footer of player bottom height when no more data is expected.
	 */
	private void resetListFooterHeight() {
		int listCount = 0;
		if (mLists != null) {
			listCount = mLists.getChannelList().size();
		}

		int minCount = (int) Math.ceil(1.0 * mMinListHeight / mListItemHeight);
		if (listCount < minCount) {
			mListFooterView.getLayoutParams().height = Math.max(Math.abs(listCount - minCount) * mListItemHeight,
					mBottomHeight);
		} else if (hasMoreData) {
			mListFooterView.getLayoutParams().height = 0;
		} else {
			mListFooterView.getLayoutParams().height = mBottomHeight;
		}
	}

	private OnRefreshListener<ListView> onRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			// When no more data is expected, the pull-up is ignored and the page index stays put.
			if (hasMoreData) {
				mPageIndex++;
				getData();
			}
		}
	};

	private OnScrollListener mListOnScrollListener = new OnScrollListener() {

		private boolean mUserTouch = false;
		private boolean mListMove = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Idle clears both flags, so scrolls that start without a touch or fling are not
			// reported.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				mUserTouch = false;
				mListMove = false;
			} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				mUserTouch = true;
			} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				mListMove = true;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Reports only for the visible page, with a listener, while the user drags or a fling
			// is running.
			if (mIsVisibleToUser && mListMoveListener != null && (mListMove || mUserTouch)) {
				// The header top goes negative as the list scrolls up; e.g. -450 with a max move
				// of 300 is reported as -300.
				int movePiex = mListEmptyHeader.getTop();
				if (-movePiex > mListMaxMoveHeight) {
					movePiex = -mListMaxMoveHeight;
				}
				mListMoveListener.onMove(movePiex);
			}

		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the adapter is detached; mLists stays in the field for reuse by initData.
		setListAdapter(null);
	}

	private void onLoadInit() {
		getListView().onPullUpRefreshComplete();
	}

	/**
	 * Used when a later page fails: stops paging but keeps the load footer visible.
	 */
	private void onLoadEmpty() {
		mAdapater.notifyDataSetChanged();
		hasMoreData = false;
		getListView().setFooterVisibility(true);
		getListView().onPullUpRefreshComplete();
		getListView().setHasMoreData(hasMoreData);
	}

	/**
	 * Used when nothing could be loaded: stops paging and hides the load footer.
	 */
	private void onLoadError() {
		mAdapater.notifyDataSetChanged();
		hasMoreData = false;
		getListView().onPullUpRefreshComplete();
		getListView().setFooterVisibility(false);
		getListView().setHasMoreData(hasMoreData);
	}

	/**
	 * The load footer is hidden only once paging has ended.
	 */
	private void onLoadComplete() {
		if (!hasMoreData) {
			getListView().setFooterVisibility(false);
		}
		getListView().onPullUpRefreshComplete();
		getListView().setHasMoreData(hasMoreData);
	}

	class AlbumsListAdapter extends ArrayAdapter<Channel> {

		public AlbumsListAdapter(Context context) {
			// The built-in layout only satisfies the constructor; getView inflates
			// singer_album_list_item itself.
			super(context, android.R.layout.simple_list_item_2);
		}

		/**
		 * Clears first so each call replaces the rows; null or empty data leaves the adapter
		 * empty.
		 */
		public void setData(List<Channel> data) {
			clear();
			if (data == null || data.size() == 0) {
				return;
			}
			addAll(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Channel channel = getItem(position);
			HodlerView holder;
			ChannelPlayOnClickListener onClickListener;
			// New rows get a holder and one click listener shared by the play button and the row,
			// stored under the play button's id as a tag key so recycled rows can find it again.
			if (convertView == null) {
				holder = new HodlerView();
				onClickListener = new ChannelPlayOnClickListener();
				convertView = View.inflate(mActivity, R.layout.singer_album_list_item, null);

				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_album_image);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_album_name);
				holder.tv_public = (TextView) convertView.findViewById(R.id.tv_album_publish);
				holder.iv_play = convertView.findViewById(R.id.iv_album_play);

				holder.iv_play.setOnClickListener(onClickListener);
				convertView.setOnClickListener(onClickListener);

				convertView
						.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
								mListItemHeight));
				convertView.setTag(holder);
				convertView.setTag(holder.iv_play.getId(), onClickListener);
			} else {
				holder = (HodlerView) convertView.getTag();
				onClickListener = (ChannelPlayOnClickListener) convertView.getTag(holder.iv_play.getId());
			}
			// Rebinding the channel on every call makes a recycled row's listener act on the album
			// it now shows.
			onClickListener.setChannel(channel);

			mLoader.loadSmallImage(holder.iv_image, channel.mMidImage);

			holder.tv_name.setText(channel.mListName);

			// The update date is read as seconds since the epoch and multiplied by 1000 for Date;
			// a value that does not parse as a long stays 0, the epoch.
			long data = 0;
			try {
				data = Long.valueOf(channel.getUpdateDate());
			} catch (Exception e) {

			}

			holder.tv_public.setText(String.format(PUBLISH_DATA_STR,
					new SimpleDateFormat("yyyy-MM-dd").format(new Date(1000 * data))));
			// The pause icon marks the row whose list id matches the current playlist while
			// playback is on.
			if (mIsCurrentPlay && mCurrentList != null && channel.getListId() == mCurrentList.getListId()) {
				holder.iv_play.setBackgroundResource(R.drawable.btn_song_pause);
			} else {
				holder.iv_play.setBackgroundResource(R.drawable.btn_song_play);
			}

			return convertView;
		}

	}

	class HodlerView {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_public;
		View iv_play;
	}

	class ChannelPlayOnClickListener implements View.OnClickListener {

		private Channel channel;

		public void setChannel(Channel channel) {
			this.channel = channel;
		}

		@Override
		public void onClick(View v) {
			v.postDelayed(new ButtonEnableTask(v), 500);
			switch (v.getId()) {
			// The play button starts or pauses the album; a click anywhere else on the row opens
			// the album page.
			case R.id.iv_album_play:
				onPlayButtonOnClick(channel);
				break;
			default:

				// Builds a Music carrying the album's name, singer, id, source and image for
				// AlbumFragment.
				Music music = new Music();
				music.mAlbum = channel.mListName;
				music.mSinger = channel.mCreateName;
				music.mAlbumId = channel.mListId;
				music.mSrc = channel.mListSrc;
				music.mAlbumImage = channel.mListImage;

				// An album page that is already open is closed before the new one is pushed.
				AlbumFragment afragment = (AlbumFragment) getFragmentByClass(AlbumFragment.class);
				if (afragment != null) {
					afragment.onBackPressed();
				}

				AlbumFragment albumFragment = AlbumFragment.getAlbumFragment(music);
				goToNextFragment(albumFragment, true);

				break;
			}
		}
	}

	/**
	 * Pauses when this album, matched by id and source, is the one playing; otherwise plays its
	 * tracks, fetching them first when they are not loaded.
	 */
	private void onPlayButtonOnClick(Channel channel) {
		if (channel != null) {
			if (mIsCurrentPlay && mCurrentList != null && channel.getListId() == mCurrentList.getListId()
					&& channel.getListSrc() == mCurrentList.getListSource()) {
				mActivity.pause();
			} else {
				mPlayChannel = channel;
				// Fetches when the items are null, or empty while the channel reports tracks, e.g.
				// 0 items and getNumber 12; 0 items and getNumber 0 falls through to the toast.
				if (channel.mItems == null || (channel.mItems.size() == 0 && channel.getNumber() > 0)) {

					// Source 5 is loaded with getAlbumAsync; every other source goes through
					// getMusicListAsync, both for page 1.
					if (channel.mListSrc == 5) {
						DataManagerEngine.getInstance(mActivity).getMusicManager()
								.getAlbumAsync (channel.mListId, 1, mAlbumlistener);
					} else {
						DataManagerEngine
								.getInstance(mActivity)
                                .getMusicManager()
                                .getMusicListAsync(channel.mListId, channel.mListType, channel.mListSrc, 1, mMusicListener);
					}

				} else {
					if (channel.getItems().size() > 0) {
						PlayList list = PlayerConvertUtil.convertFromMusicList(channel);
						mActivity.play(list);
					} else {
						Toast.makeText(mActivity, mActivity.getString(R.string.error_no_media_in_list),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Plays the whole returned channel, or shows its error description.
	 */
	ChannelListener mAlbumlistener = new ChannelListener() {
		@Override
		public void onGetChannel(Channel channel) {
			if (channel.getErrorCode() == 0) {
				PlayList list = PlayerConvertUtil.convertFromMusicList(channel);
				mActivity.play(list);
			} else {
				Toast.makeText(mActivity, channel.getErrorDescription(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	MusicListener mMusicListener = new MusicListener() {

		@Override
		public void onGetMusicList(MusicList musicList) {
			if (musicList.getErrorCode() == 0) {
				// A response for a list other than the last one requested is dropped, so a slow
				// earlier request does not start playback.
				if (mPlayChannel != null && mPlayChannel.getListId() == musicList.mId) {
					mPlayChannel.mItems = musicList.mItems;
					PlayList list = PlayerConvertUtil.convertFromMusicList(mPlayChannel);
					mActivity.play(list);
				}
			} else {
				Toast.makeText(mActivity, musicList.getErrorDescription(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetMusic(Music music) {

		}

	};

	@Override
	public void onPlayStateChange(int playState) {
		super.onPlayStateChange(playState);
		checkMusicList();
	}

	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		checkMusicList();
	}

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		checkMusicList();
	}

	/**
	 * Caches play state and the current playlist from the base class and redraws rows so the play
	 * and pause icons follow it.
	 */
	private void checkMusicList() {
		mIsCurrentPlay = isPlaying();
		mCurrentList = getPlayList();
		mAdapater.notifyDataSetChanged();
	}
}
