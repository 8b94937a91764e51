/*
 * Fetches the tags under one category id and shows them as a row of tab labels with a sliding
 * indicator image above a ViewPager that holds one CategoryFragment per tag. onAttach reads the
 * arguments, and onActivityCreated sizes the tabs and calls initData, which sends the request.
 * mReqTagListener fills mCategoryLists with an "all" entry first and then each returned tag, and
 * initView then builds the header, labels, pages and adapter from that list. Tab clicks, the
 * selection screen's callback and swipes all move the pager, and onPageSelected moves the
 * indicator and records mViewCategoryIndex. Playback events go only to the fragment at that index.
 */
package com.daldatec.music.fragment.square.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.model.CategoryUnit;
import com.daldatec.music.netcontrol.model.SquareAudioTagCategory;
import com.daldatec.music.netcontrol.model.SquareAudioTagList;
import com.daldatec.music.netcontrol.net.SquareManager;

import java.util.ArrayList;
import java.util.List;

public class SquareAudioListFragment extends BottomBackFragmentBase implements
        View.OnClickListener {
    private TextView title;
    private String mListName;
    private View header;
    /**
     * Width of one tab label and of the indicator, set in onActivityCreated before any view is
     * built.
     */
    private int viewWidth;
    private int viewHeight;
    private TextView[] views;
    private HorizontalScrollView mHorizontalScrollView;
    private ViewPager mViewPager;
    private RelativeLayout mainView;
    private ImageView mImageView;
    private int imageHeight;
    /**
     * X offset the indicator was last moved to; the next page change animates from here.
     */
    private float mCurrentCheckedRadioLeft;
    private long mCategoryId;
    private List<CategoryUnit> mCategoryLists;
    private ArrayList<CategoryFragment> fragments;
    /**
     * Stays -1 when the single-argument factory was used.
     */
    private int mStype = -1;
    /**
     * Index of the selected page, used to pick which CategoryFragment receives playback events.
     */
    private int mViewCategoryIndex;
    /**
     * Makes the container reveal in the request listener run once, on the first response.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Without a category id, onAttach reads 0, so sendTagListsByCategoryidRequest shows an error
     * instead of loading.
     */
    public static SquareAudioListFragment getSquareAudioListFragment(String listName) {
        SquareAudioListFragment fragment = new SquareAudioListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listname", listName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SquareAudioListFragment getSquareAudioListFragment(String listName, long categoryid, int stype) {
        SquareAudioListFragment fragment = new SquareAudioListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listname", listName);
        bundle.putLong("category", categoryid);
        bundle.putInt("stype", stype);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        mListName = bundle.getString("listname");
        // getLong yields 0 and getInt here yields -1 when the key is absent.
        mCategoryId = bundle.getLong("category");
        mStype = bundle.getInt("stype", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_square_audio_list, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainView = (RelativeLayout) getView().findViewById(R.id.main_layout);
        initTitleView();
        // Four tabs fill the width left of the right-side view; for example a 1080 px screen minus
        // a 120 px right view gives 960 / 4 = 240 px per tab.
        viewWidth = ((DaldatecMusicApplication.screenWidth - (int) getResources().getDimension(R.dimen.right_view_width)) / 4);
        viewHeight = (int) getResources().getDimension(R.dimen.textview_height);
        imageHeight = (int) getResources().getDimension(R.dimen.image_height);
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // With no categories nothing is built, so fragments stays null and the playback callbacks
        // skip forwarding.
        if (mCategoryLists == null || mCategoryLists.size() <= 0) {
            return;
        }
        views = new TextView[mCategoryLists.size()];
        fragments = new ArrayList<CategoryFragment>();
        header = View.inflate(mActivity, R.layout.square_audio_categroy_title, null);
        LinearLayout ll_views = (LinearLayout) header.findViewById(R.id.ll_views);
        for (int i = 0; i < mCategoryLists.size(); i++) {
            // Pages and labels are added in the same loop, so index i in views, fragments and
            // mCategoryLists always names the same category.
            fragments.add(CategoryFragment.getCategoryFragment(mCategoryId, mCategoryLists.get(i),
                    mStype));
            TextView textView = new TextView(mActivity);
            textView.setSingleLine(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth,
                    viewHeight);
            textView.setGravity(Gravity.CENTER);
            textView.setText(mCategoryLists.get(i).category.tagname);
            // The fragment itself handles the click and maps the label back to its index.
            textView.setOnClickListener(this);
            views[i] = textView;
            textView.setTextColor(getResources().getColor(R.color.text_gray_two_color));
            textView.setTextSize(14);
            ll_views.addView(textView, layoutParams);
        }
        header.findViewById(R.id.ll_right).setOnClickListener(mOnClickListener);
        mImageView = (ImageView) header.findViewById(R.id.img1);
        // The indicator gets exactly one tab's width so it covers one label.
        DaldatecAppUtil.setView(mImageView, viewWidth, imageHeight);
        mHorizontalScrollView = (HorizontalScrollView) header.findViewById(R.id.horizontalScrollView);
        mViewPager = (ViewPager) header.findViewById(R.id.pager);
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        mViewPager.setCurrentItem(0);
        // Matches page 0, so the first animation starts from the left edge.
        mCurrentCheckedRadioLeft = 0;
        mainView.addView(header);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A request goes out only when no list is held; once it exists, a later call loads
        // nothing.
        if (null == mCategoryLists) {
            showContainerNoAnimate(false);
            initReflush();
        }
    }

    private void initReflush() {
        // The list is created empty before the request so the listener can append to it.
        mCategoryLists = new ArrayList<CategoryUnit>();
        sendTagListsByCategoryidRequest();
    }

    private void sendTagListsByCategoryidRequest() {
        // An id of 0, which is what an unset argument yields, sends no request. It shows an error
        // and reveals the container.
        if (mCategoryId != 0) {
            SquareManager requester = SquareManager.getInstance(getActivity());
            requester.getSquareTagListsByCategoryid(mCategoryId, 0, mReqTagListener);
        } else {
            showErrorToast(getString(R.string.error_text_param));
            showContainerNoAnimate(true);
        }
    }

    /**
     * Reached from selectCallback; setCurrentItem fires onPageSelected, which moves the indicator
     * and updates the index.
     */
    public void onChangePager(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        title = (TextView) getView().findViewById(R.id.tv_title);
        title.setText(mListName);
    }

    /**
     * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged drops and re-creates
     * all pages.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private ArrayList<CategoryFragment> fragments;// 每个Fragment对应一个Page

        public MyFragmentPagerAdapter(FragmentManager fragmentManager,
                                      ArrayList<CategoryFragment> fragments) {
            super(fragmentManager);
            fm = fragmentManager;
            this.fragments = fragments;// 根据传进来的参数初始化
        }


        /**
         * The old fragments are removed in one transaction and run at once before the new list is
         * swapped in and the pager refreshed.
         */
        public void setFragments(ArrayList<CategoryFragment> fragments) {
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
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


    }

    @Override
    public void onPlayStateChange(int state) {
        super.onPlayStateChange(state);
        // Only the page the user is viewing is told about the change.
        if (null != fragments)
            fragments.get(mViewCategoryIndex).onPlayStateChange(state);
    }

    @Override
    public void onPlayMusicChange() {
        super.onPlayMusicChange();
        if (null != fragments)
            fragments.get(mViewCategoryIndex).onPlayMusicChange();
    }

    @Override
    public void onActiveDeviceChange() {
        super.onActiveDeviceChange();
        if (null != fragments)
            fragments.get(mViewCategoryIndex).onActiveDeviceChange();
    }

    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Animates from the previous offset to this tab; from page 1 to page 3 with 240 px
            // tabs it slides from 240 to 720, and fillAfter keeps it there.
            TranslateAnimation alphaAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
                    viewWidth * position, 0, 0);
            alphaAnimation.setDuration(100);
            alphaAnimation.setFillAfter(true);
            mImageView.startAnimation(alphaAnimation);
            mViewPager.setCurrentItem(position);
            mViewCategoryIndex = position;
            mCurrentCheckedRadioLeft = viewWidth * position;
            // Scrolls so the selected tab sits one tab in from the left edge; page 3 gives 720 -
            // 240 = 480, and page 0 gives -240, which the scroll view clamps to its start.
            mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - viewWidth, 0);

        }

    }

    @Override
    public void onClick(View v) {
        // A linear search over the labels; a view that is not a label changes nothing.
        for (int i = 0; i < views.length; i++) {
            if (v == views[i]) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_right:
                    // Opens the selection screen with the same category list; the chosen index
                    // comes back through selectCallback.
                    SelectCategoryFragment selectFragment = new SelectCategoryFragment(mListName, mCategoryLists, selectCallback);
                    goToWithOutPlayViewFragment(selectFragment);
                    break;
            }
        }
    };

    /**
     * 广场音频标签列表的请求处理
     */
    SquareManager.SquareAudioTagListListener mReqTagListener = new SquareManager.SquareAudioTagListListener() {

        @Override
        public void onGetSquareAudioTagList(SquareAudioTagList square) {
            if (square != null) {
                // A successful response that arrives after the fragment is no longer active adds
                // nothing and shows no toast.
                if (0 == square.getErrorCode() && isActivite()) {
                    // A synthetic first tab named by the "all" string, tag id 0 and page index 1,
                    // carrying the song list already in this response.
                    CategoryUnit category = new CategoryUnit();
                    category.category = new SquareAudioTagCategory();
                    category.category.tag_id = 0;
                    category.category.tagname = getString(R.string.str_square_audio_all_text);
                    category.pageindex = 1;
                    category.category.mLists = square.getSongTableList();
                    mCategoryLists.add(category);
                    // Each non-null returned tag follows the "all" entry, with page index 0; null
                    // entries are skipped.
                    for (SquareAudioTagCategory cate : square.mCategoryLists) {
                        if (cate != null) {
                            CategoryUnit unit = new CategoryUnit();
                            unit.category = cate;
                            unit.pageindex = 0;
                            mCategoryLists.add(unit);
                        }
                    }
                    // Runs after the list is filled, so labels and pages match its size.
                    initView();
                } else if (0 != square.getErrorCode()) {
                    showErrorToast(square.getErrorDescription());
                }
            } else {
                showErrorToast(mActivity
                        .getString(R.string.str_please_check_network));
            }
            // This runs for success, error and a null response alike; the reveal animates only
            // when the fragment is resumed.
            if (mIsFirstLoad) {
                mIsFirstLoad = false;
                if (isResumed())
                    showContainer(true);
                else
                    showContainerNoAnimate(true);
            }
        }
    };


    SelectCategoryFragment.SelectCategoryCallback selectCallback = new SelectCategoryFragment.SelectCategoryCallback() {
        @Override
        public void onResult(int index) {
            onChangePager(index);
        }
    };
}
