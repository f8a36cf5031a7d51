/*
 * Builds each listed activity in turn through its full setup and runs the main-thread work it
 * queued. It then checks that the screen has a window and has not begun finishing.
 */
package com.synero.tools.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.synero.tools.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each of the library's demo screens opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

	@Test
	public void demoScreensOpen() {
		Class<?>[] screens = { MainActivity.class, DomeIndexActivity.class, DomeTabActivity.class,
				DomeRefreshListView.class, DomeNetWorkRefreshListView.class, DomeBannerView.class,
				DomePageViewActivity.class, DomeViewPagerActivity.class };
		for (Class<?> c : screens) {
			// The array holds Class<?>, but buildActivity needs an Activity class, so the cast is
			// unchecked.
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
			// Idling runs tasks that were posted during setup. A screen that finishes itself from
			// such a task is caught by the isFinishing check.
			shadowOf(Looper.getMainLooper()).idle();
			// The class name is the assertion message, so a failure names the screen.
			assertNotNull(c.getName(), a.getWindow().getDecorView());
			assertFalse(c.getName(), a.isFinishing());
		}
	}
}
