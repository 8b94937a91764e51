/*
 * Lists the user's collected albums in an indexed list with the index hidden. Album channels are
 * picked from UserAccountDataManager's common music list by CollectFragment.findAlbumChannel and
 * copied into an ArrayAdapter. Playback callbacks run checkCollectAlbum, which caches the matching
 * PlayList in mPlayList and sets mIsAlbumPlaying; getView compares each row against that cache to
 * mark the playing album as selected. A row click opens ChannelFragment for the position stored in
 * the view's tag. Single delete and clear-all (IClearButton) both pass through a confirm dialog
 * before calling the activity.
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

import com.daldatec.music.R;
import com.daldatec.music.common.ui.collect.CollectAlbum;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.IndexListFragment;
import com.daldatec.music.fragment.dongting.CollectFragment;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.player.model.PlayList;

import java.util.ArrayList;
import java.util.List;

public class CollectAlbumFragment extends IndexListFragment implements
        IClearButton {
    private ChannelListAdapter mAdapter;
    private List<Channel> mUserCollectAlbum;

    private int mPadding = 0;
    private int mBottomPadding = 0;
    /**
     * 当前播放列表
     */
    private PlayList mPlayList;

    /**
     * 是否正在播放
     */
    private boolean mIsAlbumPlaying = false;

   

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public CollectAlbumFragment() {

    }

    /**
     * The bundle becomes the fragment's arguments, which the framework restores on recreation.
     */
    public CollectAlbumFragment(Bundle data) {
        setArguments(data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mPadding = (int) getResources().getDimension(
                R.dimen.view_item_bottom_margin);
        // Read before onActivityCreated, because initView uses it as the divider height.
        mBottomPadding = (int) getResources().getDimension(
                R.dimen.view_item_big_bottom_margin);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: the adapter copies mUserCollectAlbum, and checkCollectAlbum calls
        // mAdapter, so data, view and adapter must be ready first.
        initData();
        initView();
        initListAdpater();
        checkCollectAlbum();
    }

    private void initData() {
        // Both branches load the same albums. The else branch clears first, so a second call does
        // not duplicate rows.
        if (mUserCollectAlbum == null) {
            mUserCollectAlbum = new ArrayList<Channel>();
            // 查找用户专辑数据
            mUserCollectAlbum.addAll(CollectFragment
                    .findAlbumChannel(UserAccountDataManager.getInstance(
                            getActivity()).getUserCommonMusicList()));
        } else {
            mUserCollectAlbum.clear();
            // 查找用户专辑数据
            mUserCollectAlbum.addAll(CollectFragment
                    .findAlbumChannel(UserAccountDataManager.getInstance(
                            getActivity()).getUserCommonMusicList()));
        }
    }

    private void initView() {
        getListView().setDivider(getResources().getDrawable(R.color.transparent));
        getListView().setDividerHeight(mBottomPadding);
        // 设置索引View不显示
        getIndexListView().setIndexerVisibility(View.GONE);
        // Shows the list at once instead of a loading state.
        setListShownNoAnimation(true);
        setEmptyText(getString(R.string.str_empty_content));
    }

    private void initListAdpater() {
        mAdapter = new ChannelListAdapter(getActivity());
        // ArrayAdapter copies the items into its own list, so later changes to mUserCollectAlbum
        // only appear after setData is called again.
        mAdapter.setData(mUserCollectAlbum);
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

    @Override
    public void onUserChannelChange(boolean isNewAdd) {
        // 用户频道信息发生变更，重新加载收藏专辑数据
        if (isAdded()) {
            resetData();
            mAdapter.notifyDataSetChanged();
        }
    }

    // 重构数据
    private void resetData() {
        // The list is null until onActivityCreated, so an earlier channel change does nothing.
        if (mUserCollectAlbum != null) {
            mUserCollectAlbum.clear();
            // 查找用户专辑数据
            mUserCollectAlbum.addAll(CollectFragment
                    .findAlbumChannel(UserAccountDataManager.getInstance(
                            getActivity()).getUserCommonMusicList()));
            // Needed because the adapter holds its own copy of the albums.
            mAdapter.setData(mUserCollectAlbum);
        }
    }
    
    @Override
    public void onPlayMusicChange() {
        checkCollectAlbum();
    }
    
    @Override
    public void onPlayListChange() {
        checkCollectAlbum();
    }
    
    @Override
    public void onPlayStateChange(int state) {
        checkCollectAlbum();
    }
    
    @Override
    public void onActiveDeviceChange() {
        checkCollectAlbum();
    }
    
    
    private void clearPlayData() {
        mIsAlbumPlaying = false;
        mPlayList = null;
    }

    private void checkCollectAlbum() {
        // If the cached play list has the same id and source as the current one, the method
        // returns without redrawing. For example, a track change inside album id 7, source 1,
        // while that album is cached, costs nothing.
        if (isAdded()) {
            boolean isPlaying = isPlaying();
            PlayList currentPlayList = getPlayList();
            if (isPlaying && currentPlayList != null) {
                if (mPlayList != null
                        && mPlayList.getListId() == currentPlayList.getListId()
                        && mPlayList.getListSource() == currentPlayList
                                .getListSource()) {
                    return;
                }
                // The cache is cleared before the search, so a play list that is not a collected
                // album leaves mPlayList null and is scanned again on the next call.
                clearPlayData();
                for (Channel c : mUserCollectAlbum) {
                    if (c.getListId() == currentPlayList.getListId()
                            && c.getListSrc() == currentPlayList
                                    .getListSource()) {
                        mIsAlbumPlaying = true;
                        mPlayList = currentPlayList;
                        break;
                    }
                }
            } else {
                // When nothing is playing, or there is no play list, no row is shown as playing.
                clearPlayData();
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    
    
 
    // 点击事件
    private View.OnClickListener onMusicClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position, set in getView on every bind.
            int tag = (Integer) v.getTag();
            // 通过索引获取到专辑频道，跳转频道界面
            Channel channel = mAdapter.getItem(tag);
            ChannelFragment channelFragment = ChannelFragment
                    .getChannelFragment(channel);
            CollectAlbumFragment.this.goToNextFragment(channelFragment);
        }
    };

    private CollectAlbum.OnDeleteButtonClick mChannelDelete = new CollectAlbum.OnDeleteButtonClick() {

        @Override
        public void onDeleteClick(Channel channel) {
            // 删除事件的回调
            showPromptDialog(false, R.string.str_delete_album, channel);
        }
    };

    @Override
    public void onClearClick() {
        // 删除所有的专辑
        if (mUserCollectAlbum != null && mUserCollectAlbum.size() > 0) {
            // Only prompts when there is at least one album. Clear-all needs no channel, so null
            // is passed.
            showPromptDialog(true, R.string.str_clear_albums, null);
        }
    }

    // 清除所有专辑
    private void clearAllAlbum() {
        mActivity.clearUserAlbumCollect(null);
    }

    // 单个专辑删除
    private void deleteAlbum(Channel channel) {
        mActivity.cancelCollect(channel, null);
    }

    // 显示提示对话框
    private void showPromptDialog(final boolean isClearAll, int resId,
            final Channel channel) {
        // The right (confirm) button either clears all albums or deletes the given one. The left
        // button only dismisses the dialog.
        CommonDialog dialog = CommonDialog.newInstance(getActivity(),
                getString(resId), getString(R.string.btn_cancel),
                getString(R.string.btn_confirm));
        dialog.isShowIcon(false);
        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
                if (isClearAll) {
                    clearAllAlbum();
                } else {
                    deleteAlbum(channel);
                }
            }

            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    
    class ChannelListAdapter extends ArrayAdapter<Channel> {

        public ChannelListAdapter(Context context) {
            // getView builds CollectAlbum rows itself, so this layout resource is never inflated.
            super(context, android.R.layout.simple_list_item_2);
        }

        public void setData(List<Channel> data) {
            // Clears first; null or empty data leaves the adapter empty.
            clear();
            if (data != null && data.size() != 0) {
                addAll(data);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Channel item = getItem(position);
            CollectAlbum collectAlbum = null;
            // Listeners are attached only when a view is created. Recycled views keep them, while
            // the tag is refreshed below.
            if (convertView == null) {
                collectAlbum = new CollectAlbum(
                        CollectAlbumFragment.this.getActivity());
                collectAlbum.getClickView().setOnClickListener(onMusicClick);
                collectAlbum.setOnDeleteButtonListener(mChannelDelete);
            } else {
                collectAlbum = (CollectAlbum) convertView;
            }
            boolean isPlay = false;
            // Matches on id and source, the same way checkCollectAlbum does.
            if (mIsAlbumPlaying && mPlayList != null
                    && mPlayList.getListId() == item.getListId()
                    && mPlayList.getListSource() == item.getListSrc()) {
                isPlay = true;
            }
            if (isPlay) {
                collectAlbum.getClickView().setSelected(true);
            } else {
                collectAlbum.getClickView().setSelected(false);
            }
            collectAlbum.getClickView().setTag(position);
            collectAlbum.setChannelData(item);
            return collectAlbum;
        }
    }

    
}
