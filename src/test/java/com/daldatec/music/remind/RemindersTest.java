package com.daldatec.music.remind;

import static com.daldatec.music.Host.api;
import static com.daldatec.music.Host.startWithSpeaker;
import static com.daldatec.music.Ui.shown;
import static com.daldatec.music.Ui.text;
import static com.daldatec.music.Ui.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.remind.RemindContentView;
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.fragment.RemindFragment;
import com.daldatec.music.fragment.remind.RemindHotAlertDetailFragment;
import com.daldatec.music.fragment.remind.RemindHotFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.fragment.remind.RemindLoveFragment;
import com.daldatec.music.fragment.remind.RingsFragment;
import com.daldatec.music.fragment.remind.SubRingsFragment;
import com.daldatec.music.fragment.remind.TimeSlotFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import standin.server.MusicServer;

/**
 * Reminders from the main screen's Reminders tab, for a speaker bound to the user: alarms ("my
 * reminders") and hot reminders, as the server stand-in stores them. The phone is at UTC+8, and
 * the app keeps times and week days in the speaker's time (UTC). The app saves reminders to the
 * server only (the speaker takes them from there): DeviceControlManager's DLNA alarm actions have
 * no caller in the app.
 */
public class RemindersTest extends NewPhone {

	/**
	 * The phone's zone for NewPhone: Asia/Shanghai is UTC+8, so every hour typed on a wheel is
	 * checked on the server eight hours earlier.
	 */
	public RemindersTest() {
		super("Asia/Shanghai");
	}

