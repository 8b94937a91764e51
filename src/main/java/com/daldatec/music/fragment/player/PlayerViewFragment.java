/*
 * Runs the full-screen player panel as a sliding-up drawer. Its collapsed "menu" layer is a round
 * play button, and its content layer holds a three-page pager (device list, content page, lyrics),
 * the transport buttons, volume and position bars, and a blurred album-art background. Player
 * events arrive through the overridden callbacks or through local broadcasts filtered to the
 * active device, and each becomes a message on the main-thread mHandler, usually after dropping
 * pending messages of the same kind, so bursts collapse into one UI update. Album art is resolved
 * on a worker looper that posts a decoded bitmap or a URL back to mHandler. onAttach must run
 * before onCreateView because it creates the worker, the image loader and the starting page.
 */
package com.daldatec.music.fragment.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.ui.CircleImageViewB;
import com.daldatec.music.common.ui.ImageViewSwith;
import com.daldatec.music.common.ui.PlayerMainView;
import com.daldatec.music.common.ui.dialog.IDialogCallback;
import com.daldatec.music.common.ui.dialog.MusicAddToDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.ui.dialog.PlayerExpandDialog;
import com.daldatec.music.common.ui.dialog.DaldatecFragmentBackground;
import com.daldatec.music.common.ui.slidup.SlidingUpMenu;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.FastBlur;
import com.daldatec.music.common.utils.MusicUtils;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.WorkerLooper;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.IDaldatecFragmentOpenCloseListener;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.dongting.AlbumFragment;
import com.daldatec.music.fragment.dongting.SingerFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.fragment.setting.NewRoomFragment;
import com.daldatec.music.model.MoveListerner;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.engine.ErrorType;
import com.daldatec.music.player.engine.PlayDevice;
import com.daldatec.music.player.engine.PlayState;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

//底部歌曲播放列表fragment和上部的歌词fragment加载lyricfragment
public class PlayerViewFragment extends DaldatecFragment implements View.OnClickListener {
	private static final String LOGTAG = PlayerViewFragment.class
			.getSimpleName();
	private View mPlayImageBg;
	/**
	 * Index 0 holds the pause drawable, shown while playing, and index 1 holds the play drawable;
	 * both are filled in initView.
	 */
	private DrawableContainer[] mPlayPause = new DrawableContainer[2];
	/**
	 * Set when the round button is swiped with direction code 2; onPlayMusicChange consumes it
	 * once to show the "will play" toast for the new track.
	 */
	private boolean mIsNextPlay = false;
	private CircleImageViewB mPlayImage;
	private ImageView mNextButton;
	private TextView mNotifyText;
	/**
	 * The item whose metadata is on screen; updateMusicInfo compares against it to skip redundant
	 * refreshes, the heart button acts on it, and refreshPositionNow falls back to its duration.
	 */
	private PlayItem mCurrentItem;
	private PlayList mPlayList;
	private ImageUtil mImageLoader = null;

	/**
	 * Marks the dot for mCurrentPage white and the other two gray; any value outside 0..2 leaves
	 * all three dots unchanged.
	 */
	private void setSelectPointView() {
		switch (mCurrentPage) {
		case 0:
			mPointViews[0].setBackgroundResource(R.drawable.point_white);
			mPointViews[1].setBackgroundResource(R.drawable.point_gray);
			mPointViews[2].setBackgroundResource(R.drawable.point_gray);
			break;
		case 1:
			mPointViews[0].setBackgroundResource(R.drawable.point_gray);
			mPointViews[1].setBackgroundResource(R.drawable.point_white);
			mPointViews[2].setBackgroundResource(R.drawable.point_gray);
			break;
		case 2:
			mPointViews[0].setBackgroundResource(R.drawable.point_gray);
			mPointViews[1].setBackgroundResource(R.drawable.point_gray);
			mPointViews[2].setBackgroundResource(R.drawable.point_white);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mImageLoader = ImageUtil.getInstance(activity);
		init();
		registerBroadcast();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		release();
		unRegisterBroadcast();
	}

	@Override
	public void onPause() {
		// Stops the REFRESHPOSITION loop so no position ticks run while paused; onResume can
		// restart it through updatePauseButtonImage, but only when the full player content is
		// showing.
		super.onPause();
		stopRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!mSlidingDrawer.isMenuShowing()) {
			updatePauseButtonImage();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * Registers with LocalBroadcastManager, so only broadcasts sent inside this process reach
	 * mBroadcastListener; the six actions here are the ones the receiver branches on.
	 */
	private void registerBroadcast() {
		mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daldatec.music.repeatmodechanged");
		filter.addAction("com.daldatec.music.seekchanged");
		filter.addAction("com.daldatec.music.volumechanged");
		filter.addAction("com.daldatec.music.error");
		filter.addAction("com.daldatec.music.lovemusic");
		filter.addAction("com.daldatec.music.playercontrolbutton");
		mLocalBroadcastManager.registerReceiver(mBroadcastListener, filter);
	}

	private void unRegisterBroadcast() {
		mLocalBroadcastManager.unregisterReceiver(mBroadcastListener);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Only updates the repeat icon and mRepeatIndex; the player's mode is left as it is.
	 */
	private void onChangePlayMode(PlayMode mode) {

		setRepeatModeView(mode);
	}

	/**
	 * Drops any pending volume message so only the newest value is applied; the value travels in
	 * arg1.
	 */
	private void onVolumeChange(int value) {

		Message volumeMsg = mHandler.obtainMessage(VOLUMEUPDATE);
		mHandler.removeMessages(VOLUMEUPDATE);
		volumeMsg.arg1 = value;
		mHandler.sendMessage(volumeMsg);
	}

	/**
	 * The state is not copied into the message because seekResult ignores its argument and only
	 * re-reads the play state.
	 */
	private void onSeekChange(int state) {

		Message seekMsg = mHandler.obtainMessage(SEEKUPDATE);
		mHandler.removeMessages(SEEKUPDATE, seekMsg.obj);
		mHandler.sendMessage(seekMsg);
	}

	private void onError(DeviceInfo info, ErrorType type) {

	}

	/**
	 * Nonzero enables prev/pause/next and zero disables them; the 50 ms delay, with the pending
	 * message removed, means only the last of several quick toggles takes effect.
	 */
	private void onButtonEnable(int enable) {
		Message buttonmsg = mHandler.obtainMessage(PLAYERBUTTONENABLED);
		buttonmsg.arg1 = enable;
		mHandler.removeMessages(PLAYERBUTTONENABLED);
		mHandler.sendMessageDelayed(buttonmsg, 50);
	}

	private View mHeartImage;
	private ImageView mPlayStatusImage;
	private TextView mTitleName = null;
	private boolean isCollect;

	/**
	 * Index 0 is repeat all, 1 repeat one, 2 shuffle, matching convertIndexToRepeatMode and
	 * setRepeatModeView.
	 */
	private DrawableContainer[] mRepeatDrawable = new DrawableContainer[3];
	/**
	 * -1 means the icon has never been synced with the player; gotoNextRepeat reads the real mode
	 * first in that case.
	 */
	private int mRepeatIndex = -1;

	/**
	 * Message codes for mHandler. REFRESHPOSITION, NOTIFYTEXT*, ALBUM_* and LOCALBITMAP are
	 * declared further down, and all codes used on mHandler are distinct. GET_ALBUM_ART is used
	 * only on the worker's AlbumArtHandler.
	 */
	public static final int METADATAUPDATE = 1;
	public static final int SEEKUPDATE = 2;
	public static final int PLAYSTATEUPDATE = 3;
	public static final int VOLUMEUPDATE = 0;
	public static final int ACTIVEDEVICECHANGE = 7;
	public static final int PLAYERBUTTONENABLED = 8;
	/**
	 * Last volume shown on the bar, on the bar's 0..25 scale set in initView.
	 */
	private int mCurrentVolume = 0;

	/**
	 * Full refresh of repeat icon, title, volume, metadata, play button and position; it runs on
	 * service connect and on ACTIVEDEVICECHANGE, and only while isActivite allows it.
	 */
	private void startPlayback() {
		if (isActivite()) {
			updateDeviceChange();
			updateInitData();
			updateMusicInfo();
			updatePauseButtonImage();
			refreshPositionNow();
		}

	}

	/**
	 * Builds the title from the active device. With a playlist and button index 0 it reads
	 * "<device>-<player_title_head>1"; with index -1 it shows only the device name. Without a
	 * playlist it appends the tail string, plus the AirPlay text first for AirPlay devices.
	 */
	private void updateInitData() {

		mPlayList = getPlayList();

		mDeviceListFragment.updateMusicList();
		mLyricFragment.updateLyricByMusicChange();

		// The volume is read 300 ms later on the main thread, and the bar is then set from that
		// reading.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mCurrentVolume = getCurrentVolume();
				mVolumeProgress.setProgress(mCurrentVolume);
			}
		}, 300);
		DeviceInfo currentDevice = getActiveDevice();
		if (currentDevice != null) {
			String deviceName = currentDevice.getName();
			if (mPlayList != null) {
				String listname = null;
				if (getButtonIndex() != -1) {
					listname = getString(R.string.player_title_head)
							+ (getButtonIndex() + 1);
				}
				if (TextUtil.isEmpty(listname)) {
					mTitleName.setText(deviceName);
				} else {
					mTitleName.setText(deviceName + "-" + listname);
				}
			} else {
				// 增加airPlay显示
				if (getDeviceMode() == PlayDevice.DeviceModel.AIRPLAY) {
					mTitleName.setText(deviceName
							+ getString(R.string.player_airplay_text)
							+ getString(R.string.player_title_tail));
				} else {
					mTitleName.setText(deviceName
							+ getString(R.string.player_title_tail));
				}

			}
		}

	}

