/*
 * Checks playback on speakers found over DLNA. Each test starts one or more Speaker instances,
 * runs the app, then drives the player and room screens while a Remote control point reads and
 * changes the speakers' AVTransport and RenderingControl state. The checks go both ways: controls
 * tapped in the app are verified on the speaker, and actions that Remote sends are verified in the
 * player's views. playingSongEightOn sets the shared main field and leaves Song Eight playing;
 * three tests start from it, and the others start their own speakers.
 */
package com.daldatec.music.speaker;

import static com.daldatec.music.Ui.row;
import static com.daldatec.music.Ui.shown;
import static com.daldatec.music.Ui.toastText;
import static com.daldatec.music.speaker.Screens.awaitConnected;
import static com.daldatec.music.speaker.Screens.awaitConnectedToOneOf;
import static com.daldatec.music.speaker.Screens.drag;
import static com.daldatec.music.speaker.Screens.localSong;
import static com.daldatec.music.speaker.Screens.phoneSong;
import static com.daldatec.music.speaker.Screens.playFromSearch;
import static com.daldatec.music.speaker.Screens.player;
import static com.daldatec.music.speaker.Screens.shownResource;
import static com.daldatec.music.speaker.Screens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.fragment.player.PlayerViewFragment;
import com.daldatec.music.fragment.setting.NewRoomFragment;

import java.io.File;

import org.junit.Test;

import standin.server.MusicServer;
import standin.speaker.Speaker;

/**
 * Job 9, playing on a speaker: the app finds the speakers over DLNA, the user picks one in the
 * room list and plays on it; the player's controls reach the speaker and what the speaker does is
 * shown back; a song on the phone that is gone is reported; the room volume moves every speaker.
 * (A song on the phone served to the speaker: DeviceHistoryTest.)
 */
public class SpeakerPlayTest extends NewPhone {

	private static final String ACCOUNT = "speaker@example.com";
	private static final String PASSWORD = "secret1";
	private static final String AVT = "AVTransport", RCS = "RenderingControl";

	/**
	 * A new Remote is made for each test instance and leaves the network when the test ends.
	 */
	private final Remote remote = new Remote();
	private MainActivity main;

	/** The app's start with this speaker on the Wi-Fi, connected to it, and a search's Song Eight playing on it. */
	private Speaker playingSongEightOn(String mac, String name) {
		// The speaker starts before the app, so the app finds it at start-up and connects to it
		// without going through the room list.
		Speaker speaker = Speaker.start(mac, name);
		main = AppStart.run(ACCOUNT, PASSWORD);
		awaitConnected(main, name);
		playFromSearch(main, "Song Eight");
		// Returns only once the speaker itself reports PLAYING, so callers start from a real
		// playback.
		remote.awaitState(speaker, "PLAYING");
		return speaker;
	}

	private View playerView() {
		return shown(main, PlayerViewFragment.class).getView();
	}

	@Test
	public void picksSpeakerInRoomListAndPlaysCatalogueSongOnIt() {
		Speaker den = Speaker.start("00:11:22:33:90:01", "Den");
		Speaker loft = Speaker.start("00:11:22:33:90:02", "Loft");
		main = AppStart.run(ACCOUNT, PASSWORD);
		// the app connects to one of the speakers it finds by itself
		String other = awaitConnectedToOneOf(main, "Den", "Loft").equals("Den") ? "Loft" : "Den";
		// picked is the speaker the app did not choose, so the tap in the room list makes a real
		// switch. If the app chose Den, then other is "Loft", picked is loft and left is den.
		Speaker picked = other.equals("Den") ? den : loft, left = picked == den ? loft : den;

		main.findViewById(R.id.rl_device).performClick();
		ListView rooms = (ListView) shown(main, NewRoomFragment.class).getView().findViewById(R.id.lv_channel);
		// Both rows must be present before tapping, because the list fills in as the speakers are
		// found.
		Host.waitFor(() -> row(rooms, "Loft") != null && row(rooms, "Den") != null);
		row(rooms, other).findViewById(R.id.rl_room_item_content).performClick();
		awaitConnected(main, other);

		playFromSearch(main, "Song Eight");
		remote.awaitState(picked, "PLAYING");
		assertEquals(MusicServer.baseUrl() + "/media/1008.wav", remote.get(picked, AVT, "GetMediaInfo", "CurrentURI"));
		// The speaker works the length out from the file it fetched, so a wrong URI would also
		// show up here.
		assertEquals("the speaker read the length from the WAV it fetched", "00:00:12",
				remote.get(picked, AVT, "GetMediaInfo", "MediaDuration"));
		// The speaker that was not picked must never have been given media.
		assertEquals("NO_MEDIA_PRESENT", remote.get(left, AVT, "GetTransportInfo", "CurrentTransportState"));
		Host.waitFor(() -> "Song Eight".equals(player(playerView(), R.id.songname)));
		// The player's title_name view shows the name of the speaker in use.
		assertEquals(other, player(playerView(), R.id.title_name));
	}