	/** A weekly alarm at 07:30 on Mon and Fri with snooze and a ring, set up on the Reminders tab. */
	@Test
	public void alarmSetOnRemindersTab() throws Exception {
		// No other test here uses this MAC, so the News/Alarms query by macaddr below sees only
		// this test's alarm.
		String mac = "0a:1b:2c:3d:4e:01";
		MainActivity main = startWithSpeaker("reminders-alarm@example.com", mac);
		RemindLoveFragment love = openLove(main);
		// The speaker's name shows once the alarm list has loaded; adding before that would race
		// the load.
		Host.waitFor(() -> Host.texts(love.getView()).contains("Kitchen"));

		love.getView().findViewById(R.id.tv_addremind).performClick();
		RemindLoveAlertDetailFragment detail = shown(main, RemindLoveAlertDetailFragment.class);
		detail.getView().findViewById(R.id.remind_source_view).performClick();
		// The dialog is looked up on the detail screen's child fragment manager; ticking its box
		// yields inductionaction "0" on the server, while the second test clears it and gets "1".
		DialogFragment source = dialog(detail);
		((CheckBox) source.getView().findViewById(R.id.check_box)).setChecked(true);
		source.getView().findViewById(R.id.btn_ok).performClick();

		detail.getView().findViewById(R.id.remind_time_view).performClick();
		DialogFragment time = dialog(detail);
		View week = time.getView().findViewById(R.id.week_day_view);
		for (int day : new int[] {0, 2, 3, 4, 6}) {
			// Cells are Sun-first, so indices 1 and 5 (Mon, Fri) are the ones left set.
			tap(week, day); // a new alarm has every day set: leave Mon and Fri
		}
		((AbstractWheel) time.getView().findViewById(R.id.hour_wheel)).setCurrentItem(7);
		((AbstractWheel) time.getView().findViewById(R.id.minute_wheel)).setCurrentItem(30);
		// The wheels are zero-based: hour item 7 and minute item 30 read as 7:30.
		time.getView().findViewById(R.id.btn_ok).performClick();
		// The summary stays in phone time even though the server gets UTC.
		assertEquals(main.getString(R.string.weekly_char) + " " + main.getString(R.string.mon) + ","
				+ main.getString(R.string.fri) + " 7:30", text(detail, R.id.remind_time_text_value));

		detail.getView().findViewById(R.id.remind_repeat_view).performClick();
		// The box here means no snooze; clearing it enables the wheels, where item i stands for i
		// + 1, so interval item 4 is 5 minutes and count item 1 is twice.
		DialogFragment snooze = dialog(detail);
		((CheckBox) snooze.getView().findViewById(R.id.check_box)).setChecked(false);
		((AbstractWheel) snooze.getView().findViewById(R.id.interval_wheel)).setCurrentItem(4);
		((AbstractWheel) snooze.getView().findViewById(R.id.number_wheel)).setCurrentItem(1);
		snooze.getView().findViewById(R.id.btn_ok).performClick();
		// The regex checks only the two numbers, so the localized words around them do not matter.
		assertTrue(text(detail, R.id.remind_repeat_text_value).matches(".* 5 .* 2 .*"));

		detail.getView().findViewById(R.id.remind_music_view).performClick();
		RingsFragment rings = shown(main, RingsFragment.class);
		rings.getView().findViewById(R.id.tv_ring).performClick();
		// The ring list lives on RingsFragment's child fragment manager, not the activity's.
		SubRingsFragment ringList = shown(rings.getChildFragmentManager(), SubRingsFragment.class);
		ListView lv = ringList.getListView();
		Host.waitFor(() -> lv.getCount() > 0);
		// A new row view is built from the adapter for item 0 and its child tagged with Integer 0
		// is clicked, which picks the first ring without relying on what is on screen.
		lv.getAdapter().getView(0, null, lv).findViewWithTag(0).performClick();
		rings.getView().findViewById(R.id.save).performClick();
		// The picked ring is the server's first, so its name and musicid are what the detail
		// screen and the saved alarm must carry.
		JSONObject ring = api("Alarm/showSongsAndRings").getJSONArray("ringlists").getJSONObject(0);
		Host.waitFor(() -> ring.optString("musicname").equals(text(detail, R.id.remind_music_name)));

		detail.getView().findViewById(R.id.save).performClick();
		// The detail screen is removed only after the save, so the server is read after it.
		Host.waitFor(() -> !detail.isAdded());
		JSONArray alarms = api("News/Alarms", "macaddr", mac).getJSONArray("alarmInfo");
		assertEquals(1, alarms.length());
		JSONObject a = alarms.getJSONObject(0);
		assertEquals("0", a.getString("inductionaction"));
		// Rate "0" is the weekly form; the one-off alarm of the next test stores "1".
		assertEquals("0", a.getString("rate"));
		// 07:30 at UTC+8 is 23:30 UTC the day before: Sun and Thu for the speaker
		assertEquals("23", a.getString("hour"));
		assertEquals("30", a.getString("minute"));
		// Worked: Mon and Fri at 07:30 UTC+8 become Sun and Thu at 23:30 UTC; in a Sun-first
		// string bits 0 and 4 are set, giving 1000100.
		assertEquals("1000100", a.getString("period"));
		assertEquals("5", a.getString("snooze"));
		assertEquals("2", a.getString("snoozetimes"));
		assertEquals("2", a.getString("vtype"));
		assertEquals(ring.getString("musicid"), a.getString("listid"));

		ExpandableListView list = (ExpandableListView) love.getView().findViewById(R.id.lv_channel);
		assertEquals(main.getString(R.string.weekly_char) + " " + main.getString(R.string.mon) + ","
				+ main.getString(R.string.fri) + " 7:30", text(child(list, 0, 0), R.id.remind_hot_desc));
		main.onBackPressed();
		RemindContentView content = (RemindContentView) shown(main, RemindFragment.class).getView()
				.findViewById(R.id.remind_content);
		// Back on the Reminders tab, the count of alarms shows as 1 followed by the remind_number
		// string.
		Host.waitFor(() -> Host.texts(content).contains("1" + main.getString(R.string.remind_number)));
	}

