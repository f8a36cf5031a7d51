// Stand-in for the lending backend, which can't be had: part of the replacement server in stubs/server (see README).
package lending.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement backend of the lending app: HTTPS on lending.bind (127.0.0.1):443 (lending.port) and HTTP on port 80
 * (lending.httpPort), routing by path only. JSON replies always come with HTTP 200.
 */
public final class LendingServer implements AutoCloseable {
	private static final String RUNNING = "lending.server.running";
	private static LendingServer instance;

	private final Store store;
	private final Api api;
	private HttpsServer https;
	private HttpServer http;
	private ExecutorService pool;

	private LendingServer(Store store) {
		this.store = store;
		this.api = new Api(store);
	}

	/** Starts the server once per class loader; a server started by another class loader gives up its ports. */
	public static synchronized LendingServer start() {
		if (instance != null) {
			return instance;
		}
		Object previous = System.getProperties().get(RUNNING);
		if (previous instanceof AutoCloseable) {
			try {
				((AutoCloseable) previous).close();
			} catch (Exception ignored) {
			}
		}
		try {
			LendingServer s = new LendingServer(Store.load());
			s.listen(Integer.getInteger("lending.port", 443), Integer.getInteger("lending.httpPort", 80));
			System.getProperties().put(RUNNING, s);
			instance = s;
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("lending server failed to start", e);
		}
	}

	public static Store store() {
		return start().store;
	}

	/** The last SMS code sent to this phone (also printed on the server's log). */
	public static String lastSmsCode(String phone) {
		return store().smsCode(phone);
	}

	private void listen(int port, int httpPort) throws Exception {
		char[] pw = System.getProperty("lending.keyStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("lending.keyStore", "target/test-tls.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		// Builds one engine now: SunJSSE's static set-up fails if it first runs after Robolectric puts Conscrypt first
		ctx.createSSLEngine();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "lending-server");
			t.setDaemon(true);
			return t;
		});
		String bind = System.getProperty("lending.bind", "127.0.0.1");
		https = HttpsServer.create(new InetSocketAddress(bind, port), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		http = HttpServer.create(new InetSocketAddress(bind, httpPort), 50);
		for (HttpServer s : new HttpServer[] {https, http}) {
			s.createContext("/", this::serve);
			s.setExecutor(pool);
			s.start();
		}
		log("listening on https://" + bind + ":" + port + " and http://" + bind + ":" + httpPort);
	}

	@Override
	public synchronized void close() {
		if (https != null) {
			https.stop(0);
			http.stop(0);
			pool.shutdownNow();
			https = null;
		}
		if (instance == this) {
			instance = null;
		}
		System.getProperties().remove(RUNNING, this);
	}

	static void log(String s) {
		System.out.println("[lending-server] " + s);
	}

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			String path = r.path;
			byte[] body;
			String type;
			if (path.endsWith(".png") || path.endsWith(".jpg") || path.startsWith("/img/")) {
				byte[] own = store.image(path);
				body = own != null ? own : png(path.hashCode());
				type = "image/png";
			} else if (path.endsWith(".html") || path.startsWith("/page/") || path.equals("/protocol") || path.startsWith("/address/")
					|| path.startsWith("/assets/sinaReturn")) {
				body = api.page(r).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if ((Store.BASE + path).equals(store.data.getJSONObject("release").getString("url"))) {
				body = apk(path);
				type = "application/vnd.android.package-archive";
			} else {
				body = api.handle(r).toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			if (r.newSid != null) {
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.newSid + "; Path=/");
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** A small solid-colour PNG. */
	static byte[] png(int seed) {
		int w = 16, h = 16;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (seed >> 16);
				raw[i++] = (byte) (seed >> 8);
				raw[i++] = (byte) seed;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	/** The release's download: a zip (as an APK is) holding one text entry that names it; no app inside. */
	static byte[] apk(String path) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("release.txt"));
			zip.write(path.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int n = data.length;
		long c = crc.getValue();
		out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, n);
		out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
	}

	/** One request: path, query and form parameters (first value wins), session cookie, uploaded file. */
	static final class Req {
		final String method;
		final String path;
		final Map<String, String> params = new LinkedHashMap<>();
		String sid;
		String newSid;
		byte[] file;

		Req(HttpExchange ex) throws Exception {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getRawPath();
			parse(ex.getRequestURI().getRawQuery());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (ct != null && ct.startsWith("multipart/")) {
				file = multipartFile(body, ct);
			} else if (body.length > 0) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
						sid = kv[1];
					}
				}
			}
		}

		private void parse(String q) {
			if (q == null) {
				return;
			}
			for (String pair : q.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv[0].isEmpty()) {
					continue;
				}
				String v = kv.length > 1 ? kv[1] : "";
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (Exception ignored) {
				}
				params.putIfAbsent(kv[0], v);
			}
		}

		private static byte[] readAll(InputStream in) throws Exception {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		}

		/** The bytes of the first part that carries a file name (any field name). */
		private static byte[] multipartFile(byte[] body, String ct) {
			String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			String s = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head > 0 && part.substring(0, head).contains("filename=")) {
					String data = part.substring(head + 4);
					if (data.endsWith("\r\n")) {
						data = data.substring(0, data.length() - 2);
					}
					return data.getBytes(StandardCharsets.ISO_8859_1);
				}
			}
			return body;
		}

		String p(String key) {
			String v = params.get(key);
			return v == null || v.equals("null") ? "" : v.trim();
		}
	}

	/** Runs the server alone until the process is stopped. */
	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}
}
