/*
 * Shows one channel, such as an album or a song list, as a screen with a header image, a title bar
 * that fades in as the list scrolls, a song list and a header play button that follows the player.
 * onAttach reads the channel and an optional device button index from the arguments.
 * onActivityCreated then builds the title, the header and the list, and starts an async request
 * that fills in the channel's tags. Player and device callbacks call checkMusicList and then
 * checkMusic, which set mIsCurrentPlay and mCurrentmusic; these drive the header button icon and
 * the highlighted row. mMusicList is the adapter's backing list, so later code refills it in place
 * and then notifies the adapter.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.SimpleTouchDragView;
import com.daldatec.music.common.ui.TouchToButtonView;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.dialog.EditChannelDialog;
import com.daldatec.music.common.ui.dialog.EditSongDialog;
import com.daldatec.music.common.ui.dialog.MusicAddToDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.editsong.AddMusicFragment;
import com.daldatec.music.fragment.editsong.EditSongInfoFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ListTag;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.SquareSceneClassTag;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.List;

/*
* 通用样式界面，专辑，歌单可引用
*/
public class CommonFragment extends DaldatecFragment implements View.OnClickListener {

	public static class DATATYPE {
		public static final int ALBUM = 0;// 专辑
		public static final int MUSICLIST = 1;// 歌单
	}

	private ImageUtil loader;
	private TextView tv;

	private Channel mChannel;

	private TextView mMusicCount;// 音乐数量
	private ImageView mHeaderImageView;// 顶部图片

	private float mImageHeight;
	private float mTitleHeight;

	private boolean isShowAll;

	private List<Music> mMusicList;

	/**
	 * Device button slot for this list; -1 means none, and the header play button then plays
	 * locally (see the check in onClick).
	 */
	private int mButtonIndex = -1;
	private final static int FROM_SONG_INFO = 2;
	/**
	 * A value of zero or below is treated as not logged in when the user asks to edit the list
	 * info.
	 */
	private long mLoginUserId;
	private boolean hasMoreData;

	private ImageView mHeadPlayBtn;// 顶部播放按钮
	private boolean mIsCurrentPlay = false;// 是否正在播放
	/**
	 * Rows are matched against this item by song id and source, not by list position.
	 */
	private PlayItem mCurrentmusic = null;// 当前播放音乐

	/**
	 * Reads the field each time it is called, so after onUserChannelChange or an info edit the
	 * drag view gets the current channel.
	 */
	private SimpleTouchDragView.OnGetMusicList mListener = new SimpleTouchDragView.OnGetMusicList() {

		@Override
		public Channel getMusicList() {
			return mChannel;
		}
	};

