/*
 * Shows one investment project, fetched from the server one page at a time, and lets the user
 * submit an amount to invest in it. onResume requests the current page with tag LIST and the user
 * record with tag 3. onHttpClientSuccess tells responses apart by that integer tag, stores the
 * parsed Project in bean and redraws the screen from it. Pulling down or up asks for the previous
 * or next page through refreshByTop and refreshByBottom, and pageNow changes only when that page's
 * response arrives. The invest button runs login, bank-card and balance checks, each ending in the
 * one shared ConfirmDialog, before it posts with tag TOUZI; onResult or onNoNetwork then restore
 * the button.
 */
package com.jalrera.p2b.project;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.common.JsonTools;
import com.synero.tools.view.ClearEditText;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.canyinghao.canrefresh.classic.JalreRaClassicRefreshView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.Project;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.more.SafeActivityNew;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.my.TrueNameBindBankCardActivity;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.CustomDialog;
import com.jalrera.p2b.tools.EditTextWatcher;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.view.MBrowserview;

import java.util.Random;

import org.json.JSONObject;

/**
 * The activity is its own click, HTTP and refresh listener, so responses from both HttpManager
 * instances all arrive in the same callbacks and are told apart only by their tag.
 */
public class HuoQiActivity extends IActivity implements OnClickListener,
        OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b {

    /**
     * GET client whose listener is this activity; each call passes a tag, LIST for project pages
     * and the literal 3 for the user record.
     */
    private HttpManager mClient;

    /**
     * Created on the first valid invest tap and reused after that; it is set to POST, tagged
     * TOUZI, bound to the invest button, and gets fresh params on each submit.
     */
    private HttpManager mTouziClient;

    @Bind(R.id.refresh)
    CanRefreshLayout mRefresh;
    @Bind(R.id.can_refresh_footer)
    ClassicRefreshView mFooter;
    @Bind(R.id.can_refresh_header)
    JalreRaClassicRefreshView mHeader;
    @Bind(R.id.can_content_view)
    NestedScrollView mScrollView;
    private Button mButton;
    private TextView mPayText;
    private LinearLayout mSafeLayout;
    private LinearLayout mUserInfoLayout;
    private LinearLayout mLoginLayout;

    private RelativeLayout layout_view_hint_image;
    private AQuery mQuery;
    private LinearLayout mHintLayout;
    private Project bean;
    /**
     * Page shown now; starts at 1 and is overwritten from each LIST response, never by the refresh
     * methods themselves.
     */
    private int pageNow = 1;
    /**
     * Last page number reported by the server; load-more is turned off when pageNow equals it.
     */
    private int pageAll;
    private ClearEditText input;
    private ConfirmDialog mDialog;
    private ImageView mLoadingImage;
    private RelativeLayout content_loading;
    private LinearLayout project_load_layout;
    private LinearLayout project_info_layout;
    /**
     * Request tags compared in the HTTP callbacks; the user-record request uses the literal 3, so
     * these two values must stay different from 3 and from each other.
     */
    private int LIST = 1;
    private int TOUZI = 2;
    private ScrollToBottomReceiver mReceiver;
    private Boolean isfirsts = true;
    /**
     * Public static flag that is true from onResume until the next onPause or onStop, so code
     * outside this class can tell whether the screen is showing.
     */
    public static boolean isShowProject = false;
    private String[] topMessage = {"下拉载入下一期"};
    /**
     * With a one-element array, nextInt(10) % 1 is always 0.
     */
    private int randomIndex = new Random().nextInt(10) % topMessage.length;
    /**
     * Scratch value for the page a pull asks for; it is recomputed from pageNow at the start of
     * each pull.
     */
    private int refreshPage = 1;
    /**
     * Amount of the last submitted investment, read back when the TOUZI response arrives because
     * the input field may have changed by then.
     */
    private double touziAmount;
    private String huoTransferUrl;

    @Override
    public int setContentViewId() {
        return R.layout.activity_project_info_list_new;
    }

    /**
     * Both onPause and onStop clear the flag, so it turns false as soon as the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isShowProject = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowProject = false;
    }

    /**
     * Unregisters the receiver registered in initialise; unregisterReceiver throws if the receiver
     * was never registered, so initialise must have run first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "灵活宝");
        // Must come before the mFooter and mRefresh calls below, because only the view binder sets
        // those fields.
        ButterKnife.bind(this);
        mClient = new HttpManager(this);
        mClient.setListener(this);
        mQuery = new AQuery(this);
        mReceiver = new ScrollToBottomReceiver();
        // Scroll requests arrive as ACTION_PROJECT_BUTTON broadcasts; the registration lasts until
        // onDestroy.
        IntentFilter mIntentFilter = new IntentFilter(
                AppConstants.ACTION_PROJECT_BUTTON);
        registerReceiver(mReceiver, mIntentFilter);

        mFooter.setPullStr("上拉加载");
        mFooter.setReleaseStr("释放加载");
        mFooter.setRefreshingStr("加载中");
        mFooter.setCompleteStr("加载完成");


        // The header height comes from a dimension resource, and the int cast truncates it to
        // whole pixels.
        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));

        // This activity takes both pulls: onRefresh goes to the previous page and onLoadMore goes
        // to the next.
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
    }

    @Override
    public void findViewsById() {
        mLoginLayout = (LinearLayout) findViewById(R.id.project_user_info_layout);
        content_loading = (RelativeLayout) findViewById(R.id.content_loading);
        project_load_layout = (LinearLayout) findViewById(R.id.project_load_layout);
        project_info_layout = (LinearLayout) findViewById(R.id.project_info_layout);
        input = (ClearEditText) findViewById(R.id.password);
        mSafeLayout = (LinearLayout) findViewById(R.id.project_baozhang);
        mPayText = (TextView) findViewById(R.id.project_pay_button);

        mHintLayout = (LinearLayout) findViewById(R.id.pay_hint_layout);
        mUserInfoLayout = (LinearLayout) findViewById(R.id.project_userinfo_layout);
        mLoadingImage = (ImageView) findViewById(R.id.progressId);
        layout_view_hint_image = (RelativeLayout) findViewById(R.id.layout_view_hint_image);
    }

    @Override
    public void setViewsValue() {
        // Needs mHeader set by ButterKnife.bind and input set by findViewsById before it runs.
        mHeader.setIsHeaderOrFooter(true);
        mButton = (Button) findViewById(R.id.project_button);
        // Puts the cursor after any text already in the amount field.
        input.setSelection(input.getText().length());
        // Starts the loading spinner; the first LIST response that passes the API check stops it.
        showAnimation();
    }

    @Override
    public void setViewsOnListener() {
        // The watcher recomputes the per-day figure on every edit of the amount.
        input.addTextChangedListener(new ProjectAmountWatcher(input));
        mButton.setOnClickListener(this);
        mSafeLayout.setOnClickListener(this);
        mPayText.setOnClickListener(this);
        // AQuery routes these four clicks to onClick as well, which tells them apart by view id.
        mQuery.id(R.id.layout_product_introduce).clicked(this);
        mQuery.id(R.id.layout_invest_record).clicked(this);
        mQuery.id(R.id.layout_safe_gurantee).clicked(this);
        mQuery.id(R.id.agree_protocol).clicked(this);
    }

    @Override
    public void onStartActivity() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the page last shown and refreshes the stored user record, so data
        // changed on other screens is fetched again.
        mClient.doGet(ApiUrls.projectDetailUrl(pageNow), LIST);
        isShowProject = true;
        mClient.doGet(ApiUrls.userDetailUrl(), 3);
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == mButton.getId()) {
            // One ConfirmDialog is created on the first tap and reused; each prompt method
            // overwrites its text and confirm listener before showing it, and all of them assume
            // it already exists.
            if (mDialog == null) {
                mDialog = ConfirmDialog.create(this);
            }
            // Nothing happens until a LIST response has set bean. The checks run in order (login,
            // bank name, available balance), so a user who fails several sees only the first
            // prompt.
            if (bean != null) {
                if (!AppUtils.isLoggedIn()) {
                    showNoLoginDialog();
                } else if (bean.getBankName() == null || bean.getBankName().equals("")) {
                    gotoAddBankCard();
                } else if (bean.getAvailableAmount() <= 0) {
                    gotoPayMoney();
                } else {
                    try {

                        // An empty or non-numeric amount makes parseDouble throw, and the catch
                        // below turns that into a toast.
                        double money = Double.parseDouble(input.getText().toString());
                        if(money<=0){
                            ToastUtil.showShortToast(HuoQiActivity.this,"投资金额必须大于0元");
                            return;
                        }
                        if(bean!=null && money>bean.getAvailableAmount()){
                        }
                        if (mTouziClient == null) {
                            mTouziClient = new HttpManager(this);
                            mTouziClient.setMethod(HttpManager.POST_METHOD);
                            mTouziClient.setListener(this);
                            mTouziClient.setUrl("https://app.lender.example/investment/invest");
                            mTouziClient.setTag(TOUZI);
                            mTouziClient.setTargetView(mButton);
                        }
                        // Params are rebuilt on every submit so the previous request's values are
                        // not reused; the amount is sent as the double's string form, e.g. an
                        // input of 100 is sent as 100.0.
                        mTouziClient.createParams();
                        mTouziClient.addParam("token", UserSession.token);
                        mTouziClient.addParam("appVersion", AppUtils.appVersion);
                        mTouziClient.addParam("projectId", "" + bean.getId());
                        mTouziClient.addParam("amount", "" + money);
                        mTouziClient.addParam("terminal", "1");
                        // Kept for the TOUZI success handler, which reports this amount rather
                        // than one taken from the response.
                        touziAmount = money;
                        mTouziClient.doPost();

                        // The label is cleared and the progress circle shown while posting;
                        // onResult or onNoNetwork put the label back.
                        mQuery.id(R.id.project_button).text("");
                        mQuery.id(R.id.project_progress_circle).visibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(HuoQiActivity.this,"请输入正确的金额");
                    }
                }
            }

        } else if (arg0.getId() == mSafeLayout.getId()) {
            startActivity(new Intent(this, SafeActivityNew.class));
        } else if (arg0.getId() == mPayText.getId()) {
            // The top-up screen gets TYPE_KEY 1; the three browser links below pass 0, and the
            // protocol link passes no type.
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra(AppConstants.TYPE_KEY, 1);
            startActivity(intent);
        } else if (arg0.getId() == R.id.layout_product_introduce) {
            // Each link opens only when bean and its URL are present, so taps before the first
            // LIST response do nothing.
            if (bean != null && bean.getProductUrl() != null) {
                Intent intent = new Intent(HuoQiActivity.this, MBrowserview.class);
                intent.putExtra("URL", bean.getProductUrl());
                intent.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(intent);
            }
        } else if (arg0.getId() == R.id.layout_invest_record) {
            if (bean != null && bean.getInvestUrl() != null) {
                Intent intent = new Intent(HuoQiActivity.this, MBrowserview.class);
                intent.putExtra("URL", bean.getInvestUrl());
                intent.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(intent);
            }
        } else if (arg0.getId() == R.id.layout_safe_gurantee) {
            if (bean != null && bean.getSafeUrl() != null) {
                Intent intent = new Intent(HuoQiActivity.this, MBrowserview.class);
                intent.putExtra("URL", bean.getSafeUrl());
                intent.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(intent);
            }
        } else if (arg0.getId() == R.id.agree_protocol) {
            if (bean != null && bean.getHuoTransferUrl() != null) {
                Intent intent = new Intent(HuoQiActivity.this, MBrowserview.class);
                intent.putExtra("URL", bean.getHuoTransferUrl());
                startActivity(intent);
            }
        }
    }


    @Override
    public void onHttpClientStart(String remoteUrl, Object tag) {
    }

    @Override
    public void onHttpClientTimeOut(String remoteUrl, Object tag) {
    }

    @Override
    public void onHttpClient404(String remoteUrl, Object tag) {
    }

    @Override
    public void onHttpClientSuccess(String remoteUrl, Object tag, String result) {
        // All response handling sits inside one try, so any exception, including a tag that is not
        // an Integer, is printed and the rest of that response is skipped.
        try {
            int tag2 = (Integer) tag;
            if (tag2 == LIST) {
                if (AppUtils.handleApiResponseQuiet(this, result)) {
                    // bean is replaced only when handleApiResponseQuiet returns true; otherwise
                    // the previous project stays in place.
                    bean = (Project) JsonTools.JSONObjectToJAVABean(Project.class,
                            AppUtils.parseDataObject(result));
                    // The loading layout is visible only until the first good response; this swaps
                    // it for the content once and stops the spinner.
                    if (project_load_layout != null && project_load_layout.getVisibility() == View.VISIBLE) {
                        project_load_layout.setVisibility(View.GONE);
                        mLoadingImage.clearAnimation();
                        project_info_layout.setVisibility(View.VISIBLE);
                    }
                    // pageNow follows the server's page number, so a pull moves it only when the
                    // answer arrives.
                    pageNow = bean.getPage();
                    pageAll = bean.getPages();
                    SignHintViews.showSignHints(this, bean.getHint(), mHintLayout);
                    showProjectInfo(bean);
                    updateLoginLayout();
                    // On the last page only pull-down stays enabled. For example, page 3 of 3
                    // turns off load-more and shows the end toast, while page 2 of 3 keeps both
                    // pulls on.
                    if (pageNow == pageAll) {
                        mRefresh.setRefreshEnabled(true);
                        mRefresh.setLoadMoreEnabled(false);
                        ToastUtil.showLoadingEnd(this);
                    } else {
                        mRefresh.setRefreshEnabled(true);
                        mRefresh.setLoadMoreEnabled(true);
                    }
                    mRefresh.a();
                    mRefresh.b();
                }
                // The first-time hint is shown while the preference is set; showHint clears it.
                if (UserPreferences.getInstance(getApplicationContext()).isProjectFirst()) {
                    showHint();
                }

                // A project with no amount left hides the user info, disables the button and swaps
                // the protocol row for the separator; any positive amount reverses all four.
                if (bean.getLeftAmount() <= 0) {
                    mUserInfoLayout.setVisibility(View.GONE);
                    mButton.setText("已售罄");
                    mButton.setEnabled(false);
                    mQuery.id(R.id.layout_protocol).visibility(View.GONE);
                    mQuery.id(R.id.view_sep).visibility(View.VISIBLE);
                } else {
                    mUserInfoLayout.setVisibility(View.VISIBLE);
                    mButton.setText("确认投资");
                    mButton.setEnabled(true);
                    mQuery.id(R.id.layout_protocol).visibility(View.VISIBLE);
                    mQuery.id(R.id.view_sep).visibility(View.GONE);
                }
                if (!AppUtils.isLoggedIn()) {
                }
            } else if (tag2 == TOUZI) {

                // The server message is shown for every invest response before its code is
                // checked.
                ToastUtil.showShortToast(this,
                        AppUtils.parseMessage(result));
                // Only a nonzero code that handleApiResponse accepts goes further; code 1 also
                // opens the success screen.
                if (AppUtils.parseCode(result) != 0) {
                    if (AppUtils.handleApiResponse(this, result)) {
                        JSONObject jo = AppUtils.parseDataObject(result);
                        double createMoney = UserPreferences.getInstance(getApplicationContext()).getLoginUser()
                                .getInvestAmount();
                        // The amount is the one kept from the submit.
                        double item_money = touziAmount;

                        AppUtils.addPrecise(createMoney, item_money);
                        if (AppUtils.parseCode(result) == 1) { //投资成功页面
                            Intent intent = new Intent(this, InvestmentSuccess.class);
                            intent.putExtra("invest_type", 0);
                            // The amount is passed as text, e.g. a touziAmount of 500 gives
                            // "500.0".
                            intent.putExtra("invest_amount", "" + item_money);
                            startActivity(intent);
                        }
                        // The field is cleared, and then the current page is reloaded to refresh
                        // the amounts on screen.
                        input.setText("");
                        mClient.doGet(ApiUrls.projectDetailUrl(pageNow), LIST);
                    }
                }
            } else if (tag2 == 3) { //更新用户信息

                // Code 1 stores the returned user JSON as the logged-in user. Code 2 clears the
                // session token, which makes updateLoginLayout hide the login layout on the next
                // render.
                if (AppUtils.parseCode(result) == 1) {
                    JSONObject jo = AppUtils.parseDataObject(result);
                    UserPreferences.getInstance(
                            getApplicationContext()).setLoginUser(jo.toString());
                } else if (AppUtils.parseCode(result) == 2) {
                    UserSession.token = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpclientExeception(String remoteUrl, Object tag) {
    }

    @Override
    public void onNoNetwork(String remoteUrl, Object tag) {
        // Restores the invest button when a TOUZI request cannot be sent; the cast expects every
        // tag to be an Integer.
        if ((Integer) tag == TOUZI) {
            mQuery.id(R.id.project_button).text("确认投资");
            mQuery.id(R.id.project_progress_circle).visibility(View.GONE);
        }
    }

    @Override
    public void onError(String remoteUrl, Object tag) {
    }

    @Override
    public void onResult(String remoteUrl, Object tag) {
        // Called for requests from both clients. It calls a and b on the refresh layout, as the
        // LIST success path also does, and for TOUZI it puts the button label back and hides the
        // circle.
        mRefresh.a();
        mRefresh.b();
        if ((Integer) tag == TOUZI) {
            mQuery.id(R.id.project_button).text("确认投资");
            mQuery.id(R.id.project_progress_circle).visibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        refreshByBottom();
    }

    @Override
    public void onRefresh() {
        refreshByTop();
    }

    /**
     * Inner class so it can reach mScrollView; scrolls the content to the bottom when the
     * project-button broadcast arrives.
     */
    class ScrollToBottomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.ACTION_PROJECT_BUTTON)) {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }

    }

    /**
     * Writes the project's fields into their views; it runs only after bean has been replaced by a
     * good LIST response.
     */
    private void showProjectInfo(Project bean) {
        mQuery.id(R.id.project_all_huoqi).text(bean.getTotalAmountByString());
        mQuery.id(R.id.project_rate).text(AppUtils.formatPercentOneDecimal(bean.getAnnualized()));
        mQuery.id(R.id.project_useryue_text).text("￥" + AppUtils.formatGroupedMoney(bean.getAvailableAmount()));
        // Shows the title from the first 第 onward, e.g. "AB第5期" becomes "第5期". If 第 is absent,
        // substring(-1) throws, the catch in onHttpClientSuccess absorbs it, and the fields after
        // this line are not updated for that response.
        mQuery.id(R.id.project_issue).text(bean.getTitle().substring(bean.getTitle().indexOf("第")));
        mQuery.id(R.id.project_user_count).text(bean.getInvestorsNum() + "人");
        mQuery.id(R.id.project_residue).text(AppUtils.formatGroupedMoney(bean.getLeftAmount()) + "元");
    }

    class ProjectAmountWatcher extends EditTextWatcher {

        public ProjectAmountWatcher(EditText edittext) {
            super(edittext);

        }

        @Override
        public void onTextChanged(CharSequence charsequence, int start,
                                  int before, int count) {
            super.onTextChanged(charsequence, start, before, count);
            // Empty text and a lone dot count as 0; any other text that parseDouble rejects throws
            // out of this callback.
            double money = Double
                    .parseDouble(charsequence.toString().equals("")
                            || charsequence.toString().equals(".") ? "0"
                            : charsequence.toString());
            if (bean != null) {
                // The per-day figure is the amount times the annualized rate divided by 365, e.g.
                // 36500 at 0.05 gives 5; nothing is shown until bean is set.
                mQuery.id(R.id.project_day).text(AppUtils.formatGroupedMoney(money * bean.getAnnualized() / 365));
            }
        }
    }

    public void showHint() {
        // The flag is cleared before showing, so the overlay appears only once; tapping it hides
        // it.
        UserPreferences.getInstance(getApplicationContext()).setProjectFirst(false);
        if (layout_view_hint_image != null) {
            layout_view_hint_image.setVisibility(View.VISIBLE);
            layout_view_hint_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    layout_view_hint_image.setVisibility(View.GONE);
                }
            });
        }
    }

    public void refreshByBottom() {
        // Asks for the next page, capped at pageAll. For example, page 2 of 3 requests 3, while
        // page 3 of 3 requests 3 again.
        refreshPage = pageNow;
        if (refreshPage < pageAll) {
            refreshPage++;
        }
        mClient.doGet(ApiUrls.projectDetailUrl(refreshPage), LIST);
        // The slide-in plays only when a later page exists: the layout starts one measured height
        // below and moves up over 300 ms.
        if (pageNow < pageAll) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, mRefresh.getMeasuredHeight(), 0);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateInterpolator());
            mRefresh.startAnimation(animation);
        }
    }

    public void refreshByTop() {
        // Asks for the previous page, never going below 1. For example, page 2 requests 1, while
        // page 1 requests 1 again with no animation.
        refreshPage = pageNow;
        if (refreshPage > 1) {
            refreshPage--;
        }
        mClient.doGet(ApiUrls.projectDetailUrl(refreshPage), LIST);
        if (pageNow > 1) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, -mRefresh.getMeasuredHeight(), 0);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateInterpolator());
            mRefresh.startAnimation(animation);
        }
    }

    private void updateLoginLayout() {
        // The login layout is shown only when the token is non-empty and bean has a non-empty bank
        // name; in every other case it is hidden.
        if (UserSession.token != null &&
                !UserSession.token.equals("") && bean != null
                && bean.getBankName() != null && !bean.getBankName().equals("")) {
            mLoginLayout.setVisibility(View.VISIBLE);
        } else {
            mLoginLayout.setVisibility(View.GONE);
        }
    }

    public void showAnimation() {
        // Turns once every 1800 ms around the view's centre and repeats without end, until the
        // LIST success path clears it; it does nothing when the image is absent.
        RotateAnimation animation = new RotateAnimation(-360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(1800);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setStartOffset(0);
        animation.setRepeatCount(Animation.INFINITE);
        if (mLoadingImage != null) {
            mLoadingImage.startAnimation(animation);
        }
    }

    public void gotoPayMoney() {
        // Needs mDialog, which onClick creates; confirming opens the top-up screen without a
        // TYPE_KEY and closes the dialog.
        mDialog.setMessage("您的余额不足,请去充值.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("充值");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                startActivity(new Intent(HuoQiActivity.this,
                        PayActivity.class));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public void gotoAddBankCard() {
        boolean isBound = false;
        User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
        // A true name counts only if it is non-null, non-empty and not the text "null" in any
        // letter case. Then the prompt asks for a bank card; otherwise it asks for real-name
        // verification.
        if (user.getTrueName() != null && !"".equals(user.getTrueName()) && !"null".equalsIgnoreCase(user.getTrueName())) {
            isBound = true;
        }
        if (isBound) {
            mDialog.setMessage("您还未绑定银行卡,请去绑定.");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("绑定");
        } else {
            mDialog.setMessage("您还未实名认证,请去实名认证");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("去实名认证");
        }

        // Copied into a final local so the anonymous listener can read it.
        final boolean finalIsBound = isBound;
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                if (!finalIsBound) {
                    startActivity(new Intent(HuoQiActivity.this,
                            TrueNameBindBankCardActivity.class));
                } else {
                    startActivity(new Intent(HuoQiActivity.this,
                            TrueNameBindBankCardActivity.class));
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public void showNoLoginDialog() {
        // Needs mDialog, which onClick creates; confirming opens the login screen and closes the
        // dialog.
        mDialog.setMessage("您还未登录,请登录.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("登录");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                startActivity(new Intent(HuoQiActivity.this,
                        LoginActivity.class));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void showInvestSuccessDialog(String mtz, String zjje, String cgsy) {
        // Shows the three given strings after their currency labels in the success layout; the
        // button closes the dialog and sends int broadcast 3 through AppUtils.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_investment_success, null);
        TextView text1 = (TextView) view.findViewById(R.id.success_text1);
        TextView text2 = (TextView) view.findViewById(R.id.success_text2);
        TextView text3 = (TextView) view.findViewById(R.id.success_text3);
        text1.setText("投资金额： ￥" + mtz);
        text2.setText("在投金额： ￥" + zjje);
        text3.setText("账户余额： ￥" + cgsy);
        Button button = (Button) view.findViewById(R.id.success_button);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                AppUtils.sendIntBroadcast(HuoQiActivity.this, 3);
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    public void showDialog() {
        // Builds a new CustomDialog each call: the negative button opens the top-up screen, and
        // the positive one only dismisses.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您的余额不足，请先充值！");
        builder.setTitle("提示");
        builder.setNegativeButton("去充值",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(HuoQiActivity.this,
                                PayActivity.class);
                        startActivity(intent);
                    }
                });
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    public static double meg(double money) {
        // Rounds to one decimal and keeps that when m times 100 leaves no remainder mod 5,
        // otherwise rounds to a whole number. For example, 2.46 gives 24.6, then 25, then 2.5, and
        // 250 % 5 is 0, so 2.5 is returned.
        double m = (int) Math.round(money * 10) / 10.0;
        if ((m * 100) % 5 != 0) {
            m = (int) Math.round(m);
        }
        return m;
    }

    public static String meg2(double money) {
        // Rounds to two decimals first. For example, 1.234 gives 1.23; 123 % 5 is 3, so it becomes
        // 1 before formatting. By contrast, 1.25 gives 125 % 5 equal to 0 and stays 1.25.
        double money1 = (int) Math.round(money * 100) / 100.0;
        double m = money1;
        if ((m * 100) % 5 != 0) {
            m = (int) Math.round(m);
        }
        return AppUtils.formatTwoDecimals(m);
    }
}
