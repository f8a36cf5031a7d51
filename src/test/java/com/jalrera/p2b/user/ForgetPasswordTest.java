/*
 * Drives a password reset from the login screen to a new password, then checks the result against
 * the server. The server's code-send and code-check replies come back to the screen as a dismiss
 * broadcast. The test counts those broadcasts to know when each reply has arrived. Every submit
 * that goes through a started service is followed by runStartedServices, because the request is
 * not made until that call. The test ends by logging in straight against the server with the new
 * and old passwords.
 */
package com.jalrera.p2b.user;

import static com.jalrera.p2b.JobTestSupport.BASE;
import static com.jalrera.p2b.JobTestSupport.call;
import static com.jalrera.p2b.JobTestSupport.runStartedServices;
import static com.jalrera.p2b.JobTestSupport.type;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.IntentKeys;

import lending.server.LendingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten login password by SMS code from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	/**
	 * Posts to the login endpoint directly, without the UI, and returns the reply's code field.
	 * The test reads 1 as accepted and 0 as refused.
	 */
	private static int login(String phone, String password) throws Exception {
		return call(BASE + "/user/login", "account", phone, "password", password).getInt("code");
	}

	/**
	 * Counts all forget-dismiss broadcasts sent so far. The count only grows, so the test waits
	 * for 1 after the code is sent and for 2 after the wrong code is answered.
	 */
	private static long dismissals() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> IntentKeys.ACTION_FORGET_DISMISS.equals(i.getAction())).count();
	}

	@Test
	public void newPasswordWorksAndTheOldFails() throws Exception {
		String phone = JobTestSupport.loginNewUser().getString("phone");
		// loginNewUser leaves a token, and clearing it here makes the app start without a session
		// while the account stays on the server.
		UserSession.token = "";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();

		// A seven-digit number fails the phone check on the screen and is answered with a toast.
		type(forget, R.id.forget_phone, "1380000");
		forget.findViewById(R.id.forget_send_code).performClick();
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.forget_phone, phone);
		forget.findViewById(R.id.forget_send_code).performClick();
		// The code request runs in a started service. Under Robolectric that service only runs
		// when asked, so without this call no dismissal would ever arrive.
		runStartedServices();
		waitFor("code sent", () -> dismissals() == 1);
		String code = LendingServer.lastSmsCode(phone);

		// Picks a code that cannot match the real one: if the sent code is 000000 the guess is
		// 111111, and otherwise it is 000000.
		type(forget, R.id.forget_code, code.equals("000000") ? "111111" : "000000");
		forget.findViewById(R.id.next_button).performClick();
		runStartedServices();
		waitFor("wrong code answered", () -> dismissals() == 2);
		// After a wrong code, no next screen may have been started.
		assertNull(shadowOf(forget).getNextStartedActivity());

		type(forget, R.id.forget_code, code);
		forget.findViewById(R.id.next_button).performClick();
		runStartedServices();
		// The one-element array lets the lambda keep the intent it found, because locals captured
		// by a lambda must be effectively final.
		Intent[] next = new Intent[1];
		waitFor("code accepted", () -> (next[0] = shadowOf(forget).getNextStartedActivity()) != null);
		InputNewLoginPasswordActivity input = Robolectric.buildActivity(InputNewLoginPasswordActivity.class, next[0]).setup().get();
		// abc12 has five characters, below the 6-to-20 rule, so the screen refuses it with a
		// toast.
		type(input, R.id.forget_password, "abc12");
		input.findViewById(R.id.next_button).performClick();
		assertEquals("密码由6-20位英文字母、数字组成", ShadowToast.getTextOfLatestToast());
		type(input, R.id.forget_password, "newpass66");
		input.findViewById(R.id.next_button).performClick();
		runStartedServices();
		waitFor("password reset", input::isFinishing);
		// A successful reset closes both the new-password screen and the forget screen, while the
		// login screen stays open.
		assertTrue(forget.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// abc12345 is the password this test expects loginNewUser to have given the account. After
		// the reset, logging in with it must return 0.
		assertEquals(1, login(phone, "newpass66"));
		assertEquals(0, login(phone, "abc12345"));
		assertFalse(login.isFinishing());
	}
}
