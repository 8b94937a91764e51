// Stand-in for the telnet login of the maker's Wi-Fi speaker (see Speaker), as TelnetUtil waits
// for it: "login:", "Password:", then a "~$" prompt after each line. Any user and password are
// taken; "reboot" answers the prompt, hangs up and reboots the speakers at 127.0.0.1; other
// commands are not found. One server for the JVM on 127.0.0.1:23, while any speaker runs; when
// the port can't be bound (not root, or taken) there is no telnet and that is printed once.
package standin.speaker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class Telnet {
	static final int PORT = 23;
	private static ServerSocket sServer;
	private static boolean sTried;

	private Telnet() {
	}

	static synchronized void start() {
		if (sTried)
			return;
		sTried = true;
		try {
			ServerSocket server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
			sServer = server;
		} catch (IOException e) {
			System.err.println("standin.speaker: no telnet, 127.0.0.1:" + PORT + " can't be bound: " + e.getMessage());
			return;
		}
		daemon(() -> {
			ServerSocket server = sServer;
			while (server != null && !server.isClosed()) {
				try {
					Socket s = server.accept();
					daemon(() -> session(s));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	static synchronized void stop() {
		sTried = false;
		if (sServer != null) {
			try {
				sServer.close();
			} catch (IOException e) {
				// closed anyway
			}
			sServer = null;
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "speaker-telnet");
		t.setDaemon(true);
		t.start();
	}

	private static void session(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			write(out, "login: ");
			if (readLine(in) == null)
				return;
			write(out, "Password: ");
			if (readLine(in) == null)
				return;
			write(out, "\r\n~$ ");
			String line;
			while ((line = readLine(in)) != null) {
				String cmd = line.trim();
				if (cmd.equals("exit"))
					return;
				if (cmd.equals("reboot")) {
					write(out, "~$ ");
					socket.close();
					Speaker.rebootAll();
					return;
				}
				write(out, cmd.length() == 0 ? "~$ " : "sh: " + cmd + ": not found\r\n~$ ");
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** One line without CR LF, telnet commands (IAC ..) left out; null at the end. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b == 255) {
				in.read();
				in.read();
			} else if (b != '\r') {
				line.write(b);
			}
		}
		return b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
	}
}
