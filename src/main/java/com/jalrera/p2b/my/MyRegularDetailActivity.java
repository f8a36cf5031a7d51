/*
 * Shows the details of one investment passed in as the parcelable extra "BEAN", then fetches more
 * detail with a single GET tagged 1. The hooks share state. initialise reads the bean and wires
 * the HttpManager to this listener. setViewsValue creates the list adapter that the response
 * handler fills. onStartActivity needs the bean for its investment id. The success handler fills
 * the labels, sums the total income and builds the repayment schedule. It also stores the protocol
 * URL that the protocol row opens in a browser.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.canyinghao.canadapter.d;
import com.canyinghao.canadapter.f;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.MyRegularBean;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRegularDetailActivity extends IActivity implements View.OnClickListener, OnHttpClientListener {

    private CanRefreshLayout mRefresh;
    private RecyclerView mRecycleView;
    private AQuery query;
    private f mAdapter;
    private HttpManager mClient;
    private MyRegularBean mBean;
    private List<RecordItem> mRecordList;
    /**
     * The downloadUrl from the detail response; it stays null until a successful response arrives.
     */
    private String mProtocol;
    /**
     * Set once the first unpaid schedule entry has filled the next-repayment label, so later
     * unpaid entries leave that label alone.
     */
    private boolean find = false;
    
    @Override
    public int setContentViewId() {
        return R.layout.activity_my_regular_detail;
    }

    @Override
    public void initialise() {
        mBean = getIntent().getParcelableExtra("BEAN");
        TitleBarFactory.createBlueTitleBar(this, "投资详情");
        query = new AQuery(this);
        mRecordList = new ArrayList<RecordItem>();
        mClient = new HttpManager(this);
        mClient.setListener(this);
    }

    @Override
    public void findViewsById() {
        mRefresh = (CanRefreshLayout) findViewById(R.id.refresh);
        mRecycleView = (RecyclerView) findViewById(R.id.can_content_view);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Turns off nested scrolling for the schedule list inside its parent layout.
        mRecycleView.setNestedScrollingEnabled(false);
    }

    @Override
    public void setViewsValue() {
        // Without a bean, the date and total-amount labels keep their layout values.
        if (mBean != null) {
            query.id(R.id.tv_invest_date).text(AppUtils.formatDate(mBean.getTime()));
            query.id(R.id.tv_total_amount).text(AppUtils.formatTenThousandYuan(mBean.getTotalAmount()));
        }
        // Pull-to-refresh and load-more are both turned off because the schedule is loaded once.
        mRefresh.setRefreshEnabled(false);
        mRefresh.setLoadMoreEnabled(false);
            mRefresh.setHeaderHeight((int)getResources().getDimension(
                    R.dimen.pull_refresh_min_height));
        mAdapter = new f<RecordItem>(mRecycleView, R.layout.back_record_list_item) {

            @Override
            protected void a(d holder, int position, RecordItem value) {
                holder.a(R.id.tv_date, value.getDate());
                holder.a(R.id.tv_principal, value.getPrincipal() + "");
                holder.a(R.id.tv_income, value.getIncome() + "");
                holder.a(R.id.tv_status, value.getStatus());
                // The status cell gets default_blue for 已还款 (repaid) rows and default_text_gray
                // for any other status.
                if ("已还款".equals(value.getStatus())) {
                    holder.d(R.id.tv_status, getResources().getColor(R.color.default_blue));
                } else {
                    holder.d(R.id.tv_status, getResources().getColor(R.color.default_text_gray));
                }
            }

            @Override
            protected void a(d holder) {

            }
        };

        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void setViewsOnListener() {
        query.id(R.id.layout_protocol).clicked(this);
    }

    @Override
    public void onStartActivity() {
        // mBean must be non-null here, because the investment id is read from it with no check and
        // cast to int.
        mClient.doGet(ApiUrls.myCurrentDetailUrl((int)mBean.getInvestmentId()), 1);
    }

    @Override
    public void onHttpClientStart(String action, Object actionTypeTag) {

    }

    @Override
    public void onHttpclientExeception(String action, Object actionTypeTag) {

    }

    @Override
    public void onHttpClientTimeOut(String action, Object actionTypeTag) {

    }

    @Override
    public void onHttpClient404(String action, Object actionTypeTag) {

    }

    @Override
    public void onHttpClientSuccess(String action, Object actionTypeTag, String result) {
        // Only the request tagged 1 is handled; other tags are ignored.
        switch ((int)actionTypeTag) {
            case 1:
                try {
                    if (AppUtils.handleApiResponse(this, result)) {
                        JSONObject object = AppUtils.parseDataObject(result);
                        mProtocol = object.optString("downloadUrl");
                        // Total income starts from the bean's interest, and each bonus that is
                        // present and positive is added to it. For example, interest 100, investHb
                        // 5, no cashHb and a rateCoupon above 0 with rateCouponInterest 2 give
                        // 107.
                        double income = mBean.getInterestAmount();
                        if (!object.isNull("investHb")) {
                            double investhb = object.optDouble("investHb");
                            if (investhb > 0) {
                                income += investhb;
                                query.id(R.id.tv_invest_hb).text("￥" + investhb);
                            }
                        }
                        // optDouble returns NaN for a missing key, so this label can show "NaN".
                        double rateCouponInterest = object.optDouble("rateCouponInterest");
                        query.id(R.id.tv_rate_coupon).text(rateCouponInterest + "");
                        query.id(R.id.tv_method).text(object.optString("method"));
                        double realAmount = object.optDouble("realAmount");
                        query.id(R.id.tv_real_amount).text("￥" + realAmount);
                        query.id(R.id.tv_pay_method).text(object.optString("payMethod"));
                        query.id(R.id.tv_endDate).text(mBean.getEndDate());
                        query.id(R.id.tv_principal).text("￥" + mBean.getAmount());
                        // The transfer row is shown only when transferAmount is present and
                        // greater than 0; otherwise it is hidden.
                        if (!object.isNull("transferAmount")) {
                            double transfer = object.optDouble("transferAmount");
                            if (transfer > 0) {
                                query.id(R.id.layout_transfer).visibility(View.VISIBLE);
                                query.id(R.id.tv_transfer).text("￥" + transfer);
                            } else {
                                query.id(R.id.layout_transfer).visibility(View.GONE);
                            }
                        } else {
                            query.id(R.id.layout_transfer).visibility(View.GONE);
                        }
                        if (!object.isNull("cashHb")) {
                            double cashHb = object.optDouble("cashHb");
                            if (cashHb > 0) {
                                income += cashHb;
                                query.id(R.id.tv_cash_hb).text("￥" + cashHb);
                            }
                        }

                        // A coupon adds its interest to the total only when rateCoupon is present
                        // and positive; the rate is shown multiplied by 100, so 0.01 becomes 1
                        // before formatting.
                        if (!object.isNull("rateCoupon") && object.optDouble("rateCoupon") > 0) {
                            double coupon_income = object.optDouble("rateCouponInterest");
                            query.id(R.id.layout_coupon).visibility(View.VISIBLE);
                            query.id(R.id.tv_coupon_rate).text(AppUtils.formatTwoDecimals(object.optDouble("rateCoupon") * 100) + "%");
                            query.id(R.id.tv_coupon_income).text("￥" + coupon_income);
                            income += coupon_income;
                        } else {
                            query.id(R.id.layout_coupon).visibility(View.VISIBLE);
                            query.id(R.id.layout_coupon).visibility(View.VISIBLE);
                            query.id(R.id.tv_coupon_rate).text("0%");
                            query.id(R.id.tv_coupon_income).text("￥0.0");
                        }
                        query.id(R.id.tv_income).text("￥" + AppUtils.formatPlainDecimal(income));
                        query.id(R.id.tv_expected_income).text("￥" + mBean.getInterestAmount());

                        // A positive increase shows as the base rate, then "%+", the increase and
                        // "%"; otherwise only the base rate with "%" is shown.
                        if (mBean.getIncreaseAnnualized() > 0) {
                            query.id(R.id.tv_expected_annualize).text(mBean.getAnnualized() + "%+" +
                                    mBean.getIncreaseAnnualized() + "%");
                        } else {
                            query.id(R.id.tv_expected_annualize).text(mBean.getAnnualized() + "%");
                        }
                        query.id(R.id.tv_project_title).text(Html.fromHtml(AppUtils.identity(mBean.getTitle())));
                        // TYPE_KEY 0 (also the default) means repayment is still in progress; any
                        // other value marks the investment as ended.
                        if (getIntent().getIntExtra(AppConstants.TYPE_KEY, 0) == 0) {
                            query.id(R.id.tv_project_status).text("回款中");
                        } else {
                            query.id(R.id.tv_project_status).text("已结束");
                            query.id(R.id.tv_next_backday).text("回款完成");
                        }
                        // Each schedule entry becomes one RecordItem, appended to mRecordList in
                        // response order.
                        JSONArray jsonArray = object.optJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            long l = item.optLong("date");
                            String date;
                            // An entry with a null date uses its stageString as the label instead.
                            if (item.isNull("date")) {
                                date = item.optString("stageString");
                            } else 
                                date = AppUtils.formatDate(l);
                            double capital = item.optDouble("capitalAmount");
                            double interest = item.optDouble("interestAmount");
                            String status;
                            if (item.optInt("hasDividended") == 1) {
                                status = "已还款";
                            } else {
                                status = "待还款";
                                // The first unpaid entry sets the next-repayment label: its date,
                                // or —— when it has no date, while TYPE_KEY is 0, and 回款完成
                                // otherwise.
                                if (!find) {
                                    if (getIntent().getIntExtra(AppConstants.TYPE_KEY, 0) == 0) {
                                        if (item.isNull("date")) {
                                            query.id(R.id.tv_next_backday).text("——");
                                        } else {
                                            query.id(R.id.tv_next_backday).text(date);
                                        }
                                    } else {
                                        query.id(R.id.tv_next_backday).text("回款完成");
                                    }

                                    find = true;
                                }
                            }
                            RecordItem itemData = new RecordItem(date, capital, interest, status);
                            mRecordList.add(itemData);
                        }
                        mAdapter.c(mRecordList);
                        mAdapter.f();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onNoNetwork(String action, Object actionTypeTag) {

    }

    @Override
    public void onError(String action, Object actionTypeTag) {

    }

    @Override
    public void onResult(String action, Object actionTypeTag) {

    }

    /**
     * Holds one repayment schedule row: the date or stage label, the principal (capitalAmount),
     * the interest (interestAmount) and the 已还款/待还款 status.
     */
    private class RecordItem {
        private String date;

        private double principal;

        private double income;

        private String status;

        public RecordItem(String date, double principal, double income, String status) {
            this.date = date;
            this.principal = principal;
            this.income = income;
            this.status = status;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public double getIncome() {
            return income;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the stored protocol URL in the in-app browser; before the detail response
            // arrives, that URL is still null.
            case R.id.layout_protocol:
                Intent intent = new Intent(this, MBrowserview.class);
                intent.putExtra("URL", mProtocol);
                startActivity(intent);
                break;
        }
    }
}
