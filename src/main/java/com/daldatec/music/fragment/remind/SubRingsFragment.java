/*
 * Lists the device rings as CollectMusic rows and lets the user pick one for the parent
 * RingsFragment. Rings come from a "ringlist" value cached in the application object or, if that
 * is absent, from an asynchronous DataBaseManager query. The query result fills the list,
 * refreshes the adapter and is cached for later. A tap sends the chosen ring to the parent with
 * type 2, and notifyChange sets the musicid that decides which row shows the check button.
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
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.data.action.DaldatecDeviceRingsAction;
import com.daldatec.music.netcontrol.model.Ring;
import com.daldatec.music.netcontrol.model.RingList;

import java.util.ArrayList;
import java.util.List;

public class SubRingsFragment extends IndexListFragment {

    private ChannelListAdapter adapter;
    /**
     * Kept across view recreation of the same fragment instance, so getData loads it only once.
     */
    private List<Ring> rings;
    private int mBottomPadding;
    /**
     * Ring id whose row shows the check button; 0 until notifyChange sets it.
     */
    private long musicid;

    private View.OnClickListener onMusicClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Ring ring = (Ring) adapter.getItem(position);

            RingsFragment fragment = (RingsFragment) getParentFragment();
            // Needs a RingsFragment parent; passes the ring's id, source and name.
            fragment.setVoiceType(2, ring.musicid, ring.musicsrc, ring.musicname);
        }
    };

    public SubRingsFragment() {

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

        // getData runs before initListAdpater so the adapter starts with any cached rings; an
        // asynchronous result arrives later through adapter.setData.
        getData();
        initView();
        initListAdpater();
    }

    private void getData() {

        // Skips loading when rings already exists, as when the view is rebuilt for the same
        // instance.
        if (rings == null) {
            rings = new ArrayList<Ring>();

            RingList ringlist = null;

            ringlist = (RingList) mActivity.getCurrentApplication().getValue("ringlist");


            // A cached RingList whose rings are null is treated as absent and triggers the query.
            if (ringlist != null && ringlist.rings != null) {
                rings.addAll(ringlist.rings);
            } else {
                DaldatecDeviceRingsAction.DaldatecDeviceRingsInformation infor = new DaldatecDeviceRingsAction.DaldatecDeviceRingsInformation();
                DaldatecDeviceRingsAction action = new DaldatecDeviceRingsAction(infor) {
                    @Override
                    public void success(Object token, RingList obj) {
                        // A result with no rings changes nothing and is not cached, so the next
                        // fragment instance queries again.
                        if (obj != null && obj.rings.size() > 0) {
                            rings.clear();
                            rings.addAll(obj.rings);
                            // Uses adapter, which initListAdpater assigns right after getData
                            // returns.
                            adapter.setData(rings);
                            
                            // Caches the result under the same key read above, so later instances
                            // skip the query.
                            mActivity.getCurrentApplication().put("ringlist", obj);
                        }
                    }
                };

                DataBaseManager.getInstance(getActivity()).getRingsAsync(action);
            }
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
        adapter = new ChannelListAdapter(getActivity());
        adapter.setData(rings);
        setListAdapter(adapter);
    }

    class ChannelListAdapter extends ArrayAdapter<Ring> {
        public ChannelListAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2);
        }

        public void setData(List<Ring> data) {

            clear();
            // Null or empty input leaves the adapter empty; otherwise the elements are copied into
            // the adapter's own list.
            if (data != null && data.size() != 0) {
                addAll(data);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Ring ring = getItem(position);
            CollectMusic view;
            if (convertView == null) {
                view = new CollectMusic(getActivity());
                // Done only for new rows; a recycled view already has the listener and check
                // image.
                view.getClickView().setOnClickListener(onMusicClick);
                view.setRightButtonBackground(R.drawable.dt_gou);
            } else {
                view = (CollectMusic) convertView;
            }

            View rightView = view.getRightButton();

            // Refreshed on every bind because recycled views move between positions.
            view.getClickView().setTag(position);

            view.setRingData(ring);
            
            // Cleared first so a recycled row does not keep a check from its previous ring.
            rightView.setVisibility(View.INVISIBLE);
            
            if(musicid==ring.musicid) {
                rightView.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    public void notifyChange() {
        // With -1 only a ring whose musicid is -1 would show the check.
        musicid=-1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyChange(long musicid) {
        // Example: notifyChange(7) redraws, and the row whose ring.musicid is 7 shows the check
        // button.
        this.musicid=musicid;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
