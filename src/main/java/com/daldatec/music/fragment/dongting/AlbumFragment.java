/*
 * Shows one album's detail page: a header with the cover, a blurred background, album facts and
 * action buttons, and below it the album's song list. The factory puts a Music into the arguments.
 * onAttach reads it back, and onActivityCreated builds the title, the header and the adapter, then
 * asks for the album asynchronously. The load listener fills mChannel, the header and mMusicList.
 * Playback callbacks recompute mIsCurrentPlay and mCurrentmusic, which the row binder uses to
 * highlight the playing song. Scrolling fades the title bar in and the header controls out, and
 * actions that need album data do nothing until mChannel is loaded.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.base.BottomPlayActivity;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.TouchToButtonView;
import com.daldatec.music.common.ui.dialog.EditSongDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.FastBlur;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ListTag;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 专辑详情
 */
public class AlbumFragment extends DaldatecFragment implements View.OnClickListener{
    private static final int FROM_INTERNET  = 3;
    /**
     * Album data from the async load; it stays null until onGetChannel succeeds, which is why the
     * click handlers check it first.
     */
    private Channel mChannel;
    
    private View rlView,arrawView;
    /**
     * Read from dimens in onAttach and passed to FastBlur as the height of the blurred header
     * image.
     */
    private int blurHeight;
    /** adapter */
    private ProjectAdapter<Music> mAdapter;
    /**
     * The same list instance backs mAdapter, so appending to it and calling notifyDataSetChanged
     * refreshes the rows.
     */
    private ArrayList<Music> mMusicList;
    /**
     * The player's current item while this album is the playing list, otherwise null; rows match
     * it to a song by song id and source.
     */
    private PlayItem mCurrentmusic = null;
    private TextView mSingerView,mCreateTimeView,mAlbumTypeView;
    private TextView mMusicCountView,mAlbumNameView;
    private ImageView mAlbum_black_View,mAlbum_blur_View,mAlbum_bottom_View;
    private ImageView collect,markView;
    private View mBottomView;
    /**
     * Format strings loaded in onAttach and filled with String.format for the singer, the date and
     * the song count.
     */
    private String album_sin,album_da,music_cou;
    /**
     * Last successfully loaded cover, handed to CoverFragment; null until the image arrives.
     */
    private Bitmap mBitmap;
    private View rl_player;
    /** The picture height of song list */
    private float mImageHeight;
    /** The Title's height of song list */
    private float mTitleHeight;
    /** ImageLoader */
    private ImageUtil mImageLoader;
    /** PullListView */
    private TFPullToRefreshListView mPullListView;
    /** The img of ablum */
    private ImageView mAlbumView;
    /** Whether the album is collected */
    private boolean isCollect ;
    
    
    /**
     * Song passed in through the arguments; it supplies the album id, source, name, singer and
     * image before the channel loads, and its singer id is later replaced by the first track's.
     */
    private Music mMusic;
    
    private View mHeader;
    
    
    /** The main view of fragment*/
    private View mMainView;
    /** Title view of song list*/
    private View mTitleBackView;
    /** Title view of song list*/
    private ImageView mTitleFrontView;
    
    /**
     * Row clicks take the device button play path only while this is non-negative.
     */
    private int mButtonIndex = -1;
    
