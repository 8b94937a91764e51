/*
 * Keeps a per-user RabbitMQ subscription running while a user id is set and a network is
 * connected, and passes each received message on to the app. Login, logout and connectivity
 * broadcasts update mUserId and start or stop a single consumer thread, and mStart records whether
 * one is running. The thread declares a durable exchange and queue named after the user id, stores
 * each parsed reminder, acks it, and hands the raw text to mInMessageHandler. The handler turns
 * action 7 into a device-IP broadcast. It turns any other message into a message broadcast when
 * the app process is running, or into a notification when it is not.
 */
package com.daldatec.music.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;
import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.model.RemindMessageManager;
import com.daldatec.music.netcontrol.control.HttpManager;
import com.daldatec.music.netcontrol.control.action.UserNetRegisterAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.RemindMessage;
import com.daldatec.music.netcontrol.parser.MessageParser;
import com.daldatec.music.netcontrol.utils.NetworkUtil;
import com.daldatec.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPushService extends Service {

	private static String TAG = DataPushService.class.getSimpleName();

	public static final String ACTION_NEW_DEVICE_NOTIFY = "com.daldatec.music.newdevice";
	public static final String DEVICE_NEW_IP = "newdevice";

	public static final String ACTION_NEW_DEVICE_MESSAGE_NOTIFY = "com.daldatec.music.newdevicemessage";
	public static final String DEVICE_NEW_MESSAGE = "newdevicemessage";

	private long mUserId = -1;

	private ConnectionFactory mConnFactory = new ConnectionFactory();
	private boolean mStart = false;
	private Thread mSubscribeThread;
	ActivityManager mActivityManager = null;

	/**
	 * Built with no Looper argument, so it runs on the thread that constructed the service, not on
	 * the consumer thread. It reads the "msg" string put there by the consumer task. A missing
	 * "action" field counts as 0 and so takes the message branch, and text that is not JSON is
	 * only logged.
	 */
	Handler mInMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String message = msg.getData().getString("msg");
			LogUtil.e(TAG, "Recive........................" + message);
			if (TextUtils.isEmpty(message)) {
				return;
			}
			try {
				JSONObject messageJo = new JSONObject(message);

				int action = messageJo.optInt("action", 0);
				if (action == 7) {//设备IP更新
					String ip = messageJo.optString("deviceip", "");
					sendNewDeviceToUi(ip);
				} else {//消息提醒
					sendMessageToUi(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Login and logout arrive as app broadcasts. A connectivity change stops the subscription when
	 * no network is connected, and otherwise asks for a start, which StartRabitMq ignores while no
	 * user is set or a task is already running.
	 */
	private BroadcastReceiver mBroadcastListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// 用户登陆成功
			if (action.equals("com.daldatec.music.user.login")) {
				onUserLoginSuccess(intent);
			}
			// 用户注销成功
			else if (action.equals("com.daldatec.music.user.logout")) {
				onUserLogoutSuccess();
			} else if (action
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo info = NetworkUtil
						.getConnectedNetworkInfo(DataPushService.this);
				if (info == null) {
					StopRabitMq();
				} else {
					StartRabitMq();
				}
			}
		}
	};

	/**
	 * Handed to every binding client; the stub holds the service only through a weak reference.
	 */
	private final IPushService.Stub mBinder = new ServiceStub(this);

	@Override
	public void onCreate() {

		super.onCreate();
		startRegisterBroadcast();

		// Restores the stored user id so a recreated service can subscribe again, but the consumer
		// only starts on a later login or connectivity broadcast.
		mUserId = SharedPreferencesUtils.getLongValue(getApplicationContext(),
				"userid");

		// Configures the single factory that every consumer task started by this service uses.
		initRabitMq();
		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		stopRegisterBroadcast();
		LogUtil.d(TAG, "DataPushService..onDestroy.........................");
		StopRabitMq();
	}

	private void startRegisterBroadcast() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daldatec.music.user.login");
		filter.addAction("com.daldatec.music.user.logout");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Only senders holding DaldatecActivity.BROADCAST_PERMISSION can reach this receiver, and
		// the null handler makes onReceive run on the main thread.
		registerReceiver(mBroadcastListener, filter, DaldatecActivity.BROADCAST_PERMISSION, null);
	}

	private void stopRegisterBroadcast() {
		unregisterReceiver(mBroadcastListener);
	}

	private void initRabitMq() {
		setupConnectionFactory();
	}

	private void StartRabitMq() {

		// Requires a positive user id and no running task, so repeated connectivity broadcasts do
		// nothing. A login while already started leaves the existing task, built with the earlier
		// id, running. Any leftover thread is interrupted before a new one is created.
		if (mUserId > 0 && !mStart) {
			if (mSubscribeThread != null) {
				mSubscribeThread.interrupt();
				mSubscribeThread = null;
			}

			mSubscribeThread = new Thread(new RabitMqConsumerTask((mUserId)));
			mSubscribeThread.start();
			mStart = true;
		}
	}

	private void StopRabitMq() {

		// Stopping only interrupts the thread. The task unbinds and closes its channel and
		// connection itself, once the interrupt surfaces as InterruptedException from nextDelivery
		// or from its retry sleep.
		if (mStart) {
			if (mSubscribeThread != null) {
				mSubscribeThread.interrupt();
				mSubscribeThread = null;
			}
			mStart = false;
		}
	}

	private void sendNewDeviceToUi(String ip) {
		// Sent only to this package, and only while a process with exactly that name runs;
		// otherwise the IP update is dropped.
		if (findProcess("com.daldatec.music") == true) {
			Intent it = new Intent(ACTION_NEW_DEVICE_NOTIFY);
			Bundle bundle = new Bundle();
			bundle.putString(DEVICE_NEW_IP, ip);
			it.putExtras(bundle);
			it.setPackage("com.daldatec.music");
			sendBroadcast(it);
		}
	}

	private void sendMessageToUi(String message) {
		if (findProcess("com.daldatec.music") == true) {
			Intent it = new Intent(ACTION_NEW_DEVICE_MESSAGE_NOTIFY);
			Bundle bundle = new Bundle();
			bundle.putString(DEVICE_NEW_MESSAGE, message);
			it.putExtras(bundle);
			it.setPackage("com.daldatec.music");
			sendBroadcast(it);
		} else {
			// 开启通知
			String name = parserMessageName(message);
			progressNotification(name, message);
		}
	}

	/**
	 * Reads set_voice_msg.info.devicename. Any exception, from text that is not JSON or from a
	 * null nested object, is swallowed and the name is left empty.
	 */
	private String parserMessageName(String message) {
		String name = "";
		try {
			JSONObject obj = new JSONObject(message);
			if (obj.has("set_voice_msg")) {
				JSONObject mes = obj.optJSONObject("set_voice_msg");
				if (mes.has("info")) {
					name = (mes.optJSONObject("info")).optString("devicename");
				}
			}
		} catch (Exception e) {

		}
		return name;
	}

	/**
	 * Uses exact name equality, so only a process named exactly packageName counts as running.
	 */
	public boolean findProcess(String packageName) {
		boolean isAppRunning = false;
		List<ActivityManager.RunningAppProcessInfo> list = mActivityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.processName.equals(packageName)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	public void onUserLoginSuccess(Intent it) {

		// A login intent without a userid extra yields -1, which StartRabitMq refuses.
		mUserId = it.getLongExtra("userid", -1);
		StartRabitMq();
	}

	public void onUserLogoutSuccess() {

		// Resetting the id keeps later connectivity broadcasts from restarting the subscription.
		mUserId = -1;
		StopRabitMq();
	}

	/**
	 * Runs one user's subscription loop. For user 42 it consumes queue "42.qu", bound to the
	 * direct exchange "42.direct" with routing key "42".
	 */
	class RabitMqConsumerTask implements Runnable {
		private String userIdStr = null;
		private String queueName = null;
		private String exchangeName = null;
		private Connection mConnection = null;
		private Channel mChannel = null;

		public RabitMqConsumerTask(long userid) {
			super();
			userIdStr = String.valueOf(userid);
			queueName = userIdStr + ".qu";
			exchangeName = userIdStr + ".direct";
		}

		@Override
		public void run() {
			// The outer loop reconnects after failures until the thread is interrupted.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					LogUtil.i(TAG, "RabitMqConsumerTask.UserID:" + userIdStr);
					mConnection = mConnFactory.newConnection();
					mChannel = mConnection.createChannel();
					// A prefetch of one makes the broker hold back the next message until the
					// current one is acked.
					mChannel.basicQos(1);
					mChannel.exchangeDeclare(exchangeName, "direct", true);
					boolean queueDeclared = false;
					// In RabbitMQ a failed declare closes the channel it was sent on. That is why
					// a new channel is opened to delete the queue before the loop reconnects and
					// declares it again.
					try {
						mChannel.queueDeclare(queueName, true, false, false,
								null);
						queueDeclared = true;
					} catch (Exception e) {
						// handled below: the queue is deleted and the connection retried
					}

					if (!queueDeclared) {
						mChannel = mConnection.createChannel();
						// The delete only happens if the queue is both unused and empty.
						mChannel.queueDeleteNoWait(queueName, true, true);
						if (mConnection != null) {
							try {
								mConnection.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						continue;
					}

					// Only messages routed with the user id as key reach this queue.
					mChannel.queueBind(queueName, exchangeName, userIdStr);

					// basicConsume without an autoAck argument leaves each delivery unacknowledged
					// until the basicAck below.
					QueueingConsumer consumer = new QueueingConsumer(mChannel);
					mChannel.basicConsume(queueName, consumer);

					LogUtil.e(TAG, "RabitMqConsumerTask Create Success.......");

					// Registers the user over HTTP each time a subscription is established,
					// including after every reconnect.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", userIdStr);
					new HttpManager(DataPushService.this)
							.userNetReister(params);

					while (!Thread.currentThread().isInterrupted()) {
						QueueingConsumer.Delivery delivery = consumer
								.nextDelivery();
						// The body is decoded with the platform default charset.
						String message = new String(delivery.getBody());

						// Only set_voice_msg payloads become stored reminders. Other messages are
						// still acked and forwarded to the handler.
						RemindMessage remindmessage = parserMessage(message);
						if (remindmessage != null) {
							RemindMessageManager
									.getInstance(DataPushService.this)
									.insertRemindMessageSync(remindmessage);
						}
						// The ack comes after the synchronous insert, so a failure before it
						// leaves the message on the broker for redelivery. With multiple=true and
						// a prefetch of one, this covers just this delivery.
						mChannel.basicAck(
								delivery.getEnvelope().getDeliveryTag(), true);

						// Process message here
						Message msg = mInMessageHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("msg", message);
						msg.setData(bundle);
						mInMessageHandler.sendMessage(msg);
					}
				} catch (InterruptedException ie) {
					// On interrupt, the queue is unbound from the exchange before closing, and the
					// break ends the thread.
					if (mChannel != null) {
						try {
							mChannel.queueUnbind(queueName, exchangeName,
									userIdStr);
							mChannel.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mConnection != null) {
						try {
							mConnection.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					break;
				} catch (Exception e) {
					// Any other failure closes the connection and waits 4000 ms before retrying;
					// an interrupt during that wait ends the thread.
					e.printStackTrace();
					Log.e(TAG, "Connection broken: " + e.getClass().getName());
					if (mConnection != null) {
						try {
							mConnection.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					try {
						Thread.sleep(4000); // sleep a bit before trying again
					} catch (InterruptedException ie) {
						break;
					}
				}
			}
		}
	}

	/**
	 * The host can be overridden with the daldatec.push.host system property. The 60-second
	 * heartbeat lets a dead connection surface as an exception. Automatic recovery is off because
	 * run() rebuilds the connection itself.
	 */
	private void setupConnectionFactory() {
		mConnFactory.setUsername("guest");
		mConnFactory.setPassword("guest");
		mConnFactory.setVirtualHost("/");
		mConnFactory.setHost(System.getProperty("daldatec.push.host", "mq.musicpush.example"));
		mConnFactory.setPort(5672);
		mConnFactory.setRequestedHeartbeat(60);
		try {
			mConnFactory.setAutomaticRecoveryEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getCurrentNotification returns null, and the weak reference keeps the binder from holding
	 * the service in memory.
	 */
	static class ServiceStub extends IPushService.Stub {

		WeakReference<DataPushService> mService;

		ServiceStub(DataPushService service) {
			mService = new WeakReference<DataPushService>(service);
		}

		@Override
		public String getCurrentNotification() throws RemoteException {
			return null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d(TAG,
				"DataPushService .onStartCommand..........................");
		// START_STICKY asks the system to recreate the service after its process is killed, and
		// onCreate then reloads the stored user id.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Returning true makes later binds call onRebind.
		return true;
	}

	class PushUserNetAction extends UserNetRegisterAction {

		public PushUserNetAction(
				UserNetRegisterInformation userNetRegisterInformation) {
			super(userNetRegisterInformation);
		}

		@Override
		public void success(Object obj, BaseObject baseObj) {

		}

		@Override
		public void failure(Object obj, int errcode, String msg) {

		}

	}

	/**
	 * Tapping opens com.daldatec.music.Welcome in a new task, with the raw message in the
	 * DEVICE_NEW_MESSAGE extra. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
	 * and replaces its extras. Notification id 1 replaces any earlier notification, so only the
	 * latest message is shown.
	 */
	private void progressNotification(String deivcename, String message) {

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setAutoCancel(true);

		String serverName = "com.daldatec.music";
		String activityName = "com.daldatec.music.Welcome";

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(serverName, activityName);
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Bundle bundle = new Bundle();
		bundle.putString(DEVICE_NEW_MESSAGE, message);
		intent.putExtras(bundle);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);

		builder.setTicker(deivcename
				+ getString(R.string.app_notification_title));
		builder.setContentTitle(deivcename);

		Uri uri = Uri.parse("android.resource://" + getPackageName()
				+ "/2131034112");
		builder.setSound(uri);

		builder.setContentText(deivcename
				+ getString(R.string.app_notification_content_type));

		Notification n = builder.build();

		nm.notify(1, n);
	}

	/**
	 * Returns null when the text is not JSON or has no set_voice_msg object; otherwise
	 * MessageParser builds the reminder from that inner object.
	 */
	public RemindMessage parserMessage(String message) {
		RemindMessage remindmessage = null;
		try {
			JSONObject jsonObject = new JSONObject(message);
			if (jsonObject.has("set_voice_msg")) {
				JSONObject obj = jsonObject.getJSONObject("set_voice_msg");
				remindmessage = new MessageParser().parseInner(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return remindmessage;
	}

}
