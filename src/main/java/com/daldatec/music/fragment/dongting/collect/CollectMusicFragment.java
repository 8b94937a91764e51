/*
 * Shows the user's collected songs (the application's red music channel) as an alphabetic list,
 * with a header row for shuffle play, edit and a song count. UpdateCollectMusicTask reads the
 * channel off the UI thread and fills missing name keys; updateView then sorts the songs, builds
 * the letter index and fills the adapter. onUserRedMusicChange refreshes the same shared
 * mMusicList when the channel changes. Player callbacks run checkMusicList before checkMusic, so
 * mIsCurrentPlay is settled before mCurrentmusic decides which row is highlighted. Row taps start
 * playback, and each row's delete button opens an edit dialog whose choices lead to sub-dialogs,
 * other fragments or removal through the activity.
 */
package com.daldatec.music.fragment.dongting.collect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.base.BottomPlayActivity;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.ui.collect.CollectMusic;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.dialog.EditSongDialog;
import com.daldatec.music.common.ui.dialog.MusicAddToDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.StringMatcher;
import com.daldatec.music.fragment.base.IndexListFragment;
import com.daldatec.music.fragment.dongting.AlbumFragment;
import com.daldatec.music.fragment.dongting.EditMusicFragment;
import com.daldatec.music.fragment.dongting.SingerFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CollectMusicFragment extends IndexListFragment implements
		View.OnClickListener, IClearButton {
	/**
	 * Passed to EditMusicFragment as its type argument when the header's edit button is pressed.
	 */
	public final static int REDMUSIC = 3;
	/**
	 * True only while the player's current list is this channel and it is playing; checkMusicList
	 * writes it and checkMusic reads it.
	 */
	private boolean mIsCurrentPlay = false;
	/**
	 * Playing item the adapter highlights; kept null whenever this channel is not the one playing.
	 */
	private PlayItem mCurrentmusic = null;
	/**
	 * Created in initData and then only cleared and refilled, so other code holding the reference
	 * sees every reload; it is null before onActivityCreated.
	 */
	private List<Music> mMusicList = null;
	private TextView mMusicCount;
	private View mShuffle;
	/**
	 * Channel whose items make up mMusicList; it stays null until a load finds a channel, and
	 * updateView skips the list work while it is null.
	 */
	private Channel mRedMusicList;
	private int mBottomPadding = 0;
	private ChannelListAdapter mAdapter;
	private MainActivity mActivity;

	/**
	 * Maps the first character of a song's keyword to the index of the first song with that
	 * keyword in the sorted mMusicList; getPositionForSection reads it.
	 */
	private HashMap<Character, Integer> mIndexer = new HashMap<Character, Integer>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before onActivityCreated, which uses it as the divider height between rows.
		mBottomPadding = (int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is added before setListAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		initView();
		getListView().setDivider(
				getResources().getDrawable(R.color.transparent));
		getListView().setDividerHeight(mBottomPadding);
		getListView().setOnScrollListener(mListOnScrollListener);
		mAdapter = new ChannelListAdapter(getActivity());
		setListAdapter(mAdapter);
		// The same adapter also serves the side index through its SectionIndexer methods.
		setListSectionIndexer(mAdapter);
		setEmptyText(getString(R.string.str_empty_content));
		// Runs last because the task's onPostExecute uses mAdapter.
		initData();
	}

	private void initView() {
		mShuffle = View.inflate(mActivity, R.layout.local_music_head, null);
		mShuffle.findViewById(R.id.rl_shuffle).setOnClickListener(this);
		mShuffle.findViewById(R.id.rl_edit).setOnClickListener(this);
		mMusicCount = (TextView) mShuffle.findViewById(R.id.count_textview);
		ListView listview = getListView();
		listview.addHeaderView(mShuffle);
	}

	private void initData() {
		mMusicList = new ArrayList<Music>();
		// The list stays hidden until updateView calls setListShown.
		setListShown(false);
		doUpdateCollectMusicTask();
	}

	private void doUpdateCollectMusicTask() {
		UpdateCollectMusicTask task = new UpdateCollectMusicTask();
		TaskDelegate.executeOneThread(task);
	}

	private void updateView() {

		if (isActivite() && mRedMusicList != null) {
			int size = mMusicList.size();
			mShuffle.setVisibility(View.VISIBLE);
			// Songs are sorted and indexed only when there are more than 10; with 10 or fewer they
			// keep channel order and the side index is hidden.
			if (size > 10) {
				getIndexListView().setIndexerVisibility(View.VISIBLE);
				// 200 ms later, and only if the fragment is still resumed, the index scroller is
				// pointed at the section of the first song.
				getListView().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isResumed()) {
							getIndexListView().setIndexScrollerPosition(
									getSectionPosByItemPostion(0));
						}
					}
				}, 200);

				Collections.sort(mMusicList);
				mIndexer.clear();
				// Remember the first list position of each initial letter
				for (int i = 0; i < mMusicList.size(); i++) {
					String currentAlpha = StringMatcher
							.formatToKeyword(mMusicList.get(i).mNameKey);
					// The first song compares against " ", so it always starts a section. Example:
					// keywords A, A, B give mIndexer {A:0, B:2}.
					String previewAlpha = (i - 1 >= 0) ? StringMatcher
							.formatToKeyword(mMusicList.get(i - 1).mNameKey)
							: " ";
					if (!previewAlpha.equals(currentAlpha)) {
						mIndexer.put((char) currentAlpha.charAt(0), i);
					}
				}
				// Sorting changes row order, so playing state and highlight are checked again.
				checkMusicList();
				checkMusic();
			} else {
				getIndexListView().setIndexerVisibility(View.GONE);
			}
			mActivity.updateNewMusicList(mRedMusicList, mMusicList, true);
			mAdapter.setData(mMusicList);
			setMusicCount();
		}
		// The list is shown whether or not data was loaded, which removes the loading state; it
		// animates only when the fragment is resumed.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {
		// Set only during touch scrolling or a fling, so scrolling in any other scroll state
		// leaves the index scroller where it is.
		private boolean mIsUserScroll = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				mIsUserScroll = true;
			} else {
				mIsUserScroll = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// List position 0 is the header, so song index = firstVisibleItem - 1; for example,
			// firstVisibleItem 3 maps to the song at index 2.
			if (firstVisibleItem - 1 >= 0 && mMusicList != null && mIsUserScroll) {
				getIndexListView().setIndexScrollerPosition(
						getSectionPosByItemPostion(firstVisibleItem - 1));
			}
		}
	};

	/**
	 * Returns the index in "#A…Z" of the song's keyword, for example "C" → 3, or -1 when the
	 * keyword matches no section.
	 */
	private int getSectionPosByItemPostion(int positon) {
		String currentAlpha = StringMatcher.formatToKeyword(mMusicList.get(
				positon).mNameKey);
		for (int i = 0; i < mAdapter.getSections().length; i++) {
			String str = (String) mAdapter.getSections()[i];
			if (currentAlpha.equals(str)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The row's delete button opens the edit dialog instead of deleting at once.
	 */
	private CollectMusic.OnDeleteButtonClick mMusicDelete = new CollectMusic.OnDeleteButtonClick() {

		@Override
		public void onDeleteClick(Music music) {
			showEditSongDialog(music);
		}
	};

	private void setMusicCount() {
		// The label reads the count followed by the string resource's suffix; with zero songs the
		// whole header is hidden.
		int count = mMusicList == null ? 0 : mMusicList.size();
		if (count == 0) {
			mShuffle.setVisibility(View.GONE);
		} else {
			mShuffle.setVisibility(View.VISIBLE);
		}

		mMusicCount.setText(new StringBuilder().append(count)
				.append(getString(R.string.str_music_number)).toString());
	}

	@Override
	public void onClearClick() {
		// Clearing confirms removal of every song by passing mMusicList itself as the selection.
		if (mMusicList != null && mMusicList.size() > 0) {
			showPromptDialog(true, R.string.str_clear_music, mMusicList);
		}
	}

	/**
	 * After the user confirms, the songs are removed through the activity; only onSuccess changes
	 * local data, so on failure the list is left as it was. When selectMusic is mMusicList itself,
	 * removeAll and clear both empty that one list.
	 */
	private void showPromptDialog(boolean isClearAll, int resId,
			final List<Music> selectMusic) {
		CommonDialog dialog = CommonDialog.newInstance(getActivity(),
				getString(resId), getString(R.string.btn_cancel),
				getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				dialog.dismiss();
				mActivity.removeMusicsFromUserChannel(mRedMusicList,
						selectMusic, new DaldatecActivity.OperateCallback() {

							@Override
							public void onSuccess(String msg) {
								mMusicList.removeAll(selectMusic);
								selectMusic.clear();
								mAdapter.setData(mMusicList);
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

	class UpdateCollectMusicTask extends AsyncTask<Object, Void, Boolean> {
		private Channel mLoadedChannel;
		private List<Music> mLoadedMusic = new ArrayList<Music>();

		@Override
		protected Boolean doInBackground(Object... params) {
			// Runs off the UI thread and fills task-local results; onPostExecute hands them to
			// mRedMusicList and mMusicList.
			Channel redChannel = mActivity.getCurrentApplication()
					.getRedMusicList();
			if (redChannel != null) {
				mLoadedChannel = redChannel;
				// Name keys missing from items are filled with converterToSpell(mName); the key is
				// written into the channel's own Music objects.
				mLoadedMusic.addAll(redChannel.getItems());
				for (Music music : mLoadedMusic) {
					if (TextUtils.isEmpty(music.mNameKey)) {
						music.mNameKey = Functions
								.converterToSpell(music.mName);
					}
				}
			}
			// Always returns true; onPostExecute does not read the result.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// If no channel was found, the previous mRedMusicList and mMusicList are kept, but
			// updateView still runs, so the list is shown.
			if (mLoadedChannel != null) {
				mRedMusicList = mLoadedChannel;
				mMusicList.clear();
				mMusicList.addAll(mLoadedMusic);
			}
			updateView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The player may have changed while the fragment was paused, so the highlight is brought
		// back in line with it.
		checkMusicList();
		checkMusic();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter is detached together with the destroyed view.
		setListAdapter(null);
	}

	@Override
	public void onPlayStateChange(int state) {
		LogUtil.d("onPlayStateChange");
		super.onPlayStateChange(state);
		checkMusicList();
		checkMusic();
	}

	@Override
	public void onPlayMusicChange() {
		LogUtil.d("onPlayMusicChange");
		super.onPlayMusicChange();
		// Only the playing item changed, so mIsCurrentPlay from the last checkMusicList still
		// holds.
		checkMusic();
	}

	@Override
	public void onActiveDeviceChange() {
		LogUtil.d("onActiveDeviceChange");
		super.onActiveDeviceChange();
		checkMusicList();
		checkMusic();
	}

	private void checkMusicList() {
		boolean isPlaying = isPlaying();
		if (isCurrentList() && isPlaying) {
			if (!mIsCurrentPlay) {
				mIsCurrentPlay = true;
			}
		} else {
			if (mIsCurrentPlay) {
				mIsCurrentPlay = false;
			}
		}
	}

	/**
	 * notifyDataSetChanged runs only when the highlighted item actually changes. A null item while
	 * this list is playing keeps the old highlight.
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

	class ChannelListAdapter extends ArrayAdapter<Music> implements
			SectionIndexer {
		/**
		 * 27 sections: index 0 is "#", followed by A through Z.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		public ChannelListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_2);
		}

		/**
		 * ArrayAdapter keeps its own internal list, so later changes to mMusicList show only after
		 * setData is called again.
		 */
		public void setData(List<Music> data) {
			clear();
			if (data != null && data.size() != 0) {
				addAll(data);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Music item = getItem(position);
			CollectMusic view;

			// Listeners are attached only when a row view is created; recycled views keep them.
			if (convertView == null) {
				view = new CollectMusic(getActivity());
				view.getClickView().setOnClickListener(onMusicClick);
				view.setOnDeleteButtonListener(mMusicDelete);
			} else {
				view = (CollectMusic) convertView;
			}
			boolean isSelect = false;
			// Rows match the playing item by song id and source. A matched row is highlighted and
			// made unclickable, so tapping it does not restart playback.
			if (mCurrentmusic != null && mCurrentmusic.mSongId == item.mId
					&& mCurrentmusic.mSource == item.mSrc) {
				isSelect = true;
			}

			if (isSelect) {
				view.getClickView().setClickable(false);
				view.getClickView().setBackgroundColor(
						getResources().getColor(R.color.viewselectedgb));

			} else {
				view.getClickView().setClickable(true);
				view.getClickView().setBackgroundResource(
						R.drawable.btn_remindbg_fos);
			}
			// onMusicClick reads the adapter position from this tag.
			view.getClickView().setTag(position);
			view.setMusicData(item);
			return view;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++) {
				sections[i] = String.valueOf(mSections.charAt(i));
			}

			return sections;
		}

		@Override
		public int getPositionForSection(int section) {
			// Falls back to the list's selected position when no song starts with that section's
			// letter. Example: section 2 is 'B'; if mIndexer maps B→5, the method returns 6.
			int postion = CollectMusicFragment.this.getListView()
					.getSelectedItemPosition();
			Integer nowpostion = mIndexer.get((char) mSections.charAt(section));
			if (nowpostion != null) {
				// Offset by one for the list header view
				postion = nowpostion + 1;
			}
			return postion;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Always returns section 0; the scroll listener positions the index through
			// getSectionPosByItemPostion instead.
			return 0;
		}
	}

	private boolean isCurrentList() {
		PlayList current = getPlayList();
		// A playlist counts as this channel only if its id, source and type all match.
		return (mRedMusicList != null && current != null
				&& current.getListId() == mRedMusicList.getListId()
				&& current.getListSource() == mRedMusicList.getListSrc() && current
				.getListType() == mRedMusicList.getListType());
	}

	@Override
	public void onUserRedMusicChange(boolean isNewAdd) {
		super.onUserRedMusicChange(isNewAdd);
		Channel redChannel = mActivity.getCurrentApplication()
				.getRedMusicList();
		if (redChannel != null) {
			// Sort keys are filled here; sorting and mIndexer are handled by updateView below.
			mMusicList.clear();
			mRedMusicList = redChannel;
			mMusicList.addAll(redChannel.getItems());
			for (Music music : mMusicList) {
				if (TextUtils.isEmpty(music.mNameKey)) {
					music.mNameKey = Functions
							.converterToSpell(music.mName);
				}
			}
		} else {
			mMusicList.clear();
		}
		mAdapter.setData(mMusicList);
		// The count and updateView need the fragment's views, so they run only while it is added
		// and its view exists.
		if (isAdded()) {
			setMusicCount();
			if (getView() != null) {
				updateView();
			}
		}
	}

	private View.OnClickListener onMusicClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Adapter positions match mMusicList indices because setData copies the list in order;
			// the whole list is converted and playback starts at the tapped song.
			int position = (Integer) v.getTag();
			Music item = mAdapter.getItem(position);
			if (item != null) {
				PlayList list = PlayerConvertUtil.convertFromMusicList(
						mRedMusicList, mMusicList);
				play(list, position);
			}
		}
	};

	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {

		@Override
		public void onResult(Object obj) {
			// The shared song opens its detail fragment without the play view.
			Music music = (Music) obj;
			RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
					.getRemindLoveDetailFragment(music);
			goToWithOutPlayViewFragment(fragment);
		}
	};

	private void showEditSongDialog(final Music music) {
		EditSongDialog editSongDialog = new EditSongDialog(2);
		editSongDialog.setEditSongCallback(new EditSongDialog.EditSongCallback() {

			@Override
			public void onResult(int type) {
				// Handled result codes: 1 adds to a list, 2 shares, 4 opens the singer, 5 opens
				// the album, 6 asks to delete; other codes do nothing.
				switch (type) {
				case 1:
					MusicAddToDialog addDialog = MusicAddToDialog.newInstance(
							music, mRedMusicList.getListId());
					addDialog.show(getChildFragmentManager(), "dialog");
					break;
				case 2:
					MusicShareToDialog shareDialog = MusicShareToDialog
							.newInstance(music);
					shareDialog.setMusicShareCallback(shareListener);
					shareDialog.show(getChildFragmentManager(), "dialog");
					break;
				case 4:
					// An already open SingerFragment gets onBackPressed before a new one for this
					// song is pushed; case 5 does the same for albums.
					SingerFragment fragment = (SingerFragment) getFragmentByClass(SingerFragment.class);
					if (fragment != null) {
						fragment.onBackPressed();
					}
					SingerFragment singerFragment = SingerFragment
							.getSingerFragment(music);
					goToNextFragment(singerFragment, true);
					break;
				case 5:
					AlbumFragment afragment = (AlbumFragment) getFragmentByClass(AlbumFragment.class);
					if (afragment != null) {
						afragment.onBackPressed();
					}
					AlbumFragment albumFragment = AlbumFragment
							.getAlbumFragment(music);
					goToNextFragment(albumFragment, true);
					break;
				case 6:
					ArrayList<Music> selectMusic = new ArrayList<Music>();
					selectMusic.add(music);
					// The song is wrapped in a new list, so clearing the selection after success
					// does not touch mMusicList.
					showPromptDialog(false, R.string.deletemusic, selectMusic);
					break;
				}
			}
		});
		editSongDialog.show(getChildFragmentManager(), "dialog");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shuffle:
			// Shuffle plays the whole channel; the host must be a BottomPlayActivity for this
			// cast.
			BottomPlayActivity rootActivity = (BottomPlayActivity) getActivity();
			PlayList list = PlayerConvertUtil.convertFromMusicList(
					mRedMusicList, mMusicList);
			rootActivity.play(list, PlayMode.SHUFFLE);
			break;
		case R.id.rl_edit:
			// Both callbacks passed to EditMusicFragment do nothing.
			EditMusicFragment musicFragment = new EditMusicFragment(
					mRedMusicList, getString(R.string.heartsonglist), REDMUSIC,
					new EditMusicFragment.OperateMusicCallback() {

						@Override
						public void onSuccess(List<Music> musicList) {

						}

						@Override
						public void onFail(String msg) {

						}
					});
			goToWithOutPlayViewFragment(musicFragment);
			break;
		}
	}
}
