/*
 * Tests the shake-to-win screen by registering a shadow accelerometer, opening the screen from
 * MyActivity and feeding it two sensor readings. A successful draw is checked through the prize
 * dialog, the remaining-chance label and the user's yaoCount, and is then followed into
 * MyWelfareActivity. Other tests set yaoCount to 0 before or after opening, leave the screen
 * before the prize appears, or use an expired token, and check that no dialog shows and that the
 * animation stops. The last test repeats the refused draw on TreeActivity with the choreographer
 * paused.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

/** Shake to win from the My tab; a shake spends a chance and its prize shows in the welfare lists; no chances, no draw. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YaoYiYaoActivityNewTest {

	private static YaoYiYaoActivityNew openShake() throws Exception {
		// The accelerometer is registered before the screen is built, because shake() looks it up
		// with getDefaultSensor and needs it to be present.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_layout_9).performClick();
		Intent open = shadowOf(my).getNextStartedActivity();
		YaoYiYaoActivityNew screen = Robolectric.buildActivity(YaoYiYaoActivityNew.class, open).setup().get();
		TextView count = screen.findViewById(R.id.tv_count);
		// The chance label is loaded from the server, so tests read it only after its text has
		// arrived.
		waitFor("chances shown", () -> count.getText().toString().contains("次摇一摇机会"));
		return screen;
	}

	/** Two accelerometer readings 100 ms apart, far enough apart to count as a shake. */
	private static void shake() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The readings go from x = 0 to x = 40 on one axis, with a real 100 ms sleep after each.
		for (float x : new float[] {0, 40}) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
			Thread.sleep(100);
		}
	}

	@Test
	public void shakeSpendsAChanceAndItsPrizeIsInTheWelfareList() throws Exception {
		JSONObject user = loginNewUser();
		YaoYiYaoActivityNew screen = openShake();
		assertEquals("您还有 3 次摇一摇机会", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());
		shake();
		waitFor("prize shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog prize = ShadowDialog.getLatestDialog();
		assertEquals("5元投资红包", ((TextView) prize.findViewById(R.id.tv1)).getText().toString());
		// Three chances minus one shake leaves 2, both in the user record and in the label.
		assertEquals(2, user.getInt("yaoCount"));
		assertEquals("您还有 2 次摇一摇机会", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());

		prize.findViewById(R.id.red_button).performClick();
		Intent welfare = shadowOf(screen).getNextStartedActivity();
		MyWelfareActivity list = Robolectric.buildActivity(MyWelfareActivity.class, welfare).setup().get();
		// The prize button is expected to start the welfare list, which is built from the captured
		// intent and checked with the welfare test's tab helper.
		MyWelfareActivityTest.tab(list, 0, 2);
	}

	@Test
	public void noChanceLeftDrawsNothing() throws Exception {
		JSONObject user = loginNewUser();
		// Zero is set before opening, so the label already reads 0 chances.
		user.put("yaoCount", 0);
		YaoYiYaoActivityNew screen = openShake();
		assertEquals("您还有 0 次摇一摇机会", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());
		shake();
		// Without an event to wait for, the test sleeps and then idles the looper for a second so
		// that any late reply would have landed before the checks.
		Thread.sleep(700);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// optJSONArray gives null when the user has no lotteries key, and that is counted as zero
		// draws.
		assertEquals(0, user.optJSONArray("lotteries") == null ? 0 : user.getJSONArray("lotteries").length());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void rulesTappedWithoutThePageDataOpenNothing() throws Exception {
		loginNewUser();
		// With a token the server will not accept, the page data never loads, and the rules button
		// is expected to open nothing.
		UserSession.token = "expired";
		YaoYiYaoActivityNew screen = Robolectric.buildActivity(YaoYiYaoActivityNew.class).setup().get();
		screen.findViewById(R.id.ib_rule).performClick();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void leavingBeforeThePrizeShowsShowsNoDialog() throws Exception {
		loginNewUser();
		YaoYiYaoActivityNew screen = openShake();
		shake();
		// The label changing to contain " 2 " shows that the draw was answered and a chance spent,
		// before any prize dialog appears.
		waitFor("draw answered", () -> ((TextView) screen.findViewById(R.id.tv_count)).getText().toString().contains(" 2 "));
		// Leaving here, then waiting 2 s of real time and 1 s on the looper, gives a delayed prize
		// dialog time to be posted; none may show.
		screen.onBackPressed();
		Thread.sleep(2000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aRefusedDrawStopsTheAnimation() throws Exception {
		JSONObject user = loginNewUser();
		YaoYiYaoActivityNew screen = openShake();
		// yaoCount is zeroed after the screen has shown its chances, so the shake goes through on
		// the screen and the refusal comes from the draw request.
		user.put("yaoCount", 0);
		shake();
		waitFor("draw refused", () -> "您的摇奖次数已用完".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, ((AnimationDrawable) screen.findViewById(R.id.iv_anim).getBackground()).isRunning());
	}

	/** The old tree screen; frames held, so the gold stays. */
	@Test
	public void treeDropsGoldAndStopsWhenTheDrawIsRefused() throws Exception {
		JSONObject user = loginNewUser();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		TreeActivity tree = Robolectric.buildActivity(TreeActivity.class).setup().get();
		waitFor("chances shown", () -> "3".equals(((TextView) tree.findViewById(R.id.tree_count)).getText().toString()));
		// Pausing the choreographer holds the animation frames, so the dropped gold stays in place
		// for the check.
		ShadowChoreographer.setPaused(true);
		user.put("yaoCount", 0);
		shake();
		waitFor("draw refused", () -> "您的摇奖次数已用完".equals(ShadowToast.getTextOfLatestToast()));
		// The third child of tree_view must still hold an image after the refusal.
		assertNotNull(((ImageView) ((ViewGroup) tree.findViewById(R.id.tree_view)).getChildAt(2)).getDrawable());
		assertEquals(false, ((AnimationDrawable) ((ImageView) tree.findViewById(R.id.tree)).getDrawable()).isRunning());
	}
}