    /**
     * True only while the player's current list is this album and playback is active; written by
     * checkMusicList and read by checkMusic and row clicks.
     */
    private boolean mIsCurrentPlay;
    /**
     * Puts the song into the arguments under "music", the same key onAttach reads, so the value is
     * kept when Android recreates the fragment from its arguments.
     */
    public static AlbumFragment getAlbumFragment(Music music){
        AlbumFragment fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("music", music);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * The host must be a MainActivity or the cast throws. The strings, the blur height and the
     * arguments are read here so they exist before any view is built, and getArguments() must be
     * non-null, so create the fragment through the factory.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
        mImageLoader = ImageUtil.getInstance(mActivity);
        album_sin = getString(R.string.album_singer);
        album_da = getString(R.string.album_date);
        music_cou = getString(R.string.album_music_count);
        blurHeight = (int) getResources().getDimension(R.dimen.blur_height);
        mMusic = (Music) getArguments().getSerializable("music");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied and the
        // view is not attached here.
        mMainView = inflater.inflate(R.layout.fragment_channel_layout, null);
        return mMainView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the header from initView is added before initListViewApdater calls
        // setAdapter, which older ListView versions require. initData runs last because it writes
        // into header views and its listener fills mAdapter.
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initView();
        initListViewApdater();
        initData();
    }
    
    private void initTitle(){
        // Clears the title background and routes the back and add-to buttons to onClick.
        getView().findViewById(R.id.trans_title).setBackgroundResource(0);
        ((TextView)getView().findViewById(R.id.title_name)).setText(R.string.str_square_search_tab3);
        getView().findViewById(R.id.btn_title_back).setOnClickListener(this);
        getView().findViewById(R.id.btn_add_to).setOnClickListener(this);
    }
    
    /**
     * 初始化View
     */
    private void initView(){
        
        // These two heights set the scroll distance over which the title fades: the header image
        // height minus the title height.
        mImageHeight = getResources().getDimension(R.dimen.album_header_background_height);
        mTitleHeight = getResources().getDimension(R.dimen.title_view_height);
        
        mTitleFrontView = (ImageView) getView().findViewById(R.id.title_front);
        // The front and back title layers are faded together by the scroll listener;
        // setTitleBackground later replaces the back layer's background with a strip of the
        // blurred cover.
        mTitleFrontView.setBackgroundResource(R.color.trans_album_gray);
        
        mTitleBackView = (View) getView().findViewById(R.id.title_back);
        mTitleBackView.setBackgroundResource(R.drawable.transparent_title_bg);
        
        mPullListView = (TFPullToRefreshListView) getView().findViewById(R.id.lv_channel);
        mPullListView.setPullRefreshEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnScrollListener(mScrollListener);
        mPullListView.setHasMoreData(false);
        ListView view = mPullListView.getRefreshableView();
        // The header is added as non-selectable, so tapping it is not treated as a list item
        // click; only its own child views respond.
        view.addHeaderView(getHead(),null,false);
        
    }
    
    /**
     * 初始化。ListView Apdater
     */
    private void initListViewApdater() {
        mMusicList = new ArrayList<Music>();
        // The adapter wraps mMusicList, and each row is built by the listener's OnBinding.
        mAdapter = new ProjectAdapter<Music>(mMusicList);
        mAdapter.setOnBindingListener(listener);
        mPullListView.getRefreshableView().setAdapter(mAdapter);
    }
    
    /**
     * 网络请求专辑数据
     */
    private void initData(){
        // Name and singer from the passed song are shown at once; setDataToHeader replaces them
        // with the channel's values when the load succeeds.
        mAlbumNameView.setText(mMusic.mAlbum);
        mSingerView.setText(String.format(album_sin, mMusic.mSinger));
        // Uses mSrc unless it is -1, in which case mRemoteSrc is used; for example mSrc -1 and
        // mRemoteSrc 2 request source 2.
        int src = mMusic.mSrc == -1 ? mMusic.mRemoteSrc : mMusic.mSrc;
        DataManagerEngine.getInstance(getActivity()).getMusicManager().getPlayerAlbumAsync(mMusic.mAlbumId,src,mAlbumlistener);
    }
    
