/*
 * Drives the sign-in screen. At start it fires three GET requests on one shared HttpManager, each
 * with its own integer tag, and onHttpClientSuccess sends every response by that tag into labels,
 * the sign button state or the award record list. Tag 1 fills today's figures and the hint JSON.
 * Tag 2 decides whether the button gets a click handler, and tag 3 is the sign POST. Tag 4 is the
 * first award page with its totals, and tag 5 is each later page from load-more. After a
 * successful sign, the counters from tags 1 and 4 are reused locally rather than fetched again.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.TitleBar;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到
 */
public class SignActivity2 extends IActivity implements View.OnClickListener, OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b {

    /**
     * The message that RefreshHandler reacts to; it is sent when load-more runs past the last
     * page.
     */
    private static final int MSG_REFRESH = 1;
    private TitleBar mTop;

    private AQuery query;
    private HttpManager mClient;

    private LinearLayout mHintLayout;
    private String mHintJson;

    private Button mSign;
    private LinearLayout mSignLayoutCount;

    private CanRefreshLayout mRefresh;
    protected ListView mPullRefreshListView;
    private SimpleAdapter mRecordAdapter;
    private List<Map<String, String>> mRecordList;

    /**
     * Award page last requested. It starts at 1 to match the first request in initialise,
     * onLoadMore moves it forward, and rollbackAwardPage steps it back.
     */
    private int mCurrentPage = 1;
    /**
     * Page count from the tag 4 response. It stays 1 until that response arrives, so load-more
     * before then never requests page 2.
     */
    private int mMaxPage = 1;
    /**
     * Total signed days from the tag 4 response. A successful sign shows this value plus one, so
     * the result is 1 if tag 4 has not been handled yet.
     */
    private int mSignDayCount;

    /**
     * Today's sign count from the tag 1 response, also shown plus one after a successful sign.
     */
    private int mToday;
    private RefreshHandler mRefreshHandler;

    private ClassicRefreshView mFooter;
    /**
     * Current year and month as yyyy-MM, kept so the tag 1 request can be repeated for the same
     * period.
     */
    private String time;

    private ConfirmDialog mDialog;

    @Override
    public int setContentViewId() {
        return R.layout.activity_sign_30;
    }

