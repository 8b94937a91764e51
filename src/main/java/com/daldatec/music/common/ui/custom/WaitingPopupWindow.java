/*
 * A full-width popup, centered over a parent view, that shows waiting_layout or a caller-supplied
 * layout. Releasing a touch on its content dismisses it, and it is also outside-touchable.
 * Subclasses reach their views through the protected inflater and findViewById.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daldatec.music.R;

public class WaitingPopupWindow extends PopupWindow {

	protected Context context;
	protected final LayoutInflater inflater;
	
	public WaitingPopupWindow(Context context){
		this(context, R.layout.waiting_layout);
	}
	
	public WaitingPopupWindow(Context context, int layoutId){
		super(context);
		this.context = context;
		inflater = (LayoutInflater) this.context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bgView = inflater.inflate(layoutId, null);
		// Returning true consumes every touch on the content so nothing beneath reacts; only
		// ACTION_UP dismisses.
		bgView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					dismiss();
				}
				return true;
			}
		});
		setContentView(bgView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is set so PopupWindow can handle outside touches and the back key; being
		// transparent, it adds nothing visible.
		ColorDrawable drawable = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		setBackgroundDrawable(drawable);
		update();
	}

	
	
	  /**
	    * 显示popupWindow
	    * 
	    * @param parent
	    */
	   public void show(View parent) {
	   	// Centered in the parent's window with no offset; parent only identifies that window.
	   	showAtLocation(parent , Gravity.CENTER , 0, 0);
	   }
	   
	   

	   /**
	    * popupWindow界面上查找控件
	    */
	   protected  View findViewById(int resId) {
	   	// Searches the popup's content view, not the activity's view tree.
	   	return getContentView().findViewById(resId);
	   }
}
