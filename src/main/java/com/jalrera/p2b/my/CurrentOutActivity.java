/*
 * Lets the user move money out of a current balance, with the balance, today's remaining
 * redeemable limit and an annual rate taken from the starting intent extras. As an amount is
 * typed, RedeemInterestWatcher keeps mMoney and a 30-day interest figure up to date. The transfer
 * button posts mMoney with the session token. One HttpManager serves both the prompt-list GET sent
 * on start and the redeem POST, and onHttpClientSuccess tells them apart by the integer tag, 2 and
 * 1. A successful redeem broadcasts a close action, hides the keyboard and finishes.
 */
package com.jalrera.p2b.my;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.EditTextWatcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentOutActivity extends IActivity implements
		TextWatcher, OnClickListener, OnHttpClientListener {

	private ClearEditText mRedeemEdit;
	/**
	 * Annual rate from the "rate" extra; a missing extra gives 0, so the interest shown stays 0.
	 */
	private double mRate;
	private Button mBtnTransfer;
	/**
	 * Amount last parsed from the edit box by RedeemInterestWatcher, 0 while the box is empty; it
	 * is what the transfer POST sends.
	 */
	private double mMoney;
	private LinearLayout mHintLayout;
	private HttpManager mClient;
	private AQuery aQuery;
	private double huoInvestmentAmount;
	private double redeemAmount;

	@Override
	public int setContentViewId() {
		return R.layout.current_out_layout;
	}

	@Override
	public void initialise() {
		mClient = new HttpManager(this);
		mClient.setListener(this);
		aQuery = new AQuery(this);
		huoInvestmentAmount = getIntent().getDoubleExtra("huoInvestmentAmount", 0.0);
		redeemAmount = getIntent().getDoubleExtra("redeemAmount", 0.0);
		mRate = getIntent().getDoubleExtra("rate", 0.0);
	}

	@Override
	public void findViewsById() {
		mRedeemEdit = (ClearEditText) findViewById(R.id.edit_redeem);
		mHintLayout = (LinearLayout) findViewById(R.id.transfer_hint_layout);
		mBtnTransfer = (Button) findViewById(R.id.btn_transfer);
	}

	@Override
	public void setViewsValue() {
		// A zero or negative remaining limit, including a missing extra that defaults to 0.0, gets
		// the used-up hint instead of the maximum amount.
		if(redeemAmount <= 0){
			mRedeemEdit.setHint("今日转出额度已用完");
		}else{
			mRedeemEdit.setHint("今日最多可转出"+redeemAmount+"元");
		}
		aQuery.id(R.id.tv_current).text(huoInvestmentAmount+"元");
		
	}

	@Override
	public void setViewsOnListener() {
		mRedeemEdit.addTextChangedListener(new RedeemInterestWatcher(mRedeemEdit));
		mBtnTransfer.setOnClickListener(this);
		aQuery.id(R.id.iv_back).clicked(this);
	}

	@Override
	public void onStartActivity() {
		// Tag 2 marks this response as the prompt list in onHttpClientSuccess.
		mClient.doGet(ApiUrls.promptListUrl, 2);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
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
		// Both requests this client sends carry an Integer tag, so the cast holds for either.
		int type = (Integer) tag;
		try {
			if(type == 1){
				if(AppUtils.handleApiResponse(this, response)){
					ToastUtil.showShortToast(this, "转出成功");
					// Other receivers of ACTION_CLICK_CLOSE are told the transfer went through
					// before this screen closes.
					sendBroadcast(new Intent(AppConstants.ACTION_CLICK_CLOSE));
					// The keyboard is hidden before finish, while this window still exists.
					hideKeyboard();
					finish();
				}
			}else if(type == 2){
				if(AppUtils.handleApiResponse(this, response)){
					JSONObject jo = AppUtils.parseDataObject(response);
					JSONArray array = jo.optJSONArray("list");
					// A missing or empty list leaves the hint layout as it was inflated.
					if(array != null && array.length() > 0){
						String[] sub = new String[array.length()];
						for(int i=0;i<array.length();i++){
							sub[i] = array.optString(i);
						}
						showHint(this, mHintLayout, sub);
					}
				}
			}
		} catch (Exception e) {
			// A parse failure only prints the stack trace; no toast or retry follows.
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
		if (v.getId() == R.id.btn_transfer) {
			// The client is reconfigured on every tap because the same instance also made the GET
			// on start; createParams comes before the addParam calls.
			mClient.setTargetView(mBtnTransfer);
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl("https://app.lending.example/assets/redeem");
			mClient.createParams();
			mClient.addParam("token", UserSession.token);
			mClient.addParam("appVersion", AppUtils.appVersion);
			// The amount is sent as Java prints the double, so 1000 goes out as "1000.0".
			mClient.addParam("amount", mMoney+"");
			mClient.addParam("source", "1");
			mClient.setTag(1);
			mClient.doPost();
		}else if(v.getId() == R.id.iv_back){
			finish();
		}
	}
	
	/**
	 * 显示提示信息列表
	 */
	public void showHint(Context context,LinearLayout container,String[] hint){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Clearing first makes a repeated call replace the rows rather than append to them.
		container.removeAllViews();
		for (int i=0;i<hint.length;i++) {
			View convertView = inflater.inflate(R.layout.view_sign_hint, null);
			TextView content = (TextView) convertView.findViewById(R.id.hint);
			content.setText(hint[i]);
			container.addView(convertView);
		}
	}
	
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		View focus = getCurrentFocus();
		// With nothing focused, the decor view's window token is used so the hide call still has a
		// window.
		if(focus == null){
			focus = getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(focus
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	class RedeemInterestWatcher extends EditTextWatcher{
		
		public RedeemInterestWatcher(EditText edt) {
			super(edt);
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			super.onTextChanged(s, start, before, count);
			String moneyStr = s.toString();
			// Empty text and a lone decimal point are normal while typing, and both count as 0 so
			// parseDouble gets a number.
			if(moneyStr.equals("") || moneyStr.equals(".")){
				moneyStr = "0";
			}
			mMoney = Double.parseDouble(moneyStr);
			// Daily rate times 30 days: 1000 at rate 0.0365 gives 1000 × 0.0365 / 365 × 30 = 3.0.
			double interest = mMoney * mRate / 365 * 30;
			aQuery.id(R.id.tv_make).text(AppUtils.formatGroupedMoney(interest)+"");
		}
	}
	
}
