/*
 * Shows the user's earnings summary and a graph from one GET request sent in initialise. A
 * successful reply's data object goes whole to GraphView.setJsonData. Its amounts fill the
 * yesterday, week, month, "wan" and cumulative labels, and every label except yesterday gets a "￥"
 * prefix. Three buttons lead elsewhere: enhance opens PayActivity after a login check, investment
 * broadcasts 1 and closes this screen, and invite opens ShareActivity.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.view.View;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.jalrera.p2b.R;
import com.jalrera.p2b.home.ShareActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.tools.AccountCheckHelper;
import com.jalrera.p2b.view.GraphView;

import org.json.JSONObject;

/**
 * 赚到的钱
 */
public class EarningsActivity extends IActivity implements
		View.OnClickListener, OnHttpClientListener {
	private HttpManager mClient;
	private GraphView mGraphView;
	private AQuery query;
	private AccountCheckHelper mUserState;

	@Override
	public int setContentViewId() {
		return R.layout.activity_earnings;
	}

	@Override
	public void initialise() {
		query = new AQuery(this);
		TitleBarHelper.setTitle(this, "收益详情");
		mClient = new HttpManager(this);
		mClient.setListener(this);
		mUserState = new AccountCheckHelper(this);
		// The tag is sent, but the success handler never reads it because this is the only
		// request.
		int EARNINGS_TAG = 1;
		mClient.doGet(ApiUrls.interestDetailUrl(), EARNINGS_TAG);
	}

	@Override
	public void findViewsById() {
		mGraphView = (GraphView) findViewById(R.id.ear_graph);
	}

	@Override
	public void setViewsValue() {
	}

	@Override
	public void setViewsOnListener() {
		((AQuery) query.id(R.id.enhance)).clicked(this);
		((AQuery) query.id(R.id.investment)).clicked(this);
		((AQuery) query.id(R.id.invite)).clicked(this);
	}

	@Override
	public void onStartActivity() {

	}

	@Override
	public void onHttpClientStart(String url, Object object) {

	}

	@Override
	public void onHttpClientTimeOut(String url, Object object) {

	}

	@Override
	public void onHttpClient404(String url, Object object) {

	}

	@Override
	public void onHttpClientSuccess(String url, Object object,
			String responseText) {
		try {
			if (ResponseUtils.isSuccess(this, responseText)) {
				JSONObject json = ResponseUtils.getData(responseText);
				mGraphView.setJsonData(json);
				// 昨日
				double earyesterday = json.optDouble("yesterdayAmount");
				((AQuery) query.id(R.id.earyesterday))
						.text((CharSequence) ResponseUtils.formatAmount(earyesterday));
				// Like the other amounts, a missing key yields NaN from optDouble, and that NaN
				// goes straight to formatAmount.
				double month = json.optDouble("monthAmount");
				((AQuery) query.id(R.id.month)).text((CharSequence) ("￥"
						+ ResponseUtils.formatAmount(month)));
				double week = json.optDouble("weekAmount");
				((AQuery) query.id(R.id.week)).text((CharSequence) ("￥" + ResponseUtils
						.formatAmount(week)));
				double wan = json.optDouble("thousandsOfIncome");
				((AQuery) query.id(R.id.wan)).text((CharSequence) ("￥" + ResponseUtils
						.formatAmount(wan)));
				double total = json.optDouble("totalAmount");
				((AQuery) query.id(R.id.leiji)).text((CharSequence) ("￥" + ResponseUtils
						.formatAmount(total)));
			}
		} catch (Exception e) {
			// Any parse or view error is only logged, which leaves the labels unchanged.
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpclientExeception(String url, Object object) {

	}

	@Override
	public void onNoNetwork(String url, Object object) {

	}

	@Override
	public void onError(String url, Object object) {

	}

	@Override
	public void onResult(String url, Object object) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enhance:
			// Only the pay screen requires a login; the other two buttons act regardless.
			if (mUserState.checkLoggedIn())
				startActivity(new Intent(this, PayActivity.class));
			break;
		case R.id.investment:
			// Sends the value 1 as a broadcast and closes this screen instead of starting an
			// activity.
			ResponseUtils.sendIntBroadcast(this, 1);
			this.finish();
			break;
		case R.id.invite:
			startActivity(new Intent(this, ShareActivity.class));
			
			break;
		}
	}

}