	/**
	 * Needs the host to be a MainActivity and the fragment to be built by a getChannelFragment
	 * factory; otherwise the cast fails or getArguments returns null. If the arguments have no
	 * "buttonindex", it stays -1.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
		mLoginUserId = mActivity.getLoginUserId();
		loader = ImageUtil.getInstance(activity);
		Bundle bundle = getArguments();
		mChannel = (Channel) bundle.getSerializable("channel");
		mButtonIndex = bundle.getInt("buttonindex", -1);

	}

	/**
	 * Leaves out "buttonindex", so onAttach falls back to -1 and the list is never bound to a
	 * device button.
	 */
	public static CommonFragment getChannelFragment(Channel channel) {
		CommonFragment fragment = new CommonFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("channel", channel);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Use this when the list should be bound to a device button; any index of zero or more enables
	 * that path in onClick.
	 */
	public static CommonFragment getChannelFragment(int buttonIndex,
			Channel channel) {
		CommonFragment fragment = new CommonFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("buttonindex", buttonIndex);
		bundle.putSerializable("channel", channel);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_channel_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initView();
		initListViewApdater();
	}

	private View mHeader;
	private TFPullToRefreshListView mPullListView;

	/**
	 * mTitleFrontView gets its alpha and mTitleBackView gets the cropped header bitmap, both from
	 * mScrollListener.
	 */
	private void initTitle() {
		tv = (TextView) getView().findViewById(R.id.title_name);
		tv.setText(mChannel.getListName());
		getView().findViewById(R.id.btn_title_back).setOnClickListener(this);
		getView().findViewById(R.id.btn_add_to).setOnClickListener(this);
		mTitleBackView = getView().findViewById(R.id.trans_title);
		mTitleFrontView = getView().findViewById(R.id.title_front);
	}

	private ProjectAdapter<Music> mAdapter;

	private void initView() {
		// Both dimensions are in pixels; their difference is the scroll distance over which the
		// title fades in.
		mImageHeight = getResources().getDimension(R.dimen.channel_image_height);
		mTitleHeight = getResources().getDimension(R.dimen.title_view_height);

		mListHeaderData = new ArrayList<SquareSceneClassTag>();
		mMusicList = new ArrayList<Music>();

		mPullListView = (TFPullToRefreshListView) getView().findViewById(
				R.id.lv_channel);

		// Pull-down refresh is off and scroll loading is on, which gives the list its loading
		// footer.
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setOnRefreshListener(onRefreshListener);
		mPullListView.setOnScrollListener(mScrollListener);

		ListView listview = mPullListView.getRefreshableView();
		// 设置listview的headerView
		listview.addHeaderView(getHead(), null, false);
		initData();
	}

	/**
	 * Uses the channel's cached items when it has any; otherwise it shows the loading footer.
	 * Either way it then asks the server for the list's data at offset 0. Only the tags in that
	 * reply are used, by tagListener. hasMoreData is then cleared and onLoadComplete closes the
	 * footer, so the list loads no further pages.
	 */
	private void initData() {

		if (mChannel.mItems == null || mChannel.mItems.size() == 0) {
			mMusicList = new ArrayList<Music>();
			mPullListView.pullUpLoading();
		} else {
			mMusicList = new ArrayList<Music>();
			mMusicList.addAll(mChannel.getItems());
		}

		DataManagerEngine.getInstance(getActivity()).getMusicManager()
				.getMusicListAsync(mChannel.mListId, mChannel.mListType,
						mChannel.mListSrc, 0, tagListener);

		hasMoreData = false;
		onLoadComplete();

	}

	/**
	 * Counts mChannel.mItems, not the displayed mMusicList; for example 12 items shows "12"
	 * followed by the music-number string, and a null item list shows 0.
	 */
	private void setMusicCount() {
		mMusicCount.setText((new StringBuilder())
				.append(mChannel.mItems == null ? 0 : mChannel.mItems.size())
				.append(getResources().getString(R.string.str_music_number))
				.toString());
	}

	private void onLoadComplete() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
	}

	/**
	 * The adapter keeps this exact list object. Code that changes the songs must clear, add or
	 * remove on mMusicList rather than assign a new list, or the adapter goes on showing the old
	 * one.
	 */
	private void initListViewApdater() {
		mAdapter = new ProjectAdapter<Music>(mMusicList);
		mAdapter.setOnBindingListener(listener);
		ListView listview = mPullListView.getRefreshableView();
		listview.setAdapter(mAdapter);
	}

	/**
	 * Crops the bottom title-bar-high strip of the header image and uses it as the title
	 * background, so the bar looks like the image scrolled up under it. For example, with an image
	 * 600 px high and a 150 px title, posY is 450 and rows 450 to 599 are copied. An image no
	 * taller than the title is copied whole.
	 */
	private void setTitleBackground() {
		mHeaderImageView.buildDrawingCache();
		Bitmap bitmap = mHeaderImageView.getDrawingCache();
		if (null != bitmap) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int toHeight = (int) mTitleHeight;
			int posY = 0;

			if (height <= mTitleHeight) {
				toHeight = height;
			} else {
				posY = (int) (height - mTitleHeight);
			}

			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, posY, width, toHeight);

			// The previous background bitmap is recycled before it is replaced, so repeated crops
			// do not hold on to old bitmaps.
			BitmapDrawable bd = (BitmapDrawable) mTitleBackView.getBackground();

			if (bd != null && bd.getBitmap() != null
					&& !bd.getBitmap().isRecycled()) {
				bd.getBitmap().recycle();
			}

