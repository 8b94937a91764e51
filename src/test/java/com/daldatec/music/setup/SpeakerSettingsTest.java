/*
 * Drives a speaker's page and the Settings pages through the app's screens, then checks each
 * change where it lands: the MusicServer device record, the speaker's configure API read back
 * through SetupTest.speaker, or the text on screen. Each speaker test starts a Speaker before the
 * app logs in, and openSpeaker waits until the app lists that MAC before walking Mine, Speakers
 * and the row to RoomDetailFragment. The top helper decides which page later clicks and waits look
 * at. The info helper polls querydeviceinfo inside wait conditions, and UpdateTest reuses
 * openSpeaker and top.
 */
package com.daldatec.music.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.editsong.EditSongTitleFragment;
import com.daldatec.music.fragment.setting.AboutFragment;
import com.daldatec.music.fragment.setting.DeviceConnFragment;
import com.daldatec.music.fragment.setting.DeviceLocatonFragment;
import com.daldatec.music.fragment.setting.EQFragment;
import com.daldatec.music.fragment.setting.FeedbackFragment;
import com.daldatec.music.fragment.setting.RoomDetailFragment;
import com.daldatec.music.fragment.setting.RoomFragment;
import com.daldatec.music.fragment.setting.SettingFragment;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import standin.server.MusicServer;
import standin.speaker.Speaker;

/**
 * Job 16: a speaker's page (Mine, Speakers, then the speaker): rename, LED, EQ, location,
 * connection, bind and unbind, restart; Settings: feedback and about.
 * (The timed on and off needs newer firmware: UpdateTest covers it after the update.)
 */
public class SpeakerSettingsTest extends NewPhone {

	@Test
	public void renameLedAndEqReachTheSpeaker() throws Exception {
		// The MAC with colons becomes the bare form 001600000001 used below for the server record
		// and openSpeaker.
		Speaker speaker = Speaker.start("00:16:00:00:00:01", "Living room");
		MainActivity main = Host.startPaced("settings@example.com");
		RoomDetailFragment detail = openSpeaker(main, "001600000001");

		detail.getView().findViewById(R.id.rl_rename_layout).performClick();
		// Waiting for isResumed as well as the type keeps the text from being set before the
		// rename page's view is ready.
		Host.waitFor(() -> top(main) instanceof EditSongTitleFragment && top(main).isResumed());
		((EditText) top(main).getView().findViewById(R.id.et_opinion)).setText("Kitchen");
		top(main).getView().findViewById(R.id.save).performClick();
		// The server's record is polled first; only after it changes are the speaker and the page
		// checked, with no further wait.
		Host.waitFor(() -> "Kitchen".equals(MusicServer.device("001600000001").optString("devicename")));
		assertEquals("Kitchen", SetupTest.speaker(speaker, "getdevicename").getString("devicename"));
		assertTrue(Host.texts(detail.getView()).contains("Kitchen"));

		// The LED flag starts at 1, so one toggle click is expected to bring it to 0.
		assertEquals(1, SetupTest.speaker(speaker, "querydeviceinfo").getInt("ledcontrolflag"));
		detail.getView().findViewById(R.id.mt_toggle).performClick();
		Host.waitFor(() -> info(speaker).optInt("ledcontrolflag") == 0);
		// the speaker's own alarm switch
		assertEquals(0, info(speaker).optInt("alarmonoff"));
		// The alarm switch starts at 0 and one click is expected to bring it to 1, read back from
		// the speaker rather than the server.
		detail.getView().findViewById(R.id.alert_toggle).performClick();
		Host.waitFor(() -> info(speaker).optInt("alarmonoff") == 1);

		detail.getView().findViewById(R.id.rl_eq).performClick();
		Host.waitFor(() -> top(main) instanceof EQFragment && top(main).isResumed());
		((AbstractWheel) top(main).getView().findViewById(R.id.hour)).setCurrentItem(0);
		((AbstractWheel) top(main).getView().findViewById(R.id.minute)).setCurrentItem(2);
		// After confirming, the wheel positions 0 and 2 set above must show up on the speaker as
		// treble 1 and bass -1.
		top(main).getView().findViewById(R.id.confirm).performClick();
		Host.waitFor(() -> info(speaker).optInt("devicetreble") == 1 && info(speaker).optInt("devicebass") == -1);
	}

