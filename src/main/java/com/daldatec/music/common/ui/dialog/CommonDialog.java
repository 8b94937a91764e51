/*
 * Builds a modal two-button message dialog with an optional title and title icon. The
 * constructors, the newInstance factories and the setters only store text and flags in fields;
 * onCreate inflates the layout and initView copies those fields into the views. Changes made after
 * onCreate therefore do not reach the views. Both buttons only forward clicks to the
 * OnButtonClickListener, and neither a back press nor an outside touch closes the dialog, so the
 * listener has to dismiss it.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldatec.music.R;

/**
 * @ClassName: 通用的对话框
 * @Description: 通用的对话框的实现
 */
public class CommonDialog extends Dialog {
     private int mIconResId = R.drawable.wifiofficon;
     private Button mLeftBtn = null;
     private Button mRightBtn = null;
     
     private CharSequence mTitleText = "";
     private CharSequence mMessage = "";
     private CharSequence mLeftBtnText = "";
     private CharSequence mRightBtnText = "";
     
     private ImageView mTitleIcon = null;
     private TextView mTitleView = null;
     
     private boolean mIsShowTitleImage = false;
     private boolean mIsShowTitle = false;
     private OnButtonClickListener mClickListener = null;
     
     /**
      * Each callback receives the dialog itself so the handler can dismiss it; with no listener
      * set, button clicks do nothing.
      */
     public static interface OnButtonClickListener{
    	 public void onLeftBtnClick(Dialog dialog);
    	 public void onRightBtnClick(Dialog dialog);
     }
     
     public Object mToken;
     
     
     public CommonDialog(Context context) {
		this(context,R.style.itemdialog);
		
	}
     /**
      * A null title or text keeps the empty default and leaves the title hidden; any titleIcon of
      * 0 or above turns the icon on, so a negative value keeps it hidden.
      */
     public CommonDialog(Context context, CharSequence title, int titleIcon,
			CharSequence msgDetail,CharSequence confirm, CharSequence cancel, OnButtonClickListener dialogListener){
    	 this(context,R.style.itemdialog);
    	 if(title!=null){
    		 mTitleText = title;
    		 mIsShowTitle = true;
    	 }
    	 if(titleIcon>=0){
    		 mIconResId = titleIcon;
    		 mIsShowTitleImage = true;
    	 }
    	 
    	 if(msgDetail!=null)
    		 mMessage = msgDetail;
    	 if(confirm!=null)
    		 mRightBtnText = confirm;
    	 if(cancel!=null)
    		 mLeftBtnText = cancel;
    	 mClickListener = dialogListener;
     }
	 public CommonDialog(Context context, int theme) {
		super(context, theme);
	 }
	 public CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	 }
	 
	 /**
	  * Title and icon stay hidden, since both flags default to false.
	  */
	 public static CommonDialog newInstance(Context context,CharSequence message,
				CharSequence leftbtn, CharSequence rightbtn){
		 CommonDialog fragment = new CommonDialog(context);
		 fragment.mMessage = message;
		 fragment.mLeftBtnText = leftbtn;
		 fragment.mRightBtnText = rightbtn;
		 return fragment;
	 }
	 
	 /**
	  * Same as the three-text form but also turns the title on; the icon stays hidden.
	  */
	 public static CommonDialog newInstance(Context context, CharSequence title, CharSequence message,
				CharSequence leftbtn, CharSequence rightbtn){
		 CommonDialog fragment = new CommonDialog(context);
		 fragment.mTitleText = title;
		 fragment.mMessage = message;
		 fragment.mLeftBtnText = leftbtn;
		 fragment.mRightBtnText = rightbtn;
		 fragment.isShowTitle(true);
		 return fragment;
	 }
	 
	 public void setTitleIcon(int resid){
		 mIconResId = resid;
	 }
	 
	 public void setTitleText(String msg){
		 this.mTitleText = msg;
	 }
	 
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.mClickListener = listener;
	}
	
	public void isShowIcon(boolean show) {
		mIsShowTitleImage = show;
	}
	
	 public void isShowTitle(boolean show) {
		mIsShowTitle = show;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        View mContent = getLayoutInflater().inflate(R.layout.common_dialog, null);
        setContentView(mContent);
        initView(mContent);
        // Together with the empty onBackPressed, this leaves the two buttons as the only way to
        // close the dialog.
        setCanceledOnTouchOutside(false);
        setDialogSize();
    }
    
    private void setDialogSize() {
		Window mWindow = getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is the screen width minus the dialog_margin_size dimension in pixels, e.g. 1080 -
		// 64 = 1016 for a 64-pixel margin.
		wl.width = (int) (dm.widthPixels - getContext().getResources().getDimension(R.dimen.dialog_margin_size));
		mWindow.setAttributes(wl);
	}
    
    // the back key does not close this dialog
    @Override
    public void onBackPressed() {
    }
    
    /**
     * Called from onCreate; values changed through the setters afterwards are not read again.
     */
    public void initView(View v){
    	mLeftBtn = (Button) v.findViewById(R.id.leftbtn);
		mRightBtn = (Button) v.findViewById(R.id.rightbtn);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.onLeftBtnClick(CommonDialog.this);
				}
			}
		});
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener!=null){
					mClickListener.onRightBtnClick(CommonDialog.this);
				}
			}
		});
		mTitleIcon = (ImageView) v.findViewById(R.id.titleicon);
		mTitleView = (TextView) v.findViewById(R.id.titleview);
		if(mIsShowTitleImage){
			mTitleIcon.setVisibility(View.VISIBLE);
			mTitleView.setBackgroundResource(mIconResId);
		}
		else{
			mTitleIcon.setVisibility(View.GONE);
		}
		// When shown, the title takes mTitleText; otherwise GONE removes the title view from the
		// layout.
		if(mIsShowTitle){
			mTitleView.setVisibility(View.VISIBLE);
			mTitleView.setText(mTitleText);
		}
		else{
			mTitleView.setVisibility(View.GONE);
		}
		TextView tv=(TextView)v.findViewById(R.id.contenttext);
		tv.setText(mMessage);
		mLeftBtn.setText(mLeftBtnText);
		mRightBtn.setText(mRightBtnText);
    }
    
}
