/*
 * Volume meter made of a horizontal ProgressBar with an arrow image laid over it, both filling the
 * view. The arrow orientation comes from the arrowtype attribute or from setArrowOrientation and
 * picks a matching pair of left or right drawables for the image and the bar. initAttrs runs
 * before initView so that the first drawables follow the attribute. setMaxVaule and
 * setCurrentValue pass their values straight to the bar.
 */
package com.daldatec.music.common.ui.remind;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daldatec.music.R;

public class RemindMicVolumeView extends RelativeLayout {

    private ProgressBar mProgressView = null;  //进度条

    private ImageView mViewUpView = null;     //点缀的视图

    public static final int LEFT_ARROW = 1;   //箭头向左

    public static final int RIGHT_ARROW = 2;   //箭头向右

    /**
     * Views built in code start with LEFT_ARROW; from XML, the arrowtype attribute defaults to
     * RIGHT_ARROW.
     */
    private int mArrowOrientation = LEFT_ARROW;

    private int mMaxValue = 100;

    private int mCurrValue = 0;

    public RemindMicVolumeView(Context context) {
        super(context);
        initView();
    }

    public RemindMicVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();
    }

    public RemindMicVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Any value other than LEFT_ARROW selects the right-hand drawables; the change is applied at
     * once through onViewArrowChanged.
     */
    public void setArrowOrientation(int orientation) {
        mArrowOrientation = orientation;
        onViewArrowChanged();
    }

    public void setMaxVaule(int value) {
        mMaxValue = value;
        // Keeps mMaxValue in step with the bar, whose progress ProgressBar keeps within the range
        // 0 to max.
        mProgressView.setMax(value);
    }

    public void setCurrentValue(int value) {
        mCurrValue = value;
        // Example: with max 100, a value of 150 shows a full bar and -5 an empty one, because
        // ProgressBar clamps into its range; mCurrValue keeps the unclamped value.
        mProgressView.setProgress(value);
    }

    private void onViewArrowChanged() {
        if (mArrowOrientation == LEFT_ARROW) {
            //设置点缀图标
            mViewUpView.setBackgroundResource(R.drawable.remind_mic_left);
            mProgressView.setProgressDrawable(getResources().getDrawable(R.drawable.remind_mic_position_left));
        }
        else {
            mViewUpView.setBackgroundResource(R.drawable.remind_mic_right);
            mProgressView.setProgressDrawable(getResources().getDrawable(R.drawable.remind_mic_position_right));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initAttrs(AttributeSet attrs) {
        // If arrowtype is absent the orientation is RIGHT_ARROW; after recycle the TypedArray must
        // not be used again.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RemindMicVolumeView);
        mArrowOrientation = typedArray.getInt(R.styleable.RemindMicVolumeView_arrowtype, RIGHT_ARROW);
        typedArray.recycle();
    }

    private void initView() {
        //创建进度条
        mProgressView = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressView.setMax(mMaxValue);
        RelativeLayout.LayoutParams mProgressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Repeats the choice made in onViewArrowChanged, which cannot be called here because
        // mViewUpView does not exist yet.
        if (mArrowOrientation == LEFT_ARROW) {
            mProgressView.setProgressDrawable(getResources().getDrawable(R.drawable.remind_mic_position_left));
        }else{
            mProgressView.setProgressDrawable(getResources().getDrawable(R.drawable.remind_mic_position_right));
        }
        addView(mProgressView, mProgressParams);

        //创建箭头图标
        RelativeLayout.LayoutParams mParamUpView = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mViewUpView = new ImageView(getContext());
        if (mArrowOrientation == LEFT_ARROW) {
            mViewUpView.setBackgroundResource(R.drawable.remind_mic_left);
        }else{
            mViewUpView.setBackgroundResource(R.drawable.remind_mic_right);
        }
        // Added after the bar, so RelativeLayout draws the arrow on top of it; both children match
        // the parent and overlap fully.
        addView(mViewUpView, mParamUpView);

    }
}
