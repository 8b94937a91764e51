package com.daldatec.music.model;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a view into swipes and taps. A touch that moves less than MIN_MOVE_DP is a tap
 * (onSingleClick); a longer one is a swipe in the direction it moved most (moveDirection with
 * MOVE_UP, MOVE_DOWN, MOVE_LEFT or MOVE_RIGHT).
 */
public abstract class MoveListerner implements View.OnTouchListener {

	public static final int MOVE_UP = 0;
	public static final int MOVE_DOWN = 1;
	public static final int MOVE_LEFT = 2;
	public static final int MOVE_RIGHT = 3;

	/** Shortest move, in dp, that counts as a swipe. */
	private static final int MIN_MOVE_DP = 30;

	private final float mMinMove;
	private float mDownX;
	private float mDownY;
	private boolean mIsDown = false;

	public MoveListerner(Activity context) {
		mMinMove = MIN_MOVE_DP * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Called once for each swipe that ends on the view.
	 */
	public abstract void moveDirection(View v, int direction);

	/**
	 * Called for each tap.
	 */
	public abstract void onSingleClick();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			mIsDown = true;
			break;
		case MotionEvent.ACTION_UP:
			if (mIsDown) {
				mIsDown = false;
				float dx = event.getRawX() - mDownX;
				float dy = event.getRawY() - mDownY;
				if (Math.abs(dx) < mMinMove && Math.abs(dy) < mMinMove) {
					onSingleClick();
				} else if (Math.abs(dx) >= Math.abs(dy)) {
					moveDirection(v, dx < 0 ? MOVE_LEFT : MOVE_RIGHT);
				} else {
					moveDirection(v, dy < 0 ? MOVE_UP : MOVE_DOWN);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsDown = false;
			break;
		}
		return true;
	}
}
