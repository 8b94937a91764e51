package com.daldatec.music.catalogue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.MusicServer;

/** What the catalogue tests do and read off the screens: the screen opened over the main screen, its texts, a collect, what plays. */
final class Screens {

	private Screens() {
	}

	/** Waits until the screen the app opened last over the main screen is of this type. */
	static <T extends Fragment> T opened(MainActivity main, int container, Class<T> type) {
		Host.waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(container)));
		return type.cast(main.getSupportFragmentManager().findFragmentById(container));
	}

	static <T extends Fragment> T opened(MainActivity main, Class<T> type) {
		return opened(main, R.id.fragmentcontent, type);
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

	/** Taps collect; waits for the toast and the server call, and returns the call. */
	static Map<String, String> collect(View button, String toast) {
		int before = MusicServer.records("Collect/loveLists").size();
		button.performClick();
		Ui.toastShows(toast);
		return Host.nextCall("Collect/loveLists", before);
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
}