	/**
	 * Syncs the repeat icon to the player's mode only when an active device exists.
	 */
	private void updateDeviceChange() {
		DeviceInfo dev = getActiveDevice();
		if (dev != null) {
			PlayMode repeatMode = getRepeatMode();
			onChangePlayMode(repeatMode);
		}
	}

	/**
	 * Runs for METADATAUPDATE: moves the device-list highlight to the new position, reloads
	 * lyrics, then updates metadata and position.
	 */
	private void updateTrackInfo() {
		mDeviceListFragment.updatePos(getPlayItemPosition());
		mLyricFragment.updateLyricByMusicChange();
		updateMusicInfo();
		refreshPositionNow();

	}

	private static final int REFRESHPOSITION = 11;
	private BlurImageLoaderListener mBlurImageLoaderListener;
	private PlayerViewOpenCloseListener mPlayerViewOpenCloseListener;

	/**
	 * Created on the thread that builds the fragment, so UI work here runs there. The album-art
	 * codes are checked before the switch because the switch has no cases for them.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ALBUM_ART_DECODED) {
				boolean islocal = false;
				if (msg.arg1 == LOCALBITMAP) {
					islocal = true;
				}
				setImageBackgroud((Bitmap) msg.obj, islocal);
			} else if (msg.what == ALBUM_GET_URL) {
				LogUtil.d("mAlbumView loadPlayerImage.......................");
				mAlbumView.loadNewImage((String) msg.obj, true);
			}
			switch (msg.what) {
			case METADATAUPDATE:
				updateTrackInfo();
				break;
			case VOLUMEUPDATE:
				int vol = msg.arg1;
				mCurrentVolume = vol;
				mVolumeProgress.setProgress(vol);
				break;
			case SEEKUPDATE:
				int value = msg.arg1;
				seekResult(value);
				break;
			case PLAYSTATEUPDATE:
				// arg1 is compared with PlayState ordinals, so senders must pass ordinal values.
				// INTERNET, PREPARED, PLAYING and TRANSITIONING count as playing, and every other
				// state shows the play icon and stops the spin.
				if (msg.arg1 == PlayState.INTERNET.ordinal()
						|| msg.arg1 == PlayState.PREPARED.ordinal()
						|| msg.arg1 == PlayState.PLAYING.ordinal()
						|| msg.arg1 == PlayState.TRANSITIONING.ordinal()) {
					setPauseButtonImage(true);
					updatePlayButtonRun(true);
				} else {
					setPauseButtonImage(false);
					updatePlayButtonRun(false);
				}
				break;
			case ACTIVEDEVICECHANGE:
				startPlayback();
				break;
			case PLAYERBUTTONENABLED:
				if (msg.arg1 != 0) {
					enabledButtons(true);
				} else {
					enabledButtons(false);
				}
				break;
			// Self-rescheduling loop that updates now and queues the next tick in 500 ms, until
			// stopRefresh removes the pending tick.
			case REFRESHPOSITION:
				refreshPositionNow();
				queueNextRefresh();
				break;
			case NOTIFYTEXTSHOW:
				showPlayToast();
				break;
			case NOTIFYTEXTHIDE:
				mNotifyText.setVisibility(View.GONE);
				break;
			}
		}

	};
	/**
	 * Touch target of the collapsed round button; PlayViewMoveListener reads gestures on it and
	 * startPlayImageRun spins it.
	 */
	private View mPlayImageAnimation;
	/**
	 * Overlay shown only while a finger is down on the round button.
	 */
	private ImageView mZhezhao;
	private static final int NOTIFYTEXTSHOW = 20;
	private static final int NOTIFYTEXTHIDE = 21;
	private static final int ALBUM_ART_DECODED = 80;
	private static final int ALBUM_GET_URL = 81;
	private static final int GET_ALBUM_ART = 90;
	/**
	 * arg1 flag for a bitmap decoded from device storage. Such a bitmap is also put into
	 * mAlbumView, because URL-loaded art already reached mAlbumView before being blurred.
	 */
	private static final int LOCALBITMAP = 1;

	/**
	 * On the drawer's open event the volume control is shown, the button state is refreshed, and
	 * the event is forwarded to the outer listener as onClose.
	 */
	private SlidingUpMenu.OnOpenListener mOpenListener = new SlidingUpMenu.OnOpenListener() {

		@Override
		public void onOpen() {
			mActivity.setVolumeVisibility(View.VISIBLE);
			updatePauseButtonImage();
			if (mPlayerViewOpenCloseListener != null) {
				mPlayerViewOpenCloseListener.onClose();
			}
		}
	};
	/**
	 * The drawer's closed event hides the volume control and is forwarded to the outer listener as
	 * onOpen.
	 */
	private SlidingUpMenu.OnClosedListener mClosedListener = new SlidingUpMenu.OnClosedListener() {

		@Override
		public void onClosed() {
			mActivity.setVolumeVisibility(View.INVISIBLE);
			updatePauseButtonImage();
			if (mPlayerViewOpenCloseListener != null) {
				mPlayerViewOpenCloseListener.onOpen();
			}
		}
	};

	/**
	 * With no current item, all text is cleared, the heart is reset and an empty URL is requested
	 * for the art. An item equal to mCurrentItem is skipped unless its mSource is -3, which always
	 * refreshes. An artist containing DBAdapter.UNKNOWN is shown blank.
	 */
	private void updateMusicInfo() {
		PlayItem item = getPlayItem();
		if (item == null) {
			mCurrentItem = null;
			mSingerName.setText("");
			mSongName.setText("");
			isCollect = false;
			setCollectView();
			updatePlayButtonBg();
			sendGetUrlImageCommand("");
		} else {
			if (!item.equals(mCurrentItem) || item.mSource == -3) {
				mCurrentItem = item;
				String artistName = item.mSingerName;
				if (artistName == null || artistName.contains(DBAdapter.UNKNOWN)) {
					artistName = "";
				}
				mSingerName.setText(artistName);
				mSongName.setText(item.mSongName);
				// A pending art request for an earlier track is dropped, so the worker only
				// decodes art for the newest item.
				mAlbumArtHandler.removeMessages(GET_ALBUM_ART);
				mAlbumArtHandler.obtainMessage(GET_ALBUM_ART,
						new AlbumSongIdWrapper(item)).sendToTarget();

				isCollect = isInRedMusicList(item);
				setCollectView();

				updatePlayButtonBg();
			}
		}

	}

