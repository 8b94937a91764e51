package com.daldatec.music.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;

import java.util.ArrayList;
import java.util.List;

/** The user's fingers on the player's views, and the texts a view draws itself. */
final class Screens {

	private Screens() {
	}

	/** A tap on a view, as a finger down and up in its middle. */
	static void tap(View v) {
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f);
	}

	/** A swipe to the left on the player bar's picture, which skips to the next song. */
	static void swipeToNext(MainActivity main) {
		View picture = main.getPlayViewFragment().getView().findViewById(R.id.fl_play_animation);
		touch(picture, 100 * main.getResources().getDisplayMetrics().density, picture.getHeight() / 2f, 0);
	}

	/** A finger put on a seek bar and drawn to the given fraction of its track. */
	static void drag(SeekBar bar, float fraction) {
		float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getPaddingLeft() + track * fraction);
	}

	/** A finger put down on a view at x, moved to toX and lifted. */
	private static void touch(View v, float x, float y, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/** The texts a view draws on the screen itself (as the lyric view does), in drawing order. */
	static List<String> drawnTexts(View v) {
		final List<String> out = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.add(text);
			}

			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				out.add(text.subSequence(start, end).toString());
			}
		};
		v.draw(canvas);
		return out;
	}
}
