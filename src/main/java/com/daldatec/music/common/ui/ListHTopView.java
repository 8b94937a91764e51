/*
 * An empty spacer view whose minimum width comes from a dimension resource, set by every
 * constructor.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.daldatec.music.R;

public class ListHTopView extends View {

	public ListHTopView(Context context) {
		super(context);
		initView();
	}

	public ListHTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ListHTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public void initView() {
		// getDimension returns pixels, truncated to int for the minimum width.
		int width = (int) getContext().getResources().getDimension(R.dimen.hlistview_item_bootom_width);;
		this.setMinimumWidth(width);
	}

}
