/*
 * Starts speakers on the network, runs the app against them and checks each speaker's play history
 * through the count on Home's History button and through the history screen. The helpers work on
 * the main field that each test sets: home selects the Home tab, use switches speakers through the
 * room list and waits for the title to confirm the switch, and openHistory opens the history
 * screen. A Remote control point reads the speaker's transport state, so a play is confirmed on
 * the speaker itself before the history is checked.
 */
package com.daldatec.music.speaker;

import static com.daldatec.music.Ui.row;
import static com.daldatec.music.Ui.shown;
import static com.daldatec.music.speaker.Screens.awaitConnected;
import static com.daldatec.music.speaker.Screens.awaitConnectedToOneOf;
import static com.daldatec.music.speaker.Screens.localSong;
import static com.daldatec.music.speaker.Screens.phoneSong;
import static com.daldatec.music.speaker.Screens.playFromSearch;
import static com.daldatec.music.speaker.Screens.player;
import static com.daldatec.music.speaker.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.LocalMusicPageView;
import com.daldatec.music.fragment.dongting.DeviceHistoryFragment;
import com.daldatec.music.fragment.player.PlayerViewFragment;
import com.daldatec.music.fragment.setting.NewRoomFragment;

import org.junit.Test;

import standin.server.MusicServer;
import standin.speaker.Speaker;

/**
 * Job 14, device history: each speaker keeps the songs played on it; Home shows the count of the
 * speaker in use and its history screen lists them and plays them again.
 */
public class DeviceHistoryTest extends NewPhone {

	private static final String ACCOUNT = "history@example.com";
	private static final String PASSWORD = "secret1";
	private static final String AVT = "AVTransport";

	/**
	 * A new Remote is made for each test instance and shuts down when the test ends.
	 */
	private final Remote remote = new Remote();
	/**
	 * Each test sets this before calling any helper, and every helper reads it.
	 */
	private MainActivity main;

	private void home() {
		main.findViewById(R.id.ll_tab1).performClick();
		Host.idle(500);
	}

	/** The song count on Home's History button. */
	private String historyCount() {
		return ((TextView) main.findViewById(R.id.create_count)).getText().toString();
	}

	private String songs(int n) {
		// Formats the app's own music_count text, so the checks follow its wording; songs(0) and
		// songs(1) give the empty and one-song labels.
		return String.format(main.getString(R.string.music_count), n);
	}

	private void use(String speaker) {
		main.findViewById(R.id.rl_device).performClick();
		ListView rooms = (ListView) shown(main, NewRoomFragment.class).getView().findViewById(R.id.lv_channel);
		Host.waitFor(() -> row(rooms, speaker) != null);
		// The click goes to the row's inner content view, not to the list row itself.
		row(rooms, speaker).findViewById(R.id.rl_room_item_content).performClick();
		awaitConnected(main, speaker);
	}

	/** Home's History button (Home shows). */
	private View openHistory() {
		main.findViewById(R.id.bt_create).performClick();
		return shown(main, DeviceHistoryFragment.class).getView();
	}