	@Test
	public void playerControlsReachTheSpeaker() {
		Speaker hall = playingSongEightOn("00:11:22:33:90:03", "Hall");
		View player = playerView();
		// The pause icon showing means the app knows the speaker is playing; the later checks
		// depend on this starting state.
		Host.waitFor(() -> shownResource(player.findViewById(R.id.pause)) == R.drawable.btn_player_pause);

		player.findViewById(R.id.repeat_btn).performClick();
		Host.waitFor(() -> "REPEAT_ONE".equals(remote.get(hall, AVT, "GetTransportSettings", "PlayMode")));
		assertEquals(R.drawable.btn_player_repeat_one, shownResource(player.findViewById(R.id.repeat_view)));

		player.findViewById(R.id.pause).performClick();
		remote.awaitState(hall, "PAUSED_PLAYBACK");
		Host.waitFor(() -> shownResource(player.findViewById(R.id.pause)) == R.drawable.btn_player_play);

		// The expected 00:00:06 is half of Song Eight's 00:00:12 length.
		drag((SeekBar) player.findViewById(R.id.positionseekbar), 500);
		Host.waitFor(() -> "00:00:06".equals(remote.get(hall, AVT, "GetPositionInfo", "RelTime")));

		player.findViewById(R.id.pause).performClick();
		remote.awaitState(hall, "PLAYING");
		Host.waitFor(() -> shownResource(player.findViewById(R.id.pause)) == R.drawable.btn_player_pause);

		drag((SeekBar) player.findViewById(R.id.volumeseekbar), 20);
		// Across these tests the speaker's volume is four times the bar's progress: progress 20
		// gives 80, and in the other tests 60 gives 15 and 15 gives 60.
		Host.waitFor(() -> "80".equals(remote.get(hall, RCS, "GetVolume", "CurrentVolume")));

		// the volume keys step the speaker's volume and stop at its ends
		for (int i = 0; i < 8; i++) {
			// Eight presses starting from 80 must stop at exactly 100.
			main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		}
		Host.waitFor(() -> "100".equals(remote.get(hall, RCS, "GetVolume", "CurrentVolume")));
		// Thirty presses down from 100 must stop at 0, not below it.
		for (int i = 0; i < 30; i++) {
			main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		}
		Host.waitFor(() -> "0".equals(remote.get(hall, RCS, "GetVolume", "CurrentVolume")));

		// Next moves from media 1008 to 1018, which the player names Song Eighteen.
		player.findViewById(R.id.next).performClick();
		Host.waitFor(() -> remote.get(hall, AVT, "GetMediaInfo", "CurrentURI").endsWith("/media/1018.wav"));
		Host.waitFor(() -> "Song Eighteen".equals(player(player, R.id.songname)));
	}

