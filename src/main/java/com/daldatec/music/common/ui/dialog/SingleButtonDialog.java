/*
 * Single-button message dialog with an optional title. Title, content and title visibility are
 * kept in fields and applied in onStart each time the dialog is shown, and while it is showing the
 * setters also update the views directly. Pressing the button dismisses the dialog and then calls
 * the listener with this dialog. The width is the screen width minus a margin dimension.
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

public class SingleButtonDialog extends Dialog {

	
	public interface OnButtonClickListener {
		public void onButtonClick(Dialog dialog) ;
	}
	
	private Button mButton = null;
	private CharSequence mContent = "";
	private CharSequence mTitle = "";
	private TextView mTitleView = null;
	private TextView mContentView = null;
	
	private OnButtonClickListener mClickListener = null;
	
	/**
	 * Holds a View visibility constant and defaults to VISIBLE.
	 */
	private int mTitleVisible = View.VISIBLE;
	
	public SingleButtonDialog(Context context) {
		 this(context,R.style.itemdialog);
	}
	public SingleButtonDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * This constructor passes no theme, so it uses the platform default rather than itemdialog.
	 */
	public SingleButtonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public SingleButtonDialog(Context context, OnButtonClickListener dialogListener) {
		this(context,R.style.itemdialog);
		mClickListener = dialogListener;
	}
	
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mClickListener = listener;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = getLayoutInflater().inflate(R.layout.single_button_dialog, null);
		setContentView(v);
		initView(v);
		setDialogSize();
	}
	
	private void setDialogSize() {
		Window mWindow = getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On a 1080-pixel-wide screen with a 48-pixel margin dimension, the width is 1032.
		wl.width = (int) (dm.widthPixels - getContext().getResources().getDimension(R.dimen.dialog_margin_size));
		mWindow.setAttributes(wl);
	} 

	public void initView(View v) {
		mButton = (Button)v.findViewById(R.id.btn_ok);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener gets an
				// already dismissed dialog.
				dismiss();
				if(mClickListener!=null) {
					mClickListener.onButtonClick(SingleButtonDialog.this);
				}
			}
		});
		
		mTitleView = (TextView)v.findViewById(R.id.title_text);
		mContentView = (TextView)v.findViewById(R.id.content_text);
		mTitleView.setVisibility(mTitleVisible);
	}
	
	
	/**
	 * The views exist only after onCreate, so values set earlier are stored and applied later.
	 * Visibility is applied in initView and onStart, and text in onStart.
	 */
	public void setTitleVisibility(int visibility) {
		mTitleVisible = visibility;
		
		if(isShowing()) {
			mTitleView.setVisibility(visibility);
		}
	}
	
	
	public void setContent(String content) {
		// A value set while the dialog is hidden appears on the next show through onStart.
		mContent = content;
		if(isShowing()) {
			mContentView.setText(mContent);
		}
	}
	
	public void setTitle(String title) {
		mTitle = title;
		if(isShowing()) {
			mTitleView.setText(mTitle);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Values are reapplied on every start, so changes made while the dialog was hidden show up
		// when it is shown again.
		mTitleView.setText(mTitle);
		mContentView.setText(mContent);
		mTitleView.setVisibility(mTitleVisible);
	}
}
