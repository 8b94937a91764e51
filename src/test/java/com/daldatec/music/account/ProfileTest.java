/*
 * Edits each row of the signed-in user's profile through its dialog and checks both the update
 * MusicServer recorded and the label the profile shows, then reopens the profile to see the values
 * kept. openProfile goes through Mine to the profile and waits until it has loaded the user; open
 * taps a row and returns the dialog fragment added under the tag "dialog"; confirm taps its right
 * button and reads the last User/updateUserInfo call. The avatar is changed by answering the album
 * and crop activities the profile starts for a result. A second test drives the password change
 * and reads each outcome from the app's toast.
 */
package com.daldatec.music.account;

import static com.daldatec.music.Host.idle;
import static com.daldatec.music.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.PhoneMedia;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.AccountPasswordEditText;
import com.daldatec.music.common.ui.WheelView;
import com.daldatec.music.fragment.user.PasswordFragment;
import com.daldatec.music.fragment.user.UserAccountFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.server.MusicServer;

/** Job 4: the profile (UserAccountFragment) and the password change (PasswordFragment), from Mine. */
public class ProfileTest extends NewPhone {

	/**
	 * Labels that only the birthday dialog shows above its wheels; their absence tells the other
	 * wheel dialogs apart from it.
	 */
	private static final List<String> DATE_LABELS = Arrays.asList("Year", "Month", "Day");

