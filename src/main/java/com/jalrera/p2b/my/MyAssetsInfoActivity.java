/*
 * Detail screen for one creditor-assignment holding. The AssetsInfo passed in the "BEAN" extra
 * supplies the investment id, and onStartActivity fetches the detail with tag 1 only when that
 * bean is present. A successful reply fills title, name, total amount, share count and time, then
 * replaces bean with one built from the reply. The two buttons open the bean's page URL or
 * download URL in MBrowserview, and do nothing while bean is null.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.AssetsInfo;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import org.json.JSONObject;

/**
 * 我的债券信息
 *
 */
public class MyAssetsInfoActivity extends IActivity implements View.OnClickListener, OnHttpClientListener {
	
	private AQuery aq;
	private HttpManager mClient;
	
	/**
	 * Starts as the intent's bean and is replaced after the detail loads. onStartActivity and
	 * onClick both check it for null.
	 */
	private AssetsInfo bean;

	@Override
	public int setContentViewId() {
		return R.layout.bond_info;
	}

	@Override
	public void findViewsById() {
		
	}

	@Override
	public void initialise() {
		mClient = new HttpManager(this);
		aq = new AQuery(this);
		
		bean = (AssetsInfo) getIntent().getSerializableExtra("BEAN");
		
		TitleBarFactory.createBlueTitleBar(this, "债权详情");
	}

	@Override
	public void setViewsValue() {
		
	}

	@Override
	public void setViewsOnListener() {
		mClient.setListener(this);
		
		aq.id(R.id.looks).clicked(this);
		aq.id(R.id.download).clicked(this);
	}

	@Override
	public void onStartActivity() {
		// With no bean, no request is made and the fields keep their layout defaults.
		if (bean != null) mClient.doGet(ApiUrls.creditorAssignmentAssetsDetailUrl(bean.getInvestID()), 1);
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
	public void onHttpClientSuccess(String url, Object tag, String response) {
		try {
			if (AppUtils.handleApiResponse(this, response)) {
				JSONObject data = AppUtils.parseDataObject(response);
				
				// The title passes through AppUtils.identity and then Html.fromHtml, so markup in
				// the title is rendered rather than shown as text.
				aq.id(R.id.title).text(Html.fromHtml(AppUtils.identity(data.optString("title"))));
				aq.id(R.id.name).text(data.optString("name"));
				// A missing "totalAmount" or "amount" key makes optDouble return NaN, and that NaN
				// is what formatGroupedInt receives.
				aq.id(R.id.money).text(AppUtils.formatGroupedInt(data.optDouble("totalAmount"))+"元");
				aq.id(R.id.bondCount).text(AppUtils.formatGroupedInt(data.optDouble("amount")));
				aq.id(R.id.time).text(data.optString("time"));
				// bean is rebuilt only after the views are filled. If parsing throws, the fields
				// already set stay visible and bean keeps its old value.
				bean = AssetsInfo.JSONObjectToAssetsInfo(data);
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

	@Override
	public void onClick(View v) {
		// Taps are ignored until a bean exists.
		if (bean == null) return;
		if (v.getId() == R.id.looks) {
			Intent intent = new Intent();
			intent.setClass(this, MBrowserview.class);
			intent.putExtra("URL", bean.getUrl());
			startActivity(intent);
			
		} else if (v.getId() == R.id.download) {
			Intent intent = new Intent();
			intent.setClass(this, MBrowserview.class);
			System.out.println(bean.getDownloadUrl());
			intent.putExtra("URL", bean.getDownloadUrl());
			startActivity(intent);
		}
	}
}
