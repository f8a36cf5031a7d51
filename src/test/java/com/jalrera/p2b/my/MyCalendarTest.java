package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.myIcon;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.view.CalendarView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The repayment calendar from the My tab: this month's capital and interest due from the user's investments, one mark a day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCalendarTest {

	@Test
	public void monthShowsTheRepaymentDue() throws Exception {
		JSONObject user = loginNewUser();
		// the 90-day investment of 5000 ends today, and one of 3000 with it
		user.getJSONArray("investments").getJSONObject(0).put("time", System.currentTimeMillis() - 90L * 24 * 3600 * 1000);
		user.getJSONArray("investments").put(new JSONObject(user.getJSONArray("investments").getJSONObject(0).toString()).put("amount", 3000));
		MyCalendar screen = Robolectric.buildActivity(MyCalendar.class, myIcon(21)).setup().get();
		TextView capitalDue = screen.findViewById(R.id.payback1);
		waitFor("capital due", () -> ("￥" + AppUtils.formatGroupedMoney(8000)).equals(capitalDue.getText().toString()));
		// 5000 and 3000 at 9.5% + 0.5% for 90 days
		assertEquals("￥" + AppUtils.formatGroupedMoney(197.26), ((TextView) screen.findViewById(R.id.payback3)).getText().toString());
		// today's mark holds both repayments summed
		CalendarView month = (CalendarView) ((List<?>) ReflectionHelpers.getField(screen, "views")).get(0);
		assertEquals("8197.26", ((Map<?, ?>) ReflectionHelpers.getField(month, "signs")).get(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
		assertEquals("￥" + AppUtils.formatGroupedMoney(0), ((TextView) screen.findViewById(R.id.payback2)).getText().toString());
		// the pager shows the calendar the screen fills: page 3000 of the three cycling month views
		assertEquals(3000, ((ViewPager) screen.findViewById(R.id.viewpager_calendar)).getCurrentItem());
	}
}
