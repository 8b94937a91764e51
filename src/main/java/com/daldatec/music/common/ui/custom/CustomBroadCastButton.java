/*
 * A selectable title button: each constructor inflates the same layout, adds it at full width, and
 * looks up its underline image and title text. setTilte and setSelectedState then update those two
 * views.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;

public class CustomBroadCastButton extends RelativeLayout {
	private ImageView mImgv_line;
	private TextView mTv_title;
	
	private View mContent = null;

	public CustomBroadCastButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContent = LayoutInflater.from(context).inflate(R.layout.square_broadcsat_button_layout, null);
		addView(mContent, behindParams);
		// Must run after mContent is inflated and added, because both lookups search inside it.
		initView();
	}

	public CustomBroadCastButton(Context context) {
 		super(context);
 		
 		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContent = LayoutInflater.from(context).inflate(R.layout.square_broadcsat_button_layout, null);
		addView(mContent, behindParams);
		initView();
	}

 	public CustomBroadCastButton(Context context, AttributeSet attrs) {
 		super(context, attrs);

 		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContent = LayoutInflater.from(context).inflate(R.layout.square_broadcsat_button_layout, null);
		addView(mContent, behindParams);
		initView();
	}
 	
  	private void initView() {
  		mImgv_line = (ImageView)mContent.findViewById(R.id.imgv_line);
  		mTv_title = (TextView)mContent.findViewById(R.id.tv_title);
	}
  	
	public void setTilte(String title) {
  		mTv_title.setText(title);
  	}
  	
  	/**
  	 * Selected shows the underline and tints the title a light blue. Unselected hides the line
  	 * with INVISIBLE rather than GONE, so the line keeps its space and the title does not shift
  	 * between states. It also resets the text to black.
  	 */
  	public void setSelectedState(boolean isSelected) {
  		if (isSelected) {
  			mImgv_line.setVisibility(View.VISIBLE);
  			mTv_title.setTextColor(Color.rgb(64, 207, 255));
  		} else {
  			mImgv_line.setVisibility(View.INVISIBLE);
  			mTv_title.setTextColor(Color.rgb(0, 0, 0));
  		}
  	}
}
