/*
 * Hosts the inflated tag_textview layout and drives its three child views: the name text, the
 * delete-mark image and the arrow image. Callers set the text and choose between a blue selected
 * style and a white unselected style. The grid in CustomTagLinearLayout reaches into mContent to
 * attach click handling. setVisibility is overridden, so visibility changes reach only the
 * inflated content and not this layout's own flag.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;

public class CustomTagLayout extends RelativeLayout {

	/**
	 * content view
	 */
	public View mContent = null;
	
	/**
	 * 去掉标记
	 */
	private ImageView mImgv_audio_news = null;

	/**
	 * 标签名字
	 */
	private TextView mTv_name = null;

	private ImageView arrow;
	
	private Context mContext;
	
	public CustomTagLayout(Context context) {
		super(context);
		mContext = context;

		initLayout(context);
	}

	public CustomTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		initLayout(context);
	}

	public CustomTagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initLayout(context);
	}

	private void initLayout(Context context) {

		// Full width so the tag content stretches across whatever cell width the parent grants.
		LayoutParams behindParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Inflated with a null root, so the XML root's layout params are dropped and behindParams
		// below supply them.
		mContent = LayoutInflater.from(context).inflate(R.layout.tag_textview, null);

		addView(mContent, behindParams);

		// Must run after the inflate, since every lookup searches inside mContent.
		initView();
	}

	private void initView() {

		mImgv_audio_news = (ImageView) mContent.findViewById(R.id.delete);
		
		mTv_name = (TextView) mContent.findViewById(R.id.textview);
		
		arrow = (ImageView) mContent.findViewById(R.id.arrow);
	}

	public void setCustromData(String name) {

		// A null name leaves the current text untouched instead of clearing it.
		if (name != null) {
			mTv_name.setText(name);
		}
	}
	
	@Override
	public void setVisibility(int group){
		// Only the inflated child changes, so this wrapper keeps its own visibility flag.
		mContent.setVisibility(group);
	}

	public void setDefaultData(String name , int resid) {

		if (name != null) {
			mTv_name.setText(name);
		}
		mImgv_audio_news.setImageResource(resid);
	}

	public void setArrow(int resid) {
		// The arrow starts with whatever visibility the XML gives it and is shown only once an
		// image is set here.
		arrow.setVisibility(View.VISIBLE);
		arrow.setImageResource(resid);
	}
	
	public void setIsListHeader(boolean isListHeader){
		// Passing false changes nothing; it does not restore the white unselected style.
		if(isListHeader){
			mImgv_audio_news.setVisibility(View.VISIBLE);
			mContent.setBackgroundResource(R.drawable.btn_tag_blue_fos);
			mTv_name.setTextColor(mContext.getResources().getColor(R.color.white));
		}
	}
	
	public void setSelect(boolean isSelect){
		if(isSelect){
			mContent.setBackgroundResource(R.drawable.btn_tag_blue_fos);
			mTv_name.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			mContent.setBackgroundResource(R.drawable.btn_tag_white_fos);
			mTv_name.setTextColor(mContext.getResources().getColor(R.color.text_black_color));
		}
	}
	
}
