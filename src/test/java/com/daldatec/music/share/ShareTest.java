package com.daldatec.music.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.base.DaldatecWebViewActivity;
import com.daldatec.music.common.ui.CustomView;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.fragment.square.fourbutton.SquareDoyenSongsFragment;
import com.daldatec.music.remind.RemindersTest;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * Sharing a list or a song from the screens that show them (through the ShareSDK stand-in, or to
 * the user's speaker as a reminder), and the help and shop pages in DaldatecWebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShareTest {

	@After
	public void shareSucceedsAgain() {
		System.clearProperty("sharesdk.result");
	}

	/** A list from Square's expert lists, shared to WeChat, then sent to the user's speaker. */
	@Test
	public void listSharedToWeChatAndToTheSpeaker() throws Exception {
		String mac = "0a:1b:2c:3d:4e:21";
		MainActivity main = RemindersTest.startWithSpeaker("share-list@example.com", mac);
		tap(main.getWindow().getDecorView(), main.getString(R.string.str_square_songlist));
		SquareDoyenSongsFragment lists = shown(main.getSupportFragmentManager(), SquareDoyenSongsFragment.class);
		Host.waitFor(() -> text(lists.getView(), "Calm Evening") != null);

		rowOf(lists.getView(), "Calm Evening", R.id.rl_share_btn).performClick();
		MusicShareToDialog share = shown(main.getSupportFragmentManager(), MusicShareToDialog.class);
		List<String> targets = Host.texts(share.getView());
		assertEquals(6, targets.size());
		pick(share, main.getString(R.string.str_share_to_weixin_friends));
		Host.waitFor(() -> main.getString(R.string.str_share_complete).equals(toast(main)));

		rowOf(lists.getView(), "Calm Evening", R.id.rl_share_btn).performClick();
		pick(shown(main.getSupportFragmentManager(), MusicShareToDialog.class), main.getString(R.string.str_share_to_dongdong_friends));
		RemindLoveAlertDetailFragment send = shown(main.getSupportFragmentManager(), RemindLoveAlertDetailFragment.class);
		assertEquals(main.getString(R.string.remind_love_detail_title_share), text(send, R.id.tv_title));
		assertEquals("Calm Evening", text(send, R.id.remind_music_name));
		send.getView().findViewById(R.id.save).performClick();
		Host.waitFor(() -> !send.isAdded());
		JSONArray alarms = RemindersTest.api("News/Alarms", "macaddr", mac).getJSONArray("alarmInfo");
		assertEquals(1, alarms.length());
		JSONObject sent = alarms.getJSONObject(0);
		assertEquals("1", sent.getString("vtype"));
		assertEquals("Calm Evening", sent.getString("listname"));
		assertEquals("Calm Evening", RemindersTest.api("Square/listDetail", "listid", sent.getString("listid")).getString("listname"));
	}

	/** A song of a list, shared to Sina Weibo when the platform fails: the error shows. */
	@Test
	public void songShareFailureShows() throws Exception {
		MainActivity main = AppStart.run("share-song@example.com", "secret21");
		tap(main.getWindow().getDecorView(), main.getString(R.string.str_square_songlist));
		SquareDoyenSongsFragment lists = shown(main.getSupportFragmentManager(), SquareDoyenSongsFragment.class);
		Host.waitFor(() -> text(lists.getView(), "Calm Evening") != null);
		tap(lists.getView(), "Calm Evening");
		ChannelFragment list = shown(main.getSupportFragmentManager(), ChannelFragment.class);
		Host.waitFor(() -> list.getView().findViewById(R.id.rl_add) != null);
		list.getView().findViewById(R.id.rl_add).performClick();
		DialogFragment menu = shown(list.getChildFragmentManager(), DialogFragment.class);
		menu.getDialog().findViewById(R.id.rl_redheart_share).performClick();
		System.setProperty("sharesdk.result", "error");
		pick(shown(list.getChildFragmentManager(), MusicShareToDialog.class), main.getString(R.string.str_share_to_sina));
		Host.waitFor(() -> main.getString(R.string.str_share_error).equals(toast(main)));
	}

	/**
	 * Mine's help entry opens the help page in the app's web view; its back button closes it. The
	 * shop's red packet on the main screen opens the shop page, and goes after its second tap.
	 */
	@Test
	public void helpPageFromMineAndShopPageFromTheRedPacket() throws Exception {
		MainActivity main = AppStart.run("share-help@example.com", "secret21");
		main.findViewById(R.id.ll_tab5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_faq).performClick();
		Activity page = Host.follow(main);
		assertTrue(page instanceof DaldatecWebViewActivity);
		assertEquals(main.getString(R.string.webview_faq_title_text), text(page.getWindow().getDecorView(), R.id.tv_title));
		ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view));
		assertEquals("http://help.example/html/help/", web.getLastLoadedUrl());
		page.findViewById(R.id.iv_left).performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

		CustomView packet = find(main.getWindow().getDecorView(), CustomView.class);
		for (int i = 1; i <= 2; i++) {
			assertTrue(packet.isShown());
			fingerTap(packet);
			Activity shop = Host.follow(main);
			assertTrue(shop instanceof DaldatecWebViewActivity);
			assertEquals(main.getString(R.string.dongdongweidian), text(shop.getWindow().getDecorView(), R.id.tv_title));
			assertEquals("http://shop.example/?userid=000000000&wfr=c",
					shadowOf((android.webkit.WebView) shop.findViewById(R.id.web_view)).getLastLoadedUrl());
		}
		assertEquals(View.GONE, packet.getVisibility());
	}

	// ------------------------------------------------------------------ screens

	/** Picks a share target in the share sheet. */
	private static void pick(MusicShareToDialog share, String target) {
		GridView grid = (GridView) share.getView().findViewById(R.id.lv_share_to);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (target.equals(((MusicShareToDialog.ShareEntity) grid.getAdapter().getItem(i)).title)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no share target " + target);
	}

	private static String text(Fragment f, int id) {
		return text(f.getView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first shown text view (not an input box) that reads exactly this. */
	private static View text(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view with this id in the row (or cell) that shows the text. */
	private static View rowOf(View root, String text, int id) {
		View v = text(root, text);
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(id);
	}

	/** Taps the text: the nearest view that handles clicks, or the list row it sits in. */
	private static void tap(View root, String text) {
		View v = text(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + Host.texts(root));
		}
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
	}

	/** The first view of this type under the root. */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger put down on the view and lifted at the same spot. */
	private static void fingerTap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The text of the app's own toast (RootActivity's toast view). */
	private static String toast(Activity activity) {
		try {
			Field f = RootActivity.class.getDeclaredField("mToastView");
			f.setAccessible(true);
			return ((TextView) ((View) f.get(activity)).findViewById(R.id.text_view)).getText().toString();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The fragment of this type under the manager (children included), once its view exists. */
	private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Fragment[] found = new Fragment[1];
		Host.waitFor(() -> (found[0] = find(fm, type)) != null);
		return type.cast(found[0]);
	}

	private static Fragment find(FragmentManager fm, Class<?> type) {
		List<Fragment> fragments = fm.getFragments();
		for (int i = fragments == null ? -1 : fragments.size() - 1; i >= 0; i--) {
			Fragment f = fragments.get(i);
			if (f == null || !f.isAdded() || f.isRemoving()) {
				continue;
			}
			if (type.isInstance(f) && f.getView() != null) {
				return f;
			}
			Fragment inner = find(f.getChildFragmentManager(), type);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}
}
