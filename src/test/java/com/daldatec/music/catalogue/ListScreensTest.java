package com.daldatec.music.catalogue;

import static com.daldatec.music.catalogue.Screens.calls;
import static com.daldatec.music.catalogue.Screens.opened;
import static com.daldatec.music.catalogue.Screens.showing;
import static com.daldatec.music.catalogue.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.dialog.EditSongDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.dongting.AlbumFragment;
import com.daldatec.music.fragment.dongting.SingerFragment;
import com.daldatec.music.fragment.dongting.singer.SingerAlbumsFragment;
import com.daldatec.music.fragment.dongting.singer.SingerInformationFragment;
import com.daldatec.music.fragment.square.IV2TabMusicFargment;
import com.daldatec.music.player.model.PlayList;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 7, the list screens: a song list, an album and a singer; play all, collect, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ListScreensTest {

	private static final String ACCOUNT = "lists@example.com";

	@Before
	public void forgetEarlierTests() {
		Screens.forgetEarlierTests();
	}

	@Test
	public void songListPlaysAllCollectsAndShares() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		ChannelFragment list = openMorningMix(main);
		showing(list, "Morning Mix", "5 songs", "Songs to start the day.", "Editor One", "Song One", "Song Seventeen");

		list.getView().findViewById(R.id.rl_share).performClick();
		share(main, "QQ friends");

		Map<String, String> collect = collect(main, list.getView().findViewById(R.id.rl_collect), "Collected");
		assertEquals("4001", collect.get("listid"));
		assertEquals("1", collect.get("type"));
		assertEquals(String.valueOf(main.getLoginUserId()), collect.get("uid"));
		// a second tap takes it back
		assertEquals("0", collect(main, list.getView().findViewById(R.id.rl_collect), "No longer collected").get("type"));

		// last, as the stand-in player's failures to open a song show toasts too
		list.getView().findViewById(R.id.channel_iv_play).performClick();
		Host.waitFor(() -> Screens.playing(main) != null);
		PlayList playing = Screens.playing(main);
		assertEquals(4001, playing.getListId());
		assertEquals(Arrays.asList("Song One", "Song Five", "Song Nine", "Song Thirteen", "Song Seventeen"),
				Screens.songNames(playing));
	}

	@Test
	public void albumOfASongPlaysAllCollectsAndShares() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		AlbumFragment album = openAlbumOfSongFive(main);
		showing(album, "Album Two", "Released 2014-06-15", "Singer: Singer Two", "Rock", "4 songs", "Song Five", "Song Eight");

		assertEquals("2002", collect(main, album.getView().findViewById(R.id.ll_collect), "Collected").get("listid"));
		album.getView().findViewById(R.id.ll_share).performClick();
		share(main, "WeChat friends");

		album.getView().findViewById(R.id.play_all).performClick();
		Host.waitFor(() -> Screens.playing(main) != null);
		PlayList playing = Screens.playing(main);
		assertEquals(2002, playing.getListId());
		assertEquals(Arrays.asList("Song Five", "Song Six", "Song Seven", "Song Eight"), Screens.songNames(playing));
	}

	@Test
	public void singerShowsHotSongsAlbumsAndInformation() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		openAlbumOfSongFive(main).getView().findViewById(R.id.rl_singer).performClick();
		SingerFragment singer = opened(main, SingerFragment.class);
		showing(singer, "Singer Two", "Hot songs", "Song Five", "Song Eight", "4 songs");

		tap(singer, "Play all");
		Host.waitFor(() -> Screens.playing(main) != null);
		assertTrue(Screens.songNames(Screens.playing(main)).containsAll(Arrays.asList("Song Five", "Song Six", "Song Seven", "Song Eight")));

		tap(singer, "Albums");
		showing(Screens.find(singer.getChildFragmentManager(), SingerAlbumsFragment.class), "Album Two", "Released 2014-06-15");
		tap(singer, "About");
		showing(Screens.find(singer.getChildFragmentManager(), SingerInformationFragment.class), "Singer Two plays loud guitar rock.");
	}

	private static ChannelFragment openMorningMix(MainActivity main) {
		showing(Screens.find(main.getSupportFragmentManager(), IV2TabMusicFargment.class), "Morning Mix");
		main.findViewById(R.id.custom_cell_1).performClick();
		return opened(main, ChannelFragment.class);
	}

	/** A song's "more" in a list, then its album. */
	private static AlbumFragment openAlbumOfSongFive(MainActivity main) {
		ChannelFragment list = openMorningMix(main);
		showing(list, "Song Five");
		Screens.rowOf(list, "Song Five", R.id.rl_add).performClick();
		Host.waitFor(() -> Screens.find(list.getChildFragmentManager(), EditSongDialog.class) != null);
		Screens.find(list.getChildFragmentManager(), EditSongDialog.class).getDialog().findViewById(R.id.rl_redheart_album).performClick();
		return opened(main, AlbumFragment.class);
	}

	/** Taps collect; waits for the toast and the server call, and returns the call. */
	private static Map<String, String> collect(MainActivity main, View button, String toast) {
		int before = calls("Collect/loveLists").size();
		button.performClick();
		Screens.toastShows(main, toast);
		return Screens.nextCall("Collect/loveLists", before);
	}

	/** Picks a target in the share sheet; the ShareSDK stand-in reports back. */
	private static void share(MainActivity main, String target) {
		Host.waitFor(() -> Screens.find(main.getSupportFragmentManager(), MusicShareToDialog.class) != null);
		DialogFragment sheet = Screens.find(main.getSupportFragmentManager(), MusicShareToDialog.class);
		Screens.showing(sheet, target);
		tap(sheet, target);
		Screens.toastShows(main, "Shared");
	}
}
