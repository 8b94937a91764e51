/*
 * Shows a paged, scroll-to-load list of song lists for one tag and lets each row play or pause,
 * comment on, share, collect or open its list. The list name and tag come from the arguments in
 * onAttach, and onActivityCreated builds the view and asks the list view to begin a pull-up load
 * when there is no data yet. Each page returned to mReqListener is appended to mSongTableList and
 * to the adapter. Playback callbacks rerun checkMusicList and then checkMusic, which keep
 * mIsCurrentPlay and mCurrentPlayList in step so the playing list's row is drawn as playing. A
 * tapped list with no songs loaded is fetched first and then played from mMusicListener.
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
import com.daldatec.music.common.utils.AppConstant;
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

/*
 * 更多音单列表
 */
public class SquareMoreMusicListFragment extends BottomBackFragmentBase
{
	private TFPullToRefreshListView mPullListView;
	private SquareMusicAdapter mAdapter;
	private String mListName;
	private int mTagId;
	private int mPageIndex = 0;
	private boolean mIsCurrentPlay = false;
	private PlayList mCurrentPlayList = null;
	private SongTable mCurPlaySongTable = null;

	private boolean hasMoreData = true;
	private List<SongTable> mSongTableList;
	private boolean mIsFirstLoad = true;

	SquareManager.SquareMoreSongsListener mReqListener = new SquareManager.SquareMoreSongsListener()
	{
		@Override
		public void onGetSquareMoreSongs(SquareMoreSongs square)
		{
			// A page counts as a success only when it is non-null with error code 0. An empty or
			// missing song list marks the end of the data, but a non-empty page is still appended.
			if (square != null && square.getErrorCode() == 0)
			{
				if (square.mSongTableList == null || square.mSongTableList.size() <= 0)
				{
					hasMoreData = false;
				}
				if (square.mSongTableList != null)
				{
					// mSongTableList is the list that isCurrentList scans, so it has to hold every
					// loaded row.
					mSongTableList.addAll(square.mSongTableList);
					mAdapter.addAll(square.mSongTableList);
				}

				onLoadComplete();
			}
			else
			{
				// A failed request ends paging, because onLoadEmpty clears hasMoreData.
				onLoadEmpty();
				showErrorToast(mActivity.getString(R.string.str_please_check_network));
			}
			// The container is revealed once, on the first page. Clearing mIsFirstLoad stops a
			// later response from showing it again, and the reveal is animated only while the
			// fragment is resumed.
			if (mPageIndex == AppConstant.FIRST_PAGE && mIsFirstLoad)
			{
				if (mIsFirstLoad)
				{
					mIsFirstLoad = false;
				}
				if (isResumed())
					showContainer(true);
				else
					showContainerNoAnimate(true);
			}
		}
	};

