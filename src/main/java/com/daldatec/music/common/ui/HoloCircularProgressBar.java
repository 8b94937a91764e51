/*
 * Draws a faint full ring, then the progress arc over it, then optionally a dot at the arc's end,
 * all on one circle centred in the padded area. setProgress clamps its value and redraws.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.daldatec.music.R;

/**
 * A ring whose arc, starting at the top and running clockwise, shows a progress from 0 to 1. A
 * marker dot at the arc's end is drawn unless setMarkerEnabled(false).
 */
public class HoloCircularProgressBar extends View {

	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mCircleBounds = new RectF();
	private float mStrokeWidth;
	private float mProgress = 0f;
	private boolean mMarkerEnabled = true;

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 2 dp stroke, e.g. 4 px at density 2; the marker's radius is 1.5 times this.
		mStrokeWidth = 2 * getResources().getDisplayMetrics().density;
		int color = getResources().getColor(R.color.lightblue);
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(mStrokeWidth);
		// The arc's colour at alpha 0x40 out of 0xFF, so the unfilled track shows faintly behind
		// the arc.
		mBackgroundPaint.setColor(Color.argb(0x40, Color.red(color), Color.green(color), Color.blue(color)));
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mStrokeWidth);
		mProgressPaint.setColor(color);
		mMarkerPaint.setStyle(Paint.Style.FILL);
		mMarkerPaint.setColor(color);
	}

	/**
	 * Values outside 0..1 are clamped.
	 */
	public void setProgress(float progress) {
		mProgress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	public void setMarkerEnabled(boolean enabled) {
		mMarkerEnabled = enabled;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// Inset by one stroke width: a 100x100 view with no padding and a 4 px stroke gives radius
		// 46. A view too small for a positive radius draws nothing.
		float radius = size / 2 - mStrokeWidth;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		mCircleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundPaint);
		float sweep = 360 * mProgress;
		// Android measures angles clockwise from the 3 o'clock direction, so -90 starts the arc at
		// the top.
		canvas.drawArc(mCircleBounds, -90, sweep, false, mProgressPaint);
		if (mMarkerEnabled) {
			// The same -90 shift puts the dot at the arc's end. Progress 0.25 gives sweep 90 and
			// angle 0, so the dot sits at (cx + radius, cy), on the right.
			double angle = Math.toRadians(sweep - 90);
			canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
					mStrokeWidth * 1.5f, mMarkerPaint);
		}
	}
}
