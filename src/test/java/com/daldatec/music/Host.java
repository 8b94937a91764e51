package com.daldatec.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.service.DataPullService;
import com.daldatec.music.service.MediaPlayService;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.AccountServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedSystemClock;

import standin.server.MusicServer;

/**
 * The host's part that a phone would do and Robolectric doesn't: a new phone for each test and a
 * clean end (NewPhone), the server stand-in and the settings that point the app at this machine, a
 * Wi-Fi network, the app's services as the system creates them, an account and a speaker set up
 * on another phone, calls to the server as another client, and waits on the app's clock.
 */
public final class Host {

	private Host() {
	}

	private static final List<AutoCloseable> AT_END = new CopyOnWriteArrayList<AutoCloseable>();
	private static DataPullService sPull;

	/** Starts the server stand-in once per JVM and points the app at this machine. */
	private static synchronized void up() {
		if (MusicServer.baseUrl() == null) {
			System.setProperty("daldatec.domain", MusicServer.start());
		}
		System.setProperty("daldatec.device.ip", "127.0.0.1");
		System.setProperty("daldatec.telnet.host", "127.0.0.1");
		System.setProperty("daldatec.push.host", "127.0.0.1");
	}

	/**
	 * A new phone, before the test starts its speakers and the app (the earlier test's cleanEnd took
	 * its speakers and app services off the stand-ins' in-JVM network): none of the earlier tests'
	 * activities in support-v4's process-wide LocalBroadcastManager, no account saved by the app's
	 * account manager (a singleton that outlives a test in this JVM); its storage and media as
	 * PhoneMedia has them.
	 */
	static void newPhone() {
		up();
		setField(LocalBroadcastManager.class, "mInstance", null, null);
		UserAccountDataManager.getInstance(RuntimeEnvironment.getApplication()).removeCurrentAccount();
		PhoneMedia.newPhone();
		sPull = null;
	}

	/**
	 * The test's end: what it opened is closed; the app's requests still running finish and hand
	 * back their results, and no screen is left listening to the app's broadcasts (a play service
	 * may still broadcast from its threads), so nothing lands in the next test's set-up; the
	 * speakers stop; the settings, the build's set-up mode and the server's offers are as at first.
	 */
	static void cleanEnd() throws Exception {
		Exception failed = null;
		for (int i = AT_END.size() - 1; i >= 0; i--) {
			try {
				AT_END.get(i).close();
			} catch (Exception e) {
				failed = e;
			}
		}
		AT_END.clear();
		try {
			finishRequests();
		} finally {
			leaveNoListeners();
			clearNetwork();
			System.clearProperty("sharesdk.result");
			System.clearProperty("sharesdk.user");
			System.clearProperty("baidu.location");
			ConfigureItem.CONFIGURE_SMART = true;
			MusicServer.setFirmware("W1_1.0.131");
			MusicServer.setAppVersion(0, "1.0");
		}
		if (failed != null) {
			throw failed;
		}
	}

