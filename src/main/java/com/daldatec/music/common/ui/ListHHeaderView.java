/*
 * Inflates the radio recommendation header layout into itself and pads it from dimension
 * resources. Every constructor calls initView.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldatec.music.R;

public class ListHHeaderView extends RelativeLayout {
	
	public ListHHeaderView(Context context) {
		super(context);
		initView();
	}
	
	public ListHHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ListHHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}
  
	public void initView() {
		View.inflate(getContext(), R.layout.header_radio_recommend_music_list, this);
		
		// Left padding comes from the item divider dimension and top padding from its own
		// dimension; the right and bottom padding are zero.
		int widthPadding = (int) getContext().getResources().getDimension(R.dimen.hlistview_item_divider);
		int topPadding = (int)getContext().getResources().getDimension(R.dimen.radio_recommand_music_top_padding);
		setPadding(widthPadding, topPadding, 0, 0);
	}
}
