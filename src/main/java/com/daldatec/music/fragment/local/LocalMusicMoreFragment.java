/*
 * Shows an overlay panel with a scan row and a download-image row, and hands each row tap to an
 * optional MoreCallback. Tapping anywhere else on the panel only calls onBackPressed; tapping
 * either row calls the matching callback method and then onBackPressed.
 */
package com.daldatec.music.fragment.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.DaldatecFragment;

public class LocalMusicMoreFragment extends DaldatecFragment {
	private RelativeLayout mMainView;
	private MoreCallback callback;

	public LocalMusicMoreFragment() {
		super();
	}

	/**
	 * Use this constructor to get callbacks; with the no-argument one the callback stays null and
	 * row taps only call onBackPressed.
	 */
	public LocalMusicMoreFragment(MoreCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = (RelativeLayout) inflater.inflate(
				R.layout.local_music_scan_layout, null);
		return mMainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs mMainView, which onCreateView sets before onActivityCreated runs.
		initView();
	}

	private void initView() {
		mMainView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		mMainView.findViewById(R.id.rl_scan).setOnClickListener(mClickListener);
		mMainView.findViewById(R.id.rl_down_lyric_image).setOnClickListener(mClickListener);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_scan:
				if (callback != null) {
					callback.onScan();
				}
				break;
			case R.id.rl_down_lyric_image:
				if (callback != null) {
					callback.onDownImage();
				}
				break;
			}
			// This runs after either branch and for any other id, so each click on a row ends with
			// onBackPressed.
			onBackPressed();
		}

	};
	
	/**
	 * The owner implements this: onScan is called for the scan row and onDownImage for the
	 * download-image row.
	 */
	protected interface MoreCallback {
		void onScan();
		void onDownImage();
	}
}
