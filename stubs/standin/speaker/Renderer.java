// Stand-in for the DLNA renderer of the maker's Wi-Fi speaker (see Speaker): the AVTransport and
// RenderingControl services of its MediaRenderer, with the vendor's RG_* actions the app calls.
// "Playing" keeps a transport state and a position clock that runs while PLAYING; a track is
// fetched over HTTP only to check it is there and to take its length (WAV header, else the DIDL
// duration, else its size at 128 kbit/s). A list given with RG_SetPlaylist is played by the
// speaker itself, track after track by its play mode (an item without a URL is looked up by id at
// the music server). Every change is sent as a full LastChange.
package standin.speaker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.daldatec.music.common.ConfigureItem;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionExecutor;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the actions of the two services from state held under this object's lock, and plays no
 * sound. InstanceID is never read, so there is a single transport. A track ends only by a timer
 * after its estimated length, not when its audio runs out as on a real renderer.
 */
final class Renderer {
	private static final List<String> PLAY_MODES = Arrays.asList("NORMAL", "SHUFFLE", "REPEAT_ONE", "REPEAT_ALL",
			"RANDOM", "DIRECT_1", "INTRO");
	private static final Pattern DIDL_DURATION = Pattern.compile("duration=\"(\\d+:\\d+:\\d+)");
	private static final Random RANDOM = new Random();

	private final ScheduledExecutorService clock;
	private LocalService<Object> avt, rcs;

	private String state = "NO_MEDIA_PRESENT", uri, meta = "", playMode = "REPEAT_ALL";
	private long durMs, posMs, startedAt;
	private int gen;
	/** The list of the last RG_SetPlaylist while the speaker plays it; null while playing a URI. */
	private JSONObject list;
	private JSONArray items;
	private int index, button = -1;

	private int volume = 40;
	private String volumeFlag, source = "native", led = "";
	private final Map<Integer, JSONObject> alarms = new TreeMap<Integer, JSONObject>();

	Renderer(ScheduledExecutorService clock) {
		this.clock = clock;
	}

	/** New services for joining DLNA; their stored LastChange is the current state. */
	synchronized LocalService<?>[] on() {
		Map<String, ActionExecutor> a = new LinkedHashMap<String, ActionExecutor>();
		a.put("SetAVTransportURI", inv -> setUri(in(inv, "CurrentURI"), in(inv, "CurrentURIMetaData")));
		a.put("Play", inv -> play());
		a.put("Pause", inv -> pause());
		a.put("Stop", inv -> stop());
		a.put("Seek", inv -> seek(in(inv, "Unit"), in(inv, "Target")));
		a.put("Next", inv -> skip(1));
		a.put("Previous", inv -> skip(-1));
		a.put("GetPositionInfo", this::positionInfo);
		a.put("GetTransportInfo", this::transportInfo);
		a.put("GetMediaInfo", this::mediaInfo);
		a.put("SetPlayMode", inv -> setPlayMode(in(inv, "NewPlayMode")));
		a.put("GetTransportSettings", this::transportSettings);
		Map<String, ActionExecutor> r = new LinkedHashMap<String, ActionExecutor>();
		r.put("GetVolume", this::getVolume);
		r.put("SetVolume", inv -> setVolume(in(inv, "DesiredVolume"), null));
		r.put("SetVolume_RG", inv -> setVolume(in(inv, "DesiredVolume"), in(inv, "RG_DEVICE_FLAG")));
		r.put("RG_SetSource", inv -> setSource(in(inv, "RG_Source")));
		r.put("RG_SetPlaylist", inv -> setPlaylist(in(inv, "RG_Playlist_REQ")));
		r.put("RG_GetPlaylist", this::getPlaylist);
		r.put("RG_GetButtonPlayInfo", this::getButtonInfo);
		r.put("RG_SetAlarmInfo", inv -> setAlarm(in(inv, "RG_ALARM_INFO")));
		r.put("RG_GetAlarmInfo", this::getAlarms);
		r.put("RG_SetLedControl", inv -> setLed(in(inv, "RG_DesiredLED")));
		r.put("RG_GetLedControl", this::getLed);
		avt = new LocalService<Object>(new UDAServiceType("AVTransport"), a);
		rcs = new LocalService<Object>(new UDAServiceType("RenderingControl"), r);
		fireAvt();
		fireRcs(null);
		return new LocalService<?>[] { avt, rcs };
	}

