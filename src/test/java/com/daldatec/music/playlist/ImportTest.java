/*
 * Imports another service's playlists from Home's import entry. A tap opens a web authorisation
 * activity, the test feeds that activity's web view client the redirect a sign-in would produce,
 * and the app comes back showing the imported lists. The first test checks what reaches the
 * server: the import call's accesscode and type, and the user's own lists growing by two. It then
 * revisits with the code kept. The second test leaves the web page by its back button and checks
 * that nothing changed. main is set by each test, and openImport and ownLists rely on the app
 * already running.
 */
package com.daldatec.music.playlist;

import static com.daldatec.music.Host.idle;
import static com.daldatec.music.Host.texts;
import static com.daldatec.music.playlist.Screens.await;
import static com.daldatec.music.playlist.Screens.awaitGone;
import static com.daldatec.music.playlist.Screens.serverLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.base.DaldatecWebViewActivity;
import com.daldatec.music.fragment.HomeFragment;
import com.daldatec.music.fragment.dongting.ImportFragment;
import com.daldatec.music.fragment.dongting.ImportMusicListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import standin.server.MusicServer;

/**
 * Job 13, importing the lists of a Xiami account: Home's import entry, the Xiami authorisation
 * web page (DaldatecWebViewActivity), and the imported lists (ImportMusicListFragment).
 */
public class ImportTest extends NewPhone {

	private static final String ACCOUNT = "import@example.com";

	private MainActivity main;

	/**
	 * Goes through the Home tab first, so it can be called from any tab.
	 */
	private ImportFragment openImport() {
		main.findViewById(R.id.ll_tab1).performClick();
		HomeFragment home = await(main, HomeFragment.class);
		// bt_collect on Home opens the import screen.
		home.getView().findViewById(R.id.bt_collect).performClick();
		return await(main, ImportFragment.class);
	}

	/**
	 * Names of the user's listtype 1 lists, read from the server on each call, so the counts
	 * before and after can be compared.
	 */
	private List<String> ownLists() {
		List<String> out = new ArrayList<String>();
		for (JSONObject l : serverLists(main.getLoginUserId())) {
			if (l.optInt("listtype") == 1) {
				out.add(l.optString("listname"));
			}
		}
		return out;
	}

	/**
	 * Parameters of the latest import call the server received; the tests read accesscode and type
	 * from it.
	 */
	private static Map<String, String> lastAuth() {
		return Host.lastCall("Collect/importxiamiCollectsbyUser");
	}

	@Test
	public void authoriseXiamiImportsItsLists() {
		main = AppStart.run(ACCOUNT, "secret1");
		ImportFragment entry = openImport();
		TextView state = (TextView) entry.getView().findViewById(R.id.xiami_login);
		assertEquals(main.getString(R.string.auth_not_login), state.getText().toString());
		// Counted first, so the check below is against an exact increase of two rather than a
		// fixed total.
		int before = ownLists().size();

		entry.getView().findViewById(R.id.xiami_import).performClick();
		idle(300);
		// follow yields the activity main started, which must be the web view activity.
		Activity web = Host.follow(main);
		assertTrue(web instanceof DaldatecWebViewActivity);
		// the Xiami (Taobao) sign-in page redirects to its redirect_uri with the code, as OAuth does
		WebView page = (WebView) web.findViewById(R.id.web_view);
		// The last loaded authorisation URL supplies redirect_uri and state. For example, r and s
		// give r?code=XM7Q2&state=s, and onPageStarted with that URL is what the activity reacts
		// to.
		Uri auth = Uri.parse(shadowOf(page).getLastLoadedUrl());
		String redirect = auth.getQueryParameter("redirect_uri") + "?code=XM7Q2&state=" + auth.getQueryParameter("state");
		shadowOf(page).getWebViewClient().onPageStarted(page, redirect, null);
		// The web activity finishes by itself on the redirect; returnResult then passes its result
		// back to main.
		Host.waitFor(web::isFinishing);
		Host.returnResult(web, main);

		ImportMusicListFragment lists = await(main, ImportMusicListFragment.class);
		Host.waitFor(() -> texts(lists.getView()).contains("Calm Evening"));
		assertTrue(texts(lists.getView()).contains("Pop Picks"));
		// The code from the redirect reaches the server unchanged as accesscode, with type 1.
		assertEquals("XM7Q2", lastAuth().get("accesscode"));
		assertEquals("1", lastAuth().get("type"));
		assertTrue(ownLists().contains("Calm Evening"));
		assertTrue(ownLists().contains("Pop Picks"));
		// Exactly two lists were added, Calm Evening and Pop Picks.
		assertEquals(before + 2, ownLists().size());
		assertEquals(main.getString(R.string.auth_login), state.getText().toString());

		// with the code kept, the next visit only shows the Xiami lists; nothing is imported again
		lists.onBackPressed();
		awaitGone(main, ImportMusicListFragment.class);
		entry.getView().findViewById(R.id.xiami_import).performClick();
		idle(600);
		ImportMusicListFragment again = await(main, ImportMusicListFragment.class);
		Host.waitFor(() -> texts(again.getView()).contains("Calm Evening"));
		// The revisit sends type 2 with the same code, and the own-list count stays at before plus
		// two.
		assertEquals("2", lastAuth().get("type"));
		assertEquals("XM7Q2", lastAuth().get("accesscode"));
		assertEquals(before + 2, ownLists().size());
	}

	@Test
	public void leavingTheAuthorisationPageImportsNothing() {
		main = AppStart.run(ACCOUNT, "secret1");
		ImportFragment entry = openImport();
		// Counts import calls already recorded, so only calls made by this test are compared.
		int calls = MusicServer.records("Collect/importxiamiCollectsbyUser").size();
		entry.getView().findViewById(R.id.xiami_import).performClick();
		idle(300);
		Activity web = Host.follow(main);
		// iv_left is the web page's back button; leaving by it gives the app no code.
		web.findViewById(R.id.iv_left).performClick();
		Host.waitFor(web::isFinishing);
		Host.returnResult(web, main);
		// A long pause gives any late list screen or import call time to appear before the absence
		// checks.
		idle(2000);

		assertNull(Ui.find(main, ImportMusicListFragment.class));
		assertEquals(main.getString(R.string.auth_not_login),
				((TextView) entry.getView().findViewById(R.id.xiami_login)).getText().toString());
		assertEquals(calls, MusicServer.records("Collect/importxiamiCollectsbyUser").size());
	}
}
