/*
 * Builds a paged product screen whose tabs come from a JSON "tabs" array cached in user
 * preferences, and keeps a custom nav strip in step with the ViewPager. With more than three tabs
 * the strip shows a sliding window of three tabs, with arrows to shift it. navTabs holds each
 * tab's visible and selected flags keyed by page index, and each change to those flags is followed
 * by updateNav, which rebuilds the strip from them. Strip clicks, arrow clicks and broadcasts
 * carrying a tab type switch the ViewPager, and onPageSelected then adjusts the window and the
 * selection.
 */
package com.jalrera.p2b.project;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.ProductPagerAdapter;
import com.jalrera.p2b.bean.ResultStatus;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvestActivityNew extends AppCompatActivity implements View.OnClickListener {

	private ViewPager viewPager;

	private ProductPagerAdapter pagerAdapter;

	private ImageView leftArrow;

	private ImageView rightArrow;

	/**
	 * Tabs parsed in onCreate, where list index equals page index; success holds tabFlag, message
	 * the tab name and code the tab type.
	 */
	private List<ResultStatus> tabs;

	/**
	 * Per-tab display state keyed by page index; it is a HashMap, so its keys are copied and
	 * sorted wherever left-to-right order matters.
	 */
	private Map<Integer, NavTab> navTabs;

	private LinearLayout navLayout;

	private LayoutInflater inflater;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private TabSwitchReceiver receiver;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();

		setContentView(R.layout.activity_invest_new);

		// Optional tab type to open on, compared with each tab's code below.
		String type = getIntent().getStringExtra(AppConstants.TYPE_KEY);

		// Lets project-check and menu-click broadcasts switch tabs while this screen is alive.
		receiver = new TabSwitchReceiver();
		IntentFilter filter = new IntentFilter(AppConstants.ACTION_PROJECT_CHECK);
		filter.addAction(AppConstants.ACTION_CLICK_MENU);
		registerReceiver(receiver, filter);

		inflater = LayoutInflater.from(this);

		navTabs = new HashMap<>();
		navLayout = (LinearLayout) findViewById(R.id.nav_custom_layout);

		leftArrow = (ImageView) findViewById(R.id.iv_nav_left);
		rightArrow = (ImageView) findViewById(R.id.iv_nav_right);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);

		String modulesStr = UserPreferences.getInstance(getApplicationContext()).getStringValue("HOME_HTML");
		tabs = new ArrayList<>();
		// A parse failure is only printed, leaving tabs empty or holding just the entries read so
		// far.
		try {
			JSONArray jsonArray = AppUtils.parseDataObject(modulesStr).optJSONArray("tabs");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				ResultStatus status = new ResultStatus();
				status.setSuccess(obj.optBoolean("tabFlag"));
				status.setMessage(obj.optString("tabName"));
				status.setCode(obj.optString("tabType"));
				tabs.add(i, status);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Keeps every page but the current one alive, so switching tabs does not recreate their
		// fragments.
		viewPager.setOffscreenPageLimit(tabs.size() - 1);
		pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(), tabs);
		viewPager.setAdapter(pagerAdapter);

		int selectedTab = 0;

		// An explicit type wins, and the last tab whose code matches is chosen because the loop
		// does not break; without a type, the first tab with tabFlag true is chosen, and page 0 if
		// none has it.
		if (type != null && !"null".equals(type) && !TextUtils.isEmpty(type)) {
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i).getCode().equals(type)) {
					viewPager.setCurrentItem(i);
					selectedTab = i;
				}
			}
		} else {
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i).isSuccess()) {
					viewPager.setCurrentItem(i);
					selectedTab = i;
					break;
				}
			}
		}

		/*-------------- Init nav tabs --------------*/
		for (int i = 0; i < tabs.size(); i++) {
			// Every tab starts visible, with position and pageIndex both equal to i; only the
			// chosen tab is selected.
			if (i == selectedTab)
				navTabs.put(i, new NavTab(tabs.get(i).getMessage(), i, i, true, true));
			else
				navTabs.put(i, new NavTab(tabs.get(i).getMessage(), i, i, true, false));
		}

		/*-------------- Init tabs count --------------*/
		if (tabs.size() > 3) {
			// With more than three tabs, hide all but a three-tab window: the first three if page
			// 0 is selected, the last three if the last page is, otherwise the selection and its
			// two neighbours. Example with six tabs and selectedTab 2: page 0 and pages 4 and 5
			// are hidden, leaving 1, 2, 3.
			if (selectedTab == 0) {
				for (int i = 3; i < tabs.size(); i++) {
					NavTab visibleTab = navTabs.get(i);
					visibleTab.visible = false;
					navTabs.put(visibleTab.position, visibleTab);
				}
			} else if (selectedTab == tabs.size() - 1) {
				for (int i = tabs.size() - 4; i > -1; i--) {
					NavTab visibleTab = navTabs.get(i);
					visibleTab.visible = false;
					navTabs.put(visibleTab.pageIndex, visibleTab);
				}
			} else {
				for (int i = selectedTab - 2; i > -1; i--) {
					NavTab visibleTab = navTabs.get(i);
					visibleTab.visible = false;
					navTabs.put(visibleTab.pageIndex, visibleTab);
				}
				for (int i = selectedTab + 2; i < tabs.size(); i++) {
					NavTab visibleTab = navTabs.get(i);
					visibleTab.visible = false;
					navTabs.put(visibleTab.pageIndex, visibleTab);
				}
			}
			updateNav();
		} else {
			updateNav();
		}

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Only the three-tab window needs moving; with three or fewer tabs all stay
				// visible and just the selection changes.
				if (tabs.size() > 3) {

					int[] visibleTab = new int[3];
					// Collects the window's positions left to right; the sort is needed because
					// HashMap key order is not guaranteed.
					Object[] keyTabs = navTabs.keySet().toArray();
					Arrays.sort(keyTabs);
					int count = 0;
					for (int i = 0; i < keyTabs.length; i++) {
						NavTab visibleNav = navTabs.get(keyTabs[i]);
						if (visibleNav != null && visibleNav.visible) {
							visibleTab[count] = visibleNav.position;
							count++;
						}
					}

					// Page left of the window: the loop below rebuilds it as position, position+1
					// and position+2, with only position selected, so a jump of several pages also
					// lands in view. Example: window 3, 4, 5 and page 1 gives window 1, 2, 3.
					if (position < visibleTab[0]) {
						NavTab navTab = navTabs.get(visibleTab[0] - 1);
						navTab.visible = true;
						navTabs.put(visibleTab[0] - 1, navTab);

						NavTab navTab2 = navTabs.get(visibleTab[2]);
						navTab2.visible = false;
						if (navTab2.selected)
							navTab2.selected = false;
						navTabs.put(visibleTab[2], navTab2);

						for (Integer key : navTabs.keySet()) {
							NavTab navTab3 = navTabs.get(key);
							navTab3.visible = key >= position && key < position + 3;
							if (key == position) {
								navTab3.selected = true;
							} else {
								navTab3.selected = false;
							}
							navTabs.put(key, navTab3);
						}
						updateNav();
					} else if (position > visibleTab[2]) {

						// Page right of the window: the loop below rebuilds it as position-2 to
						// position. Example: window 1, 2, 3 and page 5 gives window 3, 4, 5 with 5
						// selected.
						NavTab navTab = navTabs.get(visibleTab[0]);
						navTab.visible = false;
						if (navTab.selected)
							navTab.selected = false;
						navTabs.put(visibleTab[0], navTab);

						NavTab navTab2 = navTabs.get(visibleTab[2] + 1);
						navTab2.visible = true;
						navTabs.put(visibleTab[2] + 1, navTab2);

						for (Integer key : navTabs.keySet()) {
							NavTab navTab3 = navTabs.get(key);
							navTab3.visible = key > position - 3 && key <= position;
							if (key == position)
								navTab3.selected = true;
							else
								navTab3.selected = false;

							navTabs.put(key, navTab3);
						}
						updateNav();
					} else {
						// Page already inside the window, so only the selected flag moves.
						for (Integer key : navTabs.keySet()) {
							NavTab navTab = navTabs.get(key);
							if (key == position) {
								navTab.selected = true;
							} else {
								navTab.selected = false;
							}
							navTabs.put(key, navTab);
						}
						updateNav();
					}
				} else {
					for (Integer key : navTabs.keySet()) {
						NavTab navTab = navTabs.get(key);
						if (key == position) {
							navTab.selected = true;
						} else {
							navTab.selected = false;
						}
						navTabs.put(key, navTab);
					}
					updateNav();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Rebuilds the strip from scratch, adding one equally weighted view per visible tab in page
	 * order, each tagged with its page index.
	 */
	public void updateNav() {
		int[] visibleTab = new int[3];
		navLayout.removeAllViews();

		Object[] keyTabs = navTabs.keySet().toArray();
		Arrays.sort(keyTabs);
		int count = 0;
		for (int i = 0; i < keyTabs.length; i++) {

			NavTab tab = navTabs.get(keyTabs[i]);
			if (tab != null && tab.visible) {

				View view = inflater.inflate(R.layout.nav_tab_view, null);
				view.setTag(tab.position);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				params.gravity = Gravity.CENTER;
				TextView tv = (TextView) view.findViewById(R.id.tvNav);
				tv.setText(tab.label);

				View indicator = view.findViewById(R.id.navIndicator);

				// The selected tab gets blue text and its indicator; other views are freshly
				// inflated, so they keep the layout's text colour.
				if (tab.selected) {
					tv.setTextColor(getResources().getColor(R.color.default_blue));
					indicator.setVisibility(View.VISIBLE);
				} else {
					indicator.setVisibility(View.INVISIBLE);
				}

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a tab only pages the ViewPager; onPageSelected then updates the
						// flags and calls back here to redraw.
						viewPager.setCurrentItem((int) v.getTag());
					}
				});
				navLayout.addView(view, params);

				// At most three entries are filled, because no more than three tabs are visible in
				// either branch.
				visibleTab[count] = tab.position;
				count++;
			}
		}

		// Arrows change only with more than three tabs: the left one shows when the window does
		// not start at page 0, the right one when it does not end at the last page.
		if (tabs.size() > 3) {
			if (visibleTab[0] > 0) {
				leftArrow.setVisibility(View.VISIBLE);
			} else {
				leftArrow.setVisibility(View.INVISIBLE);
			}

			if (visibleTab[2] < tabs.size() - 1) {
				rightArrow.setVisibility(View.VISIBLE);
			} else {
				rightArrow.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Each arrow shifts the window one tab and moves the selection one tab the same way, then
	 * pages the ViewPager to the new selection.
	 */
	@Override
	public void onClick(View view) {

		if (view.getId() == leftArrow.getId()) {
			int[] visibleTab = new int[3];
			Object[] keyTabs = navTabs.keySet().toArray();
			Arrays.sort(keyTabs);
			int count = 0;
			for (int i = 0; i < keyTabs.length; i++) {
				NavTab visibleNav = navTabs.get(keyTabs[i]);
				if (visibleNav != null && visibleNav.visible) {
					visibleTab[count] = visibleNav.position;
					count++;
				}
			}

			// Left arrow: reveal the tab before the window and hide its last tab, so window 2, 3,
			// 4 becomes 1, 2, 3.
			NavTab navTab = navTabs.get(visibleTab[0] - 1);
			if (navTab != null) {
				navTab.visible = true;
				navTabs.put(visibleTab[0] - 1, navTab);
			}

			NavTab navTab2 = navTabs.get(visibleTab[2]);
			if (navTab2 != null) {
				navTab2.visible = false;
				if (navTab2.selected) ;
				navTabs.put(visibleTab[2], navTab2);
			}

			// The selection steps one tab left from whichever window tab holds it, for example
			// from 3 to 2; updateNav redraws before the pager moves.
			for (int i = 0; i < visibleTab.length; i++) {
				NavTab navTab3 = navTabs.get(visibleTab[i]);
				if (navTab3.selected) {
					NavTab navTab4 = navTabs.get(visibleTab[i] - 1);
					navTab4.selected = true;
					navTabs.put(visibleTab[i] - 1, navTab4);

					navTab3.selected = false;
					navTabs.put(visibleTab[i], navTab3);
					break;
				}
			}
			updateNav();

			// Pages to the tab now selected; the resulting onPageSelected finds it inside the new
			// window and only refreshes the selection.
			for (Integer key : navTabs.keySet()) {
				NavTab navTab5 = navTabs.get(key);
				if (navTab5.selected) {
					viewPager.setCurrentItem(navTab5.position);
					break;
				}
			}
		} else if (view.getId() == rightArrow.getId()) {
			int[] visibleTab = new int[3];
			Object[] keyTabs = navTabs.keySet().toArray();
			Arrays.sort(keyTabs);
			int count = 0;
			for (int i = 0; i < keyTabs.length; i++) {
				NavTab visibleNav = navTabs.get(keyTabs[i]);
				if (visibleNav != null && visibleNav.visible) {
					visibleTab[count] = visibleNav.position;
					count++;
				}
			}

			// Right arrow: hide the window's first tab and reveal the tab after it, so window 2,
			// 3, 4 becomes 3, 4, 5.
			NavTab navTab = navTabs.get(visibleTab[0]);
			if (navTab != null) {
				navTab.visible = false;
				if (navTab.selected) ;
				navTabs.put(visibleTab[0], navTab);
			}

			NavTab navTab2 = navTabs.get(visibleTab[2] + 1);
			if (navTab2 != null) {
				navTab2.visible = true;
				navTabs.put(visibleTab[2] + 1, navTab2);
			}

			// The selection steps one tab right, mirroring the left arrow.
			for (int i = 0; i < visibleTab.length; i++) {
				NavTab navTab3 = navTabs.get(visibleTab[i]);
				if (navTab3.selected) {
					NavTab navTab4 = navTabs.get(visibleTab[i] + 1);
					navTab4.selected = true;
					navTabs.put(visibleTab[i] + 1, navTab4);

					navTab3.selected = false;
					navTabs.put(visibleTab[i], navTab3);
					break;
				}
			}
			updateNav();

			for (Integer key : navTabs.keySet()) {
				NavTab navTab5 = navTabs.get(key);
				if (navTab5.selected) {
					viewPager.setCurrentItem(navTab5.position);
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		/*-------------- Cancel receiver --------------*/
		unregisterReceiver(receiver);
	}

	/**
	 * Display state of one strip tab; position and pageIndex both hold the page index and serve
	 * alike as navTabs keys.
	 */
	private class NavTab {

		private String label;

		private int position;

		private int pageIndex;

		/**
		 * True while the tab is inside the three-tab window.
		 */
		private boolean visible;

		private boolean selected;

		public NavTab(String label, int position, int pageIndex, boolean visible, boolean selected) {
			this.label = label;
			this.position = position;
			this.pageIndex = pageIndex;
			this.visible = visible;
			this.selected = selected;
		}
	}

	/*-------------- Tabs switch receiver --------------*/
	private class TabSwitchReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Acts on any project-check broadcast, or on either registered action when its
			// CLICK_KEY extra is 1, and pages to the tab whose code equals the broadcast type; no
			// tab matches when the type extra is absent.
			if (intent.getAction().equals(AppConstants.ACTION_PROJECT_CHECK) || intent.getIntExtra(AppConstants.CLICK_KEY, -1) == 1) {
				String type = intent.getStringExtra(AppConstants.TYPE_KEY);
				for (int i = 0; i < tabs.size(); i++) {
					if (tabs.get(i).getCode().equals(type)) {
						// navTabs.get(i).position equals i, so this pages straight to the matched
						// tab, and onPageSelected moves the window to it.
						viewPager.setCurrentItem(navTabs.get(i).position);
					}
				}
			}
		}
	}
}
