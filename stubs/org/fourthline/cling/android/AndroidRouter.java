// Stand-in for the Cling UPnP library (Android part, as patched for this app): the Router of an
// Android UpnpService. It watches CONNECTIVITY_ACTION broadcasts and tells the
// OnNetworkChange listener when the connected network changes (type, connection or extra info).
package org.fourthline.cling.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Objects;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.transport.Router;

/**
 * Watches connectivity broadcasts and tells the listener of each network change; unlike Cling's
 * AndroidRouter, it does not disable and re-enable the router's transport on a change.
 */
public class AndroidRouter extends Router {

	public interface OnNetworkChange {
		void onNetworkChange(NetworkInfo networkInfo);

		void onNetworkConnect(NetworkInfo networkInfo);
	}

	private final Context context;
	private NetworkInfo networkInfo;
	private volatile OnNetworkChange onNetworkChange;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
				return;
			NetworkInfo now = NetworkUtils.getConnectedNetworkInfo(context);
			if (isSameNetwork(networkInfo, now))
				return;
			networkInfo = now;
			OnNetworkChange l = onNetworkChange;
			if (l != null) {
				l.onNetworkChange(now);
				if (now != null)
					l.onNetworkConnect(now);
			}
		}
	};

	public AndroidRouter(UpnpService upnpService, Context context) {
		super(upnpService);
		this.context = context;
		this.networkInfo = NetworkUtils.getConnectedNetworkInfo(context);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= 33)
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		else
			context.registerReceiver(receiver, filter);
	}

	public void setOnNetworkChangeListener(OnNetworkChange listener) {
		this.onNetworkChange = listener;
	}

	private static boolean isSameNetwork(NetworkInfo a, NetworkInfo b) {
		if (a == null || b == null)
			return a == b;
		return a.getType() == b.getType() && a.isConnected() == b.isConnected()
				&& Objects.equals(a.getExtraInfo(), b.getExtraInfo());
	}

	@Override
	public void shutdown() {
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// not registered any more
		}
		super.shutdown();
	}
}
