// Stand-in for the app's server (ConfigureItem.getDaldatecDomain(), paths /dongting/Api/...):
// a loopback HTTP server on com.sun.net.httpserver. It reads the app's requests (GET query,
// POST JSON body with URL-encoded values, multipart uploads), hands them to Api and also serves
// the media it points at: /media/<id>.wav (generated sine tones), /lyric/<id>.lrc, /img/*.png,
// /verify/<codeid>.png, /files/* (uploads), /web/*.html, /download/*.apk and /firmware/<version>.bin.
// Start it with MusicServer.start() and set the system property daldatec.domain to the returned
// base URL before ConfigureItem is loaded.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class MusicServer {

	private static Api sApi;

	private MusicServer() {
	}

	/**
	 * Starts on any free loopback port; returns the base URL, e.g. "http://127.0.0.1:40123". A running
	 * server is kept and its URL returned.
	 */
	public static synchronized String start() {
		if (sApi != null) {
			return sApi.base;
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			sApi = new Api("http://127.0.0.1:" + server.getAddress().getPort());
			server.createContext("/", MusicServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "music-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			return sApi.base;
		} catch (IOException e) {
			throw new IllegalStateException("music server could not start", e);
		}
	}

	/** Base URL of the running server, or null. */
	public static synchronized String baseUrl() {
		return sApi == null ? null : sApi.base;
	}

	/** The verify code issued under this codeid by User/checkcode (null if none or used up). */
	public static String verifyCode(String codeid) {
		return api().verifyCode(codeid);
	}

	/** Mails the server "sent" to this address (e.g. a new password from User/findPassword). */
	public static List<String> mails(String address) {
		return api().mails(address);
	}

	/** Parameters of each call to a write-only endpoint, e.g. records("Feedback/message"). */
	public static List<Map<String, String>> records(String endpoint) {
		return api().records(endpoint);
	}

	/** Sets the newest app version UpdateVersion/getVersion offers (0 = no update). */
	public static void setAppVersion(int versionId, String versionName) {
		api().setAppVersion(versionId, versionName);
	}

	/** A speaker as the server keeps it (uid, devicename, place, open, close, keylists ...), or null. */
	public static JSONObject device(String mac) {
		try {
			return api().device(mac);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the newest speaker firmware Device/updateOta offers, e.g. "W1_1.0.131". */
	public static void setFirmware(String version) {
		api().setFirmware(version);
	}

	private static synchronized Api api() {
		if (sApi == null) {
			throw new IllegalStateException("music server not started");
		}
		return sApi;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Api api = api();
			if (path.equals("/dongting/Api/User/protocol")) {
				send(ex, 200, "text/html; charset=utf-8", api.protocol().getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/dongting/Api/")) {
				Map<String, String> params = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				readForm(ex.getRequestURI().getRawQuery(), params);
				readBody(ex, params, files);
				params.remove("sign");
				params.remove("source");
				JSONObject answer = api.call(path.substring("/dongting/Api/".length()), params, files);
				if (answer == null) {
					send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
			byte[] data = null;
			String type = "application/octet-stream";
			if (path.startsWith("/media/")) {
				data = api.media(stem);
				type = "audio/wav";
			} else if (path.startsWith("/lyric/")) {
				String lrc = api.lyric(stem);
				data = lrc == null ? null : lrc.getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else if (path.startsWith("/img/")) {
				data = Media.png(stem, null);
				type = "image/png";
			} else if (path.startsWith("/verify/")) {
				String code = api.verifyCode(stem);
				data = code == null ? null : Media.png(stem, code);
				type = "image/png";
			} else if (path.startsWith("/files/")) {
				data = api.file(name);
				type = Media.typeOf(name);
			} else if (path.startsWith("/web/")) {
				data = ("<html><head><title>" + stem + "</title></head><body><h1>" + stem
						+ "</h1><p>Stand-in page.</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (path.startsWith("/firmware/")) {
				data = api.firmwareImage(name);
			} else if (path.startsWith("/download/")) {
				data = ("stand-in download " + name).getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			}
			if (data == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				sendRange(ex, type, data);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void readForm(String raw, Map<String, String> params) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			params.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/** The app URL-encodes every value it puts in a JSON body or multipart field. */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void readBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files)
			throws Exception {
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length == 0) {
			return;
		}
		String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ctype.toLowerCase().startsWith("multipart/")) {
			readMultipart(body, ctype, params, files);
			return;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			JSONObject obj = new JSONObject(text);
			for (Iterator<String> it = obj.keys(); it.hasNext();) {
				String key = it.next();
				params.put(key, decode(obj.optString(key)));
			}
		} else {
			readForm(text, params);
		}
	}

	private static void readMultipart(byte[] body, String ctype, Map<String, String> params, Map<String, byte[]> files) {
		int b = ctype.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = "--" + ctype.substring(b + 9).replace("\"", "").split(";")[0].trim();
		// ISO-8859-1 maps each byte to one char, so file bytes survive the round trip.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attr(headers, "name");
			if (name == null) {
				continue;
			}
			if (attr(headers, "filename") != null) {
				files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(name, decode(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
			}
		}
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	/** Serves media with "Range: bytes=a-b" support, which players use to seek. */
	private static void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=")) {
			String[] ab = range.substring(6).split("-", -1);
			int from = ab[0].isEmpty() ? Math.max(0, data.length - Integer.parseInt(ab[1])) : Integer.parseInt(ab[0]);
			int to = ab[0].isEmpty() || ab[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ab[1]), data.length - 1);
			if (from < data.length && from <= to) {
				byte[] part = new byte[to - from + 1];
				System.arraycopy(data, from, part, 0, part.length);
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
				send(ex, 206, type, part);
				return;
			}
		}
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : data.length);
		if (!head) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.flush();
		}
	}
}
