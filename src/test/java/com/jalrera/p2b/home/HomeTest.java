/*
 * Starts the LendingServer, fetches the home payload with an empty token and passes it to
 * IndexActivity as the BEAN extra. The Home tab is then built from the index's own intent for the
 * first tab and checked in turn: banner dots, featured project, notice bar, update dialog and its
 * download, and the menu grid. It ends with a tap on My while logged out, which must start
 * LoginActivity without leaving Home.
 */
package com.jalrera.p2b.home;

import static com.jalrera.p2b.JobTestSupport.text;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalrera.p2b.IndexActivity;
import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.more.ActivityIndexActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.user.LoginActivity;

import java.io.File;

import lending.server.LendingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Home tab: seeded banners, menu icons, featured project, notice bar and update dialog; a menu icon opens its screen; My asks for login. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsTheSeededPageAndItsMenuOpensScreens() throws Exception {
		LendingServer.start();
		// An empty token makes the session logged out, which is what later sends the My tap to the
		// login screen.
		UserSession.token = "";
		String home = JobTestSupport.call(ApiUrls.homeUrl("")).toString();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("BEAN", home)).setup().get();
		assertEquals(index.titleArray[0], index.mth.getCurrentTabTag());

		// The tab screen is built from the intent the index registered for its first tab, so it
		// receives the same extras the tab host would give it.
		HomeActivity homeTab = Robolectric.buildActivity(HomeActivity.class, index.intentMap.get(index.titleArray[0])).setup().get();
		// One dot is drawn per banner, so two seeded banners give two children.
		assertEquals(2, ((ViewGroup) homeTab.findViewById(R.id.dot_layout)).getChildCount());
		assertEquals("新手专享标001", text(homeTab, R.id.bond_name));
		// the newest notice in its bar; the seeded release (2.3.0, newer than the app's 2.2.0) offered and downloaded
		waitFor("notice bar", () -> homeTab.findViewById(R.id.notice_top_layout).getVisibility() == View.VISIBLE);
		assertEquals("春节放假安排", text(homeTab, R.id.notice_tv_content));
		// Several dialogs may be showing, so the update dialog is picked out as the first one that
		// contains a notice_title view.
		Dialog update = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.notice_title) != null).findFirst().get();
		assertEquals("发现新版本 2.3.0", ((TextView) update.findViewById(R.id.notice_title)).getText().toString());
		assertEquals("1. 新增回款日历\n2. 修复已知问题", ((TextView) update.findViewById(R.id.notice_html)).getText().toString());
		Button install = update.findViewById(R.id.btn_update);
		install.performClick();
		// The download is over once the button reads 安装 and an install activity is pending; both
		// are polled because the download runs off the main thread.
		waitFor("apk downloaded", () -> "安装".contentEquals(install.getText()) && shadowOf(homeTab).peekNextStartedActivity() != null);
		Intent apk = shadowOf(homeTab).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", apk.getType());
		// A non-empty file at the intent's path shows the APK bytes were actually written.
		assertTrue(new File(apk.getData().getPath()).length() > 0);
		GridView menu = (GridView) homeTab.findViewById(R.id.list);
		ListAdapter icons = menu.getAdapter();
		assertEquals(6, icons.getCount());
		assertEquals("活动", ((TextView) icons.getView(2, null, menu).findViewById(R.id.txt)).getText().toString());
		// Index 2 is the 活动 icon; the same value is passed as both position and id.
		menu.performItemClick(icons.getView(2, null, menu), 2, 2);
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled, because a lambda cannot
		// assign a local variable.
		waitFor("the menu icon opens its screen", () -> (next[0] = shadowOf(homeTab).getNextStartedActivity()) != null);
		assertEquals(ActivityIndexActivity.class.getName(), next[0].getComponent().getClassName());

		index.findViewById(R.id.layout_index_my).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		// The login redirect leaves the selected tab unchanged.
		assertEquals(index.titleArray[0], index.mth.getCurrentTabTag());
	}
}
