/*
 * Gets over-the-air update address info per device and caches it in preferences under MAC-based
 * keys: the last result as JSON and the time of the fetch. The background task compares the time
 * since the stored fetch with a caller-supplied step. Within the step, and once a fetch has
 * already run in this instance, it reuses the stored info. Otherwise it queries the server, and on
 * the main thread it stores the result when its flag is "true" and records the fetch time. The
 * update-check task builds on this by comparing the device's software version with the target
 * version and reporting the outcome through its own listener. The synchronous method does the same
 * query and saving inline.
 */
package com.daldatec.music.model;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.device.ConfigureFunction;
import com.daldatec.device.EncodeAndDecode;
import com.daldatec.device.model.Language;
import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.VersionInfo;
import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.util.TaskDelegate;

public class DaldatecDeviceOtaUtil {
	public static DaldatecDeviceOtaUtil INSTANCE = null;
	private Context mContext;
	/**
	 * Set after the first server query by any task of this instance; until then every task queries
	 * the server even if a recent stored time exists, as after the process starts again.
	 */
	private boolean mIsGetOta = false;

	public static interface IIsOTAUpdateListener {
		public void onIsOTAInfo(DaldatecDevice device, boolean isUpdate,
				String destVersion);
	}

	public static interface IGetOTAInfoListener {
		public void onGetOTAInfo(DaldatecDevice device, OTAAddressInfo otaInfo);
	}

	public class GetOtaAddressTask extends AsyncTask<Object, Void, OTAAddressInfo> {
		protected DaldatecDevice device;
		protected IGetOTAInfoListener listener;
		protected VersionInfo version;
		/**
		 * Cache window in milliseconds. The three-argument getCurrentOtaAddressInfoAsync passes 0,
		 * so that path queries the server unless the stored time lies ahead of the clock.
		 */
		protected long exestep;
		/**
		 * Set in doInBackground and read in onPostExecute. It is false when the info came from the
		 * cache, so reused info is not written back and the stored time stays at the real fetch,
		 * which keeps the window from sliding forward.
		 */
		private boolean mIsWriteToUpdateTime = true;

		public GetOtaAddressTask(VersionInfo version, DaldatecDevice device,
				long step, IGetOTAInfoListener listener) {
			super();
			this.version = version;
			this.device = device;
			exestep = step;
			this.listener = listener;
		}

		@Override
		protected OTAAddressInfo doInBackground(Object... params) {
			// Example: a fetch stored 10000 ms ago with a step of 60000 gives 10000 < 60000, so
			// the stored info is reused. A MAC never fetched reads time 0, giving an offset as
			// large as the clock value and thus a server query.
			long offsettime = System.currentTimeMillis()
					- getLastUpdateTime(device.getMacAddress());
			OTAAddressInfo otaInfo;
			if (offsettime < this.exestep && mIsGetOta) {
				mIsWriteToUpdateTime = false;
				otaInfo = getLastOtaInfor(device.getMacAddress());

			} else {
				mIsWriteToUpdateTime = true;
				Language lang = ConfigureFunction.getLanguageInfo();
				String hostName = ConfigureItem.getDaldatecDomain();
				otaInfo = ConfigureFunction.getOTAAddress(hostName, version,
						lang, device);
				// Written on the background thread and read by later tasks' doInBackground.
				mIsGetOta = true;
			}

			return otaInfo;
		}

		@Override
		protected void onPostExecute(OTAAddressInfo result) {
			super.onPostExecute(result);
			// The listener gets the result even when it is null.
			if (listener != null) {
				listener.onGetOTAInfo(device, result);
			}

			if (mIsWriteToUpdateTime) {
				// Only results flagged "true" overwrite the stored info. Other results keep the
				// older stored info but still refresh the time, so a reuse within the window
				// returns that older info.
				if (result != null && result.OTAFlag.equals("true")) {
					SharedPreferencesUtils.keepStringValue(mContext,
							getOtaInfoKey(device.getMacAddress()), EncodeAndDecode.getJsonEncode()
									.getOtaAddressJson(result).toString());
				}
				long time = System.currentTimeMillis();
				SharedPreferencesUtils.keepLongValue(mContext,
						getOtaTimeKey(device.getMacAddress()), time);
			}

		}

	}

	/**
	 * Reuses the parent's fetch and caching. It passes a null info listener, so only the update
	 * listener is called.
	 */
	public class IsOtaAddressUpdateTask extends GetOtaAddressTask {
		protected IIsOTAUpdateListener isUpdatelistener;

		public IsOtaAddressUpdateTask(VersionInfo version, DaldatecDevice device,
				long step, IIsOTAUpdateListener listener) {
			super(version, device, step, null);
			this.isUpdatelistener = listener;
		}

		@Override
		protected void onPostExecute(OTAAddressInfo result) {
			// super runs first so the info and time are stored before the update listener is told.
			super.onPostExecute(result);
			isUpdate(result);
		}

		private void isUpdate(OTAAddressInfo result) {
			boolean isUpdate = false;
			// The outcome is decided by Functions.isDeviceUpdate from the current and destination
			// versions. destVersion is passed only when an update is reported, otherwise null.
			if (result != null && result.OTAFlag.equals("true")) {
				isUpdate = Functions.isDeviceUpdate(version.softwareversion,
						result.destversion);
			}
			
			String destVersion = null;
			if(isUpdate){
				destVersion = result.destversion;
			}
			if (isUpdatelistener != null) {
				this.isUpdatelistener.onIsOTAInfo(this.device, isUpdate,destVersion);
			}
		}
	}

