/*
 * Logs in, opens settings from the My tab, writes a one-byte file into AppUtils.imageDir and taps
 * clear cache. It expects a toast and the file gone. A fresh file is then cleared by the Discover
 * grid's clear-cache icon.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Clearing the cache from the settings and from the Discover grid empties the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

	/**
	 * Creates the image folder if needed and writes a single byte, so the file exists with content
	 * before each clear.
	 */
	private static File cached() throws Exception {
		File file = new File(AppUtils.imageDir, "cached.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(1);
		}
		return file;
	}

	@Test
	public void clearCacheEmptiesTheAppFolder() throws Exception {
		JobTestSupport.loginNewUser();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitFor("My shows the balance", () -> ((TextView) my.findViewById(R.id.availableAmount)).getText().length() > 0);
		my.findViewById(R.id.my_setting).performClick();
		Intent intent = shadowOf(my).getNextStartedActivity();
		Activity settings = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
		File file = cached();
		settings.findViewById(R.id.user_clear_cache).performClick();
		// The toast is polled because the clearing finishes asynchronously.
		waitFor("cache cleared", () -> "已清理完缓存".equals(ShadowToast.getTextOfLatestToast()));
		// the file, not the folder: images still loading from earlier screens may write the folder anew
		assertEquals(false, file.exists());

		File again = cached();
		// The tap done inside discoverIcon does the clearing; the returned intent is not needed.
		JobTestSupport.discoverIcon("清除缓存");
		waitFor("cache cleared from Discover", () -> !again.exists());
	}
}