	/** Lets the app's requests still running finish and hand back their results. */
	public static void finishRequests() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		idle(500);
	}

	/** Closes this at the end of the test (a broker connection, a second DLNA controller ...). */
	public static void closeAtEnd(AutoCloseable c) {
		AT_END.add(c);
	}

	@SuppressWarnings("unchecked")
	private static void leaveNoListeners() {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		Map<BroadcastReceiver, ?> registered = (Map<BroadcastReceiver, ?>) field(LocalBroadcastManager.class, "mReceivers", lbm);
		synchronized (registered) {
			for (BroadcastReceiver r : new ArrayList<BroadcastReceiver>(registered.keySet())) {
				lbm.unregisterReceiver(r);
			}
			((List<?>) field(LocalBroadcastManager.class, "mPendingBroadcasts", lbm)).clear();
		}
	}

	/** Stops the speakers and the app's DLNA services on the stand-ins' network. */
	@SuppressWarnings("unchecked")
	private static void clearNetwork() {
		for (standin.speaker.Speaker s : new ArrayList<standin.speaker.Speaker>(
				(List<standin.speaker.Speaker>) field(standin.speaker.Speaker.class, "RUNNING", null))) {
			s.stop();
		}
		for (org.fourthline.cling.transport.Router r : new ArrayList<org.fourthline.cling.transport.Router>(
				(List<org.fourthline.cling.transport.Router>) field(org.fourthline.cling.transport.Router.class, "NETWORK", null))) {
			if (r instanceof org.fourthline.cling.android.AndroidRouter) {
				r.getUpnpService().shutdown();
			}
		}
	}

	private static Object field(Class<?> type, String name, Object of) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setField(Class<?> type, String name, Object of, Object value) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(of, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ the phone and the system

	/** A connected Wi-Fi network, as on a phone at home. */
	public static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifiInfo());
	}

	private static NetworkInfo wifiInfo() {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
	}

	/** Creates MediaPlayService and hands its binder to bindService, as the system would. */
	public static MediaPlayService playService() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<MediaPlayService> controller = Robolectric.buildService(MediaPlayService.class).create();
		MediaPlayService service = controller.get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayService.class),
				service.onBind(new Intent(app, MediaPlayService.class)));
		return service;
	}

	/** DataPullService, created as the system does when the app first starts it (once per phone). */
	public static DataPullService pullService() {
		if (sPull == null) {
			sPull = Robolectric.buildService(DataPullService.class).create().get();
		}
		return sPull;
	}

	/** Hands each start of DataPullService that the app asked for to the service, as the system would. */
	public static void runPullService() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (started.getComponent() != null && DataPullService.class.getName().equals(started.getComponent().getClassName())) {
				pullService().onStartCommand(started, 0, 1);
			}
		}
	}

	/**
	 * The app's start (AppStart.run), then the display's frames kept to the app's clock: a view that
	 * animates for ever (the player bar's turning picture) then doesn't push the clock on by itself
	 * while the test waits.
	 */
	public static MainActivity startPaced(String account) {
		MainActivity main = AppStart.run(account, "secret1");
		paceFrames();
		return main;
	}

	/** The display's frames kept to the app's clock from now on (see startPaced). */
	public static void paceFrames() {
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * SystemClock.sleep on a phone waits; Robolectric's moves the paused clock instead, so a thread
	 * that sleeps between its sends (the set-up's sender: every 300 ms) would run all of the app's
	 * timers out at once. For @Config(shadows = Host.RealSleep.class).
	 */
	@Implements(SystemClock.class)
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

	// ------------------------------------------------------------------ other phones and the server

	/**
	 * The id on the server of a 360 account that signed in there before, on another phone, as the
	 * app signs in ("qihoo_" + its 360 id, password "secret1").
	 */
	public static long accountElsewhere(String account) {
		QihooAccount other = AccountServer.login(account, "secret1").toQihooAccount();
		JSONObject login = api("User/userLogin", "utype", "2", "username", "qihoo_" + other.mQID, "password", "100000",
				"qihoo_q", other.mQ, "qihoo_t", other.mT);
		return login.optJSONObject("userinfo").optLong("uid");
	}

	/**
	 * The account signed in on the main screen, with a speaker "Kitchen" it had bound before on
	 * another phone (see accountElsewhere). The phone's Wi-Fi then comes up as the system announces
	 * it to DataPullService, which MainActivity started, and which finds the speaker (and the rings).
	 */
	public static MainActivity startWithSpeaker(String account, String mac) {
		long uid = accountElsewhere(account);
		api("Device/bind", "uid", String.valueOf(uid), "macaddr", mac, "devicename", "Kitchen");
		MainActivity main = AppStart.run(account, "secret1");
		assertEquals(uid, main.getLoginUserId());
		pullService();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiInfo()));
		waitFor(() -> main.getCurrentDevice() != null && mac.equals(main.getCurrentDevice().getMacAddress()));
		return main;
	}

	/** Calls the server stand-in as another client would, e.g. api("User/allSonglistDetail", "uid", "7"). */
	public static JSONObject api(String endpoint, String... kv) {
		try {
			StringBuilder q = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				q.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			try (InputStream in = new URL(MusicServer.baseUrl() + "/dongting/Api/" + endpoint + "?" + q).openStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The parameters of the app's last call to this server endpoint. */
	public static Map<String, String> lastCall(String endpoint) {
		List<Map<String, String>> calls = MusicServer.records(endpoint);
		if (calls.isEmpty()) {
			throw new AssertionError("no call to " + endpoint);
		}
		return calls.get(calls.size() - 1);
	}

	/** Waits for the app's call to this endpoint that follows the first `before` ones, and returns it. */
	public static Map<String, String> nextCall(String endpoint, int before) {
		waitFor(() -> MusicServer.records(endpoint).size() > before);
		return MusicServer.records(endpoint).get(before);
	}

	// ------------------------------------------------------------------ activities and the clock

	/** Builds and shows the activity that `from` started last, as the system would; null if none. */
	public static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands a finished activity's result to the activity that started it for a result. */
	public static void returnResult(Activity finished, Activity caller) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		ShadowActivity result = shadowOf(finished);
		shadowOf(caller).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
	}

	/** Runs the main looper, with the clock, until the condition holds (at most 20 s of real time). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			idle(100);
			sleep(20);
		}
	}

	/** Runs what is due on the main looper now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper with the clock this far on. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the app's clock forward in steps, giving its worker threads time between them. */
	public static void advance(Duration total, Duration step) {
		for (long done = 0; done < total.toMillis(); done += step.toMillis()) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			sleep(10);
		}
	}

	/** Lets this much time pass on the app's clock, in steps as waitFor takes them. */
	public static void pass(long ms) {
		long until = SystemClock.uptimeMillis() + ms;
		waitFor(() -> SystemClock.uptimeMillis() >= until);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The texts of the shown text views under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
