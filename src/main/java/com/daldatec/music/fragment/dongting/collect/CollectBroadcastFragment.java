/*
 * Shows the user's collected broadcast channels in a list, plays one when its row is tapped, and
 * deletes one or clears all after a confirmation dialog. Data comes from UserAccountDataManager:
 * initData asks it for a refresh once, and resetData rereads its cached list on resume and on
 * collection changes. updateView copies that list into mUserBroadcast and the adapter, then
 * checkCollectBroadcast compares the current play list's id and source with each channel. The
 * match is cached in mPlayList and mIsBraodcastPlaying, which getView reads to highlight the
 * playing row.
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
import com.daldatec.music.common.ui.collect.CollectBroadcast;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.fragment.base.IndexListFragment;
import com.daldatec.music.model.DataReflushListener;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectBroadcastFragment extends IndexListFragment implements
		IClearButton {

	/**
	 * Pixel sizes read from dimension resources in onCreateView; mBottomPadding becomes the list
	 * divider height.
	 */
	private int mPadding = 0;
	private int mBottomPadding = 0;
	/**
	 * Stays null until initData runs, so resetData does nothing before the first load has been
	 * requested.
	 */
	private List<Channel> mUserBroadcast;
	private ChannelListAdapter mAdapter;
	/**
	 * Set together with mPlayList, and only when a collected channel matches the playing list.
	 * mPlayList also lets checkCollectBroadcast skip rescanning while the same list keeps playing.
	 */
	private boolean mIsBraodcastPlaying = false;
	private PlayList mPlayList;

	private View.OnClickListener onMusicClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the row position that getView stores on the click view.
			int position = (Integer) v.getTag();
			Channel info = mAdapter.getItem(position);
			play(PlayerConvertUtil.convertFromMusicList(info));
		}
	};

	private CollectBroadcast.OnDeleteButtonClick mChannelDelete = new CollectBroadcast.OnDeleteButtonClick() {

		@Override
		public void onDeleteClick(Channel bd) {
			// false selects the single-delete branch of the dialog, and the tapped channel is
			// carried through to it.
			showPromptDialog(false, R.string.str_delete_braodcast, bd);
		}
	};

	public CollectBroadcastFragment() {
	}

	public CollectBroadcastFragment(Bundle args) {
		super();
		this.setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mPadding = (int) getResources().getDimension(
				R.dimen.view_item_bottom_margin);
		mBottomPadding = (int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin);
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initData must run after initListAdpater, because its refresh callback calls updateView,
		// which uses mAdapter.
		super.onActivityCreated(savedInstanceState);
		initView();
		initListAdpater();
		initData();
	}

	private void setListPadding() {
		ListView listview = this.getListView();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listview
				.getLayoutParams();
		params.leftMargin = mPadding;
		params.rightMargin = mPadding;

	}

	private void initData() {
		// Only the first call requests a refresh. The empty list is created before the
		// asynchronous callback so that updateView can clear it and fill it.
		if (mUserBroadcast == null) {
			setListShownNoAnimation(false);
			mUserBroadcast = new ArrayList<Channel>();

			UserAccountDataManager.getInstance(getActivity())
					.reflushUserBroadcast(new DataReflushListener() {

						@Override
						public void onReflushComplete() {
							// If the fragment is added but not resumed, only the loading state is
							// ended; onResume then fills the rows through resetData.
							if (isResumed()) {
								List<Channel> userBroadcast = UserAccountDataManager
										.getInstance(getActivity())
										.getUserBroadcastMusicList();
								updateView(userBroadcast);
								setListShown(true);
							} else if (isAdded()) {
								setListShownNoAnimation(true);
							}
						}
					});
		} else {
			setListShownNoAnimation(true);
		}
	}

	private void updateView(List<Channel> userBroadcast) {
		// A null list keeps the current rows, but the play highlight is still re-evaluated.
		if (userBroadcast != null) {
			mUserBroadcast.clear();
			mUserBroadcast.addAll(userBroadcast);
			mAdapter.setData(mUserBroadcast);
		}
		checkCollectBroadcast();
	}

	private void initView() {
		// listview
		this.getListView().setDivider(
				getResources().getDrawable(R.color.transparent));
		this.getListView().setDividerHeight(mBottomPadding);

		this.getIndexListView().setIndexerVisibility(View.GONE);
		setEmptyText(getString(R.string.str_empty_content));
	}

	private void initListAdpater() {
		mAdapter = new ChannelListAdapter(getActivity());
		mAdapter.setData(mUserBroadcast);
		this.setListAdapter(mAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up collection changes made while the fragment was paused.
		resetData();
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

	@Override
	public void onUserBroadCastChange(boolean isNewAdd) {
		if (isAdded()) {
			resetData();
			// Redraws the rows even when checkCollectBroadcast found no change in the playing
			// list.
			mAdapter.notifyDataSetChanged();
		}
	}

	private void resetData() {
		if (mUserBroadcast != null) {
			List<Channel> userBroadcast = UserAccountDataManager
					.getInstance(getActivity()).getUserBroadcastMusicList();
			updateView(userBroadcast);
		}
	}

	@Override
	public void onPlayMusicChange() {
		checkCollectBroadcast();
	}

	@Override
	public void onPlayListChange() {
		checkCollectBroadcast();
	}

	@Override
	public void onPlayStateChange(int action) {
		checkCollectBroadcast();
	}

	@Override
	public void onActiveDeviceChange() {
		checkCollectBroadcast();

	}

	private void clearPlayData() {
		mIsBraodcastPlaying = false;
		mPlayList = null;
	}

	private void checkCollectBroadcast() {
		if (isAdded()) {
			boolean isPlaying = isPlaying();
			PlayList playList = this.getPlayList();
			if (isPlaying && playList != null) {
				// A rescan happens only when the playing list differs by id or by source. For
				// example, the same id with a different source still counts as a new list.
				if (mPlayList == null
						|| (mPlayList.getListId() != playList.getListId() || mPlayList
								.getListSource() != playList.getListSource())) {
					clearPlayData();
					// The first matching channel wins. With no match, mPlayList stays null, so
					// every later callback rescans.
					for (Channel bd : mUserBroadcast) {
						if (bd.getListId() == playList.getListId()
								&& bd.getListSrc() == playList.getListSource()) {
							mIsBraodcastPlaying = true;
							mPlayList = playList;
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// When playback has stopped or there is no play list, any highlight is removed.
				clearPlayData();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	class ChannelListAdapter extends ArrayAdapter<Channel> {

		@SuppressWarnings("deprecation")
		public ChannelListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_2);
		}

		/**
		 * The adapter is cleared first, so a null or empty list leaves it with no rows.
		 */
		public void setData(List<Channel> data) {
			this.clear();
			if (data == null || data.size() == 0) {
				return;
			}
			this.addAll(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Channel bd = getItem(position);
			CollectBroadcast collectbroac = null;

			// Listeners are attached only to new row views. Recycled views keep theirs and get
			// only a new tag and new data.
			if (convertView == null) {
				collectbroac = new CollectBroadcast(getActivity());
				collectbroac.getClickView()
						.setOnClickListener(onMusicClick);
				collectbroac
						.setOnDeleteButtonListener(mChannelDelete);

			} else {
				collectbroac = (CollectBroadcast) convertView;
			}

			// A row is highlighted only when both list id and source equal those of the cached
			// playing list.
			if (mIsBraodcastPlaying
					&& mPlayList != null
					&& (mPlayList.getListId() == bd.getListId() && mPlayList
							.getListSource() == bd.getListSrc())) {
				collectbroac.updatePlayStateView(true);
			} else {
				collectbroac.updatePlayStateView(false);
			}

			collectbroac.getClickView().setTag(position);
			collectbroac.setChannelData(bd);
			return collectbroac;
		}
	}

	@Override
	public void onClearClick() {
		// The clear-all dialog is offered only when at least one channel is collected.
		if (mUserBroadcast != null && mUserBroadcast.size() > 0) {
			showPromptDialog(true, R.string.str_delete_braodcasts, null);
		}
	}

	private void clearAllBroadcast() {
		mActivity.clearUserBroadcastCollect(null);
	}

	private void deleteBroadcast(Channel bd) {
		mActivity.cancelCollect(bd, null);
	}

	/**
	 * When isClearAll is true, bd is null and is never used.
	 */
	private void showPromptDialog(final boolean isClearAll, int resId, final Channel bd) {
		CommonDialog dialog = CommonDialog.newInstance(getActivity(),
				getString(resId), getString(R.string.btn_cancel),
				getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				// The dialog is dismissed before the collection change is requested through
				// mActivity.
				dialog.dismiss();
				if (isClearAll) {
					clearAllBroadcast();
				} else {
					deleteBroadcast(bd);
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
