/*
 * Draws lyric rows itself, centred, with the highlighted row kept at the view's vertical middle.
 * In normal mode a row change slides the lyrics up over MAXTIMESTEP redraws posted 100 ms apart by
 * the handler. Dragging switches to seek mode, moves the rows with the finger and highlights
 * whichever row crosses the middle. Lifting the finger reports that row to the listener.
 * seekLrcToTime maps a play time to a row and calls seekLrc, so callers need only push the current
 * time.
 */
package com.daldatec.music.common.ui.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daldatec.music.R;

import java.util.List;

public class LrcViewOld extends TextView implements ILrcViewOld
{
	public static final int DISPLAY_MODE_SEEK = 1;
	public static final int DISPLAY_MODE_NORMAL = 0;
	private int mMinSeekFiredOffset = 10;
	
	private int mHighlightRowColor = Color.GREEN;
	private int mNormalRowColor = Color.WHITE;
	private int mSeekLineColor = Color.CYAN;
	private int mSeekLineTextColor = Color.CYAN;
	private float mLrcFontSize = 23;
	private float mLrcHighlightSize = 25;
	private int mSeekLineTextSize = 15;
	

	/**
	 * Index of the row drawn at the middle in the highlight paint.
	 */
	private int mHighlightRow = 0;
	
	/**
	 * Last row passed to seekLrc; lets seekLrc tell a new row, which animates, from the same one,
	 * which only redraws.
	 */
	private int mPreHighlightRow = 0;

	
	/**
	 * Set in onDraw and read in onTouchEvent, so row picking during a drag uses the height from
	 * the latest draw.
	 */
	private float mMiddleY;
	private float mPaddingY = mLrcFontSize;
	private int mSeekLinePaddingX = 0;
	private float mTouchStartY;
	private int mDisplayMode = DISPLAY_MODE_NORMAL;

	private Paint mPaint;
	private Paint mCurrentPaint;
	private LinearGradient mFontShader = null;
	private LinearGradient mDownFontShader = null;
	private Path mPath;
	private Paint mPathPaint;

	private List<LrcRow> mLrcRows;

	private LrcViewListener mLrcViewListener;
	
	/**
	 * Y of row 0 from the last draw; a drag shifts it, and the picking loop predicts where rows
	 * will land.
	 */
	private float offsetY = 0;
	/**
	 * Runs from 0 to MAXTIMESTEP; onDraw uses it as the fraction of one row pitch already
	 * scrolled.
	 */
	private int mTimeStep = 0;
	private static int HANDLE_RESET=1,HANDLE_COUNT=0;
	private static int MAXTIMESTEP = 10;
	
	private String mLoadingLrcTip="Downloading lrc...";
	public float mTouchHistoryY;
	 private float mTouchCurrY;
 
