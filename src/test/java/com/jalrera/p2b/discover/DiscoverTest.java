/*
 * Drives the Discover tab against the test server with a newly logged-in user: the notice rows and
 * their badge, the two icon grids, and the news, game and about-us screens those icons open. Badge
 * counts come from the last count broadcast the app sent. Read state is checked on the user record
 * held in the server's store. Pages opened in the in-app browser are fetched from the URL it loads
 * and searched for their expected text.
 */
package com.jalrera.p2b.discover;

import static com.jalrera.p2b.JobTestSupport.browserUrl;
import static com.jalrera.p2b.JobTestSupport.discoverIcon;
import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.pageShows;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrera.p2b.R;
import com.jalrera.p2b.more.WeiXinActivity;
import com.jalrera.p2b.my.NoticeActivity;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.view.MBrowserview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Discover tab's notices and badge, its icon grids, news, games and about us; the pages they open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverTest {

	/**
	 * Returns the controller rather than the activity, so a test can pause and resume the screen.
	 * It waits until the second grid has items, that is, until the icon reply has been applied.
	 */
	private static ActivityController<DiscoverActivityNew> discover() throws Exception {
		ActivityController<DiscoverActivityNew> c = Robolectric.buildActivity(DiscoverActivityNew.class).setup();
		AdapterView<?> grid = c.get().findViewById(R.id.list2);
		waitFor("icon grids", () -> grid.getCount() > 0);
		return c;
	}

	/** The Discover badge count last broadcast. */
	private static int badge() {
		// Scans newest first, so the latest count wins. Returns -1 when no count has been
		// broadcast yet, or when the latest one lacks a COUNT extra.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (IntentKeys.ACTION_COUNT_NOTICE.equals(sent.get(i).getAction())) {
				return sent.get(i).getIntExtra("COUNT", -1);
			}
		}
		return -1;
	}

	private static View rowWithText(ViewGroup rows, String text) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			ArrayList<View> out = new ArrayList<>();
			// FIND_VIEWS_WITH_TEXT matches views whose text contains the query, so the first row
			// holding any such view is returned.
			row.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
			if (!out.isEmpty()) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void readingNoticesLowersTheBadgeAndMarkAllClearsIt() throws Exception {
		// The returned record is the object added to the store's user list, which is why the test
		// can watch noticesRead grow on it.
		JSONObject user = loginNewUser();
		ActivityController<DiscoverActivityNew> c = discover();
		ViewGroup notices = c.get().findViewById(R.id.layout_notice);
		// Waits until the notice layout has its four children; at that point the badge must count
		// two.
		waitFor("notice rows", () -> notices.getChildCount() == 4);
		assertEquals(2, badge());
		assertEquals("1.春节放假安排", ((TextView) notices.findViewById(1)).getText().toString());

		// Tapping the first row opens the browser on the second notice's page, whose fetched HTML
		// must show that notice's title and text.
		notices.getChildAt(0).performClick();
		Intent page = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(MBrowserview.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("URL").endsWith("/page/notice2.html"));
		pageShows(browserUrl(page), "春节放假安排", "2026-12-10", "春节期间提现顺延至节后首个工作日到账");
		waitFor("notice 2 read", () -> user.optJSONArray("noticesRead") != null && user.getJSONArray("noticesRead").length() == 1);
		// Pausing and resuming the screen must make it broadcast a new count, one lower now that
		// one notice is read.
		c.pause().resume();
		waitFor("badge 1", () -> badge() == 1);

		c.get().findViewById(R.id.tv_notice_more).performClick();
		Intent more = shadowOf(c.get()).getNextStartedActivity();
		NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class, more).setup().get();
		ListView rows = list.findViewById(R.id.can_content_view);
		waitFor("two notices", () -> rows.getAdapter().getCount() == 2);
		// This header control marks every notice read; the wait checks this on the server record,
		// and the badge then falls to zero after another resume.
		list.findViewById(R.id.top_menu2_layout).performClick();
		waitFor("all read", () -> user.getJSONArray("noticesRead").length() == 2);
		c.pause().resume();
		waitFor("badge 0", () -> badge() == 0);
	}

	@Test
	public void gridsOpenNewsAndGames() throws Exception {
		loginNewUser();
		// discoverIcon searches both grids by title and returns the intent of the screen that the
		// tap starts.
		Intent news = discoverIcon("新闻资讯");
		NewsListActivity newsList = Robolectric.buildActivity(NewsListActivity.class, news).setup().get();
		ListView rows = newsList.findViewById(R.id.can_content_view);
		waitFor("news row", () -> rows.getAdapter().getCount() == 1);
		// getView builds a row from the adapter so its title can be read.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("平台荣获行业奖项", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());
		rows.performItemClick(null, 1, 0);
		// browserUrl opens the started intent in the browser screen and takes the URL it loads,
		// token included; pageShows fetches that URL and checks the text on the page.
		pageShows(browserUrl(shadowOf(newsList).getNextStartedActivity()), "平台荣获行业奖项", "平台获得年度最佳服务奖");

		Intent games = discoverIcon("游戏中心");
		GameCenterActivity gameList = Robolectric.buildActivity(GameCenterActivity.class, games).setup().get();
		ListView gameRows = gameList.findViewById(R.id.can_content_view);
		waitFor("game row", () -> gameRows.getAdapter().getCount() == 1);
		gameRows.performItemClick(null, 1, 0);
		pageShows(browserUrl(shadowOf(gameList).getNextStartedActivity()), "摇一摇赢红包", "每天摇一摇，红包拿不停");
	}

	@Test
	public void aboutUsRowsOpenPageWeChatAndCopyEmail() throws Exception {
		loginNewUser();
		Intent about = discoverIcon("关于我们");
		AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		ViewGroup rows = screen.findViewById(R.id.layout_menu_content);
		// The rows appear only once the screen's data arrives, so the test waits for them.
		waitFor("about rows", () -> rows.getChildCount() > 0);

		rowWithText(rows, "公司介绍").performClick();
		// Each row tap is checked through the next intent that the screen starts.
		assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("URL").endsWith("/page/about.html"));
		rowWithText(rows, "微信公众号").performClick();
		Intent weixin = shadowOf(screen).getNextStartedActivity();
		assertEquals(WeiXinActivity.class.getName(), weixin.getComponent().getClassName());
		assertEquals("lending", weixin.getStringExtra("NAME"));
		rowWithText(rows, "客服邮箱").performClick();
		// The email row starts no screen; its effect is the address copied to the clipboard.
		ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("service@lending.example", clip.getText().toString());
	}
}
