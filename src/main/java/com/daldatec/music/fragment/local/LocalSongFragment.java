/*
 * Shows the songs stored on the device as a sorted list with an alphabet index bar, plus a header
 * holding shuffle and edit buttons. getLocalMusicFromDB asks DataBaseManager for the local
 * Channel. The success callback keeps it in mMusicList, sorts its items, rebuilds mIndexer (first
 * character of each keyword mapped to the index of its first song) and fills the adapter. The
 * adapter's SectionIndexer reads mIndexer to jump the list, and the scroll listener moves the
 * index scroller to match the top visible song during user scrolls. Row taps play the whole list
 * from the tapped song; header taps start shuffle play or open the editor.
 */
package com.daldatec.music.fragment.local;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.daldatec.music.R;
import com.daldatec.music.base.BottomPlayActivity;
import com.daldatec.music.common.ui.LocalMusicPageView;
import com.daldatec.music.common.ui.MusicPageView;
import com.daldatec.music.common.ui.dialog.MusicAddToDialog;
import com.daldatec.music.common.utils.StringMatcher;
import com.daldatec.music.fragment.base.IndexListFragment;
import com.daldatec.music.fragment.dongting.EditMusicFragment;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.data.action.LocalMusicAction;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalSongFragment extends IndexListFragment implements
		View.OnClickListener {

	private SongListAdapter mAdapter;
	private Channel mMusicList;
	/**
	 * Passed to EditMusicFragment as the list type when the edit button is pressed.
	 */
	private static final int LOCALMUSIC = 1;
	/**
	 * Both constructors create this map, because the load callback clears and refills it without a
	 * null check.
	 */
	private HashMap<Character, Integer> mIndexer;
	private View mShuffle;
	private int mPadding = 0;
	/**
	 * Used as the divider height, which sets the gap between rows.
	 */
	private int mBottomPadding = 0;
	public LocalSongFragment(Bundle args) {
		setArguments(args);
		mIndexer = new HashMap<Character, Integer>();
	}

	public LocalSongFragment() {
		mIndexer = new HashMap<Character, Integer>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getDimension returns pixels as a float; the cast drops the fraction.
		mPadding = (int) getResources().getDimension(
				R.dimen.view_item_bottom_margin);
		mBottomPadding = (int) getResources().getDimension(
				R.dimen.view_item_big_bottom_margin);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.d("LocalSongFragment", "onActivityCreated....");
		super.onActivityCreated(savedInstanceState);
		initView();
		getListView().setDivider(getResources().getDrawable(R.color.transparent));
		getListView().setDividerHeight(mBottomPadding);
		getListView().setOnScrollListener(mListOnScrollListener);
		// The adapter must exist before getLocalMusicFromDB, because its success callback calls
		// mAdapter.setData.
		mAdapter = new SongListAdapter(getActivity());
		setListAdapter(mAdapter);
		setListSectionIndexer(mAdapter);
		setEmptyText(getString(R.string.str_empty_content));
		getLocalMusicFromDB();
	}

	private void setListPadding() {
		ListView view = getListView();
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		param.leftMargin = mPadding;
		param.rightMargin = mPadding;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setListAdapter(null);
	}

	private void initView() {
		mShuffle = View.inflate(mActivity, R.layout.local_music_head, null);
		mShuffle.findViewById(R.id.rl_shuffle).setOnClickListener(this);
		mShuffle.findViewById(R.id.rl_edit).setOnClickListener(this);
		ListView listview = getListView();
		listview.addHeaderView(mShuffle);
	}

	public void getLocalMusicFromDB() {
		// The list stays hidden until the success callback below calls setListShown(true).
		setListShown(false);
		LocalMusicAction.LocalMusicInformation infor = new LocalMusicAction.LocalMusicInformation();
		LocalMusicAction action = new LocalMusicAction(infor) {
			@Override
			public void success(Object token, Channel localmusic) {
				// Results that arrive when isActivite() is false are dropped, so views are not
				// touched then.
				if (isActivite()) {
					mMusicList = localmusic;

					if (mMusicList == null
							|| mMusicList.mItems == null
							|| mMusicList.mItems.size() == 0) {
						// With no songs the shuffle/edit header is hidden, leaving only the empty
						// text.
						mShuffle.setVisibility(View.GONE);
					} else {
						mShuffle.setVisibility(View.VISIBLE);
					}

					// The index bar appears only with more than 10 songs.
					if (mMusicList != null && mMusicList.getItems().size() > 10) {
						getIndexListView().setIndexerVisibility(View.VISIBLE);
						// The Runnable runs about 200 ms later, after the sort below has finished.
						// It places the scroller on the section of the first song, and only if the
						// fragment is resumed by then.
						getListView().postDelayed(new Runnable() {

							@Override
							public void run() {
								if(isResumed())
									getIndexListView().setIndexScrollerPosition(getSectionPosByItemPostion(0));
							}
						}, 200);
					} else {
						getIndexListView().setIndexerVisibility(View.GONE);
					}

					if (mMusicList != null && mMusicList.mItems != null) {
						// Sorts in place with Music's own ordering. Adapter positions and
						// mMusicList indexes therefore match, which onMusicClick relies on when it
						// plays mMusicList from an adapter position.
						Collections.sort(mMusicList.getItems());
						mIndexer.clear();
						// remember the first position of each initial letter
						for (int i = 0; i < mMusicList.getItems().size(); i++) {
							String currentAlpha = StringMatcher
									.formatToKeyword(mMusicList.getItems()
											.get(i).mNameKey);
							String preAlpha = (i - 1 >= 0) ? StringMatcher
									.formatToKeyword(mMusicList.getItems()
											.get(i - 1).mNameKey) : " ";
							// For example, keywords "A", "A", "B" store 'A'->0 (the first item is
							// compared with " "), skip index 1, and store 'B'->2. If a key comes
							// back after a different one, put overwrites its earlier index.
							if (!preAlpha.equals(currentAlpha)) {
								mIndexer.put(currentAlpha.charAt(0), i);
							}
						}
						 mAdapter.setData(mMusicList.getItems());
					}
					// The list is shown with animation only while resumed, and without animation
					// otherwise.
					if (isResumed()) {
						setListShown(true);
					} else {
		                 setListShownNoAnimation(true);
					}
					
				}
			}
		};
		DataBaseManager.getInstance(mActivity).getLocalMusicAsync(action);
	}

	/**
	 * Only hides the list; it is shown again when a getLocalMusicFromDB callback calls
	 * setListShown(true).
	 */
	public void scanMusic() {
		if (isResumed()) {
			setListShown(false);
		}
	}

	public Channel getMusics() {
		return mMusicList;
	}

	@Override
	public void onPause() {
		LogUtil.d("LocalSongFragment", "onPause....");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void refresh(){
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
		// Copies the construction arguments into the saved state, or nothing when there are none.
		outState.putAll(getArguments() != null ? getArguments() : new Bundle());
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtil.d("LocalSongFragment", "onStop");
		super.onStop();
	}

	private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {
		// True only during a touch scroll or fling, so onScroll calls made while the list is idle
		// leave the scroller alone.
		private  boolean mIsUserScroll = false;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
				mIsUserScroll = true;
			}else{
				mIsUserScroll = false;
			}
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// List position 0 is the header, so song index = firstVisibleItem - 1; for example,
			// firstVisibleItem 5 maps to song 4.
			if (firstVisibleItem - 1 >= 0 && mIsUserScroll) {
				if (mMusicList != null) {
					getIndexListView().setIndexScrollerPosition(getSectionPosByItemPostion(firstVisibleItem - 1));
				}
			}

		}
		
	};
	/**
	 * Maps a song index to its index in "#A..Z" by comparing the song's keyword string with each
	 * one-letter section. For example, keyword "C" gives 3. It returns -1 when the keyword matches
	 * none of them.
	 */
	private int getSectionPosByItemPostion(int positon) {
		String currentAlpha = StringMatcher.formatToKeyword(mMusicList
				.getItems().get(positon).mNameKey);
		for (int i=0;i<mAdapter.getSections().length;i++) {
			String str = (String)mAdapter.getSections()[i];
			if(currentAlpha.equals(str)){
				return i;
			}

		}
		return -1;
	}
	@Override
	public void onPlayMusicChange(){
		// Rebinds the visible rows so each one recomputes its playing indicator in getView.
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onUserLocalMusicChange(){

		if (isActivite()) {
			// Reloads the whole list, including sorting and the index, from the database.
			getLocalMusicFromDB();
		}
	}
	public void onUpdateListView(){
		if (isActivite() && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	class SongListAdapter extends ArrayAdapter<Music> implements SectionIndexer {
		/**
		 * 27 sections: '#' at index 0, then 'A' at 1 through 'Z' at 26.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		public SongListAdapter(Context context) {
			// The layout id goes to the superclass, but getView builds its own LocalMusicPageView
			// rows.
			super(context, android.R.layout.simple_list_item_2);
		}

		public void setData(List<Music> data) {
			// Clearing first means null or empty data leaves the adapter empty.
			clear();
			if (data == null || data.size() == 0)
				return;
			addAll(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Music item = getItem(position);

			if (convertView == null) {
				// A listener is attached only when a row is first created; recycled rows keep it.
				convertView = new LocalMusicPageView(getActivity());
				((LocalMusicPageView) convertView)
						.setOnButtonClickListener(onMusicClick);
				((LocalMusicPageView) convertView).setVisibility();
			}

			LocalMusicPageView itemView = (LocalMusicPageView) convertView;
			// The grandparent fragment must be a MainLocalMusicFragment, or the cast throws. A row
			// is marked as playing only when playback is on, the playing list is the local one,
			// and the current item matches this song's id and source.
			MainLocalMusicFragment fragment = (MainLocalMusicFragment) getParentFragment().getParentFragment();
			PlayItem curItem = fragment.getCurMusic();
			boolean isplaying = fragment.isPlaying();
			boolean isLocalList = fragment.isLocalMusic();
			if (isplaying && isLocalList
					&& curItem != null && item.mId == curItem.mSongId && item.mSrc == curItem.mSource ) {
				itemView.updatePlayStateView(true);
			} else {
				itemView.updatePlayStateView(false);

			}
			// onMusicClick reads this tag back as the adapter position.
			itemView.setTag(position);
			itemView.setMusicData(item);
			return convertView;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@Override
		public int getPositionForSection(int section) {
			// If no song starts with the letter, the currently selected position is returned.
			// Example: with mIndexer {'A':0, 'B':2}, section 2 ('B') returns 3.
			int postion = getListView().getSelectedItemPosition();
			Integer nowpostion = mIndexer.get(mSections.charAt(section));
			if (nowpostion != null) {
				// shifted by one for the list header view
				postion = (nowpostion.intValue() + 1);
			}

			return postion;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}

	private MusicPageView.OnButtonClickListener onMusicClick = new MusicPageView.OnButtonClickListener() {

		@Override
		public void onClick(View view, Music music) {
			// The tag holds the adapter position, which is also the index into the sorted
			// mMusicList, so play starts at the tapped song.
			int position = (Integer) view.getTag();
			Music item = mAdapter.getItem(position);
			if (item != null) {
				play(PlayerConvertUtil.convertFromMusicList(mMusicList),
						position);
			}

		}

		@Override
		public void onAddButton(View view, Music music) {
			MusicAddToDialog diaolog = MusicAddToDialog.newInstance(music,
					-10L);
			// The dialog gets a reference to this fragment as well as the song.
			diaolog.setLocalSongFragment(LocalSongFragment.this);
			diaolog.show(getChildFragmentManager(), "dialog");
			return;
		}
	};

	@Override
	public void onClick(View v) {
		((LocalMusicFragment)getParentFragment()).goneMore();
		switch (v.getId()) {
		case R.id.rl_shuffle:
			// The host activity must be a BottomPlayActivity.
			BottomPlayActivity rootActivity = (BottomPlayActivity) getActivity();
			PlayList list = PlayerConvertUtil.convertFromMusicList(mMusicList);
			rootActivity.play(list, PlayMode.SHUFFLE);
			break;
		case R.id.rl_edit:
			// mMusicList is null until the first database load succeeds, so an early tap passes
			// null to the editor.
			EditMusicFragment musicFragment = new EditMusicFragment(mMusicList,
					getString(R.string.str_localmusic),
					LOCALMUSIC, null);
			goToWithOutPlayViewFragment(musicFragment);
			break;
		}

	}

}