	/**
	 * False while another fragment is open over the player, as toggled by
	 * mDaldatecOpenCloseListener; it gates both the position loop and the spin.
	 */
	private boolean isTopView = true;

	private void updatePauseButtonImage() {
		boolean isPlaying = isPlaying();
		setPauseButtonImage(isPlaying);
		updatePlayButtonRun(isPlaying);
	}

	/**
	 * The position loop runs only when the player is on top, playing and expanded (drawer menu not
	 * showing); in every other case it is stopped.
	 */
	private void updatePositionSeekBar(boolean isPlaying) {
		if (isTopView && isPlaying && !mSlidingDrawer.isMenuShowing()) {
			startRefresh();
		} else {
			stopRefresh();
		}
	}

	/**
	 * setBackground needs API 16, so older versions use the deprecated setter. Every play-state
	 * change passes through here and also starts or stops the position loop.
	 */
	private void setPauseButtonImage(boolean isPlaying) {
		if (isPlaying) {
			if (DaldatecAppUtil.hasJellyBean()) {
				mPauseButton.setBackground(mPlayPause[0]);
			} else {
				mPauseButton.setBackgroundDrawable(mPlayPause[0]);
			}
		} else {
			if (DaldatecAppUtil.hasJellyBean()) {
				mPauseButton.setBackground(mPlayPause[1]);
			} else {
				mPauseButton.setBackgroundDrawable(mPlayPause[1]);
			}
		}
		updatePositionSeekBar(isPlaying);
	}

	private boolean mIsPlayImageRunning = false;

	/**
	 * The round button spins only when the collapsed menu is showing, the player is on top and
	 * playback is running; while spinning, the status overlay is hidden.
	 */
	private void updatePlayButtonRun(boolean isrunning) {
		if (isActivite()) {
			if (isTopView && mSlidingDrawer.isMenuShowing() && isrunning) {
				startPlayImageRun();
				mPlayStatusImage.setVisibility(View.INVISIBLE);
			} else {
				stopPlayImageRun();
				mPlayStatusImage.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The flag keeps repeated calls from restarting the animation from its first frame.
	 */
	private void startPlayImageRun() {
		if (!mIsPlayImageRunning) {
			Animation animate = AnimationUtils.loadAnimation(getActivity(),
					R.anim.play_image_run);
			mPlayImageAnimation.startAnimation(animate);
			mIsPlayImageRunning = true;
		}

	}

	private void stopPlayImageRun() {
		mIsPlayImageRunning = false;
		mPlayImageAnimation.clearAnimation();
	}

	/**
	 * Carries the PlayItem into the worker message so the worker decodes art for the item that was
	 * current when it was queued.
	 */
	private static class AlbumSongIdWrapper {
		public PlayItem mItem;

		public AlbumSongIdWrapper(PlayItem item) {
			mItem = item;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The menu layout is inflated before initMenuView reads it, and the child fragments are
		// created before initView builds the pager adapter from them.
		mSlidingDrawer = new SlidingUpMenu(getActivity());
		mMenuView = inflater.inflate(R.layout.player_bottom_layout, null);
		View v = inflater.inflate(R.layout.player_main_view, null);
		initFragement();
		initView(v);
		initMenuView();

		mSlidingDrawer.setContent(v);
		mSlidingDrawer.setOnOpenListener(mOpenListener);
		mSlidingDrawer.setOnClosedListener(mClosedListener);
		mSlidingDrawer.setMenu(mMenuView);
		// Touch mode 1 matches the middle page; onPageSelected switches to 0 on the side pages,
		// and the margin threshold equals the title bar height.
		mSlidingDrawer.setTouchModeAbove(1);
		mSlidingDrawer.setTouchmodeMarginThreshold((int) getResources()
				.getDimension(R.dimen.player_title_height));
		// Starts collapsed, without animation.
		mSlidingDrawer.showMenu(false);
		return mSlidingDrawer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		initViewByContorlPannel();

	}

	/**
	 * Sets the prev and next button margins from the screen width and drawable sizes. Example:
	 * width 1080 gives half 540; with play 200, margin 20, heart 60, expand 100 and prev 80,
	 * leftWidth = (540-100-20-60-20)/2-40 = 130 and leftMargin = 130-20 = 110. The params objects
	 * are changed in place without requesting a layout.
	 */
	private void initViewByContorlPannel() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// widthPixels / 2 is integer division before the float conversion, so an odd width loses
		// half a pixel.
		float screenHalfWidth = dm.widthPixels / 2;
		float margin = getResources().getDimension(
				R.dimen.player_view_item_margin);
		Drawable playDrawable = getResources().getDrawable(
				R.drawable.btn_player_play);
		Drawable heatDrawable = getResources().getDrawable(
				R.drawable.btn_heart_1);
		Drawable moreDrawable = getResources().getDrawable(
				R.drawable.btn_player_more);
		Drawable preDrawable = getResources().getDrawable(
				R.drawable.btn_player_pre);
		int pauseHalfWidth = playDrawable.getMinimumWidth() / 2;
		float expandArea = getResources().getDimension(
				R.dimen.player_expand_button_width);
		int heartWidth = heatDrawable.getMinimumWidth();
		int moreWidth = moreDrawable.getMinimumWidth();
		int preWidth = preDrawable.getMinimumWidth();

		float leftWidth = (screenHalfWidth - pauseHalfWidth - margin
				- heartWidth - (expandArea - heartWidth) / 2) / 2 - preWidth
				/ 2;
		float rightWidth = (screenHalfWidth - pauseHalfWidth - margin
				- moreWidth - (expandArea - moreWidth) / 2) / 2 - preWidth / 2;
		int leftMargin = (int) (leftWidth - (expandArea - heartWidth) / 2);
		int rightMargin = (int) (rightWidth - (expandArea - moreWidth) / 2);
		RelativeLayout.LayoutParams leftparams = (RelativeLayout.LayoutParams) mPrevButton.getLayoutParams();
		leftparams.leftMargin = leftMargin;
		RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) mNextButton
				.getLayoutParams();
		rightParams.rightMargin = rightMargin;
	}

	public void setBlurImageLoaderListener(
			BlurImageLoaderListener blurListener) {
		mBlurImageLoaderListener = blurListener;
	}

	/**
	 * Runs on the worker looper from init, so artwork decoding stays off the main thread; results
	 * go back through mHandler.
	 */
	private class AlbumArtHandler extends Handler {

		public AlbumArtHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ALBUM_ART:
				PlayItem item = ((AlbumSongIdWrapper) msg.obj).mItem;
				// Only a local item (mSource -1) with no album URL is decoded from storage by song
				// and album id; a missing artwork bitmap falls back to the empty URL. Any other
				// item is handed to the URL path with its mAlbumUrl.
				if (TextUtil.isEmpty(item.mAlbumUrl)) {
					// 本地歌曲
					if(item.mSource==-1){
						Bitmap bm = MusicUtils.getArtwork(getActivity(),
								Long.valueOf(item.mSongId), Long.valueOf(item.mAlbumId), false);
						if (bm != null) {
							Message decodeMsg = mHandler
									.obtainMessage(ALBUM_ART_DECODED);
							mHandler.removeMessages(ALBUM_ART_DECODED);
							decodeMsg.obj = bm;
							decodeMsg.arg1 = LOCALBITMAP;
							// Any undelivered decoded bitmap is replaced, and this one is
							// delivered after 100 ms.
							mHandler.sendMessageDelayed(decodeMsg, 100);
						} else {
							sendGetUrlImageCommand("");
						}
						//云端
					}else{
						sendGetUrlImageCommand(item.mAlbumUrl);
					}
				} else {
					sendGetUrlImageCommand(item.mAlbumUrl);
				}
				break;
			}
		}

	}