	@Test
	public void bindAndUnbindFromTheSpeakerPage() throws Exception {
		Speaker.start("00:16:00:00:00:02", "Bedroom");
		MainActivity main = Host.startPaced("settings-bind@example.com");
		RoomDetailFragment detail = openSpeaker(main, "001600000002");
		// A speaker nobody owns shows the bind prompt; that text vanishing is the page's sign of a
		// successful bind.
		assertTrue(Host.texts(detail.getView()).contains("Bind this speaker"));

		detail.getView().findViewById(R.id.rl_bindbtn).performClick();
		// The null check matters because the server has no record for this MAC until the first
		// bind.
		Host.waitFor(() -> MusicServer.device("001600000002") != null
				&& MusicServer.device("001600000002").optLong("uid") == main.getLoginUserId());
		Host.waitFor(() -> !Host.texts(detail.getView()).contains("Bind this speaker"));

		// The same row now unbinds, behind a confirm dialog; an unbound record keeps its entry
		// with uid 0.
		detail.getView().findViewById(R.id.rl_bindbtn).performClick();
		Ui.confirm();
		Host.waitFor(() -> MusicServer.device("001600000002").optLong("uid") == 0);
		Host.waitFor(() -> Host.texts(detail.getView()).contains("Bind this speaker"));
	}

	@Test
	public void speakerBoundToAnotherUserStaysTheirs() throws Exception {
		Speaker.start("00:16:00:00:00:03", "Porch");
		// A second account is made straight through the server API, and retcode 0 is asserted with
		// the full reply as the failure message.
		JSONObject neighbour = Host.api("User/userLogin", "utype", "3", "username", "neighbour-qq", "password", "x",
				"nickname", "Neighbour");
		assertEquals(neighbour.toString(), 0, neighbour.getInt("retcode"));
		long other = neighbour.getJSONObject("userinfo").getLong("uid");
		// The speaker is bound to that other uid before this phone's user logs in.
		JSONObject bound = Host.api("Device/bind", "uid", String.valueOf(other), "macaddr", "001600000003", "devicename", "Porch");
		assertEquals(bound.toString(), 0, bound.getInt("retcode"));

		MainActivity main = Host.startPaced("settings-other@example.com");
		RoomDetailFragment detail = openSpeaker(main, "001600000003");
		detail.getView().findViewById(R.id.rl_bindbtn).performClick();
		// The bind attempt is refused with this toast, and the checks after it show nothing
		// changed: the owner, the prompt and the user's empty device list.
		Host.waitFor(() -> "device is bound to another user".equals(Ui.toast()));
		assertEquals(other, MusicServer.device("001600000003").getLong("uid"));
		assertTrue(Host.texts(detail.getView()).contains("Bind this speaker"));
		assertTrue(main.getUserDevices().isEmpty());
	}

