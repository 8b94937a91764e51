/*
 * Shows one category's song tables in a pull-to-refresh list, fetching pages from SquareManager
 * and highlighting the entry that matches what the player is playing. The CategoryUnit passed in
 * the arguments holds the loaded list, page index and has-more flag, so a fragment built with an
 * already loaded unit reuses its data instead of fetching. Playback callbacks run checkMusicList
 * first, which sets mIsCurrentPlay, and then checkMusic, which records the playing list or item
 * and redraws the adapter only when it changed. Row buttons play, pause, fetch tracks, comment,
 * share or collect through the host activity. Type 1 matches entries as whole lists by id and
 * source; other types match by first track.
 */
package com.daldatec.music.fragment.square.more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.model.CategoryUnit;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareAudioList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.net.SquareManager;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;

public class CategoryFragment extends DaldatecFragment{
	
	private String mDescStr,mAuthorStr;
	
	private long mCategoryId; 

	private CategoryUnit mUnit;
	
	private  int mStype;
	private View mProgressView;
	
	private TFPullToRefreshListView mPullListView;
	
	private SquareAudioAdapter mAdapter;
	
	private int mBottomPadding, mPadding;
	
	private boolean mIsCurrentPlay = false;
	
	private PlayList mCurrentPlayList = null;
	
	private SongTable mCurPlaySongTable;
	private PlayItem mCurrentMusic = null;
	
	/**
	 * 增加分类界面入口
	 */
	public static CategoryFragment getCategoryFragment(long cate_id,CategoryUnit unit,int style){
		// The keys "categoryid", "type" and "categoryunit" must stay identical to the ones
		// onAttach reads back.
		CategoryFragment fragment = new CategoryFragment();
		Bundle arguments = new Bundle();
		arguments.putLong("categoryid", cate_id);
		arguments.putInt("type", style);
		arguments.putSerializable("categoryunit", unit);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle data = getArguments();
		// The -1 defaults apply only when a key is missing; a type of -1 takes the non-list branch
		// everywhere, since only the value 1 is tested.
		mCategoryId = data.getLong("categoryid",-1);
		mStype = data.getInt("type", -1);
		mUnit = (CategoryUnit) data.getSerializable("categoryunit");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.categroy_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// checkMusicList must run before checkMusic, because checkMusic reads the mIsCurrentPlay
		// flag that checkMusicList sets.
		checkMusicList();
		checkMusic();
	}
	
