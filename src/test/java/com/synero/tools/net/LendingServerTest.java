/*
 * Starts LendingServer once, before any test in the class. It then drives the login and
 * user-detail endpoints through JobTestSupport.call and checks the reply's code field: 1 for
 * success, 0 for a refused login, and 2 for a token-bound request sent without a token.
 */
package com.synero.tools.net;

import static com.jalrera.p2b.JobTestSupport.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import lending.server.LendingServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The replacement server's login and token rules, reached over HTTPS through the app's own HttpManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LendingServerTest {
	private static final String BASE = "https://app.lending.example";

	/**
	 * Runs once for the class, not before each test.
	 */
	@BeforeClass
	public static void startServer() {
		LendingServer.start();
	}

	private static JSONObject login(String password) throws Exception {
		// call takes the URL, then alternating parameter names and values.
		return call(BASE + "/user/login", "account", "13800000001", "password", password, "appVersion", "2.2.0", "type", "1");
	}

	@Test
	public void rightPasswordGivesTokenThatOpensTheAccount() throws Exception {
		JSONObject reply = login("abc12345");
		assertEquals(1, reply.getInt("code"));
		String token = reply.getJSONObject("data").getString("token");
		// The token from the login reply is sent as a query parameter. The detail must belong to
		// the phone that logged in.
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
		// An empty token counts as not logged in and must give code 2, not 0.
		JSONObject reply = call(BASE + "/user/detail?&appVersion=2.2.0&type=1&token=");
		assertEquals(2, reply.getInt("code"));
		// The message text is compared exactly, so any change to it on the server breaks this
		// test.
		assertEquals("您还没有登录", reply.getString("msg"));
	}
}
