/*
 * A single-button counterpart of AppUpdateDialog, built from app_update_one_button_dialog with the
 * same version code, message and width rule. The back key is swallowed and outside taps are
 * disabled, so the user cannot close it those ways. The one button forwards to the listener, which
 * decides whether to dismiss. Constructor values must be set before first show, since onCreate
 * reads them once.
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

public class AppUpdateOneButtonDialog extends Dialog {

	private Button mOneBtn = null;
	private CharSequence mVersionCode = "";
	private CharSequence mMessage = "";
	private TextView mUpdateCode = null;

	private OnButtonClickListener mClickListener = null;

	public AppUpdateOneButtonDialog(Context context) {
		this(context, R.style.itemdialog);
	}

	public AppUpdateOneButtonDialog(Context context, CharSequence versioncode,
			CharSequence msgDetail, OnButtonClickListener dialogListener) {
		this(context, R.style.itemdialog);

		// A null message keeps the empty default; versioncode is stored as given.
		if (msgDetail != null) {
			mMessage = msgDetail;
		}
		mVersionCode = versioncode;
		mClickListener = dialogListener;

	}

	public AppUpdateOneButtonDialog(Context context, int theme) {
		super(context, theme);
	}

	public AppUpdateOneButtonDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = getLayoutInflater().inflate(
				R.layout.app_update_one_button_dialog, null);
		setContentView(v);
		initView(v);
		// Combined with the onBackPressed override, this leaves the button as the only user-facing
		// exit.
		setCanceledOnTouchOutside(false);
		setDialogSize();
	}

	private void setDialogSize() {
		Window mWindow = getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Screen width minus the margin, truncated to int: 720 px minus 40 px gives 680.
		wl.width = (int) (dm.widthPixels - getContext().getResources()
				.getDimension(R.dimen.dialog_margin_size));

		mWindow.setAttributes(wl);
	}
	
	@Override
	public void onBackPressed() {
		// Returning without calling super stops the back key from cancelling the dialog.
		return;
	}

	public void initView(View v) {

		// The view with ID openwifi serves as the dialog's single button.
		mOneBtn = (Button) v.findViewById(R.id.openwifi);
		mOneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener, tapping does nothing, and the user has no other way to close
				// the dialog.
				if (mClickListener != null)
					mClickListener
							.onButtonClick(AppUpdateOneButtonDialog.this);
			}
		});

		mUpdateCode = (TextView) v.findViewById(R.id.versioncode);
		mUpdateCode.setText(mVersionCode);
		TextView tv = (TextView) v.findViewById(R.id.contenttext);
		tv.setText(mMessage);
	}

	public interface OnButtonClickListener {
		public void onButtonClick(Dialog dialog);
	}

}
