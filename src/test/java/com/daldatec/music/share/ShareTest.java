/*
 * Drives the main activity under Robolectric through three sharing paths. In the first, a list
 * row's share button opens a share sheet, pick chooses a target by its title, and one target leads
 * to a reminder screen whose save posts an alarm that the test reads back through the server's
 * News/Alarms and Square/listDetail calls. The second sets the sharesdk.result system property
 * before picking, so the share ends in the error toast. The third follows the activities started
 * from the Mine tab and from the red packet view, and checks each page's title and last loaded
 * URL.
 */
package com.daldatec.music.share;

import static com.daldatec.music.Ui.rowOf;
import static com.daldatec.music.Ui.shown;
import static com.daldatec.music.Ui.tap;
import static com.daldatec.music.Ui.text;
import static com.daldatec.music.Ui.textView;
import static com.daldatec.music.Ui.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.base.DaldatecWebViewActivity;
import com.daldatec.music.common.ui.CustomView;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.fragment.square.fourbutton.SquareDoyenSongsFragment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import standin.server.MusicServer;

/**
 * Sharing a list or a song from the screens that show them (through the ShareSDK stand-in, or to
 * the user's speaker as a reminder), and the help and shop pages in DaldatecWebViewActivity.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class ShareTest extends NewPhone {

	/** A list from Square's expert lists, shared to WeChat, then sent to the user's speaker. */
	@Test
	public void listSharedToWeChatAndToTheSpeaker() throws Exception {
		// The same address starts the app with a speaker and later keys the News/Alarms query, so
		// the reminder is read back for that speaker.
		String mac = "0a:1b:2c:3d:4e:21";
		MainActivity main = Host.startWithSpeaker("share-list@example.com", mac);
		tap(main.getWindow().getDecorView(), main.getString(R.string.str_square_songlist));
		SquareDoyenSongsFragment lists = shown(main.getSupportFragmentManager(), SquareDoyenSongsFragment.class);
		Host.waitFor(() -> textView(lists.getView(), "Calm Evening") != null);

		// rowOf finds the row that shows this list name and returns its share button, so the click
		// targets this list and not the first row.
		rowOf(lists.getView(), "Calm Evening", R.id.rl_share_btn).performClick();
		MusicShareToDialog share = shown(main.getSupportFragmentManager(), MusicShareToDialog.class);
		List<String> targets = Host.texts(share.getView());
		// Host.texts collects every text in the sheet, and exactly six are expected.
		assertEquals(6, targets.size());
		pick(share, main.getString(R.string.str_share_to_weixin_friends));
		Host.waitFor(() -> main.getString(R.string.str_share_complete).equals(toastText(main)));

		// A second share opens a new sheet, so the sheet is looked up again rather than reusing
		// the one from the first share.
		rowOf(lists.getView(), "Calm Evening", R.id.rl_share_btn).performClick();
		pick(shown(main.getSupportFragmentManager(), MusicShareToDialog.class), main.getString(R.string.str_share_to_dongdong_friends));
		RemindLoveAlertDetailFragment send = shown(main.getSupportFragmentManager(), RemindLoveAlertDetailFragment.class);
		assertEquals(main.getString(R.string.remind_love_detail_title_share), text(send, R.id.tv_title));
		assertEquals("Calm Evening", text(send, R.id.remind_music_name));
		send.getView().findViewById(R.id.save).performClick();
		// The alarm query runs only once the reminder screen has been removed after its save.
		Host.waitFor(() -> !send.isAdded());
		JSONArray alarms = Host.api("News/Alarms", "macaddr", mac).getJSONArray("alarmInfo");
		// There must be exactly one alarm, so a save that posts twice fails here.
		assertEquals(1, alarms.length());
		JSONObject sent = alarms.getJSONObject(0);
		assertEquals("1", sent.getString("vtype"));
		assertEquals("Calm Evening", sent.getString("listname"));
		// Resolving the alarm's listid back through Square/listDetail checks that the alarm refers
		// to the list itself, not only to a copy of its name.
		assertEquals("Calm Evening", Host.api("Square/listDetail", "listid", sent.getString("listid")).getString("listname"));
	}

	/** A song of a list, shared to Sina Weibo when the platform fails: the error shows. */
	@Test
	public void songShareFailureShows() throws Exception {
		MainActivity main = AppStart.run("share-song@example.com", "secret1");
		tap(main.getWindow().getDecorView(), main.getString(R.string.str_square_songlist));
		SquareDoyenSongsFragment lists = shown(main.getSupportFragmentManager(), SquareDoyenSongsFragment.class);
		Host.waitFor(() -> textView(lists.getView(), "Calm Evening") != null);
		tap(lists.getView(), "Calm Evening");
		ChannelFragment list = shown(main.getSupportFragmentManager(), ChannelFragment.class);
		Host.waitFor(() -> list.getView().findViewById(R.id.rl_add) != null);
		list.getView().findViewById(R.id.rl_add).performClick();
		// The menu is a child fragment of the list screen, and its buttons are reached through
		// getDialog() rather than getView().
		DialogFragment menu = shown(list.getChildFragmentManager(), DialogFragment.class);
		menu.getDialog().findViewById(R.id.rl_redheart_share).performClick();
		// The property is set after the menu opens but before a target is picked, so the share
		// that pick starts reads it.
		System.setProperty("sharesdk.result", "error");
		pick(shown(list.getChildFragmentManager(), MusicShareToDialog.class), main.getString(R.string.str_share_to_sina));
		Host.waitFor(() -> main.getString(R.string.str_share_error).equals(toastText(main)));
	}

	/**
	 * Mine's activity row opens the server's activity page, and its help entry the help page, in
	 * the app's web view; its back button closes it. The shop's red packet on the main screen opens
	 * the shop page, and goes after its second tap.
	 */
	@Test
	public void activityAndHelpPagesFromMineAndShopPageFromTheRedPacket() throws Exception {
		MainActivity main = AppStart.run("share-help@example.com", "secret1");
		// The activity data must be present before Mine is opened, or the activities row has
		// nothing to show.
		Host.waitFor(() -> main.getCurrentApplication().getActivities() != null);
		main.findViewById(R.id.ll_tab5).performClick();
		Host.idle();
		View row = main.findViewById(R.id.rl_activities);
		assertTrue(row.isShown());
		assertEquals("Listen to the spring lists", text(row, R.id.tv_actname));
		row.performClick();
		Activity activity = Host.follow(main);
		// getIntExtra returns 0 when the extra is absent, so a missing extra fails this check as
		// well as a wrong one.
		assertEquals(4, activity.getIntent().getIntExtra("key_daldatec_webview", 0));
		assertEquals("Spring Listening", text(activity.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(MusicServer.baseUrl() + "/web/activity.html",
				shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());

		main.findViewById(R.id.rl_faq).performClick();
		Activity page = Host.follow(main);
		assertTrue(page instanceof DaldatecWebViewActivity);
		assertEquals(main.getString(R.string.webview_faq_title_text), text(page.getWindow().getDecorView(), R.id.tv_title));
		ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view));
		assertEquals("http://help.example/html/help/", web.getLastLoadedUrl());
		// The back button must finish the page without setting a result, so the result code stays
		// RESULT_CANCELED.
		page.findViewById(R.id.iv_left).performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

		// Ui.view finds the red packet view anywhere under the main window.
		CustomView packet = Ui.view(main.getWindow().getDecorView(), CustomView.class);
		// The packet must still be shown before each of the two taps, and each tap must open the
		// shop page again.
		for (int i = 1; i <= 2; i++) {
			assertTrue(packet.isShown());
			// Real down and up touch events are sent here instead of performClick.
			fingerTap(packet);
			Activity shop = Host.follow(main);
			assertTrue(shop instanceof DaldatecWebViewActivity);
			assertEquals(main.getString(R.string.dongdongweidian), text(shop.getWindow().getDecorView(), R.id.tv_title));
			assertEquals("http://shop.example/?userid=000000000&wfr=c",
					shadowOf((android.webkit.WebView) shop.findViewById(R.id.web_view)).getLastLoadedUrl());
		}
		// After the second tap the packet is hidden with GONE, not INVISIBLE.
		assertEquals(View.GONE, packet.getVisibility());
	}

	// ------------------------------------------------------------------ screens

	/** Picks a share target in the share sheet. */
	private static void pick(MusicShareToDialog share, String target) {
		// Matches the target against each adapter item's ShareEntity title, then clicks that item
		// as the grid would. A target that no item has raises AssertionError, so a renamed or
		// removed target fails the test.
		GridView grid = (GridView) share.getView().findViewById(R.id.lv_share_to);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (target.equals(((MusicShareToDialog.ShareEntity) grid.getAdapter().getItem(i)).title)) {
				// getView with a null convertView builds a new item view, and the position is also
				// passed as the item id.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no share target " + target);
	}

	/** A finger put down on the view and lifted at the same spot. */
	private static void fingerTap(View v) {
		// Both events share the down time t, and the up event comes 100 ms later at the same point
		// (10, 10) in the view's own coordinates. They are dispatched straight to the view, with
		// no parent in between.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
