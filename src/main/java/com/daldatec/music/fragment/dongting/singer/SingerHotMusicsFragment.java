/*
 * Shows an artist's hot songs as a list inside the parent SingerFragment, which supplies the
 * header height, the move limit and the song the artist is taken from. Songs are fetched
 * asynchronously once and kept in mLists, so a recreated view reuses them. The list carries a
 * blank spacer header, a shuffle header and a padded footer, so it can always scroll far enough to
 * push the parent's header away. The spacer's vertical offset is reported to a
 * ListViewMoveListener while the user drags or flings. Play-state callbacks refresh a snapshot
 * used to highlight the playing row and to avoid restarting it.
 */
package com.daldatec.music.fragment.dongting.singer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.base.BottomPlayActivity;
import com.daldatec.music.common.ui.dialog.EditSongDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.fragment.base.ListFragment;
import com.daldatec.music.fragment.dongting.AlbumFragment;
import com.daldatec.music.fragment.dongting.SingerFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.List;

public class SingerHotMusicsFragment extends ListFragment implements View.OnClickListener, ListViewScrollY {
	private HotMusicsListAdapter mAdapater;
	private MusicList mLists = null;
	/**
	 * Parent's max move height plus screen height minus header height; the footer pads the list up
	 * to this height.
	 */
	private int mMinListHeight;
	private int mListItemHeight;
	/**
	 * Height the shuffle header gets once at least one song is loaded; it stays 1px otherwise.
	 */
	private int mListShuffleHeight;
	/**
	 * Upper bound on the upward offset passed to the move listener.
	 */
	private int mListMaxMoveHeight;
	/**
	 * Smallest height the footer ever gets, so the last row stays clear of the player bar.
	 */
	private int mBottomHeight;

	private View mShuffle;
	private View mListFooterView;
	private View mListEmptyHeader;
	
	/**
	 * Pixel offset from the list top at which the spacer header is placed when the list is
	 * repositioned.
	 */
	private int mScrollY = 0;
	/**
	 * Snapshot taken in checkMusicList; the adapter uses it to highlight rows and the row click
	 * listener uses it to skip replaying the current song.
	 */
	private boolean mIsCurrentPlay = false;
	private PlayItem mCurrentItem = null;
	
	/**
	 * Scroll reports are suppressed while this page is not the visible one.
	 */
	private boolean mIsVisibleToUser = false;

	private String MUSIC_COUNT_FORMAT;
	
	/**
	 * May stay null, in which case scroll offsets are not reported.
	 */
	private ListViewMoveListener mListMoveListener;
	
	public SingerHotMusicsFragment() {
		mListMoveListener = null;
	}
	
	public SingerHotMusicsFragment(ListViewMoveListener listener) {
		mListMoveListener = listener;
	}

	public void setListMoveListener(ListViewMoveListener listener) {
		mListMoveListener = listener;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initListAdpater();
		initData();
		checkMusicList();

	}

