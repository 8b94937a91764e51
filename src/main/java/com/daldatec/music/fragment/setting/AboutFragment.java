/*
 * Shows the about page. It inflates fragment_about, then, once the activity exists, sets the title
 * and fills app_v_version with the installed version name from Functions.
 */
package com.daldatec.music.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;

/**
 * About page: the app's name and picture from fragment_about, with the installed version.
 */
public class AboutFragment extends BottomBackFragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_about, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView has returned the layout, so getView() is non-null here and its
		// child views can be looked up.
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.about);
		TextView version = (TextView) getView().findViewById(R.id.app_v_version);
		version.setText(Functions.getVersionName(getActivity()));
	}
}
