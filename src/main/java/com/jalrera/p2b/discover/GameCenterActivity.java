/*
 * Shows a single list of game images fetched from gameBannerListUrl through the
 * XRefreshListViewByNetWorkView base. onHttpSuccess turns the response's data array into Game
 * beans kept in list. createMapData maps each bean to an image entry for ImageItemAdapter. A tap
 * opens the game's link in MBrowserview; when it has none, a logged-in user goes to
 * YaoYiYaoActivityNew and anyone else to LoginActivity.
 */
package com.jalrera.p2b.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.ImageItemAdapter;
import com.jalrera.p2b.bean.Game;
import com.jalrera.p2b.my.YaoYiYaoActivityNew;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.view.MBrowserview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏中心
 */
public class GameCenterActivity extends XRefreshListViewByNetWorkView {
	
	/**
	 * Replaced on each successful response and read by onListViewItemClick, which indexes it by
	 * the clicked row id.
	 */
	private List<Game> list;

	@Override
	protected String getUrl() {
		return ApiUrls.gameBannerListUrl;
	}

	@Override
	public int setContentViewId() {
		return R.layout.simple_top_refresh_listview;
	}

	@Override
	public void findViewsById() {

	}

	@Override
	public void setViewsValue() {

	}

	@Override
	public void setViewsOnListener() {

	}

	@Override
	public void onStartActivity() {
		
	}

	@Override
	protected ItemBindingAdapter createAdapter() {
		return new ImageItemAdapter(this, mListMap, getStyleId(), getKeys(), getIds());
	}

	@Override
	protected String[] getKeys() {
		// Keys and ids pair by position: the "IMAGE" value is bound to R.id.image in
		// game_list_item.
		return new String[]{"IMAGE"};
	}

	@Override
	protected int[] getIds() {
		return new int[]{R.id.image};
	}

	@Override
	protected int getStyleId() {
		return R.layout.game_list_item;
	}

	@Override
	public List<?> onHttpSuccess(String url, Object tag, String result) {
		// A fresh list on every response. If the data array is absent, the exception is caught and
		// the list returns empty, or partly filled if parsing failed midway.
		list = new ArrayList<Game>();
		try {
			JSONArray array = new JSONObject(result).optJSONArray("data");
			for (int i = 0; i < array.length(); i ++) {
				JSONObject obj = array.optJSONObject(i);
				Game g = new Game();
				g.setImageUrl(obj.optString("pictureUrl"));
				g.setLink(obj.optString("link"));
				list.add(g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	@Override
	protected void refreshByTop() throws Exception {

	}

	@Override
	protected void refreshByBottom() throws Exception {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBarFactory.createBlueTitleBar(this, "游戏中心");
		// Pull-to-refresh and load-more are both turned off, so the list is loaded once.
		mRefresh.setRefreshEnabled(false);
		mRefresh.setLoadMoreEnabled(false);
	}

	@Override
	protected void showEmptyText(int tag, TextView textView) {
		textView.setText("什么东西都没有耶!");
	}

	@Override
	protected HashMap<String, Object> createMapData(Object bean, HashMap<String, Object> items) {
		Game g = (Game) bean;
		items.put("IMAGE", g.getImageUrl());
		// "BEAN" keeps the Game itself beside its image value.
		items.put("BEAN", g);
		return items;
	}
	
	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Game g = list.get((int)id);
        // A link counts only if it is non-empty and not the text "null", which optString returns
        // for a JSON null. For example, a link of "null" falls through to the else branch.
        if (g.getLink() != null && !TextUtils.isEmpty(g.getLink()) && !"null".equals(g.getLink())) {
        	Intent intent = new Intent(this, MBrowserview.class);
            intent.putExtra("URL", g.getLink());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            // Without a link, the target depends on login: a logged-in user goes to
            // YaoYiYaoActivityNew, and anyone else is sent to log in first.
            if (AppUtils.isLoggedIn()) {
                intent.setClass(this, YaoYiYaoActivityNew.class);
            } else {
                intent.setClass(this, LoginActivity.class);
            }
            startActivity(intent);
        }
	}
}
