/*
 * Paged list of promotional activities, fed by a JSON endpoint through the refresh-list base
 * class. getUrl picks the endpoint from the intent's TYPE extra. onHttpSuccess turns the reply's
 * "list" array into ActivityList beans and records the page count. createMapData turns each bean
 * into a row map whose keys line up with the view ids from getIds, and keeps the bean under "BEAN"
 * so a tap can open the activity's link in the in-app browser.
 */
package com.jalrera.p2b.more;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.synero.tools.common.JsonTools;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.ActivityAdapter;
import com.jalrera.p2b.bean.ActivityList;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.view.MBrowserview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表界面
 */
public class ActivityListActivity extends XRefreshListViewByNetWorkView {

	@Override
	protected String getUrl() {
		// A missing extra reads as 0, so the default case requests activityListUrl(1); any nonzero
		// TYPE requests activityListUrl(0).
		int type = getIntent().getIntExtra(IntentKeys.TYPE, 0);
		if (type == 0) {
			return ApiUrls.activityListUrl(1);
		} else {
			return ApiUrls.activityListUrl(0);
		}
	}

	@Override
	public List<?> onHttpSuccess(String url, Object param, String json) {
		List<ActivityList> mActivityLists = new ArrayList<>();
		// A rejected reply returns an empty list. If "list" is absent, the null array throws, the
		// catch swallows it and an empty list comes back without the max page being updated.
		if (ResponseUtils.isSuccess(this, json)) {
			try {
				JSONObject mJsonObject = ResponseUtils.getData(json);
				JSONArray mArray = mJsonObject.optJSONArray("list");
				mJsonObject.optInt("page");
				int pages = mJsonObject.optInt("pages");
				for (int i = 0; i < mArray.length(); i++) {
					mActivityLists.add((ActivityList) JsonTools.JSONObjectToJAVABean(ActivityList.class,
							mArray.optJSONObject(i)));
				}
				setMaxPage(pages);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mActivityLists;
	}

	@Override
	protected String[] getKeys() {
		// Keys and ids are paired by index, so "IMAGE" binds to activity_image, "STATE" to
		// activity_state and so on; both arrays must keep the same length and order.
		return new String[] { "IMAGE", "STATE", "TITLE", "DATE", "DESCRIPT" };
	}

	@Override
	protected int[] getIds() {
		return new int[] { R.id.activity_image, R.id.activity_state,
				R.id.activity_title, R.id.activity_date, R.id.activity_descript };
	}

	@Override
	protected int getStyleId() {
		return R.layout.style_activity_list;
	}

	@Override
	protected ItemBindingAdapter createAdapter() {
		return new ActivityAdapter(this, mListMap, getStyleId(), keys, ids);
	}

	@Override
	protected HashMap<String, Object> createMapData(Object bean,
			HashMap<String, Object> map) {
		ActivityList mActivityList = (ActivityList) bean;
		map.put("IMAGE", mActivityList.getPath());
		// 1是活动开始 0 是活动结束
		if (mActivityList.getStatus() == 1) {
			map.put("STATE", R.drawable.icon_start);
		} else {
			// Every status other than 1, not only 0, gets the end icon.
			map.put("STATE", R.drawable.icon_end);
		}
		map.put("TITLE", mActivityList.getTitle());
		map.put("DATE", formatDate(mActivityList.getStartTime()));
		map.put("DESCRIPT", mActivityList.getDescript());
		// The bean is kept in the row so onListViewItemClick can read its link back.
		map.put("BEAN", mActivityList);
		return map;
	}

	@Override
	protected void refreshByTop() throws Exception {

	}

	@Override
	protected void refreshByBottom() throws Exception {

	}

	/**
	 * ListView 的item点击事件
	 */
	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is looked up by the id argument cast to int, not by position.
		ActivityList mActivityList = (ActivityList) mListMap.get((int) id)
				.get("BEAN");
		// A blank link, or the literal text "null", means the activity has no page, so the tap
		// does nothing.
		if (!TextUtils.isEmpty(mActivityList.getLink())
				&& !"null".equals(mActivityList.getLink())) {
			Intent mIntent = new Intent(this, MBrowserview.class);
			mIntent.putExtra("URL", mActivityList.getLink());
			startActivity(mIntent);
		}
	}

	/**
	 * 返回资源Id，用于显示内容
	 */
	@Override
	public int setContentViewId() {
		return R.layout.simple_refresh_listview;
	}

	/**
	 * 初始化类和变量
	 */
	@Override
	public void initialise() {

	}

	/**
	 * 查找需要操作的控件
	 */
	@Override
	public void findViewsById() {
	}

	/**
	 * 给控件填充数据
	 */
	@Override
	public void setViewsValue() {
	}

	/**
	 * 初始化控件监听
	 */
	@Override
	public void setViewsOnListener() {
	}

	@Override
	public void onStartActivity() {
	}

	private String formatDate(long date) {
		String dateString = "";
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-M-dd");
		// Date reads the long as epoch milliseconds, and the pattern formats it in the default
		// time zone. The day is padded but the month is not, so the fifth day of the third month
		// prints as yyyy-3-05.
		dateString = mSimpleDateFormat.format(new Date(date));
		return dateString;
	}
}
