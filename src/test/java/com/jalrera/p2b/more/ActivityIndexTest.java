/*
 * Sends the app's URL broadcast with KEY 8, drains the main looper and discards started activities
 * until ActivityIndexActivity appears. That screen is then built, and the list in its first
 * fragment is awaited until it holds one promotion. Tapping the row must start MBrowserview on the
 * promotion's page, whose served content is then checked.
 */
package com.jalrera.p2b.more;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.view.MBrowserview;

import lending.server.LendingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Promotions, opened by the deep link key 8; the ongoing page lists the running promotion, a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityIndexTest {

	@Test
	public void ongoingPromotionOpensItsPage() throws Exception {
		LendingServer.start();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.jalrera.p2b.url").putExtra("KEY", 8));
		Intent next;
		// Each idle runs pending main-thread work such as the broadcast receiver. Any started
		// activity of another class is dropped and the loop polls again.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		} while (next != null && !next.getComponent().getClassName().equals(ActivityIndexActivity.class.getName()));
		ActivityIndexActivity screen = Robolectric.buildActivity(ActivityIndexActivity.class, next).setup().get();
		// The first fragment the manager holds is taken as the ongoing-promotions page.
		Fragment ongoing = screen.getSupportFragmentManager().getFragments().get(0);
		ListView list = ongoing.getView().findViewById(R.id.can_content_view);
		waitFor("one ongoing promotion", () -> list.getAdapter().getCount() == 1);
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.activity_title);
		assertEquals("新手注册送红包", title.getText().toString());

		// Position 1 opens the row that the adapter holds at index 0, so this list's click
		// positions run one ahead of its adapter indexes.
		list.performItemClick(null, 1, 0);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(MBrowserview.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("URL").endsWith("/page/activity1.html"));
		// pageShows loads the browser's URL and checks that the page contains each given text.
		JobTestSupport.pageShows(JobTestSupport.browserUrl(page), "新手注册送红包", "注册即送100元红包");
	}
}
