/*
 * Covers the song-list, album, singer, speaker-key radio and tag screens end to end. Each test
 * starts the app, clicks through the real views, waits for expected texts with Screens.showing,
 * and checks two things: the request parameters MusicServer recorded and the play list the media
 * service holds for the active device. The private helpers chain the navigation:
 * openAlbumOfSongFive goes through openMorningMix and a song's edit dialog, and both speaker tests
 * reach the radio screen through openKey1 after Host.startWithSpeaker. The tall screen qualifier
 * gives the lists room to lay out their rows at once, so the text scans can find them.
 */
package com.daldatec.music.catalogue;

import static com.daldatec.music.Ui.tap;
import static com.daldatec.music.catalogue.Screens.collect;
import static com.daldatec.music.catalogue.Screens.opened;
import static com.daldatec.music.catalogue.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.TouchToButtonView;
import com.daldatec.music.common.ui.dialog.EditSongDialog;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.HomeFragment;
import com.daldatec.music.fragment.dongting.AlbumFragment;
import com.daldatec.music.fragment.dongting.RadioFragment;
import com.daldatec.music.fragment.dongting.SingerFragment;
import com.daldatec.music.fragment.dongting.TagFragment;
import com.daldatec.music.fragment.dongting.singer.SingerAlbumsFragment;
import com.daldatec.music.fragment.dongting.singer.SingerInformationFragment;
import com.daldatec.music.fragment.square.IV2TabMusicFargment;
import com.daldatec.music.player.model.PlayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.MusicServer;

