package com.daldatec.music.common.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that is always square, as large as the space it is given allows.
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int size;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = width;
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = height;
		} else {
			size = Math.min(width, height);
		}
		setMeasuredDimension(size, size);
	}
}
