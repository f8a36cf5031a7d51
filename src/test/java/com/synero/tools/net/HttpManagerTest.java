/*
 * Runs HttpManager against a JDK HttpServer on a free loopback port and records each listener
 * callback as a string in calls. Each test configures a manager and starts a request. It then
 * polls with waitFor until the "result" callback appears. Between sleeps it idles the Robolectric
 * main looper so that callbacks posted to the main thread are delivered. The server has a context
 * only for /user/login, which stores the URL-decoded request body and replies with fixed JSON.
 * Other paths get the JDK server's 404.
 */
package com.synero.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

	private HttpServer server;
	private String base;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	private volatile String postedBody;
	/**
	 * Callback names in arrival order, some suffixed with the request tag, for example
	 * "success:7".
	 */
	private final List<String> calls = new ArrayList<String>();
	private String reply;
	private boolean replyOnMainThread;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port. A backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/user/login", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Reads the whole body in 1024-byte chunks until read returns -1.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			// Decoding lets the POST test compare against the plain text, including the non-ASCII
			// password.
			postedBody = URLDecoder.decode(buf.toString("UTF-8"), "UTF-8");
			byte[] out = "{\"code\":1,\"msg\":\"成功\",\"data\":{\"token\":\"t1\"}}".getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			// The length passed is the UTF-8 byte count, not the character count, so the multibyte
			// message is not cut short.
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		// Built from the port actually bound, which is only known after start.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private HttpManager manager() {
		HttpManager m = new HttpManager(RuntimeEnvironment.getApplication());
		m.setListener(new OnHttpClientListener() {
			public void onHttpClientStart(String url, Object tag) { calls.add("start"); }
			public void onHttpClientTimeOut(String url, Object tag) { calls.add("timeout"); }
			public void onHttpClient404(String url, Object tag) { calls.add("404:" + tag); }
			public void onHttpClientSuccess(String url, Object tag, String result) {
				calls.add("success:" + tag);
				reply = result;
				// Records whether the success callback ran on the main looper rather than on a
				// worker thread.
				replyOnMainThread = Looper.myLooper() == Looper.getMainLooper();
			}
			public void onHttpclientExeception(String url, Object tag) { calls.add("exception"); }
			public void onNoNetwork(String url, Object tag) { calls.add("nonetwork:" + tag); }
			public void onError(String url, Object tag) { calls.add("error"); }
			public void onResult(String url, Object tag) { calls.add("result"); }
		});
		return m;
	}

	/**
	 * Gives up after 100 rounds of 50 ms (about 5 seconds) without failing. The assertions that
	 * follow then report the missing callbacks, with calls as the message.
	 */
	private void waitFor(String last) throws InterruptedException {
		for (int i = 0; i < 100 && !calls.contains(last); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void postSendsFormFieldsAndDeliversJsonOnMainThread() throws Exception {
		HttpManager m = manager();
		m.setMethod(HttpManager.POST_METHOD);
		m.setUrl(base + "/user/login");
		m.setTag(7);
		m.addParam("phone", "13800000000");
		m.addParam("password", "密码1");
		m.doPost();
		waitFor("result");

		// The fields arrive in the order they were added, and the body is compared after decoding.
		assertEquals("phone=13800000000&password=密码1", postedBody);
		assertTrue(calls.toString(), calls.contains("success:7"));
		assertEquals("{\"code\":1,\"msg\":\"成功\",\"data\":{\"token\":\"t1\"}}", reply);
		assertTrue(replyOnMainThread);
	}

	@Test
	public void notFoundGoesTo404() throws Exception {
		HttpManager m = manager();
		// No context matches /missing, so the server answers 404. The tag 3 must come back in the
		// 404 callback and not in a success callback.
		m.setUrl(base + "/missing");
		m.setTag(3);
		m.doPost();
		waitFor("result");

		assertTrue(calls.toString(), calls.contains("404:3"));
		assertTrue(calls.toString(), !calls.contains("success:3"));
	}

	@Test
	public void noNetworkGoesToOnNoNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes the device look offline to anything that asks
		// ConnectivityManager.
		shadowOf(cm).setActiveNetworkInfo(null);
		HttpManager m = manager();
		m.doGet(base + "/user/login", 5);
		waitFor("result");

		assertTrue(calls.toString(), calls.contains("nonetwork:5"));
		assertTrue(calls.toString(), calls.contains("result"));
		// postedBody is still null, so no request reached the server.
		assertEquals(null, postedBody);
	}
}
