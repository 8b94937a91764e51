package com.daldatec.music.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a phone does for the player tests that Robolectric doesn't: its storage card is mounted,
 * its media framework reads the head of the file or stream a player is given (WAV from the server
 * stand-in or the phone's storage, AMR, 3GPP recordings) to learn its length, and a source it
 * can't read or fetch fails as on a phone. Also the hands and eyes of the user on the screens.
 */
final class PhoneHost {

	private static final List<ShadowMediaPlayer> PLAYERS = new CopyOnWriteArrayList<ShadowMediaPlayer>();
	/** Every source given to a media player of the app, in order. */
	static final List<String> OPENED = new CopyOnWriteArrayList<String>();
	private static final Set<String> UNREACHABLE = new CopyOnWriteArraySet<String>();

	private PhoneHost() {
	}

	/** The phone, before the app starts. */
	static void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PLAYERS.clear();
		OPENED.clear();
		UNREACHABLE.clear();
		ShadowMediaPlayer.setMediaInfoProvider(PhoneHost::mediaInfo);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
	}

	/**
	 * The app started as the user sees it, on a phone whose display draws its frames as the clock
	 * runs: a view that animates for ever (the player bar's turning picture) then doesn't push the
	 * clock on by itself while the test waits.
	 */
	static MainActivity start(String account) {
		MainActivity main = AppStart.run(account, "secret1");
		ShadowChoreographer.setPaused(true);
		return main;
	}

	/** The source that a media player of the app is sounding, or null when none sounds. */
	static String sounding() {
		for (ShadowMediaPlayer p : PLAYERS) {
			if (p.isReallyPlaying()) {
				return ReflectionHelpers.getField(p.getDataSource(), "dataSource");
			}
		}
		return null;
	}

	/** The source given last to a media player of the app. */
	static String lastOpened() {
		return OPENED.get(OPENED.size() - 1);
	}

	/** From now on the phone can't fetch this stream (as when the network path to it fails). */
	static void unreachable(String url) {
		UNREACHABLE.add(url);
	}

	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		String path = ReflectionHelpers.getField(source, "dataSource");
		OPENED.add(path);
		if (UNREACHABLE.contains(path)) {
			failPreparing(source);
			return new ShadowMediaPlayer.MediaInfo(0, -1);
		}
		try {
			long[] total = new long[1];
			byte[] head = head(path, total);
			long ms = durationMs(head, total[0]);
			return ms <= 0 ? null : new ShadowMediaPlayer.MediaInfo((int) ms, 200);
		} catch (IOException e) {
			// no such file or stream: setDataSource fails, as MediaPlayer's does on a phone
			return null;
		}
	}

	/** A stream that can't be fetched fails while it is prepared, as MEDIA_ERROR_IO. */
	private static void failPreparing(final DataSource source) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				for (ShadowMediaPlayer p : PLAYERS) {
					if (source.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.PREPARING) {
						p.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
						return;
					}
				}
				new Handler(Looper.getMainLooper()).postDelayed(this, 100);
			}
		}, 300);
	}

	/** The first bytes of a file or of an HTTP resource (asked for with a range, as players do). */
	private static byte[] head(String path, long[] length) throws IOException {
		InputStream in;
		if (path.startsWith("http://") || path.startsWith("https://")) {
			HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
			c.setRequestProperty("Range", "bytes=0-4095");
			if (c.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			String range = c.getHeaderField("Content-Range");
			length[0] = range == null ? c.getContentLengthLong() : Long.parseLong(range.substring(range.indexOf('/') + 1));
			in = c.getInputStream();
		} else {
			File f = new File(path.startsWith("file://") ? path.substring(7) : path);
			length[0] = f.length();
			in = new FileInputStream(f);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; out.size() < 4096 && (n = in.read(buf, 0, 4096 - out.size())) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Length in ms of a PCM WAV (from its fmt and data chunks), an AMR-NB file (20 ms frames) or a
	 * 3GPP/MPEG-4 file (from its movie header); 0 when the head is none of these.
	 */
	static long durationMs(byte[] b, long total) throws IOException {
		if (b.length >= 8 && new String(b, 4, 4, "US-ASCII").equals("ftyp")) {
			for (int at = 0; at + 8 <= b.length;) {
				long size = be(b, at);
				String type = new String(b, at + 4, 4, "US-ASCII");
				if (type.equals("moov")) {
					at += 8;
				} else if (type.equals("mvhd") && at + 28 <= b.length) {
					long scale = be(b, at + 20);
					return scale == 0 ? 0 : be(b, at + 24) * 1000 / scale;
				} else if (size < 8) {
					return 0;
				} else {
					at += size;
				}
			}
			return 0;
		}
		if (b.length >= 12 && new String(b, 0, 4, "US-ASCII").equals("RIFF") && new String(b, 8, 4, "US-ASCII").equals("WAVE")) {
			long byteRate = 0;
			for (int at = 12; at + 8 <= b.length;) {
				String id = new String(b, at, 4, "US-ASCII");
				long size = le(b, at + 4);
				if (id.equals("fmt ")) {
					byteRate = le(b, at + 16);
				} else if (id.equals("data")) {
					return byteRate == 0 ? 0 : size * 1000 / byteRate;
				}
				at += 8 + size;
			}
			return 0;
		}
		if (b.length >= 6 && new String(b, 0, 6, "US-ASCII").equals("#!AMR\n")) {
			// frame sizes (with their header byte) of the eight AMR-NB modes
			int[] sizes = {13, 14, 16, 18, 20, 21, 27, 32};
			int mode = b.length > 6 ? b[6] >> 3 & 0x0F : 8;
			return mode < 8 ? (total - 6) / sizes[mode] * 20 : 0;
		}
		return 0;
	}

	private static long be(byte[] b, int at) {
		return (b[at] & 0xFFL) << 24 | (b[at + 1] & 0xFFL) << 16 | (b[at + 2] & 0xFFL) << 8 | (b[at + 3] & 0xFFL);
	}

	private static long le(byte[] b, int at) {
		return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
	}

	// ------------------------------------------------------------------ the user's hands and eyes

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the app's clock forward in steps, giving its worker threads time between them. */
	static void advance(Duration total, Duration step) {
		for (long done = 0; done < total.toMillis(); done += step.toMillis()) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The first shown view of a type under a view, or null. */
	static <T extends View> T find(View v, Class<T> type) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The shown row of a list under a view that shows the text, or null. */
	static View row(View under, String text) {
		if (under.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (under.getParent() instanceof ListView && Host.texts(under).contains(text)) {
			return under;
		}
		if (under instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) under).getChildCount(); i++) {
				View r = row(((ViewGroup) under).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** The shown fragment of a type, at any depth, or null. */
	static <T extends Fragment> T visible(FragmentActivity activity, Class<T> type) {
		return visible(activity.getSupportFragmentManager().getFragments(), type);
	}

	private static <T extends Fragment> T visible(List<Fragment> fragments, Class<T> type) {
		for (Fragment f : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
			if (f != null && f.isVisible()) {
				T found = type.isInstance(f) ? type.cast(f) : visible(f.getChildFragmentManager().getFragments(), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A tap on a view, as a finger down and up in its middle. */
	static void tap(View v) {
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f);
	}

	/** A swipe to the left on the player bar's picture, which skips to the next song. */
	static void swipeToNext(MainActivity main) {
		View picture = main.getPlayViewFragment().getView().findViewById(R.id.fl_play_animation);
		touch(picture, 100 * main.getResources().getDisplayMetrics().density, picture.getHeight() / 2f, 0);
	}

	/** A finger put on a seek bar and drawn to the given fraction of its track. */
	static void drag(SeekBar bar, float fraction) {
		float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getPaddingLeft() + track * fraction);
	}

	/** A finger put down on a view at x, moved to toX and lifted. */
	static void touch(View v, float x, float y, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/** The texts of the views an activity shows over its window (its own toasts and overlays). */
	static List<String> overlayTexts(Activity activity) {
		List<String> out = new ArrayList<String>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (v.isAttachedToWindow()) {
				out.addAll(Host.texts(v));
			}
		}
		return out;
	}

	/** The texts a view draws on the screen itself (as the lyric view does), in drawing order. */
	static List<String> drawnTexts(View v) {
		final List<String> out = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.add(text);
			}

			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				out.add(text.subSequence(start, end).toString());
			}
		};
		v.draw(canvas);
		return out;
	}
}
