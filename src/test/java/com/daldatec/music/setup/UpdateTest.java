/*
 * Drives the speaker firmware update and the app's own update end to end and checks the results on
 * the speaker, the server and the phone's file system. Firmware tests open the speaker page
 * through SpeakerSettingsTest.openSpeaker, follow into UpdateDeviceActivity and use await so the
 * long install timers pass quickly while the speaker works in real time. App update tests first
 * set free storage with freeStorage, then have offerNewApp raise the version on the server and run
 * the pull service until AppUpdateDialog shows. What happens next depends on that storage: an
 * install intent for a byte-identical download, or a toast with no file.
 */
package com.daldatec.music.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.dialog.AppUpdateDialog;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.daldatec.update.UpdateDeviceActivity;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.setting.DeviceCloseFragment;
import com.daldatec.music.fragment.setting.RoomDetailFragment;
import com.daldatec.music.fragment.setting.SettingFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.server.MusicServer;
import standin.speaker.Speaker;

/**
 * Job 17: the speaker's firmware update (UpdateDeviceActivity, from the speaker's page) and the
 * app's own update (DataPullService's check, AppUpdateDialog, the DownLoad* download).
 */
public class UpdateTest extends NewPhone {

	/**
	 * The version the server offers by default; speakers here start on W1_1.0.100, as the other
	 * firmware tests read back.
	 */
	static final String FIRMWARE = "W1_1.0.131";

