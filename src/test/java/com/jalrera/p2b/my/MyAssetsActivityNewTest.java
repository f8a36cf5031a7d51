/*
 * Drives the assets screen the way a user reaches it. A fresh user signs in on the server, the My
 * screen's assets row is clicked, and the intent it starts is used to build the assets activity.
 * The test then waits for the asynchronous load to fill the asset figures and the pie chart,
 * switches to the right-hand side and checks the sign and interest income.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.BASE;
import static com.jalrera.p2b.JobTestSupport.call;
import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Assets and income from the My tab's assets area: the parts of the user's assets and income, with their charts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyAssetsActivityNewTest {

	@Test
	public void assetsAndIncomeComeFromTheUsersRecord() throws Exception {
		loginNewUser();
		// Signing in on the server before any screen opens is what the sign income checked on the
		// right-hand side depends on.
		call(BASE + "/user/signed", "token", UserSession.token, "appVersion", "2.2.0");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_assets_layout).performClick();
		MyAssetsActivityNew assets = Robolectric.buildActivity(MyAssetsActivityNew.class, shadowOf(my).getNextStartedActivity()).setup().get();
		TextView current = assets.findViewById(R.id.tv11);
		// Only this first figure is polled. The asserts that follow read without waiting, relying
		// on the load that filled it.
		waitFor("asset parts", () -> current.getText().toString().equals("￥" + AppUtils.formatGroupedMoney(2000)));
		assertEquals("￥" + AppUtils.formatGroupedMoney(5000), ((TextView) assets.findViewById(R.id.tv22)).getText().toString());
		assertEquals("￥" + AppUtils.formatGroupedMoney(10000.5), ((TextView) assets.findViewById(R.id.tv44)).getText().toString());
		assertNotNull(((PieChart) assets.findViewById(R.id.pie_chart)).getData());

		assets.findViewById(R.id.layout_right).performClick();
		// The condition checks that tv_accu3 exists before reading it, since the right-hand views
		// may not be there right after the click; 3.29 below matches 2000 × 0.06 × 10 / 365 ≈
		// 3.287, rounded.
		waitFor("sign income", () -> assets.findViewById(R.id.tv_accu3) != null
				&& ("￥" + AppUtils.formatGroupedMoney(0.5)).equals(((TextView) assets.findViewById(R.id.tv_accu3)).getText().toString()));
		// the flexible 2000 at 6%, held 10 days
		assertEquals("￥" + AppUtils.formatGroupedMoney(3.29), ((TextView) assets.findViewById(R.id.tv_accu1)).getText().toString());
	}
}
