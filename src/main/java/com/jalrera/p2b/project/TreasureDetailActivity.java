/*
 * Shows one fixed-term product and runs its purchase. onResume requests product detail (tag 1) and
 * user detail (tag 2) through one shared HttpManager. onHttpClientSuccess branches on the tag to
 * fill the header, lazily load the product page into a WebView and toggle the buy controls. The
 * buy button checks the typed amount, login and bank card, then opens a full-screen payment popup.
 * That popup posts the purchase (tag 3) and can open coupon (tag 6) or red-packet (tags 4 and 5)
 * popups whose picks set the ids sent with it. TBLayout callbacks switch between the scrolling
 * header and the web footer.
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
import android.view.WindowManager;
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
import com.jalrera.p2b.bean.FundProduct;
import com.jalrera.p2b.bean.RateCoupon;
import com.jalrera.p2b.bean.RedPacket;
import com.jalrera.p2b.bean.User;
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

import org.json.JSONObject;

/**
 * Implements every listener itself, so one onClick serves both the main layout and the popup
 * views, and one onHttpClientSuccess/onResult pair handles every request. Requests are told apart
 * only by the integer tag that arrives as signId.
 */
public class TreasureDetailActivity extends IActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, OnHttpClientListener, MyLayout.SizeChangeListener, TBLayout.OnContentChangeListener, TBLayout.OnPullListener {

    @Bind(R.id.button)
    Button mPayButton;
    @Bind(R.id.root_layout)
    MyLayout mRootLayout;
    @Bind(R.id.header)
    ScrollView mScrollLayout;
    @Bind(R.id.layout_out)
    LinearLayout mOutLayout;
    @Bind(R.id.tblayout)
    TBLayout mLayout;
    @Bind(R.id.footer)
    LinearLayout mFooter;
    @Bind(R.id.tv_pull)
    TextView mTvPull;
    @Bind(R.id.tv_pull_tip)
    TextView mTvPullTip;
    @Bind(R.id.iv_up_down)
    ImageView ivUpDown;
    @Bind(R.id.bezierView)
    BezierView bezierView;
    @Bind(R.id.input)
    ClearEditText mInputEdit;
    @Bind(R.id.iv_up_down2)
    ImageView ivUpDown2;
    @Bind(R.id.ll_up2)
    LinearLayout mLinearLayoutUp2;
    @Bind(R.id.ll_up)
    LinearLayout mLinearLayoutUp;
    @Bind(R.id.layout_open_amount)
    LinearLayout mOpenAmountLayout;
    /**
     * Product parsed from the tag-1 response. It is null until the first such response arrives.
     */
    private FundProduct bean;
    private AQuery query;
    private TitleBar mTop;
    private ConfirmDialog mDialog;
    /**
     * These lists, adapters and list views belong to the red-packet popup and stay null until
     * showHongbaoPop first builds it. Each list holds one map per packet, with display strings for
     * the adapter and the RedPacket itself under "BEAN".
     */
    private ListView mPullToRefreshListViewInvest, mPullToRefreshListViewXianjin;
    private List<HashMap<String, Object>> mInvestList, mXianjinList;
    private ItemBindingAdapter mInvestAdapter, mXianjinAdapter;
    private Handler mHandler;
    /**
     * Product id from the "product_id" intent extra, or -1 when the extra is missing. It is sent
     * as productId or projectId in every product request.
     */
    private int mId;
    /**
     * Payment popup, built once by getPop and then reused. The popup child views declared below
     * are null until then, which is why onClick checks them before comparing ids.
     */
    private PopupWindow pop;
    private ImageView mCloseImage, mPay1, mPay2;
    private Button mButton;
    private ProgressBar mProgress;
    /**
     * Amount captured when the payment popup opens. Red-packet requests and the actual-amount
     * subtraction use it, while the purchase request parses the input again.
     */
    private int mMoney;
    private LinearLayout mLayoutContent;
    private TextView mText1, mText2;
    private WebView mWebView;
    /**
     * Chosen payment source: 0 from layout_pay1, 1 from layout_pay2. It is posted as
     * isCurrentToRegular, and only 0 opens the recharge dialog on response code 5.
     */
    private int payId = 0;
    private Handler mRefreshHandler;
    /**
     * Page cursors for each list. The current page starts at 1 and the maximum comes from the
     * "pages" field of each response, which lets onLoadMore tell whether another page exists.
     */
    private int mCurrentPageInvest = 1, mMaxPageInvest = 1;
    private int mCurrentPageXianjin = 1, mMaxPageXianjin = 1;
    private LinearLayout layout_pay1, layout_pay2, select_hongbao;
    private XianjinLoaderTask myRunnable;
    private LinearLayout mSelectCouponLayout;
    private ItemBindingAdapter mCouponAdapter;
    private List<HashMap<String, Object>> mCouponList;
    private int mCurrentPageCoupon = 1, mMaxPageCoupon = 1;
    private ListView mCouponListView;
    private TextView mTvCouponRate, mHongbaoAmount, mActualAmount;
    /**
     * Selections posted with the purchase, with 0 meaning none. The payment popup's dismiss
     * listener sets both back to 0.
     */
    private int mHongbaoId = 0, mCouponId = 0;
    private PopupWindow selectHongbaoPop, selectCouponPop;
    private HttpManager mClient;
    /**
     * True until the cash tab triggers its first load. onPageSelected sets it false when it posts
     * XianjinLoaderTask, and the payment popup's dismiss listener sets it true again when it
     * discards the red-packet popup.
     */
    private boolean mFirstCreate = true;
    private double mLimitAmount;
    protected CanRefreshLayout mRefreshInvest, mRefreshXianjin, mRefreshCoupon;
    /**
     * Written by page JavaScript through JsBridge. footerHeadReached needs the first to be true
     * and the second false.
     */
    private boolean mWebviewScrollToHeand = true, mIsSecondPage = false;

    @Override
    public int setContentViewId() {
        return R.layout.activity_treasure_detail2;
    }

    @Override
    public void initialise() {
        // Binding comes first so the @Bind fields exist for everything after it. The title bar,
        // AQuery helper and HTTP client created here are used by the later setup methods.
        ButterKnife.bind(this);
        mHandler = new Handler();
        // RefreshHandler ends the load-more state of all three lists. XianjinLoaderTask is kept as
        // a field so the first cash-tab load can be posted later.
        mRefreshHandler = new RefreshHandler();
        myRunnable = new XianjinLoaderTask();
        mTop = TitleBarFactory.createBlueTitleBar(this, "定期项目");
        query = new AQuery(this);
        mId = getIntent().getIntExtra("product_id", -1);
        // One client is shared by every request. setListener(this) routes all their results to the
        // callbacks below, keyed by tag.
        mClient = new HttpManager(this);
        mClient.setListener(this);
    }

