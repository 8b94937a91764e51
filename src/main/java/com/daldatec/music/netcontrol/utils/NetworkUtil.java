package com.daldatec.music.netcontrol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * 网络状态工具类
 *
 */
public class NetworkUtil {

	/**
	 * 返回当前已连接的网络, or null when no network is connected.
	 */
	public static NetworkInfo getConnectedNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return info;
		}
		return null;
	}

	public static boolean isNetworkConnected(Context context) {
		return getConnectedNetworkInfo(context) != null;
	}

	/**
	 * Puts the system's HTTP proxy, if one is set, into params as the client's default proxy.
	 * Android keeps the proxy of the current network in the http.proxyHost / http.proxyPort system
	 * properties. Without a proxy the params are left as they are.
	 */
	public static void fillProxy(Context context, HttpParams params) {
		if (params == null) {
			return;
		}
		String host = System.getProperty("http.proxyHost");
		if (TextUtil.isEmpty(host)) {
			return;
		}
		int port = 80;
		try {
			port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
		} catch (NumberFormatException e) {
			port = 80;
		}
		params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
	}
}
