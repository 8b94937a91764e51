/*
 * Pull-to-refresh header that turns pull distance into a circular progress value and, once
 * refreshing, spins a view and changes the hint text. onPull fills the ring up to a 0.90 cap, and
 * onPullToRefresh and onReleaseToRefresh change only the hint. onRefreshing hides the arrow, holds
 * the ring at the cap and starts an endless rotation, while onReset stops the rotation, empties
 * the ring and restores the pull hint. Views are looked up once in init, and setLoadingText
 * replaces the default refreshing text.
 */
package com.daldatec.music.common.ui.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.HoloCircularProgressBar;

/**
 * 带动画
 *
 */
public class TFRotateLoadingLayout extends TFLoadingLayout {

    /**
     *  旋转效果所使用的Interpolator
     */
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    /**
     * 旋转效果动画持续时间
     */
    static final int ROTATION_ANIMATION_DURATION = 1800;
    
    private ImageView mArrowImageView;

    private RelativeLayout mHeaderContainer;
    private Animation mRotateAnimation;
    private View mRotateView;
    private CharSequence mLoadingText;
    private TextView mHintTextView; // 提示文字
    private HoloCircularProgressBar mCircleView;
    /**
     * Upper bound for ring progress, shared by onPull and onRefreshing so the refreshing ring
     * matches a fully pulled one.
     */
    private static float MAX_VALUE = 0.90f;

    public TFRotateLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public TFRotateLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The lookups need the inflated header to be present once super(...) returns; a missing id
     * would leave a field null and fail at setMarkerEnabled or in a later state hook.
     */
    private void init(Context context) {
        mHeaderContainer = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
        mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
        mRotateView = findViewById(R.id.pull_to_refresh_view);
        mCircleView = (HoloCircularProgressBar)findViewById(R.id.pull_to_refresh_header_circle_bar);
        mCircleView.setMarkerEnabled(false);
        

        // Load the rotation animation in code rather than through XML
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f);
        // Two full turns around the view's centre in each 1800 ms cycle, restarted forever, which
        // is about 400 degrees per second; it keeps running until onReset clears it.
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }


    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied here.
        return LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_customer_header, null);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setLoadingText(CharSequence loading) {
        mLoadingText = loading;
        mHintTextView.setText(mLoadingText);
    }

    @Override
    public int getContentSize() {
        // The 60 dp fallback applies only when the container was not found, for example 120 px at
        // density 2.0; before the first layout pass getHeight() itself can still return 0.
        if (null != mHeaderContainer) {
            return mHeaderContainer.getHeight();
        }

        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onStateChanged(State curState, State oldState) {
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        mArrowImageView.setVisibility(View.VISIBLE);
        mRotateView.clearAnimation();
        mCircleView.setProgress(0);
        mHintTextView.setText(R.string.tip_pull_to_refresh_down);
    }

    @Override
    protected void onPullToRefresh() {
        mHintTextView.setText(R.string.tip_pull_to_refresh_down);
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintTextView.setText(R.string.tip_pull_to_refresh_release);
    }

    @Override
    protected void onRefreshing() {
        // INVISIBLE rather than GONE keeps the arrow's space in the layout while the spinner runs.
        mArrowImageView.setVisibility(View.INVISIBLE);
        mCircleView.setProgress(MAX_VALUE);
        mRotateView.startAnimation(mRotateAnimation);
        // mLoadingText stays null until setLoadingText is called, and in that case the default
        // loading string is shown.
        if (mLoadingText != null) {
            mHintTextView.setText(mLoadingText);
        }else{
            mHintTextView.setText(R.string.tip_listview_more_loading);
        }
    }

    @Override
    public void onPull(float scale) {
       // Example: scale 1.3 gives 0.90 and scale 0.4 gives 0.4; values below zero pass through
       // unchanged.
       float progress = scale>MAX_VALUE?MAX_VALUE:scale;
       mCircleView.setProgress(progress);
    }

}
