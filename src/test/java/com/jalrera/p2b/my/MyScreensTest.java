/*
 * Opens the first group of screens in the package after putting a logged-in user in place: a
 * session token and a stored login user with a real name, a bank card and a pay password. Screens
 * needing no extras are opened in a loop; the rest get the extras named here. Each one is built
 * with setup and the main looper is idled. The test fails if the screen has begun finishing.
 */
package com.jalrera.p2b.my;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.AssetsInfo;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.UserPreferences;
import com.synero.tools.bean.Business;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reachable screens of the first half of p2b/my open with the extras their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {

	private Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private void open(Intent i) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) Class.forName(i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// isFinishing is checked rather than the window, because a screen that calls finish during
		// setup or in posted work still has a window.
		assertFalse(c.getName(), a.isFinishing());
	}

	@Test
	public void reachableScreensOpen() throws Exception {
		// every caller is behind the login: a logged-in, real-named user with a card
		UserSession.token = "t";
		// The login user is stored as a JSON string in preferences, so the screens reading it see
		// a card count of 1 and a pay password.
		UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setLoginUser(
				"{\"phone\":\"13800000000\",\"trueName\":\"张三\",\"bankCardCount\":1,\"havePayPassword\":1}");
		Class<?>[] plain = { MyActivity.class, BankCardManagerActivity.class, CurrentActivity.class,
				FindPayPasswordActivity.class, MessageActivity.class, ModifyPhone1Activity.class,
				MyBusinessActivity.class, MyCalendar.class, MyCurrentRecordListActivity.class };
		for (Class<?> c : plain) {
			open(intent(c));
		}
		// These screens read a bean or values from their extras, so each gets the kind of extra
		// its callers pass.
		open(intent(BindBankCardActivity.class).putExtra("BEAN", new User()));
		open(intent(CurrentOutActivity.class).putExtra("huoInvestmentAmount", 1000d)
				.putExtra("redeemAmount", 500d).putExtra("rate", 0.05d));
		open(intent(ModifyNickNameActivity.class).putExtra("nickname", "小明"));
		open(intent(ModifyPhone2Activity.class).putExtra("new_phone", "13800000000"));
		open(intent(MyAssetsInfoActivity.class).putExtra("BEAN", new AssetsInfo()));
		Business b = new Business();
		b.setType(2);
		open(intent(MyBusinessInfoActivity.class).putExtra("BEAN", b));
	}
}