/**
 * Job 7, the list screens: a song list, an album and a singer; play all, collect, share; a speaker
 * key's radio and tag screens.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class ListScreensTest extends NewPhone {

	private static final String ACCOUNT = "lists@example.com";

	@Test
	public void songListPlaysAllCollectsAndShares() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		ChannelFragment list = openMorningMix(main);
		showing(list, "Morning Mix", "5 songs", "Songs to start the day.", "Editor One", "Song One", "Song Seventeen");

		list.getView().findViewById(R.id.rl_share).performClick();
		share(main, "QQ friends");

		// collect returns the next Collect/loveLists request: listid is the shown list's id 4001,
		// type is "1" on the first tap, and uid must equal the signed-in user's id.
		Map<String, String> collect = collect(list.getView().findViewById(R.id.rl_collect), "Collected");
		assertEquals("4001", collect.get("listid"));
		assertEquals("1", collect.get("type"));
		assertEquals(String.valueOf(main.getLoginUserId()), collect.get("uid"));
		// a second tap takes it back
		assertEquals("0", collect(list.getView().findViewById(R.id.rl_collect), "No longer collected").get("type"));

		// last, as playing shows toasts of its own
		list.getView().findViewById(R.id.channel_iv_play).performClick();
		// The play list is set asynchronously, so the test waits until the active device has one
		// before reading it.
		Host.waitFor(() -> Screens.playing(main) != null);
		PlayList playing = Screens.playing(main);
		assertEquals(4001, playing.getListId());
		// The five songs, in list order, match the "5 songs" heading checked above.
		assertEquals(Arrays.asList("Song One", "Song Five", "Song Nine", "Song Thirteen", "Song Seventeen"),
				Screens.songNames(playing));
	}

	@Test
	public void albumOfASongPlaysAllCollectsAndShares() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		AlbumFragment album = openAlbumOfSongFive(main);
		showing(album, "Album Two", "Released 2014-06-15", "Singer: Singer Two", "Rock", "4 songs", "Song Five", "Song Eight");

		// The album is collected under its own id 2002, not the id of the list it was opened from.
		assertEquals("2002", collect(album.getView().findViewById(R.id.ll_collect), "Collected").get("listid"));
		album.getView().findViewById(R.id.ll_share).performClick();
		share(main, "WeChat friends");

		// play_all replaces the play list with the album's four songs under the album's id.
		album.getView().findViewById(R.id.play_all).performClick();
		Host.waitFor(() -> Screens.playing(main) != null);
		PlayList playing = Screens.playing(main);
		assertEquals(2002, playing.getListId());
		assertEquals(Arrays.asList("Song Five", "Song Six", "Song Seven", "Song Eight"), Screens.songNames(playing));
	}

	@Test
	public void singerShowsHotSongsAlbumsAndInformation() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		// The singer screen is reached from the album's singer row, so this also covers the
		// album-to-singer link.
		openAlbumOfSongFive(main).getView().findViewById(R.id.rl_singer).performClick();
		SingerFragment singer = opened(main, SingerFragment.class);
		showing(singer, "Singer Two", "Hot songs", "Song Five", "Song Eight", "4 songs");

		tap(singer.getView(), "Play all");
		Host.waitFor(() -> Screens.playing(main) != null);
		// containsAll only requires these four songs to be present, whatever the order or any
		// extra songs.
		assertTrue(Screens.songNames(Screens.playing(main)).containsAll(Arrays.asList("Song Five", "Song Six", "Song Seven", "Song Eight")));

		tap(singer.getView(), "Albums");
		// The Albums and About tabs are child fragments of the singer screen, so they are found
		// through its child fragment manager.
		showing(Ui.find(singer.getChildFragmentManager(), SingerAlbumsFragment.class), "Album Two", "Released 2014-06-15");
		tap(singer.getView(), "About");
		showing(Ui.find(singer.getChildFragmentManager(), SingerInformationFragment.class), "Singer Two plays loud guitar rock.");
	}

	/**
	 * A speaker key's radio screen, opened from its circle on Home: the key's list plays, and a
	 * recommended list is taken onto the key.
	 */
	@Test
	public void speakerKeyRadioPlaysItsListAndTakesARecommendedOne() throws Exception {
		String mac = "0a:1b:2c:3d:4e:71";
		// Before the app starts, the server is told that key 1 of this speaker holds list 4001, so
		// the radio screen has a key list to play.
		Host.api("Device/keyindexPlaylist", "macaddr", mac, "keyindex", "1", "listid", "4001", "type", "1");
		MainActivity main = Host.startWithSpeaker("lists-radio@example.com", mac);
		RadioFragment radio = openKey1(main);
		// Morning Mix with its song count is the key's list; the other names are recommended
		// lists.
		showing(radio, "Tags: Music", "Morning Mix", "5 songs", "Rock Hour", "Pop Picks", "Quiet Classics", "Workout Beats");

		// rowOf finds the play button inside the row that shows "Morning Mix".
		Ui.rowOf(radio.getView(), "Morning Mix", R.id.iv_song_play).performClick();
		Host.waitFor(() -> Screens.playing(main) != null);
		assertEquals(4001, Screens.playing(main).getListId());
		assertEquals(Arrays.asList("Song One", "Song Five", "Song Nine", "Song Thirteen", "Song Seventeen"),
				Screens.songNames(Screens.playing(main)));

		tap(radio.getView(), "Rock Hour");
		ChannelFragment list = opened(main, ChannelFragment.class);
		showing(list, "Rock Hour", "Song Eight");
		list.getView().findViewById(R.id.btn_add_to).performClick();
		// The key picker is added to the activity's fragment manager under this tag, so the wait
		// covers its asynchronous show.
		Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("TouchToButtonView") != null);
		TouchToButtonView keys = (TouchToButtonView) main.getSupportFragmentManager().findFragmentByTag("TouchToButtonView");
		assertTrue(Host.texts(keys.getView()).contains("Music"));
		// The count includes the setup call, so nextCall returns only the request made by the pick
		// below.
		int before = MusicServer.records("Device/keyindexPlaylist").size();
		keys.getView().findViewById(R.id.rl_anim1).performClick();
		// Picking the first key sends keyindex 1 together with Rock Hour's list id 4003.
		Map<String, String> taken = Host.nextCall("Device/keyindexPlaylist", before);
		assertEquals("1", taken.get("keyindex"));
		assertEquals("4003", taken.get("listid"));
		main.onBackPressed();
		// recommended, and now among the key's lists too
		Host.waitFor(() -> Screens.texts(radio).stream().filter("Rock Hour"::equals).count() == 2);
	}

	/**
	 * The tag screen of a key, from its radio screen: the key's tags show; a fifth is refused, one
	 * taken off and another put on; saving reaches the server and the radio screen.
	 */
	@Test
	public void speakerKeyTagsChangeOnTheTagScreen() throws Exception {
		String mac = "0a:1b:2c:3d:4e:72";
		MainActivity main = Host.startWithSpeaker("lists-tags@example.com", mac);
		RadioFragment radio = openKey1(main);
		showing(radio, "Tags: Music");
		radio.getView().findViewById(R.id.rl_title).performClick();
		// The tag screen opens into fl_guide rather than the main content container, hence the
		// container argument.
		TagFragment tags = opened(main, R.id.fl_guide, TagFragment.class);
		showing(tags, "You can add 1 more tags", "Pop", "Rock", "Classical", "Mood:", "Happy", "Calm");

		// With room for one more tag, Happy fills the last place and leaves none, so the next tap
		// is refused with the mytagfull toast.
		tap(tags.getView(), "Happy");
		showing(tags, "You can add 0 more tags");
		tap(tags.getView(), "Calm");
		assertEquals(main.getString(R.string.mytagfull), ShadowToast.getTextOfLatestToast());
		tap(tags.getView(), "Rock"); // in the key's tags, at the top: taken off
		// Taking Rock off freed a place, so Calm is accepted this time.
		tap(tags.getView(), "Calm");
		showing(tags, "You can add 0 more tags");

		int before = MusicServer.records("Tag/controlTags").size();
		tags.getView().findViewById(R.id.save).performClick();
		// The save request carries the speaker's MAC address and key index 1.
		Map<String, String> saved = Host.nextCall("Tag/controlTags", before);
		assertEquals(mac, saved.get("macaddr"));
		assertEquals("1", saved.get("keyindex"));
		// The radio screen's title lists the saved tags in order, joined by " | ".
		showing(radio, "Tags: Pop | Classical | Happy | Calm");
		// After saving, the tag screen has been removed.
		assertTrue(!tags.isAdded());
		// The key's tags are read back from the server, and their cids must be these four in this
		// order.
		JSONArray kept = Host.api("Tag/tagLists", "macaddr", mac, "keyindex", "1").getJSONArray("ktag_list");
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < kept.length(); i++) {
			ids.add(kept.getJSONObject(i).getLong("cid"));
		}
		assertEquals(Arrays.asList(301L, 303L, 101L, 102L), ids);
	}

	/** Home's circle of the speaker's first key, once the app has the keys, opens the key's radio screen. */
	private static RadioFragment openKey1(MainActivity main) {
		HomeFragment home = Ui.find(main, HomeFragment.class);
		View circle = home.getView().findViewById(R.id.radio1);
		// Selecting the Home tab makes sure the circle is on screen before the wait.
		main.findViewById(R.id.ll_tab1).performClick();
		// The tap is made only after the circle shows a tag, which means the keys have arrived.
		Host.waitFor(() -> Host.texts(circle).contains("Musi")); // the key's first tag, cut to four letters
		circle.findViewById(R.id.iv_song_zhezhao_bg).performClick();
		return opened(main, RadioFragment.class);
	}

	private static ChannelFragment openMorningMix(MainActivity main) {
		// Waits for the Square music page to list Morning Mix before clicking the cell that opens
		// it.
		showing(Ui.find(main, IV2TabMusicFargment.class), "Morning Mix");
		main.findViewById(R.id.custom_cell_1).performClick();
		return opened(main, ChannelFragment.class);
	}

	/** A song's "more" in a list, then its album. */
	private static AlbumFragment openAlbumOfSongFive(MainActivity main) {
		ChannelFragment list = openMorningMix(main);
		showing(list, "Song Five");
		// The rl_add button in Song Five's row opens an EditSongDialog as a child of the list
		// fragment; its album row then opens AlbumFragment.
		Ui.rowOf(list.getView(), "Song Five", R.id.rl_add).performClick();
		Host.waitFor(() -> Ui.find(list.getChildFragmentManager(), EditSongDialog.class) != null);
		Ui.find(list.getChildFragmentManager(), EditSongDialog.class).getDialog().findViewById(R.id.rl_redheart_album).performClick();
		return opened(main, AlbumFragment.class);
	}

	/** Picks a target in the share sheet; the ShareSDK stand-in reports back. */
	private static void share(MainActivity main, String target) {
		// Waits for the share sheet, picks the target by its text, then waits for the "Shared"
		// toast.
		DialogFragment sheet = Ui.shown(main, MusicShareToDialog.class);
		showing(sheet, target);
		tap(sheet.getView(), target);
		Ui.toastShows("Shared");
	}
}
