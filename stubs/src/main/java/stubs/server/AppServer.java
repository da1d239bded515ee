/*
 * Stands in for the app's server, which cannot be had. A small HTTP server on a loopback port that
 * answers from a catalogue file (stubs/catalogue.json) and from the request, with its state (devices,
 * visitors, played records, favourites, short links) in memory. Written from the app's callers
 * (req/GameReq, UserReq, FavoriteReq, ui/update/UpgradeTask, ui/SearchActivity, util/CatchPic).
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AppServer {
	private static AppServer forApp;

	private final JSONObject data;
	private final Map<Long, JSONObject> items = new LinkedHashMap<Long, JSONObject>();
	private String base;
	/** Version name offered by the version check; an app whose appVersion is lower is offered it. */
	public volatile String latestVersion;
	/** Largest page the numbered requests return (tests lower it to page a small catalogue). */
	public volatile int pageSize = Integer.MAX_VALUE;
	/** The fields of every numbered /app request received, oldest first (tests read it). */
	public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** While set, numbered /app requests wait for it to count down (tests look at a screen before the reply). */
	public volatile CountDownLatch hold;
	/** While nonzero, /app requests (numbered ones and short links) answer with this HTTP status and no body. */
	public volatile int failWith;

	private final Map<String, String> devices = new HashMap<String, String>();
	private final Map<String, List<Long>> played = new HashMap<String, List<Long>>();
	private final Map<String, JSONArray> favorites = new HashMap<String, JSONArray>();
	private final Map<String, String> shortLinks = new LinkedHashMap<String, String>();
	private long nextDevice = 1, nextVisitor = 10001, nextFavorite = 1;

	public AppServer() {
		try {
			data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read stubs/catalogue.json", e);
		}
		for (Object o : data.getJSONArray("items")) {
			JSONObject it = (JSONObject) o;
			items.put(it.getLong("id"), it);
		}
		latestVersion = data.getJSONObject("version").getString("name");
	}

	public void start(int port) {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "AppServer");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String baseUrl() {
		return base;
	}

	/** Starts one server for the app on a free loopback port and points config.ServerHost at it (call before ServerHost loads). */
	public static synchronized AppServer startForApp() {
		if (forApp == null) {
			forApp = new AppServer();
			forApp.start(0);
		}
		System.setProperty("dianyixia.server", forApp.baseUrl());
		System.setProperty("dianyixia.search_url", forApp.baseUrl() + "/su?wd=%s&json=1&p=2");
		return forApp;
	}

	public static void main(String[] args) {
		AppServer s = new AppServer();
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			if (failWith != 0 && path.startsWith("/app")) {
				send(ex, failWith, "text/plain", new byte[0]);
			} else if (path.equals("/app")) {
				CountDownLatch h = hold;
				if (h != null) {
					h.await();
				}
				send(ex, 200, "application/json; charset=utf-8", api(p).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/app/share/urlcode")) {
				send(ex, 200, "application/json; charset=utf-8", shortLink(p.get("url")).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/s/")) {
				String url;
				synchronized (this) {
					url = shortLinks.get(path.substring(3));
				}
				if (url == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					ex.getResponseHeaders().set("Location", url);
					send(ex, 302, "text/plain", new byte[0]);
				}
			} else if (path.equals("/dianyixia_android.jsp")) {
				send(ex, 200, "text/xml; charset=utf-8", versionXml(p.get("appVersion")).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/dl/" + data.getJSONObject("version").getString("apk"))) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (path.startsWith("/img/") || path.equals("/favicon.ico")) {
				send(ex, 200, "image/png", png(path));
			} else if (path.equals("/su")) {
				send(ex, 200, "text/javascript; charset=gbk", suggest(p.get("wd")).getBytes(Charset.forName("GBK")));
			} else {
				String html = page(path, p);
				if (html == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	/** Fields from the query string and, for a POST, from the form-encoded body (UTF-8). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod())) {
			InputStream in = ex.getRequestBody();
			decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void decode(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static long num(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	// ---- POST /app ----

	private synchronized String api(Map<String, String> p) {
		received.add(p);
		String user = String.valueOf(p.get("talsanorID"));
		int count = (int) Math.max(1, Math.min(pageSize, num(p.get("count"), 20)));
		long prev = num(p.get("prevID"), 0);
		JSONObject r = new JSONObject(true);
		r.put("code", 200);
		String type = p.get("requestType");
		switch (type == null ? "" : type) {
		case "1004": {
			String imei = p.get("uniquecode");
			boolean known = imei != null && !imei.isEmpty() && !"null".equals(imei);
			String id = known ? devices.get(imei) : null;
			if (id == null) {
				id = String.format("D%08d", nextDevice++);
				if (known) {
					devices.put(imei, id);
				}
			}
			r.put("device", obj("uniqueID", id));
			break;
		}
		case "1021": {
			long id = nextVisitor++;
			r.put("user", obj("talsanorID", id, "sessionID", UUID.randomUUID().toString().replace("-", "")));
			break;
		}
		case "1116":
			// The uploaded list is checked, not kept: no request reads it back.
			try {
				JSON.parseObject(p.get("content")).getJSONArray("userApp").size();
			} catch (Exception e) { // not JSON, or no userApp list
				r.put("code", 212);
			}
			break;
		case "1121": {
			long after = num(p.get("pushTime"), 0);
			r.put("pushTime", after);
			List<JSONObject> push = list(data.getJSONArray("push"));
			push.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
			for (JSONObject o : push) {
				if (o.getLongValue("time") > after) {
					r.put("pushTime", o.getLongValue("time"));
					r.put("app", tile(items.get(o.getLong("item")), user));
					break;
				}
			}
			break;
		}
		case "1105": {
			int t = (int) num(p.get("type"), -1);
			JSONObject sq = new JSONObject(true);
			List<JSONObject> all;
			String key;
			if (t == 0) {
				key = "recommend";
				all = new ArrayList<JSONObject>();
				for (JSONObject it : items.values()) {
					if (it.getBooleanValue("recommend")) {
						all.add(it);
					}
				}
				JSONArray banners = new JSONArray();
				for (JSONObject b : list(data.getJSONArray("banners"))) {
					JSONObject it = items.get(b.getLong("item"));
					boolean app = it.getIntValue("type") == 7;
					JSONObject t0 = tile(it, user);
					banners.add(obj("id", b.getLong("id"), "title", b.getString("title"), "banner", base + "/img/banner/" + b.getLong("id") + ".png",
							"type", app ? 10 : 1, "params", obj("logo", t0.get("logo"), "name", t0.get("name"), "url", t0.get("originalLink"),
									"appID", app ? it.getLongValue("id") : 0, "gameID", app ? 0 : it.getLongValue("id"))));
				}
				sq.put("banners", banners);
				JSONArray albums = new JSONArray();
				for (JSONObject a : list(data.getJSONArray("albums"))) {
					albums.add(obj("id", a.getLong("id"), "title", a.getString("title"), "banner", base + "/img/album/" + a.getLong("id") + ".png"));
				}
				sq.put("gameAlbums", albums);
				List<JSONObject> guess = byHot();
				List<Long> mine = played.getOrDefault(user, Collections.<Long>emptyList());
				guess.removeIf(it -> mine.contains(it.getLong("id")));
				sq.put("guess", tiles(guess.subList(0, Math.min(6, guess.size())), user));
			} else if (t == 1) {
				key = "popular";
				all = byHot();
			} else if (t == 2) {
				key = "category";
				all = list(data.getJSONArray("categories"));
			} else {
				r.put("code", 212);
				break;
			}
			List<JSONObject> pageItems = slice(all, prev, count, sq);
			sq.put(key, t == 2 ? categories(pageItems) : tiles(pageItems, user));
			sq.put("shareUrl", base + "/app/share?page=" + t);
			r.put("shareUrl", sq.get("shareUrl"));
			r.put("square", sq);
			break;
		}
		case "1093": {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : list(data.getJSONArray("categories"))) {
				if (!"app".equals(c.getString("kind"))) {
					all.add(c);
				}
			}
			JSONObject sq = new JSONObject(true);
			sq.put("gameCategory", categories(slice(all, prev, count, sq)));
			r.put("shareUrl", base + "/app/share?page=games");
			r.put("square", sq);
			break;
		}
		case "1106":
		case "1001": {
			JSONObject c = category(num(p.get("categoryID"), 0));
			if (c == null) {
				r.put("code", 212);
				break;
			}
			boolean apps = "1106".equals(type);
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject it : items.values()) {
				if (it.getLongValue("category") == c.getLongValue("id") && (it.getIntValue("type") == 7) == apps && it.getLongValue("id") > prev) {
					all.add(it);
				}
			}
			all.sort((a, b) -> Long.compare(a.getLongValue("id"), b.getLongValue("id")));
			r.put("next", all.size() > count ? 1 : 0);
			JSONArray page = tiles(all.subList(0, Math.min(count, all.size())), user);
			JSONObject cat = obj("shareUrl", base + "/app/share?categoryID=" + c.getLong("id"));
			if (apps) {
				r.put("apps", page);
			} else {
				cat.put("games", page);
			}
			r.put("category", cat);
			break;
		}
		case "1115": {
			JSONObject c = category(num(p.get("categoryID"), 0));
			if (c == null) {
				r.put("code", 212);
				break;
			}
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject it : items.values()) {
				if (it.getIntValue("type") == 1 && it.getBooleanValue("recommend")
						&& ("center".equals(c.getString("kind")) || it.getLongValue("category") == c.getLongValue("id"))) {
					all.add(it);
				}
			}
			r.put("games", tiles(slice(all, prev, count, r), user));
			break;
		}
		case "1100": {
			JSONObject a = null;
			for (JSONObject o : list(data.getJSONArray("albums"))) {
				if (o.getLongValue("id") == num(p.get("albumID"), -1)) {
					a = o;
				}
			}
			if (a == null) {
				r.put("code", 212);
				break;
			}
			List<JSONObject> games = new ArrayList<JSONObject>();
			for (Object id : a.getJSONArray("items")) {
				games.add(items.get(((Number) id).longValue()));
			}
			r.put("gameAlbum", obj("title", a.getString("title"), "desc", a.getString("desc"),
					"banner", base + "/img/album/" + a.getLong("id") + ".png", "games", tiles(games, user)));
			break;
		}
		case "1002": {
			String wd = p.get("wd") == null ? "" : p.get("wd").trim().toLowerCase();
			List<JSONObject> apps = new ArrayList<JSONObject>(), games = new ArrayList<JSONObject>();
			for (JSONObject it : items.values()) {
				if (!wd.isEmpty() && it.getString("name").toLowerCase().contains(wd)) {
					(it.getIntValue("type") == 7 ? apps : games).add(it);
				}
			}
			JSONArray guides = new JSONArray();
			for (JSONObject g : list(data.getJSONArray("guides"))) {
				String text = (g.getString("keywords") + " " + g.getString("name") + " " + items.get(g.getLong("item")).getString("name")).toLowerCase();
				if (!wd.isEmpty() && text.contains(wd) && guides.size() < count) {
					guides.add(obj("keywords", g.getString("keywords"), "name", g.getString("name"), "url", base + "/guide/" + g.getLong("id")));
				}
			}
			r.put("apps", tiles(apps.subList(0, Math.min(count, apps.size())), user));
			r.put("gameInfo", tiles(games.subList(0, Math.min(count, games.size())), user));
			r.put("gameRaiderses", guides);
			break;
		}
		case "1005":
		case "1111": {
			boolean apps = "1111".equals(type);
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (Long id : played.getOrDefault(user, Collections.<Long>emptyList())) {
				if ((items.get(id).getIntValue("type") == 7) == apps && mine.size() < count) {
					mine.add(items.get(id));
				}
			}
			r.put(apps ? "apps" : "games", tiles(mine, user));
			break;
		}
		case "1109": {
			Long id = num(p.get("appID"), -1);
			if (!items.containsKey(id)) {
				r.put("code", 212);
				break;
			}
			List<Long> mine = played.computeIfAbsent(user, k -> new ArrayList<Long>());
			mine.remove(id);
			mine.add(0, id);
			break;
		}
		case "1117": {
			long id = num(p.get("talsanorID"), 0);
			if (id != 0 && (id < 10001 || id >= nextVisitor)) {
				r.put("code", 212); // a visitor it never issued (1021), e.g. one the app kept from another server
				break;
			}
			r.put("favorites", favorites.getOrDefault(user, new JSONArray()));
			break;
		}
		case "1118": {
			String url = p.get("url"), host;
			try {
				URI u = new URI(url);
				host = u.getHost() + (u.getPort() < 0 ? "" : ":" + u.getPort());
				if (u.getHost() == null) {
					throw new IllegalArgumentException(url);
				}
			} catch (Exception e) {
				r.put("code", 212);
				break;
			}
			JSONArray groups = favorites.computeIfAbsent(user, k -> new JSONArray());
			JSONObject group = null;
			for (Object o : groups) {
				if (host.equals(((JSONObject) o).getString("url"))) {
					group = (JSONObject) o;
				}
			}
			if (group == null) {
				group = obj("id", nextFavorite++, "name", host, "icon", "", "url", host, "items", new JSONArray());
				groups.add(group);
			}
			String title = p.get("title") == null || p.get("title").isEmpty() ? url : p.get("title");
			for (Object o : group.getJSONArray("items")) {
				if (url.equals(((JSONObject) o).getString("url"))) {
					((JSONObject) o).put("title", title);
					title = null;
				}
			}
			if (title != null) {
				group.getJSONArray("items").add(obj("id", nextFavorite++, "title", title, "url", url));
			}
			break;
		}
		case "1119": {
			List<Long> ids;
			try {
				ids = JSON.parseArray(p.get("content"), Long.class);
			} catch (Exception e) {
				ids = Collections.emptyList();
			}
			boolean removed = false;
			JSONArray groups = favorites.getOrDefault(user, new JSONArray());
			for (int i = groups.size() - 1; i >= 0; i--) {
				JSONArray its = groups.getJSONObject(i).getJSONArray("items");
				for (int j = its.size() - 1; j >= 0; j--) {
					if (ids.contains(its.getJSONObject(j).getLong("id"))) {
						its.remove(j);
						removed = true;
					}
				}
				if (its.isEmpty()) {
					groups.remove(i);
				}
			}
			if (!removed) {
				r.put("code", 212);
			}
			break;
		}
		case "1120": {
			List<JSONObject> apps = new ArrayList<JSONObject>();
			for (JSONObject it : items.values()) {
				if (it.getIntValue("type") == 7) {
					apps.add(it);
				}
			}
			r.put("app", tiles(apps, user));
			break;
		}
		default:
			r.put("code", 212);
		}
		return r.toJSONString();
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : a) {
			l.add((JSONObject) o);
		}
		return l;
	}

	/** The page of all after the offset prev; puts next and lastContentID (the offset after it) into o. */
	private static List<JSONObject> slice(List<JSONObject> all, long prev, int count, JSONObject o) {
		int from = (int) Math.min(Math.max(prev, 0), all.size()), to = Math.min(from + count, all.size());
		o.put("next", to < all.size() ? 1 : 0);
		o.put("lastContentID", to);
		return all.subList(from, to);
	}

	private List<JSONObject> byHot() {
		List<JSONObject> l = new ArrayList<JSONObject>(items.values());
		l.sort((a, b) -> Integer.compare(b.getIntValue("hot"), a.getIntValue("hot")));
		return l;
	}

	private JSONObject category(long id) {
		for (JSONObject c : list(data.getJSONArray("categories"))) {
			if (c.getLongValue("id") == id) {
				return c;
			}
		}
		return null;
	}

	/** Category tiles: game categories have an empty logo and an icon, app categories a logo, the game center type 1. */
	private JSONArray categories(List<JSONObject> cs) {
		JSONArray a = new JSONArray();
		for (JSONObject c : cs) {
			String img = base + "/img/category/" + c.getLong("id") + ".png";
			a.add(obj("id", c.getLong("id"), "name", c.getString("name"), "logo", "app".equals(c.getString("kind")) ? img : "", "icon", img,
					"type", "center".equals(c.getString("kind")) ? 1 : 0));
		}
		return a;
	}

	/** A TileInfo; userFav and favorite are 1 when the item's page is in this visitor's favourites. */
	private JSONObject tile(JSONObject it, String user) {
		long id = it.getLongValue("id");
		String link = base + "/h5/" + id;
		int fav = 0;
		for (Object g : favorites.getOrDefault(user, new JSONArray())) {
			for (Object c : ((JSONObject) g).getJSONArray("items")) {
				if (link.equals(((JSONObject) c).getString("url"))) {
					fav = 1;
				}
			}
		}
		return obj("id", id, "type", it.getIntValue("type"), "name", it.getString("name"), "logo", base + "/img/logo/" + id + ".png",
				"description", it.getString("description"), "originalLink", link, "userFav", fav, "favorite", fav);
	}

	private JSONArray tiles(List<JSONObject> l, String user) {
		JSONArray a = new JSONArray();
		for (JSONObject it : l) {
			a.add(tile(it, user));
		}
		return a;
	}

	// ---- other services ----

	private synchronized String shortLink(String url) {
		if (url == null || url.isEmpty()) {
			return obj("code", 212).toJSONString();
		}
		String code = null;
		for (Map.Entry<String, String> e : shortLinks.entrySet()) {
			if (e.getValue().equals(url)) {
				code = e.getKey();
			}
		}
		if (code == null) {
			code = Integer.toString(shortLinks.size() + 1000, 36);
			shortLinks.put(code, url);
		}
		return obj("code", 200, "url", base + "/s/" + code).toJSONString();
	}

	private String versionXml(String appVersion) {
		boolean offer = compare(latestVersion, appVersion == null ? "0" : appVersion) > 0;
		JSONObject v = data.getJSONObject("version");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<message newVersion=\"" + (offer ? 1 : 0) + "\" content=\""
				+ esc(offer ? v.getString("content") : "") + "\" downloadUrl=\"" + (offer ? base + "/dl/" + v.getString("apk") : "") + "\"/>\n";
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long m = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (m != n) {
				return Long.compare(m, n);
			}
		}
		return 0;
	}

	/** The APK offered: a small zip naming the offered version. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		// Unlike a real APK, the zip holds only this text entry, with no manifest, code or
		// signature, so Android's package installer would reject it. It serves only for testing
		// the download and the version it names.
		zip.putNextEntry(new ZipEntry("assets/version.txt"));
		zip.write(String.valueOf(latestVersion).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bos.toByteArray();
	}

	/** A plain PNG per path (the query string is ignored): banners 450x180, everything else 96x96. */
	private static byte[] png(String path) throws IOException {
		boolean wide = path.startsWith("/img/banner/") || path.startsWith("/img/album/");
		// No real artwork is served. Each path gets one solid colour from its hash inside a
		// 4-pixel white border, so the same path always yields the same image.
		int w = wide ? 450 : 96, h = wide ? 180 : 96, rgb = path.hashCode() & 0xffffff;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, x < 4 || y < 4 || x >= w - 4 || y >= h - 4 ? 0xffffff : rgb);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	/** The search-suggestion JSONP: catalogue names containing wd. */
	private String suggest(String wd) {
		String q = wd == null ? "" : wd.trim();
		List<String> s = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (JSONObject it : items.values()) {
			names.add(it.getString("name"));
		}
		for (JSONObject g : list(data.getJSONArray("guides"))) {
			names.add(g.getString("name"));
		}
		for (JSONObject c : list(data.getJSONArray("categories"))) {
			names.add(c.getString("name"));
		}
		for (JSONObject a : list(data.getJSONArray("albums"))) {
			names.add(a.getString("title"));
		}
		for (String n : names) {
			if (!q.isEmpty() && n.toLowerCase().contains(q.toLowerCase()) && !s.contains(n) && s.size() < 10) {
				s.add(n);
			}
		}
		// The reply copies the JSONP shape of Baidu's search-suggestion service. The suggestions
		// come only from catalogue item, guide, category and album names, and the json and p query
		// fields are never read.
		return "window.baidu.sug({q:" + JSON.toJSONString(q) + ",p:false,s:" + JSON.toJSONString(s) + "});";
	}

	/** H5 pages: the index, an item, a guide, a share page; each with a title and an apple-touch-icon link. */
	private String page(String path, Map<String, String> p) {
		String title, icon = base + "/img/logo/site.png", body;
		if (path.equals("/")) {
			title = data.getString("title");
			StringBuilder sb = new StringBuilder();
			for (JSONObject it : items.values()) {
				sb.append("<li><a href=\"").append(base).append("/h5/").append(it.getLong("id")).append("\">").append(esc(it.getString("name"))).append("</a></li>");
			}
			body = "<ul>" + sb + "</ul>";
		} else if (path.startsWith("/h5/")) {
			JSONObject it = items.get(num(path.substring(4), -1));
			if (it == null) {
				return null;
			}
			title = it.getString("name");
			icon = base + "/img/logo/" + it.getLong("id") + ".png";
			body = "<p>" + esc(it.getString("description")) + "</p>";
		} else if (path.startsWith("/guide/")) {
			JSONObject g = null;
			for (JSONObject o : list(data.getJSONArray("guides"))) {
				if (path.equals("/guide/" + o.getLong("id"))) {
					g = o;
				}
			}
			if (g == null) {
				return null;
			}
			JSONObject it = items.get(g.getLong("item"));
			title = g.getString("name");
			icon = base + "/img/logo/" + it.getLong("id") + ".png";
			body = "<p>" + esc(g.getString("keywords")) + "</p><a href=\"" + base + "/h5/" + it.getLong("id") + "\">" + esc(it.getString("name")) + "</a>";
		} else if (path.equals("/app/share")) {
			JSONObject c = category(num(p.get("categoryID"), -1));
			title = c != null ? c.getString("name") : data.getString("title");
			body = "<a href=\"" + base + "/\">" + esc(data.getString("title")) + "</a>";
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title><link rel=\"apple-touch-icon\" href=\"" + icon
				+ "\"></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "&#10;");
	}
}
