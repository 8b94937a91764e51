package com.daldatec.music.playlist;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.daldatec.music.Host;
import com.daldatec.music.Ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the playlist, favourites and import tests share: waiting for the screens the app opens,
 * its dialogs and list rows, and reading back the lists the server stand-in stores.
 */
final class Screens {

	private Screens() {
	}

	/** Waits until the app shows a fragment of this class with its view, and returns it. */
	static <T extends Fragment> T await(FragmentActivity activity, Class<T> type) {
		Ui.shown(activity, type);
		Host.idle(300);
		return Ui.find(activity, type);
	}

	/** Waits until the fragment of this class is gone. */
	static void awaitGone(FragmentActivity activity, Class<? extends Fragment> type) {
		Host.waitFor(() -> Ui.find(activity, type) == null);
	}

	/** The dialog window of the dialog fragment shown under this tag by a fragment. */
	static Dialog dialogOf(Fragment owner, boolean child, String tag) {
		FragmentManager fm = child ? owner.getChildFragmentManager() : owner.getFragmentManager();
		Host.waitFor(() -> fm.findFragmentByTag(tag) != null
				&& ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null);
		return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
	}

	/** Scrolls the list until a row shows this text; returns the row, or null if none does. */
	static View scrollTo(ListView list, String text) {
		while (Ui.row(list, text) == null && list.canScrollList(-1)) {
			list.scrollListBy(-list.getHeight() / 2);
			Host.idle(50);
		}
		while (Ui.row(list, text) == null && list.canScrollList(1)) {
			list.scrollListBy(list.getHeight() / 2);
			Host.idle(50);
		}
		return Ui.row(list, text);
	}

	/** Taps the list row that shows this text, as an item click of the list. */
	static void tapRow(ListView list, String text) {
		Host.waitFor(() -> scrollTo(list, text) != null);
		View row = Ui.row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Host.idle(300);
	}

	// ------------------------------------------------------------ the server's stored state

	/** The user's lists as the server keeps them, in the server's order. */
	static List<JSONObject> serverLists(long uid) {
		JSONArray a = Host.api("User/allSonglistDetail", "uid", String.valueOf(uid)).optJSONObject("listinfo")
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
