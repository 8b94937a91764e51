package com.daldatec.music.catalogue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.MusicServer;

/** What the catalogue tests read off the screens and how they tap them, as a user would. */
final class Screens {

	private Screens() {
	}

	/**
	 * Drops the LocalBroadcastManager that support-v4 keeps in a static: it still holds the
	 * receivers of the activities that earlier tests in this JVM started, which would otherwise act
	 * on this test's broadcasts (e.g. show toasts in windows that are gone).
	 */
	static void forgetEarlierTests() {
		try {
			Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the screen the app opened last over the main screen is of this type. */
	static <T extends Fragment> T opened(MainActivity main, int container, Class<T> type) {
		Host.waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(container)));
		return type.cast(main.getSupportFragmentManager().findFragmentById(container));
	}

	static <T extends Fragment> T opened(MainActivity main, Class<T> type) {
		return opened(main, R.id.fragmentcontent, type);
	}

	/** The fragment of this type anywhere under the manager (tabs and pages included). */
	static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		List<Fragment> fragments = fm.getFragments();
		for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			T inner = f == null ? null : find(f.getChildFragmentManager(), type);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	static List<String> texts(Fragment f) {
		return Host.texts(f.getView());
	}

	/** Waits until all these texts show under the fragment. */
	static void showing(Fragment f, String... texts) {
		try {
			Host.waitFor(() -> f.getView() != null && texts(f).containsAll(Arrays.asList(texts)));
		} catch (AssertionError e) {
			throw new AssertionError("waited for " + Arrays.asList(texts) + " in " + (f.getView() == null ? null : texts(f)));
		}
	}

	/** The first shown text view (not an input box) that reads exactly this. */
	static View text(View root, String text) {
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

	/** Taps the text: the nearest view that handles clicks, or the list row it sits in. */
	static void tap(Fragment f, String text) {
		View v = text(f.getView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(f));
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

	/** The row (or cell) holding the text that also holds a view with this id. */
	static View rowOf(Fragment f, String text, int id) {
		View v = text(f.getView(), text);
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(id);
	}

	/** The app's own toast (RootActivity's toast view) while it shows, else null. */
	static String toast(MainActivity main) {
		try {
			Field field = RootActivity.class.getDeclaredField("mToastView");
			field.setAccessible(true);
			View toast = (View) field.get(main);
			return toast.getParent() == null ? null : ((TextView) toast.findViewById(R.id.text_view)).getText().toString();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void toastShows(MainActivity main, String text) {
		Host.waitFor(() -> text.equals(toast(main)));
	}

	/** The list that MediaPlayService plays on the active device. */
	static PlayList playing(MainActivity main) {
		return main.getMediaService().getPlayList(main.getActiveDevice());
	}

	static List<String> songNames(PlayList list) {
		List<String> names = new ArrayList<String>();
		for (PlayItem item : list.getPlayItems()) {
			names.add(item.mSongName);
		}
		return names;
	}

	/** The parameters of each call the app made to this server endpoint. */
	static List<Map<String, String>> calls(String endpoint) {
		return MusicServer.records(endpoint);
	}

	/** Waits for the call to this endpoint that follows the first `before` ones, and returns it. */
	static Map<String, String> nextCall(String endpoint, int before) {
		Host.waitFor(() -> calls(endpoint).size() > before);
		return calls(endpoint).get(before);
	}

	static Map<String, String> lastCall(String endpoint) {
		List<Map<String, String>> calls = calls(endpoint);
		if (calls.isEmpty()) {
			throw new AssertionError("no call to " + endpoint);
		}
		return calls.get(calls.size() - 1);
	}
}
