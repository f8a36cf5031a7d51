/*
 * Shows the success page after registration or card binding, chosen by the int TYPE_KEY extra: 0,
 * also the default when the extra is absent, means registration, and any other value means
 * binding. initialise sets the title bar and stores the mode, and setViewsValue fills the tip and
 * labels the next button. onClick sends registration on to TrueNameBindBankCardActivity and
 * binding to PayActivity, while tv_around broadcasts 0 through UserSession. Both handled clicks
 * finish this page.
 */
package com.jalrera.p2b.user;

import android.content.Intent;
import android.view.View;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.my.TrueNameBindBankCardActivity;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserSession;

/**
 * 基本成功页面
 */
public class BaseSuccessActivity extends IActivity implements View.OnClickListener {

	private AQuery queryHelper;

	/**
	 * 0为注册成功，其他为绑定成功
	 */
	private int userType;

	@Override
	public int setContentViewId() {

		return R.layout.activity_base_success;
	}

	@Override
	public void initialise() {

		queryHelper = new AQuery(this);
		userType = getIntent().getIntExtra(IntentKeys.TYPE_KEY, 0);

		if (userType == 0) {
			TitleBarFactory.createBlueTitleBar(this, "注册成功").setMenuVisible(false);
		} else {
			TitleBarFactory.createBlueTitleBar(this, "绑定成功").setMenuVisible(false);
		}
	}

	@Override
	public void findViewsById() {

	}

	@Override
	public void setViewsValue() {

		// The tip comes from a literal "TITLE" extra key rather than an IntentKeys constant;
		// userType must already be set by initialise.
		String tip = getIntent().getStringExtra("TITLE");
		queryHelper.id(R.id.tv_successTips).text((CharSequence) tip);
		if (userType == 0) {
			queryHelper.id(R.id.tv_top).text((CharSequence) "注册成功!");
			queryHelper.id(R.id.btn_next)
					.text((CharSequence) "实名绑卡");
		} else {
			queryHelper.id(R.id.tv_top).text((CharSequence) "恭喜您，绑定成功!");
			queryHelper.id(R.id.btn_next)
					.text((CharSequence) "去充值");
		}
	}

	@Override
	public void setViewsOnListener() {
		queryHelper.id(R.id.btn_next).clicked(this);
		queryHelper.id(R.id.tv_around).clicked(this);
	}

	@Override
	public void onStartActivity() {

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_next) {
			if (userType == 0) {
				Intent i = new Intent(this, TrueNameBindBankCardActivity.class);
				startActivity(i);
			} else {
				Intent i = new Intent(this, PayActivity.class);
				startActivity(i);
			}
			finish();
		} else if (v.getId() == R.id.tv_around) {
			UserSession.sendIntBroadcast(this, 0);
			finish();
		}

	}
}
