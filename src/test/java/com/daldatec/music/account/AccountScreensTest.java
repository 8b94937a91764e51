/*
 * Drives the account screens end to end against MusicServer. Each test starts the app signed in,
 * signs out from Mine and opens the screens on the login fragment through openAccountScreens. The
 * first test registers with the verify code the server issued for the picture, recovers a password
 * the server mails and logs in with it. The second checks that a wrong code and an unknown email
 * are refused without a registration or a mail. Form fields are filled through the text helper,
 * and each step idles or waits so that the looper and requests settle before the next tap.
 */
package com.daldatec.music.account;

import static com.daldatec.music.Host.idle;
import static com.daldatec.music.Ui.toast;
import static com.daldatec.music.account.SignInTest.signOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.AccountCommonEditText;
import com.daldatec.music.common.ui.AccountPasswordEditText;
import com.daldatec.music.common.ui.VerifyCodeView;
import com.daldatec.music.common.ui.dialog.SingleButtonDialog;
import com.daldatec.music.fragment.account.AccountFindPassword;
import com.daldatec.music.fragment.account.AccountLogin;
import com.daldatec.music.fragment.account.AccountRegister;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MusicServer;

/** Job 3: the own account screens (DaldatecAccountActivity), opened by Mine's sign-in button. */
public class AccountScreensTest extends NewPhone {

	@Test
	public void registerWithAVerifyCodeThenLogInWithAMailedPassword() {
		String email = "screens@example.com";
		MainActivity main = AppStart.run("screens-start@example.com", "secret1");
		DaldatecAccountActivity account = openAccountScreens(main);

		// register, after reading the user agreement
		account.findViewById(R.id.account_btn_register_account).performClick();
		idle(300);
		account.findViewById(R.id.account_user_protocol).performClick();
		idle(300);
		final WebView web = (WebView) account.findViewById(R.id.web_view);
		// The agreement loads into the web view asynchronously, so the test waits until some data
		// has been loaded with a base URL before it checks the text.
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("user agreement"));
		// The left arrow leaves the agreement, and the register form must still be the current
		// fragment.
		account.findViewById(R.id.iv_left).performClick();
		idle(300);
		assertTrue(account.getCurrentDaldatecFragment() instanceof AccountRegister);
		String code = fillRegister(account, email, "Reggie", "regpass1");
		text(account, R.id.accounts_register_vercode, code);
		account.findViewById(R.id.btn_submit).performClick();
		// A successful registration finishes the activity; only then are the recorded User/regUser
		// parameters read, so they show what the form sent.
		Host.waitFor(account::isFinishing);
		Map<String, String> reg = Host.lastCall("User/regUser");
		assertEquals(email, reg.get("username"));
		assertEquals("Reggie", reg.get("nickname"));
		// Passes the finished activity's result back to main, after which Mine's account row is
		// expected to show the new nickname.
		Host.returnResult(account, main);
		idle(1500);
		assertTrue(Host.texts(main.findViewById(R.id.rl_user_account)).contains("Reggie"));

		// forgot the password: the server mails a new one
		account = openAccountScreens(main);
		account.findViewById(R.id.account_btn_forget_pwd).performClick();
		idle(300);
		text(account, R.id.account_username, email);
		account.findViewById(R.id.btn_find_back).performClick();
		assertEquals(account.getString(R.string.account_str_find_password_success), answer());
		assertEquals(1, MusicServer.mails(email).size());
		String mail = MusicServer.mails(email).get(0);
		// The new password is taken as the mail's last word: for a mail ending "is k9x2p",
		// everything after the last space, "k9x2p", is used.
		String password = mail.substring(mail.lastIndexOf(' ') + 1);
		ShadowDialog.getLatestDialog().dismiss();
		// Back from the find-password fragment must land on the login fragment, as the assert
		// checks.
		account.findViewById(R.id.iv_left).performClick();
		idle(300);
		assertTrue(account.getCurrentDaldatecFragment() instanceof AccountLogin);

