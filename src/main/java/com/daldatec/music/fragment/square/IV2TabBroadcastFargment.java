/*
 * Builds a broadcast tab with a row of category buttons above a pull-to-refresh list of stations.
 * On start, a loader reads the cached station list in the background. onLoadFinished renders it
 * and starts a pull-down refresh, whose listener fetches fresh data from SquareManager according
 * to mCateId. The fixed first button restores the locally kept station list. Buttons of type 1
 * load that category's programs into the same adapter, while other categories swap in a sub-tag
 * adapter whose items open a further fragment. Player callbacks refresh a snapshot of play state
 * so rows can mark the list now playing, and successful replies are stored in ACache under the TAG
 * constants.
 */
package com.daldatec.music.fragment.square;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.device.model.DeviceLocation;
import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.ListTopView;
import com.daldatec.music.common.ui.custom.CustomBroadCastButton;
import com.daldatec.music.common.ui.custom.CustomBroadcastListItemLayout;
import com.daldatec.music.common.ui.custom.CustomClassChange;
import com.daldatec.music.common.ui.custom.WaitingPopupWindow;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.ACache;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.square.more.SquareBroadCastListFragment;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareQtradioList;
import com.daldatec.music.netcontrol.model.SquareQtradioSubTags;
import com.daldatec.music.netcontrol.model.SquareQtradioTag;
import com.daldatec.music.netcontrol.net.SquareManager;
import com.daldatec.music.netcontrol.utils.TimeUtil;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own LoaderCallbacks for loader id 0. The loader only reads the cache, and every
 * network request goes through the pull-refresh listener or a category button.
 */
