/*
 * Stacks two full-size children: an LrcView for timed rows and a scrolling TextView for plain
 * lyric text. Each setLrcRows variant shows one child, hides the other and records which kind is
 * loaded. Playback position reaches the LrcView only while timed rows are shown; scaling, reset
 * and the loading tip always go to the LrcView.
 */
package com.daldatec.music.common.ui.lyric;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class LrcViewGroup extends RelativeLayout implements ILrcView
{
	private LrcView mLyricText;
	
	private TextView mTextContent;
	
	/**
	 * True while untimed text is shown; makes seekTo ignore playback updates.
	 */
	private boolean mIsNoTimeLyric = false;
	
	public LrcViewGroup(Context context){
		super(context);
		// init builds both children, so each constructor needs it before any setter is used.
		init();
	}
	
	public LrcViewGroup(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	@Override
	public void init(){
		mLyricText = new LrcView(getContext());
		
		mTextContent = new TextView(getContext());
		mTextContent.setTextColor(Color.WHITE);
		mTextContent.setTextSize( TypedValue.COMPLEX_UNIT_SP , 14 );
		mTextContent.setGravity(Gravity.CENTER);
		mTextContent.setVerticalScrollBarEnabled(true);
		mTextContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		addView( mLyricText, params1);
		// Added second, so the text view lies above the lyric view whenever both would be visible.
		addView( mTextContent, params2);
		
	}

	@Override
	public void setLrcRows(List<LrcRow> lrcRows){
		mIsNoTimeLyric = false;
		mLyricText.setVisibility( View.VISIBLE );
		mTextContent.setVisibility( View.GONE );
		mLyricText.setLrcRows(lrcRows);
	}

	@Override
	public void setLrcRows(List<LrcRow> rows, long duration){
		mIsNoTimeLyric = false;
		mLyricText.setVisibility( View.VISIBLE );
		mTextContent.setVisibility( View.GONE );
		mLyricText.setLrcRows(rows, duration);
	}
	
	@Override
	public void setLrcRows(String lrcContent){
		mIsNoTimeLyric = true;
		mTextContent.setVisibility( View.VISIBLE );
		mLyricText.setVisibility( View.GONE );
		// Clears the timed rows so the hidden LrcView keeps no old lyrics while plain text is
		// shown.
		mLyricText.setLrcRows(null, 0);
		mTextContent.setText(lrcContent);
	}

	@Override
	public void seekTo(long duration, boolean isPlaying ,boolean fromUser){
		// Untimed text has no row to move to, so position updates are dropped.
		if ( !mIsNoTimeLyric ){
			mLyricText.seekTo(duration, isPlaying, fromUser);
		}
	}

	@Override
	public void setLrcScalingFactor(float factor){
		mLyricText.setLrcScalingFactor(factor);
	}

	@Override
	public void reset(){
		mLyricText.reset();
	}

	@Override
	public void setLoadingTipText(String text){
		mLyricText.setLoadingTipText(text);
	}
}
