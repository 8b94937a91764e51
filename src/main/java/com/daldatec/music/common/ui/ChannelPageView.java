/*
 * Shows one channel's cover, name and play, share and delete buttons, and starts or pauses
 * playback from the name or play button. mChannel stays null until setChannelData is called, and
 * most click paths do nothing without it. When the channel's items are missing, or empty while
 * getNumber() is positive, a play tap fetches them asynchronously, as an album for list source 5
 * and as a music list otherwise. A callback then stores the items in mChannel and hands a
 * converted PlayList to the activity. The icon's play state is pushed in from outside through
 * updatePlayStateView, and the click handler reads it back to choose between pause and play.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.base.BottomPlayActivity;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

/**
 * A page for one channel: its image, its name, and play/pause, share and delete buttons. The
 * constructor casts the context to DaldatecActivity. The play path casts it to RootActivity or
 * BottomPlayActivity, so the host activity must be all of these.
 */
public class ChannelPageView extends LinearLayout {
    
    private View mContent = null;
    
    private TouchDragImageView touchImage = null;
    
    private TextView mChannelName = null;
    
    private View mPlayBtn = null;
    
    private ImageView mPlayIcon = null;
    
    private View mShareBtn = null;
    
    private View mDeleteBtn = null;
    
    /**
     * Only updatePlayStateView changes this. It starts false, so a new page shows the play icon
     * and a first tap plays rather than pauses.
     */
    private boolean mIsPlaying = false;
    
    /**
     * The constructor's context, cast once. It serves the image loader, the data engine and the
     * share dialog.
     */
    private DaldatecActivity mContext;
    
    /**
     * Null until setChannelData runs. The play and share paths check for null, but the image and
     * delete callbacks pass it on unchecked.
     */
    private Channel mChannel;
    
    private ImageUtil loader;
    
    /**
     * Callbacks for a tap on the cover image (onClickView) and on the delete button
     * (onClickDelete).
     */
    public interface OnButtonListener {
        public void onClickView(Channel channel);
        
        public void onClickDelete(Channel channel);
    }
    
    private OnButtonListener mButtonListener = null;
    
    private OnShareListener mShareListener = null;
    
    private RelativeLayout rl_bottom_bts;
    
    /**
     * Notified only after the share dialog has been opened for a non-null channel.
     */
    public interface OnShareListener {
        public void onClickShare(Channel channel);
    }
    
    /**
     * Same handling as mlistener: error code 0 means success, so the fetched items replace the
     * channel's items and play; any other code shows the error description in a toast.
     */
    private MusicManager.MusicListener mGetMusicListListener = new MusicManager.MusicListener() {
        
        @Override
        public void onGetMusicList(MusicList list) {
            if (list.getErrorCode() == 0) {
                mChannel.mItems = list.mItems;
                PlayList playList = PlayerConvertUtil
                        .convertFromMusicList(mChannel);
                BottomPlayActivity activity = (BottomPlayActivity) getContext();
                activity.play(playList);
            } else {
                Toast.makeText(getContext(), list.getErrorDescription(),
                        Toast.LENGTH_SHORT).show();
            }
        }
        
        @Override
        public void onGetMusic(Music music) {
        }
    };
    
    public ChannelPageView(Context context) {
        this(context, null);
    }
    
    public ChannelPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * The layout is inflated without a parent, so its root layout params are not used; the
     * explicit match-parent width and wrap-content height params replace them. initView must run
     * before initButtonListener, because the listeners attach to the views it finds.
     */
    public ChannelPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        LinearLayout.LayoutParams behindParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mContent = LayoutInflater.from(context).inflate(
                R.layout.channel_page_view, null);
        mContext = (DaldatecActivity) context;
        loader = ImageUtil.getInstance(mContext);
        addView(mContent, behindParams);
        
