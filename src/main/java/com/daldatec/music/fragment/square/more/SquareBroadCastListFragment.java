/*
 * Shows the broadcast programs under one radio tag as a list that loads page by page when pulled
 * up. Each row can be played or collected, and the row whose list is now playing is marked.
 * onAttach reads the tag, and onActivityCreated sets the title, sets up the list and starts the
 * first pull-up load. mRequestListener appends each page to mSongTableList, which the adapter
 * shares. The play-state callbacks all call checkBroadcast, which stores the current play state
 * and list and redraws the rows.
 */
package com.daldatec.music.fragment.square.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.ListTopView;
import com.daldatec.music.common.ui.custom.CustomBroadcastListItemLayout;
import com.daldatec.music.common.ui.custom.CustomClassChange;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareQtradioList;
import com.daldatec.music.netcontrol.model.SquareQtradioTag;
import com.daldatec.music.netcontrol.net.SquareManager;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SquareBroadCastListFragment extends BottomBackFragmentBase {

    private SquareQtradioTag mRadioTag;

    private ProjectAdapter<SongTable> mAdapter;

    private TFPullToRefreshListView mListView;

    private List<SongTable> mSongTableList;

    /**
     * Cleared when a page comes back empty or the response is null; once false, pull-up requests
     * nothing.
     */
    private boolean hasMoreData = true;

    /**
     * Each pull-up raises it before requesting, so the first page asked for is 1; a server error
     * steps it back.
     */
    private int mPageIndex = 0;

    /**
     * Both fields are a snapshot taken by checkBroadcast and read when rows are bound or clicked.
     */
    private boolean mIsCurrentPlay = false;

    private PlayList mCurrentPlayList = null;

    ProjectAdapter.OnBindingListener bindingListener = new ProjectAdapter.OnBindingListener() {
        @Override
        public View OnBinding(int position, View convertView) {

            CustomBroadcastListItemLayout view = null;

            // The click listener is set only on new row views; reused ones already have it.
            if (convertView == null) {
                view = new CustomBroadcastListItemLayout(getActivity());
                view.setListener(mSeletcListener);
            } else {
                view = (CustomBroadcastListItemLayout) convertView;
            }

            SongTable songTable = mSongTableList.get(position);

            view.setCustromData(songTable);

            // A row is marked when playback is on and the play list's id and source equal the
            // row's values parsed from its strings; for example id "42" and source "3" match a
            // play list with id 42 and source 3.
            if (mIsCurrentPlay && mCurrentPlayList != null
                    && mCurrentPlayList.getListId() == Long.valueOf(songTable.getListId())
                    && mCurrentPlayList.getListSource() == Integer.valueOf(songTable.getListSrc())) {
                view.updatePlayStateView(true);
            } else {
                view.updatePlayStateView(false);
            }
            return view;
        }
    };

    private CustomBroadcastListItemLayout.CustomBroadcastListItemLayoutListener mSeletcListener
            = new CustomBroadcastListItemLayout.CustomBroadcastListItemLayoutListener() {
        @Override
        public void onCollectClick(SongTable songTable) {
            onClickCollectIcon(songTable);
        }

        @Override
        public void onClick(SongTable songTable) {
            // Clicking the list that is already playing does nothing; any other list is converted
            // and played.
            if (!mIsCurrentPlay
                    || mCurrentPlayList == null
                    || !(mCurrentPlayList.getListId() == Long.valueOf(songTable.getListId())
                    && mCurrentPlayList.getListSource() == Integer.valueOf(songTable.getListSrc()))) {
                final PlayList playList = PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(songTable));
                play(playList);
            }

        }
    };

    DaldatecActivity.OperateCallback mCollectedCallback = new DaldatecActivity.OperateCallback() {
        @Override
        public void onSuccess(String info) {
            // Redraws the rows after collecting or uncollecting so they show the new state.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String info) {

        }
    };

    private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
            // Requests the next page of the tag's programs; at the end of data the pull does
            // nothing.
            if (hasMoreData) {
                mPageIndex++;
                getFirstRadioData(mRadioTag.getCatid());
            }
        }

    };

    public static SquareBroadCastListFragment getSquareBroadCastListFragment(SquareQtradioTag radioTag) {
        SquareBroadCastListFragment fragment = new SquareBroadCastListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("radiotag", radioTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.list_load_more_layout, null);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        mRadioTag = (SquareQtradioTag) bundle.getSerializable("radiotag");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d("LocalSongFragment", "onActivityCreated....");
        super.onActivityCreated(savedInstanceState);
        initTitleView();
        initView();
        initListViewAdapter();
    }

    @Override
    public void onDestroyView() {
        LogUtil.d("LocalSongFragment", "onDestroyView....");
        super.onDestroyView();
        // Detaches the adapter so the destroyed list view no longer holds it.
        mListView.getRefreshableView().setAdapter(null);
    }

    private void initView() {
        mListView = (TFPullToRefreshListView) getView().findViewById(R.id.lv_channel);
        // Pull-down is turned off, which is why onPullDownToRefresh is empty.
        mListView.setPullRefreshEnabled(false);
        mListView.setScrollLoadEnabled(true);
        mListView.getRefreshableView().setDivider(null);
        // The header takes list position 0, which the item-click handler accounts for.
        mListView.getRefreshableView().addHeaderView(new ListTopView(getActivity()));
        mListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
        mListView.getRefreshableView().setDividerHeight((int) getResources().getDimension(R.dimen.view_item_big_bottom_margin));
        mListView.setOnRefreshListener(onRefreshListener);

        // On the first build the list is created and loading starts; when the list survives, the
        // adapter is only rebound to the kept data.
        if (mSongTableList == null) {
            mSongTableList = new ArrayList<SongTable>();
            initListViewAdapter();
            showContainerNoAnimate(true);
            mListView.pullUpLoading();
        } else {
            initListViewAdapter();
        }
    }

    private void initListViewAdapter() {
        mAdapter = new ProjectAdapter<SongTable>(mSongTableList);
        mAdapter.setEnabled(true);
        mAdapter.setOnBindingListener(bindingListener);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() wraps the header, so getItem(position) returns null for it.
                SongTable songTable = (SongTable) parent.getAdapter().getItem(position);
                if (songTable == null) {
                    return;
                }
                final PlayList playList = PlayerConvertUtil.convertFromMusicList(CustomClassChange.getMusicListData(songTable));
                play(playList);
            }
        });
        mListView.getRefreshableView().setAdapter(mAdapter);
    }


    /**
     * 加载完成时的调用
     */
    private void onLoadComplete() {
        // Footer state is updated only while the fragment is visible.
        if (isVisible()) {
            mListView.onPullUpRefreshComplete();
            mListView.setHasMoreData(hasMoreData);
        }
    }

    /**
     * 无数据的调用
     */
    private void onLoadEmpty() {
        if (isVisible()) {
            mAdapter.notifyDataSetChanged();
            hasMoreData = false;
            onLoadComplete();
        }
    }

    private void getFirstRadioData(int categoryid) {
        SquareManager requester = SquareManager.getInstance(getActivity());
        // Uses the current mPageIndex, so the caller must update it first.
        requester.getSquareQtradioShowProgramAsync(categoryid, mPageIndex, mRequestListener);
    }


    /**
     * 切换收藏状态
     */
    private void onClickCollectIcon(SongTable songTable) {
        // Toggles the collect state; both branches use mCollectedCallback to redraw.
        if (mActivity.isCollected(CustomClassChange.getMusicListData(songTable))) {
            mActivity.cancelCollect(CustomClassChange.getMusicListData(songTable), mCollectedCallback);
        } else {
            mActivity.collect(CustomClassChange.getMusicListData(songTable), mCollectedCallback);
        }
    }


    /**
     * 广场电台节目列表的请求处理
     */
    SquareManager.SquareQtradioListListener mRequestListener = new SquareManager.SquareQtradioListListener() {

        @Override
        public void onGetSquareQtradioList(SquareQtradioList square) {
            if (square != null) {
                if (0 == square.getErrorCode()) {
                    // An empty page marks the end; onLoadComplete passes this to the list's
                    // footer.
                    if (square.mMusicList == null || square.mMusicList.size() <= 0) {
                        hasMoreData = false;
                    }
                    if (square.mMusicList != null) {
                        mSongTableList.addAll(square.mMusicList);
                    }
                    mAdapter.notifyDataSetChanged();

                } else {
                    showErrorToast(square.getErrorDescription());
                    // Steps the page back so the next pull asks for the same page again.
                    mPageIndex--;
                }
                // Runs for both success and server error. After an error the page index is
                // stepped back, so the next pull asks for the same page again.
                onLoadComplete();

            } else {
                // A null response ends paging, while the page index stays advanced.
                onLoadEmpty();
                showErrorToast(mActivity.getString(R.string.str_please_check_network));
            }


        }
    };

    @Override
    public void onPlayMusicChange() {
        checkBroadcast();
    }

    @Override
    public void onPlayListChange() {
        checkBroadcast();
    }

    @Override
    public void onPlayStateChange(int playstate) {
        checkBroadcast();
    }

    @Override
    public void onActiveDeviceChange() {
        checkBroadcast();
    }


    private void checkBroadcast() {
        // Skipped while the fragment is not added.
        if (isAdded()) {
            boolean isPlaying = isPlaying();
            PlayList list = getPlayList();
            mIsCurrentPlay = isPlaying;
            mCurrentPlayList = list;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initTitleView() {
        TextView title = (TextView) getView().findViewById(R.id.tv_title);
        title.setText(mRadioTag.getCatname());
    }
}