    /**
     * Only a non-null channel with error code 0 counts as success; anything else shows a network
     * toast and leaves the page empty.
     */
    MusicManager.ChannelListener mAlbumlistener = new MusicManager.ChannelListener() {
        
        @Override
        public void onGetChannel(Channel channel) {
            if(channel != null && channel.getErrorCode() == 0){
                mChannel = channel;
                // The list source comes from mMusic.mSrc, and isCurrentList compares it to the
                // player's list source.
                mChannel.mListSrc = mMusic.mSrc;
                rl_player.setVisibility(View.VISIBLE);
                setAlbumImage();
                // checkMusicList must run before checkMusic because checkMusic reads
                // mIsCurrentPlay, and both need mChannel set first so isCurrentList can match.
                checkMusicList();
                checkMusic();
                isCollect = mActivity.isCollected(mChannel);
                isCollect();
                setDataToHeader();
                if(channel.getItems().size()>0){
                    // The first track's singer id is copied into mMusic so the singer header click
                    // opens that singer.
                    mMusic.mSingerId = ((Music) channel.getItems().get(0)).mSingerId;
                    // Tracks are appended, so the list holds exactly one album only if it was
                    // empty before this call.
                    mMusicList.addAll(channel.mItems);
                }else{
                    mMusicList.clear();
                }
                mAdapter.notifyDataSetChanged();
            }else {
                showErrorToast(mActivity.getString(R.string.str_please_check_network));
            }
        }
    };
    /**
     * 头部信息
     */
    private View getHead(){
        // Inflates the header and caches its views in fields; every clickable header view is
        // routed to this fragment's onClick.
        mHeader=View.inflate(getActivity(), R.layout.album_head, null);
        mAlbumView =(ImageView) mHeader.findViewById(R.id.iv_album_image);
        mAlbum_blur_View =(ImageView) mHeader.findViewById(R.id.iv_album_bg);
        mAlbum_black_View =(ImageView) mHeader.findViewById(R.id.iv_album_black);
        mAlbum_bottom_View =(ImageView) mHeader.findViewById(R.id.album_black_bottom);
        markView = (ImageView) mHeader.findViewById(R.id.iv_mark);
        mAlbumNameView = (TextView)mHeader.findViewById(R.id.tv_album);
        mCreateTimeView = (TextView) mHeader.findViewById(R.id.album_time);
        mSingerView = (TextView) mHeader.findViewById(R.id.tv_singer);
        arrawView = (View)mHeader.findViewById(R.id.into_arrow);
        mAlbumTypeView = (TextView)mHeader.findViewById(R.id.album_type);
        mMusicCountView = (TextView)mHeader.findViewById(R.id.music_count);
        
        mBottomView= mHeader.findViewById(R.id.ll_bottom);
        rlView = mHeader.findViewById(R.id.rl_text);
        collect = (ImageView)mHeader.findViewById(R.id.iv_collect);
        rl_player = mHeader.findViewById(R.id.rl_player);
        
        
        mHeader.findViewById(R.id.rl_singer).setOnClickListener(this);
        mHeader.findViewById(R.id.ll_collect).setOnClickListener(this);
        mHeader.findViewById(R.id.ll_remind).setOnClickListener(this);
        mHeader.findViewById(R.id.ll_share).setOnClickListener(this);
        mHeader.findViewById(R.id.album_play).setOnClickListener(this);
        mHeader.findViewById(R.id.play_all).setOnClickListener(this);
        mAlbumView.setOnClickListener(this);
        return mHeader;
    }
    /**
     * Loads the album cover and builds the blurred header background from it
     */
    private void setAlbumImage(){
        // The album image is loaded into mAlbumView, and the callback derives the header
        // background from the loaded bitmap.
        mImageLoader.loadAblumImage(mAlbumView,mMusic.mAlbumImage,new ImageUtil.AnimateFirstDisplayListener(){
            @Override
            public void onLoadingComplete(String imageUri,
                    View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Stops if the fragment is no longer active, so no views are touched after it has
                // gone.
                if(!isActivite()){
                    return;
                }
                if(loadedImage != null){
                    mBitmap = loadedImage;
                    // Blurs the cover to blurHeight by the screen width, then shows the dark
                    // overlays, the mark and the arrow, and fades the blur in.
                    Bitmap blurbitmap = FastBlur.blurAlbum(getActivity(), loadedImage, blurHeight,DaldatecMusicApplication.screenWidth);
                    mAlbum_blur_View.setImageBitmap(blurbitmap);
                    mAlbum_black_View.setVisibility(View.VISIBLE);
                    mAlbum_bottom_View.setVisibility(View.VISIBLE);
                    markView.setVisibility(View.VISIBLE);
                    arrawView.setVisibility(View.VISIBLE);
                    DaldatecAppUtil.animateShow(mAlbum_blur_View,0.4f,2000);
                }else {
                    // With no bitmap, a default background is used, and the overlays stay in their
                    // layout state.
                    mAlbum_blur_View.setImageResource(R.drawable.player_default_bg);
                }
                // Runs in both cases, so the title strip always copies whatever the blur view now
                // shows.
                setTitleBackground();
                DaldatecAppUtil.animateShow(mAlbumView,0.2f,2000);
            }
        });      
    }
    
