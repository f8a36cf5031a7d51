/*
 * Shows the signed-in user's asset summary. On start it requests the assets endpoint with tag 1,
 * and the success callback parses the returned data object and writes eight formatted amounts into
 * the layout through AQuery. A skin image passed in the launching intent is drawn onto the top
 * layout. Four tappable rows either open the detail, current and calendar screens or close the
 * page. A broadcast receiver, registered in initialise and released in onDestroy, lets another
 * screen close this one.
 */
package com.jalrera.p2b.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.ResponseUtils;

import org.json.JSONObject;

public class MyAssetsActivity extends IActivity implements View.OnClickListener, OnHttpClientListener {

    private AQuery aq;
    private HttpManager mClient;

    private User mUser;
    private String skin;
    private LinearLayout mTopLayout;
    private ImageLoaderTools mLoader;
    /**
     * Registered in initialise with the ACTION_FINISH filter and unregistered in onDestroy, where
     * the null check covers a destroy that happens before initialise has run.
     */
    private FinishReceiver mRecevier;

    @Override
    public int setContentViewId() {
        return R.layout.activity_my_property;
    }

    @Override
    public void initialise() {
        aq = new AQuery(this);
        mClient = new HttpManager(this);
        mClient.setListener(this);

        // Both extras may be missing; setViewsValue checks them before they are used.
        mUser = (User) getIntent().getSerializableExtra("BEAN");
        skin = getIntent().getStringExtra("IMAGE");

        mRecevier = new FinishReceiver();
        IntentFilter mFilter = new IntentFilter(IntentKeys.ACTION_FINISH);
        registerReceiver(mRecevier, mFilter);
    }

    @Override
    public void findViewsById() {
        mTopLayout = (LinearLayout) findViewById(R.id.top_layout);
    }

    @Override
    public void setViewsValue() {
        // The image is loaded only when both a user bean and a non-empty skin URL came with the
        // intent. The loader is created on first use and then reused.
        if (mUser != null && skin != null && !skin.equals("")) {
            if (mLoader == null) {
                mLoader = ImageLoaderTools.getInstance(this, ResponseUtils.imageDir);
            }
            mLoader.ImageLoader(skin, mTopLayout, getResources());
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecevier != null) {
            unregisterReceiver(mRecevier);
        }
    }

    @Override
    public void setViewsOnListener() {
        aq.id(R.id.my_bond).clicked(this);
        aq.id(R.id.top_menu).clicked(this);
        aq.id(R.id.rl_huoqi).clicked(this);
        aq.id(R.id.rl_dingqi).clicked(this);
    }

    @Override
    public void onStartActivity() {
        // Tag 1 is passed back to onHttpClientSuccess, which parses only responses carrying that
        // tag.
        mClient.doGet(ApiUrls.userAssetsUrl(), 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_bond) {
            Intent i = new Intent();
            i.setClass(MyAssetsActivity.this, MyAssetsInfoListActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.top_menu) {
            finish();
        } else if (v.getId() == R.id.rl_huoqi) {
            startActivity(new Intent(MyAssetsActivity.this, CurrentActivity.class));
        } else if (v.getId() == R.id.rl_dingqi) {
            startActivity(new Intent(MyAssetsActivity.this, MyCalendar.class));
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
    public void onHttpClientSuccess(String url, Object tag, String content) {
        try {
            if (ResponseUtils.isSuccess(this, content)) {
                // The tag is cast to Integer, so a request made without an Integer tag throws here
                // and the catch below logs it.
                int type = (Integer) tag;
                JSONObject json = ResponseUtils.getData(content);
                if (type == 1) {
                    // org.json's optDouble returns NaN for a missing or non-numeric key, so an
                    // absent field reaches formatMoney as NaN rather than as zero.
                    double my_assets = json.optDouble("totalAmount");
                    double my_money = json.optDouble("totalBalance");
                    double my_invest = json.optDouble("huoInvestment");
                    double my_yesterday = json.optDouble("yesterdayAmount");
                    double my_total = json.optDouble("huoIncome");

                    double regular_amount = json.optDouble("regularAmount");
                    double regular_income = json.optDouble("regularIncome");
                    double regular_uncollectInterest = json.optDouble("uncollectInterest");

                    aq.id(R.id.my_assets).text(ResponseUtils.formatMoney(my_assets));
                    aq.id(R.id.my_money).text(ResponseUtils.formatMoney(my_money));
                    aq.id(R.id.my_invest).text(ResponseUtils.formatMoney(my_invest));
                    aq.id(R.id.my_yesterday).text(ResponseUtils.formatMoney(my_yesterday));
                    aq.id(R.id.my_total).text(ResponseUtils.formatMoney(my_total));

                    aq.id(R.id.regular_amount).text(ResponseUtils.formatMoney(regular_amount));
                    aq.id(R.id.regular_income).text(ResponseUtils.formatMoney(regular_income));
                    aq.id(R.id.regular_uncollectInterest).text(ResponseUtils.formatMoney(regular_uncollectInterest));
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

    }

    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a finish broadcast with type 0 closes this page; a broadcast without the extra
            // reads as -1 and is ignored.
            if (intent.getAction().equals(IntentKeys.ACTION_FINISH)) {
                int type = intent.getIntExtra(IntentKeys.EXTRA_TYPE, -1);
                if (type == 0) {
                    finish();
                }
            }
        }

    }

}
