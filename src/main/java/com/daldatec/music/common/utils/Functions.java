package com.daldatec.music.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.daldatec.util.LogUtil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共方法
 *
 */
public class Functions {

	private static final String TAG = "Functions";

	/** Separator of the lists kept as one string (history words, hot words, mac lists). */
	private static final String LIST_SEPARATOR = ",";

	private static final int MINUTES_OF_DAY = 24 * 60;

	/** Address reported by Android when the real MAC is hidden from apps. */
	private static final String HIDDEN_MAC = "020000000000";

	private static String sHardwareAddress = null;

	private static final HanyuPinyinOutputFormat SPELL_FORMAT = new HanyuPinyinOutputFormat();
	static {
		SPELL_FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		SPELL_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		SPELL_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	// <---------------------------时间----------------------------------->

	/**
	 * Converts an "H:M" time between the device's time (UTC, as stored on the speaker and the
	 * server) and the phone's local time. toDevice true turns a local time into device time, false
	 * turns a device time into local time. The result is "HH:mm", e.g. at UTC+8 (false, "0:30")
	 * gives "08:30". Text that is not "H:M" is returned as given.
	 */
	public static String convertTime(boolean toDevice, String time) {
		int minutes = parseMinutes(time);
		if (minutes < 0) {
			return time;
		}
		int offset = getZoneOffsetMinutes();
		minutes = toDevice ? minutes - offset : minutes + offset;
		minutes = ((minutes % MINUTES_OF_DAY) + MINUTES_OF_DAY) % MINUTES_OF_DAY;
		return convertTimeToStr(minutes / 60, minutes % 60);
	}

	/**
	 * 时间格式化为"HH:mm", e.g. (8, 5) gives "08:05".
	 */
	public static String convertTimeToStr(int hour, int minute) {
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	/**
	 * Moves a weekday period ("0100010", Sunday first, one '1'/'0' per day) between device days and
	 * local days. deviceTime is the alert's "H:M" in device time (UTC). When that time falls on
	 * another day locally, every day moves by one: toDevice false gives the local days, true gives
	 * the device days back. For example at UTC+8, device time 20:00 on Monday is 04:00 on Tuesday
	 * locally, so (false, "20:0", "0100000") gives "0010000". A period or time that cannot be read
	 * is returned as given.
	 */
	public static String getPeriod(boolean toDevice, String deviceTime, String period) {
		if (period == null || !period.matches("[01]{7}")) {
			return period;
		}
		int minutes = parseMinutes(deviceTime);
		if (minutes < 0) {
			return period;
		}
		int local = minutes + getZoneOffsetMinutes();
		int dayShift = (int) Math.floor(local / (double) MINUTES_OF_DAY);
		if (dayShift == 0) {
			return period;
		}
		int shift = toDevice ? -dayShift : dayShift;
		char[] days = new char[7];
		for (int i = 0; i < 7; i++) {
			days[(((i + shift) % 7) + 7) % 7] = period.charAt(i);
		}
		return new String(days);
	}

	/**
	 * Reads "H:M" (also "HH:mm:ss") into minutes of the day, or -1.
	 */
	private static int parseMinutes(String time) {
		if (time == null) {
			return -1;
		}
		String[] parts = time.trim().split(":");
		if (parts.length < 2) {
			return -1;
		}
		try {
			int hour = Integer.parseInt(parts[0].trim());
			int minute = Integer.parseInt(parts[1].trim());
			if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
				return -1;
			}
			return hour * 60 + minute;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int getZoneOffsetMinutes() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
	}

	/**
	 * Seconds as "HH:MM:SS", the form DLNA uses for durations, e.g. 215 gives "00:03:35".
	 */
	public static String toTimeString(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600,
				(seconds % 3600) / 60, seconds % 60);
	}

	/**
	 * Reads a duration into whole seconds. Takes plain seconds ("215") or the DLNA form
	 * "H:MM:SS" / "MM:SS", with an optional fraction ("0:03:35.500" gives 215). Empty or
	 * unreadable text gives 0.
	 */
	public static long fromTimeString(String time) {
		if (time == null) {
			return 0;
		}
		time = time.trim();
		if (time.length() == 0) {
			return 0;
		}
		long seconds = 0;
		try {
			String[] parts = time.split(":");
			for (int i = 0; i < parts.length; i++) {
				String part = parts[i].trim();
				if (i == parts.length - 1) {
					int dot = part.indexOf('.');
					if (dot >= 0) {
						part = part.substring(0, dot);
					}
				}
				seconds = seconds * 60 + (part.length() == 0 ? 0 : Long.parseLong(part));
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}

	// <---------------------------列表与字符串----------------------------------->

	/**
	 * Splits a comma separated string. Blank entries are dropped; the list is always a new,
	 * changeable one, empty for null or "".
	 */
	public static List<String> convertListFromString(String value) {
		List<String> list = new ArrayList<String>();
		if (value == null) {
			return list;
		}
		for (String item : value.split(LIST_SEPARATOR)) {
			item = item.trim();
			if (item.length() > 0) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Joins the entries with commas, the reverse of convertListFromString. Null gives "".
	 */
	public static String convertStringFromList(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String item : list) {
				if (item == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(LIST_SEPARATOR);
				}
				sb.append(item);
			}
		}
		return sb.toString();
	}

	/**
	 * The last path segment of a URL, without query or fragment, or null when there is none.
	 */
	public static String convertUrlToFileName(String url) {
		if (url == null) {
			return null;
		}
		int end = url.length();
		int query = url.indexOf('?');
		if (query >= 0) {
			end = query;
		}
		int fragment = url.indexOf('#');
		if (fragment >= 0 && fragment < end) {
			end = fragment;
		}
		String path = url.substring(0, end);
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() == 0 ? null : name;
	}

	/**
	 * Percent-encodes (as UTF-8) every character of a URL or path that is not printable ASCII, such
	 * as Chinese text and spaces. Everything else, including '/', '?', '&' and existing %XX, stays.
	 */
	public static String zhEncode(String path) {
		if (path == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < path.length();) {
			int cp = path.codePointAt(i);
			int len = Character.charCount(cp);
			if (cp > 0x20 && cp < 0x7f) {
				sb.append((char) cp);
			} else {
				try {
					byte[] bytes = path.substring(i, i + len).getBytes("UTF-8");
					for (byte b : bytes) {
						sb.append('%').append(String.format(Locale.US, "%02X", b & 0xff));
					}
				} catch (UnsupportedEncodingException e) {
					sb.append(path, i, i + len);
				}
			}
			i += len;
		}
		return sb.toString();
	}

	/**
	 * Spells Chinese characters in pinyin (lower case, no tones, syllables run together) and keeps
	 * all other characters, e.g. "周杰伦 Live" gives "zhoujielun Live". Null gives "".
	 */
	public static synchronized String converterToSpell(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] spells = null;
			try {
				spells = PinyinHelper.toHanyuPinyinStringArray(c, SPELL_FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				LogUtil.e(TAG, "converterToSpell failed: " + e.getMessage());
			}
			// the first reading of a character with several
			sb.append(spells != null && spells.length > 0 ? spells[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	// <---------------------------XML----------------------------------->

	/**
	 * Reads the val attribute of the first element named key in an event document such as a UPnP
	 * LastChange ("&lt;TransportState val="PLAYING"/&gt;" gives "PLAYING"). A document that is
	 * still XML-escaped is read as well. Returns null when there is no such element.
	 */
	public static String getAttributeValueByKey(String xml, String key) {
		if (xml == null || key == null) {
			return null;
		}
		String value = findValue(xml, key, null);
		if (value == null && xml.contains("&lt;")) {
			value = findValue(unescape(xml), key, null);
		}
		return value;
	}

	/**
	 * The Volume of the Master channel (or of the first Volume element when none is marked Master)
	 * in a rendering-control event, or -1 when the event holds no volume.
	 */
	public static int getVolumeByXml(String xml) {
		if (xml == null) {
			return -1;
		}
		String text = xml;
		if (!Pattern.compile("<(?:\\w+:)?Volume\\b").matcher(text).find() && text.contains("&lt;")) {
			text = unescape(text);
		}
		String value = findValue(text, "Volume", "Master");
		if (value == null) {
			value = findValue(text, "Volume", null);
		}
		if (value == null) {
			return -1;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String findValue(String xml, String key, String channel) {
		Matcher element = Pattern.compile("<(?:\\w+:)?" + Pattern.quote(key) + "(\\s[^>]*?)/?>")
				.matcher(xml);
		while (element.find()) {
			String attributes = element.group(1);
			if (channel != null && !channel.equals(getAttribute(attributes, "channel"))) {
				continue;
			}
			String value = getAttribute(attributes, "val");
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	private static String getAttribute(String attributes, String name) {
		Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')")
				.matcher(attributes);
		if (!m.find()) {
			return null;
		}
		return unescape(m.group(2) != null ? m.group(2) : m.group(3));
	}

	private static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	// <---------------------------设备与网络----------------------------------->

	/**
	 * True when dest is a newer version than current. Only the numbers after the last '_' count
	 * ("W1_1.0.130" is 1.0.130), compared part by part; missing parts are 0. An empty version gives
	 * false.
	 */
	public static boolean isDeviceUpdate(String current, String dest) {
		if (current == null || dest == null || current.trim().length() == 0
				|| dest.trim().length() == 0) {
			return false;
		}
		int[] cur = parseVersion(current);
		int[] dst = parseVersion(dest);
		int count = Math.max(cur.length, dst.length);
		for (int i = 0; i < count; i++) {
			int c = i < cur.length ? cur[i] : 0;
			int d = i < dst.length ? dst[i] : 0;
			if (d != c) {
				return d > c;
			}
		}
		return false;
	}

	private static int[] parseVersion(String version) {
		version = version.trim();
		version = version.substring(version.lastIndexOf('_') + 1);
		String[] parts = version.split("\\.");
		int[] numbers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			Matcher m = Pattern.compile("\\d+").matcher(parts[i]);
			if (m.find()) {
				try {
					numbers[i] = Integer.parseInt(m.group());
				} catch (NumberFormatException e) {
					numbers[i] = Integer.MAX_VALUE;
				}
			}
		}
		return numbers;
	}

	/**
	 * This phone's hardware (MAC) address as 12 lower-case hex digits, read from its network
	 * interfaces (Wi-Fi first). Where the system hides it, a random address made once per run is
	 * used, so the value is never empty and stays the same while the app runs.
	 */
	public static synchronized String getHardwareAddress() {
		if (sHardwareAddress == null) {
			sHardwareAddress = readInterfaceAddress();
			if (sHardwareAddress == null) {
				sHardwareAddress = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			}
		}
		return sHardwareAddress;
	}

	/**
	 * The Wi-Fi MAC address as 12 lower-case hex digits; where the system hides it, the same value
	 * as getHardwareAddress().
	 */
	public static String getHardwareAddress(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (manager != null) {
			WifiInfo info = manager.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				String mac = info.getMacAddress().replace(":", "").toLowerCase(Locale.US);
				if (mac.matches("[0-9a-f]{12}") && !HIDDEN_MAC.equals(mac)) {
					return mac;
				}
			}
		}
		return getHardwareAddress();
	}

	private static String readInterfaceAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			String found = null;
			for (NetworkInterface ni : interfaces) {
				if (ni.isLoopback()) {
					continue;
				}
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length != 6) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					sb.append(String.format(Locale.US, "%02x", b & 0xff));
				}
				String address = sb.toString();
				if ("000000000000".equals(address) || HIDDEN_MAC.equals(address)) {
					continue;
				}
				if (ni.getName().startsWith("wlan")) {
					return address;
				}
				if (found == null) {
					found = address;
				}
			}
			return found;
		} catch (SocketException e) {
			return null;
		} catch (NullPointerException e) {
			// getNetworkInterfaces() gives null when the phone has no interfaces at all
			return null;
		}
	}

	/**
	 * An id for this phone that stays the same across runs (ANDROID_ID), or the hardware address
	 * where there is none.
	 */
	public static String getDeviceIndentity(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = getHardwareAddress();
		}
		return id;
	}

	/**
	 * The UUID of this phone's media server: made from the hardware address, so it is the same on
	 * every run and differs between phones.
	 */
	public static String uniqueUUID() {
		try {
			return UUID.nameUUIDFromBytes(("DaldatecMediaServer-" + getHardwareAddress())
					.getBytes("UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {
			return UUID.randomUUID().toString();
		}
	}

	/**
	 * The IPv4 addresses of this phone's active interfaces, Wi-Fi first; the loopback address when
	 * there is none, so the media server still starts (DaldatecUpnpService takes the first).
	 */
	public static InetAddress[] getIpAddress() {
		List<InetAddress> addresses = new ArrayList<InetAddress>();
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (ni.isLoopback() || !ni.isUp()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						if (ni.getName().startsWith("wlan")) {
							addresses.add(0, address);
						} else {
							addresses.add(address);
						}
					}
				}
			}
		} catch (SocketException e) {
			LogUtil.e(TAG, "getIpAddress failed: " + e.getMessage());
		}
		if (addresses.isEmpty()) {
			addresses.add(InetAddress.getLoopbackAddress());
		}
		return addresses.toArray(new InetAddress[addresses.size()]);
	}

	/**
	 * "ip:port" of this phone's first IPv4 address (see getIpAddress).
	 */
	public static String getIpAndPort(int port) {
		return getIpAddress()[0].getHostAddress() + ":" + port;
	}

	/**
	 * The content-directory id under which a local track is published to the speakers. It holds
	 * this phone's hardware address, so a track reported back by a speaker can be told to come from
	 * this phone, e.g. "audio-0a1b2c3d4e5f-LIST_DOWNLOAD42".
	 */
	public static String getContentAudioId(String dlnaId) {
		return "audio-" + getHardwareAddress() + "-" + dlnaId;
	}

	/**
	 * The URL at which this phone's media server (HttpServer, reached at source "ip:port") serves a
	 * local track: "http://ip:port/" followed by its content id (getContentAudioId).
	 */
	public static String getRemotePath(String dlnaId, String source) {
		return "http://" + source + "/" + getContentAudioId(dlnaId);
	}

	/**
	 * The text that the speaker hears in set-up by sound: the Wi-Fi name and password as JSON with
	 * the same keys as the speaker's set-up request, {"wifissid":...,"wifipwd":...}.
	 */
	public static String createContentFromParam(String ssid, String password) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("wifissid", ssid == null ? "" : ssid);
			obj.put("wifipwd", password == null ? "" : password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	// <---------------------------应用----------------------------------->

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Hands the apk file to the system installer.
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Sound quality from the bit rate in kbit/s: 320 and up is "shigh", 192 and up "high",
	 * anything lower "normal".
	 */
	public static String calQuality(int kbps) {
		if (kbps >= 320) {
			return "shigh";
		} else if (kbps >= 192) {
			return "high";
		}
		return "normal";
	}

	/**
	 * A copy of the bitmap with its corners rounded by the given radius in pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
