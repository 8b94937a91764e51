/*
 * Shows a ranked song list under a header of auto-scrolling posters with page-indicator dots, and
 * opens a channel page for any tapped poster or row. Setup in onActivityCreated runs in a fixed
 * order: the title, then the pull-to-refresh list and its header, then the adapter over mSongInfo,
 * and only then the data, because updateViewInfo needs both the header views and the adapter. Data
 * first comes from the ACache entry under TAG_SQUARE_RANK_SONG. Then initStartLoad starts a
 * pull-down refresh, whose handler asks SquareManager for fresh rankings; the callback rewrites
 * the cache, refreshes the views and ends the refresh indicator.
 */
package com.daldatec.music.fragment.square.fourbutton;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.AutoScrollPoster;
import com.daldatec.music.common.ui.custom.CustomClassChange;
import com.daldatec.music.common.ui.custom.CustomRankListItemLayout;
import com.daldatec.music.common.ui.custom.CustomViewPagerItemLayout;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.ACache;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareRankSongs;
import com.daldatec.music.netcontrol.net.SquareManager;

import java.util.ArrayList;
import java.util.List;

public class SquareRankSongsFragment extends BottomBackFragmentBase {

	public static final String TAG_SQUARE_RANK_SONG= "tag_square_rank_song";
	/**
	 * Stays true only until content is first shown: a cache hit clears it at once, otherwise the
	 * first server callback clears it and reveals the hidden container.
	 */
	private boolean mIsFirstLoad = true;

	