	private DaldatecDeviceOtaUtil(Context context) {
		this.mContext = context;
	}

	public static synchronized DaldatecDeviceOtaUtil getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DaldatecDeviceOtaUtil(context);
		}
		return INSTANCE;
	}

	/**
	 * Returns 0 when no time is stored, which makes the elapsed time in the task larger than any
	 * practical step.
	 */
	public long getLastUpdateTime(String macAddress) {
		if (TextUtil.isEmpty(macAddress)) {
			throw new IllegalArgumentException("Mac Address Not Null..");
		}
		long lasttime = SharedPreferencesUtils.getLongValue(mContext,
				getOtaTimeKey(macAddress), 0);
		return lasttime;
	}

	/**
	 * Reads only the stored info; no server query is made.
	 */
	public boolean isDeviceUpdate(String macAddress, String softwareVersion) {

		OTAAddressInfo otaAddress = getLastOtaInfor(macAddress);
		boolean isUpdate = false;
		if (otaAddress.OTAFlag.equals("true")) {
			isUpdate = Functions.isDeviceUpdate(softwareVersion,
					otaAddress.destversion);
		}
		return isUpdate;
	}

	/**
	 * Starts the task at once through TaskDelegate and returns it to the caller.
	 */
	public IsOtaAddressUpdateTask isDeviceUpdateAsync(VersionInfo version,
			DaldatecDevice device, long step, IIsOTAUpdateListener listener) {
		IsOtaAddressUpdateTask otaTask = new IsOtaAddressUpdateTask(version,
				device, step, listener);
		TaskDelegate.execute(otaTask);
		return otaTask;
	}

	/**
	 * With the time key gone, the next task reads 0 as the last time and so queries the server.
	 */
	public void clearDeviceOtaAddress(String macAddress) {
		SharedPreferencesUtils.clearByKey(mContext,
				getOtaInfoKey(macAddress));
		SharedPreferencesUtils.clearByKey(mContext, getOtaTimeKey(macAddress));
	}

	public OTAAddressInfo getLastOtaInfor(String macAddress) {

		if (TextUtil.isEmpty(macAddress)) {
			throw new IllegalArgumentException("Mac Address Not Null..");
		}
		// Whatever string is stored, or the default, is handed to the JSON decoder as is.
		String otaaddress = SharedPreferencesUtils.getStringValue(mContext,
				getOtaInfoKey(macAddress), "");
		OTAAddressInfo otaInfo = EncodeAndDecode.getJsonDecode().getOTAAddress(otaaddress);
		return otaInfo;
	}

	/**
	 * Blocks the caller. Unlike the task, it does not set mIsGetOta, and it records the time only
	 * when a result came back.
	 */
	public OTAAddressInfo getCurrentOtaAddressInfoSync(VersionInfo version,
			DaldatecDevice device) {

		Language lang = ConfigureFunction.getLanguageInfo();
		String hostName = ConfigureItem.getDaldatecDomain();
		OTAAddressInfo otaInfo = ConfigureFunction.getOTAAddress(hostName,
				version, lang, device);
		if (otaInfo != null) {
			String mac = device.getMacAddress();

			if (otaInfo.OTAFlag.equals("true")) {
				SharedPreferencesUtils.keepStringValue(mContext,
						getOtaInfoKey(mac), EncodeAndDecode.getJsonEncode().getOtaAddressJson(
								otaInfo).toString());
			}

			long time = System.currentTimeMillis();
			SharedPreferencesUtils.keepLongValue(mContext,
					getOtaTimeKey(mac), time);
		}

		return otaInfo;
	}

	public GetOtaAddressTask getCurrentOtaAddressInfoAsync(VersionInfo version,
			DaldatecDevice device, IGetOTAInfoListener listener) {
		// A step of 0 makes this overload fetch from the server in practice.
		return this.getCurrentOtaAddressInfoAsync(version, device, 0, listener);
	}

	public GetOtaAddressTask getCurrentOtaAddressInfoAsync(VersionInfo version,
			DaldatecDevice device, long exeStep, IGetOTAInfoListener listener) {

		GetOtaAddressTask otaTask = new GetOtaAddressTask(version, device,
				exeStep, listener);
		TaskDelegate.execute(otaTask);
		return otaTask;
	}

	public static VersionInfo createVersionInfo(String hardwareVersion,
			String softwareVersion) {
		VersionInfo version = new VersionInfo(hardwareVersion, softwareVersion);
		return version;
	}

	/**
	 * IP, port and MAC must all be non-empty, otherwise an IllegalArgumentException is thrown.
	 */
	public static DaldatecDevice createDaldatecDevice(String ip, String port,
			String macAddress) {
		if (TextUtil.isEmpty(ip) || TextUtil.isEmpty(port)
				|| TextUtil.isEmpty(macAddress)) {
			throw new IllegalArgumentException("Parameter do not empty..");
		}
		DaldatecDevice daldatecDevice = new DaldatecDevice(ip, port, macAddress);
		return daldatecDevice;
	}

	/**
	 * Example: MAC "AA:BB" gives key "devotatime_AA:BB". The MAC is used as given, so the same
	 * device written with a different letter case gets separate keys.
	 */
	private String getOtaTimeKey(String devicemac) {
		StringBuilder otatime = new StringBuilder();
		otatime.append("devotatime")
				.append("_")
				.append(devicemac);
		return otatime.toString();
	}

	private String getOtaInfoKey(String devicemac) {
		StringBuilder otaInfoKey = new StringBuilder();
		otaInfoKey.append("deviceotaupdate")
				.append("_").append(devicemac);
		return otaInfoKey.toString();
	}
}
