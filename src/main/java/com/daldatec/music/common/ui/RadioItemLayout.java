/*
 * A radio list row for one Channel, built on TouchDragViewGroup and inflating radio_item.
 * setCustromData fills in the title, creator, song count, description and image, and
 * getMusicListData returns the same Channel to the base class. A tap on the row goes to
 * onChannelClick and a tap on the play button goes to onPlayClick, both with the current Channel.
 * updatePlayStateView changes the play icon and the row background.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.model.Channel;

public class RadioItemLayout extends TouchDragViewGroup {

	private AnimationDrawable animationDrawable;

	private Channel mChannel;

	/** 点击事件监听 */
	private RadioItemLayoutListener mListener;

	private View mContent = null;

	/** 歌曲图片 */
	private ImageView songImageView;

	/** 播放按钮 */
	private View songPlayView;

	/** 歌曲标题 */
	private TextView songTitleView;

	/** 歌手 */
	private TextView singerView;

	/** 歌曲数目 */
	private TextView songCountView;

	private TextView detailView;

	/** 上下文 */
	private Context mContext;

	/**
	 * 获取歌单实体
	 * 
	 * @return
	 */
	@Override
	public Channel getMusicListData() {
		return mChannel;
	}

	public RadioItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 缓存
		loader = ImageUtil.getInstance(context);
		mContext = context;

		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Inflated without a parent and then added with full width and wrapped height, because a
		// null root drops the layout's own root params.
		mContent = LayoutInflater.from(context).inflate(R.layout.radio_item,
				null);
		addView(mContent, behindParams);

		initView();
	}

	public RadioItemLayout(Context context) {
		this(context, null);
	}

	public RadioItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// 歌曲图片
		songImageView = (ImageView) mContent.findViewById(R.id.iv_song_image);
		// 播放按钮
		songPlayView = mContent.findViewById(R.id.iv_song_play);
		// 歌曲名
		songTitleView = (TextView) mContent.findViewById(R.id.tv_song_title);
		// 制作者
		singerView = (TextView) mContent.findViewById(R.id.tv_singer);
		// 歌曲数目
		songCountView = (TextView) mContent.findViewById(R.id.tv_time);

		detailView = (TextView) mContent.findViewById(R.id.tv_detail);

		// Stops the content from taking the tap, so a row click reaches this view's own listener
		// set below.
		mContent.setClickable(false);

		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before setCustromData is called, mChannel is null, so the listener receives
				// null.
				if (mListener != null) {
					mListener.onChannelClick(mChannel);
				}
			}
		});

		songPlayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPlayClick(mChannel);
				}
			}
		});
	}

	/**
	 * 设置歌单样式数据
	 * 
	 * @param bean
	 */
	public void setCustromData(Channel bean) {
		// A null bean is ignored, and the row keeps showing the previous channel.
		if (bean != null) {
			mChannel = bean;

			songTitleView.setText(bean.mListName);
			singerView.setText(mContext.getString(R.string.producer)
					+ bean.mCreateName);
			// The count is put in front of the suffix string, so 12 becomes "12" followed by
			// str_music_number.
			songCountView.setText(bean.mMusicCount
					+ mContext.getString(R.string.str_music_number));

			detailView.setText(bean.mDescription);
			// 加载图片
			loader.loadSmallImage(songImageView, bean.mMidImage);
		}
	}

	/**
	 * 更新播放样式
	 * @param play
	 */
	public void updatePlayStateView(boolean play) {
		// Unlike MusicPageView, this applies the style on every call without checking the previous
		// state.
		if (play) {
			songPlayView.setBackgroundResource(R.drawable.btn_radio_music_pause);
			mContent.setBackgroundColor(getResources().getColor(
					R.color.viewselectedgb));
		} else {
			songPlayView.setBackgroundResource(R.drawable.btn_radio_music_play);
			mContent.setBackgroundResource(R.drawable.btn_list_view_bg);
		}
	}

	public void setListener(RadioItemLayoutListener listener) {
		mListener = listener;
	}

	/**
	 * 电台条目点击监听
	 */
	public static interface RadioItemLayoutListener {
		/**
		 * 显示适配器部分点击事件
		 * 
		 * @param channel
		 *            点击对应显示条上的电台实体
		 */
		public void onChannelClick(Channel channel);

		/**
		 * 播放按钮点击事件
		 * 
		 * @param channel
		 *            点击对应显示条上的电台实体
		 */
		public void onPlayClick(Channel channel);

	}

}
