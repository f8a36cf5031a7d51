/*
 * Lists public notices in a refreshable pager page fed from the notice-list URL. onHttpSuccess
 * parses each response page into Notice beans. createMapData maps each one into a row of title,
 * time and HTML content for MapListAdapter, using keys and ids paired by index. Tapping a row
 * opens MBrowserview on the notice's link, passed as the "URL" extra.
 */
package com.jalrera.p2b.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.adapter.MapListAdapter;
import com.synero.tools.common.JsonTools;
import com.synero.tools.viewpager.ISimpleViewPagerByRefreshViewOnNetwork;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.Notice;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.ResponseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告列表
 * 
 */
@SuppressLint("ValidFragment")
public class NoticeView extends ISimpleViewPagerByRefreshViewOnNetwork {

	public NoticeView(int pos, int viewType, Context context) {
		super(pos, viewType, context);
	}

	@Override
	public String getUrl() {
		return ApiUrls.noticeListUrl();
	}

	@Override
	public String[] getKeys() {
		return new String[] {"NAME", "TIME", "MESSAGE"};
	}

	@Override
	public int[] getIds() {
		return new int[] {R.id.message_name, R.id.message_time, R.id.message_info};
	}

	@Override
	public int getStyleId() {
		return R.layout.style_notice;
	}
	
	@Override
	public void showEmptyText(int position, TextView textView) {
		textView.setText("什么东西都没有耶!");
	}

	@Override
	protected MapListAdapter createAdapter() {
		return new MapListAdapter(mContext, mListMap, getStyleId(), keys, ids);
	}

	@Override
	public int getListViewId() { 
		return 0;
	}

	@Override
	protected boolean onStartHttpClient() {
		return false;
	}

	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row id is used directly as the mListMap index, and the stored "BEAN" supplies the
		// link.
		Notice mNotice = (Notice) mListMap.get((int) id).get("BEAN");
		Intent intent = new Intent(mContext, MBrowserview.class);
		intent.putExtra("URL", mNotice.getLink());
		mContext.startActivity(intent);
	}

	@Override
	protected HashMap<String, Object> createMapData(Object object,
			HashMap<String, Object> map) {
		Notice notice = (Notice) object;
		map.put("NAME", notice.getTitle());
		map.put("TIME", notice.getTime());
		// The HTML form of the content is shown, not plain text.
		map.put("MESSAGE", notice.getHtmlContent());
		// ITEM_STATE is fixed at 2 here; nothing in this view changes it.
		map.put(IntentKeys.ITEM_STATE, 2);
		map.put("BEAN", notice);
		return map;
	}

	@Override
	protected void refreshByTop() throws Exception {
	}

	@Override
	protected void refreshByBottom() throws Exception {
	}

	@Override
	public List<?> onHttpSuccess(String clientTag, Object clientObj,
			String json) {
		List<Notice> datas = new ArrayList<Notice>();
		try {
			// A failed response yields an empty list. A missing "list" makes array null, so
			// array.length() throws and the catch returns the empty list.
			if (ResponseUtils.isSuccess(mContext, json) == true) {
				JSONObject jsonObj = ResponseUtils.getData(json);
				JSONArray array = jsonObj.optJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					Notice notice = (Notice) 
							JsonTools.JSONObjectToJAVABean(Notice.class, array.optJSONObject(i));
					datas.add(notice);
				}
				// The "pages" value sets the paging limit; if the field is absent it is 0.
				setMaxPage(jsonObj.optInt("pages"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	@Override
	public Object getHttpObject() {
		return null;
	}
}
