package com.daldatec.music.player;

import static com.daldatec.music.Host.api;
import static com.daldatec.music.Host.idle;
import static com.daldatec.music.Ui.view;
import static com.daldatec.music.Ui.visible;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.PhoneMedia;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.dialog.RemindMessageDialog;
import com.daldatec.music.common.ui.remind.RemindContentView;
import com.daldatec.music.fragment.RemindFragment;
import com.daldatec.music.fragment.remind.RemindMessageFragment;
import com.daldatec.music.model.RemindMessageManager;
import com.daldatec.music.netcontrol.parser.MessageParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.MusicServer;

/**
 * Job 19: voice messages to the user's speaker, from the Reminders tab: hold to record, release
 * to send (uploaded to the server), the message shows in the list, plays when tapped and is
 * deleted from its long press.
 */
@Config(qualifiers = "w360dp-h1200dp", shadows = PhoneMicrophone.class)
public class VoiceMessageTest extends NewPhone {

	private MainActivity main;

	@Test
	public void aRecordedMessageIsSentListedAndPlays() throws Exception {
		String mac = "0a:1b:2c:3d:5e:19";
		main = start("voicemessage@example.com", mac);
		View screen = openMessages();

		// hold the talk button for three seconds: the recording goes to the server for the speaker
		hold(screen.findViewById(R.id.btn_remind_talk), 3000);
		Host.waitFor(() -> Host.texts(screen).contains("4''"));
		Map<String, String> sent = MusicServer.records("News/addNews").stream().filter(p -> mac.equals(p.get("macaddr")))
				.findFirst().get();
		assertEquals("3000", sent.get("duration"));
		JSONObject stored = api("News/newsLists", "macaddr", mac).getJSONArray("data").getJSONObject(0);
		String url = stored.getString("full_url");
		assertArrayEquals(Files.readAllBytes(Paths.get(sent.get("voicepath"))), fetch(url));

		// the message stays listed, and tapping it plays it to its end
		screen.findViewById(R.id.iv_left).performClick();
		idle(500);
		view(visible(main, RemindFragment.class).getView(), RemindContentView.class).getMessageView().performClick();
		Host.waitFor(() -> visible(main, RemindMessageFragment.class) != null
				&& Host.texts(visible(main, RemindMessageFragment.class).getView()).contains("4''"));
		View bubble = visible(main, RemindMessageFragment.class).getView().findViewById(R.id.to_voice_icon);
		bubble.performClick();
		Host.waitFor(() -> url.equals(PhoneMedia.sounding()));
		long started = SystemClock.uptimeMillis();
		Host.waitFor(() -> PhoneMedia.sounding() == null);
		assertTrue(SystemClock.uptimeMillis() - started >= 2500);

		// a long press offers to delete it, and a tap on the offer does
		bubble.performLongClick();
		RemindMessageFragment messages = visible(main, RemindMessageFragment.class);
		RemindMessageDialog offer = Ui.shown(messages.getFragmentManager(), RemindMessageDialog.class);
		assertEquals(Arrays.asList(main.getString(R.string.str_delete_message)), Host.texts(offer.getView()));
		Ui.tap(offer.getView(), main.getString(R.string.str_delete_message));
		Host.waitFor(() -> !Host.texts(messages.getView()).contains("4''"));
	}