	private TFPullToRefreshListView mPullListView;
	private View mHeader;
	private ProjectAdapter<SongTable> mAdapter;
	private ViewGroup mGroup;
	private AutoScrollPoster mPosterView;
	/**
	 * Backing list shared with mAdapter; it is cleared and refilled in place, never replaced, so
	 * the adapter keeps seeing the same object.
	 */
	private List<SongTable> mSongInfo;
	private ACache mCache;
	/**
	 * Indicator dots, one per poster item, in the same order as mGroup's children; onPageSelected
	 * relies on dot i matching item index i.
	 */
	private ArrayList<ImageView> mImageViews;
	private Handler mHandler=new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.list_load_more_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initTitle();
		initView();
		initListViewApdater();
		initData();
	}



	private void initTitle() {
		TextView mTitle = (TextView) getView().findViewById(R.id.tv_title);
		mTitle.setText(getString(R.string.str_square_ranksongs));

	}

	private void initView() {
		mPullListView = (TFPullToRefreshListView) getView().findViewById(
				R.id.lv_channel);
		// Only pull-down refresh is used, since the fragment never asks for further pages;
		// onLoadComplete also marks that there is no more data.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(onRefreshListener);
		initHeader();

	}

	private void initData() {
		mCache = ACache.get(getActivity());
		SquareRankSongs square = (SquareRankSongs) mCache
				.getAsObject(TAG_SQUARE_RANK_SONG);
		// With nothing cached, the content container is hidden without animation until the first
		// response arrives. With a cache hit, the cached ranking is shown at once and mIsFirstLoad
		// is cleared, so the first response does not re-run the reveal.
		if (square == null) {
			showContainerNoAnimate(false);
		} else {
			mIsFirstLoad = false;
			updateViewInfo(square);
		}
		// Runs in both cases, so cached data is always followed by a network refresh.
		initStartLoad();

	}

	private void initListViewApdater() {
		mSongInfo = new ArrayList<SongTable>();
		mAdapter = new ProjectAdapter<SongTable>(mSongInfo);
		mAdapter.setEnabled(true);
		mAdapter.setOnBindingListener(bindingListener);
		mPullListView.getRefreshableView().setAdapter(mAdapter);
	}

	private void initHeader() {
		mHeader = View.inflate(getActivity(), R.layout.square_ranksongs_header,
				null);
		// The header gets a fixed height from a dimension resource, wrapped in
		// AbsListView.LayoutParams because it is added as a ListView header.
		int height = (int) getResources().getDimension(
				R.dimen.square_recommend_height);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));

		mGroup = (ViewGroup) mHeader.findViewById(R.id.viewGroup);
		mPosterView = (AutoScrollPoster) mHeader.findViewById(R.id.viewPager);
		// Called with null so that mImageViews exists before any data arrives; len is 0, so no
		// dots or poster items are set up yet.
		initPageView(null);
		ListView list = mPullListView.getRefreshableView();

		// initHeader runs from initView, before initListViewApdater sets the adapter; on older
		// Android versions addHeaderView throws if an adapter is already set, so this order
		// matters.
		list.addHeaderView(mHeader);
		list.setVerticalScrollBarEnabled(true);
		list.setDividerHeight(0);
	}

	/**
	 * Rebuilds the poster header from songs. A later call first clears the old dots; then, for a
	 * non-empty list, it hands the songs to the poster, starts auto scroll and adds one dot per
	 * song, with dot 0 focused. For example, three songs give three dots, the first focused and
	 * the other two unfocused.
	 */
	private void initPageView(List<SongTable> songs) {
		int len = songs == null ? 0 : songs.size();
		if (mImageViews == null) {

			mImageViews = new ArrayList<ImageView>();
		} else {
			mImageViews.clear();
			mGroup.removeAllViews();
		}

		if (len > 0) {
			mPosterView.setItems(songs);
			// 启动自动滚动
			mPosterView.startAutoScroll(5000);
			// Poster taps pass the tapped SongTable as object, which is converted with
			// CustomClassChange.getMusicListData and opened as a ChannelFragment.
			mPosterView.setOnItemViewClickListener(new AutoScrollPoster.OnItemViewClickListener() {
				@Override
				public void onItemViewClick(View itemView, Object object) {
					
					SongTable song=(SongTable) object;
					ChannelFragment fragment = ChannelFragment
							.getChannelFragment(CustomClassChange.getMusicListData(song));
					goToNextFragment(fragment);
				}
			});
			for (int i = 0; i < len; i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every dot, including the first, gets a 10-pixel left margin inside mGroup.
				lp.setMargins(10, 0, 0, 0);
				ImageView view = createImageView(i == 0);
				mImageViews.add(view);
				mGroup.addView(view, lp);
			}

			// 设置滚动监听
			mPosterView.setOnPageChangeListener(mCustomPageChangeListener);
		}
	}

	

	@Override
	public void onPause() {
		super.onPause();
		// Auto scroll is paused while the fragment is not in the foreground and resumed again in
		// onResume.
		mPosterView.stopScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		mPosterView.resumeScroll();
	}

	/**
	 * Builds a poster page for data; a null data gives a page with no click listener.
	 */
	private CustomViewPagerItemLayout createPageView(final SongTable data) {
		CustomViewPagerItemLayout pageView = new CustomViewPagerItemLayout(
				getActivity());
		if (data == null) {
			pageView.setCustromData(null);
		} else {
			pageView.setCustromData(data);
			pageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ChannelFragment fragment = ChannelFragment
							.getChannelFragment(CustomClassChange.getMusicListData(data));
					goToNextFragment(fragment);
				}
			});
		}
		return pageView;
	}

	/**
	 * 根据选中状态创建对应的指示点
	 * 
	 * @param isSelected
	 *            是否被选中
	 */
	private ImageView createImageView(boolean isSelected) {
		ImageView image = new ImageView(getActivity());
		image.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
		if (isSelected) {
			image.setBackgroundResource(R.drawable.page_indicator_focused);
		} else {
			image.setBackgroundResource(R.drawable.page_indicator_unfocused);
		}
		return image;
	}

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(
				TFPullToRefreshBase<ListView> refreshView) {
			// Pull-up loading is disabled in initView, so this pull-down handler is the only one
			// that sends a request.
			sendRankSongsRequest();
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {

		}
	};

	
	/**
	 * Handles the ranking response. A non-null result with error code 0 replaces the cached copy
	 * and, if the fragment is still attached, the views; a non-zero code or a null result shows an
	 * error toast instead. In every case the refresh indicator is stopped while attached, and on
	 * the first load the content is revealed, animated only if the fragment is resumed.
	 */
	SquareManager.SquareRankSongsListener mReqListener = new SquareManager.SquareRankSongsListener() {

		@Override
		public void onGetSquareRankSongs(SquareRankSongs square) {
			if (square != null) {
				if (square.getErrorCode() == 0) {
					
					// The cache is written even if the fragment has since been detached, so the
					// next open starts from this response.
					mCache.remove(TAG_SQUARE_RANK_SONG);
					mCache.put(TAG_SQUARE_RANK_SONG, square);
					if (isAdded()) {
						updateViewInfo(square);
					}
				} else {
					showErrorToast(square.getErrorDescription());
				}
			} else {
				showErrorToast(mActivity
						.getString(R.string.str_please_check_network));
			}

			if (isAdded()) {
				onLoadComplete();
			}

			/** 初次加载数据时显示内容部分 **/
			if (mIsFirstLoad) {
				// The container is revealed on the first response even when it failed, so an empty
				// cache never leaves the screen hidden after a load attempt.
				mIsFirstLoad = false;
				if (isResumed()) {
					showContainer(true);
				} else if (isAdded()) {
					showContainerNoAnimate(true);
				}
			}
		}
	};

	
	/**
	 * Uses the view-holder pattern: a row view is inflated only when convertView is null,
	 * otherwise its tagged ViewHolder is reused. The click listener is set again on every bind, so
	 * a recycled row opens the song now at index, not the one it showed before.
	 */
	ProjectAdapter.OnBindingListener bindingListener = new ProjectAdapter.OnBindingListener() {
		@Override
		public View OnBinding(int index, View convertView) {
			View view;
			ViewHolder mViewHolder;
			if (convertView == null) {
				view = View.inflate(getActivity(),
						R.layout.square_rank_list_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mCustomRankListItemLayout = (CustomRankListItemLayout) view
						.findViewById(R.id.cus_item_layout);
				view.setTag(mViewHolder);
			} else {
				view = convertView;
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final SongTable item = mSongInfo.get(index);
			mViewHolder.mCustomRankListItemLayout.setCustromData(item);
			mViewHolder.mCustomRankListItemLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ChannelFragment fragment = ChannelFragment.getChannelFragment(CustomClassChange.getMusicListData(item));
							goToNextFragment(fragment);
						}
					});
			return view;
		}
	};
	
	/**
	 * 排行列表项使用的 view holder
	 */
	private static class ViewHolder {
		private CustomRankListItemLayout mCustomRankListItemLayout;
	}

	private void sendRankSongsRequest() {
		SquareManager mManager = SquareManager.getInstance(getActivity());
		mManager.getSquareRankSongsAsync(mReqListener);
	}

	private void updateViewInfo(SquareRankSongs square) {
		// Each part is updated only if present: a null mSongInfo keeps the current posters, and a
		// null mSongInfoLists keeps the current rows.
		if (square.mSongInfo != null) {
			initPageView(square.mSongInfo);
		}
		if (square.mSongInfoLists != null) {
			// Refilled in place so mAdapter, built over this same list, shows the new rows after
			// notifyDataSetChanged.
			mSongInfo.clear();
			mSongInfo.addAll(square.mSongInfoLists);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void initStartLoad() {
		// Called after any cached data has been shown, so the refresh runs on top of visible
		// content.
		mPullListView.doPullRefreshing(true, 200);
	}

	private void onLoadInit() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	private void onLoadComplete() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
		// Further loading is switched off, since the fragment never requests additional pages.
		mPullListView.setHasMoreData(false);
	}

	ViewPager.OnPageChangeListener mCustomPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			//设置或移除对应点
			int wannaId=mPosterView.getIndexFromPosition(position);
			for (int i = 0; i < mImageViews.size(); i++) {
				ImageView imageView=mImageViews.get(i);
				if (wannaId != i) {
					imageView
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				} else {
					imageView.setBackgroundResource(R.drawable.page_indicator_focused);
				}
			}
		}
	};

}
