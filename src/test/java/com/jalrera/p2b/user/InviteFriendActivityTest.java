/*
 * Checks the invite-friend screen and the commission records reached from it. The test first
 * writes a friend invited by the new user, with one investment, straight into the server's user
 * list. It then sends the deep-link broadcast and drains started activities until the invite
 * screen appears. Next it checks the invite code, the one-person commission summary and the
 * copy-to-clipboard button. Last it opens the commission list and checks its single row and its
 * masked phone number.
 */
package com.jalrera.p2b.user;

import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrera.p2b.R;

import lending.server.LendingServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Invite friends (deep link key 10): the invite code and commission summary; the commission records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InviteFriendActivityTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void inviteCodeAndCommissionShow() throws Exception {
		JSONObject user = loginNewUser();
		// The friend's id is the user's id plus 900. Its phone is the prefix 1370000 followed by
		// the user's phone from index 7, which is the last four digits of an 11-digit number.
		// invitedBy ties the friend to this user's invite code.
		JSONObject friend = new JSONObject().put("userId", 900 + user.getInt("userId")).put("phone", "1370000" + user.getString("phone").substring(7))
				.put("invitedBy", user.getString("inviteCode")).put("investments", new JSONArray().put(new JSONObject().put("amount", 10000)));
		// The friend is written straight into the server's users list, so it exists without going
		// through registration.
		LendingServer.store().list("users").put(friend);
		Application app = RuntimeEnvironment.getApplication();
		// A broadcast with KEY 10 is the deep link that this test expects to lead to the invite
		// screen.
		app.sendBroadcast(new Intent("com.jalrera.p2b.url").putExtra("KEY", 10));
		Intent next;
		// Idles the main looper and takes started activities until one is InviteFriendActivity,
		// skipping any other screens started on the way. If the queue runs out, next ends up null.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		} while (next != null && !next.getComponent().getClassName().equals(InviteFriendActivity.class.getName()));
		InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class, next).setup().get();
		assertEquals(user.getString("inviteCode"), text(invite, R.id.my_invite_code));
		waitFor("commission summary", () -> "1人".equals(text(invite, R.id.tv_accumulate_person)));
		// 50.0 is 0.5 percent of the friend's single 10000 investment.
		assertEquals("50.0元", text(invite, R.id.tv_accumulate_amount));
		invite.findViewById(R.id.btn_copy).performClick();
		assertEquals(user.getString("inviteCode"), ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		invite.findViewById(R.id.btn_commission).performClick();
		MyCommissionActivity records = Robolectric.buildActivity(MyCommissionActivity.class, shadowOf(invite).getNextStartedActivity()).setup().get();
		ListView list = records.findViewById(R.id.can_content_view);
		waitFor("one record", () -> list.getAdapter().getCount() == 1);
		waitFor("commission total", () -> "50.0".equals(text(records, R.id.tv_total_get_money)));
		TextView phone = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_phone);
		// The masked phone is the first three digits, four stars, then the digits from index 7 on.
		// For example, 13700001234 becomes 137****1234.
		assertEquals(friend.getString("phone").substring(0, 3) + "****" + friend.getString("phone").substring(7), phone.getText().toString());
	}
}
