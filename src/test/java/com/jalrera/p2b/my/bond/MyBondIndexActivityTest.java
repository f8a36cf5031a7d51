/*
 * Puts a held bond up for transfer from MyBondIndexActivity, opened through myIcon(22). It checks
 * that an amount of 50 is refused and that 1000 is accepted after the confirm dialog. The bond
 * must then leave the sellable tab and appear on the transferring tab, and the store's newest bond
 * must record the seller and the amount. The creditor list endpoint with type=1 is then called to
 * find the new bond's id among those for sale. tab() is the shared step: select a page, refresh
 * its fragment and wait for an exact row count.
 */
package com.jalrera.p2b.my.bond;

import static com.jalrera.p2b.JobTestSupport.BASE;
import static com.jalrera.p2b.JobTestSupport.call;
import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.myIcon;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jalrera.p2b.R;

import lending.server.LendingServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Selling a bond from the My tab: put up for transfer it moves to the transferring tab and the Invest tab's bond list; under 100 is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyBondIndexActivityTest {

	static ListView tab(MyBondIndexActivity screen, int page, int rows) throws Exception {
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(page);
		// A FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so
		// this finds the fragment of the page just selected once it has been created and has a
		// view.
		String tag = "android:switcher:" + R.id.pager + ":" + page;
		waitFor("tab " + page, () -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		Fragment shown = screen.getSupportFragmentManager().findFragmentByTag(tag);
		((CanRefreshLayout.b) shown).onRefresh(); // the user pulls the list down
		ListView list = shown.getView().findViewById(R.id.can_content_view);
		// The count must equal rows exactly, so a list that still holds old rows keeps the wait
		// going until it times out.
		waitFor(rows + " rows on tab " + page, () -> list.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void bondPutUpForTransferMovesToTransferring() throws Exception {
		JSONObject user = loginNewUser();
		MyBondIndexActivity screen = Robolectric.buildActivity(MyBondIndexActivity.class, myIcon(22)).setup().get();
		// Before selling, page 0 has no rows and page 1 holds the one bond the new user can sell.
		tab(screen, 0, 0);
		ListView sellable = tab(screen, 1, 1);
		sellable.performItemClick(null, 1, 0);
		CreditorAssignmentActivity sell = Robolectric.buildActivity(CreditorAssignmentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		EditText amount = sell.findViewById(R.id.input);

		amount.setText("50");
		sell.findViewById(R.id.button).performClick();
		// 50 is under the 100 minimum, so the screen refuses it with a toast.
		assertEquals("请输入正确的金额，起投100，每次增减不少于100", ShadowToast.getTextOfLatestToast());

		amount.setText("1000");
		sell.findViewById(R.id.button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor("put up for transfer", sell::isFinishing);
		// After the sale, page 1 drops to zero rows and page 0 rises to one.
		tab(screen, 1, 0);
		tab(screen, 0, 1);
		JSONArray bonds = LendingServer.store().list("bonds");
		// The bond just put up is taken to be the last one in the store's list.
		JSONObject bond = bonds.getJSONObject(bonds.length() - 1);
		assertEquals(user.getInt("userId"), bond.getInt("sellerId"));
		assertEquals(1000.0, bond.getDouble("amount"), 0.001);

		JSONArray forSale = call(BASE + "/project/queryCreditorList?&appVersion=2.2.0&type=1&page=1").getJSONObject("data").getJSONArray("list");
		boolean listed = false;
		for (int i = 0; i < forSale.length(); i++) {
			// The |= keeps listed true once any row's id matches the new bond.
			listed |= forSale.getJSONObject(i).getInt("id") == bond.getInt("id");
		}
		assertTrue("in the Invest tab's bond list", listed);
	}
}
