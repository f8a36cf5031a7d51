/*
 * Shows the details of one account transaction, which the caller passes in the intent as a
 * Business under "BEAN". initialise reads the bean, chooses the title and amount label from its
 * type, and creates the HttpManager with this activity as its listener. setViewsValue fills the
 * type, time and signed amount, and shows the withdrawal rows only for type 2. onStartActivity
 * then labels the pay row and requests the trade detail for the bean's id. onHttpClientSuccess
 * fills the pay row, the withdrawal rows and the state. The bean, the helper and the view fields
 * must all be set before setViewsValue and onStartActivity run.
 */
package com.jalrera.p2b.my;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.tools.activity.IActivity;
import com.synero.tools.bean.Business;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;

import org.json.JSONObject;

public class MyBusinessInfoActivity extends IActivity implements OnHttpClientListener {

	private User mUser;
	private Business bean;
	private HttpManager helper;
	private TextView mTypeTextView;
	private TextView mTimeTextView;
	private TextView mPayTextVeiw;
	private TextView mMoneyTextView;
	private TextView mStateTextView;
	private RelativeLayout mPayLayout;
	private TextView mPayTxt;
	private RelativeLayout rlWithdrawType;
	private RelativeLayout rlUseCoupon;
	private RelativeLayout rlWithdrawTax;
	private TextView tvWithdrawType;
	private TextView tvUseCoupon;
	private TextView tvTax;

	@Override
	public int setContentViewId() {
		return R.layout.activity_business_info;
	}