		// the old password is refused with the server's message, the mailed one logs in
		logIn(account, email, "regpass1");
		// The old password must be refused: the server's message shows as the app's own toast and
		// the activity keeps running.
		Host.waitFor(() -> toast() != null);
		assertEquals("wrong password", toast());
		assertFalse(account.isFinishing());
		logIn(account, email, password);
		Host.waitFor(account::isFinishing);
		Host.returnResult(account, main);
		idle(1500);
		// A positive login user id shows that main now holds a signed-in user.
		assertTrue(main.getLoginUserId() > 0);
		assertTrue(Host.texts(main.findViewById(R.id.rl_user_account)).contains("Reggie"));
	}

	@Test
	public void aWrongVerifyCodeAndAnUnknownEmailAreRefused() {
		String email = "screens-refused@example.com";
		MainActivity main = AppStart.run("screens-refused-start@example.com", "secret1");
		DaldatecAccountActivity account = openAccountScreens(main);

		account.findViewById(R.id.account_btn_register_account).performClick();
		idle(300);
		String code = fillRegister(account, email, "Rex", "regpass1");
		// Picks a code that cannot match the issued one: "1111" when the server issued "0000",
		// otherwise "0000".
		text(account, R.id.accounts_register_vercode, code.equals("0000") ? "1111" : "0000");
		// Counting the recorded registrations first lets the assert after the tap prove that the
		// wrong code never reached User/regUser.
		int regs = MusicServer.records("User/regUser").size();
		account.findViewById(R.id.btn_submit).performClick();
		idle(300);
		assertEquals(account.getString(R.string.account_str_vercode_not_corect), toast());
		assertEquals(regs, MusicServer.records("User/regUser").size());
		account.findViewById(R.id.iv_left).performClick();
		idle(300);

		account.findViewById(R.id.account_btn_forget_pwd).performClick();
		idle(300);
		text(account, R.id.account_username, email);
		account.findViewById(R.id.btn_find_back).performClick();
		// An unknown email gets the server's message, no mail is sent, and the find-password
		// fragment stays.
		assertEquals("unknown email", answer());
		assertTrue(account.getCurrentDaldatecFragment() instanceof AccountFindPassword);
		assertTrue(MusicServer.mails(email).isEmpty());

		// asked again, then back to the login before the answer comes: the answer is not shown
		Dialog answer = ShadowDialog.getLatestDialog();
		answer.dismiss();
		account.findViewById(R.id.btn_find_back).performClick();
		ShadowDialog.getLatestDialog().cancel(); // back first closes the waiting dialog
		account.findViewById(R.id.iv_left).performClick();
		// The outstanding request completes only after the fragment has been left, so any answer
		// it would show arrives too late.
		Host.finishRequests();
		assertFalse(answer.isShowing());
	}

	/** Signs out from Mine and taps its sign-in button: the account screens open on the login. */
	private static DaldatecAccountActivity openAccountScreens(MainActivity main) {
		signOut(main);
		main.findViewById(R.id.login_btn).performClick();
		// The activity main started is cast to the account screens; any other activity fails the
		// test here.
		DaldatecAccountActivity account = (DaldatecAccountActivity) Host.follow(main);
		idle(300);
		assertTrue(account.getCurrentDaldatecFragment() instanceof AccountLogin);
		return account;
	}

	/** Fills the register form but the code; returns the code the server issued for its picture. */
	private static String fillRegister(DaldatecAccountActivity account, String email, String nickname, String password) {
		final VerifyCodeView codeView = (VerifyCodeView) account.findViewById(R.id.account_register_codeview);
		// The picture's code id arrives from the server asynchronously; until it is set there is
		// no code to look up.
		Host.waitFor(() -> codeView.getCodeid() != null);
		text(account, R.id.account_register_username, email);
		text(account, R.id.accounts_register_nickname, nickname);
		text(account, R.id.accounts_register_password, password);
		// Asks MusicServer for the code behind this id, so the test can type it as a user reading
		// the picture would.
		return MusicServer.verifyCode(codeView.getCodeid());
	}

	/** Waits for the find-password answer dialog and returns its message. */
	private static String answer() {
		// Waits for a showing SingleButtonDialog in particular, since the waiting dialog may be
		// the latest one before the answer comes.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString();
	}

	private static void logIn(DaldatecAccountActivity account, String email, String password) {
		idle(2500); // lets an earlier toast go
		text(account, R.id.account_login_username, email);
		text(account, R.id.accounts_login_password, password);
		account.findViewById(R.id.btn_login).performClick();
	}

	/**
	 * The form uses two edit-box types; the field is set through whichever one it is, and any
	 * other view type throws ClassCastException.
	 */
	private static void text(DaldatecAccountActivity account, int id, String value) {
		View field = account.findViewById(id);
		if (field instanceof AccountPasswordEditText) {
			((AccountPasswordEditText) field).setText(value);
		} else {
			((AccountCommonEditText) field).setText(value);
		}
	}
}
