/*
 * A paged coupon list tab that fetches the coupons for its tab position and maps each Coupon into
 * labelled row data. On the first tab, tapping a row asks for confirmation and then redeems that
 * coupon with a POST whose tag is the row index. On success that row is removed and a coupon
 * broadcast is sent. A view built with state argument 1 listens for that broadcast and refetches
 * its first page, and it must release the receiver in onDestroy.
 */
package com.jalrera.p2b.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.viewpager.ISimpleViewPagerByRefreshViewOnNetwork;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.adapter.CouponAdapter;
import com.jalrera.p2b.bean.Coupon;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WelfareView extends ISimpleViewPagerByRefreshViewOnNetwork {

	private HttpManager mUseClient;
	private ConfirmDialog mDialog;
	private CouponReceiver mReceiver;
	private int state;

	public WelfareView(int state, int position, Context context) {
		super(state, position, context);
		System.out.println("This WelfareView");
		// Only the value 2, meaning a constructor argument of 1, matters here; it decides whether
		// the coupon receiver is registered.
		this.state = state + 1;
		if (this.state == 2) {
			mReceiver = new CouponReceiver();
			context.registerReceiver(mReceiver, new IntentFilter("p2p.jalrera.coupon"));
		}
	}

	@Override
	public void onDestroy() {
		// Only views with state 2 registered a receiver, so the others must skip unregistering.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public String getUrl() {
		// Tab position is zero-based while the list URL takes position + 1, so tab 0 requests list
		// 1.
		return ApiUrls.couponListUrl(position + 1);
	}

	@Override
	public String[] getKeys() {
		// Parallel to getIds: the value under key i in each row map is shown in view id i, so for
		// example "STATE" goes to coupon_use.
		return new String[] { "NAME", AppConstants.RATE_KEY, AppConstants.START_KEY, AppConstants.END_KEY, "STATE", "TIME" };
	}

	@Override
	public int[] getIds() {
		return new int[] { R.id.coupon_name, R.id.coupon_rate, R.id.coupon_start_date, R.id.coupon_end_date, R.id.coupon_use, R.id.coupon_use_day };
	}

	@Override
	public int getStyleId() {
		return R.layout.style_coupon;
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
	public List<?> onHttpSuccess(String url, Object tag, String result) {
		// Starts empty so that a failed response check or a parse exception yields an empty page
		// rather than null.
		List<Coupon> coupons = new ArrayList<Coupon>();
		try {
			if (AppUtils.handleApiResponse(mContext, result)) {
				JSONObject data = AppUtils.parseDataObject(result);
				JSONArray couponsArray = data.optJSONArray("rateCoupon");
				coupons = Coupon.JSONArrayToList(couponsArray);
				// Current and maximum page come from the same response and update the base class's
				// paging state.
				mPageNow = data.optInt("page");
				setMaxPage(data.optInt("pages"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return coupons;
	}

	@Override
	public Object getHttpObject() {
		return null;
	}

	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view, final int index, long id) {
		if (position == 0) {
			// The dialog is built once and reused; its title, message and confirm listener are set
			// again on every click so they match the tapped coupon.
			if (mDialog == null) {
				mDialog = ConfirmDialog.create(mContext);
			}
			// The row is looked up by the adapter id cast to int, and the Coupon comes from the
			// "BEAN" entry that createMapData always stores.
			final Coupon coupon = (Coupon) mListMap.get((int) id).get("BEAN");
			mDialog.setTitle("使用加息券");
			String txt = "";
			// Type 1 is worded as a monthly coupon; any other type as a daily one.
			if (coupon.getType() == 1) {
				txt = "是否使用此张 +" + AppUtils.formatPercentTwoDecimals(coupon.getRateDouble()) + "% 利息的月加息券";
			} else {
				txt = "是否使用此张 +" + AppUtils.formatPercentTwoDecimals(coupon.getRateDouble()) + "% 利息的日加息券";
			}
			mDialog.setMessage(txt);
			mDialog.setCancelText("取消");
			mDialog.setConfirmText("使用");
			mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					// The client and its listener are created once; the method, URL, params and
					// tag are set again on every confirm.
					if (mUseClient == null) {
						mUseClient = new HttpManager(mContext);
						mUseClient.setListener(new UseLinstener());
					}
					mUseClient.setMethod(HttpManager.POST_METHOD);
					mUseClient.setUrl(ApiUrls.couponUsePage);
					mUseClient.createParams();
					// The tag carries the clicked index so that UseLinstener can remove that row
					// on success.
					mUseClient.setTag(index);
					mUseClient.setTargetView(mPullRefreshListView);
					mUseClient.addParam("appVersion", AppUtils.appVersion);
					mUseClient.addParam("token", UserSession.token);
					mUseClient.addParam("couponId", ""+coupon.getId());
					mUseClient.doPost();
					mDialog.dismiss();
				}
			});

			mDialog.show();
		}
	}

	@Override
	public void showEmptyText(int position, TextView textEmpty) {
	}

	@Override
	protected HashMap<String, Object> createMapData(Object dataObj, HashMap<String, Object> map) {
		Coupon coupon = (Coupon) dataObj;
		// Each tab fills NAME, TIME, rate, dates and STATE with its own wording; tab 1 shows the
		// remaining days in TIME, and tabs 0 and 2 show a duration chosen by type.
		if (position == 0) {
			// 加息券
			if (coupon.getType() == 1) {
				map.put("NAME", "月加息券");
				map.put("TIME", "加息 30 天");
			} else {
				map.put("NAME", "日加息券");
				map.put("TIME", "加息 1 天");
			}
			map.put(AppConstants.RATE_KEY, "+" + AppUtils.formatPercentTwoDecimals(coupon.getRateDouble()) + "%");
			map.put(AppConstants.START_KEY, "获得时间 " + coupon.getCreateTime());
			map.put(AppConstants.END_KEY, "过期时间 " + coupon.getExpireTime());
			map.put("STATE", "立即\n使用");
			map.put(AppConstants.TYPE_KEY, position);
			map.put("BEAN", coupon);
		} else if (position == 1) {
			map.put("TIME", "剩余 " + coupon.getLeftDays() + " 天");
			if (coupon.getType() == 1) {
				map.put("NAME", "月加息券");
			} else {
				map.put("NAME", "日加息券");
			}
			map.put(AppConstants.RATE_KEY, "+" + AppUtils.formatPercentTwoDecimals(coupon.getRateDouble()) + "%");
			map.put(AppConstants.START_KEY, "获得时间 " + coupon.getCreateTime());
			map.put(AppConstants.END_KEY, "有效期至 " + coupon.getExpireTime());
			map.put("STATE", "在使用");
			map.put(AppConstants.TYPE_KEY, position);
			map.put("BEAN", coupon);
		} else if (position == 2) {
			if (coupon.getType() == 1) {
				map.put("NAME", "月加息券");
				map.put("TIME", "加息 30 天");
			} else {
				map.put("NAME", "日加息券");
				map.put("TIME", "加息 1 天");
			}
			map.put(AppConstants.RATE_KEY, "+" + AppUtils.formatPercentTwoDecimals(coupon.getRateDouble()) + "%");
			map.put(AppConstants.START_KEY, "获得时间 " + coupon.getCreateTime());
			map.put(AppConstants.END_KEY, "过期时间 " + coupon.getExpireTime());
			map.put("STATE", "已过期");
			map.put(AppConstants.TYPE_KEY, position);
			map.put("BEAN", coupon);
		}
		// Stored again outside the branches so that any position, including ones not matched
		// above, keeps the Coupon that click handling needs.
		map.put("BEAN", coupon);
		return map;
	}

	@Override
	protected ItemBindingAdapter createAdapter() {
		return new CouponAdapter(mContext, mListMap, styleResId, keys, ids);
	}

	@Override
	protected void refreshByTop() throws Exception {
	}

	@Override
	protected void refreshByBottom() throws Exception {
	}

	class UseLinstener implements OnHttpClientListener {

		@Override
		public void onHttpClientStart(String act, Object tag) {
		}

		@Override
		public void onHttpClientSuccess(String url, Object tag, String result) {
			try {
				if (AppUtils.handleApiResponseWithMessage(mContext, result)) {
					ToastUtil.showShortToast(mContext, "加息券使用成功");
					// The tag is the index set in onConfirm; the row is removed before
					// refreshListView so the list drops the redeemed coupon at once.
					int index = (Integer) tag;
					mListMap.remove(index);
					refreshListView(null);
					// Makes any registered CouponReceiver, including one in another tab, reload
					// its first page.
					mContext.sendBroadcast(new Intent("p2p.jalrera.coupon"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onHttpclientExeception(String act, Object tag) {
		}

		@Override
		public void onResult(String act, Object tag) {
		}

		@Override
		public void onHttpClient404(String act, Object tag) {
		}

		@Override
		public void onHttpClientTimeOut(String act, Object tag) {
		}

		@Override
		public void onError(String act, Object tag) {
		}

		@Override
		public void onNoNetwork(String act, Object tag) {
		}

	}

	class CouponReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("p2p.jalrera.coupon")) {
				// The page is reset to 1 and that number is appended as text to getUrl(), so the
				// request fetches the list's first page from scratch.
				mPageNow = 1;
				// If the base class has no client yet, one is created with the receiving context.
				if (mClient == null) {
					mClient = new HttpManager(context);
				}
				mClient.doGet(getUrl()+mPageNow, null);
			}
		}
	}

}
