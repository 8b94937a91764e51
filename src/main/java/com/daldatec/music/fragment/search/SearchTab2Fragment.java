/*
 * Shows the song tables found by a keyword search in a pull-to-refresh list, ten at a time, and
 * lets a row's buttons open, comment on, share, collect or play its song table. A new search or
 * pull-down resets to page zero and calls getData, whose async reply fills mAlbums and ends the
 * refresh, while pull-up derives the next page from the list size. A request counter drops replies
 * to superseded requests. Play highlighting flows from checkMusicList, which sets mIsCurrentPlay,
 * to checkMusic, which caches the playing list and repaints rows so the binding listener can mark
 * the matching one.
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
import com.daldatec.music.common.ui.custom.CustomClassChange;
import com.daldatec.music.common.ui.custom.CustomMusicListItemLayout;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.net.SearchManager;
import com.daldatec.music.netcontrol.utils.TimeUtil;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTab2Fragment  extends SearchTabBaseFragment{

	/**
	 * Backed directly by mAlbums, so any change to that list appears once notifyDataSetChanged is
	 * called.
	 */
	private ProjectAdapter<SongTable> mAdapter;
	private Context mContext;
	private TFPullToRefreshListView mPullListView;
	/**
	 * Results in display order; replaced when a page-zero reply arrives, appended to for later
	 * pages.
	 */
	private List<SongTable> mAlbums = new ArrayList<SongTable>();
	/**
	 * Cleared when a page returns fewer than mPrepareLoad items or a load fails; pull-up fetches
	 * only while it is set, and pull-down sets it again.
	 */
	private boolean hasMoreData = true;
	/**
	 * Page number times mPrepareLoad gives the offset sent as last_data_id, e.g. page 2 with size
	 * 10 sends "20".
	 */
	private int mPageIndex = 0;
	private int mPrepareLoad = 10;
	/**
	 * Bumped by every getData call; each reply checks its captured copy against it so only the
	 * newest request's reply is applied.
	 */
	private int mRequestSeq = 0;
	/**
	 * True when the player is playing and the playing list matches one of the listed song tables.
	 */
	private boolean mIsCurrentPlay = false;
	
	/**
	 * Snapshot of the playing list taken by checkMusic; the binding listener compares each row's
	 * list id and source against it.
	 */
	private PlayList mCurrentPlayList =null;
	/**
	 * Song table whose tracks were last requested by a play button, read when mMusicListener
	 * receives them.
	 */
	private SongTable mCurPlaySongList = null;
	private int mPadding = 0;
	private int mBottomPadding = 0;
	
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_view_content_search, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because setListPadding reads mPullListView.
		initView();
		setListPadding();
	}

	private void initView(){
		mPullListView = (TFPullToRefreshListView) getView().findViewById( R.id.xListView );
		// The pull-up gesture is off and scroll loading is on, so further pages still come in
		// through onPullUpToRefresh.
		mPullListView.setPullLoadEnabled( false );
		mPullListView.setScrollLoadEnabled( true );
    	
		mAdapter = new ProjectAdapter<SongTable>(mAlbums);
		mAdapter.setOnBindingListener(binding);
		mAdapter.setEnabled(true);
		ListView actualListView = mPullListView.getRefreshableView();
		actualListView.setAdapter( mAdapter );
		mPullListView.setOnRefreshListener( onRefreshListener );
		
	}
	
	private void setListPadding() {
		mPadding = (int) getResources().getDimension(R.dimen.view_item_bottom_margin);
		mBottomPadding = (int) getResources().getDimension(R.dimen.view_item_big_bottom_margin);
		ListView actualListView = mPullListView.getRefreshableView();
		
		android.view.ViewGroup.MarginLayoutParams ps = (android.view.ViewGroup.MarginLayoutParams) actualListView.getLayoutParams();
		actualListView.setVerticalScrollBarEnabled(false);
		// A transparent divider as tall as the big bottom margin separates rows with a gap rather
		// than a line.
		actualListView.setDivider(getResources().getDrawable(R.color.transparent));
		actualListView.setDividerHeight(mBottomPadding);
	}
	
	@Override
	protected void startSearching() {
		// Jumps back to the first row so a new search result list starts from the top.
		mPullListView.getRefreshableView().setSelection(0);
		initSearching();
		
	}
	
	public void getData() {
		String key =this.getKeyWord();
		// Bumped before the empty-keyword check so a blank search also voids any reply still in
		// flight.
		final int requestSeq = ++mRequestSeq;
		if(TextUtils.isEmpty(key)){
			// With no keyword only the refresh indicators stop; the current rows stay.
			onLoadInit();
			return;
		}
		DataManagerEngine mEngine = DataManagerEngine.getInstance(mContext);
		Map<String,String> mOptions = new HashMap<String,String>();
		mOptions.put("key", key);

		mOptions.put("stype", "2");
		// Offset of the first wanted item, e.g. page 3 sends "30".
		mOptions.put("last_data_id",String.valueOf(mPageIndex*mPrepareLoad));
		mOptions.put("count", String.valueOf(mPrepareLoad));
		
		mEngine.getSearchManager().getSearchListAsync(new SearchManager.SearchListListener() {
			@Override
			public void onGetSearchList(SearchBase album) {
				// A reply to an older request is ignored so it cannot overwrite newer results.
				if (requestSeq != mRequestSeq) {
					return;
				}

				if (album != null && album.getErrorCode() == 0) {
					// A short page marks the end, e.g. 7 items against a page size of 10.
					if (album.getDatas().size() < mPrepareLoad) {
						hasMoreData = false;
					}
					// Page zero replaces old rows; later pages append.
					if (mPageIndex == 0) { 
						mAlbums.clear(); 
					}

					for(BaseObject item : album.getDatas())
					{
						// Only non-null SongTable items are kept; other result types are skipped.
						if(item!= null && item instanceof  SongTable){
							mAlbums.add((SongTable) item);
						}
					}
					// The list data is updated even when detached, but the view is touched only
					// while attached.
					if (isAdded()) {
                        mAdapter.notifyDataSetChanged();
						
						onLoadComplete();
						
					}
				} else {
					if (isAdded()) {
						// On failure of the first page old rows are cleared so results of a
						// previous keyword do not remain; later pages keep what was loaded.
						if (mPageIndex == 0) {
							mAlbums.clear();
							 mAdapter.notifyDataSetChanged();
							
						}
						onLoadEmpty(getActivity(), album);
					}
				}
			}
		}, mOptions, 1);
	}
	
	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			// Starts over from page zero and re-enables paging.
			mPageIndex = 0;
			hasMoreData = true;
			getData();
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			if (hasMoreData) {
				// Next page comes from the rows held, e.g. 30 rows gives page 3 and offset 30.
				mPageIndex = mAlbums.size() / mPrepareLoad;
				getData();
			}
		}
	};
	
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.d("on item click:"+position);
			SongTable mCustomMusicListData = mAlbums.get(position);
			if (mCustomMusicListData != null) {
				onChannelClick(CustomClassChange.getMusicListData(mCustomMusicListData));
			}
		}
	};

	/**
	 * Reuses a recycled row as CustomMusicListItemLayout; the button listener is set only on a new
	 * row, since recycled rows already carry it.
	 */
	ProjectAdapter.OnBindingListener binding = new ProjectAdapter.OnBindingListener() {

		@Override
		public  View OnBinding(int position,View convertView) {
			SongTable mCustomMusicListData = mAlbums.get(position);

			CustomMusicListItemLayout mCustomMusicListItemLayout;
			
			if(convertView==null){
				mCustomMusicListItemLayout = new CustomMusicListItemLayout(SearchTab2Fragment.this.getActivity());
				mCustomMusicListItemLayout.setListener(mItemBottonListener);
			}else{
				mCustomMusicListItemLayout = (CustomMusicListItemLayout)convertView;
			}
			
			mCustomMusicListItemLayout.setCustromData(mCustomMusicListData);
			
			// A row shows as playing only when mIsCurrentPlay is set and the cached playing list
			// has this row's list id and source.
			if(mCurrentPlayList != null && (mIsCurrentPlay && mCurrentPlayList.getListId()==mCustomMusicListData.getListId()
					&&mCurrentPlayList.getListSource()==mCustomMusicListData.getListSrc())){
				mCustomMusicListItemLayout.updatePlayStateView(true);
			}else{
				mCustomMusicListItemLayout.updatePlayStateView(false);
			}
			return mCustomMusicListItemLayout;
		}
	};
	
	CustomMusicListItemLayout.CustomMusicListItemLayoutListener mItemBottonListener = new CustomMusicListItemLayout.CustomMusicListItemLayoutListener() {
		
		@Override
		public void onClick(SongTable songTable) {
			ChannelFragment mChannelFragment = ChannelFragment.getChannelFragment(CustomClassChange.getMusicListData(songTable));
			goToNextFragment(mChannelFragment);
		}

		@Override
		public void onCommentButton(SongTable songTable) {
			mActivity.showComments(CustomClassChange.getMusicListData(songTable));
		}

		@Override
		public void onShareButton(SongTable songTable) {
			mActivity.showShareDialog(CustomClassChange.getMusicListData(songTable), shareListener);
		}

		@Override
		public void onPlayButton(SongTable songTable) {
			// A different song table has its tracks fetched and then played; the current one is
			// paused only while playing, and otherwise nothing happens.
			if(songTable!=null&&!isCurrentList(songTable)){
				mCurPlaySongList = songTable;
				DataManagerEngine.getInstance(getActivity()).
  				getMusicManager().getMusicListAsync(songTable.getListId(), songTable.getListType(), songTable.getListSrc(), 1, mMusicListener);
				
			}else if(songTable!=null&&isCurrentList(songTable)&&mIsCurrentPlay){
 				 pause();
			}
		}

		@Override
		public void onCollectButton(SongTable songTable, boolean iscollect) {
			// iscollect true means the song table is already collected, so the tap removes it.
			if(iscollect){
				/**取消*/
				mActivity.cancelCollect(CustomClassChange.getMusicListData(songTable), mCollectedCallback);
			}else{
				/**收藏*/
				mActivity.collect(CustomClassChange.getMusicListData(songTable), mCollectedCallback);
			}
		}
	};
	
	
	
	/**
	 * Both outcomes of collect and cancel are ignored here.
	 */
	DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {
		
		@Override
		public void onSuccess(String mReson) {
			 
		}
		
		@Override
		public void onFail(String mReson) {
			 
		}
	};
	
	
	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {
		
		@Override
		public void onResult(Object result) {
			// A Channel result opens the detail page for that channel; any other result is treated
			// as a Music.
			if (result instanceof Channel) {
				Channel channel = (Channel) result;
				RemindLoveAlertDetailFragment mRemindLoveAlertDetailFragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(channel);
				goToWithOutPlayViewFragment(mRemindLoveAlertDetailFragment);
			} else {
				Music music = (Music) result;
				RemindLoveAlertDetailFragment mRemindLoveAlertDetailFragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(music);
				goToWithOutPlayViewFragment(mRemindLoveAlertDetailFragment);
			}
		}
	};
	
	
	MusicManager.MusicListener mMusicListener = new MusicManager.MusicListener() {
		
		@Override
		public void onGetMusicList(MusicList musicList) {
			// A good reply converts the tracks into a play list for mCurPlaySongList, starts it
			// and marks the row state as playing.
			if(musicList!=null&&musicList.getErrorCode()==0&&musicList.mItems!=null){
 				if(mCurPlaySongList!=null){
					play(PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(mCurPlaySongList), musicList.mItems));
					changeItemPlayButton(true);
				} 
			}else{
				// A failed or empty reply only shows a toast while attached, and the play state is left as it
				// was. The value 0 is Toast.LENGTH_SHORT.
				if (isAdded()) {
					Toast.makeText(getActivity(), getString(R.string.str_please_check_network), 0).show();
				}
			}
			
		}
		
		@Override
		public void onGetMusic(Music music) {
			
		}
	};
	
	
	private void initSearching() {
		// Triggers a pull-down refresh, which reaches getData through onPullDownToRefresh.
		setLastUpdateTime();
		mPullListView.doPullRefreshing(true,200);
	}
	
	private void onLoadInit() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	private void onLoadComplete() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
		// Tells the list whether further scroll loading should be offered.
		mPullListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	private void onLoadEmpty(Context ctx, SearchBase search) {
		hasMoreData = false;
        onLoadComplete();
		// The error text is shown only for the first page, so a failed later page ends paging
		// silently.
		if (search != null && !TextUtils.isEmpty(search.getErrorDescription()) && mPageIndex == 0) {
			Toast.makeText(ctx, search.getErrorDescription(), Toast.LENGTH_SHORT).show();
		}
	}

	private void onLoadError(Context ctx, SearchBase search) {
		mAlbums.clear();
		mAdapter.notifyDataSetChanged();
		hasMoreData = false;
		onLoadComplete();
		if (search != null && !TextUtils.isEmpty(search.getErrorDescription())) {
			Toast.makeText(ctx, search.getErrorDescription(), Toast.LENGTH_SHORT).show();
		}
	}

	private void setLastUpdateTime() {
		// Label shows month, day, hour and minute of the last load.
		String text = TimeUtil.getCurrentTime("MM-dd HH:mm");
		mPullListView.setLastUpdatedLabel(text);
	}
	@Override
	public void checkMusicList() {
		
		

		/** Track whether one of the listed song tables is the one playing now */
		boolean bIsPlaying = isPlaying();

		// Playing is counted only when the playing list matches some listed row.
		if(isCurrentList()&&bIsPlaying){
			 
			if(!mIsCurrentPlay){
				mIsCurrentPlay = true;
			}
		}else{
			if(mIsCurrentPlay){
				mIsCurrentPlay = false; 
			}
		}
		
		
	}
	@Override
	public void checkMusic() {
		
		/**刷新当前状态*/
		if(mIsCurrentPlay){
			PlayList nCurePlayList = this.getPlayList();
			if(nCurePlayList!=null && !nCurePlayList.equals(mCurrentPlayList)){
				mCurrentPlayList = nCurePlayList;
				mAdapter.notifyDataSetChanged();
			}
			
		}else{
			if(mCurrentPlayList != null){
				mCurrentPlayList = null;
				mAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	/**
	 * Rows only highlight once checkMusic has set mCurrentPlayList, since binding needs it
	 * non-null.
	 */
	private void changeItemPlayButton(boolean isplaying){
		if(isplaying){
			mIsCurrentPlay = true;
		}else{
			mIsCurrentPlay = false;
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * True when the player's list has the same list id and source as the given song table; false
	 * when either is null.
	 */
	private boolean isCurrentList(SongTable songtable){
		PlayList mNCurrentPlayList = getPlayList();
		if(songtable != null&&mNCurrentPlayList != null&&mNCurrentPlayList.getListId() == songtable.getListId()
			&&mNCurrentPlayList.getListSource() == songtable.getListSrc()){
			return true;
		}
		return false;
	}
	
	/**
	 * True when any listed row matches the player's list by id and source.
	 */
	private boolean isCurrentList(){
		PlayList mNCurrentPlayList = getPlayList();
		for(SongTable mem : mAlbums){
			if( mem!= null&&
					mNCurrentPlayList != null&&
					mNCurrentPlayList.getListId() == mem.getListId() &&
					mNCurrentPlayList.getListSource() == mem.getListSrc()){
				return true;
			}
		}
		return false;
	}
	@Override
	public void onUserChannelChange(boolean isNewAdd) {
		// Repaints rows only while attached, since the adapter's views belong to this fragment's
		// list.
		if(isAdded())
			mAdapter.notifyDataSetChanged();
	}
	
}
