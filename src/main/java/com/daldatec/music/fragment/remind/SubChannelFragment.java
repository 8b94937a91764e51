/*
 * Lists the user's common channels, taken from the application object, as rows with a check mark,
 * as one page of RingsFragment. Clicking a row sends it to the parent's setVoiceType as type 1.
 * The parent then calls notifyChange on this fragment, and getView shows the mark on the row whose
 * mListId equals musicid.
 */
package com.daldatec.music.fragment.remind;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.collect.CollectMusic;
import com.daldatec.music.fragment.base.IndexListFragment;
import com.daldatec.music.netcontrol.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class SubChannelFragment extends IndexListFragment {

    private List<Channel> mChannels;

    private ChannelListAdapter mAdapter;

    private int mBottomPadding;
    /**
     * Id of the marked row, or -1 after notifyChange(). It is kept even while mAdapter is null, so
     * an id passed before the list exists is applied on the first bind.
     */
    private long musicid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Taken in onCreateView so initView, which runs later, can use it as the height of the
        // transparent divider between rows.
        mBottomPadding = (int) getResources().getDimension(R.dimen.view_item_big_bottom_margin);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        initListAdpater();
    }

    private void initData() {
        mChannels = new ArrayList<Channel>();
        // Copied into a new list. A null result leaves the page empty, and the empty text is
        // shown.
        List<Channel> tmp = mActivity.getCurrentApplication().getUserCommonMusicList();
        if (tmp != null) {
            mChannels.addAll(tmp);
        }

    }

    private void initView() {
        getListView().setDivider(getResources().getDrawable(R.color.transparent));
        getListView().setDividerHeight(mBottomPadding);
        getIndexListView().setIndexerVisibility(View.GONE);
        setListShownNoAnimation(true);
        setEmptyText(getString(R.string.str_empty_content));
    }

    private void initListAdpater() {
        mAdapter = new ChannelListAdapter(getActivity());
        mAdapter.setData(mChannels);
        setListAdapter(mAdapter);
    }

    public void notifyChange() {
        musicid = -1;
        // A null adapter means the list is not built yet, and only the id is recorded.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void notifyChange(long musicid) {
        this.musicid = musicid;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    class ChannelListAdapter extends ArrayAdapter<Channel> {

        @SuppressWarnings("deprecation")
        public ChannelListAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2);
        }

        public void setData(List<Channel> data) {
            clear();
            if (data != null && data.size() != 0) {
                addAll(data);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Channel channel = (Channel) getItem(position);
            CollectMusic item;
            // Listener and check drawable are set only when a row is first created. Recycled rows
            // keep them, and only the position tag below changes, so a click always reports the
            // row's current position.
            if (convertView == null) {
                item = new CollectMusic(getActivity());
                item.getClickView().setOnClickListener(onMusicClick);
                item.setRightButtonBackground(R.drawable.dt_gou);
            } else {
                item = (CollectMusic) convertView;
            }
            View rightButton = item.getRightButton();
            item.getClickView().setTag(position);
            item.setChannelData(channel);
            // Reset before comparing, so a recycled row drops the mark of its previous channel.
            rightButton.setVisibility(View.INVISIBLE);
            if (musicid == channel.mListId) {
                rightButton.setVisibility(View.VISIBLE);
            }
            return item;
        }

    }

    private View.OnClickListener onMusicClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Adapter position stored as the tag by getView.
            int position = (Integer) v.getTag();

            Channel data = mAdapter.getItem(position);
            // The cast needs the parent to be RingsFragment. A type 1 pick there is marked on the
            // channel page and reported with vtype 1.
            RingsFragment fragment = (RingsFragment) getParentFragment();
            fragment.setVoiceType(1, data.mListId, data.mListSrc, data.mListName);
        }
    };

}
