/*
 * A dialog fragment that inflates the user-account layout at four fifths of the display width and
 * keeps the logged-in user taken from the host activity's application. initViews and setUpData
 * have empty bodies, so this class wires nothing into the view. onResult and setType pass their
 * value on to the registered callback, and do nothing when none is set.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.netcontrol.model.User;

public class UserAccountDialog extends DialogFragment {
	public MainActivity mActivity;
	public User user;
	private DialogCallback addressCallback;
	public void setDialogCallback(DialogCallback buttonListener) {
		this.addressCallback = buttonListener;
	}

	public interface DialogCallback {
		public void onDialogResult(String path);

		public void setType(int type);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
		// Read once at attach time; later login changes are not picked up by this instance.
		user = mActivity.getCurrentApplication().getLoginUser();
		this.setCancelable(true);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.itemdialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.useraccount_dialog, null);
		initViews(view);
		setUpData();
		return view;
	}

	/**
	 * Runs from onActivityCreated, after the dialog and its window exist; for example, 1080 pixels
	 * give 864.
	 */
	private void setDialogSize() {
		Window mWindow = getDialog().getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width = dm.widthPixels * 4 / 5;
		mWindow.setAttributes(wl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setDialogSize();
	}

	public void initViews(View view) {

	}
	
	public void setUpData() {

	}
	
	public void onResult(String path) {
		// Without a registered callback the path is dropped.
		if(addressCallback != null){
			addressCallback.onDialogResult(path);
		}
	}

	public void setType(int type) {
		if(addressCallback != null){
			addressCallback.setType(type);
		}
	}
}
