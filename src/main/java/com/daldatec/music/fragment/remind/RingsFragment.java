/*
 * Hosts a picker in which the user chooses one list from up to four tabbed child lists, and hands
 * the choice to OnMusicSelectListener when the save view is clicked. onActivityCreated builds the
 * tab views and pages, then the title bar, then the pager, which replays the pick given in the
 * creation arguments. Each child list calls setVoiceType when a row is clicked. That call records
 * the pick in channel or music and in vtype, clears every child's check mark, and then marks the
 * chosen row in one child. In remind-hot mode there is a single page and the tab strip is hidden.
 */
package com.daldatec.music.fragment.remind;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.MyRecorder;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;

import java.util.ArrayList;

public class RingsFragment extends BottomBackFragmentBase implements View.OnClickListener {

    /**
     * Read from the isremindhot argument in onAttach, so it is set before onActivityCreated runs
     * initView. It selects the one-page layout (a single SubChannelFragment) or the four-page
     * layout, and so fixes where each page sits in mFragmentList.
     */
    private boolean isRemindHot;

    /**
     * Code handed to the listener on save: 1 for channel and broadcast picks, 5 for type 5 picks,
     * and 2 or 3 for music picks. It stays 0 until setVoiceType handles one of the types 1 to 5.
     */
    private int vtype;
    /**
     * setVoiceType replaces channel for types 1, 4 and 5 and music for types 2 and 3, and never
     * clears the other one, so both fields can hold a value at once.
     */
    private Channel channel;
    private Music music;

    private TextView tv_music, tv_song, tv_broadcast, tv_ring;
    private TextView[] titleViews;
    private ViewPager mViewPager;
    /**
     * Pages in tab order, with titleViews in the same order. setVoiceType casts pages by fixed
     * index: 0 red music, 1 channel, 2 broadcast and 3 rings in the four-page layout, or 0 channel
     * in hot mode. Reordering these lists breaks those casts and the tab highlight.
     */
    ArrayList<DaldatecFragment> mFragmentList = new ArrayList<DaldatecFragment>();
    private OnMusicSelectListener mListener = null;
    private MyRecorder mRecorder = MyRecorder.getInstance();

