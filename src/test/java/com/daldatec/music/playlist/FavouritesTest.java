/*
 * Drives the app's screens the way a user would and checks each result both on screen and in what
 * the server returns for the account. Each test starts the app signed in and stores the
 * MainActivity in main, which every helper reads, so uid, redSongs, collected, redSounds,
 * favourites and clearAll only work after AppStart.run has set it. favourites walks from Home to
 * the collect screen and one of its tabs, and clearAll presses that screen's title button, so
 * clearAll expects a collect tab to be showing. Most steps wait on a server or view condition
 * rather than a fixed delay before the next step relies on it.
 */
package com.daldatec.music.playlist;

import static com.daldatec.music.Host.idle;
import static com.daldatec.music.Host.texts;
import static com.daldatec.music.Ui.confirm;
import static com.daldatec.music.Ui.find;
import static com.daldatec.music.Ui.row;
import static com.daldatec.music.Ui.tap;
import static com.daldatec.music.Ui.textView;
import static com.daldatec.music.playlist.Screens.await;
import static com.daldatec.music.playlist.Screens.awaitGone;
import static com.daldatec.music.playlist.Screens.dialogOf;
import static com.daldatec.music.playlist.Screens.scrollTo;
import static com.daldatec.music.playlist.Screens.serverLists;
import static com.daldatec.music.playlist.Screens.songNames;
import static com.daldatec.music.playlist.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.PhoneMedia;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.HomeFragment;
import com.daldatec.music.fragment.IV2Fragment;
import com.daldatec.music.fragment.dongting.CollectFragment;
import com.daldatec.music.fragment.dongting.EditMusicFragment;
import com.daldatec.music.fragment.dongting.collect.CollectAlbumFragment;
import com.daldatec.music.fragment.dongting.collect.CollectBroadcastFragment;
import com.daldatec.music.fragment.dongting.collect.CollectMusicFragment;
import com.daldatec.music.fragment.dongting.collect.CollectSoundFragment;
import com.daldatec.music.fragment.player.PlayerViewFragment;
import com.daldatec.music.fragment.search.SearchFragment;
import com.daldatec.music.fragment.square.IV2TabAudioFargment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Job 12, favourites: the red heart in the player, collecting sounds, albums and broadcasts where
 * the app offers it, the collect screens behind Home's "Favourites", deleting songs there, and
 * clearing them.
 */
public class FavouritesTest extends NewPhone {

	/**
	 * Both tests sign in with this account; the first also seeds it from another phone before the
	 * app starts.
	 */
	private static final String ACCOUNT = "favourites@example.com";

	/**
	 * Set by each test from AppStart.run; every helper below reads it, so none may run before
	 * that.
	 */
	private MainActivity main;

	/**
	 * The login id as a string, the form the api call parameters take.
	 */
	private String uid() {
		return String.valueOf(main.getLoginUserId());
	}

	/**
	 * Read fresh from the server on each call, so a waitFor around it sees changes the app makes.
	 */
	private List<String> redSongs() {
		return songNames(Host.api("User/collectMusics", "uid", uid()));
	}

	/** Names of the lists the user collected from others, of one source (5 audio albums, 2 radios). */
	private List<String> collected(int src) {
		// Keeps only lists with listtype 4 whose listsrc equals src; for example, collected(2)
		// never includes an album collected with source 5.
		List<String> out = new ArrayList<String>();
		for (JSONObject l : serverLists(main.getLoginUserId())) {
			if (l.optInt("listtype") == 4 && l.optInt("listsrc") == src) {
				out.add(l.optString("listname"));
			}
		}
		return out;
	}

	private List<String> redSounds() {
		// Returns the songs of the first list with listsrc 5 and listtype 7; any later match is
		// ignored.
		for (JSONObject l : serverLists(main.getLoginUserId())) {
			if (l.optInt("listsrc") == 5 && l.optInt("listtype") == 7) {
				return songNames(l);
			}
		}
		// Throwing instead of returning an empty list means a missing list can never pass an
		// isEmpty check.
		throw new AssertionError("no sounds list");
	}

	/** Home's "Favourites", then one tab of the collect screen. */
	private <T extends android.support.v4.app.Fragment> T favourites(int tabId, Class<T> page) {
		// Selects the Home tab first, so this works from whichever tab is showing.
		main.findViewById(R.id.ll_tab1).performClick();
		HomeFragment home = await(main, HomeFragment.class);
		home.getView().findViewById(R.id.bt_red).performClick();
		CollectFragment collect = await(main, CollectFragment.class);
		// Switches to the wanted tab, then pauses briefly before await looks for the tab's page.
		collect.getView().findViewById(tabId).performClick();
		idle(500);
		return await(main, page);
	}