	/** Off DLNA (standby, reboot, set-up): playback ends, settings stay. */
	synchronized void off() {
		avt = rcs = null;
		uri = null;
		list = null;
		items = null;
		button = -1;
		state = "NO_MEDIA_PRESENT";
		durMs = posMs = 0;
		gen++;
	}

	/** Factory settings. */
	synchronized void factory() {
		volume = 40;
		volumeFlag = null;
		source = "native";
		led = "";
		playMode = "REPEAT_ALL";
		alarms.clear();
	}

	private static String in(ActionInvocation inv, String name) {
		ActionArgumentValue v = inv.getInput(name);
		return v == null || v.getValue() == null ? null : v.toString();
	}

	// ------------------------------------------------------------------ AVTransport

	private synchronized void setUri(String u, String m) {
		if (u == null || u.length() == 0)
			throw new IllegalArgumentException("Illegal MIME-type: no URI");
		list = null;
		items = null;
		button = -1;
		open(u, m);
		state = "STOPPED";
		fireAvt();
	}

	/** Takes a track without telling anyone; the caller fires or starts. */
	private void open(String u, String m) {
		uri = u;
		meta = m == null ? "" : m;
		posMs = 0;
		durMs = 0;
		Matcher d = DIDL_DURATION.matcher(meta);
		if (d.find())
			durMs = ModelUtil.fromTimeString(d.group(1)) * 1000;
		gen++;
	}

	private synchronized void play() {
		if (uri == null)
			throw new IllegalStateException("Transition not available: no media");
		if ("PAUSED_PLAYBACK".equals(state)) {
			state = "PLAYING";
			startedAt = System.currentTimeMillis();
			scheduleEnd(++gen);
		} else if ("STOPPED".equals(state)) {
			load();
			return;
		}
		fireAvt();
	}

	/** TRANSITIONING while the track is fetched, then PLAYING, or STOPPED with RG_PlayState. */
	private void load() {
		state = "TRANSITIONING";
		final int g = ++gen;
		final String u = uri;
		fireAvt();
		clock.execute(() -> {
			long length = probe(u);
			synchronized (Renderer.this) {
				if (g != gen)
					return;
				if (length < 0) {
					state = "STOPPED";
					posMs = 0;
					fail(length == -1 ? 1 : 2, list == null ? -1 : list.optLong("listid", -1));
				} else {
					if (length > 0)
						durMs = length;
					state = "PLAYING";
					startedAt = System.currentTimeMillis();
					scheduleEnd(g);
				}
				fireAvt();
			}
		});
	}

	private synchronized void pause() {
		if (uri == null)
			throw new IllegalStateException("Transition not available: no media");
		if ("PLAYING".equals(state)) {
			posMs = position();
			state = "PAUSED_PLAYBACK";
			gen++;
		}
		fireAvt();
	}

	private synchronized void stop() {
		if (uri != null) {
			state = "STOPPED";
			posMs = 0;
			gen++;
		}
		fireAvt();
	}

	private synchronized void seek(String unit, String target) {
		if (!"REL_TIME".equals(unit) && !"ABS_TIME".equals(unit))
			throw new IllegalArgumentException("Seek mode not supported: " + unit);
		long to = ModelUtil.fromTimeString(target) * 1000;
		if (uri == null || (durMs > 0 && to > durMs))
			throw new IllegalArgumentException("Illegal seek target: " + target);
		posMs = to;
		if ("PLAYING".equals(state)) {
			startedAt = System.currentTimeMillis();
			scheduleEnd(++gen);
		}
		fireAvt();
	}

	private synchronized void skip(int step) {
		if (items == null || items.length() == 0)
			throw new IllegalStateException("Transition not available: no play list");
		int n = items.length();
		boolean shuffle = "SHUFFLE".equals(playMode) || "RANDOM".equals(playMode);
		playItem(shuffle ? RANDOM.nextInt(n) : (index + step + n) % n);
	}

	private void playItem(int i) {
		index = i;
		open(trackUrl(items.optJSONObject(i)), "");
		load();
	}

