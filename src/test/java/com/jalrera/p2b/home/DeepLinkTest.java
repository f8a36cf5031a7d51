package com.jalrera.p2b.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.jalrera.p2b.IndexActivity;
import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.tools.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A jalrera:// link with a key reaches UrlReceiver, which switches the tabs. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	/**
	 * The index is built first so that the receiver has a live tab host to switch. The method
	 * returns only after the tab has moved off the first title.
	 */
	private static IndexActivity openLink(String uri) throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("BEAN", "")).setup().get();
		Robolectric.buildActivity(UrlReceiverActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
		// The switch is not done by the time setup returns, so this polls until the current tab
		// tag differs from titleArray[0].
		JobTestSupport.waitFor("the link switches the tab", () -> !index.titleArray[0].equals(index.mth.getCurrentTabTag()));
		return index;
	}

	@Test
	public void key14SwitchesToTheInvestTab() throws Exception {
		IndexActivity index = openLink("jalrera://open?key=14");
		assertEquals(index.titleArray[1], index.mth.getCurrentTabTag());
		// Key 14 selects the second tab with the type "dingqi".
		assertEquals("dingqi", index.intentMap.get(index.titleArray[1]).getStringExtra(AppConstants.TYPE_KEY));
	}

	@Test
	public void key13OpensTheBondListInTheInvestTab() throws Exception {
		IndexActivity index = openLink("jalrera://open?key=13");
		assertEquals(index.titleArray[1], index.mth.getCurrentTabTag());
		// Key 13 selects the same tab but sets the type to "zhaizhuan".
		assertEquals("zhaizhuan", index.intentMap.get(index.titleArray[1]).getStringExtra(AppConstants.TYPE_KEY));
		// The switch puts a type only on the second tab's intent, so the Home tab's intent still
		// carries none.
		assertTrue(index.intentMap.get(index.titleArray[0]).getStringExtra(AppConstants.TYPE_KEY) == null);
	}
}
