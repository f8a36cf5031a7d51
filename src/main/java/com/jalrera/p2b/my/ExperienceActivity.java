/*
 * Lists the user's trial funds through a base class that loads getUrl, turns the reply into items
 * with onHttpSuccess, and binds each item through createMapData onto the style_experience row
 * layout. getKeys and getIds pair by position, so the money, time, background and icon values land
 * on exp_money, exp_date, exp_layout and image.
 */
package com.jalrera.p2b.my;

import android.view.View;
import android.widget.AdapterView;

import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.ExpBean;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.TitleBarHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体验金
 */
public class ExperienceActivity extends XRefreshListViewByNetWorkView {

	@Override
	public int setContentViewId() {

		return R.layout.simple_top_refresh_listview;

	}

	@Override
	public void initialise() {
		TitleBarHelper.setTitle(this, "体验金");

	}

	@Override
	public void findViewsById() {
	}

	@Override
	public void setViewsValue() {
	}

	/**
	 * 设置事件监听
	 */
	@Override
	public void setViewsOnListener() {
	}

	@Override
	public void onStartActivity() {
	}

	@Override
	protected String getUrl() {
		return ApiUrls.expDetailUrl();
	}

	@Override
	protected int[] getIds() {
		// The order must match getKeys entry for entry.
		return new int[] { R.id.exp_money, R.id.exp_date, R.id.exp_layout,
				R.id.image };
	}

	@Override
	protected String[] getKeys() {
		return new String[] { IntentKeys.MONEY, "TIME", "LAYOUT", "IMAGE" };
	}

	@Override
	public List<?> onHttpSuccess(String url, Object tag, String responseText) {
		try {

			// Returns null for a failed or unreadable reply; the page count comes from "pages".
			if (ResponseUtils.isSuccess(this, responseText)) {
				JSONObject jo = ResponseUtils.getData(responseText);
				JSONArray jyArray = jo.optJSONArray("list");
				setMaxPage(jo.optInt("pages"));
				return ExpBean.JSONArrayToList(jyArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected int getStyleId() {
		return R.layout.style_experience;
	}

	@Override
	protected HashMap<String, Object> createMapData(Object object, HashMap<String, Object> data) {
		ExpBean jyhb = (ExpBean) object;
		// The formatted amount is followed by a unit suffix in parentheses.
		data.put(IntentKeys.MONEY, ResponseUtils.formatAmount(jyhb.getAmount()) + "(元)");
		// 剩余天数大于 0 为有效，否则显示已过期样式
		if (jyhb.getLeftDays() > 0) {
			// If getLeftDays() returns 3, the 3 goes into the remaining-days text and the red pair
			// of drawables is used. A value of 0 falls to the gray pair.
			data.put("TIME", "体验天数仅剩" + jyhb.getLeftDays() + "天");
			data.put("LAYOUT", R.drawable.experience_red);
			data.put("IMAGE", R.drawable.icon_experience_red);
		} else {
			data.put("TIME", "您的体验金已过期");
			data.put("LAYOUT", R.drawable.experience_gray);
			data.put("IMAGE", R.drawable.icon_experience_gray);
		}
		return data;
	}

	@Override
	protected void onListViewItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}

	@Override
	protected void refreshByTop() throws Exception {

	}

	@Override
	protected void refreshByBottom() throws Exception {

	}

}