    @Override
    public void findViewsById() {
    }

    /**
     * Inflates the WebView from its ViewStub only on the first call. Later calls find mWebView set
     * and do nothing, so each tag-1 response can call it safely. The settings turn on JavaScript,
     * DOM storage, file access and overview-mode scaling, with pinch zoom but no zoom buttons.
     */
    private void initWebView() {
        if (mWebView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_webview);
            stub.inflate();
            mWebView = (WebView) findViewById(R.id.webview);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setBlockNetworkImage(false);
            webSettings.setBlockNetworkLoads(false);
            // Loads the URL in the same view and returns true, so every link stays inside this
            // WebView and adds to its back history, which the title bar's left button walks.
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

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Only pages after the first change the title. The first page keeps the
                    // product name set in onHttpClientSuccess.
                    if (mWebView.canGoBack()) {
                        mTop.setTitle(title);
                    }
                }
            });
        }
    }

    @Override
    public void setViewsValue() {
        // With history in the WebView, the left button goes back one page and restores the product
        // name as the title. With no history, or before the WebView exists, it closes the
        // activity.
        mTop.setLeftClickListener(new TitleBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    mTop.setTitle(bean.getName());
                } else {
                    finish();
                }
            }
        });
        // The animation started here keeps running until onDestroy stops it.
        bezierView.setHandler(new Handler());
        bezierView.startAnimation();
        // Starts the lock-period earnings line at 0.00 until onTextChanged computes a value.
        query.id(R.id.surplus).text(Html.fromHtml("<font color='#999999'>锁定期收益(元)：</font> <font color='#ED6663'>0.00</font>"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView exists only after a tag-1 response, hence the null checks here and in
        // onResume and onDestroy.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (bezierView != null) {
            bezierView.stopAnimation();
        }
    }

    @Override
    protected void onResume() {
        // The WebView resumes before super.onResume. Both detail requests are then sent on every
        // resume, so coming back from the recharge or bank-card screens reloads the product and
        // the cached user.
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
        mClient.clearTargetView();
        // Tag 1 loads the product detail and tag 2 the user detail. Both go out at once on the
        // shared client.
        mClient.doGet(ApiUrls.productDetailUrl(mId), 1);
        mClient.doGet(ApiUrls.userDetailUrl(), 2);
    }

    @Override
    public void setViewsOnListener() {
        // Registers this activity for TBLayout pull and page events and for the buy, protocol and
        // recharge clicks. The text watcher recalculates earnings on every edit, and the size
        // listener scrolls the form when MyLayout reports a change.
        mLayout.setOnPullListener(this);
        mLayout.setOnContentChangeListener(this);
        query.id(R.id.button).clicked(this);
        mInputEdit.addTextChangedListener(this);
        query.id(R.id.agree_protocol).clicked(this);
        query.id(R.id.project_pay_button).clicked(this);
        mRootLayout.setSizeListener(this);
    }

    @Override
    public void onStartActivity() {
    }

    @Override
    public void onHttpClientStart(String where, Object signId) {
    }

    @Override
    public void onHttpClientTimeOut(String where, Object signId) {

    }

    @Override
    public void onHttpClient404(String where, Object signId) {

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void onHttpClientSuccess(String where, Object signId, String response) {
        // signId is the tag set with the request, and every branch below keys off it. Any
        // exception from parsing or the UI updates is caught and only printed, which leaves the
        // screen as it was.
        int sign = (Integer) signId;
        try {
            if (sign == 1) {//定期产品详情
                // If handleApiResponse rejects the response, nothing on screen changes.
                if (AppUtils.handleApiResponse(TreasureDetailActivity.this, response)) {
                    bean = FundProduct.parseFromJson(AppUtils.parseDataObject(response));
                    // The first detail response creates the WebView and later ones reuse it. Each
                    // response reloads the product URL with auth parameters appended and sets the
                    // title to the product name.
                    initWebView();
                    JsBridge bridge = new JsBridge(this);
                    mWebView.addJavascriptInterface(bridge, "AndroidFunction");
                    mWebView.loadUrl(AppUtils.appendAuthParams(bean.getProductUrl()));
                    mTop.setTitle(bean.getName());
                    query.id(R.id.tv_annualized).text("" + ResponseUtils.formatNumber(bean.getAnnualized()));//年化收益
                    query.id(R.id.tv_lock_day).text(bean.getOutDays() + "天");//锁定期
                    query.id(R.id.tv_open_amount).text(AppUtils.formatMoneyGrouped(bean.getOpenAmount()) + "元");//开放额度
                    // The open amount appears twice: as plain text and as per-character tiles
                    // built by showOpenAmount.
                    showOpenAmount(AppUtils.formatMoneyGrouped(bean.getOpenAmount())); //显示开放额度
                    query.id(R.id.tv_today).text(bean.getToday());//认购当天
                    query.id(R.id.tv_tomorrow).text(bean.getTomorrow());//收益开始日
                    query.id(R.id.tv_exit).text(bean.getExitDays());//退出期
                    query.id(R.id.tv_atleast_money).text(AppUtils.formatGroupedInt(bean.getLimitAmount()) + "元");//起投金额
                    query.id(R.id.input).getEditText().setHint(AppUtils.formatGroupedInt(bean.getLimitAmount()) + "元起投，请输入" + bean.getIncreaseAmount() + "的整数倍");
                    // An isInvest of 0 or less hides the amount row and earnings and disables the
                    // buy button. Above 0, those are shown along with the protocol row, and the
                    // button is enabled.
                    if (bean.getIsInvest() <= 0) {
                        query.id(R.id.rl_money).visibility(View.GONE);
                        query.id(R.id.surplus).visibility(View.GONE);
                        query.id(R.id.button).text("暂无额度");
                        query.id(R.id.button).enabled(false);
                    } else {
                        query.id(R.id.rl_money).visibility(View.VISIBLE);
                        query.id(R.id.surplus).visibility(View.VISIBLE);
                        query.id(R.id.layout_protocol).visibility(View.VISIBLE);
                        query.id(R.id.button).text("立即购买");
                        query.id(R.id.button).enabled(true);
                        // The account box needs a logged-in user whose cached record has at least
                        // one bank card. Otherwise it stays hidden.
                        boolean isLogin = AppUtils.isLoggedIn();
                        if (isLogin) {
                            User bbb = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
                            if (bbb != null && bbb.getBankCardCount() > 0) {
                                query.id(R.id.layout_my_account).visibility(View.VISIBLE);
                                // Balance and invest amount come from the user cached in
                                // UserPreferences, which tag-2 responses overwrite.
                                query.id(R.id.project_useryue_text).text("￥" + bbb.getAvailableAmount());// 可用余额
                                query.id(R.id.project_useryue_text2).text("￥" + bbb.getInvestAmount());
                            } else {
                                query.id(R.id.layout_my_account).visibility(View.GONE);
                            }
                        } else {
                            query.id(R.id.layout_my_account).visibility(View.GONE);
                        }
                    }
                }
            } else if (sign == 2) {//用户详情
                // Only code 1 stores the user. The data object is saved as JSON text for
                // getLoginUser to read back.
                if (AppUtils.parseCode(response) == 1) {
                    JSONObject obj = AppUtils.parseDataObject(response);
                    UserPreferences.getInstance(getApplicationContext()).setLoginUser(obj.toString());
                }
            } else if (sign == 3) { //投资定期
                // Purchase result. Every code except 5 is shown as a toast.
                String message = AppUtils.parseMessage(response);
                int code = AppUtils.parseCode(response);
                if (code != 5) {
                    ToastUtil.showShortToast(TreasureDetailActivity.this, message);
                }
                // On code 1 the success screen gets invest_type 2 and the amount rounded down to a
                // multiple of 100 by integer division: 1250 / 100 * 100 = 1200. The input is then
                // cleared and the earnings line reset to 0.00.
                if (code == 1) {
                    JSONObject obj = AppUtils.parseDataObject(response);
                    Intent intent = new Intent(TreasureDetailActivity.this, InvestmentSuccess.class);
                    intent.putExtra("invest_type", 2);
                    int money = Integer.parseInt(mInputEdit.getText().toString());
                    intent.putExtra("noob", 0);
                    intent.putExtra("invest_amount", "" + money / 100 * 100);
                    intent.putExtra("incomeDays", obj.optString("incomeDays"));
                    intent.putExtra("outDays", obj.optString("outDays"));
                    startActivity(intent);
                    mInputEdit.getEditableText().clear();
                    query.id(R.id.surplus).text(Html.fromHtml("<font color='#999999'>锁定期收益(元)：</font> <font color='#ED6663'>0.00</font>"));
                } else if (payId == 0 && code == 5) {//余额不足
                    gotoPayMoney();
                }
                // Any purchase response that reaches here closes the payment popup, whatever its
                // code.
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            } else if (sign == 4) {//投资红包列表
                // Tag 4 appends one page of investment packets. The list is cleared only by
                // onRefresh, so load-more pages keep accumulating.
                if (AppUtils.handleApiResponse(TreasureDetailActivity.this, response)) {
                    JSONObject ooo = AppUtils.parseDataObject(response);
                    mMaxPageInvest = ooo.optInt("pages");
                    List<RedPacket> list = RedPacket.jsonArrayToList(ooo.optJSONArray("list"));
                    int len = list.size();

                    HashMap<String, Object> map;
                    for (int i = 0; i < len; i++) {
                        RedPacket bean = list.get(i);
                        map = new HashMap<String, Object>();
                        map.put("hongbaoType", bean.getDescript() + ": ");
                        map.put("amount", "￥" + bean.getAmount());
                        map.put("detail", bean.getRemind());
                        // canUse carries the packet's own usability, which the item click checks
                        // again. The cash list at tag 5 sets it to 1 for every item.
                        map.put("canUse", bean.getIsUse());
                        map.put("check_state", bean.getState());
                        map.put("BEAN", bean);
                        mInvestList.add(map);
                    }

                    mInvestAdapter.notifyDataSetChanged();
                }
            } else if (sign == 5) {//现金红包列表
                if (AppUtils.handleApiResponse(TreasureDetailActivity.this, response)) {
                    JSONObject ooo = AppUtils.parseDataObject(response);
                    // optInt returns 0 when "pages" is absent, and then the next onLoadMore check
                    // (1 <= -1) fails and loading stops at once.
                    mMaxPageXianjin = ooo.optInt("pages");
                    List<RedPacket> list = RedPacket.jsonArrayToList(ooo.optJSONArray("list"));
                    int len = list.size();

                    HashMap<String, Object> map;
                    for (int i = 0; i < len; i++) {
                        RedPacket bean = list.get(i);
                        map = new HashMap<String, Object>();
                        map.put("hongbaoType", bean.getDescript() + ": ");
                        map.put("amount", "￥" + bean.getAmount());
                        map.put("detail", bean.getRemind());
                        map.put("canUse", 1);
                        map.put("check_state", bean.getState());
                        map.put("BEAN", bean);
                        mXianjinList.add(map);
                    }

                    mXianjinAdapter.notifyDataSetChanged();
                }
            } else if (sign == 6) {//加息券列表
                if (AppUtils.handleApiResponse(TreasureDetailActivity.this, response)) {
                    JSONObject ooo = AppUtils.parseDataObject(response);
                    mMaxPageCoupon = ooo.optInt("pages");
                    List<RateCoupon> list = RateCoupon.fromJsonArray(ooo.optJSONArray("list"));
                    int len = list.size();

                    HashMap<String, Object> map;
                    for (int i = 0; i < len; i++) {
                        RateCoupon bean = list.get(i);
                        map = new HashMap<String, Object>();
                        map.put("coupon_title", bean.getDescription());
                        // The rate is multiplied by 100 for display. For example, 0.015 becomes
                        // 1.5 before formatNumber adds its formatting and the % sign is appended.
                        map.put("coupon_rate", ResponseUtils.formatNumber(bean.getRate() * 100.0) + "%");
                        map.put("canUse", 1);
                        map.put("check_state", bean.getUsed());
                        map.put("BEAN", bean);
                        mCouponList.add(map);
                    }

                    mCouponAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {// 解析异常
            e.printStackTrace();
        }

    }

    /**
     * Formats epoch milliseconds with the pattern yyyy-M-dd, so the month has no leading zero
     * while the day always has two digits.
     */
    private String formatDate(long time) {
        return new SimpleDateFormat("yyyy-M-dd").format(new Date(time));
    }

    @Override
    public void onHttpclientExeception(String where, Object signId) {
    }

    @Override
    public void onNoNetwork(String where, Object signId) {
        // A purchase that fails for lack of network restores the confirm label and hides the
        // spinner. Other tags are ignored.
        if ((Integer) signId == 3) {
            mButton.setText("确认支付");
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String where, Object signId) {

    }

    /**
     * Runs after a request ends. For tag 3 it restores the confirm label and hides the spinner.
     * For tags 4, 5 and 6 it calls a() and b() on the matching refresh layout, the same calls
     * RefreshHandler makes when no page is left.
     */
    @Override
    public void onResult(String where, Object signId) {
        if ((Integer) signId == 3) {
            mButton.setEnabled(true);
            mButton.setText("确认支付");
            mProgress.setVisibility(View.GONE);
        } else if ((Integer) signId == 4) {
            // Each check tests the list view, but the refresh layout is what gets called. Both are
            // assigned together when their popup is built.
            if (mPullToRefreshListViewInvest != null) {
                mRefreshInvest.a();
                mRefreshInvest.b();
            }
        } else if ((Integer) signId == 5) {
            if (mPullToRefreshListViewXianjin != null) {
                mRefreshXianjin.a();
                mRefreshXianjin.b();
            }
        } else if ((Integer) signId == 6) {
            if (mCouponListView != null) {
                mRefreshCoupon.a();
                mRefreshCoupon.b();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The input is parsed before the view id is checked, so every click, including clicks
        // inside the popups, reads it. An empty field counts as 0.
        String str = "" + mInputEdit.getText().toString();
        str = str.equals("") ? "0" : str;
        int money = Integer.parseInt(str);
        // Buy button: 0 asks for an amount, an amount below the product minimum shows that
        // minimum, and anything else must pass requireLogin before going on.
        if (v.getId() == R.id.button) {
            if (money == 0) {
                ToastUtil.showShortToast(TreasureDetailActivity.this, "您还没输入您想投资的金额");
            } else if (money < bean.getLimitAmount()) {
                ToastUtil.showShortToast(TreasureDetailActivity.this, AppUtils.formatInteger(bean.getLimitAmount()) + "元起投");
            } else {
                if (AppUtils.requireLogin(TreasureDetailActivity.this)) {
                    // The dialog is created here on first use and shared by gotoPayMoney and
                    // gotoAddBankCard.
                    if (mDialog == null) {
                        mDialog = ConfirmDialog.create(this);
                    }
                    User u = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
                    int bankCount = u.getBankCardCount();
                    // Paying needs a bank card. Without one, the user is sent to real-name
                    // verification or card binding instead.
                    if (bankCount > 0) {
                        double available = u.getAvailableAmount();//可用余额
                        double freeze = u.getInvestAmount();
                        // Each time it opens, the popup is reset: balances come from the cached
                        // user, both selection labels show the unselected text, and the actual
                        // amount is the typed sum.
                        if (pop == null) pop = getPop();
                        mMoney = money;
                        mButton.setText("确认支付");
                        mText1.setText("￥" + AppUtils.formatTwoDecimals(available));
                        if (mText2 != null) {
                            mText2.setText("￥" + AppUtils.formatTwoDecimals(freeze));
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
                            mActualAmount.setText("" + money);
                        }

                        // mPayButton only supplies the window token; CENTER places the full-screen
                        // popup over the display.
                        pop.showAtLocation(mPayButton, Gravity.CENTER, 0, 0);
                        // Hides the keyboard after the popup shows, so it does not cover the
                        // popup.
                        hideKeyboard();
                    } else {
                        gotoAddBankCard();
                    }
                }
            }
        } else if (v.getId() == R.id.project_pay_button) {
            // Opens the recharge screen with type 1; the later insufficient-balance dialog opens
            // it with no extras.
            Intent intent = new Intent(TreasureDetailActivity.this, PayActivity.class);
            intent.putExtra(AppConstants.TYPE_KEY, 1);
            startActivity(intent);
        } else if (v.getId() == R.id.agree_protocol) {
            Intent intent = new Intent(TreasureDetailActivity.this, MBrowserview.class);
            intent.putExtra("URL", bean.getJujianUrl());
            startActivity(intent);
        } else if (mButton != null && v.getId() == mButton.getId()) { // 确认支付
            mClient.clearTargetView();
            mClient.setMethod(HttpManager.POST_METHOD);
            mClient.setUrl("https://app.invest-platform.example/product/invest");
            mClient.setTag(3);
            // clearParams comes before the new set because the client is shared, so parameters
            // from the last request are not sent again.
            mClient.clearParams();
            mClient.addParam("type", "1");
            mClient.addParam("appVersion", AppUtils.appVersion);
            mClient.addParam("token", UserSession.token);
            mClient.addParam("amount", "" + money);
            mClient.addParam("productId", "" + mId);
            mClient.addParam("hongbaoId", "" + mHongbaoId);
            mClient.addParam("couponId", "" + mCouponId);
            mClient.addParam("isCurrentToRegular", "" + payId);
            mClient.doPost();
            // The empty label, disabled button and visible spinner mark the purchase as running.
            // onResult or onNoNetwork put the label back.
            mButton.setEnabled(false);
            mButton.setText("");
            mProgress.setVisibility(View.VISIBLE);
        } else if (mCloseImage != null && v.getId() == mCloseImage.getId()) { // 关闭支付框
            if (pop.isShowing()) {
                pop.dismiss();
            }
        } else if (layout_pay1 != null && v.getId() == layout_pay1.getId()) {
            payId = 0;
            mPay1.setBackgroundResource(R.drawable.icon_checked);
            if (mPay2 != null) {
                mPay2.setBackgroundResource(R.drawable.icon_circle_gray);
            }
        } else if (layout_pay2 != null && v.getId() == layout_pay2.getId()) {
            payId = 1;
            mPay2.setBackgroundResource(R.drawable.icon_checked);
            mPay1.setBackgroundResource(R.drawable.icon_circle_gray);
        } else if (select_hongbao != null && v.getId() == select_hongbao.getId()) {
            showHongbaoPop();
        } else if (mSelectCouponLayout != null && v.getId() == R.id.select_coupon) {
            showCouponPop();
        }
    }

    /**
     * Does nothing when no view has focus or the focused view has no window token.
     */
    private void hideKeyboard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 获取红包列表（2为投资红包 1为现金红包）
     */
    private void loadInvestHongbaoList(int orderAmount, int type, int page, int sign) {
        // Requests one page through the shared client. The sign becomes the tag that picks the
        // branch in onHttpClientSuccess: 4 for investment packets, 5 for cash packets. The amount
        // is rounded down to hundreds again, so 999 is sent as 900, and a value that is already
        // rounded stays the same.
        mClient.setMethod(HttpManager.POST_METHOD);
        mClient.setUrl("https://app.invest-platform.example/hongbao/investmentHongbaoList");
        mClient.setTag(sign);
        mClient.clearParams();
        mClient.addParam("type", "1");
        mClient.addParam("appVersion", AppUtils.appVersion);
        mClient.addParam("token", UserSession.token);
        mClient.addParam("amount", "" + orderAmount / 100 * 100);
        mClient.addParam("projectId", "" + mId);
        mClient.addParam("hongbaoType", "" + type);
        mClient.addParam("page", "" + page);
        mClient.doPost();
    }

    /**
     * 获取加息劵列表
     */
    private void loadCouponList(int type, int page, int sign) {
        // Same shared-client pattern as the packet request. Callers pass type 3 and sign 6.
        mClient.setMethod(HttpManager.POST_METHOD);
        mClient.setUrl("https://app.invest-platform.example/coupon/investmentRateCouponList");
        mClient.setTag(sign);
        mClient.clearParams();
        mClient.addParam("type", "1");
        mClient.addParam("appVersion", AppUtils.appVersion);
        mClient.addParam("token", UserSession.token);
        mClient.addParam("productId", "" + mId);
        mClient.addParam("couponType", "" + type);
        mClient.addParam("page", "" + page);
        mClient.doPost();
    }

    /**
     * Reuses mDialog and overwrites its texts and listener, so whatever it showed before is
     * replaced. Confirm opens the recharge screen and closes the dialog.
     */
    public void gotoPayMoney() {
        mDialog.setMessage("您的余额不足,请去充值.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("充值");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(TreasureDetailActivity.this, PayActivity.class));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 提示去实名认证或绑定银行卡
     */
    public void gotoAddBankCard() {
        // A true name counts as missing when it is null, empty or the text "null" in any case.
        // Either way confirm opens TrueNameBindBankCardActivity; only the dialog wording differs.
        User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
        final boolean hasTrueName = (user.getTrueName() != null && !"".equals(user.getTrueName()) && !"null".equalsIgnoreCase(user.getTrueName()));
        if (hasTrueName) {
            mDialog.setMessage("您还未绑定银行卡,请去绑定.");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("绑定");
        } else {
            mDialog.setMessage("您还未实名认证,请去实名认证");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("去实名认证");
        }
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (!hasTrueName) {
                    startActivity(new Intent(TreasureDetailActivity.this, TrueNameBindBankCardActivity.class));
                } else {
                    startActivity(new Intent(TreasureDetailActivity.this, TrueNameBindBankCardActivity.class));
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Builds the payment popup once. It inflates the layout, keeps the child views in fields for
     * onClick and the selection popups, and wires their clicks to this activity. The popup fills
     * the display and takes focus, and touches outside it do not close it.
     */
    public PopupWindow getPop() {
        if (pop != null) {
            return pop;
        } else {
            pop = new PopupWindow();
            View view = LayoutInflater.from(this).inflate(R.layout.activity_regular_pay, null);
            mLayoutContent = (LinearLayout) view.findViewById(R.id.layout_pay_content);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.regular_layout);
            mCloseImage = (ImageView) view.findViewById(R.id.close); //关闭图标
            mText1 = (TextView) view.findViewById(R.id.text1); //可用余额
            mText2 = (TextView) view.findViewById(R.id.text2);
            mPay1 = (ImageView) view.findViewById(R.id.pay1); //支付方式1
            mPay2 = (ImageView) view.findViewById(R.id.pay2); //支付方式2
            mButton = (Button) view.findViewById(R.id.paybutton); // 提交支付
            mProgress = (ProgressBar) view.findViewById(R.id.regular_progress_circle);
            mHongbaoAmount = (TextView) view.findViewById(R.id.hongbao_amount);
            mActualAmount = (TextView) view.findViewById(R.id.actual_amount);

            mCloseImage.setOnClickListener(this);
            mButton.setOnClickListener(this);

            layout_pay1 = (LinearLayout) view.findViewById(R.id.layout_pay1);//支付方式1点击框
            layout_pay2 = (LinearLayout) view.findViewById(R.id.layout_pay2);//支付方式2点击框
            select_hongbao = (LinearLayout) view.findViewById(R.id.select_hongbao);
            //隐藏红包选择入口
            select_hongbao.setVisibility(View.GONE);
            View select_hongbao_divider = view.findViewById(R.id.select_hongbao_divider);
            select_hongbao_divider.setVisibility(View.GONE);
            layout_pay1.setOnClickListener(this);
            if (layout_pay2 != null) {
                layout_pay2.setOnClickListener(this);
            }
            if (select_hongbao != null) {
                select_hongbao.setOnClickListener(this);
            }
            mSelectCouponLayout = (LinearLayout) view.findViewById(R.id.select_coupon);
            if (mSelectCouponLayout != null) {
                mSelectCouponLayout.setOnClickListener(this);
            }
            mTvCouponRate = (TextView) view.findViewById(R.id.tv_coupon_rate);

            layout.setBackgroundResource(R.color.touming);
            //表示pop弹窗大小和手机屏幕大小一样
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            pop.setWidth(display.getWidth());
            pop.setHeight(display.getHeight());
            pop.setFocusable(true);
            pop.setOutsideTouchable(false);
            //设定他的监听事件 关闭pop的时候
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
            pop.setContentView(view);
            return pop;
        }
    }

    /**
     * 显示加息券弹出框
     */
    private void showCouponPop() {
        // Builds the coupon popup and requests its first page only on the first call. Later calls
        // just show it again, until the payment popup's dismissal sets it back to null.
        if (selectCouponPop != null) {
            // do nothing
        } else {
            selectCouponPop = new PopupWindow();
            LayoutInflater inf = LayoutInflater.from(this);
            View view = inf.inflate(R.layout.select_coupon_layout, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_content_coupon);
            // The height is the payment content's measured height minus a header dimension. This
            // depends on the payment popup already having been laid out, which holds when it is
            // opened from that popup's coupon row.
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutContent.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.header_height2)));
            ImageView cancelSelect = (ImageView) view.findViewById(R.id.cancel_select);
            cancelSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectCouponPop != null && selectCouponPop.isShowing()) {
                        selectCouponPop.dismiss();
                    }
                }
            });
            mCouponList = new ArrayList<HashMap<String, Object>>();
            mCouponListView = (ListView) view.findViewById(R.id.can_content_view);
            mRefreshCoupon = (CanRefreshLayout) view.findViewById(R.id.refresh);
            mRefreshCoupon.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
            // Pull-to-refresh is off for this list; only load-more is enabled.
            mRefreshCoupon.setRefreshEnabled(false);
            mRefreshCoupon.setLoadMoreEnabled(true);
            mRefreshCoupon.setOnLoadMoreListener(new CanRefreshLayout.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    try {
                        // Loads the next page while one remains. With 3 pages, page 2 loads page
                        // 3, and at page 3 the handler gets message 0, which ends the load-more
                        // state.
                        if (mCurrentPageCoupon <= mMaxPageCoupon - 1) {
                            mCurrentPageCoupon++;
                            mClient.clearTargetView();
                            loadCouponList(3, mCurrentPageCoupon, 6);// 加息券
                        } else {
                            mRefreshHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mCouponAdapter = new ItemBindingAdapter(this, mCouponList, R.layout.coupon_list_layout,
                    new String[]{"coupon_title", "coupon_rate", "canUse", "check_state"},
                    new int[]{R.id.tv_coupon_title, R.id.tv_coupon_rate, R.id.can_use, R.id.tv_check_state});
            // The empty view is added to the list's parent so that setEmptyView can show it when
            // the adapter has no rows.
            View emptyCouponView = inf.inflate(R.layout.empty_layout, null);
            ((ViewGroup) mCouponListView.getParent()).addView(emptyCouponView);
            mCouponListView.setEmptyView(emptyCouponView);
            mCouponListView.setAdapter(mCouponAdapter);
            mCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the row id as the index into mCouponList. The picked coupon is marked
                    // used 1 and every other one 0, so only one coupon is checked; then its rate
                    // is shown and its id stored for the purchase.
                    RateCoupon coupon = (RateCoupon) mCouponList.get((int) id).get("BEAN");
                    for (int i = 0; i < mCouponList.size(); i++) {
                        HashMap<String, Object> map = mCouponList.get(i);
                        RateCoupon localCoupon = (RateCoupon) mCouponList.get(i).get("BEAN");
                        if (i == (int) id) {
                            localCoupon.setUsed(1);
                        } else {
                            localCoupon.setUsed(0);
                        }
                        map.put("check_state", localCoupon.getUsed());
                    }
                    selectCouponPop.dismiss();
                    if (mTvCouponRate != null) {
                        mTvCouponRate.setTextColor(getResources().getColor(R.color.default_red2));
                        mTvCouponRate.setText(ResponseUtils.formatNumber(coupon.getRate() * 100.0) + "%");
                        mCouponId = coupon.getId();
                    }
                }
            });
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            selectCouponPop.setWidth(display.getWidth());
            selectCouponPop.setHeight(display.getHeight());
            selectCouponPop.setFocusable(true);
            selectCouponPop.setOutsideTouchable(true);
            selectCouponPop.setContentView(view);

            // 载入加息券列表
            loadCouponList(3, mCurrentPageCoupon, 6);
        }
        // Shown on every call, whether the popup was just built or reused.
        selectCouponPop.showAtLocation(mPayButton, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示红包弹出框
     */
    private void showHongbaoPop() {
        // Builds the two-tab popup on the first call. Page 0 lists investment packets (type 2, tag
        // 4) and page 1 lists cash packets (type 1, tag 5), and each tab has its own list,
        // adapter, refresh layout and page cursor.
        if (selectHongbaoPop != null) {
            // do nothing
        } else {
            selectHongbaoPop = new PopupWindow();
            LayoutInflater inf = LayoutInflater.from(this);
            View view = inf.inflate(R.layout.select_hongbao_layout, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_content_hongbao);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutContent.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.header_height)));
            final TextView tvInvest = (TextView) view.findViewById(R.id.tv_invest);
            final TextView tvXianjin = (TextView) view.findViewById(R.id.tv_xianjin);
            final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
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

            ImageView cancelSelect = (ImageView) view.findViewById(R.id.cancel_select);
            cancelSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectHongbaoPop != null && selectHongbaoPop.isShowing()) {
                        selectHongbaoPop.dismiss();
                    }
                }
            });

            List<View> views = new ArrayList<View>();
            mInvestList = new ArrayList<HashMap<String, Object>>();
            mXianjinList = new ArrayList<HashMap<String, Object>>();

            View view1 = inf.inflate(R.layout.hongbao_list, null);
            mRefreshInvest = (CanRefreshLayout) view1.findViewById(R.id.refresh);
            mRefreshInvest.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
            mRefreshInvest.setRefreshEnabled(false);
            mRefreshInvest.setLoadMoreEnabled(true);
            mPullToRefreshListViewInvest = (ListView) view1.findViewById(R.id.can_content_view);
            mInvestAdapter = new ItemBindingAdapter(this, mInvestList, R.layout.hongbao_list_layout,
                    new String[]{"hongbaoType", "amount", "detail", "canUse", "check_state"},
                    new int[]{R.id.hongbaoType, R.id.hongbao_amount, R.id.hongbao_detail, R.id.can_use, R.id.tv_check_state});
            View emptyInvestView = inf.inflate(R.layout.empty_layout, null);
            ((ViewGroup) mPullToRefreshListViewInvest.getParent()).addView(emptyInvestView);
            mPullToRefreshListViewInvest.setEmptyView(emptyInvestView);
            mPullToRefreshListViewInvest.setAdapter(mInvestAdapter);
            mPullToRefreshListViewInvest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RedPacket hongbao = (RedPacket) mInvestList.get((int) id).get("BEAN");
                    // Investment packets can be picked only when isUse is 1; a click on any other
                    // row does nothing.
                    if (hongbao.getIsUse() == 1) {
                        // The selection is exclusive across both tabs: the tapped row gets state
                        // 1, and every other investment row and every cash row gets 0.
                        for (int i = 0; i < mInvestList.size(); i++) {
                            HashMap<String, Object> map = mInvestList.get(i);
                            RedPacket localHongbao = (RedPacket) mInvestList.get(i).get("BEAN");
                            if (i == (int) id) {
                                localHongbao.setState(1);
                            } else {
                                localHongbao.setState(0);
                            }
                            map.put("check_state", localHongbao.getState());
                        }
                        for (int i = 0; i < mXianjinList.size(); i++) {
                            HashMap<String, Object> map = mXianjinList.get(i);
                            RedPacket localHongbao = (RedPacket) mXianjinList.get(i).get("BEAN");
                            localHongbao.setState(0);
                            map.put("check_state", localHongbao.getState());
                        }
                        selectHongbaoPop.dismiss();
                        mHongbaoAmount.setTextColor(getResources().getColor(R.color.default_red2));
                        mHongbaoAmount.setText("￥" + hongbao.getAmount());
                        // Actual amount is mMoney minus the packet, floored at 0. For example,
                        // 1000 − 50 shows "950.0" here, the raw double text, while the cash tab
                        // formats it through formatPlainDecimal.
                        double xiu = mMoney - hongbao.getAmount();
                        if (xiu >= 0) {
                            mActualAmount.setText("" + xiu);
                        } else {
                            mActualAmount.setText("0");
                        }
                        mHongbaoId = hongbao.getId();
                    }
                }
            });
            mRefreshInvest.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    try {
                        // Refresh starts again at page 1 and clears the list before the request,
                        // so the response fills it fresh.
                        mCurrentPageInvest = 1;
                        mInvestList.clear();
                        mClient.clearTargetView();
                        loadInvestHongbaoList(mMoney / 100 * 100, 2, mCurrentPageInvest, 4);// 投资红包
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
                            loadInvestHongbaoList(mMoney / 100 * 100, 2, mCurrentPageInvest, 4);// 投资红包
                        } else {
                            mRefreshHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            views.add(view1);

            View view2 = inf.inflate(R.layout.hongbao_list, null);
            mRefreshXianjin = (CanRefreshLayout) view2.findViewById(R.id.refresh);
            mRefreshXianjin.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
            mRefreshXianjin.setRefreshEnabled(false);
            mRefreshXianjin.setLoadMoreEnabled(true);
            mPullToRefreshListViewXianjin = (ListView) view2.findViewById(R.id.can_content_view);
            mXianjinAdapter = new ItemBindingAdapter(this, mXianjinList, R.layout.hongbao_list_layout,
                    new String[]{"hongbaoType", "amount", "detail", "canUse", "check_state"},
                    new int[]{R.id.hongbaoType, R.id.hongbao_amount, R.id.hongbao_detail, R.id.can_use, R.id.tv_check_state});
            View emptyXianjinView = inf.inflate(R.layout.empty_layout, null);
            ((ViewGroup) mPullToRefreshListViewXianjin.getParent()).addView(emptyXianjinView);
            mPullToRefreshListViewXianjin.setEmptyView(emptyXianjinView);
            mPullToRefreshListViewXianjin.setAdapter(mXianjinAdapter);
            mPullToRefreshListViewXianjin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Cash packets are not checked for usability. Otherwise this mirrors the
                    // investment handler, with the roles of the two lists swapped.
                    RedPacket hongbao = (RedPacket) mXianjinList.get((int) id).get("BEAN");//得到id所对应的红包
                    for (int i = 0; i < mXianjinList.size(); i++) {
                        HashMap<String, Object> map = mXianjinList.get(i);
                        RedPacket localHongbao = (RedPacket) mXianjinList.get(i).get("BEAN");
                        if (i == (int) id) {
                            localHongbao.setState(1);
                        } else {
                            localHongbao.setState(0);
                        }
                        map.put("check_state", localHongbao.getState());
                    }
                    for (int i = 0; i < mInvestList.size(); i++) {
                        HashMap<String, Object> map = mInvestList.get(i);
                        RedPacket localHongbao = (RedPacket) mInvestList.get(i).get("BEAN");
                        localHongbao.setState(0);
                        map.put("check_state", localHongbao.getState());
                    }

                    selectHongbaoPop.dismiss();
                    mHongbaoAmount.setTextColor(getResources().getColor(R.color.default_red2));//将文本框字体的颜色改成红色
                    mHongbaoAmount.setText("￥" + hongbao.getAmount());//设置文本框内容
                    double xiu = mMoney - hongbao.getAmount();//原价-红包
                    if (xiu >= 0) {
                        mActualAmount.setText("" + AppUtils.formatPlainDecimal(xiu));//重新计算实际价格
                    } else {
                        mActualAmount.setText("0");
                    }
                    mHongbaoId = hongbao.getId();
                }
            });
            mRefreshXianjin.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    try {
                        mCurrentPageXianjin = 1;
                        mXianjinList.clear();
                        mClient.clearTargetView();
                        loadInvestHongbaoList(mMoney / 100 * 100, 1, mCurrentPageXianjin, 5);// 现金红包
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
                            loadInvestHongbaoList(mMoney / 100 * 100, 1, mCurrentPageXianjin, 5);// 现金红包
                        } else {
                            mRefreshHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            views.add(view2);

            viewPager.setAdapter(new ViewPagerAdapter(views));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        tvInvest.setTextColor(getResources().getColor(R.color.default_text_black));
                        tvXianjin.setTextColor(getResources().getColor(R.color.default_text_gray));
                    } else if (position == 1) {
                        tvInvest.setTextColor(getResources().getColor(R.color.default_text_gray));
                        tvXianjin.setTextColor(getResources().getColor(R.color.default_text_black));
                        // The cash tab loads its first page only when it is first selected, by
                        // posting XianjinLoaderTask on mHandler.
                        if (mFirstCreate) {
                            mHandler.post(myRunnable);
                            mFirstCreate = false;
                        }
                    }
                }
            });
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            selectHongbaoPop.setWidth(display.getWidth());
            selectHongbaoPop.setHeight(display.getHeight());
            selectHongbaoPop.setFocusable(true);
            selectHongbaoPop.setOutsideTouchable(true);
            selectHongbaoPop.setContentView(view);
            mClient.setTargetView(mInputEdit);
            // The first investment page loads as soon as the popup is created.
            loadInvestHongbaoList(mMoney / 100 * 100, 2, mCurrentPageInvest, 4);
        }
        selectHongbaoPop.showAtLocation(mPayButton, Gravity.CENTER, 0, 0);
    }

    /**
     * For each packet in state 1, in both lists, sets the check image on the list child at the
     * same index.
     */
    private void refreshCheckIcons() {
        for (int i = 0; i < mInvestList.size(); i++) {
            RedPacket hongbao = (RedPacket) mInvestList.get(i).get("BEAN");
            if (hongbao.getState() == 1) {
                View tempView = mPullToRefreshListViewInvest.getChildAt(i);
                ImageView checkImage = (ImageView) tempView.findViewById(R.id.can_use);
                checkImage.setImageResource(R.drawable.check);
            }
        }

        for (int i = 0; i < mXianjinList.size(); i++) {
            RedPacket hongbao = (RedPacket) mXianjinList.get(i).get("BEAN");
            if (hongbao.getState() == 1) {
                View tempView = mPullToRefreshListViewXianjin.getChildAt(i);
                ImageView checkImage = (ImageView) tempView.findViewById(R.id.can_use);
                checkImage.setImageResource(R.drawable.check);
            }
        }
    }

    /**
     * Any message, whatever its what value, ends loading on every list that exists. The onLoadMore
     * handlers send 0 when no page is left.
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

    /**
     * Any message redraws the check icons through refreshCheckIcons.
     */
    class CheckStateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshCheckIcons();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text or a lone "." counts as 0. An amount above the open amount is replaced by it.
        // setText fires this watcher again with the capped value, which is not greater, so it
        // stops after one extra pass.
        String str = s.toString();
        if (str.equals("") || str.equals(".")) {
            str = "0";
        }
        int amount = Integer.parseInt(str);
        if (bean != null && amount > bean.getOpenAmount()) {
            int openAmount = (int) bean.getOpenAmount();
            mInputEdit.setText("" + openAmount);
            amount = openAmount;
        }
        if (bean != null) {
            // Earnings = amount × annualized / 100 / 365 × lock days. For example, 10000 at 6 over
            // 30 days gives 600 / 365 × 30 ≈ 49.315 before formatTwoDecimals.
            query.id(R.id.surplus).text(Html.fromHtml("<font color='#999999'>锁定期收益(元)：</font> <font color='#ED6663'>" + AppUtils.formatTwoDecimals(((amount * bean.getAnnualized() / 100.0) / 365) * bean.getOutDays()) + "</font>"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When focus arrives, waits 100 ms, then scrolls the header by mOutLayout's bottom edge.
        // onTouch and onLayoutSizeChanged use the same delayed scroll.
        if (hasFocus) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mScrollLayout.smoothScrollBy(0, mOutLayout.getBottom());
                }
            }, 100);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof EditText) {
            // Only the ACTION_UP of a touch on an EditText schedules the scroll.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mScrollLayout.smoothScrollBy(0, mOutLayout.getBottom());
                    }
                }, 100);
            }
        }
        // Returning false lets the touched view handle the event as usual.
        return false;
    }

    @Override
    public void onLayoutSizeChanged(boolean isShow) {
        // Scrolls only when MyLayout reports isShow true.
        if (isShow) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mScrollLayout.smoothScrollBy(0, mOutLayout.getBottom());
                }
            }, 100);
        }
    }

    @Override
    public void onPageChanged(int page) {
        // When TBLayout reports page 12, the first up row is hidden and the second is shown with
        // its arrow rotated 180°. Any other value reverses the two rows. The keyboard is hidden
        // either way.
        if (page == 12) {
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
    public boolean headerFootReached(MotionEvent ev) {
        // True once the header's scroll position plus its height reaches mOutLayout's height, that
        // is, when its content is scrolled to the end.
        return mScrollLayout.getScrollY() + mScrollLayout.getHeight() >= mOutLayout.getHeight();
    }

    @Override
    public boolean footerHeadReached(MotionEvent ev) {
        // The footer counts as at its top only if the WebView exists, neither the footer nor the
        // WebView is scrolled on either axis, and the page last reported head true and second page
        // false.
        return mWebView != null && mFooter.getScrollY() == 0 && mWebView.getWebScrollY() == 0 && mWebView.getWebScrollX() == 0 && mWebView.getScrollY() == 0 && mWebView.getScrollX() == 0 && mWebviewScrollToHeand && !mIsSecondPage;
    }

    /**
     * 以 AndroidFunction 注入网页，由网页同步其滚动状态
     */
    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Only these two annotated methods can be called from the page, and each only stores a
         * flag.
         */
        @JavascriptInterface
        public void setWebviewScrollToHead(boolean head) {
            mWebviewScrollToHeand = head;
        }

        @JavascriptInterface
        public void setSecondPage(boolean isSecondPage) {
            mIsSecondPage = isSecondPage;
        }
    }

    class XianjinLoaderTask implements Runnable {

        @Override
        public void run() {
            // Loads the current cash page with tag 5. mHandler runs this the first time the cash
            // tab is selected.
            mClient.setTargetView(mInputEdit);
            loadInvestHongbaoList(mMoney / 100 * 100, 1, mCurrentPageXianjin, 5);// 右边的现金红包
        }
    }

    /**
     * 显示开放额度
     */
    private void showOpenAmount(String amount) {
        // Rebuilds the row by removing the old tiles and adding one TextView per character. Digits
        // get the tile background plus padding and margins, while '.' and ',' get neither and sit
        // at the bottom. For example, "12,000.00" yields 9 views, 7 of them tiles.
        mOpenAmountLayout.removeAllViews();
        for (int i = 0; i < amount.length(); i++) {
            TextView view = new TextView(this);
            view.setText("" + amount.charAt(i));
            view.setTextColor(getResources().getColor(R.color.white));
            view.setTextSize(25);
            int padding = 0;
            if (amount.charAt(i) == '.' || amount.charAt(i) == ',') {
            } else {
                view.setBackgroundResource(R.drawable.bg_number);
                padding = (int) getResources().getDimension(R.dimen.sign_count_padding);
            }
            view.setPadding(padding, 0, padding, 0);
            view.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, padding, padding, padding);
            if (amount.charAt(i) == '.' || amount.charAt(i) == ',') {
                params.gravity = Gravity.BOTTOM;
            }
            view.setLayoutParams(params);
            mOpenAmountLayout.addView(view);
        }
    }
}
