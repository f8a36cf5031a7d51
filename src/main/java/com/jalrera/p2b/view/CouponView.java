/*
 * Shows a paged list of interest-rate coupons in one pager tab and, on the first tab, lets the
 * user spend an eligible coupon through a confirm dialog. onHttpSuccess parses each page into
 * Coupon objects, and createMapData turns each into strings under the keys of getKeys, which the
 * adapter binds to the view ids at the same index in getIds. After a coupon is used, or when the
 * coupon broadcast reaches the second tab, the list reloads from page 1 through the shared
 * mClient.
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
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CouponView extends ISimpleViewPagerByRefreshViewOnNetwork{
	private ConfirmDialog mDialog;
	private HttpManager mUseClient;
	/**
	 * titleId + 1, so 2 marks the tab that listens for the refresh broadcast.
	 */
	private int state;
	private CouponRefreshReceiver mReceiver;
	@Override
	public void onDestroy() {
		if(mReceiver!=null){
			// Unregisters the receiver the constructor registered for the second tab.
			mContext.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	public CouponView(){
	}
	public CouponView(int titleId,int styleId,Context context){
		super(titleId, styleId,context);
		this.state = titleId+1;
		// Only the second tab (titleId 1) listens for the coupon broadcast and reloads on it.
		if(this.state == 2){
			mReceiver = new CouponRefreshReceiver();
			context.registerReceiver(mReceiver, new IntentFilter("p2p.jalrera.coupon"));
		}
	}
	@Override
	public String getUrl() {
		// Tab position picks the list kind, 1 for the first tab; the reloads in this class append
		// the page number to this URL.
		return ApiUrls.couponListUrl(position+1);
	}

	@Override
	public String[] getKeys() {
		// Keys and the ids below are parallel arrays: the value under key i fills view id i, so
		// their order must match.
		return new String[]{"title","status","rate","date_type","date","days","invalid_date_type","invalid_date","condition","perfix"};
	}

	@Override
	public int[] getIds() {
		return new int[]{R.id.tv_coupon_title,R.id.tv_coupon_status,R.id.tv_coupon_rate,R.id.tv_coupon_date_type,R.id.tv_coupon_date,
				R.id.tv_coupon_days,R.id.tv_coupon_invalid_date_type,R.id.tv_coupon_invalid_date,R.id.tv_condition,R.id.tv_coupon_days_perfix};
	}

	@Override
	public int getStyleId() {
		return R.layout.style_coupon_new2;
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
			final int index, long id) {
		// Only the first tab offers use, and statuses 2 (used) and 3 (expired) are ignored.
		if(position==0){
			if(mDialog==null){
				mDialog = ConfirmDialog.create(mContext);
			}
			// Reads back the Coupon that createMapData stored under BEAN, using the row id as the
			// list index.
			final Coupon coupon = ((Coupon)(mListMap.get((int)id).get("BEAN")));
			if(coupon.getStatus()==2||coupon.getStatus()==3){
				return;
			}
			mDialog.setTitle("使用加息券");
			String message="";
			// Type 1 is the monthly coupon, type 2 the daily one with the rate in red HTML markup;
			// any other type shows no dialog.
			if(coupon.getType()==1){
				message = "是否使用此张 +"+AppUtils.formatPercentTwoDecimals(coupon.getRateDouble())+"% 利息的月加息券";
			}else if(coupon.getType()==2){
				message = "是否使用此张<font color='#ED6663'>+"+AppUtils.formatPercentTwoDecimals(coupon.getRateDouble())+"%</font>利息的日加息券";
			}else{
				return;
			}
			mDialog.setMessage(message);
			mDialog.setCancelText("取消");
			mDialog.setConfirmText("使用");
			mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					// The client and its listener are created once and reconfigured on each
					// confirm, with the row index as the tag.
					if(mUseClient==null){
						mUseClient = new HttpManager(mContext);
						mUseClient.setListener(new UseLinstener());
					}
					mUseClient.setMethod(HttpManager.POST_METHOD);
					mUseClient.setUrl(ApiUrls.couponUsePage);
					mUseClient.createParams();
					mUseClient.setTag(index);
					mUseClient.setTargetView(mPullRefreshListView);
					mUseClient.addParam("appVersion", AppUtils.appVersion);
					mUseClient.addParam("token", UserSession.token);
					mUseClient.addParam("couponId", coupon.getId()+"");
					mUseClient.doPost();
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
	}
	@Override
	public void showEmptyText(int position, TextView mTextView) {
		mTextView.setText("您目前没有加息券");
	}
	/**
	 * Statuses 0 and 2 show the rate period's start and end with the days in 天; 1 and 3 show issue
	 * and expiry times, adding the days label and 天 only for type 2. Any other status leaves those
	 * texts empty.
	 */
	@Override
	protected HashMap<String, Object> createMapData(Object object,
			HashMap<String, Object> map) {
		Coupon bean = (Coupon)object;
		map.put("title",bean.getTitle());
		
		String statusStr="";
		String dateTypeStr="";
		String dateStr="";
		String invalidDateTypeStr="";
		String invalidDateStr="";
		String perfixStr="";
		String daysStr="";
		switch(bean.getStatus()){
		case 0:
			statusStr = "使用中";
			dateTypeStr="加息开始：";
			dateStr=bean.getStartTime();
			invalidDateTypeStr="加息结束：";
			invalidDateStr=bean.getEndTime();
			perfixStr = "加息时间：";
			daysStr=bean.getDays()+"天";
			break;
		case 2:
			statusStr = "已使用";
			dateTypeStr="加息开始：";
			dateStr=bean.getStartTime();
			invalidDateTypeStr="加息结束：";
			invalidDateStr=bean.getEndTime();
			perfixStr = "加息时间：";
			daysStr=bean.getDays()+"天";
			break;
		case 1:
			statusStr = "未使用";
			dateTypeStr="发放时间：";
			dateStr=bean.getCreateTime();
			invalidDateTypeStr="失效时间：";
			invalidDateStr=bean.getExpireTime();
			if(bean.getType()==2){
				perfixStr = "加息时间：";
				daysStr=bean.getDays()+"天";
			}else{
				perfixStr = "";
				daysStr=bean.getDays();
			}
			break;
		case 3:
			statusStr = "已失效";
			dateTypeStr="发放时间：";
			dateStr=bean.getCreateTime();
			invalidDateTypeStr="失效时间：";
			invalidDateStr=bean.getExpireTime();
			if(bean.getType()!=2){
				perfixStr = "";
				daysStr=bean.getDays();
			}else{
				perfixStr = "加息时间：";
				daysStr=bean.getDays()+"天";
			}
			break;
		}
		//数据赋值
		map.put("status",statusStr);
		map.put("rate",AppUtils.formatPercentTwoDecimals(bean.getRateDouble())+"%");
		map.put("date_type",dateTypeStr);
		map.put("date",dateStr);
		map.put("days",daysStr);
		map.put("invalid_date_type",invalidDateTypeStr);
		map.put("invalid_date",invalidDateStr);
		map.put("condition",bean.getPrompt());
		map.put("perfix",perfixStr);
		// Kept so the click handler can recover the Coupon.
		map.put("BEAN",bean);
		return map;
	}
	
	
	/**
	 * 使用加息券的回调
	 */
	class UseLinstener implements OnHttpClientListener {

		@Override
		public void onHttpClientStart(String url, Object param) {
			
		}
		@Override
		public void onHttpClientSuccess(String url, Object param, String result) {
			try {
				// On API success, shows a toast and reloads the list from page 1.
				if(AppUtils.handleApiResponseWithMessage(mContext, result)){
					ToastUtil.showShortToast(mContext, "加息券使用成功");
					mPageNow = 1;
					if(mClient==null){
						mClient  = new HttpManager(getActivity());
					}
					mClient.doGet(getUrl()+mPageNow,null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onHttpclientExeception(String url, Object param) {
			
		}

		@Override
		public void onHttpClientTimeOut(String url, Object param) {
			
		}

		@Override
		public void onHttpClient404(String url, Object param) {
			
		}

		@Override
		public void onNoNetwork(String url, Object param) {
			
		}

		@Override
		public void onError(String url, Object param) {
			
		}

		@Override
		public void onResult(String url, Object param) {
			
		}
	}
	
	@Override
	protected void refreshByTop() throws Exception {
	}
	
	@Override
	protected void refreshByBottom() throws Exception {
	}

	@Override
	protected ItemBindingAdapter createAdapter() {
		return new CouponAdapter(mContext, mListMap, styleResId, keys, ids);
	}

	@Override
	public List<?> onHttpSuccess(String url, Object param, String result) {
		List<Coupon> list = new ArrayList<Coupon>();
		try {
			if(AppUtils.handleApiResponse(mContext, result)){
				JSONObject dataObject = AppUtils.parseDataObject(result);
				list = Coupon.JSONArrayToList(dataObject.optJSONArray("rateCoupon"));
				mPageNow=dataObject.optInt("page");
				setMaxPage(dataObject.optInt("pages"));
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
	class CouponRefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads from page 1 only for the action it was registered with.
			if(intent.getAction().equals("p2p.jalrera.coupon")){
				mPageNow = 1;
				if(mClient==null){
					mClient  = new HttpManager(context);
				}
				mClient.doGet(getUrl()+mPageNow,null);
			}
		}
		
	}
}
