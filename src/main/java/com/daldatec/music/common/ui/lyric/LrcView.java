package com.daldatec.music.common.ui.lyric;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

/**
 * The timed lyric view of LrcViewGroup: LrcViewOld driven by playback times, with the whole
 * drawing scaled by the lyric scaling factor about the view's centre.
 */
public class LrcView extends LrcViewOld {

	private float mScalingFactor = 1.0f;

	public LrcView(Context context) {
		super(context);
	}

	public void setLrcRows(List<LrcRow> rows) {
		setLrc(rows);
		seekLrc(0);
	}

	/**
	 * Shows the rows with the one playing at time highlighted.
	 */
	public void setLrcRows(List<LrcRow> rows, long time) {
		setLrcRows(rows);
		seekLrcToTime(time);
	}

	public void seekTo(long time, boolean isPlaying, boolean fromUser) {
		seekLrcToTime(time);
	}

	public void setLrcScalingFactor(float factor) {
		mScalingFactor = factor;
		invalidate();
	}

	public void reset() {
		setLrc(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mScalingFactor != 1.0f) {
			canvas.scale(mScalingFactor, mScalingFactor, getWidth() / 2f, getHeight() / 2f);
		}
		super.onDraw(canvas);
	}
}
