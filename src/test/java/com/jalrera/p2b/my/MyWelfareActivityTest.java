/*
 * Drives the welfare screen for a fresh user. tab selects a pager page, finds its fragment by the
 * pager's switcher tag, and waits until its list holds the expected number of rows; shown joins
 * texts from the first row. The test uses a cash red packet through its confirm dialog, then
 * checks the server record and the balance. It then uses a coupon and waits for its status to
 * change and the list to empty. Last, it reads the two date fields on the experience money tab.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.myIcon;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrera.p2b.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Welfare from the My tab; a cash red packet used leaves the list and lands in the balance; a rate coupon used starts; coupon and experience money dates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyWelfareActivityTest {

	/** The list of the welfare tab at this page, once it shows rows. */
	static ListView tab(MyWelfareActivity screen, int page, int rows) throws Exception {
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(page);
		waitFor("tab " + page, () -> screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page) != null);
		ListView list = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
				.getView().findViewById(R.id.can_content_view);
		// The adapter is checked for null first, since the list may have none before its first
		// load.
		waitFor(rows + " rows on tab " + page, () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	/** The texts of these views in the list's first row. */
	static String shown(ListView list, int... ids) {
		// getView with a null convertView builds a fresh row for index 0, so the texts are the
		// ones the adapter binds, whether or not the row is on screen.
		View row = list.getAdapter().getView(0, null, list);
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// A space goes between texts but not before the first, so two ids give "a b".
			b.append(b.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		}
		return b.toString();
	}

	@Test
	public void cashPacketUsedIsCreditedAndCouponUsedStarts() throws Exception {
		JSONObject user = loginNewUser();
		// The balance is read from the server record before the packet is used, as the base for
		// the credited amount.
		double balance = user.getDouble("availableAmount");
		MyWelfareActivity screen = Robolectric.buildActivity(MyWelfareActivity.class, myIcon(23)).setup().get();

		ListView cash = tab(screen, 1, 1);
		// Position 1 picks the one row. The dialog's positive button then confirms the use.
		cash.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor("packet gone", () -> cash.getAdapter().getCount() == 0);
		// The used packet is the second entry of the record's hongbao array, and its state becomes
		// 1. The balance rises by 5, checked within 0.001.
		assertEquals(1, user.getJSONArray("hongbao").getJSONObject(1).getInt("state"));
		assertEquals(balance + 5, user.getDouble("availableAmount"), 0.001);

		ListView coupons = tab(screen, 2, 1);
		assertEquals("2026-12-01 2027-12-31", shown(coupons, R.id.tv_coupon_date, R.id.tv_coupon_invalid_date));
		coupons.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// A status of 0 on the first coupon is what this test treats as in use; the unused list
		// then loses its row.
		waitFor("coupon in use", () -> user.getJSONArray("coupons").getJSONObject(0).getInt("status") == 0);
		waitFor("unused list empty", () -> coupons.getAdapter().getCount() == 0);

		// experience money: valid until, issued on
		assertEquals("2027-12-31 2026-12-01", shown(tab(screen, 3, 1), R.id.tv_exp_date, R.id.tv_exp_income_amount));
	}
}