	private void initView(){
		mDescStr = getResources().getString(R.string.str_musiclist_view_detail);
		mAuthorStr = getResources().getString(R.string.str_musiclist_view_author);
		mPullListView = (TFPullToRefreshListView) getView().findViewById(R.id.listv_moreaudios);
		mPullListView.setScrollLoadEnabled(true);
		mProgressView = getView().findViewById(R.id.progressContainer);
		mPullListView.setOnRefreshListener(onRefreshListener);
		mAdapter = new SquareAudioAdapter(getActivity());
		mAdapter.setEnabled(true);
		
		// A null list means this unit was never loaded: an empty list is created so the adapter
		// and the response handler's clear/addAll have a list to work on, then the spinner shows
		// and page 1 is requested. Otherwise the footer's state comes from the unit's saved flag.
		if (mUnit.category.mLists == null) {
			mUnit.category.mLists = new ArrayList<SongTable>();
			showLoading();
			pullDownReflush();
		}else{
		    mPullListView.setHasMoreData(mUnit.haseMoreData);
		}
		mAdapter.setData(mUnit.category.mLists);
		mPullListView.getRefreshableView().setAdapter(mAdapter);
		
		mPadding = (int)getResources().getDimension(R.dimen.view_item_bottom_margin);
		mBottomPadding = (int)getResources().getDimension(R.dimen.view_item_big_bottom_margin);
		ListView listView = mPullListView.getRefreshableView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		// The transparent divider acts as a gap of the big bottom margin between rows.
		listView.setDividerHeight(mBottomPadding);
	}
	/**
	 * 是否收藏图标
	 */
	public void isCollect(boolean collect,View  mCollectBtn){
		if (collect) {
			mCollectBtn.setSelected(true);
		} else {
			mCollectBtn.setSelected(false);
		}
	}
	/**
	 * 显示加载
	 */
	protected void showLoading() {
		mProgressView.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏加载
	 */
	protected void hideLoading() {
		// INVISIBLE keeps the spinner's layout space.
		mProgressView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onPlayStateChange(int flags) {
		super.onPlayStateChange(flags);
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
		boolean isPlaying = isPlaying();
		// The flag is true only while the player is playing and at least one loaded entry matches
		// the player's list or item.
		if (isCurrentList() && isPlaying ) {
			if (!mIsCurrentPlay ) {
				mIsCurrentPlay = true;
			}
		} else {
			if ( mIsCurrentPlay) {
				mIsCurrentPlay = false;
			}
		}
	}
	
	private void checkMusic(){
		/**是否为歌曲列表**/
		if(mStype == 1){
			if(mIsCurrentPlay ){
			
				PlayList newList = getPlayList();
				// The equals test skips redraws when the same list is reported again; a null
				// result keeps the previous value.
				if (newList != null && !newList.equals(mCurrentPlayList)) {
					mCurrentPlayList = newList;
					mAdapter.notifyDataSetChanged();
				}
			} else if (mCurrentPlayList != null) {
				// Once playback stops matching, the cached list is cleared and rows are redrawn
				// once so no highlight remains.
				mCurrentPlayList = null;
				mAdapter.notifyDataSetChanged();
			}
		}
		/**是否为声音**/
		else{
			if(mIsCurrentPlay ){
			
				PlayItem newList = getPlayItem();
				if (newList != null && !newList.equals(mCurrentMusic)) {
					mCurrentMusic = newList;
					mAdapter.notifyDataSetChanged();
				}
			} else if (mCurrentMusic != null) {
				mCurrentMusic = null;
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 是否当前播放列表
	 */
	private boolean isCurrentList(SongTable musiclist) {
		boolean ret = false;
		// For song lists, an entry matches when the player's list has the same list id and the
		// same source.
		if(mStype == 1){
			PlayList list = getPlayList();
			ret = list != null && musiclist != null &&	
					list.getListId() == musiclist.getListId() && list.getListSource() == musiclist.getListSrc();
		}else{
			// For other types, the player's item is compared with the entry's first track by song
			// id and source; an entry with null or empty mMusic never matches.
			PlayItem item = getPlayItem();
			if (item != null && musiclist.mMusic != null && musiclist.mMusic.size() > 0) {
				Music music = musiclist.mMusic.get(0);
				if (item.mSongId == music.mId && item.mSource == music.mSrc) {
					ret = true;
				}
			}
		}
		return ret;
	}
	
	private boolean isCurrentList() {
		boolean ret = false;
		if(mUnit != null && mUnit.category != null){
			// Linear scan that stops at the first match; each step queries the player again.
			for (SongTable item : mUnit.category.getItems()) {
				if (isCurrentList(item)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	
	/**改变播放按钮**/
	private void changeItemPlayButton(boolean isplaying) {
		if (isplaying) {
			 mIsCurrentPlay = true;
		} else {
			 mIsCurrentPlay = false;
		}
		// Sets the flag without asking the player, then redraws every row.
		mAdapter.notifyDataSetChanged();
	}
	
	class SquareAudioAdapter extends DaldatecProjectAdapter<SongTable> {
		public SquareAudioAdapter(Context context) {
			super(context);
		}    
		@Override
		public View createViewItem(int position, View convertView) {
			SongTable musicListItem = getItem(position);
			CustomMusicListItemLayout layout = null;
			// Recycled rows keep the listener set when they were created, so only new layouts need
			// it.
			if (convertView == null) {
				layout = new CustomMusicListItemLayout(getActivity());
				layout.setListener(mItemBottonListener);
			} else {
				layout = (CustomMusicListItemLayout) convertView;
			}
			layout.setCustromData(musicListItem);
			/***********************************************/
			if (mIsCurrentPlay && (mStype != 1 ? isCurrentList(musicListItem) : mCurrentPlayList != null
				&&	mCurrentPlayList.getListId() == musicListItem.getListId()
				&&	mCurrentPlayList.getListSource() == musicListItem.getListSrc())) {
				// For type 1 the cached mCurrentPlayList is compared, so rows follow the last
				// checkMusic result; other types query the player for every row.
				layout.updatePlayStateView(true);
			} else {
				layout.updatePlayStateView(false);
			}
			/***********************************************/
			return layout;
		}
	}
	
	private void pullDownReflush(){
		// Pull-down restarts at page 1 and re-enables paging, so the response handler clears the
		// list before adding.
		mUnit.pageindex = 1;
		mUnit.haseMoreData = true;
		getMoreListsByCategoryId();
	}
	
	private void pullUpReflush(){
		// The page number is stored in the unit before the request, and the response handler reads
		// it to decide whether to replace or append.
		mUnit.pageindex++;
		getMoreListsByCategoryId();
	}
	
	private void getMoreListsByCategoryId(){
		SquareManager mSquareManager = SquareManager.getInstance(getActivity());
		// Requests one page for this category id and the unit's tag id; the result arrives in a
		// new SquareMoreListListener.
		mSquareManager.getSquareAudiosListAsync(mCategoryId, mUnit.category.tag_id, mUnit.pageindex,new SquareMoreListListener());
	}
	
	private void onLoadEmpty(){
		// isAdded guards against touching views after the fragment has left its activity.
		if(isAdded()){
			mUnit.haseMoreData = false;
			onLoadComplete();
		}
	}
	
	private void onLoadComplete(){
		if(isAdded()){
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.setHasMoreData(mUnit.haseMoreData);
		}
	}
	
	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			pullDownReflush();
		}
		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			pullUpReflush();
		}

	};

	/**
	 * 
	 *获取分类列表回调
	 */
	class SquareMoreListListener implements SquareManager.SquareAudioListListener{
		@Override
		public void onGetSquareAudioList(SquareAudioList list) {
			if (list != null && list.getErrorCode() == 0 ) {
				hideLoading();
				// A first page replaces the list; fewer than 10 items ends paging, e.g. 7 items
				// sets the flag false and disables the footer.
				if (mUnit.pageindex == AppConstant.FIRST_PAGE) {
					mUnit.category.mLists.clear();
					if(list.mLists != null && list.mLists.size() < 10){
						mUnit.haseMoreData = false;
					}
				}
				
				// A null or empty page, on any page number, also ends paging.
				if(list.mLists == null || list.mLists.size() == 0){
					mUnit.haseMoreData = false;
				}else{
					mUnit.category.mLists.addAll(list.mLists);
				}
				
				// New entries may match what is playing, so the play state is checked again after
				// rebinding.
				mAdapter.setData(mUnit.category.mLists);
				checkMusicList();  //强制刷新
				checkMusic();  //强制刷新
                onLoadComplete();				
			}else{
				// On a null result or nonzero error code, paging is disabled through onLoadEmpty
				// and a network toast is shown.
				hideLoading();
				onLoadEmpty();
				showErrorToast(mActivity.getString(R.string.str_please_check_network));
			}
		}
	}
	
	DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {
		
		@Override
		public void onSuccess(String message) {
			// Redraws rows once collecting or uncollecting succeeds.
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onFail(String message) {
		}
	};
	CustomMusicListItemLayout.CustomMusicListItemLayoutListener mItemBottonListener = new CustomMusicListItemLayout.CustomMusicListItemLayoutListener() {
		@Override
		public void onPlayButton(SongTable songtable) {
			// Pressing the current entry while it plays pauses it. Otherwise loaded tracks play at
			// once, and an entry without tracks fetches them first.
			if (songtable != null) {
				if (isCurrentList(songtable) && isPlaying()) {
					pause();
				}
				else {
					if(songtable.mMusic != null && songtable.mMusic.size() > 0){
						play(PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(songtable)));
						changeItemPlayButton(true);
					}else{
						// Here mMusic is null or empty. Null tracks, or a nonzero count with
						// source 5, fetch the album; an empty list with count 0 shows the no-song
						// toast; an empty list with a nonzero count and another source fetches
						// page 1 of the music list.
						if(songtable.mMusic != null && (songtable.musiccount == songtable.mMusic.size() || songtable.listSrc != 5)){
							if(songtable.mMusic != null && (songtable.musiccount == songtable.mMusic.size() || songtable.listSrc == 5)){
								if(songtable.musiccount > 0){
									showErrorToast(getString(R.string.str_getting_music));
								}else{
									showErrorToast(getString(R.string.str_no_song_in_list));
								}
							}else{
								//请求网络
								mCurPlaySongTable = songtable;
								// The entry is kept in mCurPlaySongTable so the music listener can
								// attach the fetched tracks to it.
								DataManagerEngine.getInstance(getActivity()).getMusicManager().getMusicListAsync(songtable.getListId(), songtable.getListType(),
										songtable.getListSrc(), 1, mMusicListener);
							}
						}else{
							//请求网络
							mCurPlaySongTable = songtable;
							DataManagerEngine.getInstance(getActivity()).getMusicManager().getAlbumAsync(songtable.getListId(), 1, mAlbumlistener);
						}
					}
			
				}
			}
		}

		@Override
		public void onCommentButton(SongTable songtable) {
			/**评论列表**/
			mActivity.showComments(CustomClassChange.getMusicListData(songtable));
		}

		@Override
		public void onShareButton(SongTable songtable) {
			/**分享**/
			mActivity.showShareDialog(CustomClassChange.getMusicListData(songtable), shareListener);
		}

		@Override
		public void onCollectButton(SongTable songtable,boolean iscollect) {
			if(iscollect){
				mActivity.cancelCollect(CustomClassChange.getMusicListData(songtable), mCollectedCallback);
			}else{
				mActivity.collect(CustomClassChange.getMusicListData(songtable), mCollectedCallback);
			}
		}

		@Override
		public void onClick(SongTable item) {
		    // Type 1 opens the channel's own fragment, type 2 plays it at once, and other types do
		    // nothing.
		    Channel channel = CustomClassChange.getMusicListData(item); 
		    if(mStype == 1){
		    	ChannelFragment fragment = ChannelFragment.getChannelFragment(channel);
		        goToNextFragment(fragment);	
		    }else if(mStype == 2){
		    	PlayList list = PlayerConvertUtil.convertFromMusicList(channel);
			    play(list);
		    }
		}
	};
	
	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback(){

		@Override
		public void onResult(Object obj) {
			// A Channel result opens the detail screen for that channel; any other result is cast
			// to Music.
			if(obj instanceof Channel){
				Channel channel = (Channel) obj;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(channel);
				goToWithOutPlayViewFragment(fragment);
			}else{
				Music music = (Music) obj;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(music);
				goToWithOutPlayViewFragment(fragment);
			}
		}};
	
	MusicManager.MusicListener mMusicListener =  new MusicManager.MusicListener(){

		@Override
		public void onGetMusic(Music music) {
		}
		@Override
		public void onGetMusicList(MusicList musicList) {

			// The fetched tracks are stored in the entry, so a later press plays them without
			// fetching again.
			if (musicList != null && musicList.getErrorCode() == 0 && musicList.mItems != null) {
				if (mCurPlaySongTable != null ) {
					mCurPlaySongTable.mMusic = musicList.mItems;
					play(PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(mCurPlaySongTable)));
					changeItemPlayButton(true);
				}
			} else {
				showErrorToast(getString(R.string.str_please_check_network));
			}
		}};
		
		MusicManager.ChannelListener mAlbumlistener =  new MusicManager.ChannelListener(){

			@Override
			public void onGetChannel(Channel channel) {
				// Only a successful album with at least one item is played; an empty album shows
				// nothing.
				if (channel != null && channel.getErrorCode() == 0 ) {
					if(channel.getItems() != null && channel.getItems().size() > 0){
						play(PlayerConvertUtil.convertFromMusicList(channel,channel.mItems));
					}
				}else {
					showErrorToast(getString(R.string.str_please_check_network));
				}
			}};
}
