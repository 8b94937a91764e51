// Stand-in for the Qihoo 360 accounts SDK's HttpGetRequest: a real HTTP GET (HttpURLConnection)
// that keeps the response headers and the cookies the server sets.
package com.qihoo360.accounts.api.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpGetRequest implements IHttpRequest {

	private URI mUri;
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private final Map<String, String> mResponseHeaders = new HashMap<String, String>();
	private final Map<String, String> mResponseCookie = new HashMap<String, String>();

	public void setUri(URI uri) {
		mUri = uri;
	}

	public void addHttpHeader(String name, String value) {
		if (value != null) {
			mHeaders.put(name, value);
		}
	}

	public Map<String, String> getResponseHeaders() {
		return mResponseHeaders;
	}

	public Map<String, String> getResponseCookie() {
		return mResponseCookie;
	}

	@Override
	public byte[] request() throws IOException, HttpRequestException {
		HttpURLConnection conn = (HttpURLConnection) mUri.toURL().openConnection();
		try {
			conn.setRequestMethod("GET");
			for (Map.Entry<String, String> header : mHeaders.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			int code = conn.getResponseCode();
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (header.getKey() == null || header.getValue().isEmpty()) {
					continue;
				}
				mResponseHeaders.put(header.getKey(), header.getValue().get(header.getValue().size() - 1));
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					for (String cookie : header.getValue()) {
						String pair = cookie.split(";", 2)[0];
						int eq = pair.indexOf('=');
						if (eq > 0) {
							mResponseCookie.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
						}
					}
				}
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpRequestException(code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
