package com.daldatec.music.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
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
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import standin.server.MusicServer;
import standin.speaker.Speaker;

/**
 * Job 15: a new speaker set up from the Mine tab (NewDeviceConfigureActivity: smart set-up, and the
 * AP-mode build), then bound to the user. The phone's Wi-Fi is the host's part: the networks in
 * range, the one the phone is on, and the answer to the app's request to join a network.
 */
@Config(shadows = Host.RealSleep.class)
public class SetupTest extends NewPhone {

	static final String HOME = "Home", PASSWORD = "homepass1", ROUTER = "aa:bb:cc:dd:ee:01";

	@Test
	public void smartSetUpPutsTheSpeakerOnTheWifiAndBindsIt() throws Exception {
		MainActivity main = Host.startPaced("setup@example.com");
		Speaker speaker = inSetup("00:15:00:00:00:01", "Kitchen", HOME);

		// the buy step opens the shop at the address that the server gives
		NewDeviceConfigureActivity conf = buyStep(main);
		conf.findViewById(R.id.btn_buy_device).performClick();
		Host.waitFor(() -> shadowOf(conf).peekNextStartedActivity() != null);
		Intent shop = shadowOf(conf).getNextStartedActivity();
		shadowOf(conf).getNextStartedActivityForResult(); // the phone's browser, which answers nothing
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals(MusicServer.baseUrl() + "/web/shop.html", shop.getDataString());

		toWifiStep(conf, NewDeviceConfigureSmartStartFragment.class);
		// the list of networks to send offers the home network, not the speaker's own
		conf.findViewById(R.id.configure_target_wifi_name).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(conf.getWindowManager())).getViews();
		ListView offered = (ListView) windows.get(windows.size() - 1).findViewById(R.id.lv_device_ap_list);
		assertEquals(2, offered.getCount());
		assertEquals(HOME, ((ScanResult) offered.getItemAtPosition(0)).SSID);
		conf.findViewById(R.id.configure_target_wifi_name).performClick();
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
	public void leavingTheBuyStepBeforeTheShopAnswersOpensNoBrowser() {
		NewDeviceConfigureActivity conf = buyStep(Host.startPaced("setup-buy@example.com"));
		conf.findViewById(R.id.btn_buy_device).performClick();
		conf.findViewById(R.id.btn_configure_device).performClick();
		conf.getSupportFragmentManager().executePendingTransactions(); // the step is left before any reply is handled
		Host.finishRequests();
		assertNull(shadowOf(conf).peekNextStartedActivity());
	}

	@Test
	public void apModeSetUpSendsTheWifiThroughTheSpeakersOwnNetwork() throws Exception {
		MainActivity main = Host.startPaced("setup-ap@example.com");
		Speaker speaker = inSetup("00:15:00:00:00:03", "Lounge", HOME);
		// the build without smart set-up (NewPhone's end sets it back): the phone joins the
		// speaker's network and hands it the Wi-Fi
		ConfigureItem.CONFIGURE_SMART = false;
		NewDeviceConfigureActivity conf = openSetUp(main, NewDeviceConfigureStartFragment.class);
		password(conf).setText(PASSWORD);
		conf.findViewById(R.id.configure).performClick();
		Host.waitFor(() -> {
			joinAsked(PASSWORD);
			return conf.getCurrentDaldatecFragment() instanceof NewDeviceConfigureSuccessFragment;
		});
		assertEquals(HOME, getCurrentSsid());
		JSONObject net = speaker(speaker, "query").getJSONObject("networkinfo");
		assertEquals(HOME, net.getJSONObject("clientinfo").getString("wifissid"));
		assertEquals(PASSWORD, net.getJSONObject("clientinfo").getString("wifipwd"));
		assertEquals("client", net.getString("wifimode"));
	}

	@Test
	public void wrongWifiPasswordStopsAtThePasswordStep() throws Exception {
		MainActivity main = Host.startPaced("setup-password@example.com");
		// the phone is not on the home network yet: the app has it join that network first
		Speaker speaker = inSetup("00:15:00:00:00:02", "Hall", null);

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

	/**
	 * The home network in range and a speaker in set-up mode, whose own network is in range too;
	 * the phone on the network `joined` (null: on none).
	 */
	private static Speaker inSetup(String mac, String name, String joined) {
		Speaker.network(HOME, PASSWORD);
		Speaker speaker = Speaker.startInSetup(mac, name);
		phoneWifi(joined, HOME, "sampleone-" + mac.replace(":", ""));
		return speaker;
	}

	static NewDeviceConfigureActivity openSetUp(MainActivity main) {
		return openSetUp(main, NewDeviceConfigureSmartStartFragment.class);
	}

	private static String getCurrentSsid() {
		return wifiManager().getConnectionInfo().getSSID().replace("\"", "");
	}

	/** Mine tab, "Add a speaker", then past the buy and plug-in steps to the Wi-Fi step. */
	static NewDeviceConfigureActivity openSetUp(MainActivity main, Class<?> wifiStep) {
		return toWifiStep(buyStep(main), wifiStep);
	}

	/** Mine tab, "Add a speaker": the set-up's first step, which offers to buy a speaker. */
	private static NewDeviceConfigureActivity buyStep(MainActivity main) {
		main.findViewById(R.id.ll_tab5).performClick();
		Host.waitFor(() -> main.findViewById(R.id.rl_adddongdevice) != null && main.findViewById(R.id.rl_adddongdevice).isShown());
		main.findViewById(R.id.rl_adddongdevice).performClick();
		return (NewDeviceConfigureActivity) Host.follow(main);
	}

	/** From the buy step, past the plug-in step to the Wi-Fi step. */
	private static NewDeviceConfigureActivity toWifiStep(NewDeviceConfigureActivity conf, Class<?> wifiStep) {
		conf.findViewById(R.id.btn_configure_device).performClick();
		Host.waitFor(() -> conf.findViewById(R.id.conf_btn) != null);
		conf.findViewById(R.id.conf_btn).performClick();
		Host.waitFor(() -> wifiStep.isInstance(conf.getCurrentDaldatecFragment()) && conf.getCurrentDaldatecFragment().isResumed());
		return conf;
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