public class IV2TabBroadcastFargment extends DaldatecFragment implements
		LoaderManager.LoaderCallbacks<SquareQtradioList> {
	private static final String TAG = "IV2TabBroadcastFargment";
	private static class QtradioViewHolder {
		private CustomBroadcastListItemLayout mBroadcastLayout;
	}

	private WaitingPopupWindow mDialog;

	/**
	 * Backs the station rows from mSongTableList; the same instance is reattached whenever the
	 * list returns to station mode.
	 */
	private ProjectAdapter<SongTable> mAdapter;
	/**
	 * Attached to the ListView only while a category that is not of type 1 is selected; until then
	 * it just holds mSubTagLists.
	 */
	private ProjectAdapter<SquareQtradioTag> mSubTagAdapter;
	private TFPullToRefreshListView mPullListView;
	private View mView;
	/**
	 * Holds the rows currently shown, which may be the local list or a category's programs.
	 */
	private List<SongTable> mSongTableList;
	private List<SquareQtradioTag> mSubTagLists;
	
	/**
	 * Copy of the last station list given to updateViewInfo, so the first button can restore it
	 * without a new request.
	 */
	private List<SongTable> mSongTableList_loacl;
	/**
	 * 当前是否正在播放
	 */
	private boolean mIsCurrentPlay = false;
	/**
	 * Snapshot taken in checkBroadcast; rows compare their list id and list source against it to
	 * decide whether they show as playing.
	 */
	private PlayList mCurrentPlayList = null;
	private SongTable mCurPlaySongList = null;
	
	public static final String TAG_SQUARE_BROADCAST_FIRST = "tag_square_broadcast_first";
	/**
	 * Prefix for cached sub-tag replies; the category id is appended, so catid 5 is stored under
	 * "tag_square_broadcast_sub_menu_5".
	 */
	public static final String TAG_SQUARE_BROADCAST_SUB_MENU = "tag_square_broadcast_sub_menu_";
	
	private ACache mCache;
	private LinearLayout mLl_broadcast_button;
	private ArrayList<CustomBroadCastButton> mCusButtonList;
	/**
	 * Index into mCusButtonList: 0 is the fixed first button, and tag i of the reply maps to i+1.
	 */
	private int mSelectedBtnIndex = 0;
	/**
	 * Set only after a successful station-list reply.
	 */
	private boolean isFirstLoadFinish = false;
	/**
	 * Mode switch read by sendQtradioRequest: 0 means the station list, -1 means sub-tag mode, and
	 * any other value is a category id whose programs are refetched on refresh.
	 */
	private int mCateId = 0;
	/**
	 * Category id of the program reply being handled by mReqQtradioShowProgramListener.
	 */
	private int mProgramReplyId = 0;
	/**
	 * Province sent with the station-list request; it stays empty when no device location is
	 * stored.
	 */
	private String mProvince = "";
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.iv2_broadcast_fragment, null);
		mCache = ACache.get(getActivity());
		initView();
		// Must run after initView, which assigns mPullListView.
		customerLoadingText();
		return mView;
	}

	private void customerLoadingText() {
		mPullListView.getHeaderLoadingLayout().setLoadingText(getString(R.string.str_qingting_text));
	}

	private void initView() {
		mLl_broadcast_button = (LinearLayout) mView.findViewById(R.id.ll_broadcast_button);
		mCusButtonList = new ArrayList<CustomBroadCastButton>();
		mPullListView = (TFPullToRefreshListView) mView
				.findViewById(R.id.xListView_broadcast);
		// Pull-up and scroll loading are both off, so pull-down refresh is the only way a request
		// starts from the list.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		ListView listView = mPullListView.getRefreshableView();
		mSongTableList = new ArrayList<SongTable>();
		mSongTableList_loacl = new ArrayList<SongTable>();
		mAdapter = new ProjectAdapter<SongTable>(mSongTableList);
		mAdapter.setEnabled(true);
		mAdapter.setOnBindingListener(bindingListener);
		// Added before setAdapter, so positions in item clicks include this header, and the header
		// row yields a null item.
		listView.addHeaderView(new ListTopView(getActivity()));
		listView.setAdapter(mAdapter);
		listView.setVerticalScrollBarEnabled(true);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin));
		mPullListView.setOnRefreshListener(onRefreshListener);
		
		// The sub-tag list and adapter are built here but stay detached until a sub-tag category
		// is chosen.
		mSubTagLists = new ArrayList<SquareQtradioTag>();
		mSubTagAdapter = new ProjectAdapter<SquareQtradioTag>(mSubTagLists);
		mSubTagAdapter.setEnabled(true);
		mSubTagAdapter.setOnBindingListener(bindingSubTagListener);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Runs before initLoader so mProvince is ready before onLoadFinished can trigger a
		// station-list request.
		initLocation();
		getLoaderManager().initLoader(0, null, this);
		// Takes an initial play-state snapshot before any rows are bound.
		checkBroadcast();
	}
	
	/**
	 * Cuts a trailing province or city suffix from the stored location. Example: a province "AB"
	 * followed by the province suffix gives indexOf 2, so mProvince is "AB". The cut uses indexOf,
	 * so it falls at the first place the suffix appears.
	 */
	private void initLocation(){
		String location = SharedPreferencesUtils.getStringValue(getActivity(),
				"devicelocation");
		if (!TextUtils.isEmpty(location)) {
			DeviceLocation devlocation = DeviceLocation.decode(location);
			String str_province = getString(R.string.str_province);
			String str_city = getString(R.string.str_city);
			if (devlocation != null && !TextUtils.isEmpty(devlocation.province)) {
				if(devlocation.province.endsWith(str_province)){
					int index = devlocation.province.indexOf(str_province);
					mProvince = devlocation.province.substring(0, index);
				}else if(devlocation.province.endsWith(str_city)){
					int index = devlocation.province.indexOf(str_city);
					mProvince = devlocation.province.substring(0, index);
				}else{
					mProvince = devlocation.province;
				}
			}
		}
	}

	private void initSendRequest() {
		if (!isFirstLoadFinish) {
			SquareQtradioList square = (SquareQtradioList) mCache
					.getAsObject(TAG_SQUARE_BROADCAST_FIRST);
			if (square != null) {
				updateViewInfo(square);
			}
			initSearching();
		}
	}

	/**
	 * With mCateId -1 there is nothing to refetch on refresh, so only the refresh animation is
	 * ended.
	 */
	private void sendQtradioRequest() {
		if(mCateId == 0){
			SquareManager manager = SquareManager.getInstance(mActivity);
			manager.getSquareQtradioListAsync(0,mProvince,mReqQtradioListener);
		}else if (mCateId != -1){
			sendQtradioShowProgramRequest(mCateId,false);
		} else{
			onLoadComplete();
		}
	}
	/**
	 * 更新
	 */
	private void updateViewInfo(SquareQtradioList square) {
		if (square.mTagLists != null){
			// The views and mCusButtonList are cleared together because button clicks look buttons
			// up by index in that list.
			mLl_broadcast_button.removeAllViews();
			// 初始化按钮
			mCusButtonList.clear();
			// mSelectedBtnIndex is kept, so the same index stays highlighted after a rebuild.
			mLl_broadcast_button.addView(CreateRow(square.mTagLists));
		}
		if (square.mMusicList != null) {
			mSongTableList.clear();
			mSongTableList_loacl.clear();
			mSongTableList_loacl.addAll(square.mMusicList);
			mSongTableList.addAll(square.mMusicList);
			mAdapter.notifyDataSetChanged();
		}
	}

	private boolean isEmpty(String src) {
		return (src == null) || "".equals(src);
	}

	/**
	 * Reuses convertView as the item layout. A row shows as playing only when playback is on and
	 * both the list id and list source match mCurrentPlayList after conversion with Long.valueOf
	 * and Integer.valueOf.
	 */
	ProjectAdapter.OnBindingListener bindingListener = new ProjectAdapter.OnBindingListener() {
		@Override
		public View OnBinding(int position, View convertView) {
			CustomBroadcastListItemLayout holder = null;
			if (convertView == null) {
				holder = new CustomBroadcastListItemLayout(getActivity());
				holder.setListener(mSeletcListener);
			} else {
				holder = (CustomBroadcastListItemLayout) convertView;
			}
			SongTable item = mSongTableList.get(position);
			holder.setCustromData(item);
			if (mIsCurrentPlay && mCurrentPlayList != null
					&& mCurrentPlayList.getListId() == Long.valueOf(item.getListId()).longValue()
					&& mCurrentPlayList.getListSource() == Integer.valueOf(item.getListSrc()).intValue()) {
				holder.updatePlayStateView(true);
			} else {
				holder.updatePlayStateView(false);
			}
			return holder;
		}
	};

	/**
	 * Tapping a row starts playback only when that list is not already the one playing, matched by
	 * id and source, so tapping the playing row does nothing.
	 */
	private CustomBroadcastListItemLayout.CustomBroadcastListItemLayoutListener mSeletcListener = new CustomBroadcastListItemLayout.CustomBroadcastListItemLayoutListener() {
		@Override
		public void onCollectClick(SongTable songTable) {
			onClickCollectIcon(songTable);
		}

		@Override
		public void onClick(SongTable songTable) {
			if (!mIsCurrentPlay || mCurrentPlayList == null || mCurrentPlayList.getListId() != Long.valueOf(songTable.getListId()).longValue()
						|| mCurrentPlayList.getListSource() != Integer.valueOf(songTable.getListSrc()).intValue()) {
				PlayList list = PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(songTable));
				play(list);
			}
		}
	};

	// 收藏成功时更新
	DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {
		@Override
		public void onSuccess(String msg) {
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFail(String msg) {
		}
	};

	/**
	 * Toggles collection on the current collected state, passing no callback.
	 */
	private void onClickCollectIcon(SongTable songTable) {
		if (mActivity.isCollected(CustomClassChange.getMusicListData(songTable))) {
			mActivity.cancelCollect(CustomClassChange.getMusicListData(songTable), null);
		} else {
			mActivity.collect(CustomClassChange.getMusicListData(songTable), null);
		}
	}

	/**
	 * Pull-down is the only refresh path, and it delegates to sendQtradioRequest, which picks the
	 * request from mCateId.
	 */
	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			sendQtradioRequest();
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			// 向上拉，不需要
		}
	};

	/**
	 * Builds one horizontal row: the fixed first button at index 0, then one button per tag at
	 * i+1, all with weight 1.0 so they share the width equally. For example, three tags give four
	 * buttons indexed 0 to 3.
	 */
	private View CreateRow(
			List<SquareQtradioTag> infoList) {
		LinearLayout rowLayout = initLinearLayout(LinearLayout.HORIZONTAL);
		boolean isSelected_all = false;
		if(mSelectedBtnIndex == 0){
			isSelected_all = true;
		}
		//本地台
		CustomBroadCastButton button = careteButton(null, "本地台", 0,isSelected_all);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		rowLayout.addView(button, params);
		mCusButtonList.add(button);
		
		int count = infoList.size();
		for (int i = 0; i < count; i++) {
			boolean isSelected = false;
			if(mSelectedBtnIndex== i+1){
				isSelected = true;
			}
			SquareQtradioTag item = infoList.get(i);
			button = careteButton(item, item.getCatname(), i+1, isSelected);
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			rowLayout.addView(button, params);
			mCusButtonList.add(button);
		}
		return rowLayout;
	}
	/**
	 * The button's tag is its index in mCusButtonList. A null item marks the fixed first button.
	 */
	private CustomBroadCastButton careteButton(final SquareQtradioTag item, String title,final int tag, boolean isSelected){
		CustomBroadCastButton cusBtn = new CustomBroadCastButton(getActivity());
		cusBtn.setTilte(title);
		cusBtn.setSelectedState(isSelected);
		cusBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the selected button again does nothing.
						if(mSelectedBtnIndex == tag)
							return;
						// Deselects and selects by index, which relies on mCusButtonList order
						// matching each button's tag.
						mCusButtonList.get(mSelectedBtnIndex).setSelectedState(
								false);
						mSelectedBtnIndex = tag;
						mCusButtonList.get(mSelectedBtnIndex).setSelectedState(
								true);
						// First button: restores the locally kept list with no request, and sets
						// mCateId to 0 so a later refresh refetches the station list.
						if(item == null){
							mCateId = 0;
							mSongTableList.clear();
							mSongTableList.addAll(mSongTableList_loacl);
							ListView listView = mPullListView.getRefreshableView();
							listView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						} else if(item.getType() == 1){
							ListView listView = mPullListView.getRefreshableView();
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									// Goes through the header-wrapping adapter, so tapping the
									// header returns null and is ignored.
									SongTable item = (SongTable) parent.getAdapter().getItem(position);
									if (item == null) {
										return;
									}
									PlayList list = PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(item));
									play(list);
								}
							});
							listView.setAdapter(mAdapter);
							mCateId = item.getCatid();
							sendQtradioShowProgramRequest(item.getCatid(),true);
						} else{
							// Sub-tag category: mCateId -1 makes later pull refreshes only end the
							// animation.
							mCateId = -1;
							ListView listView = mPullListView.getRefreshableView();
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									// In this mode the adapter holds SquareQtradioTag items, and a
									// tap opens a list fragment for the chosen sub-tag.
									SquareQtradioTag item = (SquareQtradioTag) parent.getAdapter().getItem(position);
									if (item == null) {
										return;
									}
									SquareBroadCastListFragment fragment = SquareBroadCastListFragment.getSquareBroadCastListFragment(item);
									goToNextFragment(fragment);
								}
							});
							listView.setAdapter(mSubTagAdapter);						 
							// A cached, non-empty sub-tag reply is shown at once; otherwise the
							// sub-tags are requested with the waiting dialog.
							SquareQtradioSubTags tmp_SubTags = (SquareQtradioSubTags) mCache
									.getAsObject(TAG_SQUARE_BROADCAST_SUB_MENU+item.getCatid());
							if (tmp_SubTags != null && tmp_SubTags.mTagLists != null && tmp_SubTags.mTagLists.size() != 0) {
								updateViewSubInfo(tmp_SubTags);
							} else{
								sendQtradioSubTagsRequest(item.getCatid(),true);
							}
						}
					}
				
			});
		return cusBtn;
	}

	/**
	 * Fills the parent's width, wraps its height and centres children horizontally.
	 */
	private LinearLayout initLinearLayout(int aOrientation) {
		LinearLayout aLLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		aLLayout.setLayoutParams(params);
		aLLayout.setOrientation(aOrientation);
		aLLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		return aLLayout;
	}

	private void dismissProgressDialog() {
		hideDialog();
	}
	/**
	 * 隐藏对话框
	 */
	public void hideDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 显示对话框
	 */
	public void showLoadingDialog(String message) {
		// Dismisses any previous dialog first so mDialog tracks one popup, and skips showing while
		// the activity is finishing.
		hideDialog();
		if(!mActivity.isFinishing()){
			mDialog = new WaitingPopupWindow(getActivity());
			mDialog.show(mView);
		}
	}
	/**
	 * Standard holder pattern: the TextView is found once and kept in the cell's tag for reuse.
	 */
	ProjectAdapter.OnBindingListener bindingSubTagListener  = new ProjectAdapter.OnBindingListener() {
		@Override
		public View OnBinding(int position, View convertView) {
			SubTagsViewHolder holder = null;
			View cellView = convertView;
			if (cellView == null) {
				cellView = View.inflate(mActivity, R.layout.square_qtradio_subtags_item, null);
				holder = new SubTagsViewHolder();
				holder.tv_title = (TextView) cellView.findViewById(R.id.tv_title);
				cellView.setTag(holder);
			} else {
				holder = (SubTagsViewHolder) convertView.getTag();
			}
			SquareQtradioTag item = mSubTagLists.get(position);
			holder.tv_title.setText(item.getCatname());

			return cellView;
		}
	};
	/**
	 * The request is issued first and the dialog shown afterward; the callback dismisses it on
	 * success, error or null reply.
	 */
	private void sendQtradioSubTagsRequest(final int id,boolean isHaveWaiting) {
		SquareManager manager = SquareManager.getInstance(mActivity);
		manager.getSquareQtradioSubTagsAsync(id, new SquareManager.SquareQtradioSubTagsListener() {
					@Override
					public void onGetSquareQtradioSubTags(SquareQtradioSubTags square) {
						if (square != null) {
							if (square.getErrorCode() == 0) {
								// On success the cached entry for this id is replaced before the
								// list is updated; an error code shows the server's description,
								// and null shows the network message.
								mCache.remove(TAG_SQUARE_BROADCAST_SUB_MENU+id);
								mCache.put(TAG_SQUARE_BROADCAST_SUB_MENU+id, square);
								updateViewSubInfo(square);
							} else {
								showErrorToast(square.getErrorDescription());
							}
						} else {
							showErrorToast(mActivity.getString(R.string.str_please_check_network));
						}
						dismissProgressDialog();
					}
				});
		if (isHaveWaiting) {
			showLoadingDialog(getString(R.string.please_wait));
		}
	}
	/**
	 * Records the requested id in mProgramReplyId before handing the reply to the shared listener.
	 * Example: tap category 3, then 7; a late reply for 3 sets mProgramReplyId to 3, which differs
	 * from mCateId 7, so the list is left unchanged.
	 */
	private void sendQtradioShowProgramRequest(final int id,boolean isHaveWaiting) {
		SquareManager manager = SquareManager.getInstance(mActivity);
		manager.getSquareQtradioShowProgramAsync(id, 1, new SquareManager.SquareQtradioListListener() {
			@Override
			public void onGetSquareQtradioList(SquareQtradioList square) {
				mProgramReplyId = id;
				mReqQtradioShowProgramListener.onGetSquareQtradioList(square);
			}
		});
		if (isHaveWaiting) {
			showLoadingDialog(getString(R.string.please_wait));
		}
	}
	private void updateViewSubInfo(SquareQtradioSubTags square) {
		if (square.mTagLists != null){
			mSubTagLists.clear();
			mSubTagLists.addAll(square.mTagLists);
			mSubTagAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Replies that arrive after the fragment is detached are dropped. On success the reply is
	 * cached, rendered and the refresh ended. On failure the list is kept and onLoadEmpty shows an
	 * error.
	 */
	SquareManager.SquareQtradioListListener mReqQtradioListener = new SquareManager.SquareQtradioListListener() {
		@Override
		public void onGetSquareQtradioList(SquareQtradioList square) {
			if (IV2TabBroadcastFargment.this.isAdded()) {
				if (square != null && square.getErrorCode() == 0) {					
					mCache.remove(TAG_SQUARE_BROADCAST_FIRST);
					mCache.put(TAG_SQUARE_BROADCAST_FIRST, square);
					
					updateViewInfo(square);
					onLoadComplete();
					isFirstLoadFinish = true;
				} else {
					onLoadEmpty(square);
				}
			}
		}
	};
	/**
	 * Rows are replaced only when the reply has music and belongs to the current category. Error
	 * toasts show for any reply, the refresh ends only while resumed, and the dialog is always
	 * dismissed.
	 */
	SquareManager.SquareQtradioListListener mReqQtradioShowProgramListener = new SquareManager.SquareQtradioListListener() {
		@Override
		public void onGetSquareQtradioList(SquareQtradioList square) {
			if(square != null){
				if(square.getErrorCode() == 0){
					if(square.mMusicList != null && mProgramReplyId == mCateId){
						mSongTableList.clear();
						mSongTableList.addAll(square.mMusicList);
						mAdapter.notifyDataSetChanged();
					}
				} else{
					showErrorToast(square.getErrorDescription());
				}
			} else{
				showErrorToast(mActivity.getString(R.string.str_please_check_network));
			}
			if(isResumed()){
				onLoadComplete();
			}
			dismissProgressDialog();
		}
		
	};
	private static class SubTagsViewHolder {
		private TextView tv_title;
	}
	
	/**
	 * Stamps the update label, then starts a pull-down refresh so the refresh listener issues the
	 * request for the current mode.
	 */
	private void initSearching() {
		setLastUpdateTime();
		mPullListView.doPullRefreshing(true, 200);
	}
	private void onLoadInit() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}
	/**
	 * Ends both refresh states and marks no more data, which fits with pull-up loading being off.
	 */
	private void onLoadComplete() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
		mPullListView.setHasMoreData(false);
	}
	/**
	 * Prefers the reply's own error description and falls back to the network message when the
	 * reply is null or has none.
	 */
	private void onLoadEmpty(SquareQtradioList item) {
		onLoadComplete();
		if (item != null && !TextUtils.isEmpty(item.getErrorDescription())) {
			showErrorToast(item.getErrorDescription());
		} else {
			showErrorToast(mActivity.getString(R.string.str_please_check_network));
		}
	}
	private void onLoadError(SquareQtradioList item) {
		mSongTableList.clear();
		mAdapter.notifyDataSetChanged();
		onLoadComplete();
		if (item != null && !TextUtils.isEmpty(item.getErrorDescription())) {
			showErrorToast(item.getErrorDescription());
		}
	}
	private void setLastUpdateTime() {
		// Format "MM-dd HH:mm" yields a label such as "03-14 09:05".
		mPullListView.setLastUpdatedLabel(TimeUtil.getCurrentTime("MM-dd HH:mm"));
	}

	/**
	 * Each player event takes a fresh play-state snapshot through checkBroadcast.
	 */
	@Override
	public void onPlayMusicChange() {
		checkBroadcast();
	}

	@Override
	public void onPlayListChange() {
		checkBroadcast();
	}

	@Override
	public void onPlayStateChange(int status) {
		checkBroadcast();
	}

	@Override
	public void onActiveDeviceChange() {
		checkBroadcast();
	}
	/**
	 * Redraws rows only while active so collection marks reflect the change.
	 */
	@Override
	public void onUserBroadCastChange(boolean isNewAdd) {
		super.onUserBroadCastChange(isNewAdd);
		if(isActivite()){
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onUserDataUpdate() {
		super.onUserDataUpdate();
		if(isActivite()){
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stores play state and the current list for the binding and click code, then redraws. Nothing
	 * is updated while inactive.
	 */
	private void checkBroadcast() {
		if (isActivite()) {
			mIsCurrentPlay = isPlaying();
			mCurrentPlayList = getPlayList();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Static, so it keeps no reference to the fragment; it reads only the cached station list
	 * under TAG_SQUARE_BROADCAST_FIRST.
	 */
	public static class SquareBroadcastLoader extends
			AsyncTaskLoader<SquareQtradioList> {
		SquareQtradioList mSquareBroad;

		public SquareBroadcastLoader(Context context) {
			super(context);
		}

		@Override
		public SquareQtradioList loadInBackground() {
			// 在后台线程中读取缓存的广播数据
			ACache mCache = ACache.get(getContext());
			// Returns null when nothing is cached, in which case onLoadFinished skips rendering
			// and only starts the refresh.
			return (SquareQtradioList) mCache.getAsObject(TAG_SQUARE_BROADCAST_FIRST);
		}

		/**
		 * Keeps the result in mSquareBroad for redelivery on a later start, and hands it on only
		 * while started.
		 */
		@Override
		public void deliverResult(SquareQtradioList square) {
			if (isReset()) {
				if (square != null) {
					onReleaseResources(square);
				}
			}
			SquareQtradioList oldApps = square;
			mSquareBroad = square;

			if (isStarted()) {
				super.deliverResult(square);
			}

			if (oldApps != null) {
				onReleaseResources(oldApps);
			}
		}

		/**
		 * A kept result is delivered at once, and a background read runs only on a content change
		 * or when nothing is kept yet.
		 */
		@Override
		protected void onStartLoading() {
			if (mSquareBroad != null) {
				// 如果存在缓存的广播数据，则直接发布
				deliverResult(mSquareBroad);
			}

			if (takeContentChanged() || mSquareBroad == null) {
				forceLoad();
			}
		}

		@Override
		protected void onStopLoading() {
			cancelLoad();
		}

		@Override
		public void onCanceled(SquareQtradioList square) {
			super.onCanceled(square);
			onReleaseResources(square);
		}

		/**
		 * Stops loading and drops the kept result, so the next start reads the cache again.
		 */
		@Override
		protected void onReset() {
			super.onReset();
			onStopLoading();
			if (mSquareBroad != null) {
				onReleaseResources(mSquareBroad);
				mSquareBroad = null;
			}
		}

		protected void onReleaseResources(SquareQtradioList square) {

		}
	}

	/**
	 * Single loader, so the id and args are not consulted.
	 */
	@Override
	public Loader<SquareQtradioList> onCreateLoader(int arg0, Bundle arg1) {
		return new SquareBroadcastLoader(getActivity());
	}

	/**
	 * Renders cached data when present, then always starts a refresh, so a network request follows
	 * each delivery.
	 */
	@Override
	public void onLoadFinished(Loader<SquareQtradioList> loader,
            SquareQtradioList square) {
		if(square != null){
			updateViewInfo(square);
		}
		initSearching();
	}

	/**
	 * The fragment copies the reply's lists and holds no reference to the loader's data, so
	 * nothing needs releasing.
	 */
	@Override
	public void onLoaderReset(Loader<SquareQtradioList> arg0) {
	}
}
