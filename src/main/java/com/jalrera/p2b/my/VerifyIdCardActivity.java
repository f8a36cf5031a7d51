/*
 * Asks for a real name and ID number and posts them to the identity-authentication endpoint. After
 * a successful check, it moves the user on to bank card binding when they have no card yet.
 * onClick validates both fields and sends a tag-1 request, which onHttpClientSuccess handles. A
 * second clickable view opens the protocol page in an in-app browser.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.view.MBrowserview;

/**
 * 在绑卡之前进行实名认证
 */
public class VerifyIdCardActivity extends IActivity implements View.OnClickListener,OnHttpClientListener{

	private AQuery aq;
	private Button mVerifyButton;
	private ClearEditText true_name;
	private ClearEditText id_card;
	/**
	 * Shared client whose target view is set once in onStartActivity, not per request.
	 */
	private HttpManager mClient;
	
	
	@Override 
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}
	
	@Override
	public int setContentViewId() {
		return R.layout.activity_verify_idcard;
	}

	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "实名认证");
		aq =new AQuery(this);
		mClient=new HttpManager(this);
		mClient.setListener(this);
		
	}

	@Override
	public void findViewsById() {
		true_name=(ClearEditText) findViewById(R.id.true_name);
		id_card=(ClearEditText) findViewById(R.id.id_card);
		mVerifyButton=(Button) findViewById(R.id.verify_button);
	}

	@Override
	public void setViewsValue() {
		boolean isFromMy=getIntent().getBooleanExtra("from_my", false);
		aq.id(R.id.verify_button).text("下一步");
		aq.id(R.id.verify_button).clicked(this);
	}

	/**
	 * The protocol view is wired here and the verify button in setViewsValue, and both reach
	 * onClick.
	 */
	@Override
	public void setViewsOnListener() {
		aq.id(R.id.agree_protocol).clicked(this);
	}
	
	@Override
	public void onStartActivity() {
		mClient.setTargetView(mVerifyButton);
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
		int arg1=(Integer)tag;
		switch (arg1) {
		case 1:
			try {
				// Only a response accepted by handleApiResponse is examined. Code 1 means success
				// and code 0 toasts a failure, while other codes show nothing here. Any exception
				// is swallowed without output.
				boolean succeed = AppUtils.handleApiResponse(this, response);
				if(succeed){
					if (AppUtils.parseCode(response) == 1) {
						ToastUtil.showShortToast(this, "实名认证成功");
						// The user comes from the "BEAN" extra and, failing that, from the stored
						// login user.
						User user=(User)getIntent().getSerializableExtra("BEAN");
						if(user==null){
							UserPreferences sharedPrefs=UserPreferences.getInstance(getApplicationContext());
						    user=sharedPrefs.getLoginUser();
						}
						// Binding opens only for a known user with a card count of zero or less. A
						// null user or one with cards just finishes.
						if(user!=null&&user.getBankCardCount()<=0){
							Intent intent=new Intent(VerifyIdCardActivity.this,BindBankCardActivity.class);
							intent.putExtra("BEAN",user);
							startActivity(intent);
						}
						// Finishes after success whether or not the binding screen was opened.
						finish();
					}else if (AppUtils.parseCode(response) == 0) {
						ToastUtil.showShortToast(this, "实名认证失败");
					}
				}
			} catch (Exception e) {
			}
			break;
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
		if (v.getId() == R.id.verify_button) {
			// Only surrounding whitespace is trimmed, so inner spaces are sent as typed. The name
			// is checked before the ID, and each empty field gets its own toast.
			String trueName = true_name.getText().toString().trim();
			String id = id_card.getText().toString().trim();
			if (trueName!=null&&!"".equals(trueName)) {
				if (id!=null&&!"".equals(id)) {
					mClient.setMethod(HttpManager.POST_METHOD);
					mClient.setUrl("https://app.lending.example/account/identityAuthentication");
					mClient.createParams();
					mClient.setTag(1);
					mClient.addParam("trueName", trueName);
					mClient.addParam("identityCard", id);
					mClient.addParam("token", UserSession.token);
					mClient.addParam("appVersion", AppUtils.appVersion);
					mClient.doPost();
				}  else {
					ToastUtil.showShortToast(this, "请输入身份证号码");
				}
			} else {
				ToastUtil.showShortToast(this, "请输入真实姓名");
			}
		}else if(v.getId() == R.id.agree_protocol){
			Intent intent=new Intent(VerifyIdCardActivity.this,MBrowserview.class);
			intent.putExtra("URL", "http://m.lending.example/protocol");
			startActivity(intent);
		}
		
	}

}
