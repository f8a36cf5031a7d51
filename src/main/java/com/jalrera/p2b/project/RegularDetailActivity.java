/*
 * Shows one fixed-term project, turns a typed amount into an estimated income and submits an
 * investment through two full-screen popups. onResume loads the project detail and the user
 * record, and one HttpManager listener routes each response by its tag. The main button checks the
 * amount, the login and the stored bank-card count before it opens the pay popup, whose confirm
 * button posts the amount, pay source and chosen red packet. The red-packet picker holds two paged
 * pull-to-refresh lists, and a pick in either list clears the checks in the other and writes the
 * packet and payable amounts into the pay popup. Dismissing the pay popup clears the chosen
 * packet, drops the picker and resets its paging, so the next open rebuilds it from page 1.
 */
package com.jalrera.p2b.project;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.adapter.MapListAdapter;
import com.synero.tools.adapter.ViewPagerAdapter;
import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.RedPacket;
import com.jalrera.p2b.bean.ProjectOverview;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.my.BindBankCardActivity;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.my.VerifyIdCardActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.view.MBrowserview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail screen for one fixed-term project. The same HttpManager serves every call, and its int
 * tag picks the branch in onHttpClientSuccess: 1 project detail, 2 user info, 3 invest submit, 4
 * investment red-packet page, 5 cash red-packet page.
 */
public class RegularDetailActivity extends IActivity implements TextWatcher, View.OnClickListener, OnHttpClientListener {
    /**
     * One client is shared by every request, and a request is set up by mutating it (method, URL,
     * tag, params), so each request must be fully configured before doPost or doGet is called.
     */
    private HttpManager mClient;
    private AQuery query;
    /**
     * Read from the "project_id" extra, defaulting to -1; it goes into the detail URL and is
     * posted as projectId for the investment and for both red-packet lists.
     */
    private int mId;
    /**
     * Null until a tag 1 response parses, so the view_bz click and onTextChanged test it before
     * use.
     */
    private ProjectOverview bean;
    /**
     * Built by getPop on the first valid invest click; mCloseImage, mButton, mProgress, mText1,
     * mText2, the pay rows and the amount labels are assigned only inside it.
     */
    private PopupWindow pop;
    private PopupWindow selectHongbaoPop;
    /**
     * Amount captured when the pay popup opens; it feeds the confirm label, both red-packet list
     * requests and the payable amount shown after a packet is picked.
     */
    private int mMoney;
    private ProgressBar mProgress;
    private ImageView mCloseImage;
    private Button mButton;
    private TextView mText1;
    private TextView mText2;
    private ImageView mPay1;
    private ImageView mPay2;
    private LinearLayout layout_pay1;
    private LinearLayout layout_pay2;
    private LinearLayout  select_hongbao;
    /**
     * Posted as isCurrentToRegular; when it is 0, a code 5 response to the investment opens the
     * recharge dialog.
     */
    private int payId = 0; //0表示余额支付， 1表示现进账户支付

    private ConfirmDialog mDialog;
    private ClearEditText mInputEdit;
    private Button mPayButton;
    private TextView mHongbaoAmount;
    private TextView mActualAmount;
    private ProgressBar myProgress;
    private Handler mHandler;
    /**
     * Posted to mHandler the first time the cash tab is selected, so the cash list loads only when
     * asked for.
     */
    private LoadXianjinRunnable myRunnable;

    /**
     * Rows for the investment-packet list, keyed by the adapter's column names plus "BEAN", which
     * holds the RedPacket whose state drives the check mark.
     */
    private List<HashMap<String, Object>> mInvestList;
    private List<HashMap<String, Object>> mXianjinList;
    private MapListAdapter mInvestAdapter;
    private MapListAdapter mXianjinAdapter;
    private PullToRefreshListView mPullToRefreshListViewInvest; // 投资时使用的红包
    private PullToRefreshListView mPullToRefreshListViewXianjin;// 现金红包
    private Handler mRefreshHandler;
    /**
     * Page counters start at 1, and the max values are replaced by "pages" from each tag 4 or tag
     * 5 response.
     */
    private int mCurrentPageInvest = 1;
    private int mMaxPageInvest = 1;
    private int mCurrentPageXianjin = 1;
    private int mMaxPageXianjin = 1;
    /**
     * 0 means no packet is chosen; it is posted as hongbaoId and reset when the pay popup is
     * dismissed.
     */
    private int mHongbaoId = 0;
    private UpdateHandler mUpdateHandler;
    /**
     * True until the cash tab first loads; the pay popup's dismiss resets it so a rebuilt picker
     * loads cash packets again.
     */
    private boolean mFirstCreate = true;

