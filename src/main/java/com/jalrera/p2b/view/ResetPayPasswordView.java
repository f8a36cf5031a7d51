/*
 * Lets the user change the pay password (mResetType 1) or the login password (2). On position 0
 * the user types the old and new password; on position 1 the user enters a verification code
 * requested for the logged-in phone plus a new password. onFindViewById binds the views, and
 * onStartView sets hints by type and position. onClick validates input and sends it through the
 * HttpManager made in onCreate, and onHttpClientSuccess tells responses apart by each request's
 * integer tag. A successful change shows a toast and finishes the hosting Activity.
 */
package com.jalrera.p2b.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.synero.tools.viewpager.ISimplePageFragment;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.PasswordVisibility;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.VerifyCodeTimer;

@SuppressLint("ValidFragment")
public class ResetPayPasswordView extends ISimplePageFragment implements View.OnClickListener, OnHttpClientListener {


	private ClearEditText mPassword1;
	private ClearEditText mPassword2;
	private ClearEditText mPassword3;
	private Button mGetButton;
	private Button mSendButton;
	private HttpManager mClient;
	private VerifyCodeTimer mTools;
	/**
	 * These are request tags: onHttpClientSuccess compares each response's tag with these three
	 * values to know which request answered.
	 */
	private int CODE = 1;
	private int LoginSend = 2;
	private int PaySend = 3;
	/**
	 * A value of 1 changes the pay password and 2 changes the login password. Only the
	 * four-argument constructor sets it; otherwise it stays 0 and onStartView and the reset
	 * button do nothing.
	 */
	private int mResetType;
	private RelativeLayout mLayout,mLayout2;
	private String text1,text2,text3;


	public ResetPayPasswordView(int position, int layoutId, Context context) {
		super(position, layoutId, context);
	}



	public ResetPayPasswordView(int position, int layoutId, Context context, int resetType) {
		this(position, layoutId, context);
		mResetType = resetType;
	}

	@Override
	public void onCreate() {
		mClient = new HttpManager(mContext);
		mClient.setListener(this);
	}

	@Override
	public void onFindViewById(View rootView) {
		mPassword3 = (ClearEditText)rootView.findViewById(R.id.password_3);
		mGetButton = (Button)rootView.findViewById(R.id.reset_get_code);
		// Only position 1 uses a code, so only there does the get-code button get a listener and a
		// countdown timer. mTools stays null on other positions, but code requests can start only
		// from that button.
		if (position == 1) {
			mGetButton.setOnClickListener(this);
			mTools = new VerifyCodeTimer(mGetButton);
		}

		mPassword1 = (ClearEditText)rootView.findViewById(R.id.password_1);
		mPassword2 = (ClearEditText)rootView.findViewById(R.id.password_2);
		mSendButton = (Button)rootView.findViewById(R.id.reset_button);
		mLayout = (RelativeLayout)rootView.findViewById(R.id.password_layout);
		mLayout2 = (RelativeLayout)rootView.findViewById(R.id.password_layout2);

		mSendButton.setOnClickListener(this);
	}

	@Override
	public void onStartView() {
		if (mResetType == 1) {
			if (position == 0) {
				mPassword1.setHint("旧的支付密码");
				PasswordVisibility.bindToggleView(mLayout, mPassword1);
				mPassword2.setHint("新的支付密码");
				PasswordVisibility.bindToggleViewById(mLayout2, mPassword2, R.id.look2);
			} else {
				// The hint shows the logged-in user's phone in masked form, and the field is
				// disabled, because the code is sent to that number.
				mPassword1.setHint(AppUtils.maskPhone(UserPreferences.getInstance(mContext.getApplicationContext()).getLoginUser().getPhone()));
				mPassword1.setEnabled(false);
				mPassword3.setHint("新的支付密码");
				mPassword2.setHint("验证码");
				PasswordVisibility.bindToggleView(mLayout, mPassword3);
			}
		} else if(mResetType == 2) {
			if (position == 0) {
				mPassword1.setHint("旧的登录密码");
				mPassword2.setHint("新的登录密码");
			} else {
				mPassword1.setHint("您的手机号码");
				mPassword3.setHint("新的登录密码");
				mPassword2.setHint("验证码");
			}
		}
	}

	//OnHttpClientListener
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
			// A tag that is not an Integer throws here. Like any exception in this method, it is
			// caught and only printed.
			int tagId = (Integer) tag;

