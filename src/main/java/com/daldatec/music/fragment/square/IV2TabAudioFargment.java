/*
 * Builds the audio tab of the square screen: a header with an auto-scrolling poster, its
 * page-indicator dots and an expandable tag strip, followed by a pull-to-refresh list where each
 * row is one category showing up to six items. When the activity is created, a loader reads the
 * last saved SquareAudio from ACache and shows it at once, then initSearching starts a pull-down
 * refresh whose listener fetches fresh data through SquareManager. A successful response replaces
 * the cached copy under TAG_SQUARE_AUDIO_FIRST and goes through updateViewInfo, the single path
 * that fills the poster, tag strip and category list. Taps on poster items or list cells open a
 * channel fragment for stype 1, start playback for stype 2, and show an error otherwise.
 */
package com.daldatec.music.fragment.square;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.base.BottomPlayActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.AutoScrollPoster;
import com.daldatec.music.common.ui.custom.CustomAudioLinearLayout;
import com.daldatec.music.common.ui.custom.CustomClassChange;
import com.daldatec.music.common.ui.custom.CustomMusicItem;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.ACache;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.square.more.SquareAudioListFragment;
import com.daldatec.music.fragment.square.more.SquareMoreAudioListFragment;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareAudio;
import com.daldatec.music.netcontrol.model.SquareAudioTagListItem;
import com.daldatec.music.netcontrol.model.SquareCategory;
import com.daldatec.music.netcontrol.net.SquareManager;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.netcontrol.utils.TimeUtil;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the audio tab; it also acts as the LoaderCallbacks for the cache-reading
 * SquareAudioLoader.
 */
public class IV2TabAudioFargment extends DaldatecFragment implements LoaderManager.LoaderCallbacks<SquareAudio>{
	
	private static final String TAG = "IV2TabAudioFargment";
	
	private View mView;
	
	/**
	 * Cache key used both by SquareAudioLoader when reading and by the network callback when
	 * writing, so the next launch shows the last good response.
	 */
	public static final String TAG_SQUARE_AUDIO_FIRST = "tag_square_audio_first";
	
	private ViewGroup mGroup;
	
	/**
	 * Set to true once a network response with data has been applied to the views.
	 */
	private boolean isFirstLoadFinish = false;
	
	/**
	 * One indicator dot per poster item, in the same order as the items, so poster index i matches
	 * mImageViews.get(i).
	 */
	private ArrayList<ImageView> mImageViews;
	
	private AutoScrollPoster mPosterView;
	
	private TFPullToRefreshListView mPullListView;
	
	private CustomAudioLinearLayout mCustom_more;
	
	private ACache mCache;
	
	private List<SquareCategory> mSquareCategoryList;
	
	private ProjectAdapter<SquareCategory> mAdapter;
	
	private View mHeader;
	
