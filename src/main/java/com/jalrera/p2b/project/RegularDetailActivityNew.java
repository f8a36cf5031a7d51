/*
 * Shows one fixed-term investment project, fetched by the id passed in the intent, and lets the
 * user type an amount, see an estimated return and submit a purchase from a payment popup. In that
 * popup they can also pick a funding option, a red packet or a rate coupon. Every network call
 * goes through one shared HttpManager, and replies come back to this activity marked by an integer
 * tag: 1 for project detail, 2 for the user, 3 for the purchase, 4 to 6 for the three selectable
 * lists. The screen is split by a TBLayout into a native header and a web footer, and the pull
 * callbacks, together with flags set from page JavaScript, decide when the user may switch between
 * them. The popups are built lazily, and the selection state they write to fields is reset
 * whenever the payment popup closes.
 */
package com.jalrera.p2b.project;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.adapter.ViewPagerAdapter;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.tools.ResponseUtils;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.synero.tools.view.TitleBar;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.RateCoupon;
import com.jalrera.p2b.bean.RedPacket;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.bean.ProjectOverview;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.my.TrueNameBindBankCardActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.view.BezierView;
import com.jalrera.p2b.view.MBrowserview;
import com.jalrera.p2b.view.MyLayout;
import com.jalrera.p2b.view.TBLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 定期投资项目详情界面
public class RegularDetailActivityNew extends IActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, OnHttpClientListener, MyLayout.SizeChangeListener, TBLayout.OnContentChangeListener, TBLayout.OnPullListener {

    @Bind(R.id.input)
    ClearEditText mInputEdit;
    @Bind(R.id.button)
    Button mPayButton;
    @Bind(R.id.root_layout)
    MyLayout mRootLayout;
    @Bind(R.id.layout_out)
    LinearLayout mOutLayout;
    @Bind(R.id.tblayout) TBLayout mLayout;
    @Bind(R.id.header) ScrollView mHeader;
    @Bind(R.id.footer) LinearLayout mFooter;
    @Bind(R.id.bezierView) BezierView bezierView;
    @Bind(R.id.tv_pull_tip) TextView mTvPullTip;
    @Bind(R.id.iv_up_down) ImageView ivUpDown;
    @Bind(R.id.ll_up) LinearLayout mLinearLayoutUp;
    @Bind(R.id.ll_up2) LinearLayout mLinearLayoutUp2;
    @Bind(R.id.iv_up_down2) ImageView ivUpDown2;

    private AQuery aq;
    private Handler mHandler;
    /**
     * Receives a message whenever a list asks for more pages than the server reported, so the
     * load-more indicator on each list can be finished.
     */
    private Handler mRefreshHandler;
    /**
     * Read from the "project_id" intent extra, with -1 when the extra is missing; it is sent as
     * the project id in the detail URL and in every POST request.
     */
    private int mId;
    /**
     * One client serves all requests, and its method, URL, tag and params are mutable state on it.
     * Each request therefore has to set all of them, clearing the params before adding new ones,
     * and the tag it sets is what routes the reply through onHttpClientSuccess and onResult.
     */
    private HttpManager mClient;
    /**
     * Null until the first tag-1 reply has been parsed; the click and text handlers that can run
     * before then check it for null.
     */
    private ProjectOverview bean;

    private TitleBar mTop;
    /**
     * Copied from the project on each tag-1 reply; while still null, the matching row click in
     * onClick opens nothing.
     */
    private String mProuduceUrl, mProtocolUrl, mRecordUrl, mSafeUrl;
    private WebView mWebView;

    // 弹出窗口
    private PopupWindow pop;
    private ImageView mCloseImage;
    private TextView mText1, mText2, mHongbaoAmount,
            mActualAmount, mTvCouponRate;
    private ProgressBar mProgress;
    private ImageView mPay1, mPay2;
    private Button mButton;
    private LinearLayout layout_pay1, layout_pay2, select_hongbao;
    private LinearLayout mLayoutContent, mSelectCouponLayout;
    /**
     * 0 when the first payment option is picked and 1 for the second. It is sent as
     * isCurrentToRegular, and a code-5 purchase reply leads to the recharge dialog only while it
     * is 0. It is not reset on dismiss, so the choice carries over to the next purchase.
     */
    private int payId = 0;
    /**
     * The amount typed when the payment popup was opened, before any rounding. Red-packet requests
     * and the actual-amount display are derived from it, for example 1250 is sent as 1200.
     */
    private int mMoney;
    private ConfirmDialog mDialog;
    private PopupWindow selectHongbaoPop;
    protected CanRefreshLayout mRefreshInvest, mRefreshXianjin, mRefreshCoupon;
    private ListView mPullToRefreshListViewInvest, mPullToRefreshListViewXianjin, mCouponListView;
    private ItemBindingAdapter mInvestAdapter, mXianjinAdapter, mCouponAdapter;
    private List<HashMap<String, Object>> mInvestList, mXianjinList, mCouponList;
    /**
     * Each list starts on page 1. The max is overwritten from the "pages" field of each reply, and
     * load-more asks for another page only while current is below max.
     */
    private int mCurrentPageInvest = 1, mMaxPageInvest = 1, mCurrentPageXianjin = 1, mMaxPageXianjin = 1, mCurrentPageCoupon = 1, mMaxPageCoupon = 1;
    private UpdateHandler mUpdateHandler;
    /**
     * 0 means nothing is selected. Both ids are reset when the payment popup is dismissed, and
     * they are sent only for projects whose noob value is not 1.
     */
    private int mHongbaoId = 0, mCouponId = 0;
    private PollRunnable myRunnable;
    /**
     * While true, switching to the cash tab fires its first request. It is set back to true when
     * the red-packet popup is discarded, so a rebuilt popup loads that tab again.
     */
    private boolean mFirstCreate = true;
    private double mLimitAmount;

    /**
     * Written by page JavaScript through WebJsInterface and read by footerHeadReached. Their
     * defaults allow pulling back to the first screen on pages that never call in.
     */
    private boolean mWebviewScrollToHeand = true;
    private boolean mIsSecondPage = false;
    private PopupWindow selectCouponPop;

    @Override
    public int setContentViewId() {
        return R.layout.activity_regular_detail2;
    }

    @Override
    public void onStartActivity() {

    }

    @Override
    public void initialise() {

        ButterKnife.bind(this);

        mHandler = new Handler();
        mRefreshHandler = new RefreshHandler();
        mUpdateHandler = new UpdateHandler();
        myRunnable = new PollRunnable();
        mTop = TitleBarFactory.createBlueTitleBar(this, "定期项目");

        aq = new AQuery(this);

        mId = getIntent().getIntExtra("project_id", -1);

        mClient = new HttpManager(this);
        // With the activity as listener, every reply from the shared client, whatever its tag,
        // arrives in the callbacks below.
        mClient.setListener(this);
    }

    @Override
    public void findViewsById() {

    }

