package com.daldatec.music;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.daldatec.music.qihoo.CustomAddAccountsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric, its host here: `mvn -q test -Dtest=AppStart`. On the new phone
 * that NewPhone gives every test it does the rest of the host's part (Host), launches the launcher
 * activity Welcome, follows each activity that the app starts, signs in through the sign-in
 * stand-in and prints which screen shows. The account can be given with -Dstart.account=...
 * -Dstart.password=...
 */
public class AppStart extends NewPhone {

	@Test
	public void start() {
		run(System.getProperty("start.account", "listener@example.com"),
				System.getProperty("start.password", "secret1"));
	}

	/** Runs the start and returns the main screen it reaches. */
	public static MainActivity run(String account, String password) {
		Host.wifi();
		Host.playService();
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Host.idle(2000);
		show(welcome);
		// first run: the guide; its last page leads on to the sign-in
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.dynamic_view_pager);
		if (guide != null) {
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			Host.idle(500);
			welcome.findViewById(R.id.btn_into_main).performClick();
			Host.idle(500);
		}
		Activity next = Host.follow(welcome);
		if (next instanceof CustomAddAccountsActivity) {
			show(next);
			((EditText) next.getWindow().getDecorView().findViewWithTag("qihoo_account")).setText(account);
			((EditText) next.getWindow().getDecorView().findViewWithTag("qihoo_password")).setText(password);
			next.getWindow().getDecorView().findViewWithTag("qihoo_login").performClick();
			Host.waitFor(next::isFinishing);
			Host.returnResult(next, welcome);
			Host.idle(2000);
			next = Host.follow(welcome);
		}
		show(next);
		return (MainActivity) next;
	}

	/** Prints the activity and the fragments that show in it, with their visible texts. */
	static void show(Activity activity) {
		StringBuilder sb = new StringBuilder("SCREEN " + activity.getClass().getSimpleName());
		if (activity instanceof FragmentActivity) {
			List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
			if (fragments != null) {
				for (Fragment f : fragments) {
					if (f != null && f.isVisible()) {
						sb.append("\n  fragment ").append(f.getClass().getSimpleName());
					}
				}
			}
		}
		sb.append("\n  texts ").append(Host.texts(activity.getWindow().getDecorView()));
		System.out.println(sb);
	}
}
