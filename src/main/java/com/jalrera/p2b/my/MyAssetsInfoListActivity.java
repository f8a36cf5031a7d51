/*
 * Holdings list built on a pull-to-refresh list base. The TYPE_KEY intent extra picks the source:
 * 1 loads creditor-assignment assets, and any other value, including the default 0 when absent,
 * loads the current creditor list. onHttpSuccess turns the reply's "list" array into AssetsInfo
 * objects. createMapData turns each object into a row map whose keys line up with view ids, and
 * also stores the object under "BEAN". A tap reads that bean back and opens MyAssetsInfoActivity
 * for type 1, or the bean's URL in MBrowserview otherwise.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.AssetsInfo;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;

/**
 * 我的债券列表
 *
 */
public class MyAssetsInfoListActivity extends XRefreshListViewByNetWorkView {

	@Override
	protected String getUrl() {
		return getIntent().getIntExtra(AppConstants.TYPE_KEY, 0) == 1 ? 
				ApiUrls.creditorAssignmentAssetsUrl() : ApiUrls.currentCreditorListUrl();
	}
	
	@Override
	public List<?> onHttpSuccess(String url, Object tag, String response) {
		try {
			if (AppUtils.handleApiResponse(this, response)) {
				JSONArray list = AppUtils.parseDataObject(response).getJSONArray("list");
				return AssetsInfo.JSONArrayToAssetsInfoList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A refused reply or a parse failure both return null.
		return null;
	}

	@Override
	protected String[] getKeys() {
		// These keys pair by position with getIds: TITLE goes to bond_title, TIME to bond_time,
		// and COUNT to bond_count.
		return new String[]{
				"TITLE",
				"TIME", 
				"COUNT"};
	}

	@Override
	protected int[] getIds() {
		return new int[]{R.id.bond_title, 
				R.id.bond_time, 
				R.id.bond_count};
	}

	@Override
	protected int getStyleId() {
		return R.layout.style_bond_list;
	}

	@Override
	protected HashMap<String, Object> createMapData(Object object, HashMap<String, Object> map) {
		AssetsInfo bean = (AssetsInfo) object;
		
		map.put("TITLE", bean.getTitle());
		// TIME and COUNT get fixed Chinese prefixes plus formatted values. For example, COUNT is
		// "债权份额：" followed by the grouped amount.
		map.put("TIME", "时间："+AppUtils.formatMinute(bean.getTime()));
		map.put("COUNT", "债权份额："+AppUtils.formatGroupedInt(bean.getAmount()));
		// "BEAN" is not in getKeys, so it is never bound to a view. It only carries the object to
		// onListViewItemClick.
		map.put("BEAN", bean);
		return map;
	}

	@Override
	protected void refreshByTop() throws Exception {
		
	}

	@Override
	protected void refreshByBottom() throws Exception {
		
	}

	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is looked up by id cast to int, not by position.
		AssetsInfo bean = (AssetsInfo) mListMap.get((int) id).get("BEAN");
		
		// The same TYPE_KEY test as getUrl decides where a tap leads, so type 1 rows open the
		// detail screen.
		if (getIntent().getIntExtra(AppConstants.TYPE_KEY, 0) == 1) {
			Intent intent = new Intent();
			intent.setClass(this, MyAssetsInfoActivity.class);
			intent.putExtra("BEAN", bean);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, MBrowserview.class);
			intent.putExtra("URL", bean.getUrl());
			startActivity(intent);
		}
	}

	@Override
	public int setContentViewId() {
		return R.layout.simple_top_refresh_listview;
	}

	@Override
	public void findViewsById() {
		
	}



	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "债权列表");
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
	protected void showEmptyText(int emptyTextId,TextView textView) {
		// The same text is shown whatever emptyTextId is passed.
		textView.setText("什么东西都没有耶!");
	}
}
