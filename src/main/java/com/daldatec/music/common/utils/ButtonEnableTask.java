/*
 * Makes the view unclickable on construction and clickable again when run, so clicks are blocked
 * between those two steps.
 */
package com.daldatec.music.common.utils;

import android.view.View;

/**
 * 
 * <p>
 * Description:控制view在"阻止时间"内设置可点击为true的task
 * </p>
 */
public class ButtonEnableTask implements Runnable {
	private View mView;

	public ButtonEnableTask(View view) {
		mView = view;
		view.setClickable(false);
	}

	@Override
	public void run() {
		mView.setClickable(true);
	}
}