			// setBackground only exists from Jelly Bean on; older versions need the deprecated
			// setBackgroundDrawable.
			if (DaldatecAppUtil.hasJellyBean()) {
				mTitleBackView.setBackground(new BitmapDrawable(getResources(),
						bmp));
			} else {
				mTitleBackView.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bmp));
			}
		}
	}

	private View mTitleFrontView;
	private View mTitleBackView;

	private List<SquareSceneClassTag> mListHeaderData;

	private TextView tv_project;

	private TextView tv_song_detail;

	private TextView tv_song_type;
	private ImageView iv_channel_bg;

	/**
	 * Builds the list header with the cover image, song count, name, description, tag line, edit
	 * and play buttons, and the drag view. mHeaderImageView and iv_channel_bg are found by the
	 * same id and so are the same view. The description is hidden when it is empty.
	 */
	private View getHead() {
		mHeader = View.inflate(getActivity(), R.layout.common_head, null);
		mHeaderImageView = (ImageView) mHeader
				.findViewById(R.id.iv_channel_top);
		iv_channel_bg = (ImageView) mHeader.findViewById(R.id.iv_channel_top);
		loader.loadImage(iv_channel_bg, mChannel.mListImage);
		mMusicCount = (TextView) mHeader.findViewById(R.id.tv_music_count);
		setMusicCount();
		tv_project = (TextView) mHeader.findViewById(R.id.tv_project);

		mHeader.findViewById(R.id.iv_edit).setOnClickListener(this);
		tv_song_detail = (TextView) mHeader.findViewById(R.id.tv_song_detail);
		tv_song_type = (TextView) mHeader.findViewById(R.id.tv_song_type);
		tv_song_detail.setOnClickListener(this);

		tv_project.setText(mChannel.mListName);

		if (!TextUtil.isEmpty(mChannel.mDescription)) {
			tv_song_detail.setText(mChannel.mDescription);
		} else {
			tv_song_detail.setVisibility(View.GONE);
		}

		mHeadPlayBtn = (ImageView) mHeader.findViewById(R.id.channel_iv_play);
		mHeadPlayBtn.setOnClickListener(this);
		SimpleTouchDragView dragView = (SimpleTouchDragView) mHeader
				.findViewById(R.id.drag_view);
		// The drag view gets a callback rather than the channel, so it always reads the current
		// mChannel.
		dragView.setMusicList(mListener);

		return mHeader;
	}

	@Override
	public void onResume() {
		super.onResume();
		checkMusicList();
		checkMusic();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onUserChannelChange(boolean isNew) {
		Channel channel = mActivity.getCurrentApplication()
				.getUserCommonChannelByListId(mChannel.mListId);

		if (channel != null) {
			mChannel = channel;
			mMusicList.clear();
			mMusicList.addAll(channel.getItems());
			mAdapter.notifyDataSetChanged();
			setMusicCount();
		}
	}

	/**
	 * Opens the per-song menu. Result 1 adds the song to another list, 2 shares it, 4 opens its
	 * singer, 5 opens its album and 6 asks to delete it; any other result does nothing.
	 */
	private void showEditSongDialog(Music music) {
		EditSongDialog editSongDialog = new EditSongDialog(2);
		editSongDialog.setEditSongCallback(new EditSongDialog.EditSongCallback() {

			@Override
			public void onResult(int position) {

				switch (position) {
				case 1: {
					MusicAddToDialog addDialog = MusicAddToDialog.newInstance(
							music, mChannel.getListId());
					addDialog.show(getChildFragmentManager(), "dialog");
				}
					break;
				case 2: {
					MusicShareToDialog shareDialog = MusicShareToDialog
							.newInstance(music);
					shareDialog.setMusicShareCallback(shareListener);
					shareDialog.show(getChildFragmentManager(), "dialog");
				}
					break;
				case 4: {

					// An open singer page is closed first, so the new one replaces it instead of
					// stacking on top of it. The album case below works the same way.
					SingerFragment fragment = (SingerFragment) getFragmentByClass(SingerFragment.class);

					if (fragment != null) {
						fragment.onBackPressed();
					}

					SingerFragment singerFragment = SingerFragment
							.getSingerFragment(music);
					goToNextFragment(singerFragment, true);
				}
					break;
				case 5: {

					AlbumFragment afragment = (AlbumFragment) getFragmentByClass(AlbumFragment.class);

					if (afragment != null) {
						afragment.onBackPressed();
					}

					AlbumFragment albumFragment = AlbumFragment
							.getAlbumFragment(music);
					goToNextFragment(albumFragment, true);
				}
					break;
				case 6: {

					// The single song is wrapped in a list because the delete prompt and the
					// removal call work on lists of songs.
					List<Music> selectMusic = new ArrayList<Music>();
					selectMusic.add(music);
					showPromptDialog(false, R.string.deletemusic, selectMusic);
				}
					break;
				default:
					break;
				}
			}
		});
		editSongDialog.show(getChildFragmentManager(), "dialog");

	}

	/**
	 * Shows a confirm dialog. Only the right (confirm) button removes the songs from the user
	 * channel, and the local list changes only in the success callback. On failure, or if the user
	 * cancels, the list stays as it is.
	 */
	private void showPromptDialog(boolean editallsong, int titileId,
			final List<Music> selectMusic) {
		CommonDialog dialog = CommonDialog.newInstance(this.getActivity(),
				getString(titileId), getString(R.string.btn_cancel),
				getString(R.string.btn_confirm));

		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				dialog.dismiss();

				mActivity.removeMusicsFromUserChannel(mChannel, selectMusic,
						new DaldatecActivity.OperateCallback() {

							@Override
							public void onSuccess(String msg) {

								// The displayed rows are removed first, then the passed list is
								// emptied, and the adapter and count are refreshed.
								mMusicList.removeAll(selectMusic);
								selectMusic.clear();
								mAdapter.notifyDataSetChanged();
								setMusicCount();

							}

							@Override
							public void onFail(String msg) {

							}
						});

			}

			@Override
			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				TFPullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {

		}
	};

	/**
	 * Runs only while the header is the first visible row. The fade is alpha = scrolled distance /
	 * (image height - title height), capped at 0.7. With 600 and 150 px, a header top of -225
	 * gives 0.5, and -400 gives about 0.89, which is capped to 0.7. Once the scroll reaches 450
	 * px, the title background is set from the cropped image.
	 */
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		// Makes the crop happen once each time the threshold is crossed, not on every scroll
		// event. It is reset when the user scrolls back above the threshold, which also clears the
		// background.
		private boolean iscut = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem != 0) {
				return;
			}

			float alpha = (float) -mHeader.getTop()
					/ (mImageHeight - mTitleHeight);

			if (alpha > 0.7) {
				alpha = 0.7f;
			}
			mTitleFrontView.setAlpha(alpha);

			if (-mHeader.getTop() < mImageHeight - mTitleHeight) {
				iscut = false;
				mTitleBackView.setBackgroundResource(0);
			} else {
				if (!iscut && -mHeader.getTop() >= mImageHeight - mTitleHeight) {
					setTitleBackground();
					iscut = true;
				}
			}

		}
	};

	/**
	 * Binds one song row and reuses the ViewHolder kept in the recycled view's tag. The row of the
	 * song now playing (same id and source as mCurrentmusic) gets the selected color and is made
	 * non-clickable; every other row gets the normal clickable background.
	 */
	ProjectAdapter.OnBindingListener listener = new ProjectAdapter.OnBindingListener() {

		@Override
		public View OnBinding(int position, View convertView) {
			ViewHolder holder = null;
			Music music = mMusicList.get(position);
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.redmusic_item,
						null);

				holder = new ViewHolder();
				convertView.findViewById(R.id.iv_add)
						.setBackgroundResource(R.drawable.btn_redmusic_more);
				holder.bg = convertView.findViewById(R.id.rl_item_bg);
				holder.addBtn = convertView.findViewById(R.id.rl_add);
				holder.musicName = (TextView) convertView
						.findViewById(R.id.tv_music_name);
				holder.musicDetail = (TextView) convertView
						.findViewById(R.id.tv_music_detail);
				holder.musicImage = (ImageView) convertView
						.findViewById(R.id.iv_music);
				holder.select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				convertView.setTag(holder);
				holder.bg.setOnClickListener(playClick);
				holder.addBtn.setOnClickListener(playClick);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mCurrentmusic != null && mCurrentmusic.mSongId == music.mId
					&& mCurrentmusic.mSource == music.mSrc) {
				holder.bg.setClickable(false);
				holder.bg.setBackgroundColor(getResources().getColor(
						R.color.viewselectedgb));
			} else {
				holder.bg.setClickable(true);
				holder.bg.setBackgroundResource(R.drawable.btn_remindbg_fos);
			}

			// playClick reads these position tags to find the song.
			holder.bg.setTag(position);
			holder.addBtn.setTag(position);

			// Keeps the select icon on the row background under a key equal to the background's
			// own view id.
			holder.bg.setTag(holder.bg.getId(), holder.select);
			holder.musicName.setText(music.mName);

			StringBuilder builder = new StringBuilder();
			builder.append(music.mSinger);
			if (!TextUtil.isEmpty(music.mAlbum)) {
				builder.append("-").append(music.mAlbum);
			}

			holder.musicDetail.setText(builder.toString());
			holder.musicImage.setVisibility(View.VISIBLE);
			holder.addBtn.setVisibility(View.VISIBLE);
			holder.select.setVisibility(View.VISIBLE);
			holder.select.setVisibility(View.GONE);
			loader.loadSmallImage(holder.musicImage, music.mSmallAlbumImage);
			return convertView;
		}
	};

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		View bg;
		View addBtn;
		TextView musicName;
		TextView musicDetail;
		ImageView musicImage;
		ImageView select;
	}

	/**
	 * Only list replies are handled. A successful reply turns the first four tags at most into
	 * mListHeaderData and a comma-separated line; for example, tags A, B, C, D and E show as
	 * "A,B,C,D". A null reply or an error code shows a network toast instead.
	 */
	MusicManager.MusicListener tagListener = new MusicManager.MusicListener() {

		@Override
		public void onGetMusic(Music music) {

		}

		@Override
		public void onGetMusicList(MusicList music) {
			if (music != null && music.getErrorCode() == 0) {
				if (music.mListTags != null) {
					mListHeaderData.clear();
					StringBuilder builder = new StringBuilder();
					int index = 0;
					for (ListTag tag : music.mListTags) {
						// The index is increased before the check, so the loop stops right after
						// the fourth tag is added.
						index++;
						SquareSceneClassTag tag2 = new SquareSceneClassTag();
						tag2.mTagId = tag.mListTagId;
						tag2.mTagName = tag.mListTagName;
						mListHeaderData.add(tag2);
						builder.append(tag.mListTagName).append(",");
						if (index == 4) {
							break;
						}
					}
					// Drops the trailing comma; with no tags the builder is empty and the tag line
					// is set to an empty string.
					if (builder.length() > 0) {
						builder.deleteCharAt(builder.length() - 1);
					}

					tv_song_type.setText(builder.toString());

				}
			} else {

				showErrorToast(mActivity
						.getString(R.string.str_please_check_network));

			}

		}
	};

	/**
	 * Row clicks: the background plays or pauses the song, and the add button opens the song menu.
	 */
	View.OnClickListener playClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			Music music = (Music) mAdapter.getItem(pos);
			switch (v.getId()) {
			case R.id.rl_item_bg:
				if (mCurrentmusic != null
						&& mCurrentmusic.mSongId == music.mId
						&& mCurrentmusic.mSource == music.mSrc) {
					// Tapping the song that is already playing pauses it instead of restarting it.
					pause();
					break;
				}

				// If this list is already the player's list, only the index changes. Otherwise the
				// whole channel is turned into a play list and started at this position.
				if (mIsCurrentPlay) {
					play(pos);
				} else {
					play(PlayerConvertUtil.convertFromMusicList(mChannel), pos);
				}

				break;
			case R.id.rl_add:
				showEditSongDialog(music);
				break;
			
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channel_iv_play:
			// When this list is not playing and a device button index was given, the list is bound
			// to that button on a Daldatec device. Otherwise it plays locally. An empty local list
			// with a positive server count means the songs are still loading.
			if (mChannel != null && !mIsCurrentPlay) {
				if (mButtonIndex > -1 && getActiveDevice().isDaldatecDevice()) {
					playButtonMusicList(mButtonIndex,
							PlayerConvertUtil.convertFromMusicList(mChannel));
				} else {
					if (mMusicList != null && mMusicList.size() > 0) {
						play(PlayerConvertUtil.convertFromMusicList(mChannel,
								mMusicList));
					} else if (mChannel.mMusicCount > 0) {// 数据未获取到
						showErrorToast(getString(R.string.str_getting_music));
					} else {
						showErrorToast(getString(R.string.str_no_song_in_list));
					}
				}
			} else if (mChannel != null && mIsCurrentPlay) {
				pause();
			}
			break;
		case R.id.tv_song_detail:

			// Toggles the description between 4 lines and up to 100 lines.
			isShowAll = !isShowAll;
			if (isShowAll) {
				tv_song_detail.setMaxLines(100);

			} else {
				tv_song_detail.setMaxLines(4);

			}

			break;
		case R.id.iv_edit:
		case R.id.tv_edit: {
			// Edit menu: 1 edits the list info (login needed), 2 adds songs and 3 edits the song
			// list (songs needed).
			EditChannelDialog editSongDialog = new EditChannelDialog(2);
			editSongDialog
					.setEditSongCallback(new com.daldatec.music.common.ui.dialog.EditChannelDialog.EditSongCallback() {

						@Override
						public void onResult(int position) {

							switch (position) {
							case 1: {
								if (mLoginUserId <= 0) {
									Toast.makeText(
											CommonFragment.this.getActivity(),
											CommonFragment.this
													.getString(R.string.notloggedin),
											Toast.LENGTH_SHORT).show();
								} else {
									EditSongInfoFragment editSongFragment = new EditSongInfoFragment(
											mChannel, mListHeaderData,
											new EditSongInfoFragment.EditListInfoCallback() {

												@Override
												public void onSuccess(
														Channel projectinfo,
														List<SquareSceneClassTag> headerData,
														String loginMgs) {

													// The fields are copied into the existing channel
													// object, so everything that holds mChannel sees the
													// new name, description and image.
													mChannel.mListName = projectinfo.mListName;
													mChannel.mDescription = projectinfo.mDescription;
													mChannel.mListImage = projectinfo.mListImage;

													// The tags from the edit screen replace the stored
													// list, and the tag line shows the text passed back
													// with them.
													mListHeaderData = headerData;
													tv_project
															.setText(projectinfo.mListName);
													tv.setText(projectinfo.mListName);
													tv_song_detail
															.setText(projectinfo.mDescription);
													tv_song_detail
															.setVisibility(View.VISIBLE);
													tv_song_type
															.setText(loginMgs);
													loader.loadImage(
															iv_channel_bg,
															projectinfo.mListImage);

												}
											});
									goToWithOutPlayViewFragment(editSongFragment);
								}
							}
								break;
							case 2: {
								AddMusicFragment addMusicFragment = AddMusicFragment
										.getAddMusicFragment(2, mChannel);
								goToWithOutPlayViewFragment(addMusicFragment);
							}
								break;
							case 3: {
								if (mChannel.mItems == null || mChannel.mItems.size() == 0) {
									Toast.makeText(
											CommonFragment.this.getActivity(),
											CommonFragment.this
													.getString(R.string.notitle),
											Toast.LENGTH_SHORT).show();
								} else {
									EditMusicFragment musicFragment = new EditMusicFragment(
											mChannel, mChannel.mListName,
											2,
											new EditMusicFragment.OperateMusicCallback() {

												@Override
												public void onSuccess(
														List<Music> musicList) {

													// The list is refilled in place so the adapter,
													// which holds this same list, shows the edited
													// songs.
													mMusicList.clear();
													mMusicList.addAll(musicList);

													mAdapter.notifyDataSetChanged();
													setMusicCount();
												}

												@Override
												public void onFail(String msg) {

												}
											});

									goToWithOutPlayViewFragment(musicFragment);
								}

							}
								break;
							default:
								break;
							}
						}
					});
			editSongDialog.show(getChildFragmentManager(), "dialog");
		}
			break;

		case R.id.btn_title_back: {
			onBackPressed();
		}
			break;
		case R.id.btn_add_to: {
			// The bind-to-button view is shown with the activity's fragment manager, not the child
			// manager the other dialogs use.
			TouchToButtonView view = TouchToButtonView.newInstance(mChannel);
			view.show(mActivity.getSupportFragmentManager(), "TouchToButtonView");
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);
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

	/**
	 * The list counts as playing only when the player is playing and its play list is this
	 * channel. The button icon changes only when that result changes.
	 */
	private void checkMusicList() {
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
	 * While this list plays, the adapter is refreshed only when the player's item differs by
	 * equals; when it stops, the highlight is cleared once.
	 */
	private void checkMusic() {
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

	/**
	 * Id, source and type must all match, so two lists that share only an id are not taken as the
	 * same.
	 */
	private boolean isCurrentList() {
		PlayList plist = getPlayList();

		if (mChannel != null && plist != null
				&& plist.getListId() == mChannel.getListId()
				&& plist.getListSource() == mChannel.getListSrc()
				&& plist.getListType() == mChannel.getListType()) {
			return true;
		}

		return false;
	}

	/**
	 * The share dialog returns the song as an Object; it is cast back to Music and opened on the
	 * detail screen.
	 */
	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {

		@Override
		public void onResult(Object object) {
			Music comment = (Music) object;

			RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
					.getRemindLoveDetailFragment(comment);
			goToWithOutPlayViewFragment(fragment);
		}
	};
}
