/*
 * Inflates the touchimage layout into a draggable item that holds one Channel, which the base
 * class hands to the drag dialog on long press. It also darkens the overlay image while touched,
 * through the setBg and resetBg hooks. A one-shot pre-draw listener sizes both images to 0.625 of
 * the screen width.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.model.Channel;

/**
 * 通用的 能够被拖动的imageview
 */
public class TouchDragImageView extends TouchDragViewGroup {
	private ImageView mBackgroud;
	// 蒙版
	private ImageView mBg;

	private DaldatecActivity mContext;
	private View mContent;

	/** 当前频道数据项 */
	private Channel mChannel;

	public TouchDragImageView(Context context) {
		this(context, null);
	}

	public TouchDragImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchDragImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutParams behindParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContent = LayoutInflater.from(context).inflate(R.layout.touchimage,
				null);

		// The cast requires the view to be created with a DaldatecActivity context; any other
		// Context throws ClassCastException here.
		mContext = (DaldatecActivity) context;
		// Replaces the loader the base constructor already set, this time taking it from the
		// activity.
		loader = ImageUtil.getInstance(mContext);

		addView(mContent, behindParams);

		initView();
	}

	private void initView() {
		mBackgroud = (ImageView) mContent.findViewById(R.id.iv_channel_bg);
		mBg = (ImageView) mContent.findViewById(R.id.iv_channel_image);
		ViewTreeObserver vto = mBackgroud.getViewTreeObserver();
		// The listener stays registered and runs before every draw, so the hasMeasured flag limits
		// the resize to the first pass.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private boolean hasMeasured;

			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					// The cast resolves to RelativeLayout.LayoutParams, so it only succeeds if the
					// image's parent in the inflated layout is a RelativeLayout.
					LayoutParams linearParams = (LayoutParams) mBackgroud
							.getLayoutParams();
					// For example, a 1080 px wide screen gives 1080 * 0.625 = 675 px, a 16:10 box.
					linearParams.height = (int) (DaldatecMusicApplication.screenWidth * 0.625);
					mBackgroud.setLayoutParams(linearParams);
					// Both views receive the same params object, so the overlay always matches the
					// background's size.
					mBg.setLayoutParams(linearParams);
					hasMeasured = true;
				}
				// Returning true lets the current frame draw with the new height.
				return true;
			}
		});
	}

	/** 设置当前频道数据项 */
	public void setChannel(Channel channel) {
		mChannel = channel;
	}

	@Override
	public Channel getMusicListData() {
		return mChannel;
	}

	@Override
	public void setBg() {
		// The base class calls this on ACTION_DOWN, shading the image while the finger is down.
		mBg.setBackgroundResource(R.color.trans_black);
	}

	@Override
	public void resetBg() {
		// Resource id 0 removes the background, undoing setBg.
		mBg.setBackgroundResource(0);
	}

	public ImageView getImageView() {
		return mBackgroud;
	}

}