			if (tagId == CODE) {
				// The countdown starts once the code request returns successfully, whatever the
				// response body says.
				mTools.start("点击获取");
			} else if (tagId == PaySend) {
				// When handleApiResponse accepts the response, a toast confirms the change and the
				// hosting Activity is closed. mContext must be that Activity for the cast to
				// succeed.
				if(AppUtils.handleApiResponse(mContext, response)){
					ToastUtil.showShortToast(mContext, "修改成功");
					((Activity)mContext).finish();
				}
			} else if(tagId == LoginSend) {

				if(AppUtils.handleApiResponse(mContext, response)){
					ToastUtil.showShortToast(mContext, "修改成功");
					((Activity)mContext).finish();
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


	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including get-code clicks, which do not use them.
		text1 = mPassword1.getText().toString().trim();
		text2 = mPassword2.getText().toString().trim();

		if (v.getId() == R.id.reset_get_code) {
			// The code goes to the logged-in user's phone.
			mClient.doGet(ApiUrls.sendCodeUrl(UserPreferences.getInstance(mContext.getApplicationContext()).getLoginUser().getPhone(), 0), CODE);
		} else if (v.getId() == mSendButton.getId()) {
			if (mResetType == 1) {
				if (position == 0) {
					// For the pay password, position picks the endpoint: 0 changes it using the
					// old password, and 1 resets it using a code.
					mClient.setUrl("https://api.finance.example/user/setpaypassword");
				} else if (position == 1) {
					mClient.setUrl("https://api.finance.example/user/mobilepaypassword");
				}


				mClient.setMethod(HttpManager.POST_METHOD);
				mClient.setTargetView(mSendButton);
				// The request is configured and tagged before the input checks. A failed check
				// returns before doPost, so nothing is sent.
				mClient.createParams();
				mClient.addParam("token", UserSession.token);
				mClient.addParam("appVersion", AppUtils.appVersion);
				mClient.setTag(PaySend);

				if (position == 0) {

					// Lengths are checked after trimming, so "  12345 " counts as 5 characters and
					// is refused.
					if(text1.length() < 6 || text2.length() < 6){
						ToastUtil.showShortToast(mContext, "密码长度必须大于等于6位");
						return;
					}

					mClient.addParam("oldpaypassword", text1);
					mClient.addParam("paypassword", text2);

				} else if (position == 1) {

					text3 = mPassword3.getText().toString().trim();
					// The code from the second field needs at least 4 characters, and the new
					// password from the third field needs at least 6.
					if(text2.length() < 4){
						ToastUtil.showShortToast(mContext, "请输入正确的验证码");
						return;
					}

					if(text3.length() < 6){
						ToastUtil.showShortToast(mContext, "密码长度必须大于等于6位");
						return;
					}
					mClient.addParam("paypassword", text3);
					mClient.addParam("verifyCode", text2);

				}

				mClient.doPost();
			} else if(mResetType == 2) {

				// The login password uses one endpoint for both positions. Only the parameters
				// differ: oldpassword with password on position 0, and password with verifyCode on
				// position 1.
				mClient.setUrl("https://api.finance.example/user/setpassword");
				mClient.setMethod(HttpManager.POST_METHOD);
				mClient.setTargetView(mSendButton);
				mClient.createParams();
				mClient.addParam("token", UserSession.token);
				mClient.addParam("appVersion", AppUtils.appVersion);
				mClient.setTag(LoginSend);

				if (position == 0) {

					if(text1.length() < 6 || text2.length() < 6){
						ToastUtil.showShortToast(mContext, "密码长度必须大于等于6位");
						return;
					}
					mClient.addParam("oldpassword", text1);
					mClient.addParam("password", text2);
					// doPost sits inside each position branch, so a position other than 0 or 1
					// sends nothing.
					mClient.doPost();

				} else if (position == 1) {

					text3 = mPassword3.getText().toString().trim();
					if(text2.length() < 4){
						ToastUtil.showShortToast(mContext, "请输入正确的验证码");
						return;
					}

					if(text3.length() < 6){
						ToastUtil.showShortToast(mContext, "密码长度必须大于等于6位");
						return;
					}
					mClient.addParam("password", text3);
					mClient.addParam("verifyCode", text2);
					mClient.doPost();
				}

			}
		}
	}
}
