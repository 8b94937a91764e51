/*
 * Shows a full-width bottom menu of song actions and reports the picked action as a number to an
 * EditSongCallback. formType decides which rows respond: 2 enables the delete row, 3 disables the
 * singer and album rows, and other values keep the base set that initViews wires. formType
 * survives re-creation through the saved-state bundle. onClick records the choice, dismisses, then
 * calls back.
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
import android.widget.TextView;

import com.daldatec.music.R;

public class EditSongDialog extends DialogFragment implements OnClickListener {

	/**
	 * Action code: 0 until picked, then 1 add to playlist, 2 share, 3 download, 4 singer, 5 album,
	 * 6 delete.
	 */
	private int type;
	private int formType;
	private EditSongCallback mCallback;

	public void setEditSongCallback(EditSongCallback editSongListener) {
		mCallback = editSongListener;
	}

	public interface EditSongCallback {
		/*
		 * 1 为添加歌单 2 为分享 3 为下载 4 为歌手 5 为专辑 6 为删除
		 */
		public void onResult(int viewId);
	}

	public EditSongDialog() {
	}

	public EditSongDialog(int formType) {
		this.formType = formType;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setCancelable(true);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.item_animation_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.editsong_dialog, null);
		if (savedInstanceState != null) {
			// A re-created fragment comes from the no-argument constructor with formType 0, so the
			// saved value is read back, with the field as the fallback.
			formType = savedInstanceState.getInt("formType", formType);
		}
		// initViews must run first, because the formType 3 branch then replaces the singer and
		// album listeners with null; if the wiring came later, it would undo that.
		initViews(view);
		// initViews gives delete no listener, so only formType 2 makes it clickable and restyles
		// its icon and label.
		if (formType == 2) {
			view.findViewById(R.id.rl_redheart_delete).setOnClickListener(this);
			view.findViewById(R.id.iv_redheart_delete).setBackgroundResource(R.drawable.btn_redheart_delete);
			((TextView) view.findViewById(R.id.tv_redheart_delete))
					.setTextColor(getResources().getColor(R.color.text_gray_two_color));
		} else if (formType != 1) {
			if (formType == 3) {
				// With no listeners these rows do nothing when tapped, and the gray icons and
				// notopen text color show them as off.
				view.findViewById(R.id.rl_redheart_singer).setOnClickListener(null);
				view.findViewById(R.id.rl_redheart_album).setOnClickListener(null);
				view.findViewById(R.id.iv_redheart_singer).setBackgroundResource(R.drawable.play_geshou_icon_3_gray);
				((TextView) view.findViewById(R.id.tv_redheart_singer))
						.setTextColor(getResources().getColor(R.color.notopen));
				view.findViewById(R.id.iv_redheart_album).setBackgroundResource(R.drawable.play_zhuanji_icon_3_gray);
				((TextView) view.findViewById(R.id.tv_redheart_album))
						.setTextColor(getResources().getColor(R.color.notopen));
			}
		}
		return view;
	}

	private void setDialogSize() {
		Window mWindow = getDialog().getWindow();
		LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same key that onCreateView reads back.
		outState.putInt("formType", formType);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void initViews(View view) {
		view.findViewById(R.id.rl_redheart_add).setOnClickListener(this);
		view.findViewById(R.id.rl_redheart_share).setOnClickListener(this);
		view.findViewById(R.id.rl_redheart_singer).setOnClickListener(this);
		view.findViewById(R.id.rl_redheart_album).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.rl_redheart_add:
			type = 1;
			dismiss();
			break;
		case R.id.rl_redheart_share:
			type = 2;
			dismiss();
			break;
		case R.id.rl_redheart_download:
			type = 3;
			dismiss();
			break;
		case R.id.rl_redheart_singer:
			type = 4;
			dismiss();
			break;
		case R.id.rl_redheart_album:
			type = 5;
			dismiss();
			break;
		case R.id.rl_redheart_delete:
			type = 6;
			dismiss();
			break;
		}
		// Cancel keeps type at 0 and skips the callback; the album row, for example, sets 5, and
		// onResult(5) runs after dismiss.
		if (type > 0 && mCallback != null) {
			mCallback.onResult(type);
		}

	}
}
