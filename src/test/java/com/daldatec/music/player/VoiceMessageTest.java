package com.daldatec.music.player;

import static com.daldatec.music.player.PhoneHost.find;
import static com.daldatec.music.player.PhoneHost.idle;
import static com.daldatec.music.player.PhoneHost.visible;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.remind.RemindContentView;
import com.daldatec.music.fragment.RemindFragment;
import com.daldatec.music.fragment.remind.RemindMessageFragment;
import com.daldatec.music.service.DataPullService;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.AccountServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.MusicServer;

/**
 * Job 19: voice messages to the user's speaker, from the Reminders tab: hold to record, release
 * to send (uploaded to the server), the message shows in the list and plays when tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp", shadows = PhoneMicrophone.class)
public class VoiceMessageTest {

	private MainActivity main;

	@Before
	public void phone() {
		PhoneHost.phone();
	}

	@Test
	public void aRecordedMessageIsSentListedAndPlays() throws Exception {
		String mac = "0a:1b:2c:3d:5e:19";
		main = startWithSpeaker("voicemessage@example.com", mac);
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
		find(visible(main, RemindFragment.class).getView(), RemindContentView.class).getMessageView().performClick();
		Host.waitFor(() -> visible(main, RemindMessageFragment.class) != null
				&& Host.texts(visible(main, RemindMessageFragment.class).getView()).contains("4''"));
		View bubble = visible(main, RemindMessageFragment.class).getView().findViewById(R.id.to_voice_icon);
		bubble.performClick();
		Host.waitFor(() -> url.equals(PhoneHost.sounding()));
		long started = SystemClock.uptimeMillis();
		Host.waitFor(() -> PhoneHost.sounding() == null);
		assertTrue(SystemClock.uptimeMillis() - started >= 2500);
	}

	@Test
	public void aPressUnderASecondOrOneSlidUpSendsNothing() throws Exception {
		String mac = "0a:1b:2c:3d:5e:20";
		main = startWithSpeaker("voiceshort@example.com", mac);
		View screen = openMessages();
		View talk = screen.findViewById(R.id.btn_remind_talk);

		// under a second: too short to send
		hold(talk, 600);
		Host.waitFor(() -> PhoneHost.overlayTexts(main).contains(main.getString(R.string.recodefailed)));

		// slid up while talking: the hint says release to cancel, and releasing cancels
		long t = SystemClock.uptimeMillis();
		float x = talk.getWidth() / 2f, y = talk.getHeight() / 2f;
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		PhoneHost.advance(Duration.ofSeconds(2), Duration.ofMillis(100));
		talk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - 80, 0));
		assertTrue(Host.texts(screen).contains(main.getString(R.string.remind_mic_loosen)));
		talk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 80, 0));
		PhoneHost.advance(Duration.ofSeconds(2), Duration.ofMillis(100));

		assertTrue(MusicServer.records("News/addNews").stream().noneMatch(p -> mac.equals(p.get("macaddr"))));
		assertTrue(screen.findViewById(R.id.message_empty).isShown());
	}

	/** Reminders - voice messages. */
	private View openMessages() {
		main.findViewById(R.id.ll_tab4).performClick();
		idle(500);
		find(visible(main, RemindFragment.class).getView(), RemindContentView.class).getMessageView().performClick();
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
		PhoneHost.advance(Duration.ofMillis(ms), Duration.ofMillis(100));
		long up = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	/**
	 * The account signed in on the main screen, with a speaker "Kitchen" it had bound before on
	 * another phone (the same 360 account signed in to the server, as "qihoo_" + its 360 id, and
	 * bound the speaker); the phone's Wi-Fi then comes up as the system announces it.
	 */
	private static MainActivity startWithSpeaker(String account, String mac) throws Exception {
		Host.up();
		QihooAccount other = AccountServer.login(account, "secret1").toQihooAccount();
		long uid = api("User/userLogin", "utype", "2", "username", "qihoo_" + other.mQID, "password", "100000",
				"qihoo_q", other.mQ, "qihoo_t", other.mT).getJSONObject("userinfo").getLong("uid");
		api("Device/bind", "uid", String.valueOf(uid), "macaddr", mac, "devicename", "Kitchen");
		MainActivity main = PhoneHost.start(account);
		Robolectric.buildService(DataPullService.class).create();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
		Host.waitFor(() -> main.getCurrentDevice() != null && mac.equals(main.getCurrentDevice().getMacAddress()));
		return main;
	}

	/** Calls the server stand-in as another client would. */
	private static JSONObject api(String endpoint, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(MusicServer.baseUrl() + "/dongting/Api/" + endpoint + "?" + q).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
