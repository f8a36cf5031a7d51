/*
 * Logs in a user with seeded trades and checks the My tab's totals, balance and yesterday's
 * income. It also checks that three grid icons start their screens and that the VIP and monthly
 * bill pages show the user's figures. A second test picks an avatar and a background through the
 * popup menu and checks that both are uploaded and that the background is redrawn at the view's
 * width.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.browserUrl;
import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.pageShows;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.view.MBrowserview;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The My tab's account overview from the user's record; its VIP and monthly bill pages; its avatar and background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyActivityTest {

	/**
	 * findViewsWithText matches any view in the window whose text contains the string, ignoring
	 * case.
	 */
	static boolean shows(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void overviewShowsTheUsersFiguresAndOpensItsPages() throws Exception {
		long ms = System.currentTimeMillis();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
		// The first three trades are dated now, and id 4 carries a timestamp far in the past, so
		// it falls outside the current month.
		loginNewUser().put("trades", new JSONArray("[{id:1,type:1,amount:300,time:" + ms + "},{id:2,type:1,amount:200,time:" + ms
				+ "},{id:3,type:0,amount:500,time:" + ms + "},{id:4,type:2,amount:700,time:946692000000}]"));
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		TextView total = my.findViewById(R.id.my_totalAmount);
		// balance 10000 + flexible 2000 + regular 5000
		waitFor("total assets", () -> AppUtils.formatGroupedMoney(17000).equals(total.getText().toString()));
		waitFor("icon figures", () -> shows(my, AppUtils.formatMoneyString("2000.0")) && shows(my, AppUtils.formatMoneyString("5000.0")));
		// The balance figure is 10000 on its own.
		assertEquals(AppUtils.formatGroupedMoney(10000), ((TextView) my.findViewById(R.id.availableAmount)).getText().toString());
		// yesterday's income: a day of the regular 5000 at 10% and of the flexible 2000 at 6%
		assertEquals(AppUtils.formatGroupedMoney(1.70), ((TextView) my.findViewById(R.id.yesterdayAmount)).getText().toString());
		// the sign-in, shake and bank card icons open their screens
		Class<?>[] screens = {SignActivity2.class, YaoYiYaoActivityNew.class, BankCardManagerActivity.class};
		// Tags 1, 4 and 6 in the grid are the sign-in, shake and bank card icons. findViewWithTag
		// compares by equals, so the boxed Integer matches.
		for (int i = 0; i < 3; i++) {
			my.findViewById(R.id.refresh).findViewWithTag(new int[] {1, 4, 6}[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}

		my.findViewById(R.id.layout_head).performClick();
		Intent vip = shadowOf(my).getNextStartedActivity();
		assertEquals(MBrowserview.class.getName(), vip.getComponent().getClassName());
		assertTrue(vip.getStringExtra("URL").endsWith("/page/vip.html"));
		// The VIP page shows the 17000 total and the 10000 balance.
		pageShows(browserUrl(vip), "VIP1", "17000.0", "10000.0");
		my.findViewById(R.id.refresh).findViewWithTag(24).performClick();
		Intent bill = shadowOf(my).getNextStartedActivity();
		// Type 1 trades sum to 300 + 200 = 500 and the type 0 trade is 500. The type 2 trade of
		// 700 is outside this month and counts as 0.0. Yesterday's income checked above is 5000 ×
		// 10% / 365 ≈ 1.370 plus 2000 × 6% / 365 ≈ 0.329, about 1.699, shown as 1.70.
		assertTrue(bill.getStringExtra("URL").endsWith("/page/bill.html"));
		// this month's trades only, summed per kind (last month's withdrawal is not counted)
		pageShows(browserUrl(bill), now + " 充值 300.0", "充值合计 500.0", "投资合计 500.0", "提现合计 0.0");
	}

	/** Taps the view, then 本地相簿 in its menu, and answers the picker with a 40 px picture file. */
	private static void pick(MyActivity my, int id) throws Exception {
		my.findViewById(id).performClick();
		// The menu is found through the application's latest popup window, because it is not part
		// of the activity's view tree.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu2).performClick();
		Intent picker = shadowOf(my).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		File file = new File(my.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result goes straight to the activity, as if the gallery had returned this file.
		shadowOf(my).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void pickedAvatarAndBackgroundStoredAndTheBackgroundShown() throws Exception {
		JSONObject user = loginNewUser();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		View top = my.findViewById(R.id.my_top_layout);
		// The background from the server must be drawn first, so that the later check sees the
		// picked picture replace it.
		waitFor("server's background shown", () -> top.getBackground() instanceof BitmapDrawable);

		pick(my, R.id.user_image);
		waitFor("avatar on the server", () -> user.optString("avatar").contains("/img/upload-"));
		pick(my, R.id.my_background);
		// Each upload is seen on the server's record as a path under /img/upload-. The shown
		// background is then compared by width, since the picked 40 px picture is scaled to fit
		// the view.
		waitFor("background on the server", () -> user.optString("defaultBackground").contains("/img/upload-"));
		// the picture is scaled to the top's width before its upload (the server's own pictures are 16 px)
		waitFor("picked background shown", () -> ((BitmapDrawable) top.getBackground()).getBitmap().getWidth() == top.getWidth());
	}
}
