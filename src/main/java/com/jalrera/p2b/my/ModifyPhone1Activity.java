/*
 * First step of changing the account phone number: the send-code button posts to editPhone1 and
 * starts a countdown, and the next button posts the typed code and new number to editPhone2. When
 * editPhone2 accepts, it opens ModifyPhone2Activity with both values. One HttpManager is created
 * in initialise and kept in a public static field, so ModifyPhone2Activity can reuse the same
 * client. Each request carries tag 1 or 2, and onHttpClientSuccess uses that tag to tell which
 * reply arrived. onResume sets this activity as listener again, because the next screen registers
 * itself on the same client.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.ActivityManager2;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.VerifyCodeTimer;
import com.jalrera.p2b.view.MBrowserview;

/**
 *	更换手机号码第一个页面
 */
public class ModifyPhone1Activity extends IActivity implements View.OnClickListener, OnHttpClientListener{

	/**
	 * Used only to attach click listeners by view id in setViewsOnListener.
	 */
	private AQuery aq;
	
	private Button mVerificationCodeButton; //获取短信验证码
	private Button mNextButton;  //下一步
    private ClearEditText verify_code;
    private ClearEditText new_phone;
	
	/**
	 * 更换手机号接口对象
	 */
	public static HttpManager mClient;
	
	/**
	 * Created on the first send-code click and then reused, so later clicks restart the same
	 * countdown on mVerificationCodeButton. It is reset when editPhone1 refuses.
	 */
	private VerifyCodeTimer mVCTools;
	
	
	@Override
	public int setContentViewId() {
		return R.layout.activity_modify_phone_first;
	}

	@Override
	public void findViewsById() {
		mVerificationCodeButton = (Button) findViewById(R.id.modify_send_code);
        verify_code = (ClearEditText) findViewById(R.id.verify_code);
        new_phone = (ClearEditText) findViewById(R.id.new_phone);
		mNextButton = (Button) findViewById(R.id.next_button);
	}
	
	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "更换手机号");
		aq = new AQuery(this);
		
		// Stored statically because ModifyPhone2Activity reads this field in its initialise
		// instead of making its own client.
		mClient = new HttpManager(this);
		mClient.setListener(this);
	}

	@Override
	public void setViewsValue() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes the listener back after another screen, such as ModifyPhone2Activity, has set
		// itself on the shared client.
		mClient.setListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only the static reference. ModifyPhone2Activity keeps the reference it copied
		// into its own field.
		mClient = null;
	}
	
	
	@Override
	public void setViewsOnListener() {
		aq.id(R.id.modify_send_code).clicked(this);
		aq.id(R.id.next_button).clicked(this);
		// agree_protocol is not looked up in findViewsById; it is only wired here by id.
		aq.id(R.id.agree_protocol).clicked(this);
	}

	@Override
	public void onStartActivity() {
		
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
		//短信验证码获取接口
		if (((Integer)tag) == 1) {
			// Nothing more is needed on success, because the countdown was already started on the
			// click. A refusal is shown and frees the button.
			if (!AppUtils.handleApiResponse(this, response)) mVCTools.reset();
		
		//验证码验证成功后方可进行下一步
		} else if (((Integer)tag) == 2) {
			// A refused code returns here, so the next screen opens only after editPhone2 accepts.
			if (!AppUtils.handleApiResponse(this, response)) return;
			Intent intent = new Intent(this, ModifyPhone2Activity.class);
			// Both fields are read again when the reply arrives, so the values passed on are
			// whatever the inputs hold at that moment. They are trimmed the same way as when the
			// request was sent.
			String phone = new_phone.getText().toString().trim();
			String verifyCode = verify_code.getText().toString().trim();
			intent.putExtra("new_phone", phone);
			intent.putExtra("verify_code", verifyCode);
			startActivity(intent);
			
			// The intent is started before this activity is handed to ActivityManager2.
			ActivityManager2.getInstance().finishActivity(this);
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
		// Both requests, and the protocol click too, point the client at the next button.
		mClient.setTargetView(mNextButton);
		if (v.getId() == R.id.modify_send_code) {
			if (mVCTools == null) {
				mVCTools = new VerifyCodeTimer(mVerificationCodeButton);
			}
			// Starts the countdown before the request is sent.
			mVCTools.start("获取");
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl("https://app.lending-service.example/user/editPhone1");
			// Each request follows the same order: method, URL, createParams, tag, parameters,
			// then doPost. This is needed because one client object carries both requests.
			mClient.createParams();
			mClient.setTag(1);
			//参数：token，type，客户端版本号appVersion
			mClient.addParam("token", UserSession.token);
			mClient.addParam("type", "1");
			mClient.addParam("appVersion", AppUtils.appVersion);
			mClient.doPost();
			
		//下一步
		} else if (v.getId() == R.id.next_button) {
			//新手机号码
			String verifyCode = verify_code.getText().toString().trim();
			String newPhoneNumber = new_phone.getText().toString().trim();
			// The code is checked before the number. For example, a code of "  " trims to "" and
			// shows the code prompt without sending anything.
			if (TextUtils.isEmpty(verifyCode)) {
				ToastUtil.showShortToast(this, "请输入验证码");
				return;
			}
			if (TextUtils.isEmpty(newPhoneNumber)) {
				ToastUtil.showShortToast(this, "请输入新的手机号");
				return;
			}
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl("https://app.lending-service.example/user/editPhone2");
			mClient.createParams();
			// Tag 2 sends the reply to the branch that opens ModifyPhone2Activity.
			mClient.setTag(2);
			mClient.addParam("verifyCode", verifyCode);
			mClient.addParam("phone", newPhoneNumber);
			mClient.addParam("token", UserSession.token);
			mClient.addParam("type", "1");
			mClient.addParam("appVersion", AppUtils.appVersion);
			mClient.doPost();
		} 
		/**
		 * 加入协议判断链接地址
		 */
		else if (v.getId() == R.id.agree_protocol) {
			// The protocol page opens in MBrowserview, which reads its address from the "URL"
			// extra.
			Intent intent = new Intent(this, MBrowserview.class);
			intent.putExtra("URL", "http://m.lending-service.example/protocol");
			startActivity(intent);
		}
	}
}
