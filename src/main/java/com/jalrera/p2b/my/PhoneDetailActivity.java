/*
 * Shows the phone number passed in the "phone_number" extra. The next button opens
 * ModifyPhone1Activity and registers this screen with ActivityManager2. All the HTTP listener
 * methods are empty, and no request is made.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.view.View;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.ActivityManager2;
import com.jalrera.p2b.tools.TitleBarFactory;

public class PhoneDetailActivity extends IActivity implements View.OnClickListener, OnHttpClientListener{

	private AQuery aq;
	private String phone_number;
	@Override
	public int setContentViewId() {
		return R.layout.activity_phone_detail_layout;
	}

	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "手机号");
		aq = new AQuery(this);
	}

	@Override
	public void findViewsById() {

	}

	@Override
	public void setViewsValue() {
		phone_number = getIntent().getStringExtra("phone_number");
		aq.id(R.id.phone_number).text(phone_number);
		// The click handler is attached here rather than in setViewsOnListener, which is empty.
		aq.id(R.id.next_button).clicked(this);
	}

	@Override
	public void setViewsOnListener() {

	}

	@Override
	public void onStartActivity() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next_button) {
			Intent intent = new Intent(this, ModifyPhone1Activity.class);
			startActivity(intent);
			// Registration happens after the new screen has started, and this activity stays open
			// rather than finishing.
			ActivityManager2.getInstance().addActivity(this);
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
	public void onHttpClientSuccess(String url, Object tag, String content) {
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

}
