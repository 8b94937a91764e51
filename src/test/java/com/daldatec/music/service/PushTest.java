package com.daldatec.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.Welcome;
import com.daldatec.music.model.RemindMessageManager;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.server.MusicServer;

/**
 * Push: Welcome starts DataPushService by its action; after the sign-in the service takes the
 * user's messages from the RabbitMQ broker on this machine (exchange "<uid>.direct", queue
 * "<uid>.qu", routing key "<uid>"), as the server publishes them, and turns them into
 * notifications.
 */
public class PushTest extends NewPhone {

	private Application app;
	private MainActivity mMain;
	private Connection broker;
	private Channel channel;

	@Test
	public void messageForTheUserBecomesANotification() throws Exception {
		long uid = start("push-notify@example.com");
		String mac = "0a:1b:2c:3d:4e:20";
		publish(uid, voiceMessage(777, mac));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Host.waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("Kitchen", shadowOf(n).getContentTitle());
		assertEquals("Kitchen" + app.getString(R.string.app_notification_content_type), shadowOf(n).getContentText());
		// the app is running: the main screen marks the new message on its tabs
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.iv_device_new).getVisibility());
		assertEquals(1, RemindMessageManager.getInstance(app).getRemindMessageUnreadCountSync(mac));
	}

	/**
	 * With the app not running the service notifies itself and the notification opens Welcome with
	 * the message; after the user signs out, the service leaves the user's queue, so the server's
	 * next message for that user finds no taker.
	 */
	@Test
	public void notRunningThenSignedOut() throws Exception {
		long uid = start("push-signout@example.com");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// the app's screens are gone; only the process the push service runs in is left
		ActivityManager.RunningAppProcessInfo service = new ActivityManager.RunningAppProcessInfo();
		service.processName = app.getPackageName() + ":remote";
		List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		running.add(service);
		shadowOf(am).setProcesses(running);
		JSONObject message = voiceMessage(778, "0a:1b:2c:3d:4e:24");
		publish(uid, message);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Host.waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(Welcome.class.getName(), open.getComponent().getClassName());
		assertEquals(message.toString(), open.getStringExtra(DataPushService.DEVICE_NEW_MESSAGE));
		assertTrue(mMain.findViewById(R.id.iv_device_new).getVisibility() != View.VISIBLE);

		mMain.findViewById(R.id.ll_tab5).performClick();
		Host.idle();
		mMain.findViewById(R.id.login_btn).performClick();
		Ui.confirm();
		Host.waitFor(() -> consumers(uid) == 0);
		AtomicBoolean returned = new AtomicBoolean();
		channel.addReturnListener((code, text, exchange, key, props, body) -> returned.set(true));
		channel.basicPublish(uid + ".direct", String.valueOf(uid), true, null, message.toString().getBytes(StandardCharsets.UTF_8));
		Host.waitFor(returned::get);
	}

	// ------------------------------------------------------------------ the app, the system, the server

	/**
	 * Connects to the broker as the server does, then signs the account in from the app's start,
	 * with the push service created as the system does when Welcome starts it (before the
	 * sign-in), and waits until it takes the user's messages. The account exists on the server
	 * already (signed in on another phone), so its id is known beforehand and the broker holds
	 * nothing for it from earlier runs.
	 */
	private long start(String account) throws Exception {
		app = RuntimeEnvironment.getApplication();
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost("127.0.0.1");
		broker = factory.newConnection();
		Host.closeAtEnd(broker);
		channel = broker.createChannel();
		long uid = Host.accountElsewhere(account);
		channel.queueDelete(uid + ".qu");
		channel.exchangeDelete(uid + ".direct");

		ServiceController<DataPushService> push = Robolectric.buildService(DataPushService.class).create();
		Host.closeAtEnd(push::destroy);
		mMain = AppStart.run(account, "secret1");
		assertEquals(uid, mMain.getLoginUserId());
		Intent started = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if ("com.daldatec.music.service.REMOTE_SERVICE".equals(i.getAction())) {
				started = i;
			}
		}
		assertNotNull(started);
		ResolveInfo resolved = app.getPackageManager().resolveService(started, 0);
		assertEquals(DataPushService.class.getName(), resolved.serviceInfo.name);
		push.withIntent(started).startCommand(0, 1);
		Host.waitFor(() -> consumers(uid) == 1);
		return uid;
	}

	private int consumers(long uid) {
		try {
			Channel c = broker.createChannel();
			try {
				return c.queueDeclarePassive(uid + ".qu").getConsumerCount();
			} finally {
				c.close();
			}
		} catch (Exception e) {
			return -1; // not declared yet
		}
	}

	/** A voice message from the speaker, in the form the server publishes it. */
	private static JSONObject voiceMessage(long id, String mac) throws Exception {
		return new JSONObject().put("action", 1).put("set_voice_msg", new JSONObject().put("id", id).put("macaddr", mac)
				.put("full_url", MusicServer.baseUrl() + "/files/message-" + id + ".amr").put("duration", 3).put("type", 1)
				.put("is_device", 1).put("trigger_action", 1).put("date", "2015-06-01 08:00:00")
				.put("info", new JSONObject().put("devicename", "Kitchen")));
	}

	private void publish(long uid, JSONObject message) throws Exception {
		channel.basicPublish(uid + ".direct", String.valueOf(uid), null, message.toString().getBytes(StandardCharsets.UTF_8));
	}
}
