/*
 * Shows a full-screen, frameless dialog with six action cells (share, download, add-to, EQ,
 * singer, album) over a blurred copy of the player background, for one Music passed in through the
 * arguments. onAttach reads the Music and calls the listener's onCreate, and onCreateView inflates
 * the layout and wires the buttons. onActivityCreated then enables or disables buttons from the
 * Music's source and remote id, installs the background and a listener for later blurred images,
 * and starts the enter animation. A button click forwards the Music to the OnButtonClick listener
 * and dismisses. The back key or a tap on the backdrop runs a 300 ms exit animation before
 * dismissing, and isActivite guards delayed callbacks against a torn-down view.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.FastBlur;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.fragment.player.PlayerViewFragment;
import com.daldatec.music.fragment.setting.EQFragment;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DeviceInfo;

public class PlayerExpandDialog extends DialogFragment implements
		DaldatecFragmentBackground {

	private View mShareBtn = null;
	private View mDownloadBtn = null;
	private View mAddtoBtn = null;
	private View mEqBtn = null;
	private View mSingerBtn = null;
	private View mAlbumBtn = null;
	/**
	 * Host callbacks; when null, clicks only dismiss. It must be set before the dialog attaches
	 * for onCreate to fire from onAttach.
	 */
	private OnButtonClick mButtonClick = null;
	private Music mMusic = null;
	/**
	 * True from the end of onActivityCreated until onDestroyView; the 50 ms show runnable and the
	 * blur-loaded callback both check it before touching mMainView.
	 */
	private boolean isActivite = false;
	private MainActivity mMainActivity = null;
	/**
	 * Set once the exit sequence has started, so repeated back presses or backdrop taps do not
	 * restart it.
	 */
	private boolean mIsPendingLeave = false;
	/**
	 * Root view of the inflated layout, assigned in initData; every background change and
	 * show/hide animation targets it.
	 */
	private View mMainView;

	/**
	 * Duration of each cell's slide-and-fade; LEAVE_DURATION also times the dismiss in
	 * onBackPressed (300 - 10 = 290 ms).
	 */
	private final static int ENTER_DURATION = 300;
	private final static int LEAVE_DURATION = 300;

	/**
	 * Does nothing; the backdrop comes from initGetPlayerViewBg instead.
	 */
	@Override
	public void setDialogBackground() {

	}

	public interface OnButtonClick {
		public void onCreate();

		public void onShare(Music mMusic);

		public void onAddTo(Music mMusic);

		public void onDownload(Music mMusic);

		public void onRepeatMode(Music mMusic);

		public void onSinger(Music mMusic);

		public void onAlbum(Music mMusic);

		public void onDestory();
	}

	/**
	 * The Music is stored as a Serializable under "music" and read back in onAttach; a null Music
	 * is allowed and leads buttonStateFromMusic to disable the share, add-to, singer and album
	 * buttons.
	 */
	public static PlayerExpandDialog newInstance(Music music) {
		PlayerExpandDialog fragment = new PlayerExpandDialog();
		Bundle argument = new Bundle();
		argument.putSerializable("music", music);
		fragment.setArguments(argument);
		return fragment;
	}

	public void setOnButtonClickListener(OnButtonClick l) {
		mButtonClick = l;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The style must be set here, before the dialog is created, for the no-frame style to
		// apply.
		this.setCancelable(true);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.itemNoDimdialog);
		if (mButtonClick != null) {
			mButtonClick.onCreate();
		}
		mMusic = (Music) getArguments().getSerializable("music");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the onCreate call in onAttach, so the listener sees one start and one end per
		// attachment.
		if (mButtonClick != null) {
			mButtonClick.onDestory();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the window is made full screen later in setDialogSize rather
		// than by layout params.
		View view = inflater.inflate(R.layout.player_expand_layout, null);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isActivite = false;
		// Removes the blur listener so the player fragment stops calling back into this dialog
		// once its views are gone.
		mMainActivity.getPlayViewFragment().setBlurImageLoaderListener(null);
	}

	public boolean isActivite() {
		return isActivite;
	}

	private void initViews(View view) {
		mShareBtn = view.findViewById(R.id.sharebtn);
		mDownloadBtn = view.findViewById(R.id.downloadbtn);
		mAddtoBtn = view.findViewById(R.id.addtobtn);
		mEqBtn = view.findViewById(R.id.eq_btn);
		mSingerBtn = view.findViewById(R.id.singer_btn);
		mAlbumBtn = view.findViewById(R.id.album_btn);
		mEqBtn.setOnClickListener(mButtonListener);
		mShareBtn.setOnClickListener(mButtonListener);
		mAddtoBtn.setOnClickListener(mButtonListener);
		// The download button is disabled here and never gets a click listener, so it stays
		// inactive whatever buttonStateFromMusic decides.
		mDownloadBtn.setEnabled(false);
		mSingerBtn.setOnClickListener(mButtonListener);
		mAlbumBtn.setOnClickListener(mButtonListener);
		// This cast fails unless the host is a MainActivity. The add-to branch also needs the host
		// to be a RootActivity and a DaldatecActivity.
		mMainActivity = (MainActivity) getActivity();
		// When the active device reports type 1, the EQ button is disabled.
		if (mMainActivity.getActiveDevice().getDeviceType() == 1) {
			mEqBtn.setEnabled(false);
		}
	}

	private View.OnClickListener mButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Schedules ButtonEnableTask with the clicked view 500 ms later, before any branch can
			// return.
			v.postDelayed(new ButtonEnableTask(v), 500);
			switch (v.getId()) {
			case R.id.sharebtn:
				// 如果没有可分享内容则进行提示
				if (mMusic == null) {
					Toast.makeText(getActivity(),
							getString(R.string.player_str_no_song),
							Toast.LENGTH_SHORT).show();
					// Returning here skips the dismiss at the end, so the dialog stays open after
					// the toast.
					return;
				}
				if (mButtonClick != null) {
					mButtonClick.onShare(mMusic);
				}
				break;
			case R.id.addtobtn:
				// 部分来源的音乐不允许收藏
				if (mMusic == null) {
					Toast.makeText(getActivity(),
							getString(R.string.player_str_no_song),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Music from sources 2 and 5 cannot be added; the toast is shown and the dialog
				// stays open.
				if (mMusic.mSrc == 2 || mMusic.mSrc == 5) {
					Toast.makeText(getActivity(),
							getString(R.string.str_broadcast_music_collect),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A login id of zero or less sends the user to the login screen and closes the
				// dialog without calling onAddTo.
				if (((RootActivity) getActivity()).getLoginUserId() <= 0) {
					((DaldatecActivity) getActivity()).showLoginActivity();
					dismiss();
					return;
				}
				if (mButtonClick != null) {
					mButtonClick.onAddTo(mMusic);
				}
				break;
			case R.id.eq_btn:
				// EQ bypasses the listener and opens the EQ screen for the host's current device
				// directly.
				EQFragment fragment = EQFragment.getEQFragment(mMainActivity
						.getCurrentDevice());
				mMainActivity.addViewWithOutPlayBarFragment(fragment);
				break;
			case R.id.singer_btn:
				// No null check on mMusic here; the singer and album buttons are disabled by
				// buttonStateFromMusic whenever the Music is null.
				if (mButtonClick != null) {
					mButtonClick.onSinger(mMusic);
				}
				break;
			case R.id.album_btn:
				if (mButtonClick != null) {
					mButtonClick.onAlbum(mMusic);
				}
				break;
			default:
				break;
			}
			// Reached by every branch that does not return early, including unknown ids.
			dismiss();
		}
	};

	/**
	 * Runs the exit in three staggered steps: the six cells start sliding out at 0 ms, the root
	 * view's hide starts at 100 ms, and the dialog is dismissed at 290 ms, just before the 300 ms
	 * cell animation ends.
	 */
	public void onBackPressed() {
		// 使用回退动画效果
		if (!mIsPendingLeave) {
			leaveAnimation();
			getView().postDelayed(new Runnable() {
				@Override
				public void run() {
					PlayerExpandDialog.this.dismiss();
				}
			}, LEAVE_DURATION - 10);
			getView().postDelayed(new Runnable() {
				@Override
				public void run() {
					DaldatecAppUtil.animateHide(mMainView, LEAVE_DURATION);
				}
			}, 100);
			mIsPendingLeave = true;
		}
	}

	private void initData() {
		// The buttons consume their own clicks, so this fires only for taps on the backdrop;
		// disabling the root blocks a second tap.
		getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				onBackPressed();
			}
		});
		// Must be set before buttonStateFromMusic's callers continue, because initGetPlayerViewBg
		// and initDialogView both use mMainView.
		mMainView = getView();
	}

	/**
	 * 单独的退出动画
	 */
	private void leaveAnimation() {

		// Each cell slides 150 px away from the center (TranslateAnimation takes fromX, toX,
		// fromY, toY): EQ up-left, singer up, add-to up-right, share down-left, album down,
		// download down-right, while fading out.
		View eqView = getView().findViewById(R.id.eq_view);
		View singerView = getView().findViewById(R.id.singer_view);
		View addView = getView().findViewById(R.id.add_view);
		View shareView = getView().findViewById(R.id.share_view);
		View albumView = getView().findViewById(R.id.album_view);
		View downView = getView().findViewById(R.id.download_view);

		// One alpha animation is shared by all six sets; each set runs it alongside its own
		// translation.
		AlphaAnimation mAlphaStop = new AlphaAnimation(1, 0);
		mAlphaStop.setDuration(LEAVE_DURATION);

		TranslateAnimation mAlphaTrsLeftOutView = new TranslateAnimation(0,
				-150, 0, -150);
		mAlphaTrsLeftOutView.setDuration(LEAVE_DURATION);
		mAlphaTrsLeftOutView.setRepeatCount(0);

		// Passing true makes the set apply one interpolator to both child animations.
		AnimationSet mAnimationSetLeftOut = new AnimationSet(true);
		mAnimationSetLeftOut.addAnimation(mAlphaTrsLeftOutView);
		mAnimationSetLeftOut.addAnimation(mAlphaStop);
		eqView.startAnimation(mAnimationSetLeftOut);

		TranslateAnimation mAlphaTrsUpOutView = new TranslateAnimation(0, 0, 0,
				-150);
		mAlphaTrsUpOutView.setDuration(LEAVE_DURATION);
		mAlphaTrsUpOutView.setRepeatCount(0);

		AnimationSet mAnimationSetUpOut = new AnimationSet(true);
		mAnimationSetUpOut.addAnimation(mAlphaTrsUpOutView);
		mAnimationSetUpOut.addAnimation(mAlphaStop);
		singerView.startAnimation(mAnimationSetUpOut);

		TranslateAnimation mAlphaTrsRightOutView = new TranslateAnimation(0,
				150, 0, -150);
		mAlphaTrsRightOutView.setDuration(LEAVE_DURATION);
		mAlphaTrsRightOutView.setRepeatCount(0);

		AnimationSet mAnimationSetRightOut = new AnimationSet(true);
		mAnimationSetRightOut.addAnimation(mAlphaTrsRightOutView);
		mAnimationSetRightOut.addAnimation(mAlphaStop);
		addView.startAnimation(mAnimationSetRightOut);

		TranslateAnimation mAlphaTrsLeftOutView1 = new TranslateAnimation(0,
				-150, 0, 150);
		mAlphaTrsLeftOutView1.setDuration(LEAVE_DURATION);
		mAlphaTrsLeftOutView1.setRepeatCount(0);

		AnimationSet mAnimationSetLeftOut1 = new AnimationSet(true);
		mAnimationSetLeftOut1.addAnimation(mAlphaTrsLeftOutView1);
		mAnimationSetLeftOut1.addAnimation(mAlphaStop);
		shareView.startAnimation(mAnimationSetLeftOut1);

		TranslateAnimation mAlphaTrsUpOutView1 = new TranslateAnimation(0, 0,
				0, 150);
		mAlphaTrsUpOutView1.setDuration(LEAVE_DURATION);
		mAlphaTrsUpOutView1.setRepeatCount(0);

		AnimationSet mAnimationSetUpOut1 = new AnimationSet(true);
		mAnimationSetUpOut1.addAnimation(mAlphaTrsUpOutView1);
		mAnimationSetUpOut1.addAnimation(mAlphaStop);
		albumView.startAnimation(mAnimationSetUpOut1);

		TranslateAnimation mAlphaTrsRightOutView1 = new TranslateAnimation(0,
				150, 0, 150);
		mAlphaTrsRightOutView1.setDuration(LEAVE_DURATION);
		mAlphaTrsRightOutView1.setRepeatCount(0);

		AnimationSet mAnimationSetRightOut1 = new AnimationSet(true);
		mAnimationSetRightOut1.addAnimation(mAlphaTrsRightOutView1);
		mAnimationSetRightOut1.addAnimation(mAlphaStop);
		downView.startAnimation(mAnimationSetRightOut1);
	}

	/**
	 * 设置弹框大小
	 */
	private void setDialogSize() {
		// Both dimensions are set to MATCH_PARENT so the root view covers the whole screen and
		// backdrop taps reach the listener from initData.
		Window mWindow = getDialog().getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		mWindow.setAttributes(wl);
	}

	/**
	 * Share and add-to are disabled when the Music is null, its source is -3 or -2, or its source
	 * is -1 with a remote id of 0 or less. Singer and album are disabled under the same
	 * conditions, and otherwise each one individually when its text is empty. For example, a
	 * source -1 song with remote id 0 disables all five, while a song from any other source with
	 * an empty album disables only the album button.
	 */
	private void buttonStateFromMusic() {
		// 没有可分享内容时禁用分享、下载和收藏按键
		if (mMusic != null && mMusic.mSrc != -3 && mMusic.mSrc != -2) {
			if (mMusic != null && mMusic.mSrc == -1 && mMusic.mRemoteId <= 0) {
				mShareBtn.setEnabled(false);
				mDownloadBtn.setEnabled(false);
				mAddtoBtn.setEnabled(false);
			}
		} else {
			mShareBtn.setEnabled(false);
			mDownloadBtn.setEnabled(false);
			mAddtoBtn.setEnabled(false);
		}

		// 歌手和专辑判断
		if (mMusic != null && mMusic.mSrc != -2 && mMusic.mSrc != -3
				&& (mMusic.mSrc != -1 || mMusic.mRemoteId > 0)) {
			if (TextUtil.isEmpty(mMusic.mSinger)) {
				mSingerBtn.setEnabled(false);
			}
			if (TextUtil.isEmpty(mMusic.mAlbum)) {
				mAlbumBtn.setEnabled(false);
			}
		} else {
			mSingerBtn.setEnabled(false);
			mAlbumBtn.setEnabled(false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run first, because the three steps after it read mMainView.
		initData();
		// 初始化按键状态
		buttonStateFromMusic();
		// 初始化背景
		initGetPlayerViewBg();
		// 初始化UI和动画
		initDialogView();
		// Set last, so code that checks isActivite sees false until setup is finished.
		isActivite = true;
	}

	private void initDialogView() {
		// The root starts hidden and is shown 50 ms later only if the dialog is still active,
		// while the cells begin their enter animation immediately.
		mMainView.setVisibility(View.GONE);
		// 延时显示主视图
		mMainView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isActivite()) {
					PlayerExpandDialog.this.mMainView.setVisibility(View.VISIBLE);
				}
			}
		}, 50);
		enterAnimation();
		// Routes the back key to the animated exit and consumes it; other keys return false and
		// keep their default handling.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					onBackPressed();
					result = true;
				}
				return result;
			}
		});
		getDialog().setCanceledOnTouchOutside(true);
		setDialogSize();
	}

	/**
	 * 初始化得到背景
	 */
	private void initGetPlayerViewBg() {
		// 首次初始的时候，优先去找模糊后的背景
		PlayerViewFragment fragment = mMainActivity.getPlayViewFragment();
		// Starts from the player fragment's cached blurred bitmap and falls back to black when
		// none exists or it has been recycled; either way the root then fades in over 500 ms.
		Bitmap b = fragment.getBlurBackgroundBitmap();
		if (b == null || b.isRecycled()) {
			mMainView.setBackgroundColor(getResources().getColor(R.color.black));
		} else {
			// setBackground needs API 16; older devices use setBackgroundDrawable.
			if (DaldatecAppUtil.hasJellyBean()) {
				mMainView.setBackground(new BitmapDrawable(getResources(), b));
			} else {
				mMainView.setBackgroundDrawable(new BitmapDrawable(
						getResources(), b));
			}
		}
		DaldatecAppUtil.animateShow(mMainView, 500);
		// A later blurred image replaces the background and fades in again, but only while the
		// dialog is active and the bitmap is not recycled; onDestroyView clears this listener.
		fragment.setBlurImageLoaderListener(new PlayerViewFragment.BlurImageLoaderListener() {
			// 当图片加载完成之后再进行动画过渡
			@Override
			public void onBlurImageLoaderComplete(Bitmap b) {
				if (isActivite()) {
					if (!b.isRecycled()) {
						if (DaldatecAppUtil.hasJellyBean()) {
							mMainView.setBackground(new BitmapDrawable(
									getResources(), b));
						} else {
							mMainView.setBackgroundDrawable(new BitmapDrawable(
									getResources(), b));
						}
						DaldatecAppUtil.animateShow(mMainView, 500);
					}
				}

			}

			// Device value changes are ignored by this dialog.
			@Override
			public void onDeviceValueChange(DeviceInfo device, int what) {

			}
		});
	}

	/**
	 * 高斯模糊异步任务
	 */
	private class BlurBitmapTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * The task captures the activity's decor view drawing cache and the status bar height on
		 * the UI thread in onPreExecute. doInBackground then crops off the status bar rows and
		 * blurs the rest, for example a 1080x1920 snapshot with frame.top 72 becomes a 1080x1848
		 * crop starting at row 72. onPostExecute applies the result over 1000 ms if the fragment
		 * is still added.
		 */
		private View mView;
		private Activity mActivity;
		private int mStatusHeight;
		private Bitmap data;

		public BlurBitmapTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mView = mActivity.getWindow().getDecorView();
			mView.setDrawingCacheEnabled(true);
			mView.buildDrawingCache();
			Rect frame = new Rect();
			mActivity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			mStatusHeight = frame.top;
			data = mView.getDrawingCache();
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			if (data != null) {
				final Bitmap snapshot = data;
				data = Bitmap.createBitmap(snapshot, 0, mStatusHeight,
						snapshot.getWidth(), snapshot.getHeight() - mStatusHeight);
				bitmap = FastBlur.blur(mActivity, data, data.getHeight(),
						data.getWidth(), true);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The cropped copy is released on the UI thread whether or not the dialog is still
			// added.
			if (data != null && !data.isRecycled()) {
				data.recycle();
				data = null;
			}

			if (isAdded()) {
				// A cancelled task discards its result, so the background is left unchanged.
				if (isCancelled()) {
					result = null;
				}
				if (result != null) {
					if (DaldatecAppUtil.hasJellyBean()) {
						mMainView.setBackground(new BitmapDrawable(mActivity
								.getResources(), result));
					} else {
						mMainView
								.setBackgroundDrawable(new BitmapDrawable(
										mActivity.getResources(), result));
					}
					DaldatecAppUtil.animateShow(mMainView, 1000);
					mView.destroyDrawingCache();
				}
			}

		}
	}

	private void enterAnimation() {

		// Mirrors leaveAnimation: each cell starts 150 px out in the same direction it later
		// leaves toward, then slides to its place while fading in over 300 ms.
		View eqView = getView().findViewById(R.id.eq_view);
		View singerView = getView().findViewById(R.id.singer_view);
		View addView = getView().findViewById(R.id.add_view);
		View shareView = getView().findViewById(R.id.share_view);
		View albumView = getView().findViewById(R.id.album_view);
		View downView = getView().findViewById(R.id.download_view);

		AlphaAnimation mAlphaStart = new AlphaAnimation(0, 1);
		mAlphaStart.setDuration(ENTER_DURATION);

		TranslateAnimation mAlphaTrsLeftInView = new TranslateAnimation(-150,
				0, -150, 0);
		mAlphaTrsLeftInView.setDuration(ENTER_DURATION);
		mAlphaTrsLeftInView.setRepeatCount(0);

		AnimationSet mAnimationSetLeftIn = new AnimationSet(true);
		mAnimationSetLeftIn.addAnimation(mAlphaTrsLeftInView);
		mAnimationSetLeftIn.addAnimation(mAlphaStart);
		eqView.startAnimation(mAnimationSetLeftIn);

		TranslateAnimation mAlphaTrsUpInView = new TranslateAnimation(0, 0,
				-150, 0);
		mAlphaTrsUpInView.setDuration(ENTER_DURATION);
		mAlphaTrsUpInView.setRepeatCount(0);

		AnimationSet mAnimationSetUpIn = new AnimationSet(true);
		mAnimationSetUpIn.addAnimation(mAlphaTrsUpInView);
		mAnimationSetUpIn.addAnimation(mAlphaStart);
		singerView.startAnimation(mAnimationSetUpIn);

		TranslateAnimation mAlphaTrsRightInView = new TranslateAnimation(150, 0,
				-150, 0);
		mAlphaTrsRightInView.setDuration(ENTER_DURATION);
		mAlphaTrsRightInView.setRepeatCount(0);

		AnimationSet mAnimationSetRightIn = new AnimationSet(true);
		mAnimationSetRightIn.addAnimation(mAlphaTrsRightInView);
		mAnimationSetRightIn.addAnimation(mAlphaStart);
		addView.startAnimation(mAnimationSetRightIn);

		TranslateAnimation mAlphaTrsLeftInView1 = new TranslateAnimation(-150,
				0, 150, 0);
		mAlphaTrsLeftInView1.setDuration(ENTER_DURATION);
		mAlphaTrsLeftInView1.setRepeatCount(0);

		AnimationSet mAnimationSetLeftIn1 = new AnimationSet(true);
		mAnimationSetLeftIn1.addAnimation(mAlphaTrsLeftInView1);
		mAnimationSetLeftIn1.addAnimation(mAlphaStart);
		shareView.startAnimation(mAnimationSetLeftIn1);

		TranslateAnimation mAlphaTrsUpInView1 = new TranslateAnimation(0, 0,
				150, 0);
		mAlphaTrsUpInView1.setDuration(ENTER_DURATION);
		mAlphaTrsUpInView1.setRepeatCount(0);

		AnimationSet mAnimationSetUpIn1 = new AnimationSet(true);
		mAnimationSetUpIn1.addAnimation(mAlphaTrsUpInView1);
		mAnimationSetUpIn1.addAnimation(mAlphaStart);
		albumView.startAnimation(mAnimationSetUpIn1);

		TranslateAnimation mAlphaTrsRightInView1 = new TranslateAnimation(150,
				0, 150, 0);
		mAlphaTrsRightInView1.setDuration(ENTER_DURATION);
		mAlphaTrsRightInView1.setRepeatCount(0);

		AnimationSet mAnimationSetRightIn1 = new AnimationSet(true);
		mAnimationSetRightIn1.addAnimation(mAlphaTrsRightInView1);
		mAnimationSetRightIn1.addAnimation(mAlphaStart);
		downView.startAnimation(mAnimationSetRightIn1);
	}

}
