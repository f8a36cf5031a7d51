package com.synero.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import lending.server.LendingServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The replacement server's login and token rules, reached over HTTPS through the app's own HttpManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LendingServerTest {
	private static final String BASE = "https://app.lending.example";

	@BeforeClass
	public static void startServer() {
		LendingServer.start();
	}

	/** GET when no form is given, else POST; waits (bounded) on the main looper for the reply. */
	private static JSONObject call(String url, String... form) throws Exception {
		final String[] body = new String[1];
		HttpManager http = new HttpManager(RuntimeEnvironment.getApplication());
		http.setListener(new OnHttpClientListener() {
			public void onHttpClientStart(String u, Object tag) {}
			public void onHttpClientTimeOut(String u, Object tag) {}
			public void onHttpClient404(String u, Object tag) {}
			public void onHttpClientSuccess(String u, Object tag, String result) { body[0] = result; }
			public void onHttpclientExeception(String u, Object tag) {}
			public void onNoNetwork(String u, Object tag) {}
			public void onError(String u, Object tag) {}
			public void onResult(String u, Object tag) {}
		});
		if (form.length == 0) {
			http.doGet(url, 1);
		} else {
			http.setUrl(url);
			http.setMethod(HttpManager.POST_METHOD);
			http.createParams();
			for (int i = 0; i < form.length; i += 2) {
				http.addParam(form[i], form[i + 1]);
			}
			http.doPost();
		}
		for (long end = System.currentTimeMillis() + 10000; body[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no reply from " + url, body[0]);
		return new JSONObject(body[0]);
	}

	private static JSONObject login(String password) throws Exception {
		return call(BASE + "/user/login", "account", "13800000001", "password", password, "appVersion", "2.2.0", "type", "1");
	}

	@Test
	public void rightPasswordGivesTokenThatOpensTheAccount() throws Exception {
		JSONObject reply = login("abc12345");
		assertEquals(1, reply.getInt("code"));
		String token = reply.getJSONObject("data").getString("token");
		JSONObject user = call(BASE + "/user/detail?&appVersion=2.2.0&type=1&token=" + token);
		assertEquals(1, user.getInt("code"));
		assertEquals("13800000001", user.getJSONObject("data").getString("phone"));
	}

	@Test
	public void wrongPasswordIsRefusedWithoutToken() throws Exception {
		JSONObject reply = login("wrong-password");
		assertEquals(0, reply.getInt("code"));
		assertFalse(reply.getJSONObject("data").has("token"));
	}

	@Test
	public void tokenBoundRequestWithoutTokenGetsCode2() throws Exception {
		JSONObject reply = call(BASE + "/user/detail?&appVersion=2.2.0&type=1&token=");
		assertEquals(2, reply.getInt("code"));
		assertEquals("您还没有登录", reply.getString("msg"));
	}
}
