/*
 * A player panel that wraps a seek bar and the current and total time labels, and turns seek-bar
 * drags into track positions through the attached DaldatecActivity's duration. The child views are
 * looked up in onFinishInflate, so this view must be inflated from XML containing those ids.
 * setActivity must come before setPositionSeekBarListener, which throws otherwise. On each layout
 * change, the position bar is placed and sized against the album background's bottom edge and
 * width.
 */
package com.daldatec.music.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.utils.MusicUtils;
import com.daldatec.util.LogUtil;

public class PlayerMainView extends RelativeLayout {

	// seekbar拖动监听
	private OnPositionSeekBarChangeListener mPositionSeekBarListener;
	// activityReference
	private DaldatecActivity mActivity;
    //seekbar
	private SeekBar mPositionProgress;

	private TextView mCurrentTime;
	private TextView mTotalTime;
	//拖动相关对象
	private TextView mTimeTopView;
	private int mPositionTouchX;
	private final int SEEKBAR_PADDING = 30;
	private final int SHOW_DURATION = 800;
	private int mTextWidth = 0;

	// seekbarlistener
	private SeekBar.OnSeekBarChangeListener mPositionSeekListener = new SeekBar.OnSeekBarChangeListener() {

		private int mProgress = 0;
		private long mLastSeekEventTime = 0;

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			if (mPositionSeekBarListener != null) {
				mPositionSeekBarListener.onStartTrackingTouch(bar);
			}
		}

		// 滑动时的方法
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (mPositionSeekBarListener == null) {
				return;
			}

			// Only user drags update the label; programmatic setPositionBarProgress calls are
			// ignored here.
			if (!fromuser) {
				return;
			}
			// 注意这里是拖动的意思
			if (mActivity != null) {
				// mProgress is stored on every event, even when the label update below is
				// throttled, so onStopTrackingTouch always uses the last dragged value.
				mProgress = progress;
				long now = SystemClock.elapsedRealtime();
				// The time label is redrawn at most once every 50 ms of elapsed realtime, so a
				// fast drag does not reformat the text on every event.
				if ((now - mLastSeekEventTime) > 50) {
					mLastSeekEventTime = now;
					long position = mActivity.getDuration() * progress / 1000;
					// The position is divided by 1000 again before formatting; from the example
					// above, 50000 is passed on as 50.
					String time = MusicUtils.makeTimeString(getContext(),
							position / 1000);
					setCurrentTimeText(time);
				}
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if (mPositionSeekBarListener != null && mActivity != null) {
				long positioin = mActivity.getDuration() * mProgress / 1000;
				// The floating time label is hidden before the listener is told the final
				// position.
				topTextViewHide();
				mPositionSeekBarListener.onStopTrackingTouch(bar, positioin);
			}
		}

	};

	public PlayerMainView(Context context) {
		super(context);
	}

	public PlayerMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPositionSeekBarListener(OnPositionSeekBarChangeListener listener) {
		if (mActivity == null) {
			throw new IllegalArgumentException("Please Put DaldatecActivity");
		} else {
			mPositionSeekBarListener = listener;
		}
	}

	public void setActivity(DaldatecActivity activity) {
		mActivity = activity;
	}
    
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		initPositionView(changed);
	}

	private void initView() {
		mPositionProgress = (SeekBar) findViewById(R.id.positionseekbar);
		// Fixes the range that the position formula in mPositionSeekListener relies on.
		mPositionProgress.setMax(1000);
		mPositionProgress.setOnSeekBarChangeListener(mPositionSeekListener);
		mCurrentTime = (TextView) findViewById(R.id.currenttime);
		mTotalTime = (TextView) findViewById(R.id.totaltime);
		// The touch listener only records the x coordinate and returns false, so the seek bar
		// still handles the drag itself.
		mPositionProgress.setOnTouchListener(mTouchListner);
		mTimeTopView = (TextView) findViewById(R.id.toptimeview);
		mTimeTopView.setVisibility(View.GONE);
	}

	public void setCurrentTimeText(CharSequence text) {
		mCurrentTime.setText(text);
	}

	public void setTotalTimeText(CharSequence text) {
		mTotalTime.setText(text);
	}

	public void setPositionBarProgress(int progress) {
		mPositionProgress.setProgress(progress);
	}

	/**
	 * Runs only when the layout actually changed, so that it reads the album background's laid-out
	 * bottom and width.
	 */
	private void initPositionView(boolean changed) {
		
		if(changed){
			View albumViewArea=findViewById(R.id.albumviewarea);
			//获取ImageView的Bottom
			View album_bg =findViewById(R.id.albumviewbg);
			int bottom=album_bg.getBottom();
			int albumWidth=album_bg.getWidth();
			
			View position_view=findViewById(R.id.player_position_view);
			View seekBar = position_view.findViewById(R.id.positionseekbar);
			View currentTime=position_view.findViewById(R.id.currenttime);	
			View totalTime=position_view.findViewById(R.id.totaltime);
			//设置start_end
			LayoutParams crrentParams=(LayoutParams) currentTime.getLayoutParams();
			LayoutParams totalParams=(LayoutParams) totalTime.getLayoutParams();
			// The 30 px margins on the time labels match the seek bar's side padding set below, so
			// the labels line up with the ends of the track.
			crrentParams.leftMargin=SEEKBAR_PADDING;
			totalParams.rightMargin=SEEKBAR_PADDING;
			//获取Seakbar的高度
			int TimeBarHeight = seekBar.getHeight();
			LayoutParams params = (LayoutParams) position_view.getLayoutParams();
			// The top margin is the album bottom minus half the seek bar height, so the bar is
			// centred on that edge; the width is the album width plus 30 on each side, so an album
			// width of 600 gives 660.
			params.topMargin = bottom - TimeBarHeight/2;
			params.width = albumWidth + SEEKBAR_PADDING*2;
			LayoutParams topTimeparams=(LayoutParams) mTimeTopView.getLayoutParams();
			// The floating time label sits one seek bar height plus 30 px above the album bottom.
			topTimeparams.topMargin=bottom - TimeBarHeight - SEEKBAR_PADDING;
			seekBar.setPadding(SEEKBAR_PADDING, 0, SEEKBAR_PADDING, 0);
			
			LogUtil.d(".................Bottom.........."+bottom);
			// Half of the current-time label's width; setTopTextView subtracts it from x so the
			// floating label is centred on the touch point.
			mTextWidth=mCurrentTime.getWidth()/2+0;
		}
	}
	
	private OnTouchListener mTouchListner=new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		    mPositionTouchX=(int) event.getX();
			return false;
		}

	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
        
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		if(msg.what==0){
			topTextViewHide();
		}else if(msg.what==1){
			topTextViewShow();
		}
			
	}

	};
	
	private void topTextViewShow(){
		// Visibility is only changed when it differs from the current state.
		if (mTimeTopView.getVisibility() != View.VISIBLE) {
			mTimeTopView.setVisibility(View.VISIBLE);
		}
	};
	
	private void topTextViewHide(){
		if (mTimeTopView.getVisibility() == View.VISIBLE) {
			mTimeTopView.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Shows the floating label, sets its text and centres it horizontally on x, using mTextWidth.
	 */
	private void setTopTextView(CharSequence text,int x){
		topTextViewShow();
		mTimeTopView.setText(text);
		mTimeTopView.setX(x-mTextWidth);
	}
	
	public interface OnPositionSeekBarChangeListener {
		public void onStartTrackingTouch(SeekBar bar);
		public void onStopTrackingTouch(SeekBar bar, long positioin);
	}

}
