/*
 * A fixed-height header row that inflates list_head, with its height taken from the
 * list_view_item_height dimension, and exposes the inflated view so callers can attach the click
 * handling to it.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.daldatec.music.R;

public class ShuffleView extends LinearLayout{
	private View mContent = null;
	
	public ShuffleView(Context context){
		this(context, null);
	}

	public ShuffleView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public ShuffleView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		//设置高度和宽度
		int height = (int) getResources().getDimension(R.dimen.list_view_item_height);
        LayoutParams behindParams;
        behindParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        
        // Inflated without a parent, so the explicit height comes only from behindParams.
        mContent = LayoutInflater.from(context).inflate(R.layout.list_head, null);
        
        addView(mContent,behindParams);
		
	}
	
	/**
	 * Returns the inflated content and not this container, so click listeners must be attached to
	 * the returned view.
	 */
	public View getClickView(){
		return mContent;
	}
	
}