	/**
	 * Packs the name and tag under the keys that onAttach reads back, so the fragment must be
	 * built here for getArguments to be non-null.
	 */
	public static SquareMoreMusicListFragment getSquareMoreMusicListFragment(
			String mMusicListName, int mTagId)
	{
		SquareMoreMusicListFragment fragment = new SquareMoreMusicListFragment();
		Bundle argusBundle = new Bundle();
		argusBundle.putString("listname", mMusicListName);
		argusBundle.putInt("tag_id", mTagId);
		fragment.setArguments(argusBundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Bundle argusBundle = getArguments();
		mListName = argusBundle.getString("listname");
		mTagId = argusBundle.getInt("tag_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater)
	{
		return inflater.inflate(R.layout.list_load_more_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The order matters. initView creates mSongTableList before initListViewAdapter hands it
		// to the adapter, setListPadding overrides the zero divider height the adapter setup
		// applies, and checkMusicList must set mIsCurrentPlay before checkMusic reads it and
		// refreshes the now-existing adapter.
		super.onActivityCreated(savedInstanceState);
		initTitleView(); // 初始化title显示
		initView();
		initListViewAdapter();
		setListPadding();
		checkMusicList();// 检查播放列表变化
		checkMusic(); // 检查播放条目变化
	}

	private void initTitleView()
	{
		TextView tv_header_title = (TextView) getView().findViewById(
				R.id.tv_title);
		// A null name falls back to the default square song-list title.
		if(mListName!=null){
			tv_header_title.setText(mListName);
		}else{
			tv_header_title.setText(getString(R.string.str_square_songlist));
		}
	}

	private void initView()
	{
		mPullListView = (TFPullToRefreshListView) getView().findViewById(R.id.lv_channel);
		// Pull-down refresh is off, so new data only arrives through scroll-loading.
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setOnRefreshListener(onRefreshListener);
		// mSongTableList is a fragment field that outlives the view. A rebuilt view therefore
		// reuses the rows it already holds and only finishes the load state, instead of fetching
		// again.
		if (mSongTableList == null)
		{
			showContainerNoAnimate(false);
			mSongTableList = new ArrayList<SongTable>();
			mPullListView.pullUpLoading();
		}
		else
		{
			onLoadComplete();
		}
	}

	private void initListViewAdapter()
	{
		mAdapter = new SquareMusicAdapter(getActivity());
		mAdapter.setEnabled(true);
		mAdapter.setData(mSongTableList);
		mPullListView.getRefreshableView().setAdapter(mAdapter);
		mPullListView.getRefreshableView().setDividerHeight(0);
	}

	private void onLoadComplete()
	{
		// Network callbacks can arrive after the fragment is detached. The guard keeps them from
		// touching the list view in that case.
		if (isAdded())
		{
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
		}
	}

	private void onLoadEmpty()
	{
		if (isAdded())
		{
			
			mAdapter.notifyDataSetChanged();
			hasMoreData = false;
			onLoadComplete();
		}
		
	}

	private void setListPadding()
	{
		// The dimension is used as the divider height between rows, and the transparent divider
		// turns it into spacing.
		int paddingTop = (int) getResources().getDimension(R.dimen.view_item_big_bottom_margin);
		ListView mListView = mPullListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(getResources().getDrawable(R.color.transparent));
		mListView.setDividerHeight(paddingTop);
	}

	private void getMoreSongs()
	{
		SquareManager manager = SquareManager.getInstance(getActivity());
		// Sends the current mPageIndex, which onRefreshListener has already advanced.
		manager.getSquareMoreSongsAsync(mTagId, mPageIndex, mReqListener);
	}

	class SquareMusicAdapter extends DaldatecProjectAdapter<SongTable>
	{
		public SquareMusicAdapter(Context context)
		{
			super(context);
		}

		@Override
		public View createViewItem(int position, View convertView)
		{
			SongTable songtable = (SongTable) getItem(position);

			CustomMusicListItemLayout musicItem;
			// The item listener is attached only when a new row view is created, because recycled
			// views already carry it.
			if (convertView == null)
			{
				musicItem = new CustomMusicListItemLayout(getActivity());
				musicItem.setListener(mItemBottonListener);
			}
			else
			{
				musicItem = (CustomMusicListItemLayout) convertView;

			}
			musicItem.setCustromData(songtable);
			// A row is drawn as playing only when mIsCurrentPlay is set and its list id and source
			// match the remembered play list. The list type is not compared here.
			if (mIsCurrentPlay && mCurrentPlayList != null
					&& mCurrentPlayList.getListId() == songtable.getListId()
					&& mCurrentPlayList.getListSource() == songtable.getListSrc())
			{
				musicItem.updatePlayStateView(true);
			}
			else
			{
				musicItem.updatePlayStateView(false);
			}
			return musicItem;

		}
	}

	@Override
	public void onPlayStateChange(int state)
	{
		super.onPlayStateChange(state);
		checkMusicList();
		checkMusic();
	}

	@Override
	public void onPlayMusicChange()
	{
		super.onPlayMusicChange();
		// A change of track alone cannot change which list is current, so only the remembered play
		// list is rechecked.
		checkMusic();
	}

	@Override
	public void onActiveDeviceChange()
	{
		super.onActiveDeviceChange();
		checkMusicList();
		checkMusic();
	}

	private void checkMusicList()
	{
		// mIsCurrentPlay becomes true only while the player is playing and its play list matches
		// one of the loaded rows.
		boolean isPlaying = isPlaying();
		if (isCurrentList() && isPlaying)
		{
			if (!mIsCurrentPlay)
			{
				mIsCurrentPlay = true;
			}

		}
		else
		{
			if (mIsCurrentPlay)
			{
				mIsCurrentPlay = false;

			}
		}
	}

	private void checkMusic()
	{
		// The rows are redrawn only when the remembered play list actually changes. For example, a
		// second play-state callback that returns an equal list causes no refresh.
		if (mIsCurrentPlay)
		{
			PlayList templist = getPlayList();
			if (templist != null && !templist.equals(mCurrentPlayList))
			{
				mCurrentPlayList = templist;
				mAdapter.notifyDataSetChanged();
			}

		}
		else
		{
			if (mCurrentPlayList != null)
			{
				mCurrentPlayList = null;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A match requires the same list id, source and type.
	 */
	private boolean isCurrentList(SongTable songtable)
	{
		PlayList playList = getPlayList();
		if (songtable != null && playList != null
				&& playList.getListId() == songtable.getListId()
				&& playList.getListSource() == songtable.getListSrc()
				&& playList.getListType() == songtable.getListType())
			return true;
		return false;
	}

	private boolean isCurrentList()
	{
		PlayList playList = getPlayList();
		// Scans every loaded row. It returns false for an empty list or when the player has no
		// play list.
		for (SongTable songTable : mSongTableList)
		{
			if (songTable != null && playList != null
					&& playList.getListId() == songTable.getListId()
					&& playList.getListSource() == songTable.getListSrc()
					&& playList.getListType() == songTable.getListType())
				return true;
		}
		return false;
	}

	CustomMusicListItemLayout.CustomMusicListItemLayoutListener mItemBottonListener = new CustomMusicListItemLayout.CustomMusicListItemLayoutListener()
	{

		@Override
		public void onPlayButton(SongTable songtable)
		{
			// A tap on the current list pauses or resumes it. A null row does nothing.
			if (songtable == null || isCurrentList(songtable))
			{
				if (songtable != null && isCurrentList(songtable))
				{
					if (isPlaying())
					{
						pause();
					}
					else
					{
						play();
					}
				}
			}
			else
			{
				// A row that already holds songs is converted and played straight away.
				if (songtable.mMusic != null && songtable.mMusic.size() > 0)
				{
					PlayList playList = PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(songtable));
					play(playList);
				}
				else
				{
					// When there are no songs, or musiccount disagrees with the loaded count, the
					// row is remembered in mCurPlaySongTable and its songs are fetched, to be
					// played in mMusicListener. A non-null empty list with musiccount 0 falls
					// through to the no-song toast instead.
					if (songtable.mMusic == null
							|| songtable.musiccount != songtable.mMusic.size())
					{
						mCurPlaySongTable = songtable;
						DataManagerEngine.getInstance(getActivity()).getMusicManager()
								.getMusicListAsync(songtable.getListId(),
										songtable.getListType(),
										songtable.getListSrc(), 1, mMusicListener);
					}
					else
					{
						if (songtable.musiccount > 0)
						{
							showErrorToast(getString(R.string.str_getting_music));
						}
						else
						{
							showErrorToast(getString(R.string.str_no_song_in_list));
						}
					}
				}
			}

		}

		@Override
		public void onCommentButton(SongTable songtable)
		{
			mActivity.showComments(CustomClassChange.getMusicListData(songtable));

		}

		@Override
		public void onShareButton(SongTable songtable)
		{
			mActivity.showShareDialog(CustomClassChange.getMusicListData(songtable),shareListener);

		}

		@Override
		public void onCollectButton(SongTable songtable, boolean isCollect)
		{
			// isCollect comes from the row. True means the list is already collected, so the tap
			// cancels the collection, and either outcome refreshes the rows through
			// mCollectedCallback.
			if (isCollect)
			{
				mActivity.cancelCollect(CustomClassChange.getMusicListData(songtable),
						mCollectedCallback);
			}
			else
			{
				mActivity.collect(CustomClassChange.getMusicListData(songtable),
						mCollectedCallback);
			}
		}

		@Override
		public void onClick(SongTable songtable)
		{
			Channel channel = CustomClassChange.getMusicListData(songtable);
			ChannelFragment channelFragment = ChannelFragment
					.getChannelFragment(channel);
			goToNextFragment(channelFragment);
		}

	};
	private MusicShareToDialog.MusicShareCallback shareListener =new MusicShareToDialog.MusicShareCallback(){

		@Override
		public void onResult(Object object)
		{
			// Any result that is not a Channel is treated as a Music.
			if(object instanceof Channel){
				Channel channel = (Channel)object;
				RemindLoveAlertDetailFragment loveAlertDetailFragment=RemindLoveAlertDetailFragment
						.getRemindLoveDetailFragment(channel);
				goToWithOutPlayViewFragment(loveAlertDetailFragment);
				
			}else{
				Music music =(Music)object;
				RemindLoveAlertDetailFragment loveAlertDetailFragment=RemindLoveAlertDetailFragment
				.getRemindLoveDetailFragment(music);
				goToWithOutPlayViewFragment(loveAlertDetailFragment);
			}
			
		}
		
	};

	DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback()
	{
		@Override
		public void onSuccess(String message)
		{
			// Redraws the rows so the collect state shown matches the change just made.
			mAdapter.notifyDataSetChanged();

		}

		@Override
		public void onFail(String errormsg)
		{

		}
	};

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>()
	{
		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView)
		{

		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView)
		{
			// Each load advances mPageIndex before fetching, so starting from 0 the first request
			// sends 1. Once hasMoreData is false, scrolling requests nothing more.
			if (hasMoreData)
			{
				mPageIndex++;
				getMoreSongs();
			}
		}
	};

	MusicManager.MusicListener mMusicListener = new MusicManager.MusicListener()
	{
		@Override
		public void onGetMusicList(MusicList musicList)
		{
			if (musicList != null && musicList.getErrorCode() == 0
					&& musicList.mItems != null)
			{
				// The fetched songs are stored on the remembered row, so a later tap on it takes
				// the play-directly branch without fetching again.
				if (mCurPlaySongTable != null)
				{
					mCurPlaySongTable.mMusic = musicList.mItems;
					PlayList play = PlayerConvertUtil.convertFromMusicList(CustomClassChange
							.getMusicListData(mCurPlaySongTable));
					play(play);
				}
			}
			else
			{
				showErrorToast(mActivity.getString(R.string.str_please_check_network));
			}
		}

		@Override
		public void onGetMusic(Music music)
		{
		}
	};
}