    // advances the scroll animation step by step until MAXTIMESTEP is reached
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            // Each step redraws and queues the next one 100 ms later, so with ten steps a row
            // change takes about a second.
            if ( msg.what == HANDLE_COUNT){
            	if (mTimeStep < MAXTIMESTEP){
            		mTimeStep++;
            		invalidate();
            		mHandler.sendEmptyMessageDelayed(HANDLE_COUNT, 100) ;
            	}
            }
        }
    };
    
	public LrcViewOld(Context context){
		super(context);
		init();
	}

	public LrcViewOld(Context context, AttributeSet attr){
		super(context, attr);
		init();
	}

	public LrcViewOld(Context context, AttributeSet attr, int i){
		super(context, attr, i);
		init();
	}

	private void makePath(Path p){
		p.moveTo(10, 0);
		p.cubicTo(  100, -50,  200, 50,  300, 0);

	}

	private void init(){
		mNormalRowColor = getResources().getColor(R.color.bg_color);

		mLrcFontSize = getResources().getDimension(R.dimen.font_size_14);
		mLrcHighlightSize = getResources().getDimension(R.dimen.font_size_16);
		// Padding equals the font size, so each row takes twice the normal font size in height.
		mPaddingY = mLrcFontSize;
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mLrcFontSize);
		mPaint.setTypeface(Typeface.SERIF);
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setColor(mNormalRowColor);

		mCurrentPaint = new Paint();
		mCurrentPaint.setAntiAlias(true);
		mCurrentPaint.setTextSize(mLrcHighlightSize);
		mCurrentPaint.setTypeface(Typeface.SERIF);
		mCurrentPaint.setColor(mHighlightRowColor);
		mCurrentPaint.setTextAlign(Align.CENTER);
		

		mPath = new Path();
		makePath(mPath);

		mPathPaint = new Paint();
		mPathPaint.setAntiAlias(true);
		mPathPaint.setColor(0x800000FF);
		mPathPaint.setStyle(Style.STROKE);

	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		int middleY = getHeight() / 2;
		mMiddleY = middleY;
		
		float plus;
		
		// With no rows, only the loading tip is drawn, in the highlight paint at the centre.
		if ( mLrcRows == null || mLrcRows.size() == 0 ){
			if ( mLoadingLrcTip !=null){
				canvas.drawText(mLoadingLrcTip, getWidth()/2, middleY, mCurrentPaint);
			}
			return;
		}
		
		// Guards the row lookups below when a shorter list replaced the rows after the index was
		// set.
		if ( mHighlightRow >= mLrcRows.size()){
			return;
		}
		
		if (mDisplayMode == DISPLAY_MODE_NORMAL){ // Lalalala~ just play~
			Log.e("+++++++++++++++", "Not Touch " );
			if (mHighlightRow == 0){
				plus = mHighlightRow * (mLrcFontSize + mPaddingY);
			}else{
					// With a pitch of 40, row 3 and step 5: plus = 2*40 + 40*5/10 = 100, so row 3
					// is drawn 20 below the middle and reaches it at step 10.
					plus = (mHighlightRow - 1) *  (mLrcFontSize + mPaddingY) +  (mLrcFontSize + mPaddingY)*mTimeStep/MAXTIMESTEP  ;
			}
			Log.e("+++++++++++++++", "TimeStep: " + mTimeStep );

		}else{ // Oh! Touching~
		
			// In seek mode a guide line and the highlighted row's time mark the middle; the paint
			// changes here are undone below.
			mCurrentPaint.setColor(mSeekLineColor);
			canvas.drawLine(mSeekLinePaddingX, middleY, getWidth() - mSeekLinePaddingX, middleY, mCurrentPaint);

			mCurrentPaint.setColor(mSeekLineTextColor);
			mCurrentPaint.setTextSize(mSeekLineTextSize);
			mCurrentPaint.setTextAlign(Align.LEFT);
			canvas.drawText(String.valueOf(mLrcRows.get(mHighlightRow).strTime), mSeekLinePaddingX, middleY, mCurrentPaint);
			
			
			// Dragging down at the first row, or up at the last, pins that row to the middle
			// instead of scrolling past the list's ends.
			if ( mHighlightRow == 0 && mTouchCurrY < 0 ){
				plus = 0;
			}else if (mHighlightRow == mLrcRows.size() - 1 && mTouchCurrY > 0 ){
				plus = mHighlightRow * (mLrcFontSize + mPaddingY);
			}else{
				// Resolves to offsetY = previous offsetY - mTouchCurrY, so the rows move exactly
				// as far as the finger did since the last event.
				plus = mTouchCurrY + middleY - offsetY;
			}
	    	Log.e("+++++++++++++++", "PLUS: " + plus );
		}
		

		Log.e("+++++++++++++++", "index:" + mHighlightRow );
		offsetY =  middleY - plus ;
		
		// Restores the highlight paint's size, colour and alignment, which seek mode changed.
		mCurrentPaint.setTextSize(mLrcHighlightSize);
		mCurrentPaint.setColor(mHighlightRowColor);
		mCurrentPaint.setTextAlign(Align.CENTER);
		for (int i = 0; i < mLrcRows.size(); i++) {
			String strLrc = mLrcRows.get(i).content;
			
			mPaint.setTextAlign(Align.CENTER);
			if (i == mHighlightRow){
				canvas.drawText(strLrc, getWidth() / 2, offsetY + (mLrcFontSize + mPaddingY) * i, mCurrentPaint);
			} else {
				float rowY = offsetY + (mLrcFontSize + mPaddingY) * i;
				// Rows near the bottom fade out through a gradient shader, built once from font
				// metrics and reused on later draws.
				if (rowY >= getHeight() - 4 * mPaddingY) { 
					if (mDownFontShader == null) {
						FontMetrics fm = mPaint.getFontMetrics();
						float h = (float) Math.ceil(fm.descent - fm.ascent);
						mDownFontShader = new LinearGradient(0, getHeight() - 4 * h, 0, getHeight(), mNormalRowColor, Color.TRANSPARENT, TileMode.CLAMP);
					}
					mPaint.setShader(mDownFontShader);
					canvas.drawText(strLrc, getWidth() / 2, rowY, mPaint);

				} else if (rowY < 4 * mPaddingY) { 
					if (mFontShader == null) {
						FontMetrics fm = mPaint.getFontMetrics();
						float h = (float) Math.ceil(fm.descent - fm.ascent);
						mFontShader = new LinearGradient(0, 0, 0, 4 * h, Color.TRANSPARENT, mNormalRowColor, TileMode.CLAMP);
					}
					mPaint.setShader(mFontShader);
					canvas.drawText(strLrc, getWidth() / 2, rowY, mPaint);

				} else { 
					// Rows in the middle band clear any leftover shader so they draw in plain
					// colour.
					mPaint.setShader(null);
					mPaint.setColor(mNormalRowColor);
					canvas.drawText(strLrc, getWidth() / 2, rowY, mPaint);
				}
			}
		}	
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
	
		final float y = event.getY();

		switch (event.getAction()){
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Lifting the finger after a drag hands the picked row to the listener.
			if (event.getAction() == MotionEvent.ACTION_UP && mDisplayMode == DISPLAY_MODE_SEEK && mLrcViewListener != null
					&& mLrcRows != null && mHighlightRow < mLrcRows.size()) {
				mLrcViewListener.onLrcSeeked(mHighlightRow, mLrcRows.get(mHighlightRow));
			}
			// Cancel and up both end seek mode, so normal playback scrolling resumes.
			mDisplayMode = DISPLAY_MODE_NORMAL;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Without rows there is nothing to drag, but true keeps the gesture coming.
			if( mLrcRows == null || mLrcRows.size() == 0 ){
				return true;
			}
			
			mDisplayMode = DISPLAY_MODE_SEEK;

			// Positive when the finger moves up; the start point is reset after each event, so
			// this is the movement since the previous one.
			mTouchCurrY = mTouchStartY - y;
			
			// find the row whose slot contains the vertical middle of the view
			float offsetTemp = offsetY - mTouchCurrY;
			int tagart = -1;
			for(int i=0; i<mLrcRows.size(); i++){
				// A row matches when the middle lies within half a pitch of its baseline; with
				// pitch 40, offsetTemp 100 and middle 190, row 2 (y 180, range 160..200) matches.
				if ( i*(mLrcFontSize + mPaddingY) + offsetTemp - (mLrcFontSize + mPaddingY)/2.0f <= mMiddleY && 
						i*(mLrcFontSize + mPaddingY) + offsetTemp + (mLrcFontSize + mPaddingY)/2.0f >= mMiddleY){
					tagart = i;
					break;
				}
			}
			// When no row crosses the middle, the highlight and drawing stay as they were.
			if ( tagart >= 0 && tagart < mLrcRows.size()){
				mHighlightRow = tagart;
				Log.e("+++++++++++++++", "mTouchCurrY: " + mTouchCurrY );
				invalidate();
			}
			
			break;
			
		default:
			break;
		}
		// Stored after every event so each move measures only its own step.
		mTouchStartY = y;
		return true;
		
	}
	
	

	@Override
	public void setLrc(List<LrcRow> lrcRows){
		this.mLrcRows = lrcRows;
		invalidate();
	}

	@Override
	public void seekLrc(int position){
		// Out-of-range positions and an empty lyric list are ignored.
		if (mLrcRows == null || position < 0 || position >= mLrcRows.size()){
			return;
		}

		LrcRow newRow = mLrcRows.get(position);
		mHighlightRow = position;
		if ( mPreHighlightRow == mHighlightRow ){
			invalidate();
		}else{
			mPreHighlightRow = mHighlightRow;

			// A new row restarts the scroll from step 0 and starts the handler's step chain.
			mTimeStep = 0;
			mHandler.sendEmptyMessage(HANDLE_COUNT);
		}


	}
	
	public void setLoadingTipText(String text){
		mLoadingLrcTip = text;
		invalidate();
	}

	@Override
	public void seekLrcToTime(long time){
		// Skipped while the user is dragging, so playback does not pull the lyrics away from the
		// finger.
		if (mLrcRows == null || mLrcRows.size() == 0 || mDisplayMode != DISPLAY_MODE_NORMAL){
			return;
		}

		for (int i = 0; i < mLrcRows.size(); i++){
			LrcRow current = mLrcRows.get(i);
			LrcRow next = i + 1 == mLrcRows.size() ? null : mLrcRows.get(i + 1);

			// For rows at 0, 3000 and 6000 ms, time 4000 picks row 1 and 6500 picks row 2; a time
			// before the first row matches none.
			if ((time >= current.time && next != null && time < next.time) || (time > current.time && next == null)){
				seekLrc(i);			
				return;
			}

		}

	}

	@Override
	public void setListener(LrcViewListener lrcViewListener){
		this.mLrcViewListener = lrcViewListener;
	}
}