    @Override
    public void initialise() {
        mTop = TitleBarFactory.createBlueTitleBar(this, "签到");
        mTop.showRightMenu();
        mTop.setRightMenuText("签到说明");
        mTop.setRightClickListener(new TitleBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                Intent intent = new Intent(SignActivity2.this, SignHintActivity.class);
                // mHintJson is null until the tag 1 response is handled, and the hint screen then
                // shows nothing.
                intent.putExtra("NAME", mHintJson);
                startActivity(intent);
            }
        });
        query = new AQuery(this);
        mRefreshHandler = new RefreshHandler();
        mClient = new HttpManager(this);
        mClient.setListener(this);
        time = new SimpleDateFormat("yyyy-MM").format(new Date());
        // Each request carries a distinct integer tag, and onHttpClientSuccess switches on it.
        mClient.doGet(ApiUrls.signedListNewUrl(time), Integer.valueOf(1));
        mClient.doGet(ApiUrls.signedCheckUrl(), Integer.valueOf(2));
        mClient.doGet(ApiUrls.signedAwardListUrl(mCurrentPage), Integer.valueOf(4));
    }

    @Override
    public void findViewsById() {
        mHintLayout = (LinearLayout) findViewById(R.id.sign_hint);
        mSign = (Button) findViewById(R.id.btn_sign_hongbao);


        mRefresh = (CanRefreshLayout) findViewById(R.id.refresh);
        // Pull-to-refresh is off, so only load-more at the bottom is used and onRefresh does
        // nothing.
        mRefresh.setRefreshEnabled(false);
        mFooter = (ClassicRefreshView) findViewById(R.id.can_refresh_footer);
        mPullRefreshListView = (ListView) findViewById(R.id.can_content_view);
        // setEmptyView only toggles visibility, so the empty view must first be added to the
        // list's parent layout.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout_new, null);
        ((ViewGroup) mPullRefreshListView.getParent()).addView(emptyView);
        mPullRefreshListView.setEmptyView(emptyView);
        // This also creates mRecordList, which appendRecords needs before any award response is
        // handled.
        mPullRefreshListView.setAdapter(createRecordAdapter());

        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);


        mSignLayoutCount = (LinearLayout) findViewById(R.id.layout_sign_count);
    }

    @Override
    public void setViewsValue() {

    }

    @Override
    public void setViewsOnListener() {
    }

    @Override
    public void onStartActivity() {
    }

    @Override
    public void onHttpClientStart(String method, Object tag) {

    }

    @Override
    public void onHttpClientTimeOut(String method, Object tag) {

    }

    @Override
    public void onHttpClient404(String method, Object tag) {

    }

    @Override
    public void onHttpClientSuccess(String method, Object tag, String response) {
        try {
            // Responses the helper rejects go to the else branch. There a failed later award page
            // is rolled back, and code 3 brings up the recharge dialog.
            if (AppUtils.handleApiResponse(this, response)) {
                if (tag instanceof Integer) {
                    JSONObject json = AppUtils.parseDataObject(response);
                    switch ((Integer) tag) {
                        // Tag 1 carries today's amount and sign count, plus the hint array kept as
                        // a string for the hint screen.
                        case 1:
                            double amount = json.optDouble("amount");
                            query.id(R.id.tv_sign_today_count).text(amount + "");
                            mToday = json.optInt("today");
                            query.id(R.id.tv_inverst_amount_day).text(mToday + "人");
                            // If "hint" is missing, optJSONArray gives null and toString throws;
                            // the outer catch absorbs it.
                            mHintJson = json.optJSONArray("hint").toString();
                            String url = json.optString("url");
                            break;
                        case 2:
                            // If the user has already signed, the button is disabled. Otherwise a
                            // click handler is attached here, so the button does nothing until
                            // this response arrives.
                            boolean isSign = json.optBoolean("ret");
                            if (isSign) {
                                mSign.setText("已签到");
                                mSign.setEnabled(false);
                            } else {
                                mSign.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
                                        // With no bank card, no sign request is sent and a dialog
                                        // points to card binding instead.
                                        if (user.getBankCardCount() <= 0) {
                                            gotoAddBankCard();
                                        } else {
                                            // Reconfigures the shared client for a POST tagged 3.
                                            // onLoadMore later clears the target view set here
                                            // before it reuses the client for GETs.
                                            mClient.setMethod(HttpManager.POST_METHOD);
                                            mClient.createParams();
                                            mClient.addParam("token", UserSession.token);
                                            mClient.addParam("appVersion", AppUtils.appVersion);
                                            mClient.setUrl("https://app.lending.example/user/signed");
                                            mClient.setTargetView(mSign);
                                            mClient.setTag(3);
                                            mClient.doPost();
                                            System.out.println("ClickSign");
                                        }
                                    }
                                });
                            }
                            break;
                        case 3:
                            // The server message is always toasted, but only code 1 updates the
                            // screen, and it does so locally. With 12 signed days and 40 signers
                            // today it shows 13天 and 41人 without fetching again.
                            String message = AppUtils.parseMessage(response);
                            ToastUtil.showShortToast(this, message);
                            int code = AppUtils.parseCode(response);
                            if (code == 1) {
                                query.id(R.id.tv_sign_total_count).text(AppUtils.formatGroupedInt(mSignDayCount + 1) + "天");
                                query.id(R.id.tv_inverst_amount_day).text((mToday + 1) + "人");
                                mSign.setText("已签到");
                                mSign.setEnabled(false);
                            }
                            break;
                        case 4:
                            // The first award page plus totals. The pages value bounds later
                            // load-more calls.
                            mMaxPage = json.optInt("pages");
                            double totalAmount = json.optDouble("totalAmount");
                            mSignDayCount = json.optInt("count");
                            query.id(R.id.tv_award_total_amount).text("￥" + AppUtils.formatGroupedMoney(totalAmount));
                            query.id(R.id.tv_sign_total_count).text(AppUtils.formatGroupedInt(mSignDayCount) + "天");
                            appendRecords(json);
                            break;
                        // Later pages only add rows; the totals stay as set by tag 4.
                        case 5:
                            appendRecords(json);
                            break;
                    }
                }
            } else {
                rollbackAwardPage(tag);
                JSONObject json = new JSONObject(response);
                int dialog = json.optInt("code");
                // Code 3 shows the recharge dialog and then sends the tag 1 and tag 2 requests
                // again.
                if (dialog == 3) {
                    showDialog();
                    mClient.doGet(ApiUrls.signedListNewUrl(time), Integer.valueOf(1));
                    mClient.doGet(ApiUrls.signedCheckUrl(), Integer.valueOf(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpclientExeception(String method, Object tag) {

    }

    @Override
    public void onNoNetwork(String method, Object tag) {

    }

    @Override
    public void onError(String method, Object tag) {
        // Failed requests also roll back a later award page, so the next load-more retries it.
        rollbackAwardPage(tag);
    }

    /**
     * A later award page (tag 5) that did not arrive is asked for again on the next load-more.
     */
    private void rollbackAwardPage(Object tag) {
        // Example: page 3 fails, mCurrentPage drops to 2, and the next load-more asks for page 3
        // again. The first page, tag 4, is never rolled back.
        if (tag instanceof Integer && (Integer) tag == 5 && mCurrentPage > 1) {
            mCurrentPage--;
        }
    }

    @Override
    public void onResult(String method, Object tag) {
        // Refreshes the list from mRecordList, picking up rows appended by tags 4 and 5.
        mRecordAdapter.notifyDataSetChanged();

        mRefresh.a();
        mRefresh.b();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shares mDialog with gotoAddBankCard and resets the title, texts and confirm action on each
     * call. Confirm opens PayActivity.
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = ConfirmDialog.create(this);
        }
        mDialog.setTitle("提示");
        mDialog.setMessage("您的投资金额不足，是否去充值");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("去充值");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                Intent intent = new Intent(SignActivity2.this, PayActivity.class);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onLoadMore() {
        // Example: with 2 pages and page 2 shown, the counter goes to 3 and is pulled back to 2.
        // The handler message is posted in place of a request.
        mCurrentPage++;
        if (mCurrentPage > mMaxPage) {
            mCurrentPage = mMaxPage;
            Message msg = Message.obtain();
            msg.what = MSG_REFRESH;
            mRefreshHandler.sendMessage(msg);
        } else {
            // The sign POST set mSign as the target view on this shared client, so that view is
            // cleared before the page request.
            mClient.clearTargetView();
            mClient.doGet(ApiUrls.signedAwardListUrl(mCurrentPage), Integer.valueOf(5));
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Adds one row per element of "list", mapping "time" to the date and the amount to a "+…元"
     * string. If the list is missing, optJSONArray returns null and the loop throws into the
     * caller's catch.
     */
    private void appendRecords(JSONObject json) {
        double amountInDouble;
        JSONArray records = json.optJSONArray("list");
        for (int i = 0; i < records.length(); i++) {
            JSONObject activity = records.optJSONObject(i);
            amountInDouble = activity.optDouble("amount");
            String singdate = activity.optString("time");
            Map<String, String> item = new HashMap<String, String>();
            item.put("date", singdate);
            item.put("amount", "+" + AppUtils.formatGroupedMoney(amountInDouble) + "元");
            mRecordList.add(item);
        }
    }

    /**
     * Binds the date and amount keys of each row map to the two text views of the item layout.
     * mRecordList backs the adapter, so later additions only need notifyDataSetChanged.
     */
    private SimpleAdapter createRecordAdapter() {
        mRecordList = new ArrayList<Map<String, String>>();
        mRecordAdapter = new SimpleAdapter(this, mRecordList, R.layout.award_record_list_item, new String[]{"date", "amount"}, new int[]{R.id.tv_award_record_item_date, R.id.tv_award_record_item_amount});
        return mRecordAdapter;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the one
     * running initialise.
     */
    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {
                case MSG_REFRESH:
                    mRefresh.a();
                    mRefresh.b();
                    break;
            }
        }
    }


    /**
     * Shows mToday one digit per framed TextView, so 305 gives three boxes: 3, 0 and 5. Old boxes
     * are removed first so that repeated calls do not stack.
     */
    private void renderSignCount() {
        mSignLayoutCount.removeAllViews();
        String count = mToday + "";
        for (int i = 0; i < count.length(); i++) {
            TextView tv = new TextView(this);
            tv.setText(count.charAt(i) + "");
            tv.setTextColor(getResources().getColor(R.color.default_orange));
            // The same dimension serves as inner padding and as the margin on all four sides.
            int padding = (int) getResources().getDimension(R.dimen.sign_count_padding);
            tv.setTextSize(25);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_frame_white));
            tv.setPadding(padding, padding, padding, padding);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(padding, padding, padding, padding);
            tv.setLayoutParams(params);

            mSignLayoutCount.addView(tv);
        }
    }

    /**
     * Picks the dialog text by whether the logged-in user has a real name; a null, empty or
     * case-insensitive "null" name counts as none. Both confirm choices open
     * TrueNameBindBankCardActivity.
     */
    public void gotoAddBankCard() {

        User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();

        final boolean hasTrueName;

        if (user.getTrueName() == null || "".equals(user.getTrueName()) || "null".equalsIgnoreCase(user.getTrueName())) {
            hasTrueName = false;
        } else {
            hasTrueName = true;
        }

        if (mDialog == null) {
            mDialog = ConfirmDialog.create(this);
        }

        if (hasTrueName) {
            mDialog.setMessage("您还未绑定银行卡,请去绑定.");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("绑定");
        } else {
            mDialog.setMessage("您还未实名绑卡,请去实名绑卡");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("去实名绑卡");
        }
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                if (!hasTrueName) {
                    Intent intent = new Intent(SignActivity2.this, TrueNameBindBankCardActivity.class);
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(SignActivity2.this, TrueNameBindBankCardActivity.class);
                    startActivity(intent);
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