	/**
	 * Always posted to mHandler, dropping an earlier pending URL, so only the last URL within 100
	 * ms is loaded into mAlbumView; an empty string is passed on unchanged.
	 */
	private void sendGetUrlImageCommand(String url) {

		LogUtil.d("mAlbumView sendGetUrlImageCommand.......................");
		Message msg = new Message();
		mHandler.removeMessages(ALBUM_GET_URL);
		msg.what = ALBUM_GET_URL;
		msg.obj = url;
		mHandler.sendMessageDelayed(msg, 100);
	}

	/**
	 * A null bitmap blurs the default artwork, once per run of art-less tracks, as guarded by
	 * mIsDefaultBlur, which a real bitmap resets. Only local bitmaps are also put into mAlbumView.
	 */
	private void setImageBackgroud(Bitmap bitmap, boolean isLocalImage) {
		if (isActivite()) {
			long start = System.currentTimeMillis();
			if (bitmap == null) {
				if (!mIsDefaultBlur) {
					Bitmap blurbitmap = FastBlur.blur(getActivity(),
							MusicUtils.getDefaultArtwork(getActivity()),
							mBackgroundView);
					if (blurbitmap != null) {
						setBlurBackground(blurbitmap);
						mIsDefaultBlur = true;
					}
				}
			} else {
				mIsDefaultBlur = false;
				if (isLocalImage) {
					mAlbumView.loadNewImage(bitmap, true);
				}
				Bitmap blurbitmap = FastBlur.blur(getActivity(), bitmap,
						mBackgroundView);
				setBlurBackground(blurbitmap);

			}
			LogUtil.d("End Blur:" + (System.currentTimeMillis() - start));
			// A dialog shown under the tag "dialog" that is a DaldatecFragmentBackground refreshes
			// its background after each blur.
			onChangeDialogBackgroud();
		}

	}

	/**
	 * The listener is notified before this fragment's own background view is updated.
	 */
	private void setBlurBackground(Bitmap bitmap) {
		if (mBlurImageLoaderListener != null) {
			mBlurImageLoaderListener.onBlurImageLoaderComplete(bitmap);
		}
		mBackgroundView.loadNewImage(bitmap, true);

	}

	/**
	 * Returns null before onCreateView has created the background view.
	 */
	public Bitmap getBlurBackgroundBitmap() {
		return mBackgroundView == null ? null : mBackgroundView
				.getCurrentImageBitmap();
	}

	/**
	 * Entry point for the host once the playback service is connected.
	 */
	public void serviceConnect() {
		startPlayback();
	}

	/**
	 * Besides blurred art, the listener receives every volume broadcast for any device, and the
	 * raw values from adjustAudioRaise/Lower with a null device.
	 */
	public static interface BlurImageLoaderListener {
		public void onBlurImageLoaderComplete(Bitmap bitmap);

		public void onDeviceValueChange(DeviceInfo info, int value);
	}

	public void setPlayerViewOpenCloseListener(
			PlayerViewOpenCloseListener openCloseListener) {
		this.mPlayerViewOpenCloseListener = openCloseListener;
	}

	public static interface PlayerViewOpenCloseListener {
		public void onOpen();

		public void onClose();
	}

	/**
	 * While another fragment is open on top, the loop and the spin stop; closing it resumes them
	 * through updatePauseButtonImage.
	 */
	public IDaldatecFragmentOpenCloseListener mDaldatecOpenCloseListener = new IDaldatecFragmentOpenCloseListener() {

		@Override
		public void onOpen() {
			isTopView = false;

			updatePauseButtonImage();
		}

		@Override
		public void onClose() {
			isTopView = true;
			updatePauseButtonImage();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title opens the room screen without the player view.
		case R.id.title_name:
			goToWithOutPlayViewFragment(NewRoomFragment.getNewRoomFragment(
					true));
			break;
		default:
			break;
		}

	}

	private void initMenuView() {
		mPlayImage = (CircleImageViewB) mMenuView.findViewById(R.id.iv_play);
		mPlayStatusImage = (ImageView) mMenuView
				.findViewById(R.id.iv_play_zhezhao);
		mZhezhao = (ImageView) mMenuView.findViewById(R.id.iv_zhezhao);
		mNotifyText = (TextView) mMenuView.findViewById(R.id.tv_notify);
		setPlayListener();
	}

	private void init() {
		mAlbumArtWorker = new WorkerLooper("PlayerViewImage");
		mAlbumArtHandler = new AlbumArtHandler(mAlbumArtWorker.getLooper());
		// Page 1, the content page, is where the pager starts.
		mCurrentPage = 1;		
	}

	public PlayerDeviceListFragment mDeviceListFragment;
	public PlayerEmptyFragment mContentFragment;
	public PlayerLyricFragment mLyricFragment;

	private void initFragement() {
		mDeviceListFragment = new PlayerDeviceListFragment();
		mLyricFragment = new PlayerLyricFragment();
		mContentFragment = new PlayerEmptyFragment();
		// The content page gets its Channel on demand through mGetMusicListener.
		mContentFragment.setMusicListListener(mGetMusicListener);

	}

	private ImageViewSwith mBackgroundView;
	private ViewPager mMainViewPager;
	private MainViewAdapter mAdpater;

	private boolean mIsExpanded = false;

	private void initView(View v) {
		mPointViews = new View[3];
		mPointViews[0] = v.findViewById(R.id.first_point);
		mPointViews[1] = v.findViewById(R.id.second_point);
		mPointViews[2] = v.findViewById(R.id.third_point);
		mVolumeProgress = (SeekBar) v.findViewById(R.id.volumeseekbar);
		mVolumeProgress.setOnSeekBarChangeListener(mVolumeSeekListener);
		// The volume bar uses 0..25, the same scale as mCurrentVolume and the volume broadcasts.
		mVolumeProgress.setMax(25);

		mSongName = (TextView) v.findViewById(R.id.songname);
		mSingerName = (TextView) v.findViewById(R.id.singername);
		mPrevButton = (ImageView) v.findViewById(R.id.previous);
		mPauseButton = (ImageView) v.findViewById(R.id.pause);
		mNextButton = (ImageView) v.findViewById(R.id.next);
		mMoreButton = v.findViewById(R.id.more_area);
		mAddToHeartButton = v.findViewById(R.id.addheartbtn);
		mHeartImage = v.findViewById(R.id.heartview);

		mTitleDown = v.findViewById(R.id.down_arrow);
		mRepeatModeButton = v.findViewById(R.id.repeat_btn);
		mRepeatModeView = (ImageView) v.findViewById(R.id.repeat_view);
		mTitleDown.setOnClickListener(mControlBtnListener);
		mPrevButton.setOnClickListener(mControlBtnListener);
		mPauseButton.setOnClickListener(mControlBtnListener);
		mNextButton.setOnClickListener(mControlBtnListener);
		mAddToHeartButton.setOnClickListener(mControlBtnListener);
		mMoreButton.setOnClickListener(mControlBtnListener);
		mRepeatModeButton.setOnClickListener(mControlBtnListener);
		mBackgroundView = (ImageViewSwith) v
				.findViewById(R.id.player_background);
		mMainViewPager = (ViewPager) v.findViewById(R.id.contentpageview);
		mTitleName = (TextView) v.findViewById(R.id.title_name);
		mTitleName.setOnClickListener(this);
		mAlbumView = (ImageViewSwith) v.findViewById(R.id.albumview);
		mAlbumView.setOnLoadBitmapListener(mImageLoadListener);
		mAlbumView.setIsSquareImage(true);
		mContentView = (PlayerMainView) v.findViewById(R.id.contentbackground);
		mContentView.setActivity(mActivity);
		mContentView.setPositionSeekBarListener(mPositionSeekListener);
		mMainViewPager.setOnPageChangeListener(mPageChange);
		// Page order 0 device list, 1 content, 2 lyrics must match setSelectPointView,
		// onPageSelected and onPageScrolled.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mDeviceListFragment);
		fragments.add(mContentFragment);
		fragments.add(mLyricFragment);
		mAdpater = new MainViewAdapter(getChildFragmentManager(), fragments);

		mMainViewPager.setAdapter(mAdpater);
		mMainViewPager.setCurrentItem(mCurrentPage);
		// These casts require the drawables to be container types such as selectors; any other
		// type throws ClassCastException.
		mRepeatDrawable[0] = (DrawableContainer) getResources().getDrawable(
				R.drawable.btn_player_repeat_all);
		mRepeatDrawable[1] = (DrawableContainer) getResources().getDrawable(
				R.drawable.btn_player_repeat_one);
		mRepeatDrawable[2] = (DrawableContainer) getResources().getDrawable(
				R.drawable.btn_player_repeat_shuffle);
		mPlayPause[0] = (DrawableContainer) getResources().getDrawable(
				R.drawable.btn_player_pause);
		mPlayPause[1] = (DrawableContainer) getResources().getDrawable(
				R.drawable.btn_player_play);
	}

