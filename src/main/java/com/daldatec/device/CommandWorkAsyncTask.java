/*
 * Runs one device command on a background thread and reports its outcome to the command's
 * callbacks. doInBackground checks the cancel flag and the action type range, then
 * requestAndParser reads typed arguments from the command's input parameter map under
 * ConfigureDeviceKey names, calls the matching ConfigureFunction method, and casts its return to
 * R. onPostExecute runs afterwards: a non-null result goes to success with the command's token,
 * and a null one goes to failure. An exception thrown inside a case's try block is logged and
 * leaves the result null, so it also ends as a failure. cancel() sets a flag that is checked only
 * before any work starts.
 */
package com.daldatec.device;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.device.command.CommandCallback;
import com.daldatec.device.model.DeviceLocation;
import com.daldatec.device.model.DockmateInfo;
import com.daldatec.device.model.Language;
import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.POWER;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.VersionInfo;
import com.daldatec.device.model.WifiConfigInfo;
import com.daldatec.util.LogUtil;

/**
 * R is the result type the caller expects. The casts to R are unchecked, so a mismatch between R
 * and what a ConfigureFunction method returns only shows up where the caller uses the value. The
 * Object varargs given to execute are never read; every input comes from the command's parameter
 * map.
 */
public class CommandWorkAsyncTask<R> extends AsyncTask<Object, Void, R> {
	/**
	 * The command supplies the action type that picks the case, the input parameter map, the token
	 * passed back on completion, and the success and failure callbacks.
	 */
	private CommandCallback<R> mCommand;
	/**
	 * Set by cancel() and checked only once, at the start of doInBackground, so a command already
	 * inside a ConfigureFunction call is not stopped by it.
	 */
	private boolean mIsCancel = false;
	private Context mContext = null;

	public CommandWorkAsyncTask(Context context, CommandCallback<R> action) {
		mCommand = action;
		mContext = context;
	}

	/**
	 * super.cancel(true) asks AsyncTask to interrupt the worker thread and to call onCancelled
	 * instead of onPostExecute. Because of that, neither of the command's callbacks fires once the
	 * task is cancelled.
	 */
	public void cancel() {
		super.cancel(true);
		mIsCancel = true;
	}

	@Override
	protected R doInBackground(Object... params) {
		LogUtil.d("CommandWorkAsyncTask",
				"doInBackground ,ActionType = " + mCommand.getActionType());
		// Stays null when the flag is set or the type is out of range, and onPostExecute turns
		// that null into a failure.
		R result = null;
		if (mIsCancel) {
			LogUtil.d("CommandWorkAsyncTask", "doInBackground canceled");
		} else {
			// action types 50..99 are handled by this task
			if (mCommand.getActionType() >= 50
					&& mCommand.getActionType() < 100) {
				// A type inside the range that has no matching case still returns null, through
				// the default branch.
				result = requestAndParser();
			} else {
				LogUtil.d("CommandWorkAsyncTask", "Unsupported Type...");
			}

		}
		return result;
	}

