/*
 * Shows the user's investment red packets in a refreshable pager page. The base class drives the
 * calls: getUrl builds the request for red-packet type 2 and page 0, and onHttpSuccess parses the
 * reply into RedPacket beans while keeping the exchange and rule links. createMapData turns each
 * bean into a row map, whose keys getKeys pairs by index with the view ids from getIds, and
 * HintLayoutAdapter binds these maps to the item layout. A click on the exchange layout opens the
 * stored exchange link in MBrowserview, but only once a response has set it.
 */
package com.jalrera.p2b.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.viewpager.ISimpleViewPagerByRefreshViewOnNetwork;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.HintLayoutAdapter;
import com.jalrera.p2b.bean.RedPacket;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class InvestHongBaoView extends ISimpleViewPagerByRefreshViewOnNetwork {
	
	/**
	 * These fixed arguments go to ApiUrls in getUrl. The page argument stays 0 because both
	 * pull-refresh hooks below are empty, so this class never asks for another page.
	 */
	private static final int hongBaoType = 2;
	private static final int firstPage = 0;
	private static final int defaultFlag = 0;
	
	/**
	 * This is public and static, so every instance shares one value and other classes can read it;
	 * each accepted response overwrites it.
	 */
	public static String ruleUrl = null;
	/**
	 * This is null until onHttpSuccess sets it, and the click handler in onFindViewById ignores
	 * clicks while it is null.
	 */
	private String redeemUrl = null;
	
	public InvestHongBaoView() {
	}
	
	public InvestHongBaoView(int style, int type, Context context) {
		super(style, type, context);
	}

	@Override
	public String getUrl() {
		return ApiUrls.hongbaoListWithTokenUrl(hongBaoType, firstPage);
	}

	@Override
	public Object getHttpObject() {
		return defaultFlag;
	}

	@Override
	public String[] getKeys() {
		
		// Order matters here: each key binds to the view id at the same index in getIds, e.g.
		// RESIDUAL to R.id.tv_residual.
		return new String[] { AppConstants.MONEY_KEY, "PROMPT", "RESIDUAL", "DESCRIPT"};
	}

	@Override
	public int[] getIds() {
		return new int[] { R.id.tv_amount, R.id.layout_hint, R.id.tv_residual, R.id.hongbao_title};
	}

	@Override
	public int getStyleId() {
		return R.layout.style_invest_hongbao;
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
		
	}

	@Override
	public void showEmptyText(int style, TextView empty_nodata) {
		empty_nodata.setText("您目前没有投资红包");
	}

	@Override
	protected HashMap<String, Object> createMapData(Object data, HashMap<String, Object> map) {
		RedPacket bean = (RedPacket) data;
		map.put(AppConstants.MONEY_KEY, bean.getAmount());
		map.put("PROMPT", bean.getPrompt());
		map.put("RESIDUAL", bean.getResidual());
		map.put("DESCRIPT", bean.getDescript());
		
		// The bean itself is kept under BEAN so that later code can get the original object back
		// from the row map.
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
	public void onFindViewById(View view) {
		super.onFindViewById(view);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_duihuan);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != redeemUrl) {
					Intent intent = new Intent(getActivity(), MBrowserview.class);
					intent.putExtra("URL", redeemUrl);
					// The -100 type extra makes MBrowserview show its red title bar with a share
					// menu.
					intent.putExtra(AppConstants.TYPE_KEY, -100);
					startActivity(intent);
				}
			}
		});
	}
	

	@Override
	public List<?> onHttpSuccess(String url, Object data, String ret) {
		List<RedPacket> list = new ArrayList<RedPacket>();

		try {
			// The reply is parsed only when AppUtils.handleApiResponse accepts it; otherwise, or
			// if parsing throws, the empty list created above is returned.
			if (AppUtils.handleApiResponse(mContext, ret)) {
				JSONObject result = AppUtils.parseDataObject(ret);
				JSONArray array = result.optJSONArray("rateCoupon");
				
				//兑换链接
				redeemUrl = result.optString("redeemUrl");
				//使用规则链接
				ruleUrl = result.optString("ruleUrl");
				
				list = RedPacket.jsonArrayToList(array);
				// The pages count sets the base class's paging limit.
				super.setMaxPage(result.optInt("pages"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	protected ItemBindingAdapter createAdapter() {
		return new HintLayoutAdapter(mContext, mListMap, getStyleId(), getKeys(), getIds());
	}

}
