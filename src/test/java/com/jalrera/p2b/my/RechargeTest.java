/*
 * Drives a recharge end to end: MyActivity opens PayActivity, the amount is posted, and the
 * PaySuccess screen it starts is built from the captured intent and polled until it shows a
 * result. The two tests differ only in Billing.setPaid. After each flow the tests read the user
 * JSONObject from loginNewUser and the balance that a rebuilt MyActivity shows.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;

import java.time.Duration;

import lending.server.Billing;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recharge from the My tab; PaySuccess follows the order the recharge made. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/**
	 * Runs after every test, a failing one included, so a paid flag set by one test never carries
	 * into the next.
	 */
	@After
	public void unpaid() {
		Billing.setPaid(false);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh MyActivity and idles the main looper 500 ms per poll until the
	 * available-amount text equals the given string exactly, so the caller must pass the grouped
	 * two-decimal form such as 10,000.00.
	 */
	private static MyActivity my(final String balance) throws Exception {
		final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitFor("My shows " + balance, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return balance.equals(text(my, R.id.availableAmount));
		});
		return my;
	}

	/** My → 充值 → amount → PaySuccess, which polls the order until it shows a result. */
	private static Activity recharge(String amount) throws Exception {
		// Both tests start from 10,000.00, which the unchanged 10,000.00 and the raised 10,500.00
		// are later compared against.
		MyActivity my = my("10,000.00");
		my.findViewById(R.id.my_pay).performClick();
		// The shadow only records the intent; the next screen has to be built from it by hand.
		Intent intent = shadowOf(my).getNextStartedActivity();
		final PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		waitFor("default card", () -> text(pay, R.id.pay_bankcard_name).length() > 0);
		((EditText) pay.findViewById(R.id.pay_money_edit)).setText(amount);
		pay.findViewById(R.id.pay_button).performClick();
		// The pay screen finishing is taken as the sign that the recharge call returned and
		// PaySuccess was started.
		waitFor("recharge posted", pay::isFinishing);
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(PaySuccess.class.getName(), next.getComponent().getClassName());
		final Activity done = Robolectric.buildActivity(PaySuccess.class, next).setup().get();
		waitFor("order result", () -> {
			// Each poll idles the paused main looper for 2 s so work PaySuccess has posted with a
			// delay can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			return text(done, R.id.tv_result).length() > 0;
		});
		return done;
	}

	@Test
	public void unpaidOrderShowsFailureAndLeavesTheBalance() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		Activity done = recharge("500");
		assertEquals("充值失败", text(done, R.id.tv_result));
		assertEquals(10000.0, user.getDouble("availableAmount"), 0.001);
		my("10,000.00");
	}

	@Test
	public void paidOrderRaisesTheBalanceShownInMy() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		Billing.setPaid(true);
		Activity done = recharge("500");
		assertEquals("充值成功", text(done, R.id.tv_result));
		// A paid order of 500 on a 10000 balance gives 10000 + 500 = 10500, both in the record and
		// in My as 10,500.00.
		assertEquals(10500.0, user.getDouble("availableAmount"), 0.001);
		my("10,500.00");
	}
}