    /**
     * Creates the WebView only once. The stub is inflated on the first call and later calls find
     * mWebView already set, which matters because a ViewStub cannot be inflated twice and tag-1
     * replies arrive again on every resume.
     */
    private void initWebView() {
        if (mWebView == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.viewstub_webview);
            vs.inflate();
            mWebView = (WebView) findViewById(R.id.webview);
            // 打开支持js
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            // 支持js打开新窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 允许访问文件
            settings.setAllowFileAccess(true);
            // 支持缩放
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            settings.setBlockNetworkImage(false);
            settings.setBlockNetworkLoads(false);


            // Loads every followed link in this same view and returns true so the system does not
            // hand it elsewhere. This builds the back history that the title bar's back button
            // steps through.
            mWebView.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            // 设置支持标题栏
            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {

                    return super.onJsAlert(webView, s, s1, jsResult);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (mWebView.canGoBack()) {
                        mTop.setTitle(title);
                    }
                }
            });
        }
    }


    public class WebJsInterface{

        Context context;

        WebJsInterface(Context context) {
            this.context = context;
        }

        //供js调用，设置webview是否能滚动
        @JavascriptInterface
        public void setWebviewScrollToHead(boolean scrollToHead){
            mWebviewScrollToHeand = scrollToHead;

        }

        //供js调用，设置当前页面是否是webview的第二层
        @JavascriptInterface
        public void setSecondPage(boolean isSecondPage){
            mIsSecondPage = isSecondPage;
        }

    }

    @Override
    public void setViewsValue() {

        // While the web view has history, back moves one page back in it and restores the project
        // title; otherwise it closes the screen.
        mTop.setLeftClickListener(new TitleBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    mTop.setTitle(bean.getTitle());
                }
                else {
                    finish();
                }
            }
        });

        // The animation started here is stopped in onDestroy.
        bezierView.setHandler(new Handler());
        bezierView.startAnimation();

        // Shows a zero estimate until onTextChanged works out a real one from the typed amount.
        aq.id(R.id.surplus).text(Html
                .fromHtml("预估收益(元): <font color='#ED6663'>0.00</font>"));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView and the animation exist only after setup, and the client only after
        // initialise, so each is checked for null before it is released.
        if (mWebView != null) mWebView.destroy();
        if (bezierView != null) bezierView.stopAnimation();
        if (mClient != null) mClient.cancelHandler();
    }

    @Override
    protected void onResume() {
        // Every resume requests the project (tag 1) and the user (tag 2) again. Returning from the
        // recharge or bank-card screens therefore shows fresh balances and card state.
        super.onResume();
        if (mWebView != null) mWebView.onResume();
        mClient.clearTargetView();
        mClient.doGet(ApiUrls.regularProjectDetailUrl(mId), Integer.valueOf(1));
        mClient.doGet(ApiUrls.userDetailUrl(), Integer.valueOf(2));
    }

    @Override
    public void setViewsOnListener() {
        mLayout.setOnPullListener(this);
        mLayout.setOnContentChangeListener(this);
        // All these views, and the popup views wired in getPop, share onClick, which tells them
        // apart by view id.
        aq.id(R.id.button).clicked(this);
        mInputEdit.addTextChangedListener(this);

        aq.id(R.id.layout_product_introduce).clicked(this);
        aq.id(R.id.layout_invest_record).clicked(this);
        aq.id(R.id.layout_safe_gurantee).clicked(this);
        aq.id(R.id.agree_protocol).clicked(this);
        aq.id(R.id.project_pay_button).clicked(this);

        mRootLayout.setSizeListener(this);

    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);

    }

    @Override
    public void onError(String url, Object tag) {

    }

    @Override
    public void onHttpClientSuccess(String url, Object tag, String response) {

        int tagValue = (Integer) tag;
        int code = 0;
        try {
            if (tagValue == 1) {
                if (AppUtils.handleApiResponse(this, response)) {
                    JSONObject json = AppUtils.parseDataObject(response);
                    JSONArray hintJsonArray = json.optJSONArray("hint");
                    // The first two entries of the hint array fill the income and safety notes; an
                    // empty or missing array leaves both notes unchanged.
                    if (hintJsonArray != null && hintJsonArray.length() > 0) {
                        aq.id(R.id.income_ex).text(hintJsonArray.optString(0));
                        aq.id(R.id.safe_ex).text(hintJsonArray.optString(1));
                    }
                    // Every later step of this branch, and the purchase flow, reads the project
                    // parsed here.
                    bean = ProjectOverview.fromJson(json);


                    // The JavaScript interface is attached before loadUrl so the page can call it
                    // as soon as it runs. The URL is passed through appendAuthParams first.
                    initWebView();
                    //将webview和js交互
                    WebJsInterface jsInterface = new WebJsInterface(this);
                    mWebView.addJavascriptInterface(jsInterface, "AndroidFunction");
                    mWebView.loadUrl(AppUtils.appendAuthParams(bean.getNewProductUrl()));

                    // A non-positive isIvest hides the account, amount and estimate rows and locks
                    // the button with a fixed label, so no purchase can start from this screen.
                    if (bean.getIsIvest() <= 0) {
                        aq.id(R.id.layout_my_account).visibility(View.GONE);
                        aq.id(R.id.rl_money).visibility(View.GONE);
                        aq.id(R.id.surplus).visibility(View.GONE);

                        aq.id(R.id.button).text("撮合成功");
                        aq.id(R.id.button).enabled(false);
                        aq.id(R.id.transfer_interval).visibility(View.GONE);
                        aq.id(R.id.layout_protocol).visibility(View.GONE);
                    }
                    else {
                        // When logged in, the account row is shown only for a stored user with at
                        // least one bank card. Noob 1 shows the server's prompt text, while every
                        // other value shows fixed text.
                        if (AppUtils.isLoggedIn()) {
                            User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
                            if (user != null && user.getBankCardCount() > 0) {
                                aq.id(R.id.layout_my_account).visibility(View.VISIBLE);
                                aq.id(R.id.project_useryue_text).text("￥" + user.getAvailableAmount());
                                aq.id(R.id.project_useryue_text2).text("￥" + user.getInvestAmount());
                            }
                            else {
                                aq.id(R.id.layout_my_account).visibility(View.GONE);
                            }
                            if (bean.getNoob() == 1) {
                                aq.id(R.id.tv_noob).text(bean.getPrompt());
                                aq.id(R.id.tv_issue).text("常见问题");
                                // The hint joins the minimum amount and the step amount taken from
                                // the project, so the user sees both the minimum amount and the
                                // multiple the input must be.
                                aq.id(R.id.input).getEditText().setHint(AppUtils.formatInteger(bean.getLimitAmount()) + "元起投,请输入" + bean.getIncreaseAmount() + "的整数倍");
                            }
                            else if (bean.getNoob() == 2) {
                                aq.id(R.id.tv_noob).text("30天后可转让");
                                aq.id(R.id.tv_issue).text("安全保障");
                                aq.id(R.id.input).getEditText().setHint(AppUtils.formatInteger(bean.getLimitAmount()) + "元起投，请输入" + bean.getIncreaseAmount() + "的整数倍");
                            }
                            else {
                                aq.id(R.id.tv_noob).text("30天后可转让");
                                aq.id(R.id.tv_issue).text("安全保障");
                                aq.id(R.id.input).getEditText().setHint(AppUtils.formatInteger(bean.getLimitAmount()) + "元起投，请输入" + bean.getIncreaseAmount() + "的整数倍");
                            }
                        }
                        else {
                            aq.id(R.id.layout_my_account).visibility(View.GONE);
                            if (bean.getNoob() == 1) {
                                aq.id(R.id.tv_issue).text("常见问题");
                                aq.id(R.id.tv_noob).text(bean.getPrompt());
                                aq.id(R.id.input).getEditText().setHint(AppUtils.formatInteger(bean.getLimitAmount()) + "元起投，请输入" + bean.getIncreaseAmount() + "的整数倍");
                            }
                            else {
                                aq.id(R.id.tv_issue).text("安全保障");
                                aq.id(R.id.tv_noob).text("30天后可转让");
                                aq.id(R.id.input).getEditText().setHint(AppUtils.formatInteger(bean.getLimitAmount()) + "元起投，请输入" + bean.getIncreaseAmount() + "的整数倍");
                            }
                        }
                        aq.id(R.id.rl_money).visibility(View.VISIBLE);
                        aq.id(R.id.surplus).visibility(View.VISIBLE);

                        aq.id(R.id.button).text("立即购买");
                        aq.id(R.id.button).enabled(true);
                        aq.id(R.id.transfer_interval).visibility(View.VISIBLE);
                        // The safety icon follows the same noob split as mSafeUrl just below: a
                        // question icon for noob 1 and the guarantee icon for the rest.
                        if (bean.getNoob() == 1) {
                            aq.id(R.id.safe_gurantee).image(R.drawable.question);
                        }
                        else {
                            aq.id(R.id.safe_gurantee).image(R.drawable.safe_gurantee_enable);
                        }
                        aq.id(R.id.layout_protocol).visibility(View.VISIBLE);
                    }


                    // The remaining amount is cast to int before grouping, so any fraction is
                    // dropped from the display.
                    aq.id(R.id.tv_noob_least).text(AppUtils.formatGroupedInt((int) bean.getSurplusAmount()) + "元");
                    // The extra-rate label, plus sign and value are shown only when the added rate
                    // is positive, and are hidden for zero or a negative value.
                    if (bean.getIncreaseAnnualized() > 0) {
                        aq.id(R.id.tv_percent_perfix).visibility(View.VISIBLE);
                        aq.id(R.id.tv_plus).visibility(View.VISIBLE);
                        aq.id(R.id.plus_rate).visibility(View.VISIBLE).text("" + ResponseUtils.formatNumber(bean.getIncreaseAnnualized()));
                    }
                    else {
                        aq.id(R.id.tv_plus).visibility(View.GONE);
                        aq.id(R.id.plus_rate).visibility(View.GONE);
                        aq.id(R.id.tv_percent_perfix).visibility(View.GONE);
                    }


                    mProuduceUrl = bean.getProductUrl();
                    mRecordUrl = bean.getInvestUrl();
                    // Noob 1 projects open a different page from the safety row than the other
                    // projects do.
                    if (bean.getNoob() == 1) {
                        mSafeUrl = bean.getNoobUrl();
                    }
                    else {
                        mSafeUrl = bean.getSafeUrl();
                    }
                    mProtocolUrl = bean.getBorrowUrl();
                    mTop.setTitle(bean.getTitle());
                    mTop.setTitle(bean.getTitle());
                    aq.id(R.id.annualized).text(bean.getAnnualized() + "");
                    aq.id(R.id.total_money).text(AppUtils.formatGroupedInt(bean.getTotalAmount()) + "元");
                    aq.id(R.id.limit_day).text(bean.getLimitDays() + "天");

                }
            } else if (tagValue == 2) {
                // The user JSON is stored only when the code is 1. onClick, gotoAddBankCard and
                // the next tag-1 rendering read the user back from preferences.
                if (AppUtils.parseCode(response) == 1) {
                    JSONObject data = AppUtils.parseDataObject(response);
                    UserPreferences.getInstance(this.getApplicationContext()).setLoginUser(data.toString());
                }
            } else if (tagValue == 3) {
                String message = AppUtils.parseMessage(response);
                // Code 0 shows the server message, code 1 is success, and code 5 with the first
                // payment option means the balance is too low.
                code = AppUtils.parseCode(response);
                if (code == 0) {
                    ToastUtil.showShortToast(this, message);
                }
                if (code == 1) {
                    ToastUtil.showShortToast(this, AppUtils.parseDataObject(response).getString("msg"));
                    Intent intent = new Intent(this, InvestmentSuccess.class);
                    intent.putExtra("invest_type", 1);
                    // The amount is read back from the input. For noob values other than 1,
                    // onClick already rewrote the input to whole hundreds, and rounding again
                    // changes nothing, for example 1200 stays 1200.
                    int moneyText = Integer.parseInt(mInputEdit.getText().toString());
                    if (bean.getNoob() != 1) {
                        intent.putExtra("invest_amount", (moneyText / 100) * 100 + "");
                    }
                    else {
                        intent.putExtra("invest_amount", moneyText + "");
                    }
                    intent.putExtra("noob", bean.getNoob());
                    startActivity(intent);
                    // Clearing the input fires onTextChanged. The estimate is then set explicitly
                    // to the zero placeholder.
                    mInputEdit.getEditableText().clear();
                    aq.id(R.id.surplus).text(Html
                            .fromHtml("预估收益(元): <font color='#ED6663'>0.00</font>"));
                } else if (payId == 0 && code == 5) { // 余额不足
                    ToastUtil.showShortToast(this, message);
                    gotoPayMoney();
                }
                // Every tag-3 reply closes the payment popup, and its dismiss listener then clears
                // the red-packet and coupon choices.
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
            else if (tagValue == 4) {
                // 可用红包列表
                if (AppUtils.handleApiResponse(this, response)) {
                    JSONObject responseObject = AppUtils.parseDataObject(response);
                    mMaxPageInvest = responseObject.optInt("pages");
                    List<RedPacket> list = RedPacket.jsonArrayToList(responseObject.optJSONArray("list"));
                    for (int i = 0; i < list.size(); i++) {
                        RedPacket hongbao = list.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("hongbaoType", hongbao.getDescript() + ": ");
                        map.put("amount", "￥" + hongbao.getAmount());
                        map.put("detail", hongbao.getRemind());
                        map.put("canUse", hongbao.getIsUse());
                        map.put("check_state", hongbao.getState());
                        map.put("BEAN", hongbao);
                        mInvestList.add(map);
                    }
                    mInvestAdapter.notifyDataSetChanged();
                }
            }
            else if (tagValue == 5) {
                // 可用现金列表
                if (AppUtils.handleApiResponse(this, response)) {
                    JSONObject responseObject = AppUtils.parseDataObject(response);
                    // Cash items are always marked usable, unlike invest red packets, whose
                    // usability comes from the server.
                    mMaxPageXianjin = responseObject.optInt("pages");
                    List<RedPacket> list = RedPacket.jsonArrayToList(responseObject.optJSONArray("list"));
                    for (int i = 0; i < list.size(); i++) {
                        RedPacket xianjin = list.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("hongbaoType", xianjin.getDescript() + ": ");
                        map.put("amount", "￥" + xianjin.getAmount());
                        map.put("detail", xianjin.getRemind());
                        map.put("canUse", 1);
                        map.put("check_state", xianjin.getState());
                        map.put("BEAN", xianjin);
                        mXianjinList.add(map);
                    }
                    mXianjinAdapter.notifyDataSetChanged();
                }
            }
            else if (tagValue == 6) {
                // 可用年化券列表
                if (AppUtils.handleApiResponse(this, response)) {
                    JSONObject responseObject = AppUtils.parseDataObject(response);
                    mMaxPageCoupon = responseObject.optInt("pages");
                    List<RateCoupon> list = RateCoupon.fromJsonArray(responseObject.optJSONArray("list"));
                    for (int i = 0; i < list.size(); i++) {
                        RateCoupon coupon = list.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("coupon_title", coupon.getDescription());
                        // The rate is shown as a percentage by multiplying by 100 before
                        // formatting, for example 0.015 becomes 1.5 and is shown as "1.5%".
                        map.put("coupon_rate", ResponseUtils.formatNumber(coupon.getRate() * 100) + "%");
                        map.put("canUse", 1);
                        map.put("check_state", coupon.getUsed());
                        map.put("BEAN", coupon);
                        mCouponList.add(map);
                    }
                    mCouponAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoNetwork(String url, Object tag) {
        // Restores the pay button label and hides the spinner. Enabling the button again is done
        // only in onResult.
        if ((Integer) tag == 3) {
            mButton.setText("确认支付");
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(String url, Object tag) {
        if ((Integer) tag == 3) {
            mButton.setEnabled(true);
            mButton.setText("确认支付");
            mProgress.setVisibility(View.GONE);
        }
        else if ((Integer)tag == 4) {
            // Each list's indicators are finished only if its list was created; the lists exist
            // only after their popup has been built.
            if (mPullToRefreshListViewInvest != null) {
                mRefreshInvest.a();
                mRefreshInvest.b();
            }
        }
        else if ((Integer)tag == 5) {
            if (mPullToRefreshListViewXianjin != null) {
                mRefreshXianjin.a();
                mRefreshXianjin.b();
            }
        }
        else if ((Integer)tag == 6) {
            if (mCouponListView != null) {
                mRefreshCoupon.a();
                mRefreshCoupon.b();
            }
        }
    }

    private String formatDate(long date) {
        // Uses a month without padding and a two-digit day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-dd");
        String dateString = formatter.format(new Date(date));
        return dateString;
    }

    @Override
    public void onHttpClientStart(String url, Object tag){

    }

    @Override
    public void onHttpClientTimeOut(String url, Object tag){

    }

    @Override
    public void onHttpClient404(String url, Object tag){

    }

    @Override
    public void onHttpclientExeception(String url, Object tag){

    }

    @Override
    public void onClick(View v) {
        // Every click parses the input first, because the purchase and submit branches both use
        // the amount; an empty field counts as 0.
        String mInputText = mInputEdit.getText().toString();
        if (mInputText.equals("")) {
            mInputText = "0";
        }
        int moneyText = Integer.parseInt(mInputText);
        if (v.getId() == R.id.button) {
            if (moneyText == 0) {
                ToastUtil.showShortToast(this, "您还没输入您想投资的金额");
            }
            else {
                User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
                // When noob is 2, a logged-in user whose level is 0 must reach the project's
                // minimum amount; the check returns at once so no second toast follows.
                if (user != null && bean != null && bean.getNoob() == 2 && user.getLevel() == 0 && moneyText < bean.getLimitAmount()) {
                    ToastUtil.showShortToast(this, "非VIP用户起投金额不小于" + AppUtils.formatInteger(bean.getLimitAmount()) + "元！");
                    return;
                }
                if (bean != null && moneyText < bean.getLimitAmount()) {
                    ToastUtil.showShortToast(this, AppUtils.formatInteger(bean.getLimitAmount()) + "元起投");
                }
                else if (AppUtils.requireLogin(this)) {
                    int everTextValueInt;
                    // The dialog is created before the bank-card check because gotoAddBankCard and
                    // gotoPayMoney both use mDialog. The purchase reply that may call gotoPayMoney
                    // can only come after the pay popup opened here.
                    if (mDialog == null) {
                        mDialog = ConfirmDialog.create(this);
                    }
                    User user1 = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
                    if (user1.getBankCardCount() <= 0) {
                        gotoAddBankCard();
                    }
                    else {
                        everTextValueInt = moneyText;
                        double money = user1.getAvailableAmount();
                        double userInvestAmount = user1.getInvestAmount();
                        // The popup is built once, and getPop picks its layout from the project's
                        // noob value at that moment. That layout then stays for the life of the
                        // activity.
                        if (pop == null) {
                            pop = getPop();
                        }
                        mMoney = everTextValueInt;
                        if (bean.getNoob() == 0) { //非新手标
                            mButton.setText("确认支付");
                        }
                        else {
                            mButton.setText("确认支付");
                        }
                        // Outside noob 1, the amount is rounded down to hundreds and written back
                        // into the input, for example 1250 becomes 1200. Writing it back runs
                        // onTextChanged again, which recomputes the estimate.
                        if (bean.getNoob() != 1) {
                            mInputEdit.setText((everTextValueInt / 100) * 100 + "");
                        }
                        mText1.setText("￥" + AppUtils.formatGroupedMoney(money));
                        // These views exist only in some popup layouts, so each is checked for
                        // null before it is reset to its unselected text and colour.
                        if (mText2 != null) {
                            mText2.setText("￥" + AppUtils.formatGroupedMoney(userInvestAmount));
                        }
                        if (mHongbaoAmount != null) {
                            mHongbaoAmount.setTextColor(getResources().getColor(R.color.default_text_black));
                            mHongbaoAmount.setText("未选择");
                        }
                        if (mTvCouponRate != null) {
                            mTvCouponRate.setTextColor(getResources().getColor(R.color.default_text_black));
                            mTvCouponRate.setText("未选择");
                        }
                        if (mActualAmount != null) {
                            // The actual amount uses the same rounding as the input. mMoney keeps
                            // the unrounded value, for example 1250, which is later rounded down
                            // to 1200 when red packets are requested.
                            if (bean.getNoob() != 1) {
                                mActualAmount.setText("￥" + (everTextValueInt / 100) * 100);
                            }
                            else {
                                mActualAmount.setText("￥" + everTextValueInt);
                            }
                        }
                        pop.showAtLocation(mPayButton, Gravity.CENTER, 0, 0);
                        hideKeyboard();
                    }
                }
            }
        } else if (v.getId() == R.id.project_pay_button) {
            Intent pay = new Intent(this, PayActivity.class);
            pay.putExtra(AppConstants.TYPE_KEY, 1);
            startActivity(pay);
        }
        else if (mButton != null && v.getId() == mButton.getId()) {
            mClient.clearTargetView();
            mClient.setMethod(HttpManager.POST_METHOD);
            mClient.setUrl(ApiUrls.saveRegularInvestmentPage);
            mClient.setTag(3);
            mClient.clearParams();
            mClient.addParam("type", "1");
            mClient.addParam("appVersion", AppUtils.appVersion);
            mClient.addParam("token", UserSession.token);
            // Noob 1 purchases send the exact amount and leave out the hongbao and coupon ids; all
            // others send the amount in whole hundreds plus both ids, where 0 means none chosen.
            if (bean.getNoob() != 1) {
                mClient.addParam("amount", (moneyText / 100) * 100 + "");
            }
            else {
                mClient.addParam("amount", moneyText + "");
            }
            mClient.addParam("projectId", mId + "");
            if (bean.getNoob() != 1) {
                mClient.addParam("hongbaoId", mHongbaoId + "");
                mClient.addParam("couponId", mCouponId + "");
            }
            mClient.addParam("isCurrentToRegular", payId + "");
            mClient.doPost();
            // The button text is blanked and the button disabled while the spinner shows. onResult
            // and onNoNetwork restore it for tag 3.
            mButton.setEnabled(false);
            mButton.setText("");
            mProgress.setVisibility(View.VISIBLE);
        } else if (mCloseImage != null && v.getId() == mCloseImage.getId()) {
            if (pop
                    .isShowing()) {
                pop.dismiss();
            }
        } else if (layout_pay1 != null && v.getId() == layout_pay1.getId()) {
            // The two payment options work as a pair: choosing one marks its icon checked and the
            // other grey. payId records which one is chosen.
            payId = 0;
            mPay1.setBackgroundResource(R.drawable.icon_checked);
            if (mPay2 != null) {
                mPay2.setBackgroundResource(R.drawable.icon_circle_gray);
            }
        } else if (layout_pay2 != null && v.getId() == layout_pay2.getId()) {
            payId = 1;
            mPay2.setBackgroundResource(R.drawable.icon_checked);
            mPay1.setBackgroundResource(R.drawable.icon_circle_gray);
        }
        else if (select_hongbao != null && v.getId() == select_hongbao.getId()) {
            showHongbaoPopup();

        }
        else if (mSelectCouponLayout != null && v.getId() == R.id.select_coupon) {
            showCouponPopup();
        }
        else if (v.getId() == R.id.layout_product_introduce) {
            if (mProuduceUrl != null) {
                Intent intent = new Intent(this, MBrowserview.class);
                intent.putExtra("URL", mProuduceUrl);
                intent.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(intent);
            }
        }
        else if (v.getId() == R.id.layout_invest_record) {
            if (mRecordUrl != null) {
                Intent intent = new Intent(this, MBrowserview.class);
                intent.putExtra("URL", mRecordUrl);
                intent.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(intent);
            }
        }
        else if (v.getId() == R.id.layout_safe_gurantee) {
            if (mSafeUrl != null) {
                Intent intent = new Intent(this, MBrowserview.class);
                intent.putExtra("URL", mSafeUrl);
                intent.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(intent);
            }
        }
        else if (v.getId() == R.id.agree_protocol) {
            if (mProtocolUrl != null) {
                Intent intent = new Intent(this, MBrowserview.class);
                intent.putExtra("URL", mProtocolUrl);
                intent.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(intent);
            }
        }
    }

    private void hideKeyboard() {
        // Hides the keyboard only when a view has focus and that view has a window token;
        // otherwise it does nothing.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The amount is sent rounded down to hundreds, for example 1250 becomes 1200. Callers pass
     * type 2 with tag 4 for the invest tab and type 1 with tag 5 for the cash tab, so the reply
     * lands in the right list.
     */
    private void requestRedPacketList(int money, int type, int page, int tag) {
        mClient.setMethod(HttpManager.POST_METHOD);
        mClient.setUrl("https://api.lending-platform.example/hongbao/investmentHongbaoList");
        mClient.setTag(tag);
        mClient.clearParams();
        mClient.addParam("type", "1");
        mClient.addParam("appVersion", AppUtils.appVersion);
        mClient.addParam("token", UserSession.token);
        mClient.addParam("amount", (money / 100) * 100 + "");
        mClient.addParam("projectId", mId + "");
        mClient.addParam("hongbaoType", type + "");
        mClient.addParam("page", page + "");
        mClient.doPost();
    }

    /**
     * Every caller passes coupon type 3 with tag 6, so replies are appended to mCouponList.
     */
    private void requestCouponList(int couponType, int page, int tag) {
        mClient.setMethod(HttpManager.POST_METHOD);
        mClient.setUrl("https://api.lending-platform.example/coupon/investmentRateCouponList");
        mClient.setTag(tag);
        mClient.clearParams();
        mClient.addParam("type", "1");
        mClient.addParam("appVersion", AppUtils.appVersion);
        mClient.addParam("token", UserSession.token);
        mClient.addParam("projectId", mId + "");
        mClient.addParam("couponType", couponType + "");
        mClient.addParam("page", page + "");
        mClient.doPost();
    }


    /**
     * Reuses the shared dialog and sets its texts and confirm listener each time, which replaces
     * whatever the bank-card prompt set before.
     */
    public void gotoPayMoney(){
        mDialog.setMessage("您的余额不足,请去充值.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("充值");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(RegularDetailActivityNew.this,PayActivity.class));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public void gotoAddBankCard(){
        User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
        boolean isTrueName = false;
        // A real name counts as present only if it is non-null, non-empty and not the literal text
        // "null" in any letter case. The dialog wording follows that check, while both confirm
        // paths open the same screen.
        if (user.getTrueName() != null && !"".equals(user.getTrueName()) && !"null".equalsIgnoreCase(user.getTrueName())) {
            isTrueName = true;
        }

        if(isTrueName){
            mDialog.setMessage("您还未绑定银行卡,请去绑定.");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("绑定");
        } else {
            mDialog.setMessage("您还未实名认证,请去实名认证");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("去实名认证");
        }

        final boolean bound = isTrueName;
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (!bound) {
                    startActivity(new Intent(RegularDetailActivityNew.this, TrueNameBindBankCardActivity.class));
                }
                else {
                    startActivity(new Intent(RegularDetailActivityNew.this, TrueNameBindBankCardActivity.class));
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Builds the payment popup once. Its content views are stored in fields because onClick tells
     * them apart by id, and views missing from the noob layout stay null. The popup fills the
     * display and is focusable, so it takes key input.
     */
    public PopupWindow getPop() {
        if (pop == null) {
            pop = new PopupWindow();
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView;
            if (bean != null && bean.getNoob() == 1) {
                contentView = inflater.inflate(R.layout.activity_regular_pay_noob, null);
            }
            else {
                contentView = inflater.inflate(R.layout.activity_regular_pay, null);
            }
            mLayoutContent = (LinearLayout) contentView.findViewById(R.id.layout_pay_content);
            RelativeLayout regularLayout = (RelativeLayout) contentView.findViewById(R.id.regular_layout);
            mCloseImage = (ImageView) contentView.findViewById(R.id.close);
            mText1 = (TextView) contentView.findViewById(R.id.text1);
            mText2 = (TextView) contentView.findViewById(R.id.text2);
            mPay1 = (ImageView) contentView.findViewById(R.id.pay1);
            mPay2 = (ImageView) contentView.findViewById(R.id.pay2);
            mButton = (Button) contentView.findViewById(R.id.paybutton);
            mProgress = (ProgressBar) contentView.findViewById(R.id.regular_progress_circle);
            mHongbaoAmount = (TextView) contentView.findViewById(R.id.hongbao_amount);
            mActualAmount = (TextView) contentView.findViewById(R.id.actual_amount);
            mCloseImage.setOnClickListener(this);
            mButton.setOnClickListener(this);
            layout_pay1 = (LinearLayout) contentView.findViewById(R.id.layout_pay1);
            layout_pay2 = (LinearLayout) contentView.findViewById(R.id.layout_pay2);
            select_hongbao = (LinearLayout) contentView.findViewById(R.id.select_hongbao);
            layout_pay1.setOnClickListener(this);
            if (layout_pay2 != null) {
                layout_pay2.setOnClickListener(this);
            }
            if (select_hongbao != null) {
                select_hongbao.setOnClickListener(this);
            }

            mSelectCouponLayout = (LinearLayout) contentView.findViewById(R.id.select_coupon);
            if (mSelectCouponLayout != null) {
                mSelectCouponLayout.setOnClickListener(this);
            }
            mTvCouponRate = (TextView) contentView.findViewById(R.id.tv_coupon_rate);

            regularLayout.setBackgroundResource(R.color.touming);

            Display display = this.getWindowManager().getDefaultDisplay();

            pop.setWidth(display.getWidth());
            pop.setHeight(display.getHeight());

            pop.setFocusable(true);
            pop.setOutsideTouchable(false);
            // Closing the payment popup clears both selected ids and discards the red-packet and
            // coupon popups, resetting their paging. The next time each is opened it is rebuilt
            // and asks for page 1 again.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mProgress.setVisibility(View.GONE);
                    mHongbaoId = 0;

                    if (selectHongbaoPop != null) {
                        selectHongbaoPop.dismiss();
                        selectHongbaoPop = null;
                        mFirstCreate = true;
                        mCurrentPageInvest = 1;
                        mCurrentPageXianjin = 1;
                    }

                    mCouponId = 0;
                    if (selectCouponPop != null) {
                        selectCouponPop.dismiss();
                        selectCouponPop = null;
                        mCurrentPageCoupon = 1;
                    }
                }
            });
            pop.setContentView(contentView);
        }
        return pop;
    }


    /**
     * The list height is the pay content's measured height minus a header dimension, for example
     * 1000 − 120 = 880 px. That works here because the row that opens this popup sits inside the
     * pay popup, which is already laid out.
     */
    private void showCouponPopup() {
        if (selectCouponPop == null) {
            selectCouponPop = new PopupWindow();
            LayoutInflater inflater = LayoutInflater.from(this);
            View hview = inflater.inflate(R.layout.select_coupon_layout, null);
            LinearLayout layoutContent = (LinearLayout) hview.findViewById(R.id.layout_content_coupon);
            layoutContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLayoutContent.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.header_height2)));
            ImageView mCloseSelectCoupon = (ImageView) hview.findViewById(R.id.cancel_select);
            mCloseSelectCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectCouponPop != null && selectCouponPop.isShowing()) {
                        selectCouponPop.dismiss();
                    }
                }
            });

            mCouponList = new ArrayList<HashMap<String, Object>>();
            mCouponListView = (ListView) hview.findViewById(R.id.can_content_view);
            mRefreshCoupon = (CanRefreshLayout) hview.findViewById(R.id.refresh);
            mRefreshCoupon.setHeaderHeight((int)getResources().getDimension(R.dimen.pull_refresh_min_height));
            mRefreshCoupon.setRefreshEnabled(false);
            mRefreshCoupon.setLoadMoreEnabled(true);
            mRefreshCoupon.setOnLoadMoreListener(new CanRefreshLayout.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    try {
                        // More pages are loaded only while the current page is below the max. For
                        // example, with 3 pages and page 3 loaded, 3 <= 2 fails and the
                        // end-of-list message is sent instead.
                        if (mCurrentPageCoupon <= mMaxPageCoupon - 1) {
                            mCurrentPageCoupon++;
                            mClient.clearTargetView();
                            requestCouponList(3, mCurrentPageCoupon, 6);
                        } else {
                            mRefreshHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mCouponAdapter = new ItemBindingAdapter(this, mCouponList,
                    R.layout.coupon_list_layout, new String[]{"coupon_title", "coupon_rate",
                    "canUse", "check_state"},
                    new int[]{R.id.tv_coupon_title, R.id.tv_coupon_rate, R.id.can_use, R.id.tv_check_state}
            );
            View emptyView = inflater.inflate(R.layout.empty_layout, null);
            ((ViewGroup) mCouponListView.getParent()).addView(emptyView);
            mCouponListView.setEmptyView(emptyView);
            mCouponListView.setAdapter(mCouponAdapter);
            mCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long id) {
                    // Marks only the tapped coupon as used and every other one as unused, then
                    // stores its id and shows its rate as a percentage.
                    RateCoupon coupon = (RateCoupon) mCouponList.get((int)id).get("BEAN");
                    for (int i = 0; i < mCouponList.size(); i++) {
                        HashMap<String, Object> map = mCouponList.get(i);
                        RateCoupon coupon2 = (RateCoupon) mCouponList.get(i).get("BEAN");
                        if (i == (int) id) {
                            coupon2.setUsed(1);
                        }
                        else {
                            coupon2.setUsed(0);
                        }
                        map.put("check_state", coupon2.getUsed());
                    }
                    selectCouponPop.dismiss();
                    if (mTvCouponRate != null) {
                        mTvCouponRate.setTextColor(getResources().getColor(R.color.default_red2));
                        mTvCouponRate.setText(ResponseUtils.formatNumber(coupon.getRate() * 100) + "%");
                        mCouponId = coupon.getId();
                    }
                }

            });

            Display display = this.getWindowManager().getDefaultDisplay();
            selectCouponPop.setWidth(display.getWidth());
            selectCouponPop.setHeight(display.getHeight());
            selectCouponPop.setFocusable(true);
            selectCouponPop.setOutsideTouchable(true);
            selectCouponPop.setContentView(hview);
            // The first page is requested only when the popup is built; reopening an existing
            // popup shows what was already loaded.
            requestCouponList(3, mCurrentPageCoupon, 6);
        }

        selectCouponPop.showAtLocation(mPayButton, Gravity.CENTER, 0, 0);
    }

    private void showHongbaoPopup() {
        if (selectHongbaoPop == null) {
            selectHongbaoPop = new PopupWindow();
            LayoutInflater inflater = LayoutInflater.from(this);
            View hview = inflater.inflate(R.layout.select_hongbao_layout, null);
            LinearLayout layoutContent = (LinearLayout) hview.findViewById(R.id.layout_content_hongbao);
            // The same sizing as the coupon popup, but minus a different header dimension.
            layoutContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLayoutContent.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.header_height)));

            final TextView tvInvest = (TextView) hview.findViewById(R.id.tv_invest);
            final TextView tvXianjin = (TextView) hview.findViewById(R.id.tv_xianjin);
            final View viewUnderline1 = hview.findViewById(R.id.view_underline1);
            final View viewUnderline2 = hview.findViewById(R.id.view_underline2);
            final ViewPager viewPager = (ViewPager)hview.findViewById(R.id.viewpager);
            tvInvest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(0);
                }
            });
            tvXianjin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(1);
                }
            });
            ImageView ivCloseHongbao = (ImageView) hview.findViewById(R.id.cancel_select);
            ivCloseHongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectHongbaoPop != null && selectHongbaoPop.isShowing()) {
                        selectHongbaoPop.dismiss();
                    }
                }
            });

            // Holds the two pages of the pager: index 0 is the invest red-packet list and index 1
            // is the cash list.
            List<View> views = new ArrayList<View>();

            mInvestList = new ArrayList<HashMap<String, Object>>();
            mXianjinList = new ArrayList<HashMap<String, Object>>();
            View viewInvetHongbao = inflater.inflate(R.layout.hongbao_list, null);
            mRefreshInvest = (CanRefreshLayout)viewInvetHongbao.findViewById(R.id.refresh);
            mRefreshInvest.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
            mRefreshInvest.setRefreshEnabled(false);
            mRefreshInvest.setLoadMoreEnabled(true);

            mPullToRefreshListViewInvest = (ListView)viewInvetHongbao.findViewById(R.id.can_content_view);
            mInvestAdapter = new ItemBindingAdapter(this, mInvestList,
                    R.layout.hongbao_list_layout, new String[]{"hongbaoType", "amount",
                    "detail", "canUse", "check_state"},
                    new int[]{R.id.hongbaoType, R.id.hongbao_amount, R.id.hongbao_detail,
                            R.id.can_use, R.id.tv_check_state }
            );
            View emptyView = inflater.inflate(R.layout.empty_layout, null);
            ((ViewGroup) mPullToRefreshListViewInvest.getParent()).addView(emptyView);
            mPullToRefreshListViewInvest.setEmptyView(emptyView);
            mPullToRefreshListViewInvest.setAdapter(mInvestAdapter);
            mPullToRefreshListViewInvest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long id) {
                    RedPacket coupon = (RedPacket) mInvestList.get((int) id).get("BEAN");
                    // Only invest packets whose isUse is 1 can be picked. A pick clears every cash
                    // item's state as well, so at most one packet across both tabs is selected,
                    // and mHongbaoId holds its id.
                    if (coupon.getIsUse() == 1) {
                        for (int i = 0; i < mInvestList.size(); i++) {
                            HashMap<String, Object> map = mInvestList.get(i);
                            RedPacket hongbao = (RedPacket) mInvestList.get(i).get("BEAN");
                            if (i == (int) id) {
                                hongbao.setState(1);
                            }
                            else {
                                hongbao.setState(0);
                            }
                            map.put("check_state", hongbao.getState());
                        }
                        for (int i = 0; i < mXianjinList.size(); i++) {
                            HashMap<String, Object> map = mXianjinList.get(i);
                            RedPacket hongbao = (RedPacket) mXianjinList.get(i).get("BEAN");
                            hongbao.setState(0);
                            map.put("check_state", hongbao.getState());
                        }
                        selectHongbaoPop.dismiss();
                        mHongbaoAmount.setTextColor(getResources().getColor(R.color.default_red2));
                        mHongbaoAmount.setText("￥" + coupon.getAmount());
                        // The chosen amount is taken from the unrounded mMoney. For example 1000 −
                        // 50 shows "￥950.0", while a result below zero shows the plain text "0".
                        double money = mMoney - coupon.getAmount();
                        if (money >= 0) {
                            mActualAmount.setText("￥" + money);
                        }
                        else {
                            mActualAmount.setText("0");
                        }
                        mHongbaoId = coupon.getId();
                    }
                }

            });
            mRefreshInvest.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // A refresh starts over from page 1 and empties the list first, so the
                        // reply replaces the list instead of adding to it.
                        mCurrentPageInvest = 1;
                        mInvestList.clear();
                        mClient.clearTargetView();
                        requestRedPacketList(mMoney / 100 * 100, 2, mCurrentPageInvest, 4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mRefreshInvest.setOnLoadMoreListener(new CanRefreshLayout.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    try {
                        if (mCurrentPageInvest <= mMaxPageInvest - 1) {
                            mCurrentPageInvest++;
                            mClient.clearTargetView();
                            requestRedPacketList(mMoney / 100 * 100, 2, mCurrentPageInvest, 4);
                        } else {
                            mRefreshHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            views.add(viewInvetHongbao);

            View viewXianjinHongbao = inflater.inflate(R.layout.hongbao_list, null);
            mRefreshXianjin = (CanRefreshLayout)viewXianjinHongbao.findViewById(R.id.refresh);
            mRefreshXianjin.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
            mRefreshXianjin.setRefreshEnabled(false);
            mRefreshXianjin.setLoadMoreEnabled(true);

            mPullToRefreshListViewXianjin = (ListView)viewXianjinHongbao.findViewById(R.id.can_content_view);
            mXianjinAdapter = new ItemBindingAdapter(this, mXianjinList,
                    R.layout.hongbao_list_layout, new String[]{"hongbaoType", "amount",
                    "detail", "canUse", "check_state"},
                    new int[]{R.id.hongbaoType, R.id.hongbao_amount, R.id.hongbao_detail,
                            R.id.can_use, R.id.tv_check_state }
            );
            View emptyView2 = inflater.inflate(R.layout.empty_layout, null);
            ((ViewGroup) mPullToRefreshListViewXianjin.getParent()).addView(emptyView2);
            mPullToRefreshListViewXianjin.setEmptyView(emptyView2);
            mPullToRefreshListViewXianjin.setAdapter(mXianjinAdapter);
            mPullToRefreshListViewXianjin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long id) {
                    // Cash items are selectable without any usability check. A pick clears every
                    // invest item's state, and the remaining amount is formatted with
                    // formatPlainDecimal.
                    RedPacket coupon = (RedPacket) mXianjinList.get((int) id).get("BEAN");
                    for (int i = 0; i < mXianjinList.size(); i++) {
                        HashMap<String, Object> map = mXianjinList.get(i);
                        RedPacket hongbao = (RedPacket) mXianjinList.get(i).get("BEAN");
                        if (i == (int) id) {
                            hongbao.setState(1);
                        }
                        else {
                            hongbao.setState(0);
                        }
                        map.put("check_state", hongbao.getState());
                    }
                    for (int i = 0; i < mInvestList.size(); i++) {
                        HashMap<String, Object> map = mInvestList.get(i);
                        RedPacket hongbao = (RedPacket) mInvestList.get(i).get("BEAN");
                        hongbao.setState(0);
                        map.put("check_state", hongbao.getState());
                    }
                    selectHongbaoPop.dismiss();
                    mHongbaoAmount.setTextColor(getResources().getColor(R.color.default_red2));
                    mHongbaoAmount.setText("￥" + coupon.getAmount());
                    double money = mMoney - coupon.getAmount();
                    if (money >= 0) {
                        mActualAmount.setText("￥" + AppUtils.formatPlainDecimal(money));
                    }
                    else {
                        mActualAmount.setText("0");
                    }
                    mHongbaoId = coupon.getId();
                }

            });
            mRefreshXianjin.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        mCurrentPageXianjin = 1;
                        mXianjinList.clear();
                        mClient.clearTargetView();
                        requestRedPacketList(mMoney / 100 * 100, 1, mCurrentPageXianjin, 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mRefreshXianjin.setOnLoadMoreListener(new CanRefreshLayout.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    try {
                        if (mCurrentPageXianjin <= mMaxPageXianjin - 1) {
                            mCurrentPageXianjin++;
                            mClient.clearTargetView();
                            requestRedPacketList(mMoney / 100 * 100, 1, mCurrentPageXianjin, 5);
                        } else {
                            mRefreshHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            views.add(viewXianjinHongbao);

            viewPager.setAdapter(new ViewPagerAdapter(views));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    // Page 0 highlights the invest tab and its underline, and page 1 the cash tab.
                    if (arg0 == 0) {
                        tvInvest.setTextColor(getResources().getColor(R.color.default_text_black));
                        tvXianjin.setTextColor(getResources().getColor(R.color.default_text_gray));
                        viewUnderline1.setVisibility(View.VISIBLE);
                        viewUnderline2.setVisibility(View.INVISIBLE);
                    }
                    else if (arg0 == 1) {
                        tvInvest.setTextColor(getResources().getColor(R.color.default_text_gray));
                        tvXianjin.setTextColor(getResources().getColor(R.color.default_text_black));
                        viewUnderline1.setVisibility(View.INVISIBLE);
                        viewUnderline2.setVisibility(View.VISIBLE);
                        // The cash list is requested only the first time page 1 is shown after the
                        // popup was built, by posting PollRunnable to mHandler.
                        if (mFirstCreate) {
                            mHandler.post(myRunnable);
                            mFirstCreate = false;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

            Display display = this.getWindowManager().getDefaultDisplay();
            selectHongbaoPop.setWidth(display.getWidth());
            selectHongbaoPop.setHeight(display.getHeight());
            selectHongbaoPop.setFocusable(true);
            selectHongbaoPop.setOutsideTouchable(true);
            selectHongbaoPop.setContentView(hview);
            mClient.setTargetView(mInputEdit);
            // Only the invest tab is requested when the popup is built; the cash tab waits until
            // it is first shown.
            requestRedPacketList(mMoney / 100 * 100, 2, mCurrentPageInvest, 4);

        }
        selectHongbaoPop.showAtLocation(mPayButton, Gravity.CENTER, 0, 0);

    }

    private void refreshCheckedIcons() {
        // For every selected entry, sets the check image on the list child at the same index, in
        // both the invest and cash lists.
        for (int i = 0; i < mInvestList.size(); i++) {
            RedPacket coupon = (RedPacket) mInvestList.get(i).get("BEAN");
            if (coupon.getState() == 1) {
                View view = mPullToRefreshListViewInvest.getChildAt(i);
                ImageView ivCheck = (ImageView) view.findViewById(R.id.can_use);
                ivCheck.setImageResource(R.drawable.check);
            }
        }

        for (int i = 0; i < mXianjinList.size(); i++) {
            RedPacket coupon = (RedPacket) mXianjinList.get(i).get("BEAN");
            if (coupon.getState() == 1) {
                View view = mPullToRefreshListViewXianjin.getChildAt(i);
                ImageView ivCheck = (ImageView) view.findViewById(R.id.can_use);
                ivCheck.setImageResource(R.drawable.check);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        int money;
        // Empty input and a lone "." count as 0. Any other text that is not a whole number, such
        // as "12.5", fails to parse and also becomes 0.
        String input = s.toString().equals("") ? "0" : (s.toString().equals(".") ? "0" : s.toString());
        try {
            money = Integer.parseInt(input);
        } catch (Exception e) {
            e.printStackTrace();
            money = 0;
        }
        // An amount above the remaining amount is clamped and written back into the field, which
        // calls this method once more. On that pass the value equals the remaining amount, so
        // nothing is written and no loop starts.
        if (bean != null && money > bean.getSurplusAmount()) {
            money = (int) bean.getSurplusAmount();
            mInputEdit.setText(money + "");
        }
        // Estimate = amount × (base rate + added rate) / 100 / 365 × days. For example 10000 × (8
        // + 1) / 100 / 365 × 90 ≈ 221.92.
        if (bean != null) {
            aq.id(R.id.surplus).text(Html
                    .fromHtml("<font color='#999999'>预估收益(元): </font>"
                            + " "
                            + "<font color='#ED6663'>"
                            + AppUtils.formatGroupedMoney(money *
                            (bean.getAnnualized() + bean.getIncreaseAnnualized()) / 100.0 / 365.0 * bean.getLimitDays()) + "</font>"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Waits 100 ms so the scroll runs after the current layout change, then scrolls the
            // header down by the bottom edge of the outer layout.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHeader.smoothScrollBy(0, mOutLayout.getBottom());
                }
            }, 100);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false so the EditText still gets the touch and can show its cursor and keyboard.
        if (v instanceof EditText && event.getAction() == MotionEvent.ACTION_UP) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHeader.smoothScrollBy(0, mOutLayout.getBottom());
                }
            }, 100);
        }
        return false;
    }

    /**
     * Finishes the indicators on every list that exists, making the same pair of calls onResult
     * makes for that list's tag.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mPullToRefreshListViewInvest != null) {
                mRefreshInvest.a();
                mRefreshInvest.b();
            }
            if (mPullToRefreshListViewXianjin != null) {
                mRefreshXianjin.a();
                mRefreshXianjin.b();
            }
            if (mCouponListView != null) {
                mRefreshCoupon.a();
                mRefreshCoupon.b();
            }
        }
    }

    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Redraws the check icons from the stored selection state.
            refreshCheckedIcons();
        }
    }

    class PollRunnable implements Runnable {
        @Override
        public void run() {
            // Asks for the current page of the cash list with tag 5, using the amount rounded down
            // to hundreds.
            mClient.setTargetView(mInputEdit);
            requestRedPacketList(mMoney / 100 * 100, 1, mCurrentPageXianjin, 5);
        }
    }

    @Override
    public void onLayoutSizeChanged(boolean isShow) {
        // When the root layout reports the keyboard as shown, the same delayed header scroll as on
        // focus is used.
        if (isShow) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHeader.smoothScrollBy(0, mOutLayout.getBottom());
                }
            }, 100);
        }
    }

    @Override
    public void onPageChanged(int index) {
        // Index 12 shows the second up row with its arrow rotated 180 degrees; any other index
        // shows the first row instead. Either way the keyboard is hidden.
        if (index == 12) {
            mLinearLayoutUp.setVisibility(View.GONE);
            mLinearLayoutUp2.setVisibility(View.VISIBLE);
            ivUpDown2.setRotation(180);
        }
        else {
            mLinearLayoutUp.setVisibility(View.VISIBLE);
            mLinearLayoutUp2.setVisibility(View.GONE);
        }
        hideKeyboard();
    }


    @Override
    public boolean headerFootReached(MotionEvent ev) {

        // The header counts as scrolled to its end when its scroll offset plus its height reaches
        // the outer layout's height, for example 600 + 1200 >= 1800.
        return mHeader.getScrollY() + mHeader.getHeight() >= mOutLayout.getHeight();
    }

    @Override
    public boolean footerHeadReached(MotionEvent ev) {//向下翻循环到第一屏

        // Pulling back is allowed only when the footer and the web view sit at scroll zero in both
        // their content and view offsets, the page has not cleared the scroll-to-head flag and it
        // is not on its second page.
        boolean isWebviewToHeadAndCanPull = mWebView != null && mWebView.getWebScrollY() == 0 && mWebView.getWebScrollX() == 0 &&
                mWebView.getScrollY() == 0 && mWebView.getScrollX() == 0 && mWebviewScrollToHeand && !mIsSecondPage;

        return mFooter.getScrollY() == 0 && isWebviewToHeadAndCanPull ;
    }
}
