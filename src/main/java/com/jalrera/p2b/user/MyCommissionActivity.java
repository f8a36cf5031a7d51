/*
 * Shows the logged-in user's commission screen: a summary of totals and a paged list of per-phone
 * records that grows as the user loads more. initialise fires three GETs through one HttpManager,
 * and onHttpClientSuccess tells their replies apart by the integer tag passed with each request.
 * Record pages are appended to mRecordList, which backs the SimpleAdapter, and onResult then
 * refreshes the list and calls a() and b() on the refresh layout. onLoadMore and RefreshHandler
 * drive paging from mCurrentPage, mRequestedPage and mMaxPage.
 */
package com.jalrera.p2b.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.view.MBrowserview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的佣金
 */
public class MyCommissionActivity extends IActivity implements View.OnClickListener, OnHttpClientListener,
        CanRefreshLayout.a, CanRefreshLayout.b {
    /**
     * Tag for record-list requests; the summary and rule-link requests use the literal tags 2 and
     * 3, which the switch in onHttpClientSuccess must match.
     */
    private static final int REQUEST_RECORDS = 1;
    private AQuery mQuery;
    private HttpManager mClient;
    protected ListView mPullRefreshListView;
    private SimpleAdapter mRecordAdapter;
    private int mCurrentPage = 1;//分页时的跳转页
    /**
     * Page of the request in flight; it is copied into mCurrentPage only after a successful reply,
     * so a failed load leaves mCurrentPage alone and the next load-more asks for the same page
     * again.
     */
    private int mRequestedPage = 1;
    /**
     * Set from "pages" on each list reply; optInt yields 0 when the key is absent, so any later
     * load-more is then treated as past the end.
     */
    private int mMaxPage = 1;

    /**
     * Shared with the adapter as its backing list, so rows are added here and shown only after
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> mRecordList;
    private String mAwardRule;
    private User mUser;
    private CanRefreshLayout mRefresh;
    private ClassicRefreshView mFooter;
    private RefreshHandler mRefreshHandler;

    @Override
    public int setContentViewId() {
        return R.layout.activity_my_commission;
    }

    @Override
    public void initialise() {
        // May be null here; a tag 3 reply can replace it, and onClick ignores the rule button
        // while it is still null.
        mAwardRule = getIntent().getStringExtra("award_rule");
        mUser = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
        mQuery = new AQuery(this);
        mRefreshHandler = new RefreshHandler();

        mClient = new HttpManager(this);
        mClient.setListener(this);

        // All three requests go out at once with no set order of replies; each reply is routed by
        // its tag alone.
        mClient.doGet(ApiUrls.commissionListUrl(mCurrentPage), REQUEST_RECORDS);//第一页
        mClient.doGet(ApiUrls.commissionUrl(), 2);
        mClient.doGet(ApiUrls.codeUrl(), 3);
    }

    @Override
    public void findViewsById() {
        mPullRefreshListView = (ListView) findViewById(R.id.can_content_view);
        mPullRefreshListView.setAdapter(createRecordAdapter());
        final View emptyView = LayoutInflater.from(this).inflate(R.layout.commission_record_empty, null);
        //ListView 将EmptyView放到上一层去
        ((ViewGroup) mPullRefreshListView.getParent()).addView(emptyView);
        mPullRefreshListView.setEmptyView(emptyView);

        mRefresh = (CanRefreshLayout) findViewById(R.id.refresh);
        // Pull-down refresh is turned off, which is why onRefresh is empty; only load-more asks
        // the server for data.
        mRefresh.setRefreshEnabled(false);
        mFooter = (ClassicRefreshView) findViewById(R.id.can_refresh_footer);

        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));//下拉刷新的距离

        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
    }

    @Override
    public void setViewsValue() {
        // Calendar.MONTH counts from 0, so in January this gives 1 and previousMonth 0, which
        // wraps to 12.
        int currentTimeMonth = Calendar.getInstance().get(Calendar.MONTH) + 1; // Jan is 0, need to plus 1
        int previousMonth = currentTimeMonth - 1;
        if (previousMonth == 0) {
            previousMonth = 12;
        }
        ((AQuery) mQuery.id(R.id.tv_current_unget)).text(currentTimeMonth + "月待结算金额(元)");
        ((AQuery) mQuery.id(R.id.tv_previous_get)).text(previousMonth + "月待结算金额(元)");
    }

    @Override
    public void setViewsOnListener() {
        ((AQuery) mQuery.id(R.id.iv_return)).clicked(this);
        ((AQuery) mQuery.id(R.id.award_rule)).clicked(this);
    }

    @Override
    public void onStartActivity() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_return) {
            finish();
        } else if (v.getId() == R.id.award_rule) {
            if (mAwardRule == null) return;
            Intent i = new Intent(this, MBrowserview.class);
            i.putExtra("URL", mAwardRule);
            i.putExtra(AppConstants.TYPE_KEY, 0);
            startActivity(i);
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
    public void onHttpClientSuccess(String url, Object tag, String html) {
        try {
            // Nothing is parsed unless handleApiResponse accepts the body. Any exception below is
            // printed, leaving the screen unchanged.
            if (AppUtils.handleApiResponse(this, html)) {
                // Only integer tags are handled; any other tag is accepted by handleApiResponse
                // but ignored.
                if (tag instanceof Integer) {
                    JSONObject join = AppUtils.parseDataObject(html);
                    switch (((Integer) tag).intValue()) {
                        case REQUEST_RECORDS:
                            // Read before parsing so onLoadMore compares against the page count
                            // from the latest reply.
                            mMaxPage = join.optInt("pages");
                            parseRecords(join);
                            // The page counts as loaded only once its rows are in mRecordList.
                            mCurrentPage = mRequestedPage;
                            break;
                        case 2:
                            int registCount = join.optInt("registCount");
                            int investCount = join.optInt("investCount");
                            double totalAmount = join.optDouble("totalAmount");
                            double lastMonthAmount = join.optDouble("lastMonthAmount");
                            double currentMonthAmount = join.optDouble("currentMonthAmount");
                            ((AQuery) mQuery.id(R.id.tv_total_get_money)).text("" + totalAmount);
                            ((AQuery) mQuery.id(R.id.tv_register_count)).text("" + registCount);
                            ((AQuery) mQuery.id(R.id.tv_invest_count)).text("" + investCount);
                            // Recomputed here with the same January wrap as setViewsValue, so the
                            // labels match the amounts written beside them.
                            int currentTimeMonth = Calendar.getInstance().get(Calendar.MONTH) + 1; // Jan is 0, need to plus 1
                            int previousMonth = currentTimeMonth - 1;
                            if (previousMonth == 0) {
                                previousMonth = 12;
                            }
                            ((AQuery) mQuery.id(R.id.tv_previous_get)).text(previousMonth + "月待结算金额(元)");
                            ((AQuery) mQuery.id(R.id.tv_previous_get_money)).text("" + lastMonthAmount);
                            ((AQuery) mQuery.id(R.id.tv_current_unget)).text(currentTimeMonth + "月待结算金额(元)");
                            ((AQuery) mQuery.id(R.id.tv_current_unget_money)).text("" + currentMonthAmount);
                            break;
                        case 3:
                            // If the reply has no "rewardRuleUrl", the URL from the intent is
                            // kept.
                            mAwardRule = join.optString("rewardRuleUrl", mAwardRule);
                            break;
                    }
                }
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
    }


    @Override
    public void onError(String url, Object tag) {
    }


    @Override
    public void onResult(String url, Object tag) {
        // Picks up any rows parseRecords added before the layout calls below.
        mRecordAdapter.notifyDataSetChanged();
        mRefresh.a();
        mRefresh.b();
    }

    private void parseRecords(JSONObject join) {
        JSONArray jsonRecords = join.optJSONArray("list");
        // Rows are appended, never replaced, so pages pile up in request order; a reply whose
        // "list" is empty adds nothing.
        for (int i = 0; i < jsonRecords.length(); i++) {
            JSONObject jsonRecord = jsonRecords.optJSONObject(i);
            String phone = jsonRecord.optString("phone");
            double unget_money = jsonRecord.optDouble("unSettlementAmount");
            double get_money = jsonRecord.optDouble("settlementAmount");

            Map<String, String> record = new HashMap<String, String>();
            record.put("phone", phone);
            // Amounts go in as formatted strings because SimpleAdapter binds each map value as
            // text.
            record.put("unget_money", "" + AppUtils.formatGroupedMoney(unget_money));
            record.put("get_money", "" + AppUtils.formatGroupedMoney(get_money));
            mRecordList.add(record);
        }
    }

    /**
     * Creates the list and adapter together so both fields refer to the same list; the three keys
     * bind in order to the three row TextViews.
     */
    private SimpleAdapter createRecordAdapter() {
        mRecordList = new ArrayList<Map<String, String>>();

        mRecordAdapter = new SimpleAdapter(this, mRecordList,
                R.layout.commission_record_list_item, new String[]{"phone", "unget_money", "get_money"},
                new int[]{R.id.tv_phone, R.id.tv_unget_money, R.id.tv_get_money});

        return mRecordAdapter;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Example: with mCurrentPage 3 and mMaxPage 3, the request would be for page 4, which
        // exceeds the maximum, so no request is sent.
        mRequestedPage = mCurrentPage + 1;
        if (mRequestedPage > mMaxPage) {
            mCurrentPage = mMaxPage;

            // No reply will arrive to reach onResult, so a message to RefreshHandler makes the
            // same a() and b() calls on the layout instead.
            Message msg = Message.obtain();
            msg.what = 1;
            mRefreshHandler.sendMessage(msg);
        } else {
            mClient.doGet(ApiUrls.commissionListUrl(mRequestedPage), REQUEST_RECORDS);
        }
    }

    /**
     * Handles only what == 1, sent by onLoadMore when there are no more pages.
     */
    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    mRefresh.a();
                    mRefresh.b();
                    break;
            }
        }
    }
}
