/*
 * Reaches a bond for sale through the Invest tab's 债权转让 sub-tab and builds BondTransferActivityNew
 * from the started intent. It keeps the store's JSONObject for that bond in a field so its
 * remaining amount can be checked after buying. openFirstBond must run before buy; buy types an
 * amount, taps the buy button and confirms in the pay popup, and returns null when no popup
 * opened. The tests cover a purchase with the success screen's way back, local and server
 * refusals, and a refresh after every bond has been marked sold, whose finally block restores
 * their status.
 */
package com.jalrera.p2b.my.bond;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.Bond;
import com.jalrera.p2b.project.InvestActivityNew;
import com.jalrera.p2b.project.InvestmentSuccess;
import com.jalrera.p2b.tools.AppUtils;

import lending.server.LendingServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A bond for sale, listed on the Invest tab's 债权转让 sub-tab, bought through BondTransferActivityNew. */
@RunWith(RobolectricTestRunner.class)
public class BondBuyTest {

	/**
	 * Set by openFirstBond; the test that buys a bond also reads this tab's pager to check where
	 * the success screen returns.
	 */
	private InvestActivityNew tab;
	private BondTransferActivityNew detail;
	/**
	 * Read again after buying, because the tests expect the store to change this same object when
	 * a purchase goes through.
	 */
	private JSONObject bond;

	/** Invest tab → 债权转让 → first bond for sale; keeps the server's record of that bond. */
	private void openFirstBond() throws Exception {
		tab = JobTestSupport.investTab("债权转让");
		ListView list = (ListView) JobTestSupport.subTab(tab, CreditorListFragment.class).findViewById(R.id.can_content_view);
		waitFor("bonds listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(BondTransferActivityNew.class.getName(), intent.getComponent().getClassName());
		JSONArray bonds = LendingServer.store().list("bonds");
		for (int i = 0; i < bonds.length(); i++) {
			// Keeps the bond whose id matches the Bond extra of the intent; when no id matches,
			// bond keeps its earlier value, which is null on the first call.
			bond = bonds.getJSONObject(i).getInt("id") == ((Bond) intent.getSerializableExtra("BEAN")).getId() ? bonds.getJSONObject(i) : bond;
		}
		detail = Robolectric.buildActivity(BondTransferActivityNew.class, intent).setup().get();
		// The detail screen counts as loaded once its time label reads 剩余48小时.
		waitFor("bond detail", () -> "剩余48小时".contentEquals(((TextView) detail.findViewById(R.id.time)).getText()));
	}

	/** Types the amount, taps 立即购买 and, when the pay popup opens, 确认支付. */
	private PopupWindow buy(String amount) {
		((EditText) detail.findViewById(R.id.input)).setText(amount);
		detail.findViewById(R.id.button).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Checks made on the screen (an empty amount, under 100) toast without opening the popup,
		// so null tells the caller the purchase never reached the confirm step.
		if (pop == null || !pop.isShowing()) {
			return null;
		}
		pop.getContentView().findViewById(R.id.paybutton).performClick();
		return pop;
	}

	@Test
	public void buyATransferredBond() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser("investments");
		openFirstBond();
		double left = bond.getDouble("amount");
		// 剩余可投 shows what is still for sale
		assertEquals(AppUtils.formatGroupedInt(left) + "元", ((TextView) detail.findViewById(R.id.tv_noob_least)).getText().toString());
		buy("1050");
		waitFor("success screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(InvestmentSuccess.class.getName(), next.getComponent().getClassName());
		assertEquals(9000.0, user.getDouble("availableAmount"), 0.001);
		// 1050 was typed but 1000 was taken, so the balance drops from 10000 to 9000 and the
		// bond's remaining amount by 1000.
		assertEquals(left - 1000, bond.getDouble("amount"), 0.001);
		JSONObject bought = user.getJSONArray("investments").getJSONObject(0);
		// The investment's bought field must hold the id of the bond it came from.
		assertEquals(bond.getInt("id"), bought.getInt("bought"));
		assertEquals(1000.0, bought.getDouble("amount"), 0.001);
		// more than now remains (the field only caps at the bond's total): the server refuses
		buy("" + (long) left);
		waitFor("above what remains refused", () -> ShadowToast.getTextOfLatestToast().startsWith("购买金额须在100元至"));
		assertEquals(9000.0, user.getDouble("availableAmount"), 0.001);

		// the success screen's "earn more" comes back to the Invest tab on 债权转让
		ViewPager pager = (ViewPager) tab.findViewById(R.id.viewPager);
		// The pager is moved to page 0 first, so ending on page 2 can only come from the earn-more
		// tap.
		pager.setCurrentItem(0);
		InvestmentSuccess success = Robolectric.buildActivity(InvestmentSuccess.class, next).setup().get();
		assertEquals("投资成功1000元", ((TextView) success.findViewById(R.id.investment_succes_amount)).getText().toString());
		success.findViewById(R.id.button_earn_more).performClick();
		// Idling runs the posted work, so the finish and the tab switch have happened before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(success.isFinishing());
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void refusals() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser("investments");
		openFirstBond();
		double left = bond.getDouble("amount");

		assertTrue(buy("") == null);
		assertEquals("您还没输入您想投资的金额", ShadowToast.getTextOfLatestToast());
		assertTrue(buy("50") == null);
		assertEquals("100元起投", ShadowToast.getTextOfLatestToast());

		// the field is cut to the bond's total
		((EditText) detail.findViewById(R.id.input)).setText("" + (long) (bond.getDouble("totalAmount") + 100));
		// Text above the total is cut to the total: with a total of 5000, typing 5100 leaves 5000.
		assertEquals("" + (long) bond.getDouble("totalAmount"), ((EditText) detail.findViewById(R.id.input)).getText().toString());

		// A balance of 500 is below the 1000 asked for, so a recharge dialog appears instead of a
		// purchase: no new screen starts, and the bond and the investments list stay unchanged.
		user.put("availableAmount", 500.0);
		buy("1000");
		waitFor("recharge offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
				&& "您的余额不足,请去充值.".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText()));
		assertTrue(shadowOf(detail).getNextStartedActivity() == null);
		assertEquals(left, bond.getDouble("amount"), 0.001);
		assertEquals(0, user.getJSONArray("investments").length());
	}

