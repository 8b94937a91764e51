/*
 * Shows one device key's radio page: a pull-to-refresh list of the channels collected on that key,
 * headed by a horizontal strip of recommended channels. The getChannelFragment factories pack
 * arguments that onAttach reads back. onActivityCreated then asks for the speaker config and the
 * recommendations and fills the collected list. Play-state and play-list callbacks run
 * isCurrentListUpdate, checkMusicList and checkButtonIndex, which keep mCurrentChannel,
 * mIsPlaying, mIsRecommeandRun and mRecommendList in step, so the playing collected row shows its
 * playing state and a playing list that is not collected is pinned first in the strip. The
 * recommend button rewrites one digit of the speaker's keyRecommend string and sends it to the
 * device.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DeviceKeyRecommendCommand;
import com.daldatec.device.command.DeviceKeyRecommendCommand.DeviceKeyRecommendInformation;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.DaldatecProjectAdapter;
import com.daldatec.music.common.ui.ListHHeaderView;
import com.daldatec.music.common.ui.ListHTopView;
import com.daldatec.music.common.ui.RadioItemLayout;
import com.daldatec.music.common.ui.RadioItemLayout.RadioItemLayoutListener;
import com.daldatec.music.common.ui.SimpleTouchDragView;
import com.daldatec.music.common.ui.dialog.RadioRecommendDialog;
import com.daldatec.music.common.ui.hlistview.HListView;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase.OnRefreshListener;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.device.remote.RemoteDeviceItem.IGetBaseInfoListener;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.model.DaldatecDeviceKeyManager;
import com.daldatec.music.model.DaldatecDeviceKeyManager.OnGetRecommendChannelListener;
import com.daldatec.music.model.DaldatecDeviceKeyManager.OnGetDaldatecDeviceKeyMapListener;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.player.engine.PlayState;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.List;

//电台音乐
public class RadioFragment extends BottomBackFragmentBase {

	/**
	 * Pull-to-refresh wrapper around the collected list; its header holds the recommended strip,
	 * so a pull-down reloads recommendations, not the collected channels.
	 */
	private TFPullToRefreshListView mRefreshableView;
	/**
	 * Adapter for the collected channels, also registered as the list's scroll listener to swap
	 * the floating edit bar.
	 */
	private RadioCustomAdpater mCustomAdapter;
	/**
	 * Floating copy of the edit/recommend bar, shown once the strip header has scrolled out of
	 * view.
	 */
	private View mDeleteAllView;
	private ImageUtil mImageLoader;
	/**
	 * MAC of the device whose key this page shows; onKeyChange compares incoming events against
	 * it.
	 */
	private String macAdd;
	/**
	 * Key number from the arguments, used as 1-based: channelImg[mIndex - 1], button index mIndex
	 * - 1 and digit position mIndex - 1.
	 */
	private int mIndex = -1;
	private HListView horizontalListview;

	private TextView mRadioTagsView = null;
	/**
	 * Collected channel that matches the current play list, or null; only isCurrentListUpdate
	 * assigns it.
	 */
	private Channel mCurrentChannel = null;
	/**
	 * True when the last isCurrentListUpdate moved mCurrentChannel to a different channel, so the
	 * list redraws even if the playing flag did not change.
	 */
	private boolean mIsChangeList = false;
	/**
	 * Playing flag last drawn into the collected rows.
	 */
	private boolean mIsPlaying = false;
	private View mProgressView = null;
	private RelativeLayout mLoadingView = null;
	private View mEmptyView;
	/**
	 * Six key images picked by mIndex - 1, so keys 1 to 6 are supported.
	 */
	private int[] channelImg = { R.drawable.channel1, R.drawable.channel2, R.drawable.channel3,
			R.drawable.channel4, R.drawable.channel5, R.drawable.channel6 };

	/**
	 * Backs the horizontal strip; while a recommendation runs, its channel sits at position 0.
	 */
	private List<Channel> mRecommendChannels = new ArrayList<Channel>();
	/**
	 * The key's collected lists; the same instance is handed to the adapter and to
	 * EditSongFragment.
	 */
	private List<Channel> mKeyChannels = new ArrayList<Channel>();

	/**
	 * Never null after onAttach; replaced only by non-null maps from the key manager.
	 */
	private DeviceKeyMap mCurrentKey;
	/**
	 * True while this key's button plays a list that is not among the collected ones; the strip
	 * then marks mRecommendList.
	 */
	private boolean mIsRecommeandRun = false;
	/**
	 * From the "playview" argument; when true the player view is shown while this page exists and
	 * hidden again in onDestroyView.
	 */
	private boolean mIsChangePlayView;

	/**
	 * Item-less channel built from the current play list while this key's button is playing,
	 * otherwise null.
	 */
	private Channel mRecommendList = null;
	/**
	 * Speaker configuration; stays null until getBaseInfoAsync answers, and the recommend button
	 * depends on it.
	 */
	private BaseDevInfo mBaseDeviceInfo;

	/**
	 * 监听获取音箱配置
	 */
	private IGetBaseInfoListener mOnGetBaseInfoListener = new IGetBaseInfoListener() {
		@Override
		public void onGetBaseInfo(RemoteDeviceItem item, BaseDevInfo baseInfo) {
			// The answer is only stored; it is read later when the recommend button is tapped.
			mBaseDeviceInfo = baseInfo;
		}
	};

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		// Re-requests the configuration so the recommend digits belong to the newly active device.
		getDeviceBaseInfo();
	}

	/**
	 * 获取音箱配置
	 */
	private void getDeviceBaseInfo() {
		DeviceInfo current = getCurrentDevice();
		// Only Daldatec devices are asked; for others mBaseDeviceInfo is left as it was.
		if (current != null && current.isDaldatecDevice()) {
			DeviceManager manager = DeviceManager.getInstance();
			DeviceItem item = manager.getDeviceItemByMac(current.getMacAddress());
			if (item != null) {
				// Assumes the item DeviceManager returns for a Daldatec device is a
				// RemoteDeviceItem.
				RemoteDeviceItem remoteItem = (RemoteDeviceItem) item;
				remoteItem.getBaseInfoAsync(mOnGetBaseInfoListener);
			}
		}
	}

	/**
	 * Packs key, index and MAC under "key", "index" and "mac" for onAttach; "playview" is absent
	 * here, so it reads back as false.
	 */
	public static RadioFragment getChannelFragment(DeviceKeyMap key, int keyIndex, String macAdd) {
		RadioFragment fragment = new RadioFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", key);
		bundle.putInt("index", keyIndex);
		bundle.putString("mac", macAdd);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Same as the other factory, plus the "playview" flag.
	 */
	public static RadioFragment getChannelFragment(DeviceKeyMap key, int keyIndex, String macAdd,
			boolean isPlayView) {
		RadioFragment fragment = new RadioFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", key);
		bundle.putInt("index", keyIndex);
		bundle.putString("mac", macAdd);
		bundle.putBoolean("playview", isPlayView);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The image loader needs a RootActivity, so the host activity must be one.
		mImageLoader = ImageUtil.getInstance((RootActivity) activity);
		Bundle bundle;
		bundle = getArguments();
		// A missing key becomes an empty DeviceKeyMap so later getKeyMusicLists calls always have
		// an object to work on.
		mCurrentKey = (DeviceKeyMap) bundle.getSerializable("key");
		if (mCurrentKey == null) {
			mCurrentKey = new DeviceKeyMap();
		}
		// An absent index reads as 0.
		mIndex = bundle.getInt("index", 0);
		macAdd = bundle.getString("mac");
		mIsChangePlayView = bundle.getBoolean("playview", false);

	}

	/**
	 * isForce passes straight to the key manager: true from pull-down refresh, false elsewhere.
	 * The answer replaces mRecommendChannels, re-pins a running recommendation, ends the refresh
	 * and hides the spinner.
	 */
	private void getHListVeiwdata(boolean isForce) {
		DaldatecDeviceKeyManager.getInstance(getActivity()).getRecommendChannelsAsync(macAdd, mIndex,
				isForce, new OnGetRecommendChannelListener() {
					@Override
					public void onGetChannelList(ChannelList list) {
						// The answer can arrive after the fragment is gone; returning early keeps
						// views from being touched.
						if (!isActivite()) {
							return;
						}
						mRefreshableView.onPullDownRefreshComplete();
						// On a null list or a nonzero error code the previous recommendations
						// stay; only spinner and hint update.
						if (list != null && list.getErrorCode() == 0) {
							mRecommendChannels.clear();
							mRecommendChannels.addAll(list.getChannelList());
							// Reloading drops the pin made by checkButtonIndex, so it is
							// reapplied, matching by list id and source; the last match wins.
							// Example: new data [A, B, C] with the running list matching C gives
							// [C, A, B]; with no match, mRecommendList itself is inserted, giving
							// [R, A, B, C].
							if (mIsRecommeandRun && mRecommendList != null) {
								Channel isFindChannel = null;
								for (int i = 0; i < mRecommendChannels.size(); i++) {
									Channel channel = mRecommendChannels.get(i);
									if (channel.getListId() == mRecommendList.getListId()
											&& channel.getListSrc() == mRecommendList
													.getListSrc()) {
										isFindChannel = channel;
									}
								}
								if (isFindChannel != null) {
									mRecommendChannels.remove(isFindChannel);
									mRecommendChannels.add(0, isFindChannel);
								} else {
									mRecommendChannels.add(0, mRecommendList);
								}

							}
							mHListAdapter.notifyDataSetChanged();
						}
						showProgressBar(false, false);
						// An empty strip after loading, failures included, shows the pull-to-load
						// hint.
						if (mHListAdapter.getCount() == 0) {
							showLoadingView(true);
						}
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_radio, null);
		initView(root);
		// Reveals the player view when this page was opened with "playview" true.
		if (mIsChangePlayView) {
			((MainActivity) mActivity).setPlayViewVisibility(true);
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mIsChangePlayView) {
			// 恢复播放界面
			((MainActivity) mActivity).setPlayViewVisibility(false);
		}
		// setData(null) empties the adapter, and the override also makes the empty view visible.
		mCustomAdapter.setData(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initTitle needs getView(), so it runs after onCreateView; showCollectMusicList fills
		// mKeyChannels before checkButtonIndex tests collection membership.
		super.onActivityCreated(savedInstanceState);
		// 初始化title
		initTitle();
		getDeviceBaseInfo();
		getHListVeiwdata(false);
		showCollectMusicList();
		checkMusicList();
		checkButtonIndex();
	}

	private void getCollectMusicList() {
		// The key map arrives asynchronously in RadioOnGetDaldatecDeviceKeyMapListener.
		DaldatecDeviceKeyManager.getInstance(mActivity).getDaldatecDeviceKeyMapAsync(macAdd, mIndex,
				new RadioOnGetDaldatecDeviceKeyMapListener());
	}

	private class RadioOnGetDaldatecDeviceKeyMapListener implements OnGetDaldatecDeviceKeyMapListener {
		@Override
		public void onGetDaldatecDeviceKeyMap(String mac, DeviceKeyMap map) {
			// A null map keeps the previous key and only empties the collected list.
			if (map != null) {
				mCurrentKey = map;
			}
			// With a map, the list is rebuilt and the recommendation rechecked, since membership
			// in the collection decides pinning; while inactive only mCurrentKey changes.
			if (isActivite() && map != null) {
				showCollectMusicList();
				checkButtonIndex();
			} else if (isActivite()) {
				mKeyChannels.clear();
				mCustomAdapter.setData(mKeyChannels);
			}
		}
	}

	private void showCollectMusicList() {
		// mKeyChannels receives the same Channel references as mCurrentKey, so the overwrites
		// below change the key's channels too.
		mKeyChannels.clear();
		mKeyChannels.addAll(mCurrentKey.getKeyMusicLists());
		mCustomAdapter.setData(mKeyChannels);
		// Skipped when nobody is logged in (user id 0 or less); only lists created by the
		// logged-in user are refreshed from the activity's collected copy.
		if (mKeyChannels.size() > 0 && mActivity.getLoginUserId() > 0) {
			for (Channel channel : mKeyChannels) {
				if (channel.mCreateUid == mActivity.getLoginUserId()) {
					Channel userChannel = ((DaldatecActivity) getActivity())
							.getCollectedChannel(channel);
					if (userChannel != null) {
						channel.mItems.clear();
						channel.mItems.addAll(userChannel.mItems);
						// The count is taken from the copied items so count and items agree.
						channel.mMusicCount = userChannel.mItems.size();
						channel.mListImage = userChannel.mListImage;
						channel.mMidImage = userChannel.mMidImage;
					}
				}
			}
		}
		// Tag names come from the key, shown through setRadioTagsTextView.
		setRadioTagsTextView(mCurrentKey.mDeviceTagName);
	}

	private void initTitle() {
		// The base title bar is hidden; this layout's own back, edit and recommend controls are
		// wired instead.
		setTitleVisibility(false);
		// mIndex must be 1 to 6 here, since channelImg has six entries.
		getView().findViewById(R.id.iv_channel).setBackgroundResource(channelImg[mIndex - 1]);
		getView().findViewById(R.id.radio_edit).setOnClickListener(mRadioEditListener);
		getView().findViewById(R.id.title_back_btn).setOnClickListener(mRadioClickListener);
		getView().findViewById(R.id.radio_recommend).setOnClickListener(
				mRadioRecommendClickListener);
	}

	private void initView(View root) {
		mEmptyView = root.findViewById(R.id.empty_view);
		mEmptyView.findViewById(R.id.iv_intosq).setOnClickListener(mIntoSqListener);
		mDeleteAllView = root.findViewById(R.id.rl_deleteall);
		mRadioTagsView = (TextView) root.findViewById(R.id.tagname);
		View titleView = root.findViewById(R.id.rl_title);
		// Tapping the title opens TagFragment for this key.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TagFragment fragment = TagFragment.getTagFragment(mIndex);
				goToWithOutPlayViewFragment(fragment);
			}
		});

		// The strip lives in a separately inflated header that is added to the vertical list, so
		// it scrolls together with the collected rows.
		View head = View.inflate(mActivity, R.layout.radio_head, null);
		horizontalListview = (HListView) head.findViewById(R.id.listview);
		horizontalListview.setDividerWidth((int) getResources().getDimension(
				R.dimen.hlistview_item_divider));
		// Extra header and footer views pad both ends of the strip.
		horizontalListview.addHeaderView(new ListHHeaderView(getActivity()));
		horizontalListview.addFooterView(new ListHTopView(getActivity()));
		horizontalListview.setSelector(R.color.transparent);
		horizontalListview.setAdapter(mHListAdapter);
		mProgressView = head.findViewById(R.id.progressBar);
		mLoadingView = (RelativeLayout) head.findViewById(R.id.iv_pulltoloading);
		// The spinner fades in until the first recommendation answer hides it.
		showProgressBar(true, true);

		mRefreshableView = (TFPullToRefreshListView) root.findViewById(R.id.lv_channel);
		mRefreshableView.setPullRefreshEnabled(true);
		// Only pull-down is enabled; onPullUpToRefresh is empty.
		mRefreshableView.setScrollLoadEnabled(false);
		mRefreshableView.setOnRefreshListener(onRefreshListener);
		ListView listView = mRefreshableView.getRefreshableView();
		mCustomAdapter = new RadioCustomAdpater(getActivity());
		listView.setOnScrollListener(mCustomAdapter);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin));
		// The header is added as not selectable, so taps on it do not become list clicks.
		listView.addHeaderView(head, null, false);
		View v = mActivity.getLayoutInflater().inflate(R.layout.radio_footer, null);
		TextView footer = (TextView) v.findViewById(R.id.tv_footer);
		footer.setText(getResources().getString(R.string.radiohint));
		listView.addFooterView(v, null, false);
		listView.setAdapter(mCustomAdapter);
	}

	/**
	 * 推荐频道下拉刷新listener
	 */
	private OnRefreshListener<ListView> onRefreshListener = new OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			// Hides the empty hint, shows the spinner only when the strip is empty, then forces a
			// reload.
			showLoadingView(false);
			if (mHListAdapter.getCount() == 0) {
				showProgressBar(true, true);
			}
			getHListVeiwdata(true);
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
		}

	};

	private View.OnClickListener mRadioEditListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The editor gets the live mKeyChannels list and the current key.
			EditSongFragment songFragment = new EditSongFragment(mKeyChannels,
					R.string.alreadycollect, mCurrentKey);
			goToWithOutPlayViewFragment(songFragment);
		}
	};

	/**
	 * title栏点击事件
	 */
	private OnClickListener mRadioClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back_btn:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 电台推荐点击事件
	 */
	private OnClickListener mRadioRecommendClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A ButtonEnableTask for the tapped view is posted to run 500 ms later.
			v.postDelayed(new ButtonEnableTask(v), 500);
			// Without a configuration only a toast appears; otherwise this key's digit is read and
			// the dialog opens with it. Example: keyRecommend "0102" and mIndex 2 read position 1,
			// value 1.
			if (mBaseDeviceInfo == null) {
				showSuccessToast(getString(R.string.radio_recommend_operate_only_local_text));
			} else {
				int value = getValueFromString(mBaseDeviceInfo.keyRecommend, mIndex);
				RadioRecommendDialog dialog = new RadioRecommendDialog(value, mRecommendListener);
				dialog.show(getChildFragmentManager(), "dialog");
			}

		}
	};

	/**
	 * 电台推荐dialog回调
	 */
	private RadioRecommendDialog.RadioRecommendCallback mRecommendListener = new RadioRecommendDialog.RadioRecommendCallback() {
		@Override
		public void onResult(int value) {
			// Writes the chosen digit at position mIndex - 1, stores the string locally, then
			// sends it. Example: "0102", mIndex 3, value 1 gives "0112".
			String newValue = setValueToString(mBaseDeviceInfo.keyRecommend, mIndex, value);
			mBaseDeviceInfo.keyRecommend = newValue;
			doHttpKeyRecommendStatusCommend(newValue);
		}
	};

	/**
	 * 我的私趣listener
	 */
	private View.OnClickListener mIntoSqListener = new OnClickListener() {
		// Clears the root fragments and switches the main fragment's image to 1.
		@Override
		public void onClick(View v) {
			((MainActivity) mActivity).clearAllRootViewFragment();
			((MainActivity) mActivity).getMainFragment().imageChange(1);
		}
	};

	/**
	 * 增加子View的点击事件
	 */
	private RadioItemLayoutListener itemlistener = new RadioItemLayoutListener() {
		@Override
		public void onChannelClick(Channel channel) {
			// ChannelFragment receives the key index as mCurrentKey.mKeyindex - 1.
			ChannelFragment fragment = ChannelFragment.getChannelFragment(mCurrentKey.mKeyindex - 1,
					channel);
			goToNextFragment(fragment);
		}

		@Override
		public void onPlayClick(Channel channel) {
			// Tapping play on the channel already playing pauses it; any other case plays the
			// converted channel on button mIndex - 1.
			if (channel.equals(mCurrentChannel) && mIsPlaying) {
				pause();
			} else {
				playButtonMusicList(mIndex - 1, PlayerConvertUtil.convertFromMusicList(channel));
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onKeyChange(String mac, int keyIndex) {
		// Only events for this page's MAC and key count; both the collected map and the
		// recommendations reload, unforced. mac must not be null.
		if (mac.equals(macAdd) && mIndex == keyIndex) {
			getCollectMusicList();
			getHListVeiwdata(false);
		}
	}

	/**
	 * flag chooses visible or gone; isAnim chooses a fade or clearing any running animation.
	 * Visibility is set right after the animation starts.
	 */
	private void showProgressBar(boolean flag, boolean isAnim) {
		if (flag) {
			if (isAnim) {
				mProgressView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			} else {
				mProgressView.clearAnimation();
			}
			mProgressView.setVisibility(View.VISIBLE);
		} else {
			if (isAnim) {
				mProgressView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_out));
			} else {
				mProgressView.clearAnimation();
			}
			mProgressView.setVisibility(View.GONE);
		}
	}

	private void showLoadingView(boolean flag) {
		if (flag) {
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each row carries its own edit/recommend bar, visible only on position 0, above a
	 * RadioItemLayout for the channel.
	 */
	class RadioCustomAdpater extends DaldatecProjectAdapter<Channel> implements OnScrollListener {

		public RadioCustomAdpater(Context context) {
			super(context);
		}

		@Override
		public void setData(List<Channel> data) {
			super.setData(data);
			if (data == null || data.size() == 0) {
				if (mEmptyView != null) {
					mEmptyView.setVisibility(View.VISIBLE);
				}
			} else {
				if (mEmptyView != null) {
					mEmptyView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public View createViewItem(int position, View convertView) {
			Channel channel = (Channel) getItem(position);
			View deleteAllView;
			LinearLayout rootView;
			RadioItemLayout view;
			// Rows built here are LinearLayouts; a RelativeLayout convertView is not reused and a
			// new row is inflated.
			if (convertView == null || convertView instanceof RelativeLayout) {
				rootView = (LinearLayout) View.inflate(mActivity, R.layout.radiofragment_item,
						null);
				deleteAllView = rootView.findViewById(R.id.rl_deleteall);
				rootView.findViewById(R.id.radio_edit).setOnClickListener(mRadioEditListener);
				rootView.findViewById(R.id.radio_recommend).setOnClickListener(
						mRadioRecommendClickListener);
				view = new RadioItemLayout(getActivity());
				view.setListener(itemlistener);
				rootView.addView(view);
				// The item layout is kept as the plain tag and the bar under key
				// R.id.rl_deleteall, so recycled rows need no lookups.
				rootView.setTag(view);
				rootView.setTag(R.id.rl_deleteall, deleteAllView);
			} else {
				rootView = (LinearLayout) convertView;
				view = (RadioItemLayout) convertView.getTag();
				deleteAllView = (View) convertView.getTag(R.id.rl_deleteall);
			}
			view.setCustromData(channel);
			// Only the row equal to mCurrentChannel shows the playing state, and only while
			// mIsPlaying is true.
			if (channel.equals(mCurrentChannel) && mIsPlaying) {
				view.updatePlayStateView(true);
			} else {
				view.updatePlayStateView(false);
			}
			// The bar sits on the first row; onSetVisibility swaps it with the floating copy as
			// the list scrolls.
			if (position == 0) {
				deleteAllView.setVisibility(View.VISIBLE);
			} else {
				deleteAllView.setVisibility(View.GONE);
			}
			return rootView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (view instanceof ListView) {
				onSetVisibility(firstVisibleItem);
			}
		}

		/**
		 * The argument is the first visible position, with the strip header at 0. While the header
		 * shows and the fragment is active the floating bar is hidden; otherwise it is shown.
		 */
		public void onSetVisibility(int visibility) {
			if (visibility < 1 && isActivite()) {
				mDeleteAllView.setVisibility(View.GONE);
			} else {
				mDeleteAllView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Strip adapter reading mRecommendChannels directly; every item id is 0.
	 */
	private BaseAdapter mHListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mRecommendChannels.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecommendChannels == null ? null : mRecommendChannels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Channel channel = (Channel) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.horizontalview_item, null);
				// The listener is set once per new view and reads the position from the tag set on
				// every bind, so recycled views open the right channel.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						Channel channel = mRecommendChannels.get(position);
						ChannelFragment fragment = ChannelFragment.getChannelFragment(channel);
						goToNextFragment(fragment);
					}
				});
			}
			((SimpleTouchDragView) convertView).setChannel(channel);
			convertView.setTag(position);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			View statusimage = convertView.findViewById(R.id.status_image);
			// The running recommendation is marked by list id and source, the same as pinning.
			if (mIsRecommeandRun && mRecommendList != null
					&& mRecommendList.getListId() == channel.getListId()
					&& mRecommendList.getListSrc() == channel.getListSrc()) {
				statusimage.setVisibility(View.VISIBLE);
			} else {
				statusimage.setVisibility(View.GONE);
			}
			title.setText(channel.getListName());
			// The strip shows each channel's mMidImage.
			mImageLoader.loadSmallImage(image, channel.mMidImage);

			return convertView;
		}
	};

	/**
	 * 状态改变监听
	 */
	@Override
	public void onPlayStateChange(int state) {
		// mCurrentChannel is refreshed first. INTERNET, PREPARED, PLAYING and TRANSITIONING count
		// as playing. The collected rows redraw only on a flag change or a channel switch.
		isCurrentListUpdate();
		boolean isPlaying = false;
		if (state == PlayState.INTERNET.ordinal() || state == PlayState.PREPARED.ordinal()
				|| state == PlayState.PLAYING.ordinal()
				|| state == PlayState.TRANSITIONING.ordinal()) {
			isPlaying = true;
		}

		if (mCurrentChannel != null) {
			if (isPlaying != mIsPlaying || mIsChangeList) {
				mIsPlaying = isPlaying;
				mCustomAdapter.notifyDataSetChanged();
			}
		} else {
			if (mIsPlaying) {
				mIsPlaying = false;
				mCustomAdapter.notifyDataSetChanged();
			}
		}
		// When playback stops, the mark is dropped and the strip redraws only if one was shown;
		// the pinned channel stays first. While playing without a mark, checkButtonIndex
		// re-evaluates.
		if (!isPlaying) {
			mRecommendList = null;
			if (mIsRecommeandRun) {
				mIsRecommeandRun = false;
				mHListAdapter.notifyDataSetChanged();
			}
		} else {
			if (!mIsRecommeandRun) {
				checkButtonIndex();
			}
		}
	}

	@Override
	public void onPlayListChange() {
		// A new play list can change the matched collected row and the button, so both are
		// rechecked.
		super.onPlayListChange();
		checkMusicList();
		checkButtonIndex();
	}

	private void checkButtonIndex() {
		boolean isPlaying = isPlaying();
		// This page counts only when the player's button equals mIndex - 1, e.g. button 2 for
		// mIndex 3.
		int buttonIndex = getButtonIndex();
		PlayList current = getPlayList();
		boolean isCurrentIndex = false;

		if (buttonIndex == mIndex - 1) {
			isCurrentIndex = true;
		}
		// Reset first so any failing condition below clears the mark; the strip redraws in every
		// case.
		mIsRecommeandRun = false;
		if (isPlaying && current != null && isCurrentIndex) {
			mRecommendList = PlayerConvertUtil.convertFromPlayListNoItem(current);
			// A list already collected sets mRecommendList but stays unmarked; only a
			// non-collected one is pinned, in the same way as getHListVeiwdata.
			boolean isInCollectLists = isChannelInArrayList(mRecommendList, mKeyChannels);
			if (!isInCollectLists) {
				mIsRecommeandRun = true;
				Channel isFindChannel = null;
				for (int i = 0; i < mRecommendChannels.size(); i++) {
					Channel channel = mRecommendChannels.get(i);
					if (channel.getListId() == mRecommendList.getListId()
							&& channel.getListSrc() == mRecommendList.getListSrc()) {
						isFindChannel = channel;
					}
				}
				if (isFindChannel != null) {
					mRecommendChannels.remove(isFindChannel);
					mRecommendChannels.add(0, isFindChannel);
				} else {
					mRecommendChannels.add(0, mRecommendList);
				}

			}
		} else {
			mRecommendList = null;
		}
		mHListAdapter.notifyDataSetChanged();
	}

	/**
	 * 频道是否在收藏里
	 */
	private boolean isChannelInArrayList(Channel target, List<Channel> lists) {
		// Matches by list id and source only, while isCurrentListUpdate also compares the list
		// type.
		for (Channel channel : lists) {
			if (channel.getListId() == target.getListId()
					&& channel.getListSrc() == target.getListSrc()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查电台状态
	 */
	private void checkMusicList() {
		// Same redraw rule as onPlayStateChange, but the playing flag comes from isPlaying().
		isCurrentListUpdate();
		boolean isPlaying = isPlaying();
		if (mCurrentChannel != null) {
			if (isPlaying != mIsPlaying || mIsChangeList) {
				mIsPlaying = isPlaying;
				mCustomAdapter.notifyDataSetChanged();
			}
		} else {
			if (mIsPlaying) {
				mIsPlaying = false;
				mCustomAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 当前播放频道是否在列表中
	 */
	private boolean isCurrentListUpdate() {
		PlayList current = getPlayList();
		// The first collected channel matching the play list's id, source and type wins;
		// mIsChangeList is true only when that differs from the previous mCurrentChannel.
		if (mCurrentKey.getKeyMusicLists() != null && current != null) {
			for (int i = 0; i < mCurrentKey.getKeyMusicLists().size(); i++) {
				Channel channel = mCurrentKey.getKeyMusicLists().get(i);
				if (current.getListId() == channel.getListId()
						&& current.getListSource() == channel.getListSrc()
						&& current.getListType() == channel.getListType()) {
					if (!channel.equals(mCurrentChannel)) {
						mCurrentChannel = channel;
						mIsChangeList = true;
						return true;
					} else {
						mIsChangeList = false;
						return true;
					}
				}
			}
		}
		// No play list or no match clears both fields.
		mCurrentChannel = null;
		mIsChangeList = false;
		return false;
	}

	/**
	 * Reads the single character at index - 1 as a digit. Example: "0120" with index 3 gives 2; an
	 * empty string, an index outside the string or a non-digit gives 0.
	 */
	private static int getValueFromString(String source, int index) {
		int value = 0;
		int pos = index - 1;
		if (!TextUtils.isEmpty(source) && pos >= 0 && pos < source.length()) {
			String strValue = source.substring(pos, pos + 1);
			try {
				value = Integer.parseInt(strValue);
			} catch (Exception e) {
			}
		}
		return value;
	}

	/**
	 * source must not be null. Only the first character of value's decimal form is written; a
	 * position outside the string returns an unchanged copy.
	 */
	private static String setValueToString(String srouce, int index, int value) {
		int pos = index - 1;
		char[] charValue = srouce.toCharArray();
		if (pos >= 0 && pos < charValue.length) {
			charValue[pos] = String.valueOf(value).charAt(0);
		}
		return String.valueOf(charValue);
	}

	/**
	 * 设置电台推荐
	 */
	private void doHttpKeyRecommendStatusCommend(String value) {
		// Only Daldatec devices receive the setting; the command's success and failure callbacks do
		// nothing.
		DeviceInfo deviceInfo = getActiveDevice();
		if (deviceInfo.isDaldatecDevice()) {
			// The command is addressed by the active device's IP, port and MAC.
			DaldatecDevice daldatecDevice = new DaldatecDevice(deviceInfo.getIpAddress(),
					deviceInfo.getPort(), deviceInfo.getMacAddress());
			DeviceKeyRecommendInformation infor = new DeviceKeyRecommendInformation();
			infor.device = daldatecDevice;
			infor.keyrecommend = value;
			DeviceKeyRecommendCommand command = new DeviceKeyRecommendCommand(infor) {
				@Override
				public void success(Object token, Boolean arg) {
				}

				@Override
				public void failure(Object token, String msg) {
				}
			};
			DeviceCommandEnginer.getInstance(mActivity).execute(command);
		}
	}

	/**
	 * 标签名字
	 */
	private void setRadioTagsTextView(String tags) {
		// Comma-separated tags are joined with " | ", e.g. "pop,jazz" becomes "pop | jazz" inside
		// radio_view_str_tag; null or empty shows notype.
		if (TextUtils.isEmpty(tags)) {
			mRadioTagsView.setText(R.string.notype);
		} else {
			String content = tags.replace(",", " | ");
			mRadioTagsView.setText(String.format(mActivity.getString(R.string.radio_view_str_tag),
					content));
		}
	}
}
