/*
 * Runs the bank-card binding screen: the user enters a card number and the bank's reserved phone,
 * asks for an SMS code, then submits the card together with that code. Both requests go through
 * one shared HttpManager whose integer tag routes each reply inside onHttpClientSuccess: 2 for the
 * code request and 3 for the bind, while a tag-1 branch reads a bank id and enables or disables
 * the code button by result code. The SMS reply stores a ticket that the bind request sends back,
 * so the code reply must arrive before binding for that ticket to be set. A successful bind opens
 * BaseSuccessActivity and closes this screen.
 */
package com.jalrera.p2b.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.VerifyCodeTimer;
import com.jalrera.p2b.user.BaseSuccessActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindBankCardActivity extends IActivity implements View.OnClickListener,
		OnHttpClientListener {
	private AQuery androidQuery;
	private Handler mHandler;
	private HttpManager mClient;
	/**
	 * Request code matched in onActivityResult to read the bank chosen on another screen.
	 */
	private static final int REQUEST_SELECT_BANK = 1;
	private ClearEditText bank_card_number;
	private ClearEditText default_bank_phone;
	private Button mVerificationCodeButton;
	private ClearEditText add_message_code;
	private Button mAddButton;
	private String strBefore = "";
	private String strChanging = "";
	private ConfirmDialog mDialog;
	private VerifyCodeTimer mVCTools;
	/**
	 * Last result code parsed from a tag-1 reply; it stays at its previous value when parsing
	 * throws.
	 */
	private int mCheckResult;
	/**
	 * Filled by loadProvinces with the full "state" strings, while that method's return value
	 * holds the same strings minus their first three characters.
	 */
	private List<String> mProvList;
	/**
	 * Filled by loadProvinceCities, keyed by the full "state" string with unshortened city names.
	 */
	private Map<String, List<String>> mProvCityMap;

	/**
	 * Sent as bankId in the bind request; set either from a tag-1 reply or from the selection
	 * result, and 0 until one of them arrives.
	 */
	private int mBankId;
	/**
	 * Taken from the SMS-code reply and sent with the bind; stays null until that reply passes
	 * handleApiResponse.
	 */
	private String ticket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int setContentViewId() {
		return R.layout.activity_bind_bank_card;
	}

	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "绑定银行卡");
		mHandler = new Handler();
		this.androidQuery = new AQuery(this);
		mClient = new HttpManager(this);
		// Registering this activity as listener is what routes every reply into
		// onHttpClientSuccess below.
		mClient.setListener(this);

		mProvList = new ArrayList<String>();
		mProvCityMap = new HashMap<String, List<String>>();
	}

	@Override
	public void findViewsById() {
		bank_card_number = (ClearEditText) findViewById(R.id.bank_card_number);
		default_bank_phone = (ClearEditText) findViewById(R.id.default_bank_phone);
		mVerificationCodeButton = (Button) findViewById(R.id.send_verifycode);
		add_message_code = (ClearEditText) findViewById(R.id.add_message_code);
		mAddButton = (Button) findViewById(R.id.add_button);
	}

	@Override
	public void setViewsValue() {
		// 银行卡号
		bank_card_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Both watchers run the same test, so the code button is enabled only while both
				// fields are non-empty, whichever field changed. Whitespace-only text passes here,
				// but onClick trims and rejects it.
				String cardNumber = bank_card_number.getText().toString();
				String bankPhone = default_bank_phone.getText().toString();
				if (!TextUtils.isEmpty(cardNumber)
						&& !TextUtils.isEmpty(bankPhone)) {
					mVerificationCodeButton.setEnabled(true);

				} else {
					mVerificationCodeButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 预留手机号
		default_bank_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String cardNumber = bank_card_number.getText().toString();
				String bankPhone = default_bank_phone.getText().toString();
				if (!TextUtils.isEmpty(cardNumber)
						&& !TextUtils.isEmpty(bankPhone)) {
					mVerificationCodeButton.setEnabled(true);

				} else {
					mVerificationCodeButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 获取验证码
		this.androidQuery.id(R.id.send_verifycode)
				.clicked(this);
		// 绑定银行卡
		this.androidQuery.id(R.id.add_button)
				.clicked(this);
	}

	@Override
	public void setViewsOnListener() {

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
	public void onHttpClientSuccess(String url, Object tag, String result) {
		// The tag is unboxed as Integer, matching the boxed ints passed to setTag in onClick.
		if ((Integer) tag == 1) {// 选择银行，
			int code = 0;
			try {
				// If parsing throws, code stays 0 and the reply falls through to the toast branch,
				// which disables the code button.
				code = this.mCheckResult = AppUtils.parseCode(result);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (code == 1) {// 选择的银行可以绑定
				try {
					JSONObject data = AppUtils.parseDataObject(result);
					this.mBankId = data.optInt("id");
					String name = data.optString("name");
					mVerificationCodeButton.setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 银行账号无法绑定，直接提示错误信息
				// Result code 4 shows the server message in a confirm dialog instead of a toast.
				if (code == 4) {
					try {
						gotoSelectBank(AppUtils.parseMessage(result));
						mVerificationCodeButton.setEnabled(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						ToastUtil.showShortToast(this,
								AppUtils.parseMessage(result));
					} catch (Exception e) {
						e.printStackTrace();
					}
					mVerificationCodeButton.setEnabled(false);
				}
			}
		} else if ((Integer) tag == 2) {// 获取短信验证码
			try {
				// Any result code other than 1 resets the countdown so the user can ask again at
				// once; if parsing throws, the countdown keeps running.
				if (AppUtils.parseCode(result) != 1) {
					mVCTools.reset();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// The ticket is read only when handleApiResponse accepts the reply.
			if (AppUtils.handleApiResponse(this, result)) {
				try {
					JSONObject data = AppUtils.parseDataObject(result);
					this.ticket = data.optString("ticket");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ((Integer) tag == 3) {// 绑定银行卡
			if (AppUtils.handleApiResponse(this, result)) {
				ToastUtil.showShortToast(this, "绑定成功");
				try {
					JSONObject data = AppUtils.parseDataObject(result);
					Intent intent = new Intent();
					intent.setClass(this, BaseSuccessActivity.class);
					intent.putExtra(AppConstants.TYPE_KEY, 1);
					// The server's successTips text becomes the success screen's title.
					intent.putExtra("TITLE", data.optString("successTips"));
					startActivity(intent);

					// Finishing here means Back from the success screen does not return to the
					// filled form.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_BANK) {
			if (resultCode == RESULT_OK) {
				// Falls back to bank id 0 when the result carries no bank_id extra.
				mBankId = data.getIntExtra("bank_id", 0);
				String bankName = data.getStringExtra("bank_name");
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.send_verifycode) {
			// Spaces are stripped before the length test, so a number typed with group spaces is
			// still judged by its content.
			if (bank_card_number.getText().toString().trim().replace(" ", "")
					.length() <= 0) {
				ToastUtil.showShortToast(this, "请输入银行卡号");
				return;
			}
			String phone = default_bank_phone.getText().toString().trim()
					.replace(" ", "");
			if (phone.length() <= 0) {
				ToastUtil.showShortToast(this, "请输入银行预留手机号");
				return;
			}
			// One timer is created lazily, bound to the code button, and reused on later clicks.
			if (mVCTools == null) {
				mVCTools = new VerifyCodeTimer(mVerificationCodeButton);
			}
			// The countdown starts before the request is sent; a failing result code resets it in
			// onHttpClientSuccess.
			mVCTools.start("获取");
			String cardNumber = bank_card_number.getText().toString().trim()
					.replace(" ", "");
			mClient.setTargetView(mAddButton);
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl("https://app.lending.example/account/bindCard/message");
			mClient.createParams();
			// Tag 2 sends the reply to the SMS-code branch, which stores the ticket.
			mClient.setTag((Integer) 2);
			mClient.addParam("cardnumber", cardNumber);
			mClient.addParam("phoneNo", phone);
			mClient.addParam("token", UserSession.token);
			mClient.addParam("type", "1");
			mClient.addParam("appVersion", AppUtils.appVersion);
			mClient.doPost();
		} else if (v.getId() == R.id.add_button) {
			String cardNumber = bank_card_number.getText().toString().trim()
					.replace(" ", "");
			String verifyCode = add_message_code.getText().toString().trim()
					.replace(" ", "");
			if (cardNumber.length() <= 0) {
				ToastUtil.showShortToast(this, "请输入银行卡号");
				return;
			}
			String phone = default_bank_phone.getText().toString().trim()
					.replace(" ", "");
			if (phone.length() <= 0) {
				ToastUtil.showShortToast(this, "请输入银行预留手机号");
				return;
			}
			if (verifyCode.length() <= 0) {
				ToastUtil.showShortToast(this, "请输入验证码");
				return;
			}
			mClient.setTargetView(mAddButton);
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl("https://app.lending.example/account/bindCard");
			mClient.createParams();
			// Tag 3 sends the reply to the bind branch, which opens the success screen.
			mClient.setTag((Integer) 3);
			mClient.addParam("cardnumber", cardNumber);
			mClient.addParam("phoneNo", phone);
			mClient.addParam("verifycode", verifyCode);
			mClient.addParam("bankId", mBankId + "");
			mClient.addParam("token", UserSession.token);
			// ticket is whatever the last accepted SMS-code reply gave, or null if none did.
			mClient.addParam("ticket", ticket);
			mClient.addParam("type", "1");
			mClient.addParam("appVersion", AppUtils.appVersion);
			mClient.doPost();
		}
	}

	/**
	 * 银行卡格式：每四位数字之间加一个空格
	 */
	private String formatCardNumber(String cardNumber) {
		// Example: 16 digits give parts 4, cut to 3 since the length divides by 4, so three groups
		// take trailing spaces and the last four digits are appended plainly, e.g. "1234 5678 9012
		// 3456"; 17 digits keep parts 4 and end with a one-digit group.
		StringBuilder sb = new StringBuilder();
		int parts = cardNumber.length() / 4;
		if (cardNumber.length() % 4 == 0) {
			parts--;
		}
		for (int i = 0; i < parts; i++) {
			sb.append(cardNumber.substring(i * 4, (i + 1) * 4));
			sb.append(" ");
		}
		sb.append(cardNumber.substring(parts * 4));
		return sb.toString();
	}

	/**
	 * 弹出对话框显示提示信息，确定后关闭
	 */
	public void gotoSelectBank(String message) {
		// The dialog is built once and reused; each call replaces its message and confirm
		// listener.
		if (mDialog == null) {
			mDialog = ConfirmDialog.create(this);
		}
		mDialog.setMessage(message);
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("确定");
		mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				// Confirming only dismisses the dialog; nothing else is triggered.
				mDialog.dismiss();
			}
		});
		mDialog.show();
		return;
	}

	private List<String> loadProvinces() {
		List<String> result = new ArrayList<String>();
		try {
			InputStream is = getAssets().open("prov_city.json",
					Context.MODE_PRIVATE);
			// The asset is read in one call into a buffer sized by available(), then decoded as
			// UTF-8.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String json = new String(buffer, "UTF-8");

			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.optJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				// The returned list gets each state with its first three characters removed, while
				// mProvList keeps the full string.
				result.add(jsonObject.optString("state").substring(3));
				mProvList.add(jsonObject.optString("state"));
			}
		} catch (Exception e) {
			// Any exception, such as a missing asset or bad JSON, ends the loop and returns
			// whatever was added so far.
			e.printStackTrace();
		}
		return result;
	}

	private HashMap<String, List<String>> loadProvinceCities() {
		HashMap<String, List<String>> result = new HashMap<String, List<String>>();
		try {
			InputStream is = getAssets().open("prov_city.json",
					Context.MODE_PRIVATE);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String json = new String(buffer, "UTF-8");

			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.optJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				List<String> cities = new ArrayList<String>();
				List<String> cities1 = new ArrayList<String>();
				JSONArray array1 = jsonObject.optJSONArray("cities");
				// Each city goes into two lists: shortened for the returned map and full for
				// mProvCityMap.
				for (int j = 0; j < array1.length(); j++) {
					cities.add(array1.optString(j).substring(3));
					cities1.add(array1.optString(j));
				}
				// The returned map is keyed by the shortened state name, mProvCityMap by the full
				// one.
				result.put(jsonObject.optString("state").substring(3), cities);
				mProvCityMap.put(jsonObject.optString("state"), cities1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
