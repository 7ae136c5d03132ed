package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In-memory data of the backend replacement, loaded from seed.json. Plain public maps and lists of
 * JSON records; callers lock on the store while they read or change it.
 */
public class Store {
	/** http://127.0.0.1:port; seed paths starting with /files/ get it as prefix. */
	public final String base;
	public final JSONObject version;
	public final JSONArray organizations, defaultWays;
	public final Map<String, JSONObject> users, columns, articles, circles, posts, comments, media, imageGroups;
	public final Map<String, JSONObject> reservations = new LinkedHashMap<>();
	public final List<JSONObject> postCarousel, subscriptions;
	public final List<JSONObject> collections = new ArrayList<>(), news = new ArrayList<>(), walletLog = new ArrayList<>(),
			withdrawals = new ArrayList<>(), feedback = new ArrayList<>(), orders = new ArrayList<>();
	/** "userId|circleId" -> {attention, exp, sign_day} */
	public final Map<String, JSONObject> circleStates = new HashMap<>();
	/** "mobile|purpose" -> {code, time} */
	public final Map<String, JSONObject> codes = new HashMap<>();
	/** Wallet balance by user id; a missing entry is 0. */
	public final Map<String, Double> balance = new HashMap<>();
	/** Served files by name (/files/name): seed pictures, uploads, the update package, FM audio. */
	public final Map<String, byte[]> files = new HashMap<>();
	private long seq = 1000;

	public Store(File dir, String base) throws Exception {
		this.base = base;
		JSONObject seed = (JSONObject) absolute(new JSONObject(
				new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8)));
		version = seed.getJSONObject("version");
		organizations = seed.getJSONArray("organizations");
		defaultWays = seed.getJSONArray("default_ways");
		users = table(seed, "users", "user_id");
		columns = table(seed, "columns", "column_id");
		articles = table(seed, "articles", "info_id");
		circles = table(seed, "circles", "circle_id");
		posts = table(seed, "posts", "post_id");
		comments = table(seed, "comments", "comment_id");
		media = table(seed, "media", "media_id");
		imageGroups = table(seed, "image_groups", "image_group_id");
		postCarousel = list(seed.getJSONArray("post_carousel"));
		subscriptions = list(seed.getJSONArray("subscriptions"));
		File[] pics = new File(dir, "files").listFiles();
		for (int i = 0; pics != null && i < pics.length; i++) {
			files.put(pics[i].getName(), Files.readAllBytes(pics[i].toPath()));
		}
		files.put(version.getString("file"), updatePackage());
		files.put("fm.wav", silence());
	}

	public synchronized String nextId() {
		return String.valueOf(++seq);
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public String url(String name) {
		return base + "/files/" + name;
	}

	private Object absolute(Object o) throws Exception {
		if (o instanceof String && ((String) o).startsWith("/files/")) {
			return base + o;
		}
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			for (Iterator<String> it = j.keys(); it.hasNext();) {
				String k = it.next();
				j.put(k, absolute(j.get(k)));
			}
		} else if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			for (int i = 0; i < a.length(); i++) {
				a.put(i, absolute(a.get(i)));
			}
		}
		return o;
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	private Map<String, JSONObject> table(JSONObject seed, String name, String key) {
		Map<String, JSONObject> m = new LinkedHashMap<>();
		for (JSONObject o : list(seed.optJSONArray(name))) {
			m.put(o.optString(key), o);
			seq = Math.max(seq, o.optLong(key));
		}
		return m;
	}

	/** Stand-in bytes for the update package (not an installable app). */
	private static byte[] updatePackage() {
		byte[] b = new byte[64 * 1024];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (i * 31 + (i >> 8));
		}
		return b;
	}

	/** Two seconds of silent 8 kHz 8-bit mono WAV, the FM items' audio. */
	private static byte[] silence() {
		int n = 16000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		le(out, 36 + n, 4);
		out.writeBytes("WAVEfmt ".getBytes());
		le(out, 16, 4);
		le(out, 1, 2);
		le(out, 1, 2);
		le(out, 8000, 4);
		le(out, 8000, 4);
		le(out, 1, 2);
		le(out, 8, 2);
		out.writeBytes("data".getBytes());
		le(out, n, 4);
		for (int i = 0; i < n; i++) {
			out.write(128);
		}
		return out.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write(v >> (8 * i));
		}
	}
}
