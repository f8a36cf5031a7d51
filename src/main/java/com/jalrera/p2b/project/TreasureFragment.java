/*
 * Shows a featured project and the rate, day and amount ranges of several product groups, all
 * loaded from one HTTP GET and reloaded on pull-to-refresh. onCreateView inflates the layout and
 * binds the annotated fields. onViewCreated then finds the clickable sections, sets up the refresh
 * layout and sends the first request with tag 1. onHttpClientSuccess parses that response's data
 * object into the views and records projectId, which onClick later passes to the detail screen.
 * onResult and onNoNetwork both call mRefresh.a(), and onDestroy clears the bound fields.
 */
package com.jalrera.p2b.project;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment is the click listener for its sections, the HttpManager listener for its own
 * requests, and the CanRefreshLayout listener registered in onViewCreated.
 */
public class TreasureFragment extends Fragment implements View.OnClickListener, OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b{

    /**
     * Found with plain findViewById in onViewCreated, not through binding, so unbind leaves it
     * set.
     */
    protected CanRefreshLayout mRefresh;

    @Bind(R.id.tv_project_title)
    protected TextView mTvProectTitle;
    @Bind(R.id.layout_project_flag)
    protected LinearLayout mLayoutProjectFlag;
    @Bind(R.id.tv_project_annualized)
    protected TextView mTvProjectAnnualized;
    @Bind(R.id.tv_project_annualized_perfix)
    protected TextView mTvProjectAnnualizedPerfix;
    @Bind(R.id.tv_project_annualized_sufix)
    protected TextView mTvProjectAnnualizedSufix;
    @Bind(R.id.tv_project_plus)
    protected TextView mTvProjectPlus;
    @Bind(R.id.tv_project_plus_rate)
    protected TextView mTvProjectPlusRate;
    @Bind(R.id.tv_project_limitdays)
    protected TextView mTvProjectLimitDays;
    @Bind(R.id.tv_project_left_money)
    protected TextView mTvProjectLeftMoney;
    @Bind(R.id.btn_project_invest)
    protected Button mBtnProjectInvest;

    /**
     * Looked up in onViewCreated rather than bound, and used only as click targets matched by id
     * in onClick.
     */
    private LinearLayout mLayoutMiddle, mLayoutBottom;
    @Bind(R.id.tv_treasure_annualize_min)
    protected TextView mTvTreasureAnnualizeMin;
    @Bind(R.id.tv_treasure_annualize_max)
    protected TextView mTvTreasureAnnualizeMax;
    @Bind(R.id.tv_treasure_annualize_sufix)
    protected TextView mTvTreasureAnnualizeSufix;
    @Bind(R.id.tv_treasure_to)
    protected TextView mTvTreasureTo;
    @Bind(R.id.tv_treasure_lockdays)
    protected TextView mTvTreasureLockDays;
    @Bind(R.id.tv_treasure_atleast_amount)
    protected TextView mTvTreasureAtleastAmount;
    @Bind(R.id.tv_regular_annualize_min)
    protected TextView mTvRegularAnnualizeMin;
    @Bind(R.id.tv_regular_annualize_max)
    protected TextView mTvRegularAnnualizeMax;
    @Bind(R.id.tv_regular_lockdays)
    protected TextView mTvRegularLockDays;
    @Bind(R.id.tv_regular_atleast_amount)
    protected TextView mTvRegularAtleatAmount;

    /**
     * Created in onViewCreated with this fragment as its listener; onRefresh reuses the same
     * instance.
     */
    private HttpManager mClient;
    /**
     * Holds the featured project's id from the latest tag-1 response. It is 0 until a response
     * arrives, and optInt also gives 0 when the key is missing. It is sent as the project_id extra
     * when the invest button is pressed.
     */
    protected int projectId;

    @Bind(R.id.content_loading_layout)
    protected LinearLayout mLayoutLoading;

    @Bind(R.id.tv_huoqi_title)
    protected TextView tvHuoQiTitle;

    @Bind(R.id.tv_title1)
    protected TextView tvTitle1;
    @Bind(R.id.tv_title2)
    protected TextView tvTitle2;
    @Bind(R.id.tv_huoqi_annualize)
    protected TextView tvHuoqiAnnualize;


    @Bind(R.id.tv_bond_annualize_max)
    protected TextView tvBondAnnualizeMax;
    @Bind(R.id.tv_bond_annualize_min)
    protected TextView tvBondAnnualizeMin;
    @Bind(R.id.tv_bond_lockdays)
    protected TextView tvBondLockdays;
    @Bind(R.id.tv_bond_atleast_amount)
    protected TextView tvBondAtleastAmount;
    @Bind(R.id.tv_huoqi_left_amount)
    protected TextView tvHuoqiLeftAmount;

    /**
     * Like mLayoutMiddle and mLayoutBottom, found by id in onViewCreated and used only as click
     * targets.
     */
    private LinearLayout mLayoutBond, mLayoutHuoqi;


