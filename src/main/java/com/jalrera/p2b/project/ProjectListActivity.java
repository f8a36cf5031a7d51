/*
 * Shows one investment project page by page, with its progress drawn as a water-level view, and
 * lets a logged-in user invest an amount in it. Every page load goes through mClient with the LIST
 * tag, both in onResume and on pull-to-refresh, and each success sets pageNow, pageAll and bean.
 * The invest button checks login, bank card and balance in order before posting through
 * mTouziClient with the TOUZI tag. onHttpClientSuccess separates the two replies by their tag, and
 * a TOUZI success reloads the current page so the amounts shown stay current.
 */
package com.jalrera.p2b.project;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.common.JsonTools;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.ClearEditText;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.Project;
import com.jalrera.p2b.more.SafeActivityNew;
import com.jalrera.p2b.my.AddBankCardActivity;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.tools.CustomDialog;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.ConfirmDialog.ConfirmListener;
import com.jalrera.p2b.tools.EditTextWatcher;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.WaterWaveView;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.user.SetPayPasswordActivity;

import java.util.Random;

import org.json.JSONObject;

public class ProjectListActivity extends IActivity implements
		OnClickListener, OnHttpClientListener {
	PullToRefreshScrollView mPullRefreshScrollView;
	private ConfirmDialog mDialog;
	private RelativeLayout content_loading;
	private Button mButton;
	private LinearLayout mSafeLayout, mUserInfoLayout, mHintLayout;
	private LinearLayout mLoginLayout, project_info_layout;
	private TextView mPayText;
	private HttpManager mClient;
	private WaterWaveView mWater;
	ScrollView mScrollView;
	private ClearEditText input;
	private AQuery mQuery;
	/**
	 * Page whose data is shown, replaced by the server's page number after each successful list
	 * load.
	 */
	private int pageNow = 1;
	/**
	 * Page asked for by the latest pull, worked out from pageNow in refreshByTop or
	 * refreshByBottom.
	 */
	private int refreshPage = 1;
	/**
	 * Text of the amount field saved at the moment an investment is posted, for the success
	 * dialog.
	 */
	private String touziMoney;
	/**
	 * Total page count from the last list reply, the upper bound for refreshByBottom.
	 */
	private int pageAll;
	private View mNoLoginMargView;
	/**
	 * Request tags passed with each call and read back in onHttpClientSuccess to tell a list reply
	 * (1) from an investment reply (2).
	 */
	private int LIST = 1;
	private int TOUZI = 2;
	private HttpManager mTouziClient;
	/**
	 * True from onResume until onPause or onStop, so it shows whether this screen is in front.
	 */
	public static boolean isShowProject = false;
	private ImageView mLoadingImage;
	private Project bean;
	private ScrollToBottomReceiver mReceiver;
	/**
	 * Lets only the first successful list load run the gradual water-fill animation; later loads
	 * set the level at once.
	 */
	private Boolean isfirsts = true;
	
	private String[] topMessage = new String[] {"下拉载入下一期"};
	/**
	 * With a single message, the index is always 0; the modulo keeps it inside the array if more
	 * messages are added.
	 */
	private int topMessageIndex  = new Random().nextInt(10) % topMessage.length;
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current page on every resume, so data changed elsewhere, such as after
		// paying, is shown on return.
		mClient.doGet(ApiUrls.projectDetailUrl(pageNow),
				LIST);
		isShowProject = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShowProject = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isShowProject = false;
		// Stops the water animation while the screen is not visible; it is started again by the
		// next successful list load.
		mWater.stop();
	}

	/**
	 * Scrolls the page to its bottom whenever a scroll-to-bottom broadcast arrives; registered in
	 * initialise and unregistered in onDestroy.
	 */
	class ScrollToBottomReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(IntentKeys.ACTION_SCROLL_BOTTOM)) {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}

	}

	/**
	 * Spins the loading image one full turn every 1.8 seconds with no end; the spin is cleared
	 * when the first list reply hides content_loading.
	 */
	public void showAnimation() {
		Animation rotateAnimation = new RotateAnimation(-360, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1800);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setStartOffset(0);
		rotateAnimation.setRepeatCount(-1);
		mLoadingImage.startAnimation(rotateAnimation);
	}

	/**
	 * Shows the user info block only when a non-empty token exists and the loaded project carries
	 * a bank name; otherwise the spacer view takes its place.
	 */
	private void updateLoginViews() {
		if (UserSession.token != null
				&& !UserSession.token.equals("")
				&& bean != null && bean.getBankName() != null && !bean.getBankName().equals("")) {
			mLoginLayout.setVisibility(View.VISIBLE);
			mNoLoginMargView.setVisibility(View.GONE);
		} else {
			mLoginLayout.setVisibility(View.GONE);
			mNoLoginMargView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int setContentViewId() {
		return R.layout.activity_project_info_list;
	}

	@Override
	public void initialise() {
		// One client serves every list request; replies come back to this activity's listener
		// methods.
		mClient = new HttpManager(this);
		mClient.setListener(this);
		isExit(true);
		mQuery = new AQuery(this);
		mReceiver = new ScrollToBottomReceiver();
		IntentFilter filter = new IntentFilter(IntentKeys.ACTION_SCROLL_BOTTOM);
		registerReceiver(mReceiver, filter);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Hidden until the first successful list reply makes it visible.
		mPullRefreshScrollView.setVisibility(View.GONE);
		mPullRefreshScrollView
				.setOnRefreshLableListener(new PullToRefreshBase.c() {
					@Override
					public void a(LoadingLayout loadingLayout) {
						// Takes the message at the current index, then moves the index on and
						// wraps it to 0 at the end of the array.
						String message = topMessage[topMessageIndex];
						topMessageIndex++;
						if(topMessageIndex>=topMessage.length) topMessageIndex=0;
						loadingLayout.setLable(message, message, message);
					}

					@Override
					public void b(LoadingLayout loadingLayout) {
						loadingLayout.setLable("上拉载入上一期", "上拉载入上一期",
								"正在加载...");
					}
				});

		final ILoadingLayout loadingProxy = mPullRefreshScrollView
				.getLoadingLayoutProxy();
		loadingProxy.setLastUpdatedLabel("您的活期理财专家");
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						// A pull from the top loads the previous page and a pull from the bottom
						// loads the next, both within the page range.
						if (mPullRefreshScrollView.getCurrentMode() == Mode.PULL_FROM_START) {
							refreshByTop();
						} else {
							refreshByBottom();
						}
						loadingProxy.setLastUpdatedLabel("您的活期理财专家");
					}
				});
		// The inner ScrollView is kept so the receiver and the list reply can scroll it directly.
		mScrollView = (ScrollView) mPullRefreshScrollView.getRefreshableView();
	}

	/**
	 * Asks for the page after pageNow unless it is already the last; for example pageNow 3 of 5
	 * requests page 4, while 5 of 5 reloads page 5.
	 */
	public void refreshByBottom() {
		refreshPage = pageNow;
		if (refreshPage < pageAll) {
			refreshPage++;
		}
		mClient.doGet(ApiUrls.projectDetailUrl(refreshPage), LIST);
	}

	/**
	 * Asks for the page before pageNow, never below 1; for example pageNow 3 requests page 2, and
	 * pageNow 1 reloads page 1.
	 */
	public void refreshByTop() {
		refreshPage = pageNow;
		if (refreshPage > 1)
			refreshPage--;
		mClient.doGet(ApiUrls.projectDetailUrl(refreshPage), LIST);
	}

	@Override
	public void findViewsById() {
		mLoginLayout = (LinearLayout) findViewById(R.id.project_user_info_layout);
		mNoLoginMargView = findViewById(R.id.project_no_login_marg);
		content_loading = (RelativeLayout) findViewById(R.id.content_loading);
		project_info_layout = (LinearLayout) findViewById(R.id.project_info_layout);
		input = (ClearEditText) findViewById(R.id.password);
		mSafeLayout = (LinearLayout) findViewById(R.id.project_baozhang);
		mPayText = (TextView) findViewById(R.id.project_pay_button);
		mWater = (WaterWaveView) findViewById(R.id.project_image);
		mHintLayout = (LinearLayout) findViewById(R.id.pay_hint_layout);
		mUserInfoLayout=(LinearLayout) findViewById(R.id.project_userinfo_layout);
		mLoadingImage=(ImageView) findViewById(R.id.progressId);
	}

	@Override
	public void setViewsValue() {
		mButton = (Button) findViewById(R.id.project_button);
		// Puts the cursor after any text already in the field.
		input.setSelection(input.getText().length());
		showAnimation();
	}

	@Override
	public void setViewsOnListener() {
		input.addTextChangedListener(new DailyInterestWatcher(input));
		mButton.setOnClickListener(this);
		mSafeLayout.setOnClickListener(this);
		mPayText.setOnClickListener(this);
	}

	/**
	 * Shows the daily return for the amount typed, recomputed on every change of the field.
	 */
	class DailyInterestWatcher extends EditTextWatcher {

		public DailyInterestWatcher(EditText editText) {
			super(editText);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			super.onTextChanged(s, start, before, count);
			// An empty field or a lone dot counts as 0; for example 10000 with an annual rate of
			// 0.073 shows 10000 × 0.073 / 365 = 2.
			double money = Double.parseDouble(!s.toString().equals("")
					&& !s.toString().equals(".") ? s.toString() : "0");
			if (bean != null)
				mQuery.id(R.id.project_day).text(
						ResponseUtils.formatMoney(money * bean.getAnnualized() / 365));
		}
	}

	@Override
	public void onStartActivity() {
	}

	@Override
	public void onHttpClientStart(String result, Object tag) {

	}

	@Override
	public void onHttpClientTimeOut(String result, Object tag) {

	}

	@Override
	public void onHttpClient404(String result, Object tag) {

	}

	@Override
	public void onHttpClientSuccess(String result, Object tag, String data) {
		try {
			// The tag is the int given with the request: LIST from doGet, TOUZI from
			// mTouziClient's setTag.
			int type = (Integer) tag;
			if (type == LIST) {
				if (ResponseUtils.isSuccess(ProjectListActivity.this, data)) {
					mPullRefreshScrollView.setVisibility(View.VISIBLE);
					bean = (Project) JsonTools.JSONObjectToJAVABean(Project.class, ResponseUtils.getData(data));
					if (content_loading.getVisibility() == View.VISIBLE) {
						content_loading.setVisibility(View.GONE);
						mLoadingImage.clearAnimation();
						project_info_layout.setVisibility(View.VISIBLE);
					}
					// The progress is a fraction in the reply; for example "0.375" gives 37.5,
					// which meg keeps as 37.5 for the percentage shown.
					double pro = Float.parseFloat(bean.getRateofprogress()) * 100;
					meg(pro);
					mWater.setmWaterLevel(0.4f);
					mWater.setmPgNum((float) meg(pro));
					mWater.setmPgNum2(meg2(pro));
					System.out.println("+++++++++++++++++++++++++++++++++++"
							+ Float.parseFloat(bean.getRateofprogress()) * 100);
					mWater.start();
					
					// The first load fills the water from 0 up to the progress in steps of 0.001
					// about one millisecond apart, so 0.4 takes about 400 steps.
					if (isfirsts) {
						isfirsts = false;
						new Thread(new Runnable() {

							@Override
							public void run() {

								float waterLevelMin = 0.0f;
								// Stops at the project's progress or just below 1, whichever comes
								// first.
								while (waterLevelMin < Float.parseFloat(bean
										.getRateofprogress())
										&& waterLevelMin <= 0.9999) {
									waterLevelMin += 0.001;
									mWater.setmWaterLevels(waterLevelMin);
									try {
										Thread.sleep(1);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					} else {
						mWater.setmWaterLevels(Float.parseFloat(bean
								.getRateofprogress()));
						isfirsts = false;
					}
					// Page numbers come from the server, so later pulls count from the page
					// actually returned.
					pageNow = bean.getPage();
					pageAll = bean.getPages();
					SignHintViews.showSignHints(ProjectListActivity.this, bean.getHint(),
							mHintLayout);
					showProjectInfo(bean);
					updateLoginViews();

                    // On the last page only a pull from the top stays possible, and a toast tells
                    // the user the end is reached.
                    if (pageNow == pageAll) {
                        mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
                        ToastUtil.showLoadingEnd(this);
                    }else {
                        mPullRefreshScrollView.setMode(Mode.BOTH);
                    }
					mPullRefreshScrollView.onRefreshComplete();
					// Each new page is shown from its top.
					mScrollView.scrollTo(0, 0);
				}
				
				// The guide overlay appears on the first visit only; showHint clears the flag.
				if (UserPreferences.getInstance(ProjectListActivity.this).isProjectFirst()) {
					showHint();
				}
				// A project with nothing left to invest turns the button grey and disables it;
				// otherwise the button is orange and enabled.
				if (bean.getLeftAmount() <= 0) {
					mUserInfoLayout.setVisibility(View.GONE);
					mNoLoginMargView.setVisibility(View.VISIBLE);
					mButton.setBackgroundResource(R.drawable.icon_button_blackgray);
					mButton.setText("已售罄");
					mButton.setEnabled(false);
				}else{
					mUserInfoLayout.setVisibility(View.VISIBLE);
					mNoLoginMargView.setVisibility(View.GONE);
					mButton.setBackgroundResource(R.drawable.icon_button_orange);
					mButton.setText("确认投资");
					mButton.setEnabled(true);
				}
				
				// Runs after the sold-out check, so a logged-out user always gets the spacer view,
				// whatever that check set.
				if (!ResponseUtils.isLoggedIn()) {
					mNoLoginMargView.setVisibility(View.VISIBLE);
				}
			} else if (type == TOUZI) {
				if (ResponseUtils.isSuccess(ProjectListActivity.this, data)) {
					JSONObject json = ResponseUtils.getData(data);
					// The invested amount is the field's text kept when the request was sent. The
					// list is then reloaded so that the remaining and available amounts reflect
					// the investment.
					String money = touziMoney;
					showInvestSuccessDialog(
							money,
							"" + ResponseUtils.formatMoney(ResponseUtils.addPrecise(
											UserPreferences.getInstance(ProjectListActivity.this)
													.getLoginUser().getInvestAmount(),
											Double.parseDouble(money))),
							ResponseUtils.formatMoney(json.optDouble("balance")));
					input.setText("");
					mClient.doGet(
							ApiUrls.projectDetailUrl(pageNow), LIST);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears the first-visit flag before showing, so the guide is not shown again; tapping
	 * anywhere on it closes it.
	 */
	public void showHint() {
		UserPreferences.getInstance(this).setProjectFirst(false);
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_hint_image, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.showAsDropDown(mButton);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Fills the summary views from the project; the issue text is the title from its first "第"
	 * character onward.
	 */
	private void showProjectInfo(Project bean) {
		mQuery.id(R.id.project_all).text(
				bean.getTotalAmountByString());

		mQuery.id(R.id.project_rate).text(
				ResponseUtils.formatPercentOneDecimal(bean.getAnnualized()));
		mQuery.id(R.id.project_useryue_text).text(
				ResponseUtils.formatMoney
				(bean.getAvailableAmount()));
		mQuery.id(R.id.project_issue).text(
				bean.getTitle()
						.substring(bean.getTitle().indexOf("第")));
		mQuery.id(R.id.project_user_count).text(
				bean.getInvestorsNum() + "人");
		mQuery.id(R.id.project_residue).text(
				ResponseUtils.formatMoney(bean
						.getLeftAmount()));

	}

	@Override
	public void onHttpclientExeception(String result, Object tag) {

	}

	@Override
	public void onNoNetwork(String result, Object tag) {

	}
	
	@Override
	public void onError(String result, Object tag) {
		
	}
	@Override
	public void onResult(String result, Object tag) {
		// Every request ends here, a failed one too, so a pull never stays open.
		mPullRefreshScrollView.onRefreshComplete();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initialise.
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View view) {
		// The invest button runs checks in order: login, bound bank card, positive available
		// balance, then the typed amount.
		if (view.getId() == mButton.getId()) {
			if (mDialog == null) {
				// The dialog is made once, on the first tap, and reused by every prompt below,
				// each of which sets its own texts and listener.
				mDialog = ConfirmDialog.create(getParent());
			}
			if (bean != null) {
				if (!ResponseUtils.isLoggedIn()) {
					showNoLoginDialog();
				} else if (bean.getBankName() == null
						|| bean.getBankName().equals("")) {
					gotoAddBankCard();
				} else if (bean.getAvailableAmount() <= 0) {
					gotoPayMoney();
				} else {
					try {
						// Text that is not a number lands in the catch below and shows a toast
						// asking for a valid amount.
						double value = Double.parseDouble(input.getText()
								.toString());
						if (value <= 0) {
							ToastUtil.showShortToast(this, "投资金额必须大于0元");
						} else if (value > UserPreferences.getInstance(this)
								.getLoginUser().getAvailableAmount()) {
							showDialog();
						} else {
							// The investment client is made once and reused; only its parameters
							// change from one tap to the next.
							if (mTouziClient == null) {
								mTouziClient = new HttpManager(this);
								mTouziClient.setMethod(HttpManager.POST_METHOD);
								mTouziClient.setListener(this);
								mTouziClient.setUrl("https://app.p2b.example/investment/invest");
								mTouziClient.setTag(TOUZI);
								mTouziClient.setTargetView(mButton);
							}
							// Parameters are cleared first so values from an earlier tap are not
							// sent again.
							mTouziClient.clearParams();
							mTouziClient.addParam(
									"token", UserSession.token);
							mTouziClient.addParam("appVersion",
									ResponseUtils.appVersion);
							mTouziClient.addParam("projectId", bean.getId()
									+ "");
							mTouziClient.addParam("amount", value + "");
							mTouziClient.addParam("terminal", "1");
							// Saved as typed, so the success dialog shows the amount in the user's
							// own format.
							touziMoney = input.getText().toString();
							mTouziClient.doPost();
						}
					} catch (Exception ee) {
						ee.printStackTrace();
						ToastUtil.showShortToast(this, "请输入正确的金额");
					}
				}
			}
		} else if (view.getId() == this.mSafeLayout.getId()) {
			startActivity(new Intent(ProjectListActivity.this,
					SafeActivityNew.class));
		} else if (view.getId() == this.mPayText.getId()) {
			Intent intent = new Intent(ProjectListActivity.this,
					PayActivity.class);
			intent.putExtra(IntentKeys.PAY_TYPE, 1);
			startActivity(intent);
		}

	}

	/**
	 * Prompts a top-up and opens the payment screen on confirm; used when the project reports no
	 * available balance.
	 */
	public void gotoPayMoney() {
		mDialog.setMessage("您的余额不足,请去充值.");
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("充值");
		mDialog.setConfirmListener(new ConfirmListener() {

			@Override
			public void onConfirm() {
				startActivity(new Intent(ProjectListActivity.this,
						PayActivity.class));
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	public void gotoAddBankCard() {
		mDialog.setMessage("您还未绑定银行卡,请去绑定.");
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("绑定");
		mDialog.setConfirmListener(new ConfirmListener() {

			@Override
			public void onConfirm() {
				startActivity(new Intent(ProjectListActivity.this,
						AddBankCardActivity.class));
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	public void showNoLoginDialog() {
		mDialog.setMessage("您还未登录,请登录.");
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("登录");
		mDialog.setConfirmListener(new ConfirmListener() {

			@Override
			public void onConfirm() {
				startActivity(new Intent(ProjectListActivity.this,
						LoginActivity.class).putExtra(
						IntentKeys.FROM_CLASS,
						ProjectListActivity.class));
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	public void gotoAddPayPassword() {
		mDialog.setMessage("您还没设置交易密码,请去设置.");
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("设置");
		mDialog.setConfirmListener(new ConfirmListener() {

			@Override
			public void onConfirm() {
				startActivity(new Intent(ProjectListActivity.this,
						SetPayPasswordActivity.class));
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Shows the invested amount, the stored total investment plus this one, and the new balance;
	 * its button closes it and sends an int broadcast with 2.
	 */
	private void showInvestSuccessDialog(String touzi_amount,
			String zhitou_amount, String balance) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_investment_success, null);
		TextView textView1 = (TextView) view.findViewById(R.id.success_text1);
		TextView textView2 = (TextView) view.findViewById(R.id.success_text2);
		TextView textView3 = (TextView) view.findViewById(R.id.success_text3);
		textView1.setText("投资金额： ￥" + touzi_amount);
		textView2.setText("再投金额： ￥" + zhitou_amount);
		textView3.setText("账户余额： ￥" + balance);

		Button btn_button = (Button) view.findViewById(R.id.success_button);
		btn_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				ResponseUtils.sendIntBroadcast(
						ProjectListActivity.this, 2);
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Shown when the typed amount exceeds the available amount stored for the logged-in user; the
	 * positive button opens the payment screen.
	 */
	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您的余额不足，请先充值！");
		builder.setTitle("提示");
		builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(ProjectListActivity.this,
						PayActivity.class);
				startActivity(intent);
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * 解决精度问题
	 */
	public static double meg(double value) {
		// Rounds to one decimal place, for example 37.46 becomes 37.5; because 100 × 37.5 = 3750
		// is a multiple of 5, 37.5 is returned as it is.
		double rounded = (int) (Math.round(value * 10)) / 10.0;
		if (100 * rounded % 5 != 0) {
			return (int) Math.round(rounded);
		} else {
			return rounded;
		}

	}
	public static String meg2(double value) {
		// Same as meg at two decimal places, with the result formatted as text; for example 62.5
		// gives 6250, a multiple of 5, so 62.5 is formatted.
		double rounded = (int) (Math.round(value * 100)) / 100.0;
		// rounds to a whole number unless a hundredfold value is a multiple of 5
		return ResponseUtils.formatNumber(100 * rounded % 5 != 0
				? (int) Math.round(rounded) : rounded);

	}
	
}
