package com.jalrera.p2b.project;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.my.CurrentActivity;
import com.jalrera.p2b.my.MyCurrentRecordListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import lending.server.LendingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Invest tab's 灵活宝 sub-tab shows the flexible product; investing moves balance into the holding and is recorded. */
@RunWith(RobolectricTestRunner.class)
public class FlexibleInvestTest {

	private InvestActivityNew tab;
	private View page;

	/** Invest tab → taps the 灵活宝 sub-tab, waits for the product's issue. */
	private void openFlexible() throws Exception {
		tab = JobTestSupport.investTab("灵活宝");
		page = JobTestSupport.subTab(tab, ProjectListFragment.class);
		waitFor("flexible product", () -> "第1期".contentEquals(((TextView) page.findViewById(R.id.project_issue)).getText()));
	}

	private void invest(String amount) {
		((EditText) page.findViewById(R.id.password)).setText(amount);
		page.findViewById(R.id.project_button).performClick();
	}

	@Test
	public void investInTheFlexibleProduct() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		JSONObject issue = LendingServer.store().list("current").getJSONObject(0);
		double left = issue.getDouble("leftAmount"), held = user.getDouble("current");
		openFlexible();
		assertEquals("￥10,000.00", ((TextView) page.findViewById(R.id.project_useryue_text)).getText().toString());
		invest("1000");
		waitFor("success screen", () -> shadowOf(tab).peekNextStartedActivity() != null);
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(InvestmentSuccess.class.getName(), next.getComponent().getClassName());
		assertEquals(9000.0, user.getDouble("availableAmount"), 0.001);
		assertEquals(held + 1000, user.getDouble("current"), 0.001);
		assertEquals(left - 1000, issue.getDouble("leftAmount"), 0.001);
		assertEquals("转入", user.getJSONArray("currentRecords").getJSONObject(user.getJSONArray("currentRecords").length() - 1).getString("type"));
		// the product page reloads with the new balance
		waitFor("balance reloaded", () -> "￥9,000.00".contentEquals(((TextView) page.findViewById(R.id.project_useryue_text)).getText()));

		// the success screen's "earn more" comes back to the Invest tab on 灵活宝
		ViewPager pager = (ViewPager) tab.findViewById(R.id.viewPager);
		pager.setCurrentItem(0);
		InvestmentSuccess success = Robolectric.buildActivity(InvestmentSuccess.class, next).setup().get();
		assertEquals("投资成功1000.0元", ((TextView) success.findViewById(R.id.investment_succes_amount)).getText().toString());
		success.findViewById(R.id.button_earn_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(success.isFinishing());
		assertEquals(1, pager.getCurrentItem());

		// My → 灵活宝 → records (the seeded deposit and this one): the newest 转入 row opens its record's page
		CurrentActivity current = Robolectric.buildActivity(CurrentActivity.class, JobTestSupport.myIcon(20)).setup().get();
		current.findViewById(R.id.tv_record).performClick();
		MyCurrentRecordListActivity records = Robolectric.buildActivity(MyCurrentRecordListActivity.class, shadowOf(current).getNextStartedActivity()).setup().get();
		ListView rows = records.findViewById(R.id.can_content_view);
		waitFor("the record", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		rows.performItemClick(null, 1, 0);
		long time = user.getJSONArray("currentRecords").getJSONObject(1).getLong("time");
		JobTestSupport.pageShows(JobTestSupport.browserUrl(shadowOf(records).getNextStartedActivity()), "灵活宝转入", "1000.0",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
	}

	/** The field cleared while the investment is on its way: the success screen still opens with what was invested. */
	@Test
	public void fieldClearedWhileInvesting() throws Exception {
		JobTestSupport.loginNewUser();
		openFlexible();
		invest("1000");
		((EditText) page.findViewById(R.id.password)).setText("");
		waitFor("success screen", () -> shadowOf(tab).peekNextStartedActivity() != null);
		assertEquals("1000.0", shadowOf(tab).getNextStartedActivity().getStringExtra("invest_amount"));
	}

	@Test
	public void refusals() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		JSONObject issue = LendingServer.store().list("current").getJSONObject(0);
		double left = issue.getDouble("leftAmount");
		openFlexible();

		invest("0");
		assertEquals("投资金额必须大于0元", ShadowToast.getTextOfLatestToast());
		invest("");
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		invest("" + (long) (left + 100));
		waitFor("above what remains refused", () -> "投资金额超过本期剩余额度".equals(ShadowToast.getTextOfLatestToast()));
		invest("20000");
		waitFor("above the balance refused", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10000.0, user.getDouble("availableAmount"), 0.001);
		assertEquals(left, issue.getDouble("leftAmount"), 0.001);

		// no balance at all: the recharge dialog, before anything is sent
		user.put("availableAmount", 0.0);
		tab.finish();
		openFlexible();
		invest("100");
		assertEquals("您的余额不足,请去充值.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertTrue(shadowOf(tab).getNextStartedActivity() == null);
		assertEquals(left, issue.getDouble("leftAmount"), 0.001);
	}
}
