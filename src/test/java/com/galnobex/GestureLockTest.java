/*
 * Runs an end-to-end Robolectric test of the gesture lock. It logs in a new user, walks from My
 * through the settings screens to LockSetupActivity, and records a pattern with a confirmation
 * draw. It then restarts through the splash and checks that LockActivity rejects a wrong pattern,
 * accepts the right one and logs out on switching account. next follows each started intent, draw
 * feeds touch events, and restart replays the app start.
 */
package com.galnobex;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrera.p2b.CoverActivity;
import com.jalrera.p2b.IndexActivity;
import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.more.SafeSettingsActivity;
import com.jalrera.p2b.my.MyActivity;
import com.jalrera.p2b.my.UserSettingActivity;
import com.jalrera.p2b.service.BackgroundService;
import com.jalrera.p2b.tools.UserPreferences;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A gesture set from the settings is asked for at the next start. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	private static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Builds the screen from the started intent itself, so its extras reach the new activity;
		// setup() runs it up to resumed.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Drags a finger over the dots (0..8, row by row) of the screen's pattern view. */
	private static void draw(Activity screen, int... dots) {
		// Runs pending main-looper work before touching the view, so the screen has settled.
		shadowOf(Looper.getMainLooper()).idle();
		LockPatternView view = screen.findViewById(R.id.lock_pattern);
		// Splits the view into a 3x3 grid. Dot d sits at column d%3 and row d/3, so dot 4 in a
		// 300px view is at (150,150).
		float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < dots.length; i++) {
			x = (dots[i] % 3 + 0.5f) * w;
			y = (dots[i] / 3 + 0.5f) * h;
			// The first dot is DOWN and the rest are MOVE, each 1 ms later than the last.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// UP at the last point ends the pattern.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + dots.length, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The app started again: the splash leaves after its wait, to the screen it starts. */
	private static Activity restart(Class<? extends Activity> expected) {
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		// Advancing the looper clock 6 s lets the splash's delayed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		return next(cover, expected);
	}

	@Test
	public void gestureSetInSettingsIsAskedForAtTheNextStart() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// Waits for the balance, so My's network load is done before the click.
		waitFor("My shows the balance", () -> ((TextView) my.findViewById(R.id.availableAmount)).getText().length() > 0);
		my.findViewById(R.id.my_setting).performClick();
		Activity settings = next(my, UserSettingActivity.class);
		settings.findViewById(R.id.layout_safe_settings).performClick();
		Activity safe = next(settings, SafeSettingsActivity.class);
		((CheckBox) safe.findViewById(R.id.user_lock)).setChecked(true);
		Activity setup = next(safe, LockSetupActivity.class);

		// Three dots are too short, so a toast is shown and nothing is recorded.
		draw(setup, 0, 1, 2);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lockpattern_recording_incorrect_too_short), ShadowToast.getTextOfLatestToast());
		// This seven-dot pattern is the one recorded; the screen then asks for it again.
		draw(setup, 0, 1, 2, 4, 6, 7, 8);
		assertEquals("请再次绘制手势密码", ((TextView) setup.findViewById(R.id.setup_top)).getText().toString());
		// A different confirmation keeps the screen open and leaves the lock off.
		draw(setup, 0, 3, 6, 7, 8);
		assertFalse("mismatched confirmation refused", setup.isFinishing());
		assertFalse(UserPreferences.getInstance(setup).isGesturePasswordEnabled());
		// A matching confirmation finishes setup, turns the lock on and starts BackgroundService.
		draw(setup, 0, 1, 2, 4, 6, 7, 8);
		assertTrue(setup.isFinishing());
		assertTrue(UserPreferences.getInstance(setup).isGesturePasswordEnabled());
		assertEquals(BackgroundService.class.getName(), shadowOf(setup).getNextStartedService().getComponent().getClassName());

		// With the lock on, the splash now leads to LockActivity.
		Activity lock = restart(LockActivity.class);
		assertEquals(user.getString("phone"), ((TextView) lock.findViewById(R.id.user_phone)).getText().toString());
		// The recorded pattern minus its last dot is refused with the error toast.
		draw(lock, 0, 1, 2, 4, 6, 7);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lockpattern_error), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		draw(lock, 0, 1, 2, 4, 6, 7, 8);
		assertTrue(lock.isFinishing());
		// The right pattern ends the lock screen and opens IndexActivity.
		next(lock, IndexActivity.class);

		// switching account on the lock screen ends the session
		lock = restart(LockActivity.class);
		lock.findViewById(R.id.switcher).performClick();
		assertTrue(lock.isFinishing());
		assertFalse(AppUtils.isLoggedIn());
	}
}
