/*
 * Shows a three-tab pager of SafeView pages and fills each page with an image address fetched from
 * the server. Creating a tab's fragment registers its SafeView in map under that tab's title.
 * onPageStart sends one GET with a null tag. The success callback matches each returned item's
 * "title" against those map keys and hands the item's "url" to that page's loadImage. Only pages
 * whose fragments exist when the response arrives receive an address.
 */
package com.jalrera.p2b.more;

import android.support.v4.app.Fragment;

import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.viewpager.ISimplePageView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.view.SafeView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeActivity extends ISimplePageView implements
		OnHttpClientListener {

	private HttpManager mClient;
	/**
	 * Keyed by tab title, so a recreated fragment for the same tab replaces the earlier entry.
	 */
	private HashMap<String, SafeView> map;

	@Override
	public void onPageStart() {
		TitleBarHelper.setTitle(this, "风险保障");
		// The map must exist before any getFragment call puts into it.
		map = new HashMap<String, SafeView>();

		mClient = new HttpManager(this);
		mClient.setListener(this);
		mClient.doGet(ApiUrls.splashUrl(), null);
	}

	@Override
	public int setContentViewById() {
		return R.layout.simple_top_viewpager_indicator_layout;
	}

	@Override
	public String[] getTabPageTitle() {
		return new String[] { "安全保障", "收益来源", "信息安全" };
	}

	@Override
	public int[] getViewPagerLayouts() {
		return null;
	}

	@Override
	public int getViewPagerLayout() {
		return R.layout.view_safe;
	}

	@Override
	public Fragment getFragment(int index, int page) {
		SafeView view = new SafeView(index, page, this);
		// A page gets its image only if this key equals a server "title" string exactly.
		map.put(getTabPageTitle()[index], view);
		return view;
	}

	@Override
	public void onHttpClientStart(String url, Object object) {
	}

	@Override
	public void onHttpClientTimeOut(String url, Object object) {
	}

	@Override
	public void onHttpClient404(String url, Object object) {
	}

	@Override
	public void onHttpClientSuccess(String url, Object object,
			String responseText) {
		try {
			if (ResponseUtils.isSuccess(this, responseText)) {
				JSONArray ja = ResponseUtils.getDataArray(responseText);
				// Items whose title matches no key are skipped. A non-success response or a parse
				// exception leaves every page without an address.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					String title = jo.optString("title");
					String url2 = jo.optString("url");
					// 按标题找到对应的页面并设置地址
					Set<Map.Entry<String, SafeView>> entrySet = map.entrySet();
					for (Map.Entry<String, SafeView> entry : entrySet) {
						if (entry.getKey().equals(title)) {
							entry.getValue().loadImage(url2);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onHttpclientExeception(String url, Object object) {
	}

	@Override
	public void onNoNetwork(String url, Object object) {
	}

	@Override
	public void onError(String url, Object object) {

	}

	@Override
	public void onResult(String url, Object object) {

	}

}
