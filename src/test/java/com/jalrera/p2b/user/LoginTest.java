/*
 * Covers logging in and out through the tab host and the login screen. A @Before step starts the
 * server and clears both the session token and the stored login user, so every test begins logged
 * out. submit builds a login screen from a given intent, types a phone and password, and presses
 * the login button. The tests check where each flow ends up: the My tab, the screen named in the
 * intent, a refusal toast, or the Home tab after logout.
 */
package com.jalrera.p2b.user;

import static com.jalrera.p2b.JobTestSupport.text;
import static com.jalrera.p2b.JobTestSupport.type;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrera.p2b.IndexActivity;
import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.my.MyActivity;
import com.jalrera.p2b.my.SignActivity2;
import com.jalrera.p2b.my.UserSettingActivity;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;

import lending.server.LendingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in from the My tab, the screen asked for after login, the refused cases; log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Every successful login here uses this phone with abc12345, so the server must already hold
	 * that account.
	 */
	static final String PHONE = "13800000001";

	@Before
	public void loggedOut() {
		LendingServer.start();
		UserSession.token = "";
		// Clearing only the token would leave a login user in preferences. Both are cleared so
		// that each test begins logged out.
		UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setLoginUser(null);
	}

	/**
	 * Returns right after the click. The login reply arrives later, so callers wait on isFinishing
	 * or on a toast.
	 */
	static LoginActivity submit(Intent intent, String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/**
	 * Builds the tab host with an empty BEAN extra.
	 */
	static IndexActivity tabs() {
		return Robolectric.buildActivity(IndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("BEAN", "")).setup().get();
	}

	@Test
	public void myTabAsksForLoginThenShowsTheAccount() throws Exception {
		IndexActivity index = tabs();
		// While logged out, tapping My starts the login screen, and that intent is used to build
		// it.
		index.findViewById(R.id.layout_index_my).performClick();
		LoginActivity login = submit(shadowOf(index).getNextStartedActivity(), PHONE, "abc12345");
		waitFor("login closes", login::isFinishing);

		assertTrue(AppUtils.isLoggedIn());
		// The token has to be saved in preferences as well as held in UserSession.
		assertEquals(UserSession.token, UserPreferences.getInstance(login).getLoginUserToken());
		assertEquals(PHONE, UserPreferences.getInstance(login).getLoginUser().getPhone());
		// Index 3 of titleArray is the My tab's tag. The tab switch happens after login, so the
		// test waits for it.
		waitFor("the My tab shows", () -> index.titleArray[3].equals(index.mth.getCurrentTabTag()));

		// Builds My from the intent that the tab host registered for that tab.
		MyActivity my = Robolectric.buildActivity(MyActivity.class, index.intentMap.get(index.titleArray[3])).setup().get();
		assertEquals("您好，" + AppUtils.maskPhone(PHONE), text(my, R.id.user_phone));
	}

	@Test
	public void loginGoesOnToTheScreenAskedFor() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra(AppConstants.CLASS_KEY, SignActivity2.class);
		LoginActivity login = submit(intent, PHONE, "abc12345");
		waitFor("login closes", login::isFinishing);
		assertEquals(SignActivity2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldsKeepTheButtonOffAndAWrongPasswordIsRefused() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.username, PHONE);
		// With either field empty, the login button stays disabled.
		assertFalse(login.findViewById(R.id.login_button).isEnabled());
		type(login, R.id.username, "");
		type(login, R.id.password, "abc12345");
		assertFalse(login.findViewById(R.id.login_button).isEnabled());

		LoginActivity wrong = submit(intent, PHONE, "wrong-password");
		waitFor("refused", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isFinishing());
		assertFalse(AppUtils.isLoggedIn());
		// After a refusal the button shows its plain label again, and the user stays logged out.
		assertEquals("登录", text(wrong, R.id.login_button));
	}

	@Test
	public void aPhoneCorrectedAfterARefusedLoginIsTheOneSent() throws Exception {
		// This number has no account, so the server refuses it.
		LoginActivity login = submit(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "13800000009", "abc12345");
		waitFor("refused", () -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		// The phone is fixed on the same screen. The login only closes if the new phone is the one
		// sent, not the refused one.
		type(login, R.id.username, PHONE);
		login.findViewById(R.id.login_button).performClick();
		waitFor("login closes", login::isFinishing);
	}

	@Test
	public void logoutClearsTheTokenAndShowsHome() throws Exception {
		JobTestSupport.loginNewUser();
		IndexActivity index = tabs();
		index.findViewById(R.id.layout_index_my).performClick();
		// Because the user is already logged in, My switches the tab at once with no login step,
		// so no wait is needed.
		assertEquals(index.titleArray[3], index.mth.getCurrentTabTag());
		MyActivity my = Robolectric.buildActivity(MyActivity.class, index.intentMap.get(index.titleArray[3])).setup().get();
		my.findViewById(R.id.my_setting).performClick();
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();

		settings.findViewById(R.id.user_login_out).performClick();
		// Presses confirm in the logout dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(settings.isFinishing());
		assertFalse(AppUtils.isLoggedIn());
		assertEquals("", UserPreferences.getInstance(settings).getLoginUserToken());
		// Index 0 is the Home tab, which logout is expected to show.
		waitFor("the Home tab shows", () -> index.titleArray[0].equals(index.mth.getCurrentTabTag()));
	}
}