	/**
	 * Two songs are seeded elsewhere and a third is hearted in the player, then un-hearted with
	 * the same button. The two seeded songs are then removed, one by a single delete and one by
	 * batch delete, until the server's favourites are empty.
	 */
	@Test
	public void redHeartInThePlayerCollectsAndCancels() {
		// the phone's media framework plays the songs; long enough to still sound when the heart is tapped
		PhoneMedia.everySourceLasts(600000);
		// two songs the user collected before, on another phone
		Host.api("User/addRedheartMusics", "uid", String.valueOf(Host.accountElsewhere(ACCOUNT)), "type", "1",
				"musicinfo", "[{\"musicid\": \"1005\"}, {\"musicid\": \"1009\"}]");
		// The app starts only after seeding, so its favourites already hold the two seeded songs.
		main = AppStart.run(ACCOUNT, "secret1");
		IV2Fragment square = find(main, IV2Fragment.class);
		Host.waitFor(() -> textView(square.getView(), "Morning Mix") != null);
		tap(square.getView(), "Morning Mix");
		ChannelFragment list = await(main, ChannelFragment.class);
		// The channel's rows sit in the inner ListView of a pull-to-refresh wrapper.
		ListView songs = ((TFPullToRefreshListView) list.getView().findViewById(R.id.lv_channel)).getRefreshableView();
		// scrollTo brings the row into view, because a ListView only has views for rows on screen.
		Host.waitFor(() -> scrollTo(songs, "Song One") != null);
		tap(row(songs, "Song One"), "Song One");
		PlayerViewFragment player = find(main, PlayerViewFragment.class);
		// the title above the buttons (each row of the player's own list page has a songname too)
		TextView playing = (TextView) ((View) player.getView().findViewById(R.id.first_point).getParent().getParent())
				.findViewById(R.id.songname);
		// Waits for both the title and actual playback, so the heart acts on a song that is
		// playing.
		Host.waitFor(() -> "Song One".contentEquals(playing.getText()) && main.isPlaying());

		// Kept in a field so it can be tapped again later, while the collect screen is on top, to
		// cancel the same song.
		View heart = player.getView().findViewById(R.id.addheartbtn);
		heart.performClick();
		Host.waitFor(() -> redSongs().contains("Song One"));
		assertEquals(main.getString(R.string.str_collect_success), Ui.toastText(main));

		// Leaves the channel screen; the player and its heart are still used afterwards.
		list.onBackPressed();
		CollectMusicFragment music = favourites(R.id.music_text, CollectMusicFragment.class);
		Host.waitFor(() -> texts(music.getView()).contains("Song One"));
		CollectFragment collect = find(main, CollectFragment.class);
		// the music page offers no "clear all"
		assertFalse(collect.getView().findViewById(R.id.save).isShown());

		idle(600);
		heart.performClick();
		// A second tap on the same heart cancels; the open music page must then drop the row as
		// well.
		Host.waitFor(() -> !redSongs().contains("Song One"));
		assertEquals(main.getString(R.string.str_cancel_collect_success), Ui.toastText(main));
		Host.waitFor(() -> !texts(music.getView()).contains("Song One"));

		// a song's delete, confirmed, and the batch delete take songs off the favourites on the server
		Host.waitFor(() -> texts(music.getView()).containsAll(Arrays.asList("Song Five", "Song Nine")));
		// The row's rl_add opens a dialog whose delete entry needs a confirm.
		Ui.rowOf(music.getView(), "Song Five", R.id.rl_add).performClick();
		dialogOf(music, true, "dialog").findViewById(R.id.rl_redheart_delete).performClick();
		confirm();
		// Comparing the whole list proves the single delete removed exactly one song and left Song
		// Nine.
		Host.waitFor(() -> redSongs().equals(Arrays.asList("Song Nine")));
		idle(600);
		// The batch screen: selecting Song Nine and deleting it, confirmed, must leave no
		// favourites at all.
		music.getView().findViewById(R.id.rl_edit).performClick();
		EditMusicFragment batch = await(main, EditMusicFragment.class);
		tapRow((ListView) batch.getView().findViewById(R.id.list), "Song Nine");
		batch.getView().findViewById(R.id.rl_delete).performClick();
		confirm();
		Host.waitFor(() -> redSongs().isEmpty());
	}

