package com.jalrera.p2b.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalrera.p2b.JobTestSupport;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.Bond;
import com.jalrera.p2b.my.bond.BondTransferActivity;
import com.jalrera.p2b.my.bond.BondTransferActivityNew;
import com.jalrera.p2b.my.bond.CreditorAssignmentActivity;
import com.jalrera.p2b.my.bond.CreditorListActivity;
import com.jalrera.p2b.my.bond.MyBondIndexActivity;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.UserPreferences;

import lending.server.LendingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The invest screens and the bond screens open with the extras their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class InvestScreensTest {

    private static final String HOME_HTML = "{\"code\":1,\"msg\":\"\",\"data\":{\"tabs\":["
            + "{\"tabFlag\":true,\"tabName\":\"定期\",\"tabType\":\"dingqi\"},"
            + "{\"tabFlag\":false,\"tabName\":\"债权转让\",\"tabType\":\"zhaizhuan\"},"
            + "{\"tabFlag\":false,\"tabName\":\"灵活宝\",\"tabType\":\"linghuobao\"}]}}";

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static Activity open(Intent intent) {
        Activity a = (Activity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Bond bond() {
        Bond b = new Bond();
        b.setId(1);
        b.setProjectId(2);
        b.setAmount(1000);
        b.setTitle("债权");
        return b;
    }

    @Test
    public void screensOpen() {
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setStringValue("HOME_HTML", HOME_HTML);
        open(intent(InvestActivityNew.class));
        open(intent(InvestmentSuccess.class).putExtra("invest_type", 1).putExtra("invest_amount", "1000")
                .putExtra("incomeDays", "2024-01-01").putExtra("outDays", "2024-02-01"));
        open(intent(RegularDetailActivityNew.class).putExtra("project_id", 1));
        open(intent(TreasureDetailActivity.class).putExtra("product_id", 1));
        open(intent(BondTransferActivityNew.class).putExtra("BEAN", bond()));
        open(intent(CreditorAssignmentActivity.class).putExtra("BEAN", bond()).putExtra("OBJECT", "[]"));
        open(intent(MyBondIndexActivity.class));
        // the older bond screens
        open(intent(BondTransferActivity.class).putExtra("BEAN", bond()));
        open(intent(CreditorListActivity.class));
        open(intent(BondListActivity.class));
        open(intent(HuoQiActivity.class));
        open(intent(InvestActivity.class));
        open(intent(ProjectIndexActivity.class));
        open(intent(ProjectIndexActivity2.class));
        open(intent(ProjectListActivity.class));
        open(intent(RegularActivity.class));
        open(intent(RegularDetailActivity.class).putExtra("project_id", 1));
        open(intent(TreasureListActivity.class)); // hosts TreasureListFragment
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RegularFragment3()).commitNow();
        // RegularFragment looks its views up in its activity: the ones activity_regular holds
        FragmentActivity regularHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        regularHost.setContentView(R.layout.activity_regular);
        regularHost.getSupportFragmentManager().beginTransaction().add(new RegularFragment(), null).commitNow();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new TreasureFragment()).commit();
        host.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    /** A sub-tab switch sent the way InvestmentSuccess sends it reaches an Invest tab that already exists. */
    @Test
    public void subTabSwitchReachesOpenInvestTab() {
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences.getInstance(app).setStringValue("HOME_HTML", HOME_HTML);
        Activity invest = open(intent(InvestActivityNew.class));
        ViewPager pager = (ViewPager) invest.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        AppUtils.sendTextBroadcast(app, 1, "zhaizhuan");
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        // a switch meant for another main tab leaves the sub-tab alone
        AppUtils.sendTextBroadcast(app, 0, "linghuobao");
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(pager.getAdapter());
    }

    /** The older 活期 screen: a pull whose request fails (no network here) still ends; closed, it lets go of its receiver. */
    @Test
    public void olderFlexibleScreenEndsAFailedPullAndClosesClean() throws Exception {
        LendingServer.start();
        ActivityController<ProjectListActivity> opened = Robolectric.buildActivity(ProjectListActivity.class).setup();
        ProjectListActivity screen = opened.get();
        PullToRefreshScrollView pull = screen.findViewById(R.id.pull_refresh_scrollview);
        JobTestSupport.waitFor("the issue", () -> pull.getVisibility() == View.VISIBLE);
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 2000}, {MotionEvent.ACTION_UP, 2000}}) {
            pull.onTouchEvent(MotionEvent.obtain(t, t, e[0], 0, e[1], 0));
        }
        View content = pull.getRefreshableView();
        assertTrue(content.getTranslationY() > 0);
        JobTestSupport.waitFor("the pull ends", () -> content.getTranslationY() == 0);
        opened.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(IntentKeys.ACTION_SCROLL_BOTTOM)));
    }
}
