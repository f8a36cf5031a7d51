/*
 * Lists news items from newsListUrl in the base refresh list, each row showing picture, title,
 * text, source and date; tapping a row opens its link in MBrowserview. onHttpSuccess builds News
 * beans from the list array of the data object and records the page count with setMaxPage.
 * createMapData formats each bean into the five keys the adapter binds, and keeps the bean under
 * "BEAN" so the click handler can recover it.
 */
package com.jalrera.p2b.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.SimpleMapAdapter;
import com.jalrera.p2b.bean.News;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻动态
 */
public class NewsListActivity extends XRefreshListViewByNetWorkView {

	@Override
	protected String getUrl() {
		return ApiUrls.newsListUrl();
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
		return new SimpleMapAdapter(this, mListMap, getStyleId(), getKeys(), getIds());
	}

	@Override
	protected String[] getKeys() {
		// The five keys match the five view ids below by position, e.g. "title" goes to
		// tv_news_title and "date" to tv_news_date.
		return new String[]{"path", "title", "content", "source", "date"};
	}

	@Override
	protected int[] getIds() {
		return new int[]{R.id.iv_news_icon, R.id.tv_news_title, R.id.tv_news_content, R.id.tv_news_source, R.id.tv_news_date};
	}

	@Override
	protected int getStyleId() {
		return R.layout.news_list_item_layout;
	}

	@Override
	public List<?> onHttpSuccess(String url, Object tag, String result) {
		List<News> list = new ArrayList<News>();
		try {
			JSONObject obj = AppUtils.parseDataObject(result);
			// Page count for paging through the base class; optInt gives 0 if the key is absent.
			int pages = obj.optInt("pages");
			JSONArray datas = obj.optJSONArray("list");
			for (int i = 0; i < datas.length(); i ++) {
				JSONObject o = datas.optJSONObject(i);
				News news = new News();
				news.setPath(o.optString("pictureUrl"));
				news.setLink(o.optString("link"));
				news.setTitle(o.optString("title"));
				news.setContent(o.optString("textContent"));
				news.setSource(o.optString("source"));
				// createTime is read as a long and later treated as epoch milliseconds when
				// formatted.
				news.setDate(o.optLong("createTime"));
				list.add(news);
			}
			// Reached only when the whole array parsed; if "list" is absent, the exception skips
			// setMaxPage and an empty list is returned.
			setMaxPage(pages);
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
		TitleBarFactory.createBlueTitleBar(this, "媒体报道");
		// The list area gets a white background.
		pull_refresh_list_layout.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void showEmptyText(int tag, TextView textView) {
		textView.setText("什么东西都没有耶!");
	}

	@Override
	protected HashMap<String, Object> createMapData(Object bean, HashMap<String, Object> items) {
		News a = (News) bean;
		items.put("path", a.getPath());
		items.put("title", a.getTitle());
		items.put("content", a.getContent());
		// The source text is shown with the prefix "来源：".
		items.put("source", "来源：" + a.getSource());
		// Formatted in the device's default time zone as year-month-day; a createTime of 0 gives
		// 1970-01-01 in a UTC zone.
		items.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.getDate())));
		items.put("BEAN", a);
		return items;
	}
	
	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row id indexes mListMap, and the bean under "BEAN" supplies the link; an empty link
		// is still passed to MBrowserview.
		News news = (News) mListMap.get((int) id).get("BEAN");
		String url = news.getLink();
		Intent intent = new Intent(this, MBrowserview.class);
		intent.putExtra("URL", url);
		startActivity(intent);
	}
}
