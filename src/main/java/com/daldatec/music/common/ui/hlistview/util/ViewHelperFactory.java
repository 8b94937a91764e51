package com.daldatec.music.common.ui.hlistview.util;

import android.view.View;

/**
 * Holds the View helpers of the horizontal list. ViewHelperDefault does each job with calls that
 * every API level has; ViewHelper14 and ViewHelper16 override it with the newer platform calls.
 */
public class ViewHelperFactory {

	public static class ViewHelperDefault {

		protected View view;

		public ViewHelperDefault(View host) {
			view = host;
		}

		public void postOnAnimation(Runnable action) {
			view.post(action);
		}

		public void setScrollX(int value) {
			view.scrollTo(value, view.getScrollY());
		}

		public boolean isHardwareAccelerated() {
			return false;
		}
	}
}
