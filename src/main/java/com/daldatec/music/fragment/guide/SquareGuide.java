/*
 * Plays a looping gesture demo on an overlay: a picture slides right and down, shrinks into a
 * bottom bar, then reappears centred with a finger hint before sliding again. Sizes are scaled
 * from a 720-pixel-wide design to the current screen width. Positions can only be read once layout
 * has run, so a pre-draw listener measures the bar and the picture once, places the arrow and the
 * picture, and starts the cycle. The end callbacks of the two animations post messages to the
 * handler, which makes each step's layout change and starts the next animation.
 */
package com.daldatec.music.fragment.guide;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.fragment.base.DaldatecFragment;

public class SquareGuide extends DaldatecFragment {

	private static final int SHOWFINGER = 2;
	private static final int TRANSLATEANIMSTART = 1;
	private static final int SCALEANIMSTART = 3;
	private static final int SHOWSELECTIMAGE = 4;
	private static final int LASTDEVICEUPDATE = 5;
	private int moveHeight, maxHeight, arrowTop, bottomH, picW, picH;
	private View arrow, bottom, finger;
	private View pic;
	private ScaleAnimation scaleAnimation;
	private TranslateAnimation alphaAnimation;
	private boolean hasMeasured;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.square_guide, null);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initGuide();
	}

	private void initGuide() {
		arrowTop = (int) getResources().getDimension(R.dimen.arrowtop);
		int bottomW = DaldatecMusicApplication.screenWidth;
		// Each size is the screen width times its share of the 720 design width; e.g. a 1080-pixel
		// screen gives bottomH 232, picW 331, picH 423, fingerW 109 and fingerH 153.
		bottomH = (int) (bottomW * 155.0 / 720.0);
		picW = (int) (bottomW * 221.0 / 720.0);
		picH = (int) (bottomW * 282.0 / 720.0);
		int fingerW = (int) (bottomW * 73.0 / 720.0);
		int fingerH = (int) (bottomW * 102.0 / 720.0);
		arrow = getView().findViewById(R.id.rl_arrow);
		bottom = getView().findViewById(R.id.bottom);
		pic = getView().findViewById(R.id.pic);

		finger = getView().findViewById(R.id.finger);

		DaldatecAppUtil.setView(bottom, bottomW, bottomH);
		DaldatecAppUtil.setView(pic, picW, picH);
		DaldatecAppUtil.setView(finger, fingerW, fingerH);
		getView().findViewById(R.id.ikown).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		initAnim();
	}

	private void initAnim() {

		ViewTreeObserver vto = bottom.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The listener stays registered and fires before every draw, so this flag limits
				// measuring to the first pass; returning true lets each draw go ahead.
				if (!hasMeasured) {
					int statusBarHeight = 0;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						Rect frame = new Rect();
						getActivity().getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(frame);
						statusBarHeight = frame.top;
					}
					int[] tlocation = new int[2];
					bottom.getLocationInWindow(tlocation);
					// The target line is the bar's top plus 40 percent of its height; maxHeight
					// moves it up by picH and, below KitKat, by the status bar height.
					int mHeight = (int) (tlocation[1] + bottomH * 0.4);
					int[] pictlocation = new int[2];
					pic.getLocationInWindow(pictlocation);
					// moveHeight holds the picture's x position in the window, which the scale
					// step later adds to the left margin.
					moveHeight = pictlocation[0];
					maxHeight = mHeight - picH - statusBarHeight;
					RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrow
							.getLayoutParams();
					arrowParams.setMargins(0, maxHeight - arrowTop - picH / 2, 0, 0);
					arrow.requestLayout();
					arrow.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) pic
							.getLayoutParams();
					picParams.setMargins(0, maxHeight - picH / 2, 0, 0);
					pic.requestLayout();
					pic.setVisibility(View.VISIBLE);
					finger.setVisibility(View.VISIBLE);
					hasMeasured = true;

					// Moves the picture a quarter of the screen width right and half its height
					// down; fill-after keeps it at the end point until the scale step lays it out
					// again.
					alphaAnimation = new TranslateAnimation(0,
							DaldatecMusicApplication.screenWidth / 4f, 0,
							picH / 2);
					alphaAnimation.setDuration(1500);
					alphaAnimation.setRepeatMode(Animation.RESTART);
					alphaAnimation.setFillAfter(true);
					alphaAnimation
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									handler.sendEmptyMessage(SCALEANIMSTART);

								}
							});
					handler.sendEmptyMessage(TRANSLATEANIMSTART);

				}

				return true;
			}
		});
		// Shrinks the picture to nothing toward the middle of its bottom edge, so it appears to
		// drop into the bar.
		scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1);
		scaleAnimation.setDuration(1500);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Re-centres the picture first, then waits 300 ms before sliding again so the
				// finger hint shows in between; this closes the loop, so the demo repeats.
				handler.sendEmptyMessage(SHOWFINGER);
				handler.sendMessageDelayed(
						handler.obtainMessage(TRANSLATEANIMSTART), 300);

			}
		});

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRANSLATEANIMSTART:
				finger.setVisibility(View.GONE);
				pic.startAnimation(alphaAnimation);
				break;
			case SHOWFINGER:
				RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) pic
						.getLayoutParams();
				picParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				picParams.setMargins(0, maxHeight - picH / 2, 0, 0);
				pic.requestLayout();
				bottom.setBackgroundResource(R.drawable.pindao);
				finger.setVisibility(View.VISIBLE);
				break;
			case SCALEANIMSTART:
				bottom.setBackgroundResource(R.drawable.pindao_1);
				RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) pic
						.getLayoutParams();
				// Clearing the centre rule and adding the quarter-width shift plus moveHeight to
				// the left margin puts the picture where the slide ended, so the scale starts from
				// that spot.
				bgLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				bgLp.setMargins((int) (DaldatecMusicApplication.screenWidth / 4f)
						+ moveHeight, maxHeight, 0, 0);
				pic.requestLayout();
				pic.startAnimation(scaleAnimation);
				break;
			default:
				break;
			}
		}
	};
}
