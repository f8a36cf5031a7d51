/*
 * Opens each screen and fragment that the start path never reaches, and records every one that
 * throws, so a single run lists all broken screens instead of stopping at the first. Before each
 * test a new user is logged in, so screens that read the stored login user or token find them. The
 * user, bond and project extras come from that login and from the server's seeded store. Every
 * opening goes through settle, which runs a fixed stretch of the main looper and turns any
 * Throwable into a failure line. Each test ends with one assertion over the collected lines.
 */
package com.jalrera.p2b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jalrera.p2b.bean.Bond;
import com.jalrera.p2b.bean.MyTreasure;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.home.ShareActivity;
import com.jalrera.p2b.more.ActivityListActivity;
import com.jalrera.p2b.more.ContactActivity;
import com.jalrera.p2b.more.MoreActivity;
import com.jalrera.p2b.more.SafeActivity;
import com.jalrera.p2b.more.TextActivity;
import com.jalrera.p2b.my.AddBankCardActivity;
import com.jalrera.p2b.my.AwardRecordActivity;
import com.jalrera.p2b.my.EarningsActivity;
import com.jalrera.p2b.my.ExperienceActivity;
import com.jalrera.p2b.my.FirstLoginActivity;
import com.jalrera.p2b.my.HongBaoIndexActivity;
import com.jalrera.p2b.my.HongBaoLixiActivity;
import com.jalrera.p2b.my.HongBaoXianJinActivity;
import com.jalrera.p2b.my.MyAssetsActivity;
import com.jalrera.p2b.my.MyAssetsInfoListActivity;
import com.jalrera.p2b.my.MyCouponActivity;
import com.jalrera.p2b.my.MyMessageActivity;
import com.jalrera.p2b.my.MyMessageIndexActivity;
import com.jalrera.p2b.my.MyTreasureDetailActivity;
import com.jalrera.p2b.my.MyTreasureRecordListActivity;
import com.jalrera.p2b.my.MyZhaiQuanActivity;
import com.jalrera.p2b.my.RedPacketActivity;
import com.jalrera.p2b.my.SelectBankActivity;
import com.jalrera.p2b.my.SignActivity;
import com.jalrera.p2b.my.TreasureProjectListActivity;
import com.jalrera.p2b.my.TreeActivity;
import com.jalrera.p2b.my.TreeHelpActivity;
import com.jalrera.p2b.my.YaoYiYaoActivity;
import com.jalrera.p2b.my.bond.BondTransferActivity;
import com.jalrera.p2b.my.bond.CreditorListActivity;
import com.jalrera.p2b.project.BondListActivity;
import com.jalrera.p2b.project.HuoQiActivity;
import com.jalrera.p2b.project.InvestActivity;
import com.jalrera.p2b.project.ProjectIndexActivity;
import com.jalrera.p2b.project.ProjectIndexActivity2;
import com.jalrera.p2b.project.ProjectListActivity;
import com.jalrera.p2b.project.RegularActivity;
import com.jalrera.p2b.project.RegularDetailActivity;
import com.jalrera.p2b.project.RegularFragment;
import com.jalrera.p2b.project.RegularFragment3;
import com.jalrera.p2b.project.RegularPayActivity;
import com.jalrera.p2b.project.TreasureFragment;
import com.jalrera.p2b.project.TreasureListActivity;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.user.ResetPayPasswordActivity;
import com.jalrera.p2b.user.TokenInputActivity;
import com.jalrera.p2b.view.MyHongBaoView;
import com.jalrera.p2b.view.MyTreasureFragment;
import com.jalrera.p2b.view.WelfareView;
import com.synero.tools.view.BrowserView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import lending.server.LendingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older versions of screens, which nothing on the start path reaches, open with the extras their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	/**
	 * JUnit builds a new instance for each test, so each test starts with an empty list that
	 * settle fills with one entry per screen that threw.
	 */
	private final List<String> failures = new ArrayList<String>();

	/**
	 * Grants the permissions the screens may check, so they take their granted path instead of
	 * asking, then logs in a user of its own through the server, kept as LoginActivity keeps it.
	 */
	@Before
	public void logIn() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		JobTestSupport.loginNewUser();
	}

	/** Runs the screen's first replies through the main looper; a fault there counts against the screen. */
	private void settle(String name, Runnable open) {
		// Fifteen rounds of a 20 ms sleep plus 20 ms of looper time give about 300 ms of both real
		// and looper time for the first replies to arrive and be handled. Unlike waitFor, it
		// checks no condition.
		try {
			open.run();
			for (int i = 0; i < 15; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
		} catch (Throwable t) {
			// Every Throwable is kept, assertion errors included, with at most the first 1500
			// characters of its trace, so a 4000-character trace is cut to 1500.
			StringWriter w = new StringWriter();
			t.printStackTrace(new PrintWriter(w));
			failures.add(name + ": " + w.toString().substring(0, Math.min(1500, w.toString().length())));
		}
	}

	private void open(Class<? extends Activity> cls, Intent intent) {
		// setClass points the caller's intent at cls and keeps its extras. setup drives the
		// activity through create, start and resume to visible, all inside settle, so a crash in
		// any of these steps is recorded.
		settle(cls.getSimpleName(), () -> Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup());
	}

	private void open(Class<? extends Activity> cls) {
		// For screens that need no extras.
		open(cls, new Intent());
	}

	/**
	 * Hosts a support fragment in a bare FragmentActivity, which the function receives so that
	 * pages whose constructors take an activity can be built. commitNow attaches the fragment at
	 * once, so its view creation and first requests happen inside settle's try.
	 */
	private void host(String name, Function<FragmentActivity, Fragment> page) {
		settle(name, () -> {
			FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page.apply(a)).commitNow();
		});
	}

	@Test
	public void olderScreensOpen() throws Exception {
		// The user record that loginNewUser stored from /user/detail; MyAssetsActivity gets it as
		// its bean.
		User user = UserPreferences.getInstance(RuntimeEnvironment.getApplication()).getLoginUser();
		Bond bond = new Bond();
		// Uses the first stored bond's id, so the transfer screen asks for a record the server
		// has. An empty bond list would throw here, outside settle, and fail the test directly.
		bond.setId(LendingServer.store().list("bonds").getJSONObject(0).getInt("id"));
		MyTreasure treasure = new MyTreasure();
		treasure.setId(1);
		// These screens are opened with an empty intent.
		Class<?>[] plain = { SafeActivity.class, ProjectIndexActivity.class, ProjectIndexActivity2.class, InvestActivity.class,
				CreditorListActivity.class, BondListActivity.class, YaoYiYaoActivity.class, TreeActivity.class,
				TreeHelpActivity.class, SignActivity.class, AwardRecordActivity.class, RegularActivity.class,
				RegularPayActivity.class, ProjectListActivity.class, HuoQiActivity.class, TreasureListActivity.class,
				MyMessageActivity.class, MyMessageIndexActivity.class, HongBaoIndexActivity.class, HongBaoLixiActivity.class,
				HongBaoXianJinActivity.class, MyCouponActivity.class, MyZhaiQuanActivity.class, MoreActivity.class,
				ContactActivity.class, ActivityListActivity.class, EarningsActivity.class, ExperienceActivity.class,
				AddBankCardActivity.class, ShareActivity.class, TokenInputActivity.class, FirstLoginActivity.class,
				TestActivity.class, SelectBankActivity.class, MyAssetsInfoListActivity.class };
		// The cast is unchecked, so a listed class that is not an Activity would fail only inside
		// open, where it is recorded like any other failure.
		for (Class<?> c : plain) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> a = (Class<? extends Activity>) c;
			open(a);
		}
		open(MyAssetsActivity.class, new Intent().putExtra("BEAN", user));
		open(BondTransferActivity.class, new Intent().putExtra("BEAN", bond));
		// Uses the first stored project's id, so the detail screen's request finds a project.
		open(RegularDetailActivity.class, new Intent().putExtra("project_id",
				LendingServer.store().list("projects").getJSONObject(0).getInt("id")));
		open(RedPacketActivity.class, new Intent().putExtra(IntentKeys.TYPE, 1).putExtra(IntentKeys.MESSAGE, "10"));
		open(ResetPayPasswordActivity.class, new Intent().putExtra(IntentKeys.RESET_TYPE, 1));
		open(TextActivity.class, new Intent().putExtra("TITLE", "加息券使用规则").putExtra(IntentKeys.EXTRA_CONTENT, "<p>规则</p>"));
		open(MyTreasureDetailActivity.class, new Intent().putExtra("BEAN", treasure).putExtra(IntentKeys.TYPE_KEY, 0));
		open(MyTreasureRecordListActivity.class, new Intent().putExtra("investmentId", 1));
		open(TreasureProjectListActivity.class, new Intent().putExtra("investmentId", 1));
		// BrowserView is pointed at a page on the test server.
		open(BrowserView.class, new Intent().putExtra("URL", JobTestSupport.BASE + "/index.html"));
		// One assertion covers all screens; its message joins each failure with a blank line.
		assertTrue(String.join("\n\n", failures), failures.isEmpty());
	}

	@Test
	public void olderFragmentsOpenInAHost() {
		// Each fragment gets its own new host activity, so one page's failure cannot affect the
		// next.
		host("RegularFragment", a -> new RegularFragment());
		host("RegularFragment3", a -> new RegularFragment3());
		// the old home page is a platform fragment
		settle("TreasureFragment", () -> Robolectric.buildActivity(Activity.class).setup().get()
				.getFragmentManager().beginTransaction().add(android.R.id.content, new TreasureFragment()).commitNow());
		host("MyHongBaoView", a -> new MyHongBaoView());
		host("MyTreasureFragment", a -> new MyTreasureFragment());
		// MyWelfareActivity's fifth page, which its four titles never request
		host("WelfareView", a -> new WelfareView(4, R.layout.simple_refresh_listview, a));
		// Fails with every page's trace if any fragment threw.
		assertTrue(String.join("\n\n", failures), failures.isEmpty());
	}
}
