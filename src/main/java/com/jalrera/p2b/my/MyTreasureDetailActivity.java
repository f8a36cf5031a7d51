/*
 * Shows the detail of one investment that arrives in the launching Intent under "BEAN", and lets
 * the user ask to exit it. setViewsValue picks the status label, timeline rows and exit-button
 * state from the bean's status. onStartActivity then GETs the detail with tag 1, and
 * onHttpClientSuccess fills the text fields and keeps the protocol URL. The enabled status button
 * opens a confirm dialog whose OK button POSTs an exit request with tag 2; on success the status
 * becomes 1, the views are redrawn and the detail is fetched again. One HttpManager carries both
 * requests, and the tag tells the shared success callback which one answered.
 */
package com.jalrera.p2b.my;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.MyTreasure;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import org.json.JSONObject;

public class MyTreasureDetailActivity extends IActivity implements View.OnClickListener, OnHttpClientListener {

	private AQuery aQuery;
	private HttpManager mClient;
	/**
	 * Stays null until a tag-1 response is handled, so a click on the protocol row before then
	 * does nothing.
	 */
	private String mProtocol;
	private MyTreasure mMyTreasure;
	/**
	 * Built on the first exit click and reused for every later click.
	 */
	private Dialog mExitDialog;

	@Override
	public int setContentViewId() {
		return R.layout.activity_my_treasure_detail;
	}

	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(MyTreasureDetailActivity.this, "投资详情");
		aQuery = new AQuery(MyTreasureDetailActivity.this);
		mClient = new HttpManager(this);
		mClient.setListener(this);
		Intent intent = getIntent();
		// setViewsValue, onStartActivity and onClick all dereference this without a check, so
		// every launcher must put a MyTreasure under "BEAN"; MyTreasureFragmentEndSub.onItemClick
		// does.
		mMyTreasure = intent.getParcelableExtra("BEAN");
	}

	@Override
	public void findViewsById() {

	}

	@Override
	public void setViewsValue() {
		// Statuses 0 and 3 hide the exit-timeline rows, and 1 and 2 show them. Only 3 enables the
		// button and shows the exit tip. Any other value leaves the layout as inflated. For
		// example, status 3 gives an enabled "可退出" button with the tip visible.
		switch (mMyTreasure.getStatus()) {
		case 0: // 0：锁定中，1：退出中，2：已退出，3：可退出
			aQuery.id(R.id.tv_status).text((CharSequence) "锁定中");
			aQuery.id(R.id.btn_status).enabled(false).text((CharSequence) "锁定中");
			aQuery.id(R.id.view_divider_1).visibility(View.GONE);
			aQuery.id(R.id.rl_exit_aply).visibility(View.GONE);
			aQuery.id(R.id.view_divider_2).visibility(View.GONE);
			aQuery.id(R.id.rl_exit_finish).visibility(View.GONE);
			aQuery.id(R.id.view_divider_3).visibility(View.GONE);
			aQuery.id(R.id.tv_exit_tip).visibility(View.GONE);
			break;

		case 1:
			aQuery.id(R.id.tv_status).text((CharSequence) "退出中");
			aQuery.id(R.id.btn_status).enabled(false).text((CharSequence) "退出中");
			aQuery.id(R.id.view_divider_1).visibility(View.VISIBLE);
			aQuery.id(R.id.rl_exit_aply).visibility(View.VISIBLE);
			aQuery.id(R.id.view_divider_2).visibility(View.VISIBLE);
			aQuery.id(R.id.rl_exit_finish).visibility(View.VISIBLE);
			aQuery.id(R.id.view_divider_3).visibility(View.GONE);
			aQuery.id(R.id.tv_exit_tip).visibility(View.GONE);
			break;

		case 2:
			aQuery.id(R.id.tv_status).text((CharSequence) "已退出");
			aQuery.id(R.id.btn_status).enabled(false).text((CharSequence) "已退出");
			aQuery.id(R.id.view_divider_1).visibility(View.VISIBLE);
			aQuery.id(R.id.rl_exit_aply).visibility(View.VISIBLE);
			aQuery.id(R.id.view_divider_2).visibility(View.VISIBLE);
			aQuery.id(R.id.rl_exit_finish).visibility(View.VISIBLE);
			aQuery.id(R.id.view_divider_3).visibility(View.GONE);
			aQuery.id(R.id.tv_exit_tip).visibility(View.GONE);
			break;

		case 3:
			aQuery.id(R.id.tv_status).text((CharSequence) "可退出");
			aQuery.id(R.id.btn_status).enabled(true).text((CharSequence) "可退出");
			aQuery.id(R.id.view_divider_1).visibility(View.GONE);
			aQuery.id(R.id.rl_exit_aply).visibility(View.GONE);
			aQuery.id(R.id.view_divider_2).visibility(View.GONE);
			aQuery.id(R.id.rl_exit_finish).visibility(View.GONE);
			aQuery.id(R.id.view_divider_3).visibility(View.VISIBLE);
			aQuery.id(R.id.tv_exit_tip).visibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void setViewsOnListener() {
		aQuery.id(R.id.rl_project_list).clicked(this);
		aQuery.id(R.id.rl_treasure_detail).clicked(this);
		aQuery.id(R.id.layout_protocol).clicked(this);
		aQuery.id(R.id.btn_status).clicked(this);
	}

	@Override
	public void onStartActivity() {
		String url = ApiUrls.productInvestDetailUrl(mMyTreasure.getId());
		// Tag 1 routes the response to the detail branch of onHttpClientSuccess.
		mClient.doGet(url, 1);
	}

	@Override
	public void onHttpClientStart(String result, Object tag) {

	}

	@Override
	public void onHttpClientTimeOut(String result, Object tag) {

	}

	@Override
	public void onHttpClient404(String result, Object tag) {

	}

	@Override
	public void onHttpClientSuccess(String result, Object tag, String t) {
		try {
			String response = t;
			if (AppUtils.handleApiResponse(MyTreasureDetailActivity.this, response)) {
				// The cast needs every request tag to be an Integer; this class only ever sends 1
				// or 2.
				if ((Integer) tag == 1) {
					JSONObject data = AppUtils.parseDataObject(response);
					aQuery.id(R.id.tv_name).text(data.optString("name"));
					double amount = data.optDouble("amountTotal");
					aQuery.id(R.id.tv_total_amount).text(amount + "");
					aQuery.id(R.id.tv_current_income).text(data.optDouble("income") + "");
					// Together with the next line, this writes the investment time into both exit
					// rows as a default. The appleOutTime and successOutTime checks below
					// overwrite it when those values are present.
					aQuery.id(R.id.tv_exit_time).text(AppUtils.formatDate(data.optLong("time" ))); // 预计退出时间
					aQuery.id(R.id.tv_finish_time).text(AppUtils.formatDate(data.optLong("time" )));
					aQuery.id(R.id.tv_invest_time).text(AppUtils.formatDate(data.optLong("time" ))); // 投资时间
					double thongbao = data.optDouble("thongbao"); // 投资红包
					aQuery.id(R.id.tv_invest_hb).text("￥" + thongbao);
					double xhongbao = data.optDouble("xhongbao"); // 现金红包
					aQuery.id(R.id.tv_cash_hb).text("￥" + xhongbao);
					double amount2 = data.optDouble("amount");
					// The amount actually paid is the amount less both red packets. For example,
					// 1000, 10 and 5 show "￥985.0".
					aQuery.id(R.id.tv_actual_amount).text("￥" + (amount2 - thongbao - xhongbao));

					aQuery.id(R.id.tv_name2).text(data.optString("name"));
					// The rate arrives as a fraction: 0.5 gives "50.0%".
					aQuery.id(R.id.tv_expected_annualize).text(data.optDouble("annualized_min") * 100 + "%"); // 年化收益率
					aQuery.id(R.id.tv_lockdays).text(data.optInt("out_days") + "天"); // 锁定天数
					
					aQuery.id(R.id.tv_time).text(AppUtils.formatDate(data.optLong("time" ))); // 投资日
					aQuery.id(R.id.tv_calculateDays).text(AppUtils.formatDate(data.optLong("calculateDays" ))); // 开始计息
					aQuery.id(R.id.tv_unlockDays).text(AppUtils.formatDate(data.optLong("unlockDays" ))); // 到期解锁
					aQuery.id(R.id.tv_invest_amount).text(data.optDouble("amount") + "元");

					// isNull is true both for a missing key and for JSON null, so only a real
					// value replaces the default time.
					if (!data.isNull("appleOutTime")) { // 退出申请时间
						long time = data.optLong("appleOutTime" );
						aQuery.id(R.id.tv_exit_time).text(AppUtils.formatDateOnly(time) + " " + AppUtils.formatTime(time));
					}
					if (!data.isNull("successOutTime")) { // 退出完成时间
						long time = data.optLong("successOutTime" );
						aQuery.id(R.id.tv_finish_time).text(AppUtils.formatDateOnly(time) + " " + AppUtils.formatTime(time));
					} else {
						aQuery.id(R.id.tv_finish_time).text("退出中");
					}
					
					// A positive coupon rate is scaled to a percentage and shown with its
					// interest. Otherwise the same block stays visible with zero values.
					if (!data.isNull("rateCoupon") && data.optDouble("rateCoupon") > 0) { // 使用加息券
						aQuery.id(R.id.layout_coupon).visibility(View.VISIBLE);
						aQuery.id(R.id.tv_coupon_rate).text(ResponseUtils.formatNumber(data.optDouble("rateCoupon") * 100) + "%");
						aQuery.id(R.id.tv_coupon_income).text("￥" + data.optDouble("rateCouponInterest"));
					} else {
						aQuery.id(R.id.layout_coupon).visibility(View.VISIBLE);
						aQuery.id(R.id.tv_coupon_rate).text("0%");
						aQuery.id(R.id.tv_coupon_income).text("￥0.0");
					}
					
					// optString never returns null, so once any detail response is handled the
					// protocol click opens the browser.
					mProtocol = data.optString("jujianUrl");
				} 
				
				else if ((Integer) tag == 2) {
					// After a successful exit request the local status becomes 1, so setViewsValue
					// disables the button and shows the timeline, and the detail is refetched for
					// the new times.
					mMyTreasure.setStatus(1);
					setViewsValue();
					onStartActivity();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onHttpclientExeception(String result, Object tag) {

	}

	@Override
	public void onNoNetwork(String result, Object tag) {

	}

	@Override
	public void onError(String result, Object tag) {

	}

	@Override
	public void onResult(String result, Object tag) {

	}

	@Override
	public void onClick(View view) {
		// This one listener serves both the page rows and the dialog's OK and cancel buttons,
		// which register it below.
		if (view.getId() == R.id.rl_project_list) { // 投资项目
			Intent intent = new Intent(MyTreasureDetailActivity.this, TreasureProjectListActivity.class);
			intent.putExtra("investmentId", mMyTreasure.getId());
			startActivity(intent);

		} else if (view.getId() == R.id.rl_treasure_detail) { // 投资记录
			Intent intent = new Intent(MyTreasureDetailActivity.this, MyTreasureRecordListActivity.class);
			intent.putExtra("investmentId", mMyTreasure.getId());
			startActivity(intent);

		} else if (view.getId() == R.id.layout_protocol) { // 投资协议
			if (null != mProtocol) {
				Intent intent = new Intent(MyTreasureDetailActivity.this, MBrowserview.class);
				intent.putExtra("URL", mProtocol);
				startActivity(intent);
			}

		} else if (view.getId() == R.id.btn_status) { // 退出
			if (null == mExitDialog) {
				mExitDialog = new Dialog(MyTreasureDetailActivity.this, R.style.dialog);
				View view1 = LayoutInflater.from(MyTreasureDetailActivity.this).inflate(R.layout.layout_treasure_exit, null);
				Button btnOk = (Button) view1.findViewById(R.id.btn_ok);
				btnOk.setOnClickListener(this);
				Button btnCancel = (Button) view1.findViewById(R.id.btn_cancel);
				btnCancel.setOnClickListener(this);
				mExitDialog.setContentView(view1);
				mExitDialog.setCanceledOnTouchOutside(true);
			}
			mExitDialog.show();

		} else if (view.getId() == R.id.btn_ok) { // 确定退出
			// The shared client is reconfigured here with method, URL, tag 2 and freshly cleared
			// params, so nothing from an earlier request goes along with the exit call.
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl("https://app.lending.example/product/exitProduct");
			mClient.setTag(2);
			mClient.clearParams();
			mClient.addParam("type", "1");
			mClient.addParam("appVersion", AppUtils.appVersion);
			mClient.addParam("token", UserSession.token);
			mClient.addParam("investmentId", mMyTreasure.getId() + "");
			mClient.doPost();
			// The dialog closes as soon as the request is sent; the outcome shows only through the
			// tag-2 branch of onHttpClientSuccess.
			if (null != mExitDialog && mExitDialog.isShowing()) {
				mExitDialog.dismiss();
			}

		} else if (view.getId() == R.id.btn_cancel) { // 取消退出
			if (null != mExitDialog && mExitDialog.isShowing()) {
				mExitDialog.dismiss();
			}
		}
	}

}
