/*
 * Binds a bank card in two network steps that share one HttpManager, whose tag routes each
 * response. The code button starts a countdown and posts name, ID number, card number, token and
 * app version with tag CODE, and a successful reply stores the returned "ticket". The add button
 * posts the same fields plus the typed code and that stored ticket with tag ADD. On success it
 * shows a toast and closes the screen. A user who already has a real name sees the name and ID
 * fields filled and locked.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.VerifyCodeTimer;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.view.MBrowserview;

import org.json.JSONObject;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends IActivity implements
		View.OnClickListener, OnHttpClientListener {

	private ClearEditText mUserNameEdit, mIDCardEdit, mCardNumberEdit,
			mCodeEdit;
	private Button mVerificationCodeButton;
	private Button mAddButton;
	private HttpManager mClient;
	private CheckBox box;

	@Override
	public int setContentViewId() {
		return R.layout.activity_my_add_bank_card;
	}

	@Override
	public void initialise() {
		// 初始化头部
		TitleBarHelper.setTitle(this, "绑定银行卡");
		// Null when the starting Intent carries no "BEAN" extra; setViewsValue checks for that.
		mUser = (User) getIntent().getSerializableExtra("BEAN");
		// 网络请求connect类
		mClient = new HttpManager(this);
		mClient.setListener(this);
	}

	/**
	 * Holds the ticket from the latest successful code request and is sent unchanged with the add
	 * request.
	 */
	private String titcket;
	/**
	 * onHttpClientSuccess compares against CODE and ADD to tell the two replies apart, so the two
	 * values must stay different.
	 */
	int CODE = 1;
	int ADD = 2;
	private User mUser;

	@Override
	public void findViewsById() {
		mVerificationCodeButton = (Button) findViewById(R.id.add_send_code);
		mAddButton = (Button) findViewById(R.id.add_button);
		mUserNameEdit = (ClearEditText) findViewById(R.id.add_user_name);
		mIDCardEdit = (ClearEditText) findViewById(R.id.add_id_card);
		mCardNumberEdit = (ClearEditText) findViewById(R.id.add_card_number);
		mCodeEdit = (ClearEditText) findViewById(R.id.add_code);
		box = (CheckBox) findViewById(R.id.add_checkbox);
	}

	@Override
	public void setViewsValue() {
		mClient.setTargetView(mAddButton);
		// 已实名的用户不能再修改姓名和身份证号
		if (mUser != null && mUser.getTrueName() != null
				&& !mUser.getTrueName().equals("")
				&& !mUser.getTrueName().equals("null")) {
			// Reached only for a non-null user whose true name is neither empty nor the literal
			// text "null", so a name delivered as the string "null" counts as missing.
			mUserNameEdit.setEnabled(false);
			mIDCardEdit.setEnabled(false);
			mUserNameEdit.setText(mUser.getTrueName());
			mIDCardEdit.setText(mUser.getIdentityCard());
			// Hides the clear icon whenever the locked name field gains focus.
			mUserNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						mUserNameEdit.setClearIconVisible(false);
				}
			});
		}
	}

	@Override
	public void setViewsOnListener() {
		mVerificationCodeButton.setOnClickListener(this);
		mAddButton.setOnClickListener(this);
		box.setOnClickListener(this);
	}

	@Override
	public void onStartActivity() {
	}

	private VerifyCodeTimer mVCTools;

	@Override
	public void onClick(View v) {
		if (v.getId() == mVerificationCodeButton.getId()) {// 验证码
			// The timer is built on the first tap and restarted on later taps.
			if (mVCTools == null)
				mVCTools = new VerifyCodeTimer(mVerificationCodeButton);
			mVCTools.start();
			String userName = mUserNameEdit.getText().toString().trim();
			String IDCard = mIDCardEdit.getText().toString().trim();
			String cardNumber = mCardNumberEdit.getText().toString().trim();
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl("https://app.lender.example/account/bind/card/message");
			// The same client keeps parameters from the previous request, so they are cleared
			// before each new set is added.
			mClient.clearParams();
			mClient.setTag(CODE);
			mClient.addParam("trueName", userName);
			mClient.addParam("identityCard", IDCard);
			mClient.addParam("cardnumber", cardNumber);
			mClient.addParam("token", UserSession.token);
			mClient.addParam("appVersion", ResponseUtils.appVersion);
			mClient.doPost();
		} else if (v.getId() == mAddButton.getId()) {// 点击添加
			String userName = mUserNameEdit.getText().toString().trim();
			String IDCard = mIDCardEdit.getText().toString().trim();
			String cardNumber = mCardNumberEdit.getText().toString().trim();
			String verificationCode = mCodeEdit.getText().toString().trim();
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl("https://app.lender.example/account/bind/card");
			mClient.clearParams();
			mClient.setTag(ADD);
			mClient.addParam("trueName", userName);
			mClient.addParam("identityCard", IDCard);
			mClient.addParam("cardnumber", cardNumber);
			mClient.addParam("verifycode", verificationCode);
			mClient.addParam("token", UserSession.token);
			mClient.addParam("appVersion", ResponseUtils.appVersion);
			mClient.addParam("ticket", titcket);
			mClient.doPost();
		} else if (v.getId() == box.getId()) {
			// Tapping the agreement checkbox opens the agreement page in MBrowserview, passing its
			// address under "URL".
			Intent intent = new Intent(this, MBrowserview.class);
			intent.putExtra("URL", "http://m.lender.example/protocol");
			startActivity(intent);
		}

	}

	@Override
	protected void onDestroy() {
		// The timer exists only if a code was requested, since it is created on the first tap.
		if (mVCTools != null)
			mVCTools.stop();
		super.onDestroy();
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
		// Unboxing assumes every request from this client was sent with an Integer tag via setTag.
		int value = (Integer) object;
		if (value == ADD) {// 添加
			// A failed add leaves the screen open with the typed values.
			if (ResponseUtils.isSuccess(this, responseText)) {
				ToastUtil.showShortToast(this, "绑定成功");
				finish();
			}
		} else if (value == CODE) {
			try {
				if (ResponseUtils.isSuccess(this, responseText)) {
					// 绑卡时需要带上发送验证码返回的 ticket
					JSONObject jo = ResponseUtils.getData(responseText);
					titcket = jo.optString("ticket");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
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

}
