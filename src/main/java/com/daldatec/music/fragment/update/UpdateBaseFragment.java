/*
 * Base for fragments hosted by UpdateDeviceActivity: it keeps the host activity and tracks whether
 * the fragment's view is live, and subclasses must handle device-change callbacks.
 */
package com.daldatec.music.fragment.update;

import android.app.Activity;
import android.os.Bundle;

import com.daldatec.music.fragment.base.RootFragment;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.daldatec.update.UpdateDeviceActivity;

public abstract class UpdateBaseFragment extends RootFragment {
	protected UpdateDeviceActivity MAIN_CONTROL;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		MAIN_CONTROL = (UpdateDeviceActivity) activity;
	}
	/**
	 * True only from onActivityCreated until onDestroyView.
	 */
	private boolean isActivite = false;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isActivite = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isActivite = false;
	}

	public boolean isActivite() {
		return isActivite;
	}

	public abstract void onDlnaDeviceNumberChange(DeviceInfo selectDevice,
			String url);

}
