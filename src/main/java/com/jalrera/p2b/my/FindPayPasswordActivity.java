/*
 * Recovers the pay password in two steps: the user asks for a verification code for the logged-in
 * phone, then submits it. The send-code GET uses tag 1 and starts VerifyCodeTimer on the code
 * button, while the check POST uses tag 2. Both go through one HttpManager whose success callback
 * routes by tag. A refused send resets the timer, and an accepted code opens
 * SetPayPasswordActivityNew. Click listeners and the timer are both set up in setViewsValue.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.VerifyCodeTimer;
import com.jalrera.p2b.user.SetPayPasswordActivityNew;

/**
 * 找回支付密码
 *
 */
public class FindPayPasswordActivity extends IActivity implements OnClickListener, OnHttpClientListener {

	/**
	 * Field holding the verification code the user types; it is read and trimmed only when the
	 * done button is tapped.
	 */
	private ClearEditText verifyCode;
	private Button mDoneButton, mVerificationCodeButton;
	private HttpManager mClient;
	private VerifyCodeTimer mVCTools;
	private AQuery aq;

	@Override
	public int setContentViewId() {
		return R.layout.activity_find_pay_password;
	}

	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "找回支付密码");
		aq = new AQuery(this);
		mClient = new HttpManager(this);
		mClient.setListener(this);
	}

	@Override
	public void findViewsById() {
		mVerificationCodeButton = (Button) findViewById(R.id.modify_send_code);
		verifyCode = (ClearEditText) findViewById(R.id.verify_code);
		mDoneButton = (Button) findViewById(R.id.done_button);
	}

	@Override
	public void setViewsValue() {
		UserPreferences preferences = UserPreferences
				.getInstance(getApplicationContext());
		User user = preferences.getLoginUser();
		// Only a masked form of the stored login user's phone is shown.
		aq.id(R.id.phone_number).text(AppUtils.maskPhone(user.getPhone()));
		// The timer is built once, so a repeated setViewsValue call keeps the same countdown.
		if (mVCTools == null)
			mVCTools = new VerifyCodeTimer(mVerificationCodeButton);
		aq.id(R.id.done_button).clicked(this);
		aq.id(R.id.modify_send_code).clicked(this);
	}

	@Override
	public void setViewsOnListener() {

	}

	@Override
	public void onStartActivity() {
		// The target view is set once here, so both requests made through this client use
		// mDoneButton.
		mClient.setTargetView(mDoneButton);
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
		// Tag 1 is the send-code request; a refusal is shown and frees the button. Only tag 2, the
		// code check, leads to setting a new password.
		if ((Integer) tag != 1) {
			if ((Integer) tag == 2) {
				if (AppUtils.handleApiResponse(this, response)) {
					startActivity(new Intent(this, SetPayPasswordActivityNew.class));
					finish();
				}
			}
		} else if (!AppUtils.handleApiResponse(this, response)) {
			mVCTools.reset();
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.done_button) {
			String verify = verifyCode.getText().toString().trim();
			// Trimming means whitespace-only input is refused with a toast and no request is sent.
			if (TextUtils.isEmpty(verify)) {
				ToastUtil.showShortToast(this, "请输入验证码");
			} else {
				mClient.setUrl(ApiUrls.getBackPassword2Page);
				// Tag 2 routes the response to the branch that opens the new-password screen.
				mClient.setTag(2);
				mClient.setMethod(HttpManager.POST_METHOD);
				mClient.createParams();
				mClient.addParam("verifyCode", verify);
				mClient.addParam("appVersion", AppUtils.appVersion);
				mClient.doPost();
			}

		} else if (v.getId() == R.id.modify_send_code) {
			// The countdown starts before the request goes out; a refused tag 1 response resets it
			// in onHttpClientSuccess.
			mVCTools.start("获取");
			UserPreferences preferences = UserPreferences
					.getInstance(getApplicationContext());
			// The phone is read again from the stored login user at the time of the tap.
			User user = preferences.getLoginUser();
			mClient.doGet(ApiUrls.sendCodeUrl(user.getPhone(),
					0), 1);
		}
	}

}
