package com.daldatec.music.player;

import static com.daldatec.music.Host.idle;
import static com.daldatec.music.Ui.row;
import static com.daldatec.music.Ui.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.PhoneMedia;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.fragment.local.LocalSongViewFragment;
import com.daldatec.music.fragment.local.MainLocalMusicFragment;
import com.daldatec.music.player.engine.PlayState;
import com.daldatec.music.service.IMediaPlayService;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Job 10: local music. The songs the phone's media store holds show on the local music screen,
 * by song and by album, and play on the phone.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class LocalMusicTest extends NewPhone {

	private MainActivity main;
	private IMediaPlayService service;
	private File walk, rain, lights;

	/** The songs on the phone, and what else a phone's store holds. */
	private void songsOnThePhone() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		walk = PhoneMedia.addAudio(101, "Morning Walk", "Local Band", 11, "Home Recordings", 21,
				new File(storage, "Music/morning_walk.wav"), 8000, 70);
		rain = PhoneMedia.addAudio(102, "Evening Rain", "Local Band", 11, "Home Recordings", 21,
				new File(storage, "Music/evening_rain.wav"), 8000, 75);
		lights = PhoneMedia.addAudio(103, "City Lights", "Street Singer", 12, "Night Songs", 22,
				new File(storage, "Music/city_lights.wav"), 8000, 80);
		// a short notification sound and a long voice note
		PhoneMedia.addAudio(104, "Ding", "<unknown>", 13, "Notifications", 23,
				new File(storage, "Notifications/ding.wav"), 8000, 2);
		PhoneMedia.addAudio(105, "Voice 001", "<unknown>", 13, "Recordings", 24,
				new File(storage, "Recordings/voice001.amr"), 8000, 700);
	}

	/** The songs on the phone, the app's start, then Home. */
	private void start(String account) throws Exception {
		songsOnThePhone();
		main = Host.startPaced(account);
		service = main.getMediaService();
		main.findViewById(R.id.ll_tab1).performClick();
	}

	/** Home's local music button: its songs page, once the songs show. */
	private void openLocal() {
		main.findViewById(R.id.bt_local).performClick();
		Host.waitFor(() -> local() != null && page(0) != null && row(page(0), "Evening Rain") != null);
	}

	@Test
	public void theStoresSongsShowBySongAndByAlbumAndPlay() throws Exception {
		start("localmusic@example.com");
		// Home counts the songs the store holds; notification sounds and voice notes aren't songs
		Host.waitFor(() -> ("3" + main.getString(R.string.str_music_number))
				.equals(Ui.text(main.getWindow().getDecorView(), R.id.local_count)));
		openLocal();
		List<String> shown = Host.texts(page(0));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("City Lights", "Street Singer", "Evening Rain",
				"Local Band", "Morning Walk")));
		assertTrue(shown.indexOf("City Lights") < shown.indexOf("Evening Rain")
				&& shown.indexOf("Evening Rain") < shown.indexOf("Morning Walk"));
		assertTrue(!shown.contains("Ding") && !shown.contains("Voice 001"));

		// a song plays from its file on the phone
		Screens.tap(row(page(0), "Evening Rain"));
		waitPlaying("Evening Rain", rain);
		assertEquals("Local Band", service.getPlayItem(null).mSingerName);

		// by album: the album's screen lists its songs, which play from there
		local().getView().findViewById(R.id.tv_album).performClick();
		Host.waitFor(() -> page(2) != null && row(page(2), "Night Songs") != null);
		List<String> listed = Host.texts(page(2));
		assertTrue(listed.toString(), listed.containsAll(Arrays.asList("Home Recordings", "2" + main.getString(R.string.str_music_number),
				"Night Songs", "1" + main.getString(R.string.str_music_number))));
		Screens.tap(row(page(2), "Night Songs"));
		Host.waitFor(() -> local().getCurrentDaldatecFragment() instanceof LocalSongViewFragment
				&& row(local().getCurrentDaldatecFragment().getView(), "City Lights") != null);
		assertEquals(null, row(local().getCurrentDaldatecFragment().getView(), "Evening Rain"));
		Screens.tap(row(local().getCurrentDaldatecFragment().getView(), "City Lights"));
		waitPlaying("City Lights", lights);

		// a song put on the phone later shows after a scan (More - Scan)
		PhoneMedia.addAudio(106, "River Song", "Local Band", 11, "Home Recordings", 21,
				new File(Environment.getExternalStorageDirectory(), "Music/river_song.wav"), 8000, 72);
		local().getView().findViewById(R.id.iv_left).performClick();
		idle(500);
		local().getView().findViewById(R.id.tv_song).performClick();
		idle(500);
		local().getView().findViewById(R.id.iv_right).performClick();
		idle(500);
		main.findViewById(R.id.rl_scan).performClick();
		Host.waitFor(() -> page(0) != null && row(page(0), "River Song") != null);
		List<String> rescanned = Host.texts(page(0));
		assertTrue(rescanned.indexOf("Morning Walk") < rescanned.indexOf("River Song"));
	}

	@Test
	public void aSongWhoseFileIsGoneSaysSoAndTheNextPlays() throws Exception {
		start("localgone@example.com");
		idle(500);
		openLocal();
		// deleted by another app; the store still has its row until it scans again
		assertTrue(rain.delete());
		Screens.tap(row(page(0), "Evening Rain"));
		Ui.toastShows(main.getString(R.string.error_music_not_exist));
		assertEquals(PlayState.ERROR, service.getPlayingState(null));
		assertEquals(null, PhoneMedia.sounding());
		Screens.swipeToNext(main);
		waitPlaying("Morning Walk", walk);
	}

	private void waitPlaying(String song, File file) {
		Host.waitFor(() -> file.getAbsolutePath().equals(PhoneMedia.sounding()) && service.getPlayingState(null) == PlayState.PLAYING
				&& song.equals(service.getPlayItem(null).mSongName));
	}

	/** The view of a page of the local music screen: 0 songs, 1 singers, 2 albums. */
	private View page(int index) {
		Fragment root = local().getChildFragmentManager().findFragmentById(R.id.local_base_frame);
		Fragment page = root == null ? null : root.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.dynamic_view_pager + ":" + index);
		return page == null || !page.isVisible() ? null : page.getView();
	}

	private MainLocalMusicFragment local() {
		return visible(main, MainLocalMusicFragment.class);
	}
}
