/*
 * Sizes itself to the on-background image. It draws the background for the current state stretched
 * over the whole view, then the knob at the right or left edge. Nothing is drawn until setImageRes
 * has supplied the images.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn from three images: the background when on, the background when off,
 * and the knob, which sits at the right when on and at the left when off. A tap flips the state
 * and tells the OnToggleStateListener; setToggleState changes it without telling.
 */
public class MyToggle extends View implements View.OnClickListener {

	public interface OnToggleStateListener {
		void onToggleState(boolean state);
	}

	private Drawable mOnBackground;
	private Drawable mOffBackground;
	private Drawable mSlideButton;
	private boolean mToggleState = false;
	private OnToggleStateListener mListener;

	public MyToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setImageRes(int onBackgroundRes, int offBackgroundRes, int slideButtonRes) {
		mOnBackground = getResources().getDrawable(onBackgroundRes);
		mOffBackground = getResources().getDrawable(offBackgroundRes);
		mSlideButton = getResources().getDrawable(slideButtonRes);
		// The measured size comes from the images, so a new set needs a new layout as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	public void setToggleState(boolean state) {
		mToggleState = state;
		invalidate();
	}

	public void setOnToggleStateListener(OnToggleStateListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so the listener receives the new state.
		mToggleState = !mToggleState;
		invalidate();
		if (mListener != null) {
			mListener.onToggleState(mToggleState);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no images yet the size falls back to the suggested minimum. resolveSize then fits
		// the result to the parent's limits.
		int width = mOnBackground == null ? 0 : mOnBackground.getIntrinsicWidth();
		int height = mOnBackground == null ? 0 : mOnBackground.getIntrinsicHeight();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable background = mToggleState ? mOnBackground : mOffBackground;
		if (background != null) {
			background.setBounds(0, 0, getWidth(), getHeight());
			background.draw(canvas);
		}
		if (mSlideButton != null) {
			// A knob with no intrinsic width is made as wide as the view is tall, and it is never
			// wider than the view. In a 100 px wide view, a 40 px knob starts at left 60 when on.
			int buttonWidth = mSlideButton.getIntrinsicWidth() > 0 ? mSlideButton.getIntrinsicWidth() : getHeight();
			buttonWidth = Math.min(buttonWidth, getWidth());
			int left = mToggleState ? getWidth() - buttonWidth : 0;
			mSlideButton.setBounds(left, 0, left + buttonWidth, getHeight());
			mSlideButton.draw(canvas);
		}
	}
}
