/*
 * Shows an account summary screen: initialise sends one GET to ApiUrls.homeProjectUrl(), and the
 * reply fills a rate, several money amounts, a graph and an optional add-rate section. Clicks open
 * a payment screen behind a login check, a withdrawal screen that receives the stored amounts and
 * rate, or a record list, or else broadcast and close. A FinishReceiver registered in initialise
 * closes the screen on ACTION_CLICK_CLOSE; onDestroy unregisters it and stops the BezierView
 * animation started in findViewsById.
 */
package com.jalrera.p2b.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.AccountCheckHelper;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.view.BezierView;
import com.jalrera.p2b.view.GraphView;

import org.json.JSONObject;

public class CurrentActivity extends IActivity implements View.OnClickListener,
		OnHttpClientListener {
	private HttpManager mClient;
	private AQuery androidQuery;
	private BezierView bezierView;
	private GraphView mGraphView;
	/**
	 * Amounts and rate kept from the last reply and passed to CurrentOutActivity; 0 until a reply
	 * is accepted.
	 */
	private double huoInvestmentAmount;
	private double redeemAmount;
	private AccountCheckHelper mUserState;
	private double mRate;
	private FinishReceiver mRecevier;

	@Override
	public int setContentViewId() {
		return R.layout.activity_current;
	}

	@Override
	public void initialise() {
		mRecevier = new FinishReceiver();
		IntentFilter filter = new IntentFilter(AppConstants.ACTION_CLICK_CLOSE);
		registerReceiver(mRecevier, filter);

		this.androidQuery = new AQuery(this);
		mClient = new HttpManager(this);
		mClient.setListener(this);
		mUserState = new AccountCheckHelper(this);
		// The boxed tag 1 is not checked in onHttpClientSuccess, which treats every reply as this
		// summary.
		mClient.doGet(ApiUrls.homeProjectUrl(), (Integer) 1);
	}

	@Override
	public void findViewsById() {
		mGraphView = (GraphView) findViewById(R.id.ear_graph);
		bezierView = (BezierView) findViewById(R.id.bezierView);
		// The view gets a Handler for its animation, started here and stopped in onDestroy.
		bezierView.setHandler(new Handler());
		bezierView.startAnimation();
	}

	@Override
	public void setViewsValue() {
	}

	@Override
	public void setViewsOnListener() {
		this.androidQuery.id(R.id.enhance).clicked(CurrentActivity.this);
		this.androidQuery.id(R.id.investment).clicked(CurrentActivity.this);
		this.androidQuery.id(R.id.invite).clicked(CurrentActivity.this);
		this.androidQuery.id(R.id.back).clicked(CurrentActivity.this);
		this.androidQuery.id(R.id.tv_record).clicked(CurrentActivity.this);
	}

	@Override
	public void onStartActivity() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.enhance) {
			// PayActivity opens only when checkLoggedIn returns true.
			if (mUserState.checkLoggedIn()) {
				Intent intent = new Intent(CurrentActivity.this,
						PayActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.investment) {
			// Two broadcasts carry the same "linghuobao" value before this screen closes.
			AppUtils.sendTextBroadcast(this,
					1, "linghuobao");
			AppUtils.sendMessageBroadcast(this,
					"linghuobao");
			finish();
		} else if (v.getId() == R.id.invite) {
			Intent intent = new Intent(CurrentActivity.this,
					CurrentOutActivity.class);
			intent.putExtra("huoInvestmentAmount", huoInvestmentAmount);
			intent.putExtra("redeemAmount", redeemAmount);
			intent.putExtra("rate", mRate);
			startActivity(intent);
		} else if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.tv_record) {
			Intent intent = new Intent(this, MyCurrentRecordListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onHttpClientStart(String url, Object tag) {
	}

	@Override
	public void onHttpClientTimeOut(String url, Object tag) {
	}

	@Override
	public void onHttpClient404(String url, Object tag) {
	}

	@Override
	public void onHttpClientSuccess(String url, Object tag, String result) {
		try {
			// Every field is parsed inside the try, so an exception leaves earlier values and
			// texts as they were.
			if (AppUtils.handleApiResponse(this, result)) {
				JSONObject obj = AppUtils.parseDataObject(result);
				// org.json's optDouble returns NaN for a missing key, so absent amounts are stored
				// and formatted as NaN.
				huoInvestmentAmount = obj.optDouble("huoInvestmentAmount");
				redeemAmount = obj.optDouble("redeemAmount");
				mGraphView.setJsonData(obj);
				double rate = obj.optDouble("rate");
				mRate = rate;
				this.androidQuery.id(R.id.my_totalAmount)
						.text(AppUtils.formatPercentNoSign(rate));
				double bonus = obj.optDouble("yesterdayAmount");
				// The R.id.month text is built from huoInvestmentAmount, the same value stored
				// above.
				double month = obj.optDouble("huoInvestmentAmount");
				this.androidQuery.id(R.id.month).text("￥"
						+ AppUtils.formatGroupedMoney(month));
				double week = obj.optDouble("weekAmount");
				this.androidQuery.id(R.id.week).text("￥"
						+ AppUtils.formatGroupedMoney(week));
				double wan = obj.optDouble("yesterdayAmount");
				this.androidQuery.id(R.id.wan).text("￥"
						+ AppUtils.formatGroupedMoney(wan));
				double all = obj.optDouble("totalAmount");
				this.androidQuery.id(R.id.all).text("￥"
						+ AppUtils.formatGroupedMoney(all));

				int issetAddRate = obj.optInt("isAddRate");
				// optInt gives 0 for a missing isAddRate, which hides both add-rate layouts.
				if (issetAddRate == 1) {
					this.androidQuery.id(R.id.add_rate_layout).visibility(View.VISIBLE);
					this.androidQuery.id(R.id.add_rate_date_layout).visibility(View.VISIBLE);

					double addRate = obj.optDouble("addRate");
					this.androidQuery.id(R.id.my_totalAmount)
							.text(AppUtils.formatPercentNoSign(rate));
					this.androidQuery.id(R.id.my_add_rate)
							.text(AppUtils.formatPercentNoSign(addRate));

					String date = obj.optString("date");
					this.androidQuery.id(R.id.add_rate_date)
							.text(date);
				} else {
					this.androidQuery.id(R.id.add_rate_layout).visibility(View.GONE);
					this.androidQuery.id(R.id.add_rate_date_layout).visibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpclientExeception(String url, Object tag) {
	}

	@Override
	public void onNoNetwork(String url, Object tag) {
	}

	@Override
	public void onError(String url, Object tag) {
	}

	@Override
	public void onResult(String url, Object tag) {
	}

	class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter only admits ACTION_CLICK_CLOSE, so this check repeats it before
			// finishing.
			if (intent.getAction().equals(AppConstants.ACTION_CLICK_CLOSE)) {
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initialise; the animation stop pairs with startAnimation
		// in findViewsById.
		unregisterReceiver(mRecevier);
		bezierView.stopAnimation();
	}
}
