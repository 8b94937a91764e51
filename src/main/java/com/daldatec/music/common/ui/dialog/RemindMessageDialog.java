/*
 * Shows a centered message dialog, inset from the screen edges, that closes on any tap and reports
 * the position it was created with through RemindMessageCallback.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldatec.music.R;

public class RemindMessageDialog extends DialogFragment implements
		OnClickListener {
	private int mPostion = 0;

	/**
	 * The position is stored in the arguments Bundle so it survives re-creation of the fragment;
	 * init reads it back under the same key.
	 */
	public static RemindMessageDialog newInstance(int position) {
		RemindMessageDialog dialog = new RemindMessageDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		dialog.setArguments(bundle);
		return dialog;
	}

	public void setRemindMessageCallback(RemindMessageCallback callback) {
		mCallback = callback;
	}

	private RemindMessageCallback mCallback;

	public interface RemindMessageCallback {
		public void onResult(int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.setCancelable(true);
		this.setStyle(STYLE_NO_FRAME, R.style.itemdialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.remind_message_dialog, null);
		// The listener is on the root view, so a tap anywhere on the content runs onClick.
		view.setOnClickListener(this);
		return view;
	}

	private void setDialogSize() {

		float padding = getResources().getDimension(R.dimen.remind_view_margin);
		Window mWindow = getDialog().getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Subtracts the margin from both sides, e.g. a 1080px screen with a 24px margin gives
		// 1032px.
		wl.width = dm.widthPixels - (int) (2.0f * padding);

		mWindow.setGravity(Gravity.CENTER);

		mWindow.setAttributes(wl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		setDialogSize();
	}

	private void init() {
		mPostion = getArguments().getInt("position");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 触屏就消失
	 */
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs; the callback still receives the stored
		// position.
		dismiss();
		if (mCallback != null) {
			mCallback.onResult(mPostion);
		}
	}

}
