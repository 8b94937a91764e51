/*
 * Shows a single image from a fixed layout: either a drawable resource chosen by the caller or a
 * default one.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldatec.music.R;

public class CustomRemindItemLayout extends LinearLayout {

	// 界面上的内容
	private View mContent = null;
	private ImageView mBackgroud = null;

	public CustomRemindItemLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// The inflated content fills this layout in both directions.
		LinearLayout.LayoutParams behindParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mContent = LayoutInflater.from(context).inflate(
				R.layout.remind_item_layout, null);

		addView(mContent, behindParams);

		initView();
	}

	public CustomRemindItemLayout(Context context) {
		this(context, null);
	}

	public CustomRemindItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		// 得到控件
		mBackgroud = (ImageView) mContent
				.findViewById(R.id.imgv_square_view_page);


	}

	/**
	 * 设置数据
	 */
	public void setCustromData(int  imageResId) {

		// 0 is never a valid resource id, so a caller passing 0 gets the default drawable.
		if(imageResId==0)
		{
			mBackgroud.setImageResource(R.drawable.dt_musiclist_large);
		}else
		{
			mBackgroud.setImageResource(imageResId);
		}

	}

}
