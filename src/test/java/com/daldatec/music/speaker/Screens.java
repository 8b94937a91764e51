package com.daldatec.music.speaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.common.ui.MusicPageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.android.AndroidRouter;
import org.fourthline.cling.transport.Router;

import standin.speaker.Speaker;

/** What a user does and sees on the screens these tests drive. */
final class Screens {

	private Screens() {
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The shown fragment of this type at the activity's top level, waiting for it. */
	static <T extends Fragment> T await(FragmentActivity activity, Class<T> type) {
		Host.waitFor(() -> find(activity, type) != null);
		return find(activity, type);
	}

	static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		for (int i = fragments == null ? -1 : fragments.size() - 1; i >= 0; i--) {
			Fragment f = fragments.get(i);
			if (type.isInstance(f) && f.isVisible()) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** The shown view of this type under root that shows this text, or null. */
	static View row(View root, Class<? extends View> type, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root) && Host.texts(root).contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row of a list view that shows this text, or null. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Search from the main screen, then a tap on the song in the results, which plays it. */
	static void playFromSearch(MainActivity main, String song) {
		main.findViewById(R.id.rl_search).performClick();
		idle(500);
		Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontent);
		((EditText) search.getView().findViewById(R.id.search_edit)).setText(song);
		search.getView().findViewById(R.id.btn_action).performClick();
		Host.waitFor(() -> row(search.getView(), MusicPageView.class, song) != null);
		row(search.getView(), MusicPageView.class, song).findViewById(R.id.rl_main_id).performClick();
		idle(500);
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

	/** The text of the app's own toast (RootActivity's toast view), shown last. */
	static String toast(Activity activity) {
		try {
			Field f = RootActivity.class.getDeclaredField("mToastView");
			f.setAccessible(true);
			return ((TextView) ((View) f.get(activity)).findViewById(R.id.text_view)).getText().toString();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
