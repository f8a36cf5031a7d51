/*
 * Shows the user's transaction records for one record type in a refreshable pager page. The fourth
 * constructor argument selects the list that getUrl requests, and onHttpSuccess turns the reply
 * into Business beans and sets the page limit. createMapData puts each amount into either an
 * income or an expense column and adds a type label. BusinessAdapter binds these maps, and a row
 * click opens MyBusinessInfoActivity with the bean stored in the row.
 */
package com.jalrera.p2b.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.bean.Business;
import com.synero.tools.viewpager.ISimpleViewPagerByRefreshViewOnNetwork;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.BusinessAdapter;
import com.jalrera.p2b.my.MyBusinessInfoActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyBusinessView extends ISimpleViewPagerByRefreshViewOnNetwork {
	
	/**
	 * This is the record type passed to ApiUrls.tradeListUrl. It is separate from the type given
	 * to the base class, and it stays 0 after the no-argument constructor.
	 */
	private int type;
	
	public MyBusinessView() {
	}
	
	public MyBusinessView(int style, int type, Context context, int type2) {
		super(style, type, context);
		this.type = type2;
	}

	@Override
	public String getUrl() {
		return ApiUrls.tradeListUrl(type);
	}

	@Override
	public String[] getKeys() {
		
		return new String[] { "NAME", AppConstants.MONEY_ADD_KEY, AppConstants.MONEY_DEC_KEY, AppConstants.TXT_KEY};
	}

	@Override
	public int[] getIds() {
		return new int[] { R.id.business_name, R.id.business_money_add, R.id.business_money_decrease, R.id.business_text};
	}

	@Override
	public int getStyleId() {
		return R.layout.style_business;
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
		// id indexes mListMap, and the BEAN entry was added in createMapData.
		Business bean = (Business) mListMap.get((int) id).get("BEAN");
		Intent intent = new Intent();
		intent.putExtra("BEAN", bean);
		intent.setClass(mContext, MyBusinessInfoActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void showEmptyText(int style, TextView empty_nodata) {
		
		// Styles 0 to 4 each pick an empty-list message; any other style leaves the text
		// unchanged.
		switch (style) {
		case 0:
			empty_nodata.setText("您目前没有充值记录");
			break;
		case 1:
			empty_nodata.setText("您目前没有投资记录");
			break;
		case 2:
			empty_nodata.setText("您目前没有收益记录");
			break;
		case 3:
			empty_nodata.setText("您目前没有提现记录");
			break;
		case 4:
			empty_nodata.setText("您目前没有回款记录");
			break;
		}
		
	}

	@Override
	protected HashMap<String, Object> createMapData(Object data, HashMap<String, Object> map) {
		Business bean = (Business) data;
		// Types 1, 3, 4, 5, 7 and 15 fill the plus column and blank the minus column. Every other
		// type, e.g. 0 or 2, fills the minus column, so exactly one of the two columns shows an
		// amount.
		if (bean.getType() == 1 || bean.getType() == 7 || bean.getType() == 3 
				|| bean.getType() == 4 || bean.getType() == 5 ||bean.getType() == 15) {
			map.put(AppConstants.MONEY_ADD_KEY, "+" + bean.getAmount());
			map.put(AppConstants.MONEY_DEC_KEY, "");
		} else {
			map.put(AppConstants.MONEY_ADD_KEY, "");
			map.put(AppConstants.MONEY_DEC_KEY, "-" + bean.getAmount());
		}
		// The label comes from getTypeName, so types it does not list get an empty label.
		map.put("NAME", getTypeName(bean.getType()));
		map.put(AppConstants.TXT_KEY, bean.getTimeFormat());
		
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
	public List<?> onHttpSuccess(String url, Object data, String ret) {
		// The list starts empty, so a rejected response or a parse error still returns a list.
		List<Business> list = new ArrayList<Business>();

		try {
			if (AppUtils.handleApiResponse(mContext, ret)) {
				JSONObject result = AppUtils.parseDataObject(ret);
				JSONArray array = result.optJSONArray("list");
				list = Business.jsonArrayToBusinessList(array);
				super.setMaxPage(result.optInt("pages"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public Object getHttpObject() {
		return null;
	}
	
	@Override
	protected ItemBindingAdapter createAdapter() {
		return new BusinessAdapter(mContext, mListMap, getStyleId(), getKeys(), getIds());
	}
	
	/**
	 * Maps a record type to its label, and several types share one: 4, 5 and 15 give the same
	 * text, as do 0, 6 and 10. Types that are not listed, such as 8, return an empty string.
	 */
	private String getTypeName(int type) {
		String name= "";
		switch (type) {
		case 0:
			name = "投资";
			break;
		case 1:
			name = "充值";
			break;
		case 2:
			name = "提现";
			break;
		case 3:
			name = "收益";
			break;
		case 4:
			name = "回款";
			break;
		case 5:
		case 15:
			name = "回款";
			break;
		case 6:
			name = "投资";
			break;
		case 7:
			name = "赎回";
			break;
		case 10:
			name = "投资";
			break;

		}
		return name;
	}

}
