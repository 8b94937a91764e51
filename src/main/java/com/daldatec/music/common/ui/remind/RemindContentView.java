/*
 * Builds a two-column grid of four reminder tiles in code and sizes them from the view's measured
 * width. initView inflates the tiles and gives them ids 1 to 4 so RelativeLayout rules can place
 * the message and device tiles below the hot and love tiles. It also fills each count label with a
 * zero plus a resource suffix. On the first onMeasure, onLayoutChild gives both columns the same
 * width and alternates short and tall tiles, so the two columns end at equal heights. Callers
 * reach the tiles through the getters and update the counts and the new-message icon through the
 * setters.
 */
package com.daldatec.music.common.ui.remind;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;

public class RemindContentView extends RelativeLayout {

    private View mHotModleView;//最火爆的view

    private View mLoveModelView;//最受欢迎的view

    private View mMessageModelView;//消息视图

    private View mDeviceModelView;//其它设备

    private TextView mHotNumberView;

    private TextView mLoveNumberView;

    private TextView mMessageNumberView;

    /**
     * Fixed ids given to the tiles in initView; the message and device params use them in BELOW
     * rules to stack under the top row.
     */
    private final static int HOTVIEWID = 1;

    private final static int LOVEVIEWID = 2;

    private final static int MESSAGEVIEWID = 3;

    private final static int DEVICEVIEWID = 4;


    /**
     * Count suffixes loaded from string resources in initView; the set*Number methods append them
     * after the number.
     */
    private String OPEN_CHAR = null;

    private String NUMBER_CHAR = null;

    private String UNREAD_CHAR = null;

    private View mNewMessageIcon = null;

    /**
     * Gap in pixels between the two columns and between the two rows, read from a dimension
     * resource.
     */
    private int mDivider = 0;

    public RemindContentView(Context context) {
        super(context);
        initView();
    }

    public RemindContentView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    public RemindContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public View getHotView() {
        return mHotModleView;
    }

    public View getLoveView() {
        return mLoveModelView;
    }

    public View getMessageView() {
        return mMessageModelView;
    }

    public View getDeviceView() {
        return mDeviceModelView;
    }

    public void setHotNumber(int number) {
        StringBuilder sb = new StringBuilder();
        // Example: number 5 shows "5" followed by the remind_has_open text; the number is neither
        // formatted nor clamped.
        sb.append(number).append(OPEN_CHAR);
        mHotNumberView.setText(sb.toString());
    }

    public void setLoveNumber(int number) {
        StringBuilder sb = new StringBuilder();
        sb.append(number).append(NUMBER_CHAR);
        mLoveNumberView.setText(sb.toString());
    }

    public void setMessageNumber(int number) {
        StringBuilder sb = new StringBuilder();
        sb.append(number).append(UNREAD_CHAR);
        mMessageNumberView.setText(sb.toString());
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE; the icon starts
     * INVISIBLE.
     */
    public void setMessageIconVisibility(int visibility){
        mNewMessageIcon.setVisibility(visibility);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so that getMeasuredWidth and getMeasuredHeight hold the
        // values from this pass.
        onLayoutChild(getMeasuredWidth(),getMeasuredHeight());
    }

    private void initView() {
        mDivider = (int) getResources().getDimension(R.dimen.remind_view_divider);
        RelativeLayout.LayoutParams mParamsHot = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mParamsHot.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mParamsHot.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Each tile is inflated without a parent and attached with params built here, so its
        // placement comes from these rules rather than from the root of the tile's XML.
        mHotModleView = View.inflate(getContext(), R.layout.remind_main_sub_hot_layout,null);
        mHotModleView.setId(HOTVIEWID);
        addView(mHotModleView, mParamsHot);

        RelativeLayout.LayoutParams mParamsLove = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mParamsLove.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mParamsLove.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLoveModelView = View.inflate(getContext(), R.layout.remind_main_sub_love_layout,null);
        mLoveModelView.setId(LOVEVIEWID);
        addView(mLoveModelView,mParamsLove);

        RelativeLayout.LayoutParams mParamsMes = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mParamsMes.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The BELOW rule reads mHotModleView's id, so setId must run on that tile before this
        // line.
        mParamsMes.addRule(RelativeLayout.BELOW, mHotModleView.getId());
        mParamsMes.topMargin = mDivider;
        mMessageModelView = View.inflate(getContext(), R.layout.remind_main_sub_message_layout,null);
        mMessageModelView.setId(MESSAGEVIEWID);
        addView(mMessageModelView,mParamsMes);

        RelativeLayout.LayoutParams mParamsDevice = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mParamsDevice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mParamsDevice.addRule(RelativeLayout.BELOW, mLoveModelView.getId());
        mParamsDevice.topMargin = mDivider;
        mDeviceModelView = View.inflate(getContext(), R.layout.remind_main_sub_otherdevice_layout,null);
        mDeviceModelView.setId(DEVICEVIEWID);
        addView(mDeviceModelView,mParamsDevice);

        // All three tiles reuse the same label id, but each lookup is scoped to its own tile, so
        // the labels stay distinct; the device tile has no count label.
        mHotNumberView = (TextView) mHotModleView.findViewById(R.id.remind_sub_number_text);
        mLoveNumberView = (TextView) mLoveModelView.findViewById(R.id.remind_sub_number_text);
        mMessageNumberView = (TextView) mMessageModelView.findViewById(R.id.remind_sub_number_text);
        mNewMessageIcon = mMessageModelView.findViewById(R.id.iv_red_new);
        OPEN_CHAR = getContext().getString(R.string.remind_has_open);
        NUMBER_CHAR = getContext().getString(R.string.remind_number);
        UNREAD_CHAR = getContext().getString(R.string.remind_not_read);
        mHotNumberView.setText("0" + OPEN_CHAR);
        mLoveNumberView.setText("0" + NUMBER_CHAR);
        mMessageNumberView.setText("0" + UNREAD_CHAR);
        //设置提醒图标
        mNewMessageIcon.setVisibility(INVISIBLE);
    }

    /**
     * Latches after the first sizing, so later measure passes, even at a new width, keep the sizes
     * computed the first time.
     */
    private boolean mIsMeasure = false;
    private void onLayoutChild(int maxWidth,int height){
        if(mIsMeasure==true)
            return;

        Log.e(getClass().getSimpleName(),"onLayoutChild width:"+maxWidth+"height:"+height);

        // The column width subtracts the horizontal padding and one divider, then halves. Example:
        // 720 px wide with no padding and a 20 px divider gives 350, a small height of 303 and a
        // big height of 443, so each column totals 303 + 20 + 443 = 766 px.
        int width = (maxWidth-(getPaddingLeft()+getPaddingRight()+mDivider))/2;
        int height_small = (int) (13 / 15.0 * width);
        int height_big = (int) (19 / 15.0 * width);
        // The left column is short over tall and the right column tall over short, which matches
        // the BELOW rules set in initView.
        mHotModleView.getLayoutParams().width =width;
        mHotModleView.getLayoutParams().height =height_small;

        mLoveModelView.getLayoutParams().width = width;
        mLoveModelView.getLayoutParams().height =height_big;

        mMessageModelView.getLayoutParams().width =width;
        mMessageModelView.getLayoutParams().height =height_big;

        mDeviceModelView.getLayoutParams().width =width;
        mDeviceModelView.getLayoutParams().height =height_small;
        mIsMeasure = true;

    }
}
