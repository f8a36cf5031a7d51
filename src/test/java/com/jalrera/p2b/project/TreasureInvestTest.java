package com.jalrera.p2b.project;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.home.HomeActivity;
import com.jalrera.p2b.my.TreasureProjectListActivity;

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

/** A fixed-term product, opened from Home's product row, bought with a rate coupon. */
@RunWith(RobolectricTestRunner.class)
public class TreasureInvestTest {

	/** Home (given the home reply, as IndexActivity passes it) → taps the product row → the product screen. */
	private static TreasureDetailActivity fromHome() throws Exception {
		String home = JobTestSupport.call(JobTestSupport.BASE + "/home?deviceToken=&appVersion=2.2.0&type=1").toString();
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("BEAN", home)).setup().get();
		h.findViewById(R.id.layout_treasure).performClick();
		Intent intent = shadowOf(h).getNextStartedActivity();
		assertEquals(TreasureDetailActivity.class.getName(), intent.getComponent().getClassName());
		TreasureDetailActivity detail = Robolectric.buildActivity(TreasureDetailActivity.class, intent).setup().get();
		waitFor("product detail", () -> "30天".contentEquals(((TextView) detail.findViewById(R.id.tv_lock_day)).getText()));
		return detail;
	}

	/** Types the amount and taps 立即购买; the pay popup when it opens. */
	private static PopupWindow buy(TreasureDetailActivity detail, String amount) {
		((EditText) detail.findViewById(R.id.input)).setText(amount);
		detail.findViewById(R.id.button).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop != null && pop.isShowing() ? pop : null;
	}

	@Test
	public void buyWithARateCoupon() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		JSONObject product = LendingServer.store().list("products").getJSONObject(0);
		double open = product.getDouble("openAmount");
		TreasureDetailActivity detail = fromHome();
		PopupWindow pay = buy(detail, "1000");
		pay.getContentView().findViewById(R.id.select_coupon).performClick();
		PopupWindow coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) coupons.getContentView().findViewById(R.id.can_content_view);
		waitFor("rate coupons", () -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals("1%", ((TextView) pay.getContentView().findViewById(R.id.tv_coupon_rate)).getText().toString());
		pay.getContentView().findViewById(R.id.paybutton).performClick();
		waitFor("success screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(InvestmentSuccess.class.getName(), next.getComponent().getClassName());
		assertEquals(9000.0, user.getDouble("availableAmount"), 0.001);
		assertEquals(open - 1000, product.getDouble("openAmount"), 0.001);
		JSONObject bought = user.getJSONArray("productInvests").getJSONObject(user.getJSONArray("productInvests").length() - 1);
		assertEquals(1000, bought.getInt("amount"));
		assertEquals(0.01, bought.getDouble("rateCoupon"), 1e-9);
		assertEquals(2, user.getJSONArray("coupons").getJSONObject(0).getInt("status"));

		InvestmentSuccess success = Robolectric.buildActivity(InvestmentSuccess.class, next).setup().get();
		assertEquals("投资成功1000元", ((TextView) success.findViewById(R.id.investment_succes_amount)).getText().toString());
		assertEquals(next.getStringExtra("outDays"), ((TextView) success.findViewById(R.id.investment_succes_award)).getText().toString());
	}

	@Test
	public void refusals() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		JSONObject product = LendingServer.store().list("products").getJSONObject(0);
		double open = product.getDouble("openAmount");
		TreasureDetailActivity detail = fromHome();

		assertTrue(buy(detail, "") == null);
		assertEquals("您还没输入您想投资的金额", ShadowToast.getTextOfLatestToast());
		assertTrue(buy(detail, "500") == null);
		assertEquals("1000元起投", ShadowToast.getTextOfLatestToast());

		// above what remains: the field is cut to the open amount, which is more than the balance
		buy(detail, "" + (long) (open + 100)).getContentView().findViewById(R.id.paybutton).performClick();
		assertEquals("" + (long) open, ((EditText) detail.findViewById(R.id.input)).getText().toString());
		waitFor("recharge offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
				&& "您的余额不足,请去充值.".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText()));
		assertTrue(shadowOf(detail).getNextStartedActivity() == null);
		assertEquals(open, product.getDouble("openAmount"), 0.001);
		assertEquals(10000.0, user.getDouble("availableAmount"), 0.001);
	}

	/** With no network the product never loads: no amount can be typed, and 立即购买 only asks for one. */
	@Test
	public void buyTappedBeforeTheProductLoaded() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TreasureDetailActivity detail = Robolectric.buildActivity(TreasureDetailActivity.class, new Intent().putExtra("product_id", 1)).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.rl_money).getVisibility());
		detail.findViewById(R.id.button).performClick();
		assertEquals("您还没输入您想投资的金额", ShadowToast.getTextOfLatestToast());
	}

	/** A bought product spread over more projects than a page holds: after loading more, the header counts both pages. */
	@Test
	public void projectCountAfterLoadingMore() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		JobTestSupport.call(JobTestSupport.BASE + "/product/invest", "type", "1", "appVersion", "2.2.0", "token", UserSession.token, "amount", "1200",
				"productId", "" + LendingServer.store().list("products").getJSONObject(0).getInt("productId"), "hongbaoId", "0", "couponId", "0", "isCurrentToRegular", "0");
		JSONArray projects = LendingServer.store().list("projects");
		int seeded = projects.length();
		synchronized (LendingServer.store()) {
			for (int i = seeded; i < 12; i++) {
				projects.put(new JSONObject(projects.getJSONObject(0).toString()).put("id", 900 + i));
			}
		}
		try {
			Intent open = new Intent().putExtra("investmentId", user.getJSONArray("productInvests").getJSONObject(0).getInt("id"));
			TreasureProjectListActivity list = Robolectric.buildActivity(TreasureProjectListActivity.class, open).setup().get();
			TextView head = list.findViewById(R.id.tv_head);
			waitFor("first page", () -> "分散投资到10个项目".contentEquals(head.getText()));
			View refresh = list.findViewById(R.id.refresh);
			ListView rows = list.findViewById(R.id.can_content_view);
			rows.setSelection(9);
			waitFor("the last row", () -> !rows.canScrollVertically(1));
			long t = SystemClock.uptimeMillis();
			for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 2000}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
				refresh.onTouchEvent(MotionEvent.obtain(t, t, e[0], 0, e[1], 0));
			}
			waitFor("both pages", () -> "分散投资到12个项目".contentEquals(head.getText()));
		} finally {
			synchronized (LendingServer.store()) {
				while (projects.length() > seeded) {
					projects.remove(seeded);
				}
			}
		}
	}
}
