/*
 * Shows a frameless, full-width bottom menu with details, add-to-playlist, batch and cancel rows,
 * and reports the chosen row as a number to an EditSongCallback. onCreateView inflates the menu
 * and wires all four rows, and onActivityCreated then sizes the window. onClick records the
 * choice, dismisses, then calls back.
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
import android.view.WindowManager.LayoutParams;

import com.daldatec.music.R;

public class EditChannelDialog extends DialogFragment implements OnClickListener {
	public static final int FROM_COMMON_RED_MUSIC = 1;
	public static final int FROM_SONG_INFO = 2;
	public static final int FROM_INTERNET = 3;
	public static final int FROM_INTERNET_ALBUM = 4;

	/**
	 * Choice code: 0 until a row is picked, then 1 for details, 2 for add to playlist and 3 for
	 * batch.
	 */
	private int type;
	private int formType;
	/**
	 * May be null, and then clicks only dismiss.
	 */
	private EditSongCallback mCallback;

	public void setEditSongCallback(EditSongCallback editSongListener) {
		mCallback = editSongListener;
	}

	public interface EditSongCallback {
		/*
		 * 1 为详细资料 2 为添加歌单 3 为批量操作
		 */
		public void onResult(int viewId);
	}

	public EditChannelDialog() {
	}

	public EditChannelDialog(int formType) {
		this.formType = formType;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setCancelable(true);
		// The style must be set before the dialog is built, and attach comes before that.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.item_animation_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_channel_dialog, null);
		initViews(view);
		return view;
	}

	private void setDialogSize() {
		Window mWindow = getDialog().getWindow();
		LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width comes from the display's pixel width, so the menu spans the whole screen, e.g.
		// 1080 pixels on a display 1080 pixels wide.
		wl.width = dm.widthPixels;
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setAttributes(wl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setDialogSize();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void initViews(View view) {
		view.findViewById(R.id.rl_edit_detail).setOnClickListener(this);
		view.findViewById(R.id.rl_edit_add).setOnClickListener(this);
		view.findViewById(R.id.rl_edit_batch).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_edit_detail:
			type = 1;
			dismiss();
			break;
		case R.id.rl_edit_add:
			type = 2;
			dismiss();
			break;
		case R.id.rl_edit_batch:
			type = 3;
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
		// Cancel leaves type at 0, so it dismisses without a callback; picking batch sets 3 and
		// calls onResult(3) after dismiss.
		if (type > 0 && mCallback != null) {
			mCallback.onResult(type);
		}
	}
}
