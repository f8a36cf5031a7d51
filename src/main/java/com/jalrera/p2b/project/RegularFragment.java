/*
 * Shows a list of fixed-term investment projects, lets the user pick an amount in steps of 100,
 * and submits the investment through a full-screen payment popup. All requests share one
 * HttpManager. The integer tag on each request routes its response in onHttpClientSuccess: tag 1
 * loads the project list into the BondView, tag 2 stores fresh user data and shows the popup, and
 * tag 3 is the investment POST. getPop builds the popup and its views the first time a subscribe
 * click passes its checks, and the pay, close and option handlers use those views. The static
 * mSelectId carries a project id to select on the next onResume.
 */
package com.jalrera.p2b.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.view.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.ProjectListItem;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.more.SafeActivityNew;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.ConfirmDialog.ConfirmListener;
import com.jalrera.p2b.tools.EditTextWatcher;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.view.BondBottomView;
import com.jalrera.p2b.view.BondView;
import com.jalrera.p2b.view.BondView.OnBondListener;
import com.jalrera.p2b.view.MBrowserview;

import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own click, HTTP and bond listener, so one onClick dispatches on view id for
 * both the page buttons and the popup's views.
 */
public class RegularFragment extends Fragment implements View.OnClickListener, OnHttpClientListener, OnBondListener {


    private AQuery aq;
    private ProjectListItem bean;

    private PullToRefreshScrollView mPullRefreshScrollView;
    private HttpManager mClient;

    private Button mButton;
    private ClearEditText mInputEdit;

    private BondView bv;
    private BondBottomView bbv;

    private ConfirmDialog mDialog;
    private LinearLayout mSafeLayout;

    /**
     * Static, so every instance shares it. -1 means nothing is pending; setSelectId writes it and
     * onResume consumes it.
     */
    public static int mSelectId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; findViewsById and setViewsOnListener look views up through
        // the activity, not through this view.
        return inflater.inflate(R.layout.fragment_regular, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setViewsOnListener uses aq from initialise and bv from findViewsById.
        initialise();
        findViewsById();
        setViewsValue();
        setViewsOnListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list (tag 1) is requested again on every resume.
        onStartActivity();
        // The pending id is applied once and reset, so later resumes do not select it again.
        if (mSelectId != -1) {
            bv.moveToBondById(mSelectId);
            mSelectId = -1;
        }
    }

    public void setSelectId(int id) {
        // Writes the static field through the instance, so it affects all instances.
        this.mSelectId = id;
    }

    public void initialise() {
        mClient = new HttpManager(getActivity());
        mClient.setListener(this);
        aq = new AQuery(getActivity());
    }

