// Stand-in for the Cling UPnP library (Android part): network state helpers.
package org.fourthline.cling.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/** The active network if it is connected, else a connected Wi-Fi, Ethernet or mobile one, else null. */
	public static NetworkInfo getConnectedNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected())
			return info;
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET,
				ConnectivityManager.TYPE_MOBILE }) {
			info = cm.getNetworkInfo(type);
			if (info != null && info.isConnected())
				return info;
		}
		return null;
	}
}
