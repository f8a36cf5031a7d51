/*
 * Lets a signed-in user change a six-character payment password. Three fields collect the old
 * password, the new one and its repeat. A button click checks them locally and, when every check
 * passes, posts the old and new passwords with the session token and app version to the
 * setpaypassword endpoint. The reply arrives in onHttpClientSuccess, which closes the screen only
 * when AppUtils.handleApiResponse accepts it. All other network callbacks are empty, so failures
 * leave the form as entered.
 */
package com.jalrera.p2b.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;

public class SetPayPasswordActivity extends IActivity implements View.OnClickListener, OnHttpClientListener{
	
	/**
	 * In order: old password, new password and confirmation, bound by findViewsById to password_1,
	 * password_2 and password_3.
	 */
	private ClearEditText mPasswordEdit1, mPasswordEdit2, mPasswordEdit3;
	private Button mButton;
	
	/**
	 * Created lazily on the first valid submit and reused for later clicks, so the listener is
	 * registered only once.
	 */
	private HttpManager mClient;

	@Override
	public int setContentViewId() {
		return R.layout.activity_set_pay_password;
	}

	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "修改支付密码");
	}

	@Override
	public void findViewsById() {
		mPasswordEdit1 = (ClearEditText) findViewById(R.id.password_1);
		mPasswordEdit2 = (ClearEditText) findViewById(R.id.password_2);
		mPasswordEdit3 = (ClearEditText) findViewById(R.id.password_3);
		mButton = (Button) findViewById(R.id.reset_button);
	}

	@Override
	public void setViewsValue() {		
	}

	@Override
	public void setViewsOnListener() {
		mButton.setOnClickListener(this);
	}

	@Override
	public void onStartActivity() {	
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == mButton.getId()){
			String oldPassword = mPasswordEdit1.getText().toString();
			String newPassword = mPasswordEdit2.getText().toString();
			String newPassword2 = mPasswordEdit3.getText().toString();
			// Checks run in order and stop at the first failure, giving one toast per click; for
			// example, old "123456", new "654321" and confirm "65432" pass the empty checks but
			// fail the length check.
			if(TextUtils.isEmpty(oldPassword)){
				ToastUtil.showShortToast(this, "请输入旧密码");
			}else if(TextUtils.isEmpty(newPassword)){
				ToastUtil.showShortToast(this, "请输入新密码");
			}else if(TextUtils.isEmpty(newPassword2)){
				ToastUtil.showShortToast(this, "请确认新密码");
			}else if (oldPassword.length() != 6 || newPassword.length() != 6 || newPassword2.length() != 6){
				ToastUtil.showShortToast(this, "请输入六位数字密码");
			}else if(!newPassword.equals(newPassword2)){
				ToastUtil.showShortToast(this, "新密码设置不一致,请重新输入.");
			}else{
				if(mClient == null){
					mClient = new HttpManager(this);
					mClient.setListener(this);
				}
				// Method, URL, target view and params are set again on every submit because the
				// client instance is shared across clicks; createParams is called before the
				// addParam calls.
				mClient.setMethod(HttpManager.POST_METHOD);
				mClient.setUrl("https://app.lending.example/user/setpaypassword");
				mClient.setTargetView(mButton);
				mClient.createParams();
				// The confirmation is not sent, since the match with the new password was already
				// enforced above.
				mClient.addParam("oldpaypassword", oldPassword);
				mClient.addParam("paypassword", newPassword);
				mClient.addParam("token", UserSession.token);
				mClient.addParam("appVersion", AppUtils.appVersion);
				mClient.doPost();
			}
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
		// Only an accepted response shows the success toast and finishes the activity; otherwise
		// the entered values stay in place.
		if(AppUtils.handleApiResponse(this, content)){
			ToastUtil.showShortToast(SetPayPasswordActivity.this, "支付密码修改成功");
			finish();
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
}
