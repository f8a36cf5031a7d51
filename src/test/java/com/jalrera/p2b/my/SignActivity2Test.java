/*
 * Opens the daily sign-in screen from the Discover grid and checks what one sign-in does to the
 * button, the toast, the user's signs list and balance, and the total-days label. It then reopens
 * the screen to check that today is remembered as signed and that the rules screen lists its
 * hints. A second test zeroes the user's current amount and sets the balance to 50, so the same
 * tap raises a recharge dialog whose confirm button starts PayActivity without recording a sign.
 * openSign waits until the sign state has loaded, because both tests act on the button only after
 * that.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.discoverIcon;
import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrera.p2b.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Daily sign-in from the Discover grid; a second sign-in the same day is refused; too little invested offers recharge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignActivity2Test {

	private static SignActivity2 openSign() throws Exception {
		Intent open = discoverIcon("签到");
		SignActivity2 screen = Robolectric.buildActivity(SignActivity2.class, open).setup().get();
		Button sign = screen.findViewById(R.id.btn_sign_hongbao);
		// When signing is allowed the button gains a click listener, and when today is already
		// signed it is disabled; waiting for either covers a fresh screen and a reopened one.
		waitFor("sign state", () -> sign.hasOnClickListeners() || !sign.isEnabled());
		return screen;
	}

	@Test
	public void signingMarksTodayAddsItsAwardAndIsRefusedTheSecondTime() throws Exception {
		JSONObject user = loginNewUser();
		double balance = user.getDouble("availableAmount");
		SignActivity2 screen = openSign();
		Button sign = screen.findViewById(R.id.btn_sign_hongbao);
		sign.performClick();
		waitFor("signed", () -> !sign.isEnabled());
		assertEquals("已签到", sign.getText().toString());
		assertEquals("签到成功，获得0.5元", ShadowToast.getTextOfLatestToast());
		assertEquals(1, user.getJSONArray("signs").length());
		// The award is 0.5, so a starting balance of 10000 becomes 10000.5, and the total-days
		// label reads 1天 after this first sign.
		assertEquals(balance + 0.5, user.getDouble("availableAmount"), 0.001);
		assertEquals("1天", ((TextView) screen.findViewById(R.id.tv_sign_total_count)).getText().toString());

		// A new instance loads the state again, so this checks that the sign was stored and not
		// just that the first screen's button changed.
		SignActivity2 again = openSign();
		Button signAgain = again.findViewById(R.id.btn_sign_hongbao);
		assertFalse(signAgain.isEnabled());
		assertEquals("已签到", signAgain.getText().toString());
		waitFor("month award shown", () -> "0.5".equals(((TextView) again.findViewById(R.id.tv_sign_today_count)).getText().toString()));
		// Still exactly one entry: reopening and loading the month's award added no second sign.
		assertEquals(1, user.getJSONArray("signs").length());

		again.findViewById(R.id.top_menu2_layout).performClick();
		SignHintActivity rules = Robolectric.buildActivity(SignHintActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		// The rules screen is expected to hold exactly four child views in its hint container.
		assertEquals(4, ((ViewGroup) rules.findViewById(R.id.sign_hint)).getChildCount());
	}

	@Test
	public void signingWithoutInvestmentOffersRecharge() throws Exception {
		JSONObject user = loginNewUser("investments");
		// The zeroed current amount and a balance of 50 are set before the screen opens, so the
		// sign tap offers a recharge instead of signing.
		user.put("current", 0).put("availableAmount", 50);
		SignActivity2 screen = openSign();
		screen.findViewById(R.id.btn_sign_hongbao).performClick();
		waitFor("recharge offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("您的投资金额不足，是否去充值", message.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(PayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// No sign was recorded, since the dialog took the place of the sign-in.
		assertEquals(0, user.getJSONArray("signs").length());
	}
}