	/**
	 * Changing an alarm: saving it unchanged sends nothing (it opens on its own volume); snoozing
	 * again starts from the least snooze; a sensor alarm's time slot must not end before it starts,
	 * and it is kept with its one date in speaker time; switching it off and deleting it reach the
	 * server.
	 */
	@Test
	public void alarmChangedSwitchedOffAndDeleted() throws Exception {
		String mac = "0a:1b:2c:3d:4e:02";
		MainActivity main = startWithSpeaker("reminders-change@example.com", mac);
		// Seeds an alarm straight on the server in UTC: every day, 01:00, sensor slot 00:00 to
		// 13:00, no snooze, volume 70.
		api("News/addAlarm", "macaddr", mac, "uid", String.valueOf(main.getLoginUserId()), "alarmname", "Pills",
				"vtype", "2", "listid", "1001", "listsrc", "1", "listname", "Song One", "rate", "0", "period", "1111111",
				"hour", "1", "minute", "0", "month", "0", "day", "0", "inductionaction", "0", "inductiondevice", mac,
				"starttime", "00:00", "endtime", "13:00", "snooze", "0", "snoozetimes", "0", "volume", "70",
				"voiceduration", "0", "duration", "0", "voicepath", "");
		RemindLoveFragment love = openLove(main);
		ExpandableListView list = (ExpandableListView) love.getView().findViewById(R.id.lv_channel);
		// Wait for the seeded alarm to come back as one group holding one row.
		Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1
				&& list.getExpandableListAdapter().getChildrenCount(0) == 1);

		child(list, 0, 0).performClick();
		RemindLoveAlertDetailFragment unchanged = shown(main, RemindLoveAlertDetailFragment.class);
		unchanged.getView().findViewById(R.id.save).performClick();
		Host.waitFor(() -> !unchanged.isAdded());
		assertTrue(MusicServer.records("News/editAlarm").stream().noneMatch(p -> mac.equals(p.get("macaddr"))));

		child(list, 0, 0).performClick();
		RemindLoveAlertDetailFragment detail = shown(main, RemindLoveAlertDetailFragment.class);
		detail.getView().findViewById(R.id.remind_repeat_view).performClick();
		DialogFragment snooze = dialog(detail);
		CheckBox noSnooze = (CheckBox) snooze.getView().findViewById(R.id.check_box);
		// Seeded snooze "0" makes the dialog open with no snooze ticked.
		assertTrue(noSnooze.isChecked());
		noSnooze.setChecked(false); // snoozing again starts from its least: 1 min, once
		snooze.getView().findViewById(R.id.btn_ok).performClick();
		assertTrue(text(detail, R.id.remind_repeat_text_value).matches(".* 1 .* 1 .*"));
		detail.getView().findViewById(R.id.remind_source_view).performClick();
		DialogFragment source = dialog(detail);
		((CheckBox) source.getView().findViewById(R.id.check_box)).setChecked(false);
		source.getView().findViewById(R.id.btn_ok).performClick();
		detail.getView().findViewById(R.id.remind_time_view).performClick();
		DialogFragment slot = dialog(detail);
		((AbstractWheel) slot.getView().findViewById(R.id.start_hour_wheel)).setCurrentItem(22);
		((AbstractWheel) slot.getView().findViewById(R.id.end_hour_wheel)).setCurrentItem(6);
		// 22 to 6 ends before it starts, so the toast appears and the dialog stays open.
		slot.getView().findViewById(R.id.btn_ok).performClick();
		assertEquals(main.getString(R.string.remind_start_end_time_error), toastText(main));
		assertTrue(slot.isAdded());
		((AbstractWheel) slot.getView().findViewById(R.id.end_hour_wheel)).setCurrentItem(23);
		slot.getView().findViewById(R.id.btn_ok).performClick();
		// Worked: 22:00 to 23:00 at UTC+8 is 14:00 to 15:00 UTC on the same day, the values
		// checked below.
		assertEquals("22:00 - 23:00", text(detail, R.id.remind_time_text_value));
		detail.getView().findViewById(R.id.remind_repeat_view).performClick();
		// Month item 0 and day item 30: once, on Jan 31.
		pickOnce(dialog(detail), 0, 30);
		detail.getView().findViewById(R.id.remind_repeat_view).performClick();
		DialogFragment apr = dialog(detail);
		AbstractWheel day = (AbstractWheel) apr.getView().findViewById(R.id.day_wheel);
		assertEquals(30, day.getCurrentItem()); // reopened on Jan 31: the 31st is there
		((AbstractWheel) apr.getView().findViewById(R.id.month_wheel)).setCurrentItem(3);
		// Month item 3 is April; with only 30 days the day wheel drops from item 30 to item 29.
		assertEquals(29, day.getCurrentItem()); // April has no 31st: its last day
		apr.getView().findViewById(R.id.btn_ok).performClick();
		assertTrue(text(detail, R.id.remind_repeat_text_value).matches("4\\D+30\\D*"));
		detail.getView().findViewById(R.id.remind_repeat_view).performClick();
		// Month item 4, day item 9: stored below as month "4" and day "10".
		pickOnce(dialog(detail), 4, 9);
		detail.getView().findViewById(R.id.save).performClick();
		Host.waitFor(() -> !detail.isAdded());
		JSONObject a = api("News/Alarms", "macaddr", mac).getJSONArray("alarmInfo").getJSONObject(0);
		assertEquals("1", a.getString("inductionaction"));
		assertEquals("14:00", a.getString("starttime"));
		assertEquals("15:00", a.getString("endtime"));
		assertEquals("1", a.getString("rate"));
		assertEquals("4", a.getString("month"));
		assertEquals("10", a.getString("day"));
		assertEquals("1", a.getString("snooze"));
		assertEquals("1", a.getString("snoozetimes"));
		// The seeded volume survives the edit unchanged.
		assertEquals("70", a.getString("volume"));

