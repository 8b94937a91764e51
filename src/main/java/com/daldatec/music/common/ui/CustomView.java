/*
 * A floating view that follows the finger inside a RelativeLayout parent by rewriting its margins,
 * and opens a web view activity when tapped. On press it records its on-screen position, its size
 * and the press coordinates. Each move places it at that position plus the total finger offset,
 * clamped against the application's screen width, height and top height. A release within 2 pixels
 * of the press counts as a click. Each click increments a stored counter, hides the view once the
 * counter exceeds 1, and opens the web page.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.base.DaldatecWebViewActivity;
import com.daldatec.music.common.utils.SharedPreferencesUtils;

public class CustomView extends View {

	private int x;
	private int y;
	private Context context;
	private int mLastTouchX; // 上次按下时的横坐标
    private int mLastTouchY; // 上次按下时的纵坐标
    private int mFirstTouchX;
    private int mFirstTouchY;
    /**
     * The view's absolute screen position at the moment of the press, filled in by getLocation.
     */
    private int firstX;
    private int firstY;
    private int mTouchViewLeft;
    private int mTouchViewTop;
    private int mTouchViewWidth;
    private int mTouchViewHeight;
    private float downX;
    private float downY;
	
	public CustomView(Context context) {
		this(context, null);
	}
	
	public CustomView(Context context, AttributeSet attrs) { 
       this(context, attrs, 0);
    } 
   
    public CustomView(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs,defStyle);
        this.context=context;
        initTouchListener();
    } 
    
    private void initTouchListener(){
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Masking with ACTION_MASK strips the pointer index bits, so multi-touch actions
				// still match these cases.
				final int action=event.getAction();
				switch (action& MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					getLocation(v);
					CustomView.this.downX = event.getRawX();  
	                CustomView.this.downY = event.getRawY(); 
					// The size is captured on each press, because move uses it to clamp and to
					// compute the right and bottom margins.
					mTouchViewWidth = getWidth();
					mTouchViewHeight = getHeight();
					touchDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					touchMove(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// a release close to the press point counts as a click
					float upX = event.getRawX();  
	                float upY = event.getRawY();  
	                // For example, a press at (100,200) and a release at (101,201) is a click,
	                // while a release at (103,200) is not. Every other event returns true and is
	                // consumed, so the View's own click detection never runs; clicks come only
	                // from this explicit performClick.
	                if (Math.abs(upX - downX) < 2.0f && Math.abs(upY - downY) < 2.0f){
	                	performClick();
	                	return false;
	                } 
					break;
				}
				return true;
			}
		});
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The counter is incremented and saved before the check, so the view hides as soon
				// as the new count passes 1; for example, a stored 1 becomes 2 and hides it. The
				// web page opens on every click, hidden or not.
				int count = SharedPreferencesUtils.getIntValue(context, "count_hongbao");
				SharedPreferencesUtils.keepIntValue(context, "count_hongbao", ++count);
				if(count>1){
					CustomView.this.setVisibility(View.GONE);
				}
				Intent intent=new Intent(context, DaldatecWebViewActivity.class);
                intent.putExtra("key_daldatec_webview", DaldatecWebViewActivity.VALUE_WEIDIAN_AUTH);
                context.startActivity(intent);
			}
		});
	}
    
    /**
     * Passes raw screen coordinates, which are the same frame as the press coordinates stored by
     * touchDown.
     */
    public void touchMove(MotionEvent ev){
        int x = (int) ev.getRawX();// 操作移动到屏幕的横坐标
        int y = (int) ev.getRawY();// 操作移动到屏幕的纵坐标
        move(x, y);
    }
    
    /**
     * 记录按下时的屏幕坐标
     */
    private void touchDown(MotionEvent ev) {
        mLastTouchX = (int) ev.getRawX();// 操作移动到屏幕的横坐标
        mLastTouchY = (int) ev.getRawY();// 操作移动到屏幕的纵坐标
        System.out.println("hongbao-----downx = "+mLastTouchX+", downy = "+mLastTouchY);
    }
    
    private void moveDraggedView(int x, int y) {
        final int deltaX = x - mLastTouchX;// 移动偏移量
        final int deltaY =  y - mLastTouchY;
        int left = mFirstTouchX + deltaX;// 移动后的左坐标
        int top = mFirstTouchY + deltaY;// 移动后的上坐标
        System.out.println("hongbao-----movex = "+x+", movey = "+y);
        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) getLayoutParams();
        bgLp.setMargins(left, top, bgLp.width - (mTouchViewWidth + left), bgLp.width - (mTouchViewWidth + top));
        requestLayout();
    }

    /**
     * Unlike move(int, int), this moves the child's bounds directly and then updates the reference
     * point, so each call applies only the offset since the previous event.
     */
    private void move(MotionEvent ev, View mDraggedChild) {
        final int deltaX = (int) ev.getRawX() - mLastTouchX;// 移动偏移量
        final int deltaY = (int) ev.getRawY() - mLastTouchY;
        int left = mDraggedChild.getLeft() + deltaX;// 移动后的左坐标
        int top = mDraggedChild.getTop() + deltaY;// 移动后的上坐标
        int right = mDraggedChild.getRight() + deltaX;// 移动后的右坐标
        int bottom = mDraggedChild.getBottom() + deltaY;// 移动后的下坐标
        mDraggedChild.layout(left, top, right, bottom);
        mLastTouchX = (int) ev.getRawX();// 操作移动到屏幕的横坐标
        mLastTouchY = (int) ev.getRawY();// 操作移动到屏幕的纵坐标
    }
    
    public void getLocation(View view){  
        int[] location = new int[2] ;
        view.getLocationOnScreen(location);
        firstX = location[0];  //获取在屏幕上的绝对坐标
        firstY = location[1];  
     }  
    
    /**
     * The new left is the press-time screen x plus the finger's total offset, then clamped so at
     * most half the view leaves either side. For example, with a screen width of 1080, a view
     * width of 100, firstX 450 and the finger moving from 500 to 1200, left becomes 1150 and is
     * clamped to 1030.
     */
    public void move(int x, int y){
    	final int deltaX = x - mLastTouchX;// 移动偏移量
        final int deltaY = y - mLastTouchY;
        int left = firstX + deltaX;// 移动后的左坐标
        int top = firstY + deltaY;// 移动后的上坐标
        System.out.println("hongbao-----movex = "+x+", movey = "+y);
        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) getLayoutParams();
        int right=DaldatecMusicApplication.screenWidth-mTouchViewWidth/2;
        int left_mini=-mTouchViewWidth/2;
        int top_mini=-mTouchViewHeight/2+DaldatecMusicApplication.topHeight;
        int bottom=DaldatecMusicApplication.screenHeight-mTouchViewHeight;
        if(left<left_mini){
        	left=left_mini;
        }
        if(left>right){
        	left=right;
        }
        if(top<top_mini){
        	top=top_mini;
        }
        if(top>bottom){
        	top=bottom;
        }
        // All four margins are set, with right and bottom derived from the remaining space so the
        // view keeps its size. In the example above, the right margin is 1080 - 1030 - 100 = -50.
        int bottomMargin = DaldatecMusicApplication.screenHeight - DaldatecMusicApplication.topHeight - top - mTouchViewHeight;
        int rightMargin = DaldatecMusicApplication.screenWidth - left - mTouchViewWidth;
        System.out.println("hongbao-----right = "+rightMargin);
        
        bgLp.setMargins(left, top, rightMargin, bottomMargin);
        requestLayout();
    }
   
}
