/*
 * Lets a logged-in user buy into a transferable creditor project received as the Bond extra BEAN.
 * The detail GET (tag 1) fills the page and the ProjectInfo bean. The user GET (tag 2) on every
 * resume refreshes the stored login user. The purchase POST (tag 3) is sent from a lazily built
 * payment popup. Amounts move in steps of 100 and are rounded down to whole hundreds before they
 * are shown on the pay button or sent, while InputWatcher caps the input at the project total and
 * shows the estimated income. After a purchase reply the popup closes and the detail reloads, and
 * onResult or onNoNetwork restore the pay button.
 */
package com.jalrera.p2b.my.bond;

import android.content.Intent;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.Bond;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.bean.ProjectInfo;
import com.jalrera.p2b.my.BindBankCardActivity;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.my.VerifyIdCardActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.EditTextWatcher;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.view.MBrowserview;

import org.json.JSONArray;
import org.json.JSONObject;

public class BondTransferActivity extends IActivity implements View.OnClickListener,OnHttpClientListener{
	
	private AQuery mQuery;
	private ClearEditText mInputEdit;
	private ProgressBar myProgress;
	private Bond bond ;
	private ProjectInfo bean;
	/**
	 * The popup and its child views (mText1, mText2, mButton, mProgress, mCloseImage, mPay1,
	 * mPay2, layout_pay1, layout_pay2) are assigned only inside getPop, so they stay null until
	 * the buy button first opens it.
	 */
	private PopupWindow pop;
	private HttpManager mClient;
	/**
	 * Created on the first buy attempt in onClick; gotoPayMoney and gotoAddBankCard both reuse it.
	 */
	private ConfirmDialog mDialog;
	private TextView mText1;
	private TextView mText2;
	private Button mButton;
	private ProgressBar mProgress;
	private ImageView mCloseImage;
	/**
	 * Amount from the last purchase POST, kept so the pay button label can be restored after the
	 * reply.
	 */
	private int mMoney;
	private ImageView mPay1,mPay2;
	private LinearLayout layout_pay1,layout_pay2;
	@Override
	public int setContentViewId() {
		return R.layout.activity_bondtransfer;
	}

	@Override
	public void initialise() {
		mQuery = new AQuery(this);
		// onStartActivity needs this bond's id for the detail request.
		bond = (Bond) getIntent().getSerializableExtra("BEAN");
		mClient = new HttpManager(this);
		mClient.setListener(this);
	}

	@Override
	public void findViewsById() {
		myProgress = (ProgressBar)findViewById(R.id.my_progress);
		mInputEdit = (ClearEditText) findViewById(R.id.input);
	}

	@Override
	public void setViewsValue() {
		
	}