	private void initView() {
		MUSIC_COUNT_FORMAT = getString(R.string.album_music_count);
		mListItemHeight = (int) getResources().getDimension(R.dimen.list_view_item_height);
		mListShuffleHeight = (int) getResources().getDimension(R.dimen.singer_select_tab_height);
		mBottomHeight = (int) getResources().getDimension(R.dimen.player_bottom_height);

		// The shuffle header stays 1px high until there are songs to show
		mShuffle = View.inflate(mActivity, R.layout.singer_hot_musics_head, null);
		mShuffle.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
		mShuffle.setOnClickListener(this);
		ListView listview = getListView();
		
		SingerFragment fragment = (SingerFragment) getParentFragment();
		
		// For example, max move 300, screen 1920 and header 500 give 1720.
		mMinListHeight = fragment.getListMaxMoveHeight() + DaldatecMusicApplication.screenHeight - fragment.getListHeaderHeight();
		mListFooterView = View.inflate(getActivity(), R.layout.list_footer_load_view, null);
		mListFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,mMinListHeight));
		
		mListEmptyHeader = new View(getActivity());
		mListEmptyHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, fragment.getListHeaderHeight()));
		
		// The spacer goes first so its top tracks how far the list has scrolled; neither header
		// nor the footer is selectable.
		listview.addHeaderView(mListEmptyHeader, null, false);
		listview.addHeaderView(mShuffle, null, false);
		listview.addFooterView(mListFooterView, null, false);
		
		mListMaxMoveHeight = fragment.getListMaxMoveHeight();
	}

	private void initListAdpater() {
		mAdapater = new HotMusicsListAdapter(getActivity());
		getListView().setOnScrollListener(mListOnScrollListener);
		getListView().setDividerHeight(0);
		getListView().setAdapter(mAdapater);
		
		// Applies the current mScrollY so the list starts aligned with the parent's header
		// position.
		moveToTargetPosition();
	}
	
	@Override
	public void setListScrollY(int scrollY) {
		mScrollY = scrollY;
		// Only repositions while the fragment is active; otherwise the stored value is applied
		// later by initListAdpater.
		if (isActivite()) {
			moveToTargetPosition();
		}
	}
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
        	mIsVisibleToUser = true;
        } else {
        	mIsVisibleToUser = false;
        }
    }
	
	private void moveToTargetPosition() {
		Log.e("+++++++", "SingerHot..moveToTargetPosition ScrollY.." + "-0-" + mScrollY);
		// Posted with a short delay so the scroll runs after the list has laid out; position 0 is
		// the spacer header and the zero duration makes the jump immediate.
		getListView().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getListView().smoothScrollToPositionFromTop(0, mScrollY, 0);
			}
		}, 10);
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		setListAdapter(null);
	}
	
	private void initData() {
		setListShownNoAnimation(true);
		
		// A list fetched before the view was recreated is shown again without a new request.
		if (mLists != null) {
			mAdapater.setData(mLists.getItems());
			setListFooterHeight(mLists);
		} else {
			Music music = ((SingerFragment)getParentFragment()).getSourceMusic();
			if (music != null) {
				showProgress(true);
				
				// A local source of -1 falls back to the remote source id for the request.
				int src = music.mSrc == -1 ? music.mRemoteSrc : music.mSrc;
				
				DataManagerEngine dataManager = DataManagerEngine.getInstance(getActivity());
				dataManager.getMusicManager().getHotSongsByArtistAsync(music.mSingerId, src, mListener);
			} else {
				// With no source song, a null list makes the footer show the server failure
				// message.
				setListFooterHeight(mLists);
			}
		}
	}
	
	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);
		checkMusicList();
	}
	
	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		checkMusicList();
	}
	
	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		checkMusicList();
	}
	
	/**
	 * Refreshing the snapshot and notifying the adapter redraws the row highlight after any play,
	 * track or device change.
	 */
	private void checkMusicList() {
		mIsCurrentPlay = isPlaying();
		mCurrentItem = getPlayItem();
		mAdapater.notifyDataSetChanged();
	}
	
	private MusicManager.MusicListListener mListener = new MusicManager.MusicListListener() {

		@Override
		public void onGetMusicList(MusicList musics) {
			mLists = musics;
			// Only a zero error code replaces the rows; the footer still shows the error text for
			// other codes.
			if (mLists.getErrorCode() == 0) {
				mAdapater.setData(mLists.getItems());
			}
			// The response can arrive after the fragment is no longer active, so view updates are
			// skipped then.
			if (isActivite()) {
				showProgress(false);
				setListFooterHeight(mLists);
			}
		}
	};

	private void showProgress(boolean shown) {
		if (shown) {
			mListFooterView.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
		} else {
			mListFooterView.findViewById(R.id.progress_view).setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the shuffle header, sets the footer message and pads the footer. With mMinListHeight
	 * 1720 and item height 120, minCount is ceil(14.33) = 15; four songs give a footer of 11 × 120
	 * = 1320 unless mBottomHeight is larger, while 20 songs give just mBottomHeight.
	 */
	private void setListFooterHeight(final MusicList lists) {
		int listCount = 0;
		if (lists == null || lists.getItems().size() == 0) {
			mShuffle.getLayoutParams().height = 1;
		} else {
			mShuffle.getLayoutParams().height = mListShuffleHeight;
			listCount = lists.getItems().size();
			TextView count = (TextView)mShuffle.findViewById(R.id.music_count);
			count.setText(String.format(MUSIC_COUNT_FORMAT, listCount));
		}

		TextView errorTextView = (TextView) mListFooterView.findViewById(R.id.error_textview);
		if (lists == null) {
			errorTextView.setVisibility(View.VISIBLE);
			errorTextView.setText(R.string.error_network_server_fail);
		} else if (lists.getErrorCode() == 0) {
			if (lists.getItems().size() == 0) {
				errorTextView.setVisibility(View.VISIBLE);
				errorTextView.setText(R.string.empty);
			} else {
				errorTextView.setVisibility(View.GONE);
			}
		} else {
			errorTextView.setVisibility(View.VISIBLE);
			errorTextView.setText(lists.getErrorDescription());
		}

		// Pad the footer so the list is always tall enough to scroll the header away
		int minCount = (int) Math.ceil(1.0 * mMinListHeight / mListItemHeight);

		if (listCount < minCount) {
			mListFooterView.getLayoutParams().height = Math.max(Math.abs(listCount - minCount) * mListItemHeight,
					mBottomHeight);
		} else {
			mListFooterView.getLayoutParams().height = mBottomHeight;
		}
		mAdapater.notifyDataSetChanged();
	}

	/**
	 * One instance per row view, rebound to the row's song and position on every getView.
	 */
	class MusicButtonClickListener implements View.OnClickListener {

		private Music mMusic;
		private int mPosition;

		public void setMusic(Music music, int position) {
			mMusic = music;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
            if(v.getId() == R.id.rl_add_btn){
                showEditSongDialog(mMusic);
            }else{
                // Tapping the song that is already playing does nothing; any other tap plays the
                // whole loaded list starting at this row.
                if(!mIsCurrentPlay || mCurrentItem == null || mCurrentItem.mSongId != mMusic.mId || mCurrentItem.mSource != mMusic.mSrc){
                    play(PlayerConvertUtil.convertSearchListFromMusicList(mLists.getItems()), mPosition);
                }
            }
		}

	}

	/**
	 * The layout passed to the superclass is not used, since getView inflates its own row layout.
	 */
	class HotMusicsListAdapter extends ArrayAdapter<Music> {

		public HotMusicsListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_2);
		}

		/**
		 * Clearing first means a null or empty list leaves the adapter empty rather than keeping
		 * old rows.
		 */
		public void setData(List<Music> data) {
			clear();
			if (data != null && data.size() != 0) {
				addAll(data);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Music music = getItem(position);

			MusicButtonClickListener onClickListener = null;

			// A recycled row keeps its listener as the tag, so only new rows inflate and attach
			// listeners.
			if (convertView == null) {
				onClickListener = new MusicButtonClickListener();
				convertView = View.inflate(mActivity, R.layout.singer_hot_music_list_item, null);
				
				convertView.findViewById(R.id.rl_add_btn).setOnClickListener(onClickListener);
				convertView.setOnClickListener(onClickListener);
				convertView.setTag(onClickListener);
				
				
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mListItemHeight));
			} else {
				onClickListener = (MusicButtonClickListener) convertView.getTag();
			}
			onClickListener.setMusic(music, position);
			// A row counts as playing only when both the song id and the source match the current
			// item.
			if (mIsCurrentPlay && mCurrentItem != null && music.mId == mCurrentItem.mSongId && music.mSrc == mCurrentItem.mSource) {
				convertView.setBackgroundColor(getResources().getColor(R.color.viewselectedgb));
			} else {
				convertView.setBackgroundResource(R.drawable.btn_remindbg_fos);
			}			
            
            setMusicData(getContext(), convertView, music, position);
			return convertView;
		}

        public void setMusicData(Context context, View contentView, Music music, int position){
            StringBuilder sb = new StringBuilder();
            
            TextView order = (TextView)contentView.findViewById(R.id.music_order_text);
            // Shown numbering is one-based.
            order.setText(String.valueOf(position + 1));
            TextView name = (TextView)contentView.findViewById(R.id.tv_music_name);
            name.setText(music.mName);
            TextView detail = (TextView)contentView.findViewById(R.id.tv_music_detail);

            // Missing or unknown singer and album each fall back to the localized unknown text,
            // giving for example "unknown-Album".
            if(TextUtil.isEmpty(music.mSinger) || DBAdapter.UNKNOWN.equals(music.mSinger)){
                sb.append(context.getResources().getString(R.string.unknown));
            }else{
                sb.append(music.mSinger);
            }

            sb.append("-");

            if(TextUtil.isEmpty(music.mAlbum) || DBAdapter.UNKNOWN.equals(music.mAlbum)){
                sb.append(context.getResources().getString(R.string.unknown));
            }else{
                sb.append(music.mAlbum);
            }
            
            detail.setText(sb.toString());
        }
	}

	/**
	 * Tracks whether a touch-scroll or fling has started since the last idle state; onScroll
	 * reports movement only in that window.
	 */
	private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {
		private boolean mUserTouch = false;
		private boolean mListMove = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mUserTouch = false;
				mListMove = false;
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				mUserTouch = true;
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				mListMove = true;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (!mIsVisibleToUser)
				return;
					
			if (mListMoveListener != null) {
				if(mListMove || mUserTouch){
					
					// The spacer's top goes negative as it scrolls up; for example a top of -450
					// with a limit of 300 is reported as -300.
					int movePiex = mListEmptyHeader.getTop();

					if(-movePiex > mListMaxMoveHeight){
						movePiex = -mListMaxMoveHeight;
					}
					
					mListMoveListener.onMove(movePiex);
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		
		BottomPlayActivity rootActivity = (BottomPlayActivity)getActivity();
		PlayList list = PlayerConvertUtil.convertSearchListFromMusicList(mLists.getItems());
		rootActivity.play(list, PlayMode.SHUFFLE);
	}
	
    /**
     * Opens the detail page for a shared channel; any other result is cast to Music and opens its
     * detail page instead.
     */
    private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {

		@Override
		public void onResult(Object obj) {
			if(obj instanceof Channel){
				Channel channel = (Channel)obj;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(channel);
				goToWithOutPlayViewFragment(fragment);
			}else{
				Music music = (Music)obj;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(music);
				goToWithOutPlayViewFragment(fragment);
			}
		}
    	
    };
    
	private void showEditSongDialog(final Music music)
    {
    	
        EditSongDialog editSongDialog;
        // Songs from source 5 get dialog type 3; all others get type 1.
        if(music.mSrc == 5){
            editSongDialog = new EditSongDialog(3);
        }else{
            editSongDialog = new EditSongDialog(1);
        }
        editSongDialog.setEditSongCallback(new EditSongDialog.EditSongCallback() {
            
            @Override
            public void onResult(int type) {
                // Result 1 opens the add-to dialog, 4 and 5 close an existing singer or album page
                // before opening a new one for this song, and 2 opens the share dialog; other
                // results are ignored.
                switch(type){
                    case 1:
                        mActivity.showAddToDialog(music, -1L, null);
                        break;
                    case 4:
                    SingerFragment fragment = (SingerFragment)getFragmentByClass(SingerFragment.class);
                    if(fragment != null){
                        fragment.onBackPressed();
                    }
                    SingerFragment singerFragment = SingerFragment.getSingerFragment(music);
                    goToNextFragment(singerFragment, true);
                    break;
                case 5:
                    AlbumFragment afragment = (AlbumFragment)getFragmentByClass(AlbumFragment.class);
                    if(afragment != null){
                        afragment.onBackPressed();
                    }
                    AlbumFragment albumFragment = AlbumFragment.getAlbumFragment(music);
                    goToNextFragment(albumFragment, true);
                    break;
                case 2:
                    MusicShareToDialog shareDialog = MusicShareToDialog.newInstance(music);
                    shareDialog.setMusicShareCallback(shareListener);
                    shareDialog.show(getChildFragmentManager(), "dialog");
                    break;
                }
            }
        });
        editSongDialog.show(getChildFragmentManager(), "dialog");
    }
	
}