    /**
     * 设置头部信息
     */
    private void setDataToHeader(){
        // Channel values replace the provisional name and singer taken from mMusic.
        mAlbumNameView.setText(mChannel.mListName);
        mSingerView.setText(String.format(album_sin, mChannel.mCreateName));
        if(!TextUtils.isEmpty(mChannel.mUpdateDate)){
            // mUpdateDate holds seconds since the epoch and is multiplied by 1000 for Date; for
            // example "1500000000" becomes 1500000000000 ms. It is formatted in the device time
            // zone, and a non-numeric value makes parseLong throw NumberFormatException.
            mCreateTimeView.setText(String.format(album_da,new SimpleDateFormat("yyyy-MM-dd")
            .format(new Date(Long.parseLong(mChannel.mUpdateDate)*1000))));
            mCreateTimeView.setVisibility(View.VISIBLE);
        }
        // The count is the number of items in the loaded channel.
        mMusicCountView.setText(String.format(music_cou, mChannel.getItems().size()));
        List<ListTag> taglist = mChannel.getTags();
        // Only the first tag is shown; with no tags the type view keeps its layout visibility.
        if(taglist.size()>0){
            mAlbumTypeView.setText(taglist.get(0).mListTagName);
            mAlbumTypeView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * View holder pattern: the holder is stored under the key R.id.item_view, because the plain
     * tags of item_view and more hold the row position. Each inflated row gets one
     * MyOnClickListener that reads that position at click time, so recycled rows stay correct.
     */
    ProjectAdapter.OnBindingListener listener = new ProjectAdapter.OnBindingListener() {
        
        @Override
        public View OnBinding(int position, View convertView) {
            ViewHolder holder;
            Music music = mMusicList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                MyOnClickListener onClickListener = new MyOnClickListener();
                convertView = View.inflate(mActivity, R.layout.album_music_item, null);
                holder.item_view = convertView.findViewById(R.id.item_view);
                holder.position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.musicName = (TextView) convertView.findViewById(R.id.tv_music_name);
                holder.singerView = (TextView) convertView.findViewById(R.id.tv_singer);
                holder.more = convertView.findViewById(R.id.rl_more);
                holder.more.setOnClickListener(onClickListener);
                holder.item_view.setOnClickListener(onClickListener);
                convertView.setTag(R.id.item_view,holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.item_view);
            }

            // A row is the playing song when both its id and its source equal the current play
            // item; it is then highlighted and made non-clickable, and other rows get the selector
            // background back.
            if (mCurrentmusic != null 
                    && mCurrentmusic.mSongId == music.mId
                            && mCurrentmusic.mSource == music.mSrc) {
                holder.item_view.setBackgroundColor(getResources().getColor(R.color.viewselectedgb));
                holder.item_view.setClickable(false);
            } else {
                holder.item_view.setClickable(true);
                holder.item_view.setBackgroundResource(R.drawable.btn_remindbg_fos);
            }
            
            holder.item_view.setTag(Integer.valueOf(position));
            holder.more.setTag(Integer.valueOf(position));
            // Row numbers are shown from 1, so position 0 displays "1".
            holder.position.setText(String.valueOf(position + 1));
            holder.musicName.setText(music.mName);
            holder.singerView.setText(music.mSinger);
            return convertView;
            
        }
    };

    /**
     * Shows the edit dialog for a song
     * @param music
     */
    private void showEditSongDialog(Music music) {
        // The chosen action arrives in MyCallback.onResult, together with the song the dialog was
        // opened for.
        EditSongDialog editSongDialog = new EditSongDialog(1);
        editSongDialog.setEditSongCallback(new MyCallback(music));
        editSongDialog.show(getChildFragmentManager(), "dialog");
    }
    
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        
        private boolean iscut;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        
        // Adjusts alpha only while the header row is first on screen; once it scrolls off, the
        // last values stay in place.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            float alpha;
            float h;
            if (firstVisibleItem == 0) {
                h = mHeader.getTop();
                // The header top becomes negative as it scrolls up. With image 300, title 100 and
                // top -100, alpha is 100/200 = 0.5, so the title is half opaque and the bottom bar
                // and text are half faded; it is capped at 1 once the scroll reaches 200.
                alpha = -h / (mImageHeight - mTitleHeight);
                if(alpha > 1){
                    alpha = 1;
                }
                mTitleBackView.setAlpha(alpha);
                mTitleFrontView.setAlpha(alpha); 
                mBottomView.setAlpha(1-alpha);
                rlView.setAlpha(1-alpha);
            }
        }
    };
    /**
     * Caches the views of one song row so rebinding does not call findViewById again.
     */
    class ViewHolder {
        View item_view;
        TextView position;
        TextView musicName;
        TextView singerView;
        View more;
        
        public ViewHolder(){}
    }
    /**
     * Maps dialog result codes to actions: 1 add to list, 2 share, 4 open the singer, 5 open the
     * album.
     */
    class MyCallback implements EditSongDialog.EditSongCallback {
        Music music;
        
        public MyCallback(Music music) {
            this.music = music;
        }

        @Override
        public void onResult(int result) {
            switch (result) {
                case 1:
                    mActivity.showAddToDialog(music,
                            mChannel.getListId(), null);
                    break;

                case 2:
                    MusicShareToDialog shareDialog = MusicShareToDialog.newInstance(music);
                    shareDialog.setMusicShareCallback(shareListener);
                    shareDialog.show(getChildFragmentManager(), "dialog");
                    break;
                case 4:
                    // If a SingerFragment is found, its onBackPressed is called before a new one
                    // is pushed for this song.
                    SingerFragment sFragment = (SingerFragment) getFragmentByClass(SingerFragment.class);
                    if(sFragment != null){
                        sFragment.onBackPressed();
                    }
                    SingerFragment singerFragment = SingerFragment.getSingerFragment(music);
                    goToNextFragment(singerFragment, true);
                    break;
                case 5:
                    // The album lookup may return this very fragment, which is then backed out
                    // before the new album page is pushed.
                    AlbumFragment afragment = (AlbumFragment) getFragmentByClass(AlbumFragment.class);
                    if(afragment != null){
                        afragment.onBackPressed();
                    }
                    AlbumFragment albumFragment = AlbumFragment.getAlbumFragment(music);
                    goToNextFragment(albumFragment, true);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Crops the bottom mTitleHeight pixels of the blur view's drawing cache for the title
     * background. With a cache height of 400 and a title of 100, y is 300 and the strip is 100
     * tall. With a height of 80, y is 0 and all 80 rows are used.
     */
    private void setTitleBackground(){
        mAlbum_blur_View.buildDrawingCache();
        Bitmap bitmap=mAlbum_blur_View.getDrawingCache();
        // Without a usable cache bitmap, the title background is left as it was.
        if (bitmap == null || bitmap.isRecycled()){
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int y = 0;
        int desHeight = (int) mTitleHeight;
        if(height > mTitleHeight){
            y = (int) (height - mTitleHeight);
        }else{
            desHeight = height;
        }
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, y, width, desHeight);
        // setBackground exists from Jelly Bean on, and older releases use setBackgroundDrawable.
        if(DaldatecAppUtil.hasJellyBean()){
            mTitleBackView.setBackground(new BitmapDrawable(getResources(), bmp));
        }else{
            mTitleBackView.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
        }
    }
    
    /* (non-Javadoc)
     * @see com.daldatec.music.fragment.base.DaldatecFragment#onPlayStateChange(int)
     */
    @Override
    public void onPlayStateChange(int state) {
        // A play state change can flip mIsCurrentPlay, so it is recomputed before the current item
        // is refreshed.
        super.onPlayStateChange(state);
        checkMusicList();
        checkMusic();

    }
    /* (non-Javadoc)
     * @see com.daldatec.music.fragment.base.DaldatecFragment#onPlayMusicChange()
     */
    @Override
    public void onPlayMusicChange() {
        // Only the current item is refreshed; mIsCurrentPlay keeps the value from the last
        // checkMusicList.
        super.onPlayMusicChange();
        checkMusic();
    }
    
    
    @Override
    public void onActiveDeviceChange() {
        // Both values are recomputed, because the play list and state read from the base class
        // follow the active device.
        super.onActiveDeviceChange();
        checkMusicList();
        checkMusic();
    }
    /** 
     * @function:列表播放状态判断
     */
    private void checkMusicList() {
        boolean isPlaying = isPlaying();// 是否为播放状态
        if (isCurrentList() && isPlaying)// 当前的歌单
        {
            if (!mIsCurrentPlay) {
                mIsCurrentPlay = true;
            }
        } else {
            if (mIsCurrentPlay) {
                mIsCurrentPlay = false;
            }
        }
    }
    /** 
     * @function:歌曲播放状态判断
     */
    private void checkMusic() {
        // While current, a new non-null item different from the stored one triggers a redraw; a
        // null item keeps the old one. Otherwise the stored item is cleared and the rows redraw
        // once.
        if (mIsCurrentPlay) {
            PlayItem newItem = getPlayItem();
            if (newItem != null && !newItem.equals(mCurrentmusic)) {
                mCurrentmusic = newItem;
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (mCurrentmusic != null) {
                mCurrentmusic = null;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * 是否为当前的列表
     */
    private boolean isCurrentList(){
        // Id, source and type must all match; this is false before the album has loaded.
        PlayList current = getPlayList();
        if (mChannel != null && current != null
                && current.getListId() == mChannel.getListId()
                && current.getListSource() == mChannel.getListSrc()
                && current.getListType() == mChannel.getListType()) {
            return true;
        }
        return false;
    }
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_album_image:
                if(mChannel != null){
                    // mBitmap is null here if the cover has not loaded yet.
                    CoverFragment coverFragment = new CoverFragment(mChannel,mBitmap);
                    goToWithOutPlayAlbumFragment(coverFragment);
                }
                break;
            case R.id.rl_singer:
                SingerFragment sFragment = (SingerFragment) getFragmentByClass(SingerFragment.class);
                if(sFragment != null){
                    sFragment.onBackPressed();
                }
                // Uses mMusic, whose singer id may have been filled from the album's first track.
                SingerFragment singerFragment = SingerFragment.getSingerFragment(mMusic);
                goToNextFragment(singerFragment, true);
                break;
            case R.id.ll_collect:
                if(mChannel != null){
                    collectChannel();
                }
                break;
            case R.id.ll_remind:
                if(mChannel != null){
                    RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(mChannel,true);
                    goToWithOutPlayViewFragment(fragment);
                }
                break;
            case R.id.ll_share:
                if(mChannel !=null){
                    mActivity.showShareDialog(mChannel, shareListener);
                }
                break;
            case R.id.album_play:
            // Both play buttons play the whole channel in normal mode; the host must be a
            // BottomPlayActivity for the cast.
            case R.id.play_all:
                if(mChannel != null){
                    BottomPlayActivity rootActivity = (BottomPlayActivity) getActivity();
                    PlayList list = PlayerConvertUtil.convertFromMusicList(mChannel);
                    rootActivity.play(list, PlayMode.NORMAL);
                }
                break;
            case R.id.btn_title_back:
                onBackPressed();
                break;
            case R.id.btn_add_to:
                if (mChannel != null) {
                    TouchToButtonView view = TouchToButtonView.newInstance(mChannel);
                    view.show(mActivity.getSupportFragmentManager(), "TouchToButtonView");
                }
                break;
            default:
                break;
        }
    }
    
    
    /**
     * Handles row and "more" taps, using the adapter position stored in the clicked view's tag.
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Music music = (Music) mAdapter.getItem(position);
            switch (v.getId()) {
                case R.id.item_view:
                    if (mCurrentmusic != null 
                    && mCurrentmusic.mSongId == music.mId && mCurrentmusic.mSource == music.mSrc) {
                        // Tapping the song that is already current pauses it instead of restarting
                        // it.
                        pause();
                    }else{
                        // A non-negative button index is only used for a Daldatec device. -1 means no
                        // button.
                        if(mButtonIndex>-1 && getActiveDevice().isDaldatecDevice()){
                            playButtonMusicList(mButtonIndex,
                                    PlayerConvertUtil.convertFromMusicList(mChannel, mMusicList),
                                    music.mId, position);
                        }else {
                            if(mIsCurrentPlay){
                                // When this album is already the playing list, play jumps to the
                                // position within it; otherwise a play list is built from the
                                // channel and the loaded songs and started at that row.
                                play(position);
                            }else {
                                PlayList list = PlayerConvertUtil.convertFromMusicList(mChannel, mMusicList);
                                play(list, position);
                            }
                        }
                    }
                    break;
                case R.id.rl_more:
                    showEditSongDialog(music);
                    break;

                default:
                    break;
            }
        }
        
    }
    /**
     * 专辑收藏
     */
    private void collectChannel(){
        // The flag flips and the icon updates only in onSuccess, so a failed request leaves both
        // unchanged.
        if(isCollect){
            mActivity.cancelCollect(mChannel, new DaldatecActivity.OperateCallback() {
                
                @Override
                public void onSuccess(String msg) {
                    isCollect = !isCollect;
                    isCollect();
                }
                
                @Override
                public void onFail(String msg) {
                }
            });
        }else{
            mActivity.collect(mChannel, new DaldatecActivity.OperateCallback() {
                
                @Override
                public void onSuccess(String msg) {
                    isCollect = !isCollect;
                    isCollect();
                }
                
                @Override
                public void onFail(String msg) {
                }
            });
        }
    }
    
    /**
     * Sets the collect icon from the isCollect flag: shoucang_fos when collected, album_collect
     * when not.
     */
    private void isCollect(){
        if(isCollect){
            collect.setBackgroundResource(R.drawable.shoucang_fos);
        }else{
            collect.setBackgroundResource(R.drawable.album_collect);
        }
    }
	
	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback() {
        @Override
        public void onResult(final Object obj) {
            // A Channel result opens the remind detail for the album; any other object is cast to
            // Music, so a different type would throw ClassCastException.
            if(obj instanceof Channel){
                Channel music = (Channel)obj;
                RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(music);
                goToWithOutPlayViewFragment(fragment);
            }else{
                Music music = (Music)obj;
                RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(music);
                goToWithOutPlayViewFragment(fragment);
            }
        }
    };
    
}
