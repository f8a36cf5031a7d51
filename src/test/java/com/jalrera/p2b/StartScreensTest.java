/*
 * Opens, one after another, each reachable screen of the start path and of the account, Home,
 * Discover and more packages, passing only the extras each screen reads. Every screen that throws
 * is collected, so one assertion reports them all. Unlike OlderScreensTest, it logs in no user and
 * waits no time: after setup it only runs looper tasks that are already due.
 */
package com.jalrera.p2b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galnobex.LockActivity;
import com.galnobex.LockSetupActivity;
import com.jalrera.p2b.discover.AboutUsActivity;
import com.jalrera.p2b.discover.DiscoverActivityNew;
import com.jalrera.p2b.discover.GameCenterActivity;
import com.jalrera.p2b.discover.NewsListActivity;
import com.jalrera.p2b.home.HomeActivity;
import com.jalrera.p2b.more.ActivityIndexActivity;
import com.jalrera.p2b.more.SafeActivityNew;
import com.jalrera.p2b.more.SafeSettingsActivity;
import com.jalrera.p2b.more.UserFeedbackActivity;
import com.jalrera.p2b.more.WeiXinActivity;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.user.BaseSuccessActivity;
import com.jalrera.p2b.user.ForgetPasswordActivity;
import com.jalrera.p2b.user.InputNewLoginPasswordActivity;
import com.jalrera.p2b.user.InviteFriendActivity;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.user.MyCommissionActivity;
import com.jalrera.p2b.user.RegisterSendCode;
import com.jalrera.p2b.user.RegisterUserActivity;
import com.jalrera.p2b.user.ResetLoginPasswordActivity;
import com.jalrera.p2b.user.SetPayPasswordActivity;
import com.jalrera.p2b.user.SetPayPasswordActivityNew;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each reachable screen of the start path, account, Home, Discover and more packages opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/**
	 * Filled by open with one entry per screen that threw.
	 */
	private final List<String> failures = new ArrayList<String>();

	private void open(Class<? extends Activity> cls, Intent intent) {
		try {
			// idle runs only the tasks already due on the main looper and does not move its clock,
			// so replies and delayed posts that come later are not part of this check.
			Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Throwable t) {
			StringWriter w = new StringWriter();
			t.printStackTrace(new PrintWriter(w));
			// Keeps the screen's name plus at most 1500 characters of its trace.
			failures.add(cls.getSimpleName() + ": " + w.toString().substring(0, Math.min(1500, w.toString().length())));
		}
	}

	private void open(Class<? extends Activity> cls) {
		open(cls, new Intent());
	}

	@Test
	public void reachableScreensOpen() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before any screen opens, so screens that check these permissions take their
		// granted path.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// Opened in start-path order. Each opening stands alone: a failure is recorded and the
		// next screen still opens.
		open(StartActivity.class);
		open(GuideActivity.class);
		open(CoverActivity.class);
		// The tab screens read a BEAN extra, which CoverActivity fills with the home reply (see
		// StartTest); here the extra is present but carries no reply.
		open(IndexActivity.class, new Intent().putExtra("BEAN", ""));
		open(HomeActivity.class, new Intent().putExtra("BEAN", ""));
		open(DiscoverActivityNew.class);
		// LockActivity gets the gesture-password key as well as a BEAN extra.
		open(LockActivity.class, new Intent().putExtra(IntentKeys.GESTURE_PASSWORD_KEY, -2).putExtra("BEAN", ""));
		open(LockSetupActivity.class);
		open(AboutUsActivity.class);
		open(GameCenterActivity.class);
		open(NewsListActivity.class);
		open(ActivityIndexActivity.class);
		open(SafeActivityNew.class);
		open(SafeSettingsActivity.class);
		open(UserFeedbackActivity.class);
		// NAME is the extra that AboutUsActivity sets when it opens this screen.
		open(WeiXinActivity.class, new Intent().putExtra("NAME", "wx"));
		open(LoginActivity.class);
		open(RegisterUserActivity.class);
		// RegisterSendCode reads a phone number from its extras.
		open(RegisterSendCode.class, new Intent().putExtra(IntentKeys.PHONE_KEY, "13800000000"));
		open(BaseSuccessActivity.class, new Intent().putExtra(IntentKeys.TYPE_KEY, 0));
		open(ForgetPasswordActivity.class);
		open(InputNewLoginPasswordActivity.class);
		open(ResetLoginPasswordActivity.class);
		open(SetPayPasswordActivity.class);
		open(SetPayPasswordActivityNew.class);
		open(InviteFriendActivity.class);
		open(MyCommissionActivity.class);
		// Fails with all collected traces, separated by blank lines.
		assertTrue(String.join("\n\n", failures), failures.isEmpty());
	}
}
