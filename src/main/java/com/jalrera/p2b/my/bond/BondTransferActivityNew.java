/*
 * Shows a transferred bond's details and lets a logged-in user buy it through a popup. initialise
 * reads the Bond from the "BEAN" extra and registers this activity as the HTTP listener. Each
 * onResume requests the user detail with tag 2 and the bond detail with tag 1, and
 * onHttpClientSuccess routes each response by its tag. The tag-1 response builds bean, fills the
 * page and loads the product page into a WebView inflated on first use. The buy button validates
 * the amount and opens a full-screen popup whose pay button posts the order with tag 3; the result
 * then reloads the detail. The TBLayout pull callbacks decide page switches from the scroll state
 * of the top scroll view and from flags the web page sets through a JavaScript bridge.
 */
package com.jalrera.p2b.my.bond;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.synero.tools.view.TitleBar;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.Bond;
import com.jalrera.p2b.bean.ProjectInfo;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.my.TrueNameBindBankCardActivity;
import com.jalrera.p2b.project.InvestmentSuccess;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.EditTextWatcher;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.view.BezierView;
import com.jalrera.p2b.view.MBrowserview;
import com.jalrera.p2b.view.MyLayout;
import com.jalrera.p2b.view.TBLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class BondTransferActivityNew extends IActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,OnHttpClientListener, MyLayout.SizeChangeListener, TBLayout.OnContentChangeListener, TBLayout.OnPullListener {
	
	private TitleBar mTop;
	@Bind(R.id.input)
	ClearEditText mInputEdit;
	private AQuery aq;
	private HttpManager mClient;
	/**
	 * Read from the intent; onResume and the tag-3 result both use its id to request the bond
	 * detail.
	 */
	private Bond bond;
	private Handler mHandler;
	
	/**
	 * Created on the first valid buy click; gotoPayMoney and gotoAddBankCard both reuse it.
	 */
	private ConfirmDialog mDialog;

    private PopupWindow pop;
    /**
     * Payment option picked in the popup, 0 or 1, and sent as isCurrentToRegular. Only when it is
     * 0 does result code 5 open the recharge dialog.
     */
    private int payId = 0;
  
    /**
     * Popup views stay null until getPop inflates them, which is why onClick null-checks them
     * before comparing ids.
     */
    private ImageView mPay1, mPay2;
    private LinearLayout layout_pay1, layout_pay2;

    private ProgressBar mProgress;
    
    private ImageView mCloseImage;
    
    private TextView mText1;
    private TextView mText2;
    private Button mButton;
    private WebView mWebView;
    private int mMoney;
	/**
	 * Set by the page through WebScrollJsBridge. It starts true, so the pull back to the header
	 * works before the page reports anything.
	 */
	private boolean mWebviewScrollToHeand = true;
	private boolean mIsSecondPage = false;
	/**
	 * Stays null until the first tag-1 response. The text watcher and the buy branch check it,
	 * while the title bar back action and the pay post use it directly.
	 */
	private ProjectInfo bean;
	
	@Bind(R.id.root_layout)
	MyLayout mRootLayout;
	@Bind(R.id.tblayout)
	TBLayout mLayout;
	@Bind(R.id.footer)
	LinearLayout mFooter;
	
	@Bind(R.id.bezierView)
	BezierView bezierView;
	@Bind(R.id.tv_pull_tip)
	TextView mTvPullTip;
	
	/**
	 * Info page links copied from bean. Each click handler does nothing while its link is still
	 * null.
	 */
	private String mProuduceUrl;
	private String mRecordUrl;
	private String mSafeUrl;

	private String mProtocolUrl;
		
	@Bind(R.id.iv_up_down)
	ImageView ivUpDown;
	@Bind(R.id.iv_up_down2)
	ImageView ivUpDown2;
	
	@Bind(R.id.ll_up)
	LinearLayout mLinearLayoutUp;
	@Bind(R.id.ll_up2)
	LinearLayout mLinearLayoutUp2;
	
	@Bind(R.id.header)
	ScrollView mScrollLayout;
	@Bind(R.id.layout_out)
	LinearLayout mOutLayout;
	
	@Override
	public int setContentViewId() {
		return R.layout.activity_bondtransfer2;
	}

	@Override
	public void findViewsById() {
	}

	@Override
	public void initialise() {
		// Fills the annotated fields; the other setup methods dereference mLayout, mInputEdit,
		// bezierView and mRootLayout, so this must run before any of them.
		ButterKnife.bind(this);
		mTop = TitleBarFactory.createBlueTitleBar(this, "转让详情");		
		mHandler = new Handler();		
		
		aq = new AQuery(this);
		
		// onResume dereferences bond, so the activity has to be started with this extra.
		bond = (Bond) getIntent().getSerializableExtra("BEAN");
		
		mClient = new HttpManager(this);
		mClient.setListener(this);

	}
	
	/**
	 * Inflates the ViewStub only once; the null check lets later tag-1 responses reuse the
	 * existing view and settings.
	 */
	private void initWebView() {
		if (mWebView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.viewstub_webview);
			stub.inflate();
			mWebView = (WebView) findViewById(R.id.webview);
			WebSettings settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setAllowFileAccess(true);
			settings.setBuiltInZoomControls(true);
			settings.setDisplayZoomControls(false);
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
	        settings.setDomStorageEnabled(true);
	        
 			settings.setBlockNetworkImage(false);
			settings.setBlockNetworkLoads(false);
			// Loads every followed link inside this view and returns true, so navigation never
			// leaves the page.
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
				
			});
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
				
				// Replaces the title only when there is history to go back to, so the first page
				// keeps the bond title.
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					if (mWebView.canGoBack()) {
						BondTransferActivityNew.this.mTop.setTitle(title);
					}
				}
			});
		}
	}
	
	@Override
	public void setViewsValue() {
		mTop.setLeftClickListener(new TitleBar.OnMenuClickListener() {
			
			@Override
			public void onMenuClick() {
				// Steps back through web history first and restores the bond title; the activity
				// finishes only when there is no history left.
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
					BondTransferActivityNew.this.mTop.setTitle(bean.getTitle());
				} else {
					finish();
				}
			}
		});
		bezierView.setHandler(new Handler());
    	bezierView.startAnimation();
    	// Placeholder estimate until the amount watcher computes one.
    	aq.id(R.id.surplus).text(Html.fromHtml("预估收益(元)：<font color='#ED6663'>0.00</font>"));
	}

	@Override
	public void setViewsOnListener() {		
		mLayout.setOnPullListener(this);
		mLayout.setOnContentChangeListener(this);
		
		aq.id(R.id.top_menu).clicked(this);
		
		mInputEdit.addTextChangedListener(new AmountTextWatcher(mInputEdit));
		
		aq.id(R.id.button).clicked(this);	
		aq.id(R.id.layout_product_introduce).clicked(this);
		aq.id(R.id.layout_invest_record).clicked(this);
		aq.id(R.id.layout_safe_gurantee).clicked(this);
		aq.id(R.id.agree_protocol).clicked(this);
		aq.id(R.id.project_pay_button).clicked(this);	
		
		mRootLayout.setSizeListener(this);
	}

	@Override
	public void onStartActivity() {
	
	}
	
	/**
	 * Recomputes the estimated income on every edit and caps the amount at the bond's total.
	 */
	class AmountTextWatcher extends EditTextWatcher { 
		public AmountTextWatcher(EditText wrapper_) {
			super(wrapper_);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			super.onTextChanged(s, start, before, count);
			// Empty text and a lone "." count as 0. A value such as "12.5" fails parseInt, and
			// amount stays 0.
			int amount = 0;
			String text = "0";
			if(!s.toString().equals("") && !s.toString().equals("."))
				text = s.toString();
			
			try {
				amount = Integer.parseInt(text);
			} catch (Exception e) {}
	
			// Rewriting the field with the capped value fires this watcher again, this time with
			// an amount that passes the cap.
			if (bean != null && amount > bean.getTotalAmount()) {
				amount = (int) bean.getTotalAmount();
				mInputEdit.setText(amount+"");
			}
			if (bean != null) {
				// Income = amount × (rate + bonus rate) / 100 / 365 × days. Example: 10000 at 8 +
				// 1 over 30 days gives 90000 / 100 = 900, then / 365 = 2.4658, then × 30 = 73.97.
				aq.id(R.id.surplus).text(Html.fromHtml("预估收益(元)：<font color='#ED6663'>"+AppUtils.formatGroupedMoney(((amount)*(bean.getAnnualized()+bean.getIncreaseAnnualized()))/100d/365d*bean.getDayDiff())+"</font>"));
			}
		}
	};
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			try {
				mWebView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bezierView != null) {
			bezierView.stopAnimation();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
		mClient.clearTargetView();
		// Tags 2 and 1 pick the branch in onHttpClientSuccess; tag 2 refreshes the cached user
		// that the account block and buy click read.
		mClient.doGet(ApiUrls.userDetailUrl(), 2);
		mClient.doGet(ApiUrls.creditorDetailUrl(bond.getId()), 1);
	}

	@Override
	public void onHttpClientStart(String url, Object paramObject) {
		
	}

	@Override
	public void onHttpClientSuccess(String url, Object paramObject, String json) {
		// The tag passed with each request decides which response branch runs.
		int what = (Integer)paramObject;
		try {
			if (what == 1) {
				if (AppUtils.handleApiResponse(this, json)) {
					JSONObject obj = AppUtils.parseDataObject(json);
					JSONArray hintArray = obj.optJSONArray("hint");
					boolean canBuy = obj.optInt("canBuy")>0;
					// The first two hint entries fill the two notes. If hint is missing or too
					// short, the exception is caught at the bottom and the rest of this update is
					// skipped.
					aq.id(R.id.income_ex).text((CharSequence) hintArray.opt(0).toString());
					aq.id(R.id.safe_ex).text((CharSequence) hintArray.opt(1).toString());
					
					bean = ProjectInfo.fromJson(obj);
					// The bridge is registered under "AndroidFunction" before the page loads, so
					// the page can call it once its scripts run.
					initWebView();
					WebScrollJsBridge jsb = new WebScrollJsBridge(this);
					mWebView.addJavascriptInterface(jsb, "AndroidFunction");
					mWebView.loadUrl(AppUtils.appendAuthParams(bean.getNewProductUrl()));

					// Not buyable: hides the input, income and account blocks, and shows a
					// disabled, finished button.
					if (!canBuy) {
						aq.id(R.id.layout_my_account).visibility(View.GONE);
						aq.id(R.id.rl_money).visibility(View.GONE);
						aq.id(R.id.surplus).visibility(View.GONE);
						aq.id(R.id.button).text((CharSequence) "转让成功");
						aq.id(R.id.button).enabled(false);
						aq.id(R.id.left_time).visibility(View.GONE);
					}else{
						// The balances are shown only for a logged-in user whose cached profile
						// has at least one bank card.
						if (AppUtils.isLoggedIn()) {
							User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
							if (user == null || (user.getBankCardCount() <= 0)) {
								aq.id(R.id.layout_my_account).visibility(View.GONE);
							}else{
								aq.id(R.id.layout_my_account).visibility(View.VISIBLE);
						    	aq.id(R.id.project_useryue_text).text((CharSequence) ("￥"+user.getAvailableAmount()));
						    	aq.id(R.id.project_useryue_text2).text((CharSequence) ("￥"+user.getInvestAmount()));
							}
						}else{
							aq.id(R.id.layout_my_account).visibility(View.GONE);
						}
						aq.id(R.id.input).getEditText().setHint(AppUtils.formatGroupedInt(bean.getLimitAmount())+"元起投，请输入"+bean.getIncreaseAmount()+"的整数倍");
						aq.id(R.id.rl_money).visibility(View.VISIBLE);
						aq.id(R.id.surplus).visibility(View.VISIBLE);
						aq.id(R.id.button).text((CharSequence) "立即购买");
						aq.id(R.id.button).enabled(true);
						aq.id(R.id.left_time).visibility(View.VISIBLE);
					}
					
					// The bonus rate and its plus and percent labels appear only when the bonus is
					// positive.
					if (bean.getIncreaseAnnualized() > 0) {
						aq.id(R.id.tv_plus).visibility(View.VISIBLE);
						aq.id(R.id.plus_rate).visibility(View.VISIBLE).text((CharSequence) (""+bean.getIncreaseAnnualized()));
						aq.id(R.id.tv_percent_perfix).visibility(View.VISIBLE);
					} else {
						aq.id(R.id.tv_plus).visibility(View.GONE);
						aq.id(R.id.plus_rate).visibility(View.GONE);
						aq.id(R.id.tv_percent_perfix).visibility(View.GONE);
					}
					
					mProuduceUrl = bean.getProductUrl();
					mRecordUrl = bean.getInvestUrl();
					mSafeUrl = bean.getSafeUrl();
					mProtocolUrl = bean.getBorrowUrl();			

					mTop.setTitle(bean.getTitle());
					aq.id(R.id.ret).text((CharSequence) ("" + bean.getAnnualized()));
					// remainingHours defaults to 0 when absent and is shown as a whole number.
					double date =  (double) obj.optInt("remainingHours");
					
					
					aq.id(R.id.time).text((CharSequence) ("剩余" + (int)date + "小时"));
					aq.id(R.id.day).text((CharSequence) (bean.getDayDiff() + "天"));
					aq.id(R.id.money1).text((CharSequence) (AppUtils.formatGroupedInt(bean.getTotalAmount()) + "元"));
					// The amount still available is the total minus amount, e.g. 50000 − 32000 =
					// 18000.
					aq.id(R.id.tv_noob_least).text((CharSequence) (AppUtils.formatGroupedInt((int)(bean.getTotalAmount() - bean.getAmount())) + "元"));
					aq.id(R.id.bond_progress_text).text((CharSequence) (bean.getAdvance()+"%"));
				}
			} else if (what == 2) {
				// Caches the user only when the code is 1; the buy click later reads this cached
				// user.
				if (AppUtils.parseCode(json) == 1) {
	            	JSONObject jsonObj = AppUtils.parseDataObject(json);
	            	UserPreferences.getInstance(getApplicationContext()).setLoginUser(jsonObj.toString());
				}
			} else if (what == 3) {
	            String msg = AppUtils.parseMessage(json);
	            int code = AppUtils.parseCode(json);
	            // Code 5 shows no toast. With payId 0 it opens the recharge dialog instead.
	            if (code != 5) {
	            	ToastUtil.showShortToast(this, msg);
	            }
	            if (code == 1) {
	            	Intent intent = new Intent(this, InvestmentSuccess.class);
					intent.putExtra("invest_type", 3);
					// Rounds down to hundreds, e.g. "1250" becomes 1200; the field was already
					// rounded the same way when the popup opened.
					intent.putExtra("invest_amount", ""+(Integer.parseInt(mInputEdit.getText().toString())/100)*100);
					startActivity(intent);
					mInputEdit.getEditableText().clear();
					aq.id(R.id.surplus).text(Html.fromHtml("预估收益(元)：<font color='#ED6663'>0.00</font>"));
				} else if ((payId == 0) && (code == 5)) {
					gotoPayMoney();
				}
	            
	            // Whatever the result, the popup is closed and the detail is reloaded so progress
	            // and canBuy reflect the purchase.
	            if (pop.isShowing()) {
	            	pop.dismiss();
	            }
	            mClient.doGet(ApiUrls.creditorDetailUrl(bond.getId()), 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onHttpClientTimeOut(String url, Object paramObject) {
		
	}

	@Override
	public void onHttpclientExeception(String url, Object paramObject) {
		
	}
	

	@Override
	public void onHttpClient404(String url, Object paramObject) {
		
	}
	
	@Override
	public void onNoNetwork(String url, Object paramObject) {
		// Restores the pay button that onClick blanked when the order request cannot be sent.
		if((Integer) paramObject == 3) {
        	mButton.setText("确认支付");
        	mProgress.setVisibility(View.GONE);
        }
	}

	@Override
	public void onError(String url, Object paramObject) {
	}

	@Override
	public void onResult(String url, Object paramObject) {
		// For the order request, puts back the pay button text, enabled state and spinner that
		// onClick changed before posting.
		int what = (Integer) paramObject;
		if(what == 3) {
        	mButton.setText("确认支付");
        	mButton.setEnabled(true);
        	mProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Single handler for both the page views and the popup views. The input is parsed first on
	 * every click, even when the branch taken does not use it.
	 */
	public void onClick(View v) {
		String input = mInputEdit.getText().toString();
		// Empty or unparsable input is treated as 0.
		int amount = 0;
		try {
			amount = Integer.parseInt(input.equals("")?"0":input);
		} catch (NumberFormatException e) {}
		if (v.getId() == R.id.top_menu) {
			finish();
		} else if (v.getId() == R.id.button && bean != null) {
			if (amount == 0) {
				ToastUtil.showShortToast(this, "您还没输入您想投资的金额");
			} else if (amount < bean.getLimitAmount()) {
				ToastUtil.showShortToast(this, AppUtils.formatInteger(bean.getLimitAmount())+"元起投");
			} else if (AppUtils.requireLogin(this)) {
				if (mDialog == null) {
					mDialog = ConfirmDialog.create(this);
				}
				User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
            	// This branch opens the bank-card or real-name dialog instead of the popup.
            	if (user.getBankCardCount() <= 0) {
            		gotoAddBankCard();
            	} else {
            		double availableAmount = user.getAvailableAmount();
            		double investAmount = user.getInvestAmount();
	            		if (pop == null) {
	            			pop = getPop();
	            		}
	            		mButton.setText("确认支付");
	            		// Rounds the typed amount down to a multiple of 100, e.g. 1250 becomes
	            		// 1200. This rewrite also reruns the watcher, so the estimate matches the
	            		// rounded amount.
	            		mInputEdit.setText((amount/100)*100+"");
	            		mText1.setText("￥"+AppUtils.formatGroupedMoney(availableAmount));
	            		mText2.setText("￥"+AppUtils.formatGroupedMoney(investAmount));
	            		pop.showAtLocation(mInputEdit, Gravity.CENTER, 0, 0);
	            		hideKeyboard();
            	}
			}
		} else if (v.getId() == R.id.project_pay_button) {
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra(AppConstants.TYPE_KEY, 1);
			startActivity(intent);
		} else if (mButton != null && v.getId() == mButton.getId()) {
			mClient.setMethod(HttpManager.POST_METHOD);
			mClient.setUrl(ApiUrls.buyCreditorPage); 
			mClient.setTag(3);
			mClient.clearParams();
	    	mClient.addParam("type", "1");    	
	    	mClient.addParam("appVersion", AppUtils.appVersion);
	       	mClient.addParam("token", UserSession.token);
	       	// Rounds down to hundreds once more, the same way as when the popup opened.
	       	mClient.addParam("amount", ""+(amount/100)*100);
	    	mClient.addParam("projectId", ""+bean.getProjectId());
	    	mClient.addParam("isCurrentToRegular", ""+payId);
	       	mClient.doPost();
	       	
	       	// The button is blanked and disabled and the spinner shown until onResult or onNoNetwork
	       	// restores them.
	       	mButton.setText("");     
	       	mButton.setEnabled(false);
	       	mProgress.setVisibility(View.VISIBLE);
		} else if (mCloseImage != null && v.getId() == mCloseImage.getId()) {
	        		if (pop.isShowing()) {
	        			pop.dismiss();
					}
		} else if (layout_pay1 != null && v.getId() == layout_pay1.getId()) {
			// Marks the first payment option as chosen and greys out the other one.
			payId = 0;	
			mPay1.setBackgroundResource(R.drawable.icon_checked);
			mPay2.setBackgroundResource(R.drawable.icon_circle_gray);
      	} else if (layout_pay2 != null && v.getId() == layout_pay2.getId()) {
			payId = 1;
			mPay2.setBackgroundResource(R.drawable.icon_checked);
			mPay1.setBackgroundResource(R.drawable.icon_circle_gray);
      	} else if (v.getId() == R.id.layout_product_introduce) {
      		// Each info link opens in MBrowserview with type 0, and only once the detail has
      		// supplied its URL.
      		if (mProuduceUrl != null) {
      			Intent intent = new Intent(this, MBrowserview.class);
				intent.putExtra("URL", mProuduceUrl);
				intent.putExtra(AppConstants.TYPE_KEY, 0);
				startActivity(intent);			
			}
      	} else if (v.getId() == R.id.layout_invest_record) {
      		if (mRecordUrl != null) {
      			Intent intent = new Intent(this, MBrowserview.class);
				intent.putExtra("URL", mRecordUrl);
				intent.putExtra(AppConstants.TYPE_KEY, 0);
				startActivity(intent);
				
			}
      	} else if (v.getId() == R.id.layout_safe_gurantee) {
      		if (mSafeUrl != null) {
      			Intent intent = new Intent(this, MBrowserview.class);
				intent.putExtra("URL", mSafeUrl);
				intent.putExtra(AppConstants.TYPE_KEY, 0);
				startActivity(intent);				
			}
      	} else if (v.getId() == R.id.agree_protocol) {
      		if (mProtocolUrl != null) {
      			Intent intent = new Intent(this, MBrowserview.class);
  				intent.putExtra("URL", mProtocolUrl);
  				intent.putExtra(AppConstants.TYPE_KEY, 0);
  				startActivity(intent);			
			}
      	}

	}

	 
	 /**
	     * 隐藏键盘
	     */
	    private void hideKeyboard() {
	        // Hides the keyboard only when some view holds focus and is attached to a window.
	        if (getCurrentFocus() != null
	                && getCurrentFocus().getWindowToken() != null) {
	            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getCurrentFocus()
	                            .getWindowToken(),
	                    InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    }

	    
	    /**
	     * Builds the payment popup once and caches it in pop. It also fills the popup view fields
	     * that onClick compares against and writes to.
	     */
	    public PopupWindow getPop() {
	    	if (pop == null) {
	    		pop = new PopupWindow();
	    		LayoutInflater inflater = LayoutInflater.from(this);//在类Activity中
	    		View contentView = inflater.inflate(R.layout.activity_regular_pay_bond, null);
	    		RelativeLayout root = (RelativeLayout) contentView.findViewById(R.id.regular_layout);
	    		mCloseImage = (ImageView) contentView.findViewById(R.id.close);
	    		mText1 = (TextView) contentView.findViewById(R.id.text1);
	    		mText2 = (TextView) contentView.findViewById(R.id.text2);
	    		
	    		mButton = (Button) contentView.findViewById(R.id.paybutton);
	    		mProgress = (ProgressBar) contentView.findViewById(R.id.regular_progress_circle);
	    		mPay1 = (ImageView) contentView.findViewById(R.id.pay1);
	    		mPay2 = (ImageView) contentView.findViewById(R.id.pay2);
	    		
	    		layout_pay1 = (LinearLayout) contentView.findViewById(R.id.layout_pay1);
	    		layout_pay2 = (LinearLayout) contentView.findViewById(R.id.layout_pay2);
	    		
	    		// This activity handles the option, close and pay clicks inside the popup as well.
	    		layout_pay1.setOnClickListener(this);
	    		layout_pay2.setOnClickListener(this);
	    		mCloseImage.setOnClickListener(this);
	    		mButton.setOnClickListener(this);
	    		root.setBackgroundResource(R.color.touming);
	    		
	    		Display display = getWindowManager().getDefaultDisplay();
	    		int width = display.getWidth();
	    		int height = display.getHeight();
	    		// Sized to the whole display, so the popup covers the page as an overlay.
	    		pop.setWidth(width);
	    		pop.setHeight(height);
	    		
	    		// Focusable so the popup receives input, and not touchable outside so touches on
	    		// the page behind it do not reach it.
	    		pop.setFocusable(true);
	    		pop.setOutsideTouchable(false);
	    		
	    		// Hides the spinner whenever the popup closes, whether by close, result or back.
	    		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

	    			@Override
	    			public void onDismiss() {
	    				mProgress.setVisibility(View.GONE);
	    			}
	    		});
	    		
	    		pop.setContentView(contentView);
	    	}
			return pop;
	    }
	    
	    @Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Posted 100 ms later instead of run at once, so the scroll uses the layout
				// measured after focus changes, moving by mOutLayout's bottom.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mScrollLayout.smoothScrollBy(0, mOutLayout.getBottom());
					}
				}, 100);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false in every case, so the touch still reaches the EditText and it gets
			// focus and the cursor.
			if ((v instanceof EditText) && event.getAction() == MotionEvent.ACTION_UP) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mScrollLayout.smoothScrollBy(0, mOutLayout.getBottom());
					}
				}, 100);
				
				return false;
			}
			
			return false;
		}

		@Override
		public void onLayoutSizeChanged(boolean needScroll) {
			if (needScroll) {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mScrollLayout.smoothScrollBy(0, mOutLayout.getBottom());
					}
				}, 100);
			}
		}
		
		@Override
		public void onPageChanged(int childIndex) {
			// Shows the second up/down bar with its arrow turned 180 degrees for child 12, and the
			// first bar for any other child.
			if (childIndex == 12) {
				mLinearLayoutUp.setVisibility(View.GONE);
				mLinearLayoutUp2.setVisibility(View.VISIBLE);
				ivUpDown2.setRotation(180);
			} else {
				mLinearLayoutUp.setVisibility(View.VISIBLE);
				mLinearLayoutUp2.setVisibility(View.GONE);
			}
			hideKeyboard();
		}

		@Override
		public boolean headerFootReached(MotionEvent event) {
			// True once the top scroll view is at its end. Example: scrollY 600 plus height 800 is
			// 1400, which is at least a content height of 1400.
			if (mScrollLayout.getScrollY() + mScrollLayout.getHeight() >= mOutLayout.getHeight()) {
				return true;
			}
			
			return false;
		}

		@Override
		public boolean footerHeadReached(MotionEvent event) {
			// True only when the footer and WebView are scrolled fully to the top-left, the page
			// last reported its head, and it is not on its second page.
			if (mWebView != null && mFooter.getScrollY() == 0 && mWebView.getWebScrollY() == 0 && mWebView.getWebScrollX() == 0
					&& mWebView.getScrollY() == 0 && mWebView.getScrollX() == 0 && mWebviewScrollToHeand && !mIsSecondPage) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Exposed to the web page as "AndroidFunction" to report its scroll state.
		 */
		public class WebScrollJsBridge {
			Context context;
			WebScrollJsBridge(Context context) {
				this.context = context;
			}
			
			@JavascriptInterface
			public void setWebviewScrollToHead(boolean scrollToHead) {
				// Written by page script; footerHeadReached reads this flag.
				BondTransferActivityNew.this.mWebviewScrollToHeand = scrollToHead;
			}
			
			@JavascriptInterface
			public void setSecondPage(boolean second) {
				BondTransferActivityNew.this.mIsSecondPage = second;
			}
		}
		
		public void gotoPayMoney() {
			// mDialog already exists here, because the buy click that opened the popup created it.
			mDialog.setMessage("您的余额不足,请去充值.");
			mDialog.setCancelText("取消");
			mDialog.setConfirmText("充值");
			mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

				@Override
				public void onConfirm() {
					startActivity(new Intent(BondTransferActivityNew.this, PayActivity.class));
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
		
		public void gotoAddBankCard() {
			User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
			// A true name counts as missing when it is null, empty or the text "null" in any case.
			boolean hasTrueName = !(user.getTrueName() == null || "".equals(user.getTrueName()) || "null".equalsIgnoreCase(user.getTrueName()));
			if (hasTrueName) {
				mDialog.setMessage("您还未绑定银行卡,请去绑定.");
				mDialog.setCancelText("取消");
				mDialog.setConfirmText("绑定");
			} else {
				mDialog.setMessage("您还未实名认证,请去实名认证");
				mDialog.setCancelText("取消");
				mDialog.setConfirmText("去实名认证");
			}
			// The confirm action opens the same activity in both cases, and then closes the
			// dialog.
			mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

				@Override
				public void onConfirm() {
					if (!hasTrueName) {
						startActivity(new Intent(BondTransferActivityNew.this, TrueNameBindBankCardActivity.class));
					} else {
						startActivity(new Intent(BondTransferActivityNew.this, TrueNameBindBankCardActivity.class));
					}
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
}
