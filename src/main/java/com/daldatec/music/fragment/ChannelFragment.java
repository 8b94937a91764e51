/*
 * Shows one channel, a song list or album, as a header above a paged list of songs, and keeps both
 * in step with the player. The Channel comes in through the arguments bundle and is read in
 * onAttach. onCreateView then builds the header and either shows the channel's own items or starts
 * a pull-up load, and onActivityCreated wires the title and adapter. Each page request goes
 * through getData to a MusicManager async call. Its listener appends to mMusicList, which the
 * adapter shares, and updates hasMoreData. Player callbacks run checkMusicList before checkMusic,
 * so the head button state is settled before the highlighted row is derived from it.
 */
package com.daldatec.music.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.MusicPageView;
import com.daldatec.music.common.ui.SimpleTouchDragView;
import com.daldatec.music.common.ui.TouchToButtonView;
import com.daldatec.music.common.ui.dialog.EditSongDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.dongting.AlbumFragment;
import com.daldatec.music.fragment.dongting.SingerFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelFragment extends DaldatecFragment implements View.OnClickListener {

	private static final int FROM_INTERNET = 3;
	private static final int FROM_INTERNET_ALBUM = 4;
	private View mTitleBackView;
	private List<Music> mMusicList;// 歌曲列表
	/**
	 * isCollect mirrors whether the hosting activity reports this channel as collected; it flips
	 * only in a collect or cancel success callback, and the helper isCollect() repaints the icon
	 * from it.
	 */
	private boolean isCollect, isScroll;
	private ProjectAdapter<Music> mAdapter;
	private TFPullToRefreshListView mPullListView;
	private TextView tv_tagName, tv_song_detail;
	private Channel mChannel;
	private ImageUtil loader;
	private ImageView collect;
	// 当前播放的音乐
	private boolean mIsCurrentPlay = false;
	/**
	 * The playing item shown highlighted in the list; it is null whenever this channel is not the
	 * one playing, and rows match it by song id and source.
	 */
	private PlayItem mCurrentmusic = null;
	/**
	 * Stays -1 when the fragment is built without a button index; any value above -1 routes
	 * playback through playButtonMusicList when the active device passes isDaldatecDevice.
	 */
	private int mButtonIndex = -1;
	/**
	 * Page counter for server requests; it starts at 0 and is incremented before each request, so
	 * the first request asks for page 1.
	 */
	private int mPageIndex = 0;
	/**
	 * Cleared when a page comes back empty, when a request fails, or when the channel already
	 * holds every song; once false, pull-up no longer sends requests.
	 */
	private boolean hasMoreData = true;
	/**
	 * Their difference is how far the header must scroll up before the title bar covers the bottom
	 * of the header image.
	 */
	private float mTitleHeight, mImageHeight;
	/**
	 * Decides which MusicManager call getData makes and which mode the song edit dialog is opened
	 * in.
	 */
	private int mDataType = DATATYPE.MUSICLIST;
	private View mTitleFrontView;
	/**
	 * isShowAll toggles the description between collapsed and expanded; mIsViewTags makes only the
	 * first successful list page fill the tag label.
	 */
	private boolean isShowAll, mIsViewTags = false;
	private TextView mMusicCount;
	private View mHeader;
	private ImageView mHeaderImageView;
	private ImageView mHeadPlayBtn;
	private HashMap<String, ImageView> items;

	/**
	 * Values stored in mDataType.
	 */
	public static class DATATYPE {
		public static final int ALBUM = 0;
		public static final int MUSICLIST = 1;
	}

	/**
	 * Stores only the channel, so mButtonIndex keeps its default of -1.
	 */
	public static ChannelFragment getChannelFragment(Channel mChannel) {
		ChannelFragment mChannelFragment = new ChannelFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("channel", mChannel);
		mChannelFragment.setArguments(bundle);
		return mChannelFragment;
	}

	/**
	 * Same as the single-argument factory, plus a button index that enables the device playback
	 * path.
	 */
	public static ChannelFragment getChannelFragment(int buttonindex, Channel mChannel) {
		ChannelFragment mChannelFragment = new ChannelFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("buttonindex", buttonindex);
		bundle.putSerializable("channel", mChannel);
		mChannelFragment.setArguments(bundle);
		return mChannelFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Set here because initView, called from onCreateView, already loads images, and onAttach
		// runs before onCreateView.
		loader = ImageUtil.getInstance(activity);// 图片加载器
		Bundle bundle = getArguments();
		// The arguments must carry a Channel under "channel"; most of the fragment dereferences
		// mChannel without a null check.
		mChannel = (Channel) bundle.getSerializable("channel");
		mButtonIndex = bundle.getInt("buttonindex", -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_channel_layout, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in initView because it looks views up through getView(), which
		// only returns the layout after onCreateView has returned.
		initTitle();
		// The adapter wraps the list that initData created during onCreateView, so that step must
		// already have run.
		initListViewApdater();

	}

	private void initView(View view) {
		mImageHeight = getResources().getDimension(R.dimen.channel_image_height);
		mTitleHeight = getResources().getDimension(R.dimen.title_view_height);

		items = new HashMap<String, ImageView>();

		mPullListView = (TFPullToRefreshListView) view.findViewById(R.id.lv_channel);
		// Only loading at the bottom is used; the pull-down callback is empty.
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setOnRefreshListener(onRefreshListener);
		ListView refresh = mPullListView.getRefreshableView();
		mHeader = View.inflate(getActivity(), R.layout.channel_head, null);

		// The header is added as a non-selectable row, so adapter positions count songs only.
		refresh.addHeaderView(mHeader, null, false);
		mHeaderImageView=(ImageView) mHeader.findViewById(R.id.iv_channel_top);
		setHeadData();
		loader.loadImage(mHeaderImageView,mChannel.mListImage);
		LogUtil.d("Channel: Id:" + mChannel.getListId() + " ListType:" + mChannel.getListType() + " ListSrc:" + mChannel.getListSrc());
		LogUtil.d("Channel: Items:" + (mChannel.mItems == null ? 0 : mChannel.mItems.size()));
		// When the view is rebuilt while this instance still holds its list, the loaded songs are
		// kept and only the footer state is restored.
		if (mMusicList == null) {
			initData();
		} else {
			onLoadComplete();
		}

	}

	private void initTitle() {
		TextView title = (TextView) getView().findViewById(R.id.title_name);
		title.setText(mChannel.getListName());

		getView().findViewById(R.id.btn_title_back).setOnClickListener(this);
		getView().findViewById(R.id.btn_add_to).setOnClickListener(this);

		mTitleBackView = getView().findViewById(R.id.trans_title);
		mTitleFrontView = getView().findViewById(R.id.title_front);
	}

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		private boolean iscut;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Fading only happens while the header row is first visible; getTop() becomes negative
			// as it scrolls up.
			if (firstVisibleItem == 0) {
				// Example: image 300 and title 100 give a 200 range; header top -100 gives alpha
				// 0.5, and top -160 gives 0.8, which is capped to 0.7.
				float alpha = -mHeader.getTop() / (mImageHeight - mTitleHeight);
				if (alpha > 0.7) {
					alpha = 0.7f;
				}
				mTitleFrontView.setAlpha(alpha);

				// Below the threshold the title background is cleared and iscut reset, so the next
				// crossing crops a fresh bitmap.
				if (-mHeader.getTop() < mImageHeight - mTitleHeight) {
					iscut = false;
					mTitleBackView.setBackgroundResource(0);
				} else {
					// iscut limits the crop to once per crossing instead of once per scroll event.
					if (!iscut && -mHeader.getTop() >= mImageHeight - mTitleHeight) {
						setTitleBackground();
						iscut = true;
					}

				}

			}
		}
	};

	private void initData() {
		// Example: getNumber() 20 with 20 items falls to the last branch and is shown at once; 12
		// items with source 5, or no items at all, goes to paged album loading; 12 items with
		// another source goes to paged list loading.
		if (mChannel.mItems == null || (mChannel.mItems.size() != mChannel.getNumber() && mChannel.mListSrc == 5)) {
			// 如果是专辑或没有歌曲数据需要去服务器拉去信息
			mMusicList = new ArrayList<Music>();
			mDataType = DATATYPE.ALBUM;
			mPullListView.pullUpLoading();

		} else if (mChannel.mItems.size() != mChannel.getNumber() && mChannel.mListSrc != 5) {
			// 如果是歌单需要去服务器拉去信息
			mMusicList = new ArrayList<Music>();
			mDataType = DATATYPE.MUSICLIST;
			mPullListView.pullUpLoading();

		} else {
			mMusicList = new ArrayList<Music>();
			hasMoreData = false;
			mMusicList.addAll(mChannel.getItems());
			onLoadComplete();

		}
	}

	private void initListViewApdater() {
		mAdapter = new ProjectAdapter<Music>(mMusicList);
		mAdapter.setOnBindingListener(listener);
		mPullListView.getRefreshableView().setAdapter(mAdapter);
		mPullListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
		mPullListView.getRefreshableView().setDividerHeight((int) getResources().getDimension(R.dimen.view_item_big_bottom_margin));
		mPullListView.setOnScrollListener(mScrollListener);
		// Requires the host to be a DaldatecActivity.
		isCollect = ((DaldatecActivity) getActivity()).isCollected(mChannel);
		isCollect();
		SimpleTouchDragView dragView = (SimpleTouchDragView) mHeader.findViewById(R.id.drag_view);
		// Gives the header drag view a callback that returns this channel.
		dragView.setMusicList(mListener);
	}
	private void setTitleBackground() {
		// Crops the bottom strip of the rendered header image, one title bar high, to use as the
		// opaque title background.
		mHeaderImageView.buildDrawingCache();

		Bitmap headerBitmap = mHeaderImageView.getDrawingCache();
		if (headerBitmap == null)
			return;

		int headerWidth = headerBitmap.getWidth();
		int headerHeight = headerBitmap.getHeight();
		int offset;
		int h = (int) mTitleHeight;
		// Example: bitmap height 300 and title 100 give offset 200 and h 100, copying rows
		// 200–299; an 80-pixel-high bitmap is copied whole.
		if (headerHeight <= mTitleHeight) {
			h = headerHeight;
			offset = 0;
		} else {
			offset = (int) (headerHeight - mTitleHeight);
		}

		// 截取头部图片底部与标题栏等高的部分作为标题栏背景
		Bitmap titleBitmap = Bitmap.createBitmap(headerBitmap, 0, offset, headerWidth, h);

		// The cast expects the title background to be null, after setBackgroundResource(0), or a
		// BitmapDrawable set here; the old cropped bitmap is recycled before it is replaced.
		BitmapDrawable drawable = (BitmapDrawable) mTitleBackView.getBackground();
		if (drawable != null && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
			drawable.getBitmap().recycle();
		}

		// setBackground exists from Jelly Bean on; older releases use setBackgroundDrawable.
		if (DaldatecAppUtil.hasJellyBean()) {
			mTitleBackView.setBackground(new BitmapDrawable(getResources(), titleBitmap));
		} else {
			mTitleBackView.setBackgroundDrawable(new BitmapDrawable(getResources(), titleBitmap));
		}
	}

	ProjectAdapter.OnBindingListener listener = new ProjectAdapter.OnBindingListener() {

		@Override
		public View OnBinding(int i, View contentView) {
			Music music = mMusicList.get(i);
			if (contentView == null) {
				contentView = new MusicPageView(getActivity());
				((MusicPageView) contentView).setOnButtonClickListener(mMusicButtonListener);
			}
			((MusicPageView) contentView).setMusicData(music);
			((MusicPageView) contentView).setTag(i);
			// Both id and source must match, so a song with the same id from another source is not
			// highlighted.
			if (mCurrentmusic != null && mCurrentmusic.mSongId == music.mId && mCurrentmusic.mSource == music.mSrc) {
				((MusicPageView) contentView).updatePlayStateView(true);
			} else {
				((MusicPageView) contentView).updatePlayStateView(false);
			}

			return contentView;
		}
	};
	private SimpleTouchDragView.OnGetMusicList mListener = new SimpleTouchDragView.OnGetMusicList() {

		@Override
		public Channel getMusicList() {
			return mChannel;
		}
	};

	private void setHeadData() {
		// 歌单相关
		mMusicCount = (TextView) mHeader.findViewById(R.id.tv_music_count);
		mMusicCount.setText(mChannel.mMusicCount + getResources().getString(R.string.str_music_number));
		TextView tv_project = (TextView) mHeader.findViewById(R.id.tv_project);
		// Keeps the tag text already shown when the header views are looked up again.
		TextView oldTagName = tv_tagName;
		tv_tagName = (TextView) mHeader.findViewById(R.id.tv_song_type);
		if (oldTagName != null) {
			tv_tagName.setText(oldTagName.getText());
		}
		tv_song_detail = (TextView) mHeader.findViewById(R.id.tv_song_detail);
		tv_song_detail.setOnClickListener(this);

		TextView tv_name = (TextView) mHeader.findViewById(R.id.tv_username);
		ImageView iv_face = (ImageView) mHeader.findViewById(R.id.iv_user_face);
		tv_project.setText(mChannel.mListName);
		if (!TextUtil.isEmpty(mChannel.mDescription)) {
			// Turns line breaks into <br> so Html.fromHtml keeps them; replacing "\r\n" first
			// leaves no stray carriage return.
			String temp = mChannel.mDescription.replaceAll("\r\n", "<br>").replaceAll("\n", "<br>");
			tv_song_detail.setText(Html.fromHtml(temp));

		} else {
			tv_song_detail.setVisibility(View.GONE);

		}

		mHeadPlayBtn = (ImageView) mHeader.findViewById(R.id.channel_iv_play);
		mHeadPlayBtn.setOnClickListener(this);
		// Applies the stored play state, which is false on first build.
		changeHeadPlayButton(mIsCurrentPlay);
		// 页面底部评论,收藏,分享按钮
		mHeader.findViewById(R.id.rl_collect).setOnClickListener(this);
		mHeader.findViewById(R.id.rl_comment).setOnClickListener(this);
		mHeader.findViewById(R.id.rl_share).setOnClickListener(this);
		collect = (ImageView) mHeader.findViewById(R.id.collect);

		tv_name.setText(mChannel.mCreateName);
		loader.loadUserFaceImage(iv_face, mChannel.mAvatar);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-syncs with the player, whose state may have changed while this fragment was hidden.
		checkMusicList();
		checkMusic();

	};

	@Override
	public void onPause() {
		super.onPause();
	};

	@Override
	public void onClick(View v) {
		v.postDelayed(new ButtonEnableTask(v), 500);
		switch (v.getId()) {
		case R.id.btn_title_back:
			onBackPressed();
			break;

		case R.id.btn_add_to:
			TouchToButtonView view = TouchToButtonView.newInstance(mChannel);
			view.show(mActivity.getSupportFragmentManager(), "TouchToButtonView");

			break;
		case R.id.channel_iv_play:

			// Starts playback only if this list is not already playing; otherwise the button
			// pauses it.
			if (mChannel != null && !mIsCurrentPlay) {
				if (mButtonIndex > -1 && getActiveDevice().isDaldatecDevice()) {

					// The device path converts the whole channel rather than the songs loaded so
					// far.
					playButtonMusicList(mButtonIndex, PlayerConvertUtil.convertFromMusicList(mChannel));

				} else {
					// With no loaded songs, the message tells apart a list still loading (count
					// above 0) from an empty one.
					if (mMusicList != null && mMusicList.size() > 0) {
						play(PlayerConvertUtil.convertFromMusicList(mChannel, mMusicList));
					} else if (mChannel.mMusicCount > 0) {
						showErrorToast(getString(R.string.str_getting_music));
					} else {
						showErrorToast(getString(R.string.str_no_song_in_list));
					}
				}
			} else {
				if (mChannel != null && mIsCurrentPlay) {
					pause();
				}

			}
			break;
		case R.id.tv_song_detail:
			// Toggles the description between 100 and 4 lines.
			isShowAll = !isShowAll;
			if (isShowAll) {
				tv_song_detail.setMaxLines(100);

			} else {
				tv_song_detail.setMaxLines(4);

			}
			break;
		case R.id.rl_collect:
			collectChannel();
			break;
		case R.id.rl_comment:
			RemindLoveAlertDetailFragment remind = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(mChannel, true);

			goToWithOutPlayViewFragment(remind);
			break;
		case R.id.rl_share:
			mActivity.showShareDialog(mChannel, shareListener);

			break;

		default:
			break;
		}

	}

	private void collectChannel() {
		// Calls cancel or collect based on the current state; a failure leaves both state and icon
		// unchanged.
		if (isCollect) {
			mActivity.cancelCollect(mChannel, new DaldatecActivity.OperateCallback() {

				@Override
				public void onSuccess(String str) {
					isCollect = !isCollect;
					isCollect();

				}

				@Override
				public void onFail(String str) {
				}
			});
		} else {

			mActivity.collect(mChannel, new DaldatecActivity.OperateCallback() {

				@Override
				public void onSuccess(String str) {

					isCollect = !isCollect;
					isCollect();
				}

				@Override
				public void onFail(String str) {
				}
			});
		}
	}

	private void isCollect() {
		if (isCollect) {
			collect.setBackgroundResource(R.drawable.shoucang_fos);
		} else {
			collect.setBackgroundResource(R.drawable.shoucang_de);
		}
	}

	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);

		// Order matters: checkMusic reads the mIsCurrentPlay value that checkMusicList has just
		// set.
		checkMusicList();
		checkMusic();
	}

	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();

		// A song change within the same playlist only affects the highlighted row.
		checkMusic();
	}

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();

		checkMusicList();
		checkMusic();
	}

	/**
	 * 检查歌曲列表状态
	 */
	private void checkMusicList() {

		// The head button shows pause only while the player is playing and its playlist is this
		// channel; the resource is changed only on a transition.
		boolean isPlaying = isPlaying();
		if (isCurrentList() && isPlaying) {
			if (!mIsCurrentPlay) {
				mIsCurrentPlay = true;
				mHeadPlayBtn.setBackgroundResource(R.drawable.btn_header_pause);
			}
		} else {
			if (mIsCurrentPlay) {
				mIsCurrentPlay = false;
				mHeadPlayBtn.setBackgroundResource(R.drawable.btn_header_play);
			}
		}

	}

	/**
	 * Unlike checkMusicList, sets the flag and image unconditionally.
	 */
	private void changeHeadPlayButton(boolean isplaying) {
		if (isplaying) {
			mIsCurrentPlay = true;
			mHeadPlayBtn.setBackgroundResource(R.drawable.btn_header_pause);
		} else {
			mIsCurrentPlay = false;
			mHeadPlayBtn.setBackgroundResource(R.drawable.btn_header_play);
		}
	}

	/**
	 * 检查歌曲状态
	 */
	private void checkMusic() {

		// Rows are refreshed only when the highlighted item actually changes or is cleared,
		// avoiding needless rebinding.
		if (mIsCurrentPlay) {
			PlayItem newItem = getPlayItem();
			if (newItem != null && !newItem.equals(mCurrentmusic)) {
				mCurrentmusic = newItem;
				mAdapter.notifyDataSetChanged();
			}
		} else {
			if (mCurrentmusic != null) {
				mCurrentmusic = null;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private boolean isCurrentList() {
		PlayList current = getPlayList();
		// A playlist matches this channel only when id, source and type are all equal.
		return mChannel != null && current != null && current.getListId() == mChannel.getListId() && current.getListSource() == mChannel.getListSrc()
				&& current.getListType() == mChannel.getListType();

	}

	MusicManager.ChannelListener mAlbumlistener = new MusicManager.ChannelListener() {

		@Override
		public void onGetChannel(Channel channel) {
			// An error code of 0 means success; an empty page ends paging, and any failure is
			// treated the same way plus a network toast.
			if (channel != null && channel.getErrorCode() == 0) {
				if (channel.getItems() != null && channel.getItems().size() > 0) {
					mMusicList.addAll(channel.mItems);
					// The grown list is handed back to the activity each time a page adds songs.
					mActivity.updateNewMusicList(mChannel, mMusicList);
				} else {
					hasMoreData = false;

				}
				// The count label is recomputed from the loaded songs only when the channel
				// reported a count of 0.
				if (mChannel.mMusicCount == 0) {
					mMusicCount.setText(mMusicList.size() + mActivity.getResources().getString(R.string.str_music_number));
				}
				mAdapter.notifyDataSetChanged();
				onLoadComplete();

			} else {
				onLoadEmpty();
				showErrorToast(mActivity.getString(R.string.str_please_check_network));
			}

		}
	};

	/** 获取音乐音乐列表回调 */
	MusicManager.MusicListener mlistener = new MusicManager.MusicListener() {

		@Override
		public void onGetMusic(Music music) {

		}

		@Override
		public void onGetMusicList(MusicList music) {
			if (music != null && music.getErrorCode() == 0) {
				if (music.getItems() != null && music.getItems().size() > 0) {
					mMusicList.addAll(music.mItems);
					mActivity.updateNewMusicList(mChannel, mMusicList);
				} else {
					hasMoreData = false;

				}
				// Example: the channel reports 10 songs and a page returns 20, so the label shows
				// mMusicList.size() instead.
				if (music.getItems() != null && mChannel.mMusicCount < music.getItems().size()) {
					mMusicCount.setText(mMusicList.size() + mActivity.getResources().getString(R.string.str_music_number));
				}
				if (!mIsViewTags) {
					mIsViewTags = true;
					if (music.mListTags != null) {
						// 最多展示5个标签
						int size = music.mListTags.size() > 5 ? 5 : music.mListTags.size();
						StringBuffer str = new StringBuffer("");
						for (int i = 0; i < size; i++) {
							if (!TextUtils.isEmpty(music.mListTags.get(i).mListTagName)) {

								str.append(music.mListTags.get(i).mListTagName + ",");
							}
						}
						if (!TextUtils.isEmpty(str)) {
							str.deleteCharAt(str.length() - 1);
							tv_tagName.setText(str);
						}

					}
				}
				mAdapter.notifyDataSetChanged();
				onLoadComplete();

			} else {
				onLoadEmpty();
				showErrorToast(mActivity.getString(R.string.str_please_check_network));
			}

		}
	};

	/**
	 * 上拉加载没有数据
	 */
	private void onLoadEmpty() {
		// Ends paging after a failed or empty load and refreshes the list.
		mAdapter.notifyDataSetChanged();
		hasMoreData = false;
		onLoadComplete();
	}

	private void onLoadInit() {
		mPullListView.onPullUpRefreshComplete();
	}

	/**
	 * 刷新数据完成
	 */
	private void onLoadComplete() {
		// Stops the footer's loading state and tells it whether another page can be pulled.
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	/**
	 * Both calls send mPageIndex; the album request uses only the list id, while the list request
	 * also sends type and source.
	 */
	public void getData() {
		if (mDataType == DATATYPE.ALBUM) {
			DataManagerEngine.getInstance(getActivity()).getMusicManager()
					.getAlbumAsync(mChannel.mListId, mPageIndex, mAlbumlistener);
		} else {
			DataManagerEngine
					.getInstance(getActivity())
					.getMusicManager()
					.getMusicListAsync(mChannel.mListId, mChannel.mListType, mChannel.mListSrc, mPageIndex,
							mlistener);
		}
	}

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			// Pull-up is ignored once hasMoreData is false, so the page index stops advancing.
			if (hasMoreData) {
				mPageIndex++;
				getData();
			}
		}

	};
	private MusicPageView.OnButtonClickListener mMusicButtonListener = new MusicPageView.OnButtonClickListener() {

		@Override
		public void onClick(View view, Music music) {
			// The position comes from the tag set in OnBinding.
			final int position = (Integer) view.getTag();
			// Pressing the playing row pauses it; device playback comes next; if this list already
			// plays, only the position changes; otherwise a new playlist is built from the loaded
			// songs.
			if (mCurrentmusic != null && mCurrentmusic.mSongId == music.mId && mCurrentmusic.mSource == music.mSrc) {
				pause();
			} else if (mButtonIndex > -1 && getActiveDevice().isDaldatecDevice()) {
				playButtonMusicList(mButtonIndex, PlayerConvertUtil.convertFromMusicList(mChannel, mMusicList), music.mId, position);

			} else if (mIsCurrentPlay) {
				play(position);
			} else {

				play(PlayerConvertUtil.convertFromMusicList(mChannel, mMusicList), position);
			}

		}

		@Override
		public void onAddButton(View v, Music music) {
			showEditSongDialog(music);
		}

	};

	private void showEditSongDialog(final Music music) {
		EditSongDialog editSongDialog;
		// The dialog mode depends on whether this is an album or a list.
		if (mDataType == DATATYPE.ALBUM) {
			editSongDialog = new EditSongDialog(3);
		} else {
			editSongDialog = new EditSongDialog(1);
		}
		editSongDialog.setEditSongCallback(new EditSongDialog.EditSongCallback() {

			@Override
			public void onResult(int type) {
				switch (type) {
				case 1:
					// 添加到歌单
					mActivity.showAddToDialog(music, mChannel.getListId(), null);
					break;
				case 2:
					// 分享
					MusicShareToDialog shareDialog = MusicShareToDialog.newInstance(music);
					shareDialog.setMusicShareCallback(shareListener);
					shareDialog.show(getChildFragmentManager(), "dialog");

					break;
				case 4:
					// 查看歌手
					SingerFragment fragment = (SingerFragment) getFragmentByClass(SingerFragment.class);
					if (fragment != null)
						fragment.onBackPressed();
					SingerFragment singerFragment = SingerFragment.getSingerFragment(music);
					goToNextFragment(singerFragment, true);

					break;
				case 5:
					// 查看专辑
					AlbumFragment afragment = (AlbumFragment) getFragmentByClass(AlbumFragment.class);
					if (afragment != null)
						afragment.onBackPressed();
					AlbumFragment albumFragment = AlbumFragment.getAlbumFragment(music);
					goToNextFragment(albumFragment, true);

					break;

				default:
					break;
				}
			}
		});
		editSongDialog.show(getChildFragmentManager(), "dialog");
	}

	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {

		@Override
		public void onResult(Object obj) {
			// A Channel result opens that channel's detail; any other result is cast to Music.
			if (obj instanceof Channel) {
				Channel channel = (Channel) obj;
				RemindLoveAlertDetailFragment frag = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(channel);
				goToWithOutPlayViewFragment(frag);

			} else {
				Music music = (Music) obj;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(music);

				goToWithOutPlayViewFragment(fragment);
			}

		}
	};

}
