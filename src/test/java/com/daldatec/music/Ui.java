package com.daldatec.music;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

/**
 * The user's eyes and hands on the app's screens: the screens (fragments) the app shows, the
 * texts, rows and views on them, taps on texts, typing, the dialog shown last, and the app's own
 * toast.
 */
public final class Ui {

	private Ui() {
	}

	// ------------------------------------------------------------------ screens

	/** The fragment of this type under the manager (children included), the newest one added, or null. */
	public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		List<Fragment> fragments = fm.getFragments();
		for (int i = fragments == null ? -1 : fragments.size() - 1; i >= 0; i--) {
			Fragment f = fragments.get(i);
			if (f == null || !f.isAdded() || f.isRemoving()) {
				continue;
			}
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			T inner = find(f.getChildFragmentManager(), type);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
		return find(activity.getSupportFragmentManager(), type);
	}

	/** Waits until the app shows a fragment of this type under the manager, with its view and resumed. */
	public static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
		Host.idle();
		Host.waitFor(() -> {
			T f = find(fm, type);
			return f != null && f.getView() != null && f.isResumed();
		});
		return find(fm, type);
	}

	public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
		return shown(activity.getSupportFragmentManager(), type);
	}

	/** The shown fragment of a type, at any depth, or null. */
	public static <T extends Fragment> T visible(FragmentActivity activity, Class<T> type) {
		return visible(activity.getSupportFragmentManager().getFragments(), type);
	}

	private static <T extends Fragment> T visible(List<Fragment> fragments, Class<T> type) {
		for (int i = 0; fragments != null && i < fragments.size(); i++) {
			Fragment f = fragments.get(i);
			if (f != null && f.isVisible()) {
				T found = type.isInstance(f) ? type.cast(f) : visible(f.getChildFragmentManager().getFragments(), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ texts, rows and views

	/** The first shown view under root (root included), in layout order, that passes the test; or null. */
	public static View first(View root, Predicate<View> test) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (test.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = first(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first shown view of a type under root, or null. */
	public static <T extends View> T view(View root, Class<T> type) {
		return type.cast(first(root, type::isInstance));
	}

	/** The first shown text view (not an input box) under root that reads exactly this, or null. */
	public static TextView textView(View root, String text) {
		return (TextView) first(root, v -> v instanceof TextView && !(v instanceof EditText)
				&& text.equals(((TextView) v).getText().toString()));
	}

	/** The text of the text view with this id under a view. */
	public static String text(View under, int id) {
		return ((TextView) under.findViewById(id)).getText().toString();
	}

	public static String text(Fragment f, int id) {
		return text(f.getView(), id);
	}

	/**
	 * Taps the text as a user would: the nearest view that handles clicks gets it, or the list row
	 * it sits in; then the app's looper runs for a moment.
	 */
	public static void tap(View root, String text) {
		View v = textView(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + Host.texts(root));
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
		Host.idle(300);
	}

	/** The view with this id in the row (or cell) that shows the text. */
	public static View rowOf(View root, String text, int id) {
		View v = textView(root, text);
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(id);
	}

	/** The shown row of a list under a view that shows the text, or null. */
	public static View row(View under, String text) {
		for (int i = 0; under instanceof ViewGroup && i < ((ViewGroup) under).getChildCount(); i++) {
			View child = ((ViewGroup) under).getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (under instanceof ListView && Host.texts(child).contains(text)) {
				return child;
			}
			View r = row(child, text);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	/** Types into an edit box and presses Enter (down and up) as the keyboard does. */
	public static void typeAndEnter(EditText box, String text) {
		box.setText(text);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	// ------------------------------------------------------------------ dialogs

	/** The plain dialog (e.g. CommonDialog) shown last. */
	public static Dialog latestDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shows", d);
		return d;
	}

	/** Confirms the dialog shown last with its right (confirm) button. */
	public static void confirm() {
		latestDialog().findViewById(R.id.rightbtn).performClick();
		Host.idle(300);
	}

	// ------------------------------------------------------------------ the app's own toast

	/** The text of the app's own toast (a RootActivity's toast window) now shown, or null. */
	public static String toast() {
		String shown = null;
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			View text = window.findViewById(R.id.text_view);
			if (text instanceof TextView && window.findViewById(R.id.image_icon) != null && text.isShown()) {
				assertNull("two toasts show", shown);
				shown = ((TextView) text).getText().toString();
			}
		}
		return shown;
	}

	/** Waits until the app's own toast shows this text. */
	public static void toastShows(String text) {
		Host.waitFor(() -> text.equals(toast()));
	}

	/** The text the activity's own toast showed last (its view keeps it after it goes). */
	public static String toastText(Activity activity) {
		return toastView(activity).getText().toString();
	}

	/** Resets the activity's toast text, so that the next one can be told apart. */
	public static void clearToast(Activity activity) {
		toastView(activity).setText("");
	}

	private static TextView toastView(Activity activity) {
		try {
			Field f = RootActivity.class.getDeclaredField("mToastView");
			f.setAccessible(true);
			return (TextView) ((View) f.get(activity)).findViewById(R.id.text_view);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
