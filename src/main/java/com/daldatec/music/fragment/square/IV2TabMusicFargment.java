/*
 * Shows a music square screen: a pull-to-refresh list whose header holds an auto-scrolling poster
 * with dot indicators and four entry tiles, and whose rows are category cards of up to six song
 * tables each. When the activity is created, a loader reads the cached SquareMusic on a background
 * thread, and onLoadFinished renders it and then starts a programmatic pull refresh. The pull-down
 * refresh listener fetches fresh data through SquareManager; a good response replaces the cache
 * entry, re-renders the header and list, and ends the refresh. mSquareCategoryList is shared by
 * row binding and cell clicks, which both map a row position back to its songs.
 */
package com.daldatec.music.fragment.square;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.AutoScrollPoster;
import com.daldatec.music.common.ui.custom.CustomClassChange;
import com.daldatec.music.common.ui.custom.CustomMusicItem;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.ACache;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.square.fourbutton.SquareDoyenSongsFragment;
import com.daldatec.music.fragment.square.fourbutton.SquareNewSongsFragment;
import com.daldatec.music.fragment.square.fourbutton.SquareRankSongsFragment;
import com.daldatec.music.fragment.square.fourbutton.SquareSceneTypeFragment;
import com.daldatec.music.fragment.square.more.SquareMoreMusicListFragment;
import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareButton;
import com.daldatec.music.netcontrol.model.SquareCategory;
import com.daldatec.music.netcontrol.model.SquareMusic;
import com.daldatec.music.netcontrol.net.SquareManager;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.netcontrol.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class IV2TabMusicFargment extends DaldatecFragment implements LoaderManager.LoaderCallbacks<SquareMusic> {

    private static final String TAG = "IV2TabMusicFargment";
    private Context mContext;
    private View mView;
    private TFPullToRefreshListView mPullListView;
    private ACache mCache;
    private ProjectAdapter<SquareCategory> mAdapter;
    private List<SquareCategory> mSquareCategoryList;
    /**
     * Set to true only after a network response with error code 0 has been rendered;
     * initSendRequest checks it to skip replaying the cache and refreshing again.
     */
    private boolean isFirstLoadFinish = false;// 是否获取第一次加载完毕
    long currentTime;
    private View mHeader;
    private ViewGroup mGroup;
    private AutoScrollPoster mPosterView;
    /**
     * Dot indicators, one per poster item, in the same order as the poster items; initPageView
     * rebuilds them and onPageSelected highlights one by index.
     */
    private ArrayList<ImageView> mImageViews;
    private ImageUtil mLoader;
    private ImageView imgv_type;
    private ImageView imgv_gedan;
    private ImageView imgv_newmusic;
    private ImageView imgv_sort;
    private TextView tv_type;
    private TextView tv_gedan;
    private TextView tv_newmusic;
    private TextView tv_sort;
    /**
     * Cache key written by sendMusicListRequest and read both by initSendRequest and by the static
     * loader, so all three see the same stored SquareMusic.
     */
    public static final String TAG_SQUARE_MUSIC_FIRST = "tag_square_music_first";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.iv2_music_fragment, null);
        // The context is captured before initView because header inflation, the dot image views
        // and row inflation all use mContext.
        mContext = getActivity();
        mLoader = ImageUtil.getInstance(mContext);
        mCache = ACache.get(mContext);
        // initView must run before customerLoadingText, which reaches into the header layout of
        // mPullListView created here.
        initView();
        customerLoadingText();
        return mView;
    }

    private void initView() {
        mPullListView = (TFPullToRefreshListView) mView.findViewById(R.id.xListView_music);
        // Pull-up and scroll loading are turned off, so only pull-down refresh is used and
        // onPullUpToRefresh has nothing to do.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        // The header must exist before it is added to the ListView below.
        initHeader();
        // 默认的adapter
        mSquareCategoryList = new ArrayList<SquareCategory>();
        // updateViewInfo refills this same list object in place and then calls
        // notifyDataSetChanged, rather than assigning a new list.
        mAdapter = new ProjectAdapter<SquareCategory>(mSquareCategoryList);
        mAdapter.setOnBindingListener(bindingListener);
        ListView listView = mPullListView.getRefreshableView();
        // The header is added before setAdapter, which older Android ListView versions require for
        // header views.
        listView.addHeaderView(mHeader);
        listView.setAdapter(mAdapter);
        listView.setVerticalScrollBarEnabled(true);
        listView.setDividerHeight(0);
        mPullListView.setOnRefreshListener(onRefreshListener);
    }

    private void customerLoadingText() {
        mPullListView.getHeaderLoadingLayout().setLoadingText(getString(R.string.str_xiami_text));
    }

    private void initHeader() {
        mHeader = View.inflate(mContext, R.layout.square_music_header, null);
        mGroup = (ViewGroup) mHeader.findViewById(R.id.viewGroup);
        mPosterView = (AutoScrollPoster) mHeader.findViewById(R.id.viewPager);
        // Called with null so mImageViews exists and is empty; the poster gets no items until data
        // arrives.
        initPageView(null);
        imgv_type = (ImageView) mHeader.findViewById(R.id.imgv_type);
        imgv_gedan = (ImageView) mHeader.findViewById(R.id.imgv_gedan);
        imgv_newmusic = (ImageView) mHeader.findViewById(R.id.imgv_newmusic);
        imgv_sort = (ImageView) mHeader.findViewById(R.id.imgv_sort);
        tv_type = (TextView) mHeader.findViewById(R.id.tv_type);
        tv_gedan = (TextView) mHeader.findViewById(R.id.tv_gedan);
        tv_newmusic = (TextView) mHeader.findViewById(R.id.tv_newmusic);
        tv_sort = (TextView) mHeader.findViewById(R.id.tv_sort);
        View rv_type = mHeader.findViewById(R.id.rv_type);
        rv_type.setOnClickListener(btnListener);
        View rv_gedan = mHeader.findViewById(R.id.rv_gedan);
        rv_gedan.setOnClickListener(btnListener);
        View rv_newmusic = mHeader.findViewById(R.id.rv_newmusic);
        rv_newmusic.setOnClickListener(btnListener);
        View rv_sort = mHeader.findViewById(R.id.rv_sort);
        rv_sort.setOnClickListener(btnListener);
    }

    /**
     * Rebuilds the dot row for a new poster list. A later call clears the old dots first. A null
     * or empty list leaves no dots and does not touch the poster's items or listeners. Example:
     * three SongTables give three 15x15 dots with a 10px left margin, and the first one is
     * focused.
     */
    private void initPageView(List<SongTable> list) {
        int mSize = 0;
        if (list != null) {
            mSize = list.size();
        }
        if (mImageViews == null) {
            mImageViews = new ArrayList<ImageView>();
        } else {
            mImageViews.clear();
            mGroup.removeAllViews();
        }
        if (mSize > 0) {
            mPosterView.setItems(list);
            mPosterView.startAutoScroll(5000);
            mPosterView.setOnItemViewClickListener(new AutoScrollPoster.OnItemViewClickListener() {

                @Override
                public void onItemViewClick(View v, Object item) {
                    SongTable mSongTable = (SongTable) item;
                    ChannelFragment frag = ChannelFragment.getChannelFragment(CustomClassChange
                            .getMusicListData(mSongTable));
                    goToNextFragment(frag);
                }
            });
            // 添加小圆点

            for (int i = 0; i < mSize; i++) {
                // -2 is the value of LayoutParams.WRAP_CONTENT, used for both width and height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.setMargins(10, 0, 0, 0);
                // Only the first dot starts focused, which matches the poster's first item before
                // any page change.
                ImageView imageView = createImageView(i == 0 ? true : false);
                mImageViews.add(imageView);
                mGroup.addView(imageView, params);
            }
            // The page listener is attached after the dots are built, because onPageSelected walks
            // mImageViews.
            mPosterView.setOnPageChangeListener(mCustomPageChangeListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 根据可见性恢复或停止海报自动滚动
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check is needed because setUserVisibleHint can be called before onCreateView
        // has created the header and poster.
        if (mPosterView != null) {
            if (isVisibleToUser) {
                mPosterView.resumeScroll();
            } else {
                mPosterView.stopScroll();
            }
        }
    }

    private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(TFPullToRefreshBase<ListView> refreshView) {
            // Each pull-down, whether from the user or from initSearching, issues a fresh network
            // request.
            sendMusicListRequest(true);
        }

        @Override
        public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {

        }

    };

    /**
     * 创建小圆点
     */
    private ImageView createImageView(boolean isSelected) {
        ImageView mImageView = new ImageView(mContext);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
        if (isSelected) {
            mImageView.setBackgroundResource(R.drawable.page_indicator_focused);
        } else {
            mImageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
        }
        return mImageView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Registers loader id 0 with this fragment as the callbacks; the cached result comes back
        // through onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Follows the same path as onLoadFinished, but reads the cache synchronously: it shows any
     * cached data, then starts a refresh, and only until the first network load has finished.
     */
    private void initSendRequest() {
        if (!this.isFirstLoadFinish) {
            SquareMusic mSquareMusic = (SquareMusic) mCache.getAsObject(TAG_SQUARE_MUSIC_FIRST);
            if (mSquareMusic != null) {
                updateViewInfo(mSquareMusic);
            }
            initSearching();
        }
    }

    /**
     * 请求歌曲列表
     */
    private void sendMusicListRequest(final boolean isPull) {
        // No request is sent unless isActivite() returns true.
        if (this.isActivite()) {
            SquareManager manager = SquareManager.getInstance(this.getActivity().getApplicationContext());
            manager.getSquareMusicAsync(new SquareManager.SquareMusicListener() {

                @Override
                public void onGetSquareMusic(SquareMusic mSquareMusic) {
                    // A null response or a non-zero error code goes to onLoadEmpty, which keeps
                    // whatever list is already shown instead of clearing it.
                    if (mSquareMusic == null || mSquareMusic.getErrorCode() != 0) {
                        onLoadEmpty(getActivity(), mSquareMusic);
                    } else {
                        // Checked again inside the callback because the response arrives later and
                        // the fragment may no longer be active; in that case the result is
                        // dropped, including the cache write.
                        if (IV2TabMusicFargment.this.isActivite()) {
                            // Replaces the cached copy, so the next loader run or initSendRequest
                            // shows this response first.
                            mCache.remove(TAG_SQUARE_MUSIC_FIRST);
                            mCache.put(TAG_SQUARE_MUSIC_FIRST, mSquareMusic);
                            updateViewInfo(mSquareMusic);
                            onLoadComplete();
                            isFirstLoadFinish = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies one SquareMusic to the screen in three independent parts. The poster is rebuilt only
     * for a non-empty focus list, so an empty one keeps the old poster. Buttons are matched by
     * numeric id, and ids other than 1 to 4 are ignored. A null category list keeps the old rows,
     * while an empty one clears them.
     */
    private void updateViewInfo(SquareMusic mSquareMusic) {
        if (mSquareMusic.mFocusList != null && mSquareMusic.mFocusList.size() > 0) {
            initPageView(mSquareMusic.mFocusList);
        }
        if (mSquareMusic.mSquareButtons != null) {
            for (int i = 0; i < mSquareMusic.mSquareButtons.size(); i++) {
                SquareButton mSquareButton = mSquareMusic.mSquareButtons.get(i);
                // The id mapping is not in layout order: 1 is the type tile, 2 is new music, 3 is
                // gedan and 4 is sort, so a server button with id 3 fills imgv_gedan and tv_gedan.
                switch (Integer.valueOf(mSquareButton.mId)) {
                    case 1:
                        mLoader.loadSquareButtonImage(imgv_type, mSquareButton.mBtimage);
                        tv_type.setText(mSquareButton.mName);
                        break;
                    case 2:
                        mLoader.loadSquareButtonImage(imgv_newmusic, mSquareButton.mBtimage);
                        tv_newmusic.setText(mSquareButton.mName);
                        break;
                    case 3:
                        mLoader.loadSquareButtonImage(imgv_gedan, mSquareButton.mBtimage);
                        tv_gedan.setText(mSquareButton.mName);
                        break;
                    case 4:
                        mLoader.loadSquareButtonImage(imgv_sort, mSquareButton.mBtimage);
                        tv_sort.setText(mSquareButton.mName);
                        break;
                }
            }
        }
        if (mSquareMusic.mCategoryList != null) {
            if (mSquareCategoryList == null) {
                mSquareCategoryList = new ArrayList<SquareCategory>();
            } else {
                mSquareCategoryList.clear();
            }
            mSquareCategoryList.addAll(mSquareMusic.mCategoryList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views, stored as the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        private TextView tv_title;
        private RelativeLayout rl_sq_more;
        private CustomMusicItem custom_cell_1;
        private CustomMusicItem custom_cell_2;
        private CustomMusicItem custom_cell_3;
        private CustomMusicItem custom_cell_4;
        private CustomMusicItem custom_cell_5;
        private CustomMusicItem custom_cell_6;
    }

    /**
     * Binds one category card. The adapter position indexes mSquareCategoryList directly, and rows
     * are reused, so every cell and listener is reset on each bind.
     */
    ProjectAdapter.OnBindingListener bindingListener = new ProjectAdapter.OnBindingListener() {

        @Override
        public View OnBinding(int position, View mView) {
            ViewHolder mViewHolder = null;
            if (mView == null) {
                mView = View.inflate(mContext, R.layout.square_music_item_col_3, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tv_title = (TextView) mView.findViewById(R.id.list_header);
                mViewHolder.rl_sq_more = (RelativeLayout) mView.findViewById(R.id.rl_sq_more);
                mViewHolder.custom_cell_1 = (CustomMusicItem) mView.findViewById(R.id.custom_cell_1);
                mViewHolder.custom_cell_2 = (CustomMusicItem) mView.findViewById(R.id.custom_cell_2);
                mViewHolder.custom_cell_3 = (CustomMusicItem) mView.findViewById(R.id.custom_cell_3);
                mViewHolder.custom_cell_4 = (CustomMusicItem) mView.findViewById(R.id.custom_cell_4);
                mViewHolder.custom_cell_5 = (CustomMusicItem) mView.findViewById(R.id.custom_cell_5);
                mViewHolder.custom_cell_6 = (CustomMusicItem) mView.findViewById(R.id.custom_cell_6);
                mView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) mView.getTag();
            }
            final SquareCategory item = mSquareCategoryList.get(position);
            mViewHolder.tv_title.setText(item.mCategoryname);
            // The listener is set on every bind so a recycled row opens the category it now shows,
            // not the one it showed before.
            mViewHolder.rl_sq_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SquareMoreMusicListFragment mMusicListFragment = SquareMoreMusicListFragment
                            .getSquareMoreMusicListFragment(item.mCategoryname, Integer.valueOf(item.mTagId));
                    goToNextFragment(mMusicListFragment);
                }
            });
            // The first two categories show six cells as two rows of three, holding song indices 0
            // to 5. Later categories hide cells 3 and 6 and fill cells 1, 2, 4 and 5 with indices
            // 0 to 3. Example: position 2 with five songs shows songs 0 to 3, and song 4 is not
            // displayed.
            if (position == 0 || position == 1) {
                mViewHolder.custom_cell_3.setVisibility(View.VISIBLE);
                mViewHolder.custom_cell_6.setVisibility(View.VISIBLE);
                setViewHolderCell(mViewHolder.custom_cell_1, item, position, 0);
                setViewHolderCell(mViewHolder.custom_cell_2, item, position, 1);
                setViewHolderCell(mViewHolder.custom_cell_3, item, position, 2);
                setViewHolderCell(mViewHolder.custom_cell_4, item, position, 3);
                setViewHolderCell(mViewHolder.custom_cell_5, item, position, 4);
                setViewHolderCell(mViewHolder.custom_cell_6, item, position, 5);
            } else {
                mViewHolder.custom_cell_3.setVisibility(View.GONE);
                mViewHolder.custom_cell_6.setVisibility(View.GONE);
                setViewHolderCell(mViewHolder.custom_cell_1, item, position, 0);
                setViewHolderCell(mViewHolder.custom_cell_2, item, position, 1);
                setViewHolderCell(mViewHolder.custom_cell_4, item, position, 2);
                setViewHolderCell(mViewHolder.custom_cell_5, item, position, 3);
            }
            return mView;
        }
    };

    private void setViewHolderCell(CustomMusicItem view, SquareCategory data, int pos, int index) {
        // An index at or past the song list size hides the cell and drops its click listener, so
        // a recycled row shows nothing from its previous category.
        if (data.mSongTableList != null && data.mSongTableList.size() > index) {
            view.setVisibility(View.VISIBLE);
            view.setCustromData(data.mSongTableList.get(index));
            // The category position is stored on the cell because listCellClickListener reads it
            // back to find the category.
            view.setPosition(pos);
            view.setOnClickListener(listCellClickListener);
        } else {
            view.setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);
        }
    }

    private int listIndex;
    /**
     * 列表单元点击Listener
     */
    View.OnClickListener listCellClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int pos = -1;
            int index = -1;
            if (v instanceof CustomMusicItem) {
                CustomMusicItem view = (CustomMusicItem) v;
                pos = view.getPosition();
            }
            switch (v.getId()) {
                case R.id.custom_cell_1:
                    index = 0;
                    break;
                case R.id.custom_cell_2:
                    index = 1;
                    break;
                case R.id.custom_cell_3:
                    index = 2;
                    break;
                case R.id.custom_cell_4:
                    if (pos == 0 || pos == 1) {
                        index = 3;
                    } else {
                        index = 2;
                    }
                    break;
                case R.id.custom_cell_5:
                    if (pos == 0 || pos == 1) {
                        index = 4;
                    } else {
                        index = 3;
                    }
                    break;
                case R.id.custom_cell_6:
                    index = 5;
                    break;
            }
            if (pos != -1) {
                SquareCategory squareCategory = mSquareCategoryList.get(pos);
                if (squareCategory.mSongTableList != null) {
                    // The size check skips taps on indices the category does not have.
                    if (squareCategory.mSongTableList.size() > index) {
                        SongTable mSongTable = squareCategory.mSongTableList.get(index);
                        if (mSongTable != null) {
                            ChannelFragment frag = ChannelFragment.getChannelFragment(CustomClassChange
                                    .getMusicListData(mSongTable));
                            goToNextFragment(frag);
                        }
                    }
                }
            }
        }
    };

    /**
     * Each header tile opens a new instance of a fixed fragment chosen by the tile's view id;
     * server button data changes only the tile's image and text.
     */
    View.OnClickListener btnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rv_type:
                    DaldatecFragment typeFragment = new SquareSceneTypeFragment();
                    goToNextFragment(typeFragment);
                    break;
                case R.id.rv_gedan:
                    DaldatecFragment gdFragment = new SquareDoyenSongsFragment();
                    goToNextFragment(gdFragment);
                    break;
                case R.id.rv_newmusic:
                    DaldatecFragment newFragment = new SquareNewSongsFragment();
                    goToNextFragment(newFragment);
                    break;
                case R.id.rv_sort:
                    DaldatecFragment rankFragment = new SquareRankSongsFragment();
                    goToNextFragment(rankFragment);
                    break;
            }
        }
    };

    /**
     * 初始化搜素
     */
    private void initSearching() {
        // The update label is set before the refresh starts, so the pull header shows a time while
        // loading.
        setLastUpdateTime();
        mPullListView.doPullRefreshing(true, 200L);
    }

    /**
     * 初始化数据完成
     */
    private void onLoadInit() {
        // Ends both refresh states without marking that there is no more data and without updating
        // the time label.
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
    }

    /**
     * 数据加载完成
     */
    private void onLoadComplete() {
        // Ends any refresh in progress and sets setHasMoreData to false, since one response
        // carries the whole square. It also stamps the label time on both success and failure.
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
        mPullListView.setHasMoreData(false);
        setLastUpdateTime();
    }

    /**
     * 数据加载失败
     */
    private void onLoadEmpty(Context context, SquareMusic mSquareMusic) {
        // Keeps the current rows. A toast is shown only when a response exists and its error
        // description is non-empty.
        onLoadComplete();
        if (mSquareMusic != null && !TextUtil.isEmpty(mSquareMusic.getErrorDescription())) {
            this.showErrorToast(mSquareMusic.getErrorDescription());
        }
    }

    /**
     * 数据加载失败，清空列表
     */
    private void onLoadError(Context context, SquareMusic mSquareMusic) {
        // Unlike onLoadEmpty, this clears the shared list and notifies the adapter before ending
        // the refresh, so the screen shows no categories.
        mSquareCategoryList.clear();
        mAdapter.notifyDataSetChanged();
        onLoadComplete();
        if (mSquareMusic != null && !TextUtil.isEmpty(mSquareMusic.getErrorDescription())) {
            this.showErrorToast(mSquareMusic.getErrorDescription());
        }
    }

    private void setLastUpdateTime() {
        // The label shows the current month, day, hour and minute in the MM-dd HH:mm pattern.
        mPullListView.setLastUpdatedLabel(TimeUtil.getCurrentTime("MM-dd HH:mm"));
    }

    /**
     * Reads only the cached SquareMusic, never the network. Because it is a static nested class,
     * it keeps no reference to the fragment and reaches the cache through its own context.
     */
    public static class SquareMusicLoader extends AsyncTaskLoader<SquareMusic> {
        /**
         * Last result handed out; it is kept so that a restarted loader can deliver it again
         * without a new background read.
         */
        SquareMusic mSquareMusic;

        public SquareMusicLoader(Context context) {
            super(context);
        }

        @Override
        public SquareMusic loadInBackground() {
            // Returns null when nothing is cached, in which case onLoadFinished skips rendering
            // and only starts the refresh.
            SquareMusic mSquareMusic = (SquareMusic) ACache.get(this.getContext()).getAsObject(
                    IV2TabMusicFargment.TAG_SQUARE_MUSIC_FIRST);
            return mSquareMusic;
        }

        @Override
        public void deliverResult(SquareMusic mData) {
            if (isReset()) {
                // An async query came in while the loader is stopped. We
                // don't need the result.
                if (mData != null) {
                    onReleaseResources(mData);
                }
            }
            // The new result is stored even when the loader is reset, so a later start can hand it
            // out.
            SquareMusic oldApps = mSquareMusic;
            mSquareMusic = mData;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(mData);
            }

            // Release the resources associated with 'oldApps' if needed.
            if (oldApps != null && oldApps != mData) {
                onReleaseResources(oldApps);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            // Any held result is delivered first, then a background read runs only if content was
            // marked changed or nothing is held yet.
            if (mSquareMusic != null) {
                deliverResult(mSquareMusic);
            }

            if (takeContentChanged() || mSquareMusic == null) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(SquareMusic mData) {
            super.onCanceled(mData);

            // At this point we can release the resources associated with
            // 'apps' if needed.
            onReleaseResources(mData);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            // Stops any load and drops the held result, so the next start reads the cache again.
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with 'apps'
            // if needed.
            if (mSquareMusic != null) {
                onReleaseResources(mSquareMusic);
                mSquareMusic = null;
            }

        }

        /**
         * Helper function to take care of releasing resources associated with an
         * actively loaded data set.
         */
        protected void onReleaseResources(SquareMusic data) {
            // For a simple object there is nothing to do. For something
            // like a Cursor, we would close it here.

        }

    }

    /**
     * The id and args are ignored because this fragment uses only one loader.
     */
    @Override
    public Loader<SquareMusic> onCreateLoader(int id, Bundle args) {
        return new SquareMusicLoader(getActivity());
    }

    /**
     * Renders cached data when there is any, then starts a refresh on every delivery, so cached
     * content is shown first and then replaced by the network result.
     */
    @Override
    public void onLoadFinished(Loader<SquareMusic> loader, SquareMusic data) {
        if (data != null) {
            this.updateViewInfo(data);
        }
        initSearching();
    }

    @Override
    public void onLoaderReset(Loader<SquareMusic> loader) {
    }

    /**
     * Keeps the dots in step with the poster by highlighting only the dot for the selected item.
     */
    ViewPager.OnPageChangeListener mCustomPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int tempIndex) {
            // The pager position is converted with getIndexFromPosition before comparing it to dot
            // indices. Example: with three dots and an index of 1, dot 1 is focused and dots 0 and
            // 2 are unfocused.
            int index = mPosterView.getIndexFromPosition(tempIndex);
            for (int i = 0; i < mImageViews.size(); i++) {
                ImageView imgView = mImageViews.get(i);
                if (index == i) {
                    imgView.setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    imgView.setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    };
}
