package com.daldatec.music.fragment.firstapp;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldatec.music.R;

/**
 * Last guide page, from app_first_four. Its start button ends the guide: it sends the welcome
 * screen's go-to-main message to the handler given by GuideFragment.
 */
public class GuideFourFragment extends Fragment {

	/** The message Welcome's handler takes to go on to the main screen (its INTOMAIN). */
	private static final int INTOMAIN = 5;

	private Handler mHandler;

	public GuideFourFragment() {
	}

	public GuideFourFragment(Handler handler) {
		mHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_first_four, null);
		view.findViewById(R.id.btn_into_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(INTOMAIN);
				}
			}
		});
		return view;
	}
}
