/*
 * Tests of the flexible holding reached through My-tab icon 20. The first seeds a redemption from
 * earlier today and buys 1000 more. It then checks the holding and income, the redeem limit with a
 * refused and an accepted amount, and the resulting record list. The second redeems with no
 * focused field. The third draws GraphView from a single point and checks the texts it draws.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.BASE;
import static com.jalrera.p2b.JobTestSupport.call;
import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.myIcon;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.view.GraphView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The flexible holding from the My tab: its income, today's redeem limit; redeeming lowers the holding and shows in its records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurrentActivityTest {

	@Test
	public void redeemLowersTheHoldingAndIsRecorded() throws Exception {
		JSONObject user = loginNewUser();
		// 19000 taken out earlier today; 1000 more put in just now
		user.getJSONArray("currentRecords").put(new JSONObject().put("type", "转出").put("amount", 19000).put("time", System.currentTimeMillis()));
		// Buying 1000 into project 202 raises the seeded 2000 holding to 3000.
		call(BASE + "/investment/invest", "token", UserSession.token, "projectId", "202", "amount", "1000");
		CurrentActivity current = Robolectric.buildActivity(CurrentActivity.class, myIcon(20)).setup().get();
		TextView holding = current.findViewById(R.id.month);
		waitFor("holding shown", () -> ("￥" + AppUtils.formatGroupedMoney(3000)).equals(holding.getText().toString()));
		// only the seeded 2000 at 6%, held 10 days, has earned: a day's and ten days' interest
		assertEquals("￥" + AppUtils.formatGroupedMoney(0.33), ((TextView) current.findViewById(R.id.wan)).getText().toString());
		// The day's income is 2000 × 6% / 365 ≈ 0.329, which rounds to 0.33. Ten days give ≈
		// 3.288, which rounds to 3.29. The 1000 bought today has earned nothing yet.
		assertEquals("￥" + AppUtils.formatGroupedMoney(3.29), ((TextView) current.findViewById(R.id.all)).getText().toString());

		current.findViewById(R.id.invite).performClick();
		CurrentOutActivity out = Robolectric.buildActivity(CurrentOutActivity.class, shadowOf(current).getNextStartedActivity()).setup().get();
		EditText amount = out.findViewById(R.id.edit_redeem);
		// The hint's 1000.0 is what stays redeemable after the 19000 already taken out today.
		assertEquals("今日最多可转出1000.0元", amount.getHint().toString());
		amount.requestFocus();
		shadowOf(out).setCurrentFocus(amount); // Robolectric keeps the activity's focus apart from the views'
		amount.setText("1500");
		out.findViewById(R.id.btn_transfer).performClick();
		// 1500 is above the 1000 left for today, so the request is refused with a toast.
		waitFor("above today's limit refused", () -> "超过今日转出额度".equals(ShadowToast.getTextOfLatestToast()));
		amount.setText("500");
		out.findViewById(R.id.btn_transfer).performClick();
		waitFor("redeemed", out::isFinishing);
		assertEquals("转出成功", ShadowToast.getTextOfLatestToast());
		// 3000 − 500 leaves 2500.
		assertEquals(2500.0, user.getDouble("current"), 0.001);

		current.findViewById(R.id.tv_record).performClick();
		MyCurrentRecordListActivity records = Robolectric.buildActivity(MyCurrentRecordListActivity.class, shadowOf(current).getNextStartedActivity()).setup().get();
		ListView list = records.findViewById(R.id.can_content_view);
		// The four rows are the 19000 out, the 1000 in, the 500 out, and one record the new user
		// already had.
		waitFor("four records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals(true, MyActivityTest.shows(records, "转出"));
	}

	@Test
	public void redeemClosesTheScreenWhenNoFieldHoldsFocus() throws Exception {
		JSONObject user = loginNewUser();
		CurrentActivity current = Robolectric.buildActivity(CurrentActivity.class, myIcon(20)).setup().get();
		TextView holding = current.findViewById(R.id.month);
		// Without the purchase, the holding is the seeded 2000, and redeeming 500 leaves 1500.
		waitFor("holding shown", () -> ("￥" + AppUtils.formatGroupedMoney(2000)).equals(holding.getText().toString()));
		current.findViewById(R.id.invite).performClick();
		CurrentOutActivity out = Robolectric.buildActivity(CurrentOutActivity.class, shadowOf(current).getNextStartedActivity()).setup().get();
		((EditText) out.findViewById(R.id.edit_redeem)).setText("500");
		out.findViewById(R.id.btn_transfer).performClick();
		waitFor("redeemed and closed", out::isFinishing);
		assertEquals(1500.0, user.getDouble("current"), 0.001);
	}

	@Test
	public void anIncomeListShorterThanAWeekIsDrawn() throws Exception {
		loginNewUser();
		GraphView graph = new GraphView(Robolectric.buildActivity(Activity.class).setup().get());
		// The list holds one day, dated now, with the 0.33 from above.
		graph.setJsonData(new JSONObject().put("list", new JSONArray().put(new JSONObject().put("date", System.currentTimeMillis()).put("interestAmount", 0.33))));
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
		graph.draw(canvas);
		// the day sits just before the estimate, and the point picked at first shows its amount
		assertEquals("预计收益", shadowOf(canvas).getDrawnTextEvent(7).text);
		// The drawn-text indexes count texts in the order the view draws them.
		assertEquals(AppUtils.formatGroupedMoney(0.33), shadowOf(canvas).getDrawnTextEvent(8).text);
	}
}