	Context mContext;
	
	
	/**
	 * Only pull-down does anything; pull-up is a no-op because initView turns off pull and scroll
	 * loading.
	 */
	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
	
		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			
			sendAudioListRequest(true);
		}

		@Override
		public void onPullUpToRefresh(	TFPullToRefreshBase<ListView> refreshView) {
		}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.iv2_audio_fragment, null);
		mContext = getActivity();
		// The cache handle is kept here so the network callback in sendAudioListRequest can
		// replace the saved response.
		mCache = ACache.get(mContext);
		initView();
		customerLoadingText();
		return mView;
	}
	
	
	/**
	 * The adapter is bound to the same list object that updateViewInfo later clears and refills,
	 * so notifyDataSetChanged is enough to show new rows.
	 */
	private void initView(){
		mPullListView = (TFPullToRefreshListView) mView.findViewById(R.id.xListView_audio);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		// initHeader must run first, since mHeader is added to the list view a few lines below.
		initHeader();
		mSquareCategoryList = new ArrayList<SquareCategory>();
		mAdapter = new ProjectAdapter<SquareCategory>(mSquareCategoryList);
		mAdapter.setOnBindingListener(bindingListener);
		ListView listView = mPullListView.getRefreshableView();
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(mHeader);
		listView.setAdapter(mAdapter);
		listView.setVerticalScrollBarEnabled(true);
		listView.setDividerHeight(0);
		mPullListView.setOnRefreshListener(onRefreshListener);
		
	}
	
	private void customerLoadingText() {
		mPullListView.getHeaderLoadingLayout().setLoadingText(getString(R.string.str_duoting_text));// 重新设置顶部刷新文字
	}
	
	private void initHeader(){
		mHeader = View.inflate(mContext, R.layout.square_audio_header, null);
		mGroup = (ViewGroup) mHeader.findViewById(R.id.viewGroup);
		mPosterView = (AutoScrollPoster) mHeader.findViewById(R.id.viewPager);
		// Called with null at start-up: count stays 0, so the dot list is created empty and the
		// poster gets no items until data arrives.
		initPageView(null);
		mCustom_more = (CustomAudioLinearLayout) mHeader.findViewById(R.id.custom_more);
		mCustom_more.setListener(mCusAudioListener);
	}
	
	
	/**
	 * Rebuilds the poster items and their dots from list. For a list of 3 items it adds 3 dots
	 * with 10px left margins, and only the first dot starts focused.
	 */
	private void initPageView(List<SongTable> list){
		int count = 0;
		if(list!=null){
			count = list.size();
		}
		
		// On later calls the old dots are removed from both the list and the group, so dots do not
		// pile up across refreshes.
		if(mImageViews==null){
			mImageViews = new ArrayList<ImageView>();
		}else{
			mImageViews.clear();
			mGroup.removeAllViews();
		}
		if(count>0){
			// 设置数据
	        mPosterView.setItems(list);
			// 开始自动翻页
	        mPosterView.startAutoScroll(5000);
	        mPosterView.setOnItemViewClickListener(new AutoScrollPoster.OnItemViewClickListener() {
				
				@Override
				public void onItemViewClick(View view, Object item) {
					SongTable sd = (SongTable)item;
					    // For stype 2, getActivity() is cast to both RootActivity and
					    // BottomPlayActivity, so the host activity must be both, or a
					    // ClassCastException follows.
					    if(sd.stype == 1){
					    	ChannelFragment mChannelFragment = ChannelFragment.getChannelFragment(CustomClassChange.getMusicListData(sd));
							goToNextFragment(mChannelFragment);
						}else if(sd.stype == 2){
							RootActivity mRootActivity = (RootActivity) getActivity();
							PlayList mPlayList = PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(sd));
							mRootActivity.play(mPlayList);
							BottomPlayActivity mBottomPlayActivity = (BottomPlayActivity)getActivity();
							mBottomPlayActivity.goToPlayerActivity();
						}else{
							showErrorToast(getString(R.string.error_text_play));
						}
				}
			});
			
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(	LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 0, 0);
				// Only the first dot starts focused; after that mCustomPageChangeListener moves
				// the focus as pages change.
				ImageView imageView = createImageView(((i == 0) ? true : false));
				mImageViews.add(imageView);
				mGroup.addView(imageView, params);
			}
			// The page listener is attached after the dots exist because onPageSelected walks
			// mImageViews.
			mPosterView.setOnPageChangeListener(mCustomPageChangeListener);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stops the poster's auto-scroll while the tab is hidden and resumes it when shown. This can
	 * be called before onCreateView, while mPosterView is still null, hence the check.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(mPosterView != null){
			if(isVisibleToUser){
				mPosterView.resumeScroll();
			}else{
				mPosterView.stopScroll();
			}
		}
	}

	private ImageView createImageView(boolean isSel){
		ImageView imageView = new ImageView(mContext);
		ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(15,15);
		imageView.setLayoutParams(mLayoutParams);
		if(isSel){
			imageView.setBackgroundResource(R.drawable.page_indicator_focused);
		}else{
			imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
		}
		return imageView;
	}
	
	
	
	/**
	 * Binds one category row with the view-holder pattern: the title, a "more" area and six fixed
	 * item cells.
	 */
	ProjectAdapter.OnBindingListener bindingListener = new ProjectAdapter.OnBindingListener() {
	
		@Override
		public View OnBinding(int position, View convertView) {
			View cellView = null;
			ViewHolder holder = null;
				// A new row inflates the layout and keeps its child views in a holder stored as
				// the view tag. A recycled row reuses that holder instead of calling findViewById
				// again.
				if(convertView == null){
					cellView = View.inflate(mContext, R.layout.square_music_item_col_3, null);
					holder = new ViewHolder();
					holder.tv_title = (TextView) cellView.findViewById(R.id.list_header);
					holder.rl_sq_more = (RelativeLayout) cellView.findViewById(R.id.rl_sq_more);
					holder.custom_cell_1 = (CustomMusicItem)cellView.findViewById(R.id.custom_cell_1);
					holder.custom_cell_2 = (CustomMusicItem)cellView.findViewById(R.id.custom_cell_2);
					holder.custom_cell_3 = (CustomMusicItem)cellView.findViewById(R.id.custom_cell_3);
					holder.custom_cell_4 = (CustomMusicItem)cellView.findViewById(R.id.custom_cell_4);
					holder.custom_cell_5 = (CustomMusicItem)cellView.findViewById(R.id.custom_cell_5);
					holder.custom_cell_6 = (CustomMusicItem)cellView.findViewById(R.id.custom_cell_6);
					cellView.setTag(holder);
				} else {
					cellView = convertView;
					holder = (ViewHolder) cellView.getTag();
				}
				final SquareCategory item = mSquareCategoryList.get(position);
				holder.tv_title.setText(item.mCategoryname);
				// The listener is set again on every bind so that it captures this row's item; a
				// recycled row would otherwise open the category it showed before.
				holder.rl_sq_more.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty category is ignored because the fragment type passed on is read
						// from the first item's stype.
						if(item.mSongTableList==null || item.mSongTableList.size()==0){
							return;
						}
						SquareMoreAudioListFragment mSquareMoreAudioListFragment = SquareMoreAudioListFragment.getSquareMoreMusicListFragment(item.mCategoryname,Long.valueOf(item.mTagId),item.mSongTableList.get(0).stype);
						goToNextFragment(mSquareMoreAudioListFragment);
					}
				});
				// Cells 1 to 6 show items 0 to 5 of the category; items beyond six are not shown
				// in the row.
				setViewHolderCell(holder.custom_cell_1,item,position,0);
				setViewHolderCell(holder.custom_cell_2,item,position,1);
				setViewHolderCell(holder.custom_cell_3,item,position,2);
				setViewHolderCell(holder.custom_cell_4,item,position,3);
				setViewHolderCell(holder.custom_cell_5,item,position,4);
				setViewHolderCell(holder.custom_cell_6,item,position,5);
				
			return cellView;
		}
	};
	
	
	
	
	/**
	 * Shows item index of the category in view, or hides the cell. For a category with 4 items,
	 * indexes 4 and 5 become INVISIBLE, so they keep their space and the row layout stays aligned.
	 * Their click listener is removed so a recycled cell cannot open a stale item.
	 */
	private void setViewHolderCell(CustomMusicItem view,SquareCategory data,int pos,int index){
		if(data.mSongTableList!=null && data.mSongTableList.size()>index){
			view.setVisibility(View.VISIBLE);
			view.setCustromData(data.mSongTableList.get(index));
			// The row position stored here is how listCellClickListener later finds which category
			// was tapped.
			view.setPosition(pos);
			view.setOnClickListener(listCellClickListener);
		}else{
			view.setVisibility(View.INVISIBLE);
			view.setOnClickListener(null);
		}
	}
	
	/**
	 * Finds the tapped item from two sources: the row comes from the position stored on the
	 * CustomMusicItem, and the slot comes from the cell's view id.
	 */
	View.OnClickListener listCellClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int mPosition =  -1;
			int mCellPosition = -1;
			if(v instanceof CustomMusicItem ){
				CustomMusicItem musicItem = (CustomMusicItem) v;
				mPosition = musicItem.getPosition();
			}
			// Maps the six cell ids to slots 0 to 5, matching the indexes passed in OnBinding.
			switch (v.getId()) {
			case R.id.custom_cell_1:
				mCellPosition = 0;
				break;
			case R.id.custom_cell_2:
				mCellPosition = 1;
				break;
			case R.id.custom_cell_3:
				mCellPosition = 2;
				break;
			case R.id.custom_cell_4:
				mCellPosition = 3;
				break;
			case R.id.custom_cell_5:
				mCellPosition = 4;
				break;
			case R.id.custom_cell_6:
				mCellPosition = 5;
				break;
			default:
				mCellPosition = -1;
				break;
			}
			if(mPosition!=-1){
				SquareCategory mSquareCategory = mSquareCategoryList.get(mPosition);
				// The size check covers a category list refreshed after the row was bound, where
				// the slot may no longer exist.
				if(mSquareCategory.mSongTableList!=null && mSquareCategory.mSongTableList.size()>mCellPosition){
					SongTable sd = mSquareCategory.mSongTableList.get(mCellPosition);
					if(sd!=null){
						// Same dispatch as the poster click: stype 1 opens a channel, stype 2
						// plays and opens the player, and anything else shows a toast.
						if(sd.stype == 1){
							ChannelFragment mChannelFragment = ChannelFragment.getChannelFragment(CustomClassChange.getMusicListData(sd));
							goToNextFragment(mChannelFragment);
						}else if(sd.stype == 2){
							RootActivity mRootActivity = (RootActivity) getActivity();
							PlayList mPlayList = PlayerConvertUtil.convertFromMusicList( CustomClassChange.getMusicListData(sd));
							mRootActivity.play(mPlayList);
							BottomPlayActivity mBottomPlayActivity = (BottomPlayActivity)getActivity();
							mBottomPlayActivity.goToPlayerActivity();
						}else{
							Toast.makeText(mContext, "播放类型错误！", 0).show();
						}
					}
				}
			}
			
		}
	};
	
	
	/**
	 * Type 2 toggles the tag strip between expanded and collapsed, then rebuilds it. Every other
	 * type opens the list fragment for the tapped tag.
	 */
	CustomAudioLinearLayout.CustomAudioListener mCusAudioListener = new CustomAudioLinearLayout.CustomAudioListener() {
		
		@Override
		public void onClick(SquareAudioTagListItem itme, int type) {
			if(type == 2){
				mCustom_more.setIsSpread(!mCustom_more.IsSpread());
				mCustom_more.createView();
			}else{
				SquareAudioListFragment mSquareAudioListFragment = SquareAudioListFragment.getSquareAudioListFragment(itme.title, itme.tagId, 1);
				goToNextFragment(mSquareAudioListFragment);
			}
			
		}
	};
	
	private static class ViewHolder {
		private TextView tv_title;
		private RelativeLayout rl_sq_more;
		private CustomMusicItem custom_cell_1;
		private CustomMusicItem custom_cell_2;
		private CustomMusicItem custom_cell_3;
		private CustomMusicItem custom_cell_4;
		private CustomMusicItem custom_cell_5;
		private CustomMusicItem custom_cell_6;
		
	}
	
	/**
	 * Converts the pager position to a data index with getIndexFromPosition, then focuses only
	 * that dot and unfocuses every other one.
	 */
	ViewPager.OnPageChangeListener mCustomPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			int mCurrentIndex = mPosterView.getIndexFromPosition(position);
			for (int i = 0; i < mImageViews.size(); i++) {
				ImageView imageView = mImageViews.get(i);
				if(mCurrentIndex != i){
					imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}else{
					imageView.setBackgroundResource(R.drawable.page_indicator_focused);
				}
			}
		}
		
		@Override
		public void onPageScrolled(int positionn, float offset, int offsetPixel) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("IV2TabAudioFargment", "onActivityCreated");
		 super.onActivityCreated(savedInstanceState);
		 // Loader id 0 with no arguments; onCreateLoader supplies a SquareAudioLoader, and its
		 // cached result comes back in onLoadFinished.
		 getLoaderManager().initLoader(0, null, this);
	}
	
	private void initSendRequest(){
		if(!isFirstLoadFinish){
			SquareAudio mSquareAudio = (SquareAudio) mCache.getAsObject(TAG_SQUARE_AUDIO_FIRST);
			if(mSquareAudio!=null){
				updateViewInfo(mSquareAudio);
			}
			
			initSearching();
		}
		
	}
	
	
	/**
	 * Fetches the square audio data asynchronously; the result is handled in the listener
	 * callback.
	 */
	private void sendAudioListRequest(boolean isPull){
		SquareManager mSquareManager = SquareManager.getInstance(mActivity);
		mSquareManager.getSquareAudioAsync(new SquareManager.SquareAudioListener() {
			
			@Override
			public void onGetSquareAudio(SquareAudio mSquareAudio) {
				// The response can arrive after the fragment is detached; isAdded stops it from
				// touching views or getActivity() then.
				if(isAdded()){
					// An error code of 0 is treated as success. mData must also be non-null
					// because updateViewInfo dereferences it without a check, so only such
					// responses are ever cached.
					if(mSquareAudio!=null && mSquareAudio.getErrorCode() == 0){
						if(mSquareAudio.mData!=null){
							mCache.remove(TAG_SQUARE_AUDIO_FIRST);
					   		mCache.put(TAG_SQUARE_AUDIO_FIRST,mSquareAudio);
							updateViewInfo(mSquareAudio);
							isFirstLoadFinish = true;
						}
						// Runs even when mData is null, so the refresh header is always ended on
						// success.
						onLoadComplete();
					}else{
						// On a null or failed response the refresh ends, the old content stays,
						// and any error description is shown as a toast.
						onLoadEmpty(getActivity(),mSquareAudio);
					}
				}
			}
		});
	}
	
	/**
	 * Requires mData to be non-null. Each section is updated only when its data is present, so a
	 * section missing from the response keeps what it showed before.
	 */
	private void updateViewInfo(SquareAudio mSquareAudio){
		
		if(mSquareAudio.mData.mFocus_list!=null && mSquareAudio.mData.mFocus_list.size()>0){
			initPageView(mSquareAudio.mData.mFocus_list);
		}
		
		if(mSquareAudio.mData.mTags!=null && mSquareAudio.mData.mTags.mSquareAudioTagList!=null){
			mCustom_more.setList(mSquareAudio.mData.mTags.mSquareAudioTagList);
			mCustom_more.createView();
		}
		
		// Clears and refills the list the adapter already holds instead of assigning a new list,
		// which the adapter would not see.
		if(mSquareAudio.mData.mCategoryList!=null){
			if(mSquareCategoryList == null){
				mSquareCategoryList = new ArrayList<SquareCategory>();
			}else{
				mSquareCategoryList.clear();
			}
			mSquareCategoryList.addAll(mSquareAudio.mData.mCategoryList);
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	 /**
	  * Labels the refresh time and starts the pull-down refresh. Its onPullDownToRefresh listener
	  * is the only caller of sendAudioListRequest here.
	  */
	 private void initSearching() {
		setLastUpdateTime();
		mPullListView.doPullRefreshing(true, 200);
	 }
	 
	 private void onLoadInit(){
		 mPullListView.onPullUpRefreshComplete();
		 mPullListView.onPullDownRefreshComplete();
	 }
	 
	 /**
	  * Ends both pull states and marks no more data, because this list has no paging; it also
	  * stamps the update time.
	  */
	 private void onLoadComplete(){
		 mPullListView.onPullUpRefreshComplete();
		 mPullListView.onPullDownRefreshComplete();
		 mPullListView.setHasMoreData(false);
		 setLastUpdateTime();
	 }
	 
	 /**
	  * Used for null or failed responses; the toast shows only when an error description is
	  * present.
	  */
	 private void onLoadEmpty(Context context, SquareAudio item){
		 onLoadComplete();
		 if (item != null && !TextUtil.isEmpty(item.getErrorDescription())) {
			 showErrorToast(item.getErrorDescription());
		 }
	 }
	 
	 private void onLoadError(Context context, SquareAudio item){
		 mSquareCategoryList.clear();
		 mAdapter.notifyDataSetChanged();
		 onLoadComplete();
		 if (item != null && !TextUtil.isEmpty(item.getErrorDescription())) {
			 showErrorToast(item.getErrorDescription());
		 }
	 }
	 
	 private void setLastUpdateTime() {
			// Formats the current time as month-day hour:minute for the refresh header label.
			String text = TimeUtil.getCurrentTime("MM-dd HH:mm");
			mPullListView.setLastUpdatedLabel(text);
	 }
	 
	@Override
	public Loader<SquareAudio> onCreateLoader(int id, Bundle args) {
		return new SquareAudioLoader(getActivity());
		
	}

	/**
	 * Shows the cached copy if there is one, then always starts a refresh, so the network fetch
	 * runs with or without a cache. When the loader redelivers on restart, this runs again and
	 * refreshes again.
	 */
	@Override
	public void onLoadFinished(Loader<SquareAudio> loader, SquareAudio mSquareAudio) {
		if(mSquareAudio!=null){
			updateViewInfo(mSquareAudio);
		}
		initSearching();
	}

	@Override
	public void onLoaderReset(Loader<SquareAudio> loader) {
		
	}
	
	
	/**
	 * Static nested loader with no reference to the fragment; it reads the cache through the
	 * loader's own context.
	 */
	public static class SquareAudioLoader extends AsyncTaskLoader<SquareAudio>{

		SquareAudio mSquareAudio;
		
		public SquareAudioLoader(Context context) {
			super(context);
		}

		@Override
		public SquareAudio loadInBackground() {
			// Returns null when nothing is cached; onLoadFinished skips the view update in that
			// case.
			return (SquareAudio) ACache.get(getContext()).getAsObject(TAG_SQUARE_AUDIO_FIRST);
		}
		
		/**
		 * Called when there is new data to deliver to the client. The super
		 * class will take care of delivering it; the implementation here just
		 * adds a little more logic.
		 */
		@Override
		public void deliverResult(SquareAudio apps) {
			if (isReset()) {
				// The loader has been reset, so the result is not needed.
				if (apps != null) {
					onReleaseResources(apps);
				}
				return;
			}
			SquareAudio oldApps = mSquareAudio;
			// The result is kept so onStartLoading can hand it back at once without reading the
			// cache again.
			mSquareAudio = apps;

			if (isStarted()) {
				// If the Loader is currently started, we can immediately
				// deliver its results.
				super.deliverResult(apps);
			}

			if (oldApps != null && oldApps != apps) {
				onReleaseResources(oldApps);
			}
		}

		/**
		 * Handles a request to start the Loader.
		 */
		@Override
		protected void onStartLoading() {
			if (mSquareAudio != null) {
				// If we currently have a result available, deliver it
				// immediately.
				deliverResult(mSquareAudio);
			}

			if (takeContentChanged() || mSquareAudio == null) {
				// If the data has changed since the last time it was loaded
				// or is not currently available, start a load.
				forceLoad();
			}
		}

		/**
		 * Handles a request to stop the Loader.
		 */
		@Override
		protected void onStopLoading() {
			// Attempt to cancel the current load task if possible.
			cancelLoad();
		}

		/**
		 * Handles a request to cancel a load.
		 */
		@Override
		public void onCanceled(SquareAudio apps) {
			super.onCanceled(apps);

			// At this point we can release the resources associated with 'apps'
			// if needed.
			onReleaseResources(apps);
		}

		/**
		 * Handles a request to completely reset the Loader.
		 */
		@Override
		protected void onReset() {
			super.onReset();

			// Ensure the loader is stopped
			onStopLoading();

			// At this point we can release the resources associated with
			// the current result if needed.
			if (mSquareAudio != null) {
				onReleaseResources(mSquareAudio);
				// Clearing the held result makes the next start run a fresh load.
				mSquareAudio = null;
			}

			
		}

		/**
		 * Helper function to take care of releasing resources associated with an
		 * actively loaded data set.
		 */
		protected void onReleaseResources(SquareAudio s) {
			// Nothing to release for this data.
		}

	}

	
	
}