    public void setOnMusicSelectListener(OnMusicSelectListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Packs the initial pick into the arguments. isremindhot is read in onAttach, and the other
     * four values are replayed through setVoiceType in initViewPager.
     */
    public static RingsFragment getRingsFragment(int _vtype, long musicid, int _musicsrc,
            String musicname, boolean isremindhot) {
        RingsFragment fragment = new RingsFragment();
        Bundle argument = new Bundle();
        argument.putInt("vtype", _vtype);
        argument.putLong("musicid", musicid);
        argument.putInt("musicsrc", _musicsrc);
        argument.putString("musicname", musicname);
        argument.putBoolean("isremindhot", isremindhot);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isRemindHot = getArguments().getBoolean("isremindhot");
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_rings, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initView fills titleViews and mFragmentList, and initViewPager and
        // textChange read them afterwards.
        initView();
        initTitle();
        initViewPager();
    }

    private void initView() {
        View switchview = getView().findViewById(R.id.switchView);
        tv_music = (TextView) getView().findViewById(R.id.music_text);
        tv_song = (TextView) getView().findViewById(R.id.tv_song);
        tv_broadcast = (TextView) getView().findViewById(R.id.album_text);
        tv_ring = (TextView) getView().findViewById(R.id.tv_ring);
        mViewPager = (ViewPager) getView().findViewById(R.id.dynamic_view_pager);
        // Hot mode shows one page, hides every tab and the switch view, and sets no tab listeners.
        // titleViews still holds two entries, so textChange(0) only styles the hidden tv_music.
        if (isRemindHot) {
            titleViews = new TextView[] {
                    tv_music, tv_ring
            };
            tv_song.setVisibility(View.GONE);
            tv_broadcast.setVisibility(View.GONE);
            switchview.setVisibility(View.GONE);
            tv_music.setVisibility(View.GONE);
            tv_ring.setVisibility(View.GONE);
            mFragmentList.add(new SubChannelFragment());// 0
        } else {
            titleViews = new TextView[] {
                    tv_music, tv_song, tv_broadcast, tv_ring
            };
            tv_music.setOnClickListener(new TopBarOnClickListener(0));
            tv_song.setOnClickListener(new TopBarOnClickListener(1));
            tv_broadcast.setOnClickListener(new TopBarOnClickListener(2));
            tv_ring.setOnClickListener(new TopBarOnClickListener(3));
            mFragmentList.add(new SubRedMusicFragment());// 0
            mFragmentList.add(new SubChannelFragment());// 1
            mFragmentList.add(new SubBroadcastFragment());// 2
            mFragmentList.add(new SubRingsFragment());// 3

        }

    }

    private void initTitle() {
        TextView titleText = (TextView) getView().findViewById(R.id.tv_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.ringchannel);
        TextView saveView = (TextView) getView().findViewById(R.id.save);
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(R.string.complete);
        saveView.setOnClickListener(this);
        setBottomVisibility(false);
    }

    private void initViewPager() {
        // The child fragment manager lets each page reach this fragment through getParentFragment,
        // which the pages use to call setVoiceType.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentList));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        textChange(0);
        mViewPager.setCurrentItem(0);
        // Replays the initial pick. A missing int or long key defaults to 0, which matches no case
        // in setVoiceType, so every mark is just cleared. Children whose adapters are not built
        // yet only store the id, and apply it on their first bind.
        Bundle argument = getArguments();
        setVoiceType(argument.getInt("vtype", 0), argument.getLong("musicid", 0),
                argument.getInt("musicsrc", 0), argument.getString("musicname"));
    }

    public class TopBarOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TopBarOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<DaldatecFragment> fragments;
        private FragmentManager fm;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<DaldatecFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        /**
         * Removes the old pages and runs the transaction at once, so the fragment manager has
         * dropped them before notifyDataSetChanged asks for pages from the new list.
         */
        public void setFragments(ArrayList<DaldatecFragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }

            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged rebuild all pages rather
            // than keep the old fragments on screen.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            textChange(position);
        }
    }

    /**
     * Styles the tab at index as selected and white, and every other tab as unselected and gray.
     * For example, index 2 in the four-tab layout highlights tv_broadcast. An index past the
     * array's end leaves all tabs gray.
     */
    private void textChange(int index) {
        for (int i = 0; i < titleViews.length; i++) {
            if (i == index) {
                titleViews[i].setSelected(true);
                titleViews[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                titleViews[i].setSelected(false);
                titleViews[i].setTextColor(getResources().getColor(R.color.text_gray_one_color));
            }
        }
    }

    /**
     * Records a pick of the given type and moves the single check mark to it. Any type outside 1
     * to 5 records nothing but still clears every mark. Example: a broadcast row click calls
     * setVoiceType(4, id, src, name). That builds channel, sends notifyChange() to all four pages
     * and notifyChange(id) to page 2, and sets vtype to 1.
     */
    public void setVoiceType(int type, long listid, int listsrc, String listname) {
        if (type == 1 || type == 4 || type == 5) {// channel
            channel = new Channel();
            channel.mListId = listid;
            channel.mListSrc = listsrc;
            channel.mListName = listname;
        } else if (type == 2 || type == 3) {
            music = new Music();
            music.mId = listid;
            music.mName = listname;
            music.mSrc = listsrc;
        }

        // Clears first, so that the mark set below is the only one: notifyChange() sets each
        // child's selected id to -1.
        if (isRemindHot) {
            SubChannelFragment channelFragment = (SubChannelFragment) mFragmentList.get(0);
            channelFragment.notifyChange();
        } else {
            SubRedMusicFragment redMusicFragment = (SubRedMusicFragment) mFragmentList.get(0);
            SubChannelFragment channelFragment = (SubChannelFragment) mFragmentList.get(1);
            SubBroadcastFragment broadcastFragment = (SubBroadcastFragment) mFragmentList.get(2);
            SubRingsFragment ringsFragment = (SubRingsFragment) mFragmentList.get(3);
            redMusicFragment.notifyChange();
            channelFragment.notifyChange();
            broadcastFragment.notifyChange();
            ringsFragment.notifyChange();
        }

        switch (type) {
            case 1: {
                if (isRemindHot) {
                    SubChannelFragment channelFragment = (SubChannelFragment) mFragmentList.get(0);
                    channelFragment.notifyChange(listid);
                } else {
                    SubChannelFragment channelFragment = (SubChannelFragment) mFragmentList.get(1);
                    channelFragment.notifyChange(listid);
                }
                vtype = 1;
            }
                break;
            case 2: {
                SubRingsFragment ringsFragment = (SubRingsFragment) mFragmentList.get(3);
                ringsFragment.notifyChange(listid);
                vtype = 2;
            }
                break;
            case 3: {
                SubRedMusicFragment redMusicFragment = (SubRedMusicFragment) mFragmentList.get(0);
                redMusicFragment.notifyChange(listid);
                vtype = 3;
            }
                break;
            case 4: {
                SubBroadcastFragment broadcastFragment = (SubBroadcastFragment) mFragmentList.get(2);
                broadcastFragment.notifyChange(listid);
                // Broadcast picks reuse vtype 1, so on save they reach the listener through the
                // Channel overload.
                vtype = 1;
            }
                break;
            case 5: {
                SubChannelFragment channelFragment = (SubChannelFragment) mFragmentList.get(0);
                channelFragment.notifyChange(listid);
                vtype = 5;
            }
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save: {
                if (mListener != null) {
                    // Types 1 and 5 hand back channel. Any other value, including the initial 0,
                    // hands back music, which stays null until a type 2 or 3 pick builds one. The
                    // fragment then closes through onBackPressed whether or not a listener is set.
                    if (vtype == 1 || vtype == 5) {
                        mListener.onResult(vtype, channel);
                    } else {
                        mListener.onResult(vtype, music);
                    }
                }
                onBackPressed();
                break;
            }
        }
    }

    /**
     * A null list counts as zero pages, and getItem gives null for a null or empty list.
     * destroyItem is empty, so pages leaving the pager's range are not detached.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentsList;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentsList == null ? 0 : fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (fragmentsList == null || fragmentsList.size() == 0) ? null : fragmentsList
                    .get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    public interface OnMusicSelectListener {
        public void onResult(int vtype, Music music);

        public void onResult(int vtype, Channel channel);
    }

}
