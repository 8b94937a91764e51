package com.daldatec.music.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.AccountCommonEditText;
import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity;
import com.daldatec.music.daldatec.update.UpdateDeviceActivity;
import com.daldatec.music.fragment.configure.NewDeviceConfigureSmartStartFragment;
import com.daldatec.music.fragment.configure.NewDeviceConfigureStartFragment;
import com.daldatec.music.fragment.configure.NewDeviceConfigureSuccessFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.server.MusicServer;
import standin.speaker.Speaker;

/**
 * Job 15: a new speaker set up from the Mine tab (NewDeviceConfigureActivity: smart set-up, and the
 * AP-mode build), then bound to the user. The phone's Wi-Fi is the host's part: the networks in
 * range, the one the phone is on, and the answer to the app's request to join a network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SetupTest.RealSleep.class)
public class SetupTest {

	static final String HOME = "Home", PASSWORD = "homepass1", ROUTER = "aa:bb:cc:dd:ee:01";

	/**
	 * SystemClock.sleep on a phone waits; Robolectric's moves the paused clock instead, so the
	 * set-up's sender thread (a send every 300 ms) would run all of the app's timers out at once.
	 */
	@Implements(android.os.SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private final List<Speaker> speakers = new ArrayList<Speaker>();

	/** A new phone on the stand-ins' network, before the test starts its speakers. */
	@Before
	public void newPhone() {
		Host.up();
	}

	@After
	public void stopSpeakers() {
		for (Speaker s : speakers) {
			s.stop();
		}
	}

	@Test
	public void smartSetUpPutsTheSpeakerOnTheWifiAndBindsIt() throws Exception {
		MainActivity main = start("setup@example.com");
		Speaker.network(HOME, PASSWORD);
		Speaker speaker = Speaker.startInSetup("00:15:00:00:00:01", "Kitchen");
		speakers.add(speaker);
		phoneWifi(HOME, HOME, "sampleone-001500000001");

		NewDeviceConfigureActivity conf = openSetUp(main);
		password(conf).setText(PASSWORD);
		conf.findViewById(R.id.configure).performClick();
		Host.waitFor(() -> conf.getCurrentDaldatecFragment() instanceof NewDeviceConfigureSuccessFragment);
		conf.findViewById(R.id.into_music).performClick();
		Host.waitFor(conf::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
		assertEquals("001500000001", shadowOf(conf).getResultIntent().getStringExtra("mac"));

		JSONObject net = speaker(speaker, "query").getJSONObject("networkinfo");
		assertEquals(HOME, net.getJSONObject("clientinfo").getString("wifissid"));
		assertEquals("client", net.getString("wifimode"));
		assertEquals("old", speaker(speaker, "easysetup", "easysetupflag", "get").getString("easysetupflag"));

		Host.returnResult(conf, main);
		Host.waitFor(() -> MusicServer.device("001500000001").optLong("uid") == main.getLoginUserId());
		assertEquals("Kitchen", MusicServer.device("001500000001").getString("devicename"));
		Host.waitFor(() -> main.getUserDevices().size() == 1);
		// Mine now shows the new speaker as the current one
		Host.waitFor(() -> Host.texts(main.findViewById(R.id.tv_dongdevice_name)).contains("Kitchen"));
		// the app then checks the new speaker's firmware and offers the newer one
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(UpdateDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void apModeSetUpSendsTheWifiThroughTheSpeakersOwnNetwork() throws Exception {
		MainActivity main = start("setup-ap@example.com");
		Speaker.network(HOME, PASSWORD);
		Speaker speaker = Speaker.startInSetup("00:15:00:00:00:03", "Lounge");
		speakers.add(speaker);
		phoneWifi(HOME, HOME, "sampleone-001500000003");
		// the build without smart set-up: the phone joins the speaker's network and hands it the Wi-Fi
		ConfigureItem.CONFIGURE_SMART = false;
		try {
			NewDeviceConfigureActivity conf = openSetUp(main, NewDeviceConfigureStartFragment.class);
			password(conf).setText(PASSWORD);
			conf.findViewById(R.id.configure).performClick();
			Host.waitFor(() -> {
				joinAsked(PASSWORD);
				return conf.getCurrentDaldatecFragment() instanceof NewDeviceConfigureSuccessFragment;
			});
		} finally {
			ConfigureItem.CONFIGURE_SMART = true;
		}
		assertEquals(HOME, getCurrentSsid());
		JSONObject net = speaker(speaker, "query").getJSONObject("networkinfo");
		assertEquals(HOME, net.getJSONObject("clientinfo").getString("wifissid"));
		assertEquals(PASSWORD, net.getJSONObject("clientinfo").getString("wifipwd"));
		assertEquals("client", net.getString("wifimode"));
	}

	@Test
	public void wrongWifiPasswordStopsAtThePasswordStep() throws Exception {
		MainActivity main = start("setup-password@example.com");
		Speaker.network(HOME, PASSWORD);
		Speaker speaker = Speaker.startInSetup("00:15:00:00:00:02", "Hall");
		speakers.add(speaker);
		// the phone is not on the home network yet: the app has it join that network first
		phoneWifi(null, HOME, "sampleone-001500000002");

		NewDeviceConfigureActivity conf = openSetUp(main);
		assertTrue(Host.texts(conf.getWindow().getDecorView()).contains(HOME));
		password(conf).setText("wrongpass");
		conf.findViewById(R.id.configure).performClick();
		Host.waitFor(() -> {
			joinAsked(PASSWORD);
			return "Wrong Wi-Fi password".equals(String.valueOf(password(conf).getHint()));
		});
		assertTrue(conf.getCurrentDaldatecFragment() instanceof NewDeviceConfigureSmartStartFragment);
		assertEquals("", password(conf).getText().toString());
		assertEquals(Speaker.SETUP_PORT, speaker.getPort());
		assertEquals("ap", speaker(speaker, "query").getJSONObject("networkinfo").getString("wifimode"));
	}

	// ------------------------------------------------------------------ helpers shared by this package

	/** The app's start, then the host's choreographer paused so endless animations keep to the clock. */
	static MainActivity start(String account) {
		MainActivity main = AppStart.run(account, "secret1");
		ShadowChoreographer.setPaused(true);
		return main;
	}

	static NewDeviceConfigureActivity openSetUp(MainActivity main) {
		return openSetUp(main, NewDeviceConfigureSmartStartFragment.class);
	}

	private static String getCurrentSsid() {
		return wifiManager().getConnectionInfo().getSSID().replace("\"", "");
	}

	/** Mine tab, "Add a speaker", then past the buy and plug-in steps to the Wi-Fi step. */
	static NewDeviceConfigureActivity openSetUp(MainActivity main, Class<?> wifiStep) {
		main.findViewById(R.id.ll_tab5).performClick();
		Host.waitFor(() -> main.findViewById(R.id.rl_adddongdevice) != null && main.findViewById(R.id.rl_adddongdevice).isShown());
		main.findViewById(R.id.rl_adddongdevice).performClick();
		NewDeviceConfigureActivity conf = (NewDeviceConfigureActivity) Host.follow(main);
		conf.findViewById(R.id.btn_configure_device).performClick();
		Host.waitFor(() -> conf.findViewById(R.id.conf_btn) != null);
		conf.findViewById(R.id.conf_btn).performClick();
		Host.waitFor(() -> wifiStep.isInstance(conf.getCurrentDaldatecFragment()) && conf.getCurrentDaldatecFragment().isResumed());
		return conf;
	}

	/** The text of the app's own toast view (RootActivity's error and success toasts) while it shows. */
	static String toast() {
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			View text = window.findViewById(R.id.text_view);
			if (text instanceof TextView && window.findViewById(R.id.image_icon) != null && text.isShown()) {
				return ((TextView) text).getText().toString();
			}
		}
		return null;
	}

	/** Lets this much time pass on the app's clock, in steps as Host.waitFor takes them. */
	static void pass(long ms) {
		long until = SystemClock.uptimeMillis() + ms;
		Host.waitFor(() -> SystemClock.uptimeMillis() >= until);
	}

	static TextView password(Activity conf) {
		return ((AccountCommonEditText) conf.findViewById(R.id.configure_target_wifi_password)).getTextView();
	}

	static WifiManager wifiManager() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/** The phone's Wi-Fi: on, these networks in range, joined to `joined` (null: to none). */
	static void phoneWifi(String joined, String... inRange) {
		WifiManager wm = wifiManager();
		wm.setWifiEnabled(true);
		List<ScanResult> scan = new ArrayList<ScanResult>();
		for (String ssid : inRange) {
			boolean speakerAp = ssid.startsWith("sampleone");
			scan.add(ShadowScanResult.newInstance(ssid, speakerAp ? "02:00:00:00:00:09" : ROUTER,
					speakerAp ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]", -45, 2412));
		}
		shadowOf(wm).setScanResults(scan);
		answered.clear();
		joined(joined);
	}

	private static void joined(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ssid != null) {
			shadowOf(info).setSSID(ssid);
			shadowOf(info).setBSSID(ROUTER);
		}
		shadowOf(info).setSupplicantState(ssid != null ? SupplicantState.COMPLETED : SupplicantState.DISCONNECTED);
		shadowOf(wifiManager()).setConnectionInfo(info);
	}

	/**
	 * The phone's answer once the app has asked it to join a network: joined with the right
	 * password, else the supplicant's authentication error. Does nothing until then.
	 */
	static void joinAsked(String rightPassword) {
		WifiManager wm = wifiManager();
		Pair<Integer, Boolean> last = shadowOf(wm).getLastEnabledNetwork();
		if (last == null || answered.contains(last.first)) {
			return;
		}
		answered.add(last.first);
		WifiConfiguration config = shadowOf(wm).getWifiConfiguration(last.first);
		String ssid = config.SSID.replace("\"", "");
		boolean right = config.preSharedKey == null || ("\"" + rightPassword + "\"").equals(config.preSharedKey);
		joined(right ? ssid : null);
		Intent state = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		state.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) (right ? SupplicantState.COMPLETED : SupplicantState.DISCONNECTED));
		if (!right) {
			state.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(state);
	}

	private static final List<Integer> answered = new ArrayList<Integer>();

	/** A speaker's configure API read back, as the app's ConfigureFunction speaks it. */
	static JSONObject speaker(Speaker s, String action, String... keysAndValues) throws Exception {
		JSONObject request = new JSONObject().put("action", action);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			request.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + s.getPort() + "/api/v10/configure.action").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