		child(list, 0, 0).findViewById(R.id.remind_hot_toggle).performClick();
		// The group header counts switched-on alarms; after the toggle it reads 0 and the server's
		// enable is 0.
		Host.waitFor(() -> Host.texts(group(list, 0)).contains("(0" + main.getString(R.string.remind_has_open) + ")"));
		assertEquals(0, api("News/Alarms", "macaddr", mac).getJSONArray("alarmInfo").getJSONObject(0).getInt("enable"));

		child(list, 0, 0).performClick();
		RemindLoveAlertDetailFragment delete = shown(main, RemindLoveAlertDetailFragment.class);
		delete.getView().findViewById(R.id.btn_remind_delete).performClick();
		// Deleting asks for confirmation; the alarm is gone only once it is answered.
		Ui.confirm();
		Host.waitFor(() -> !delete.isAdded());
		assertEquals(0, api("News/Alarms", "macaddr", mac).getJSONArray("alarmInfo").length());
		// The group stays but no longer holds a row.
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
	}

	/**
	 * A hot reminder switched on, then given a new time slot: a slot ending before it starts is
	 * refused; 06:45 at UTC+8 is 22:45 UTC the day before, so its work days move a day back.
	 */
	@Test
	public void hotReminderSwitchedOnWithNewTimeSlot() throws Exception {
		String mac = "0a:1b:2c:3d:4e:03";
		MainActivity main = startWithSpeaker("reminders-hot@example.com", mac);
		main.findViewById(R.id.ll_tab4).performClick();
		// The hot reminders open from the same tab, through the other view of the content panel.
		RemindFragment remind = shown(main, RemindFragment.class);
		RemindContentView content = (RemindContentView) remind.getView().findViewById(R.id.remind_content);
		content.getHotView().performClick();
		RemindHotFragment hot = shown(main, RemindHotFragment.class);
		ExpandableListView list = (ExpandableListView) hot.getView().findViewById(R.id.lv_channel);
		Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1
				&& list.getExpandableListAdapter().getChildrenCount(0) == 3);
		assertEquals("Wake Up Call", text(child(list, 0, 0), R.id.remind_hot_name));

		child(list, 0, 0).performClick();
		RemindHotAlertDetailFragment detail = shown(main, RemindHotAlertDetailFragment.class);
		// The button first offers to switch the reminder on; once it offers to switch off, the
		// server has been told.
		Host.waitFor(() -> main.getString(R.string.str_remind_open_text).equals(text(detail, R.id.alert_enable_btn)));
		detail.getView().findViewById(R.id.alert_enable_btn).performClick();
		Host.waitFor(() -> main.getString(R.string.str_remind_close_text).equals(text(detail, R.id.alert_enable_btn)));
		assertEquals("1", api("Recipe/recipeDetail", "macaddr", mac, "remindId", "9001").getString("enable"));
		assertEquals(main.getString(R.string.work_day), text(detail, R.id.tv_remind_repeat_count));

		detail.getView().findViewById(R.id.rl_time).performClick();
		TimeSlotFragment slot = shown(main, TimeSlotFragment.class);
		((AbstractWheel) slot.getView().findViewById(R.id.hour)).setCurrentItem(16);
		slot.getView().findViewById(R.id.save).performClick();
		assertEquals(main.getString(R.string.remind_start_end_time_error), toastText(main));
		assertTrue(slot.isAdded());
		((AbstractWheel) slot.getView().findViewById(R.id.hour)).setCurrentItem(6);
		((AbstractWheel) slot.getView().findViewById(R.id.minute)).setCurrentItem(45);
		// Worked: 06:45 at UTC+8 is 22:45 UTC of the day before, so Mon to Fri move to Sun to Thu,
		// the bits 1111100, and the end 15:30 is stored as 07:30.
		slot.getView().findViewById(R.id.save).performClick();
		// Saving the slot also leaves the detail screen, so the list and server are checked after
		// it.
		Host.waitFor(() -> !detail.isAdded());
		JSONObject recipe = api("Recipe/recipeDetail", "macaddr", mac, "remindId", "9001");
		assertEquals("22:45", recipe.getString("begintime"));
		assertEquals("07:30", recipe.getString("endtime"));
		assertEquals("1111100", recipe.getString("period"));
		// The row shows the slot back in phone time.
		assertEquals(main.getString(R.string.str_remind_time_text) + "06:45-15:30", text(child(list, 0, 0), R.id.remind_hot_time));
		assertTrue(Host.texts(group(list, 0)).contains("(1" + main.getString(R.string.remind_has_open) + ")"));

		// Offline, switching it off fails, and the user is told.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		child(list, 0, 0).findViewById(R.id.remind_hot_toggle).performClick();
		Host.waitFor(() -> main.getString(R.string.wifi_status_not_connected).equals(toastText(main)));
		// The failed toggle leaves the server's enable at "1".
		assertEquals("1", api("Recipe/recipeDetail", "macaddr", mac, "remindId", "9001").getString("enable"));
	}

	// ------------------------------------------------------------------ screens

	private static RemindLoveFragment openLove(MainActivity main) {
		// Tab 4 is the Reminders tab; its content panel's love view opens the alarm list.
		main.findViewById(R.id.ll_tab4).performClick();
		RemindFragment remind = shown(main, RemindFragment.class);
		((RemindContentView) remind.getView().findViewById(R.id.remind_content)).getLoveView().performClick();
		return shown(main, RemindLoveFragment.class);
	}

	private static View child(ExpandableListView list, int group, int child) {
		// Builds a new child view from the adapter each call, so clicks run the adapter's handlers
		// and texts show its current data rather than a row on screen.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static View group(ExpandableListView list, int group) {
		// Builds the group view as expanded, fresh from the adapter, so its count text is current.
		return list.getExpandableListAdapter().getGroupView(group, true, null, list);
	}

	/** Taps the i-th cell of a row of cells, as a finger would. */
	private static void tap(View row, int i) {
		View cell = ((ViewGroup) row).getChildAt(i);
		// Worked: a cell at left 100 and width 50 gives x 125, the cell's centre in the row's
		// coordinates.
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		// A down then an up at the same point go to the row as a whole, landing inside cell i.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** In the repeat dialog: once, on this month and day wheel item, then OK. */
	private static void pickOnce(DialogFragment repeat, int month, int day) {
		((CheckBox) repeat.getView().findViewById(R.id.check_box_once)).setChecked(true);
		((AbstractWheel) repeat.getView().findViewById(R.id.month_wheel)).setCurrentItem(month);
		((AbstractWheel) repeat.getView().findViewById(R.id.day_wheel)).setCurrentItem(day);
		// Month and day are zero-based wheel items, as the callers pass them.
		repeat.getView().findViewById(R.id.btn_ok).performClick();
	}

	/** The dialog a screen shows on its child fragment manager. */
	private static DialogFragment dialog(Fragment parent) {
		// The detail screens put their dialogs on their own child fragment manager, so the search
		// looks there rather than in the activity's.
		return shown(parent.getChildFragmentManager(), DialogFragment.class);
	}
}
