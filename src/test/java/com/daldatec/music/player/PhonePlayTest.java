package com.daldatec.music.player;

import static com.daldatec.music.Host.idle;
import static com.daldatec.music.PhoneMedia.lastOpened;
import static com.daldatec.music.PhoneMedia.sounding;
import static com.daldatec.music.Ui.text;
import static com.daldatec.music.Ui.view;
import static com.daldatec.music.Ui.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.PhoneMedia;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.MusicPageView;
import com.daldatec.music.common.ui.custom.CustomMusicItem;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.dongting.AlbumFragment;
import com.daldatec.music.fragment.player.PlayerViewFragment;
import com.daldatec.music.fragment.setting.SettingFragment;
import com.daldatec.music.player.engine.PlayState;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.service.IMediaPlayService;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.server.MusicServer;

/**
 * Job 8: playing on the phone. From the main screen a song of a catalogue list (Square - Happy -
 * Morning Mix: Song One, Five, Nine, Thirteen, Seventeen) plays through MediaPlayService's local
 * player, and the player view drives it.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class PhonePlayTest extends NewPhone {

	private MainActivity main;
	private IMediaPlayService service;

	@Test
	public void aCatalogueSongPlaysAndThePlayerViewDrivesIt() {
		start("phoneplay@example.com");
		tapSong(0);
		waitPlaying("Song One", 1001);
		// the playing notification names the song and its singer, and follows the next one (below)
		Host.waitFor(() -> notified().containsAll(Arrays.asList("Song One", "Singer One")));

		// the player view, opened from the bar at the bottom
		PlayerViewFragment player = main.getPlayViewFragment();
		View view = openPlayerView();
		assertEquals("Song One", text(controls(view), R.id.songname));
		assertEquals("Singer One", text(controls(view), R.id.singername));
		assertEquals("0:06", text(view, R.id.totaltime));

		// pause holds the position, the same button plays on
		view.findViewById(R.id.pause).performClick();
		Host.waitFor(() -> sounding() == null);
		assertEquals(PlayState.PAUSE, service.getPlayingState(null));
		long held = service.position(null);
		idle(2000);
		assertEquals(held, service.position(null));
		view.findViewById(R.id.pause).performClick();
		waitPlaying("Song One", 1001);

		// seek by dragging the position bar away from where it is (to 4.5 s or 1.5 s of 6 s)
		float to = service.position(null) < 3000 ? 0.75f : 0.25f;
		long target = (long) (6000 * to);
		long dragged = SystemClock.uptimeMillis();
		Screens.drag((SeekBar) view.findViewById(R.id.positionseekbar), to);
		Host.waitFor(() -> Math.abs(service.position(null) - target) < 500);
		assertTrue(SystemClock.uptimeMillis() - dragged < 1000);
		Host.waitFor(() -> ("0:0" + target / 1000).equals(text(view, R.id.currenttime)));

		// next and previous; the lyric page shows the lyric of the song that plays
		view.findViewById(R.id.next).performClick();
		waitPlaying("Song Five", 1005);
		Host.waitFor(() -> notified().containsAll(Arrays.asList("Song Five", "Singer Two")));
		((ViewPager) view.findViewById(R.id.contentpageview)).setCurrentItem(2);
		Host.waitFor(() -> "Song Five".equals(text(controls(view), R.id.songname))
				&& Screens.drawnTexts(player.mLyricFragment.getView()).contains("Line one of Song Five"));
		view.findViewById(R.id.previous).performClick();
		waitPlaying("Song One", 1001);
		Host.waitFor(() -> Screens.drawnTexts(player.mLyricFragment.getView()).contains("Line one of Song One"));

		// the play mode button steps through repeat one, shuffle and repeat all
		((ViewPager) view.findViewById(R.id.contentpageview)).setCurrentItem(1);
		idle(500);
		view.findViewById(R.id.repeat_btn).performClick();
		assertEquals(PlayMode.REPEAT_ONE, service.getRepeatMode(null));
		idle(600);
		view.findViewById(R.id.repeat_btn).performClick();
		assertEquals(PlayMode.SHUFFLE, service.getRepeatMode(null));
		idle(600);
		view.findViewById(R.id.repeat_btn).performClick();
		assertEquals(PlayMode.REPEAT_ALL, service.getRepeatMode(null));

		// volume: the bar at three fifths is 15 of 25, and the phone's music stream follows
		Screens.drag((SeekBar) view.findViewById(R.id.volumeseekbar), 0.6f);
		assertEquals(15, service.getVolume(null));
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(15 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 25,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// close timer (Mine - Settings) of 10 minutes: when it runs out the playing stops
		view.findViewById(R.id.down_arrow).performClick();
		idle(500);
		closeTimer(1);
		Host.advance(Duration.ofSeconds(2), Duration.ofSeconds(1));
		assertTrue(text(main.getWindow().getDecorView(), R.id.app_close_time).matches("9:5[0-9]"));
		assertTrue(service.isPlaying(null));
		Host.advance(Duration.ofMinutes(10), Duration.ofSeconds(2));
		Host.waitFor(() -> service.getPlayingState(null) == PlayState.STOP);
		assertEquals(null, sounding());
		assertTrue(main.isFinishing());
	}

	@Test
	public void playModesDecideWhatFollowsAtTheEndsOfTheList() {
		start("playmodes@example.com");
		tapSong(0);
		waitPlaying("Song One", 1001);
		View view = openPlayerView();

		// repeat all: previous from the first song is the last one; the last one, ending, wraps
		view.findViewById(R.id.previous).performClick();
		waitPlaying("Song Seventeen", 1017);
		assertEquals(url(1001), nextOpened());
		waitPlaying("Song One", 1001);

		// repeat one: the song that ends plays again, while next still moves on
		view.findViewById(R.id.repeat_btn).performClick();
		assertEquals(url(1001), nextOpened());
		waitPlaying("Song One", 1001);
		view.findViewById(R.id.next).performClick();
		waitPlaying("Song Five", 1005);

		// the song's album (the player's "more"): "play all" plays it in order and stops after its
		// last song
		view.findViewById(R.id.more_area).performClick();
		idle(500);
		((DialogFragment) main.getPlayViewFragment().getChildFragmentManager().findFragmentByTag("dialog")).getView()
				.findViewById(R.id.album_btn).performClick();
		Host.waitFor(() -> visible(main, AlbumFragment.class) != null
				&& visible(main, AlbumFragment.class).getView().findViewById(R.id.play_all).isShown());
		press(visible(main, AlbumFragment.class).getView().findViewById(R.id.play_all), url(1005));
		waitPlaying("Song Five", 1005);
		assertEquals(PlayMode.NORMAL, service.getRepeatMode(null));
		openPlayerView();
		for (long id : new long[] {1006, 1007, 1008}) {
			idle(600);
			press(view.findViewById(R.id.next), url(id));
		}
		waitPlaying("Song Eight", 1008);
		int opened = PhoneMedia.OPENED.size();
		Host.advance(Duration.ofSeconds(15), Duration.ofMillis(500));
		Host.waitFor(() -> !service.isPlaying(null));
		assertEquals(null, sounding());
		assertEquals(opened, PhoneMedia.OPENED.size());
		assertEquals("Song Eight", service.getPlayItem(null).mSongName);

		// shuffle: four nexts play each song of the album once
		idle(600);
		view.findViewById(R.id.repeat_btn).performClick();
		assertEquals(PlayMode.SHUFFLE, service.getRepeatMode(null));
		Set<String> heard = new HashSet<String>();
		for (int i = 0; i < 4; i++) {
			int before = PhoneMedia.OPENED.size();
			view.findViewById(R.id.next).performClick();
			Host.waitFor(() -> PhoneMedia.OPENED.size() > before && service.getPlayingState(null) == PlayState.PLAYING
					&& lastOpened().equals(sounding()));
			heard.add(lastOpened());
			idle(600);
		}
		assertEquals(new HashSet<String>(Arrays.asList(url(1005), url(1006), url(1007), url(1008))), heard);
	}

	@Test
	public void aSongWhoseStreamFailsShowsTheErrorAndASwipePlaysTheNext() {
		start("brokenstream@example.com");
		PhoneMedia.unreachable(url(1005));
		tapSong(1);
		Ui.toastShows(main.getString(R.string.error_network_server_fail));
		assertEquals(PlayState.ERROR, service.getPlayingState(null));
		assertEquals(null, sounding());
		// the player view names the song tapped (the second row), not the list's first
		assertEquals("Song Five", text(controls(main.getPlayViewFragment().getView()), R.id.songname));
		Screens.swipeToNext(main);
		waitPlaying("Song Nine", 1009);
	}

	@Test
	public void aCloseTimerSetBackToNoneLeavesTheMusicPlaying() {
		start("closetimer@example.com");
		tapSong(0);
		waitPlaying("Song One", 1001);
		closeTimer(1);
		Host.advance(Duration.ofSeconds(5), Duration.ofSeconds(1));
		closeTimer(0);
		assertEquals(main.getString(R.string.str_app_close_no), text(main.getWindow().getDecorView(), R.id.app_close_time));
		Host.advance(Duration.ofMinutes(11), Duration.ofSeconds(2));
		Host.waitFor(() -> service.isPlaying(null) && sounding() != null);
		assertFalse(main.isFinishing());
	}

	/** The app's start, then Square (the tab shown first) - Happy - its first list. */
	private void start(String account) {
		main = Host.startPaced(account);
		service = main.getMediaService();
		View root = main.getWindow().getDecorView();
		Host.waitFor(() -> view(root, CustomMusicItem.class) != null);
		view(root, CustomMusicItem.class).performClick();
		Host.waitFor(() -> visible(main, ChannelFragment.class) != null
				&& view(visible(main, ChannelFragment.class).getView(), MusicPageView.class) != null);
	}

	private void tapSong(int index) {
		ListView list = (ListView) view(visible(main, ChannelFragment.class).getView(), MusicPageView.class).getParent();
		list.getChildAt(list.getHeaderViewsCount() + index).findViewById(R.id.rl_main_id).performClick();
	}

	/** The bar at the bottom, tapped, opens the player view. */
	private View openPlayerView() {
		View view = main.getPlayViewFragment().getView();
		Screens.tap(view.findViewById(R.id.fl_play_animation));
		idle(500);
		return view;
	}

	/** Mine - Settings - close timer - the choice at that row (0 none, 1 ten minutes ...). */
	private void closeTimer(int choice) {
		if (visible(main, SettingFragment.class) == null) {
			main.findViewById(R.id.ll_tab5).performClick();
			idle(500);
			main.findViewById(R.id.rl_setting).performClick();
			idle(500);
		}
		main.findViewById(R.id.rl_close).performClick();
		idle(500);
		ListView times = (ListView) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("timedialog"))
				.getView().findViewById(R.id.lv_channel);
		times.performItemClick(times.getChildAt(choice), choice, choice);
		idle(500);
	}

	/** Waits until the service plays the song and the phone sounds it. */
	private void waitPlaying(String song, long id) {
		Host.waitFor(() -> url(id).equals(sounding()) && service.getPlayingState(null) == PlayState.PLAYING
				&& service.getPlayItem(null) != null && song.equals(service.getPlayItem(null).mSongName));
		idle(200);
	}

	/** The texts of the playing notification (MediaPlayService's, in the foreground); none before it shows. */
	private List<String> notified() {
		Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		return n == null ? Collections.emptyList() : Host.texts(n.contentView.apply(main, null));
	}

	/** Clicks a button; the phone's player is given the source next. */
	private static void press(View button, String source) {
		int opened = PhoneMedia.OPENED.size();
		button.performClick();
		Host.waitFor(() -> PhoneMedia.OPENED.size() > opened);
		assertEquals(source, PhoneMedia.OPENED.get(opened));
	}

	/** Waits until the phone's player is given a source, and returns it. */
	private static String nextOpened() {
		int opened = PhoneMedia.OPENED.size();
		Host.waitFor(() -> PhoneMedia.OPENED.size() > opened);
		return PhoneMedia.OPENED.get(opened);
	}

	/** Where the server stand-in serves a song. */
	private static String url(long song) {
		return MusicServer.baseUrl() + "/media/" + song + ".wav";
	}

	/** The player view's song and singer names and its buttons (not its pages' lists). */
	private static View controls(View player) {
		return (View) player.findViewById(R.id.first_point).getParent().getParent();
	}

}
