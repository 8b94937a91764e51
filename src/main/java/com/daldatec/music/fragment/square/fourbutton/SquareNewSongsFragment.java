/*
 * Shows four tabs of song tables, each a pull-to-refresh list inside a ViewPager, all filled from
 * one response that carries one list per tab. The tab buttons and the pager keep mSelectIndex in
 * step: a button click moves the pager, and the page listener records the index and recolors the
 * buttons. At start a cached response is shown at once if one exists, then a pull refresh on the
 * selected list sends the request, and a good reply replaces the cache and refills the adapters.
 * Player callbacks re-read the play state so each row can mark whether its list is playing, and
 * row buttons play, pause, comment, share, collect or open the album.
 */
package com.daldatec.music.fragment.square.fourbutton;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.daldatec.music.common.utils.ACache;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.dongting.AlbumFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareNewSongs;
import com.daldatec.music.netcontrol.model.SquareNewSongsInfo;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.net.SquareManager;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class SquareNewSongsFragment extends BottomBackFragmentBase{
	
	private LayoutInflater mInflater;
	/**
	 * Cache key for the last successful SquareNewSongs reply; it is read in initData and rewritten
	 * by mReqListener.
	 */
	public static final String TAG_SQUARE_NEW_SONG = "tag_square_new_song";
	
	/**
	 * 记录当前选择项
	 */
	private int mSelectIndex = 0;
	/**
	 * 4个按钮的数组
	 */
	private ArrayList<Button> mButtonArray;
	/**
	 * Page i of the pager holds viewList.get(i), is fed by mAdapterList.get(i) and belongs to
	 * mButtonArray.get(i); these lists share the index range 0..3 with mSelectIndex.
	 */
	private ViewPager			mPager;
	/**
	 * 记录当前music list是否为正在播放歌曲
	 */
	private boolean    mIsCurrentPlay = false;
	/**
	 * 记录当前播放的列表
	 */
	private PlayList  mCurrentPlayList = null;
	/**
	 * 记录当前获取歌曲的list
	 */
	private SongTable  mCurPlaySongTable = null;
	
	TFPullToRefreshListView mPullListView1;
	TFPullToRefreshListView mPullListView2;
	TFPullToRefreshListView mPullListView3;
	TFPullToRefreshListView mPullListView4;
	private ArrayList<TFPullToRefreshListView> viewList;
	/**
	 * Copy of the latest reply's per-tab lists; entry i feeds adapter i, and its size bounds which
	 * tab can be refreshed in updateSongTableLists.
	 */
	private List<SquareNewSongsInfo>  			mSquareNewSongsInfo;
	//4个下拉列表对应的4个adapter
	private List<NewsSongsAdapter>				mAdapterList;
	private NewsSongsAdapter					mAdapter1;
	private NewsSongsAdapter					mAdapter2;
	private NewsSongsAdapter					mAdapter3;
	private NewsSongsAdapter					mAdapter4;
	private Button								mBtn_tab_1;
	private Button								mBtn_tab_2;
	private Button								mBtn_tab_3;
	private Button								mBtn_tab_4;
	private ACache 								mCache;
	/**
	 * list间距
	 */
	private int							mPadding = 0;
	/**
	 * Used as the list divider height, so it sets the transparent gap between rows.
	 */
	private int							mBottomPadding = 0;
	/**
	 * 初次打开 
	 */
	private boolean                     mIsFirstLoad = true;
    
	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Kept because initViewPager inflates four more list layouts after this method has
		// returned.
		mInflater = inflater;
		return inflater.inflate(R.layout.fragment_square_newsongs, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initView builds viewList and mAdapterList before initData fills adapters
		// and starts the refresh, and checkMusicList comes last so the first rows already show the
		// play state.
		initTitle();
		initView();
		initData();
		checkMusicList();
	}
	
	
	private void initTitle() {
    	TextView title = (TextView) getView().findViewById(R.id.tv_title);
    	title.setText(getString(R.string.str_square_newsongs));
    }
	
	private void initView() {
		initButtonView();
		// Must run before initPullList, which loops over the viewList built here.
		initViewPager();
		initPullList();
	}

	private void initViewPager() {
		// Each page inflates its own copy of the layout, so the four pages are separate list
		// instances.
		mPullListView1 = (TFPullToRefreshListView) mInflater.inflate(R.layout.fragment_newsongs_content,
				null).findViewById(R.id.listv_square_newsongs);
		mPullListView2 = (TFPullToRefreshListView) mInflater.inflate(R.layout.fragment_newsongs_content,
				null).findViewById(R.id.listv_square_newsongs);
		mPullListView3 = (TFPullToRefreshListView) mInflater.inflate(R.layout.fragment_newsongs_content,
				null).findViewById(R.id.listv_square_newsongs);
		mPullListView4 = (TFPullToRefreshListView) mInflater.inflate(R.layout.fragment_newsongs_content,
				null).findViewById(R.id.listv_square_newsongs);
		viewList = new ArrayList<TFPullToRefreshListView>();
		viewList.add(mPullListView1);
		viewList.add(mPullListView2);
		viewList.add(mPullListView3);
		viewList.add(mPullListView4);
		
		mPager = (ViewPager) getView().findViewById(R.id.dynamic_view_pager);
		mPager.setAdapter(new MyViewPagerAdapter(viewList));
		// Page 0 matches the initial mSelectIndex of 0 and the tab 1 button selected in
		// initButtonView.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	void initPullList(){
		mAdapterList = new ArrayList<NewsSongsAdapter>();
		mAdapter1    = new NewsSongsAdapter(getActivity());
		mAdapter2    = new NewsSongsAdapter(getActivity());
		mAdapter3    = new NewsSongsAdapter(getActivity());
		mAdapter4    = new NewsSongsAdapter(getActivity());
		
		mAdapterList.add(mAdapter1);
		mAdapterList.add(mAdapter2);
		mAdapterList.add(mAdapter3);
		mAdapterList.add(mAdapter4);
		// Assumes viewList and mAdapterList both hold four entries in the same order.
		for(int i=0;i<viewList.size();i++){

			// Pull-up loading is off, so only pull-down triggers a request; onPullUpToRefresh is
			// empty.
			viewList.get(i).setPullLoadEnabled(false);
			viewList.get(i).setScrollLoadEnabled(false);
			viewList.get(i).setOnRefreshListener(onRefreshListener);
			viewList.get(i).getRefreshableView().setAdapter(mAdapterList.get(i));
			// The divider height is set again by setListPadding, so mBottomPadding is the value
			// that stays.
			viewList.get(i).getRefreshableView().setDividerHeight(0);
			setListPadding(i);
		}
	}
	
	private void setListPadding(int index){
		mPadding  = (int) getResources().getDimension(R.dimen.view_item_bottom_margin);
		mBottomPadding = (int) getResources().getDimension(R.dimen.view_item_big_bottom_margin);
		ListView listView = viewList.get(index).getRefreshableView();
		// The cast assumes the list's layout params are margin params; the margins are changed on
		// the existing params object.
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
		param.leftMargin = 0;
		param.rightMargin = 0;
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(mBottomPadding);
	}
	
	/**
	 * 初始设置
	 */
	private void initData() {
		// mActivity comes from the base fragment.
		mCache = ACache.get(mActivity);
		SquareNewSongs square = (SquareNewSongs) mCache.getAsObject(TAG_SQUARE_NEW_SONG);
		mSquareNewSongsInfo = new ArrayList<SquareNewSongsInfo>();
		// With no cache the container stays hidden and mIsFirstLoad stays true, so the first reply
		// reveals it.
		if(square == null){
			showContainerNoAnimate(false);
		}else{
			// With cached data the reply must not run the first-load reveal, so the flag is
			// cleared here.
			mIsFirstLoad = false;
			updateNewSongsViewInfo(square);
		}
		
		// The refresh runs even when cached data were shown, so the cache is always replaced by a
		// fresh reply.
		initStartLoad();
		
	}
	
	private void initButtonView() {
		mBtn_tab_1=(Button)getView().findViewById(R.id.btn_tab_1);
		mBtn_tab_2=(Button)getView().findViewById(R.id.btn_tab_2);
		mBtn_tab_3=(Button)getView().findViewById(R.id.btn_tab_3);
		mBtn_tab_4=(Button)getView().findViewById(R.id.btn_tab_4);
		mBtn_tab_1.setSelected(true);
		mBtn_tab_1.setTextColor(getResources().getColor(R.color.white));
		mBtn_tab_1.setOnClickListener(mButtonListener);
		mBtn_tab_2.setOnClickListener(mButtonListener);
		mBtn_tab_3.setOnClickListener(mButtonListener);
		mBtn_tab_4.setOnClickListener(mButtonListener);
		mButtonArray = new ArrayList<Button>();
		mButtonArray.add(mBtn_tab_1);
		mButtonArray.add(mBtn_tab_2);
		mButtonArray.add(mBtn_tab_3);
		mButtonArray.add(mBtn_tab_4);
		
	}
	
	private void sendNewSongsRequest(){
		SquareManager manager = SquareManager.getInstance(getActivity());
		manager.getSquareNewSongsAsync(mReqListener);
	}
	
	private void initStartLoad() {
		// Starting a pull refresh on the selected list calls onPullDownToRefresh, which sends the
		// request.
		viewList.get(mSelectIndex).doPullRefreshing(true, 200);
	}
	
	private void onLoadInit() {
		viewList.get(mSelectIndex).onPullUpRefreshComplete();
		viewList.get(mSelectIndex).onPullDownRefreshComplete();
	}
	/**
	 * Ends the refresh only on the selected list; hasMoreData is set false because these lists
	 * have no paging.
	 */
	private void onLoadComplete() {
		viewList.get(mSelectIndex).onPullUpRefreshComplete();
		viewList.get(mSelectIndex).onPullDownRefreshComplete();
		viewList.get(mSelectIndex).setHasMoreData(false);
	}
	
	private void updateNewSongsViewInfo(SquareNewSongs square) {
		
		mSquareNewSongsInfo.clear();
		mSquareNewSongsInfo.addAll(square.mSongInfo);
		// Every page that has a list in the response is updated, whichever tab is selected.
		if (mSquareNewSongsInfo == null) {
			return;
		}
		// For example, a reply with 3 lists fills adapters 0..2 and leaves adapter 3 with its old
		// data, while a reply with 5 lists drops the fifth.
		int count = Math.min(mSquareNewSongsInfo.size(), mAdapterList.size());
		for (int i = 0; i < count; i++) {
			SquareNewSongsInfo songLits = mSquareNewSongsInfo.get(i);
			mAdapterList.get(i).setData(songLits.mLists);
		}
	}
	
	/**
	 * Only the selected adapter is redrawn, and not at all when the reply had no list for that
	 * index.
	 */
	private void updateSongTableLists() {
		if (mSquareNewSongsInfo == null || mSelectIndex >= mSquareNewSongsInfo.size()) {
			return;
		}
		mAdapterList.get(mSelectIndex).notifyDataSetChanged();
	}
	
	SquareManager.SquareNewSongsListener mReqListener = new SquareManager.SquareNewSongsListener() {
		
		@Override
		public void onGetSquareNewSongs(SquareNewSongs square) {
			if (square != null) {
				if (square.getErrorCode() != 0) {
					showErrorToast(square.getErrorDescription());
				} else {
					mCache.remove(TAG_SQUARE_NEW_SONG);
					mCache.put(TAG_SQUARE_NEW_SONG,square);
					// The cache is written even when the fragment is no longer active; only the
					// view update is skipped.
					if(isActivite()){
					updateNewSongsViewInfo(square);
					}
				}
			} else {
				showErrorToast(mActivity.getString(R.string.str_please_check_network));
			}
			if(isAdded()){
				onLoadComplete();
			}
			// On first load the container is revealed with animation when resumed, without it when
			// only added; if neither, the flag is still cleared.
			if(mIsFirstLoad){
				mIsFirstLoad = false;
				if(isResumed()){
					showContainer(true);
				}else if(isAdded()){
					showContainerNoAnimate(true);
				}
			}
		}

		
	};
	
	
	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			sendNewSongsRequest();
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {}

	};
	
	
	CustomMusicListItemLayout.CustomMusicListItemLayoutListener mItemBottonListener = new CustomMusicListItemLayout.CustomMusicListItemLayoutListener() {
		
		@Override
		public void onPlayButton(SongTable songTable) {
			
			if(songTable == null || (isCurrentList(songTable) && mIsCurrentPlay)){
				if(songTable != null && isCurrentList(songTable) && mIsCurrentPlay){
					pause();
				}
				return;
			}
			// A table with no songs loaded fetches page 1 of its songs, unless its song list
			// exists and its size equals musiccount, in which case a toast is shown instead.
			if(songTable.mMusic == null || songTable.mMusic.size() <= 0){
				if(songTable.mMusic != null && songTable.musiccount==songTable.mMusic.size()){
					if(songTable.musiccount > 0){
						showErrorToast(getString(R.string.str_getting_music));
					}else{
						showErrorToast(getString(R.string.str_no_song_in_list));
					}
				}else{
					// Stored so mMusicListener knows which table to fill and play; the reply plays
					// whichever table was stored last.
					mCurPlaySongTable = songTable;
					DataManagerEngine.getInstance(getActivity())
					.getMusicManager()
					.getMusicListAsync
					(songTable.getListId(), 
					 songTable.getListType(), 
					 songTable.getListSrc(), 1,
					mMusicListener);
				}
				return;
			}
			play(PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(songTable)));
		}
		
		@Override
		public void onCommentButton(SongTable songTable) {
			mActivity.showComments(CustomClassChange.getMusicListData(songTable));
		}
		
		@Override
		public void onShareButton(SongTable songTable) {
			mActivity.showShareDialog(CustomClassChange.getMusicListData(songTable),shareListener);
		}
		@Override
		public void onCollectButton(SongTable songTable,boolean iscollect) {
			// iscollect true means the list is already collected, so the tap cancels the
			// collection.
			if(iscollect
					){
				mActivity.cancelCollect(CustomClassChange.getMusicListData(songTable), mCollectedCallback);
			}else{
				mActivity.collect(CustomClassChange.getMusicListData(songTable), mCollectedCallback);
			}
		}
		@Override
		public void onClick(SongTable songTable) {
			// AlbumFragment is built from a Music, so the song table's name, owner, id, source and
			// image are copied into album fields.
			Music music = new Music();
			music.mAlbum = songTable.listName;
			music.mSinger = songTable.nickname;
			music.mAlbumId = songTable.listId;
			music.mSrc = songTable.listSrc;
			music.mAlbumImage = songTable.listImage;
			// An AlbumFragment that is already open is backed out before the new one is pushed.
			AlbumFragment afragment = (AlbumFragment) getFragmentByClass(AlbumFragment.class);
			if(afragment != null){
				afragment.onBackPressed();
			}
			AlbumFragment albumFragment = AlbumFragment.getAlbumFragment(music);
			goToNextFragment(albumFragment,true);
		}
	};
	
	
	private   MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {
		
		@Override
		public void onResult(Object obj) {
			// Any result that is not a Channel is cast to Music, so another type would throw
			// ClassCastException.
			if(obj instanceof Channel){
				Channel channel = (Channel)obj;
				RemindLoveAlertDetailFragment fragment =  RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(channel);
				goToWithOutPlayViewFragment(fragment);
			}else{
				Music channel = (Music)obj;
				RemindLoveAlertDetailFragment fragment =  RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(channel);
				goToWithOutPlayViewFragment(fragment);
			}
		}
	};
	
	
	DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {
		
		@Override
		public void onSuccess(String msg) {
			
		}
		
		@Override
		public void onFail(String msg) {
			
		}
	};
	
	
	
	View.OnClickListener mButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Tapping the selected tab does nothing.
			if(arg0.isSelected()){
				return;
			}
			// The old button is deselected with mSelectIndex before the switch below changes it.
			mButtonArray.get(mSelectIndex).setSelected(false);
			arg0.setSelected(true);
			switch (arg0.getId()) {
			case R.id.btn_tab_1:
				mSelectIndex = 0;
				break;
			case R.id.btn_tab_2:
				mSelectIndex = 1;
				break;
			case R.id.btn_tab_3:
				mSelectIndex = 2;
				break;
			case R.id.btn_tab_4:
				mSelectIndex = 3;
				break;

			default:
				break;
			}
			// Moving the pager fires onPageSelected, which sets mSelectIndex again and recolors
			// every button through textChange.
			mPager.setCurrentItem(mSelectIndex);
		}
	};
	
	
	class NewsSongsAdapter extends DaldatecProjectAdapter<SongTable>{

		public NewsSongsAdapter(Context context) {
			super(context);
		}
		@Override
		public View createViewItem(int position, View convertView) {
			SongTable item = (SongTable) getItem(position);
			CustomMusicListItemLayout view = null;
			// A recycled row keeps the listener it got when it was created, so only new rows need
			// one.
			if(convertView == null){
				view = new CustomMusicListItemLayout(getActivity());
				view.setListener(mItemBottonListener);
			}else{
				view = (CustomMusicListItemLayout)convertView;
			}
			view.setCustromData(item);
			
			
			// A row shows as playing only while playback is active and the stored play list has
			// the row's id and source.
			if(mIsCurrentPlay && mCurrentPlayList!=null && mCurrentPlayList.getListId() == item.getListId() && 
				mCurrentPlayList.getListSource() == item.getListSrc()){
				view.updatePlayStateView(true);
			}else{
				view.updatePlayStateView(false);
			}
			
			
			return view;
		}
		
	}

	
	/**
	 * 承载4个下拉列表视图的PagerAdapter
	 */
	public  class MyViewPagerAdapter extends PagerAdapter{
	    
	    private ArrayList<TFPullToRefreshListView> mListViews;
	    
	    public MyViewPagerAdapter(ArrayList<TFPullToRefreshListView> mListViews) {
	        this.mListViews = mListViews;
	    }
	    
		@Override
		public int getCount() {
			return mListViews.size();
		}

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // The view is removed from the pager but kept in mListViews, so instantiateItem can
	        // add it back later.
	        container.removeView(mListViews.get(position));
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // The view itself is returned as the page key, which is why isViewFromObject compares
	        // by identity.
	        container.addView(mListViews.get(position), 0);
	        return mListViews.get(position);
	    }

	    @Override
	    public boolean isViewFromObject(View arg0, Object arg1) {
	        return arg0 == arg1;
	    }
	}
	
	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageSelected(int pageIndex) {
			// Swipes and button clicks both end here, so this keeps mSelectIndex in step with the
			// visible page.
			mSelectIndex = pageIndex;
			textChange(pageIndex);
			updateSongTableLists();
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}
	

	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);
		// Play state, track and device changes each re-read the player state before the rows are
		// redrawn.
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
	
	@Override
	public void onUserChannelChange(boolean isNewAdd) {
		super.onUserChannelChange(isNewAdd);
		// A channel change only redraws the rows; it does not re-read the player state.
		newSongsAdpaterDataChanged();
	}
	
	/**
	 * Caches isPlaying and getPlayList once, so createViewItem does not query the player for every
	 * row.
	 */
	private void checkMusicList(){
		mIsCurrentPlay = isPlaying();
		mCurrentPlayList = getPlayList();
		newSongsAdpaterDataChanged();
	}
	
	
	private void newSongsAdpaterDataChanged(){
		// Skipped while the fragment is not active; the next checkMusicList redraws the rows.
		if(isActivite()){
			for(NewsSongsAdapter adpater : mAdapterList){
				adpater.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Makes the button at index selected and white and every other button unselected and gray.
	 */
	private void textChange(int index){
		int length = mButtonArray.size();
		for(int i = 0; i < length ; i++){
			if(index == i){
				mButtonArray.get(i).setSelected(true);
				mButtonArray.get(i).setTextColor(getResources().getColor(R.color.white));
			}else{
				mButtonArray.get(i).setSelected(false);
				mButtonArray.get(i).setTextColor(getResources().getColor(R.color.text_gray_one_color));
			}
		}
	}
	
	/**
	 * 判断歌单是否为当前播放列表
	 * @param songtable 歌单
	 * @return 是否为当前播放列表
	 */
	private boolean isCurrentList(SongTable songtable){
		// Reads the player's list fresh rather than mCurrentPlayList, and also compares list type,
		// which the row highlight does not.
		PlayList current = getPlayList();
		return songtable != null && current != null && 
				current.getListId() == songtable.getListId()
				&& current.getListSource() == songtable.getListSrc()
				&& current.getListType() == songtable.getListType();
	}
	
	
	MusicManager.MusicListener mMusicListener = new MusicManager.MusicListener() {
		
		@Override
		public void onGetMusicList(MusicList music) {
			// A null reply, an error code or a missing item list all give the network toast and
			// play nothing.
			if(music == null || music.getErrorCode() != 0 || music.mItems == null){
				showErrorToast(getString(R.string.str_please_check_network));
				return;
			}
			if(mCurPlaySongTable!=null){
				mCurPlaySongTable.mMusic = music.mItems;
				play(PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(mCurPlaySongTable)));
			}
		}
		
		@Override
		public void onGetMusic(Music music) {
			
		}
	};
	
}