        initView();
        initButtonListener();
    }
    
    private void initView() {
        touchImage = (TouchDragImageView) mContent
                .findViewById(R.id.touchimage);
        mChannelName = (TextView) mContent
                .findViewById(R.id.tv_channel_name);
        mPlayBtn = mContent.findViewById(R.id.rl_play_btn);
        mPlayIcon = (ImageView) mContent.findViewById(R.id.iv_play_icon);
        mShareBtn = mContent.findViewById(R.id.rl_share_btn);
        mDeleteBtn = mContent.findViewById(R.id.rl_delete_btn);
        rl_bottom_bts = (RelativeLayout) mContent
                .findViewById(R.id.rl_bottom_bts);
    }
    
    public void setOnShareListener(OnShareListener listener) {
        mShareListener = listener;
    }
    
    public void setOnButtonListener(OnButtonListener listener) {
        mButtonListener = listener;
    }
    
    private void initButtonListener() {
        mChannelName.setOnClickListener(mBtnClickListener);
        mPlayBtn.setOnClickListener(mBtnClickListener);
        mShareBtn.setOnClickListener(mBtnClickListener);
        mDeleteBtn.setOnClickListener(mBtnClickListener);
        touchImage.setOnClickListener(mBtnClickListener);
        // The page itself shares the handler, but the switch compares view ids, so a tap here only
        // acts if this view's id equals one of the handled ids.
        setOnClickListener(mBtnClickListener);
    }
    
    /**
     * set channel data to this view
     * 
     * @param channel
     */
    public void setChannelData(Channel channel) {
        // The play state is not reset here, so after switching channels the caller should call
        // updatePlayStateView again to keep the icon and mIsPlaying correct.
        touchImage.setChannel(channel);
        mChannel = channel;
        mChannelName.setText(channel.mListName);
        loader.loadImage(touchImage.getImageView(), channel.mListImage);
    }
    
    /**
     * 用于更新播放状态
     */
    public void updatePlayStateView(boolean isPlaying) {
        // The drawable is only swapped when the state actually changes. With the state false, a
        // call with false does nothing and a call with true shows the pause icon.
        if (isPlaying != mIsPlaying) {
            mIsPlaying = isPlaying;
            if (mIsPlaying) {
                mPlayIcon
                        .setBackgroundResource(R.drawable.btn_pageview_pause);
            } else {
                mPlayIcon
                        .setBackgroundResource(R.drawable.btn_pageview_play);
            }
        }
    }
    
    /**
     * check if is playing the channel list
     */
    private boolean isPlayThisChannel() {
        // True only when the activity's player is playing and its playlist matches this channel on
        // list id, source and type. A mismatch in any one of the three gives false.
        boolean result = false;
        RootActivity activity = (RootActivity) getContext();
        if (activity != null) {
            boolean isPlay = activity.isPlaying();
            PlayList playlist = activity.getPlayList();
            if (playlist != null && mChannel != null) {
                if (playlist.getListId() == mChannel.mListId
                        && playlist.getListSource() == mChannel.mListSrc
                        && playlist.getListType() == mChannel.mListType
                        && isPlay) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Returns the same result as isPlayThisChannel but checks mChannel before touching the
     * activity. The cast below throws if the context is not a RootActivity.
     */
    public boolean isPlaying() {
        boolean result = false;
        if (mChannel != null) {
            RootActivity activity = (RootActivity) getContext();
            PlayList playlist = activity.getPlayList();
            if (playlist != null) {
                boolean isPlay = activity.isPlaying();
                if (isPlay && playlist.getListId() == mChannel.mListId
                        && playlist.getListSource() == mChannel.mListSrc
                        && playlist.getListType() == mChannel.mListType) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * 获取歌单歌曲列表的回调
     */
    MusicManager.MusicListener mlistener = new MusicManager.MusicListener() {
        
        @Override
        public void onGetMusicList(MusicList list) {
            // Error code 0 means success. Storing the items in mChannel means a later tap with a
            // non-empty list plays them directly, without a new fetch.
            if (list.getErrorCode() == 0) {
                mChannel.mItems = list.mItems;
                PlayList playList = PlayerConvertUtil
                        .convertFromMusicList(mChannel);
                BottomPlayActivity activity = (BottomPlayActivity) getContext();
                activity.play(playList);
            } else {
                Toast.makeText(getContext(), list.getErrorDescription(),
                        Toast.LENGTH_SHORT).show();
            }
        }
        
        @Override
        public void onGetMusic(Music music) {
        }
    };
    
    /**
     * 获取专辑列表的回调
     */
    MusicManager.ChannelListener mAlbumlistener = new MusicManager.ChannelListener() {
        
        @Override
        public void onGetChannel(Channel channel) {
            
            // Reached after an album fetch for list source 5. It stores the returned items the
            // same way a music-list fetch does, or shows the channel's error description in a
            // toast.
            if (channel.getErrorCode() == 0) {
                mChannel.mItems = channel.mItems;
                PlayList playList = PlayerConvertUtil
                        .convertFromMusicList(mChannel);
                BottomPlayActivity activity = (BottomPlayActivity) getContext();
                activity.play(playList);
            } else {
                Toast.makeText(getContext(), channel.getErrorDescription(),
                        Toast.LENGTH_SHORT).show();
            }
            
        }
        
    };
    /**
     * button click listener
     */
    private OnClickListener mBtnClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Handlers are chosen by the id of the tapped view, so all the buttons share this one
            // listener.
            switch (v.getId()) {
            // Tapping the channel name falls through to the play button's handling.
            case R.id.tv_channel_name:
            case R.id.rl_play_btn: {
                if (mChannel != null) {
                    // Pausing does not change the icon here; it changes only when
                    // updatePlayStateView is called with the new state.
                    if (mIsPlaying) {
                        RootActivity activity = (RootActivity) getContext();
                        activity.pause();
                    } else {
                        // A fetch happens when items are null, or empty while getNumber() is above
                        // 0. For example, empty items with a number of 3 fetches, while empty
                        // items with a number of 0 fall to the else branch and show the no-media
                        // toast.
                        if ((mChannel.mItems == null || (mChannel.mItems != null && (mChannel.mItems
                                .size() == 0 && mChannel.getNumber() > 0)))) {
                            // list source 5 is loaded as an album, everything else as a music list
                            int dataType = 1;
                            if (mChannel.mListSrc == 5) {
                                dataType = 0;
                            }
                            if (dataType == 0) {
                                DataManagerEngine
                                        .getInstance(mContext)
                                        .getMusicManager()
                                        .getAlbumAsync(mChannel.mListId, 1,
                                                mAlbumlistener);
                            } else {
                                DataManagerEngine
                                        .getInstance(mContext)
                                        .getMusicManager()
                                        .getMusicListAsync(mChannel.mListId,
                                                mChannel.mListType,
                                                mChannel.mListSrc, 1, mlistener);
                            }
                        } else {
                            // The check uses getNumber() rather than the item count, so a channel
                            // with items but a number of 0 still shows the toast.
                            if (mChannel.getNumber() > 0) {
                                PlayList playList = PlayerConvertUtil
                                        .convertFromMusicList(mChannel);
                                BottomPlayActivity activity = (BottomPlayActivity) getContext();
                                
                                activity.play(playList);
                            } else {
                                Toast.makeText(
                                        getContext(),
                                        getContext()
                                                .getString(
                                                        R.string.error_no_media_in_list),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
                break;
            case R.id.touchimage:
            
            {
                // The image's background is reset before the tap is forwarded; without a listener
                // nothing else happens.
                touchImage.resetBg();
                if (mButtonListener != null) {
                    mButtonListener.onClickView(mChannel);
                }
            }
                break;
            // Forwarded without a null check, so a page with no channel set passes null.
            case R.id.rl_delete_btn:
                if (mButtonListener != null) {
                    mButtonListener.onClickDelete(mChannel);
                }
                break;
            case R.id.rl_share_btn:
                if (mChannel != null) {
                    // The dialog is opened first and the share listener is told afterwards; with
                    // no channel, neither happens.
                    mContext.showShareDialog(mChannel, null);
                    if (mShareListener != null) {
                        mShareListener.onClickShare(mChannel);
                    }
                }
                break;
                
            default:
                break;
            }
            
        }
    };
}
