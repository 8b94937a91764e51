/*
 * Shows the play list the player is currently using: a header with the list's name and track
 * count, then one row per PlayItem with the current track highlighted. updateMusicList, called
 * from onResume and from outside, snapshots the player's list, position and header text while
 * attached, and redraws only while resumed; updatePos moves the highlight alone. Tapping a
 * non-current row calls play with that index, and tapping the list-name header opens the page
 * matching the list's type. mCurPos is shared by the adapter, the row listener and the scrolling
 * code as an index into the play items, not a ListView row.
 */
package com.daldatec.music.fragment.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.dongting.CollectFragment;
import com.daldatec.music.fragment.local.MainLocalMusicFragment;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

public class PlayerDeviceListFragment extends DaldatecFragment {

	private TextView mHeaderListNumber = null;
	private TextView mHeaderListName = null;
	private ListView mListView;
	private DeviceListViewAdatpter mListAdpater;
	/**
	 * Index of the playing item among the list's items; ListView rows are offset from it by the
	 * header count.
	 */
	private int mCurPos = 0;
	private static String LOGTAG = "PlayerDeviceListFragment";

	private String mListNameStr = null;
	private String mListNumberStr = null;

	/**
	 * Snapshot the adapter renders; it is replaced only under the conditions checked in
	 * getCurrentPlayList.
	 */
	private PlayList mCurrentPlayList;

