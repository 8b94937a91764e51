// Stand-in for the maker's Wi-Fi speaker, run in the app's JVM: what the app finds, plays on,
// sets up and updates. Each Speaker is one device at 127.0.0.1:
//  - DLNA: a MediaRenderer (see Renderer) hosted by its own UpnpServiceImpl on the Cling
//    stand-in's in-JVM network; UDN "<uuid>-<mac>", base URL http://127.0.0.1:<port>/,
//    ManufacturerDetails.getDaldatecInfo() = <port>, model number = its software version.
//  - HTTP JSON on 127.0.0.1:<port>: /api/v10/configure.action and /api/v10/otaupgrade.action as
//    ConfigureFunction and EncodeAndDecode speak them; what is set is what is read back.
//  - set-up mode (startInSetup, or after "resetdefault" / "setwifimode"): its AP at
//    127.0.0.1:8989 (DeviceConfigure's port; runs set daldatec.device.ip=127.0.0.1), off DLNA,
//    listening on standin.SetupChannel for Cooee and voice barcodes. Given the name and password of
//    a Wi-Fi declared with network() (setconfig, Cooee or voice), it joins it: the AP closes, it
//    listens on a free port of its own, appears on DLNA and its easy set-up flag reads "new".
//  - "devicestate" 0 is standby (off DLNA, HTTP still answers), 1 is on again; the power-off alarm
//    (epoch seconds) puts it in standby when due.
//  - firmware update: "seturl" downloads the image (status 1 with progress, 2, 4: size check,
//    3: installing), then the speaker reboots into the version named by the image's file name
//    (".../W1_1.0.131.bin" gives W1_1.0.131; status 0), else it keeps its version (status 5).
//  - telnet on 127.0.0.1:23 (see Telnet); "reboot" reboots every speaker, as all are at 127.0.0.1.
// Use: Speaker.network("Home", "secret"); Speaker s = Speaker.start(mac, name); ... s.stop().
package standin.speaker;

import com.daldatec.music.common.ConfigureItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.SetupChannel;

public final class Speaker {
	/** DeviceConfigure.DaldatecDevicePort: where the app looks for a speaker in set-up mode. */
	public static final int SETUP_PORT = 8989;
	private static final String MANUFACTURER = "Daldatec", MODEL = "W1", HARDWARE = "W1_HW_1.0";
	private static final long JOIN_MS = 1000, REBOOT_MS = 2000, OTA_STEP_MS = 1000, INSTALL_MS = 6000;
	private static final Pattern SOFTMAC = Pattern.compile("echo '((?:[^']|'\\\\'')*)' >/mnt/ubi2/config/softmac");
	private static final Pattern VERSION = Pattern.compile("(.*_\\d+(?:\\.\\d+)*)(?:\\.[A-Za-z]\\w*)?");
	private static final String OK = "{\"returncode\":\"success\"}", FAIL = "{\"returncode\":\"error\"}";

	/** The Wi-Fi networks in range: name to password ("" for an open one). */
	private static final Map<String, String> NETWORKS = new LinkedHashMap<String, String>();
	private static final List<Speaker> RUNNING = new CopyOnWriteArrayList<Speaker>();

