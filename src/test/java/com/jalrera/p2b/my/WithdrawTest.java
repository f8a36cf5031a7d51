/*
 * Exercises WithdrawActivity reached from MyActivity, using Robolectric shadows to capture started
 * intents, the latest popup window, dialogs and toasts. Each test logs in a new user and builds
 * the withdraw screen once the default card and user data have loaded. Most tests then type an
 * amount, tap 提现 and enter a pay password in the popup. Results are checked on the user JSONObject
 * (availableAmount, the withdraws list, coupon status) and on the screens that follow:
 * WithdrawRateActivity's progress list and a rebuilt MyActivity balance. The cases are the
 * whole-balance path, refusals, a missing card, the branch pickers of a bank that needs them, and
 * a coupon kept after the fast option is tapped again.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.synero.tools.view.PayPwdEditText;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdraw from the My tab (全部提现: the whole available balance; the branch pickers for a bank that needs them) and follow it in WithdrawRateActivity. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Idles the main looper 500 ms per poll until the available-amount text matches the given
	 * formatted balance exactly.
	 */
	private static MyActivity my(final String balance) throws Exception {
		final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitFor("My shows " + balance, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return balance.equals(text(my, R.id.availableAmount));
		});
		return my;
	}

	/**
	 * Both the bank card name and the withdraw count must be filled before a test acts; a tap made
	 * before those loads finish would act on an empty screen.
	 */
	private static WithdrawActivity withdrawScreen() throws Exception {
		MyActivity my = my("10,000.00");
		my.findViewById(R.id.my_withdraw).performClick();
		Intent intent = shadowOf(my).getNextStartedActivity();
		final WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
		waitFor("default card and user", () -> text(w, R.id.pay_bankcard_name).length() > 0 && text(w, R.id.withdraw_count).length() > 0);
		return w;
	}

	/** Types the amount, taps 提现 and enters the pay password in the popup. */
	private static void withdraw(WithdrawActivity w, String amount, String password) {
		((EditText) w.findViewById(R.id.pay_money_edit)).setText(amount);
		w.findViewById(R.id.pay_button).performClick();
		// The pay button is expected to open the password popup at once, so it is read as the
		// application's latest popup straight after the click.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		PayPwdEditText pwd = (PayPwdEditText) popup.getContentView().findViewById(R.id.ppe_pwd);
		// Clearing first means the typed digits replace any left from an earlier entry; refusals
		// enters a password more than once.
		pwd.clearPwd();
		pwd.getEditText().setText(password);
	}

	@Test
	public void withdrawalLowersTheBalanceAndShowsInProgress() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser("withdraws");
		final WithdrawActivity w = withdrawScreen();
		assertEquals("10,000.00元", text(w, R.id.pay_user_yue));
		w.findViewById(R.id.tv_withdraw_all).performClick();
		// 全部提现 fills the field with the balance as a plain double string, 10000.0, not the grouped
		// form shown in the balance label.
		assertEquals("10000.0", text(w, R.id.pay_money_edit));
		withdraw(w, text(w, R.id.pay_money_edit), "123456");
		waitFor("withdraw accepted", w::isFinishing);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		// The whole balance was withdrawn: 10000 - 10000 leaves 0.
		assertEquals(0.0, user.getDouble("availableAmount"), 0.001);

		Intent next = shadowOf(w).getNextStartedActivity();
		assertEquals(WithdrawRateActivity.class.getName(), next.getComponent().getClassName());
		final Activity rate = Robolectric.buildActivity(WithdrawRateActivity.class, next).setup().get();
		final ListView list = (ListView) rate.findViewById(R.id.can_content_view);
		waitFor("progress row", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Each row is a map, and the TITLE entry of the first row is expected to name the amount
		// withdrawn.
		String title = (String) ((Map<?, ?>) list.getAdapter().getItem(0)).get("TITLE");
		assertTrue(title, title.contains("10000.0元"));
		// A rebuilt My screen must also show the emptied balance.
		my("0.00");
	}

	@Test
	public void refusals() throws Exception {
		final JSONObject user = JobTestSupport.loginNewUser("withdraws");
		final WithdrawActivity w = withdrawScreen();
		// With no amount typed, the tap is refused by a toast before any popup opens.
		w.findViewById(R.id.pay_button).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

		// A wrong password is expected to bring up a dialog; waiting for its btn_reinput view
		// tells it apart from any other dialog, and that button is tapped to enter again.
		withdraw(w, "300", "000000");
		waitFor("wrong password dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_reinput) != null);
		Dialog wrong = ShadowDialog.getLatestDialog();
		wrong.findViewById(R.id.btn_reinput).performClick();

		// 20000 is more than the 10000 balance, so the refusal must leave the balance at 10000 and
		// the withdraws list empty.
		withdraw(w, "20000", "123456");
		waitFor("amount above balance refused", () -> "提现金额超过可用余额".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10000.0, user.getDouble("availableAmount"), 0.001);
		assertEquals(0, user.getJSONArray("withdraws").length());
	}

	@Test
	public void cardRefusedThenTapsSendNothing() throws Exception {
		final JSONObject user = JobTestSupport.loginNewUser("withdraws");
		MyActivity my = my("10,000.00");
		my.findViewById(R.id.my_withdraw).performClick();
		// The card is removed after the tap but before the screen is built, so the screen's own
		// card load is the one that finds no card.
		user.remove("card");
		final WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		waitFor("card refused, user loaded", () -> "您还没有绑定银行卡".equals(ShadowToast.getTextOfLatestToast()) && text(w, R.id.withdraw_count).length() > 0);
		((EditText) w.findViewById(R.id.pay_money_edit)).setText("300");
		// With no card bound, tapping the fast option and then 提现 must send nothing, which the
		// empty withdraws list confirms.
		w.findViewById(R.id.layout_withdraw_fast).performClick();
		w.findViewById(R.id.pay_button).performClick();
		assertEquals(0, user.getJSONArray("withdraws").length());
	}

	/** Taps the named entry of the latest list dialog. */
	private static void pick(String name) {
		// Items are compared to the name with equals, so the adapter must hold the shown strings;
		// the first match is clicked, and a name not found fails the test.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (name.equals(items.getItem(i))) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no entry " + name);
	}

	@Test
	public void bankThatNeedsBranchDetails() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser("withdraws");
		// The card is switched to bankId 3 before the screen opens, so the screen loads that
		// bank's logo and its branch fields.
		user.getJSONObject("card").put("bankId", 3).put("bankName", "招商银行");
		final WithdrawActivity w = withdrawScreen();
		// the card's logo from the assets: bank_3.png, a green disc
		assertEquals(0xFF2E9E44, ((BitmapDrawable) ((ImageView) w.findViewById(R.id.pay_bankcard_image)).getDrawable()).getBitmap().getPixel(16, 16));
		// The branch section must be visible for this bank before any picking is done.
		assertEquals(View.VISIBLE, w.findViewById(R.id.pay_needmore_layout).getVisibility());
		// province and city from the city asset, then the branches of that city found by part of the name
		w.findViewById(R.id.pay_location_edit).performClick();
		pick("广东省");
		pick("深圳市");
		// The chosen province and city are joined with a comma in the location field.
		assertEquals("广东省,深圳市", text(w, R.id.pay_location_edit));
		((EditText) w.findViewById(R.id.pay_bank_edit)).setText("招商");
		PopupWindow[] branches = new PopupWindow[1];
		// A one-slot array lets the lambda store the popup it found, since a lambda can only
		// capture effectively final locals.
		waitFor("branches", () -> (branches[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && branches[0].isShowing());
		ListView list = (ListView) branches[0].getContentView().findViewById(R.id.list);
		// Typing 招商 with 深圳市 chosen is expected to match exactly two branches.
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second of the two branches, which the field must then show.
		list.performItemClick(null, 1, 1);
		assertEquals("招商银行深圳南山支行", text(w, R.id.pay_bank_edit));

		((EditText) w.findViewById(R.id.pay_money_edit)).setText("300");
		w.findViewById(R.id.pay_button).performClick();
		waitFor("withdraw accepted", w::isFinishing);
		// 300 taken from 10000 leaves 9700.
		assertEquals(9700.0, user.getDouble("availableAmount"), 0.001);
		JSONObject sent = user.getJSONArray("withdraws").getJSONObject(0);
		// The three sent values are joined with spaces so one comparison checks the province code,
		// the city code and the branch name together.
		assertEquals("440000 440300 招商银行深圳南山支行", sent.getString("provinceCode") + " " + sent.getString("cityCode") + " " + sent.getString("bankBranch"));
		assertEquals(WithdrawRateActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chosenCouponStaysWhenTheFastOptionIsTappedAgain() throws Exception {
		JSONObject user = JobTestSupport.loginNewUser("withdraws");
		final WithdrawActivity w = withdrawScreen();
		// The fast option is selected before the coupon row is opened.
		w.findViewById(R.id.layout_withdraw_fast).performClick();
		w.findViewById(R.id.rl_coupon).performClick();
		ListView coupons = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.can_content_view);
		// The list must reach two rows before the one at position 1 is picked.
		waitFor("the user's coupon listed", () -> coupons.getAdapter().getCount() == 2);
		coupons.performItemClick(null, 1, 1);
		assertEquals("免费提现券", text(w, R.id.tv_select_coupon));
		// Tapping the fast option a second time must keep the chosen coupon, which the withdrawal
		// then marks with status 1.
		w.findViewById(R.id.layout_withdraw_fast).performClick();
		withdraw(w, "300", "123456");
		waitFor("withdraw accepted", w::isFinishing);
		// the fast withdrawal used the coupon shown, so no fee was charged
		assertEquals(1, user.getJSONArray("withdrawCoupons").getJSONObject(0).getInt("status"));
	}
}
