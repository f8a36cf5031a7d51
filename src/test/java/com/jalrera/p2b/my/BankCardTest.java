/*
 * Each test logs in a user whose card is removed and whose real name is blanked. The first walks
 * from the My tab's recharge prompt through combined real-name and card binding, with a short ID
 * and a wrong SMS code both refused. It then checks the bound card in the card manager and unbinds
 * it through the browser page. The second verifies the ID alone and then binds a card. The
 * server's JSONObject for the user is read back to confirm every change.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.user.BaseSuccessActivity;

import lending.server.LendingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Real-name verification, binding a card, viewing and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

	/**
	 * Takes the activity most recently started from the given one, asserts its class, and builds
	 * that activity through setup. It fails if nothing was started.
	 */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static void put(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The returned object is the server's live record, so its removals take effect for the
	 * screens, and the server's later writes to it show up in the asserts. Both tests pass false.
	 */
	private static JSONObject newUserWithoutCard(boolean realNamed) throws Exception {
		JSONObject user = JobTestSupport.loginNewUser();
		user.remove("card");
		if (!realNamed) {
			user.put("trueName", "").put("identityCard", "");
		}
		return user;
	}

	/** My tab once /user/detail has come. */
	private static MyActivity my() throws Exception {
		// The balance text appears only after /user/detail has answered, which is when the tips
		// and the click handlers reflect the user.
		final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitFor("My shows the balance", () -> ((TextView) my.findViewById(R.id.availableAmount)).getText().length() > 0);
		return my;
	}

	@Test
	public void realNameAndCardFromTheRechargePromptThenShownInCardManager() throws Exception {
		final JSONObject user = newUserWithoutCard(false);
		MyActivity my = my();
		assertEquals("您还未完成实名认证和绑卡，点击去完成", text(my, R.id.tv_tips));
		my.findViewById(R.id.my_pay).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("您还未实名绑卡,请去实名绑卡", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
		prompt.findViewById(R.id.positiveButton).performClick();
		final Activity bind = next(my, TrueNameBindBankCardActivity.class);

		put(bind, R.id.true_name, "李四");
		// The 14-digit ID is refused on the screen with a toast before any SMS is sent.
		put(bind, R.id.id_card, "11010119900101");
		put(bind, R.id.bank_card_number, "6222020200007654321");
		put(bind, R.id.default_bank_phone, "13911110001");
		bind.findViewById(R.id.send_verifycode).performClick();
		waitFor("short ID number refused", () -> "请输入正确的姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));

		// An 18-digit ID passes the check, so this second tap reaches the server and sends an SMS.
		put(bind, R.id.id_card, "110101199001015678");
		bind.findViewById(R.id.send_verifycode).performClick();
		waitFor("SMS sent", () -> LendingServer.lastSmsCode("13911110001") != null);
		String code = LendingServer.lastSmsCode("13911110001");
		// The wrong code is chosen so it always differs from the real one: 111111 if the sent code
		// is 000000, otherwise 000000.
		put(bind, R.id.add_message_code, code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.add_button).performClick();
		waitFor("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code must leave the record without a card.
		assertFalse(user.has("card"));

		put(bind, R.id.add_message_code, code);
		bind.findViewById(R.id.add_button).performClick();
		waitFor("bound", bind::isFinishing);
		Activity success = next(bind, BaseSuccessActivity.class);
		// 4321 is the last four digits of the card number entered above.
		assertTrue(text(success, R.id.tv_successTips).contains("尾号4321"));
		assertEquals("李四", user.getString("trueName"));
		assertEquals("6222020200007654321", user.getJSONObject("card").getString("cardNumber"));

		// A new My instance fetches the detail again; with a name and a card set, the tips row is
		// hidden.
		my = my();
		assertEquals(View.GONE, my.findViewById(R.id.layout_tips).getVisibility());
		my.findViewById(R.id.my_setting).performClick();
		Activity settings = next(my, UserSettingActivity.class);
		settings.findViewById(R.id.layout_user_bankcard).performClick();
		// The controller is kept so the screen can later be paused and resumed.
		ActivityController<BankCardManagerActivity> cardScreen = Robolectric.buildActivity(BankCardManagerActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		final Activity cards = cardScreen.get();
		waitFor("card shown", () -> "(尾号4321)".equals(text(cards, R.id.card_number)));
		String bank = user.getJSONObject("card").getString("bankName");
		assertEquals(bank, text(cards, R.id.card_name));

		// the unbind row's page shows the card; its link unbinds it, and the card screen, back on top, shows none
		cards.findViewById(R.id.unbind_url).performClick();
		String unbind = JobTestSupport.pageShows(JobTestSupport.browserUrl(shadowOf(cards).getNextStartedActivity()), bank, "4321");
		// With (?s) and a greedy leading .*, the pattern captures the last href on the page, and
		// that link's page must report success.
		JobTestSupport.pageShows(unbind.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1"), "解绑成功");
		assertFalse(user.has("card"));
		// Pausing and resuming makes the screen reload the card, which has now been unbound.
		cardScreen.pause().resume();
		waitFor("no card shown", () -> cards.findViewById(R.id.card_layout).getVisibility() == View.GONE);
	}

	@Test
	public void verifyIdThenBindACard() throws Exception {
		final JSONObject user = newUserWithoutCard(false);
		my();
		final Activity verify = Robolectric.buildActivity(VerifyIdCardActivity.class).setup().get();
		put(verify, R.id.true_name, "王五");
		// A 10-character ID is rejected with a failure toast, and the screen stays open.
		put(verify, R.id.id_card, "1101011990");
		verify.findViewById(R.id.verify_button).performClick();
		waitFor("wrong-length ID refused", () -> "实名认证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(verify.isFinishing());

		// An 18-character ID ending in X is accepted.
		put(verify, R.id.id_card, "11010119900101567X");
		verify.findViewById(R.id.verify_button).performClick();
		waitFor("verified", verify::isFinishing);
		assertEquals("王五", user.getString("trueName"));

		// A successful verification finishes the screen and starts the plain card-binding screen.
		final Activity bind = next(verify, BindBankCardActivity.class);
		put(bind, R.id.bank_card_number, "6222020200001112223");
		put(bind, R.id.default_bank_phone, "13911110002");
		bind.findViewById(R.id.send_verifycode).performClick();
		waitFor("SMS sent", () -> LendingServer.lastSmsCode("13911110002") != null);
		put(bind, R.id.add_message_code, LendingServer.lastSmsCode("13911110002"));
		bind.findViewById(R.id.add_button).performClick();
		waitFor("bound", bind::isFinishing);
		next(bind, BaseSuccessActivity.class);
		assertEquals("6222020200001112223", user.getJSONObject("card").getString("cardNumber"));
	}
}
