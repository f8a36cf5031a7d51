/*
 * Shows one investment project at a time as a pageable detail screen and lets a logged-in user
 * invest in it. Data arrives through HttpManager callbacks, and onHttpClientSuccess routes each
 * response by its tag: LIST fills the page, TOUZI handles an investment and 3 stores user details.
 * Pulling down or up asks for the previous or next page number. The invest button goes through
 * login, bank card, balance and amount checks before posting. Loading is lazy: isVisible and
 * isStart make sure the first requests run only once the view exists and the fragment is visible.
 */
package com.jalrera.p2b.project;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.common.JsonTools;
import com.synero.tools.ui.ToastUtil;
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
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.EditTextWatcher;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.view.MBrowserview;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The refresh and load-more callbacks are registered on mRefresh in initialise and arrive as
 * onRefresh and onLoadMore.
 */
public class ProjectListFragment extends Fragment implements View.OnClickListener,
        OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b {

    @Bind(R.id.can_refresh_footer)
    ClassicRefreshView mFooter;
    @Bind(R.id.can_refresh_header)
    JalreRaClassicRefreshView mHeader;
    @Bind(R.id.refresh)
    CanRefreshLayout mRefresh;
    @Bind(R.id.can_content_view)
    NestedScrollView mScrollView;

    private AQuery mQuery;
    /**
     * mClient carries the page and user-detail GETs. mTouziClient is built on the first investment
     * and reused after that.
     */
    private HttpManager mClient;
    private HttpManager mTouziClient;
    private ImageView mLoadingImage;
    private Button mButton;
    private LinearLayout mHintLayout;
    private ClearEditText input;
    private View mView;

    private LinearLayout mSafeLayout;
    private TextView mPayText;
    private ConfirmDialog mDialog;
    private LinearLayout mLoginLayout;
    private LinearLayout mUserInfoLayout;

    /**
     * 项目详情
     */
    private Project bean;
    /**
     * pageNow is the page the server says it returned, not the page that was requested. pageAll is
     * the page total from the same response.
     */
    private int pageNow = 1;
    private int pageAll;
    /**
     * refreshPage is the page number asked for by the most recent pull gesture.
     */
    private int refreshPage = 1;
    /**
     * touziAmount keeps the submitted amount so the TOUZI response can report it.
     */
    private double touziAmount;
    /**
     * LIST and TOUZI are the request tags matched in the HTTP callbacks. The user-detail request
     * uses the literal tag 3.
     */
    private int LIST = 1;
    private int TOUZI = 2;
    private ScrollToBottomReceiver mReceiver;
    private LinearLayout project_info_layout;
    private LinearLayout project_load_layout;
    private RelativeLayout content_loading;
    private RelativeLayout layout_view_hint_image;

    private Boolean isfirsts = true;
    private String huoTransferUrl;      //货转让协议

    /**
     * isShowProject is set to true in lazyLoad and set back to false in onPause and onStop.
     */
    public static boolean isShowProject = false;
    protected boolean isVisible = false;
    /**
     * isStart starts out true so that a visible hint arriving before the view exists does not
     * trigger a load while mClient is still null.
     */
    private boolean isStart = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout params do not come from the
        // container.
        mView = inflater.inflate(R.layout.activity_project_info_list_new, null);
        // Binding has to come before initialise, which already calls into mFooter and mRefresh.
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: if setUserVisibleHint(true) came first, onVisible saw isStart as true and
        // skipped the load. Here isStart is cleared, and because isVisible is true the load runs
        // now. Otherwise onVisible loads later.
        isStart = false;
        // The order matters. initialise creates mClient for lazyLoad, findViewsById sets input and
        // mLoadingImage used by setViewsValue, and setViewsValue finds mButton used by
        // setViewsOnListener.
        initialise();
        findViewsById();
        setViewsValue();
        setViewsOnListener();
        if (isVisible) {
            isStart = true;
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * isStart is false only between onViewCreated and the first load, so becoming visible loads
     * data once per created view.
     */
    protected void onVisible() {
        //如果视图没有初始化 初始化数据
        if (!isStart) {
            isStart = true;
            lazyLoad();
        }
    }

    protected void onInvisible() {
    }

    /**
     * Both responses come back to onHttpClientSuccess, tagged LIST and 3.
     */
    public void lazyLoad() {
        mClient.doGet(ApiUrls.projectDetailUrl(pageNow), LIST);
        isShowProject = true;
        mClient.doGet(ApiUrls.userDetailUrl(), 3);
    }

    public void initialise() {
        mClient = new HttpManager(getActivity());
        mClient.setListener(this);
        mQuery = new AQuery(getActivity());
        // The null check registers the receiver once per fragment instance. onDestroy unregisters
        // it.
        if (mReceiver == null) {
            mReceiver = new ScrollToBottomReceiver();
            IntentFilter filter = new IntentFilter(AppConstants.ACTION_PROJECT_BUTTON);
            getActivity().registerReceiver(mReceiver, filter);
        }

        mFooter.setPullStr("上拉加载");
        mFooter.setReleaseStr("释放加载");
        mFooter.setRefreshingStr("加载中");
        mFooter.setCompleteStr("加载完成");
        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
    }

    public void findViewsById() {
        // mLoginLayout and mUserInfoLayout are separate views (project_user_info_layout and
        // project_userinfo_layout). They are toggled by updateLoginState and by the sold-out check
        // respectively.
        mLoginLayout = (LinearLayout) mView.findViewById(R.id.project_user_info_layout);
        content_loading = (RelativeLayout) mView.findViewById(R.id.content_loading);
        project_load_layout = (LinearLayout) mView.findViewById(R.id.project_load_layout);
        project_info_layout = (LinearLayout) mView.findViewById(R.id.project_info_layout);
        input = (ClearEditText) mView.findViewById(R.id.password);
        mSafeLayout = (LinearLayout) mView.findViewById(R.id.project_baozhang);
        mPayText = (TextView) mView.findViewById(R.id.project_pay_button);
        mHintLayout = (LinearLayout) mView.findViewById(R.id.pay_hint_layout);
        mUserInfoLayout = (LinearLayout) mView.findViewById(R.id.project_userinfo_layout);
        mLoadingImage = (ImageView) mView.findViewById(R.id.progressId);
        layout_view_hint_image = (RelativeLayout) mView.findViewById(R.id.layout_view_hint_image);
    }

    public void setViewsValue() {
        mHeader.setIsHeaderOrFooter(true);
        mButton = (Button) mView.findViewById(R.id.project_button);
        // Puts the cursor after any text already in the amount field.
        input.setSelection(input.getText().length());

        // The spinner keeps turning until the first successful LIST response hides the loading
        // layout and clears its animation.
        showAnimation();
    }

    public void setViewsOnListener() {
        // Every click is sent to onClick, which dispatches on the view id.
        input.addTextChangedListener(new InvestAmountWatcher(input));
        mButton.setOnClickListener(this);
        mSafeLayout.setOnClickListener(this);
        mPayText.setOnClickListener(this);
        mQuery.id(R.id.layout_product_introduce).clicked(this);        //产品介绍
        mQuery.id(R.id.layout_invest_record).clicked(this);           //投标登记簿
        mQuery.id(R.id.layout_safe_gurantee).clicked(this);            //安全保障
        mQuery.id(R.id.agree_protocol).clicked(this);          //货转让协议
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isShowProject = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isShowProject = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in initialise.
        getActivity().unregisterReceiver(mReceiver);
        ButterKnife.unbind(mView);
    }

    @Override
    public void onClick(View v) {
        // The invest path checks in order: project loaded, logged in, bank name present, available
        // balance above 0, and an amount that parses and is positive. The first failing check
        // shows a dialog or toast. The dialog is created here because the goto and login helpers
        // assume mDialog exists.
        if (v.getId() == mButton.getId()) {
            if (mDialog == null) {
                mDialog = ConfirmDialog.create(getActivity());
            }
            if (bean != null) {
                if (!AppUtils.isLoggedIn()) {
                    showNoLoginDialog();
                } else {
                    if (bean.getBankName() == null || bean.getBankName().equals("")) {
                        gotoAddBankCard();
                    } else {
                        if (bean.getAvailableAmount() <= 0) {
                            gotoPayMoney();
                        } else {
                            try {
                                // Text that does not parse, such as an empty field or "abc",
                                // throws and lands in the catch below. "100.5" parses to 100.5.
                                String targetPrice = input.getText().toString();
                                double dataPrice = Double.parseDouble(targetPrice);
                                if (dataPrice <= 0) {
                                    ToastUtil.showShortToast(getActivity(), "投资金额必须大于0元");
                                } else {
                                    if (bean != null && dataPrice > bean.getAvailableAmount()) {
                                    }
                                    // The URL, method, tag and target view are set once.
                                    // createParams then rebuilds the parameters for each
                                    // submission.
                                    if (mTouziClient == null) {
                                        mTouziClient = new HttpManager(getActivity());
                                        mTouziClient.setMethod(HttpManager.POST_METHOD);
                                        mTouziClient.setListener(this);
                                        mTouziClient.setUrl("https://app.lending.example/investment/invest");
                                        mTouziClient.setTag(TOUZI);
                                        mTouziClient.setTargetView(mButton);
                                    }
                                    mTouziClient.createParams();
                                    mTouziClient.addParam("token", UserSession.token);
                                    mTouziClient.addParam("appVersion", AppUtils.appVersion);
                                    mTouziClient.addParam("projectId", "" + bean.getId());
                                    // The amount is sent as Java's double text, so an input of 100
                                    // is posted as "100.0".
                                    mTouziClient.addParam("amount", "" + dataPrice);
                                    mTouziClient.addParam("terminal", "1");
                                    touziAmount = dataPrice;
                                    mTouziClient.doPost();
                                    // The label is cleared and the progress circle is shown.
                                    // onError and onResult put the label back and hide the circle.
                                    mQuery.id(R.id.project_button).text("");
                                    mQuery.id(R.id.project_progress_circle).visibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShortToast(getActivity(), "请输入正确的金额");
                            }

                        }
                    }
                }
            }
        } else if (v.getId() == mSafeLayout.getId()) {
            startActivity(new Intent(getActivity(), SafeActivityNew.class));
        } else if (v.getId() == mPayText.getId()) {
            Intent i = new Intent(getActivity(), PayActivity.class);
            // TYPE_KEY 1 is passed only from this link. gotoPayMoney opens PayActivity without it.
            i.putExtra(AppConstants.TYPE_KEY, 1);
            startActivity(i);
        } else if (v.getId() == R.id.layout_product_introduce) {        //产品介绍
            // Each browser link opens only when the project is loaded and the matching URL is
            // present. The agreement link is the only one that passes no TYPE_KEY.
            if (bean != null && bean.getProductUrl() != null) {
                Intent agreements = new Intent(getActivity(), MBrowserview.class);
                agreements.putExtra("URL", bean.getProductUrl());
                agreements.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(agreements);
            }
        } else if (v.getId() == R.id.layout_invest_record) {        //投标
            if (bean != null && bean.getInvestUrl() != null) {
                Intent agreements = new Intent(getActivity(), MBrowserview.class);
                agreements.putExtra("URL", bean.getInvestUrl());
                agreements.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(agreements);
            }
        } else if (v.getId() == R.id.layout_safe_gurantee) {        //安全保证
            if (bean != null && bean.getSafeUrl() != null) {
                Intent agreements = new Intent(getActivity(), MBrowserview.class);
                agreements.putExtra("URL", bean.getSafeUrl());
                agreements.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(agreements);
            }
        } else if (v.getId() == R.id.agree_protocol) {      //货转让协议
            if (bean != null && bean.getHuoTransferUrl() != null) {
                Intent agreements = new Intent(getActivity(), MBrowserview.class);
                agreements.putExtra("URL", bean.getHuoTransferUrl());
                startActivity(agreements);
            }
        }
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
    public void onHttpClientSuccess(String url, Object tag, String message) {
        try {
            // A tag that is not an Integer throws ClassCastException here, which the outer catch
            // swallows.
            int payTag = (Integer) tag;
            if (payTag == LIST) {
                // bean and the paging state are replaced only when the response passes the quiet
                // check.
                if (AppUtils.handleApiResponseQuiet(getActivity(), message)) {
                    bean = (Project) JsonTools.JSONObjectToJAVABean(Project.class,
                            AppUtils.parseDataObject(message));
                    // The loading placeholder is swapped for the content only once, on the first
                    // accepted page.
                    if (project_load_layout != null && project_load_layout.getVisibility() == View.VISIBLE) {
                        project_load_layout.setVisibility(View.GONE);
                        mLoadingImage.clearAnimation();
                        project_info_layout.setVisibility(View.VISIBLE);
                    }

                    pageNow = bean.getPage();
                    pageAll = bean.getPages(); // 一共可以有多少页

                    JSONArray hint = bean.getHint();
                    SignHintViews.showSignHints(getActivity(), hint, mHintLayout);
                    bindProject(bean);

                    updateLoginState();

                    // On the last page load-more is turned off and an end-of-list toast is shown.
                    // Pull-to-refresh stays on for every page.
                    if (pageNow == pageAll) {
                        mRefresh.setRefreshEnabled(true);
                        mRefresh.setLoadMoreEnabled(false);
                        ToastUtil.showLoadingEnd(getActivity());
                    } else {
                        mRefresh.setRefreshEnabled(true);
                        mRefresh.setLoadMoreEnabled(true);
                    }

                    mRefresh.a();
                    mRefresh.b();
                }
                // The first-time hint is checked on every LIST response, accepted or not. showHint
                // clears the flag so the hint appears once.
                if (UserPreferences.getInstance(getActivity().getApplicationContext())
                        .isProjectFirst()) {
                    showHint();
                }

                // The sold-out state depends on the remaining amount, not on the available
                // balance. It hides the user info and agreement rows and disables the button.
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
            } else if (payTag == TOUZI) {
                // The server message is always toasted. The follow-up runs only for a non-zero
                // code that handleApiResponse accepts.
                ToastUtil.showShortToast(getActivity().getApplicationContext(),
                        AppUtils.parseMessage(message));
                if (AppUtils.parseCode(message) != 0) {
                    if (AppUtils.handleApiResponse(getActivity()
                            .getApplicationContext(), message)) {
                        AppUtils.parseDataObject(message);
                        UserPreferences userPreferences = UserPreferences.getInstance(getActivity()
                                .getApplicationContext());
                        double amountTemp = userPreferences.getLoginUser()
                                .getInvestAmount();
                        double investAmount = touziAmount;
                        AppUtils.addPrecise(amountTemp, investAmount);
                        // Code 1 opens the success screen with the amount as text, e.g. "100.0".
                        // After that the input is cleared and the current page is fetched again so
                        // the amounts shown are refreshed.
                        if (AppUtils.parseCode(message) == 1) {
                            Intent intent = new Intent(getActivity(), InvestmentSuccess.class);
                            intent.putExtra("invest_type", 0);
                            intent.putExtra("invest_amount", "" + investAmount);
                            startActivity(intent);
                        }
                        input.setText("");
                        mClient.doGet(ApiUrls.projectDetailUrl(pageNow), LIST);
                    }
                }

            } else if (payTag == 3) {
                // The stored user is what gotoAddBankCard later reads to decide between the
                // real-name and bank-card prompts.
                if (AppUtils.parseCode(message) == 1) {
                    // 赋值个人信息
                    JSONObject obj = AppUtils.parseDataObject(message);
                    UserPreferences.getInstance(getActivity().getApplicationContext()).setLoginUser(obj.toString());
                } else if (AppUtils.parseCode(message) == 2) {
                    // token已经过期
                    UserSession.token = null;
                }
            }

        } catch (Exception e) {
            // Any failure while handling a response is printed and swallowed, leaving the screen
            // as it was.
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
        // A failed investment request puts the button label back and hides the progress circle.
        int payTag = (Integer) tag;
        if (payTag == TOUZI) {
            mQuery.id(R.id.project_button).text("确认投资");
            mQuery.id(R.id.project_progress_circle).visibility(View.GONE);
        }
    }

    @Override
    public void onResult(String url, Object tag) {
        // onResult resets the invest button for TOUZI in the same way as onError.
        mRefresh.a();
        mRefresh.b();
        int payTag = (Integer) tag;
        if (payTag == TOUZI) {
            mQuery.id(R.id.project_button).text("确认投资");
            mQuery.id(R.id.project_progress_circle).visibility(View.GONE);
        }
    }

    /**
     * On an ACTION_PROJECT_BUTTON broadcast the content scroll view jumps to its bottom.
     */
    class ScrollToBottomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.ACTION_PROJECT_BUTTON)) {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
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

    class InvestAmountWatcher extends EditTextWatcher {

        public InvestAmountWatcher(EditText edit) {
            super(edit);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            super.onTextChanged(s, start, before, count);

            // Expected daily earnings are amount × annualized ÷ 365. With annualized 0.05, an
            // amount of 3650 gives 3650 × 0.05 ÷ 365 = 0.5.
            double investTemp = 0.0;
            // An empty field or a lone "." is treated as 0 so partial input can be typed. Other
            // text is parsed as it is.
            boolean flag = (s.toString().equals("") || s.toString().equals("."));
            investTemp = Double.parseDouble(!flag ? s.toString() : "0");
            // 预期收益
            if (bean != null) {
                mQuery.id(R.id.project_day).text(
                        AppUtils.formatGroupedMoney((double) investTemp
                                * bean.getAnnualized() / 365));
            }
        }

    }

    /**
     * Copies the project's totals, rate, available balance, issue label, investor count and
     * remaining amount into their text views.
     */
    private void bindProject(Project bean) {

        String text = bean.getTotalAmountByString();
        mQuery.id(R.id.project_all_huoqi).text(text);
        mQuery.id(R.id.project_rate).text(AppUtils.formatPercentOneDecimal(bean.getAnnualized()));
        mQuery.id(R.id.project_useryue_text).text("￥" +
                AppUtils.formatGroupedMoney(bean.getAvailableAmount()));
        mQuery.id(R.id.project_issue).text(
                bean.getTitle().substring(bean.getTitle().indexOf("第")));
        mQuery.id(R.id.project_user_count).text(
                bean.getInvestorsNum() + "人");
        mQuery.id(R.id.project_residue).text(AppUtils.formatGroupedMoney(bean.getLeftAmount()) + "元");
    }

    /**
     * The flag is cleared before the overlay is shown, and tapping the overlay hides it.
     */
    public void showHint() {
        UserPreferences.getInstance(getActivity().getApplicationContext()).setProjectFirst(false);
        if (layout_view_hint_image != null) {
            layout_view_hint_image.setVisibility(View.VISIBLE);
            layout_view_hint_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    layout_view_hint_image.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Example: with pageNow 3 of 5 this requests page 4 and slides the layout up from below. On
     * the last page the same page is fetched again with no animation. pageNow changes only when
     * the response arrives.
     */
    public void refreshByBottom() {
        refreshPage = pageNow;
        if (refreshPage < pageAll)
            refreshPage++;
        mClient.doGet(ApiUrls.projectDetailUrl(refreshPage), LIST);
        if (pageNow < pageAll) {
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
                    mRefresh.getMeasuredHeight(), 0.0f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateInterpolator());
            mRefresh.startAnimation(animation);
        }

    }

    /**
     * Example: with pageNow 3 this requests page 2 and slides the layout in from above. On page 1
     * the page reloads with no animation.
     */
    public void refreshByTop() {
        refreshPage = pageNow;
        if (refreshPage > 1)
            refreshPage--;
        mClient.doGet(ApiUrls.projectDetailUrl(refreshPage), LIST);
        if (pageNow > 1) {
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
                    -mRefresh.getMeasuredHeight(), 0.0f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateInterpolator());
            mRefresh.startAnimation(animation);
        }
    }

    /**
     * The login row shows only when there is a non-empty session token and the project carries a
     * non-empty bank name.
     */
    private void updateLoginState() {
        if (UserSession.token != null && !UserSession.token.equals("")) {
            if (bean != null && bean.getBankName() != null && !bean.getBankName().equals("")) {
                mLoginLayout.setVisibility(View.VISIBLE);
            } else {
                mLoginLayout.setVisibility(View.GONE);
            }
        } else {
            mLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the loading image one full turn about its centre every 1800 ms. A repeat count of -1
     * makes it repeat indefinitely.
     */
    public void showAnimation() {
        Animation rotateAnimation = new RotateAnimation(-360f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1800);// 设置动画持续时间
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setRepeatCount(-1);
        if (mLoadingImage != null)
            mLoadingImage.startAnimation(rotateAnimation);
    }

    /**
     * mDialog is shared by all three prompts, so each one resets the message, button texts and
     * confirm listener before showing it. Confirming opens PayActivity and dismisses the dialog.
     */
    public void gotoPayMoney() {
        mDialog.setMessage("您的余额不足,请去充值.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("充值");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                startActivity(new Intent(getActivity(), PayActivity.class));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * The real name counts as set only if it is non-null, non-empty and not the literal text
     * "null" in any case. The result picks which message and confirm label the dialog shows.
     */
    public void gotoAddBankCard() {
        User user = UserPreferences.getInstance(getActivity().getApplicationContext()).getLoginUser();
        boolean isTrueNameSet = (user.getTrueName() != null && !"".equals(user.getTrueName()) && !"null".equalsIgnoreCase(user.getTrueName()));
        if (isTrueNameSet) {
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

                if (!isTrueNameSet) {
                    startActivity(new Intent(getActivity(), TrueNameBindBankCardActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), TrueNameBindBankCardActivity.class));
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Confirming opens LoginActivity and dismisses the shared dialog.
     */
    public void showNoLoginDialog() {
        mDialog.setMessage("您还未登录,请登录.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("登录");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
