/*
 * Adds a back-navigation layer on top of BottomPlayActivity. Its own layout goes into the parent's
 * content area, and every setContentView variant is redirected into the backcontent frame, so
 * subclass layouts and fragments land inside that frame. onBack finishes the activity.
 */
package com.daldatec.music.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.IMediaDataUpdate;

public abstract class BottomBackActivityBase extends BottomPlayActivity implements IMediaDataUpdate {

	private FrameLayout mContentView;
	private LayoutInflater mInflater;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through the parent's setContentView override, so activity_bottom_base is inflated
		// into the playcontent frame rather than replacing the window. The backcontent frame must
		// exist before any subclass calls setContentView.
		super.setContentView(R.layout.activity_bottom_base);
		mInflater = getLayoutInflater();
	}

	private void initRootView(int resource) {
		View view = mInflater.inflate(resource, null);
		initRootView(view);
	}

	private void initRootView(View view) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		initRootView(view, params);
	}

	private void initRootView(View view, ViewGroup.LayoutParams params) {
		mContentView = (FrameLayout) findViewById(R.id.backcontent);
		mContentView.addView(view, params);
	}

	/**
	 * A null fragment is ignored. Otherwise it replaces whatever fragment occupies backcontent.
	 */
	private void initRootView(Fragment frag) {
		if (frag != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.backcontent, frag).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// ---------@Deprecated方法---------------------

	@Deprecated
	@Override
	public void setContentView(int layoutResID) {
		initRootView(layoutResID);
	}

	@Deprecated
	@Override
	public void setContentView(View view) {
		initRootView(view);
	}

	@Deprecated
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		initRootView(view, params);
	}

	@Override
	public void setContentView(Fragment frag) {
		initRootView(frag);
	}

	public void onBack(View view) {
		finished();
	}

}
