package com.jalrera.p2b.project;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.UserPreferences;

import lending.server.LendingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Invest tab lists regular projects; investing in one lowers the balance and what remains. */
@RunWith(RobolectricTestRunner.class)
public class RegularInvestTest {

	/** Invest tab (sub-tabs from the cached home reply, as CoverActivity caches it) → first project of the 定期 list. */
	private static RegularDetailActivityNew firstProject() throws Exception {
		String home = JobTestSupport.call(JobTestSupport.BASE + "/home?deviceToken=&appVersion=2.2.0&type=1").toString();
		UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setStringValue("HOME_HTML", home);
		InvestActivityNew tab = Robolectric.buildActivity(InvestActivityNew.class).setup().get();
		final ListView list = (ListView) tab.findViewById(R.id.can_content_view);
		waitFor("regular projects listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(RegularDetailActivityNew.class.getName(), intent.getComponent().getClassName());
		final RegularDetailActivityNew detail = Robolectric.buildActivity(RegularDetailActivityNew.class, intent).setup().get();
		waitFor("project detail", () -> ((TextView) detail.findViewById(R.id.limit_day)).getText().length() > 0);
		return detail;
	}

	/** Types the amount, taps 立即购买 and confirms in the pay popup; returns the popup. */
	private static PopupWindow invest(Activity detail, String amount) {
		((EditText) detail.findViewById(R.id.input)).setText(amount);
		detail.findViewById(R.id.button).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (pop != null && pop.isShowing()) {
			pop.getContentView().findViewById(R.id.paybutton).performClick();
		}
		return pop;
	}

	@Test
	public void investInARegularProject() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser("investments");
		final RegularDetailActivityNew detail = firstProject();
		JSONObject project = LendingServer.store().list("projects").getJSONObject(1);
		double left = project.getDouble("leftAmount");
		View pay = invest(detail, "1000").getContentView();
		// 活期资金支付: the flexible holding alone
		assertEquals("￥2,000.00", ((TextView) pay.findViewById(R.id.text2)).getText().toString());
		waitFor("success screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(InvestmentSuccess.class.getName(), next.getComponent().getClassName());
		assertEquals("1000", next.getStringExtra("invest_amount"));
		assertEquals(9000.0, user.getDouble("availableAmount"), 0.001);
		assertEquals(left - 1000, project.getDouble("leftAmount"), 0.001);
		assertEquals(1, user.getJSONArray("investments").length());
	}

	/** A second tap on 确认支付 before the reply comes (a tap reaches the button only while it is enabled) invests once. */
	@Test
	public void payTappedTwiceInvestsOnce() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser("investments");
		final RegularDetailActivityNew detail = firstProject();
		View payButton = invest(detail, "1000").getContentView().findViewById(R.id.paybutton);
		if (payButton.isEnabled()) {
			payButton.performClick();
		}
		waitFor("success screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, user.getJSONArray("investments").length());
		assertEquals(9000.0, user.getDouble("availableAmount"), 0.001);
	}

	@Test
	public void investWithARedPacket() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser("investments");
		final RegularDetailActivityNew detail = firstProject();
		JSONObject project = LendingServer.store().list("projects").getJSONObject(1);
		double left = project.getDouble("leftAmount");
		((EditText) detail.findViewById(R.id.input)).setText("1000");
		detail.findViewById(R.id.button).performClick();
		View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pay.findViewById(R.id.select_hongbao).performClick();
		final View choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		waitFor("invest red packets", () -> choice.findViewById(R.id.can_content_view) != null
				&& ((ListView) choice.findViewById(R.id.can_content_view)).getAdapter().getCount() > 0);
		ListView packets = (ListView) choice.findViewById(R.id.can_content_view);
		packets.performItemClick(null, 0, packets.getAdapter().getItemId(0));
		assertEquals("￥990.0", ((TextView) pay.findViewById(R.id.actual_amount)).getText().toString());
		pay.findViewById(R.id.paybutton).performClick();
		waitFor("success screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(9010.0, user.getDouble("availableAmount"), 0.001);
		assertEquals(left - 1000, project.getDouble("leftAmount"), 0.001);
		assertEquals(1, user.getJSONArray("hongbao").getJSONObject(0).getInt("state"));
		assertEquals(10.0, user.getJSONArray("investments").getJSONObject(0).getDouble("hongbao"), 0.001);
	}

	@Test
	public void refusals() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser("investments");
		final RegularDetailActivityNew detail = firstProject();
		JSONObject project = LendingServer.store().list("projects").getJSONObject(1);
		double left = project.getDouble("leftAmount");

		invest(detail, "50");
		assertEquals("100元起投", ShadowToast.getTextOfLatestToast());

		// above what remains: the field is cut to the remaining amount, which is more than the balance
		invest(detail, "" + (long) (left + 100));
		assertEquals("" + (long) left, ((EditText) detail.findViewById(R.id.input)).getText().toString());
		waitFor("insufficient balance refused", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您的余额不足,请去充值.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertTrue(shadowOf(detail).getNextStartedActivity() == null);
		assertEquals(left, project.getDouble("leftAmount"), 0.001);
		assertEquals(10000.0, user.getDouble("availableAmount"), 0.001);
	}
}
