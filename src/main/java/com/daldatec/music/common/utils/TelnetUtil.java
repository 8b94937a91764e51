/*
 * Drives a telnet session through the Apache Commons Net TelnetClient. connect opens the socket,
 * keeps its two streams and runs a scripted login. After that, send writes one command per call
 * and reads the reply up to the next shell prompt. Login and send both scan incoming bytes line by
 * line against a regular expression, and send refuses to run until connect has set the client and
 * streams.
 */
package com.daldatec.music.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetUtil {

	private TelnetClient telnetClient;

	private InputStream inputStream;
	private OutputStream outputStream;

	/**
	 * Each pattern is matched with find against the current line only. OK matches a line
	 * containing "~$", which is the prompt expected after login and after each command.
	 */
	private final static String LOGIN = ".*login:";
	private final static String PASSWORD = ".*Password:";
	private final static String OK = ".*\\~\\$";

	/**
	 * 连接
	 */
	public boolean connect(String hostIp, int port, String userName,
			String password) throws SocketException, IOException {
		// Must run before send, because it fills the three fields that send checks. Socket errors
		// are thrown, while failures during the login script come back as false.
		telnetClient = new TelnetClient();
		telnetClient.connect(hostIp, port);
		inputStream = telnetClient.getInputStream();
		outputStream = telnetClient.getOutputStream();
		return login(userName, password);
	}

	/**
	 * 登录
	 */
	private boolean login(String username, String password) {
		boolean login = false;
		try {
			// readChar throws IllegalArgumentException at end of stream or on a read failure, so
			// the catch below sees those as well as failures from writeChar.
			readChar(LOGIN);
			// Each write is sent only after its prompt has been seen, and login counts as
			// successful only once the OK prompt follows the password.
			writeChar(username);
			readChar(PASSWORD);
			writeChar(password);
			readChar(OK);
			login = true;
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			close();
		}
		return login;
	}

	/**
	 * 携带换行符写入
	 */
	private void writeChar(String cmd) throws IOException {
		outputStream.write((cmd + "\n").getBytes());
		outputStream.flush();
	}

	/**
	 * 读取信息完成 判断信息是否含有 regext
	 */
	private void readChar(String regext) {
		Pattern pattern = Pattern.compile(regext);
		// Holds only the text since the last line break, so a prompt must appear within one line.
		// Each byte becomes one char.
		StringBuilder sb = new StringBuilder();
		try {
			while (true) {
				int bytes = inputStream.read();
				if (bytes > -1) {
					if (bytes == -1) {
						throw new IllegalArgumentException("接收不到消息");
					}
					char c = (char) bytes;
					if (c == '\n' || c == '\r') {
						sb.delete(0, sb.length());
						continue;
					} else {
						sb.append(c);
					}
					Matcher matcher = pattern.matcher(sb.toString());
					// Checked after every byte, so the method returns as soon as the prompt text
					// is complete, without waiting for a line end.
					if (matcher.find()) {
						System.out.println(sb.toString());
						return;
					}
				} else {
					throw new IllegalArgumentException("接收不到消息");
				}
			}
		} catch (IOException e) {
			close();
			throw new IllegalArgumentException("接收不到消息", e);
		}
	}

	/**
	 * 发送并获取内容
	 */
	public String send(String cmd) {
		if (telnetClient == null || inputStream == null || outputStream == null) {
			throw new IllegalArgumentException("请先 建立连接 或建立连接失败");
		}
		Pattern pattern = Pattern.compile(OK);
		// readBuild keeps every byte, line breaks included, and is the return value. regextBuilder
		// keeps only the current line for prompt matching. For example, the reply "a\r\nuser~$" is
		// returned whole, trailing prompt included.
		StringBuilder readBuild = new StringBuilder();
		try {
			outputStream.write((cmd + "\n").getBytes());
			outputStream.flush();
			StringBuilder regextBuilder = new StringBuilder();
			while (true) {
				int bytes = inputStream.read();
				if (bytes > -1) {
					if (bytes == -1) {
						throw new IllegalArgumentException("接收不到消息");
					}
					char c = (char) bytes;
					readBuild.append(c);
					if (c == '\n' || c == '\r') {
						regextBuilder.delete(0, regextBuilder.length());
						continue;
					} else {
						regextBuilder.append(c);
					}
					Matcher matcher = pattern.matcher(regextBuilder.toString());
					if (matcher.find()) {
						break;
					}
				} else {
					// End of stream here throws, as it does in readChar.
					throw new IllegalArgumentException("超时收不到提示符");
				}
			}
		} catch (IOException e) {
			close();
			return null;
		}
		return readBuild.toString();

	}

	public void close() {
	}

	public static void main(String[] args) throws SocketException, IOException {
		TelnetUtil telnet = new TelnetUtil();
		telnet.connect(System.getProperty("daldatec.telnet.host", "192.168.5.2"), 23, "telnet_user", "<password>");
		System.out.println(telnet.send("ifconfig"));
		telnet.close();
	}
}