	/**
	 * setProgress reports fromUser as false, so mVolumeSeekListener does not call setCurrentVolume
	 * from here. The listener gets the incremented value with a null device.
	 */
	public void adjustAudioRaise() {
		int currVolume = getCurrentVolume();
		currVolume++;
		mVolumeProgress.setProgress(currVolume);
		if (mBlurImageLoaderListener != null) {
			mBlurImageLoaderListener.onDeviceValueChange(null, currVolume);
		}

	}

	public void adjustAudioLower() {
		int currVolume = getCurrentVolume();
		currVolume--;
		mVolumeProgress.setProgress(currVolume);
		if (mBlurImageLoaderListener != null) {
			mBlurImageLoaderListener.onDeviceValueChange(null, currVolume);
		}
	}

	private boolean mIsDefaultBlur = false;
	private ImageViewSwith mAlbumView = null;
	private PlayerMainView mContentView = null;

	/**
	 * The value is ignored; the play state is re-read, which also restarts the position loop, and
	 * only when the player is expanded.
	 */
	private void seekResult(int value) {
		if (!mSlidingDrawer.isMenuShowing()) {
			updatePauseButtonImage();
		}
	}

	/**
	 * The pending tick is removed first so two loops never run at once; the first tick fires
	 * immediately.
	 */
	private void startRefresh() {
		Message msg = mHandler.obtainMessage(REFRESHPOSITION);
		mHandler.removeMessages(REFRESHPOSITION);
		mHandler.sendMessageDelayed(msg, 0);
	}

	private void stopRefresh() {
		mHandler.removeMessages(REFRESHPOSITION);
	}

	private void enabledButtons(boolean isEnable) {
		mPrevButton.setEnabled(isEnable);
		mPauseButton.setEnabled(isEnable);
		mNextButton.setEnabled(isEnable);

	}

	/**
	 * Replaces any pending tick, so at most one REFRESHPOSITION is ever queued.
	 */
	public void queueNextRefresh() {
		Message msg = mHandler.obtainMessage(REFRESHPOSITION);
		mHandler.removeMessages(REFRESHPOSITION);
		mHandler.sendMessageDelayed(msg, 500);
	}

