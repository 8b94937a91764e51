/*
 * Home screen of the app: it inflates one layout holding a grid of six device key views, a row of
 * shortcut buttons with count labels, and a list of the user's channels, and keeps all three up to
 * date. Data arrives through callbacks from the host activity (user data, play state, active
 * device) and through async replies from the key, history and music managers; these write the
 * shared fields channels, mKeyMap, currentDevice, mCurrentChannel and mChannel, and the views are
 * then rebound. initHeader must run before any callback that touches views, which is why
 * onActivityCreated calls it first. The media scanner receiver is registered in onCreateView and
 * unregistered in onDestroyView. The fragment's own scanner broadcast leads to
 * UpdateLocalMusicTask, which merges the system's local music with the stored copy and refreshes
 * the local count.
 */
package com.daldatec.music.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.ChannelCircleNewView;
import com.daldatec.music.common.ui.ChannelPageView;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.dialog.CreateNewMusicListDialog;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.IDaldatecFragmentOpenCloseListener;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.dongting.CollectFragment;
import com.daldatec.music.fragment.dongting.CommonFragment;
import com.daldatec.music.fragment.dongting.DeviceHistoryFragment;
import com.daldatec.music.fragment.dongting.EditSongFragment;
import com.daldatec.music.fragment.dongting.ImportFragment;
import com.daldatec.music.fragment.dongting.RadioFragment;
import com.daldatec.music.fragment.guide.HomeGuide;
import com.daldatec.music.fragment.local.MainLocalMusicFragment;
import com.daldatec.music.model.DaldatecDeviceHistoryManager;
import com.daldatec.music.model.DaldatecDeviceInfo;
import com.daldatec.music.model.DaldatecDeviceKeyManager;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.data.DataBaseTool;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends DaldatecFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private DaldatecMusicApplication mApp;
	/**
	 * Six key slots in layout order; slot i shows the key whose mKeyindex is i + 1.
	 */
	private ChannelCircleNewView[] radioViews;
	private ListView listView;
	private ProjectAdapter<Channel> adapter;
	private TextView mLocalPlayerText;
	/**
	 * Device whose keys and history are shown; it stays null until onActiveDeviceChange reads it
	 * from the activity, and key fetches and the guide are skipped while it is null.
	 */
	private DeviceInfo currentDevice;

	/**
	 * Slot whose animation was last started, kept so startAnim can stop it when playback moves to
	 * another slot.
	 */
	private ChannelCircleNewView currentChannelView;

	private View iv_empty, iv_red_new, iv_local_new, iv_history_new, iv_collect_new, rl_add, tv_add;
	private View bottom, head, songView, mychannel;
	/**
	 * itemHeight is one list row's height; the list's height is set to itemHeight times the
	 * channel count so every row is laid out at once.
	 */
	private int songHeight, itemHeight, lightBlue;
	private ScrollView scrollView;
	private TextView tv_local, tv_history, tv_collect, tv_red;
	private TranslateAnimation topAnim, bottomAnim;

	/**
	 * mChannel is the channel most recently tapped for play and receives the items fetched for it;
	 * mCurrentChannel is the user's channel that matches the player's current playlist, or null.
	 */
	private Channel mChannel, mCurrentChannel;

	/**
	 * Playback state captured when mCurrentChannel was last worked out; together they decide which
	 * row shows the pause icon.
	 */
	private boolean mIsPlaying = false;

	/**
	 * A value of zero or less means no user is logged in; several buttons refuse to open while it
	 * is so.
	 */
	private long mLoginUserId;
	/**
	 * Set from outside; slot animations start only while this is true.
	 */
	private boolean mIsTopView = true;

	/**
	 * Format strings read in initHeader; showNumber formats every count with music_count, so
	 * counts can only be shown after initHeader.
	 */
	private String addcurrentdevice, music_count, redmusiccount;

	private HomeGuide homeGuide;

	/**
	 * Mirrors the persisted "key_guide_login" flag; once it is true the first-run guide is never
	 * built again.
	 */
	private boolean isLoginHide = false;

	private int lastY;

	private int listIndex;

	private View remote_device;

	private ImageUtil loader;

	private View view;

	private static final int REFRESH = 11;

	private boolean isConfigure;

	private OnPullListResultListener mPullListener;

	/**
	 * Listener notified when pulling the list has finished.
	 */
	public interface OnPullListResultListener {
		void onPullListFinished();
	}

	/**
	 * Set the special listener
	 * 
	 * @param mRefreshListener
	 *            the listener to be set
	 */
	public void setOnPullListListener(OnPullListResultListener mRefreshListener) {
		mPullListener = mRefreshListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Registers the scanner receiver on the base class's mActivity before the view exists;
		// onDestroyView undoes it, so the two calls must stay paired.
		initBroadcast();
		mApp = (DaldatecMusicApplication) getActivity().getApplication();
		isLoginHide = SharedPreferencesUtils.getBooleanValue(getActivity(), "key_guide_login");
		loader = ImageUtil.getInstance(mActivity);
		view = inflater.inflate(R.layout.home_head, null);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		// Starts the page scrolled to the top.
		scrollView.smoothScrollTo(0, 0);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Finds and wires every view, so it must come before the calls below, which write to the
		// adapter, the list and the count labels.
		initHeader();

		checkMusicList(true);
		onLoadLocalUserData();
		// Sends a scanner broadcast that the receiver registered in onCreateView can pick up,
		// which starts the local music rescan.
		sendBroadcast();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegisterReceiver();
	}

	/**
	 * Scrolls only vertically, to offset k.
	 */
	public void smoothScrollTo(int k){

			scrollView.smoothScrollTo(0, k);
	}

	public int getscrollY(){
		return  scrollView.getScrollY();
	}
	/*************************************** Header ********************************************/

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			// Pull-down asks the key manager to reload the current device's keys;
			// HomeOnGetDaldatecDeviceListener then refills the six slots. Without a device nothing
			// is requested, and pull-up does nothing.
			if (currentDevice != null) {
				DaldatecDeviceKeyManager.getInstance(getActivity()).reflushDaldatecDeviceKey(
						currentDevice.getMacAddress(), new HomeOnGetDaldatecDeviceListener());
			}
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
		}
	};

	/**
	 * Both branches end in onUpdateUserDataFromLocal: straight away when the account data is
	 * already loaded, or later from mLocalLoadListener.
	 */
	private void onLoadLocalUserData() {
		UserAccountDataManager manager = mActivity.getUserAccountDataManager();
		if (manager.isLoadingFromDatabase()) {
			// If the database is loading data
			// Add listener. when the data load finished. update information
			manager.addLocalLoadListener(mLocalLoadListener);
		} else {
			// If the database data has loaded. will synchronization the data to
			// UI
			onUpdateUserDataFromLocal();
		}

	}

	private UserAccountDataManager.OnLocalLoadListener mLocalLoadListener = new UserAccountDataManager.OnLocalLoadListener() {

		@Override
		public void onComplete() {
			onUpdateUserDataFromLocal();
		}
	};

	/**
	 * Refreshes the local, import and collect counts and reloads the channel list from the
	 * application. The login check comes last, so a logged-out user has the list just filled by
	 * onUserChannelChange cleared again.
	 */
	private void onUpdateUserDataFromLocal() {
		showLocalMusicCount();
		showImportListCount(true);
		// With true, only the counts stored in shared preferences are shown, without recounting
		// the lists.
		showCollectCount(true);
		onUserChannelChange(false);
		mLoginUserId = mActivity.getLoginUserId();
		if (mLoginUserId <= 0) {
			notLoginUser();
		}
	}


	/**
	 * Runs once per install. The flag is flipped and persisted before the guide is built, so the
	 * guide is not retried even if the delayed code never runs.
	 */
	private void isShowGuide()  {
		if (isLoginHide == false) {
			isLoginHide = !isLoginHide;
			// create Guide View in home
			SharedPreferencesUtils.keepBooleanValue(mActivity, "key_guide_login",
					isLoginHide);
			// The 2000 ms delay leaves time for layout, so the fourth slot has a real size and
			// window position when they are measured below.
			head.postDelayed(new Runnable() {
				public void run() {
					String deviceName = "";
					if (currentDevice != null) {
						deviceName = currentDevice.getName();
					}
					View bg = radioViews[3].getBgView();
					// bgWidth is given the background view's height, which HomeGuide receives as
					// its size argument.
					int bgWidth = bg.getHeight();
					int height = radioViews[3].getHeight();
					int widht = radioViews[3].getWidth();
					int[] location = new int[2];
					int[] location2 = new int[2];
					radioViews[3].getLocationInWindow(location);
					bg.getLocationInWindow(location2);
					// The fourth slot's drawing cache supplies the bitmap the guide draws over its
					// spot; onClose releases that cache again.
					radioViews[3].buildDrawingCache();
					Bitmap bitmap = radioViews[3].getDrawingCache();
					homeGuide = new HomeGuide(widht, height, location,
							location2, bgWidth, bitmap, deviceName);
					homeGuide
							.addDaldatecFragmentOpenCloseListener(new IDaldatecFragmentOpenCloseListener() {

								@Override
								public void onOpen() {
								}

								@Override
								public void onClose() {
									radioViews[3].destroyDrawingCache();
								}
							});
					goToWithOutPlayViewFragment(homeGuide);
				}
			}, 2000);
		}
	}

	/**
	 * Sizes are derived from the screen width. For example, with screenWidth 1080 and sp_song 60,
	 * bgWidth is (1080 - 60) / 3 = 340; with bw 500, bgHeight is 500 * 212 / 336 = 315 after
	 * integer division.
	 */
	private void initHeader() {
		int bgWidth = (DaldatecMusicApplication.screenWidth - (int) getResources().getDimension(R.dimen.sp_song)) / 3;
		int bw = (DaldatecMusicApplication.screenWidth - (int) getResources()
				.getDimension(R.dimen.bt_sp_width)) / 2;
		int bgHeight = bw * 212 / 336;
		addcurrentdevice = getString(R.string.addcurrentdevice);
		redmusiccount = getString(R.string.redmusiccount);
		music_count = getString(R.string.music_count);
		itemHeight = (int) getResources().getDimension(R.dimen.my_song);

		View contentView = view;

		remote_device = contentView.findViewById(R.id.rl_remote);

		mLocalPlayerText = (TextView) contentView.findViewById(R.id.local_player_text);
		rl_add = contentView.findViewById(R.id.rl_add);
		tv_add = contentView.findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);

		head = contentView.findViewById(R.id.ll_device_bg);
		bottom = contentView.findViewById(R.id.bottom);
		// Two slot rows plus spacing; with bgWidth 340 and sp_height 40 this gives 720.
		songHeight = bgWidth * 2 + (int) getResources().getDimension(R.dimen.sp_height);
		mychannel = contentView.findViewById(R.id.mychannel);

		ChannelCircleNewView radio1 = (ChannelCircleNewView) head
				.findViewById(R.id.radio1);
		ChannelCircleNewView radio2 = (ChannelCircleNewView) head
				.findViewById(R.id.radio2);
		ChannelCircleNewView radio3 = (ChannelCircleNewView) head
				.findViewById(R.id.radio3);
		ChannelCircleNewView radio4 = (ChannelCircleNewView) head
				.findViewById(R.id.radio4);
		ChannelCircleNewView radio5 = (ChannelCircleNewView) head
				.findViewById(R.id.radio5);
		ChannelCircleNewView radio6 = (ChannelCircleNewView) head
				.findViewById(R.id.radio6);

		radioViews = new ChannelCircleNewView[]{radio1, radio2, radio3, radio4,
				radio5, radio6};

		// Each slot learns its own index 0..5 before any key data arrives.
		for (int i = 0; i < 6; i++) {
			radioViews[i].initData( i);
		}

		View bt_red = contentView.findViewById(R.id.bt_red);
		View bt_local = contentView.findViewById(R.id.bt_local);
		View bt_collect = contentView.findViewById(R.id.bt_collect);
		View bt_create = contentView.findViewById(R.id.bt_create);
		iv_red_new = contentView.findViewById(R.id.iv_red_new);
		iv_local_new = contentView.findViewById(R.id.iv_local_new);
		iv_history_new = contentView.findViewById(R.id.iv_history_new);
		iv_collect_new = contentView.findViewById(R.id.iv_collect_new);
		// The four shortcut buttons share onClick, which tells them apart by view id.
		View[] bts = {bt_red, bt_local, bt_collect, bt_create};
		for (int i = 0; i < bts.length; i++) {
			bts[i].setOnClickListener(this);

		}
		contentView.findViewById(R.id.iv_edit).setOnClickListener(this);
		contentView.findViewById(R.id.iv_create_channel)
				.setOnClickListener(this);
		tv_red = (TextView) contentView.findViewById(R.id.red_count);
		tv_collect = (TextView) contentView.findViewById(R.id.collect_count);
		tv_local = (TextView) contentView.findViewById(R.id.local_count);
		tv_history = (TextView) contentView.findViewById(R.id.create_count);

		iv_empty = contentView.findViewById(R.id.iv_empty);

		listView = (ListView) view.findViewById(R.id.listView);
		// The adapter is built on the channels list itself, so changing channels and then calling
		// notifyDataSetChanged is how the list is refreshed.
		adapter = new ProjectAdapter<>(channels);
		adapter.setOnBindingListener(binding);
		listView.setAdapter(adapter);
		adapter.setEnabled(true);
		listView.setOnItemClickListener(this);
	}

	/*************************************** channel title ********************************************/

	ProjectAdapter.OnBindingListener binding = new ProjectAdapter.OnBindingListener(){

		@Override
		public View OnBinding(final int position, View convertView) {
			MyChannelPlayOnClickListener listener = null;
			HodlerView holder;
			Channel channel = channels.get(position);
			if (convertView == null) {
				holder = new HodlerView();
				listener = new MyChannelPlayOnClickListener();
				convertView = View.inflate(mActivity, R.layout.channel_list_item, null);
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_channel_image);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_channel_name);
				holder.tv_music_count = (TextView) convertView.findViewById(R.id.tv_music_count);
				holder.iv_play = convertView.findViewById(R.id.iv_channel_play);
				holder.iv_play.setOnClickListener(listener);

				convertView.setTag(holder);
				// A keyed tag needs a resource id as its key; the play button's view id serves as
				// that key, and the recycled branch reads the listener back with the same key.
				convertView.setTag(holder.iv_play.getId(), listener);
			} else {
				holder = (HodlerView) convertView.getTag();
				listener = (MyChannelPlayOnClickListener) convertView.getTag(holder.iv_play.getId());
			}

			listener.setChannel(channel);
			loader.loadImage(holder.iv_image, channel.mListImage);
			holder.tv_name.setText(channel.mListName);
			showNumber(holder.tv_music_count, channel.mMusicCount);

			// Only the row for the channel the player is currently on shows the pause icon, and
			// only while playback was running at the last check.
			if (channel.equals(mCurrentChannel) && mIsPlaying) {
				holder.iv_play.setBackgroundResource(R.drawable.btn_song_pause);
			} else {
				holder.iv_play.setBackgroundResource(R.drawable.btn_song_play);
			}
			return convertView;
		}
	};

	/**
	 * Clear the channel list when no user is logged in
	 */
	public void notLoginUser() {
		// Marks the user as logged out and empties the list; with zero channels the list height
		// becomes 0 and the empty image shows.
		mLoginUserId = -1;
		channels.clear();
		iv_empty.setVisibility(View.VISIBLE);
		listView.getLayoutParams().height = itemHeight * channels.size();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onUserInforUpdate() {
		// Only the logged-out case is handled here; a logged-in user keeps the current list until
		// the next data callback.
		mLoginUserId = mActivity.getLoginUserId();
		if (mLoginUserId <= 0) {
			notLoginUser();
		}
	}

	@Override
	public void onUserDataUpdate() {
		if (isActivite()) {
			LogUtil.d("HomeFragment \u93c7\u5b58\u67ca\u9422\u3126\u57db\u9428\u52ec\u669f\u93b9\ue1bb\u4fca\u93ad\ue218\ufffd\u9286\u4f75\ufffd");
			showCollectCount();
			onUserChannelChange(false);
		}
	}

	public void setSelection() {
	}

	/**
	 * Stops any animation on the key grid before hiding it, and shows the add-device prompt in its
	 * place.
	 */
	public void updateAddNewDeviceView() {
		if (isActivite()) {
			head.clearAnimation();
			head.setVisibility(View.INVISIBLE);
			rl_add.setVisibility(View.VISIBLE);
		}
	}

	public void updateCurrentDeviceChannels() {
		// Needs both a device and an attached activity. Showing the grid is also where the
		// first-run guide may be started.
		if (currentDevice != null && mActivity != null) {
			head.clearAnimation();
			head.setVisibility(View.VISIBLE);
			rl_add.setVisibility(View.GONE);
			isShowGuide();
		}
	}

	public void upGuideDeviceName(String deviceName) {
		if (homeGuide != null) {
			homeGuide.upGuideDeviceName(deviceName);
		}
	}

	private void showRedNew(View v, int visibility) {
		v.setVisibility(visibility);
	}

	@Override
	public void onUserChannelChange(boolean isNewAdd) {
		// The channel list is reloaded even when not active; only the count label waits for
		// isActivite. isNewAdd is not used here.
		notifyChange(mApp.getUserCommonMusicList());
		if (isActivite()) {
			showCollectCount();
		}
	}

	@Override
	public void onUserRedMusicChange(boolean isNewAdd) {
		if (isActivite()) {
			if (isNewAdd) {
				setRedMusicPoint(View.VISIBLE);
			}
			showCollectCount();
		}
	}

	@Override
	public void onUserLocalMusicChange() {
		super.onUserLocalMusicChange();
		showLocalMusicCount();
	}

	@Override
	public void onUserRedSoundChange(boolean isNewAdd) {
		if (isActivite()) {
			if (isNewAdd) {
				setRedMusicPoint(View.VISIBLE);
			}
			showCollectCount();
		}
	}

	@Override
	public void onUserBroadCastChange(boolean isNewAdd) {
		if (isActivite()) {
			if (isNewAdd) {
				setRedMusicPoint(View.VISIBLE);
			}
			showCollectCount();
		}
	}

	@Override
	public void onHistoryMusicChange(String address, boolean isNewAdd) {
		if (isActivite()) {
			if (isNewAdd) {
				setHistoryMusicPoint(View.VISIBLE);
			}
			showHistoryMusicCount();
		}
	}

	private void showImportListCount(boolean isFromShared) {
		// The import label always shows 0; the argument plays no part.
		showNumber(tv_collect, 0);
	}

	private void showRedMusicCount() {
		// Shows the red list's size and stores it under "count_redmusic", one of the two keys that
		// showCollectCount(true) adds up.
		Channel redChannel = mApp.getRedMusicList();
		if (redChannel != null) {
			showNumber(tv_red, redChannel.mItems.size());
			SharedPreferencesUtils.keepIntValue(mActivity, "count_redmusic",
					redChannel.mItems.size());
		}
	}

	private void showLocalMusicCount() {
		// This stored count is written by UpdateLocalMusicTask after each rescan.
		int sum = SharedPreferencesUtils.getIntValue(getActivity(),
				"count_localmusic");
		
		showNumber(tv_local, sum);
	}

	private void showHistoryMusicCount() {
		DeviceInfo device = getActiveDevice();
		DaldatecDeviceHistoryManager manger = DaldatecDeviceHistoryManager
				.getInstance(mActivity);
		// The count arrives asynchronously, so the label is written only if the fragment is still
		// active by then.
		manger.getDeviceHistoryCountAsync(device.getMacAddress(),
				new DaldatecDeviceHistoryManager.OnGetDeviceHistoryCountListener() {

					@Override
					public void onGetDeviceHistoryCount(String mac,
							int historyCount) {
						if (isActivite()) {
							showNumber(tv_history, historyCount);
						}
					}
				});
	}

	private void showCollectCount(boolean isFromShared) {
		// Shows the sum of the two stored counts at once, for example 3 + 5 = 8. Unless
		// isFromShared is true, it then recounts live, which overwrites the label and
		// "count_redsound".
		int redMusicCount = SharedPreferencesUtils.getIntValue(getActivity(),
				"count_redmusic");
		int redSoundCount = SharedPreferencesUtils.getIntValue(getActivity(),
				"count_redsound");
		showNumber(tv_red, redSoundCount + redMusicCount);
		if (!isFromShared) {
			showCollectCount();
		}
	}

	private void showCollectCount() {
		// Adds up red music items, album channels found in the common list, red sound items and
		// broadcast lists; for example 4 + 2 + 3 + 1 = 10. Any source that is null adds nothing.
		int sum = 0;
		Channel redChannel = mApp.getRedMusicList();

		List<Channel> ablum = UserAccountDataManager
				.getInstance(getActivity()).getUserCommonMusicList();
		List<Channel> albumChannels = CollectFragment.findAlbumChannel(ablum);

		Channel redSoud = mActivity.getRedSoundList();

		List<Channel> broadCast = UserAccountDataManager
				.getInstance(getActivity()).getUserBroadcastMusicList();

		if (redChannel != null) {
			sum += redChannel.mItems.size();
		}
		if (albumChannels != null) {
			sum += albumChannels.size();
		}

		if (redSoud != null) {
			sum += redSoud.getItems().size();
		}
		if (broadCast != null) {
			sum += broadCast.size();
		}
		// The total is stored under "count_redsound", which showCollectCount(true) reads back.
		SharedPreferencesUtils.keepIntValue(mActivity, "count_redsound",
				sum);
		showNumber(tv_red, sum);
	}

	public void showNumber(TextView view, int number) {
		// music_count must contain one integer placeholder for the number.
		String text = String.format(music_count, number);
		view.setText(text);
	}

	public void showNumber(TextView view, String number, String number2) {

	}

	/**
	 * Notify the data has changed
	 */
	private void notifyChange(List<Channel> mChannelList) {
		// Copies the given list into channels; null or empty leaves channels empty and shows the
		// empty image. For example, 3 channels with itemHeight 120 give a list height of 360.
		if (mChannelList != null && mChannelList.size() > 0) {
			channels.clear();
			channels.addAll(mChannelList);
			iv_empty.setVisibility(View.GONE);
		} else {
			channels.clear();
			iv_empty.setVisibility(View.VISIBLE);
		}
		listView.getLayoutParams().height = itemHeight * channels.size();
		adapter.notifyDataSetChanged();
	}

	/********************************** Data *************************************************/

	// device key map
	public List<DeviceKeyMap> mKeyMap = new ArrayList<DeviceKeyMap>();

	/**
	 * Backing list of the adapter; only notifyChange and notLoginUser replace its contents.
	 */
	private List<Channel> channels = new ArrayList<Channel>();

	private void getKeyMap() {
		// Without a device the request is only logged; otherwise the reply arrives in
		// HomeOnGetDaldatecDeviceListener.
		if (currentDevice == null) {
			LogUtil.e("getKeyMap Current Device Is Null.................");
		} else {
			DaldatecDeviceKeyManager.getInstance(mActivity).getDaldatecDeviceKeyAsync(
					currentDevice.getMacAddress(), new HomeOnGetDaldatecDeviceListener());
		}
	}

	@Override
	public void onKeyChange(String address, int key) {
		if (currentDevice != null) {
			DaldatecDeviceKeyManager.getInstance(mActivity).getDaldatecDeviceKeyMapAsync(
					currentDevice.getMacAddress(), key,
					new HomeOnGetDaldatecDeviceKeyMapListener());
		}
	}

	/**
	 * A listener of getting daldatec device key map
	 *
	 */
	private class HomeOnGetDaldatecDeviceKeyMapListener implements
			DaldatecDeviceKeyManager.OnGetDaldatecDeviceKeyMapListener {

		@Override
		public void onGetDaldatecDeviceKeyMap(String address, DeviceKeyMap deviceKey) {
			if (isActivite() && deviceKey != null) {
				// Key numbers start at 1 and slots at 0, so key 3 updates slot 2. A key that lies
				// beyond the current list size is dropped without a change.
				int index = deviceKey.mKeyindex - 1;
				if (mKeyMap != null && mKeyMap.size() > index) {
					mKeyMap.set(index, deviceKey);
					radioViews[index].setData(mKeyMap.get(index), index);
					radioViews[index].setOnIntoListener(intoListener);
				}
			}
		}
	}

	/********************************************* data init **************************************/
	/**
	 * Get Daldatec Device listener
	 *
	 */
	private class HomeOnGetDaldatecDeviceListener implements
			DaldatecDeviceKeyManager.OnGetDaldatecDeviceListener {

		@Override
		public void onGetDaldatecDevice(DaldatecDevice device) {
			// A reply counts only if its error code is 0 and its MAC matches the current device,
			// so a late reply for a device the user has already left is ignored.
			if (device != null && device.getErrorCode() == 0
					&& currentDevice != null
					&& currentDevice.getMacAddress().equals(device.getDeviceMac())) {
				mApp.setCurrentDaldatecDevice(device);
				mKeyMap = device.mKeyMap;
				setDataToItem();

			} else {
				LogUtil.e("onGetDaldatecDevice Key Map .No Data............");
			}
		}
	}

	/**
	 * Puts each entry into the slot given by its key number. For example, entries for keys 2 and 5
	 * land in slots 1 and 4 and the other four slots get null. The list is rewritten in place,
	 * always six long, and then bound to the six slots.
	 */
	public void setDataToItem0() {
		if (mKeyMap != null) {
			List<DeviceKeyMap> DataList = new ArrayList<DeviceKeyMap>();
			for (int i = 0; i < 6; i++) {
				DataList.add(null);
			}
			int size = mKeyMap.size();
			for (int i = 0; i < size; i++) {
				DeviceKeyMap deviceKey = mKeyMap.get(i);
				if (deviceKey != null)
					DataList.set(deviceKey.mKeyindex - 1, deviceKey);
			}
			mKeyMap.clear();
			mKeyMap.addAll(DataList);
			for (int i = 0; i < mKeyMap.size(); i++) {
				radioViews[i].setData(mKeyMap.get(i), i);
				radioViews[i].setOnIntoListener(intoListener);
			}
		}
	}

	/**
	 * Unlike setDataToItem0, this binds entries in list order and assumes list position already
	 * equals slot. A null list empties all six slots.
	 */
	public void setDataToItem() {
		if (mKeyMap != null) {
			LogUtil.e("setDataToItem mKeyMap!=null");
			for (int i = 0; i < mKeyMap.size(); i++) {
				radioViews[i].setOnIntoListener(intoListener);
				radioViews[i].setData(mKeyMap.get(i), i);
			}

		} else {
			LogUtil.e("setDataToItem mKeyMap==null");
			for (int i = 0; i < 6; i++) {
				radioViews[i].setData(null, i);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			LogUtil.d("HomeFragment setUserVisibleHint. true");
		} else {
			LogUtil.d("HomeFragment setUserVisibleHint. false");
		}
	}

	/**
	 * The right button confirms: isDelete chooses between deleting the channel and cancelling its
	 * collection. The left button only closes the dialog.
	 */
	private void showDialog(final boolean isDelete, int resource, final Channel channel) {
		CommonDialog mDialog = CommonDialog.newInstance(getActivity(), getString(resource),
				getString(R.string.btn_cancel), getString(R.string.btn_confirm));
		mDialog.isShowIcon(false);
		mDialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog mDialog) {
				mDialog.dismiss();
				if (isDelete) {
					mActivity.deleteChannel(channel, null);
				} else {
					mActivity.cancelCollect(channel, null);
				}

			}

			@Override
			public void onLeftBtnClick(Dialog mDialog) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Every click, handled or not, schedules ButtonEnableTask on the clicked view to run 500
		// ms later.
		v.postDelayed(new ButtonEnableTask(v), 500);
		switch (v.getId()) {
		case R.id.iv_edit:

			// The edit screen opens only when there are channels; otherwise a toast says there are
			// none.
			if (channels.size() > 0) {
				EditSongFragment efragment = new EditSongFragment(channels,
						R.string.mychannel,null);
				goToWithOutPlayViewFragment(efragment);
			} else {
				Toast.makeText(getActivity(), getString(R.string.nochannel),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tv_add:
			mActivity.showDeviceConfigure(true);
			break;
		case R.id.bt_red:

			// Not logged in: a toast is shown and the break inside the if leaves the switch
			// without opening anything.
			if (mLoginUserId <= 0) {
				Toast.makeText(getActivity(),
						getString(R.string.notloggedin), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Clears the red dot before opening the collect screen.
			setRedMusicPoint(View.GONE);
			CollectFragment collectfragment = new CollectFragment();
			goToNextFragment(collectfragment);
			break;
		case R.id.bt_local:
			setLocalPoint(View.GONE);
			MainLocalMusicFragment fragment = new MainLocalMusicFragment();
			goToNextFragment(fragment);
			break;
		case R.id.bt_create:
			setHistoryMusicPoint(View.GONE);
			DeviceHistoryFragment historyFragment = new DeviceHistoryFragment();
			goToNextFragment(historyFragment);
			break;
		case R.id.bt_collect:

			if (mLoginUserId <= 0) {
				Toast.makeText(getActivity(),
						getString(R.string.error_notloggedin), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			ImportFragment importfragment = new ImportFragment();
			goToNextFragment(importfragment);
			break;
		case R.id.iv_create_channel:
			if (mLoginUserId <= 0) {
				Toast.makeText(getActivity(),
						getString(R.string.notloggedin), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			CreateNewMusicListDialog dialog = CreateNewMusicListDialog
					.newInstance();
			dialog.show(getFragmentManager(), "dialog");
			break;
		default:
			break;
		}
	}

	View.OnClickListener roClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both edit ids open the create-list dialog, but only for a logged-in user.
			switch (v.getId()) {
			case R.id.iv_edit:
			case R.id.tv_edit:
				if (mLoginUserId <= 0) {
					Toast.makeText(getActivity(),
							getString(R.string.notloggedin), Toast.LENGTH_SHORT)
							.show();
					break;
				}
				CreateNewMusicListDialog dialog = CreateNewMusicListDialog
						.newInstance();
				dialog.show(getFragmentManager(), "dialog");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Slots are 0-based but RadioFragment gets the key number, so slot 0 opens key 1. Nothing
	 * opens without key data for that slot or without a device.
	 */
	private void inToRodio(int index) {
		if (mKeyMap != null && mKeyMap.size() > index
				&& currentDevice != null) {
			DeviceKeyMap deviceKeyMap = mKeyMap.get(index);
			RadioFragment radioFragment = RadioFragment.getChannelFragment(
					deviceKeyMap, (index + 1), currentDevice.getMacAddress(), false);
			goToNextFragment(radioFragment);
		}
	}

	ChannelCircleNewView.OnIntoListener intoListener = new ChannelCircleNewView.OnIntoListener() {

		@Override
		public void onClickInto(int index) {
			inToRodio(index);
		}

	};

	public void showChannelDialog() {
	}

	ChannelPageView.OnButtonListener mChannelViewButtonListener = new ChannelPageView.OnButtonListener() {
		@Override
		public void onClickDelete(Channel channel) {
			// List type 1 asks to delete the channel, type 4 asks to cancel the collection; any
			// other type does nothing.
			switch (channel.mListType) {
			case 1:
				showDialog(true, R.string.deletechannel, channel);
				break;
			case 4:
				showDialog(false, R.string.cancelollect, channel);
				break;
			}
		}

		@Override
		public void onClickView(Channel channel) {
			// Type 1 lists open CommonFragment; every other type opens ChannelFragment.
			if (channel.mListType != 1) {
				ChannelFragment fragment = ChannelFragment
						.getChannelFragment(channel);
				goToNextFragment(fragment);
			} else {
				CommonFragment fragment = CommonFragment.getChannelFragment(channel);
				goToNextFragment(fragment);
			}
		}

	};

	ChannelCircleNewView.OnLongClickIntoListener channellongClickListener = new ChannelCircleNewView.OnLongClickIntoListener() {
		@Override
		public void onLongClickInto(int index) {
			// Same checks as inToRodio, but it calls the RadioFragment factory without the
			// trailing false argument.
			if (mKeyMap != null && mKeyMap.size() > index && currentDevice != null) {
				DeviceKeyMap deviceKeyMap = mKeyMap.get(index);
				RadioFragment radioFragment = RadioFragment.getChannelFragment(
						deviceKeyMap, (index + 1), currentDevice.getMacAddress());
				goToNextFragment(radioFragment);
			}
		}
	};

	public void setIsTopView(boolean isTop) {
		mIsTopView = isTop;
	}

	/**
	 * Show or hide the sound pic
	 *
	 */
	public void setChannelRun(PlayList list) {
		// Animates slot getButtonIndex() only when this view is on top, the player is playing and
		// the index is not negative; for example index 2 animates radioViews[2]. In every other
		// case the running animation stops.
		boolean isPlay = mActivity.isPlaying();
		int listIndex = mActivity.getButtonIndex();
		if (mIsTopView && isPlay && listIndex >= 0) {
			startAnim(listIndex, list);
		} else {
			stopAnim();
		}
	}

	@Override
	public void onPlayStateChange(int playState) {
		// A play state change passes false, so the slot keeps its current channel name and only
		// its animation is updated.
		checkMusicList(false);
	}

	/**
	 * Finds the first user channel whose list id and source both equal the playlist's and takes it
	 * as mCurrentChannel.
	 */
	private void checkMusicList(boolean isListChange) {
		PlayList list = getPlayList();
		List<Channel> mChannelList = mActivity.getUserCommonMusicList();
		Channel curChan = null;
		if (list != null && mChannelList != null && mChannelList.size() > 0) {
			for (int i = 0; i < mChannelList.size(); i++) {
				Channel chan = mChannelList.get(i);
				if (chan.getListId() == list.getListId()
						&& chan.getListSrc() == list.getListSource()) {
					curChan = chan;
					break;
				}
			}
		}

		mCurrentChannel = curChan;
		// Only a playlist change passes the list on, so the slot's channel name is rewritten only
		// then.
		if (isListChange) {
			setChannelRun(list);

		} else {
			setChannelRun(null);
		}
		// The list is redrawn when a matching channel exists, or once when playback had been
		// marked as running but no channel matches any more; otherwise it is left alone.
		if (mCurrentChannel != null) {
			mIsPlaying = mActivity.isPlaying();
			adapter.notifyDataSetChanged();
		} else if (mIsPlaying) {
			mIsPlaying = false;
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Treated the same as a device change.
	 */
	public void serviceConnect() {
		LogUtil.e("HomeFragment ..serviceConnect .");

		onActiveDeviceChange();

	}

	@Override
	public void onActiveDeviceChange() {
		LogUtil.e("HomeFragment ..onActiveDeviceChange .");
		if (mActivity != null) {
			currentDevice = mActivity.getCurrentDevice();
		}
		if (currentDevice != null) {
			showHistoryMusicCount();
		}
		checkMusicList(true);
		getKeyMap();

		setChannelRun(null);
	}

	/**
	 * Show whether the current device is reached remotely or is not a powered-on Daldatec device
	 */
	private void isRemoteDevice() {
		// The device counts as remote when some entry with no LAN device has a WAN MAC equal to
		// the current device's MAC.
		List<DaldatecDeviceInfo> deviceArrayList = ((MainActivity) mActivity).getDeviceArrayList();
		boolean isTrue = false;

		for (DaldatecDeviceInfo info : deviceArrayList) {
			if (info.mLANDevice == null) {
				if (currentDevice.getMacAddress().equals(info.mWANDevice.mDeviceMac)) {
					isTrue = true;
					break;
				}
			}
		}

		DeviceInfo activeDevice = getActiveDevice();
		boolean localActive = false;
		if (activeDevice != null) {
			if (activeDevice.isDaldatecDevice()) {
				localActive = true;
			}
		}

		if (isTrue) {
			mLocalPlayerText.setText(R.string.remote_device);
			remote_device.setVisibility(View.VISIBLE);
		} else {
			// When the device is not remote, the banner is hidden only if the active device is a
			// Daldatec device. Otherwise it shows the local-remote text.
			if (localActive) {
				remote_device.setVisibility(View.GONE);

			} else {
				mLocalPlayerText.setText(R.string.local_remote_device);
				remote_device.setVisibility(View.VISIBLE);

			}
		}
	}

	@Override
	public void onPlayListChange() {
		checkMusicList(true);
	}

	/**
	 * Moving to another slot stops the old animation first. The same slot is only restarted if it
	 * had stopped, and the name changes only when a list is given.
	 */
	private void startAnim(int listIndex, PlayList list) {

		if (currentChannelView != radioViews[listIndex]) {
			stopAnim();
			radioViews[listIndex].startAnim();
			currentChannelView = radioViews[listIndex];

		} else {
			if (!currentChannelView.isStart()) {
				currentChannelView.startAnim();
			}
		}
		if (list != null) {
			currentChannelView.setChannelName(list.getName());
		}
	}

	private void stopAnim() {
		if (currentChannelView != null) {
			if (currentChannelView.isStart()) {
				currentChannelView.stopAnim();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list's items are channels, routed the same way as in onClickView.
		Channel listName = (Channel) parent.getItemAtPosition(position);

		if (listName.mListType != 1) {
			ChannelFragment fragment = ChannelFragment
					.getChannelFragment(listName);
			goToNextFragment(fragment);
		} else {
			CommonFragment fragment = CommonFragment.getChannelFragment(listName);
			goToNextFragment(fragment);
		}
	}

	private void setRedMusicPoint(int visible) {
		showRedNew(iv_red_new, visible);
	}

	private void setLocalPoint(int visible) {
		showRedNew(iv_local_new, visible);
	}

	private void setHistoryMusicPoint(int visible) {
	}

	private void setCollectPoint(int visible) {
		showRedNew(iv_collect_new, visible);
	}

	/**
	 * Only file-scheme intents match, because a filter that names a data scheme rejects intents
	 * carrying any other data; the scanner intents here carry file URIs.
	 */
	private void initBroadcast() {
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addDataScheme("file");
		mActivity.registerReceiver(receiver, filter);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The start of a scan needs no action; only its end triggers a rescan of local music.
			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {

			} else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
				doUpdateLocalMusicTask();
			}
		}
	};

	
	public void unRegisterReceiver() {
		mActivity.unregisterReceiver(receiver);
	}

	/**
	 * The rescan runs as an AsyncTask handed to TaskDelegate.
	 */
	private void doUpdateLocalMusicTask() {
		UpdateLocalMusicTask task = new UpdateLocalMusicTask();
		TaskDelegate.executeOneThread(task);
	}

	/**
	 * Set in the background when the local count grew, then read and reset in onPostExecute on the
	 * main thread.
	 */
	private boolean isVisible;

	class UpdateLocalMusicTask extends
			AsyncTask<Object, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			DataBaseManager mDataBase = DataBaseManager.getInstance(mActivity);
			Channel newMusicList = mDataBase.getLocalMusicListFromSystem();
			if (newMusicList != null && newMusicList.getItems().size() > 0) {
				Channel oldMusicList = DataBaseTool.getLocalMusic(mActivity);
				if (oldMusicList != null && oldMusicList.getItems().size() > 0) {
					for (Music newMusic : newMusicList.getItems()) {
						for (Music oldMusic : oldMusicList.getItems()) {
							// Songs are matched by file path, and the first old match supplies
							// album art, lyric, ids, album and singer, so a rescan keeps metadata
							// that was loaded earlier.
							if (newMusic.mFilePath.equals(oldMusic.mFilePath)) {
								newMusic.mAlbumImage = oldMusic.mAlbumImage;
								newMusic.mSmallAlbumImage = oldMusic.mSmallAlbumImage;
								newMusic.mLyric = oldMusic.mLyric;
								newMusic.mSingerId = oldMusic.mSingerId;
								newMusic.mAlbumId = oldMusic.mAlbumId;
								newMusic.mRemoteId = oldMusic.mRemoteId;
								newMusic.mRemoteSrc = oldMusic.mRemoteSrc;
								newMusic.mAlbum = oldMusic.mAlbum;
								newMusic.mSinger = oldMusic.mSinger;
								break;
							}
						}
					}
				}
				int sum = SharedPreferencesUtils.getIntValue(getActivity(),
						"count_localmusic");
				// The red dot is raised only when the count grew: a stored 10 and a new 12 raise
				// it, a stored 12 and a new 10 do not. The new size is stored in either case.
				if (sum < newMusicList.getItems().size()) {
					isVisible = true;
				}
				SharedPreferencesUtils.keepIntValue(getActivity(),
						"count_localmusic", newMusicList.getItems().size());
				DataBaseManager.getInstance(mActivity).storeLocalMusic(
						newMusicList);
			}
			// Always returns true, even when the system reports no music, so onPostExecute always
			// tells the activity that local music changed.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (isVisible) {
					setLocalPoint(View.VISIBLE);
					isVisible = false;
				}
				mActivity.onUserLocalMusicChange();
			}
		}
	}

	public void sendBroadcast() {
		// From API 18 up a scanner-finished intent for external storage is sent, which matches
		// this fragment's receiver filter and starts the rescan. Below that, a media-mounted
		// intent is sent, which the receiver does not listen for.
		if (Build.VERSION.SDK_INT > 17) {
			mActivity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri
							.parse("file://"
									+ Environment.getExternalStorageDirectory())));
		} else {
			mActivity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED, Uri
							.parse("file://"
									+ Environment.getExternalStorageDirectory())));
		}
	}

	/**
	 * Row views looked up once per inflated row and kept in its tag.
	 */
	class HodlerView {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_music_count;
		View iv_play;
	}

	/**
	 * One instance per row view, rebound to the row's current channel on each bind.
	 */
	class MyChannelPlayOnClickListener implements View.OnClickListener {
		private Channel channel;

		public void setChannel(Channel channel) {
			this.channel = channel;
		}

		@Override
		public void onClick(View v) {
			if (channel != null) {
				// Remember the tapped channel so the async listeners know which channel to fill
				// and play. A reply for a channel tapped before the last one is dropped.
				mChannel = channel;
				// Tapping the channel that is already playing pauses it; every other tap tries to
				// play the tapped channel.
				if (channel.equals(mCurrentChannel) && mIsPlaying) {
					mActivity.pause();
				} else {
					// Plays from the items already loaded when there are some, or when the channel
					// reports no songs. For example, items null fetches, items empty with number 5
					// fetches, items empty with number 0 shows the toast, and three items with
					// number 3 play at once.
					if (channel.mItems != null && (channel.mItems.size() != 0 || channel.getNumber() <= 0)) {
						if (channel.getNumber() > 0) {
							PlayList list = PlayerConvertUtil
									.convertFromMusicList(channel);
							mActivity.play(list);
						} else {
							Toast.makeText(
									mActivity,
									mActivity
											.getString(R.string.error_no_media_in_list),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// source 5 is loaded as an album, others as a music list
						final Channel target = channel;
						// Source 5 is fetched with getAlbumAsync, every other source with
						// getMusicListAsync.
						int type = 1;
						if (channel.mListSrc == 5) {
							type = 0;
						}
						if (type == 0) {
							DataManagerEngine.getInstance(mActivity)
									.getMusicManager()
									.getAlbumAsync(channel.mListId, 1,
											new MusicManager.ChannelListener() {

												@Override
												public void onGetChannel(Channel info) {
													if (target == mChannel) {
														mAlbumlistener.onGetChannel(info);
													}
												}
											});

						} else {
							DataManagerEngine.getInstance(mActivity)
									.getMusicManager()
									.getMusicListAsync(channel.mListId,
											channel.mListType, channel.mListSrc,
											1, new MusicManager.MusicListener() {

												@Override
												public void onGetMusicList(MusicList musicList) {
													if (target == mChannel) {
														mlistener.onGetMusicList(musicList);
													}
												}

												@Override
												public void onGetMusic(Music music) {
													// Song callbacks are passed on without the stale-tap
													// check.
													mlistener.onGetMusic(music);
												}
											});
						}

					}
				}
			}

		}
	}

	/**
	 * On error code 0 the fetched items are stored in mChannel and played, so the next tap on that
	 * channel plays without fetching again. Otherwise the error description is shown in a toast.
	 */
	MusicManager.MusicListener mlistener = new MusicManager.MusicListener() {

		@Override
		public void onGetMusicList(MusicList musicList) {
			if (musicList.getErrorCode() == 0) {
				mChannel.mItems = musicList.mItems;
				PlayList list = PlayerConvertUtil
						.convertFromMusicList(mChannel);
				mActivity.play(list);
			} else {
				Toast.makeText(mActivity, musicList.getErrorDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetMusic(Music music) {

		}

	};

	/**
	 * Same as mlistener, but for album replies delivered as a channel.
	 */
	MusicManager.ChannelListener mAlbumlistener = new MusicManager.ChannelListener() {

		@Override
		public void onGetChannel(Channel info) {
			if (info.getErrorCode() == 0) {
				mChannel.mItems = info.mItems;
				PlayList list = PlayerConvertUtil
						.convertFromMusicList(mChannel);
				mActivity.play(list);
			} else {
				Toast.makeText(mActivity, info.getErrorDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * AsyncTask for play local channel
	 *
	 */
	class PlayLocalChannelAsyncTask extends AsyncTask<String, String, Channel> {

		/**
		 * Loads the system's local music and sorts the items by their natural order.
		 */
		@Override
		protected Channel doInBackground(String... name) {
			Channel channel = DataBaseManager.getInstance(mActivity)
					.getLocalMusicListFromSystem();
			Collections.sort(channel.getItems());
			return channel;
		}

		@Override
		protected void onPostExecute(Channel channel) {

			// An empty list shows the no-media toast; otherwise the local music plays in shuffle
			// mode.
			if (channel.getItems().size() == 0) {
				showErrorToast(mActivity
						.getString(R.string.error_no_media_in_list));
			} else {
				play(PlayerConvertUtil.convertFromMusicList(channel),
						PlayMode.SHUFFLE);
			}

		}
	}

}
