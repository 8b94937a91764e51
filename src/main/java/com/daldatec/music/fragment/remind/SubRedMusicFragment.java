/*
 * Shows the music items of the application's red music channel as CollectMusic rows and lets the
 * user pick one for the parent RingsFragment. onCreateView reads the row spacing, then
 * onActivityCreated copies the channel items, styles the list and binds the adapter. A tap passes
 * the chosen item to the parent with type 3. The parent calls notifyChange to set which id shows
 * the check button, and the adapter compares each bound row against that shared musicid.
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
import com.daldatec.music.netcontrol.model.Music;

import java.util.ArrayList;
import java.util.List;

public class SubRedMusicFragment extends IndexListFragment {

    private ChannelListAdapter mAdapter;
    private List<Music> mMusicList;
    private int mBottomPadding;
    /**
     * Id of the item whose row shows the check button; it stays 0 until a notifyChange call sets
     * it.
     */
    private long musicid;

    private View.OnClickListener onMusicClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the row position written in getView, so it matches the row currently
            // bound to the clicked view.
            int position = (Integer) v.getTag();
            Music music = (Music) mAdapter.getItem(position);

            // Assumes this fragment is a child of RingsFragment; any other parent makes this cast
            // fail.
            RingsFragment fragment = (RingsFragment) getParentFragment();
            fragment.setVoiceType(3, music.mId, music.mSrc, music.mName);
        }
    };

    public SubRedMusicFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBottomPadding = (int) getResources().getDimension(R.dimen.view_item_big_bottom_margin);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initView uses mBottomPadding from onCreateView, and initListAdpater binds
        // mMusicList, which initData fills first.
        initData();
        initView();
        initListAdpater();
    }

    private void initData() {
        mMusicList = new ArrayList<Music>();

        // A missing channel leaves the list empty, so the empty text set in initView is shown.
        final Channel c = mActivity.getCurrentApplication().getRedMusicList();
        if (c != null) {
            mMusicList.addAll(c.getItems());
        }
    }

    private void initView() {
        getListView().setDivider(getResources().getDrawable(R.color.transparent));

        // A transparent divider of this height acts as the gap between rows.
        getListView().setDividerHeight(mBottomPadding);
        getIndexListView().setIndexerVisibility(View.GONE);
        setListShownNoAnimation(true);
        setEmptyText(getString(R.string.str_empty_content));
    }

    private void initListAdpater() {
        mAdapter = new ChannelListAdapter(getActivity());
        mAdapter.setData(mMusicList);
        setListAdapter(mAdapter);
    }

    class ChannelListAdapter extends ArrayAdapter<Music> {
        public ChannelListAdapter(Context context) {
            // getView is overridden, so rows are CollectMusic views rather than this layout.
            super(context, android.R.layout.simple_list_item_2);
        }

        public void setData(List<Music> data) {

            clear();
            // Null or empty data leaves the adapter cleared.
            if (data != null && data.size() != 0) {
                addAll(data);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Music music = getItem(position);

            CollectMusic view;
            if (convertView == null) {
                view = new CollectMusic(getActivity());
                // The listener and check image are set only when a row is first created; recycled
                // rows keep them.
                view.getClickView().setOnClickListener(onMusicClick);
                view.setRightButtonBackground(R.drawable.dt_gou);
            } else {
                view = (CollectMusic) convertView;
            }
            
            View rightView = view.getRightButton();

            // Set on every bind because a recycled view may now show a different position.
            view.getClickView().setTag(position);
            view.setMusicData(music);
            
            // Reset first so a recycled row that was checked does not keep the mark.
            rightView.setVisibility(View.INVISIBLE);
            if(musicid==music.mId) {
                rightView.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    public void notifyChange() {
        // With -1 the check appears only for an item whose id is -1; the redraw applies the new
        // value to visible rows.
        musicid=-1;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void notifyChange(long musicid) {
        // Example: notifyChange(42) redraws the rows, and only the row whose mId is 42 shows the
        // check button.
        this.musicid=musicid;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


}