	/**
	 * A list item's URL; an item of the music service sent without one (the app keeps none in the
	 * lists it stores, e.g. a speaker's history) is looked up by id at the music server, the
	 * speaker's cloud; "" if that fails too.
	 */
	private static String trackUrl(JSONObject item) {
		String url = item.optString("musicurl");
		if (!url.isEmpty() || item.optInt("musicsrc", -1) < 0)
			return url;
		try (InputStream in = new URL(ConfigureItem.getDaldatecDomain() + "/dongting/Api/Music/getMusicUrl?musicid="
				+ item.optLong("musicid") + "&musicsrc=" + item.optInt("musicsrc")).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString("musicurl");
		} catch (IOException | JSONException e) {
			return "";
		}
	}

	private long position() {
		if (!"PLAYING".equals(state))
			return posMs;
		long p = posMs + System.currentTimeMillis() - startedAt;
		return durMs > 0 ? Math.min(p, durMs) : p;
	}

	private void scheduleEnd(final int g) {
		if (durMs > 0)
			clock.schedule(() -> ended(g), Math.max(0, durMs - posMs), TimeUnit.MILLISECONDS);
	}

	/** End of a track: the speaker's own list goes on by the play mode, a URI stops. */
	private synchronized void ended(int g) {
		if (g != gen || !"PLAYING".equals(state))
			return;
		if (items != null) {
			int n = items.length();
			int next = "REPEAT_ONE".equals(playMode) ? index
					: "SHUFFLE".equals(playMode) || "RANDOM".equals(playMode) ? RANDOM.nextInt(n)
							: index + 1 < n ? index + 1 : "REPEAT_ALL".equals(playMode) ? 0 : -1;
			if (next >= 0) {
				playItem(next);
				return;
			}
		}
		state = "STOPPED";
		posMs = 0;
		gen++;
		fireAvt();
	}

	private synchronized void positionInfo(ActionInvocation inv) {
		inv.setOutput("Track", new UnsignedIntegerFourBytes(uri == null ? 0 : items != null ? index + 1 : 1));
		inv.setOutput("TrackDuration", time(durMs));
		inv.setOutput("TrackMetaData", meta);
		inv.setOutput("TrackURI", uri == null ? "" : uri);
		inv.setOutput("RelTime", time(position()));
		inv.setOutput("AbsTime", time(position()));
	}

	private synchronized void transportInfo(ActionInvocation inv) {
		inv.setOutput("CurrentTransportState", state);
		inv.setOutput("CurrentTransportStatus", "OK");
		inv.setOutput("CurrentSpeed", "1");
	}

	private synchronized void mediaInfo(ActionInvocation inv) {
		inv.setOutput("NrTracks", new UnsignedIntegerFourBytes(items != null ? items.length() : uri == null ? 0 : 1));
		inv.setOutput("MediaDuration", time(durMs));
		inv.setOutput("CurrentURI", uri == null ? "" : uri);
		inv.setOutput("CurrentURIMetaData", meta);
		inv.setOutput("NextURI", "");
		inv.setOutput("NextURIMetaData", "");
		inv.setOutput("PlayMedium", uri == null ? "NONE" : "NETWORK");
		inv.setOutput("RecordMedium", "NOT_IMPLEMENTED");
		inv.setOutput("WriteStatus", "NOT_IMPLEMENTED");
		inv.setOutput("RG_CustomerMetaData", customerMetaData());
	}

	private synchronized void setPlayMode(String mode) {
		if (!PLAY_MODES.contains(mode))
			throw new IllegalArgumentException("Play mode not supported: " + mode);
		playMode = mode;
		fireAvt();
	}

	private synchronized void transportSettings(ActionInvocation inv) {
		inv.setOutput("PlayMode", playMode);
		inv.setOutput("RecQualityMode", "NOT_IMPLEMENTED");
	}

	// ------------------------------------------------------------------ RenderingControl

	private synchronized void getVolume(ActionInvocation inv) {
		inv.setOutput("CurrentVolume", new UnsignedIntegerTwoBytes(volume));
	}

	private synchronized void setVolume(String desired, String flag) {
		int v = Integer.parseInt(desired.trim());
		if (v < 0 || v > 100)
			throw new IllegalArgumentException("Invalid volume: " + v);
		volume = v;
		volumeFlag = flag;
		fireRcs(null);
	}

