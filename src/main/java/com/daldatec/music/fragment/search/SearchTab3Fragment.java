/*
 * Shows program search results for the current keyword in a pull-to-refresh list that loads
 * further pages as the user scrolls. startSearching begins a pull-down refresh, and
 * onRefreshListener calls getData. getData sends an async search request for a window of
 * mPrepareLoad items, and its callback replaces or extends mAlbums, the list the adapter draws.
 * Tapping a row plays that program through the hosting BottomPlayActivity, or opens the player if
 * the program is already playing. checkMusicList and checkMusic keep mIsCurrentPlay and
 * mCurrentMusic in step with the player, so bound rows can highlight the playing item.
 */
package com.daldatec.music.fragment.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.base.BottomPlayActivity;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.custom.CustomSearchProgramListItemLayout;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.model.SearchProgram;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.net.SearchManager;
import com.daldatec.music.netcontrol.utils.TimeUtil;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索Tab3,节目搜索
 */
public class SearchTab3Fragment extends SearchTabBaseFragment{

    private View mMainView;
    private TFPullToRefreshListView mPullListView;
    private ProjectAdapter<SearchProgram> mAdapter;
    /**
     * The adapter is built on this same list, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private List<SearchProgram> mAlbums = new ArrayList<SearchProgram>();
    /**
     * Cleared when a page comes back short or a load fails, and set again only by a pull-down
     * refresh, so scroll-loading stops until the next fresh search.
     */
    private boolean hasMoreData = true;
    /**
     * Zero-based page number; getData turns it into an item offset, so page 2 with a page size of
     * 10 requests from offset 20.
     */
    private int mPageIndex = 0;
    /**
     * Incremented for every request; each callback compares its captured value against this one,
     * so only the newest request may change the list.
     */
    private int mRequestSeq = 0;
    /**
     * Page size, sent as the request count and also used to detect the last page.
     */
    private int mPrepareLoad = 10;
    private Context mContext;