	private View.OnClickListener mListItemOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			// mPosition is the wrapped adapter's position, with the header excluded, so it
			// compares directly with mCurPos; tapping the song already current does nothing.
			int position = holder.mPosition;
			if (position != mCurPos) {
				play(holder.mPosition);
			}
		}
	};

	private View.OnClickListener mListHeaderOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.postDelayed(new ButtonEnableTask(v), 500);
			// Both header areas share this listener, but only the list-name area acts; a tap on
			// the count area only posts the ButtonEnableTask.
			if (R.id.rl_listname == v.getId()) {
				if (mCurrentPlayList != null) {
					// getParentFragment must be a PlayerViewFragment or this cast throws; each
					// branch calls hideContent(false) before navigating.
					PlayerViewFragment fragment = (PlayerViewFragment) getParentFragment();
					if (mCurrentPlayList.isLocalList()) {
						// 本地音乐列表
						fragment.hideContent(false);
						DaldatecFragment daldatecFragment = ((MainActivity) mActivity)
								.getCurrentDaldatecFragment();
						// A new local page is pushed only if the activity's current page isn't
						// already one, so no duplicate goes on the stack.
						if (!(daldatecFragment instanceof MainLocalMusicFragment)) {
							MainLocalMusicFragment localfragment = new MainLocalMusicFragment();
							goToNextFragment(localfragment);
						}
					} else if (mCurrentPlayList.getListType() == 3
							|| mCurrentPlayList.getListType() == 7) {
						// 自建歌单、收藏歌单
						fragment.hideContent(false);
						// List types 3 and 7 share this route; a type matched by no branch does
						// nothing beyond the cast above.
						CollectFragment collectFragment = (CollectFragment) getFragmentByClass(CollectFragment.class);
						if (collectFragment != null) {
							collectFragment.onBackPressed();
						}
						CollectFragment collectfragment = new CollectFragment();
						goToNextFragment(collectfragment);
					} else if (mCurrentPlayList.getListType() == 1
							|| mCurrentPlayList.getListType() == 2
							|| mCurrentPlayList.getListType() == 4
							|| mCurrentPlayList.getListType() == 5) {
						fragment.hideContent(false);
						DaldatecFragment daldatecFragment = ((MainActivity) mActivity)
								.getCurrentDaldatecFragment();
						// If a ChannelFragment is on top, the activity's back handling runs first;
						// the new page is built from the list converted without its items.
						if (daldatecFragment instanceof ChannelFragment) {
							((MainActivity) mActivity).onBackPressed();
						}

						ChannelFragment channelFragment = ChannelFragment
								.getChannelFragment(PlayerConvertUtil
										.convertFromPlayListNoItem(mCurrentPlayList));
						goToNextFragment(channelFragment);
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.player_devicelist_layout,
				null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initListAdapter();
	}

	private void initView() {
		mListView = (ListView) getView().findViewById(R.id.listview);
	}

	private void initListAdapter() {
		View headerView = View.inflate(getActivity(),
				R.layout.player_devicelist_header_item, null);
		View listnameArea = headerView.findViewById(R.id.rl_listname);
		View listnumberArea = headerView.findViewById(R.id.rl_listnumber);
		mHeaderListName = (TextView) headerView.findViewById(R.id.listnametext);
		mHeaderListNumber = (TextView) headerView
				.findViewById(R.id.listnumbertext);
		mListView.addHeaderView(headerView);
		mListAdpater = new DeviceListViewAdatpter(getActivity());
		mListView.setAdapter(mListAdpater);
		mListView.setEmptyView(getView().findViewById(R.id.empty_view));
		listnameArea.setOnClickListener(mListHeaderOnClick);
		listnumberArea.setOnClickListener(mListHeaderOnClick);
	}

	public void updatePos(int pos) {
		mCurPos = pos;
		// When not resumed only the index is stored; onResume runs updateMusicList, which reads
		// the position afresh anyway.
		if (isResumed()) {
			udpateListPosition();
		}
	}

	public void updateMusicList() {
		// isAdded guards getString and the player lookups, while isResumed guards touching views,
		// so a call while paused refreshes the snapshot and strings but leaves the screen until
		// onResume.
		if (isAdded()) {
			getCurrentPlayList();
			getCurrentListPositon();
			getCurrentListInfo();
		}
		if (isResumed()) {
			updateHeaderView();
			updateListView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateMusicList();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void getCurrentPlayList() {
		PlayList list = getPlayList();
		// The snapshot is replaced with a clone of the player's list (null when there is none) if
		// there is no snapshot yet, if the old one has id -100, -25 or 0, type 3 or source 0, if
		// it no longer equals the player's list, or if the item counts differ; otherwise the old
		// snapshot is kept.
		if (mCurrentPlayList == null || mCurrentPlayList.getListId() == -100L
				|| mCurrentPlayList.getListId() == -25L
				|| mCurrentPlayList.getListId() == 0L
				|| mCurrentPlayList.getListType() == 3
				|| mCurrentPlayList.getListSource() == 0
				|| !mCurrentPlayList.equals(list)
				|| mCurrentPlayList.getPlayItems().size() != list
						.getPlayItems().size()) {
			mCurrentPlayList = list == null ? null : list.clone();

		}
	}

	private void getCurrentListPositon() {
		mCurPos = getPlayItemPosition();
	}

	private void getCurrentListInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.player_music_list_str));
		if (mCurrentPlayList != null) {
			// Example: a type 104 list of 12 items gives the count string formatted with 12 and a
			// name of the list prefix followed by str_localhistorymusiclist; other types use the
			// list's own name, and no list gives 0 and str_none.
			mListNumberStr = String.format(
					getString(R.string.player_current_musicnumber_str),
					mCurrentPlayList.getPlayItems().size());
			if (mCurrentPlayList.getListType() == 103) {
				sb.append(getString(R.string.str_localmusiclist));
			} else if (mCurrentPlayList.getListType() == 101) {
				sb.append(getString(R.string.str_localdownmusiclist));
			} else if (mCurrentPlayList.getListType() == 104) {
				sb.append(getString(R.string.str_localhistorymusiclist));
			} else {
				sb.append(mCurrentPlayList.getName());
			}
		} else {
			mListNumberStr = String.format(
					getString(R.string.player_current_musicnumber_str), 0);
			sb.append(getString(R.string.str_none));
		}
		mListNameStr = sb.toString();
	}

	private void updateHeaderView() {
		mHeaderListNumber.setText(mListNumberStr);
		mHeaderListName.setText(mListNameStr);
	}

	private void udpateListPosition() {
		mListAdpater.notifyDataSetChanged();
		// Posted so the check runs after the list has laid out the new data; it scrolls only when
		// the current row, header count added, lies outside the visible range.
		mListView.post(new Runnable() {

			@Override
			public void run() {
				if (mCurPos + mListView.getHeaderViewsCount() < mListView.getFirstVisiblePosition()
						|| mCurPos + mListView.getHeaderViewsCount() > mListView.getLastVisiblePosition()) {

					// Worked example: mCurPos 10 with one header is row 11, so selection goes to
					// 8; mCurPos 1 gives -1, clamped to 0.
					int position = mCurPos + mListView.getHeaderViewsCount() - 3;
					if (position < 0) {
						position = 0;
					}
					mListView.setSelection(position);
				}
			}
		});
	}

	private void updateListView() {
		mListAdpater.setListData(mCurrentPlayList);
		udpateListPosition();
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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	class DeviceListViewAdatpter extends BaseAdapter {

		private PlayList mList;
		private LayoutInflater mLayoutInflater;
		private Context mContext;

		public DeviceListViewAdatpter(Context pContext) {
			mContext = pContext;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			final PlayItem item = (PlayItem) getItem(position);

			if (convertView == null) {
				view = mLayoutInflater.inflate(
						R.layout.player_devicelist_item, null);
				// Each new row gets a fixed height from volume_view_height and the shared row
				// listener, and its holder travels as the view tag.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(
								R.dimen.volume_view_height));
				view.setLayoutParams(lp);
				viewHolder = new ViewHolder();
				viewHolder.mNumber = (TextView) view
						.findViewById(R.id.itemorder);
				viewHolder.mMarkView = (ImageView) view
						.findViewById(R.id.curmarkimage);

				viewHolder.mSongName = (TextView) view
						.findViewById(R.id.songname);
				viewHolder.mSingerName = (TextView) view
						.findViewById(R.id.singername);
				view.setOnClickListener(mListItemOnClickListener);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			// Rows are recycled, so position, visibility and colours are reset on every bind; the
			// current row swaps its number for the mark, and others show a 1-based number such as
			// "5." for position 4.
			viewHolder.mPosition = position;
			if (position == mCurPos) {
				viewHolder.mNumber.setVisibility(View.GONE);
				viewHolder.mMarkView.setVisibility(View.VISIBLE);
				viewHolder.mSongName.setTextColor(getResources().getColor(
						R.color.lightblue));
				viewHolder.mSingerName.setTextColor(getResources().getColor(
						R.color.lightblue));
			} else {
				viewHolder.mMarkView.setVisibility(View.GONE);
				viewHolder.mNumber.setVisibility(View.VISIBLE);
				viewHolder.mNumber.setText(String.valueOf(position + 1) + ".");
				viewHolder.mSongName.setTextColor(getResources().getColor(
						R.color.white));
				viewHolder.mSingerName.setTextColor(getResources().getColor(
						R.color.playertextcolor));
			}
			viewHolder.mSongName.setText(item.mSongName);
			setSingerName(viewHolder.mSingerName, item);
			return view;
		}

		private void setSingerName(TextView tvSinger, PlayItem item) {
			String str = item.mSingerName;

			StringBuilder sb = new StringBuilder();
			// 来源 5 和 2 的歌曲不加 " - " 前缀
			if (!((item.mSource == 5) || (item.mSource == 2))) {
				sb.append(" - ");
				// For other sources an empty singer becomes " - " plus unknown_artist_name; with
				// source 5 or 2 a null singer shows nothing.
				if (TextUtil.isEmpty(str)) {
					sb.append(getResources().getString(
							R.string.unknown_artist_name));
				}
			}
			sb.append(str == null ? "" : str);

			tvSinger.setText(sb.toString());
		}

		public int getCount() {
			return mList != null && mList.getPlayItems() != null ? mList
					.getPlayItems().size() : 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes ListView ask isEnabled per row, which here defers to
			// BaseAdapter and so enables every row.
			return false;
		}

		public Object getItem(int position) {
			return mList != null && mList.getPlayItems() != null ? mList
					.getPlayItems().get(position) : null;
		}

		public PlayList getPlayList() {
			return mList;
		}

		public void setListData(PlayList pl) {
			mList = pl;
		}

		@Override
		public boolean isEnabled(int position) {

			return super.isEnabled(position);
		}

		public long getItemId(int id) {
			return id;
		}
	}

	private class ViewHolder {
		TextView mNumber;
		ImageView mMarkView;
		TextView mSongName;
		TextView mSingerName;
		ImageView mLine;
		/**
		 * Refreshed on each bind so the row listener reads the item index that the recycled view
		 * now shows.
		 */
		int mPosition;
	}
}
