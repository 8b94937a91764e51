package com.daldatec.http;

import com.daldatec.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests for the speaker's own HTTP API. Each call returns the response body as
 * text, or null when the request fails or the status is not 2xx.
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";

	/** 默认超时, in seconds, for connecting and for reading each. */
	private static final int DEFAULT_TIMEOUT = 10;

	public static String requestByGet(String url) {
		return request(url, "GET", null, DEFAULT_TIMEOUT);
	}

	public static String requestByPost(String url, String data) {
		return request(url, "POST", data, DEFAULT_TIMEOUT);
	}

	/**
	 * @param timeout seconds, for connecting and for reading each
	 */
	public static String requestByPost(String url, String data, int timeout) {
		return request(url, "POST", data, timeout);
	}

	private static String request(String url, String method, String data, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			conn.setUseCaches(false);
			if (data != null) {
				byte[] body = data.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				LogUtil.e(TAG, method + " " + url + " status " + code);
				return null;
			}
			return readText(conn.getInputStream());
		} catch (IOException e) {
			LogUtil.e(TAG, method + " " + url + " failed: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
