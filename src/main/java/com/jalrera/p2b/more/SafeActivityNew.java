/*
 * Builds a tabbed set of SafeView pages from titles and image URLs fetched from the server.
 * onCreate starts one GET request. On success the titles fill the tab strip, the view stub holding
 * the pager is inflated, and SafePagerAdapter creates a SafeView per title and records it in map.
 * A second pass over the same JSON looks up each title in map and passes its URL to that view's
 * loadImage. The other listener callbacks are empty, so a failed request leaves the stub
 * uninflated.
 */
package com.jalrera.p2b.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewStub;

import com.synero.tools.log.XkLogger;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.viewpagerindicator.TabPageIndicator;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserSession;
import com.jalrera.p2b.view.SafeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeActivityNew extends FragmentActivity implements OnHttpClientListener {
	private TabPageIndicator mTabPageIndicator;
	private ViewPager mViewPager;
	private String[] mTitleArray;
	private HttpManager mClient;
	/**
	 * Maps each title to its SafeView and is filled by SafePagerAdapter.getItem; with duplicate
	 * titles the later page replaces the earlier entry.
	 */
	private HashMap<String, SafeView> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_top_viewpager_indicator_layout_safe);
		TitleBarFactory.createBlueTitleBar(this, "安全保障");
		map = new HashMap<String, SafeView>();
		mClient = new HttpManager(this);
		mClient.setListener(this);
		mClient.doGet(ApiUrls.splashUrl(), null);
	}

	@Override
	public void onHttpClientStart(String requestUrl, Object object) {

	}

	@Override
	public void onHttpClientTimeOut(String requestUrl, Object object) {

	}

	@Override
	public void onHttpClient404(String requestUrl, Object object) {

	}

	@Override
	public void onHttpClientSuccess(String requestUrl, Object object, String result) {
		try {
			// A rejected response or any parse exception leaves the pager uninflated, since the
			// catch only prints the trace.
			if (UserSession.handleApiResponseQuiet(this, result)) {
				JSONArray jsonArray = UserSession.parseDataArray(result);
				mTitleArray = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject mJsonObject = jsonArray.optJSONObject(i);
					String titleString = mJsonObject.optString("title");
					String url = mJsonObject.optString("url");
					mTitleArray[i] = titleString;
				}
				((ViewStub) findViewById(R.id.viewstub_page_indicator)).inflate();
				mViewPager = (ViewPager) findViewById(R.id.pager);
				mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
				mViewPager.setAdapter(
						new SafePagerAdapter(getSupportFragmentManager(), mTitleArray, R.layout.view_safe));
				mTabPageIndicator.setViewPager(mViewPager);
				// Allowing as many offscreen pages as there are titles keeps every created
				// SafeView instead of destroying it when the user swipes away.
				mViewPager.setOffscreenPageLimit(mTitleArray.length);
				// 页面创建后, 按标题把图片地址交给对应的 SafeView
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject mJsonObject = jsonArray.optJSONObject(i);
					String titleString = mJsonObject.optString("title");
					String url = mJsonObject.optString("url");
					// Only SafeViews that getItem has already created are in map at this point; a
					// title with no entry gets no URL.
					for (Map.Entry<String, SafeView> entry : map.entrySet()) {
						if (entry.getKey().equals(titleString)) {
							entry.getValue().loadImage(url);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class SafePagerAdapter extends FragmentPagerAdapter {
		private String[] titles;
		private int[] layoutIds;
		private int layoutId;

		private SafePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public SafePagerAdapter(FragmentManager fragmentManager, String[] titles, int[] layoutIds) {
			this(fragmentManager);
			this.titles = titles;
			this.layoutIds = layoutIds;
		}

		public SafePagerAdapter(FragmentManager fragmentManager, String[] titles, int layoutId) {
			this(fragmentManager);

			this.titles = titles;
			this.layoutId = layoutId;
		}

		@Override
		public Fragment getItem(int position) {
			int ln = 0;

			// layoutId 0 means the array constructor was used and each position takes its own
			// layout; here the single view_safe layout is passed, so every page uses it.
			if (layoutId == 0) {
				ln = layoutIds[position];
			} else {
				ln = layoutId;
			}

			XkLogger.error("Get Item : " + position);

			SafeView scf = new SafeView(position, ln, SafeActivityNew.this);
			// Keys by the outer mTitleArray rather than titles; both hold the same array in this
			// activity.
			map.put(mTitleArray[position], scf);
			return scf;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	@Override
	public void onHttpclientExeception(String requestUrl, Object object) {

	}

	@Override
	public void onNoNetwork(String requestUrl, Object object) {

	}

	@Override
	public void onError(String requestUrl, Object object) {

	}

	@Override
	public void onResult(String requestUrl, Object object) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
