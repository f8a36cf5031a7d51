/*
 * Exercises profile changes the way a user makes them. settings opens the My screen, waits for its
 * balance, clicks the settings button, and builds the started settings screen once it shows the
 * phone. next checks which activity the previous one started and builds it from that intent, so
 * each step follows the screens' own navigation. Changes are checked on the user's server record
 * from loginNewUser. They are also checked on the display, after a pause and resume or on a fresh
 * settings screen.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.AppUtils;

import lending.server.LendingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Avatar, nickname and phone changed from the My tab's settings, on the server and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Fails if another class was started. If nothing was started, the intent is null and reading
	 * its component throws.
	 */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The settings screen as the My tab's settings button opens it, once it shows the user. */
	private static ActivityController<UserSettingActivity> settings() throws Exception {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// Waiting for the balance lets My load the user before its settings button is clicked.
		waitFor("My shows the balance", () -> text(my, R.id.availableAmount).length() > 0);
		my.findViewById(R.id.my_setting).performClick();
		Intent intent = shadowOf(my).getNextStartedActivity();
		ActivityController<UserSettingActivity> c = Robolectric.buildActivity(UserSettingActivity.class, intent).setup();
		waitFor("settings show the phone", () -> text(c.get(), R.id.user_phone).length() > 0);
		return c;
	}

	private static void saveNickname(UserSettingActivity settings, String name) throws Exception {
		settings.findViewById(R.id.user_nick_layout).performClick();
		Activity edit = next(settings, ModifyNickNameActivity.class);
		((EditText) edit.findViewById(R.id.user_setting_nickedit)).setText(name);
		edit.findViewById(R.id.top_menu2_layout).performClick();
		// Waiting for the edit screen to finish lets its save request complete before the caller
		// reads the record.
		waitFor("nickname screen closes", edit::isFinishing);
	}

	@Test
	public void nicknameChangedShownAndEmptyOneRefused() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		ActivityController<UserSettingActivity> c = settings();

		saveNickname(c.get(), "小明理财");
		assertEquals("小明理财", user.getString("username"));
		// Pausing and resuming makes the settings screen read the user again, which is how the new
		// name reaches it.
		c.pause().resume();
		waitFor("new nickname shown", () -> "小明理财".equals(text(c.get(), R.id.user_nick)));

		// The same helper runs with a name of two spaces. Only the record, still holding the
		// earlier name, shows the change was refused.
		saveNickname(c.get(), "  ");
		assertEquals("小明理财", user.getString("username"));
	}

	@Test
	public void phoneChangedWithCodesToOldThenNewPhone() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		// The new phone keeps the old one's digits from index 7 on and replaces the first seven
		// with 1370000. For an 11-digit old phone this gives a different number of the same
		// length.
		String oldPhone = user.getString("phone"), newPhone = "1370000" + oldPhone.substring(7);
		ActivityController<UserSettingActivity> c = settings();

		c.get().findViewById(R.id.user_phone_verify).performClick();
		Activity detail = next(c.get(), PhoneDetailActivity.class);
		assertEquals(oldPhone, text(detail, R.id.phone_number));
		detail.findViewById(R.id.next_button).performClick();
		Activity first = next(detail, ModifyPhone1Activity.class);
		first.findViewById(R.id.modify_send_code).performClick();
		// The code is taken from the server's record of the last SMS to that number, so the test
		// types the code actually sent. It is polled because sending runs in the background.
		waitFor("SMS to the old phone", () -> LendingServer.lastSmsCode(oldPhone) != null);
		((EditText) first.findViewById(R.id.new_phone)).setText(newPhone);
		((EditText) first.findViewById(R.id.verify_code)).setText(LendingServer.lastSmsCode(oldPhone));
		first.findViewById(R.id.next_button).performClick();
		waitFor("code accepted", first::isFinishing);

		Activity second = next(first, ModifyPhone2Activity.class);
		// The second step shows the new phone masked by the same AppUtils.maskPhone the test uses
		// to build the expected text.
		assertEquals(AppUtils.maskPhone(newPhone), text(second, R.id.phone_number));
		((EditText) second.findViewById(R.id.verify_code)).setText(LendingServer.lastSmsCode(newPhone));
		second.findViewById(R.id.done_button).performClick();
		waitFor("phone changed", second::isFinishing);
		assertEquals(newPhone, user.getString("phone"));
		// The detail screen opened at the start has finished. The second step starts a new detail
		// screen, which shows the new number.
		assertTrue(detail.isFinishing());
		assertEquals(newPhone, text(next(second, PhoneDetailActivity.class), R.id.phone_number));

		c.pause().resume();
		waitFor("new phone shown", () -> AppUtils.maskPhone(newPhone).equals(text(c.get(), R.id.user_phone)));
	}

	@Test
	public void pickedAvatarUploadedAndShownAfterReload() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		ActivityController<UserSettingActivity> c = settings();
		c.get().findViewById(R.id.reset_user_head_layout).performClick();
		// The head row opens a popup, read as the latest popup window Robolectric recorded for the
		// application; clicking its menu2 item starts the content picker.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu2).performClick();
		Intent picker = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

		Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		// The picker's answer arrives as RESULT_OK with the bitmap under the data extra. The
		// upload then sets the record's avatar to a path containing /img/upload-.
		shadowOf(c.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		waitFor("avatar on the server", () -> user.optString("avatar").contains("/img/upload-"));

		// a fresh settings screen loads the avatar from the server (its stand-in pictures are 16x16)
		ImageView head = settings().get().findViewById(R.id.user_image);
		// The image is polled until its drawable is a bitmap 40 pixels wide, the size of the
		// uploaded one, which tells it apart from any picture shown before the load.
		waitFor("uploaded avatar shown", () -> {
			Drawable d = head.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
		});
		// The red centre pixel at (20, 20) confirms the bitmap's content, not only its size.
		assertEquals(Color.RED, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(20, 20));
	}

	@Test
	public void addressRowOpensWithoutTheUserExtra() throws Exception {
		JobTestSupport.loginNewUser();
		// The settings screen is built with no intent extras, the case this test covers.
		UserSettingActivity s = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		// The click is retried on each poll until the next started intent carries a URL ending in
		// /page/address.html, so the row can work once the screen has loaded.
		waitFor("address page opens", () -> {
			s.findViewById(R.id.user_address).performClick();
			Intent i = shadowOf(s).getNextStartedActivity();
			return i != null && i.getStringExtra("URL").endsWith("/page/address.html");
		});
	}
}