	@Test
	public void speakerStateChangedElsewhereIsShownBack() {
		Speaker attic = playingSongEightOn("00:11:22:33:90:04", "Attic");
		View player = playerView();
		Host.waitFor(() -> "Song Eight".equals(player(player, R.id.songname)));
		Host.waitFor(() -> shownResource(player.findViewById(R.id.pause)) == R.drawable.btn_player_pause);

		// The play mode is changed on the speaker behind the app's back, and the player's repeat
		// icon must follow it.
		remote.send(attic, AVT, "SetPlayMode", "NewPlayMode", "REPEAT_ONE");
		Host.waitFor(() -> shownResource(player.findViewById(R.id.repeat_view)) == R.drawable.btn_player_repeat_one);

		remote.send(attic, RCS, "SetVolume", "Channel", "Master", "DesiredVolume", "60");
		SeekBar volume = (SeekBar) player.findViewById(R.id.volumeseekbar);
		// A speaker volume of 60 shows as progress 15, using the same four-to-one ratio as the
		// volume drag.
		Host.waitFor(() -> volume.getProgress() == 15);

		remote.send(attic, AVT, "Next");
		Host.waitFor(() -> "Song Eighteen".equals(player(player, R.id.songname)));

		remote.send(attic, AVT, "Pause");
		Host.waitFor(() -> shownResource(player.findViewById(R.id.pause)) == R.drawable.btn_player_play);
		// A pause sent from elsewhere must also clear the app's own playing state, not only its
		// icon.
		assertFalse(main.isPlaying());
	}

	@Test
	public void roomVolumeMovesEverySpeaker() {
		Speaker den = Speaker.start("00:11:22:33:90:06", "Den");
		Speaker loft = Speaker.start("00:11:22:33:90:07", "Loft");
		main = AppStart.run(ACCOUNT, PASSWORD);
		awaitConnectedToOneOf(main, "Den", "Loft");

		main.findViewById(R.id.rl_device).performClick();
		View room = shown(main, NewRoomFragment.class).getView();
		ListView rooms = (ListView) room.findViewById(R.id.lv_channel);
		Host.waitFor(() -> row(rooms, "Loft") != null && row(rooms, "Den") != null);
		SeekBar volume = (SeekBar) room.findViewById(R.id.volume_seekbar);
		// Before the drag, the room bar starts at progress 10.
		Host.waitFor(() -> volume.getProgress() == 10);

		drag(volume, 15);
		// One drag on the room bar must set both speakers to 60, not only the speaker in use.
		Host.waitFor(() -> "60".equals(remote.get(den, RCS, "GetVolume", "CurrentVolume"))
				&& "60".equals(remote.get(loft, RCS, "GetVolume", "CurrentVolume")));
	}

	@Test
	public void speakerLeavingMidPlayFallsBackToPhoneUntilItReturns() {
		Speaker study = playingSongEightOn("00:11:22:33:90:08", "Study");

		// With the speaker gone, the title shows no device and the phone becomes the active
		// device.
		study.stop();
		Host.waitFor(() -> title(main).equals(main.getString(R.string.nodevice)));
		assertEquals(main.getString(R.string.str_local_phone), main.getActiveDevice().getName());
		main.findViewById(R.id.rl_device).performClick();
		ListView rooms = (ListView) shown(main, NewRoomFragment.class).getView().findViewById(R.id.lv_channel);
		// An absence cannot be waited for, so a fixed idle gives the list time to update before
		// the row is checked to be missing.
		Host.idle(1000);
		assertNull(row(rooms, "Study"));

		// The same address and name come back, and the app must reconnect to the speaker by
		// itself.
		Speaker.start("00:11:22:33:90:08", "Study");
		awaitConnected(main, "Study");
		assertEquals("Study", main.getActiveDevice().getName());
		Host.waitFor(() -> row(rooms, "Study") != null);
	}

	@Test
	public void missingPhoneFileIsReportedAsUnreachable() throws Exception {
		File tape = phoneSong(78, "Lost Tape");
		Speaker cellar = Speaker.start("00:11:22:33:90:09", "Cellar");
		main = AppStart.run(ACCOUNT, PASSWORD);
		awaitConnected(main, "Cellar");

		// The row is found while the file still exists, so the song is listed before its file
		// disappears.
		View song = localSong(main, "Lost Tape");
		// The file is deleted only after it is listed, so the tap below plays a song whose file is
		// gone.
		assertTrue(tape.delete());
		((ViewGroup) song).getChildAt(0).performClick();

		Host.waitFor(() -> main.getString(R.string.error_text_geturl).equals(toastText(main)));
		// The speaker must be left STOPPED, and the app must not count itself as playing.
		assertEquals("STOPPED", remote.get(cellar, AVT, "GetTransportInfo", "CurrentTransportState"));
		assertFalse(main.isPlaying());
	}
}
