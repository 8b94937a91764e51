/*
 * Shows a small three-button prompt, 4/5 of the screen width wide, and passes the clicked button
 * plus a caller-supplied ContentToken to an OnButtonClickListener before dismissing. The dialog
 * never reads the token itself; it only hands the object back, so callers call setContentToken
 * before the prompt can be clicked.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daldatec.music.R;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.service.IMediaPlayService;

public class PrompNotWiFiDialog extends Dialog {
	private OnButtonClickListener mCallback;
	private ContentToken mContentToken;

	/**
	 * A plain holder of a play list, position, play mode and service that the dialog passes to the
	 * listener without reading it.
	 */
	public static class ContentToken {
		public PlayList list;
		public int pos;
		public PlayMode playmode;
		public IMediaPlayService service;
	}

	/**
	 * The listener receives this dialog and the token, which is null if setContentToken was never
	 * called; the dialog is dismissed after any click, even with no callback.
	 */
	private View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftbtn: {
				if (mCallback != null) {
					mCallback
							.onLeftBtnClick(PrompNotWiFiDialog.this, mContentToken);
				}
			}
				break;
			case R.id.middlebtn: {
				if (mCallback != null) {
					mCallback.onMiddleBtnClick(PrompNotWiFiDialog.this,
							mContentToken);
				}
			}
				break;
			case R.id.rightbtn: {
				if (mCallback != null) {
					mCallback.onRightBtnClick(PrompNotWiFiDialog.this,
							mContentToken);
				}
			}
				break;
			default:
				break;
			}
			dismiss();
		}
	};

	public static interface OnButtonClickListener {
		public void onLeftBtnClick(Dialog dia, ContentToken token);

		public void onMiddleBtnClick(Dialog dia, ContentToken token);

		public void onRightBtnClick(Dialog dia, ContentToken token);
	}

	/**
	 * The callback may be null, in which case every button only dismisses the dialog.
	 */
	public PrompNotWiFiDialog(Context context, OnButtonClickListener callback) {
		super(context, R.style.itemdialog);
		mCallback = callback;
	}

	public void setContentToken(ContentToken token) {
		mContentToken = token;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(
				R.layout.promp_not_wifi_connect_dialog, null);
		this.setContentView(view);
		initView(view);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setDialogSize();
	}

	/**
	 * 设置弹框大小
	 */
	private void setDialogSize() {
		Window mWindow = this.getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer math multiplies before it divides, so a 1080 px wide screen gives 1080 * 4 / 5 =
		// 864 px; the height keeps the layout's value.
		wl.width = dm.widthPixels * 4 / 5;
		mWindow.setAttributes(wl);
	}

	private void initView(View view) {
		view.findViewById(R.id.leftbtn).setOnClickListener(
				mButtonOnClickListener);
		view.findViewById(R.id.middlebtn).setOnClickListener(
				mButtonOnClickListener);
		view.findViewById(R.id.rightbtn).setOnClickListener(
				mButtonOnClickListener);
	}

}
