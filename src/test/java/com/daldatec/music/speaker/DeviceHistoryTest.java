package com.daldatec.music.speaker;

import static com.daldatec.music.speaker.Screens.await;
import static com.daldatec.music.speaker.Screens.playFromSearch;
import static com.daldatec.music.speaker.Screens.row;
import static com.daldatec.music.speaker.Screens.title;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.LocalMusicPageView;
import com.daldatec.music.fragment.dongting.DeviceHistoryFragment;
import com.daldatec.music.fragment.setting.NewRoomFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.speaker.Speaker;

/**
 * Job 14, device history: each speaker keeps the songs played on it; Home shows the count of the
 * speaker in use and its history screen lists them and plays them again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHistoryTest {

	private static final String ACCOUNT = "history@example.com";
	private static final String PASSWORD = "secret1";
	private static final String AVT = "AVTransport";

	private final Remote remote = new Remote();
	private MainActivity main;

	@Before
	public void setUp() {
		Host.up();
	}

	@After
	public void tearDown() {
		remote.close();
	}

	private String connectedTo(String name) {
		return main.getString(R.string.str_app_title_connect_device) + name;
	}

	private void awaitPlaying(Speaker s) {
		Host.waitFor(() -> "PLAYING".equals(remote.get(s, AVT, "GetTransportInfo", "CurrentTransportState")));
	}

	private void home() {
		main.findViewById(R.id.ll_tab1).performClick();
		Screens.idle(500);
	}

	/** The song count on Home's History button. */
	private String historyCount() {
		return ((TextView) main.findViewById(R.id.create_count)).getText().toString();
	}

	private String songs(int n) {
		return String.format(main.getString(R.string.music_count), n);
	}

	private void use(String speaker) {
		main.findViewById(R.id.rl_device).performClick();
		ListView rooms = (ListView) await(main, NewRoomFragment.class).getView().findViewById(R.id.lv_channel);
		Host.waitFor(() -> row(rooms, speaker) != null);
		row(rooms, speaker).findViewById(R.id.rl_room_item_content).performClick();
		Host.waitFor(() -> title(main).equals(connectedTo(speaker)));
	}

	private View openHistory() {
		home();
		main.findViewById(R.id.bt_create).performClick();
		return await(main, DeviceHistoryFragment.class).getView();
	}

	@Test
	public void eachSpeakerKeepsItsOwnHistoryAndPlaysItAgain() {
		Speaker den = Speaker.start("00:11:22:33:91:01", "Den");
		Speaker loft = Speaker.start("00:11:22:33:91:02", "Loft");
		main = AppStart.run(ACCOUNT, PASSWORD);
		Host.waitFor(() -> title(main).equals(connectedTo("Den")) || title(main).equals(connectedTo("Loft")));
		String first = title(main).equals(connectedTo("Den")) ? "Den" : "Loft";
		String second = first.equals("Den") ? "Loft" : "Den";
		Speaker firstSpeaker = first.equals("Den") ? den : loft, secondSpeaker = firstSpeaker == den ? loft : den;

		playFromSearch(main, "Song Four");
		awaitPlaying(firstSpeaker);
		home();
		Host.waitFor(() -> historyCount().equals(songs(1)));

		use(second);
		Host.waitFor(() -> historyCount().equals(songs(0)));
		playFromSearch(main, "Song Eight");
		awaitPlaying(secondSpeaker);
		home();
		Host.waitFor(() -> historyCount().equals(songs(1)));
		View history = openHistory();
		Host.waitFor(() -> row(history, LocalMusicPageView.class, "Song Eight") != null);
		assertNull(row(history, LocalMusicPageView.class, "Song Four"));
		main.onBackPressed();

		use(first);
		View firstHistory = openHistory();
		Host.waitFor(() -> row(firstHistory, LocalMusicPageView.class, "Song Four") != null);
		assertNull(row(firstHistory, LocalMusicPageView.class, "Song Eight"));

		remote.send(firstSpeaker, AVT, "Stop");
		((ViewGroup) row(firstHistory, LocalMusicPageView.class, "Song Four")).getChildAt(0).performClick();
		awaitPlaying(firstSpeaker);
		assertTrue(remote.get(firstSpeaker, AVT, "GetMediaInfo", "CurrentURI").endsWith("/media/1004.wav"));
		assertTrue("the speaker plays the history list",
				remote.get(firstSpeaker, AVT, "GetMediaInfo", "RG_CustomerMetaData").contains("\"listtype\":104"));
	}

	@Test
	public void phoneFilesStayOutOfSpeakerHistory() throws Exception {
		PhoneMedia.register();
		PhoneMedia.addWav(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music"), 79, "Pond Frogs",
				"Me", 14);
		Speaker deck = Speaker.start("00:11:22:33:91:03", "Deck");
		main = AppStart.run(ACCOUNT, PASSWORD);
		Host.waitFor(() -> title(main).equals(connectedTo("Deck")));

		home();
		main.findViewById(R.id.bt_local).performClick();
		View root = main.getWindow().getDecorView();
		Host.waitFor(() -> row(root, LocalMusicPageView.class, "Pond Frogs") != null);
		((ViewGroup) row(root, LocalMusicPageView.class, "Pond Frogs")).getChildAt(0).performClick();
		awaitPlaying(deck);
		main.onBackPressed();

		playFromSearch(main, "Song Eight");
		Host.waitFor(() -> remote.get(deck, AVT, "GetMediaInfo", "CurrentURI").endsWith("/media/1008.wav"));
		home();
		Host.waitFor(() -> historyCount().equals(songs(1)));
		View history = openHistory();
		Host.waitFor(() -> row(history, LocalMusicPageView.class, "Song Eight") != null);
		assertNull(row(history, LocalMusicPageView.class, "Pond Frogs"));
	}
}
