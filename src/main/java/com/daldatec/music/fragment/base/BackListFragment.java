package com.daldatec.music.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldatec.music.R;

/**
 * A ListFragment under a title bar whose back button closes it. The title bar holds tv_title
 * and a save text, hidden until a subclass shows it.
 */
public abstract class BackListFragment extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_back_list, container, false);
		// Taps on empty parts must not reach the screen underneath.
		root.setClickable(true);
		root.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		FrameLayout content = (FrameLayout) root.findViewById(R.id.container);
		content.addView(super.onCreateView(inflater, content, savedInstanceState), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}
}
