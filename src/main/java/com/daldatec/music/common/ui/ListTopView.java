package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.daldatec.music.R;

public class ListTopView extends View {
	private int mHeight = 0;
	public ListTopView(Context context) {
		super(context);
		initView();
	}

	public ListTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ListTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		this.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
		// Pixel value from the dimension, the exact height onMeasure asks for.
		mHeight = (int) getContext().getResources().getDimension(R.dimen.view_item_big_bottom_margin);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is passed as an EXACTLY measure spec
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

}
