/*
 * Serves ContentTree items to DLNA renderers from a minimal HTTP/1.1 server. The constructor picks
 * a port by briefly binding a probe socket. start binds the real listening socket and runs
 * acceptLoop on a daemon thread, and each accepted connection gets its own daemon thread running
 * serve, which answers one request and closes. stop closes the listener, which ends acceptLoop,
 * and waits for that thread so a later start can rebind the same port. Local files are sent whole
 * or as a single byte range; URL paths are redirected.
 */
package com.daldatec.music.player.dlna.dms;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;

import org.seamless.http.Headers;

/**
 * Streams the ContentTree's items to the speaker over plain HTTP on all local addresses:
 * GET or HEAD http://ip:port/ID, where ID is the node's id in the tree. A local
 * file is sent whole or by "Range: bytes=" (206); an item whose path is a URL is redirected
 * there. The port is chosen when the server is made and kept across stop() and start().
 */
public class HttpServer {
	private static final String LOGTAG = "DlnaHttpServer";

	private final int mPort;
	private ServerSocket mServerSocket = null;
	private Thread mAcceptThread = null;

	public HttpServer() {
		int port = 0;
		try {
			// Port 0 lets the system pick a free port. The probe is closed at once and only the
			// number is kept, so the port stays fixed for this object's lifetime. If no socket can
			// be opened, mPort stays 0.
			ServerSocket probe = new ServerSocket(0);
			port = probe.getLocalPort();
			probe.close();
		} catch (IOException e) {
			Log.e(LOGTAG, "no free port: " + e);
		}
		mPort = port;
	}

	public int getPort() {
		return mPort;
	}

	public synchronized void start() {
		if (mServerSocket != null) {
			return;
		}
		try {
			final ServerSocket server = new ServerSocket();
			// Reuse lets a restart bind the same port while old connections are still in
			// TIME_WAIT.
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(mPort));
			mServerSocket = server;
			mAcceptThread = new Thread(new Runnable() {
				public void run() {
					acceptLoop(server);
				}
			}, LOGTAG);
			mAcceptThread.setDaemon(true);
			mAcceptThread.start();
		} catch (IOException e) {
			Log.e(LOGTAG, "start failed on port " + mPort + ": " + e);
		}
	}

	public synchronized void stop() {
		if (mServerSocket != null) {
			try {
				mServerSocket.close();
				// The port is only free again once the accept thread has left accept().
				mAcceptThread.join(2000);
			} catch (Exception e) {
			}
			mServerSocket = null;
		}
	}

	private void acceptLoop(ServerSocket server) {
		// accept() throws once stop closes the socket, and isClosed then ends the loop.
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}, LOGTAG + "-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] request = Headers.readLine(in).split(" ");
			Headers headers = new Headers(in);
			OutputStream out = socket.getOutputStream();
			boolean head = "HEAD".equals(request[0]);
			// Only GET and HEAD are served; a request line without a target also gets 405.
			if (request.length < 2 || !(head || "GET".equals(request[0]))) {
				reply(out, "405 Method Not Allowed", null);
				return;
			}
			ContentNode node = findNode(request[1]);
			String path = node == null || node.getItem() == null ? null : node.getFullPath();
			// An item whose path is a network URL is not proxied; the renderer is sent to fetch it
			// directly.
			if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
				reply(out, "302 Found", "Location: " + path + "\r\nContent-Length: 0\r\n");
				return;
			}
			File file = path == null ? null : new File(path);
			if (file == null || !file.isFile()) {
				reply(out, "404 Not Found", "Content-Length: 0\r\n");
				return;
			}
			long length = file.length();
			long start = 0;
			long end = length - 1;
			String range = headers.getFirstHeader("Range");
			boolean partial = range != null && range.trim().startsWith("bytes=");
			if (partial) {
				// Only the first range of a list is honoured. "500-999" gives start 500 and end
				// 999, while "500-" runs to the end of the file. "-500" is a suffix, so a
				// 1000-byte file gives start 500 and end 999.
				String spec = range.trim().substring(6).split(",")[0].trim();
				int dash = spec.indexOf('-');
				String first = spec.substring(0, Math.max(dash, 0)).trim();
				String last = dash < 0 ? "" : spec.substring(dash + 1).trim();
				if (first.length() == 0) {
					start = Math.max(0, length - Long.parseLong(last));
				} else {
					start = Long.parseLong(first);
					if (last.length() > 0) {
						// An end past the file is cut to the file's last byte.
						end = Math.min(end, Long.parseLong(last));
					}
				}
				// Catches a start beyond the file and reversed ranges such as "900-100".
				if (start >= length || start > end) {
					reply(out, "416 Range Not Satisfiable", "Content-Range: bytes */" + length
							+ "\r\nContent-Length: 0\r\n");
					return;
				}
			}
			String type = URLConnection.guessContentTypeFromName(file.getName());
			StringBuilder extra = new StringBuilder();
			extra.append("Content-Type: ").append(type != null ? type : "audio/mpeg").append("\r\n");
			extra.append("Content-Length: ").append(end - start + 1).append("\r\n");
			extra.append("Accept-Ranges: bytes\r\n");
			if (partial) {
				extra.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length)
						.append("\r\n");
			}
			reply(out, partial ? "206 Partial Content" : "200 OK", extra.toString());
			if (!head) {
				RandomAccessFile raf = new RandomAccessFile(file, "r");
				try {
					raf.seek(start);
					byte[] buffer = new byte[64 * 1024];
					long left = end - start + 1;
					int n;
					// Reads at most the bytes left in the range, so a partial reply stops at end
					// even in the middle of a buffer. read returning -1 also ends the loop.
					while (left > 0 && (n = raf.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
						out.write(buffer, 0, n);
						left -= n;
					}
				} finally {
					raf.close();
				}
			}
			out.flush();
		} catch (Exception e) {
			Log.d(LOGTAG, "request failed: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** "/some%20id?x" gives the node "some id". */
	private ContentNode findNode(String target) throws Exception {
		String id = target;
		int query = id.indexOf('?');
		if (query >= 0) {
			id = id.substring(0, query);
		}
		id = URLDecoder.decode(id.substring(id.lastIndexOf('/') + 1), "UTF-8");
		return ContentTree.getNode(id);
	}

	private static void reply(OutputStream out, String status, String headers) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\n" + (headers != null ? headers : "Content-Length: 0\r\n")
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes("UTF-8"));
		out.flush();
	}
}
