/*
 * Shows a frameless bottom sheet titled with a device's name, with share buttons and a bottom area
 * that closes it. newInstance stores the DeviceInfo. onActivityCreated then wires the clicks and
 * fills the title through initViews, and pins the window to the bottom at full width only if a
 * dialog still exists. Without a device the sheet dismisses itself instead of showing.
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
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.player.model.DeviceInfo;

public class DeviceShareDialog extends DialogFragment implements OnClickListener {

	/**
	 * Device whose name fills the title; only newInstance sets it, so it is null when the
	 * no-argument constructor builds the fragment.
	 */
	private DeviceInfo mDeviceInfo;

	public interface MusicShareCallback{
		public void onResult(Object object);
	}
	
	private DaldatecActivity mActivity = null;
	
	public DeviceShareDialog() {
	}

	private DeviceShareDialog(DeviceInfo deviceInfo) {
		mDeviceInfo = deviceInfo;
	}

	/**
	 * Factory used in place of the constructor; the device is held in a field, not in fragment
	 * arguments.
	 */
	public static DeviceShareDialog newInstance(DeviceInfo deviceInfo){
		return new DeviceShareDialog(deviceInfo);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setCancelable(true);
		// setStyle only takes effect before the dialog is built, and attach comes before that.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.itemNoDimdialog);
		// The host must be a DaldatecActivity; any other activity throws ClassCastException on
		// attach.
		mActivity = (DaldatecActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_share_dialog_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// initViews dismisses (and drops the dialog) when there is no device, e.g. after re-creation.
		if (getDialog() == null) {
			return;
		}
		getDialog().setCanceledOnTouchOutside(true);
		setDialogLocation();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	private void initViews() {
		View bottomView = getView().findViewById(R.id.bottom_view);
		bottomView.setOnClickListener(this);
		getView().findViewById(R.id.btn_share_qq).setOnClickListener(this);
		getView().findViewById(R.id.btn_share_message).setOnClickListener(this);
		getView().findViewById(R.id.btn_share_wechat).setOnClickListener(this);
		
		TextView tv = (TextView) getView().findViewById(R.id.share_title);
		
		if(mDeviceInfo != null){
			String deviceName = mDeviceInfo.getName();
			// getString supplies a format pattern, and the device name fills its first
			// placeholder.
			String title = String.format(getString(R.string.str_device_share_title), deviceName);
			tv.setText(title);
		}else {
			dismiss();
		}
	}

	private void setDialogLocation() {
		Window mWindow = getDialog().getWindow();
		LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Bottom gravity with MATCH_PARENT width makes the sheet span the screen and rest on its
		// lower edge.
		wl.gravity = Gravity.BOTTOM;
		wl.width = LayoutParams.MATCH_PARENT;
		mWindow.setAttributes(wl);
	}

	@Override
	public void onClick(View v) {
		// Only the bottom area reacts here; the three share buttons also use this listener but
		// fall through to default.
		switch (v.getId()) {
		case R.id.bottom_view:
			dismiss();
			break;
		default:
			break;
		}
	}
}
