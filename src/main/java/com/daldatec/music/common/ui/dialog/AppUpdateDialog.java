/*
 * A two-button dialog that shows a version code and a message. Its view is built in onCreate from
 * app_update_dialog, and its width is set to the screen width minus dialog_margin_size. Values
 * passed to the four-argument constructor are read once in onCreate, so they must be in place
 * before the dialog is first shown. Each button forwards to the listener with this dialog, and
 * closing it is left to that listener.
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
import android.widget.TextView;

import com.daldatec.music.R;

public class AppUpdateDialog extends Dialog {
	
	private Button mLeftBtn = null;
	private Button mRightBtn = null;
	/**
	 * Defaults to empty so the message view shows nothing when none is given.
	 */
	private CharSequence mMessage = "";
	private CharSequence mVersionCode = "";
	private TextView mUpdateCode = null;
	
	private OnButtonClickListener mClickListener = null;

	public AppUpdateDialog(Context context) {
		this(context, R.style.itemdialog);
	}

	public AppUpdateDialog(Context context, CharSequence versioncode, CharSequence msgDetail,
			OnButtonClickListener dialogListener) {
		this(context, R.style.itemdialog);

		// A null message keeps the empty default; versioncode is stored as given.
		if (msgDetail != null) {
			mMessage = msgDetail;
		}
		mVersionCode = versioncode;
		mClickListener = dialogListener;
		
	}

	public AppUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public AppUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * Clicks read the listener when they happen, so it may be replaced at any time.
	 */
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mClickListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = getLayoutInflater().inflate(R.layout.app_update_dialog, null);
		setContentView(v);
		initView(v);
		// Outside taps do not close it, but the dialog stays cancelable by the back key.
		setCanceledOnTouchOutside(false);
		setDialogSize();
	}	
	
	private void setDialogSize(){
		Window mWindow =getWindow();
        WindowManager.LayoutParams wl = mWindow.getAttributes();

        DisplayMetrics dm = new DisplayMetrics();       
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // getDimension returns pixels and the cast truncates. For example, 1080 px minus a 60 px
        // margin gives a width of 1020.
        wl.width = (int) (dm.widthPixels - getContext().getResources().getDimension(R.dimen.dialog_margin_size));
        
        mWindow.setAttributes(wl);
	}
	
	/**
	 * Called from onCreate once the layout is inflated; every lookup depends on that layout's IDs.
	 */
	public void initView(View v){
		
		mLeftBtn = (Button)v.findViewById(R.id.leftbtn);
		mRightBtn = (Button)v.findViewById(R.id.rightbtn);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener, a tap does nothing and the dialog stays open.
				if(mClickListener != null)
					mClickListener.onLeftBtnClick(AppUpdateDialog.this);
			}
		});
		
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClickListener != null)
					mClickListener.onRightBtnClick(AppUpdateDialog.this);
			}
		});
		
		mUpdateCode = (TextView)v.findViewById(R.id.versioncode);
		mUpdateCode.setText(mVersionCode);
		TextView tv = (TextView)v.findViewById(R.id.contenttext);
		tv.setText(mMessage);
	}
	
	public interface  OnButtonClickListener {
		public void onLeftBtnClick(Dialog dialog);
		
		public void onRightBtnClick(Dialog dialog);
	}
		
}
