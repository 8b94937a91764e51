// Stand-in for Baidu location's LocationClient (a device location service not rebuilt here): it
// reports the location that the Java system property "baidu.location" gives, in the form
//   latitude,longitude,province,city,district[,locType]
// (default "39.9042,116.4074,北京市,北京市,东城区"; locType defaults to 161, a network fix, and may
// be set to a failure type such as 167 or 62). start() reports at once and then every scan span
// (when it is 1000 ms or more) until stop(); requestOfflineLocation() reports once as an offline
// fix (66, or 67 when the setting gives a failure). Reports arrive on the main looper. Without
// setIsNeedAddress(true) the province, city and district are left out.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String DEFAULT_LOCATION = "39.9042,116.4074,北京市,北京市,东城区";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			deliver(readLocation(false));
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mScan);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
	}

	public void requestOfflineLocation() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(readLocation(true));
			}
		});
	}

	private void deliver(BDLocation location) {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation readLocation(boolean offline) {
		String[] parts = System.getProperty("baidu.location", DEFAULT_LOCATION).split(",", -1);
		int type = BDLocation.TypeServerError;
		double latitude = 0;
		double longitude = 0;
		try {
			latitude = Double.parseDouble(parts[0].trim());
			longitude = Double.parseDouble(parts[1].trim());
			type = parts.length > 5 ? Integer.parseInt(parts[5].trim()) : BDLocation.TypeNetWorkLocation;
		} catch (RuntimeException e) {
			// a malformed setting reads as a failed fix
		}
		boolean fix = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
				|| type == BDLocation.TypeCacheLocation || type == BDLocation.TypeOffLineLocation;
		if (offline) {
			type = fix ? BDLocation.TypeOffLineLocation : BDLocation.TypeOffLineLocationFail;
		}
		if (!fix || !mOption.mIsNeedAddress || parts.length < 5) {
			return new BDLocation(type, fix ? latitude : 0, fix ? longitude : 0, null, null, null);
		}
		return new BDLocation(type, latitude, longitude, parts[2], parts[3], parts[4]);
	}
}
