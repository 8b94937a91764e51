/*
 * Shows the user's published song lists: it keeps only the channels of list type 1 from the
 * activity's common music list and feeds them to a ListView adapter. Resume, play-state, track and
 * device callbacks all go through checkMusicList. That method looks for the current play list
 * among those channels and records the result in mCurrentChannel and mIsCurrentPlay, which the
 * adapter reads to highlight the playing row. Row buttons either confirm deletion or uncollecting
 * through a dialog, or open a detail fragment. onUserChannelChange rebuilds the list.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.DaldatecProjectAdapter;
import com.daldatec.music.common.ui.ChannelPageView;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.player.model.PlayList;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户发布的歌单
 */
public class UserPublishMusicListsFragment extends BottomBackFragmentBase {
    /**
     * 用户发布歌单的List
     */
    private List<Channel> mUserPublishMusicList;
    /**
     * 列表适配器
     */
    private UserPublishMusicListsAdapter mAdapter;
    /**
     * Set in initView; its adapter is detached in onDestroyView.
     */
    private ListView mListView;
    /**
     * 当前频道是否在播放
     */
    private boolean mIsCurrentPlay = false;
    /**
     * 当前播放的频道
     */
    private Channel mCurrentChannel = null;

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // The layout must contain tv_title, lv_channel and internalEmpty, which the init methods
        // look up through getView().
        View view = inflater.inflate(R.layout.list_only_content_has_empty, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initUserPublishData, because it creates mAdapter, which
        // initUserPublishData fills.
        initTitleView();
        initView();
        initUserPublishData();
        showContainer(true);
    }
    

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the list's reference to the adapter, an inner class that holds this fragment, when
        // the view is torn down.
        mListView.setAdapter(null);

    }

    private void initTitleView() {
        // 初始化标题
        TextView tvTitle = (TextView) getView().findViewById(R.id.tv_title);
        tvTitle.setText(R.string.str_publish_musiclist_text);
    }

    private void initView() {
        mListView = (ListView) getView().findViewById(R.id.lv_channel);
        TextView tv = (TextView) getView().findViewById(R.id.internalEmpty);
        tv.setText(R.string.str_empty_content);
        // 初始化数据
        mAdapter = new UserPublishMusicListsAdapter(getActivity());
        // The empty text shows whenever the adapter has no rows, for example when no channel has
        // list type 1.
        mListView.setEmptyView(tv);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));
        mListView.setDividerHeight((int) getResources()
                .getDimension(R.dimen.view_item_big_bottom_margin));

    }

    // 初始化数据
    public void initUserPublishData() {
        // 获取所有用户发布歌单的LIST
        mUserPublishMusicList = new ArrayList<Channel>();
        // A null or empty result still leaves the adapter with an empty list, not null.
        List<Channel> listData = mActivity.getUserCommonMusicList();
        if (listData != null && listData.size() > 0) {
            for (Channel channel : listData) {
                // Only list type 1 is kept, which onClickDelete treats as a user-defined list.
                if (channel.getListType() == 1) {
                    mUserPublishMusicList.add(channel);
                }
            }
        }
        // Each call builds a fresh list, so a reload from onUserChannelChange replaces the old
        // rows instead of appending to them.
        mAdapter.setData(mUserPublishMusicList);
    }

    
    @Override
    public void onResume() {
        super.onResume();
        checkMusicList();
    }
    
    @Override
    public void onPause() {
        super.onPause();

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
    
    private void checkMusicList() {
        // Despite its name, this holds isPlaying(), which is true while playback runs.
        boolean isCurrentPause = isPlaying();
        // isCurrentList is evaluated first, so mCurrentChannel is updated even when playback is
        // stopped.
        if (isCurrentList() && isCurrentPause) {
            // 如果映射的数据表示当前播放的歌单，且在播放
            if (!mIsCurrentPlay) {
                mIsCurrentPlay = true;
            }
        } else {
            // 映射的数据和当前播放的不一致或者正在播放的不为歌曲列表，则判断之前是否播放
            if (mIsCurrentPlay) {
                mIsCurrentPlay = false;
            }
        }
        // Always redraws, so createViewItem re-reads both fields for every visible row.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 判断当前播放列表是否在发布歌单列表中。
     */
    private boolean isCurrentList() {
        // Both list id and source must match, and the first match wins. A play list with id 42 and
        // source 2 matches a channel with id 42 and source 2, but not one with id 42 and source 3.
        // With no match, mCurrentChannel keeps its old value, and mIsCurrentPlay becomes false,
        // which hides it.
        boolean isExist = false;
        Channel channel = null;
        PlayList playList = getPlayList();
        if (playList != null) {
            for (int i = 0; i < mUserPublishMusicList.size(); i++) {
                Channel data = mUserPublishMusicList.get(i);
                if (data.getListId() == (playList.getListId())
                        && data.getListSrc() == (playList.getListSource())) {
                    channel = data;
                    break;
                }
            }
            if (channel != null) {
                isExist = true;
                mCurrentChannel = channel;
            }
        }
        return isExist;
    }
    
    
    @Override
    public void onUserChannelChange(boolean isNewAdd) {
        // 用户频道信息发生变更，重新加载发布歌单数据
        if (isActivite()) {
            // Only reloads when isActivite() allows it. The highlight is not rechecked here until
            // the next play callback or resume.
            initUserPublishData();
        }
    }
    
    
    // 显示对话框
    private void showDialog(final boolean isDelete, int resource,
            final Channel channel) {
        // The right (confirm) button performs the action: deleteChannel when isDelete is true,
        // cancelCollect otherwise. The left button only dismisses the dialog.
        CommonDialog dialog = CommonDialog.newInstance(getActivity(),
                getString(resource), getString(R.string.btn_cancel),
                getString(R.string.btn_confirm));
        dialog.isShowIcon(false);
        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
                if (isDelete) {
                    mActivity.deleteChannel(channel, null);
                } else {
                    mActivity.cancelCollect(channel, null);
                }
            }

            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 频道View事件监听
     */
    ChannelPageView.OnButtonListener mChannelViewButtonListener = new ChannelPageView.OnButtonListener() {

        @Override
        public void onClickDelete(Channel item) {
            // 处理删除自定义和取消收藏
            switch (item.mListType) {
            // Type 1 asks to delete, type 4 asks to cancel the collection, and every other type
            // ignores the click.
            case 1:
                // 用户自定义歌单
                showDialog(true, R.string.deletechannel, item);
                break;
            case 4:
                // 已收藏歌单
                showDialog(false, R.string.cancelollect, item);
                break;

            default:
                break;
            }
        }

        @Override
        public void onClickView(Channel item) {
            // Type 1 lists open CommonFragment and all other types open ChannelFragment.
            if (item.mListType != 1) {
                ChannelFragment fragment = ChannelFragment
                        .getChannelFragment(item);
                UserPublishMusicListsFragment.this.goToNextFragment(fragment);
            } else {
                CommonFragment fragment = CommonFragment
                        .getChannelFragment(item);
                UserPublishMusicListsFragment.this.goToNextFragment(fragment);
            }
        }
    };

    /**
     * 用户自定义歌单，频道的适配器
     */
    class UserPublishMusicListsAdapter extends DaldatecProjectAdapter<Channel> {

        public UserPublishMusicListsAdapter(Context context) {
            super(context);
        }

        @Override
        public View createViewItem(int position, View v) {
            // A recycled view is reused, and the listener is set again on every bind.
            Channel item = (Channel) getItem(position);
            if (v == null) {
                v = new ChannelPageView(UserPublishMusicListsFragment.this.getActivity());

            }
            ((ChannelPageView) v).setChannelData(item);
            ((ChannelPageView) v)
                    .setOnButtonListener(mChannelViewButtonListener);
            // The row is highlighted only when it equals the channel found by isCurrentList and
            // playback is active.
            if (item.equals(mCurrentChannel) && mIsCurrentPlay) {
                ((ChannelPageView) v).updatePlayStateView(true);
            } else {
                ((ChannelPageView) v).updatePlayStateView(false);
            }

            return v;
        }
    }

}
