/*
 * Both tests log in a fresh user and open the feedback screen through its Discover grid icon. The
 * first answers the image pick with a copied PNG, submits a long enough text and checks the newest
 * feedback in the server's store for its user, content and picture path. The second submits only
 * blanks, expects a refusal toast, and checks that the screen stays open and that nothing is
 * stored.
 */
package com.jalrera.p2b.more;

import static com.jalrera.p2b.JobTestSupport.discoverIcon;
import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.jalrera.p2b.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import lending.server.LendingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the Discover grid, text and a picture; too short a text is refused on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserFeedbackTest {

	private static UserFeedbackActivity openFeedback() throws Exception {
		return Robolectric.buildActivity(UserFeedbackActivity.class, discoverIcon("意见反馈")).setup().get();
	}

	@Test
	public void feedbackWithPictureIsStored() throws Exception {
		JSONObject user = loginNewUser();
		UserFeedbackActivity screen = openFeedback();
		File picture = File.createTempFile("feed", ".png");
		// createTempFile has already created the file, so without REPLACE_EXISTING the copy would
		// throw FileAlreadyExistsException.
		Files.copy(Paths.get("src/main/res/drawable/icon_default.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		screen.findViewById(R.id.feed_image).performClick();
		// The picker is never shown; its request is taken from the shadow and answered directly
		// with the file's URI.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		((EditText) screen.findViewById(R.id.feed_edit)).setText("投资页面加载有点慢，希望改进一下");
		screen.findViewById(R.id.button).performClick();
		waitFor("feedback closes", screen::isFinishing);
		List<JSONObject> stored = LendingServer.store().feedback();
		// The store may hold entries from earlier tests, so the newest entry is the one this
		// submission added.
		JSONObject last = stored.get(stored.size() - 1);
		assertEquals(user.getInt("userId"), last.getInt("userId"));
		assertEquals("投资页面加载有点慢，希望改进一下", last.getString("content"));
		assertTrue(last.getString("picture").contains("/img/feedback-"));
	}

	@Test
	public void shortFeedbackIsRefused() throws Exception {
		loginNewUser();
		UserFeedbackActivity screen = openFeedback();
		// The count is taken before submitting so the end can prove nothing was added.
		int before = LendingServer.store().feedback().size();
		((EditText) screen.findViewById(R.id.feed_edit)).setText("   ");
		screen.findViewById(R.id.button).performClick();
		assertEquals("请填写10个字以上的建议,谢谢!", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any late request and its main-thread callback time to finish, so
		// a delayed close or store would still be caught by the asserts below.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
		assertEquals(before, LendingServer.store().feedback().size());
	}
}