	private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "speaker");
		t.setDaemon(true);
		return t;
	});
	private final UpnpServiceImpl upnp = new UpnpServiceImpl();
	private final Renderer renderer = new Renderer(clock);
	private final String factoryName;
	private final SetupChannel.Listener ear = new SetupChannel.Listener() {
		public void onCooee(String ssid, String password, int ip, String key) {
			later(() -> joinWifi(ssid, password, password == null || password.isEmpty() ? "NONE" : "WPA"), JOIN_MS);
		}

		public void onVoice(String content) {
			try {
				JSONObject wifi = new JSONObject(new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8));
				onCooee(wifi.optString("wifissid"), wifi.optString("wifipwd"), 0, null);
			} catch (IllegalArgumentException | JSONException e) {
				// not a set-up sound
			}
		}
	};

	private String mac, name, version = "W1_1.0.100", pendingMac, otaVersion;
	private String ssid = "", password = "", encrypt = "NONE";
	private JSONObject ipInfo = new JSONObject();
	private boolean setup, power = true, easySetupNew, stopped;
	private int led = 1, tts, alarmOn, bass, treble;
	private String keyRecommend = "";
	private JSONObject position = new JSONObject();
	private long closeTime;
	private int otaStatus = -1, otaError = -1;
	private String otaFile = "", otaProgress = "";
	private HttpServer http;
	private int port;
	private LocalDevice device;

	private Speaker(String mac, String name) {
		this.mac = macOf(mac);
		this.name = this.factoryName = name;
		RUNNING.add(this);
		Telnet.start();
	}

	/** Declares a Wi-Fi network in range that speakers can join with this password. */
	public static void network(String ssid, String password) {
		synchronized (NETWORKS) {
			NETWORKS.put(ssid, password == null ? "" : password);
		}
	}

	/** A speaker already on the Wi-Fi: HTTP on a free port, on DLNA. */
	public static Speaker start(String mac, String name) {
		Speaker s = new Speaker(mac, name);
		s.up(0);
		return s;
	}

	/** A new speaker in set-up mode on 127.0.0.1:8989; IllegalStateException if the port is taken. */
	public static Speaker startInSetup(String mac, String name) {
		Speaker s = new Speaker(mac, name);
		try {
			s.setupMode();
		} catch (RuntimeException e) {
			s.stop();
			throw e;
		}
		return s;
	}

	public synchronized String getMac() {
		return mac;
	}

	/** The HTTP port (getDaldatecInfo), 8989 in set-up mode. */
	public synchronized int getPort() {
		return port;
	}

	public void stop() {
		synchronized (this) {
			stopped = true;
		}
		RUNNING.remove(this);
		clock.shutdownNow();
		down();
		upnp.shutdown();
		if (RUNNING.isEmpty())
			Telnet.stop();
	}

	static void rebootAll() {
		for (Speaker s : RUNNING)
			s.later(s::reboot, 0);
	}

	static JSONObject o(Object... keysAndValues) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2)
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return o;
	}

	private static String macOf(String mac) {
		String m = mac.replace(":", "").toLowerCase(Locale.ROOT);
		if (!m.matches("[0-9a-f]{12}"))
			throw new IllegalArgumentException("Not a MAC address: " + mac);
		return m;
	}

	private void later(Runnable r, long ms) {
		try {
			clock.schedule(() -> {
				try {
					r.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}, ms, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			// stopped
		}
	}

	// ------------------------------------------------------------------ life cycle (on the clock)

	/** Off the network: off DLNA, HTTP closed, deaf to set-up. */
	private void down() {
		LocalDevice d;
		HttpServer h;
		boolean wasSetup;
		synchronized (this) {
			d = device;
			h = http;
			wasSetup = setup;
			device = null;
			http = null;
		}
		if (wasSetup)
			SetupChannel.setListener(null);
		renderer.off();
		if (d != null)
			upnp.getRegistry().removeDevice(d);
		if (h != null)
			h.stop(0);
	}

	/** On the Wi-Fi: HTTP on port p (0 or p taken: any free one), on DLNA while powered on. */
	private void up(int p) {
		HttpServer h;
		try {
			h = listen(p);
		} catch (IllegalStateException e) {
			h = listen(0);
		}
		synchronized (this) {
			if (stopped) {
				h.stop(0);
				return;
			}
			setup = false;
			http = h;
			port = h.getAddress().getPort();
		}
		dlna(true);
	}

	private void setupMode() {
		down();
		HttpServer h = listen(SETUP_PORT);
		synchronized (this) {
			setup = true;
			http = h;
			port = SETUP_PORT;
		}
		SetupChannel.setListener(ear);
	}

	/** Joins (if powered on) or leaves DLNA. */
	private void dlna(boolean on) {
		LocalDevice join = null, leave = null;
		synchronized (this) {
			if (on && power && !setup && !stopped && http != null && device == null)
				join = device = newDevice();
			else if (!on && device != null) {
				leave = device;
				device = null;
			}
		}
		if (join != null)
			upnp.getRegistry().addDevice(join);
		if (leave != null) {
			renderer.off();
			upnp.getRegistry().removeDevice(leave);
		}
	}

	private LocalDevice newDevice() {
		try {
			return new LocalDevice(new DeviceIdentity(new UDN(udn())), new UDADeviceType("MediaRenderer"),
					new DeviceDetails(new URL("http://127.0.0.1:" + port + "/"), name,
							new ManufacturerDetails(MANUFACTURER, String.valueOf(port)),
							new ModelDetails(MODEL, "Wi-Fi speaker", version)),
					renderer.on());
		} catch (ValidationException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private String udn() {
		return UUID.nameUUIDFromBytes(("speaker-" + mac).getBytes(StandardCharsets.UTF_8)) + "-" + mac;
	}

	/** Joins a declared network given its password; from set-up mode it then goes on line. */
	private void joinWifi(String s, String p, String enc) {
		boolean fromSetup;
		synchronized (this) {
			String known;
			synchronized (NETWORKS) {
				known = NETWORKS.get(s);
			}
			if (stopped || known == null || !known.equals(p == null ? "" : p))
				return;
			ssid = s;
			password = known;
			encrypt = enc == null ? "" : enc;
			fromSetup = setup;
			if (fromSetup)
				easySetupNew = true;
		}
		if (fromSetup) {
			down();
			up(0);
		}
	}

	private void reboot() {
		int p;
		synchronized (this) {
			if (stopped)
				return;
			p = port;
		}
		down();
		later(() -> boot(p), REBOOT_MS);
	}

	private void boot(int p) {
		boolean inSetup;
		synchronized (this) {
			if (pendingMac != null)
				mac = pendingMac;
			pendingMac = null;
			if (otaStatus == 3) {
				otaStatus = otaVersion != null ? 0 : 5;
				otaError = otaVersion != null ? -1 : 5;
				if (otaVersion != null)
					version = otaVersion;
				otaVersion = null;
			}
			inSetup = setup;
		}
		if (inSetup)
			setupMode();
		else
			up(p);
	}

	private void setPower(boolean on) {
		synchronized (this) {
			power = on;
		}
		dlna(on);
	}

	// ------------------------------------------------------------------ HTTP JSON

	private HttpServer listen(int p) {
		try {
			HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
			h.createContext("/api/v10/configure.action", ex -> answer(ex, true));
			h.createContext("/api/v10/otaupgrade.action", ex -> answer(ex, false));
			h.start();
			return h;
		} catch (IOException e) {
			throw new IllegalStateException("Speaker " + mac + " can't listen on 127.0.0.1:" + p + ": " + e.getMessage(), e);
		}
	}

	private void answer(HttpExchange ex, boolean configure) throws IOException {
		String reply;
		int code = 200;
		try (InputStream in = ex.getRequestBody()) {
			JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			reply = configure ? configure(request) : ota(request);
		} catch (JSONException | RuntimeException e) {
			code = 400;
			reply = FAIL;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String configure(JSONObject req) throws JSONException {
		switch (req.optString("action")) {
		case "query":
			return query().toString();
		case "querydeviceinfo":
			return baseInfo().toString();
		case "getdevicename":
			return o("devicename", name).toString();
		case "wifiscan": {
			JSONArray aps = new JSONArray();
			synchronized (NETWORKS) {
				for (Map.Entry<String, String> n : NETWORKS.entrySet())
					aps.put(o("ssid", n.getKey(), "encrypt_type", n.getValue().isEmpty() ? "NONE" : "WPA"));
			}
			return o("aplist", aps).toString();
		}
		case "setconfig": {
			JSONObject info = req.optJSONObject("deviceinfo");
			if (info != null && info.has("devicename"))
				name = info.getString("devicename");
			JSONObject net = req.optJSONObject("networkinfo");
			if (net != null) {
				JSONObject client = net.getJSONObject("clientinfo");
				ipInfo = net.optJSONObject("ipaddressinfo") != null ? net.getJSONObject("ipaddressinfo") : new JSONObject();
				String s = client.getString("wifissid"), p = client.optString("wifipwd"), e = client.optString("encrypt_type");
				later(() -> joinWifi(s, p, e), JOIN_MS);
			}
			return OK;
		}
		case "changedeviceinfo": {
			JSONObject info = req.optJSONObject("deviceinfo");
			if (info != null) {
				led = info.optInt("ledcontrolflag", led);
				alarmOn = info.optInt("alarmonoff", alarmOn);
				tts = info.optInt("ttsplayflag", tts);
				bass = info.optInt("devicebass", bass);
				treble = info.optInt("devicetreble", treble);
				keyRecommend = info.optString("favrecommendflag", keyRecommend);
				if (info.has("devicestate")) {
					boolean on = info.optInt("devicestate", 1) == 1;
					later(() -> setPower(on), 0);
				}
			}
			if (req.optJSONObject("positioninfo") != null)
				position = req.getJSONObject("positioninfo");
			return OK;
		}
		case "easysetup":
			if ("get".equals(req.optString("easysetupflag")))
				return o("easysetupflag", easySetupNew ? "new" : "old").toString();
			easySetupNew = false;
			return OK;
		case "getssdpinfo":
			return "NOTIFY * HTTP/1.1\r\nLOCATION: http://127.0.0.1:"
					+ port + "/dev/" + udn() + "/desc\r\nNT: upnp:rootdevice\r\nNTS: "
					+ (device != null ? "ssdp:alive" : "ssdp:byebye") + "\r\nUSN: uuid:" + udn() + "::upnp:rootdevice\r\n\r\n";
		case "getUdiskPlayList":
			// no USB disk in this speaker: the USB list (-25) is empty
			return o("listid", -25, "listname", "", "musiccount", 0, "musiclist", new JSONArray()).toString();
		case "getpoweroffalarm":
			return o("datetime", closeTime).toString();
		case "setpoweroffalarm": {
			long at = req.getJSONObject("setpoweroffalarm").optLong("datetime");
			closeTime = at;
			if (at > 0)
				later(() -> {
					synchronized (this) {
						if (closeTime != at)
							return;
						closeTime = 0;
					}
					setPower(false);
				}, Math.max(0, at * 1000 - System.currentTimeMillis()));
			return OK;
		}
		case "remotecmd": {
			// the one command the app sends: the MAC to use from the next start
			Matcher m = SOFTMAC.matcher(req.optString("remotecmdvalue"));
			if (!m.matches())
				return FAIL;
			pendingMac = macOf(m.group(1).replace("'\\''", "'"));
			return OK;
		}
		case "resetdefault":
			name = factoryName;
			led = 1;
			tts = alarmOn = bass = treble = 0;
			keyRecommend = "";
			position = new JSONObject();
			closeTime = 0;
			ssid = password = "";
			encrypt = "NONE";
			ipInfo = new JSONObject();
			power = true;
			renderer.factory();
			later(this::setupMode, JOIN_MS);
			return OK;
		case "setwifimode":
			later(this::setupMode, JOIN_MS);
			return OK;
		default:
			return FAIL;
		}
	}

	private JSONObject query() throws JSONException {
		JSONObject info = o("devicename", name, "devicepwd", "", "airplaypwd", "", "macaddress", mac, "hardwarever",
				HARDWARE, "softwarever", version, "serialnumber", "SN" + mac);
		if (setup)
			info.put("configured", "false");
		JSONObject ip = o("type", ipInfo.optString("type", "dhcp"));
		for (String key : new String[] { "ipaddress", "subnetmask", "gateway", "primarydns", "seconddns" })
			ip.put(key, ipInfo.optString(key));
		return o("deviceinfo", info, "networkinfo", o("wifimode", setup ? "ap" : "client", "apinfo",
				o("wifissid", ConfigureItem.DaldatecDeviceSSIDOne + "-" + mac, "wifipwd", "", "encrypt_type", "NONE"),
				"clientinfo", o("wifissid", ssid, "wifipwd", password, "encrypt_type", encrypt), "ipaddressinfo", ip));
	}

	private JSONObject baseInfo() throws JSONException {
		JSONObject info = o("devicename", name, "serialnumber", "SN" + mac, "hardwarever", HARDWARE, "softwarever",
				version, "model", MODEL, "macaddress", mac, "ledcontrolflag", led, "devicebass", bass, "devicetreble",
				treble, "ttsplayflag", tts, "devicestate", power ? "1" : "0", "alarmonoff", String.valueOf(alarmOn),
				"positioninfo", position);
		if (!keyRecommend.isEmpty())
			info.put("favrecommendflag", keyRecommend);
		return info;
	}

	// ------------------------------------------------------------------ firmware update

	private synchronized String ota(JSONObject req) throws JSONException {
		switch (req.optString("action")) {
		case "seturl": {
			String url = req.optString("otaaddress");
			if (url.isEmpty() || (otaStatus >= 1 && otaStatus <= 4))
				return FAIL;
			long size = req.optLong("filesize");
			otaStatus = 1;
			otaError = -1;
			otaProgress = "0";
			otaFile = url.substring(url.lastIndexOf('/') + 1);
			Thread t = new Thread(() -> upgrade(url, size), "speaker-ota");
			t.setDaemon(true);
			t.start();
			return OK;
		}
		case "querystatus":
			return o("status", otaStatus, "downfilename", otaFile, "downprogress", otaProgress, "errinfo", otaError)
					.toString();
		default:
			return FAIL;
		}
	}

	private void upgrade(String url, long size) {
		long got = 0;
		try {
			URLConnection c = new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() >= 300)
				throw new IOException("HTTP " + ((HttpURLConnection) c).getResponseCode());
			long total = size > 0 ? size : c.getContentLengthLong();
			try (InputStream in = c.getInputStream()) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					got += n;
					if (total > 0)
						otaState(1, -1, String.valueOf(Math.min(100, got * 100 / total)));
				}
			}
		} catch (IOException e) {
			otaState(5, 2, otaProgress);
			return;
		}
		otaState(2, -1, "100");
		if (!sleep(OTA_STEP_MS))
			return;
		otaState(4, -1, "100");
		if (!sleep(OTA_STEP_MS))
			return;
		if (size > 0 && got != size) {
			otaState(5, 3, "100");
			return;
		}
		Matcher v = VERSION.matcher(otaFile);
		synchronized (this) {
			otaVersion = v.matches() ? v.group(1) : null;
		}
		otaState(3, -1, "100");
		if (sleep(INSTALL_MS))
			later(this::reboot, 0);
	}

	private synchronized void otaState(int status, int error, String progress) {
		otaStatus = status;
		otaError = error;
		otaProgress = progress;
	}

	private boolean sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			return false;
		}
		synchronized (this) {
			return !stopped;
		}
	}
}
