package com.jalrera.p2b.view;

import static com.jalrera.p2b.JobTestSupport.BASE;
import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.more.SafeActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** In-app pages: the server's page gets the token and app version; a jalrera:// link opens its screen (here job 35, safety info). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MBrowserviewTest {

	@Test
	public void pageCarriesTokenAndItsDeepLinkOpensSafetyInfo() throws Exception {
		loginNewUser();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MBrowserview.class).putExtra("URL", BASE + "/page/safety.html");
		MBrowserview page = Robolectric.buildActivity(MBrowserview.class, open).setup().get();
		WebView web = page.findViewById(R.id.webview);
		// The token and appVersion are added as query parameters. 2.2.0 is the version that this
		// test expects the app to report.
		assertEquals(BASE + "/page/safety.html?token=" + UserSession.token + "&appVersion=2.2.0", shadowOf(web).getLastLoadedUrl());

		// Returning true means the client handles the link itself rather than loading it in the
		// WebView. key=18 is expected to lead to the safety screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jalrera://open?key=18"));
		Intent next;
		// Idles the looper and takes started activities until one is SafeActivityNew, skipping any
		// others. next is null if none appears.
		do {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (next != null && !next.getComponent().getClassName().equals(SafeActivityNew.class.getName()));
		SafeActivityNew safe = Robolectric.buildActivity(SafeActivityNew.class, next).setup().get();
		waitFor("safety tabs", () -> safe.findViewById(R.id.pager) != null);
		ViewPager pager = safe.findViewById(R.id.pager);
		// The safety screen has two tabs, and the first is the funds-safety page.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("资金安全", pager.getAdapter().getPageTitle(0));
	}

	@Test
	public void deepLinkWithMoreParametersOpensItsScreen() throws Exception {
		loginNewUser();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MBrowserview.class).putExtra("URL", BASE + "/page/safety.html");
		WebView web = Robolectric.buildActivity(MBrowserview.class, open).setup().get().findViewById(R.id.webview);
		// An extra parameter after key must still resolve to the same screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jalrera://open?key=18&from=page"));
		Intent next;
		do {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (next != null && !next.getComponent().getClassName().equals(SafeActivityNew.class.getName()));
		// Asserting that next is non-null checks that the drain loop found the safety screen
		// rather than running out.
		assertTrue("safety info opens", next != null);
	}
}
