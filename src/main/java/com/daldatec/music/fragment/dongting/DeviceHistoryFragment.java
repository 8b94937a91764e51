/*
 * Shows the play history stored for the active device as a list, in reverse of the stored order,
 * and lets the user play, shuffle, edit, share or delete its songs. A loader reads the history for
 * the current device MAC address off the main thread and hands it to onLoadFinished, which fills
 * the adapter; a change of active device, a history-change event or a completed delete restarts
 * that loader. mIsCurrentPlay and mCurrentmusic track the player so the adapter can mark the
 * playing row, and checkMusicList must run before checkMusic because checkMusic reads the flag it
 * sets. Tapping a row either moves within the list already playing or starts a new play list built
 * from the loaded channel.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.base.BottomPlayActivity;
import com.daldatec.music.common.adapter.DaldatecProjectAdapter;
import com.daldatec.music.common.ui.LocalMusicPageView;
import com.daldatec.music.common.ui.MusicPageView;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.dialog.EditSongDialog;
import com.daldatec.music.common.ui.dialog.MusicAddToDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.model.DaldatecDeviceHistoryManager;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceHistoryFragment extends BottomBackFragmentBase implements LoaderManager.LoaderCallbacks<Channel>, View.OnClickListener {
	private DeviceHistoryAdapter mAdapter;
	private ListView mListView;
	/**
	 * Loaded history channel; null until the first load finishes, after which onLoadFinished never
	 * leaves it null. It is the source for play lists, add-to dialogs and local removal after a
	 * delete.
	 */
	private Channel mMusicList;
	private static final int FROM_COMMON_RED_MUSIC = 1;

	/**
	 * Header row holding the shuffle and edit buttons, shown above the songs.
	 */
	private View mShuffle;
	/**
	 * MAC of the active device at the last initDeviceMac call, or null when there is none; a null
	 * value makes the loader return null, so an empty list is shown.
	 */
	private String mMacAddress;
	/**
	 * True only while the player's list is this channel and it is playing, as decided by
	 * checkMusicList.
	 */
	private boolean mIsCurrentPlay = false;
	/**
	 * Song last seen playing from this list; checkMusic resets it to null whenever mIsCurrentPlay
	 * is false.
	 */
	private PlayItem mCurrentmusic = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {

		return inflater.inflate(R.layout.list_only_content_has_empty, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before the loader starts so mAdapter exists when onLoadFinished fills
		// it, and initDeviceMac must run before initLoader because onCreateLoader reads
		// mMacAddress.
		initTitleView();
		initView();
		initDeviceMac();
		// Content stays hidden until onLoadFinished shows it.
		showContainer(false);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onDestroyView() {
		LogUtil.d("LocalSongFragment", "onDestroyView....");
		super.onDestroyView();
		// Detaches the adapter so the destroyed list view no longer holds it.
		mListView.setAdapter(null);
	}

	private void initTitleView() {
		TextView titletextView = (TextView) getView().findViewById(R.id.tv_title);
		titletextView.setText(R.string.str_history_text);

	}

	private void initView() {
		mShuffle = View.inflate(mActivity, R.layout.local_music_head, null);
		mShuffle.findViewById(R.id.rl_shuffle).setOnClickListener(this);
		mShuffle.findViewById(R.id.rl_edit).setOnClickListener(this);
		mShuffle.findViewById(R.id.tv_history).setVisibility(View.VISIBLE);

		mListView = (ListView) getView().findViewById(R.id.lv_channel);

		TextView empty = (TextView) getView().findViewById(R.id.internalEmpty);
		empty.setText(R.string.str_empty_content);
		mAdapter = new DeviceHistoryAdapter(getActivity());
		mListView.setEmptyView(empty);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		mListView.addHeaderView(mShuffle);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(getResources().getDrawable(R.color.transparent));
		mListView.setDividerHeight((int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin));
	}

	private void initDeviceMac() {
		DeviceInfo active = this.getActiveDevice();
		if (active != null) {
			mMacAddress = active.getMacAddress();
		} else {
			mMacAddress = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Playback may have changed while the fragment was paused, so the playing-row state is
		// rebuilt on every resume.
		checkMusicList();
		checkMusic();
	}

	@Override
	public void onPause() {
		super.onPause();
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
		initDeviceMac();
		// restartLoader is needed rather than initLoader, since only a new loader picks up the new
		// MAC captured in onCreateLoader.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onHistoryMusicChange(String deviceMacAddress, boolean isNeedRequest) {
		// The reload is skipped while the fragment is not active.
		if (this.isActivite())
			getLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * Sets mIsCurrentPlay to true only when isCurrentList() holds and the player is playing; any
	 * other case sets it to false.
	 */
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
	 * Redraws the list only when the tracked song actually changes, such as a new track or
	 * playback leaving this list, not on every player callback. A null play item while this list
	 * plays keeps the previous song marked.
	 */
	private void checkMusic() {
		if (mIsCurrentPlay) {
			PlayItem item = getPlayItem();
			if (item != null && !item.equals(mCurrentmusic)) {
				mCurrentmusic = item;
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
	 * Matches the player's list to this channel by id, source and type together; always false
	 * before the first load.
	 */
	private boolean isCurrentList() {
		PlayList list = getPlayList();
		return mMusicList != null && list != null && list.getListId() == mMusicList.getListId()
				&& list.getListSource() == mMusicList.getListSrc()
				&& list.getListType() == mMusicList.getListType();
	}

	class DeviceHistoryAdapter extends DaldatecProjectAdapter<Music> {

		public DeviceHistoryAdapter(Context context) {
			super(context);
		}

		@Override
		public View createViewItem(int position, View convertView) {
			Music music = (Music) getItem(position);
			LocalMusicPageView view;
			if (convertView == null) {
				view = new LocalMusicPageView(getActivity());
				view.setOnButtonClickListener(mMusicButtonListener);
				view.setAddBtnBackground();
				view.setVisibility();
			} else {
				view = (LocalMusicPageView) convertView;
			}
			// A row shows as playing only when both song id and source match the tracked song, so
			// equal ids from different sources are not confused.
			if (mIsCurrentPlay && mCurrentmusic != null
					&& mCurrentmusic.mSongId == music.mId
					&& mCurrentmusic.mSource == music.mSrc) {
				view.updatePlayStateView(true);
			} else {
				view.updatePlayStateView(false);
			}
			// The adapter position stored here is what the button listener reads back to find the
			// song to play.
			view.setTag(position);
			view.setMusicData(music);
			return view;
		}

	}

	View.OnClickListener playClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			Music music = (Music) mAdapter.getItem(position);
			switch (v.getId()) {
			case R.id.rl_item_bg:
				if (mCurrentmusic == null || mCurrentmusic.mSongId != music.mId
						|| mCurrentmusic.mSource != music.mSrc) {
					if (mIsCurrentPlay) {
						play(position);
					} else {
						PlayList list = PlayerConvertUtil.convertFromMusicList(mMusicList);
						play(list, position);
					}
				} else {
					pause();
				}
				break;
			case R.id.rl_add:
				MusicAddToDialog dialog = MusicAddToDialog.newInstance(music,
						mMusicList.getListId());
				dialog.show(getChildFragmentManager(), "dialog");
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Tapping the song already playing pauses it; mCurrentmusic is non-null only while this list
	 * plays, so pause is reached only during playback. Otherwise, when this channel is already the
	 * player's list, play(position) moves within it, for example from track 3 to row 5, and if it
	 * is not, the channel is converted into a new play list that starts at that position.
	 */
	private MusicPageView.OnButtonClickListener mMusicButtonListener = new MusicPageView.OnButtonClickListener() {

		@Override
		public void onClick(View view, Music music) {
			int position = (Integer) view.getTag();
			if (mCurrentmusic == null || mCurrentmusic.mSongId != music.mId
					|| mCurrentmusic.mSource != music.mSrc) {
				if (mIsCurrentPlay) {
					play(position);
				} else {
					PlayList list = PlayerConvertUtil.convertFromMusicList(mMusicList);
					play(list, position);
				}
			} else {
				pause();
			}
		}

		@Override
		public void onAddButton(View view, Music music) {
			showEditSongDialog(music);
		}
	};

	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {

		@Override
		public void onResult(Object obj) {
			Music music = (Music) obj;
			RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment
					.getRemindLoveDetailFragment(music);
			goToWithOutPlayViewFragment(fragment);
		}
	};

	/**
	 * Menu results handled: 1 adds the song to another list, 2 shares it, 4 opens its singer, 5
	 * its album and 6 asks to delete it; other codes do nothing.
	 */
	private void showEditSongDialog(final Music music) {
		EditSongDialog editSongDialog = new EditSongDialog(2);
		editSongDialog.setEditSongCallback(new EditSongDialog.EditSongCallback() {
			@Override
			public void onResult(int type) {
				switch (type) {
				case 1:
					MusicAddToDialog addDialog = MusicAddToDialog.newInstance(music,
							mMusicList.getListId());
					addDialog.show(getChildFragmentManager(), "dialog");
					break;
				case 2:
					MusicShareToDialog shareDialog = MusicShareToDialog.newInstance(music);
					shareDialog.setMusicShareCallback(shareListener);
					shareDialog.show(getChildFragmentManager(), "dialog");
					break;
				case 4:
					// Any SingerFragment already open is closed before a new one for this song's
					// singer is pushed; the album case below does the same.
					SingerFragment fragment = (SingerFragment) getFragmentByClass(SingerFragment.class);
					if (fragment != null) {
						fragment.onBackPressed();
					}
					SingerFragment singerFragment = SingerFragment.getSingerFragment(music);
					goToNextFragment(singerFragment, true);
					break;
				case 5:
					AlbumFragment afragment = (AlbumFragment) getFragmentByClass(AlbumFragment.class);
					if (afragment != null) {
						afragment.onBackPressed();
					}
					AlbumFragment albumFragment = AlbumFragment.getAlbumFragment(music);
					goToNextFragment(albumFragment, true);
					break;

				case 6:
					ArrayList<Music> selectMusic = new ArrayList<Music>();
					selectMusic.add(music);
					showPromptDialog(false, R.string.deletemusic, selectMusic);
					break;
				default:
					break;
				}
			}
		});
		editSongDialog.show(getChildFragmentManager(), "dialog");
	}

	private void showPromptDialog(boolean isClearAll, int title,
			final List<Music> selectMusic) {
		CommonDialog dialog = CommonDialog.newInstance(getActivity(), getString(title),
				getString(R.string.btn_cancel), getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog mDialog) {
				mDialog.dismiss();
				if (TextUtils.isEmpty(mMacAddress)) {
					DeviceHistoryFragment.this.onBackPressed();
				} else {
					DaldatecDeviceHistoryManager manager = DaldatecDeviceHistoryManager
							.getInstance(getActivity());
					manager.removeMusicListFromDeviceHistoryAsync(mMacAddress,
							selectMusic, new DaldatecDeviceHistoryManager.OnAddOrRemoveMusicListListener() {

								@Override
								public void onComplete(String macAddress, List<Music> deleteList) {
									// On completion the local channel drops the deleted songs and
									// its count is reset to the new size before the activity gets
									// the updated list.
									mMusicList.getItems().removeAll(selectMusic);
									mMusicList.setNumber(mMusicList.getItems().size());
									mActivity.updateNewMusicList(mMusicList);
									showSuccessToast(mActivity
											.getString(R.string.delete_success_text));
									// The reload only runs while the fragment is active, but the
									// history-change event is still sent to the activity.
									if (isActivite())
										getLoaderManager().restartLoader(0, null,
												DeviceHistoryFragment.this);
									mActivity.onHistoryMusicChange(mMacAddress, false);
								}

							});
				}
			}

			@Override
			public void onLeftBtnClick(Dialog mDialog) {
				mDialog.dismiss();
			}
		});
		dialog.show();
	}

	public static class DeviceHistoryListLoader extends AsyncTaskLoader<Channel> {

		Channel mChannel;
		String mDeviceMac;

		public DeviceHistoryListLoader(Context context, String mac) {
			super(context);
			mDeviceMac = mac;
		}

		@Override
		public Channel loadInBackground() {
			// A null MAC yields a null result, which onLoadFinished replaces with an empty
			// channel.
			if (mDeviceMac != null) {
				DaldatecDeviceHistoryManager manager = DaldatecDeviceHistoryManager.getInstance(getContext());
				Channel channel = manager.getDeviceHistoryListSync(mDeviceMac);
				List<Music> musics = channel.getItems();
				// reverse the stored order
				List<Music> sortMusics = new ArrayList<Music>();
				// Walks from the last index down, so stored songs A, B, C become C, B, A.
				for (int i = musics.size()-1; i >= 0; i--) {
					Music music = musics.get(i);
					sortMusics.add(music);
				}
				channel.setItems(sortMusics);
				return channel;
			} else {
				return null;
			}
		}

		@Override
		public void deliverResult(Channel channel) {
			if (isReset()) {
				if (channel != null) {
					onReleaseResources(channel);
				}
			}
			Channel oldApps = channel;
			mChannel = channel;

			if (mChannel != null && mChannel.getItems().size() > 0) {
				for (Music music : mChannel.getItems()) {
					music.mUrl=null;
				}
			}

			if (isStarted()) {
				super.deliverResult(channel);
			}

			if (oldApps != null) {
				onReleaseResources(oldApps);
			}
		}

		@Override
		protected void onStartLoading() {
			if (mChannel != null) {
				deliverResult(mChannel);
			}
			if (takeContentChanged() || mChannel == null) {
				forceLoad();
			}
		}

		@Override
		protected void onStopLoading() {
			// Cancels any background load still running.
			cancelLoad();
		}

		@Override
		public void onCanceled(Channel members) {
			super.onCanceled(members);

			onReleaseResources(members);
		}

		@Override
		protected void onReset() {
			super.onReset();

			onStopLoading();

			if (mChannel != null) {
				onReleaseResources(mChannel);
				mChannel = null;
			}
		}

		/**
		 * Helper function to take care of releasing resources associated with an
		 * actively loaded data set.
		 */
		protected void onReleaseResources(Channel members) {
		}
	}

	@Override
	public Loader<Channel> onCreateLoader(int id, Bundle args) {
		return new DeviceHistoryListLoader(getActivity(), mMacAddress);
	}

	@Override
	public void onLoadFinished(Loader<Channel> loader, Channel data) {
		LogUtil.d("LocalSongFragment", "onLoadFinished....");
		mMusicList = data;

		if (mMusicList == null) {
			mMusicList = new Channel();
		}

		mAdapter.setData(mMusicList.getItems());

		if (isResumed()) {
			showContainer(true);
		} else {
			showContainerNoAnimate(true);
		}
		checkMusicList();
		checkMusic();
	}

	@Override
	public void onLoaderReset(Loader<Channel> arg0) {
		mAdapter.setData(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shuffle:
			BottomPlayActivity rootAct = (BottomPlayActivity) getActivity();
			PlayList list = PlayerConvertUtil.convertFromMusicList(mMusicList);
			rootAct.play(list, PlayMode.SHUFFLE);
			break;
		case R.id.rl_edit:

			EditMusicFragment musicFragment = new EditMusicFragment(mMacAddress,
					mMusicList, getString(R.string.str_history_text),
					4,
					new EditMusicFragment.OperateMusicCallback() {

						@Override
						public void onSuccess(List<Music> musicList) {
							if (isActivite()) {
								mAdapter.setData(musicList);
							}
							mActivity.onHistoryMusicChange(mMacAddress, false);
						}

						@Override
						public void onFail(String error) {
						}

					});
			goToWithOutPlayViewFragment(musicFragment);
			break;
		default:
			break;
		}

	}

}
