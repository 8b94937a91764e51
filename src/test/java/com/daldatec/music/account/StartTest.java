/*
 * Starts the app from a fresh install through AppStart.run and checks where it ends up. The first
 * test checks that the first-run guide was shown and the first-run flag cleared, then switches
 * tabs and checks which fragment each tab shows. The second test starts again with the saved
 * account and checks that it reaches MainActivity without another login request. assertShows does
 * the tab check: it lets the UI settle, then scans the main fragment's child fragments and
 * requires exactly one of them to be visible.
 */
package com.daldatec.music.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Welcome;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.HomeFragment;
import com.daldatec.music.fragment.IV2Fragment;
import com.daldatec.music.fragment.MineFragment;
import com.daldatec.music.fragment.RemindFragment;

import org.junit.Test;

import standin.server.MusicServer;

/** Job 1: Welcome, the guide on first run, the sign-in, then the main screen and its tabs. */
public class StartTest extends NewPhone {

	private static final String ACCOUNT = "start@example.com";

	@Test
	public void startReachesTheMainScreenWhoseTabsShowTheirFragments() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");

		// Welcome showed the guide (its window stays behind the main screen), on the first run only
		boolean guide = false;
		// The guide's window is still registered after the main screen opens, so every window's
		// view tree is searched for its pager, not just the current activity.
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			guide |= window.findViewById(R.id.dynamic_view_pager) != null;
		}
		assertTrue(guide);
		// The default is true, so this passes only if the run wrote false; an unset flag would
		// read true and fail.
		assertFalse(SharedPreferencesUtils.getFirstRunBoolean(main, true));
		assertTrue(main.getMainFragment().isVisible());
		assertShows(main, IV2Fragment.class);
		main.findViewById(R.id.ll_tab1).performClick();
		assertShows(main, HomeFragment.class);
		main.findViewById(R.id.ll_tab4).performClick();
		assertShows(main, RemindFragment.class);
		main.findViewById(R.id.ll_tab5).performClick();
		Fragment mine = assertShows(main, MineFragment.class);
		assertTrue(Host.texts(mine.getView()).contains(ACCOUNT));
		main.findViewById(R.id.ll_tab2).performClick();
		assertShows(main, IV2Fragment.class);
	}

	@Test
	public void aSecondStartWithTheSavedAccountSkipsGuideAndSignIn() {
		AppStart.run(ACCOUNT, "secret1");
		// Counting login requests before the restart lets the equality below show that the second
		// start sent none.
		int logins = MusicServer.records("User/userLogin").size();

		Welcome again = SignInTest.startAgain();
		// An empty content container on the restarted Welcome means neither the guide nor the
		// sign-in screen was put up.
		assertNull(again.getSupportFragmentManager().findFragmentById(R.id.contentview));
		Activity next = Host.follow(again);
		assertTrue(next instanceof MainActivity);
		assertEquals(logins, MusicServer.records("User/userLogin").size());
		// A positive user id shows the saved account was loaded even though no login was sent.
		assertTrue(((MainActivity) next).getLoginUserId() > 0);
	}

	/** Asserts that of the main screen's tab fragments only one of this type shows; returns it. */
	private static Fragment assertShows(MainActivity main, Class<? extends Fragment> type) {
		// Waiting 300 ms first lets the transaction from the tab click be applied before
		// visibility is read.
		Host.idle(300);
		Fragment shown = null;
		for (Fragment f : main.getMainFragment().getChildFragmentManager().getFragments()) {
			// Null entries in the manager's list are skipped; a second visible fragment fails with
			// "two tabs show".
			if (f != null && f.isVisible()) {
				assertNull("two tabs show", shown);
				shown = f;
			}
		}
		assertTrue(type.isInstance(shown));
		return shown;
	}
}
