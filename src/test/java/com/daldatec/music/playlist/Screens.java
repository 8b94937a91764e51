package com.daldatec.music.playlist;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.Host;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MusicServer;

/**
 * What the playlist, favourites and import tests share: finding the screens the app opens, tapping
 * what a user taps, reading the app's own toast, and reading back what the server stand-in stores.
 */
final class Screens {

	private Screens() {
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Lets the app's requests still running finish and hand back their results, so none lands in
	 * the next test.
	 */
	static void finishRequests() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Host.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		idle(500);
	}

	/** The fragment of this class anywhere in the activity (children included), or null. */
	static <T> T find(FragmentActivity activity, Class<T> type) {
		return find(activity.getSupportFragmentManager(), type);
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(FragmentManager fm, Class<T> type) {
		List<Fragment> fragments = fm.getFragments();
		if (fragments == null) {
			return null;
		}
		for (Fragment f : fragments) {
			if (f == null || !f.isAdded()) {
				continue;
			}
			if (type.isInstance(f)) {
				return (T) f;
			}
			T inner = find(f.getChildFragmentManager(), type);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** Waits until the app shows a fragment of this class with its view, and returns it. */
	static <T extends Fragment> T await(FragmentActivity activity, Class<T> type) {
		Host.waitFor(() -> {
			T f = find(activity, type);
			return f != null && f.getView() != null && f.isResumed();
		});
		idle(300);
		return find(activity, type);
	}

	/** Waits until the fragment of this class is gone. */
	static void awaitGone(FragmentActivity activity, Class<? extends Fragment> type) {
		Host.waitFor(() -> find(activity, type) == null);
	}

	/** The dialog window of the dialog fragment shown under this tag by a fragment. */
	static Dialog dialogOf(Fragment owner, boolean child, String tag) {
		FragmentManager fm = child ? owner.getChildFragmentManager() : owner.getFragmentManager();
		Host.waitFor(() -> fm.findFragmentByTag(tag) != null
				&& ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null);
		return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
	}

	/** The plain dialog (e.g. CommonDialog) shown last. */
	static Dialog latestDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shows", d);
		return d;
	}

	/** Confirms the dialog shown last with its right (confirm) button. */
	static void confirm() {
		Dialog d = latestDialog();
		d.findViewById(R.id.rightbtn).performClick();
		idle(300);
	}

	/** Texts shown under a view (visible only). */
	static List<String> texts(View v) {
		return Host.texts(v);
	}

	/** Taps the shown text as a user would: the nearest view that listens for taps gets the click. */
	static void tap(View root, String text) {
		TextView tv = findText(root, text);
		assertNotNull("'" + text + "' does not show in " + texts(root), tv);
		View v = tv;
		while (v != null && !v.hasOnClickListeners()) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		assertNotNull("nothing listens for a tap on '" + text + "'", v);
		v.performClick();
		idle(300);
	}

	static TextView findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list row (a child view) that shows this text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Scrolls the list until a row shows this text; returns the row, or null if none does. */
	static View scrollTo(ListView list, String text) {
		while (row(list, text) == null && list.canScrollList(-1)) {
			list.scrollListBy(-list.getHeight() / 2);
			idle(50);
		}
		while (row(list, text) == null && list.canScrollList(1)) {
			list.scrollListBy(list.getHeight() / 2);
			idle(50);
		}
		return row(list, text);
	}

	/** Taps the list row that shows this text, as an item click of the list. */
	static void tapRow(ListView list, String text) {
		Host.waitFor(() -> scrollTo(list, text) != null);
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle(300);
	}

	/** Types into an edit box and presses Enter (down and up) as the keyboard does. */
	static void typeAndEnter(EditText edit, String text) {
		edit.setText(text);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** The text of the app's own toast (RootActivity's toast view), shown last. */
	static String toast(Activity activity) {
		try {
			Field f = RootActivity.class.getDeclaredField("mToastView");
			f.setAccessible(true);
			View v = (View) f.get(activity);
			return ((TextView) v.findViewById(R.id.text_view)).getText().toString();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Resets the app toast's text so the next one can be told apart. */
	static void clearToast(Activity activity) {
		try {
			Field f = RootActivity.class.getDeclaredField("mToastView");
			f.setAccessible(true);
			((TextView) ((View) f.get(activity)).findViewById(R.id.text_view)).setText("");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------ the server's stored state

	/** Calls a server endpoint as another client would, e.g. api("User/allSonglistDetail", "uid", "7"). */
	static JSONObject api(String endpoint, String... kv) {
		try {
			StringBuilder q = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			URL url = new URL(MusicServer.baseUrl() + "/dongting/Api/" + endpoint + "?" + q);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user's lists as the server keeps them, in the server's order. */
	static List<JSONObject> serverLists(long uid) {
		JSONArray a = api("User/allSonglistDetail", "uid", String.valueOf(uid)).optJSONObject("listinfo")
				.optJSONArray("lists");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	/** The user's list with this name on the server, or null. */
	static JSONObject serverList(long uid, String name) {
		for (JSONObject l : serverLists(uid)) {
			if (name.equals(l.optString("listname"))) {
				return l;
			}
		}
		return null;
	}

	/** Names of the songs of a list as the server returns them. */
	static List<String> songNames(JSONObject list) {
		List<String> out = new ArrayList<String>();
		JSONArray a = list.optJSONArray("musiclists");
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optJSONObject(i).optString("musicname"));
		}
		return out;
	}

	/** Names of the user's lists on the server, keeping only those named. */
	static List<String> serverListNames(long uid, List<String> only) {
		List<String> out = new ArrayList<String>();
		for (JSONObject l : serverLists(uid)) {
			if (only.contains(l.optString("listname"))) {
				out.add(l.optString("listname"));
			}
		}
		return out;
	}
}
