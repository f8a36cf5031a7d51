/*
 * Lists the user's bonds for one transfer state in a refreshable pager page, with the state set to
 * style + 1. getUrl requests that state's list, and onHttpSuccess parses Bond beans while keeping
 * the hint array. createMapData fills each row map for the layout that getStyleId chooses. Every
 * onResume restarts the load. In state 2, a row click passes the bond and the saved hint array to
 * CreditorAssignmentActivity, so the click depends on a response having arrived first.
 */
package com.jalrera.p2b.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrera.p2b.tools.ResponseUtils;
import com.synero.tools.viewpager.ISimpleViewPagerByRefreshViewOnNetwork;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.Bond;
import com.jalrera.p2b.my.bond.CreditorAssignmentActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyBondView extends ISimpleViewPagerByRefreshViewOnNetwork {
	int state;
	private JSONArray hintArray;
	
	public MyBondView(int style, int type, Context context) {
		super(style, type, context);
		// Style 0 gives state 1, style 1 gives state 2, and so on. getUrl, getStyleId,
		// createMapData and the click handler all branch on this value.
		state = style+1;
	}

	@Override
	public String getUrl() {
		return ApiUrls.creditorAssignmentListUrl(state);
	}

	@Override
	public Object getHttpObject() {
		return null;
	}

	@Override
	public String[] getKeys() {
		return new String[] { "TITLE", "COUNT", "PROGRESS","TEXT", AppConstants.DAY_KEY, AppConstants.MONEY_KEY, "rate_perfix", "increase"};
	}

	@Override
	public int[] getIds() {
		return new int[] { R.id.bond_title, R.id.bond_count, R.id.my_progress, R.id.bond_progress_text,R.id.bond_day, R.id.money, R.id.tv_rate_perfix, R.id.bond_increase};
	}

	@Override
	public int getStyleId() {
		// States 1, 2 and 4 each have their own item layout; any other state, such as 3, uses
		// style_bond.
		return (state==1)? R.layout.style_bond_list_transfering : (state==2)? R.layout.style_bond_can_transfer : (state==4)? R.layout.style_bond_buy: R.layout.style_bond;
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
	protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (state == 2) {
			/**
			 * 债权转让
			 */
			
			Intent intent = new Intent();
			// id is used as the index into mListMap, and the BEAN entry set in createMapData gives
			// back the Bond.
			Bond bean = (Bond) mListMap.get((int) id).get("BEAN");
			intent.setClass(mContext, CreditorAssignmentActivity.class);
			intent.putExtra("BEAN", bean);
			intent.putExtra("OBJECT", hintArray.toString());
			startActivity(intent);
		}
	}

	@Override
	public void showEmptyText(int style, TextView empty_nodata) {
		empty_nodata.setText("什么东西都没有耶!");
	}

	@Override
	protected HashMap<String, Object> createMapData(Object data, HashMap<String, Object> map) {
		Bond bean = (Bond) data;
		map.put("TITLE", bean.getTitle());
		map.put("COUNT", bean.getAnnualized());
		// The progress bar gets the advance truncated to an int, e.g. 37.8 shows as 37.
		map.put("PROGRESS", (int)bean.getAdvance());
		if (state == 1) {
			// State 1 shows the advance as percentage text; the other states show the bean's time
			// instead.
			map.put("TEXT", ResponseUtils.formatNumber(bean.getAdvance()) + "%");
		} else {
			map.put("TEXT", bean.getTime());
		}
		map.put(AppConstants.DAY_KEY, bean.getDayDiff() + "天");
		map.put(AppConstants.MONEY_KEY, "￥" + AppUtils.formatGroupedMoney(bean.getAmount()));
		// A positive extra rate shows a %+ prefix followed by the value; zero or less leaves both
		// views blank.
		if (bean.getIncreaseAnnualized() > 0) {
			map.put("rate_perfix", "%+");
			map.put("increase", "" + bean.getIncreaseAnnualized());
		} else {
			map.put("rate_perfix", "");
			map.put("increase", "");
		}
		map.put("BEAN", bean);
		return map;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded each time the page resumes.
		onStartView();
	}
	
	@Override
	protected void refreshByTop() throws Exception {
		
	}

	@Override
	protected void refreshByBottom() throws Exception {
				
	}

	@Override
	public List<?> onHttpSuccess(String url, Object data, String ret) {
		JSONArray array;
		try {
			if( AppUtils.handleApiResponse(mContext, ret)) {
			JSONObject result = AppUtils.parseDataObject(ret);
			array = result.optJSONArray("list");
			// The hint array is kept for the state-2 click, which passes it on as a string.
			hintArray = result.optJSONArray("hint");
			// If the response is rejected or parsing throws, null is returned instead of a list.
			return Bond.jsonArrayToBondList(array);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onFindViewById(View view) {
		super.onFindViewById(view);
		mPullRefreshListView.setDividerHeight(0);
	}
}
