/*
 * Logs in a user with two seeded messages and waits for the My tab's unread badge. It then opens
 * the message screen and taps the newest row to read it, long-presses and confirms to delete it,
 * and marks the rest read. Each step is checked on the server's messages array, and the badge must
 * be gone when My resumes.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrera.p2b.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Personal messages from the My tab's message icon; read, delete, mark all read, and the unread badge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageTest {

	/**
	 * A row view is built fresh from the adapter, and its message image drawable is the unread
	 * mark; null means the row shows as read.
	 */
	private static Drawable unreadMark(ListView list, int row) {
		return ((ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.message_image)).getDrawable();
	}

	@Test
	public void readDeleteAndMarkAllClearTheBadge() throws Exception {
		JSONObject user = loginNewUser();
		JSONArray messages = user.getJSONArray("messages");
		ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class).setup();
		View badge = my.get().findViewById(R.id.iv_unread);
		waitFor("unread badge", () -> badge.getVisibility() == View.VISIBLE);

		my.get().findViewById(R.id.my_message).performClick();
		Intent open = shadowOf(my.get()).getNextStartedActivity();
		// My is paused and stopped here so that starting and resuming it at the end reloads the
		// badge.
		my.pause().stop();
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		ListView list = screen.findViewById(R.id.can_content_view);
		waitFor("two messages", () -> list.getAdapter().getCount() == 2);

		// newest first: row 0 is message 2; tapping it clears its unread mark and marks it read on the server
		assertNotNull(unreadMark(list, 0));
		// Position 1 selects the adapter's row 0, so item-click positions run one ahead of the
		// adapter.
		list.performItemClick(list.getChildAt(0), 1, 0);
		assertNull(unreadMark(list, 0));
		// The server array keeps oldest first, so message 2 is at index 1 and message 1 at index 0
		// stays unread.
		waitFor("message 2 read", () -> messages.getJSONObject(1).getInt("status") == 1);
		assertEquals(0, messages.getJSONObject(0).getInt("status"));

		// long press, confirm: the message leaves the server and the list
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// The long press above used position 0 and removed message 2, the top row. The long-click
		// handler therefore takes adapter indexes, unlike the tap.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor("one row left", () -> list.getAdapter().getCount() == 1);
		assertEquals(1, messages.length());
		assertEquals(1, messages.getJSONObject(0).getInt("id"));

		// This menu marks every remaining message read on the server, and the list then redraws
		// its row without the mark.
		screen.findViewById(R.id.top_menu2_layout).performClick();
		waitFor("all read", () -> messages.getJSONObject(0).getInt("status") == 1);
		waitFor("row shown read", () -> list.getAdapter().getCount() == 1 && unreadMark(list, 0) == null);

		my.start().resume();
		// The resumed My fetches again and, with no unread message, hides the badge.
		waitFor("badge gone", () -> badge.getVisibility() == View.GONE);
	}
}