    @Override
    public int setContentViewId() {
        return R.layout.activity_regular_detail;
    }

    @Override
    public void initialise() {
        // Each Handler binds to the looper of the thread that calls initialise.
        mHandler = new Handler();
        mRefreshHandler = new RefreshHandler();
        mUpdateHandler = new UpdateHandler();
        myRunnable = new LoadXianjinRunnable();

        TitleBarHelper.setTitle(this, "定期项目");
        query = new AQuery(this);
        // Falls back to -1 when the extra is absent.
        mId = getIntent().getIntExtra("project_id", -1);
        mClient = new HttpManager(this);
        // This activity receives every callback, for all tags.
        mClient.setListener(this);
    }

    @Override
    public void findViewsById() {
        myProgress = (ProgressBar) findViewById(R.id.my_progress);
        mInputEdit = (ClearEditText) findViewById(R.id.input);
        mPayButton = (Button) findViewById(R.id.button);
    }

    @Override
    public void setViewsValue() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // createParams runs before the two GETs on the shared client. Because both run on every
        // resume, the page and the stored user are refetched after returning from the recharge, ID
        // or bank-card screens.
        mClient.createParams();
        mClient.doGet(ApiUrls.regularProjectDetailUrl(mId), 1);
        mClient.doGet(ApiUrls.userDetailUrl(), 2);
    }

    @Override
    public void setViewsOnListener() {
        query.id(R.id.button).clicked(this);
        query.id(R.id.view_bz).clicked(this);
        mInputEdit.addTextChangedListener(this);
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
        // The tag was set as an int, so this unboxing cast selects the branch.
        int what = (Integer) tag;
        // Any exception in a branch, such as a missing "hint" array, lands in the empty catch and
        // skips the rest of that branch's UI updates.
        try {
            if (what == 1) {
                if (ResponseUtils.isSuccess(this, result)) {
                    JSONObject json = ResponseUtils.getData(result);
                    // The first two entries of "hint" fill the income and safety explanation
                    // texts, in that order.
                    JSONArray regularMessage = json.optJSONArray("hint");
                    query.id(R.id.income_ex).text(regularMessage.opt(0).toString());
                    query.id(R.id.safe_ex).text(regularMessage.opt(1).toString());
                    bean = ProjectOverview.fromJson(json);
                    // A value of 0 or less greys the page, hides the amount and surplus rows and
                    // disables the button; a positive value restores the enabled look.
                    if (bean.getIsIvest() <= 0) {
                        query.id(R.id.rl_money).visibility(View.GONE);
                        query.id(R.id.surplus).visibility(View.GONE);
                        query.id(R.id.annualized).textColor(getResources().getColor(R.color.default_text_gray));
                        query.id(R.id.annualized_rate).textColor(getResources().getColor(R.color.default_text_gray));

                        query.id(R.id.iv_enable_total).image(R.drawable.icon_regular_disable_total);
                        query.id(R.id.iv_enable_limitday).image(R.drawable.icon_regular_disable_limitday);
                        query.id(R.id.iv_enable_least).image(R.drawable.icon_regular_disable_least);

                        query.id(R.id.view_bz).image(R.drawable.icon_view_bz_disable);

                        query.id(R.id.button).text("撮合成功");
                        query.id(R.id.button).enabled(false);

                        myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.bondprogress_gray));
                    } else {
                        query.id(R.id.rl_money).visibility(View.VISIBLE);
                        query.id(R.id.surplus).visibility(View.VISIBLE);
                        query.id(R.id.annualized).textColor(Color.parseColor("#FF383F"));
                        query.id(R.id.annualized_rate).textColor(Color.parseColor("#FF383F"));

                        query.id(R.id.iv_enable_total).image(R.drawable.icon_regular_enable_total);
                        query.id(R.id.iv_enable_limitday).image(R.drawable.icon_regular_enable_limitday);
                        query.id(R.id.iv_enable_least).image(R.drawable.icon_regular_enable_least);

                        query.id(R.id.view_bz).image(R.drawable.icon_view_bz_enable);

                        query.id(R.id.button).text("立即认购");
                        query.id(R.id.button).enabled(true);

                        myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.bondprogress_red));
                        // Estimated income starts at 0 here, before any amount is typed;
                        // onTextChanged rewrites this text as the user types.
                        query.id(R.id.surplus).text(Html.fromHtml("预估收益 <font color='#FF383F'>0元</font>，剩余可投金额 <font color='#FF383F'>"
                                + ResponseUtils.formatAmount((int) bean.getSurplusAmount())
                                + "元</font>"));
                    }
                    query.id(R.id.title).text(bean.getTitle());
                    query.id(R.id.annualized).text(bean.getAnnualized() + "");
                    query.id(R.id.total_money).text(ResponseUtils.formatAmount(bean.getTotalAmount()));
                    query.id(R.id.limit_day).text(bean.getLimitDays() + "天");

                    // The cast truncates for the bar, so 45.8 draws as 45 while the label still
                    // reads 45.8%.
                    myProgress.setProgress((int) bean.getRateOfProgress());
                    query.id(R.id.regular_progress_text).text(bean.getRateOfProgress() + "%");
                }
            } else if (what == 2) {
                // This branch tests the raw code for 1 instead of calling isSuccess. On success
                // the user JSON is saved, and onClick later reads it for the bank-card count and
                // balances.
                if (ResponseUtils.getCode(result) == 1) {
                    JSONObject json = ResponseUtils.getData(result);
                    UserPreferences.getInstance(this).setLoginUser(json.toString());
                }
            } else if (what == 3) {
                String msg = ResponseUtils.getMessage(result);
                int code = ResponseUtils.getCode(result);
                // Code 5 has no toast. With payId 0 it opens the recharge dialog, and with payId 1
                // it only leads to the popup being dismissed below.
                if (code != 5) {
                    ToastUtil.showShortToast(this, msg);
                }
                if (code == 1) {
                    Intent intent = new Intent(RegularDetailActivity.this, InvestmentSuccess.class);
                    intent.putExtra("invest_type", 1);
                    // Rounds the field down to a hundred (e.g. 250 becomes 200); the field already
                    // holds a validated multiple of 100 here.
                    intent.putExtra("invest_amount", (Integer.parseInt(mInputEdit.getText().toString()) / 100) * 100 + "");
                    startActivity(intent);
                    // Clearing fires onTextChanged with an empty string, which counts as 0, so the
                    // estimated income goes back to zero.
                    mInputEdit.getEditableText().clear();
                } else if (payId == 0 && code == 5) {
                    gotoPayMoney();
                }
                // Every investment response closes the pay popup, and its dismiss listener then
                // clears mHongbaoId and the picker state.
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            } else if (what == 4) {
                if (ResponseUtils.isSuccess(RegularDetailActivity.this, result)) {
                    JSONObject json = ResponseUtils.getData(result);
                    // "pages" becomes the bound that the investment list's pull-up paging checks.
                    mMaxPageInvest = json.optInt("pages");
                    JSONArray jsonArray = json.optJSONArray("list");
                    List<RedPacket> redPackets = RedPacket.jsonArrayToList(jsonArray);
                    for (int i = 0; i < redPackets.size(); i++) {
                        RedPacket redPacket = redPackets.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("hongbaoType", redPacket.getDescript() + ": ");
                        map.put("amount", redPacket.getAmount() + "元");
                        map.put("detail", redPacket.getRemind());
                        // Investment packets carry their own usability flag, and only rows with 1
                        // can be picked in the list's click handler.
                        map.put("canUse", redPacket.getIsUse());
                        map.put("check_state", redPacket.getState());
                        map.put("BEAN", redPacket);
                        // Rows are appended, so a page-1 reload depends on the refresh handler
                        // clearing the list first.
                        mInvestList.add(map);
                    }
                    mInvestAdapter.notifyDataSetChanged();
                }
            } else if (what == 5) {
                if (ResponseUtils.isSuccess(RegularDetailActivity.this, result)) {
                    JSONObject json = ResponseUtils.getData(result);
                    mMaxPageXianjin = json.optInt("pages");
                    JSONArray jsonArray = json.optJSONArray("list");
                    List<RedPacket> redPackets = RedPacket.jsonArrayToList(jsonArray);
                    for (int i = 0; i < redPackets.size(); i++) {
                        RedPacket redPacket = redPackets.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("hongbaoType", redPacket.getDescript() + ": ");
                        map.put("amount", redPacket.getAmount() + "元");
                        map.put("detail", redPacket.getRemind());
                        // Cash packets are always marked usable here, and their click handler does
                        // not check the flag.
                        map.put("canUse", 1);
                        map.put("check_state", redPacket.getState());
                        map.put("BEAN", redPacket);
                        mXianjinList.add(map);
                    }
                    mXianjinAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    private String formatDate(long currentTime) {
        // The month has no padding, while the day is always two digits.
        return new SimpleDateFormat("yyyy-M-dd").format(new Date(currentTime));
    }

    @Override
    public void onHttpclientExeception(String url, Object tag) {

    }

    @Override
    public void onNoNetwork(String url, Object tag) {
        // For the investment request, the confirm label comes back from the empty state set at
        // submit time and the spinner is hidden.
        if ((Integer) tag == 3) {
            mButton.setText("确认支付￥" + (mMoney / 100) * 100);
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String url, Object tag) {

    }

    @Override
    public void onResult(String url, Object tag) {
        // Tag 3 re-enables the confirm button and restores its label. Tags 4 and 5 end the pull
        // animation of a list only once the picker has created it.
        if ((Integer) tag == 3) {
            mButton.setEnabled(true);
            mButton.setText("确认支付￥" + (mMoney / 100) * 100);
            mProgress.setVisibility(View.GONE);
        } else if ((Integer) tag == 4) {
            if (mPullToRefreshListViewInvest != null) {
                mPullToRefreshListViewInvest.onRefreshComplete();
            }
        } else if ((Integer) tag == 5) {
            if (mPullToRefreshListViewXianjin != null) {
                mPullToRefreshListViewXianjin.onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Parsed before the branch check, so every click reads the field; an empty field counts as
        // 0.
        String money_ = mInputEdit.getText().toString();
        int money = Integer.parseInt(money_.equals("") ? "0" : money_);
        if (v.getId() == R.id.button) {
            if (money == 0) {
                ToastUtil.showShortToast(this, "您还没输入您想投资的金额");
                return;
            }
            // Only multiples of 100 pass: 300 goes on, and 150 stops here with a toast.
            if (money % 100 != 0) {
                ToastUtil.showShortToast(this, "请输入100的整数倍");
                return;
            }
            if (ResponseUtils.checkLogin(this)) {
                // The dialog is created once and reused by gotoAddBankCard and gotoPayMoney;
                // gotoPayMoney relies on this line having run first.
                if (mDialog == null) {
                    mDialog = ConfirmDialog.create(this);
                }
                User user = UserPreferences.getInstance(RegularDetailActivity.this).getLoginUser();
                // The bank-card count comes from the user that tag 2 stored, so it may be as old
                // as the last resume.
                if (user.getBankCardCount() <= 0) {
                    gotoAddBankCard();
                } else {
                    double availableAmount = user.getAvailableAmount();
                    double currentAmount = user.getInvestAmount();
                    if (pop == null) {
                        pop = getPop();
                    }
                    // Money is already a multiple of 100 here, so each (money / 100) * 100 below
                    // equals money; the packet label is reset to unselected each time the popup
                    // opens.
                    mMoney = money;
                    mButton.setText("确认支付￥" + ((money / 100) * 100));
                    mInputEdit.setText((money / 100) * 100 + "");
                    mText1.setText("￥" + ResponseUtils.formatMoney(availableAmount));
                    mText2.setText("￥" + ResponseUtils.formatMoney(currentAmount));

                    mHongbaoAmount.setTextColor(getResources().getColor(R.color.default_text_black)); // 使用默认文字颜色
                    mHongbaoAmount.setText("未选择");
                    mActualAmount.setText((money / 100) * 100 + "");
                    // Anchored on the activity's pay button and centred; the popup is sized to the
                    // whole display in getPop.
                    pop.showAtLocation(mPayButton, Gravity.CENTER,0,0);
                }
            }
        } else if (v.getId() == R.id.view_bz) {
            // Nothing happens until the detail has loaded, because the safety page URL comes from
            // the bean.
            if (bean == null) {
                return;
            }
            Intent intent = new Intent(RegularDetailActivity.this, MBrowserview.class);
            intent.putExtra("URL", bean.getSafeUrl());
            startActivity(intent);
        } else if (v.getId() == mButton.getId()) {
            // createParams, setMethod, setUrl, setTag and clearParams must precede the addParam
            // calls, because the client still holds the previous request's settings.
            mClient.createParams();
            mClient.setMethod(HttpManager.POST_METHOD);
            mClient.setUrl(ApiUrls.saveRegularInvestmentPage);
            mClient.setTag(3);
            mClient.clearParams();
            mClient.addParam("type", "1");
            mClient.addParam("appVersion", ResponseUtils.appVersion);
            mClient.addParam("token", UserSession.token);
            mClient.addParam("amount", (money / 100) * 100 + "");
            mClient.addParam("projectId", "" + mId);
            // 0 is posted when no packet was picked.
            mClient.addParam("hongbaoId", "" + mHongbaoId);
            mClient.addParam("isCurrentToRegular", "" + payId);
            mClient.doPost();
            // The label is cleared, the button disabled and the spinner shown until onResult or
            // onNoNetwork restores them.
            mButton.setEnabled(false);
            mButton.setText("");
            mProgress.setVisibility(View.VISIBLE);
        } else if (v.getId() == mCloseImage.getId()) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        } else if (v.getId() == layout_pay1.getId()) {
            // The two pay rows act as a radio pair: each click sets payId and swaps the checked
            // and grey icons.
            payId = 0;
            mPay1.setImageResource(R.drawable.icon_checked);
            mPay2.setImageResource(R.drawable.icon_circle_gray);
        } else if (v.getId() == layout_pay2.getId()) {
            payId = 1;
            mPay2.setImageResource(R.drawable.icon_checked);
            mPay1.setImageResource(R.drawable.icon_circle_gray);
        } else if (v.getId() == select_hongbao.getId()) {
            showSelectHongbaoPop();
        }
    }

    /**
     * reqType 2 with tag 4 loads investment packets, and reqType 1 with tag 5 loads cash packets;
     * the amount is rounded down to hundreds (1250 becomes 1200) before posting.
     */
    private void requestHongbaoList(int amount, int reqType, int page, int tag) {
        // 获取投资红包列表
        mClient.setMethod(HttpManager.POST_METHOD);
        mClient.setUrl("https://app.lending-platform.example/hongbao/investmentHongbaoList");
        mClient.setTag(tag);
        mClient.clearParams();
        mClient.addParam("type", "1"); // 表示是定期项目
        mClient.addParam("appVersion", ResponseUtils.appVersion);
        mClient.addParam("token", UserSession.token);
        mClient.addParam("amount", (amount / 100) * 100 + "");
        mClient.addParam("projectId", "" + mId);
        mClient.addParam("hongbaoType", reqType + "");
        mClient.addParam("page", page + "");
        mClient.doPost();
    }

    /**
     * Reuses mDialog and replaces its confirm listener, so the dialog must already have been
     * created in onClick.
     */
    public void gotoPayMoney() {
        mDialog.setMessage("您的余额不足,请去充值.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("充值");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(RegularDetailActivity.this, PayActivity.class));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * The confirm action sends a user with no real name (null, empty or the text "null") to ID
     * verification first, and anyone else straight to card binding.
     */
    public void gotoAddBankCard() {
        mDialog.setMessage("您还未绑定银行卡,请去绑定.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("绑定");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                User user = UserPreferences.getInstance(RegularDetailActivity.this).getLoginUser();
                if (user.getTrueName() == null || "".equals(user.getTrueName()) || "null".equals(user.getTrueName())) {
                    Intent intent = new Intent(RegularDetailActivity.this, VerifyIdCardActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RegularDetailActivity.this, BindBankCardActivity.class);
                    startActivity(intent);
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Builds the pay popup once and wires its views into the fields that onClick, onResult and the
     * picker's item handlers write to.
     */
    public PopupWindow getPop() {
        if (this.pop == null) {
            this.pop = new PopupWindow();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.activity_regular_pay, null);
            RelativeLayout RegularLayout = (RelativeLayout) view.findViewById(R.id.regular_layout);
            mCloseImage = (ImageView) view.findViewById(R.id.close);
            mText1 = (TextView) view.findViewById(R.id.text1);
            mText2 = (TextView) view.findViewById(R.id.text2);
            mPay1 = (ImageView) view.findViewById(R.id.pay1);
            mPay2 = (ImageView) view.findViewById(R.id.pay2);
            mButton = (Button) view.findViewById(R.id.paybutton);
            mProgress = (ProgressBar) view.findViewById(R.id.regular_progress_circle);
            mHongbaoAmount = (TextView) view.findViewById(R.id.hongbao_amount);
            mActualAmount = (TextView) view.findViewById(R.id.actual_amount);

            mCloseImage.setOnClickListener(this);
            mButton.setOnClickListener(this);

            layout_pay1 = (LinearLayout) view.findViewById(R.id.layout_pay1);
            layout_pay2 = (LinearLayout) view.findViewById(R.id.layout_pay2);
            select_hongbao = (LinearLayout) view.findViewById(R.id.select_hongbao);
            layout_pay1.setOnClickListener(this);
            layout_pay2.setOnClickListener(this);
            select_hongbao.setOnClickListener(this);

            RegularLayout.setBackgroundResource(R.color.touming);
            Display currDisplay = RegularDetailActivity.this.getWindowManager().getDefaultDisplay();
            int displayWidth = currDisplay.getWidth();//获取屏幕宽度
            int displayHeight = currDisplay.getHeight();//获取屏幕高度
            this.pop.setWidth(displayWidth);
            // Sized from the default display so the popup covers the whole screen.
            this.pop.setHeight(displayHeight);

            this.pop.setFocusable(true);
            // Touches outside do not dismiss it, so it closes through the close icon or the tag 3
            // response.
            this.pop.setOutsideTouchable(false);
            // Dismissal clears the chosen packet. If a picker exists, it also closes and discards
            // the picker and resets the paging and first-load flag, so its lists and adapters are
            // rebuilt on the next open.
            this.pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mProgress.setVisibility(View.GONE);
                    mHongbaoId = 0; // 关闭pop清空所选的红包id
                    if (selectHongbaoPop != null) {
                        selectHongbaoPop.dismiss();
                        selectHongbaoPop = null; // 重置为Null
                        mFirstCreate = true; // 重置为True
                        mCurrentPageInvest = 1;
                        mCurrentPageXianjin = 1;
                    }
                }
            });

            this.pop.setContentView(view);
        }

        return this.pop;
    }

    /**
     * Builds the picker once per pay-popup session and shows it on every call; both row lists and
     * adapters are recreated here, so tag 4 and 5 responses fill whichever lists the current
     * picker owns.
     */
    private void showSelectHongbaoPop() {
        if (selectHongbaoPop == null) {
            selectHongbaoPop = new PopupWindow();
            final LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.select_hongbao_layout, null);
            final TextView investTab = (TextView) view.findViewById(R.id.tv_invest);
            final TextView xianjinTab = (TextView) view.findViewById(R.id.tv_xianjin);
            final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            // The tab labels only move the pager; colours and the cash first load follow in
            // onPageSelected.
            investTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(0);
                }
            });
            xianjinTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(1);
                }
            });
            ImageView cancelImage = (ImageView) view.findViewById(R.id.cancel_select);
            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectHongbaoPop != null && selectHongbaoPop.isShowing()) {
                        selectHongbaoPop.dismiss();
                    }
                }
            });

            List<View> viewList = new ArrayList<>();
            mInvestList = new ArrayList<HashMap<String, Object>>();
            mXianjinList = new ArrayList<HashMap<String, Object>>();

            // 投资时使用的红包布局
            View layout1 = inflater.inflate(R.layout.hongbao_list, null);
            mPullToRefreshListViewInvest = (PullToRefreshListView) layout1.findViewById(R.id.pull_refresh_list_hongbao);
            mInvestAdapter = new MapListAdapter(this, mInvestList, R.layout.hongbao_list_layout,
                    new String[]{"hongbaoType", "amount", "detail", "canUse", "check_state"},
                    new int[]{R.id.hongbaoType, R.id.hongbao_amount, R.id.hongbao_detail, R.id.can_use, R.id.tv_check_state});
            mPullToRefreshListViewInvest.setEmptyView(inflater.inflate(R.layout.empty_layout, null));
            mPullToRefreshListViewInvest.setAdapter(mInvestAdapter);
            ((ListView) mPullToRefreshListViewInvest.getRefreshableView()).setDividerHeight(2);
            // Only pulling up from the list end refreshes, which drives the paging branch below.
            mPullToRefreshListViewInvest.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mPullToRefreshListViewInvest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 如果在使用期内， 则刷新， 否则不刷新
                    // 哪怕没重复选择当前选择的这张红包， 也会刷新
                    RedPacket redPacket = (RedPacket) mInvestList.get((int) id).get("BEAN");
                    // Rows whose packet is not usable are ignored, and the picker stays open.
                    if (redPacket.getIsUse() == 1) {
                        for (int i = 0; i < mInvestList.size(); i++) {
                            HashMap<String, Object> hashMap = mInvestList.get((int) i);
                            RedPacket redPacket2 = (RedPacket) mInvestList.get((int) i).get("BEAN");
                            // 刷新状态
                            if (i == (int) id) {
                                redPacket2.setState(1); // 选中
                            } else {
                                redPacket2.setState(0);
                            }
                            hashMap.put("check_state", redPacket2.getState());
                        }

                        // Only one packet can be chosen across both tabs, so the cash list's
                        // checks are cleared too.
                        for (int i = 0; i < mXianjinList.size(); i++) { // 刷新现金红包的选框状态
                            HashMap<String, Object> hashMap1 = mXianjinList.get((int) i);
                            RedPacket redPacket3 = (RedPacket) mXianjinList.get((int) i).get("BEAN");
                            redPacket3.setState(0); // 清空选中状态
                            hashMap1.put("check_state", redPacket3.getState());
                        }
                        selectHongbaoPop.dismiss();
                        mHongbaoAmount.setText(redPacket.getAmount() + "元");
                        mHongbaoAmount.setTextColor(getResources().getColor(R.color.default_red));
                        // Payable amount is mMoney minus the packet, e.g. 1000 - 20 = 980.
                        mActualAmount.setText((mMoney - redPacket.getAmount()) + "");
                        mHongbaoId = redPacket.getId();
                    }
                }
            });

            mPullToRefreshListViewInvest.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> rf) {
                    // When this returns true, paging restarts: page 1, the list is cleared and
                    // reloaded. Otherwise the next page loads while one remains, e.g. current 2
                    // and max 3 loads page 3; at page 3 a message only ends the refresh animation.
                    if (mPullToRefreshListViewInvest.g()) {
                        try {
                            mCurrentPageInvest = 1;
                            mInvestList.clear();
                            mClient.createParams();
                            // mMoney is a multiple of 100 already, so the rounding leaves it
                            // unchanged.
                            requestHongbaoList(mMoney / 100 * 100, 2, mCurrentPageInvest, 4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (mCurrentPageInvest <= mMaxPageInvest - 1) {
                                mCurrentPageInvest++;
                                mClient.createParams();
                                requestHongbaoList(mMoney / 100 * 100, 2, mCurrentPageInvest, 4);
                            } else {
                                mRefreshHandler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            viewList.add(layout1);

            // 现金红包布局
            View layout2 = inflater.inflate(R.layout.hongbao_list, null);
            mPullToRefreshListViewXianjin = (PullToRefreshListView) layout2.findViewById(R.id.pull_refresh_list_hongbao);
            mXianjinAdapter = new MapListAdapter(this, mXianjinList, R.layout.hongbao_list_layout,
                    new String[]{"hongbaoType", "amount", "detail", "canUse", "check_state"},
                    new int[]{R.id.hongbaoType, R.id.hongbao_amount, R.id.hongbao_detail, R.id.can_use, R.id.tv_check_state});
            mPullToRefreshListViewXianjin.setEmptyView(inflater.inflate(R.layout.empty_layout, null));
            mPullToRefreshListViewXianjin.setAdapter(mXianjinAdapter);
            ((ListView) mPullToRefreshListViewXianjin.getRefreshableView()).setDividerHeight(2);
            mPullToRefreshListViewXianjin.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mPullToRefreshListViewXianjin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Unlike the investment list, any cash row can be picked because no usability
                    // check is made.
                    RedPacket redPacket = (RedPacket) mXianjinList.get((int) id).get("BEAN");
                    for (int i = 0; i < mXianjinList.size(); i++) {
                        HashMap<String, Object> hashMap = mXianjinList.get((int) i);
                        RedPacket redPacket2 = (RedPacket) mXianjinList.get((int) i).get("BEAN");
                        // 刷新状态
                        if (i == (int) id) {
                            redPacket2.setState(1); // 选中
                        } else {
                            redPacket2.setState(0);
                        }
                        hashMap.put("check_state", redPacket2.getState());
                    }

                    // Picking a cash packet unchecks every investment packet, keeping a single
                    // choice across both tabs.
                    for (int i = 0; i < mInvestList.size(); i++) { // 刷新投资时使用的红包状态， 使它unchecked
                        HashMap<String, Object> hashMap1 = mInvestList.get((int) i);
                        RedPacket redPacket3 = (RedPacket) mInvestList.get((int) i).get("BEAN");
                        redPacket3.setState(0);
                        hashMap1.put("check_state", redPacket3.getState());
                    }
                    selectHongbaoPop.dismiss();

                    mHongbaoAmount.setTextColor(getResources().getColor(R.color.default_red));
                    mHongbaoAmount.setText(redPacket.getAmount() + "元");
                    // Cash packets pass the difference through formatNumber, while the investment
                    // handler prints it raw.
                    mActualAmount.setText("" + ResponseUtils.formatNumber(mMoney - redPacket.getAmount()));
                    mHongbaoId = redPacket.getId();
                }
            });

            mPullToRefreshListViewXianjin.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> rf) {
                    // Same paging scheme as the investment list, with reqType 1, tag 5 and the
                    // cash counters.
                    if (mPullToRefreshListViewXianjin.g()) {
                        try {
                            mCurrentPageXianjin = 1;
                            mXianjinList.clear();
                            mClient.createParams();
                            requestHongbaoList(mMoney / 100 * 100, 1, mCurrentPageXianjin, 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (mCurrentPageXianjin <= mMaxPageXianjin - 1) {
                                mCurrentPageXianjin++;
                                mClient.createParams();
                                requestHongbaoList(mMoney / 100 * 100, 1, mCurrentPageXianjin, 5);
                            } else {
                                // No further page, so the handler only ends the refresh animation
                                // on both lists.
                                mRefreshHandler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            viewList.add(layout2);

            viewPager.setAdapter(new ViewPagerAdapter(viewList));
            // Page 0 is the investment list and page 1 the cash list; the selected tab's label
            // turns black.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    if (i == 0) {
                        investTab.setTextColor(getResources().getColor(R.color.default_text_black));
                        xianjinTab.setTextColor(getResources().getColor(R.color.default_text_gray));
                    } else if (i == 1) {
                        investTab.setTextColor(getResources().getColor(R.color.default_text_gray));
                        xianjinTab.setTextColor(getResources().getColor(R.color.default_text_black));
                        // The cash list loads only on its first selection, through mHandler, and
                        // mFirstCreate blocks any repeat until the pay popup is dismissed.
                        if (mFirstCreate) {
                            mHandler.post(myRunnable);
                            mFirstCreate = false;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            Display currDisplay = RegularDetailActivity.this.getWindowManager().getDefaultDisplay();
            int displayWidth = currDisplay.getWidth();//获取屏幕宽度
            int displayHeight = currDisplay.getHeight();//获取屏幕高度
            selectHongbaoPop.setWidth(displayWidth);
            selectHongbaoPop.setHeight(displayHeight);

            selectHongbaoPop.setFocusable(true);
            // Unlike the pay popup, a touch outside closes the picker.
            selectHongbaoPop.setOutsideTouchable(true);
            selectHongbaoPop.setContentView(view);

            mClient.setTargetView(mInputEdit);
            // 刚打开时候, 加载投资时的红包
            requestHongbaoList(mMoney / 100 * 100, 2, mCurrentPageInvest, 4);
        }
        // Reached on every call, so a picker kept from earlier reappears with its loaded lists and
        // checks.
        selectHongbaoPop.showAtLocation(mPayButton, Gravity.CENTER, 0, 0);
    }

    /**
     * For each packet in state 1, sets the check image on the list child at the same index;
     * getChildAt counts only the rows currently laid out.
     */
    private void refreshCheckMarks() {
        for (int i = 0; i < mInvestList.size(); i++) {
            RedPacket redPacket = (RedPacket) mInvestList.get(i).get("BEAN");
            if (redPacket.getState() == 1) {
                ListView listView = (ListView) mPullToRefreshListViewInvest.getRefreshableView();
                View view = listView.getChildAt(i);
                ImageView stateView = (ImageView) view.findViewById(R.id.can_use);
                stateView.setImageResource(R.drawable.check);
            }
        }
        for (int i = 0; i < mXianjinList.size(); i++) {
            RedPacket redPacket = (RedPacket) mXianjinList.get(i).get("BEAN");
            if (redPacket.getState() == 1) {
                ListView listView = (ListView) mPullToRefreshListViewXianjin.getRefreshableView();
                View view = listView.getChildAt(i);
                ImageView stateView = (ImageView) view.findViewById(R.id.can_use);
                stateView.setImageResource(R.drawable.check);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Empty text and a lone "." count as 0.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int sum = Integer.parseInt(s.toString().equals("") || s.toString().equals(".") ? "0" : s.toString());
        // Amounts over the surplus are replaced by the surplus, and setText re-enters this method
        // with the capped value.
        if (bean != null && sum > bean.getSurplusAmount()) {
            sum = (int) bean.getSurplusAmount();
            mInputEdit.setText(sum + "");
        }
        if (bean != null) {
            // Estimated income is sum × annualized / 100 / 365 × days; e.g. 10000 at 7.3 for 30
            // days gives 73000 / 100 = 730, / 365 = 2, × 30 = 60.
            query.id(R.id.surplus).text(Html.fromHtml("<font color='#999999'>预估收益</font> <font color='#FF383F'>" + ResponseUtils.formatMoney(sum * bean.getAnnualized() / 100.0 / 365.0 * bean.getLimitDays())
                    + "元</font><font color='#999999'>，剩余可投金额</font> <font color='#FF383F'>"
                    + ResponseUtils.formatAmount((int) bean.getSurplusAmount())
                    + "元</font>"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Redraws check marks on the main thread via refreshCheckMarks whenever it gets a message.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshCheckMarks();
        }
    }

    /**
     * Ends the pull animation on whichever lists exist; the paging branches send it when no page
     * is left.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mPullToRefreshListViewInvest != null) {
                mPullToRefreshListViewInvest.onRefreshComplete();
            }
            if (mPullToRefreshListViewXianjin != null) {
                mPullToRefreshListViewXianjin.onRefreshComplete();
            }
        }
    }

    /**
     * Loads the current cash page with reqType 1 and tag 5, using the amount captured when the pay
     * popup opened.
     */
    class LoadXianjinRunnable implements Runnable {
        @Override
        public void run() {
            mClient.setTargetView(mInputEdit);
            // 加载现金红包
            requestHongbaoList(mMoney / 100 * 100, 1, mCurrentPageXianjin, 5);
        }
    }

}