	@Test
	public void profileEditsReachTheServerAndStay() throws Exception {
		String account = "profile@example.com";
		MainActivity main = AppStart.run(account, "secret1");
		UserAccountFragment profile = openProfile(main);
		// Before any edit the nickname label shows the account name used to sign in.
		assertEquals(account, label(main, R.id.tv_nickname));

		DialogFragment dialog = open(main, profile, R.id.rl_nickname);
		((EditText) dialog.getView().findViewById(R.id.edit_name)).setText("Nina");
		// The nickname update must reach the server with type 3 and the typed text as upstr.
		confirm(dialog, 3, "Nina");
		assertEquals("Nina", label(main, R.id.tv_nickname));
		assertTrue(Host.texts(main.findViewById(R.id.rl_user_account)).contains("Nina"));

		// only the birthday's dialog shows the Year / Month / Day labels
		dialog = open(main, profile, R.id.rl_sex);
		assertTrue(Collections.disjoint(DATE_LABELS, Host.texts(dialog.getView())));
		// Item 1 of the first wheel is expected to be sent as "1" and shown as the woman label.
		wheel(dialog, R.id.id_province, 1);
		confirm(dialog, 4, "1");
		assertEquals(main.getString(R.string.woman), label(main, R.id.tv_sex));

		dialog = open(main, profile, R.id.rl_birthday);
		assertTrue(Host.texts(dialog.getView()).containsAll(DATE_LABELS));
		// The year wheel is expected to hold the current year at item 149 with each earlier year
		// one item lower, so 149 minus the years since 1990 selects 1990: with the current year 34
		// years after 1990 this is item 115.
		wheel(dialog, R.id.id_province, 149 - (Calendar.getInstance().get(Calendar.YEAR) - 1990));
		// Items count from zero: month item 4 becomes "05" and day item 16 becomes "17" in the
		// update.
		wheel(dialog, R.id.id_city, 4);
		wheel(dialog, R.id.id_day, 16);
		confirm(dialog, 5, "1990-05-17");
		assertEquals("1990-05-17", label(main, R.id.tv_birthday));

		dialog = open(main, profile, R.id.address);
		assertTrue(Collections.disjoint(DATE_LABELS, Host.texts(dialog.getView())));
		wheel(dialog, R.id.id_province, 1);
		wheel(dialog, R.id.id_city, 1);
		// The address text depends on the wheel data, so any upstr is accepted, and that same
		// string must then show on the profile.
		String address = (String) confirm(dialog, 6, null).get("upstr");
		assertEquals(address, label(main, R.id.addresstext));

		// avatar: a picture from the album, cropped, uploaded
		PhoneMedia.addPicture(7, "/sdcard/DCIM/face.jpg");
		open(main, profile, R.id.rl_face).getView().findViewById(R.id.rightbtn).performClick();
		answer(main, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = new Intent();
		// Second answer: the crop returns an 80 by 80 bitmap in the data extra, which the profile
		// then uploads.
		crop.putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
		answer(main, crop);
		Host.waitFor(() -> toast() != null);
		assertEquals(main.getString(R.string.success_upload_headicon), toast());
		assertEquals(String.valueOf(main.getLoginUserId()), Host.lastCall("User/upload").get("uid"));
		// Reads the avatar back from the user's image URL; a width of 80 shows the cropped bitmap
		// is what was stored.
		try (InputStream in = new URL(main.getLoginUser().mAvatorImage).openStream()) {
			assertEquals(80, BitmapFactory.decodeStream(in).getWidth());
		}

		// the profile opened again shows what was saved; the sex confirmed unchanged sends nothing
		profile.onBackPressed();
		idle(300);
		profile = openProfile(main);
		assertEquals("Nina", label(main, R.id.tv_nickname));
		assertEquals(main.getString(R.string.woman), label(main, R.id.tv_sex));
		assertEquals("1990-05-17", label(main, R.id.tv_birthday));
		assertEquals(address, label(main, R.id.addresstext));
		// Counting updates before confirming the sex unchanged lets the assert prove that no
		// update was sent.
		int updates = MusicServer.records("User/updateUserInfo").size();
		dialog = open(main, profile, R.id.rl_sex);
		dialog.getView().findViewById(R.id.rightbtn).performClick();
		idle(300);
		assertEquals(updates, MusicServer.records("User/updateUserInfo").size());
		assertEquals(main.getString(R.string.woman), label(main, R.id.tv_sex));
	}

	@Test
	public void passwordChangeRefusesAWrongOldPasswordAndTakesTheRightOne() {
		MainActivity main = AppStart.run("profile-password@example.com", "secret1");
		openProfile(main);
		main.findViewById(R.id.rl_password).performClick();
		idle(300);
		PasswordFragment password = (PasswordFragment) main.getCurrentDaldatecFragment();

		// Mismatched new and confirm passwords are refused with the app's own message.
		changePassword(password, "secret1", "newpass1", "newpass2");
		assertEquals(main.getString(R.string.passwordnotsame), toast());
		changePassword(password, "wrongpw", "newpass1", "newpass1");
		assertEquals("Wrong password", toast());
		// The right old password with matching new ones succeeds, so no toast shows.
		changePassword(password, "secret1", "newpass1", "newpass1");
		assertNull(toast());
		// the 360 account now has the new password: the old one is wrong
		changePassword(password, "secret1", "newpass3", "newpass3");
		assertEquals("Wrong password", toast());
	}

	private static UserAccountFragment openProfile(final MainActivity main) {
		main.findViewById(R.id.ll_tab5).performClick();
		idle(300);
		main.findViewById(R.id.rl_user_account).performClick();
		idle(300);
		// the profile reads the signed-in user from the app's database in the background
		Host.waitFor(() -> !label(main, R.id.tv_nickname).isEmpty());
		return (UserAccountFragment) main.getCurrentDaldatecFragment();
	}

	private static DialogFragment open(MainActivity main, UserAccountFragment profile, int row) {
		main.findViewById(row).performClick();
		idle(300);
		// The profile adds its dialogs to its child fragment manager under the tag "dialog"; a row
		// that opens none gives null here.
		return (DialogFragment) profile.getChildFragmentManager().findFragmentByTag("dialog");
	}

	private static void wheel(DialogFragment dialog, int id, int item) {
		((WheelView) dialog.getView().findViewById(id)).setCurrentItem(item);
	}

	/** Confirms the dialog; asserts the server got that update (a null value: any) and the dialog closed. */
	private static Map<String, String> confirm(final DialogFragment dialog, int type, String value) {
		dialog.getView().findViewById(R.id.rightbtn).performClick();
		// The dialog counts as closed once it is no longer added; the last updateUserInfo call is
		// read only after that.
		Host.waitFor(() -> !dialog.isAdded());
		Map<String, String> update = Host.lastCall("User/updateUserInfo");
		assertEquals(String.valueOf(type), update.get("type"));
		if (value != null) {
			assertEquals(value, update.get("upstr"));
		}
		return update;
	}

	/** Answers the activity that the profile started for a result (the album, then the crop). */
	private static void answer(MainActivity main, Intent data) {
		// Takes the oldest start-for-result not yet answered, so the album is answered before the
		// crop.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
		idle(300);
	}

	private static void changePassword(final PasswordFragment fragment, String old, String fresh, String confirm) {
		idle(2500); // lets an earlier toast go
		((AccountPasswordEditText) fragment.getView().findViewById(R.id.old_password)).setText(old);
		((AccountPasswordEditText) fragment.getView().findViewById(R.id.new_password)).setText(fresh);
		((AccountPasswordEditText) fragment.getView().findViewById(R.id.confirm_password)).setText(confirm);
		fragment.getView().findViewById(R.id.exit).performClick();
		// Half a second lets the answer arrive and its toast appear before the caller reads it.
		idle(500);
	}

	private static String label(MainActivity main, int id) {
		// Reads from whichever fragment main shows now, so it only works while the profile is
		// current.
		return ((TextView) main.getCurrentDaldatecFragment().getView().findViewById(id)).getText().toString();
	}
}