	/** Once every bond is sold, pulling the 债权转让 list down leaves no stale rows to tap. */
	@Test
	public void pullingDownWhenNoBondIsLeftEmptiesTheList() throws Exception {
		LendingServer.start();
		tab = JobTestSupport.investTab("债权转让");
		ListView list = (ListView) JobTestSupport.subTab(tab, CreditorListFragment.class).findViewById(R.id.can_content_view);
		waitFor("bonds listed", () -> list.getCount() > 0);
		long quiet = System.currentTimeMillis() + 1000; // the list loads on show and on resume: both replies land first
		waitFor("first loads answered", () -> System.currentTimeMillis() > quiet);
		JSONArray bonds = LendingServer.store().list("bonds"), sold = new JSONArray();
		for (int i = 0; i < bonds.length(); i++) {
			// Bonds with status 1 are set to 2 and collected in sold, so the finally block can set
			// exactly those back to 1 for later tests that read the store.
			if (bonds.getJSONObject(i).getInt("status") == 1) {
				sold.put(bonds.getJSONObject(i).put("status", 2));
			}
		}
		try {
			for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
				if (f instanceof CreditorListFragment) {
					((CreditorListFragment) f).onRefresh(); // the user pulls the list down
				}
			}
			// The refresh must clear the list to zero rows and leave none of the earlier ones.
			waitFor("no bond rows", () -> list.getCount() == 0);
		} finally {
			for (int i = 0; i < sold.length(); i++) {
				sold.getJSONObject(i).put("status", 1);
			}
		}
	}
}
