/*
 * Changes the login password through the settings screen and checks each refusal and the final
 * change against the server's live user record. First a too-short new password and then a wrong
 * old password are refused, and the record must still hold abc12345 after both. A correct change
 * must close the screen and store the new password.
 */
package com.jalrera.p2b.user;

import static com.jalrera.p2b.JobTestSupport.type;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.my.MyActivity;
import com.jalrera.p2b.my.UserSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change the login password from My → settings. */
@RunWith(RobolectricTestRunner.class)
public class ResetLoginPasswordTest {

	/**
	 * Types the old and new password into the reset screen and submits.
	 */
	private static void change(ResetLoginPasswordActivity a, String old, String pw) {
		type(a, R.id.password_1, old);
		type(a, R.id.password_2, pw);
		a.findViewById(R.id.reset_button).performClick();
	}

	@Test
	public void wrongOldOrShortPasswordIsRefusedThenTheChangeHolds() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_setting).performClick();
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.user_reset_loginpassword).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		ResetLoginPasswordActivity reset = Robolectric.buildActivity(ResetLoginPasswordActivity.class, intent).setup().get();

		// short has five characters, below the six-character minimum, so it is refused on the
		// screen.
		change(reset, "abc12345", "short");
		assertEquals("密码长度必须大于等于6位", ShadowToast.getTextOfLatestToast());
		change(reset, "wrong-old", "newpass77");
		waitFor("wrong old password refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		// The server's record still holds the old password after both refusals.
		assertEquals("abc12345", user.getString("password"));

		change(reset, "abc12345", "newpass77");
		waitFor("password changed", reset::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The new password is stored exactly as it was typed.
		assertEquals("newpass77", user.getString("password"));
	}
}