	private synchronized void setSource(String s) {
		if (!"native".equals(s) && !"line-in".equals(s))
			throw new IllegalArgumentException("Unknown source: " + s);
		source = s;
		fireRcs(null);
	}

	/** Plays {"playlist":{"currentplayinfo":{..,"startmusicid"},"listinfo":{..,"musiclist":[..]}}}. */
	private synchronized void setPlaylist(String json) throws JSONException {
		JSONObject playlist = new JSONObject(json).getJSONObject("playlist");
		JSONObject current = playlist.getJSONObject("currentplayinfo");
		JSONObject info = playlist.optJSONObject("listinfo");
		long listId = current.optLong("listid", -1);
		button = current.optInt("buttonindex", -1);
		if (info != null && info.optJSONArray("musiclist") != null) {
			list = info;
			items = info.getJSONArray("musiclist");
		} else if (list == null || list.optLong("listid", -1) != listId) {
			// a list the speaker does not hold: nothing to play
			uri = null;
			list = null;
			items = null;
			state = "STOPPED";
			gen++;
			fail(2, listId);
			fireAvt();
			return;
		}
		if (items.length() == 0)
			throw new IllegalArgumentException("Empty play list");
		int start = 0;
		for (int i = 0; i < items.length(); i++)
			if (current.optString("startmusicid").equals(items.optJSONObject(i).optString("musicid")))
				start = i;
		playItem(start);
	}

	private synchronized void getPlaylist(ActionInvocation inv) throws JSONException {
		inv.setOutput("RG_Playlist_RESP", list == null ? ""
				: Speaker.o("listid", list.optLong("listid", -1), "listsrc", list.optInt("listsrc"), "listtype",
						list.optInt("listtype"), "listname", list.optString("listname"), "listimage",
						list.optString("listimage"), "musiccount", items.length(), "musiclist", items).toString());
	}

	private synchronized void getButtonInfo(ActionInvocation inv) throws JSONException {
		JSONObject item = list == null ? null : items.optJSONObject(index);
		inv.setOutput("RG_ButtonPlayInfo", item == null ? ""
				: Speaker.o("currentplayinfo", Speaker.o("listid", list.optLong("listid", -1), "listsource",
						list.optInt("listsrc"), "listtype", list.optInt("listtype"), "musicid",
						item.optLong("musicid"), "musicsrc", item.optInt("musicsrc"))).toString());
	}

