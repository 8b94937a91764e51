package com.daldatec.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldatec.music.service.MediaPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.MusicServer;

/**
 * The host's part that a phone would do and Robolectric doesn't: the server stand-in, the settings
 * that point the app at this machine, a Wi-Fi network, and MediaPlayService for bindService.
 */
public final class Host {

	private Host() {
	}

	private static Application sPhone;

	/**
	 * Starts the stand-ins once per JVM and points the app at them; call before the app runs and
	 * before a test starts its speakers. A new test is a new phone: the speakers and app services
	 * that earlier tests left on the stand-ins' in-JVM network go.
	 */
	public static synchronized void up() {
		if (sPhone != RuntimeEnvironment.getApplication()) {
			sPhone = RuntimeEnvironment.getApplication();
			clearNetwork();
			forgetEarlierTests();
		}
		if (MusicServer.baseUrl() == null) {
			System.setProperty("daldatec.domain", MusicServer.start());
		}
		System.setProperty("daldatec.device.ip", "127.0.0.1");
		System.setProperty("daldatec.telnet.host", "127.0.0.1");
		System.setProperty("daldatec.push.host", "127.0.0.1");
	}

	/**
	 * Drops the activities of earlier tests in this JVM from support-v4's process-wide
	 * LocalBroadcastManager, as a new phone process would start without them.
	 */
	public static void forgetEarlierTests() {
		try {
			java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void clearNetwork() {
		try {
			java.lang.reflect.Field running = standin.speaker.Speaker.class.getDeclaredField("RUNNING");
			running.setAccessible(true);
			for (standin.speaker.Speaker s : new ArrayList<standin.speaker.Speaker>((List<standin.speaker.Speaker>) running.get(null))) {
				s.stop();
			}
			java.lang.reflect.Field network = org.fourthline.cling.transport.Router.class.getDeclaredField("NETWORK");
			network.setAccessible(true);
			for (org.fourthline.cling.transport.Router r : new ArrayList<org.fourthline.cling.transport.Router>(
					(List<org.fourthline.cling.transport.Router>) network.get(null))) {
				if (r instanceof org.fourthline.cling.android.AndroidRouter) {
					r.getUpnpService().shutdown();
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A connected Wi-Fi network, as on a phone at home. */
	public static void wifi() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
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
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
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
