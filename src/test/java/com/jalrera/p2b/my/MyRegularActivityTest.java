/*
 * Covers the regular-investment screen opened from the My screen's row. It checks the holding
 * list, a row's detail screen, the ended list left empty, and that reloading after a second page
 * repeats no holding. The find helper searches child fragment managers as well as the screen's
 * own, returning the first fragment of a class. Each list is reached through that fragment's view,
 * and each check waits for the loads that fill it.
 */
package com.jalrera.p2b.my;

import static com.jalrera.p2b.JobTestSupport.loginNewUser;
import static com.jalrera.p2b.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.MyRegularBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** My regular investments from the My tab: the holding with its repayment; the ended list shown as empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyRegularActivityTest {

	/**
	 * Searches depth first, testing each fragment before its children, and returns null when
	 * nothing matches; the waits rely on that null to keep polling.
	 */
	static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			// Children are searched only under added fragments. For any other fragment the branch
			// yields null and the loop moves on.
			T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	@Test
	public void holdingShowsItsRepaymentAndEndedListIsEmpty() throws Exception {
		loginNewUser();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_layout_8).performClick();
		MyRegularActivity screen = Robolectric.buildActivity(MyRegularActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		waitFor("holding fragment", () -> find(screen.getSupportFragmentManager(), MyRegularFragment.class) != null);
		ListView holding = find(screen.getSupportFragmentManager(), MyRegularFragment.class).getView().findViewById(R.id.can_content_view);
		waitFor("one holding", () -> holding.getAdapter().getCount() == 1);
		View row = holding.getAdapter().getView(0, null, holding);
		assertEquals("稳盈宝A001", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

		// The click passes the row view built above, at position 0.
		holding.performItemClick(row, 0, 0);
		MyRegularDetailActivity detail = Robolectric.buildActivity(MyRegularDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		waitFor("repayment detail", () -> "到期还本付息".equals(((TextView) detail.findViewById(R.id.tv_method)).getText().toString()));
		assertEquals("回款中", ((TextView) detail.findViewById(R.id.tv_project_status)).getText().toString());

		screen.findViewById(R.id.radio_button1).performClick();
		waitFor("ended fragment", () -> find(screen.getSupportFragmentManager(), MyRegularFragmentEnd.class) != null
				&& find(screen.getSupportFragmentManager(), MyRegularFragmentEnd.class).getView() != null);
		ListView ended = find(screen.getSupportFragmentManager(), MyRegularFragmentEnd.class).getView().findViewById(R.id.can_content_view);
		// The sleep lets the background request finish; idling the main looper for a second then
		// runs the callbacks it posted. The count below is therefore read after the ended list has
		// loaded rather than before.
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(0, ended.getAdapter().getCount());
		// The empty view being visible shows the list's empty state, not just a zero count.
		assertEquals(View.VISIBLE, ended.getEmptyView().getVisibility());
	}

	@Test
	public void comingBackAfterLoadingMoreShowsEachHoldingOnce() throws Exception {
		JSONArray investments = loginNewUser().getJSONArray("investments");
		// Ten copies of the first investment, with ids 9101 to 9110, give eleven holdings: one
		// more than the first page of 10.
		for (int i = 1; i <= 10; i++) {
			investments.put(new JSONObject(investments.getJSONObject(0).toString()).put("investmentId", 9100 + i));
		}
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_layout_8).performClick();
		ActivityController<MyRegularActivity> screen = Robolectric.buildActivity(MyRegularActivity.class, shadowOf(my).getNextStartedActivity()).setup();
		waitFor("holding fragment", () -> find(screen.get().getSupportFragmentManager(), MyRegularFragment.class) != null);
		MyRegularFragment holding = find(screen.get().getSupportFragmentManager(), MyRegularFragment.class);
		ListView list = holding.getView().findViewById(R.id.can_content_view);
		waitFor("first page", () -> list.getAdapter().getCount() == 10);
		// onLoadMore is called directly to fetch the second page, which adds the eleventh holding.
		holding.onLoadMore();
		waitFor("second page", () -> list.getAdapter().getCount() == 11);

		// Pausing and resuming makes the screen reload. Waiting for a count other than 11 shows
		// the reload has replaced the list.
		screen.pause().resume();
		waitFor("list reloaded", () -> list.getAdapter().getCount() != 11);
		// Each row's bean is read from its map under BEAN. A set as large as the count means no
		// investment id repeats, so the reload did not stack a first page on the old rows.
		Set<Long> shown = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(((MyRegularBean) ((Map<?, ?>) list.getAdapter().getItem(i)).get("BEAN")).getInvestmentId());
		}
		assertEquals(list.getAdapter().getCount(), shown.size());
	}
}
