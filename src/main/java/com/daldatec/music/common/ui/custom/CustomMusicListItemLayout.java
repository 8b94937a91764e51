/*
 * Builds one song-list row inside a drag-aware view group. It inflates a fixed row layout, fills
 * it with a SongTable's name, description, author, update text and cover image, and passes taps on
 * to a listener. The constructor must call initView before initButtonListener, because the
 * handlers are attached to the views that initView looks up. setCustromData stores the current
 * SongTable, which every listener callback and getMusicListData read later. It also asks the
 * hosting activity whether the list is collected and sets the collect button from the answer.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.ui.TouchDragViewGroup;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.SongTable;

public class CustomMusicListItemLayout extends TouchDragViewGroup {

	// 界面上的内容
	private View mContent = null;
	private View mMainBg = null;

	/* 数据 */
	private ImageView mMusicImageView;
	private TextView mMusicTitleView;
	private TextView mMusicDetailView;
	private TextView mMusicAuthorView;
	private TextView mMusicDurationView;
	// 按钮
	private View mPlayBtn;
	private ImageView mPlayImage;
	private View mShareBtn;
    private View mCommentBtn;
    private View mCollectBtn;
	// 数据
	private SongTable mSongTable;

    private String mDescStr;
    private String mAuthorStr;

	/**
	 * Receives every tap. While it is null, taps do nothing.
	 */
	private CustomMusicListItemLayoutListener mListener;

	/**
	 * Last play state drawn, so updatePlayStateView only redraws on a change. It starts false, so
	 * a first call with false changes nothing.
	 */
	private boolean mIsPlaying = false;
    /**
     * Collect state last set by isCollect. It is passed to onCollectButton, so the listener gets
     * the state as it was before the tap.
     */
    private boolean mIsCollect=false;

	/**
	 * Each callback gets the SongTable bound when the tap happens. That is null if setCustromData
	 * was given null or was never called.
	 */
	public interface CustomMusicListItemLayoutListener {
		public void onPlayButton(SongTable mSongTable);

		public void onShareButton(SongTable mSongTable);

        public void onCommentButton(SongTable mSongTable);

        public void onCollectButton(SongTable mSongTable,boolean isCollected);

        public void onClick(SongTable songTable);
	}

	public CustomMusicListItemLayout(Context context, AttributeSet attrs,
                                     int defStyle) {
		super(context, attrs, defStyle);

		// The row is inflated with a null parent, so the row layout's root parameters are dropped.
		// These parameters give it full width and content height instead.
		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mContent = LayoutInflater.from(context).inflate(
				R.layout.square_music_list_item_layout, null);

		addView(mContent, behindParams);

		initView();
		initButtonListener();
	}

	public CustomMusicListItemLayout(Context context) {
		this(context, null);
	}

	public CustomMusicListItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		// 得到控件
		mMusicImageView = (ImageView) mContent
				.findViewById(R.id.imgv_song_image);
		mMusicTitleView = (TextView) mContent.findViewById(R.id.tv_song_title);
		mMusicDetailView = (TextView) mContent.findViewById(R.id.tv_detail);
		mMusicAuthorView = (TextView) mContent.findViewById(R.id.tv_auther);
		mMusicDurationView = (TextView) mContent.findViewById(R.id.tv_time);
		
		mPlayBtn = mContent.findViewById(R.id.rl_play_btn);
		mPlayImage = (ImageView) mContent.findViewById(R.id.imgv_play_ab);
		mShareBtn = mContent.findViewById(R.id.rl_share_btn);
        mCommentBtn = mContent.findViewById(R.id.rl_comment_btn);
        mCollectBtn = mContent.findViewById(R.id.rl_collect_btn);
        mMainBg=mContent.findViewById(R.id.rl_main_id);

        // Both labels are loaded once and used as text prefixes in setCustromData.
        mDescStr=getContext().getString(R.string.str_musiclist_view_detail);
        mAuthorStr=getContext().getString(R.string.str_musiclist_view_author);
	}

	private void initButtonListener() {
		mPlayBtn.setOnClickListener(mOnclickListener);
		mShareBtn.setOnClickListener(mOnclickListener);
        mCommentBtn.setOnClickListener(mOnclickListener);
        mCollectBtn.setOnClickListener(mOnclickListener);
        // Taps on the four buttons are handled by their own listeners, so only taps elsewhere on
        // the row reach this one.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onClick(mSongTable);
                }
            }
        });
	}

	/**
	 * One shared handler picks the callback by view id. Any id other than the four buttons falls
	 * to default and does nothing.
	 */
	OnClickListener mOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.rl_play_btn:
				if (mListener != null) {
					mListener.onPlayButton(mSongTable);
				}
				break;
			case R.id.rl_share_btn:
				if (mListener != null) {
					mListener.onShareButton(mSongTable);
				}
				break;
            case R.id.rl_comment_btn:
                if (mListener != null) {
                    mListener.onCommentButton(mSongTable);
                }
                break;
            case R.id.rl_collect_btn:
                if (mListener != null) {
                    mListener.onCollectButton(mSongTable,mIsCollect);
                }
                break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置数据
	 */
	public void setCustromData(SongTable songTable) {
		// With a null item the text views keep what the previous item showed, and the image loader
		// is given this empty URL.
		String url = "";
		if (songTable == null) {
			mSongTable = null;
		} else {
			mSongTable = songTable;
			String path = songTable.getListImage();
			if (path.startsWith("http://") || path.startsWith("https://")) {
				url = path;
			} else {
				url = "http://" + path;
			}
            mMusicTitleView.setText(songTable.getListName());
			if(songTable.getDesc()!=null) {
				// The description is appended to the label and parsed as HTML, so markup in it is
				// rendered. With a null description, only the label is shown.
				mMusicDetailView.setText(Html.fromHtml(mDescStr+songTable.getDesc()));
			}else{
                mMusicDetailView.setText(mDescStr);
			}
            mMusicAuthorView.setText(mAuthorStr+songTable.getNickname());
            mMusicDurationView.setText(songTable.getUpdate());
		}
		ImageUtil.getInstance(getContext()).loadSmallImage(mMusicImageView, url);
        // The hosting context must be a DaldatecActivity, or this cast throws.
        DaldatecActivity baseActivity= (DaldatecActivity) getContext();
        // The collect state comes from the activity's lookup on the Channel mapped from the item
        // passed in. isCollect then updates both the button and mIsCollect.
        isCollect(baseActivity.isCollected(CustomClassChange.getMusicListData(songTable)));
	}

	/**
	 * 获取列表数据
	 */
	@Override
	public Channel getMusicListData() {
		// Maps the bound SongTable to a Channel again on each call, so the result follows the
		// latest setCustromData.
		return CustomClassChange.getMusicListData(mSongTable);
	}

    /**
     * 更新界面播放/暂停状态
     */
	public void updatePlayStateView(boolean isPlaying){
		// Nothing is redrawn when the state is unchanged. While playing, the pause drawable is
		// shown and the main background is selected, so its selector can highlight the row.
		if(isPlaying != mIsPlaying){
			mIsPlaying = isPlaying;
			if(mIsPlaying){
                mPlayImage.setBackgroundResource(R.drawable.btn_pageview_pause);
                mMainBg.setSelected(true);
			}else{
                mPlayImage.setBackgroundResource(R.drawable.btn_pageview_play);
                mMainBg.setSelected(false);
			}
		}
	}
	/**
	 * 点击事件监听器
	 */
	public void setListener(CustomMusicListItemLayoutListener mClickListener) {
		this.mListener = mClickListener;
	}

    /**
     * Sets the collect button's selected state, so its selector picks the drawable, and stores the
     * value for the next onCollectButton callback.
     */
    public void isCollect(boolean b){

        if(b){
            mCollectBtn.setSelected(true);
        }else{
            mCollectBtn.setSelected(false);
        }
        mIsCollect=b;
    }
}
