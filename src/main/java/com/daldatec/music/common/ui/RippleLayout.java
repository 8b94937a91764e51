/*
 * While running, it posts a callback every animation frame. Each frame draws three filled circles
 * whose size and fade come from the time since the start.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.daldatec.music.R;

/**
 * A RelativeLayout that, while its ripple animation runs, draws rings growing from its centre
 * and fading out behind its children.
 */
public class RippleLayout extends RelativeLayout {

	private static final int RIPPLE_COUNT = 3;
	private static final long RIPPLE_DURATION = 3000;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mAnimationRunning = false;
	private long mStartTime;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (mAnimationRunning) {
				invalidate();
				postOnAnimation(this);
			}
		}
	};

	public RippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.lightblue));
		// A ViewGroup skips onDraw unless this is cleared, so no ring would appear.
		setWillNotDraw(false);
	}

	public void startRippleAnimation() {
		// The guard stops a second start from posting a second frame loop or restarting the rings.
		if (!mAnimationRunning) {
			mAnimationRunning = true;
			mStartTime = SystemClock.uptimeMillis();
			postOnAnimation(mFrame);
		}
	}

	public void stopRippleAnimation() {
		mAnimationRunning = false;
		removeCallbacks(mFrame);
		// One more redraw clears the last rings.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// onDraw runs before the children are drawn, so the rings lie behind them.
		super.onDraw(canvas);
		if (!mAnimationRunning) {
			return;
		}
		float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
		long elapsed = SystemClock.uptimeMillis() - mStartTime;
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			// The rings start evenly spaced in time, each growing from nothing to maxRadius.
			float fraction = ((elapsed + i * RIPPLE_DURATION / RIPPLE_COUNT) % RIPPLE_DURATION)
					/ (float) RIPPLE_DURATION;
			// Each ring fades as it grows. At 500 ms elapsed, ring 1 is offset by 1000 ms, giving
			// fraction 0.5, alpha 63 and half the maximum radius.
			mPaint.setAlpha((int) (255 * (1 - fraction) * 0.5f));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, mPaint);
		}
	}
}