	/**
	 * Every case follows the same pattern: break at once if the input map is empty, read the
	 * needed values by key with casts, call one ConfigureFunction method inside try, then break.
	 * The emptiness check does not look at individual keys, so a missing key reaches
	 * ConfigureFunction as null.
	 */
	private R requestAndParser() {
		R result = null;
		switch (mCommand.getActionType()) {
		case CommandCallback.TYPE_DEVICE_OTA_ADDRESS:// OTA address
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_DEVICE_OTA_ADDRESS");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			// These casts sit outside the try. A value of the wrong type throws ClassCastException
			// here and escapes doInBackground instead of reaching the failure callback.
			String hostname = (String) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.HOSTNAME);
			VersionInfo versionInfo = (VersionInfo) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.VERSION);
			Language language = (Language) mCommand.getInputActionParams()
					.get(ConfigureDeviceKey.LANGUAGE);
			DaldatecDevice device = (DaldatecDevice) mCommand.getInputActionParams()
					.get(ConfigureDeviceKey.DEVICE);
			try {
				// Exceptions from the device or network call are only logged. Result keeps its
				// null, so any thrown error ends as a failure callback.
				result = (R) ConfigureFunction.getOTAAddress(hostname,
						versionInfo, language, device);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;

		case CommandCallback.TYPE_DEVICE_DETAIL:// get detail info of the device
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_DEVICE_DETAIL");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device1 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			Integer timeout = (Integer) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.TIMEOUT);
			try {
				// Null or -1 both mean no explicit timeout and select the one-argument overload.
				// Any other value, for example 3000, is passed unchanged to the two-argument
				// overload.
				if (timeout == null || timeout == -1) {
					result = (R) ConfigureFunction
							.getDetailFromDevice(device1);
				} else {
					result = (R) ConfigureFunction.getDetailFromDevice(device1,
							timeout);
				}

			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;

		case CommandCallback.TYPE_DEVICE_CONFIGURE_WIFI:// push wifi and dockmate config to the device
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			WifiConfigInfo wifiInfo = (WifiConfigInfo) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.WIFIINFO);
			DockmateInfo mateInfo = (DockmateInfo) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DOCKMATE);
			DaldatecDevice device2 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			try {
				// The boolean outcome is boxed, so a false result is a non-null Boolean.FALSE and
				// onPostExecute reports it through success, not failure. Callers of these Boolean
				// commands must check the value itself.
				result = (R) (Boolean) ConfigureFunction.setConfigToDevice(device2,
						mateInfo, wifiInfo);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;

		case CommandCallback.TYPE_DEVICE_CONFIGURE_NAME:// configure the device name
			LogUtil.d("CommandWorkAsyncTask",
					"+++TYPE_DEVICE_CONFIGURE_NAME");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DockmateInfo mateInfo1 = (DockmateInfo) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DOCKMATE);
			DaldatecDevice device3 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			try {
				result = (R) (Boolean) ConfigureFunction.setDeviceName(device3, mateInfo1);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;

		case CommandCallback.TYPE_DEVICE_RESET:// reset the device
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_DEVICE_RESET");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device4 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			try {
				result = (R) (Boolean) ConfigureFunction.setResetToDevice(device4);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;

		case CommandCallback.TYPE_DEVICE_APLIST:// get ap list of device
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_DEVICE_APLIST");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device5 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			try {
				result = (R) ConfigureFunction.getApListFromDevice(device5);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;
		case CommandCallback.TYPE_DEVICE_SET_OTAADDRESS:// set OTA address
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_DEVICE_SET_OTAADDRESS");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device6 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			OTAAddressInfo otaAddressInfo = (OTAAddressInfo) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.OTAADDRESS);
			try {
				result = (R) (Boolean) ConfigureFunction.setOTAUrlToDevice(device6,
						otaAddressInfo);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;
		case CommandCallback.TYPE_CLIENT_OTA_ADDRESS:// get client ota info
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_CLIENT_OTA_ADDRESS");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			String url = (String) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.URL);
			try {
				// Only the URL is read for this case; no device entry is needed in the map.
				result = (R) ConfigureFunction.getClientOTAInfo(url);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;
		case CommandCallback.TYPE_CLIENT_CONFIGURE_LED:// configure device led light
			LogUtil.d("CommandWorkAsyncTask",
					"+++TYPE_CLIENT_CONFIGURE_LED");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			// Unboxing needs a Boolean stored under LEDSTATUS. If the key is absent, get returns
			// null, and unboxing it throws NullPointerException outside the try, which escapes
			// like a bad cast.
			boolean islight = (Boolean) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.LEDSTATUS);
			DaldatecDevice device7 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);

			try {
				result = (R) (Boolean) ConfigureFunction.setDeviceLedLight(device7,
						islight);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}

			break;

		case CommandCallback.TYPE_BASE_DEVICE_DETAIL:// get base info of the device
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_BASE_DEVICE_DETAIL");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device8 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);

			try {

				result = (R) ConfigureFunction.getDeviceBaseInfo(device8);

			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;

		case CommandCallback.TYPE_DEVICE_POWER:// set device power
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_DEVICE_POWER");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device9 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			POWER power = (POWER) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.POWER);

			try {
				result = (R) (Boolean) ConfigureFunction.setDevicePower(device9, power);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}

			break;

		case CommandCallback.TYPE_DEVICE_LOCATION:// set device location
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_DEVICE_LOCATION");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device10 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			DeviceLocation location = (DeviceLocation) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.LOCATION);

			try {
				result = (R) (Boolean) ConfigureFunction.setDeviceLocation(device10,
						location);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}

			break;

		case CommandCallback.TYPE_DEVICE_ALERT_TOTAL:// turn device alerts on or off
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_DEVICE_ALERT_TOTAL");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device11 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			// The same unboxing rule applies here to ALERTTOTAL. It also applies below to BASS and
			// TREBLE (Integer), TTS and CONFIGUREFLAG (Boolean), and TIME (Long).
			boolean isalert = (Boolean) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.ALERTTOTAL);

			try {
				result = (R) (Boolean) ConfigureFunction.setDeviceAlertOn(device11,
						isalert);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}

			break;

		case CommandCallback.TYPE_DEVICE_BASS_TREBLE:// set device bass and treble
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_DEVICE_BASS_TREBLE");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device12 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			int bass = (Integer) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.BASS);
			int treble = (Integer) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.TREBLE);

			try {
				result = (R) (Boolean) ConfigureFunction.setDeviceBass(device12, treble,
						bass);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}

			break;