	/**
	 * Collects one item of each kind from three different places: a sound from search, an album
	 * from its screen, and a broadcast from the square. Each collect tab is then cleared with its
	 * own clear-all and checked on the server and the page.
	 */
	@Test
	public void collectSoundAlbumAndBroadcastThenClearEach() {
		main = AppStart.run(ACCOUNT, "secret1");
		main.findViewById(R.id.rl_search).performClick();
		SearchFragment search = await(main, SearchFragment.class);
		EditText keyword = (EditText) search.getView().findViewById(R.id.search_edit);

		// a sound, from the search's sounds page
		search.getView().findViewById(R.id.tab3).performClick();
		Ui.typeAndEnter(keyword, "Fairy");
		Host.waitFor(() -> textView(search.getView(), "Fairy Tales One Part One") != null);
		// The sound row's rl_add collects it; success is read from the server's sounds list.
		Ui.rowOf(search.getView(), "Fairy Tales One Part One", R.id.rl_add).performClick();
		Host.waitFor(() -> redSounds().contains("Fairy Tales One Part One"));

		// Waits until the search screen is gone before using the square beneath it.
		search.onBackPressed();
		awaitGone(main, SearchFragment.class);

		// an audio album, from its screen opened by its tile on the square's audio page
		IV2Fragment square = find(main, IV2Fragment.class);
		tap(square.getView(), "Audio");
		ListView tiles = ((TFPullToRefreshListView) find(main, IV2TabAudioFargment.class).getView()
				.findViewById(R.id.xListView_audio)).getRefreshableView();
		Host.waitFor(() -> scrollTo(tiles, "Fables Two") != null);
		tap(row(tiles, "Fables Two"), "Fables Two");
		ChannelFragment album = await(main, ChannelFragment.class);
		// rl_collect on the album screen collects the album, which then appears among the source-5
		// collected lists.
		album.getView().findViewById(R.id.rl_collect).performClick();
		Host.waitFor(() -> collected(5).contains("Fables Two"));
		album.onBackPressed();

		// a broadcast, from the square's broadcast page
		tap(square.getView(), "Broadcast");
		Host.waitFor(() -> textView(square.getView(), "North News Radio") != null);
		// The broadcast row's rl_add collects it directly, with no screen in between.
		Ui.rowOf(square.getView(), "North News Radio", R.id.rl_add).performClick();
		Host.waitFor(() -> collected(2).contains("North News Radio"));

		// The tabs are checked in the order sounds, albums, broadcasts. The collect screen stays
		// open throughout, and tabs are switched by their title ids.
		CollectSoundFragment sounds = favourites(R.id.sound_text, CollectSoundFragment.class);
		Host.waitFor(() -> texts(sounds.getView()).contains("Fairy Tales One Part One"));
		// clearAll clears only the shown tab; the album and broadcast stay until their own tabs
		// are cleared.
		clearAll();
		Host.waitFor(() -> redSounds().isEmpty());
		Host.waitFor(() -> !texts(sounds.getView()).contains("Fairy Tales One Part One"));

		// The collect screen is still open, so switching its tab is enough, without going through
		// Home again.
		find(main, CollectFragment.class).getView().findViewById(R.id.album_text).performClick();
		CollectAlbumFragment albums = await(main, CollectAlbumFragment.class);
		Host.waitFor(() -> texts(albums.getView()).contains("Fables Two"));
		clearAll();
		Host.waitFor(() -> collected(5).isEmpty());
		Host.waitFor(() -> !texts(albums.getView()).contains("Fables Two"));

		find(main, CollectFragment.class).getView().findViewById(R.id.broadcast_text).performClick();
		CollectBroadcastFragment radios = await(main, CollectBroadcastFragment.class);
		Host.waitFor(() -> texts(radios.getView()).contains("North News Radio"));
		clearAll();
		Host.waitFor(() -> collected(2).isEmpty());
		Host.waitFor(() -> !texts(radios.getView()).contains("North News Radio"));
	}

	/** "Clear all" in the collect screen's title, confirmed. */
	private void clearAll() {
		// R.id.save is the same title button the music tab keeps hidden, so clearAll is used only
		// on the other tabs.
		idle(600);
		find(main, CollectFragment.class).getView().findViewById(R.id.save).performClick();
		// Confirms the question the button raises before anything is cleared.
		confirm();
	}
}
