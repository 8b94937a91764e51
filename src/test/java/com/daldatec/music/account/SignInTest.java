/*
 * Checks that signing in sends the expected User/userLogin call to MusicServer, and that Mine's
 * sign-out leaves the app signed out so that a new launch asks for sign-in again. The first test
 * inspects the login the start made; the second signs out, relaunches through startAgain and
 * drives the sign-in activity, setting the outcome of each third-party sign-in through system
 * properties beforehand.
 */
package com.daldatec.music.account;

import static com.daldatec.music.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.Welcome;
import com.daldatec.music.qihoo.CustomAddAccountsActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.server.MusicServer;

/** Job 2: sign-in at CustomAddAccountsActivity (Qihoo, or QQ / Weibo through ShareSDK) and the server's userLogin; sign out from Mine. */
public class SignInTest extends NewPhone {

	@Test
	public void qihooSignInLogsInAtTheServerAndMineSignsOut() {
		String account = "signin@example.com";
		MainActivity main = AppStart.run(account, "secret1");

		Map<String, String> login = Host.lastCall("User/userLogin");
		assertEquals("2", login.get("utype"));
		// The app-built username must carry this prefix, the nickname is the account name, and the
		// token field must be non-empty.
		assertTrue(login.get("username").startsWith("qihoo_"));
		assertEquals(account, login.get("nickname"));
		assertFalse(login.get("qihoo_t").isEmpty());
		main.findViewById(R.id.ll_tab5).performClick();
		idle(300);
		assertTrue(Host.texts(main.findViewById(R.id.rl_user_account)).contains(account));

		signOut(main);
		// A login user id of zero or below means no user is signed in.
		assertTrue(main.getLoginUserId() <= 0);
		List<String> mine = Host.texts(main.findViewById(R.id.rl_user_account));
		assertFalse(mine.contains(account));
		assertTrue(mine.contains(main.getString(R.string.str_main_login_text)));
		// the next start asks for a sign-in again
		Welcome again = startAgain();
		// The relaunched Welcome must lead to the sign-in activity again.
		assertTrue(Host.follow(again) instanceof CustomAddAccountsActivity);
	}

	@Test
	public void aCancelledThirdPartySignInLogsNothingAndAnotherOneSignsIn() {
		MainActivity main = AppStart.run("signin-third@example.com", "secret1");
		signOut(main);
		Welcome again = startAgain();
		final Activity signIn = Host.follow(again);
		// The login count before the tap lets the assert show that the cancelled sign-in sent
		// nothing and the screen stayed.
		int logins = MusicServer.records("User/userLogin").size();
		System.setProperty("sharesdk.result", "cancel");
		signIn.findViewById(R.id.account_btn_login_qq).performClick();
		idle(500);
		assertEquals(logins, MusicServer.records("User/userLogin").size());
		assertFalse(signIn.isFinishing());

		System.setProperty("sharesdk.result", "complete");
		// The part before the comma is expected back as username and the part after as nickname,
		// as the asserts below check.
		System.setProperty("sharesdk.user", "tw-signin,Tom Tencent");
		signIn.findViewById(R.id.account_btn_login_tencentweibo).performClick();
		Host.waitFor(signIn::isFinishing);
		Map<String, String> login = Host.lastCall("User/userLogin");
		assertEquals("6", login.get("utype"));
		assertEquals("tw-signin", login.get("username"));
		assertEquals("Tom Tencent", login.get("nickname"));

		// Returning the sign-in result to Welcome lets it go on to main, whose Mine tab then shows
		// the new nickname.
		Host.returnResult(signIn, again);
		main = (MainActivity) Host.follow(again);
		main.findViewById(R.id.ll_tab5).performClick();
		idle(300);
		assertTrue(Host.texts(main.findViewById(R.id.rl_user_account)).contains("Tom Tencent"));
	}

	/** Mine's sign-out button, confirmed. */
	static void signOut(MainActivity main) {
		main.findViewById(R.id.ll_tab5).performClick();
		idle(300);
		// The same login_btn signs out while a user is signed in and opens sign-in once signed
		// out; Ui.confirm then taps the dialog's confirm button.
		main.findViewById(R.id.login_btn).performClick();
		Ui.confirm();
	}

	/** Launches the app again; returns its Welcome once it has started the next screen. */
	static Welcome startAgain() {
		// setup drives the new Welcome through create, start and resume, as a launch would.
		final Welcome again = Robolectric.buildActivity(Welcome.class).setup().get();
		// Welcome stays up for its minimum time (real time) before it moves on
		Host.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		return again;
	}
}
