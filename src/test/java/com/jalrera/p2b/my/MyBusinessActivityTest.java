/*
 * Checks the trade-record screen built from the intent myIcon(5) returns. A recharge added to a
 * fresh user's record appears on the first page and opens a detail screen showing the card and the
 * time. The fourth page shows its empty text and no rows. A second test recreates the screen and
 * expects its pages to be rebuilt. The tab helper selects a pager page and waits for that page's
 * fragment and its view before returning the list inside it.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.myIcon;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrera.p2b.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Trade records from the My tab: a recharge with its details; a kind with no trades shown as empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyBusinessActivityTest {

	static ListView tab(MyBusinessActivity screen, int page) throws Exception {
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(page);
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so a
		// page's fragment is found by position; page 3's tag ends in :3.
		String tag = "android:switcher:" + R.id.pager + ":" + page;
		// Both the fragment and its view are awaited, because the fragment can be found before its
		// view is created, and reading the list then would throw.
		waitFor("tab " + page, () -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.can_content_view);
	}

	@Test
	public void rechargeShowsWithItsDetailsAndEmptyKindIsEmpty() throws Exception {
		JSONObject user = loginNewUser("trades");
		// The id is offset by the user id so each user's record differs. Type 1 is the kind this
		// test expects on page 0 as a recharge.
		user.getJSONArray("trades").put(new JSONObject().put("id", 77000 + user.getInt("userId")).put("type", 1).put("amount", 1000.0)
				.put("time", 1796097600000L).put("bankName", "中国工商银行").put("tailNum", "4567"));
		MyBusinessActivity screen = Robolectric.buildActivity(MyBusinessActivity.class, myIcon(5)).setup().get();
		ListView recharges = tab(screen, 0);
		waitFor("one recharge", () -> recharges.getAdapter().getCount() == 1);
		// The expected text uses the same pattern in the default time zone, so the comparison
		// holds whatever zone the test runs in.
		String shown = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1796097600000L));
		assertEquals(shown, ((TextView) recharges.getAdapter().getView(0, null, recharges).findViewById(R.id.business_text)).getText().toString());
		// The click passes position 1 while the adapter holds its single record at index 0. The
		// list's item handling must map position 1 to that record for the detail screen to show
		// it.
		recharges.performItemClick(null, 1, 0);
		MyBusinessInfoActivity info = Robolectric.buildActivity(MyBusinessInfoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		TextView pay = info.findViewById(R.id.business_pay);
		waitFor("card shown", () -> pay.getText().toString().contains("中国工商银行"));
		assertTrue(pay.getText().toString().contains("4567"));
		assertEquals(shown, ((TextView) info.findViewById(R.id.business_time)).getText().toString());

		ListView withdraws = tab(screen, 3);
		// The empty-text view sits in page 3's fragment view, so it is found through the same
		// switcher tag as that page's list.
		TextView empty = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView().findViewById(R.id.pull_refresh_image_info);
		waitFor("empty text", () -> "您目前没有提现记录".equals(empty.getText().toString()));
		assertEquals(0, withdraws.getAdapter().getCount());
	}

	@Test
	public void aRecreatedScreenRebuildsItsPages() throws Exception {
		loginNewUser();
		ActivityController<MyBusinessActivity> screen = Robolectric.buildActivity(MyBusinessActivity.class, myIcon(5)).setup();
		tab(screen.get(), 0);
		// recreate destroys the activity and builds a new instance, so tab must search the new
		// fragment manager again.
		screen.recreate(); // as on rotation
		ListView list = tab(screen.get(), 0);
		// A non-null adapter on the new list shows the page set itself up again after recreation.
		waitFor("list filled", () -> list.getAdapter() != null);
		assertNotNull(screen.get().findViewById(R.id.pull_refresh_image_info));
	}
}
