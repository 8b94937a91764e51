/*
 * Shows the songs of a Channel passed in the arguments under "musiclist", as a sorted list with an
 * alphabet index bar and a shuffle header. onAttach reads the Channel. onActivityCreated then
 * sorts it, builds mIndexer (first character of each keyword mapped to the index of its first
 * song), fills the adapter and decides whether to show the index bar. The adapter's SectionIndexer
 * jumps the list by letter through mIndexer, and the scroll listener keeps the index scroller on
 * the top visible song's section during user scrolls. Row taps play the list from the tapped song;
 * the header starts shuffle play through RootActivity.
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
import com.daldatec.music.RootActivity;
import com.daldatec.music.common.ui.LocalMusicPageView;
import com.daldatec.music.common.ui.MusicPageView;
import com.daldatec.music.common.ui.ShuffleView;
import com.daldatec.music.common.ui.dialog.MusicAddToDialog;
import com.daldatec.music.common.utils.StringMatcher;
import com.daldatec.music.fragment.base.IndexListFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalSongViewFragment extends IndexListFragment {

    private SongListAdapter mAdapter;
    /**
     * Set in onAttach from the arguments; onActivityCreated expects it to be non-null with a
     * non-null item list.
     */
    private Channel mMusicList;
    private HashMap<Character, Integer> mIndexer;
    private LayoutInflater mInflater;
    private ShuffleView mShuffle;
    /**
     * Used for the list's left and right margins.
     */
    private int mPadding = 0;
    /**
     * Used as the divider height and as the shuffle header's top padding.
     */
    private int mBottomPadding = 0;
    public LocalSongViewFragment(Bundle args) {
        setArguments(args);
        mIndexer = new HashMap<Character, Integer>();
    }

    public LocalSongViewFragment() {
        mIndexer = new HashMap<Character, Integer>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        // getDimension returns pixels as a float; the cast drops the fraction.
        mPadding = (int) getResources().getDimension(
                R.dimen.view_item_bottom_margin);
        mBottomPadding = (int) getResources().getDimension(
                R.dimen.view_item_big_bottom_margin);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Casts the list's layout params to MarginLayoutParams, so the list must sit in a parent
        // that uses them.
        setListPadding();
        // The header is added before setListAdapter below, an order older ListView versions
        // require.
        initView();

        getListView().setDivider(getResources().getDrawable(R.color.transparent));
        getListView().setDividerHeight(mBottomPadding);
        getListView().setOnScrollListener(mListOnScrollListener);
        mAdapter = new SongListAdapter(getActivity());
        // Sorting first keeps adapter positions equal to mMusicList indexes, which onMusicClick
        // relies on.
        Collections.sort(mMusicList.getItems());
        mIndexer.clear();
        // remember the first position of each initial letter
        for (int i = 0; i < mMusicList.getItems().size(); i++) {
            String currentAlpha = StringMatcher.formatToKeyword(mMusicList
                    .getItems().get(i).mNameKey);
            String preAlpha = (i - 1 >= 0) ? StringMatcher
                    .formatToKeyword(mMusicList.getItems().get(i - 1).mNameKey)
                    : " ";
            // For example, keywords "#", "#", "K" store '#'->0 and 'K'->2. If a key comes back
            // after a different one, its index is overwritten.
            if (!preAlpha.equals(currentAlpha)) {
                mIndexer.put(currentAlpha.charAt(0), i);
            }
        }
        mAdapter.setData(mMusicList.getItems());
        setListAdapter(mAdapter);
        setListSectionIndexer(mAdapter);

        // The index bar appears only with more than 30 songs, unlike the local list's threshold of
        // 10.
        if (mMusicList != null && mMusicList.getItems().size() > 30) {
            getIndexListView().setIndexerVisibility(View.VISIBLE);
            // Runs about 200 ms later and moves the scroller to the first song's section, only if
            // the fragment is resumed.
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

        setEmptyText(getString(R.string.str_empty_content));
    }

    private void setListPadding() {
        ListView view = getListView();
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        param.leftMargin = mPadding;
        param.rightMargin = mPadding;
    }

    private void initView() {
        mShuffle = new ShuffleView(getActivity());
        // Top padding matches the gap between rows.
        mShuffle.setPadding(0,mBottomPadding,0,0);
        ListView listview = getListView();
        listview.addHeaderView(mShuffle);
        mShuffle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host activity must be a RootActivity; the whole list is passed to play in
                // shuffle mode.
                RootActivity rootActivity = (RootActivity) getActivity();
                PlayList list = PlayerConvertUtil.convertFromMusicList(mMusicList);
                rootActivity.play(list, PlayMode.SHUFFLE);

            }
        });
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here so the list is available before onActivityCreated sorts it; the arguments must
        // not be null.
        mMusicList = (Channel) getArguments().getSerializable("musiclist");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the arguments, including "musiclist", into the saved state.
        outState.putAll(getArguments() != null ? getArguments() : new Bundle());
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

    private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {
        // True only during a touch scroll or fling, so onScroll calls made while the list is idle
        // do not move the scroller.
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
            // Subtracting 1 skips the shuffle header at list position 0; for example,
            // firstVisibleItem 3 maps to song 2.
            if (firstVisibleItem - 1 >= 0 && mMusicList != null && mIsUserScroll) {
                getIndexListView().setIndexScrollerPosition(getSectionPosByItemPostion(firstVisibleItem - 1));
            }
        }
    };

    /**
     * Returns the index of the song's keyword in "#A..Z" (for example, "K" gives 11), or -1 when
     * it matches none of them.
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
		// Rebinds the visible rows so their playing indicators are recomputed.
		mAdapter.notifyDataSetChanged();
	}

    class SongListAdapter extends ArrayAdapter<Music> implements SectionIndexer {
        /**
         * 27 sections: '#' at index 0, then 'A' at 1 through 'Z' at 26.
         */
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        public SongListAdapter(Context context) {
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
                // The click listener is attached only when a row is first created; recycled rows
                // keep it.
                convertView = new LocalMusicPageView(getActivity());
                ((LocalMusicPageView)convertView).setOnButtonClickListener(onMusicClick);
            }

            LocalMusicPageView itemView = (LocalMusicPageView) convertView;
            // Here the direct parent must be a MainLocalMusicFragment. A row shows as playing only
            // if playback is on, the local list is playing, and the current item's id and source
            // match this song.
            MainLocalMusicFragment fragment = (MainLocalMusicFragment) getParentFragment();
            PlayItem curItem = fragment.getCurMusic();
            boolean isLocalList = fragment.isLocalMusic();
            boolean isplaying = fragment.isPlaying();
            if (isplaying
            		&& isLocalList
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
            int postion = getListView().getSelectedItemPosition();
            // Example: with mIndexer {'#':0, 'K':2}, section 11 ('K') returns 2. Letters with no
            // songs return the selected position.
            Integer nowpostion = mIndexer.get(mSections.charAt(section));
            if (nowpostion != null) {
                postion = nowpostion;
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
            // The tag is the adapter position, which is also the song's index in the sorted
            // mMusicList.
            int position = (Integer) view.getTag();
            Music item = mAdapter.getItem(position);
            if (item != null) {
                play(PlayerConvertUtil.convertFromMusicList(mMusicList),position);
            }

        }

        @Override
        public void onAddButton(View view, Music music) {
            // The dialog gets this channel's list id together with the song.
            MusicAddToDialog diaolog = MusicAddToDialog.newInstance(music,mMusicList.getListId());
            diaolog.show(getChildFragmentManager(), "dialog");
        }
    };

}