    public void findViewsById() {
        bv = (BondView) getActivity().findViewById(R.id.bv);
        mInputEdit = (ClearEditText) getActivity().findViewById(R.id.input);
        bbv = (BondBottomView) getActivity().findViewById(R.id.bondbottom);
        mPullRefreshScrollView = (PullToRefreshScrollView) getActivity().findViewById(R.id.pull_refresh_scrollview_regular);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> arg0) {
                // Pull-to-refresh repeats the tag-1 list request; onResult calls
                // mPullRefreshScrollView.f() when a request finishes.
                mClient.doGet(ApiUrls.regularListUrl(), 1);
            }

        });
    }

    public void setViewsValue() {
    }

    public void setViewsOnListener() {
        bv.setOnBondListener(this);
        // The watcher clamps the typed amount and rewrites the estimated-income text.
        mInputEdit.addTextChangedListener(new AmountWatcher(mInputEdit));
        aq.id(R.id.bond_jia).clicked(this);
        aq.id(R.id.bond_jian).clicked(this);
        aq.id(R.id.button).clicked(this);
        // The safety row opens SafeActivityNew.
        mSafeLayout = (LinearLayout) getActivity().findViewById(R.id.safe_layout_dingqi);
        mSafeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SafeActivityNew.class);
                startActivity(intent);
            }
        });
    }

    public void onStartActivity() {
        mClient.doGet(ApiUrls.regularListUrl(), 1);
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
    public void onHttpClientSuccess(String url, Object tag, String content) {
        // Nothing happens unless ResponseUtils.isSuccess accepts the content. Any exception in the
        // branches, including a tag that is not an Integer, is printed and dropped.
        boolean isSucc = ResponseUtils.isSuccess(getActivity(), content);
        try {
            if (isSucc) {
                // The tag is the integer given to doGet or setTag.
                int type = (Integer) tag;
                if (type == 1) {
                    List<ProjectListItem> mList = ProjectListItem.fromJsonArray(ResponseUtils.getData(content).optJSONArray("list"));
                    // An empty list leaves the earlier bonds and detail views as they were.
                    if (mList.size() != 0) {
                        bv.bindBonds(mList, bbv);
                        // After binding, the current bond is read back from the view and rendered.
                        bean = bv.getThisBall();
                        createViewData(bean);
                    }
                } else if (type == 2) {
                    JSONObject object = ResponseUtils.getData(content);
                    // The response JSON is stored as the logged-in user and read back to get the
                    // two balances shown in the popup.
                    UserPreferences.getInstance(getActivity()).setLoginUser(object.toString());
                    User user = UserPreferences.getInstance(getActivity()).getLoginUser();

                    double money1 = user.getAvailableAmount();
                    double money2 = user.getInvestAmount();
                    mText1.setText("￥" + ResponseUtils.formatMoney(money1));
                    mText2.setText("￥" + ResponseUtils.formatMoney(money2));
                    pop.showAtLocation(bv, Gravity.CENTER, 0, 0);

                } else if (type == 3) {
                    String message = ResponseUtils.getMessage(content);
                    ToastUtil.showShortToast(getActivity(), message);
                    int status = ResponseUtils.getCode(content);
                    // Code 1 opens InvestmentSuccess with the typed amount rounded down to a
                    // multiple of 100 by integer division; for example, "250" gives 250/100*100 =
                    // 200. The server message is toasted whatever the code.
                    if (status == 1) {
                        Intent intent = new Intent(getActivity(), InvestmentSuccess.class);
                        intent.putExtra("invest_type", 1);
                        intent.putExtra("invest_amount", "" + Integer.parseInt(mInputEdit.getText().toString()) / 100 * 100);
                        startActivity(intent);
                    }
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                    // After any accepted tag-3 response the list reloads, so the remaining amount
                    // and investor count refresh.
                    mClient.doGet(ApiUrls.regularListUrl(), 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createViewData(ProjectListItem bean) {
        System.out.println("Create View Data");
        System.out.println("project_all : 2131362162");
        aq.id(R.id.project_all).text(bean.getTitle());
        System.out.println("user_count : 2131362163");
        // The estimate starts at 0元. Clearing the input below fires AmountWatcher, which rewrites
        // this text using the entered amount 0.
        aq.id(R.id.surplus).text(Html.fromHtml("<font color='#999999'>预估收益</font> <font color='#FF383F'>0元</font><font color='#999999'>，剩余可投金额</font> <font color='#FF383F'>" + ResponseUtils.formatAmount(bean.getLeftAmount()) + "元</font>"));
        aq.id(R.id.user_count).text(bean.getInvestorsNum() + "人");
        mInputEdit.setText("");

        // Only status 1 enables subscribing; any other status shows the sold-out label and
        // disables the button.
        if (bean.getStatus() == 1) {
            aq.id(R.id.button).text("立即认购");
            aq.id(R.id.button).enabled(true);
        } else {
            aq.id(R.id.button).text("已售罄");
            aq.id(R.id.button).enabled(false);
        }
    }

    @Override
    public void onHttpclientExeception(String url, Object tag) {
    }

    @Override
    public void onNoNetwork(String url, Object tag) {
        // For the investment request (tag 3), the pay button's label is rebuilt from mMoney, the
        // button is re-enabled and the spinner is hidden, undoing what the pay click did.
        Integer num = (Integer) tag;
        if ((int) num == 3) {
            mButton.setText("确认支付￥" + mMoney / 100 * 100);
            mButton.setEnabled(true);
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String url, Object tag) {
    }

    @Override
    public void onResult(String url, Object tag) {
        // The refresh view is told the request finished. For tag 3 the pay button is restored as
        // in onNoNetwork.
        mPullRefreshScrollView.f();
        Integer num = (Integer) tag;
        if ((int) num == 3) {
            mButton.setText("确认支付￥" + mMoney / 100 * 100);
            mButton.setEnabled(true);
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChanged() {
        // BondView calls this when the selected bond changes; the detail views and input are reset
        // for the new bond.
        bean = bv.getThisBall();
        createViewData(bean);
    }

    @Override
    public void onSelected(String url) {
        // Opens the URL from the selected bond in MBrowserview.
        Intent intent = new Intent(getActivity(), MBrowserview.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The input is parsed before dispatching, so every click this fragment handles, including
        // those on the popup, reads it. Empty text counts as 0.
        String val = mInputEdit.getText().toString();
        if (val.equals("")) {
            val = "0";
        }
        int num = Integer.parseInt(val);
        if (v.getId() == R.id.bond_jia) {
            // No upper limit here; AmountWatcher clamps the new text to the bond's remaining
            // amount.
            mInputEdit.setText("" + (num + 100));
        } else if (v.getId() == R.id.bond_jian) {
            num = num - 100;
            // Minus floors at 0; for example, 50 becomes -50 and is then set to 0.
            if (num < 0) {
                num = 0;
            }
            mInputEdit.setText("" + num);
        } else if (v.getId() == R.id.button) {
            // Zero is rejected first, then amounts that are not multiples of 100, such as 250.
            if (num == 0) {
                ToastUtil.showShortToast(getActivity(), "您还没输入您想投资的金额");
                return;
            }
            if (num % 100 != 0) {
                ToastUtil.showShortToast(getActivity(), "请输入100的整数倍");
                return;
            }
            // The confirm dialog is created once and reused. It must exist before gotoPayMoney
            // runs.
            if (ResponseUtils.checkLogin(getActivity())) {
                User user = UserPreferences.getInstance(getActivity()).getLoginUser();
                double money1 = user.getAvailableAmount();
                double money2 = user.getInvestAmount();
                if(mDialog==null) {
                    mDialog = ConfirmDialog.create(getActivity());
                }
                // When both balances are at or below 0, the recharge dialog opens instead of the
                // popup.
                if(money1<=0&&money2<=0){
                    gotoPayMoney();
                    return;
                }
                if (pop == null) {
                    pop = getPop();
                }
                // mMoney is kept so onResult and onNoNetwork can rebuild the pay label after the
                // request.
                mMoney = num;
                mButton.setText("确认支付￥" + num / 100 * 100);
                mInputEdit.setText("" + num/100* 100);
                mText1.setText("￥" + ResponseUtils.formatMoney(money1));
                mText2.setText("￥" + ResponseUtils.formatMoney(money2));
                pop.showAtLocation(bv, Gravity.CENTER, 0, 0);
            }
        } else if (v.getId() == mButton.getId()) {
            // The investment POST is tagged 3. amount is rounded down to 100, and
            // isCurrentToRegular sends payId, which is 0 or 1 depending on the option row last
            // tapped.
            mClient.setMethod(HttpManager.POST_METHOD);
            mClient.setUrl(ApiUrls.saveRegularInvestmentPage);
            mClient.setTag(Integer.valueOf(3));
            mClient.createParams();
            mClient.addParam("type", "1");
            mClient.addParam("appVersion", ResponseUtils.appVersion);
            mClient.addParam("token", UserSession.token);
            mClient.addParam("amount", "" + num / 100 * 100);
            mClient.addParam("projectId", "" + bean.getId());
            mClient.addParam("isCurrentToRegular", "" + payId);
            mClient.doPost();
            // Label stays empty, the button is disabled and the spinner shows until onResult or
            // onNoNetwork restores them.
            mButton.setEnabled(false);
            mButton.setText("");
            mProgress.setVisibility(View.VISIBLE);
        } else if (v.getId() == mCloseImage.getId()) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        } else if (v.getId() == layout_pay1.getId()) {
            // layout_pay1 and layout_pay2 act as a pair of radio options: each sets payId and
            // swaps the checked and gray icons.
            payId = 0;
            mPay1.setImageResource(R.drawable.icon_checked);
            mPay2.setImageResource(R.drawable.icon_circle_gray);
        } else if (v.getId() == layout_pay2.getId()) {
            payId = 1;
            mPay2.setImageResource(R.drawable.icon_checked);
            mPay1.setImageResource(R.drawable.icon_circle_gray);
        }
    }

    private PopupWindow pop;
    private ImageView mCloseImage;

    private TextView mText1, mText2;
    private ImageView mPay1, mPay2;
    private ProgressBar mProgress;

    /**
     * payId starts at 0, the first option.
     */
    private int payId = 0;
    private int mMoney;
    private LinearLayout layout_pay1, layout_pay2;

    /**
     * Builds the popup once and returns the same instance afterwards. It fills the popup's view
     * fields and routes close, pay and the two option rows to this fragment's onClick. The popup
     * is sized to the whole display, takes focus, and ignores touches outside it.
     */
    public PopupWindow getPop() {
        if (pop == null) {
            pop = new PopupWindow();
            LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
            View basetView = mLayoutInflater.inflate(R.layout.activity_regular_pay, null);

            RelativeLayout layout = (RelativeLayout) basetView.findViewById(R.id.regular_layout);
            mCloseImage = (ImageView) basetView.findViewById(R.id.close);
            mText1 = (TextView) basetView.findViewById(R.id.text1);
            mText2 = (TextView) basetView.findViewById(R.id.text2);
            mPay1 = (ImageView) basetView.findViewById(R.id.pay1);
            mPay2 = (ImageView) basetView.findViewById(R.id.pay2);
            mButton = (Button) basetView.findViewById(R.id.paybutton);
            mProgress = (ProgressBar) basetView.findViewById(R.id.regular_progress_circle);
            mCloseImage.setOnClickListener(this);
            mButton.setOnClickListener(this);
            layout_pay1 = (LinearLayout) basetView.findViewById(R.id.layout_pay1);
            layout_pay2 = (LinearLayout) basetView.findViewById(R.id.layout_pay2);
            layout_pay1.setOnClickListener(this);
            layout_pay2.setOnClickListener(this);
            layout.setBackgroundResource(R.color.touming);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            pop.setWidth(display.getWidth());
            pop.setHeight(display.getHeight());
            pop.setFocusable(true);
            pop.setOutsideTouchable(false);
            // Dismissing by any path, whether the close icon or after a tag-3 response, hides the
            // spinner.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mProgress.setVisibility(View.GONE);
                }
            });
            pop.setContentView(basetView);
        }
        return pop;
    }

    /**
     * Expects mDialog to exist already. Confirming opens PayActivity and then dismisses the
     * dialog.
     */
    public void gotoPayMoney(){
        mDialog.setMessage("您的余额不足,请去充值.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("充值");
        mDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(getActivity(), PayActivity.class));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Keeps the typed amount within the selected bond's remaining amount and shows the estimated
     * income for it.
     */
    class AmountWatcher extends EditTextWatcher {

        public AmountWatcher(EditText mInputEdit) {
            super(mInputEdit);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            String val = s.toString();
            // Drops any decimal part; for example, "350.7" is read as 350.
            int dot = val.indexOf('.');
            if (dot >= 0) {
                val = val.substring(0, dot);
            }
            if (val.equals("") || val.equals(".")) {
                val = "0";
            }
            int num = Integer.parseInt(val);
            if (bean != null) {
                // Clamps to the remaining amount: with 5000 left, typing 6000 sets the text to
                // 5000, which fires this watcher again with 5000.
                if (num > bean.getLeftAmount()) {
                    num = bean.getLeftAmount();
                    mInputEdit.setText("" + num);
                }
            }
            if (bean != null) {
                // Estimate = amount × annualized / 100 / 365 × dayDiff; for example, 10000 at 8
                // over 365 days gives 10000×8/100/365×365 = 800元.
                aq.id(R.id.surplus).text(Html.fromHtml("<font color='#999999'>预估收益</font> <font color='#FF383F'>" + ResponseUtils.formatMoney(
                                num * bean.getAnnualized() / 100.0 / 365.0 * bean.getDayDiff()
                        ) + "元</font><font color='#999999'>，剩余可投金额</font> <font color='#FF383F'>"
                                + ResponseUtils.formatInteger(bean.getLeftAmount()) + "元</font>"
                ));
            }
        }
    }

}