    private View mView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating and binding must happen here, before onViewCreated, because that method calls
        // setOnClickListener on the bound mBtnProjectInvest.
        View view = inflater.inflate(R.layout.layout_treasure, null);
        mView = view;
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the bound fields are null; onHttpClientSuccess and onResult check
        // mLayoutLoading for null before using it.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutMiddle = (LinearLayout) view.findViewById(R.id.layout_middle);
        mLayoutBottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
        mLayoutBond = (LinearLayout) view.findViewById(R.id.layout_bond);
        mLayoutHuoqi = (LinearLayout) view.findViewById(R.id.layout_huoqi);
        mLayoutMiddle.setOnClickListener(this);
        mLayoutBottom.setOnClickListener(this);
        mLayoutBond.setOnClickListener(this);
        mLayoutHuoqi.setOnClickListener(this);
        mBtnProjectInvest.setOnClickListener(this);
        mRefresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        // The header height comes from a dimension resource and is truncated to whole pixels by
        // the int cast.
        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
        // Only pull-to-refresh is used; load-more is switched off and onLoadMore is empty.
        mRefresh.setLoadMoreEnabled(false);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);

        mClient = new HttpManager(getActivity());
        mClient.setListener(this);
        // Tag 1 is the only tag onHttpClientSuccess parses, so this tag and the one in onRefresh
        // must stay equal to it.
        mClient.doGet(ApiUrls.newRegularUrl(), 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so each of the five targets needs a distinct id in the layout;
        // a click on any other id does nothing.
        if(v.getId() == mLayoutMiddle.getId()){
            startActivity(new Intent(getActivity(), TreasureListActivity.class));
        }else if(v.getId() == mLayoutBottom.getId()){
            startActivity(new Intent(getActivity(), RegularActivity.class));
        }else if(v.getId() == mBtnProjectInvest.getId()){
            Intent i = new Intent(getActivity(), RegularDetailActivityNew.class);
            // projectId is read at click time, so it reflects the most recent successful response,
            // or 0 before one arrives.
            i.putExtra("project_id", projectId);
            startActivity(i);
        }else if(v.getId() == mLayoutBond.getId()){
            startActivity(new Intent(getActivity(), BondListActivity.class));
        }else if(v.getId() == mLayoutHuoqi.getId()){
            startActivity(new Intent(getActivity(), HuoQiActivity.class));
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Repeats the first request with the same tag, so every section is re-rendered through
        // onHttpClientSuccess.
        mClient.doGet(ApiUrls.newRegularUrl(), 1);
    }

    @Override
    public void onHttpClientStart(String url, Object objectTag) {

    }

    @Override
    public void onHttpClientTimeOut(String url, Object objectTag) {

    }

    @Override
    public void onHttpClientSuccess(String url, Object objectTag, String response) {
        // Parsing happens only when AppUtils.handleApiResponse accepts the response; otherwise the
        // views keep their previous values.
        if(AppUtils.handleApiResponse(getActivity(), response)){
            try {
                // The null check covers a response that arrives after onDestroy has cleared the
                // bound fields.
                if(mLayoutLoading != null && mLayoutLoading.getVisibility() == View.VISIBLE){
                    mLayoutLoading.setVisibility(View.GONE);
                }
                // The cast unboxes the tag given to doGet, and any tag other than 1 skips parsing.
                // A tag that is not an Integer throws ClassCastException, which the catch below
                // absorbs.
                if((int)objectTag == 1){
                    JSONObject dataObj = AppUtils.parseDataObject(response);
                    // If any nested object (project, productLimit, projectLimit, huoLimit,
                    // debtLimit) is missing, optJSONObject returns null. The next call on it
                    // throws NullPointerException, and the catch leaves every later view
                    // unchanged.
                    JSONObject tempObj = dataObj.optJSONObject("project");
                    projectId = tempObj.optInt("id");
                    mTvProectTitle.setText(tempObj.optString("title"));
                    JSONArray flagArr = tempObj.optJSONArray("messageList");
                    // The tags are rebuilt from scratch each time, so removeAllViews keeps a
                    // refresh from adding duplicates. For messageList ["A","B","C"], A gets
                    // bg_menu_frame_new, B and C get the orange background, and each gets the
                    // default left margin.
                    if(flagArr != null && flagArr.length() > 0){
                        mLayoutProjectFlag.setVisibility(View.VISIBLE);
                        mLayoutProjectFlag.removeAllViews();
                        LayoutInflater mInflater = LayoutInflater.from(getActivity());
                        for(int i = 0; i < flagArr.length(); i++){
                            String flag = flagArr.optString(i);

                            TextView mTvFlag = (TextView) mInflater.inflate(R.layout.tag_layout, null);
                            mTvFlag.setText(flag);
                            if(i == 0){
                                mTvFlag.setBackgroundResource(R.drawable.bg_menu_frame_new);
                            }else{
                                mTvFlag.setBackgroundResource(R.drawable.bg_menu_frame_orange_solid);
                            }
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(getResources().getDimensionPixelSize(R.dimen.default_margin_left), 0, 0, 0);
                            mTvFlag.setLayoutParams(params);
                            mTvFlag.setVisibility(View.VISIBLE);
                            mLayoutProjectFlag.addView(mTvFlag);
                        }
                    }else{
                        mLayoutProjectFlag.setVisibility(View.GONE);
                    }
                    // optDouble returns NaN for a missing key, so the text becomes "NaN"; a value
                    // of 8.5 shows as "8.5".
                    mTvProjectAnnualized.setText(""+tempObj.optDouble("annualized"));
                    // The plus sign, the extra rate and the suffix are shown together only when
                    // the rate is present, not null and above zero. isNull is true for both a
                    // missing key and JSON null, and NaN also fails the > 0.0 test.
                    if(!tempObj.isNull("increaseAnnualized") && tempObj.optDouble("increaseAnnualized") > 0.0){
                        mTvProjectPlus.setVisibility(View.VISIBLE);
                        mTvProjectPlusRate.setVisibility(View.VISIBLE);
                        mTvProjectAnnualizedSufix.setVisibility(View.VISIBLE);
                        mTvProjectPlusRate.setText(""+tempObj.optDouble("increaseAnnualized"));
                    }else{
                        mTvProjectPlus.setVisibility(View.GONE);
                        mTvProjectPlusRate.setVisibility(View.GONE);
                        mTvProjectAnnualizedSufix.setVisibility(View.GONE);
                    }
                    mTvProjectLimitDays.setText(tempObj.optString("month"));
                    mTvProjectLeftMoney.setText(tempObj.optString("promptAmount"));

                    tempObj = dataObj.optJSONObject("productLimit");
                    mTvTreasureAnnualizeMin.setText(""+tempObj.optDouble("minAnnualized"));
                    mTvTreasureAnnualizeMax.setText(""+tempObj.optDouble("maxAnnualized"));
                    // optInt defaults to 0: minDays 30 and maxDays 90 give "30~90天", while missing
                    // keys give "0~0天".
                    mTvTreasureLockDays.setText(tempObj.optInt("minDays")+"~"+tempObj.optInt("maxDays")+"天");
                    mTvTreasureAtleastAmount.setText(tempObj.optInt("minAmount") + "元");

                    tempObj = dataObj.optJSONObject("projectLimit");
                    mTvRegularAnnualizeMin.setText(""+tempObj.optDouble("minAnnualized"));
                    mTvRegularAnnualizeMax.setText(""+tempObj.optDouble("maxAnnualized"));
                    mTvRegularLockDays.setText(tempObj.optInt("minDays")+"~"+tempObj.optInt("maxDays")+"天");
                    mTvRegularAtleatAmount.setText(tempObj.optInt("minAmount") + "元");

                    //活期收益
                    tempObj = dataObj.optJSONObject("huoLimit");
                    // Unlike the other annualized fields, which show the raw value, this rate goes
                    // through percentText and is shown scaled by 100; 0.0525 becomes "5.25".
                    tvHuoqiAnnualize.setText(percentText(tempObj.optDouble("annualized")));
                    tvTitle1.setText(tempObj.optString("title1"));
                    tvTitle2.setText(tempObj.optString("title2"));
                    // leftAmount is formatted by AppUtils.formatGroupedMoney before the unit is
                    // appended.
                    tvHuoqiLeftAmount.setText(AppUtils.formatGroupedMoney(tempObj.optDouble("leftAmount")) + "元");

                    tempObj = dataObj.optJSONObject("debtLimit");
                    tvBondAnnualizeMin.setText(tempObj.optDouble("minAnnualized") + "");
                    tvBondAnnualizeMax.setText(tempObj.optDouble("maxAnnualized") + "");
                    tvBondLockdays.setText(tempObj.optInt("minDays") + "~" + tempObj.optInt("maxDays") + "天");
                    tvBondAtleastAmount.setText(tempObj.optInt("minAmount") + "元");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * BigDecimal.valueOf works from the double's decimal string, so moving the point two places
     * gives exact digits: 0.0525 becomes 5.25. NaN and infinities take the plain multiplication
     * path because BigDecimal.valueOf throws NumberFormatException for them, so NaN from a missing
     * key yields "NaN".
     */
    private static String percentText(double rate) {
        return Double.isNaN(rate) || Double.isInfinite(rate) ? rate * 100 + "" : BigDecimal.valueOf(rate).movePointRight(2).doubleValue() + "";
    }

    @Override
    public void onHttpClient404(String url, Object objectTag) {

    }

    @Override
    public void onHttpclientExeception(String url, Object objectTag) {

    }

    /**
     * Calls mRefresh.a() but, unlike onResult, leaves the loading layout as it is.
     */
    @Override
    public void onNoNetwork(String url, Object objectTag) {
        mRefresh.a();
    }

    @Override
    public void onError(String url, Object objectTag) {

    }

    /**
     * Hides the loading layout without first checking its visibility; the null check covers a
     * callback that arrives after onDestroy has unbound the fields.
     */
    @Override
    public void onResult(String url, Object objectTag) {
        mRefresh.a();
        if(mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.GONE);
        }
    }
}
