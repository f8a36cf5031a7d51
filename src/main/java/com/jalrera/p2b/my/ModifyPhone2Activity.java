/*
 * Second step of changing the phone number: it shows the new number masked and starts the resend
 * countdown as soon as values are set. The user can then confirm a code through editPhone3 (tag 1)
 * or request another through editPhone2 (tag 2). This screen does not build a client; initialise
 * takes ModifyPhone1Activity's static HttpManager and sets itself as listener, so that field must
 * be non-null when this screen starts. The number and first code come from the "new_phone" and
 * "verify_code" extras. A confirmed change closes all activities through ActivityManager2 and
 * opens PhoneDetailActivity with the new number.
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

/**
 *	更换新手机号码页面
 */
public class ModifyPhone2Activity extends IActivity implements View.OnClickListener, OnHttpClientListener{

	private AQuery aq;

    //手机号码获取验证码
    private Button mVerificationCodeButton;
    //完成
	private Button mDoneButton;
    //验证码
    private ClearEditText verifyCode;
	
	/**
	 * Started in setViewsValue, so the resend button is counting down when the screen first shows.
	 * It is restarted on each resend and reset if a resend is refused.
	 */
	private VerifyCodeTimer mVCTools;

    //得到第一个页面的对象
	private HttpManager mClient;
	
	@Override
	public int setContentViewId() {
		return R.layout.activity_modify_phone_second;
	}

	@Override
	public void findViewsById() {
        mVerificationCodeButton = (Button) findViewById(R.id.modify_send_code);
        verifyCode = (ClearEditText) findViewById(R.id.verify_code);
        mDoneButton = (Button) findViewById(R.id.done_button);
	}
	
	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "验证码");
		aq = new AQuery(this);
		
		// This is the same object ModifyPhone1Activity created. Any request sent here also uses
		// its method, URL and tag setters.
		mClient = ModifyPhone1Activity.mClient;
		mClient.setListener(this);
	}

	@Override
	public void setViewsValue() {
		//获取从前一个页面传过来的手机号码
		Intent intent = getIntent();
		String phoneNumber = intent.getStringExtra("new_phone");
		
		// The number shown is the masked form of the "new_phone" extra.
		aq.id(R.id.phone_number).text(AppUtils.maskPhone(phoneNumber));
		
		if (mVCTools == null) {
			mVCTools = new VerifyCodeTimer(mVerificationCodeButton);
		}
		// Click listeners are attached here, after the countdown starts, because
		// setViewsOnListener is empty.
		mVCTools.start("获取");
        aq.id(R.id.done_button).clicked(this);
        aq.id(R.id.modify_send_code).clicked(this);
	}

	@Override
	public void setViewsOnListener() {
		
	}

	@Override
	public void onStartActivity() {
		// Both the confirm request and the resend request point at the done button.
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
		// Tag 1 is the editPhone3 confirmation. Tag 2, the resend, reports a refusal and frees the button.
		if (((Integer) tag) == 1) {
			if (AppUtils.handleApiResponse(this, response)) {
                //跳回个人信息页面，并且把更改的数据刷新
                ActivityManager2.getInstance().finishAll();
                ToastUtil.showShortToast(this, "更换成功");
                Intent _intent = getIntent();
                // The "new_phone" extra was already trimmed by ModifyPhone1Activity, so trim
                // changes nothing here.
                String phoneNumber = _intent.getStringExtra("new_phone").trim();
                Intent intent = new Intent(this, PhoneDetailActivity.class);
                intent.putExtra("phone_number", phoneNumber);
                startActivity(intent);
                finish();
            }

		} else if (((Integer) tag) == 2) {
			// A successful resend needs no action, because the countdown was restarted on click.
			if (!AppUtils.handleApiResponse(this, response)) {
				mVCTools.reset();
			}
			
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
		// This nulls only this screen's copy; ModifyPhone1Activity.mClient is left as it is.
		mClient = null;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.done_button) {
            String verifyCodeValue = verifyCode.getText().toString().trim();
            // An empty code after trimming shows a toast and sends no request.
            if(TextUtils.isEmpty(verifyCodeValue)){
                ToastUtil.showShortToast(this, "请输入验证码");
            }
			else {
                Intent intent = getIntent();
                //获取上一个页面——新的手机号码
                String newPhone = intent.getStringExtra("new_phone").trim();
                mClient.setMethod(HttpManager.POST_METHOD);
                mClient.setUrl("https://app.lending-service.example/user/editPhone3");
                mClient.createParams();
                // Tag 1 sends the reply to the branch that finishes the change. The typed code is
                // sent with the number from the launching intent.
                mClient.setTag(1);
                mClient.addParam("verifyCode", verifyCodeValue);
                mClient.addParam("phone", newPhone);
                mClient.addParam("token", UserSession.token);
                mClient.addParam("type", "1");
                mClient.addParam("appVersion", AppUtils.appVersion);
                mClient.doPost();
            }
			
		//重新获取验证码（点击获取验证码才有此效果）
		} else if (v.getId() == R.id.modify_send_code) {
			if (mVCTools == null) {
				mVCTools = new VerifyCodeTimer(mVerificationCodeButton);
			}
			// The countdown restarts before the request, the same order used on the first screen.
			mVCTools.start("获取");
			Intent intent = getIntent();
			//新的手机号码
			String phoneNumber = intent.getStringExtra("new_phone").trim();
			//新的手机号码的验证码
			String verifyCode = intent.getStringExtra("verify_code").trim();

			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl("https://app.lending-service.example/user/editPhone2");
			mClient.createParams();
			mClient.setTag(2);
			mClient.addParam("verifyCode", verifyCode);
			mClient.addParam("phone", phoneNumber);
			mClient.addParam("token", UserSession.token);
			mClient.addParam("type", "1");
			mClient.addParam("appVersion", AppUtils.appVersion);
			mClient.doPost();
		}
	}
}