		case CommandCallback.TYPE_DEVICE_TTS:// turn device TTS on or off
			LogUtil.d("CommandWorkAsyncTask", "+++TYPE_DEVICE_TTS");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device13 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			boolean isTTSOpen = (Boolean) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.TTS);

			try {
				result = (R) (Boolean) ConfigureFunction
						.setDeviceTTS(device13, isTTSOpen);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}

			break;

		case CommandCallback.TYPE_DEVICE_CONFIGURE_FLAG:
			// get or set the configure flag of the device
			LogUtil.d("CommandWorkAsyncTask",
					"+++TYPE_DEVICE_CONFIGURE_FLAG");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device14 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			// True calls the get variant and false calls the set variant; either way the outcome
			// is a Boolean and goes to success even when false.
			boolean isGet = (Boolean) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.CONFIGUREFLAG);
			try {
				if (isGet) {
					result = (R) (Boolean) ConfigureFunction
							.getDeviceConfigureFalg(device14);
				} else {
					result = (R) (Boolean) ConfigureFunction
							.setDeviceConfigureFalg(device14);
				}
				LogUtil.e("Result:" + result);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}

			break;

		case CommandCallback.TYPE_DEVICE_KEY_RECOMMEND:
			// configure the recommend key
			// values
			LogUtil.d("CommandWorkAsyncTask",
					"+++TYPE_DEVICE_KEY_RECOMMEND");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device15 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			String keyRecommend = (String) mCommand.getInputActionParams()
					.get(ConfigureDeviceKey.DEVICE_KEY_RECOMMEND);

			try {
				result = (R) (Boolean) ConfigureFunction.setDeviceKeyRecommend(device15,
						keyRecommend);
				LogUtil.e("Result:" + result);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}

			break;

		case CommandCallback.TYPE_DEVICE_RECONFIGURATION:
			// reconfigure the device
			LogUtil.d("CommandWorkAsyncTask",
					"+++TYPE_DEVICE_RECONFIGURATION");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device16 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			try {
				result = (R) (Boolean) ConfigureFunction
						.setReconfigurationToDevice(device16);
				LogUtil.e("Result:" + result);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}

			break;
		case CommandCallback.TYPE_DEVICE_GET_MUSICLIST:
			LogUtil.d("CommandWorkAsyncTask",
					"+++TYPE_DEVICE_GET_MUSICLIST");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device17 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			try {
				result = (R) ConfigureFunction.getDeviceMusicList(device17);
				LogUtil.e("Result:" + result);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;
		// The braces give this case its own block, so device18 and time stay local to it. The
		// break inside the block still exits the whole switch, the same as the break after it.
		case CommandCallback.TYPE_DEVICE_SET_CLOSE_TIME: {
			LogUtil.d("CommandWorkAsyncTask",
					"+++TYPE_DEVICE_SET_CLOSE_TIME");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device18 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			// TIME must hold a Long. An Integer, such as an autoboxed literal 60, fails this cast
			// even though the number fits.
			long time = (Long) mCommand.getInputActionParams().get(
					ConfigureDeviceKey.TIME);

			try {
				result = (R) (Boolean) ConfigureFunction.setDeviceCloseTime(device18,
						time);
				LogUtil.e("Result:" + result);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
		}
		break;
		case CommandCallback.TYPE_DEVICE_GET_CLOSE_TIME:
			LogUtil.d("CommandWorkAsyncTask",
					"+++TYPE_DEVICE_GET_CLOSE_TIME");
			if (mCommand.getInputActionParams().size() == 0) {
				break;
			}
			DaldatecDevice device19 = (DaldatecDevice) mCommand
					.getInputActionParams().get(ConfigureDeviceKey.DEVICE);
			try {
				// If the method returns a primitive long, this cast boxes it, so even a value of 0
				// comes back non-null and is reported as success.
				result = (R) (Long) ConfigureFunction.getDeviceCloseTime(device19);
				LogUtil.e("Result:" + result);
			} catch (Exception e) {
				LogUtil.d("CommandWorkAsyncTask",
						"Returned result type doesn't match the expected type!!!!");
				LogUtil.d("CommandWorkAsyncTask",
						"exception message is: " + e.getMessage());
			}
			break;
		// Reached for a type between 50 and 99 with no case here; the result stays null.
		default:
			LogUtil.d(
					"CommandWorkAsyncTask",
					"Not supported request Data Type in async task when request Plaza data!!!");
			break;
		}
		return result;
	}

	@Override
	protected void onPostExecute(R result) {
		// Null covers every failure path alike: an out-of-range or unmatched type, an empty map, a
		// caught exception, or a ConfigureFunction method returning null. All of them report the
		// same fixed message. mToken lets the receiver match the reply to its request.
		if (result != null) {
			mCommand.success(mCommand.mToken, result);
		} else {
			mCommand.failure(mCommand.mToken, "HTTP ERROR");
		}
	}
}
