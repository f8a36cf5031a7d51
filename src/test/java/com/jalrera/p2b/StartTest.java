/*
 * Walks the first run from the launcher. StartActivity sends a first launch to the guide; the
 * guide's start button clears the first-launch flag and opens the splash; the splash passes the
 * home reply on to the four-tab screen. setUp resets the first-launch flags and removes the
 * server's lastTunnel entry, so the test can see the channel report from its own launch. A second
 * launch at the end checks that the cleared flag now routes to the splash.
 */
package com.jalrera.p2b;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.jalrera.p2b.discover.DiscoverActivityNew;
import com.jalrera.p2b.home.HomeActivity;
import com.jalrera.p2b.my.MyActivity;
import com.jalrera.p2b.project.InvestActivityNew;
import com.jalrera.p2b.tools.UserPreferences;

import lending.server.LendingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher start, the first-run guide, the splash and the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		LendingServer.start();
		// Removed so that the wait for a channel report passes only on a report sent by this
		// launch.
		LendingServer.store().data.remove("lastTunnel");
		// Both first-launch flags start true, which is what makes the first launch below go to the
		// guide.
		UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(true);
		UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch2(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Builds StartActivity from the package's launcher intent and requires it to finish itself.
	 * Returns the intent it started; getNextStartedActivity removes that intent from the queue.
	 */
	private static Intent launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsTheGuideThenTheSplashLeadsToTheTabs() throws Exception {
		Intent guideIntent = launch();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		// The start screen reports its channel to the server in the background, so the test waits
		// until the store records it.
		waitFor("channel reported", () -> LendingServer.store().data.has("lastTunnel"));

		Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		guide.findViewById(R.id.btn_guide_start).performClick();
		Intent coverIntent = shadowOf(guide).getNextStartedActivity();
		assertEquals(CoverActivity.class.getName(), coverIntent.getComponent().getClassName());
		// The guide's button is what clears the flag, so a later launch no longer counts as the
		// first.
		assertFalse(UserPreferences.getInstance(guide).isFirstLaunch());

		Activity cover = Robolectric.buildActivity(CoverActivity.class, coverIntent).setup().get();
		// A one-slot array lets the lambda keep the intent, because getNextStartedActivity hands
		// out each intent only once.
		Intent[] index = new Intent[1];
		waitFor("splash opens the tabs", () -> (index[0] = shadowOf(cover).getNextStartedActivity()) != null);
		assertEquals(IndexActivity.class.getName(), index[0].getComponent().getClassName());
		// BEAN carries the splash's home reply, recognised here by its banners key.
		assertTrue(index[0].getStringExtra("BEAN").contains("banners"));

		IndexActivity tabs = Robolectric.buildActivity(IndexActivity.class, index[0]).setup().get();
		// For each tab, in titleArray order: the string id of its label and the activity its
		// content intent starts.
		Object[][] expected = {{R.string.Index_Home, HomeActivity.class}, {R.string.Index_Project, InvestActivityNew.class},
				{R.string.Index_Discover, DiscoverActivityNew.class}, {R.string.Index_My, MyActivity.class}};
		for (int i = 0; i < expected.length; i++) {
			TabHost.TabSpec spec = shadowOf(tabs.mth).getSpecByTag(tabs.titleArray[i]);
			assertEquals(tabs.getString((Integer) expected[i][0]), shadowOf(spec).getIndicatorLabel());
			assertEquals(((Class<?>) expected[i][1]).getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// Home is the tab shown first.
		assertEquals(tabs.getString(R.string.Index_Home), tabs.mth.getCurrentTabTag());

		// Now that the guide has cleared the first-launch flag, launching again goes straight to
		// the splash.
		assertEquals(CoverActivity.class.getName(), launch().getComponent().getClassName());
	}
}
