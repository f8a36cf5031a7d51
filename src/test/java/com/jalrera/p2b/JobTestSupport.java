package com.jalrera.p2b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.discover.DiscoverActivityNew;
import com.jalrera.p2b.my.MyActivity;
import com.jalrera.p2b.project.InvestActivityNew;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.view.MBrowserview;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;

import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import lending.server.LendingServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the job tests: the server, a user of one's own logged in as LoginActivity does, a bounded wait on the main looper. */
public final class JobTestSupport {
	public static final String BASE = "https://app.lending.example";
	private static int users;

	private JobTestSupport() {
	}

	/** Runs the main looper, its clock kept with real time, until the condition holds (a few seconds at most). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
		}
		assertTrue("timed out waiting for: " + what, false);
	}

	/** GET when no form is given, else POST, through the app's HttpManager; the reply's JSON. */
	public static JSONObject call(String url, String... form) throws Exception {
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
		waitFor("reply from " + url, () -> body[0] != null);
		return new JSONObject(body[0]);
	}

	/** Opens the in-app browser from this intent; the URL it loads (with the token it adds). */
	public static String browserUrl(Intent open) {
		WebView web = Robolectric.buildActivity(MBrowserview.class, open).setup().get().findViewById(R.id.webview);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** GETs the page as the browser does and checks that it shows each value; its HTML. */
	public static String pageShows(String url, Object... values) throws Exception {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			String html = in.useDelimiter("\\A").next();
			for (Object v : values) {
				assertTrue(v + " on " + url + ": " + html, html.contains(String.valueOf(v)));
			}
			return html;
		}
	}

	/**
	 * A fresh copy of the seeded user (own phone, own records, so tests don't share state), with the named record
	 * lists emptied; logged in through /user/login and /user/detail, kept as LoginActivity keeps them. Returns the
	 * server's record of that user.
	 */
	public static JSONObject loginNewUser(String... emptied) throws Exception {
		LendingServer.start();
		JSONObject user;
		synchronized (LendingServer.store()) {
			JSONArray all = LendingServer.store().list("users");
			user = new JSONObject(LendingServer.store().user("13800000001").toString());
			user.put("userId", 100 + all.length()).put("phone", "1390000" + String.format("%04d", ++users)).put("inviteCode", "T" + user.getInt("userId"));
			for (String key : emptied) {
				user.put(key, new JSONArray());
			}
			all.put(user);
		}
		JSONObject login = call(BASE + "/user/login", "account", user.getString("phone"), "password", "abc12345", "appVersion", "2.2.0", "type", "1");
		String token = login.getJSONObject("data").getString("token");
		UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
		prefs.setLoginUserToken(token);
		UserSession.token = token;
		prefs.setLoginUser(call(BASE + "/user/detail?&appVersion=2.2.0&type=1&token=" + token).getJSONObject("data").toString());
		return user;
	}

	/** Opens the Discover tab, taps the grid icon with this title, returns the screen it starts. */
	public static Intent discoverIcon(String title) throws Exception {
		DiscoverActivityNew discover = Robolectric.buildActivity(DiscoverActivityNew.class).setup().get();
		for (int gridId : new int[] {R.id.list, R.id.list2}) {
			AdapterView<?> grid = discover.findViewById(gridId);
			waitFor("icon grid", () -> grid.getCount() > 0);
			for (int i = 0; i < grid.getCount(); i++) {
				if (title.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("TITLE"))) {
					grid.performItemClick(null, i, i);
					return shadowOf(discover).getNextStartedActivity();
				}
			}
		}
		throw new AssertionError("no Discover icon " + title);
	}

	/** Opens the My tab, taps the server's icon with this key, returns the screen it starts. */
	public static Intent myIcon(int key) throws Exception {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitFor("My icons", () -> my.findViewById(R.id.my_layout_1).getTag() != null);
		View icon = my.findViewById(R.id.refresh).findViewWithTag(key);
		icon.performClick();
		return shadowOf(my).getNextStartedActivity();
	}
	/** Opens the Invest tab (sub-tabs from the home reply, cached as CoverActivity caches it) and taps the named sub-tab. */
	public static InvestActivityNew investTab(String subTab) throws Exception {
		UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setStringValue("HOME_HTML", call(BASE + "/home?deviceToken=&appVersion=2.2.0&type=1").toString());
		InvestActivityNew tab = Robolectric.buildActivity(InvestActivityNew.class).setup().get();
		ViewGroup nav = tab.findViewById(R.id.nav_custom_layout);
		for (int i = 0; i < nav.getChildCount(); i++) {
			if (subTab.contentEquals(((TextView) nav.getChildAt(i).findViewById(R.id.tvNav)).getText())) {
				nav.getChildAt(i).performClick();
				return tab;
			}
		}
		throw new AssertionError("no sub-tab " + subTab);
	}

	/** The view of the Invest tab's page that holds a fragment of this class. */
	public static View subTab(InvestActivityNew tab, Class<?> fragment) {
		for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + fragment.getSimpleName());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps into the field, which takes the focus and becomes the screen's current focus (Robolectric keeps that apart), and types the value. */
	public static void type(Activity a, int id, String value) {
		TextView field = a.findViewById(id);
		assertTrue("field takes focus", field.requestFocus());
		shadowOf(a).setCurrentFocus(field);
		field.setText(value);
	}

	/** Runs each service the screens started, from its started intent, as the system would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
		}
	}
}