	/**
	 * The playing item of the speaker's own list, as RemotePlayItem reads it, with the list last
	 * started (by RG_SetPlaylist or a key) as the pressed list; "" for a URI.
	 */
	private String customerMetaData() {
		JSONObject item = list == null || uri == null ? null : items.optJSONObject(index);
		if (item == null)
			return "";
		try {
			return Speaker.o("listname", list.optString("listname"), "listid", list.optLong("listid", -1), "listtype",
					list.optInt("listtype"), "listtag", list.optInt("tag_id"), "listimage", list.optString("listimage"),
					"listindex", button, "listsource", list.optInt("listsrc"), "pressedlistindex", button,
					"pressedlistid", list.optLong("listid", -1), "pressedlistsrc", list.optInt("listsrc"),
					"pressedlisttype", list.optInt("listtype"), "musicid", item.optLong("musicid"),
					"musicname", item.optString("musicname"), "musicurl", item.optString("musicurl"), "singername",
					item.optString("singer"), "singerid", item.optString("singerid"), "albumname",
					item.optString("album"), "albumurl", item.optString("albumimage"), "musiclogourl",
					item.optString("logo"), "musiclyric", item.optString("lyric"), "musicsource",
					item.optInt("musicsrc"), "timelen", durMs).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** {"action":1|3 (create), 2|4 (delete),"alarm_info":{"alarm_id":..},"play_info":{..}}. */
	private synchronized void setAlarm(String json) throws JSONException {
		JSONObject request = new JSONObject(json);
		int action = request.getInt("action");
		JSONObject info = request.getJSONObject("alarm_info");
		int id = info.getInt("alarm_id");
		if (action == 1 || action == 3) {
			JSONObject entry = Speaker.o("alarm_info", info);
			if (request.has("play_info"))
				entry.put("play_info", request.get("play_info"));
			alarms.put(id, entry);
		} else if (action == 2 || action == 4) {
			alarms.remove(id);
		} else {
			throw new IllegalArgumentException("Unknown alarm action: " + action);
		}
	}

	private synchronized void getAlarms(ActionInvocation inv) throws JSONException {
		inv.setOutput("RG_ALARM_INFO", Speaker.o("alarm_list", new JSONArray(alarms.values())).toString());
	}

	private synchronized void setLed(String json) {
		led = json == null ? "" : json;
		fireRcs(null);
	}

	private synchronized void getLed(ActionInvocation inv) {
		inv.setOutput("RG_CurrentLED", led);
	}

	// ------------------------------------------------------------------ events

	/** RG_PlayState, read by RemoteErrorInfoParser: code 1 network, 2 no such track. */
	private void fail(int code, long listId) {
		fireRcs("code:" + code + "_listindex:" + button + "_listid:" + listId + "_musicindex:" + index);
	}

	private void fireAvt() {
		if (avt == null)
			return;
		String mode = uri == null ? "" : v("DOLRY_MUSIC_RG", list != null ? "DolryMusicRunning" : "dlna");
		avt.fireEvent("LastChange", "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\">"
				+ v("TransportState", state) + v("TransportStatus", "OK") + v("CurrentPlayMode", playMode)
				+ v("AVTransportURI", uri) + v("CurrentTrackURI", uri) + v("CurrentTrackDuration", time(durMs))
				+ v("RelativeTimePosition", time(position())) + mode + "</InstanceID></Event>");
	}

	/** playState: an RG_PlayState sent with this change only, or null. */
	private void fireRcs(String playState) {
		if (rcs == null)
			return;
		String hw = volumeFlag == null || volumeFlag.length() == 0 ? String.valueOf(volume) : volumeFlag + "_" + volume;
		rcs.fireEvent("LastChange", "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/RCS/\"><InstanceID val=\"0\">"
				+ "<Volume channel=\"Master\" val=\"" + volume + "\"/>" + v("Volume_RG_HW", hw) + v("RG_Source", source)
				+ (playState == null ? "" : v("RG_PlayState", playState)) + "</InstanceID></Event>");
	}

	private static String v(String name, String value) {
		String s = value == null ? "" : value;
		return "<" + name + " val=\"" + s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;") + "\"/>";
	}

	private static String time(long ms) {
		return ModelUtil.toTimeString(ms / 1000);
	}

	// ------------------------------------------------------------------ fetching a track

	/** Length in ms of the track at uri (0: unknown); -1 unreachable, -2 not there. */
	private long probe(String uri) {
		try {
			URLConnection c = new URL(uri).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			try {
				if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() >= 400)
					return -2;
				long size = c.getContentLengthLong();
				byte[] head;
				try (InputStream in = c.getInputStream()) {
					// Only the first 4096 bytes are read before the connection closes. A real
					// speaker must stream the whole track to play it, but here a source that fails
					// after its opening bytes still counts as playable.
					head = in.readNBytes(4096);
				}
				long wav = wavLength(head);
				synchronized (this) {
					return wav > 0 ? wav : durMs > 0 ? durMs : size > 0 ? size / 16 : 0;
				}
			} finally {
				if (c instanceof HttpURLConnection)
					((HttpURLConnection) c).disconnect();
			}
		} catch (MalformedURLException e) {
			return -2;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Length in ms from a RIFF/WAVE header: data size over the byte rate; 0 if not a WAV. */
	private static long wavLength(byte[] h) {
		if (h.length < 12 || !"RIFF".equals(new String(h, 0, 4)) || !"WAVE".equals(new String(h, 8, 4)))
			return 0;
		long byteRate = 0;
		for (int at = 12; at + 8 <= h.length;) {
			String id = new String(h, at, 4);
			long size = le(h, at + 4);
			if ("fmt ".equals(id) && at + 16 <= h.length)
				byteRate = le(h, at + 16);
			else if ("data".equals(id))
				return byteRate > 0 ? size * 1000 / byteRate : 0;
			at += 8 + size + (size & 1);
		}
		return 0;
	}

	private static long le(byte[] b, int at) {
		if (at + 4 > b.length)
			return 0;
		return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
	}
}