	/**
	 * Skipped while the drawer is being dragged. If the player reports duration 0, the item's own
	 * duration is used. Progress is in thousandths: position 90000 ms of 240000 ms gives 375. The
	 * position is capped at the duration.
	 */
	private void refreshPositionNow() {
		if (!mSlidingDrawer.isScrolling()) {
			try {
				long pos = getPosition();
				long duration = getDuration();
				if (duration == 0) {
					if (mCurrentItem != null) {
						duration = mCurrentItem.mDuration;
					}
				}
				if (pos >= 0 && duration > 0) {
					if (pos >= duration) {
						pos = duration;
					}
					int progress = (int) ((1000 * pos) / duration);
					mContentView.setCurrentTimeText(MusicUtils.makeTimeString(
							getActivity(), pos / 1000));
					mContentView.setTotalTimeText(MusicUtils.makeTimeString(
							getActivity(), duration / 1000));
					mContentView.setPositionBarProgress(progress);
				} else {
					long defaultDuration = 240000;
					int progress = (int) ((1000 * pos) / defaultDuration);
					mContentView.setCurrentTimeText(MusicUtils.makeTimeString(
							getActivity(), pos / 1000));
					mContentView.setTotalTimeText("0:00");
					mContentView.setPositionBarProgress(progress);
				}

				// Any exception from the position queries is swallowed; the lyric position is then
				// not updated on that tick.
				mLyricFragment.refreshNow(pos);

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Every dialog in this fragment is shown under the same "dialog" tag in the child manager, so
	 * this finds whichever one is showing.
	 */
	private void onChangeDialogBackgroud() {
		Fragment fragment = getChildFragmentManager().findFragmentByTag(
				"dialog");
		if (fragment instanceof DaldatecFragmentBackground) {
			DaldatecFragmentBackground dialog = (DaldatecFragmentBackground) fragment;
			dialog.setDialogBackground();
		}
	}

	private void showExpandDialog() {
		// mIsExpanded is set and cleared by the dialog's onCreate/onDestory callbacks, so a second
		// tap while the dialog exists does nothing.
		if (!mIsExpanded) {
			PlayItem item = getPlayItem();
			if (item != null) {
				Music music = PlayerConvertUtil.convertFromPlayItem(item);
				if (TextUtil.isEmpty(music.mUrl)) {
					// item为云端歌曲转化地url为空时，终端下载，转化地url用playpath一样
					music.mUrl = item.mPlayPath;
				}
				PlayerExpandDialog dialog = PlayerExpandDialog
						.newInstance(music);
				dialog.setOnButtonClickListener(onButtonListener);
				dialog.show(getChildFragmentManager(), "dialog");
			} else {
				showErrorToast(getString(R.string.error_text_nomedia));
			}

		}
	}

	/**
	 * Returns false unless a user is logged in (id > 0). Source 5 looks in the red sound list by
	 * id and source; source 2 matches a user broadcast whose list id equals the song id; local
	 * items (-1) count only with a remote id, matched by remote id and source. Other sources match
	 * the red music list, e.g. id 42 with source 3.
	 */
	private boolean isInRedMusicList(PlayItem item) {
		boolean found = false;

		long userid = mActivity.getLoginUserId();
		if (userid > 0) {
			if (item.mSource == 5) {
				Channel redSoundList = mActivity.getCurrentApplication()
						.getRedSoundList();
				if (null != redSoundList) {
					List<Music> sounds = redSoundList.getItems();
					for (Music sound : sounds) {
						if (sound.mId == item.mSongId
								&& sound.mSrc == item.mSource) {
							found = true;
							break;
						}
					}
				}

			} else if (item.mSource == 2) {
				List<Channel> mBroadCastList = mActivity.getCurrentApplication()
						.getUserBroadcasts();
				if (mBroadCastList != null) {
					for (Channel channel : mBroadCastList) {

						if (item.mSongId == channel.getListId()) {
							found = true;
							break;
						}
					}
				}
			} else if (item.mSource == -1) {
				// 本地存在
				if (item.mRemoteId > 0) {
					Channel redMusicList = mActivity.getCurrentApplication()
							.getRedMusicList();
					if (null != redMusicList) {
						List<Music> musics = redMusicList.getItems();
						for (Music music : musics) {
							if (music.mId == item.mRemoteId
									&& music.mSrc == item.mRemoteSrc) {
								found = true;
								break;
							}
						}
					}

				}

			} else {
				Channel redMusicList = mActivity.getCurrentApplication()
						.getRedMusicList();
				if (null != redMusicList) {
					List<Music> musics = redMusicList.getItems();
					for (Music music : musics) {
						if (music.mId == item.mSongId
								&& music.mSrc == item.mSource) {
							found = true;
							break;
						}
					}
				}
			}

		}
		return found;
	}

	private boolean isAirPlay() {
		return getDeviceMode() == PlayDevice.DeviceModel.AIRPLAY;
	}

	private void doAddtoUserRedMusiclist(Music music) {

		// The choice uses isCollect as it stood before the click; the callbacks do nothing, so the
		// heart state changes through the user-data change callbacks.
		if (!isCollect) {
			mActivity.collectToUserRedList(music,
					new DaldatecActivity.OperateCallback() {
						@Override
						public void onSuccess(String msg) {

						}

						@Override
						public void onFail(String msg) {

						}
					});

		} else {
			mActivity.cancelFromUserRedList(music,
					new DaldatecActivity.OperateCallback() {
						@Override
						public void onSuccess(String msg) {

						}

						@Override
						public void onFail(String msg) {

						}
					});

		}
	}

	private void doBroadcastFromUser(Channel channel) {
		// A broadcast channel toggles the same way, with add or cancel chosen by isCollect before
		// the click.
		if (!isCollect) {
			mActivity.collect(channel, new DaldatecActivity.OperateCallback() {
				@Override
				public void onSuccess(String msg) {

				}

				@Override
				public void onFail(String msg) {

				}
			});

		} else {
			mActivity.cancelCollect(channel, new DaldatecActivity.OperateCallback() {
				@Override
				public void onSuccess(String msg) {

				}

				@Override
				public void onFail(String msg) {

				}
			});

		}
	}

	@Override
	public DeviceInfo getActiveDevice() {
		// Returns null once detached, so the receiver's info.equals(getActiveDevice()) checks fail
		// and the events are ignored.
		return isAdded() ? ((RootActivity) getActivity()).getActiveDevice()
				: null;
	}

	private void setCollectView() {
		if (isCollect) {
			mHeartImage.setBackgroundResource(R.drawable.btn_heart_2);
		} else {
			mHeartImage.setBackgroundResource(R.drawable.btn_heart_1);
		}
	}

	private void doPauseResume() {

		if (isPlaying()) {
			pause();
		} else {
			play();
		}

	}

	public void setPlayViewImageBackground(int resid) {
		// mPlayImageBg exists only after onCreateView has run setPlayListener.
		mPlayImageBg.setBackgroundResource(resid);
	}

	public void setPlayViewVisibility(boolean isShow) {
		if (isShow) {
			mPlayImageBg.setVisibility(View.VISIBLE);
		} else {
			mPlayImageBg.setVisibility(View.GONE);
		}

	}

	private void setPlayListener() {
		mPlayImageBg = mMenuView.findViewById(R.id.rl_play_bg);
		mPlayImageAnimation = mMenuView.findViewById(R.id.fl_play_animation);
		mPlayImageAnimation.setOnTouchListener(new PlayViewMoveListener(
				getActivity()));
	}

	/**
	 * Direction codes come from MoveListerner: 3 toggles play/pause, and 2 skips ahead and arms
	 * the next-track toast.
	 */
	class PlayViewMoveListener extends MoveListerner {
		public PlayViewMoveListener(Activity context) {
			super(context);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The superclass handles the gesture first, and its result is returned unchanged; this
			// override only adds the overlay.
			boolean result = super.onTouch(v, event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mZhezhao.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mZhezhao.setVisibility(View.GONE);
			}
			return result;
		}

		@Override
		public void moveDirection(View v, int direction) {
			if (direction == 3) {
				doPauseResume();
			} else if (direction == 2) {
				next();
				mIsNextPlay = true;
			}
		}

		@Override
		public void onSingleClick() {
			// Starts playback only when the button is not already spinning, then expands the
			// player.
			if (!mIsPlayImageRunning) {
				play();
			}
			showContent();
		}

	}

	@Override
	public void onPlayStateChange(int state) {
		mHandler.removeMessages(PLAYSTATEUPDATE);
		Message stateMsg = mHandler.obtainMessage(PLAYSTATEUPDATE);
		stateMsg.arg1 = state;
		mHandler.sendMessageDelayed(stateMsg, 100);
	}

	@Override
	public void onPlayMusicChange() {
		LogUtil.e(LOGTAG, ".............MediaPlayService.META_CHANGED.........");
		mHandler.removeMessages(METADATAUPDATE);
		mHandler.sendEmptyMessageDelayed(METADATAUPDATE, 100);
		// This toast reads the play item at call time, while the metadata refresh follows 100 ms
		// later.
		if (mIsNextPlay) {
			mIsNextPlay = false;
			showNextPlayToast();
		}
	}

	@Override
	public void onActiveDeviceChange() {
		mHandler.removeMessages(ACTIVEDEVICECHANGE);
		mHandler.sendEmptyMessageDelayed(ACTIVEDEVICECHANGE, 100);
	}

	@Override
	public void onPlayListChange() {
		LogUtil.d(LOGTAG, "MediaPlayService.DEVICE_PLAYLIST_CHANGED");
		mPlayList = getPlayList();

		mDeviceListFragment.updateMusicList();
		DeviceInfo currentDevice = getActiveDevice();
		if (currentDevice != null) {
			String deviceName = currentDevice.getName();
			if (mPlayList != null) {
				String listname = null;
				if (getButtonIndex() != -1) {
					listname = getString(R.string.player_title_head)
							+ (getButtonIndex() + 1);
				}
				if (TextUtil.isEmpty(listname)) {
					mTitleName.setText(deviceName);
				} else {
					mTitleName.setText(deviceName + "-" + listname);
				}
			} else {
				// 增加airPlay显示
				if (getDeviceMode() == PlayDevice.DeviceModel.AIRPLAY) {
					mTitleName.setText(deviceName
							+ getString(R.string.player_airplay_text)
							+ getString(R.string.player_title_tail));
				} else {
					mTitleName.setText(deviceName
							+ getString(R.string.player_title_tail));
				}

			}
		}
	}

	@Override
	public void onUserRedMusicChange(boolean isNewAdd) {
		onUserRedChange();
	}

	@Override
	public void onUserRedSoundChange(boolean isNewAdd) {
		onUserRedChange();
	}

	@Override
	public void onUserBroadCastChange(boolean isNewAdd) {
		onUserRedChange();
	}

	@Override
	public void onUserDataUpdate() {
		onUserRedChange();
	}

	/**
	 * A broadcast item (source 2) checks whether its playlist is collected as a channel; any other
	 * item checks the red lists. With no item the heart stays as it is.
	 */
	private void onUserRedChange() {
		PlayItem item = getPlayItem();
		if (item != null && item.mSource == 2) {
			PlayList list = getPlayList();
			Channel channel = PlayerConvertUtil.convertFromPlayList(list);
			isCollect = mActivity.isCollected(channel);
			setCollectView();
		} else if (item != null) {
			isCollect = isInRedMusicList(item);
			setCollectView();
		}
	}

	public void onShowPlayerView() {
		showContent();

	}

	public void showContent() {
		// "Content" is the expanded player, and hideContent collapses to the round-button menu.
		mSlidingDrawer.showContent(true);
	}

	public void showContent(boolean animate) {
		mSlidingDrawer.showContent(animate);
	}

	public void hideContent() {
		mSlidingDrawer.showMenu(true);
	}

	public void hideContent(boolean animate) {
		mSlidingDrawer.showMenu(animate);
	}

	/**
	 * The image is chosen in this order: the item's small album URL, the item's album URL, the
	 * playlist image, then an empty URL.
	 */
	private void updatePlayButtonBg() {
		if (mCurrentItem != null && !TextUtil.isEmpty(mCurrentItem.mSmallAlbumUrl)) {
			mImageLoader.loadPlayerRunImage(mPlayImage,
					mCurrentItem.mSmallAlbumUrl);
		} else if (mCurrentItem != null && !TextUtil.isEmpty(mCurrentItem.mAlbumUrl)) {
			mImageLoader.loadPlayerRunImage(mPlayImage,
					mCurrentItem.mAlbumUrl);
		} else if (mPlayList != null && !TextUtil.isEmpty(mPlayList.getImageUrl())) {
			mImageLoader.loadPlayerRunImage(mPlayImage,
					mPlayList.getImageUrl());
		} else {
			mImageLoader.loadPlayerRunImage(mPlayImage, "");
		}
	}

	public void showNotifyText(long delay) {
		// A second request while one is pending is ignored; delay is in milliseconds.
		if (!mHandler.hasMessages(NOTIFYTEXTSHOW)) {
			mHandler.sendEmptyMessageDelayed(NOTIFYTEXTSHOW, delay);
		}
	}

	private void showPlayToast() {
		PlayItem item = getPlayItem();
		if (item != null) {
			String message;
			// Uses the "playing" text while playing and "last playing" otherwise, each followed by
			// the song name.
			if (isPlaying()) {
				message = getString(R.string.playing) + ": " + item.mSongName;
			} else {
				message = getString(R.string.last_playing) + ": "
						+ item.mSongName;
			}
			mActivity.showPlayToast(message);
		}
	}

	private void showNextPlayToast() {
		PlayItem item = getPlayItem();
		if (item != null) {
			String message = getString(R.string.willplaying) + ": "
					+ item.mSongName;
			mActivity.showPlayToast(message);
		}
	}

	private View mAddToHeartButton;
	private View mMoreButton;

	private void showRedHeartAnmi() {
		// Plays the cancel animation if the item was collected before the click, otherwise the
		// collect one. After all frame durations plus 1000 ms (e.g. 10 frames of 50 ms gives 1500
		// ms) the static heart is restored from isCollect as it is then. The resource must be an
		// animation-list for the cast.
		if (isCollect) {
			mHeartImage.setBackgroundResource(R.anim.anmi_red_heart_cancel);

		} else {
			mHeartImage.setBackgroundResource(R.anim.anmi_red_heart_collect);
		}
		AnimationDrawable animation = (AnimationDrawable) mHeartImage
				.getBackground();
		animation.start();
		int duration = 0;
		for (int i = 0; i < animation.getNumberOfFrames(); i++) {
			duration += animation.getDuration(i);
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setCollectView();
			}
		}, duration + 1000);
	}

	@Override
	public boolean onBackPressed() {
		boolean handled = true;
		// Back first collapses an expanded player and consumes the event; when already collapsed
		// it is passed on.
		if (!mSlidingDrawer.isMenuShowing()) {
			mSlidingDrawer.showMenu(true);
		} else {
			handled = false;
		}

		return handled;
	}

	private void release() {
		// Quits the worker thread; after this no album-art request can be processed.
		if (mAlbumArtWorker != null) {
			mAlbumArtWorker.quit();
			mAlbumArtWorker = null;
		}
		mAlbumArtHandler = null;
	}

	private WorkerLooper mAlbumArtWorker;
	private AlbumArtHandler mAlbumArtHandler;
	private int mCurrentPage;
	private View[] mPointViews;
	/**
	 * Events carry the device in "device_info". Only events for the active device are applied,
	 * except that volume also reaches the blur listener for any device.
	 */
	private BroadcastReceiver mBroadcastListener = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			DeviceInfo info = (DeviceInfo) intent
					.getSerializableExtra("device_info");
			if (action.equals("com.daldatec.music.repeatmodechanged")) {
				String strMode = intent
						.getStringExtra("state_value");
				// A missing or unrecognised mode string leaves REPEAT_ALL, since valueOf throws
				// and the exception is ignored.
				PlayMode mode = PlayMode.REPEAT_ALL;

				try {
					mode = PlayMode.valueOf(strMode);
				} catch (Exception e) {
				}
				if (info != null) {
					if (info.equals(getActiveDevice())) {
						onChangePlayMode(mode);
					}
				}

			} else if (action.equals("com.daldatec.music.seekchanged")) {
				if (info != null) {
					if (info.equals(getActiveDevice())) {
						int state = intent.getIntExtra(
								"state_value", -1);
						onSeekChange(state);
					}
				}

			} else if (action.equals("com.daldatec.music.volumechanged")) {
				int state = intent.getIntExtra(
						"state_value", 0);
				if (mBlurImageLoaderListener != null) {
					mBlurImageLoaderListener.onDeviceValueChange(info, state);
				}
				if (info != null) {
					if (info.equals(getActiveDevice())) {
						onVolumeChange(state);
					}
				}

			} else if (action.equals("com.daldatec.music.error")) {
				if (info != null) {
					if (info.equals(getActiveDevice())) {
						DeviceInfo devinfo = (DeviceInfo) intent
								.getSerializableExtra("device_info");
						ErrorType type = (ErrorType) intent
								.getSerializableExtra("error_type");
						onError(devinfo, type);
					}
				}

			} else if (action.equals("com.daldatec.music.lovemusic")) {
			} else if (action.equals("com.daldatec.music.playercontrolbutton")) {
				if (info != null) {
					if (info.equals(getActiveDevice())) {
						// A missing value defaults to 1, which enables the buttons.
						int value = intent.getIntExtra(
								"state_value", 1);
						onButtonEnable(value);
					}
				}
			}
		}
	};
	private SeekBar mVolumeProgress;
	private TextView mSongName;
	private TextView mSingerName;
	private ImageView mPrevButton;
	private ImageView mPauseButton;
	private View mMenuView;
	private SlidingUpMenu mSlidingDrawer;

	private SeekBar.OnSeekBarChangeListener mVolumeSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags by the user change the device volume; programmatic setProgress calls are
			// not sent back.
			if (fromUser) {
				setCurrentVolume(progress);
			}
		}
	};

	private PlayerMainView.OnPositionSeekBarChangeListener mPositionSeekListener = new PlayerMainView.OnPositionSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar, long pos) {
			// The lyric view is moved to the released position without waiting for the next tick.
			seek(pos);
			mLyricFragment.upatePosition(pos);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stops the loop so position ticks do not move the thumb under the finger; it restarts
			// at the next updatePauseButtonImage, such as on SEEKUPDATE.
			stopRefresh();
		}
	};

	private IDialogCallback mDialogCallback = new IDialogCallback() {

		@Override
		public void onCreateMusicList() {
		}

		@Override
		public void onAddToRedheartSuccess() {

			// Recomputes the heart after the add-to dialog reports a red-heart add.
			PlayItem item = getPlayItem();
			if (item != null) {
				isCollect = isInRedMusicList(item);
				setCollectView();
			}
		}
	};

	private View.OnClickListener mControlBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Schedules a ButtonEnableTask for the clicked view 500 ms later, before the click is
			// handled.
			v.postDelayed(new ButtonEnableTask(v), 500);
			switch (v.getId()) {
			case R.id.addheartbtn:
				if (mCurrentItem == null) {
					showErrorToast(getString(R.string.error_no_media_in_list));
				} else {
					// A broadcast item toggles the playlist as a channel, and any other item
					// toggles the song; the animation follows either way.
					if (mCurrentItem.mSource == 2) {
						doBroadcastFromUser(PlayerConvertUtil
								.convertFromPlayList(mPlayList));
					} else {
						Music currentMusic = PlayerConvertUtil
								.convertFromPlayItem(mCurrentItem);
						doAddtoUserRedMusiclist(currentMusic);

					}
					showRedHeartAnmi();
				}
				break;
			case R.id.previous:
				// Prev and next are refused on AirPlay devices with a toast.
				if (isAirPlay()) {
					showErrorToast(getString(R.string.player_str_airplay_notsupport));
				} else {
					prev();
				}
				break;
			case R.id.pause:
				doPauseResume();
				break;
			case R.id.next:
				if (isAirPlay()) {
					showErrorToast(getString(R.string.player_str_airplay_notsupport));
				} else {
					next();
				}
				break;
			case R.id.repeat_btn:
				gotoNextRepeat();
				break;
			case R.id.down_arrow:
				hideContent();
				break;
			case R.id.more_area:

				showExpandDialog();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged recreates every page.
	 * setFragments first removes the old fragments synchronously so they are not left attached.
	 */
	public class MainViewAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public MainViewAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);

			this.fm = fm;
			this.fragments = fragments;
		}

		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LogUtil.d("PlayerActivity destroyItem Position" + position);
			super.destroyItem(container, position, object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogUtil.d("PlayerActivity instanitate Position" + position);
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	// 专辑图片加载
	private ImageViewSwith.OnLoadBitmapComplete mImageLoadListener = new ImageViewSwith.OnLoadBitmapComplete() {

		@Override
		public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
			// Sent without LOCALBITMAP, because mAlbumView already shows this image; the bitmap is
			// only blurred into the background.
			Message decodeMsg = mHandler
					.obtainMessage(ALBUM_ART_DECODED);
			mHandler.removeMessages(ALBUM_ART_DECODED);
			decodeMsg.obj = loadedImage;
			mHandler.sendMessageDelayed(decodeMsg, 100);
		}
	};

	private ViewPager.OnPageChangeListener mPageChange = new ViewPager.OnPageChangeListener() {
		// 当前所在页面

		@Override
		public void onPageSelected(int position) {
			// The side pages use touch mode 0 and the middle page uses 1, matching the setting
			// made in onCreateView.
			mCurrentPage = position;
			if (mCurrentPage == 0 || mCurrentPage == 2) {
				mSlidingDrawer
						.setTouchModeAbove(0);
			} else {
				mSlidingDrawer
						.setTouchModeAbove(1);
			}
			setSelectPointView();
		}

		// 当前页面，及偏移
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The content view fades as the pager moves: from page 1 with offset 0.3 alpha is 0.7,
			// and from page 0 with offset 0.3 alpha is 0.3. Settled on page 1 it is fully shown;
			// settled on any other page it is hidden.
			if (position == 1 && (positionOffset != 0 || positionOffsetPixels != 0)) {
				mContentView.setAlpha(1 - positionOffset);

				mContentView.setVisibility(View.VISIBLE);
			}
			if (position == 0 && (positionOffset != 0 || positionOffsetPixels != 0)) {
				mContentView.setAlpha(positionOffset);
				mContentView.setVisibility(View.VISIBLE);
			}
			if (position == 1 && positionOffset == 0 && positionOffsetPixels == 0) {
				mContentView.setAlpha(1 - positionOffset);
				mContentView.setVisibility(View.VISIBLE);
			} else if (positionOffset == 0 && positionOffsetPixels == 0) {
				mContentView.setAlpha(0);
				mContentView.setVisibility(View.INVISIBLE);
			}
		}

		// 页面状态改变
		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	private View mTitleDown;
	private View mRepeatModeButton;
	private ImageView mRepeatModeView;
	private PlayerEmptyFragment.OnGetMusicList mGetMusicListener = new PlayerEmptyFragment.OnGetMusicList() {

		@Override
		public Channel getMusicList() {
			// Reuses the cached Channel while the playlist's id, source and type are unchanged,
			// and rebuilds it otherwise; returns null when there is no playlist.
			PlayList currentList = getPlayList();
			Channel channel = null;
			if (currentList != null) {
				if (mCurrentChannel == null
						|| (mCurrentChannel.mListId != currentList.getListId()
								|| mCurrentChannel.mListSrc != currentList
										.getListSource() || mCurrentChannel.mListType != currentList
								.getListType())) {
					mCurrentChannel = PlayerConvertUtil
							.convertFromPlayList(currentList);
				}
				channel = mCurrentChannel;
			}
			return channel;
		}

	};

	private void gotoNextRepeat() {
		// If the icon was never synced, the real mode is read first so the cycle starts from it.
		// Then 0→1→2→0: REPEAT_ONE (1) becomes SHUFFLE (2). The player, the icon and a toast are
		// updated in that order.
		if (mRepeatIndex == -1) {
			PlayMode repeat = getRepeatMode();
			setRepeatModeView(repeat);
		}
		mRepeatIndex++;
		if (mRepeatIndex >= mRepeatDrawable.length) {
			mRepeatIndex = 0;
		}
		PlayMode repeatMode = convertIndexToRepeatMode(mRepeatIndex);
		setRepeatMode(repeatMode);
		setRepeatModeView(repeatMode);
		String msg;
		switch (repeatMode) {
		case SHUFFLE:
			msg = getString(R.string.player_repeat_shuffer_str);
			break;
		case REPEAT_ONE:
			msg = getString(R.string.player_repeat_one_str);
			break;
		case REPEAT_ALL:
			msg = getString(R.string.player_repeat_all_str);
			break;
		default:
			msg = getString(R.string.player_repeat_shuffer_str);
			break;

		}
		showSuccessToast(msg);
	}

	/**
	 * Any index outside 0..2 maps to REPEAT_ALL.
	 */
	private PlayMode convertIndexToRepeatMode(int index) {
		PlayMode mode = PlayMode.REPEAT_ALL;
		switch (index) {
		case 0:
			mode = PlayMode.REPEAT_ALL;
			break;
		case 1:
			mode = PlayMode.REPEAT_ONE;
			break;
		case 2:
			mode = PlayMode.SHUFFLE;
			break;
		}
		return mode;
	}

	/**
	 * Also sets mRepeatIndex, so the cycle in gotoNextRepeat continues from modes changed
	 * elsewhere; unknown modes show as repeat all.
	 */
	public void setRepeatModeView(PlayMode mode) {
		switch (mode) {
		case SHUFFLE:
			mRepeatIndex = 2;
			break;
		case REPEAT_ONE:
			mRepeatIndex = 1;
			break;
		case REPEAT_ALL:
			mRepeatIndex = 0;
			break;
		default:
			mRepeatIndex = 0;
			break;
		}
		mRepeatModeView.setImageDrawable(mRepeatDrawable[mRepeatIndex]);
	}

	// 试听 分享 下载 添加到 回传
	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {
		@Override
		public void onResult(Object obj) {
			// A Music opens the song's detail screen; any other result is cast to Channel.
			if (obj instanceof Music) {
				Music music = (Music) obj;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
						.getRemindLoveDetailFragment(music);
				goToWithOutPlayViewFragment(fragment);
			} else {
				Channel channel = (Channel) obj;
				
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
						.getRemindLoveDetailFragment(channel);
				goToWithOutPlayViewFragment(fragment);
			}

		}
	};
	/**
	 * Cache for mGetMusicListener, keyed by list id, source and type.
	 */
	private Channel mCurrentChannel;

	private PlayerExpandDialog.OnButtonClick onButtonListener = new PlayerExpandDialog.OnButtonClick() {

		@Override
		public void onShare(Music music) {
			MusicShareToDialog dialog = MusicShareToDialog.newInstance(music);
			dialog.setMusicShareCallback(shareListener);
			dialog.show(getChildFragmentManager(), "dialog");
		}

		@Override
		public void onDownload(Music music) {
		}

		@Override
		public void onAddTo(Music music) {

			// Shows the add-to dialog only when both a song and a current playlist exist; the
			// playlist id is passed along.
			PlayList list = getPlayList();
			if (music != null && list != null) {
				MusicAddToDialog dialog = MusicAddToDialog.newInstance(music,
						list.getListId());
				dialog.setDialogCallback(mDialogCallback);
				dialog.show(getChildFragmentManager(), "dialog");
			}

		}

		@Override
		public void onRepeatMode(Music music) {
		}

		@Override
		public void onCreate() {
			// onCreate and onDestory track the expand dialog's lifetime for showExpandDialog.
			mIsExpanded = true;
		}

		@Override
		public void onDestory() {
			mIsExpanded = false;
		}

		@Override
		public void onSinger(Music music) {
			// Collapses the player without animation, closes an open singer page through its
			// onBackPressed, then pushes a new one; onAlbum does the same for albums.
			hideContent(false);
			SingerFragment fragment = (SingerFragment) getFragmentByClass(SingerFragment.class);
			if (fragment != null) {
				fragment.onBackPressed();
			}
			SingerFragment singerFragment = SingerFragment
					.getSingerFragment(music);
			goToNextFragment(singerFragment, true);
		}

		@Override
		public void onAlbum(Music music) {
			hideContent(false);
			AlbumFragment fragment = (AlbumFragment) getFragmentByClass(AlbumFragment.class);
			if (fragment != null) {
				fragment.onBackPressed();
			}
			AlbumFragment albumFragment = AlbumFragment.getAlbumFragment(music);
			goToNextFragment(albumFragment, true);

		}
	};
}
