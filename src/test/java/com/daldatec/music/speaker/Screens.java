package com.daldatec.music.speaker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.PhoneMedia;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.LocalMusicPageView;
import com.daldatec.music.common.ui.MusicPageView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

/** What a user does and sees on the screens these tests drive. */
final class Screens {

	private Screens() {
	}

	/** The shown view of this type under root that shows this text, or null. */
	static View row(View root, Class<? extends View> type, String text) {
		return Ui.first(root, v -> type.isInstance(v) && Host.texts(v).contains(text));
	}

	/** A 14 s song on the phone's storage and in its media store (the app lists files over 1 MB). */
	static File phoneSong(long id, String title) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music/" + title.replace(' ', '_') + ".wav");
		return PhoneMedia.addAudio(id, title, "Me", 1, "Home Recordings", 1, file, 44100, 14);
	}

	/** Home, then local music: the row of this song on the phone, once it shows. */
	static View localSong(MainActivity main, String title) {
		main.findViewById(R.id.ll_tab1).performClick();
		Host.idle(500);
		main.findViewById(R.id.bt_local).performClick();
		View root = main.getWindow().getDecorView();
		Host.waitFor(() -> row(root, LocalMusicPageView.class, title) != null);
		return row(root, LocalMusicPageView.class, title);
	}

	/** Search from the main screen, then a tap on the song in the results, which plays it. */
	static void playFromSearch(MainActivity main, String song) {
		main.findViewById(R.id.rl_search).performClick();
		Host.idle(500);
		Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontent);
		((EditText) search.getView().findViewById(R.id.search_edit)).setText(song);
		search.getView().findViewById(R.id.btn_action).performClick();
		Host.waitFor(() -> row(search.getView(), MusicPageView.class, song) != null);
		row(search.getView(), MusicPageView.class, song).findViewById(R.id.rl_main_id).performClick();
		Host.idle(500);
	}

	/** A drag of the seek bar's thumb to this progress, as the user's finger does it. */
	static void drag(SeekBar bar, int progress) {
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onProgressChanged(bar, progress, true);
		listener.onStopTrackingTouch(bar);
	}

	/** The title of the main screen: which speaker the app is connected to. */
	static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.tv_deviceinfo)).getText().toString();
	}

	static String connectedTo(MainActivity main, String name) {
		return main.getString(R.string.str_app_title_connect_device) + name;
	}

	/** Waits until the app has connected by itself to one of these speakers; returns that one's name. */
	static String awaitConnectedToOneOf(MainActivity main, String... names) {
		Host.waitFor(() -> Arrays.stream(names).anyMatch(n -> title(main).equals(connectedTo(main, n))));
		return Arrays.stream(names).filter(n -> title(main).equals(connectedTo(main, n))).findFirst().get();
	}

	/** Waits until the main screen says the app is connected to this speaker. */
	static void awaitConnected(MainActivity main, String name) {
		Host.waitFor(() -> title(main).equals(connectedTo(main, name)));
	}

	/** A text view of the player screen outside its pages (song name, singer). */
	static String player(View player, int id) {
		View pages = player.findViewById(R.id.contentpageview);
		return text(player, pages, id);
	}

	private static String text(View v, View skip, int id) {
		if (v == skip) {
			return null;
		}
		if (v.getId() == id && v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i), skip, id);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The drawable resource a view shows (its image, else its background). */
	static int shownResource(View v) {
		Drawable d = v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null
				? ((android.widget.ImageView) v).getDrawable() : v.getBackground();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}
}
