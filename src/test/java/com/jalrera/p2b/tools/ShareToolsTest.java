/*
 * Checks that sharing from the Discover grid shares this user's own link from the server. The test
 * logs in a fresh user, taps the share icon and waits until the share board dialog is showing. It
 * then picks the board's first item and looks through the log lines under the share tag. The test
 * passes only if one of those lines shows this user's invite-code page being fetched with a 200
 * reply, so it depends on the wording of that log message.
 */
package com.jalrera.p2b.tools;

import static com.jalrera.p2b.JobTestSupport.discoverIcon;
import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Share from the Discover grid; the share board carries the server's link for this user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareToolsTest {

	@Test
	public void shareBoardSharesTheServersLink() throws Exception {
		JSONObject user = loginNewUser();
		discoverIcon("分享");
		// The latest dialog is null until one has been built, so the null check must come before
		// isShowing.
		waitFor("share board", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		org.robolectric.Shadows.shadowOf(board).clickOnItem(0);
		boolean shared = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService")) {
			// With |=, shared stays true once any line matches. A line must hold the share path
			// with this user's invite code and must end with the 200 marker, so a failed fetch of
			// the right link does not count.
			shared |= item.msg.contains("/page/share.html?inviteCode=" + user.getString("inviteCode")) && item.msg.endsWith("-> 200");
		}
		assertTrue("shared the server's link", shared);
	}
}