	@Override
	public void setViewsOnListener() {
		((AQuery)mQuery.id(R.id.top_menu)).clicked(this);
		mInputEdit.addTextChangedListener(new InputWatcher(mInputEdit));
		((AQuery)mQuery.id(R.id.bond_jia)).clicked(this);
		((AQuery)mQuery.id(R.id.bond_jian)).clicked(this);
		((AQuery)mQuery.id(R.id.button)).clicked(this);
		((AQuery)mQuery.id(R.id.view_bz)).clicked(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so the bank card count and balances read in onClick are
		// current after returning from other screens.
		mClient.doGet(ApiUrls.userDetailUrl(), 2);
	}
	
	@Override
	public void onStartActivity() {
		mClient.doGet(ApiUrls.creditorDetailUrl(bond.getId()), 1);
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
	public void onHttpClientSuccess(String url, Object tag, String json) {
		// Every request here carries an Integer tag of 1, 2 or 3, so the cast selects the branch.
		int requet = (Integer) tag;
		try {
			if(requet == 1){
				if(ResponseUtils.isSuccess(this,json)){
					JSONObject pkg = ResponseUtils.getData(json);
					// The first two hint entries become the income and safety texts.
					JSONArray hint = pkg.optJSONArray("hint");
					((AQuery) mQuery.id(R.id.income_ex)).text(hint.opt(0).toString());
					((AQuery) mQuery.id(R.id.safe_ex)).text(hint.opt(1).toString());
					
					bean = ProjectInfo.fromJson(pkg);
					// A canBuy of zero or less hides the amount row and disables the buy button; a
					// missing value counts as zero because optInt defaults to 0. Otherwise both
					// are shown and enabled.
					if(pkg.optInt("canBuy") <= 0){
						((AQuery)mQuery.id(R.id.rl_money)).visibility(View.GONE);
						((AQuery)mQuery.id(R.id.surplus)).visibility(View.GONE);
						((AQuery)mQuery.id(R.id.button)).text("转让成功");
						((AQuery)mQuery.id(R.id.button)).enabled(false);
					}else{
						((AQuery)mQuery.id(R.id.rl_money)).visibility(View.VISIBLE);
						((AQuery)mQuery.id(R.id.surplus)).visibility(View.VISIBLE);
						((AQuery)mQuery.id(R.id.button)).text("立即认购");
						((AQuery)mQuery.id(R.id.button)).enabled(true);
					}
					
					((AQuery)mQuery.id(R.id.title)).text(bean.getTitle());
					((AQuery)mQuery.id(R.id.ret)).text(bean.getAnnualized()+"");
					// The remaining hours are read as an int and shown as a whole number.
					double hour = pkg.optInt("remainingHours");
					((AQuery)mQuery.id(R.id.time)).text("剩余"+(int)hour+"小时");
					((AQuery)mQuery.id(R.id.day)).text(bean.getDayDiff()+"天");
					((AQuery)mQuery.id(R.id.money1)).text(ResponseUtils.formatMoney(bean.getTotalAmount()));
					// The progress bar takes the advance percentage truncated to int. The shown
					// income starts at 0 until the user types, and the remaining amount is total
					// minus amount, cast to int.
					myProgress.setProgress((int) bean.getAdvance());
					((AQuery)mQuery.id(R.id.bond_progress_text)).text(bean.getAdvance()+"%");
					((AQuery)mQuery.id(R.id.surplus)).text(Html.fromHtml("预估收益 <font color='#FF383F'>0"+"元</font>，"+"剩余可投金额 <font color='#FF383F'>"+ResponseUtils.formatMoney(   (int) (bean.getTotalAmount() - bean.getAmount()) ) +"元</font>"));
				}
			}else if(requet ==2){
				// Only code 1 saves the returned user JSON as the logged-in user.
				int which = ResponseUtils.getCode(json);
				if(which == 1){
					JSONObject hobj = ResponseUtils.getData(json);
					UserPreferences.getInstance(this).setLoginUser(hobj.toString());
				}
			}else if(requet ==3){
				// Code 5 with balance payment (payId 0) opens the recharge dialog instead of a
				// toast, code 1 clears the input, and any other code is only toasted. Either way
				// the popup is dismissed and the detail reloaded so progress and remaining amount
				// refresh.
				String msg = ResponseUtils.getMessage(json);
				int which = ResponseUtils.getCode(json);
				if(which != 5){
					ToastUtil.showShortToast(this, msg);
				}
				if(which == 1){
					mInputEdit.getEditableText().clear();
				}else if(payId == 0 && which == 5){
					gotoPayMoney();
				}
				// pop is set by now, because tag 3 is sent only from the popup's pay button.
				if(pop.isShowing()){
					pop.dismiss();
				}
				mClient.doGet(ApiUrls.creditorDetailUrl(bond.getId()), 1);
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
		// When a purchase cannot be sent, the pay label comes back with the stored amount rounded
		// down to hundreds (1250 shows 1200) and the spinner is hidden.
		int requet = (Integer) tag;
		if(requet==3){
			mButton.setText("确认支付￥"+mMoney/100*100);
			mProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(String url, Object tag) {
		
	}

	@Override
	public void onResult(String url, Object tag) {
		// Same restore as onNoNetwork, done once a purchase request finishes.
		int requet = (Integer) tag;
		if(requet==3){
			mButton.setText("确认支付￥"+mMoney/100*100);
			mProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click re-reads the input; empty text or text that is not a whole number counts as
		// 0.
		String str = mInputEdit.getText().toString();
		int money = 0;
		try {
			money = Integer.parseInt (str.equals("") ? "0" : str);
		} catch (NumberFormatException e) {}
		if(v.getId() == R.id.top_menu){
			finish();
		}else if(v.getId() == R.id.bond_jia){
			// Plus and minus step by 100, and minus clamps the result at 0.
			mInputEdit.setText((money+100)+"");
		}else if(v.getId() == R.id.bond_jian){
			money = money - 100;
			if(money < 0) money = 0;
			mInputEdit.setText(money+"");
		}else if(v.getId() == R.id.button){
			// Buying needs the detail loaded, a non-zero amount and a login. A user with no bank
			// card gets the bind dialog instead of the popup.
			if(bean == null) return;
			if( money == 0 ){
				ToastUtil.showShortToast(this, "您还没输入您想投资的金额");
			}else{
				if(ResponseUtils.checkLogin(this)){
					if(mDialog == null) mDialog = ConfirmDialog.create(this);
					User user = UserPreferences.getInstance(this).getLoginUser();
					if(user.getBankCardCount() <= 0){
						//启动添加绑定银行卡的页面
						gotoAddBankCard();
					}else{
						double balance = user.getAvailableAmount();
						double hbflag= user.getInvestAmount();
						//弹窗:等待用户做选择
						if(pop == null) pop = getPop();
						// The amount is rounded down to whole hundreds for both the pay label and
						// the input, so 350 becomes 300; writing the input also runs InputWatcher.
						// The popup then shows the available balance and the invest amount.
						mButton.setText("确认支付￥"+money/100*100);
						mInputEdit.setText(money/100*100+"");
						mText1.setText("￥"+ResponseUtils.formatDecimal(balance));
						mText2.setText("￥"+ResponseUtils.formatDecimal(hbflag));
						pop.showAtLocation(mInputEdit, Gravity.CENTER, 0, 0);
					}
				}
			}
		}else if(v.getId() == R.id.view_bz){
			if(bean == null) return;
			Intent intent = new Intent (this, MBrowserview.class);
			intent.putExtra("URL", bean.getSafeUrl());
			startActivity(intent);
		}else if(v.getId() == mButton.getId()){
			// Handles the popup's pay button. It posts the purchase with tag 3 after clearParams,
			// so no earlier parameters are carried over. The amount is re-read from the input and
			// rounded down to hundreds again.
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl(ApiUrls.buyCreditorPage);
			mClient.setTag(3);
			mClient.clearParams();
			mClient.addParam("type", "1");
			mClient.addParam("appVersion", ResponseUtils.appVersion);
			mClient.addParam("token", UserSession.token);
			mClient.addParam("amount", (money/100*100)+"");
			mMoney = money;
			mClient.addParam("projectId", bean.getProjectId()+"");
			// isCurrentToRegular carries the chosen funding source from payId.
			mClient.addParam("isCurrentToRegular", payId+"");
			mClient.doPost();

			// The label is emptied and the spinner shown until onResult or onNoNetwork restore
			// them.
			mButton.setText("");
			mProgress.setVisibility(View.VISIBLE);
		}else if(v.getId() == mCloseImage.getId()){
			if(pop.isShowing()){
				pop.dismiss();
			}
		}else if(v.getId() == layout_pay1.getId()){
			// Selecting a funding source sets payId and swaps the check icons, so only the chosen
			// row shows the checked icon.
			payId = 0;
			mPay1.setImageResource(R.drawable.icon_checked);
			mPay2.setImageResource(R.drawable.icon_circle_gray);
		}else if(v.getId() == layout_pay2.getId()){
			payId = 1;
			mPay2.setImageResource(R.drawable.icon_checked);
			mPay1.setImageResource(R.drawable.icon_circle_gray);
		}
	}
	
	/**
	 * Builds the popup once: it inflates the pay layout, routes its close button, pay button and
	 * source rows to this onClick, and sizes the popup to the full display. The popup is focusable
	 * with outside touches off, and dismissing it always hides the spinner.
	 */
	public PopupWindow getPop(){
		if(pop == null){
			pop = new PopupWindow ();
			View view = LayoutInflater.from(this).inflate(R.layout.activity_regular_pay, null);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.regular_layout);
			mCloseImage = (ImageView) view.findViewById(R.id.close);
			mText1 = (TextView) view.findViewById(R.id.text1);
			mText2 = (TextView) view.findViewById(R.id.text2);
			mButton = (Button) view.findViewById(R.id.paybutton);
			mProgress = (ProgressBar) view.findViewById(R.id.regular_progress_circle);
			mPay1 = (ImageView) view.findViewById(R.id.pay1);
			mPay2 = (ImageView) view.findViewById(R.id.pay2);
			layout_pay1 = (LinearLayout) view.findViewById(R.id.layout_pay1);
			layout_pay2 = (LinearLayout) view.findViewById(R.id.layout_pay2);
			layout_pay1.setOnClickListener(this);
			layout_pay2.setOnClickListener(this);
			mCloseImage.setOnClickListener(this);
			mButton.setOnClickListener(this);
			rl.setBackgroundResource(R.color.touming);
			
			Display display = getWindowManager().getDefaultDisplay();
			pop.setWidth(display.getWidth());
			pop.setHeight(display.getHeight());
			pop.setFocusable(true);
			pop.setOutsideTouchable(false);
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mProgress.setVisibility(View.GONE);
				}
			});
			pop.setContentView(view);
		}
		return pop;
	}
	
	/**
	 * Sent as isCurrentToRegular; a code-5 purchase reply opens the recharge dialog only when this
	 * is 0.
	 */
	private int payId = 0;//0余额支付  1活期转定期
	
	/**
	 * Recomputes the estimate on every edit and caps the amount at the project total by rewriting
	 * the text, which runs this watcher again with the capped value.
	 */
	class InputWatcher extends EditTextWatcher{

		public InputWatcher(EditText editor) {
			super(editor);
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			super.onTextChanged(s, start, before, count);
			// Empty text or a lone dot counts as 0, and text that fails to parse as an int, such
			// as a decimal, also leaves 0.
			String str = s.toString().equals("") || s.toString().equals(".") ? "0"
					: s.toString();
			int money = 0;
			try {
				money = Integer.parseInt(str);
			} catch (Exception e) {}
			if(bean != null && money > bean.getTotalAmount()){
				money = (int) bean.getTotalAmount();
				mInputEdit.setText(money+"");
			}
			// There is nothing to estimate before the detail arrives. Income is amount ×
			// annualized / 100 / 365 × days, so 10000 at 7.3 for 100 days gives 730 / 365 × 100 =
			// 200.
			if(bean == null){
				return;
			}
			((AQuery)mQuery.id(R.id.surplus)).text(Html.fromHtml("预估收益 <font color='#FF383F'>"+ResponseUtils.formatDecimal(   (  money*bean.getAnnualized()/100.0  ) / 365.0 * bean.getDayDiff()  )+"元</font>，"+"剩余可投金额 <font color='#FF383F'>"+ResponseUtils.formatMoney( (int) (bean.getTotalAmount() - bean.getAmount() ))+"元</font>"));
		}

	}
	/**
	 * 充值
	 */
	public void gotoPayMoney(){
		// Relies on mDialog, which onClick creates before any purchase can be posted. Confirming
		// opens the recharge screen and closes the dialog.
		mDialog.setMessage("您的余额不足,请去充值.");
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("充值");
		mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			
			@Override
			public void onConfirm() {
				startActivity(new Intent(BondTransferActivity.this, PayActivity.class));
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	/**
	 * 绑卡
	 */
	public void gotoAddBankCard(){
		mDialog.setMessage("您还未绑定银行卡,请去绑定.");
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("绑定");
		mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			
			@Override
			public void onConfirm() {
				// A missing true name (null, empty or the text null) sends the user to identity
				// verification; otherwise they go straight to card binding.
				User user = UserPreferences.getInstance(BondTransferActivity.this).getLoginUser();
				if(user.getTrueName() == null || "".equals(user.getTrueName()) || "null".equals(user.getTrueName())){
					startActivity(new Intent(BondTransferActivity.this, VerifyIdCardActivity.class));
				}else{
					startActivity(new Intent(BondTransferActivity.this, BindBankCardActivity.class));
				}
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
}