	@Test
	public void aPressUnderASecondOrOneSlidUpSendsNothing() throws Exception {
		String mac = "0a:1b:2c:3d:5e:20";
		main = start("voiceshort@example.com", mac);
		View screen = openMessages();
		View talk = screen.findViewById(R.id.btn_remind_talk);

		// under a second: too short to send
		hold(talk, 600);
		Ui.toastShows(main.getString(R.string.recodefailed));

		// slid up while talking: the hint says release to cancel, and releasing cancels
		long t = SystemClock.uptimeMillis();
		float x = talk.getWidth() / 2f, y = talk.getHeight() / 2f;
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Host.advance(Duration.ofSeconds(2), Duration.ofMillis(100));
		talk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - 80, 0));
		assertTrue(Host.texts(screen).contains(main.getString(R.string.remind_mic_loosen)));
		talk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 80, 0));
		Host.advance(Duration.ofSeconds(2), Duration.ofMillis(100));

		// storage not mounted: the recorder cannot start, so the popup goes and the failure shows
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		hold(talk, 600);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertFalse(screen.findViewById(R.id.mic_pic_view).isShown());
		Ui.toastShows(main.getString(R.string.recodefailed));

		assertTrue(MusicServer.records("News/addNews").stream().noneMatch(p -> mac.equals(p.get("macaddr"))));
		assertTrue(screen.findViewById(R.id.message_empty).isShown());
	}

	@Test
	public void aTappedNotificationForTheOtherSpeakerShowsItsMessages() throws Exception {
		String mac = "0a:1b:2c:3d:5e:21", other = "0a:1b:2c:3d:5e:22";
		api("Device/bind", "uid", String.valueOf(Host.accountElsewhere("voicetwo@example.com")), "macaddr", other, "devicename", "Bedroom");
		main = start("voicetwo@example.com", mac);
		main.findViewById(R.id.ll_tab4).performClick();
		idle(500);
		view(visible(main, RemindFragment.class).getView(), RemindContentView.class).getMessageView().performClick();
		Host.waitFor(() -> visible(main, RemindMessageFragment.class) != null
				&& Host.texts(visible(main, RemindMessageFragment.class).getView()).contains("Bedroom"));
		View screen = visible(main, RemindMessageFragment.class).getView();
		assertTrue(screen.findViewById(R.id.message_empty).isShown());

		// a message from Bedroom, stored as the push service stores it; the user taps its notification
		JSONObject pushed = new JSONObject().put("action", 1).put("set_voice_msg", new JSONObject().put("id", 901).put("macaddr", other)
				.put("full_url", MusicServer.baseUrl() + "/files/message-901.amr").put("duration", 3).put("type", 1)
				.put("is_device", 1).put("trigger_action", 1).put("date", "2015-06-01 08:00:00")
				.put("info", new JSONObject().put("devicename", "Bedroom")));
		RemindMessageManager.getInstance(main).insertRemindMessageSync(new MessageParser().parseInner(pushed.getJSONObject("set_voice_msg")));
		new Instrumentation().callActivityOnNewIntent(main, new Intent().putExtra("newdevicemessage", pushed.toString()));
		Host.waitFor(() -> Host.texts(screen).contains("2015-06-01 08:00:00"));
		assertFalse(screen.findViewById(R.id.message_empty).isShown());
	}

	@Test
	public void leavingBeforeTheStoredSpeakersLoadShowsNothingMore() throws Exception {
		main = start("voiceleave@example.com", "0a:1b:2c:3d:5e:23");
		// none held in memory yet, so the screen reads the speakers from the phone's store; the user leaves at once
		main.getUserDevices().clear();
		main.findViewById(R.id.ll_tab4).performClick();
		idle(500);
		view(visible(main, RemindFragment.class).getView(), RemindContentView.class).getMessageView().performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		visible(main, RemindMessageFragment.class).getView().findViewById(R.id.iv_left).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		Host.pass(1000);
		assertTrue(visible(main, RemindFragment.class).isVisible());
	}

	/** Reminders - voice messages. */
	private View openMessages() {
		main.findViewById(R.id.ll_tab4).performClick();
		idle(500);
		view(visible(main, RemindFragment.class).getView(), RemindContentView.class).getMessageView().performClick();
		Host.waitFor(() -> visible(main, RemindMessageFragment.class) != null
				&& Host.texts(visible(main, RemindMessageFragment.class).getView()).contains("Kitchen(" + main.getString(R.string.local) + ")"));
		return visible(main, RemindMessageFragment.class).getView();
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A finger held on a view for a while (by the phone's clock) and lifted. */
	private static void hold(View v, long ms) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		Host.advance(Duration.ofMillis(ms), Duration.ofMillis(100));
		long up = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	/** The account with its speaker "Kitchen" (Host.startWithSpeaker), its frames kept to the clock. */
	private static MainActivity start(String account, String mac) {
		MainActivity main = Host.startWithSpeaker(account, mac);
		Host.paceFrames();
		return main;
	}
}
