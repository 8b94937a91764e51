// Stand-in server logic (see MusicServer): answers each /dongting/Api endpoint the app calls with
// JSON shaped as its parser reads it ("retcode" 0 and "retmsg" on success; on bad input a code of
// 10200 or more, which HttpHelper keeps together with the message). The catalogue comes from
// catalogue.json; accounts, lists, favourites, speakers, alarms and messages live in memory while
// the server runs. JSON is built with org.json (android-all), only at request time.
package standin.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Api {

	/** A song, a sound of an audio album (src 5) or a radio programme (src 2). */
	static final class Song {
		long id, album, singer;
		int src, dur;
		String name, lrc;
	}

	/** Any list: catalogue list, music album, audio album (src 5), radio (src 2) or a user's list. */
	static final class Lst {
		long id, uid, group;
		int src, type;
		String name, desc = "", nickname = "", date = "", prov = "", image;
		boolean focus, rank, doyen;
		String language = "";
		List<Long> tags = new ArrayList<Long>();
		List<Long> songs = new ArrayList<Long>();

		/** A user's own list; catalogue lists have no owner. */
		boolean user() {
			return uid != 0;
		}
	}

	static final class User {
		long uid, red, redSound;
		int gender;
		String username, password, nickname, avatar = "", desc = "", bgimage = "", birthday = "", email = "",
				phone = "", reglocation = "";
		List<Long> lists = new ArrayList<Long>();
		Set<Long> follows = new LinkedHashSet<Long>();
	}

	static final class Key {
		int index;
		long tagId;
		String tagName, letters;
		List<Long> lists = new ArrayList<Long>();
		List<Long> tags = new ArrayList<Long>();
	}

	static final class Dev {
		String mac, name = "", router = "", ssid = "";
		long uid;
		Key[] keys;
		JSONObject place = new JSONObject(), open, close;
		Map<Long, JSONObject> alarms = new LinkedHashMap<Long, JSONObject>();
		Map<Long, JSONObject> recipes = new HashMap<Long, JSONObject>();
		List<JSONObject> messages = new ArrayList<JSONObject>();
	}

	private static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static final int BAD_PARAM = 10200, DENIED = 10201, UNKNOWN = 10202, EXISTS = 10203, TAKEN = 10204;

	final String base;
	private final JSONObject cat;
	private final Map<Long, Song> songs = new LinkedHashMap<Long, Song>();
	private final Map<Long, Lst> lists = new LinkedHashMap<Long, Lst>();
	private final Map<Long, JSONObject> singers = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> tags = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<String, Dev> devices = new LinkedHashMap<String, Dev>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, List<String>> mails = new HashMap<String, List<String>>();
	private final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<Long, Integer> shares = new HashMap<Long, Integer>();
	private final Random random = new Random();
	private long nextId = 100001;
	private int appVersion;
	private String appVersionName = "";
	private String firmware = "W1_1.0.131";

	Api(String base) {
		this.base = base;
		try {
			cat = new JSONObject(readCatalogue());
			load();
		} catch (Exception e) {
			throw new IllegalStateException("catalogue.json could not be read", e);
		}
	}

	private static String readCatalogue() throws Exception {
		try (InputStream in = Api.class.getResourceAsStream("/standin/server/catalogue.json")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void load() throws JSONException {
		for (JSONObject s : each(cat.getJSONArray("singers"))) {
			singers.put(s.getLong("id"), s);
		}
		for (JSONObject g : each(cat.getJSONArray("tagGroups"))) {
			for (JSONObject t : each(g.getJSONArray("tags"))) {
				tags.put(t.getLong("id"), o("id", t.getLong("id"), "name", t.getString("name"), "type", g.getInt("type"),
						"group", g.getLong("id")));
			}
		}
		for (JSONObject a : each(cat.getJSONArray("albums"))) {
			Lst l = list(a, 1, 2, "songs", 1);
			l.nickname = singers.get(a.getLong("singer")).getString("name");
			for (long id : l.songs) {
				songs.get(id).singer = a.getLong("singer");
			}
		}
		for (JSONObject a : each(cat.getJSONArray("audioAlbums"))) {
			list(a, 5, 2, "sounds", 5).group = a.getLong("group");
		}
		for (JSONObject a : each(cat.getJSONArray("radios"))) {
			list(a, 2, 4, "programs", 2).prov = a.getString("prov");
		}
		for (JSONObject a : each(cat.getJSONArray("lists"))) {
			Lst l = list(a, 1, 5, null, 0);
			l.focus = a.optBoolean("focus");
			l.rank = a.optBoolean("rank");
			l.doyen = a.optBoolean("doyen");
			l.language = a.optString("language");
			for (int i = 0; i < a.getJSONArray("songs").length(); i++) {
				l.songs.add(a.getJSONArray("songs").getLong(i));
			}
		}
		JSONObject app = cat.getJSONObject("app");
		appVersion = app.getInt("version_id");
		appVersionName = app.getString("version_code");
	}

	private Lst list(JSONObject a, int src, int type, String itemsKey, int itemSrc) throws JSONException {
		Lst l = new Lst();
		l.id = a.getLong("id");
		l.src = src;
		l.type = type;
		l.name = a.getString("name");
		l.desc = a.optString("desc");
		l.nickname = a.optString("nickname");
		l.date = a.optString("date", "2015-01-01");
		for (int i = 0; i < a.getJSONArray("tags").length(); i++) {
			l.tags.add(a.getJSONArray("tags").getLong(i));
		}
		for (JSONObject item : itemsKey == null ? new ArrayList<JSONObject>() : each(a.getJSONArray(itemsKey))) {
			Song s = new Song();
			s.id = item.getLong("id");
			s.src = itemSrc;
			s.name = item.getString("name");
			s.dur = item.getInt("duration");
			s.lrc = item.optString("lyric", null);
			s.album = l.id;
			songs.put(s.id, s);
			l.songs.add(s.id);
		}
		lists.put(l.id, l);
		return l;
	}

	// ---------------------------------------------------------------- access for MusicServer

	synchronized String verifyCode(String codeid) {
		return codes.get(codeid);
	}

	synchronized List<String> mails(String address) {
		return new ArrayList<String>(mails.getOrDefault(address, Collections.emptyList()));
	}

	synchronized List<Map<String, String>> records(String endpoint) {
		return new ArrayList<Map<String, String>>(records.getOrDefault(endpoint, Collections.emptyList()));
	}

	synchronized void setAppVersion(int versionId, String versionName) {
		appVersion = versionId;
		appVersionName = versionName;
	}

	/** A speaker as the server keeps it: owner uid, name, location, timed on/off, router (null if unknown). */
	synchronized JSONObject device(String mac) throws JSONException {
		Dev d = devices.get(mac.replace(":", "").toLowerCase(Locale.US));
		return d == null ? null : merge(devJson(d), o("place", d.place, "open", d.open == null ? JSONObject.NULL : d.open,
				"close", d.close == null ? JSONObject.NULL : d.close, "router", d.router, "ssid", d.ssid));
	}

	synchronized void setFirmware(String version) {
		firmware = version;
	}

	/** The firmware image named after its version ("W1_1.0.131.bin"); null for any other name. */
	synchronized byte[] firmwareImage(String name) {
		return name.equals(firmware + ".bin") ? Media.firmware(firmware) : null;
	}

	synchronized byte[] file(String name) {
		return files.get(name);
	}

	synchronized byte[] media(String id) {
		Song s = songs.get(num(id));
		return s == null ? null : Media.wav(s.id, s.dur);
	}

	/** The user agreement, answered as a page (ResultStrParser keeps text that isn't JSON). */
	String protocol() {
		return "<html><body><p>" + cat.optString("protocol") + "</p></body></html>";
	}

	synchronized String lyric(String id) {
		Song s = songs.get(num(id));
		return s == null ? null : s.lrc;
	}

	// ---------------------------------------------------------------- dispatch

	/** Answers one endpoint ("User/userLogin"); null if the path is not one the app calls. */
	synchronized JSONObject call(String ep, Map<String, String> p, Map<String, byte[]> f) throws Exception {
		records.computeIfAbsent(ep, k -> new ArrayList<Map<String, String>>()).add(new HashMap<String, String>(p));
		try {
			return answer(ep, p, f);
		} catch (Fail e) {
			return o("retcode", e.code, "retmsg", e.getMessage());
		}
	}

	private JSONObject answer(String ep, Map<String, String> p, Map<String, byte[]> f) throws Exception {
		switch (ep) {
		// ------------------------------------------------------------ accounts
		case "User/checkcode": {
			String codeid = "code" + nextId++;
			String code = String.format(Locale.US, "%04d", random.nextInt(10000));
			codes.put(codeid, code);
			return ok("verifycode", code, "codeid", codeid, "verifyurl", base + "/verify/" + codeid + ".png");
		}
		case "User/regUser": {
			String name = need(p, "username"), password = need(p, "password"), codeid = need(p, "codeid");
			String code = codes.get(codeid);
			if (code == null || !code.equalsIgnoreCase(need(p, "verifycode"))) {
				throw new Fail(DENIED, "wrong verify code");
			}
			if (byName(name) != null) {
				throw new Fail(EXISTS, "user already exists");
			}
			codes.remove(codeid);
			User u = newUser(name, password, p.get("nickname"), p.get("avatar"));
			return login(u);
		}
		case "User/userLogin": {
			int utype = num(p.get("utype")) <= 0 ? 1 : (int) num(p.get("utype"));
			String name = need(p, "username"), password = need(p, "password");
			User u = byName(name);
			if (utype == 1) {
				if (u == null) {
					throw new Fail(UNKNOWN, "unknown user");
				}
				if (!u.password.equals(password)) {
					throw new Fail(DENIED, "wrong password");
				}
			} else {
				if (utype == 2 && (s(p, "qihoo_q").isEmpty() || s(p, "qihoo_t").isEmpty())) {
					throw new Fail(DENIED, "qihoo sign-in tokens missing");
				}
				if (u == null) {
					u = newUser(name, password, p.get("nickname"), p.get("avatar"));
				}
			}
			return login(u);
		}
		case "User/updateLoginSrc":
			user(p);
			return ok();
		case "User/getUserInfoByUid":
			return merge(ok(), userJson(user(p)));
		case "User/userInfo": {
			User u = user(p);
			u.nickname = or(p.get("nickname"), u.nickname);
			u.desc = or(p.get("desc"), u.desc);
			u.avatar = or(p.get("avatar"), u.avatar);
			u.bgimage = or(p.get("bgimage"), u.bgimage);
			u.birthday = or(p.get("birthday"), u.birthday);
			u.email = or(p.get("email"), u.email);
			u.phone = or(p.get("phone"), u.phone);
			return ok();
		}
		case "User/updateUserInfo": {
			User u = user(p);
			String v = s(p, "upstr");
			switch ((int) num(p.get("type"))) {
			case 2: u.desc = v; break;
			case 3: u.nickname = need(p, "upstr"); break;
			case 4: u.gender = (int) num(v); break;
			case 5: u.birthday = v; break;
			case 6: u.reglocation = v; break;
			default: throw new Fail(BAD_PARAM, "bad type");
			}
			return ok();
		}
		case "User/upload": {
			User u = user(p);
			u.avatar = store(f, "image", "avatar-" + u.uid, ".jpg");
			return ok("imageurl", u.avatar);
		}
		case "User/changePass": {
			User u = user(p);
			String password = need(p, "password");
			if (!u.password.equals(s(p, "oldpassword"))) {
				throw new Fail(DENIED, "wrong password");
			}
			u.password = password;
			return ok();
		}
		case "User/findPassword": {
			String email = need(p, "email");
			User u = null;
			for (User x : users.values()) {
				if (email.equalsIgnoreCase(x.email) || email.equalsIgnoreCase(x.username)) {
					u = x;
				}
			}
			if (u == null) {
				throw new Fail(UNKNOWN, "unknown email");
			}
			u.password = String.format(Locale.US, "pw%06d", random.nextInt(1000000));
			mails.computeIfAbsent(email, k -> new ArrayList<String>()).add("Your new password: " + u.password);
			return ok();
		}
		// ------------------------------------------------------------ user data, friends
		case "User/allSonglistDetail": {
			User u = user(p);
			return ok("deviceinfo", o("devicelist", devicesOf(u)), "listinfo", o("lists", userLists(u)));
		}
		case "User/collectMusics": {
			User u = user(p);
			return merge(ok(), table(lists.get(u.red), u.uid, lists.get(u.red).songs));
		}
		case "User/deviceInfo": {
			JSONArray devs = devicesOf(user(p));
			return ok("devicenum", devs.length(), "binddevicelist", devs);
		}
		case "Friendships/friendsCounts":
			return merge(ok(), counts(user(p)));
		case "Friendships/followUsers": {
			User u = user(p), friend = users.get(num(p.get("fuid")));
			if (friend == null || friend == u) {
				throw new Fail(UNKNOWN, "unknown user");
			}
			if ("1".equals(p.get("type"))) {
				u.follows.add(friend.uid);
			} else {
				u.follows.remove(friend.uid);
			}
			return ok();
		}
		case "Friendships/focus": {
			User u = user(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (long fid : u.follows) {
				User fr = users.get(fid);
				for (long sid : lists.get(fr.red).songs) {
					JSONObject m = music(songs.get(sid));
					items.add(merge(m, o("nickname", fr.nickname, "avatar", avatar(fr), "type", m.getInt("musicsrc"),
							"listimage", m.getString("albumimage"), "desc", "", "date", lists.get(fr.red).date)));
				}
			}
			return ok("listinfo", arr(slice(items, p)));
		}
		case "Friendships/subscribes": {
			User u = user(p);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (long id : u.lists) {
				Lst l = lists.get(id);
				if (l != null && l.uid != u.uid) {
					items.add(merge(table(l, u.uid, null), o("type", l.type)));
				}
			}
			return ok("albumlists", arr(slice(items, p)));
		}
		case "Square/makers": {
			User u = user(p);
			JSONArray own = new JSONArray();
			for (long id : u.lists) {
				if (lists.get(id).uid == u.uid && lists.get(id).type == 1) {
					own.put(table(lists.get(id), u.uid, lists.get(id).songs));
				}
			}
			return merge(ok("lists", o("lists", own)), counts(u));
		}
		// ------------------------------------------------------------ favourites
		case "User/redSound": {
			User u = user(p);
			redheart(u, song(p.get("musicid")), "1".equals(p.get("type")));
			return ok();
		}
		case "User/addRedheartMusics": {
			User u = user(p);
			for (JSONObject m : each(jsonArray(p, "musicinfo"))) {
				redheart(u, song(m.optString("musicid")), "1".equals(p.get("type")));
			}
			return ok();
		}
		case "Collect/loveLists":
		case "Collect/subscribeAlbums": {
			User u = user(p);
			Lst l = lst(p.get(ep.endsWith("Albums") ? "albumid" : "listid"));
			if (l.uid != u.uid) {
				u.lists.remove(l.id);
				if ("1".equals(p.get("type"))) {
					u.lists.add(l.id);
				}
			}
			return ok();
		}
		case "Collect/emptyCollects": {
			User u = user(p);
			int type = (int) num(p.get("type"));
			if (type == 1) {
				lists.get(u.redSound).songs.clear();
			} else if (type == 2 || type == 3) {
				for (Iterator<Long> it = u.lists.iterator(); it.hasNext();) {
					Lst l = lists.get(it.next());
					if (l.uid != u.uid && l.src == (type == 2 ? 5 : 2)) {
						it.remove();
					}
				}
			} else {
				throw new Fail(BAD_PARAM, "bad type");
			}
			return ok();
		}
		case "Qtradio/programsDetail": {
			User u = user(p);
			JSONArray out = new JSONArray();
			for (long id : u.lists) {
				if (lists.get(id).src == 2 && lists.get(id).uid != u.uid) {
					out.put(table(lists.get(id), u.uid, null));
				}
			}
			return ok("lists", out);
		}
		case "Collect/importxiamiCollectsbyUser": {
			User u = user(p);
			need(p, "accesscode");
			JSONArray out = new JSONArray();
			for (int i = 0; i < cat.getJSONArray("xiami").length(); i++) {
				Lst src = lists.get(cat.getJSONArray("xiami").getLong(i));
				if ("1".equals(p.get("type"))) {
					Lst copy = newList(u, src.name, 1, 1);
					copy.desc = src.desc;
					copy.tags.addAll(src.tags);
					copy.songs.addAll(src.songs);
					out.put(table(copy, u.uid, copy.songs));
				} else {
					out.put(table(src, 0, src.songs));
				}
			}
			return ok("data", out);
		}
		// ------------------------------------------------------------ the user's lists
		case "SongList/addPlaylist": {
			User u = user(p);
			Lst l = newList(u, need(p, "listname"), 1, 1);
			l.desc = s(p, "desc");
			l.image = or(p.get("listimage"), null);
			if (tags.containsKey(num(p.get("tag_id")))) {
				l.tags.add(num(p.get("tag_id")));
			}
			return ok("listinfo", table(l, u.uid, l.songs));
		}
		case "SongList/modifyPlaylist": {
			User u = user(p);
			// The app sends the list id under "tag_id".
			Lst l = own(u, p.containsKey("listid") ? p.get("listid") : p.get("tag_id"));
			l.name = or(p.get("listname"), l.name);
			l.desc = or(p.get("desc"), l.desc);
			l.image = or(p.get("listimage"), l.image);
			return ok();
		}
		case "SongList/removePlaylist": {
			User u = user(p);
			drop(own(u, p.get("listid")));
			return ok();
		}
		case "SongList/editPlaylist": {
			User u = user(p);
			Lst l = own(u, p.get("listid"));
			l.image = f.containsKey("image") ? store(f, "image", "cover-" + l.id, ".jpg") : or(p.get("listimage"), l.image);
			l.name = or(p.get("listname"), l.name);
			l.desc = p.containsKey("desc") ? s(p, "desc") : l.desc;
			if (p.containsKey("tag_ids")) {
				l.tags.clear();
				for (String t : s(p, "tag_ids").split(",")) {
					if (tags.containsKey(num(t))) {
						l.tags.add(num(t));
					}
				}
			}
			return merge(ok(), table(l, u.uid, l.songs));
		}
		case "Music/controlMusics": {
			User u = user(p);
			// the Favourites screen removes songs from the user's own favourites list (type 3) this way
			Lst l = "0".equals(p.get("type")) && num(p.get("listid")) == u.red ? lists.get(u.red) : own(u, p.get("listid"));
			for (JSONObject m : each(jsonArray(p, "musicinfo"))) {
				Song s = song(m.optString("musicid"));
				l.songs.remove(s.id);
				if ("1".equals(p.get("type"))) {
					l.songs.add(s.id);
				}
			}
			return ok();
		}
		case "News/resortCostomSonglist": {
			User u = user(p);
			toFront(u.lists, need(p, "listids_str"), '_');
			return ok();
		}
		case "News/removeCostomSonglist": {
			User u = user(p);
			for (JSONObject c : each(p.containsKey("songlist_str") ? jsonArray(p, "songlist_str") : new JSONArray())) {
				Lst l = lists.get(c.optLong("listid"));
				if (l != null && l.uid == u.uid && l.type == 1) {
					drop(l);
				} else {
					u.lists.remove(c.optLong("listid"));
				}
			}
			return ok();
		}
		// ------------------------------------------------------------ catalogue
		case "Music/songsDetail": {
			Lst l = lst(p.get("listid"));
			JSONObject t = table(l, 0, page(l.songs, p, 20));
			return ok("listid", l.id, "listname", l.name, "listimage", t.get("listimage"), "musiccount", l.songs.size(),
					"taglists", t.get("taglists"), "musiclists", t.get("musiclists"));
		}
		case "Music/getMusicUrl":
			return merge(ok(), detail(song(p.get("musicid"))));
		case "Music/testMusic":
			return merge(ok(), detail(songs.get(cat.getJSONArray("rings").getLong(0))));
		case "Search/getSongInfos": {
			String name = need(p, "musicname");
			for (Song s : songs.values()) {
				if (s.src == 1 && s.name.equalsIgnoreCase(name)
						&& (s(p, "singername").isEmpty() || singerName(s).equalsIgnoreCase(s(p, "singername")))) {
					return ok("data", detail(s));
				}
			}
			throw new Fail(UNKNOWN, "no such song");
		}
		case "Square/albumDetail":
		case "Album/albumDetailInfo": {
			Lst l = lst(p.get("albumid"));
			JSONObject t = merge(ok(), table(l, 0, page(l.songs, p, 20)));
			if (ep.startsWith("Album/")) {
				t.put("date", seconds(l.date));
			}
			return t;
		}
		case "Square/listDetail": {
			Lst l = lst(p.get("listid"));
			return merge(ok(), table(l, 0, l.songs));
		}
		case "Singer/getSingerInfo": {
			JSONObject s = singers.get(num(p.get("singerid")));
			if (s == null) {
				throw new Fail(UNKNOWN, "unknown singer");
			}
			int albums = 0;
			for (Lst l : lists.values()) {
				albums += l.src == 1 && l.type == 2 && l.nickname.equals(s.getString("name")) ? 1 : 0;
			}
			return ok("data", o("singerid", s.getLong("id"), "singername", s.getString("name"), "singersrc", 1,
					"gender", s.getString("gender"), "description", s.getString("description"),
					"english_name", s.getString("english_name"), "logo", base + "/img/s" + s.getLong("id") + ".png",
					"category", s.getString("category"), "albums_count", albums, "recommends", 0, "play_count", 0,
					"company", s.getString("company")));
		}
		case "Singer/getHotSongsbyArtistId": {
			JSONArray out = new JSONArray();
			for (Song s : songs.values()) {
				if (s.singer == num(p.get("artistid"))) {
					out.put(music(s));
				}
			}
			return ok("songlist", out);
		}
		case "Singer/getAlbumsbyArtistId": {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Lst l : lists.values()) {
				if (l.src == 1 && l.type == 2 && !l.songs.isEmpty() && songs.get(l.songs.get(0)).singer == num(p.get("artistid"))) {
					out.add(table(l, 0, null).put("date", seconds(l.date)));
				}
			}
			// The singer's album screen counts pages from 0.
			return ok("lists", arr(page0(out, (int) num(p.get("page")), 10)));
		}
		case "Square/musics": {
			JSONArray buttons = new JSONArray(), focus = new JSONArray(), categories = new JSONArray();
			String[] names = {"Categories", "New", "Lists", "Ranks"};
			for (int i = 0; i < names.length; i++) {
				buttons.put(o("id", String.valueOf(i + 1), "name", names[i], "bturl", "", "btimage", base + "/img/b" + (i + 1) + ".png"));
			}
			for (Lst l : catalogueLists()) {
				if (l.focus) {
					focus.put(table(l, 0, l.songs));
				}
			}
			for (JSONObject t : tags.values()) {
				List<JSONObject> tagged = tagged(t.getLong("id"), 1, true);
				if (t.getInt("type") == 1 && !tagged.isEmpty()) {
					categories.put(o("categoryid", String.valueOf(t.getLong("group")), "categoryname", t.getString("name"),
							"tag_id", String.valueOf(t.getLong("id")), "tagname", t.getString("name"),
							"sort", String.valueOf(categories.length()), "lists", arr(tagged)));
				}
			}
			return ok("buttons", buttons, "focuslists", focus, "category_list", categories,
					"default_recommended", new JSONArray().put(categories.get(0)));
		}
		case "Square/audios": {
			JSONArray focus = new JSONArray(), tagList = new JSONArray(), categories = new JSONArray();
			for (JSONObject g : each(cat.getJSONArray("tagGroups"))) {
				if (g.getInt("type") != 2) {
					continue;
				}
				tagList.put(o("id", g.getLong("id"), "title", g.getString("name"), "image_url", base + "/img/g" + g.getLong("id") + ".png"));
				JSONArray items = new JSONArray();
				for (Lst l : lists.values()) {
					if (l.src == 5 && l.group == g.getLong("id")) {
						JSONObject item = squareItem(l, null);
						items.put(item);
						if (focus.length() < 3) {
							focus.put(item);
						}
					}
				}
				categories.put(o("category", o("categoryid", g.getLong("id"), "categoryname", g.getString("name"),
						"date", "2015-05-01", "imageurl", base + "/img/g" + g.getLong("id") + ".png", "stype", 0), "lists", items));
			}
			return ok("data", o("updated_at", "2015-05-01 00:00:00", "focus_list", focus,
					"tags", o("tagcount", tagList.length(), "tag_list", tagList), "category_list", categories));
		}
		case "Button/sceneClass": {
			JSONArray out = new JSONArray();
			for (JSONObject g : each(cat.getJSONArray("tagGroups"))) {
				if (g.getInt("type") == 1) {
					JSONArray ts = new JSONArray();
					for (JSONObject t : each(g.getJSONArray("tags"))) {
						ts.put(o("tag_id", t.getLong("id"), "tagname", t.getString("name")));
					}
					out.put(o("catid", String.valueOf(g.getLong("id")), "catname", g.getString("name"), "tags", ts));
				}
			}
			return ok("classinfo", out);
		}
		case "Button/dailySongs": {
			Map<String, JSONArray> byLanguage = new LinkedHashMap<String, JSONArray>();
			for (Lst l : catalogueLists()) {
				if (!l.language.isEmpty()) {
					byLanguage.computeIfAbsent(l.language, k -> new JSONArray()).put(table(l, 0, l.songs));
				}
			}
			JSONArray info = new JSONArray();
			for (Map.Entry<String, JSONArray> e : byLanguage.entrySet()) {
				info.put(o("language", e.getKey(), "lists", e.getValue()));
			}
			return ok("info", info);
		}
		case "Button/doyenSongs": {
			JSONArray out = new JSONArray();
			for (Lst l : lists.values()) {
				if (l.doyen || (l.user() && l.type == 1 && !l.songs.isEmpty())) {
					out.put(table(l, 0, null));
				}
			}
			return ok("lists", out);
		}
		case "Button/rankSongs": {
			JSONArray focus = new JSONArray(), ranks = new JSONArray();
			for (Lst l : catalogueLists()) {
				if (l.rank) {
					(focus.length() == 0 ? focus : ranks).put(table(l, 0, l.songs));
				}
			}
			return ok("focuslists", focus, "lists", ranks);
		}
		case "Square/moreSongs": {
			List<JSONObject> tagged = tagged(num(p.get("tag_id")), 1, true);
			return ok("listcount", tagged.size(), "lists", arr(page(tagged, p, 10)));
		}
		case "Square/moreRecommentAudios": {
			long group = num(p.get("categoryid"));
			boolean single = num(p.get("stype")) == 2;
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Lst l : lists.values()) {
				if (l.src == 5 && (l.group == group || l.tags.contains(group))) {
					if (single) {
						for (long id : l.songs) {
							items.add(squareItem(l, songs.get(id)));
						}
					} else {
						items.add(squareItem(l, null));
					}
				}
			}
			int from = (int) Math.max(0, num(p.get("last_data_id")));
			List<JSONObject> part = items.subList(Math.min(from, items.size()), Math.min(from + 10, items.size()));
			for (int i = 0; i < part.size(); i++) {
				part.get(i).put("last_data_id", from + i + 1);
			}
			return ok("musiccount", items.size(), "musiclists", arr(part));
		}
		case "Square/getListsByCategoryid": {
			long group = num(p.get("categoryid"));
			JSONArray all = new JSONArray(), byTag = new JSONArray();
			for (JSONObject t : tags.values()) {
				if (t.getLong("group") == group) {
					List<JSONObject> tagged = tagged(t.getLong("id"), 0, true);
					byTag.put(o("tag_id", t.getLong("id"), "tagname", t.getString("name"), "lists", arr(tagged)));
					for (JSONObject x : tagged) {
						all.put(x);
					}
				}
			}
			return ok("all_ists", all, "category_lists", byTag);
		}
		case "Square/getMoreListsByTagid":
			return ok("lists", arr(page(tagged(num(p.get("tag_id")), 0, true), p, 10)));
		case "Qtradio/lists": {
			JSONArray groups = new JSONArray();
			for (JSONObject g : each(cat.getJSONArray("tagGroups"))) {
				if (g.getInt("type") == 3) {
					groups.put(o("catid", g.getLong("id"), "catname", g.getString("name"), "type", 2));
				}
			}
			List<JSONObject> radios = new ArrayList<JSONObject>(), local = new ArrayList<JSONObject>();
			for (Lst l : lists.values()) {
				if (l.src == 2 && !l.user()) {
					radios.add(table(l, 0, null));
					if (!s(p, "prov").isEmpty() && s(p, "prov").contains(l.prov)) {
						local.add(radios.get(radios.size() - 1));
					}
				}
			}
			JSONObject first = groups.getJSONObject(0);
			return ok("taglists", groups, "channelid", first.getLong("catid"), "channelname", first.getString("catname"),
					"lists", arr(page(local.isEmpty() ? radios : local, p, 20)));
		}
		case "Qtradio/getTagsByTagId": {
			JSONArray out = new JSONArray();
			for (JSONObject t : tags.values()) {
				if (t.getLong("group") == num(p.get("catid"))) {
					out.put(o("tag_id", t.getLong("id"), "tagname", t.getString("name")));
				}
			}
			return ok("tags", out);
		}
		case "Qtradio/showProgram": {
			long id = num(p.get("id"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			Lst radio = lists.get(id);
			if (radio != null && radio.src == 2) {
				for (long pid : radio.songs) {
					out.add(merge(table(radio, 0, null), o("musiclists", music(songs.get(pid)))));
				}
			} else {
				out = tagged(id, 0, false);
			}
			return ok("channels", arr(page(out, p, 20)));
		}
		case "Search/hotWords":
			return ok("hostlist", join(cat.getJSONArray("hotwords")));
		case "Search/getSuggest": {
			String q = s(p, "query").toLowerCase(Locale.US);
			Set<String> words = new LinkedHashSet<String>();
			for (Song s : songs.values()) {
				words.add(s.name);
			}
			for (JSONObject s : singers.values()) {
				words.add(s.getString("name"));
			}
			for (Lst l : lists.values()) {
				words.add(l.name);
			}
			JSONArray out = new JSONArray();
			for (String w : words) {
				if (!q.isEmpty() && w.toLowerCase(Locale.US).contains(q) && out.length() < 10) {
					out.put(w);
				}
			}
			return ok("suggests", join(out));
		}
		case "Search/searchSongs":
		case "Search/searchSounds": {
			int src = ep.endsWith("Songs") ? 1 : 5;
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Song s : songs.values()) {
				Lst l = lists.get(s.album);
				if (s.src == src && matches(p, s.name, singerName(s), l.name)) {
					out.add(merge(music(s), o("order", l.songs.indexOf(s.id) + 1, "listsrc", l.src, "listtype", l.type,
							"nickname", l.nickname)));
				}
			}
			return ok("data", arr(slice(out, p)));
		}
		case "Search/searchSonglists":
		case "Search/searchAlbums":
		case "Search/searchChannels": {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Lst l : lists.values()) {
				boolean kind = ep.endsWith("Songlists") ? l.type == 5 || (l.user() && l.type == 1)
						: ep.endsWith("Albums") ? l.type == 2 : l.src == 2 && !l.user();
				if (kind && matches(p, l.name, l.nickname, l.desc, tagNames(l))) {
					JSONObject t = table(l, 0, ep.endsWith("Songlists") ? l.songs : null);
					if (ep.endsWith("Albums")) {
						JSONArray sounds = new JSONArray();
						for (long id : l.songs) {
							sounds.put(music(songs.get(id)));
						}
						t = merge(t, o("albumid", String.valueOf(l.id), "album", l.name, "albumimage", t.get("listimage"),
								"soundlists", sounds));
					}
					out.add(t);
				}
			}
			return ok("data", arr(slice(out, p)));
		}
		case "Tag/defaultTagLists": {
			JSONArray out = new JSONArray();
			for (JSONObject g : each(cat.getJSONArray("tagGroups"))) {
				JSONArray ts = new JSONArray();
				for (JSONObject t : each(g.getJSONArray("tags"))) {
					ts.put(tagJson(t.getLong("id")));
				}
				out.put(o("ktag_id", g.getLong("id"), "ktag_name", g.getString("name"), "ktag_list", ts));
			}
			return ok("categoryList", out);
		}
		case "Alarm/showSongsAndRings": {
			JSONArray out = new JSONArray();
			for (int i = 0; i < cat.getJSONArray("rings").length(); i++) {
				Song s = songs.get(cat.getJSONArray("rings").getLong(i));
				out.put(o("musicid", s.id, "musicname", s.name, "musicsrc", s.src, "musicurl", base + "/media/" + s.id + ".wav"));
			}
			return ok("ringlists", out);
		}
		case "Activity/getActivitybyType": {
			for (JSONObject a : each(cat.getJSONArray("activities"))) {
				if (a.getInt("type") == num(p.get("type"))) {
					return ok("data", o("actname", a.getString("actname"), "acttitle", a.getString("acttitle"),
							"acturl", url(a.getString("acturl")), "actimage", url(a.getString("actimage")),
							"starttime", a.getString("starttime"), "endtime", a.getString("endtime")));
				}
			}
			throw new Fail(UNKNOWN, "no activity of this type");
		}
		case "Apply/shopurl":
			return ok("url", url(cat.getString("shopurl")));
		case "UpdateVersion/getVersion": {
			if (num(p.get("version_id")) >= appVersion) {
				return ok("is_upload", 0);
			}
			return ok("is_upload", 1, "upgradeInfo", o("version_id", appVersion, "version_code", appVersionName,
					"apk_url", base + "/download/app-" + appVersion + ".apk",
					"upgrade_desc", cat.getJSONObject("app").getString("upgrade_desc"), "type", cat.getJSONObject("app").getInt("type")));
		}
		case "Device/updateOta": {
			// answered as EncodeAndDecode's getOTAAddress reads it: the newest firmware of the model
			if (!firmware.startsWith(need(p, "model") + "_")) {
				throw new Fail(UNKNOWN, "no firmware for this model");
			}
			return o("retcode", "0", "destversion", firmware, "hwversion", s(p, "hwver"), "downloadurl",
					base + "/firmware/" + firmware + ".bin", "filesize", String.valueOf(Media.FIRMWARE_SIZE),
					"releasenotes", "Invented notes for " + firmware + ".");
		}
		case "Feedback/message":
			need(p, "content");
			return ok();
		case "Shares/shareResource": {
			user(p);
			long id = num(need(p, "sourceid"));
			shares.merge(id, 1, Integer::sum);
			return ok();
		}
		// ------------------------------------------------------------ speakers
		case "Device/bind": {
			User u = user(p);
			Dev d = dev(p, "macaddr");
			if (d.uid != 0 && d.uid != u.uid) {
				throw new Fail(TAKEN, "device is bound to another user");
			}
			d.uid = u.uid;
			d.name = or(p.get("devicename"), d.name);
			return merge(ok(), devJson(d));
		}
		case "Device/debind": {
			User u = user(p);
			Dev d = dev(p, "macaddr");
			if (d.uid != u.uid) {
				throw new Fail(DENIED, "device is not bound to this user");
			}
			d.uid = 0;
			return ok();
		}
		case "Device/deviceInfoByMacaddr":
			return merge(ok(), devJson(dev(p, "macaddr")));
		case "Device/macBindMessage": {
			JSONArray out = new JSONArray();
			for (Dev d : devs(p)) {
				User owner = users.get(d.uid);
				out.put(o("macaddr", d.mac, "nickname", owner == null ? "" : owner.nickname, "uid", d.uid));
			}
			return ok("maclists", out);
		}
		case "Device/synchronizDevicename":
			dev(p, "macaddr").name = need(p, "devicename");
			return ok();
		case "Device/changeDeviceLocation":
		case "Device/initDevice": {
			Dev d = dev(p, "macaddr");
			for (String k : new String[] {"lat", "lng", "province", "city", "district"}) {
				if (p.containsKey(k)) {
					d.place.put(k, s(p, k));
				}
			}
			return ok();
		}
		case "Device/DeviceRestart": {
			Dev d = dev(p, "macaddr");
			d.router = or(p.get("router_macaddr"), d.router).toLowerCase(Locale.US);
			d.ssid = or(p.get("ssid"), d.ssid);
			return ok();
		}
		case "Device/editAutocloses": {
			JSONObject content = new JSONObject(need(p, "content"));
			for (String k : new String[] {"open", "close"}) {
				JSONObject c = content.optJSONObject(k);
				if (c != null) {
					Dev d = dev(c.optString("macaddr"));
					if (k.equals("open")) {
						d.open = c;
					} else {
						d.close = c;
					}
				}
			}
			return ok();
		}
		case "Device/getAutocloses": {
			Dev d = dev(p, "macaddr");
			JSONArray out = new JSONArray();
			for (JSONObject c : new JSONObject[] {d.open, d.close}) {
				if (c != null) {
					out.put(c);
				}
			}
			return ok("data", out);
		}
		case "Device/getDeviceTags": {
			JSONArray out = new JSONArray();
			for (JSONObject k : each(cat.getJSONArray("keys"))) {
				JSONArray ts = new JSONArray();
				for (int i = 0; i < k.getJSONArray("tags").length(); i++) {
					long id = k.getJSONArray("tags").getLong(i);
					ts.put(o("tag_id", id, "tag_name", tags.get(id).getString("name")));
				}
				out.put(o("key_tag_id", k.getLong("id"), "key_tag_name", k.getString("name"), "letters", k.getString("letters"),
						"taglists", ts));
			}
			return ok("devicetags", out);
		}
		case "Device/keyindexPlaylist":
		case "Device/keyindexPlaylists": {
			Key k = key(dev(p, "macaddr"), p);
			JSONArray items = ep.endsWith("s") ? jsonArray(p, "songlist_str") : new JSONArray().put(o("listid", num(p.get("listid"))));
			for (JSONObject c : each(items)) {
				Lst l = lst(c.optString("listid"));
				k.lists.remove(l.id);
				if ("1".equals(p.get("type"))) {
					k.lists.add(l.id);
				}
			}
			return merge(ok(), keyJson(k));
		}
		case "Device/emptyKeyindex":
			key(dev(p, "macaddr"), p).lists.clear();
			return ok();
		case "Device/ResortKeyindexPlaylists": {
			Key k = key(dev(p, p.containsKey("macaddress") ? "macaddress" : "macaddr"), p);
			toFront(k.lists, need(p, "songlistids"), ':');
			return ok();
		}
		case "SongList/getRecommendListByCid": {
			Key k = key(dev(p, "macaddr"), p);
			JSONArray out = new JSONArray();
			for (Lst l : lists.values()) {
				if (!l.user() && !k.lists.contains(l.id) && !Collections.disjoint(l.tags, k.tags)) {
					out.put(table(l, 0, null));
				}
			}
			return ok("lists", out);
		}
		case "User/addCategory":
			key(dev(p, "macaddr"), p).tagName = need(p, "cname");
			return ok();
		case "Tag/tagLists": {
			Key k = key(dev(p, "macaddr"), p);
			JSONArray ts = new JSONArray();
			for (long id : k.tags) {
				ts.put(tagJson(id));
			}
			return ok("ktag_id", k.tagId, "ktag_name", k.tagName, "ktag_list", ts);
		}
		case "Tag/controlTags": {
			Key k = key(dev(p, "macaddr"), p);
			k.tags.clear();
			for (JSONObject t : each(jsonArray(p, "cids"))) {
				if (tags.containsKey(t.optLong("cid"))) {
					k.tags.add(t.optLong("cid"));
				}
			}
			return k.tags.isEmpty() ? ok() : merge(ok(), tagJson(k.tags.get(0)));
		}
		case "News/deviceList": {
			String router = need(p, "router_macaddr").toLowerCase(Locale.US);
			JSONArray out = new JSONArray();
			int n = 0;
			for (Dev d : devices.values()) {
				n++;
				if (router.equals(d.router)) {
					out.put(o("id", n, "fw_ip", "", "macaddr", d.mac, "ssid", d.ssid));
				}
			}
			return ok("data", out);
		}
		case "News/deviceChange": {
			if (!s(p, "macaddr").isEmpty()) {
				dev(p, "macaddr").router = s(p, "router_macaddr").toLowerCase(Locale.US);
			}
			return ok();
		}
		case "Apply/active":
			return ok();
		// ------------------------------------------------------------ alarms, reminders, messages
		case "News/addAlarm":
		case "News/editAlarm": {
			Dev d = dev(p, "macaddr");
			long id = ep.endsWith("addAlarm") ? nextId++ : num(p.get("alarmid"));
			JSONObject old = d.alarms.get(id);
			if (old == null && ep.endsWith("editAlarm")) {
				throw new Fail(UNKNOWN, "unknown alarm");
			}
			JSONObject a = new JSONObject();
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (!e.getKey().equals("voicepath")) {
					a.put(e.getKey(), e.getValue());
				}
			}
			a.put("alarmid", id);
			a.put("macaddr", d.mac);
			a.put("enable", old == null ? 1 : old.optInt("enable", 1));
			String voice = s(p, "voicepath");
			a.put("voiceurl", f.containsKey("voice") ? store(f, "voice", "alarm-" + id, ".amr")
					: voice.startsWith("http") ? voice : old == null ? "" : old.optString("voiceurl"));
			d.alarms.put(id, a);
			return merge(ok(), a);
		}
		case "News/Alarms": {
			Dev d = dev(p, "macaddr");
			return ok("alarmInfo", arr(d.alarms.values()), "macaddr", d.mac);
		}
		case "News/openAlarm":
			alarm(dev(p, "macaddr"), p.get("alarmid")).put("enable", (int) num(p.get("enable")));
			return ok();
		case "News/delAlarm": {
			Dev d = dev(p, "macaddr");
			d.alarms.remove(alarm(d, p.get("alarmid")).getLong("alarmid"));
			return ok();
		}
		case "News/delAlarms": {
			Dev d = dev(p, "macaddr");
			for (String id : need(p, "alarmids").split(",")) {
				d.alarms.remove(num(id));
			}
			return ok();
		}
		case "News/album_status": {
			int recipes = 0, alarms = 0;
			for (Dev d : devs(p)) {
				for (JSONObject r : each(cat.getJSONArray("recipes"))) {
					recipes += recipe(d, r.getLong("remindId")).optInt("enable") == 1 ? 1 : 0;
				}
				for (JSONObject a : d.alarms.values()) {
					alarms += a.optInt("enable") == 1 ? 1 : 0;
				}
			}
			return ok("data", o("recipe", o("count", recipes), "album", o("count", alarms)));
		}
		case "Recipe/recipeLists": {
			Dev d = dev(p, "macaddr");
			JSONArray out = new JSONArray();
			for (JSONObject r : each(cat.getJSONArray("recipes"))) {
				JSONObject x = recipe(d, r.getLong("remindId"));
				out.put(o("remindId", x.getLong("remindId"), "remindCat", x.getInt("remindCat"), "remindName", x.getString("remindName"),
						"remindSource", x.getInt("remindSource"), "begintime", x.getString("begintime"), "endtime",
						x.getString("endtime"), "enable", x.optInt("enable"), "logo", base + "/img/r" + x.getLong("remindId") + ".png",
						"desc", x.getString("desc")));
			}
			return ok("lists", out);
		}
		case "Recipe/recipeDetail":
			return merge(ok(), recipe(dev(p, "macaddr"), num(p.get("remindId"))));
		case "Recipe/openRecipe":
		case "Recipe/setRecipeParams":
		case "Recipe/setRecipeParams_up": {
			JSONObject x = recipe(dev(p, "macaddr"), num(p.get("remindId")));
			for (String k : new String[] {"enable", "begintime", "endtime", "playnum", "volume", "rate", "month", "day",
					"period", "listid", "listsrc", "listname", "musicid", "listtype"}) {
				if (p.containsKey(k)) {
					x.put(k, p.get(k));
				}
			}
			return ok();
		}
		case "Alarm/uploadVoice": {
			User u = user(p);
			long vid = nextId++;
			String url = store(f, "voice", "voice-" + u.uid + "-" + vid, ".amr");
			return ok("voiceInfo", o("vid", vid, "voicename", "voice-" + vid, "voiceurl", url));
		}
		case "News/addNews": {
			Dev d = dev(p, "macaddr");
			User u = user(p);
			long id = nextId++;
			JSONObject m = o("id", id, "full_url", store(f, "voice", "message-" + id, ".amr"), "macaddr", d.mac,
					"duration", (int) num(p.get("duration")), "trigger_action", (int) num(p.get("trigger_action")),
					"type", (int) num(p.get("type")), "is_device", 0,
					"date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()),
					"info", o("avatar", avatar(u), "uid", u.uid, "nickname", u.nickname));
			d.messages.add(0, m);
			return ok("data", m);
		}
		case "News/newsLists":
			return ok("data", arr(page(dev(p, "macaddr").messages, p, 20)));
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- state helpers

	private User newUser(String name, String password, String nickname, String avatar) {
		User u = new User();
		u.uid = nextId++;
		u.username = name;
		u.password = password;
		u.nickname = or(nickname, name.contains("@") ? name.substring(0, name.indexOf('@')) : name);
		u.avatar = or(avatar, "");
		u.email = name.contains("@") ? name : "";
		users.put(u.uid, u);
		u.red = newList(u, "My Favourites", 1, 3).id;
		u.redSound = newList(u, "My Sounds", 5, 7).id;
		return u;
	}

	private Lst newList(User u, String name, int src, int type) {
		Lst l = new Lst();
		l.id = nextId++;
		l.uid = u.uid;
		l.src = src;
		l.type = type;
		l.name = name;
		l.nickname = u.nickname;
		l.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		lists.put(l.id, l);
		u.lists.add(type == 1 ? 0 : u.lists.size(), l.id);
		return l;
	}

	private void drop(Lst l) {
		lists.remove(l.id);
		for (User x : users.values()) {
			x.lists.remove(l.id);
		}
		for (Dev d : devices.values()) {
			for (Key k : keys(d)) {
				k.lists.remove(l.id);
			}
		}
	}

	/** Moves the ids named in "x<sep>id,x<sep>id,..." to the front, in that order; ids not in the list are left out. */
	private static void toFront(List<Long> ids, String pairs, char sep) {
		List<Long> order = new ArrayList<Long>();
		for (String pair : pairs.split(",")) {
			long id = num(pair.substring(pair.indexOf(sep) + 1));
			if (ids.remove(id)) {
				order.add(id);
			}
		}
		ids.addAll(0, order);
	}

	private void redheart(User u, Song s, boolean add) {
		List<Long> red = lists.get(s.src == 5 ? u.redSound : u.red).songs;
		red.remove(s.id);
		if (add) {
			red.add(0, s.id);
		}
	}

	private User byName(String name) {
		for (User u : users.values()) {
			if (u.username.equalsIgnoreCase(name)) {
				return u;
			}
		}
		return null;
	}

	private User user(Map<String, String> p) {
		User u = users.get(num(need(p, "uid")));
		if (u == null) {
			throw new Fail(UNKNOWN, "unknown user");
		}
		return u;
	}

	private Lst lst(String id) {
		Lst l = lists.get(num(id));
		if (l == null) {
			throw new Fail(UNKNOWN, "unknown list");
		}
		return l;
	}

	private Lst own(User u, String id) {
		Lst l = lst(id);
		if (l.uid != u.uid || l.type != 1) {
			throw new Fail(DENIED, "not this user's list");
		}
		return l;
	}

	private Song song(String id) {
		Song s = songs.get(num(id));
		if (s == null) {
			throw new Fail(UNKNOWN, "unknown music");
		}
		return s;
	}

	private Dev dev(Map<String, String> p, String key) {
		return dev(need(p, key));
	}

	/** Speakers are known from the first call that names their MAC address. */
	private Dev dev(String mac) {
		mac = mac.toLowerCase(Locale.US);
		Dev d = devices.get(mac);
		if (d == null) {
			devices.put(mac, d = new Dev());
			d.mac = mac;
		}
		return d;
	}

	/** The speakers named in "macaddrs", a list of MAC addresses (JSON array or comma separated). */
	private List<Dev> devs(Map<String, String> p) {
		List<Dev> out = new ArrayList<Dev>();
		for (String mac : s(p, "macaddrs").replaceAll("[\\[\\]\"]", "").split("[,;]")) {
			if (!mac.trim().isEmpty()) {
				out.add(dev(mac.trim()));
			}
		}
		return out;
	}

	private Key[] keys(Dev d) {
		if (d.keys == null) {
			List<JSONObject> defs = each(cat.optJSONArray("keys"));
			d.keys = new Key[defs.size()];
			for (int i = 0; i < d.keys.length; i++) {
				Key k = d.keys[i] = new Key();
				k.index = i + 1;
				k.tagId = defs.get(i).optLong("id");
				k.tagName = defs.get(i).optString("name");
				k.letters = defs.get(i).optString("letters");
				for (int j = 0; j < defs.get(i).optJSONArray("tags").length(); j++) {
					k.tags.add(defs.get(i).optJSONArray("tags").optLong(j));
				}
			}
		}
		return d.keys;
	}

	private Key key(Dev d, Map<String, String> p) {
		int index = (int) num(need(p, "keyindex"));
		if (index < 1 || index > keys(d).length) {
			throw new Fail(BAD_PARAM, "bad keyindex");
		}
		return keys(d)[index - 1];
	}

	private JSONObject alarm(Dev d, String id) {
		JSONObject a = d.alarms.get(num(id));
		if (a == null) {
			throw new Fail(UNKNOWN, "unknown alarm");
		}
		return a;
	}

	/** The reminder as this speaker has it: the catalogue entry plus the speaker's own settings. */
	private JSONObject recipe(Dev d, long id) throws JSONException {
		JSONObject x = d.recipes.get(id);
		if (x == null) {
			for (JSONObject r : each(cat.getJSONArray("recipes"))) {
				if (r.getLong("remindId") == id) {
					x = new JSONObject(r.toString());
					x.put("macaddr", d.mac);
					x.put("logo", base + "/img/r" + id + ".png");
					d.recipes.put(id, x);
				}
			}
			if (x == null) {
				throw new Fail(UNKNOWN, "unknown reminder");
			}
		}
		return x;
	}

	private String store(Map<String, byte[]> f, String part, String name, String ext) {
		byte[] data = f.get(part);
		if (data == null || data.length == 0) {
			throw new Fail(BAD_PARAM, "missing file " + part);
		}
		String file = name + "-" + nextId++ + ext;
		files.put(file, data);
		return base + "/files/" + file;
	}

	// ---------------------------------------------------------------- JSON shapes

	private JSONObject login(User u) throws JSONException {
		return ok("userinfo", userJson(u), "deviceinfo", o("devicelist", devicesOf(u)), "listinfo", o("lists", userLists(u)));
	}

	private JSONObject userJson(User u) throws JSONException {
		return merge(o("uid", u.uid, "nickname", u.nickname, "avatar", avatar(u), "desc", u.desc, "email", u.email,
				"emailstatus", u.email.isEmpty() ? 0 : 1, "phone", u.phone, "phonestatus", u.phone.isEmpty() ? 0 : 1,
				"bgimage", u.bgimage, "birthday", u.birthday, "gender", u.gender, "reglocation", u.reglocation), counts(u));
	}

	private JSONObject counts(User u) throws JSONException {
		int followers = 0, loves = 0, albums = 0;
		for (User x : users.values()) {
			followers += x.follows.contains(u.uid) ? 1 : 0;
		}
		for (long id : u.lists) {
			Lst l = lists.get(id);
			loves += l.uid != u.uid ? 1 : 0;
			albums += l.uid != u.uid && l.src == 5 ? 1 : 0;
		}
		return o("commentcount", 0, "hearcount", 0, "sharecount", 0, "lovecount", loves, "friendscount", u.follows.size(),
				"followerscount", followers, "subscribecount", albums);
	}

	private String avatar(User u) {
		return u.avatar.isEmpty() ? base + "/img/u" + u.uid + ".png" : u.avatar;
	}

	private JSONArray devicesOf(User u) throws JSONException {
		JSONArray out = new JSONArray();
		for (Dev d : devices.values()) {
			if (d.uid == u.uid) {
				out.put(devJson(d));
			}
		}
		return out;
	}

	private JSONArray userLists(User u) throws JSONException {
		JSONArray out = new JSONArray();
		for (long id : u.lists) {
			out.put(table(lists.get(id), u.uid, lists.get(id).songs));
		}
		return out;
	}

	private JSONObject devJson(Dev d) throws JSONException {
		JSONArray keys = new JSONArray();
		for (Key k : keys(d)) {
			keys.put(keyJson(k));
		}
		return o("macaddr", d.mac, "devicename", d.name, "playlistkey", String.valueOf(keys.length()), "model", "",
				"uid", d.uid, "keylists", keys);
	}

	private JSONObject keyJson(Key k) throws JSONException {
		JSONArray maps = new JSONArray();
		for (long id : k.lists) {
			if (lists.containsKey(id)) {
				maps.put(table(lists.get(id), 0, lists.get(id).songs));
			}
		}
		return o("keyindex", k.index, "key_tag_id", k.tagId, "key_tag_name", k.tagName, "letters", k.letters, "listmaps", maps);
	}

	private JSONObject tagJson(long id) throws JSONException {
		JSONObject t = tags.get(id);
		return o("cid", id, "cname", t.getString("name"), "type", t.getInt("type"));
	}

	private String singerName(Song s) {
		JSONObject singer = singers.get(s.singer);
		return singer != null ? singer.optString("name") : lists.get(s.album).nickname;
	}

	/** A song as MusicParser reads it. */
	private JSONObject music(Song s) throws JSONException {
		Lst album = lists.get(s.album);
		String image = base + "/img/l" + s.album + ".png";
		return o("musicid", s.id, "musicname", s.name, "musicsrc", s.src, "albumid", s.album, "album", album.name,
				"singer", singerName(s), "singerid", s.singer, "musicurl", base + "/media/" + s.id + ".wav",
				"duration", String.format(Locale.US, "%d:%02d:%02d", s.dur / 3600, s.dur / 60 % 60, s.dur % 60),
				"albumimage", image, "logo", image, "lyric", s.lrc == null ? "" : base + "/lyric/" + s.id + ".lrc",
				"hearcount", 0, "lovecount", 0, "commentcount", 0, "sharecount", shares.getOrDefault(s.id, 0));
	}

	private JSONObject detail(Song s) throws JSONException {
		return merge(music(s), o("lyric_text", s.lrc == null ? "" : s.lrc));
	}

	/**
	 * A list in the common shape of ChannelParser, SongTableParser and their kin. songIds (may be
	 * null) fill the "musiclists" array; without them a radio carries its current programme there
	 * as one object, as BroadcastChannelParser and SquareQtradioSongTableParser read it.
	 */
	private JSONObject table(Lst l, long viewer, List<Long> songIds) throws JSONException {
		String image = l.image != null ? l.image : base + "/img/l" + l.id + ".png";
		User owner = users.get(l.uid);
		int lovers = 0;
		for (User x : users.values()) {
			lovers += x.uid != l.uid && x.lists.contains(l.id) ? 1 : 0;
		}
		JSONArray tagList = new JSONArray();
		for (long t : l.tags) {
			tagList.put(o("tag_id", t, "tag_name", tags.get(t).getString("name")));
		}
		JSONObject t = o("listid", l.id, "songlistid", l.id, "listsrc", l.src,
				"listtype", viewer != 0 && l.uid != viewer ? 4 : l.type, "listname", l.name, "listimage", image,
				"midimage", image, "focusimage", image, "desc", l.desc, "musiccount", l.songs.size(),
				"musiccout", l.songs.size(), "date", l.date, "tag_id", l.tags.isEmpty() ? 0 : l.tags.get(0),
				"uid", l.uid, "nickname", owner != null ? owner.nickname : l.nickname, "avatar", owner != null ? avatar(owner) : "",
				"hearcount", 0, "lovecount", lovers, "sharecount", shares.getOrDefault(l.id, 0), "commentcount", 0, "taglists", tagList);
		if (songIds == null && l.src == 2 && !l.songs.isEmpty()) {
			t.put("musiclists", music(songs.get(l.songs.get(0))));
		} else if (songIds != null) {
			JSONArray ms = new JSONArray();
			for (long id : songIds) {
				if (songs.containsKey(id)) {
					ms.put(merge(music(songs.get(id)), o("order", l.songs.indexOf(id) + 1)));
				}
			}
			t.put("musiclists", ms);
		}
		return t;
	}

	/** An audio album as a list (stype 1, its id under "musicid") or one of its sounds (stype 2), as SquareAudioSongTableParser reads it. */
	private JSONObject squareItem(Lst l, Song s) throws JSONException {
		JSONObject t = table(l, 0, null);
		return merge(t, o("albumid", l.id, "musicid", s == null ? l.id : s.id, "stype", s == null ? 1 : 2,
				"musicname", s == null ? l.name : s.name, "musicsrc", s == null ? 0 : s.src, "imageurl", t.get("listimage"),
				"update", l.date, "sort", 0));
	}

	/** Catalogue lists carrying the tag (kind 1: song lists only, 0: any), as tables. */
	private List<JSONObject> tagged(long tag, int kind, boolean withSongs) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Lst l : lists.values()) {
			if (!l.user() && l.tags.contains(tag) && (kind == 0 || l.type == 5)) {
				out.add(table(l, 0, withSongs ? l.songs : null));
			}
		}
		return out;
	}

	private List<Lst> catalogueLists() {
		List<Lst> out = new ArrayList<Lst>();
		for (Lst l : lists.values()) {
			if (!l.user() && l.type == 5) {
				out.add(l);
			}
		}
		return out;
	}

	private String tagNames(Lst l) throws JSONException {
		StringBuilder sb = new StringBuilder();
		for (long t : l.tags) {
			sb.append(tags.get(t).getString("name")).append(' ');
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- small helpers

	private static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	private static JSONObject ok(Object... kv) throws JSONException {
		return merge(o("retcode", 0, "retmsg", "ok"), o(kv));
	}

	private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
		for (Iterator<String> it = from.keys(); it.hasNext();) {
			String k = it.next();
			into.put(k, from.get(k));
		}
		return into;
	}

	private static List<JSONObject> each(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optJSONObject(i) != null) {
				out.add(a.optJSONObject(i));
			}
		}
		return out;
	}

	private static JSONArray arr(Collection<JSONObject> items) {
		JSONArray a = new JSONArray();
		for (JSONObject o : items) {
			a.put(o);
		}
		return a;
	}

	private static JSONArray jsonArray(Map<String, String> p, String key) {
		try {
			return new JSONArray(need(p, key));
		} catch (JSONException e) {
			throw new Fail(BAD_PARAM, "bad parameter " + key);
		}
	}

	/** "page" counted from 1 (0 or missing: everything), as most screens ask. */
	private static <T> List<T> page(List<T> all, Map<String, String> p, int size) {
		int page = (int) num(p.get("page"));
		return page <= 0 ? all : page0(all, page - 1, size);
	}

	private static <T> List<T> page0(List<T> all, int page, int size) {
		return all.subList(Math.min(Math.max(0, page) * size, all.size()), Math.min(Math.max(0, page + 1) * size, all.size()));
	}

	/** Cursor paging: "last_data_id" is the offset, "count" the size. */
	private static <T> List<T> slice(List<T> all, Map<String, String> p) {
		int from = (int) Math.max(0, num(p.get("last_data_id")));
		int count = num(p.get("count")) > 0 ? (int) num(p.get("count")) : 20;
		return all.subList(Math.min(from, all.size()), Math.min(from + count, all.size()));
	}

	private static boolean matches(Map<String, String> p, String... fields) {
		String key = need(p, "key").toLowerCase(Locale.US);
		for (String f : fields) {
			if (f != null && f.toLowerCase(Locale.US).contains(key)) {
				return true;
			}
		}
		return false;
	}

	private static String join(JSONArray a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			sb.append(i == 0 ? "" : ",").append(a.optString(i));
		}
		return sb.toString();
	}

	private String url(String s) {
		return s.startsWith("/") ? base + s : s;
	}

	/** The album screens (AlbumFragment, SingerAlbumsFragment) read an album's date as Unix seconds. */
	private static String seconds(String date) throws java.text.ParseException {
		return String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime() / 1000);
	}

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String need(Map<String, String> p, String key) {
		String v = s(p, key).trim();
		if (v.isEmpty() || v.equals("null")) {
			throw new Fail(BAD_PARAM, "missing parameter " + key);
		}
		return v;
	}

	private static String or(String v, String fallback) {
		return v == null || v.trim().isEmpty() || v.equals("null") ? fallback : v;
	}

	private static long num(String v) {
		try {
			return v == null ? 0 : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
