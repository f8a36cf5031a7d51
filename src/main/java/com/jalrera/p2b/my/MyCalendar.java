/*
 * Shows a monthly payback calendar built from three CalendarView pages that a ViewPager recycles,
 * with the page index modulo three choosing the visible view. mCurrentPage tracks the logical
 * page, while mCurrentYear and mCurrentMonth track the month on screen. Swiping, the arrow buttons
 * and the today menu each move the month and call onStartActivity, which requests payback data for
 * the visible view and tags the request with its date string. onHttpClientSuccess drops replies
 * whose tag no longer matches the visible view. Otherwise it fills the four totals, caches the
 * month's day list in map and marks the days on the calendar.
 */
package com.jalrera.p2b.my;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.adapter.ViewPagerAdapter;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCalendar extends IActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnHttpClientListener {

	private HttpManager mClient;
	private List<View> views;
	private AQuery aq;
	private ViewPagerAdapter vpAdapter;
	/**
	 * Cache keyed by a view's date string and filled by each accepted reply. Moving forward reads
	 * it so that cached day marks appear before the new reply arrives.
	 */
	private HashMap<String, List<PaybackItem>> map;

	private CalendarView cv;

	private ViewPager vp;
	private String now;

	/**
	 * Logical page index. mCurrentPage % 3 picks which of the three views is visible.
	 */
	private int mCurrentPage = 0;// current page index
	private Calendar mCalendar;
	/**
	 * The month is zero-based like Calendar.MONTH (0 to 11); advanceMonth and retreatMonth wrap
	 * it.
	 */
	private int mCurrentYear;
	private int mCurrentMonth;

	@Override
	public int setContentViewId() {
		return R.layout.activity_my_calendar;
	}

	@Override
	public void initialise() {
		TitleBar titleBar = TitleBarFactory.createBlueTitleBar(this, "回款日历");
		titleBar.setMenu2Icon(R.drawable.icon_today);
		titleBar.setMenu2Visible(true);
		// The listener reads views and aq, which are assigned further down; it only runs on a
		// click, after initialise has returned.
		titleBar.setRightClickListener(new TitleBar.OnMenuClickListener() {

			@Override
			public void onMenuClick() {
				CalendarView calendarView = (CalendarView) views.get(mCurrentPage % views.size());
				if (null != calendarView) {
					calendarView.resetToToday();
					mCurrentYear = calendarView.getNowYear();
					mCurrentMonth = calendarView.getNowMonth();
					aq.id(R.id.date).text(calendarView.getDate());
					MyCalendar.this.onStartActivity();
				}
			}
		});

		aq = new AQuery(this);
		mClient = new HttpManager(this);
		map = new HashMap<String, List<PaybackItem>>();
		setupPagers();
		// Starts from the device's current year and month.
		mCalendar = Calendar.getInstance();
		mCurrentYear = mCalendar.get(Calendar.YEAR);
		mCurrentMonth = mCalendar.get(Calendar.MONTH);

	}

	private void setupPagers() {
		views = new ArrayList<View>();
		CalendarView calendar_prev = new CalendarView(MyCalendar.this, null);
		CalendarView calendar_current = new CalendarView(MyCalendar.this, null);
		CalendarView calendar_next = new CalendarView(MyCalendar.this, null);

		views.add(calendar_prev);
		views.add(calendar_current);
		views.add(calendar_next);

		vpAdapter = new ViewPagerAdapter(views);

		vp = (ViewPager) findViewById(R.id.viewpager_calendar);
		vp.setOnPageChangeListener((ViewPager.OnPageChangeListener) this);
		vp.setAdapter(vpAdapter);
		// Starting at 3000 leaves room to swipe backwards. Because 3000 % 3 == 0, the first view
		// (index 0) is the one shown first, and mCurrentPage must match the item set here.
		vp.setCurrentItem(1000 * views.size());
		mCurrentPage = 1000 * views.size();
	}

	@Override
	public void findViewsById() {

	}

	@Override
	public void setViewsValue() {
		cv = (CalendarView) views.get(mCurrentPage % views.size());
		now = cv.getDate();

		aq.id(R.id.date).text(now);

	}

	@Override
	public void setViewsOnListener() {
		aq.id(R.id.right).clicked((View.OnClickListener) this);
		aq.id(R.id.left).clicked((View.OnClickListener) this);

		mClient.setListener(this);

	}

	@Override
	public void onStartActivity() {
		cv = (CalendarView) views.get(mCurrentPage % views.size());
		// The view's date string is passed as the request tag; onHttpClientSuccess compares it to
		// discard replies for a month no longer shown.
		mClient.doGet(ApiUrls.paybackInfoUrl(cv.getFormatDate()), cv.getDate());

	}

	@Override
	public void onClick(View v) {
		// The arrows shift the visible view's own month instead of paging. Only the right arrow
		// applies cached marks before refetching.
		CalendarView cv = (CalendarView) views.get(mCurrentPage % views.size());
		if (v.getId() == R.id.right) {
			cv.nextMonth();
			advanceMonth();
			String date = cv.getDate();
			aq.id(R.id.date).text(date);
			// When nothing is cached, map.get returns null and getSignMap returns an empty map,
			// which clears the marks.
			cv.setSign(getSignMap(map.get(cv.getDate())));
			onStartActivity();
		} else if (v.getId() == R.id.left) {
			cv.previousMonth();
			retreatMonth();
			aq.id(R.id.date).text(cv.getDate());
			onStartActivity();
		}
	}

	@Override
	public void onHttpClientStart(String url, Object tag) {

	}

	@Override
	public void onHttpClientTimeOut(String url, Object tag) {

	}

	@Override
	public void onHttpClient404(String url, Object tag) {

	}

	@Override
	public void onHttpClientSuccess(String url, Object tag, String response) {
		try {
			if (AppUtils.handleApiResponse(this, response)) {
				// Results are applied to the visible page, and only if it still shows the requested month.
				CalendarView cv = (CalendarView) views.get(mCurrentPage % views.size());
				// For example, if month A is requested and the user moves to month B before the
				// reply arrives, the tag A differs from B. The reply is then neither shown nor
				// cached.
				if (!cv.getDate().equals(tag)) {
					return;
				}
				JSONObject json = AppUtils.parseDataObject(response);
				JSONObject summary = json.optJSONObject("map");
				JSONArray jsonArray = json.optJSONArray("list");

				// optDouble returns NaN for a missing key; each NaN is replaced by 0 so the totals
				// display zero. A missing "map" object throws here and is caught below.
				double noCapital = summary.optDouble("noCapitalPayback");
				double capital = summary.optDouble("capitalPayback");
				double noInterest = summary.optDouble("noInterestPayback");
				double interest = summary.optDouble("interestPayback");

				if (Double.isNaN(noCapital)) {
					noCapital = 0;
				}
				if (Double.isNaN(capital)) {
					capital = 0;
				}
				if (Double.isNaN(noInterest)) {
					noInterest = 0;
				}
				if (Double.isNaN(interest)) {
					interest = 0;
				}

				List<PaybackItem> list = new ArrayList<PaybackItem>();

				aq.id(R.id.payback1).text("￥" + AppUtils.formatGroupedMoney(noCapital));
				aq.id(R.id.payback2).text("￥" + AppUtils.formatGroupedMoney(capital));
				aq.id(R.id.payback3).text("￥" + AppUtils.formatGroupedMoney(noInterest));
				aq.id(R.id.payback4).text("￥" + AppUtils.formatGroupedMoney(interest));

				aq.id(R.id.text1).text("预计" + cv.getMonth() + "月待回本金");
				aq.id(R.id.text2).text(cv.getMonth() + "月已回本金");
				aq.id(R.id.text3).text("预计" + cv.getMonth() + "月待回利息");
				aq.id(R.id.text4).text(cv.getMonth() + "月已回利息");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.optJSONObject(i);
					// Each list entry is read as a single date-to-amount pair. Only its first key
					// is used, and an entry with no keys is skipped.
					Iterator<String> keys = item.keys();
					if (keys.hasNext()) {
						String key = keys.next();
						String value = item.optString(key);
						PaybackItem paybackItem = new PaybackItem();
						paybackItem.setDate(key);
						paybackItem.setAmount(value);
						list.add(paybackItem);
					}
				}
				map.put(cv.getDate(), list);
				cv.setSign(getSignMap(list));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a day-of-month to amount map for CalendarView.setSign. A null list yields an empty
	 * map, a repeated day keeps the later amount, and an unparsable date lands on day 0.
	 */
	public HashMap<Integer, String> getSignMap(List<PaybackItem> list) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				PaybackItem item = list.get(i);
				map.put(item.getDay(), item.getAmount());
			}
		}
		return map;
	}

	/**
	 * One day's payback, holding the date key and the amount as strings straight from the reply.
	 */
	class PaybackItem {
		private String date;
		private String amount;
		private int sign;

		public String getDate2() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		// day of month taken from the date key starting at index 6, 0 if unparsable
		public int getDay() {
			int day = 0;
			try {
				// A key of fewer than six characters, or one with non-digits from index 6 on,
				// throws here and leaves day at 0.
				day = Integer.parseInt(date.substring(6));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return day;
		}
	}

	@Override
	public void onHttpclientExeception(String url, Object tag) {

	}

	@Override
	public void onNoNetwork(String url, Object tag) {

	}

	@Override
	public void onError(String url, Object tag) {

	}

	@Override
	public void onResult(String url, Object tag) {

	}

	// page change callback

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// when dragging starts, prepare the neighbouring pages for the adjacent months
		if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
			// mCurrentPage stays far above zero, so (mCurrentPage - 1) % 3 is never negative. Each
			// neighbour is first set to the current month and then shifted one month, so a swipe
			// lands on the adjacent month.
			CalendarView prevView = (CalendarView) views.get((mCurrentPage - 1) % views.size());
			prevView.setCurrentYearMonth(mCurrentYear, mCurrentMonth);
			prevView.previousMonth();

			CalendarView nextView = (CalendarView) views.get((mCurrentPage + 1) % views.size());
			nextView.setCurrentYearMonth(mCurrentYear, mCurrentMonth);
			nextView.nextMonth();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int page) {
		// mCurrentPage moves one step per callback and the month follows it. Moving back does not
		// apply cached marks before refetching, unlike moving forward.
		if (page < mCurrentPage) { // previous page
			mCurrentPage--;
			retreatMonth();
			CalendarView prev = (CalendarView) views.get(mCurrentPage % views.size());
			aq.id(R.id.date).text(prev.getDate());
			onStartActivity();
		} else if (page > mCurrentPage) { // next page
			mCurrentPage++;
			advanceMonth();
			CalendarView next = (CalendarView) views.get(mCurrentPage % views.size());
			String date = next.getDate();
			aq.id(R.id.date).text(date);
			next.setSign(getSignMap(map.get(next.getDate())));
			onStartActivity();
		} else {
			((CalendarView) views.get((mCurrentPage - 1) % views.size())).loadMonth(mCurrentYear, mCurrentMonth);
			((CalendarView) views.get((mCurrentPage + 1) % views.size())).loadMonth(mCurrentYear, mCurrentMonth);
		}
	}

	/**
	 * For example, month 11 of year Y becomes month 0 of year Y+1; any other month simply
	 * increments.
	 */
	private void advanceMonth() {
		if (mCurrentMonth == 11) {
			mCurrentYear++;
			mCurrentMonth = 0;
		} else {
			mCurrentMonth++;
		}
	}

	/**
	 * Month 0 of year Y becomes month 11 of year Y-1; any other month decrements.
	 */
	private void retreatMonth() {
		if (mCurrentMonth == 0) {
			mCurrentYear--;
			mCurrentMonth = 11;
		} else {
			mCurrentMonth--;
		}
	}

}