	@Test
	public void firmwareUpdateInstallsTheOfferedVersionAndOpensTheTimer() throws Exception {
		Speaker speaker = Speaker.start("00:17:00:00:00:01", "Study");
		MainActivity main = Host.startPaced("update@example.com");
		RoomDetailFragment detail = SpeakerSettingsTest.openSpeaker(main, "001700000001");
		// The new-firmware badge shows once the app has compared the speaker's version with the
		// server's.
		Host.waitFor(() -> detail.getView().findViewById(R.id.firmware_new_icon).getVisibility() == View.VISIBLE);
		// the timer needs newer firmware than this speaker has
		detail.getView().findViewById(R.id.rl_device_close).performClick();
		// With old firmware the timer row only raises this toast and opens nothing.
		assertEquals("The speaker firmware is too old for this", Ui.toast());

		detail.getView().findViewById(R.id.rl_firmware_version).performClick();
		UpdateDeviceActivity update = (UpdateDeviceActivity) Host.follow(main);
		Host.waitFor(() -> Host.texts(update.getWindow().getDecorView()).contains(FIRMWARE));
		update.findViewById(R.id.updatebtn).performClick();
		// await, not Host.waitFor, because install and reboot run on long app timers.
		await(() -> update.findViewById(R.id.commplete_button) != null && update.findViewById(R.id.commplete_button).isShown());
		assertTrue(Host.texts(update.getWindow().getDecorView()).contains("The update is done"));
		assertEquals(FIRMWARE, SetupTest.speaker(speaker, "querydeviceinfo").getString("softwarever"));

		// The completion button finishes the activity with RESULT_OK; returnResult hands that back
		// to main, which refreshes the page.
		update.findViewById(R.id.commplete_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		Host.returnResult(update, main);
		Host.waitFor(() -> Host.texts(detail.getView()).contains(FIRMWARE)
				&& detail.getView().findViewById(R.id.firmware_new_icon).getVisibility() != View.VISIBLE);

		// now the timed on and off opens (once it has read the times from the server), and switching it on reaches the server
		int reads = MusicServer.records("Device/getAutocloses").size();
		detail.getView().findViewById(R.id.rl_device_close).performClick();
		Host.waitFor(() -> main.getTopDaldatecFragment() instanceof DeviceCloseFragment);
		DaldatecFragment timer = main.getTopDaldatecFragment();
		Host.waitFor(() -> timer.isResumed() && MusicServer.records("Device/getAutocloses").size() > reads);
		// One more second passes after the read so the switch reflects the loaded times before it
		// is clicked.
		Host.pass(1000);
		timer.getView().findViewById(R.id.mt_toggle).performClick();
		// open stays JSON null on the device record until the switch's change reaches the server.
		Host.waitFor(() -> !MusicServer.device("001700000001").isNull("open"));
		JSONObject on = MusicServer.device("001700000001").getJSONObject("open");
		assertEquals(1, on.getInt("status"));
	}

	@Test
	public void firmwareAlreadyLatestOffersNoUpgrade() throws Exception {
		// The server now offers the version the speaker already has, so the page reports it as the
		// latest.
		MusicServer.setFirmware("W1_1.0.100");
		Speaker speaker = Speaker.start("00:17:00:00:00:02", "Attic");
		MainActivity main = Host.startPaced("update-latest@example.com");
		RoomDetailFragment detail = SpeakerSettingsTest.openSpeaker(main, "001700000002");
		detail.getView().findViewById(R.id.rl_firmware_version).performClick();
		UpdateDeviceActivity update = (UpdateDeviceActivity) Host.follow(main);
		Host.waitFor(() -> Host.texts(update.getWindow().getDecorView()).contains("OK"));
		assertTrue(Host.texts(update.getWindow().getDecorView()).toString().contains("W1_1.0.100 is the latest."));
		// With nothing to install the button just closes the activity at once, and the speaker
		// keeps its version.
		update.findViewById(R.id.updatebtn).performClick();
		assertTrue(update.isFinishing());
		assertEquals("W1_1.0.100", SetupTest.speaker(speaker, "querydeviceinfo").getString("softwarever"));
	}

	@Test
	public void firmwareWithdrawnDuringTheUpdateShowsTheFailure() throws Exception {
		Speaker speaker = Speaker.start("00:17:00:00:00:03", "Garage");
		MainActivity main = Host.startPaced("update-fail@example.com");
		RoomDetailFragment detail = SpeakerSettingsTest.openSpeaker(main, "001700000003");
		detail.getView().findViewById(R.id.rl_firmware_version).performClick();
		UpdateDeviceActivity update = (UpdateDeviceActivity) Host.follow(main);
		Host.waitFor(() -> Host.texts(update.getWindow().getDecorView()).contains(FIRMWARE));
		// the server replaces the image before the speaker fetches it
		MusicServer.setFirmware("W1_1.0.140");
		update.findViewById(R.id.updatebtn).performClick();
		await(() -> update.findViewById(R.id.commplete_button) != null && update.findViewById(R.id.commplete_button).isShown());
		assertTrue(Host.texts(update.getWindow().getDecorView()).contains("The update failed"));
		assertEquals("W1_1.0.100", SetupTest.speaker(speaker, "querydeviceinfo").getString("softwarever"));
		update.findViewById(R.id.commplete_button).performClick();
		// A failed update ends with RESULT_CANCELED, and the speaker stays on W1_1.0.100.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(update).getResultCode());
	}

	@Test
	public void appUpdateIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		MainActivity main = Host.startPaced("app-update@example.com");
		// 64 * 1024 gives 65536 free blocks out of 1 << 20, room for the download.
		freeStorage(64 * 1024);
		SettingFragment settings = openSettings(main);
		// no newer app yet
		settings.getView().findViewById(R.id.rl_check_update).performClick();
		// The check runs through the pull service, so each poll runs it before reading the toast.
		Host.waitFor(() -> {
			Host.runPullService();
			return "The app is up to date".equals(Ui.toast());
		});

		Dialog offer = offerNewApp(settings);
		offer.findViewById(R.id.rightbtn).performClick();
		Application app = RuntimeEnvironment.getApplication();
		Host.waitFor(() -> {
			Host.runPullService();
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent's data URI points at the downloaded file, compared byte for byte
		// with the server's copy.
		File apk = new File(install.getData().getPath());
		assertEquals("app-2.apk", apk.getName());
		try (InputStream served = new URL(MusicServer.baseUrl() + "/download/app-2.apk").openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void appDownloadWithoutRoomStopsWithAMessage() throws Exception {
		MainActivity main = Host.startPaced("app-update-full@example.com");
		// Zero free blocks makes the download stop at its space check.
		freeStorage(0);
		Dialog offer = offerNewApp(openSettings(main));
		offer.findViewById(R.id.rightbtn).performClick();
		Host.waitFor(() -> {
			Host.runPullService();
			return "Not enough free space for the download".equals(ShadowToast.getTextOfLatestToast());
		});
		// Three more seconds show that no installer is started later and no file appears.
		Host.pass(3000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertFalse(new File(DaldatecAppUtil.getApkRootDir(main), "app-2.apk").exists());
	}

	// ------------------------------------------------------------------ helpers

	/** The server has app version 1.1; checking from Settings offers it in AppUpdateDialog. */
	private Dialog offerNewApp(SettingFragment settings) {
		// Version code 2 with name 1.1; the dialog must show the name.
		MusicServer.setAppVersion(2, "1.1");
		settings.getView().findViewById(R.id.rl_check_update).performClick();
		Host.waitFor(() -> {
			Host.runPullService();
			// The latest dialog can be an older one, so both its type and that it is showing are
			// checked.
			return ShadowDialog.getLatestDialog() instanceof AppUpdateDialog && ShadowDialog.getLatestDialog().isShowing();
		});
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(offer.getWindow().getDecorView()).contains("1.1"));
		return offer;
	}

	/** The phone's free storage where the app keeps downloads (Robolectric reports none by default). */
	private static void freeStorage(int blocks) {
		// 1 << 20 total blocks, with the given count as both free and available.
		ShadowStatFs.registerStats(DaldatecAppUtil.getApkRootDir(RuntimeEnvironment.getApplication()), 1 << 20, blocks, blocks);
	}

	static SettingFragment openSettings(MainActivity main) {
		main.findViewById(R.id.ll_tab5).performClick();
		Host.waitFor(() -> main.findViewById(R.id.rl_setting) != null && main.findViewById(R.id.rl_setting).isShown());
		main.findViewById(R.id.rl_setting).performClick();
		Host.waitFor(() -> SpeakerSettingsTest.top(main) instanceof SettingFragment && SpeakerSettingsTest.top(main).isResumed());
		return (SettingFragment) SpeakerSettingsTest.top(main);
	}

	/**
	 * Like Host.waitFor, with the app's clock running at four times real time for the update's long
	 * timers (95 s of installing), while the speaker stand-in installs and reboots in real time.
	 */
	static void await(BooleanSupplier condition) {
		// The 60-second limit is real time; each pass advances the app by four times the real time
		// since the last pass, so 25 ms of sleep becomes about 100 ms.
		long end = System.currentTimeMillis() + 60000, last = System.currentTimeMillis();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			long now = System.currentTimeMillis();
			// Idling the main looper runs the app's due timers and posted work for that span.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4 * (now - last)));
			last = now;
		}
	}
}
