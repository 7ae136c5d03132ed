package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver). POST /api.php takes the app's JSON array of {action, params} and answers
 * one {state, msg, data} per element, in order, computed from the in-memory Store (seed.json).
 * GET /files/NAME serves seed pictures, uploads, the update package and FM audio (Range honoured);
 * GET /share/ID shows an article. All threads are daemons.
 */
public class BackendServer {
	public final Store store;
	private final HttpServer http;
	private final Api api;

	private BackendServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		store = new Store(new File(System.getProperty("backend.dir", "stubs/server")), "http://127.0.0.1:" + http.getAddress().getPort());
		api = new Api(store);
		http.createContext("/api.php", this::api);
		http.createContext("/files/", this::file);
		http.createContext("/share/", this::share);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts the server on the port (0 = any free one). */
	public static BackendServer start(int port) throws Exception {
		BackendServer s = new BackendServer(port);
		// The dispatcher thread takes its daemon flag from the thread that starts it.
		Thread t = new Thread(s.http::start);
		t.setDaemon(true);
		t.start();
		t.join();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend on " + s.store.base);
		Thread.currentThread().join();
	}

	private void api(HttpExchange ex) throws IOException {
		try {
			JSONArray res = api.handle(new JSONArray(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 400, "text/plain; charset=utf-8", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] b;
		synchronized (store) {
			b = store.files.get(name);
		}
		if (b == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int from = 0, to = b.length - 1, status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
			String[] r = range.substring(6).split("-", -1);
			if (r[0].isEmpty()) {
				from = Math.max(0, b.length - Integer.parseInt(r[1]));
			} else {
				from = Integer.parseInt(r[0]);
				to = r[1].isEmpty() ? to : Math.min(to, Integer.parseInt(r[1]));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
			status = 206;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".wav") ? "audio/wav"
				: "application/vnd.android.package-archive";
		send(ex, status, type, Arrays.copyOfRange(b, from, to + 1));
	}

	private void share(HttpExchange ex) throws IOException {
		JSONObject a;
		synchronized (store) {
			a = store.articles.get(ex.getRequestURI().getPath().substring("/share/".length()));
		}
		if (a == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + a.optString("info_title") + "</title></head><body><h1>"
				+ a.optString("info_title") + "</h1>" + a.optString("content") + "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