	@Test
	public void locationFromThePhoneGoesToTheServerAndTheSpeaker() throws Exception {
		// The last three comma fields of this value are the ones checked below as province, city
		// and district.
		System.setProperty("baidu.location", "31.23,121.47,Shanghai,Shanghai,Pudong");
		Speaker speaker = Speaker.start("00:16:00:00:00:04", "Office");
		MainActivity main = Host.startPaced("settings-location@example.com");
		RoomDetailFragment detail = openSpeaker(main, "001600000004");
		detail.getView().findViewById(R.id.rl_device_location).performClick();
		Host.waitFor(() -> top(main) instanceof DeviceLocatonFragment && top(main).isResumed());
		View page = top(main).getView();
		// the page shows once the speaker has answered; the phone's fix then turns the wheels
		AbstractWheel province = (AbstractWheel) page.findViewById(R.id.wheel_provice);
		AbstractWheel district = (AbstractWheel) page.findViewById(R.id.wheel_region);
		// The page is ready only when the OK button shows, the location text is hidden and the
		// wheels have been turned to province 1 and district 2.
		Host.waitFor(() -> page.findViewById(R.id.btn_ok).isShown() && !page.findViewById(R.id.tv_device_location).isShown()
				&& province.getCurrentItem() == 1 && district.getCurrentItem() == 2);
		// One more second of app time passes after the wheels settle, before confirming.
		Host.pass(1000);
		page.findViewById(R.id.btn_ok).performClick();
		// optJSONObject returns null when the record has no place yet, so has() would throw there;
		// this wait relies on place being present once the device record exists.
		Host.waitFor(() -> MusicServer.device("001600000004") != null && MusicServer.device("001600000004").optJSONObject("place").has("district"));
		JSONObject place = MusicServer.device("001600000004").getJSONObject("place");
		assertEquals("Shanghai/Shanghai/Pudong", place.getString("province") + "/" + place.getString("city") + "/" + place.getString("district"));
		// the app sends the place to the speaker alongside the server, and doesn't wait for its answer
		Host.waitFor(() -> info(speaker).optJSONObject("positioninfo") != null
				&& info(speaker).optJSONObject("positioninfo").has("district"));
		JSONObject onSpeaker = info(speaker).getJSONObject("positioninfo");
		assertEquals("Pudong", onSpeaker.getString("district"));
		// The detail page is shown again once the location page closes, and its text must then
		// carry the new district.
		Host.waitFor(() -> top(main) instanceof RoomDetailFragment);
		assertTrue(Host.texts(detail.getView()).toString().contains("Pudong"));
	}

	@Test
	public void restartPutsTheSpeakerBackIntoSetUp() throws Exception {
		Speaker speaker = Speaker.start("00:16:00:00:00:05", "Den");
		MainActivity main = Host.startPaced("settings-restart@example.com");
		RoomDetailFragment detail = openSpeaker(main, "001600000005");
		detail.getView().findViewById(R.id.rl_resetbtn).performClick();
		Ui.confirm();
		// The speaker moving to SETUP_PORT is how a restart into set-up mode shows; the page then
		// leaves the detail screen.
		Host.waitFor(() -> speaker.getPort() == Speaker.SETUP_PORT);
		Host.waitFor(() -> !(top(main) instanceof RoomDetailFragment));
		assertEquals("ap", SetupTest.speaker(speaker, "query").getJSONObject("networkinfo").getString("wifimode"));
	}

	@Test
	public void connectionShowsThePhonesWifiAndTheSpeaker() throws Exception {
		Speaker.start("00:16:00:00:00:06", "Hall");
		MainActivity main = Host.startPaced("settings-connection@example.com");
		// The phone is on the home network with only that network in range, so the connection page
		// has a known name to show.
		SetupTest.phoneWifi(SetupTest.HOME, SetupTest.HOME);
		RoomDetailFragment detail = openSpeaker(main, "001600000006");
		detail.getView().findViewById(R.id.rl_internet_info).performClick();
		// The serial text, SN plus the bare MAC, shows that the speaker's answer has reached the
		// page.
		Host.waitFor(() -> top(main) instanceof DeviceConnFragment && Host.texts(top(main).getView()).contains("SN001600000006"));
		View page = top(main).getView();
		assertEquals(SetupTest.HOME, ((TextView) page.findViewById(R.id.tv_conn_name)).getText().toString());
		assertEquals("127.0.0.1", ((TextView) page.findViewById(R.id.tv_conn_ip)).getText().toString());
		assertEquals("W1", ((TextView) page.findViewById(R.id.tv_conn_device_type)).getText().toString());
		assertEquals("001600000006", ((TextView) page.findViewById(R.id.tv_conn_mac)).getText().toString());
	}

