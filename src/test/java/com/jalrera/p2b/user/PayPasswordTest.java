/*
 * Tests setting, changing and recovering the pay password through the settings screen.
 * loginNewUser returns the server's own record for the user, so reading payPassword from it shows
 * what the app actually stored. settings() opens My, waits for the balance to show, and then opens
 * settings. The screen that the pay-password entry leads to depends on whether the record has a
 * pay password. The pad on the set screen takes one full six-digit entry per call: the first entry
 * asks for confirmation and the second is compared with it.
 */
package com.jalrera.p2b.user;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.my.FindPayPasswordActivity;
import com.jalrera.p2b.my.MyActivity;
import com.jalrera.p2b.my.UserSettingActivity;
import com.jalrera.p2b.view.ResetPayPasswordView;
import com.synero.tools.view.PayPwdEditText;

import lending.server.LendingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Set, change and recover the pay password from My → settings. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

	/**
	 * Takes the next started activity, asserts its class, and builds it. If no activity was
	 * started, the intent is null and the test fails with a NullPointerException rather than an
	 * assertion.
	 */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** My tab → settings, once the user's flags have come from /user/detail. */
	private static UserSettingActivity settings() throws Exception {
		final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// A non-empty balance is taken as the sign that the detail reply has been applied to My.
		waitFor("My shows the balance", () -> ((TextView) my.findViewById(R.id.availableAmount)).getText().length() > 0);
		my.findViewById(R.id.my_setting).performClick();
		return (UserSettingActivity) next(my, UserSettingActivity.class);
	}

	/**
	 * Writes into the pad's inner EditText. Each call stands for one whole six-digit entry.
	 */
	private static void type(Activity a, String digits) {
		((PayPwdEditText) a.findViewById(R.id.ppe_pwd)).getEditText().setText(digits);
	}

	/**
	 * Fills in the old password, the new one and the new one again, then submits.
	 */
	private static void change(Activity a, String old, String pw, String again) {
		((EditText) a.findViewById(R.id.password_1)).setText(old);
		((EditText) a.findViewById(R.id.password_2)).setText(pw);
		((EditText) a.findViewById(R.id.password_3)).setText(again);
		a.findViewById(R.id.reset_button).performClick();
	}

	@Test
	public void setThenChangeWithTheOldOne() throws Exception {
		final JSONObject user = JobTestSupport.loginNewUser();
		// Clearing the live server record makes the account look as if it has no pay password.
		user.put("payPassword", "");
		UserSettingActivity s = settings();
		s.findViewById(R.id.user_reset_paypassword).performClick();
		// With no pay password, the entry opens the set screen.
		final Activity set = next(s, SetPayPasswordActivityNew.class);
		type(set, "654321");
		// After the first entry, the prompt changes to ask for confirmation.
		assertEquals("请确认六位支付密码", ((TextView) set.findViewById(R.id.tv_text)).getText().toString());
		type(set, "654321");
		waitFor("set screen closes", set::isFinishing);
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
		// The second matching entry is sent, and the server record now holds it.
		assertEquals("654321", user.getString("payPassword"));

		// Settings is opened again so it reads the updated flags. The same entry now leads to the
		// change screen.
		s = settings();
		s.findViewById(R.id.user_reset_paypassword).performClick();
		final Activity change = next(s, SetPayPasswordActivity.class);
		change(change, "111111", "222222", "222222");
		waitFor("wrong old password refused", () -> "原交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		// The refused change leaves the stored pay password unchanged.
		assertEquals("654321", user.getString("payPassword"));
		change(change, "654321", "222222", "222222");
		waitFor("change screen closes", change::isFinishing);
		assertEquals("222222", user.getString("payPassword"));
	}

	@Test
	public void mismatchedEntriesNeverReachTheServer() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		user.put("payPassword", "");
		// Built directly, without going through settings, because this test only checks the
		// screen's own rules.
		Activity set = Robolectric.buildActivity(SetPayPasswordActivityNew.class).setup().get();
		type(set, "111111");
		type(set, "222222");
		// On a mismatch the screen shows a toast and goes back to asking for the first entry.
		assertEquals("两次输入密码不一致，请重新设置", ShadowToast.getTextOfLatestToast());
		assertEquals("请设置六位支付密码", ((TextView) set.findViewById(R.id.tv_text)).getText().toString());

		Activity change = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
		// Mismatched new passwords are refused, and so is a four-digit one. The server record
		// stays empty after both, which shows neither request reached it.
		change(change, "123456", "333333", "444444");
		assertEquals("新密码设置不一致,请重新输入.", ShadowToast.getTextOfLatestToast());
		change(change, "123456", "3333", "3333");
		assertEquals("请输入六位数字密码", ShadowToast.getTextOfLatestToast());
		assertEquals("", user.getString("payPassword"));
	}

	@Test
	public void recoverBySmsCode() throws Exception {
		final JSONObject user = JobTestSupport.loginNewUser();
		UserSettingActivity s = settings();
		s.findViewById(R.id.user_find_paypassword).performClick();
		final Activity find = next(s, FindPayPasswordActivity.class);
		find.findViewById(R.id.modify_send_code).performClick();
		// Waits until the server has recorded an SMS code for this phone.
		waitFor("SMS sent", () -> LendingServer.lastSmsCode(user.getString("phone")) != null);
		String code = LendingServer.lastSmsCode(user.getString("phone"));

		((EditText) find.findViewById(R.id.verify_code)).setText(code.equals("000000") ? "111111" : "000000");
		// The code just entered was picked to differ from the sent one, in the same way as above.
		find.findViewById(R.id.done_button).performClick();
		waitFor("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(find.isFinishing());

		((EditText) find.findViewById(R.id.verify_code)).setText(code);
		find.findViewById(R.id.done_button).performClick();
		// Accepting the code closes this screen and starts the set screen.
		waitFor("code accepted", find::isFinishing);
		Activity set = next(find, SetPayPasswordActivityNew.class);
		type(set, "987654");
		type(set, "987654");
		waitFor("new password set", set::isFinishing);
		assertTrue(ShadowToast.showedToast("支付密码设置成功"));
		assertEquals("987654", user.getString("payPassword"));
	}

	@Test
	public void resetByCodeOnThePhonePage() throws Exception {
		final JSONObject user = JobTestSupport.loginNewUser();
		// The loop keeps the view of the fragment whose position is 1, the page that resets by SMS
		// code. Every fragment is cast to ResetPayPasswordView, so a fragment of another type
		// fails the test. If none has position 1, page stays null.
		final Activity reset = Robolectric.buildActivity(ResetPayPasswordActivity.class).setup().get();
		View page = null;
		for (Fragment f : ((ResetPayPasswordActivity) reset).getSupportFragmentManager().getFragments()) {
			page = ((ResetPayPasswordView) f).position == 1 ? f.getView() : page;
		}
		page.findViewById(R.id.reset_get_code).performClick();
		waitFor("SMS sent", () -> LendingServer.lastSmsCode(user.getString("phone")) != null);
		((EditText) page.findViewById(R.id.password_2)).setText(LendingServer.lastSmsCode(user.getString("phone")));
		((EditText) page.findViewById(R.id.password_3)).setText("246810");
		// On this page, password_2 holds the SMS code and password_3 holds the new pay password.
		page.findViewById(R.id.reset_button).performClick();
		waitFor("reset screen closes", reset::isFinishing);
		assertEquals("246810", user.getString("payPassword"));
	}
}
