/*
 * Tests registration, which starts on the login screen, continues on a code-confirm screen and
 * ends on a success page. Registration and code checks run in started services, so each wait loop
 * runs pending services before testing its condition. The server's recorded SMS code shows that
 * the registration request arrived, and the server's user list shows whether an account was
 * created. open() waits for the next started activity, checks its class and builds it, which ties
 * each step to the screen it leads to.
 */
package com.jalrera.p2b.user;

import static com.jalrera.p2b.JobTestSupport.runStartedServices;
import static com.jalrera.p2b.JobTestSupport.text;
import static com.jalrera.p2b.JobTestSupport.type;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.service.RegisterService;
import com.jalrera.p2b.tools.AppUtils;

import java.time.Duration;

import lending.server.LendingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register from the login screen, confirm by SMS code, land logged in on the success page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void loggedOut() {
		LendingServer.start();
		UserSession.token = "";
		// Gives the app the read-phone-state permission before every test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Waits for some screen to be started, then fails if it is not the expected one.
	 */
	private static Activity open(Activity from, Class<? extends Activity> expected) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(expected.getSimpleName() + " opens", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	private static RegisterUserActivity registerScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_reg).performClick();
		return (RegisterUserActivity) open(login, RegisterUserActivity.class);
	}

	@Test
	public void registerConfirmByCodeAndLandLoggedIn() throws Exception {
		String phone = "13712340001";
		RegisterUserActivity register = registerScreen();
		type(register, R.id.register_phone, phone);
		type(register, R.id.register_password, "pass1234");
		type(register, R.id.register_nick, "新用户");
		register.findViewById(R.id.register_button).performClick();
		// Registration is sent by a started service. Each poll runs that service, and a recorded
		// SMS code means the request reached the server.
		waitFor("registration posted", () -> {
			runStartedServices();
			return LendingServer.lastSmsCode(phone) != null;
		});
		RegisterSendCode confirm = (RegisterSendCode) open(register, RegisterSendCode.class);
		String code = LendingServer.lastSmsCode(phone);

		// Picks a code that cannot match the real one: 111111 if the sent code is 000000, and
		// 000000 otherwise.
		type(confirm, R.id.password, code.equals("000000") ? "111111" : "000000");
		confirm.findViewById(R.id.register_button).performClick();
		waitFor("wrong code answered", () -> {
			runStartedServices();
			return "下一步".equals(text(confirm, R.id.register_button));
		});
		assertFalse(confirm.isFinishing());
		assertFalse(AppUtils.isLoggedIn());
		// No account exists until the code is confirmed.
		assertNull(LendingServer.store().user(phone));
		// the answer restarts the countdown at 60: it still counts one a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// 60 minus the 10 seconds idled leaves 50.
		assertEquals("50秒", text(confirm, R.id.register_send_code));

		type(confirm, R.id.password, code);
		confirm.findViewById(R.id.register_button).performClick();
		waitFor("code accepted", () -> {
			runStartedServices();
			return confirm.isFinishing();
		});
		// Confirming the code closes the register screen as well as the confirm screen.
		assertTrue(register.isFinishing());
		assertTrue(AppUtils.isLoggedIn());
		// The server stores the password exactly as it was typed.
		assertEquals("pass1234", LendingServer.store().user(phone).getString("password"));
		Activity success = open(confirm, BaseSuccessActivity.class);
		assertEquals("注册成功!", text(success, R.id.tv_top));
		assertTrue(text(success, R.id.tv_successTips).contains("100"));
	}

	@Test
	public void aDoubleTapSendsOneRegistration() throws Exception {
		RegisterUserActivity register = registerScreen();
		type(register, R.id.register_phone, "13712340003");
		type(register, R.id.register_password, "pass1234");
		// Two clicks before the looper idles must start RegisterService only once. The second
		// getNextStartedService must be null.
		register.findViewById(R.id.register_button).performClick();
		register.findViewById(R.id.register_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RegisterService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void emptyOrShortFieldsAreRefusedOnTheScreen() throws Exception {
		RegisterUserActivity register = registerScreen();
		type(register, R.id.register_phone, "13712340002");
		// A phone with no password keeps the button disabled.
		assertFalse(register.findViewById(R.id.register_button).isEnabled());
		// A seven-digit phone is refused with a toast.
		type(register, R.id.register_phone, "1371234");
		type(register, R.id.register_password, "pass1234");
		register.findViewById(R.id.register_button).performClick();
		waitFor("phone refused", () -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.register_phone, "13712340002");
		type(register, R.id.register_password, "abc");
		register.findViewById(R.id.register_button).performClick();
		waitFor("password refused", () -> "密码不能小于六位".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refusal starts a service, and the button keeps its label.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals("下一步", text(register, R.id.register_button));
	}
}