	@Test
	public void feedbackReachesTheServerAndAboutShowsTheVersion() throws Exception {
		MainActivity main = Host.startPaced("settings-feedback@example.com");
		SettingFragment settings = UpdateTest.openSettings(main);
		settings.getView().findViewById(R.id.rl_feedback).performClick();
		Host.waitFor(() -> top(main) instanceof FeedbackFragment && top(main).isResumed());
		DaldatecFragment feedback = top(main);
		((EditText) feedback.getView().findViewById(R.id.et_opinion)).setText("The speaker is great");
		// A first submit without an e-mail address only raises this toast and sends nothing.
		feedback.getView().findViewById(R.id.commit).performClick();
		assertEquals("Enter your e-mail address", Ui.toast());
		((EditText) feedback.getView().findViewById(R.id.e_mail)).setText("me@example.com");
		// The count of feedback records before the second submit lets nextCall pick the record
		// that this submit adds.
		int before = MusicServer.records("Feedback/message").size();
		feedback.getView().findViewById(R.id.commit).performClick();
		Map<String, String> sent = Host.nextCall("Feedback/message", before);
		assertEquals("The speaker is great", sent.get("content"));
		// A successful send closes the feedback page back to Settings.
		Host.waitFor(() -> top(main) instanceof SettingFragment);

		settings.getView().findViewById(R.id.rl_about).performClick();
		Host.waitFor(() -> top(main) instanceof AboutFragment && top(main).isResumed());
		assertTrue(Host.texts(top(main).getView()).contains("1.0"));
	}

	// ------------------------------------------------------------------ helpers

	/** The page on top of the main screen: the speaker pages open over it, the settings pages in it. */
	static DaldatecFragment top(MainActivity main) {
		// A non-null top page means one is open over the main screen; otherwise the page inside it
		// is used.
		DaldatecFragment over = main.getTopDaldatecFragment();
		return over != null ? over : main.getCurrentDaldatecFragment();
	}

	private static JSONObject info(Speaker s) {
		try {
			return SetupTest.speaker(s, "querydeviceinfo");
		} catch (Exception e) {
			// Any failure of the read comes back unchecked, so info can sit inside the wait
			// conditions above.
			throw new IllegalStateException(e);
		}
	}

	/** Mine, Speakers, then the row of the speaker with this MAC, once the app has found it. */
	static RoomDetailFragment openSpeaker(MainActivity main, String mac) {
		// The wait on the app's own device list comes first, which is why the findFirst().get()
		// after it always finds a match.
		Host.waitFor(() -> main.getDaldatecDevices().stream().anyMatch(d -> mac.equals(d.getMacAddress())));
		String name = main.getDaldatecDevices().stream().filter(d -> mac.equals(d.getMacAddress())).findFirst().get().getName();
		main.findViewById(R.id.ll_tab5).performClick();
		Host.waitFor(() -> main.findViewById(R.id.rl_to_room) != null && main.findViewById(R.id.rl_to_room).isShown());
		main.findViewById(R.id.rl_to_room).performClick();
		// The row is found by the speaker's name as the app knows it, not by MAC.
		Host.waitFor(() -> top(main) instanceof RoomFragment && Ui.row(top(main).getView(), name) != null);
		Ui.row(top(main).getView(), name).findViewById(R.id.room_item_bg).performClick();
		// Text containing W1_ shows the speaker's firmware version has loaded, so later reads of
		// the page see live data.
		Host.waitFor(() -> top(main) instanceof RoomDetailFragment && top(main).isResumed()
				&& Host.texts(top(main).getView()).toString().contains("W1_"));
		return (RoomDetailFragment) top(main);
	}
}