    /**
     * 是否正在播放当前歌曲列表的音乐
     *  */
    private boolean mIsCurrentPlay = false;
    /**
     * 当前正在播放的歌曲
     */
    private PlayItem mCurrentMusic = null;
    /**
     * 当前需要通过播放器进行播放的歌曲列表
     */
    private SearchProgram mCurPlaySongList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_view_content_search, null);
        mPullListView = (TFPullToRefreshListView) mMainView.findViewById(R.id.xListView);
        // Further pages are loaded by scrolling to the end rather than by pulling up.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        // Takes the item the player currently holds, so the first binding of rows can already
        // highlight it.
        mCurrentMusic = getPlayItem();
        mAdapter = new ProjectAdapter<SearchProgram>(mAlbums);
        mAdapter.setOnBindingListener(binding);
        mAdapter.setEnabled(true);
        ListView listView = mPullListView.getRefreshableView();
        listView.setAdapter(mAdapter);
        listView.setVerticalScrollBarEnabled(true);
        listView.setDivider(getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.view_item_big_bottom_margin));
        mPullListView.setOnRefreshListener(onRefreshListener);
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void startSearching() {
        // Jumps back to the top so a new keyword's results are not shown from an old scroll
        // position.
        mPullListView.getRefreshableView().setSelection(0);
        initSearching();
    }

    private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(
                TFPullToRefreshBase<ListView> refreshView) {
            // A pull-down always starts again from the first page and re-enables paging.
            mPageIndex = 0;
            hasMoreData = true;
            getData();
        }

        @Override
        public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {

            if (hasMoreData) {
                // The page is derived from how many items are loaded; with 20 items this gives
                // page 2, so the next request starts at offset 20.
                mPageIndex = mAlbums.size() / mPrepareLoad;
                getData();
            }
        }
    };

    /**
     * 网络获取数据
     *
     */
    public void getData() {
        String kw = getKeyWord();
        // With no keyword, nothing is requested; only the refresh indicators are stopped, and the
        // list keeps its current contents.
        if (TextUtils.isEmpty(kw)) {
            onLoadInit();
            return;
        } else {
            DataManagerEngine mItMusicDataManager = DataManagerEngine.getInstance(mContext);

            Map<String, String> params = new HashMap<String, String>();
            params.put("key", kw);
            params.put("stype", "4");


            // The offset is page times page size; for example, page 3 sends "30" with a count of
            // "10".
            params.put("last_data_id", String.valueOf(mPageIndex * mPrepareLoad));
            params.put("count", String.valueOf(mPrepareLoad));
            // Captured by the callback below to recognise whether a newer request has replaced
            // this one.
            final int seq = ++mRequestSeq;
            mItMusicDataManager.getSearchManager().getSearchListAsync(new SearchManager.SearchListListener() {
                @Override
                public void onGetSearchList(SearchBase album) {
                    // A response to a superseded request is dropped without touching the list or
                    // the indicators.
                    if (seq != mRequestSeq) {
                        return;
                    }
                    // On failure, only a first-page load empties the list, so a failed later page
                    // leaves the results already shown; onLoadEmpty then stops paging.
                    if (album == null || album.getErrorCode() != 0) {
                        if (isActivite()) {
                            if (mPageIndex == 0) {
                                mAlbums.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            onLoadEmpty(mActivity, album);
                        }
                        return;
                    }
                    // Fewer items than requested marks the last page; for example, 7 items against
                    // a page size of 10 sets hasMoreData to false.
                    if (album.getDatas().size() < mPrepareLoad) {
                        hasMoreData = false;
                    }
                    // The first page replaces the old results; later pages are appended.
                    if (mPageIndex == 0) {
                        mAlbums.clear();
                    }
                    for (BaseObject baseItem : album.getDatas()) {
                        // Only SearchProgram entries are kept; null entries and other result types
                        // are skipped.
                        if (null != baseItem && baseItem instanceof SearchProgram) {
                            SearchProgram item =
                                    (SearchProgram) baseItem;
                            mAlbums.add(item);
                        }
                    }
                    // The list is updated even when the fragment is not active, but the adapter
                    // and the indicators are refreshed only when it is.
                    if (isActivite()) {
                        mAdapter.notifyDataSetChanged();
                        onLoadComplete();
                    }
                }
            }, params, 3);
        }
    }

    /**
     * 点击收藏按钮
     */
    private void onClickCollectIcon(SearchProgram songTable, boolean iscollected) {
        // Allows one collect or uncollect operation at a time; taps made while one is pending are
        // ignored, and mCollectedCallback releases the guard on success and on failure.
        if (!mIsRedPending) {
            mIsRedPending = true;
            Music music = SearchMappingUtil.getMusic(songTable);
            if (iscollected) {
                mActivity.cancelFromUserRedList(music, mCollectedCallback);
            } else {
                mActivity.collectToUserRedList(music, mCollectedCallback);
            }
        }
    }

    private void initSearching() {
        setLastUpdateTime();
        // Records the update time shown by the list, then asks it to run a pull-down refresh.
        mPullListView.doPullRefreshing(true, 200);
    }

    /**
     * Stops both refresh animations without changing hasMoreData or the update label.
     */
    private void onLoadInit() {
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
    }

    private void onLoadComplete() {
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
        // Passes the paging state to the list so scroll-loading stops after the last page.
        mPullListView.setHasMoreData(hasMoreData);
        setLastUpdateTime();
    }

    private void onLoadEmpty(Context context, SearchBase item) {
        hasMoreData = false;
        onLoadComplete();
        // The error text is shown as a toast only for a first-page load, so failures while paging
        // stay silent.
        if (item != null && !TextUtils.isEmpty(item.getErrorDescription())) {
            if (mPageIndex == 0) {
                Toast.makeText(context, item.getErrorDescription(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onLoadError(Context context, SearchBase item) {
        mAlbums.clear();
        mAdapter.notifyDataSetChanged();
        hasMoreData = false;
        onLoadComplete();
        if (item != null && !TextUtils.isEmpty(item.getErrorDescription())) {
            Toast.makeText(context, item.getErrorDescription(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setLastUpdateTime() {
        mPullListView.setLastUpdatedLabel(TimeUtil.getCurrentTime("MM-dd HH:mm"));
    }

    /**
     * Set when a tap starts a new program; mMusicListener clears it after opening the player, so
     * the player is opened only once.
     */
    private boolean mIsOpenPlayer;
    CustomSearchProgramListItemLayout.CustomSearchProgramItemLayoutListener mItemBottonListener = new CustomSearchProgramListItemLayout.CustomSearchProgramItemLayoutListener() {

        @Override
        public void onClick(SearchProgram albums) {
            // For a program that is not playing, it is marked current, converted to a play list,
            // and the player is opened and started. If the program is current and playing, the
            // player is only opened. If it is current but not playing, the tap does nothing.
            if (!isCurrentList(albums)) {
                mIsOpenPlayer = true;
                mCurPlaySongList = albums;
                changeItemPlayButton(true);
                PlayList playList = PlayerConvertUtil.convertFromMusicList(SearchMappingUtil.getChannel(albums));
                BottomPlayActivity bottom = (BottomPlayActivity) mActivity;
                bottom.goToPlayerActivity();
                bottom.play(playList);
            } else if (isCurrentList(albums) && mIsCurrentPlay) {
                BottomPlayActivity bottom = (BottomPlayActivity) mActivity;
                bottom.goToPlayerActivity();
            }
        }

        @Override
        public void onCollectClick(SearchProgram albums, boolean iscollected) {
            onClickCollectIcon(albums, iscollected);
        }

    };

    ProjectAdapter.OnBindingListener binding = new ProjectAdapter.OnBindingListener() {

        @Override
        public View OnBinding(int position, View convertView) {
            // The row listener is set only on newly created views, because recycled views still
            // carry it.
            CustomSearchProgramListItemLayout view = null;
            if (convertView == null) {
                view = new CustomSearchProgramListItemLayout(getActivity());
                view.setListener(mItemBottonListener);
            } else {
                view = (CustomSearchProgramListItemLayout) convertView;
            }
            SearchProgram item = mAlbums.get(position);
            view.setCustromData(item);
            // A row is highlighted when both the song id and the source match the item held in
            // mCurrentMusic.
            if (mCurrentMusic != null && mCurrentMusic.mSongId == item.getMusicId()
                    && mCurrentMusic.mSource == item.getMusicSrc()) {
                view.updatePlayStateView(true);
            } else {
                view.updatePlayStateView(false);
            }
            return view;
        }

    };

    private boolean mIsRedPending = false;

    /**
     * Both outcomes release mIsRedPending; only a success redraws the rows to show the new collect
     * state.
     */
    DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {

        @Override
        public void onSuccess(String msg) {
            mAdapter.notifyDataSetChanged();
            mIsRedPending = false;
        }

        @Override
        public void onFail(String msg) {
            mIsRedPending = false;
        }
    };

    @Override
    public void checkMusicList() {
        // mIsCurrentPlay becomes true only while the player is playing an item that matches some
        // loaded result; otherwise it is set to false.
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

    @Override
    public void checkMusic() {

        // While a result is playing, rows are redrawn only when the playing item changes.
        // Otherwise the stored item is cleared once, which removes the highlight.
        if (mIsCurrentPlay) {
            PlayItem newItem = getPlayItem();
            if (null != newItem && !newItem.equals(mCurrentMusic)) {
                mCurrentMusic = newItem;
                mAdapter.notifyDataSetChanged();
            }
        } else if (null != mCurrentMusic) {
            mCurrentMusic = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void changeItemPlayButton(boolean isplaying) {
        if (isplaying) {
            mIsCurrentPlay = true;
        } else {
            mIsCurrentPlay = false;
        }
        // Always redraws the rows so the play state shown matches the new flag.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 当前要请放的歌曲列表是否是当前正在播放的列表
     *
     * @param songList
     */
    private boolean isCurrentList(SearchProgram songList) {
        // A program counts as current when the player's item has the same song id and source; with
        // no item in the player, the answer is false.
        PlayItem item = getPlayItem();
        return item != null && item.mSongId == songList.getMusicId() && item.mSource == songList.getMusicSrc();
    }

    private boolean isCurrentList() {
        // Scans every loaded result and returns at the first match, so an empty list returns
        // false.
        for (SearchProgram item : mAlbums) {
            if (isCurrentList(item)) {
                return true;
            }
        }
        return false;
    }

    MusicManager.MusicListener mMusicListener = new MusicManager.MusicListener() {
        @Override
        public void onGetMusicList(MusicList myMusicList) {
            // A response is used only if it is non-null, has error code 0 and has items. Any other
            // response shows a network toast, but only while the fragment is attached.
            if (null != myMusicList && myMusicList.getErrorCode() == 0 && myMusicList.mItems != null) {

                if (mCurPlaySongList != null) {
                    // Builds the play list from the stored program combined with the returned
                    // items, then marks the program as current.
                    play(PlayerConvertUtil.convertFromMusicList(SearchMappingUtil.getChannel(mCurPlaySongList, myMusicList.mItems)));
                    changeItemPlayButton(true);
                    if (mIsOpenPlayer) {
                        mIsOpenPlayer = false;
                        BottomPlayActivity bottom = (BottomPlayActivity) getActivity();
                        bottom.goToPlayerActivity();
                    }
                }
            } else if (isAdded()) {
                Toast.makeText(getActivity(), getString(R.string.str_please_check_network), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetMusic(Music music) {

        }
    };
}