	@Test
	public void eachSpeakerKeepsItsOwnHistoryAndPlaysItAgain() {
		Speaker den = Speaker.start("00:11:22:33:91:01", "Den");
		Speaker loft = Speaker.start("00:11:22:33:91:02", "Loft");
		main = AppStart.run(ACCOUNT, PASSWORD);
		// The app may connect to either speaker first, so the test learns which one it chose and
		// derives the other. For example, if the first is "Loft", then second is "Den",
		// firstSpeaker is loft and secondSpeaker is den.
		String first = awaitConnectedToOneOf(main, "Den", "Loft");
		String second = first.equals("Den") ? "Loft" : "Den";
		Speaker firstSpeaker = first.equals("Den") ? den : loft, secondSpeaker = firstSpeaker == den ? loft : den;

		playFromSearch(main, "Song Four");
		// Waiting for PLAYING before going Home ensures the play reached the speaker before the
		// count is read.
		remote.awaitState(firstSpeaker, "PLAYING");
		home();
		Host.waitFor(() -> historyCount().equals(songs(1)));

		use(second);
		// Right after the switch the count falls to zero, which shows the count belongs to the
		// speaker in use.
		Host.waitFor(() -> historyCount().equals(songs(0)));
		playFromSearch(main, "Song Eight");
		remote.awaitState(secondSpeaker, "PLAYING");
		home();
		Host.waitFor(() -> historyCount().equals(songs(1)));
		View history = openHistory();
		Host.waitFor(() -> row(history, LocalMusicPageView.class, "Song Eight") != null);
		// The first speaker's song must not appear in the second speaker's history.
		assertNull(row(history, LocalMusicPageView.class, "Song Four"));
		main.onBackPressed();

		use(first);
		home();
		View firstHistory = openHistory();
		Host.waitFor(() -> row(firstHistory, LocalMusicPageView.class, "Song Four") != null);
		assertNull(row(firstHistory, LocalMusicPageView.class, "Song Eight"));

		// Stopping the speaker first makes the next PLAYING state come from the tap on the history
		// row, not from the earlier playback.
		remote.send(firstSpeaker, AVT, "Stop");
		((ViewGroup) row(firstHistory, LocalMusicPageView.class, "Song Four")).getChildAt(0).performClick();
		remote.awaitState(firstSpeaker, "PLAYING");
		assertTrue(remote.get(firstSpeaker, AVT, "GetMediaInfo", "CurrentURI").endsWith("/media/1004.wav"));
		// The metadata sent with the replayed song must carry listtype 104 as JSON text.
		assertTrue("the speaker plays the history list",
				remote.get(firstSpeaker, AVT, "GetMediaInfo", "RG_CustomerMetaData").contains("\"listtype\":104"));
	}

	/**
	 * A song on the phone plays on the speaker, served by the phone (not the music server), and
	 * stays out of the speaker's history, which keeps the catalogue song played after it.
	 */
	@Test
	public void phoneFileIsServedToTheSpeakerAndStaysOutOfItsHistory() throws Exception {
		// The 14 s length given here is the 00:00:14 duration that the speaker reports below.
		phoneSong(77, "Garden Birds");
		Speaker deck = Speaker.start("00:11:22:33:91:03", "Deck");
		main = AppStart.run(ACCOUNT, PASSWORD);
		awaitConnected(main, "Deck");

		((ViewGroup) localSong(main, "Garden Birds")).getChildAt(0).performClick();
		remote.awaitState(deck, "PLAYING");
		String uri = remote.get(deck, AVT, "GetMediaInfo", "CurrentURI");
		assertFalse("served by the phone, not the music server", uri.startsWith(MusicServer.baseUrl()));
		assertEquals("the speaker read the length from the phone's WAV", "00:00:14",
				remote.get(deck, AVT, "GetMediaInfo", "MediaDuration"));
		Host.waitFor(() -> "Garden Birds".equals(player(shown(main, PlayerViewFragment.class).getView(), R.id.songname)));
		// Closes the player so that the search can be opened from the main screen.
		main.onBackPressed();

		playFromSearch(main, "Song Eight");
		// The speaker is already PLAYING the phone file, so waiting for that state would pass at
		// once; the wait is on the new URI instead.
		Host.waitFor(() -> remote.get(deck, AVT, "GetMediaInfo", "CurrentURI").endsWith("/media/1008.wav"));
		home();
		// The count is 1, not 2, because the phone file played first is not counted.
		Host.waitFor(() -> historyCount().equals(songs(1)));
		View history = openHistory();
		Host.waitFor(() -> row(history, LocalMusicPageView.class, "Song Eight") != null);
		assertNull(row(history, LocalMusicPageView.class, "Garden Birds"));
	}
}
