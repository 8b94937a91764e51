/*
 * Shows the user's collected sounds in a list, highlights the entry now playing, and lets the user
 * play one, delete one or clear all. initData loads the channel from the activity and the adapter
 * copies its items. Player callbacks run checkCollectSound, which compares the current play list's
 * id and source with the channel's, stores the playing item and redraws rows. Deletes go through a
 * confirm dialog to activity calls that report back to mDeleteSoundCallback.
 */
package com.daldatec.music.fragment.dongting.collect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.ui.collect.CollectSound;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.fragment.base.IndexListFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.List;

/**
 * Implementing IClearButton lets a host trigger the clear-all prompt through onClearClick.
 */
public class CollectSoundFragment extends IndexListFragment implements
		IClearButton {
	/**
	 * 布局边距
	 */
	private int mPadding = 0;

	/**
	 * list条目底部间距
	 */
	private int mBottomPadding = 0;

	/**
	 * list条目高度
	 */
	private int mListItemHeight = 0;

	private MusicListAdapter mAdapter;

	/**
	 * Never null after initData or onUserRedSoundChange, which fall back to an empty Channel.
	 */
	private Channel mMusicList;

	/**
	 * Set together with mIsSoundPlaying by checkCollectSound and cleared together by
	 * clearPlayData; getView reads both to pick the highlighted row.
	 */
	private PlayItem mPlayItem;

	private boolean mIsSoundPlaying = false;

	private View.OnClickListener onMusicClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The Integer tag is rewritten on every bind in getView, so it matches the row
			// currently shown.
			int position = (Integer) v.getTag();
			Music item = (Music) mAdapter.getItem(position);
			if (item != null) {
				// The whole channel becomes the play list, and the tapped position is the start
				// index.
				PlayList list = PlayerConvertUtil
						.convertFromMusicList(mMusicList);
				CollectSoundFragment.this.play(list, position);
			}
		}
	};

	private CollectSound.OnDeleteButtonClick mMusicDelete = new CollectSound.OnDeleteButtonClick() {

		@Override
		public void onDeleteClick(Music music) {
			// false selects single delete, so the dialog's confirm button calls deleteSound with
			// this music.
			showPromptDialog(false, R.string.str_delete_sound, music);

		}
	};

	/**
	 * Shared by single delete and clear all; on success the adapter is refilled from the held
	 * channel only while the fragment is still added.
	 */
	private DaldatecActivity.OperateCallback mDeleteSoundCallback = new DaldatecActivity.OperateCallback() {

		@Override
		public void onSuccess(String msg) {

			if (isAdded()) {
				mAdapter.setData(mMusicList.getItems());
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFail(String msg) {

		}
	};

	public CollectSoundFragment() {
	}

	public CollectSoundFragment(Bundle args) {
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Dimensions come back as float pixels and are truncated to int.
		mPadding = (int) getResources().getDimension(
				R.dimen.view_item_bottom_margin);
		mBottomPadding = (int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin);
		mListItemHeight = (int) getResources().getDimension(
				R.dimen.list_view_item_height);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run before initListAdpater, which reads mMusicList. checkCollectSound runs
		// last because it calls mAdapter.notifyDataSetChanged.
		initData();
		initView();
		initListAdpater();
		checkCollectSound();
	}

	@SuppressWarnings("unused")
	private void setListPadding() {

		ListView view = getListView();

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

		param.leftMargin = mPadding;
		param.rightMargin = mPadding;

	}

	private void initData() {
		mMusicList = mActivity.getRedSoundList();
		if (mMusicList == null) {
			mMusicList = new Channel();
		}
	}

	private void initView() {
		// A transparent divider whose height is mBottomPadding acts as a gap between rows.
		getListView().setDivider(
				getResources().getDrawable(R.color.transparent));
		getListView().setDividerHeight(mBottomPadding);
		getIndexListView().setIndexerVisibility(View.GONE);

		// The list is shown at once with no loading animation, and the empty text appears while
		// the adapter holds no rows.
		setListShownNoAnimation(true);
		setEmptyText(getString(R.string.str_empty_content));
	}

	private void initListAdpater() {
		mAdapter = new MusicListAdapter(getActivity());
		mAdapter.setData(mMusicList.getItems());
		setListAdapter(mAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	class MusicListAdapter extends ArrayAdapter<Music> {
		public MusicListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_2);
		}

		/**
		 * Old rows are always cleared first, so null or empty input leaves the adapter empty.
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

			CollectSound view = null;
			// Listeners are attached only when a new row view is built; recycled views keep
			// theirs.
			if (convertView == null) {
				view = new CollectSound(CollectSoundFragment.this.getActivity());
				view.getClickView().setOnClickListener(onMusicClick);
				view.setOnDeleteButtonListener(mMusicDelete);
			} else {
				view = (CollectSound) convertView;
			}
			boolean isSelect = false;

			// A row is selected only while this channel is the playing list and both its id and
			// source equal the playing item's. For example, song id 5 from source 1 matches only
			// the row with mId 5 and mSrc 1.
			if (mIsSoundPlaying && mPlayItem != null
					&& item.mId == mPlayItem.mSongId
					&& item.mSrc == mPlayItem.mSource) {
				isSelect = true;
			}

			if (isSelect) {
				// A view that is not clickable does not run its click listener, so tapping the
				// playing row does not call onMusicClick.
				view.getClickView().setClickable(false);
				view.getClickView().setBackgroundColor(
						getResources().getColor(R.color.viewselectedgb));
			} else {
				view.getClickView().setClickable(true);
				view.getClickView()
						.setBackgroundResource(R.drawable.btn_remindbg_fos);
			}

			view.getClickView().setTag(position);
			view.setMusicData(item);

			return view;
		}
	}

	@Override
	public void onUserRedSoundChange(boolean isNewAdd) {
		super.onUserRedMusicChange(isNewAdd);
		// Reloads the activity's list and refills the adapter, using an empty channel when none is
		// available.
		mMusicList = mActivity.getRedSoundList();
		if (mMusicList == null) {
			mMusicList = new Channel();
		}
		mAdapter.setData(mMusicList.getItems());
	}

	@Override
	public void onPlayMusicChange() {
		checkCollectSound();
	}

	@Override
	public void onPlayListChange() {
		checkCollectSound();
	}

	@Override
	public void onPlayStateChange(int state) {
		checkCollectSound();
	}

	@Override
	public void onActiveDeviceChange() {
		checkCollectSound();
	}

	private void clearPlayData() {
		mIsSoundPlaying = false;
		mPlayItem = null;
	}

	private void checkCollectSound() {

		// Does nothing when the fragment is not added. Otherwise playback must be active and the
		// list id and source must both match before the playing item is stored, and any other case
		// clears the stored state.
		if (isAdded()) {

			boolean isplaying = isPlaying();
			PlayList list = getPlayList();
			if (isplaying && list != null && mMusicList != null) {
				if (list.getListId() == mMusicList.getListId()
						&& list.getListSource() == mMusicList.getListSrc()) {
					mIsSoundPlaying = true;
					mPlayItem = getPlayItem();
				} else {
					clearPlayData();
				}
			} else {
				clearPlayData();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClearClick() {

		// Prompts only when the channel has at least one item.
		if (mMusicList != null && mMusicList.getItems().size() > 0) {
			showPromptDialog(true, R.string.str_clear_sounds, null);
		}
	}

	private void clearAllSounds() {
		mActivity.clearUserSoundCollect(mDeleteSoundCallback);
	}

	private void deleteSound(Music music) {
		mActivity.cancelFromUserRedList(music, mDeleteSoundCallback);
	}

	/**
	 * The confirm (right) button dismisses the dialog, then clears all when isClearAll is true, or
	 * otherwise deletes music. music is null for clear-all, and the cancel button only dismisses.
	 */
	private void showPromptDialog(final boolean isClearAll, int resId,
			final Music music) {
		CommonDialog dialog = CommonDialog.newInstance(getActivity(),
				getString(resId), getString(R.string.btn_cancel),
				getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				dialog.dismiss();
				if (isClearAll) {
					clearAllSounds();
				} else {
					deleteSound(music);
				}
			}

			@Override
			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