	@Override
	public void initialise() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);

		// The caller must supply a Business extra; without one, bean is null and the switch below
		// throws.
		bean = (Business) getIntent().getSerializableExtra("BEAN");
		mUser = UserPreferences.getInstance(getApplicationContext()).getLoginUser();

		// Types 4 and 15 share a branch, and 0, 6 and 10 get identical text. Any type not listed
		// creates no title bar and leaves the label at its layout default.
		switch (bean.getType()) {
			case 0:
				TitleBarFactory.createBlueTitleBar(this, "投资详情");
				tv_title.setText("投资金额(元)");
				break;
			case 6:
				TitleBarFactory.createBlueTitleBar(this, "投资详情");
				tv_title.setText("投资金额(元)");
				break;
			case 10:
				TitleBarFactory.createBlueTitleBar(this, "投资详情");
				tv_title.setText("投资金额(元)");
				break;
			case 1:
				TitleBarFactory.createBlueTitleBar(this, "充值详情");
				tv_title.setText("充值金额(元)");
				break;
			case 2:
				TitleBarFactory.createBlueTitleBar(this, "提现详情");
				tv_title.setText("提现金额(元)");
				break;
			case 3:
				TitleBarFactory.createBlueTitleBar(this, "收益详情");
				tv_title.setText("收益金额(元)");
				break;
			case 15:
			case 4:
				TitleBarFactory.createBlueTitleBar(this, "回款详情");
				tv_title.setText("回款金额(元)");
				break;
			case 5:
				TitleBarFactory.createBlueTitleBar(this, "回款详情");
				tv_title.setText("回款金额(元)");
				break;
			case 7:
				TitleBarFactory.createBlueTitleBar(this, "赎回详情");
				tv_title.setText("赎回金额(元)");
				break;
		}
		// The listener is registered here so that replies to the requests made in onStartActivity
		// reach onHttpClientSuccess.
		helper = new HttpManager(this);
		helper.setListener(this);
	}

	@Override
	public void findViewsById() {
		mTypeTextView = (TextView) findViewById(R.id.business_type);
		mTimeTextView = (TextView) findViewById(R.id.business_time);
		mPayTextVeiw = (TextView) findViewById(R.id.business_pay);
		mMoneyTextView = (TextView) findViewById(R.id.business_money);
		mStateTextView = (TextView) findViewById(R.id.business_state);
		mPayLayout = (RelativeLayout) findViewById(R.id.business_pay_layout);
		mPayTxt = (TextView) findViewById(R.id.business_pay_txt);

		rlWithdrawType = (RelativeLayout) findViewById(R.id.rl_withdraw_type);
		rlUseCoupon = (RelativeLayout) findViewById(R.id.rl_use_coupon);
		rlWithdrawTax = (RelativeLayout) findViewById(R.id.rl_withdraw_tax);
		tvWithdrawType = (TextView) findViewById(R.id.business_withdraw_type);
		tvUseCoupon = (TextView) findViewById(R.id.business_use_coupon);
		tvTax = (TextView) findViewById(R.id.business_withdraw_tax);

	}

	@Override
	public void setViewsValue() {
		// getTypeName has no entry for 15 or for other unlisted types, so for those the type row
		// is blank.
		mTypeTextView.setText(getTypeName(bean.getType()));
		mTimeTextView.setText(bean.getTimeFormat());

		// these types are shown as "+" in green, all others as "-" in red
		if (bean.getType() == 1 || bean.getType() == 7 || bean.getType() == 3 || bean.getType() == 4 || bean.getType() == 5 || bean.getType() == 15) {
			// The sign is prepended to whatever getAmount returns, so an amount of 50 on type 1
			// displays as "+50" in green. Types 0, 2, 6 and 10 take the red branch.
			mMoneyTextView.setText("+" + bean.getAmount());
			mMoneyTextView.setTextColor(getResources().getColor(R.color.default_green));
		} else {
			mMoneyTextView.setText("-" + bean.getAmount());
			mMoneyTextView.setTextColor(getResources().getColor(R.color.default_red2));
		}

		// The pay and state rows start empty and stay empty unless a detail response succeeds, or
		// type 7 sets the state in onStartActivity.
		mPayTextVeiw.setText("");
		mStateTextView.setText("");

		// These three rows are filled only by onHttpClientSuccess when the response's own type is
		// 2.
		if (bean.getType() == 2) {
			rlWithdrawType.setVisibility(View.VISIBLE);
			rlUseCoupon.setVisibility(View.VISIBLE);
			rlWithdrawTax.setVisibility(View.VISIBLE);
		} else {
			rlWithdrawType.setVisibility(View.GONE);
			rlUseCoupon.setVisibility(View.GONE);
			rlWithdrawTax.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a transaction type to its display name and returns an empty string for any type without
	 * a case.
	 */
	private String getTypeName(int type) {
		String typeName = "";
		switch (type) {
			case 0:
				typeName = "投资";
				break;
			case 6:
				typeName = "投资";
				break;
			case 10:
				typeName = "投资";
				break;
			case 1:
				typeName = "充值";
				break;
			case 2:
				typeName = "提现";
				break;
			case 3:
				typeName = "收益";
				break;
			case 4:
				typeName = "回收本金";
				break;
			case 5:
				typeName = "回收本金";
				break;
			case 7:
				typeName = "赎回";
				break;
		}
		return typeName;
	}

	@Override
	public void setViewsOnListener() {

	}

	@Override
	public void onStartActivity() {
		// Each listed type except 7 sets the pay-row label and requests the same detail URL. Type
		// 7 makes no request; it hides the pay row and marks the state directly. Type 15 and other
		// unlisted types do neither, so the pay and state rows keep their cleared values.
		switch (bean.getType()) {
			case 0:
				mPayTxt.setText("项目名称");
				helper.doGet(ApiUrls.tradeDetailUrl(bean.getId()), null);
				break;
			case 6:
				mPayTxt.setText("项目名称");
				helper.doGet(ApiUrls.tradeDetailUrl(bean.getId()), null);
				break;
			case 1:
				mPayTxt.setText("交易银行");
				helper.doGet(ApiUrls.tradeDetailUrl(bean.getId()), null);
				break;
			case 2:
				mPayTxt.setText("交易银行");
				helper.doGet(ApiUrls.tradeDetailUrl(bean.getId()), null);
				break;
			case 3:
				mPayTxt.setText("项目名称");
				helper.doGet(ApiUrls.tradeDetailUrl(bean.getId()), null);
				break;
			case 4:
				mPayTxt.setText("项目名称");
				helper.doGet(ApiUrls.tradeDetailUrl(bean.getId()), null);
				break;
			case 5:
				mPayTxt.setText("项目名称");
				helper.doGet(ApiUrls.tradeDetailUrl(bean.getId()), null);
				break;
			case 10:
				mPayTxt.setText("项目名称");
				helper.doGet(ApiUrls.tradeDetailUrl(bean.getId()), null);
				break;
			case 7:
				mPayLayout.setVisibility(View.GONE);
				mStateTextView.setText("成功");
				break;

		}
	}

	@Override
	public void onHttpClientStart(String url, Object tag) {

	}

	/**
	 * Timeouts, 404s, exceptions, no-network and error callbacks do nothing, so the pay and state
	 * rows stay blank after a failed request.
	 */
	@Override
	public void onHttpClientTimeOut(String url, Object tag) {

	}

	@Override
	public void onHttpClient404(String url, Object tag) {

	}

	@Override
	public void onHttpClientSuccess(String url, Object tag, String response) {
		// Any exception is printed and swallowed, including a missing data object. The views keep
		// whatever they showed before.
		try {
			if (AppUtils.handleApiResponse(this, response)) {
				JSONObject json = AppUtils.parseDataObject(response);
				// The response's type, not the bean's, picks bank or project text. optInt returns
				// 0 when the key is absent, which selects the project-name branch.
				int type = json.optInt("type");
				String payStr = "";
				if (type == 1 || type == 2) {
					String bankName = json.optString("bankName");
					String code = json.optString("tailNum");
					// For example, a bank name B with tailNum "1234" becomes "B(1234)". An empty
					// tail number, or the literal text "null", replaces the whole name with the
					// unknown-card label.
					if (!TextUtils.isEmpty(code) && !"null".equals(code) && null != code) {
						bankName += "(" + code + ")";
					} else {
						bankName = "未知银行卡";
					}
					if (type == 2) {
						tvWithdrawType.setText(json.optString("withdrawType"));
						tvUseCoupon.setText(json.optString("haveWithdrawCoupon"));
						// The commission is formatted by ResponseUtils.formatMoney and
						// concatenated with "" to produce a String for the row.
						tvTax.setText("" + ResponseUtils.formatMoney(Double.valueOf(json.optDouble("commission"))));
					}
					payStr = bankName;
				} else {
					payStr = json.optString("projectName");
				}

				// The text is parsed as HTML, so markup inside a bank or project name is rendered
				// rather than shown as written.
				mPayTextVeiw.setText(Html.fromHtml(AppUtils.identity(payStr)));
				// The state is set to success only when handleApiResponse accepts the response.
				mStateTextView.setText("成功");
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

}
