// Stand-in for the lending backend, which can't be had: part of the replacement server in stubs/server (see README).
package lending.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The server's state in memory, seeded from stubs/server/data/lending-seed.json. */
public final class Store {
	public static final String BASE = "https://app.lending.example";

	/** The seed document, changed in place (projects, products, bonds, users ...). */
	public final JSONObject data;
	final Map<String, JSONObject> tokens = new HashMap<>();
	final Map<String, String> sms = new HashMap<>();
	final Map<String, JSONObject> sessions = new HashMap<>();
	final List<JSONObject> pending = new ArrayList<>();
	final List<JSONObject> feedback = new ArrayList<>();
	final Map<String, byte[]> images = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 10000;

	private Store(JSONObject data) {
		this.data = data;
	}

	static Store load() throws Exception {
		InputStream in = Store.class.getResourceAsStream("/lending-seed.json");
		if (in == null) {
			in = new FileInputStream("stubs/server/data/lending-seed.json");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		in.close();
		JSONObject data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		absolute(data);
		return new Store(data);
	}

	/** Seed links and pictures are written as paths on the server: make them URLs. */
	private static void absolute(Object node) throws Exception {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			JSONArray names = o.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String k = names.getString(i);
				Object v = o.get(k);
				if (v instanceof String && ((String) v).startsWith("/")) {
					o.put(k, BASE + v);
				} else if (k.equals("daysAgo")) {
					o.put("time", System.currentTimeMillis() - o.getLong(k) * 24 * 3600 * 1000);
				} else {
					absolute(v);
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.length(); i++) {
				absolute(a.get(i));
			}
		}
	}

	public synchronized JSONArray list(String key) {
		return data.optJSONArray(key);
	}

	public synchronized JSONObject user(String phone) {
		JSONArray users = data.optJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.optJSONObject(i).optString("phone").equals(phone)) {
				return users.optJSONObject(i);
			}
		}
		return null;
	}

	synchronized String newToken(JSONObject user) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, user);
		return t;
	}

	synchronized long nextId() {
		return ++nextId;
	}

	/** Issues an SMS code for this phone, keeps it, and prints it (no SMS leaves the machine). */
	synchronized String sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, code);
		LendingServer.log("SMS to " + phone + ": " + code);
		return code;
	}

	public synchronized String smsCode(String phone) {
		return sms.get(phone);
	}

	synchronized boolean checkSms(String phone, String code) {
		return !code.isEmpty() && code.equals(sms.get(phone));
	}

	synchronized byte[] image(String path) {
		return images.get(path);
	}

	/** Feedback received, each {userId, content, picture}. */
	public synchronized List<JSONObject> feedback() {
		return new ArrayList<>(feedback);
	}
}
